// Stand-in for the maker's hall channel helper: channel ids from the manifest's meta-data, recommender kept in preferences.
package com.uc108.hallcommonutils.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class ChannelUtils {
    /** Manifest meta-data holding the hall's channel id. */
    public static final String META_TCY_CHANNEL = "TCY_CHANNEL";
    /** Manifest meta-data holding the statistics channel. */
    public static final String META_UMENG_CHANNEL = "UMENG_CHANNEL";
    /** Manifest meta-data holding the statistics app key. */
    public static final String META_UMENG_APPKEY = "UMENG_APPKEY";

    private static final String PREFS = "hall_channel";
    private static final String KEY_RECOMMENDER = "tcy_recommender";
    private static final String SWITCH_PREFS = "sp_name_switchchannel";
    private static final String KEY_SWITCH_CHANNEL = "key_swicth_channel";

    private static String meta(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            Object value = bundle == null ? null : bundle.get(key);
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The hall's channel id: the one entered in Settings' switch-channel dialog (preferences
     * "sp_name_switchchannel", key "key_swicth_channel") when not empty, else the manifest's
     * meta-data TCY_CHANNEL; "" when neither is set.
     */
    public static String getTcyChannel() {
        Context context = CtGlobalDataCenter.applicationContext;
        if (context == null) {
            return "";
        }
        String switched = context.getSharedPreferences(SWITCH_PREFS, Context.MODE_MULTI_PROCESS)
                .getString(KEY_SWITCH_CHANNEL, "");
        if (switched != null && switched.length() > 0) {
            return switched;
        }
        return meta(context, META_TCY_CHANNEL);
    }

    /** The promoter (recommender) id set by the user; the channel id until one is set. */
    public static String getTcyRecommender() {
        SharedPreferences sp = CtGlobalDataCenter.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return sp.getString(KEY_RECOMMENDER, getTcyChannel());
    }

    public static void setTcyRecommender(String recommender) {
        CtGlobalDataCenter.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY_RECOMMENDER, recommender).apply();
    }

    /** The statistics channel (meta-data UMENG_CHANNEL), else the hall's channel id. */
    public static String getUmengChannel() {
        String channel = meta(CtGlobalDataCenter.applicationContext, META_UMENG_CHANNEL);
        return channel.length() > 0 ? channel : getTcyChannel();
    }

    /** The statistics app key (meta-data UMENG_APPKEY); "" when the manifest has none. */
    public static String getUmengKey(Context context) {
        return meta(context, META_UMENG_APPKEY);
    }
}
