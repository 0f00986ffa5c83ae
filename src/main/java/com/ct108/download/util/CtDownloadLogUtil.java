/*
 * Logs download errors under one tag; a null message prints as "null".
 */
package com.ct108.download.util;

import android.util.Log;

/**
 * 下载模块日志
 */
public class CtDownloadLogUtil {
    private static final String TAG = "CtDownload";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
