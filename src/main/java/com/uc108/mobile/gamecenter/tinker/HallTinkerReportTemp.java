/*
 * Each report is first written to private preferences and then sent. An answer that reaches
 * onResult deletes the record only if the record still holds the same version, while an error
 * leaves it for checkReport to resend. There is one slot per report kind, so a newer report of the
 * same kind replaces an older unsent one. The retry flag keeps a resend from rewriting the record
 * it was read from.
 */
package com.uc108.mobile.gamecenter.tinker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.gamecenter.request.HallRequestManager;

/**
 * Reports patch downloads and patch results to the server (api/patch/reportDownload,
 * api/patch/reportPatchResult). A report is kept until the server accepts it; checkReport sends
 * the kept ones again.
 */
public class HallTinkerReportTemp {
    private static final String PREFERENCES_NAME = "hall_tinker_report";
    private static final String KEY_DOWNLOAD_VERSION = "download_version";
    private static final String KEY_RESULT_VERSION = "result_version";
    private static final String KEY_RESULT_CODE = "result_code";
    private static final String KEY_RESULT_MESSAGE = "result_message";
    private static final String REQUEST_TAG = "PatchReport";

    /**
     * @param isRetry true when the report is sent again by checkReport
     */
    public static void reportPatchDownload(final String patchVersion, boolean isRetry) {
        if (!isRetry) {
            // commit writes synchronously, so the record is on disk before the request goes out
            // and survives a process death during the request.
            getPreferences().edit().putString(KEY_DOWNLOAD_VERSION, patchVersion).commit();
        }
        HallRequestManager.reportPatchDownload(patchVersion, new HallRequestManager.ReportPatchDownloadListener() {
            @Override
            public void onResult() {
                // The version check keeps a late answer for an older version from deleting a newer
                // record stored meanwhile; e.g. 1.2 is stored over 1.1, then the answer for 1.1
                // arrives, and 1.2 stays.
                if (TextUtils.equals(patchVersion, getPreferences().getString(KEY_DOWNLOAD_VERSION, null))) {
                    getPreferences().edit().remove(KEY_DOWNLOAD_VERSION).commit();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        }, REQUEST_TAG);
    }

    /**
     * @param isRetry true when the report is sent again by checkReport
     */
    public static void reportPatchResult(int code, String message, final String patchVersion, boolean isRetry) {
        if (!isRetry) {
            getPreferences().edit().putString(KEY_RESULT_VERSION, patchVersion).putInt(KEY_RESULT_CODE, code)
                    .putString(KEY_RESULT_MESSAGE, message).commit();
        }
        HallRequestManager.reportPatchResult(code, message, patchVersion, new HallRequestManager.ReportPatchResultListener() {
            @Override
            public void onResult() {
                // The code and message are removed along with the version, since the three form
                // one result record.
                if (TextUtils.equals(patchVersion, getPreferences().getString(KEY_RESULT_VERSION, null))) {
                    getPreferences().edit().remove(KEY_RESULT_VERSION).remove(KEY_RESULT_CODE)
                            .remove(KEY_RESULT_MESSAGE).commit();
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        }, REQUEST_TAG);
    }

    /**
     * Sends again the reports the server has not accepted yet.
     */
    public static void checkReport() {
        SharedPreferences preferences = getPreferences();
        String downloadVersion = preferences.getString(KEY_DOWNLOAD_VERSION, null);
        if (downloadVersion != null) {
            reportPatchDownload(downloadVersion, true);
        }
        String resultVersion = preferences.getString(KEY_RESULT_VERSION, null);
        if (resultVersion != null) {
            // The defaults 0 and "" apply only if the code or message is missing while the version
            // is present.
            reportPatchResult(preferences.getInt(KEY_RESULT_CODE, 0), preferences.getString(KEY_RESULT_MESSAGE, ""),
                    resultVersion, true);
        }
    }

    private static SharedPreferences getPreferences() {
        return CtGlobalDataCenter.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
