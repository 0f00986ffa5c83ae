/*
 * Sets up the shared download library and ties its events to hall notifications. The single
 * instance is built on the first getInstance call through the holder class. Its constructor
 * configures CtDownloadManager with save path, database path, thread limit and retry value, then
 * registers one broadcast listener, so both happen once per process. init separately starts the
 * game download manager. Patch downloads use the package name as the task id, so
 * startTinkerPatchDownload and resumeTinkerPatchDownload address the same task; each attaches a
 * TinkerPatchDownloadExtraTask holding the patch response.
 */
package com.uc108.mobile.gamecenter.download;

import android.os.Environment;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadBroadcastManager;
import com.ct108.download.DownloadConfig;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.bean.PatchUpgradeResponse;
import com.uc108.mobile.gamecenter.notification.HallNotificationManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.io.File;

public class HallDownloadManager {

    /**
     * Passed to the library as its thread limit. MAX_RETRY_TIMES is passed as its retry value,
     * whose unit the library defines.
     */
    private static final int MAX_DOWNLOAD_THREAD = 5;
    private static final int MAX_RETRY_TIMES = 180;

    /**
     * 构造器私有化<Br>
     */
    private HallDownloadManager() {
        initDownloadConfig();
        registerDownloadListener();
    }

    public void init() {
        GameDownloadManager.getInstance().init();
    }

    public static HallDownloadManager getInstance() {
        return HallDownloadHolder.instance;
    }

    private void initDownloadConfig() {
        DownloadConfig.Builder builder = new DownloadConfig.Builder(CtGlobalDataCenter.applicationContext);
        String downloadpath;
        // 如果存在SD卡
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            downloadpath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CtGlobalDataCenter.applicationContext.getPackageName() + File.separator + "Download";
        } else {
            downloadpath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" + File.separator + CtGlobalDataCenter.applicationContext.getPackageName() + File.separator + CtGlobalDataCenter.applicationContext.getPackageName() + File.separator + "Download";
        }
        File file = new File(downloadpath);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        builder.setDownloadSavePath(downloadpath);
        // The download database lives in the app's internal files directory, apart from the save
        // path.
        builder.setDownloadDbPath(CtGlobalDataCenter.applicationContext.getFilesDir().getPath());
        builder.setMaxDownloadThread(MAX_DOWNLOAD_THREAD);
        builder.setRetryTime(MAX_RETRY_TIMES);
        // The library receives its configuration here, before the constructor registers the
        // listener, and initDownloadMap runs on the same instance after init.
        CtDownloadManager.getInstance().init(builder.build());
        CtDownloadManager.getInstance().initDownloadMap();
    }

    public void startTinkerPatchDownload(String packageName, PatchUpgradeResponse patchUpgradeResponse) {
        // A null response does nothing: no event is sent and no task starts. Otherwise one
        // startdownload game event is sent for the package before the task is queued.
        if (patchUpgradeResponse != null) {
            EventUtil.onGameEvent("startdownload", packageName, 1);
            DownloadTask task = new DownloadTask();
            task.setUrl(patchUpgradeResponse.patchUrl);
            task.setId(packageName);
            task.setVersionName(patchUpgradeResponse.patchVersion);
            CtDownloadManager.getInstance().startDownload(task, new TinkerPatchDownloadExtraTask(patchUpgradeResponse));
        }
    }

    public void resumeTinkerPatchDownload(String packageName, PatchUpgradeResponse patchUpgradeResponse) {
        // Resumes by id, which is the package name set in startTinkerPatchDownload, and attaches a
        // new extra task built from the given response.
        CtDownloadManager.getInstance().resumeDownload(packageName, new TinkerPatchDownloadExtraTask(patchUpgradeResponse));
    }

    /**
     * 注册下载监听器
     */
    private void registerDownloadListener() {
        // Five callbacks (new, start, resumed, paused, failed) only log the task id. Updates,
        // successes and cancels also drive HallNotificationManager.
        CtDownloadManager.getInstance().registerDownloadBroadcastReceiver(new DownloadBroadcastManager.CtDownloadBroadcastReceiver(new DownloadBroadcastManager.CtDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask downloadTask) {
                LogUtil.i("onNewDownload:" + downloadTask.getId());
            }

            @Override
            public void onDownloadUpdated(DownloadTask downloadTask) {
                LogUtil.i("onDownloadUpdated:" + downloadTask.getId());
                // Silent tasks get no progress notification; only non-silent ones update the
                // download notification.
                if (null != downloadTask && !downloadTask.getIsSilent()) {
                    HallNotificationManager.getInstance().updateDownloadNotification(downloadTask);
                }
            }

            @Override
            public void onDownloadSuccessed(DownloadTask downloadTask) {
                LogUtil.i("onDownloadSuccessed:" + downloadTask.getId());
                // A success notification needs the app's cached AppBean, so a task whose id has no
                // cache entry shows nothing. A silent task gets the silent-download notification
                // unless its id equals GameUtils.getPackageName(). A visible task updates its
                // download notification.
                AppBean appBean = GameCacheManager.getInstance().getAppCache(downloadTask.getId());
                if (appBean != null) {
                    if (downloadTask.getIsSilent()) {
                        if (!downloadTask.getId().equals(GameUtils.getPackageName())) {
                            HallNotificationManager.getInstance().updateSilentDownloadNotification(appBean);
                        }
                    } else {
                        HallNotificationManager.getInstance().updateDownloadNotification(downloadTask);
                    }
                }
            }

            @Override
            public void onDownloadStart(DownloadTask downloadTask) {
                LogUtil.i("onDownloadStart:" + downloadTask.getId());
            }

            @Override
            public void onDownloadResumed(DownloadTask downloadTask) {
                LogUtil.i("onDownloadResumed:" + downloadTask.getId());
            }

            @Override
            public void onDownloadPaused(DownloadTask downloadTask) {
                LogUtil.i("onDownloadPaused:" + downloadTask.getId());
            }

            @Override
            public void onDownloadFailed(DownloadTask downloadTask) {
                LogUtil.i("onDownloadFailed:" + downloadTask.getId());
            }

            @Override
            public void onDownloadCanceled(DownloadTask downloadTask) {
                LogUtil.i("onDownloadCanceled:" + downloadTask.getId());
                // A cancel for any id other than GameUtils.getPackageName() clears the game
                // notification. A cancel for that id clears the download notification for the task
                // itself.
                if (!downloadTask.getId().equals(GameUtils.getPackageName())) {
                    HallNotificationManager.getInstance().cancelGameNotification();
                } else {
                    HallNotificationManager.getInstance().cancelDownloadNotification(downloadTask);
                }
            }
        }));
    }


    /**
     * 静态内部类
     */
    private static class HallDownloadHolder {
        /**
         * The holder class loads on the first getInstance call, so the constructor's configuration
         * and listener registration run then, once, under the JVM class initialization lock.
         */
        public static HallDownloadManager instance = new HallDownloadManager();
    }
}
