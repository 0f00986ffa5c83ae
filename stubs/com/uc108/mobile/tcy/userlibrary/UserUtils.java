// Stand-in for the maker's user library: device identifiers read through Android's own APIs ("" where not allowed).
package com.uc108.mobile.tcy.userlibrary;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ct108.sdk.AccountStore;

public class UserUtils {

    private static TelephonyManager telephony() {
        Context context = AccountStore.getContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getImei() {
        try {
            TelephonyManager tm = telephony();
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi() {
        try {
            TelephonyManager tm = telephony();
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimSerialNumber() {
        try {
            TelephonyManager tm = telephony();
            String id = tm == null ? null : tm.getSimSerialNumber();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSystemId() {
        try {
            Context context = AccountStore.getContext();
            String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWifi() {
        try {
            Context context = AccountStore.getContext();
            WifiManager wm = context == null ? null : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
