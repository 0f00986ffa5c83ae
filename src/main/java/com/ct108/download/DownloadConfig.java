/*
 * Holds the settings a download manager reads: the directory for downloaded files, the directory
 * of the task database, the range threads allowed per task and the retries per request. Configs
 * come only from getDefaultDownloadConfig or Builder, and both take their directories from an
 * Android Context, leaving them null when there is none. getProvider builds one DownloadProvider
 * per config from the database directory, and a null directory makes that provider keep records in
 * memory.
 */
package com.ct108.download;

import android.content.Context;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.io.File;

/**
 * 下载配置：保存路径、数据库路径、下载线程数、重试次数
 */
public class DownloadConfig {
    /** 默认下载线程数 */
    private static final int DEFAULT_MAX_DOWNLOAD_THREAD = 3;
    /** 默认重试次数 */
    private static final int DEFAULT_RETRY_TIME = 5;
    /** 下载记录数据库文件名 */
    private static final String DB_NAME = "ct_download.db";

    /** 文件保存目录 */
    private String downloadSavePath;
    /** 数据库所在目录 */
    private String downloadDbPath;
    /** 每个任务的下载线程数 */
    private int maxDownloadThread = DEFAULT_MAX_DOWNLOAD_THREAD;
    /** 每个下载线程失败后的重试次数 */
    private int retryTime = DEFAULT_RETRY_TIME;
    /** 持有的下载管理器(配置只对持有它的管理器有效) */
    private CtDownloadManager downloadManager;
    /** 数据提供者，首次getProvider时创建 */
    private DownloadProvider provider;

    private DownloadConfig() {
    }

    /**
     * 默认配置：保存在应用的files/Download目录，数据库在files目录。applicationContext尚未设置时只保存在内存中。
     */
    public static DownloadConfig getDefaultDownloadConfig(CtDownloadManager downloadManager) {
        DownloadConfig config = new DownloadConfig();
        config.downloadManager = downloadManager;
        // The global context can still be null here; both paths then stay null, so
        // DownloadOperator picks its own save directory and the provider runs without a database.
        Context context = CtGlobalDataCenter.applicationContext;
        if (context != null) {
            File filesDir = context.getFilesDir();
            config.downloadSavePath = filesDir.getPath() + File.separator + "Download";
            config.downloadDbPath = filesDir.getPath();
        }
        return config;
    }

    /**
     * 获取数据提供者，同一配置只创建一次
     */
    public DownloadProvider getProvider(CtDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
        // Only the first call creates the provider, so the database path read at that moment is
        // the one used for the rest of the config's life.
        if (provider == null) {
            // A db directory "files" gives "files/ct_download.db", joined with the platform
            // separator; a null directory stays null.
            String dbFile = downloadDbPath == null ? null : downloadDbPath + File.separator + DB_NAME;
            provider = new DownloadProvider(dbFile);
        }
        return provider;
    }

    public String getDownloadSavePath() {
        return downloadSavePath;
    }

    public int getMaxDownloadThread() {
        return maxDownloadThread;
    }

    public int getRetryTime() {
        return retryTime;
    }

    /**
     * 配置构造器
     */
    public static class Builder {
        private DownloadConfig config;

        /**
         * A null context leaves both paths null, the same result as the default config without an
         * application context.
         */
        public Builder(Context context) {
            config = new DownloadConfig();
            config.downloadManager = CtDownloadManager.getInstance();
            if (context != null) {
                config.downloadSavePath = context.getFilesDir().getPath() + File.separator + "Download";
                config.downloadDbPath = context.getFilesDir().getPath();
            }
        }

        public Builder setDownloadSavePath(String downloadSavePath) {
            config.downloadSavePath = downloadSavePath;
            return this;
        }

        public Builder setDownloadDbPath(String downloadDbPath) {
            config.downloadDbPath = downloadDbPath;
            return this;
        }

        /**
         * 小于1时按1处理
         */
        public Builder setMaxDownloadThread(int maxDownloadThread) {
            // For example 0 or -2 becomes 1, which keeps createParts from getting a thread count
            // of zero.
            config.maxDownloadThread = Math.max(1, maxDownloadThread);
            return this;
        }

        /**
         * 小于0时按0处理
         */
        public Builder setRetryTime(int retryTime) {
            // With 0 each probe and part request is tried once; with the default 5 it may be tried
            // six times.
            config.retryTime = Math.max(0, retryTime);
            return this;
        }

        /**
         * Returns the object the builder has been editing, not a copy.
         */
        public DownloadConfig build() {
            return config;
        }
    }
}
