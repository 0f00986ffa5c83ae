package com.uc108.mobile.basecontent;

/**
 * Process-wide start flags. isDestroyed starts true in a fresh process and is cleared by the
 * entry screens once the app has been started normally, so BaseActivity can tell a process the
 * system recreated under an inner screen and send it back to the launcher.
 */
public class GlobalApplication {
    private static boolean isDestroyed = true;
    /**
     * Set when BaseActivity restarted the app after a recreate; read and cleared by the start flow.
     */
    public static boolean isDoRestart = false;

    public static boolean isDestroyed() {
        return isDestroyed;
    }

    public static void setIsDestroyed(boolean destroyed) {
        isDestroyed = destroyed;
    }
}
