package com.uc108.mobile.api.hall.listener;

/**
 * Lets the web page's script update the native part of a web screen.
 */
public interface UpdateWebViewUI {
    /**
     * The page shows the game with this package name; the screen updates its download area.
     */
    void updateUI(String gamePackName);

    void setDownloadButtonGone();
}
