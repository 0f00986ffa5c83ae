/*
 * Lists the states a game's download button can be in.
 */
package com.uc108.mobile.gamelibrary.download;

public enum DownloadBtnStatus {
    DOWNLOAD, OPEN, UPDATE, PAUSE, RESUME, COMPLETE
}
