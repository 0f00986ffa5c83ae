// Stand-in for the maker's chat SDK: its log, through android.util.Log.
package com.ctsnschat.tools;

import android.util.Log;

public class LogIM {

    public static void logD(String message) {
        Log.d("LogIM", message);
    }
}
