// Stand-in for the maker's statistics SDK: records nothing remotely, it logs each call with android.util.Log.
package com.uc108.mobile.ctstatistics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CtStatistics {
    private static final String TAG = "CtStatistics";
    /** Key of the log SDK's parameters in the map given to init. */
    public static final String LOGSDK = "logsdk";
    /** Key of the umeng parameters in the map given to init. */
    public static final String UMENG = "umeng";

    private static boolean initialized;

    public static void init(Context context, HashMap<String, HashMap> params) {
        initialized = true;
        Log.i(TAG, "init with " + (params == null ? "no parameters" : params.keySet()));
    }

    public static void customEvent(String eventId, int value, Map<String, String> params) {
        Log.i(TAG, "event " + eventId + " value " + value + (params == null ? "" : " " + params)
                + (initialized ? "" : " (before init)"));
    }
}
