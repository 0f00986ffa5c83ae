// Stand-in for the maker's common utilities: manifest meta-data, resources, screen sizes, md5.
package com.uc108.gamecenter.commonutils.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.security.MessageDigest;
import java.util.List;

public class Utils {

    private static Bundle metaData() {
        Context context = CtGlobalDataCenter.applicationContext;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a boolean meta-data value of the application's manifest; a missing key gives false. A
     * value written as the text "true" counts as true too.
     */
    public static boolean getMetaInfoDataBoolean(String key) {
        Bundle bundle = metaData();
        if (bundle == null || !bundle.containsKey(key)) {
            return false;
        }
        Object value = bundle.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && "true".equalsIgnoreCase(value.toString().trim());
    }

    /** Reads a meta-data value of the application's manifest as text; a missing key gives "". */
    public static String getMetaInfoDataString(String key) {
        Bundle bundle = metaData();
        if (bundle == null) {
            return "";
        }
        Object value = bundle.get(key);
        return value == null ? "" : value.toString();
    }

    /** The id of the application's resource with this type ("drawable", "string"...) and name; 0 when none. */
    public static int getIdByName(String type, String name) {
        Context context = CtGlobalDataCenter.applicationContext;
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static DisplayMetrics displayMetrics() {
        return CtGlobalDataCenter.applicationContext.getResources().getDisplayMetrics();
    }

    /** Height of the system status bar in pixels, from the framework's dimension; 0 when unknown. */
    public static int getStatusBarHeight() {
        Context context = CtGlobalDataCenter.applicationContext;
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Full height of the activity's display, system bars included. */
    public static int getRealHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /** True when one of this application's processes is the foreground process. */
    public static boolean isRunningForeground() {
        Context context = CtGlobalDataCenter.applicationContext;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.processName != null && process.processName.startsWith(packageName)) {
                return true;
            }
        }
        return false;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of the text; null text gives "". */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
