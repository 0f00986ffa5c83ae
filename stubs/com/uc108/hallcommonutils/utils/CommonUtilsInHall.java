// Stand-in for the maker's hall utilities: click throttling, time texts, login extras, input filters.
package com.uc108.hallcommonutils.utils;

import android.os.Build;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CommonUtilsInHall {
    private static final long FAST_CLICK_INTERVAL = 500L;
    private static long lastClickTime = 0L;

    /** True when this click comes less than 500 ms after the previous one (any caller). */
    public static boolean isFastDouleClick() {
        return isFastDouleClick((int) FAST_CLICK_INTERVAL);
    }

    /** True when this click comes less than intervalMs after the previous one (any caller). */
    public static synchronized boolean isFastDouleClick(int intervalMs) {
        long now = System.currentTimeMillis();
        boolean fast = Math.abs(now - lastClickTime) < intervalMs;
        lastClickTime = now;
        return fast;
    }

    /**
     * Extra login data handed to the sign-in SDK, as JSON text: the hall's channel, version and
     * device model.
     */
    public static String getSdkLoginExtInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("ChannelId", ChannelUtils.getTcyChannel());
            object.put("Recommender", ChannelUtils.getTcyRecommender());
            object.put("AppVersion", PackageUtilsInCommon.getVersionName());
            object.put("MobileModel", Build.MODEL);
            object.put("OsVersion", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /** Date of a message: "yyyy-MM-dd". */
    public static String getShowDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** Chat-style time: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public static String getShowTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Date date = new Date(time);
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            } else if (days == 1) {
                return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /** Masks the middle of a phone number: "13812345678" gives "138****5678". */
    public static String hidePhoneNum(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** The countdown type that belongs to an SMS purpose code: the code itself. */
    public static int paserSmsType(int smsPurpose) {
        return smsPurpose;
    }

    /** Stops the edit text from taking spaces. */
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                if (text.contains(" ")) {
                    return text.replace(" ", "");
                }
                return null;
            }
        };
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = filter;
        editText.setFilters(filters);
    }
}
