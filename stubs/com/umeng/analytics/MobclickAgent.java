// Stand-in for the umeng analytics SDK: sends nothing, it logs each call with android.util.Log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Each public method only logs; umeng's SDK records these for its statistics.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + name(context));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + name(context));
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "reportError", error);
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess");
    }

    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getSimpleName();
    }
}
