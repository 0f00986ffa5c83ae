/*
 * Handles uncaught exceptions so that a faulty Tinker patch cannot keep crashing the app. Each
 * exception is logged, then checked twice. A crash within 10 seconds of application start is
 * counted per patch version, and the patch is cleaned when the count reaches three. If the crash
 * matches a pre-verified class error while the Xposed framework is detected, the patch is cleaned
 * and Tinker disabled. Finally the exception is passed to whichever handler was the default when
 * this one was constructed.
 */
package com.uc108.mobile.gamecenter.tinker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

public class HallTinkerUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "Tinker.SampleUncaughtExHandler";

    @SuppressWarnings({"FieldCanBeLocal", "unused"})
    private final Thread.UncaughtExceptionHandler ueh;

    public static final int MAX_CRASH_COUNT = 3;
    /**
     * Window of 10000 ms after application start within which a crash counts as a fast crash.
     */
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;

    public HallTinkerUncaughtExceptionHandler() {
        ueh = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        TinkerLog.e(TAG, "uncaughtException:" + ex.getMessage());
        tinkerFastCrashProtect();
        tinkerPreVerifiedCrashHandler(ex);
        ueh.uncaughtException(thread, ex);
    }

    private void tinkerPreVerifiedCrashHandler(Throwable ex) {
        //有xposed框架且崩溃由其引起时,直接清除补丁并禁用tinker
        if (Utils.isXposedExists(ex)) {
            ApplicationLike applicationLike = HallTinkerManager.getTinkerApplicationLike();
            // Does nothing unless a Tinker application exists and its patch loaded successfully.
            if (applicationLike == null
                    || applicationLike.getApplication() == null
                    || !TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
                return;
            }
            boolean isCausedByXposed = false;
            // Only an IllegalAccessError whose message reports the pre-verified class mismatch is
            // counted as caused by the framework.
            if (ex instanceof IllegalAccessError) {
                if (ex.getMessage() != null
                        && ex.getMessage().contains("Class ref in pre-verified class resolved to unexpected implementation")) {
                    isCausedByXposed = true;
                }
            }

            if (isCausedByXposed) {
                HallTinkerReport.onXposedCrash();
                TinkerLog.e(TAG, "have xposed: just clean tinker");
                // Other processes are killed first; then the patch is removed and Tinker is
                // disabled through shared preferences.
                ShareTinkerInternals.killAllOtherProcess(applicationLike.getApplication());
                TinkerApplicationHelper.cleanPatch(applicationLike);
                ShareTinkerInternals.setTinkerDisableWithSharedPreferences(applicationLike.getApplication());
            }
        }
    }

    /**
     * Returns true only when this call cleaned the patch; uncaughtException ignores the result.
     */
    private boolean tinkerFastCrashProtect() {
        ApplicationLike applicationLike = HallTinkerManager.getTinkerApplicationLike();
        if (applicationLike == null
                || applicationLike.getApplication() == null
                || !TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            return false;
        }
        // Measured on the elapsed-realtime clock, which wall-clock changes do not affect.
        long elapsedTime = SystemClock.elapsedRealtime() - applicationLike.getApplicationStartElapsedTime();
        //启动后短时间内崩溃,按补丁版本累计次数,达到上限时清除补丁
        if (elapsedTime < QUICK_CRASH_ELAPSE) {
            String currentVersion = TinkerApplicationHelper.getCurrentVersion(applicationLike);
            // With no current patch version there is nothing to count against.
            if (ShareTinkerInternals.isNullOrNil(currentVersion)) {
                return false;
            }
            SharedPreferences sp = applicationLike.getApplication().getSharedPreferences(
                    "tinker_share_config", Context.MODE_MULTI_PROCESS);
            // The count is stored per patch version in tinker_share_config, so a new patch starts
            // from zero. Example: a stored 1 becomes 2, which is below 3 and is written back; a
            // stored 2 becomes 3, which cleans the patch without storing the count.
            int fastCrashCount = sp.getInt(currentVersion, 0) + 1;
            if (fastCrashCount >= MAX_CRASH_COUNT) {
                HallTinkerReport.onFastCrashProtect();
                TinkerApplicationHelper.cleanPatch(applicationLike);
                TinkerLog.e(TAG, "tinker has fast crash more than %d, we just clean patch!", fastCrashCount);
                return true;
            } else {
                // commit writes synchronously, so the count is saved before the process goes on to
                // crash.
                sp.edit().putInt(currentVersion, fastCrashCount).commit();
                TinkerLog.e(TAG, "tinker has fast crash %d times", fastCrashCount);
            }
        }
        return false;
    }
}
