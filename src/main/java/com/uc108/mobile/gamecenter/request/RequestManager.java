package com.uc108.mobile.gamecenter.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

/**
 * Holds the hall's single Volley queue. init is called once from the application start;
 * every request of the hall is added to getRequestQueue().
 */
public class RequestManager {

    private static RequestQueue mRequestQueue;

    private RequestManager() {
    }

    public static synchronized void init(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    /**
     * A request made before init (e.g. from another process's first screen) starts the queue on
     * the application context.
     */
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            init(CtGlobalDataCenter.applicationContext);
        }
        return mRequestQueue;
    }
}
