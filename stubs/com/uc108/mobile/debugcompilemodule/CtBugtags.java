// Stand-in for the maker's bug reporting module: reports nothing, it logs each call with android.util.Log.
package com.uc108.mobile.debugcompilemodule;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.MotionEvent;

public class CtBugtags {
    private static final String TAG = "CtBugtags";

    public static void init(String versionName, int versionCode, Application application) {
        Log.i(TAG, "init " + versionName + " (" + versionCode + ")");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
