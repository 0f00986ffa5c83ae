// Stand-in for the maker's native library loader: this build ships no native library, so it only logs.
package com.uc108.mobile.libmc;

import android.app.Activity;
import android.util.Log;

public class CommSo {
    private static final String TAG = "CommSo";

    public static void init() {
        Log.i(TAG, "init: no native library in this build");
    }

    public static void init(Activity activity) {
        Log.i(TAG, "init for " + (activity == null ? "null" : activity.getClass().getSimpleName())
                + ": no native library in this build");
    }
}
