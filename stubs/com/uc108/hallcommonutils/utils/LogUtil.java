// Stand-in for the maker's hall log helper: writes through android.util.Log.
package com.uc108.hallcommonutils.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "Hall";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void txtd(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
