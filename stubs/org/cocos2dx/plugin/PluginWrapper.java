// Stand-in for the Cocos2d-x plugin-x framework: keeps the game activity and view for the plugins; with
// no native engine, values for native callbacks are only logged.
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class PluginWrapper {
    private static final String TAG = "PluginWrapper";
    private static Activity sActivity;
    private static Cocos2dxGLSurfaceView sGLSurfaceView;

    public static void init(Activity activity) {
        sActivity = activity;
        Log.d(TAG, "init " + activity.getClass().getSimpleName());
    }

    public static void setGLSurfaceView(Cocos2dxGLSurfaceView view) {
        sGLSurfaceView = view;
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onDestroy(Activity activity) {
        if (sActivity == activity) {
            sActivity = null;
            sGLSurfaceView = null;
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void end() {
        Log.d(TAG, "end");
        sGLSurfaceView = null;
    }

    /** Hands value to the native callback at functionPtr; there is no native side in this build. */
    public static void valueCallback(String value, long functionPtr) {
        Log.d(TAG, "valueCallback " + value + " -> native " + functionPtr + " (no native engine)");
    }
}
