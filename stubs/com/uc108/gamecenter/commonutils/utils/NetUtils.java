// Stand-in for the maker's common utilities: network state from ConnectivityManager.
package com.uc108.gamecenter.commonutils.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class NetUtils {
    /** Slow (2G) mobile network. */
    public static final int TYPE_MOBILE_SLOW = 1;
    /** Faster (3G and newer) mobile network. */
    public static final int TYPE_MOBILE = 2;
    public static final int TYPE_WIFI = 3;
    public static final int TYPE_NONE = 4;

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnectInternet(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean hasNetWork() {
        return isConnectInternet(CtGlobalDataCenter.applicationContext);
    }

    public static boolean hasWifiNetWork() {
        return getNetWorkType() == TYPE_WIFI;
    }

    /** 3 for Wi-Fi (or Ethernet), 1 for a 2G mobile network, 2 for other mobile networks, 4 for none. */
    public static int getNetWorkType() {
        NetworkInfo info = activeInfo(CtGlobalDataCenter.applicationContext);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return TYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return TYPE_MOBILE_SLOW;
            default:
                return TYPE_MOBILE;
        }
    }
}
