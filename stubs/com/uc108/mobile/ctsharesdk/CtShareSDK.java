// Stand-in for the maker's share SDK: no share target app is on this device, so every share answers
// through its listener that the target app is not installed.
package com.uc108.mobile.ctsharesdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.uc108.mobile.ctsharesdk.listener.CtShareListener;

import java.util.HashMap;

public class CtShareSDK {
    private static final String TAG = "CtShareSDK";
    /** Error code given to the listener when the share target app is not installed. */
    public static final int ERROR_APP_NOT_INSTALLED = 1;

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    /**
     * @param type 0 WeChat friend, 1 WeChat moments, 3 QQ
     */
    public static void share(int type, boolean silent, HashMap<Object, Object> cpInfo, CtShareListener listener) {
        String target = type == 3 ? "QQ" : "WeChat";
        // Title (key 1) and link (key 8) of the share, as the target app would show them.
        Log.i(TAG, "share type " + type + " \"" + cpInfo.get(1) + "\" " + cpInfo.get(8) + ": " + target + " not installed");
        if (listener != null) {
            listener.onError(ERROR_APP_NOT_INSTALLED, target + " is not installed");
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
