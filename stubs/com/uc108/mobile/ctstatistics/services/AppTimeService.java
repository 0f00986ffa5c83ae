// Stand-in for the maker's statistics SDK: measures the time the app is in the foreground and logs it.
package com.uc108.mobile.ctstatistics.services;

import android.os.SystemClock;
import android.util.Log;

public class AppTimeService {
    private static final String TAG = "AppTimeService";
    private static AppTimeService instance;

    private long resumedAt = -1;
    private long totalMillis;

    public static synchronized AppTimeService getInstance() {
        if (instance == null) {
            instance = new AppTimeService();
        }
        return instance;
    }

    public synchronized void init() {
        resumedAt = -1;
        totalMillis = 0;
        Log.i(TAG, "init");
    }

    public synchronized void onResume() {
        resumedAt = SystemClock.elapsedRealtime();
    }

    public synchronized void onPause() {
        if (resumedAt >= 0) {
            totalMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
        }
        Log.i(TAG, "foreground time " + totalMillis + " ms");
    }
}
