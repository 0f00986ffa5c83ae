// Stand-in for the maker's device-id library: ids from Android's own APIs; values the system withholds are "".
package com.uc108.mobile.mdevicebase;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class Identification {
    private final Context context;

    public Identification(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Settings.Secure.ANDROID_ID; "" when unavailable. */
    public String getAndroidId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The phone's IMEI/MEID when the app may read it; else "". */
    @SuppressWarnings("deprecation")
    public String getDeviceId() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The SIM's subscriber id when the app may read it; else "". */
    public String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The SIM's serial number when the app may read it; else "". */
    public String getSimSerialNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSimSerialNumber();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** The Wi-Fi MAC address the system reports (newer systems give a fixed placeholder); "" when unknown. */
    public String getMacAddess() {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            return "";
        }
    }
}
