package com.uc108.mobile.gamecenter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.util.UUID;

/**
 * The device's hardware id: the Android id, or, where there is none, a random id made once and
 * kept in the app's preferences.
 */
public class DeviceUtil {

    private static final String PREFERENCES_NAME = "device_info";
    private static final String KEY_HARD_ID = "hard_id";

    private static String sHardId;

    public static synchronized String getHardID(Context context) {
        if (!TextUtils.isEmpty(sHardId)) {
            return sHardId;
        }
        String hardId = null;
        try {
            hardId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(hardId)) {
            SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            hardId = preferences.getString(KEY_HARD_ID, null);
            if (TextUtils.isEmpty(hardId)) {
                hardId = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(KEY_HARD_ID, hardId).apply();
            }
        }
        sHardId = hardId;
        return sHardId;
    }

    /**
     * The hardware id sent to the promotion (ditui), comment and award servers.
     */
    public static String getHardIdForDitui() {
        return getHardID(CtGlobalDataCenter.applicationContext);
    }
}
