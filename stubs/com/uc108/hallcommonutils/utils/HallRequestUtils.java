// Stand-in for the maker's hall request helper: every server address points at one hall server, set by the
// system property "hall.server.url".
package com.uc108.hallcommonutils.utils;

import android.os.Build;
import android.text.TextUtils;

import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.appdata.DataCenterHelper;
import com.uc108.mobile.appdata.bean.Location;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HallRequestUtils {
    /** System property naming the hall server, e.g. "http://127.0.0.1:8090/". */
    public static final String SERVER_URL_PROPERTY = "hall.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8090/";

    /** Release build: debug switches of the SDKs stay off. */
    public static final boolean IS_RELEASE = true;
    /** Pre-release ("yufa") server in use. */
    public static final boolean IS_YUFA = false;

    /**
     * The hall server's root, read on every call from the system property, without a trailing
     * "/": Uri.Builder.appendEncodedPath("api/...") then gives "root/api/..." and string joins
     * written as root + "/path" stay single-slashed.
     */
    private static String root() {
        String url = System.getProperty(SERVER_URL_PROPERTY);
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_SERVER_URL;
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static String getBaseUrl() {
        return root();
    }

    public static String getAdvertiseUrl() {
        return root();
    }

    public static String getAvatarUrl() {
        return root();
    }

    public static String getChoujiangUrl() {
        return root();
    }

    public static String getCommentUrl() {
        return root();
    }

    public static String getConfigUrl() {
        return root();
    }

    public static String getDTLoginUrl() {
        return root();
    }

    public static String getDTUrl() {
        return root();
    }

    public static String getDialogcontrolUrl() {
        return root();
    }

    public static String getDownloadtopUrl() {
        return root();
    }

    public static String getFeedback2Url() {
        return root();
    }

    public static String getFileUrl() {
        return root();
    }

    public static String getFriendUrl() {
        return root();
    }

    public static String getGameBillUrl() {
        return root();
    }

    public static String getHappyCoinPayUrl() {
        return root();
    }

    public static String getHomePageCardUrl() {
        return root();
    }

    public static String getPayUrl() {
        return root();
    }

    public static String getRoomUrl() {
        return root();
    }

    public static String getSplashAdvertisementUrl() {
        return root();
    }

    public static String getTinkerUrl() {
        return root();
    }

    public static String getUpdateUrl() {
        return root();
    }

    public static String getUpdateUserBindUrl() {
        return root();
    }

    public static String getUserUrl() {
        return root();
    }

    /** The web feedback page (opened with its own query parameters). */
    public static String getFeedbackUrl() {
        return root() + "/feedback";
    }

    /** The daily sign-in web page. */
    public static String getSignUrl() {
        return root() + "/signin";
    }

    public static Map<String, String> getHeaderMap() {
        return getHeaderMap(true);
    }

    /**
     * Headers sent with every hall request: client version, channel, os, device model and the
     * signed-in user id; with withDituiCity also the user's located province, city and district
     * (URL-encoded) when known.
     */
    public static Map<String, String> getHeaderMap(boolean withDituiCity) {
        Map<String, String> headers = new HashMap<String, String>();
        if (CtGlobalDataCenter.applicationContext != null) {
            headers.put("AppVersion", PackageUtilsInCommon.getVersionName());
            headers.put("ChannelId", ChannelUtils.getTcyChannel());
            headers.put("PackageName", CtGlobalDataCenter.applicationContext.getPackageName());
        }
        headers.put("Os", "1");
        headers.put("OsVersion", String.valueOf(Build.VERSION.RELEASE));
        headers.put("MobileModel", String.valueOf(Build.MODEL));
        headers.put("UserId", String.valueOf(UserDataCenter.getInstance().getUserID()));
        if (withDituiCity) {
            Location location = DataCenterHelper.getInstance().getLocation();
            if (location != null) {
                putEncoded(headers, "Province", location.getProvinceName());
                putEncoded(headers, "City", location.getCityName());
                putEncoded(headers, "District", location.getDistrictName());
            }
        }
        return headers;
    }

    private static void putEncoded(Map<String, String> headers, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        try {
            headers.put(key, URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
