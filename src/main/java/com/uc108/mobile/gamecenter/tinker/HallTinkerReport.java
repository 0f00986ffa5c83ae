/*
 * Turns Tinker patch lifecycle callbacks into custom analytics events through EventUtil. Each
 * static method maps one callback to a fixed event name and attaches its arguments as string
 * values in a map, or sends the bare event when there are none. Durations are grouped into coarse
 * ranges before reporting, so the event carries a label rather than a raw millisecond count. Load
 * exceptions for dex and resource errors are also logged, with the reason chosen from the
 * exception message. The class holds no state, so its methods can be called in any order.
 */
package com.uc108.mobile.gamecenter.tinker;

import com.tencent.tinker.lib.util.TinkerLog;
import com.uc108.hallcommonutils.utils.EventUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:
 * 上报tinker相关事件打点 <br>
 */
public class HallTinkerReport {
    /**
     * Log tag used only for the TinkerLog lines in this class.
     */
    private static final String TAG = "Tinker.SampleTinkerReport";

    /**
     * Event names sent to EventUtil; each constant is used by exactly one reporting method below.
     */
    private static final String TINKER_ON_TRY_APPLY = "tinker_onTryApply";

    private static final String TINKER_ON_TRY_APPLY_FAIL = "tinker_onTryApplyFail";

    private static final String TINKER_ON_LOAD_PACKAGE_CHECK_FAIL = "tinker_onLoadPackageCheckFail";

    private static final String TINKER_ON_LOADED = "tinker_onLoaded";

    private static final String TINKER_ON_LOAD_INFO_CORRUPTED = "tinker_onLoadInfoCorrupted";

    private static final String TINKER_ON_LOAD_FILE_NOT_FOUND = "tinker_onLoadFileNotFound";

    private static final String TINKER_ON_LOAD_FILE_MIS_MATCH = "tinker_onLoadFileMisMatch";

    private static final String TINEKR_ON_APPLY_DEX_OPT_FAIL = "tinker_onApplyDexOptFail";

    private static final String TINKER_ON_LOAD_EXCEPTION = "tinker_onLoadException";

    private static final String TINKER_ON_APPLY_PATCH_SERVICE_START = "tinker_onApplyPatchServiceStart";

    private static final String TINKER_ON_APPLY_INFO_CORRUPTED = "tinker_onApplyInfoCorrupted";

    private static final String TINKER_ON_APPLY_VERSION_CHECK_FAIL = "tinker_onApplyVersionCheckFail";

    private static final String TINKER_ON_APPLY_EXTRACT_FAIL = "tinker_onApplyExtractFail";

    private static final String TINKER_ON_APPLIED = "tinker_onApplied";

    private static final String TINKER_ON_APPLY_PACKAGE_CHECK_FAIL = "tinker_onApplyPackageCheckFail";

    private static final String TINKER_ON_APPLY_CRASH = "tinker_onApplyCrash";

    private static final String TINKER_ON_FAST_CRASH_PROTECT = "tinker_onFastCrashProtect";

    private static final String TINKER_ON_XPOSED_CRASH = "tinker_onXposedCrash";

    private static final String TINKER_ON_REPORT_RETRY_PATCH = "tinker_onReportRetryPatch";


    public static void onTryApply(boolean success) {
        Map<String, String> map = new HashMap<String, String>();
        // The boolean is sent as "true" or "false" because the event map holds only strings.
        map.put("success", String.valueOf(success));
        EventUtil.onEventCustom(TINKER_ON_TRY_APPLY, map);
    }

    public static void onTryApplyFail(int status) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("errorCode", String.valueOf(status));
        EventUtil.onEventCustom(TINKER_ON_TRY_APPLY_FAIL, map);
    }

    public static void onLoadPackageCheckFail(int errorCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("errorCode", String.valueOf(errorCode));
        EventUtil.onEventCustom(TINKER_ON_LOAD_PACKAGE_CHECK_FAIL, map);
    }

    /**
     * Checks inclusive upper bounds in ascending order, and the first match wins. For example, 250
     * ms gives "under 300ms", exactly 100 ms gives "under 100ms", and 6000 ms falls through to
     * "more than 5000ms"; negative values land in the first bucket.
     */
    public static void onLoaded(long costTime) {
        String detailTime = "";
        if (costTime <= 100) {
            detailTime = "under 100ms";
        } else if (costTime <= 300) {
            detailTime = "under 300ms";
        } else if (costTime <= 500) {
            detailTime = "under 500ms";
        } else if (costTime <= 1000) {
            detailTime = "under 1000ms";
        } else if (costTime <= 3000) {
            detailTime = "under 3000ms";
        } else if (costTime <= 5000) {
            detailTime = "under 5000ms";
        } else {
            detailTime = "more than 5000ms";
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("costTime", detailTime);
        EventUtil.onEventCustom(TINKER_ON_LOADED, map);
    }

    /**
     * Events without arguments go through onEvent instead of onEventCustom.
     */
    public static void onLoadInfoCorrupted() {
        EventUtil.onEvent(TINKER_ON_LOAD_INFO_CORRUPTED);
    }

    public static void onLoadFileNotFound(int fileType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fileType", String.valueOf(fileType));
        EventUtil.onEventCustom(TINKER_ON_LOAD_FILE_NOT_FOUND, map);
    }

    public static void onLoadFileMisMatch(int fileType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fileType", String.valueOf(fileType));
        EventUtil.onEventCustom(TINKER_ON_LOAD_FILE_MIS_MATCH, map);
    }

    /**
     * Error codes -2 and -3 only add a log line. A message containing the check-failure text is
     * logged as a check failure, and anything else, including a null message, is logged as a
     * reflection failure. Every code, these two included, is then reported with its message.
     */
    public static void onLoadException(Throwable e, int errorCode) {
        String message = e.getMessage();
        switch (errorCode) {
            case -2: // dex
                if (message != null && message.contains("checkDexInstall failed")) {
                    TinkerLog.e(TAG, "tinker dex check fail:" + e.getMessage());
                } else {
                    TinkerLog.e(TAG, "tinker dex reflect fail:" + e.getMessage());
                }
                break;
            case -3: // resource
                if (message != null && message.contains("checkResInstall failed")) {
                    TinkerLog.e(TAG, "tinker res check fail:" + e.getMessage());
                } else {
                    TinkerLog.e(TAG, "tinker res reflect fail:" + e.getMessage());
                }
                break;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("errorCode", String.valueOf(errorCode));
        // HashMap accepts a null message, and the value is handed to EventUtil as is.
        map.put("throwableMsg", e.getMessage());
        EventUtil.onEventCustom(TINKER_ON_LOAD_EXCEPTION, map);
    }

    public static void onApplyPatchServiceStart() {
        EventUtil.onEvent(TINKER_ON_APPLY_PATCH_SERVICE_START);
    }

    public static void onApplyDexOptFail(Throwable t) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("throwableMsg", t.getMessage());
        EventUtil.onEventCustom(TINEKR_ON_APPLY_DEX_OPT_FAIL, map);
    }

    public static void onApplyInfoCorrupted() {
        EventUtil.onEvent(TINKER_ON_APPLY_INFO_CORRUPTED);
    }

    public static void onApplyVersionCheckFail() {
        EventUtil.onEvent(TINKER_ON_APPLY_VERSION_CHECK_FAIL);
    }

    /**
     * The extract error code is reported under the key "fileType".
     */
    public static void onApplyExtractFail(int errorCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("fileType", String.valueOf(errorCode));
        EventUtil.onEventCustom(TINKER_ON_APPLY_EXTRACT_FAIL, map);
    }

    /**
     * A negative cost gets the label "count failed" but is only logged and never reported.
     * Non-negative costs use inclusive bounds in seconds; for example, 4000 ms gives "under 5s"
     * and 60000 ms gives "more than 50s".
     */
    public static void onApplied(long cost, boolean success) {
        String costTime = "";
        if (cost < 0) {
            costTime = "count failed";
        } else if (cost <= 3000) {
            costTime = "under 3s";
        } else if (cost <= 5000) {
            costTime = "under 5s";
        } else if (cost <= 10000) {
            costTime = "under 10s";
        } else if (cost <= 20000) {
            costTime = "under 20s";
        } else if (cost <= 30000) {
            costTime = "under 30s";
        } else if (cost <= 50000) {
            costTime = "under 50s";
        } else {
            costTime = "more than 50s";
        }
        if (cost < 0) {
            TinkerLog.e(TAG, "hp_report report apply cost failed, invalid cost");
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("costTime", String.valueOf(costTime));
            map.put("success", String.valueOf(success));
            EventUtil.onEventCustom(TINKER_ON_APPLIED, map);
        }
    }

    public static void onApplyPackageCheckFail(int errorCode) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("errorCode", String.valueOf(errorCode));
        EventUtil.onEventCustom(TINKER_ON_APPLY_PACKAGE_CHECK_FAIL, map);
    }

    public static void onApplyCrash(Throwable throwable) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("throwableMsg", throwable.getMessage());
        EventUtil.onEventCustom(TINKER_ON_APPLY_CRASH, map);
    }

    public static void onFastCrashProtect() {
        EventUtil.onEvent(TINKER_ON_FAST_CRASH_PROTECT);
    }

    public static void onXposedCrash() {
        EventUtil.onEvent(TINKER_ON_XPOSED_CRASH);
    }

    public static void onReportRetryPatch() {
        EventUtil.onEvent(TINKER_ON_REPORT_RETRY_PATCH);
    }
}
