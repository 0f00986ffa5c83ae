/*
 * Keeps downloaded game recordings as files under files/gamerecord, one per recording address and
 * named by the last path segment of its URL. isRecordDownload checks for a non-empty file with
 * that name, and cleanRecordFiles deletes files older than the keep time. Both reach the folder
 * through getRecordDir.
 */
package com.uc108.mobile.gamelibrary.util;

import android.net.Uri;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.File;

/**
 * 游戏录像文件管理：录像按地址的文件名保存在应用files/gamerecord目录，过期的录像在启动时清理
 */
public class GameRecordManager {
    /**
     * The folder name under the app's files directory where recordings are stored.
     */
    private static final String RECORD_DIR_NAME = "gamerecord";
    /** 录像保存时间，超过后清理 */
    private static final long RECORD_KEEP_TIME = 7L * 24 * 60 * 60 * 1000;

    private GameRecordManager() {
    }

    /**
     * The holder class creates the single instance only when getInstance is first called, with
     * class loading making it thread-safe.
     */
    private static class GameRecordManagerHolder {
        private static final GameRecordManager instance = new GameRecordManager();
    }

    public static GameRecordManager getInstance() {
        return GameRecordManagerHolder.instance;
    }

    /**
     * 该地址的录像是否已经下载到本地
     */
    public boolean isRecordDownload(String recordUrl) {
        if (TextUtils.isEmpty(recordUrl)) {
            return false;
        }
        // Only the last path segment is used, so two addresses that end in the same file name
        // share one local file.
        String fileName = Uri.parse(recordUrl).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        File file = new File(getRecordDir(), fileName);
        // An empty file counts as not downloaded, so a file that was created but never written is
        // not treated as a recording.
        return file.isFile() && file.length() > 0;
    }

    /**
     * 删除保存超过7天的录像文件
     */
    public void cleanRecordFiles() {
        File[] files = getRecordDir().listFiles();
        // listFiles returns null when the folder does not exist yet, and that case simply returns.
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            // Seven days is 604,800,000 ms; a file changed more than that long ago is deleted, and
            // folders are skipped.
            if (file.isFile() && now - file.lastModified() > RECORD_KEEP_TIME) {
                file.delete();
            }
        }
    }

    private File getRecordDir() {
        return new File(CtGlobalDataCenter.applicationContext.getFilesDir(), RECORD_DIR_NAME);
    }
}
