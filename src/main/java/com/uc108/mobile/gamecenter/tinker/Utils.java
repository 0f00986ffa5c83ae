package com.uc108.mobile.gamecenter.tinker;

/**
 * Helpers of the patch crash handling.
 */
public class Utils {

    /**
     * Whether the crash went through the Xposed framework, whose hooks break patched classes.
     */
    public static boolean isXposedExists(Throwable thr) {
        StackTraceElement[] stackTraces = thr.getStackTrace();
        for (StackTraceElement stackTrace : stackTraces) {
            final String clazzName = stackTrace.getClassName();
            if (clazzName != null && clazzName.contains("de.robv.android.xposed.XposedBridge")) {
                return true;
            }
        }
        return false;
    }
}
