// Stand-in for the maker's hall statistics events: each event is written to android.util.Log.
package com.uc108.hallcommonutils.utils;

import android.util.Log;

import java.util.Map;

public class EventUtil {
    private static final String TAG = "HallEvent";

    public static void onEvent(String eventId) {
        Log.i(TAG, "event " + eventId);
    }

    public static void onEvent(String eventId, String label) {
        Log.i(TAG, "event " + eventId + " label=" + label);
    }

    public static void onEventCustom(String eventId, Map<String, String> params) {
        Log.i(TAG, "event " + eventId + " params=" + params);
    }

    public static void onGameEvent(String eventId, String packageName, int type) {
        Log.i(TAG, "game event " + eventId + " package=" + packageName + " type=" + type);
    }

    public static void logSdkStartLog() {
        Log.i(TAG, "sdk start");
    }

    /** A page statistic: the page (screen) name and what happened ("enter", "leave"). */
    public static void logSdkPageLog(String pageName, String action) {
        Log.i(TAG, "page " + pageName + " " + action);
    }

    public static void uploadInstallApp() {
        Log.i(TAG, "upload installed apps");
    }

    public static void uploadInstallGame(String gameNames, int count) {
        Log.i(TAG, "upload installed games count=" + count + " names=" + gameNames);
    }
}
