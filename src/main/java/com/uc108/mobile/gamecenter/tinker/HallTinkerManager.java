package com.uc108.mobile.gamecenter.tinker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.gamecenter.application.HallApplicationLike;
import com.uc108.mobile.gamecenter.bean.PatchUpgradeResponse;
import com.uc108.mobile.gamecenter.download.HallDownloadManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.util.HallConfigManager;

import java.io.File;

/**
 * Installs Tinker, asks the server for a patch (api/patch/get), downloads it (the download's
 * extra task checks the MD5 and hands it to Tinker) and keeps the patch version in force.
 */
public class HallTinkerManager {
    private static final String TAG = "Tinker.HallTinkerManager";

    /**
     * The id of the patch download task.
     */
    public static final String PATCH_TASK_ID = "tinker_patch";

    private static final String REQUEST_TAG = "Patch";
    private static final String PREFERENCES_NAME = "hall_tinker";
    private static final String KEY_APPLIED_PATCH_VERSION = "applied_patch_version";

    private static ApplicationLike applicationLike;
    private static HallTinkerUncaughtExceptionHandler uncaughtExceptionHandler;
    private static boolean isInstalled = false;
    private static boolean upgradeRetryEnable = false;
    // The applied patch version as it stood at start, which is the one the running process loaded.
    private static String loadedPatchVersion;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static ApplicationLike getTinkerApplicationLike() {
        return applicationLike;
    }

    /**
     * Creates the patch crash handler: it clears a patch that keeps crashing the app just after
     * start, then hands the crash on to the handler in place before it.
     */
    public static void initFastCrashProtect() {
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = new HallTinkerUncaughtExceptionHandler();
        }
    }

    /**
     * Called by the app's own crash handler after it has saved the crash.
     */
    public static void uncaughtException(Thread thread, Throwable ex) {
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * With retry on, a patch that was downloaded but never took effect is handed to Tinker again
     * when the server offers the same version.
     */
    public static void setUpgradeRetryEnable(boolean enable) {
        upgradeRetryEnable = enable;
    }

    public static void installTinker(HallApplicationLike appLike) {
        if (isInstalled) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }
        Context context = appLike.getApplication();
        loadedPatchVersion = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getString(KEY_APPLIED_PATCH_VERSION, "");
        TinkerInstaller.install(appLike, new HallTinkerLoadReporter(context), new HallTinkerPatchReporter(context),
                new HallTinkerPatchListener(context), HallTinkerResultService.class, new UpgradePatch());
        isInstalled = true;
    }

    /**
     * The version name of the patch in force, or "" when the app runs unpatched.
     */
    public static String getPatchVersion() {
        if (applicationLike == null || !TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            return "";
        }
        if (loadedPatchVersion != null) {
            return loadedPatchVersion;
        }
        return getPreferences().getString(KEY_APPLIED_PATCH_VERSION, "");
    }

    /**
     * Remembers the version of a patch Tinker has applied; it is in force from the next start.
     */
    static void setAppliedPatchVersion(String patchVersion) {
        getPreferences().edit().putString(KEY_APPLIED_PATCH_VERSION, patchVersion).commit();
    }

    static String getAppliedPatchVersion() {
        return getPreferences().getString(KEY_APPLIED_PATCH_VERSION, "");
    }

    private static SharedPreferences getPreferences() {
        return CtGlobalDataCenter.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Asks the server for a patch and downloads it when it is new: not the one applied, and not
     * one already downloaded (which is resumed, or handed to Tinker again when retry is on).
     */
    public static void requestTinkerPatch() {
        HallRequestManager.getPatchUpgrade(new HallRequestManager.PatchUpgradeListener() {
            @Override
            public void onResult(boolean status, PatchUpgradeResponse patchUpgradeResponse) {
                if (!status || patchUpgradeResponse == null || TextUtils.isEmpty(patchUpgradeResponse.patchUrl)
                        || TextUtils.isEmpty(patchUpgradeResponse.patchVersion)) {
                    return;
                }
                String version = patchUpgradeResponse.patchVersion;
                if (version.equals(getAppliedPatchVersion())) {
                    LogUtil.i(TAG, "patch " + version + " already applied");
                    return;
                }
                DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById(PATCH_TASK_ID);
                if (task != null && version.equals(task.getVersionName())) {
                    if (task.getStatus() != DownloadTask.STATUS_SUCCESS) {
                        HallDownloadManager.getInstance().resumeTinkerPatchDownload(PATCH_TASK_ID, patchUpgradeResponse);
                        return;
                    }
                    if (version.equals(HallConfigManager.getInstance().getLastDownloadTinkerPatchVersion())) {
                        String path = task.getDownloadSavePath();
                        if (upgradeRetryEnable && path != null && new File(path).exists()) {
                            LogUtil.i(TAG, "retry patch " + version);
                            HallTinkerReport.onReportRetryPatch();
                            TinkerInstaller.onReceiveUpgradePatch(CtGlobalDataCenter.applicationContext, path);
                        }
                        return;
                    }
                }
                HallDownloadManager.getInstance().startTinkerPatchDownload(PATCH_TASK_ID, patchUpgradeResponse);
            }
        }, REQUEST_TAG);
    }
}
