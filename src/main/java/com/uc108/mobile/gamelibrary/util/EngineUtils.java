/*
 * Manages the native engine library that plugin games need: it checks for a copy bundled in the
 * app's native library folder or a downloaded copy under files/engine, and starts, resumes or
 * pauses the engine's download task. startOrResumeDownloadIfNeed builds the task from the cached
 * game-list entry whose package name is the engine id, and always attaches an
 * EngineDownloadExtraTask to process the file. showDownloadProgressDialog listens to download
 * broadcasts, follows the engine task's progress, and unregisters its receiver when the dialog
 * goes away.
 */
package com.uc108.mobile.gamelibrary.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadBroadcastManager;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.task.EngineDownloadExtraTask;

import java.io.File;

/**
 * 插件游戏运行所需的引擎so文件：随安装包提供，或单独下载(下载任务id为ENGINE_PACKAGE_NAME，
 * 下载地址取游戏列表中该包名的条目，下载后由EngineDownloadExtraTask解压)
 */
public class EngineUtils {
    /** 引擎下载任务的id，也是游戏列表中引擎条目的包名 */
    public static final String ENGINE_PACKAGE_NAME = "org.cocos2dx.mcruntime";

    /**
     * The library file name looked for in the app's native library folder when checking for a
     * bundled engine.
     */
    private static final String ENGINE_SO_NAME = "libcocos2dlua.so";
    private static final String ENGINE_DIR_NAME = "engine";
    /** 解压后改名保存的引擎文件名 */
    private static final String ENGINE_SAVE_NAME = "libcocos2dlua_download.so";

    /**
     * 引擎的下载任务，没有时为null
     */
    public static DownloadTask getEngineDownloadTask() {
        // The engine task is stored under the engine id as if it were a game package, so game
        // download lookups share the same manager.
        return GameDownloadManager.getInstance().getDownloadTask(ENGINE_PACKAGE_NAME);
    }

    /**
     * 引擎解压目录，以"/"结尾
     */
    public static String getEngineSaveFileFolderPath() {
        // Gives "<filesDir>/engine/"; the trailing separator lets callers append a file name
        // directly, as getEngineSaveFilePath does.
        return CtGlobalDataCenter.applicationContext.getFilesDir().getAbsolutePath() + File.separator
                + ENGINE_DIR_NAME + File.separator;
    }

    /**
     * 下载的引擎so文件路径
     */
    public static String getEngineSaveFilePath() {
        return getEngineSaveFileFolderPath() + ENGINE_SAVE_NAME;
    }

    /**
     * 是否有可用的引擎so文件(安装包自带或已下载)
     */
    public static boolean hasEngineSoFile() {
        // A bundled copy is checked first; either copy is enough, so a download is never needed
        // when the app ships the library.
        return isApkEngineSoFileExists() || isDownloadEngineSoFileExists();
    }

    /**
     * 安装包是否自带引擎so文件
     */
    public static boolean isApkEngineSoFileExists() {
        // Uses the platform's native library folder for this app; an empty path counts as no
        // bundled copy.
        String libDir = CtGlobalDataCenter.applicationContext.getApplicationInfo().nativeLibraryDir;
        return !TextUtils.isEmpty(libDir) && new File(libDir, ENGINE_SO_NAME).exists();
    }

    /**
     * 是否已下载引擎so文件
     */
    public static boolean isDownloadEngineSoFileExists() {
        return new File(getEngineSaveFilePath()).exists();
    }

    /**
     * 暂停正在进行的引擎下载
     */
    public static void pauseEngineDownload() {
        DownloadTask task = getEngineDownloadTask();
        // Only a task that reports it is downloading is paused, so calling this with no task or an
        // idle task does nothing.
        if (task != null && task.isDownloadingStatus()) {
            CtDownloadManager.getInstance().pauseDownload(task);
        }
    }

    /**
     * 没有引擎时开始或继续引擎下载；正在下载时不做任何事
     */
    public static void startOrResumeDownloadIfNeed() {
        // With a usable library there is nothing to download, even if an old engine task still
        // exists.
        if (hasEngineSoFile()) {
            return;
        }
        DownloadTask task = getEngineDownloadTask();
        // A task the download manager is already working on is left alone, so repeated calls do
        // not start it twice.
        if (task != null && CtDownloadManager.getInstance().isDownloadTaskInOperate(task)) {
            return;
        }
        // A task with status code 4 is resumed instead of replaced, and gets a new
        // EngineDownloadExtraTask to handle the finished file.
        if (task != null && task.getStatus() == 4) {
            CtDownloadManager.getInstance().resumeDownload(task, new EngineDownloadExtraTask());
            return;
        }
        // The download link, name, version and md5 all come from the cached game-list entry for
        // the engine id; with no entry or an empty link the call only logs an error.
        AppBean engineBean = GameCacheManager.getInstance().getAppCache(ENGINE_PACKAGE_NAME);
        if (engineBean == null || TextUtils.isEmpty(engineBean.tcyAppDownloadLink)) {
            LogUtil.e("engine download link not found");
            return;
        }
        // The new task uses the engine id as its id, so getEngineDownloadTask and the dialog's
        // isEngineTask can find it later.
        DownloadTask engineTask = new DownloadTask();
        engineTask.setId(ENGINE_PACKAGE_NAME);
        engineTask.setName(engineBean.gameName);
        engineTask.setUrl(engineBean.tcyAppDownloadLink);
        engineTask.setVersionName(engineBean.gameVersion);
        engineTask.setMd5(engineBean.md5);
        CtDownloadManager.getInstance().startDownload(engineTask, new EngineDownloadExtraTask());
    }

    /**
     * 显示引擎下载进度框，下载结束(成功、失败或取消)时关闭
     */
    public static void showDownloadProgressDialog(Context context) {
        if (context == null) {
            return;
        }
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("下载游戏资源");
        dialog.setMessage("正在下载游戏资源，请稍候…");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        // The dialog can be cancelled with back; that dismisses it, which fires the dismiss
        // listener and unregisters the receiver.
        dialog.setCancelable(true);
        DownloadTask current = getEngineDownloadTask();
        // Starts the bar at the current progress when a task already exists, for example 40 of 160
        // gives 25; a zero total leaves it at 0.
        if (current != null && current.getDownloadTotalSize() > 0) {
            dialog.setProgress((int) (current.getDownloadFinishedSize() * 100 / current.getDownloadTotalSize()));
        }
        // The listener sees broadcasts for every download, so each handler first checks
        // isEngineTask and ignores other games.
        final DownloadBroadcastManager.CtDownloadBroadcastReceiver receiver = new DownloadBroadcastManager.CtDownloadBroadcastReceiver(
                new DownloadBroadcastManager.CtDownloadListener() {
                    @Override
                    public void onNewDownload(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadStart(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadCanceled(DownloadTask task) {
                        dismissIfEngine(task);
                    }

                    @Override
                    public void onDownloadUpdated(DownloadTask task) {
                        // Progress is updated only when the total is known, which avoids dividing
                        // by zero before the size arrives.
                        if (isEngineTask(task) && task.getDownloadTotalSize() > 0) {
                            dialog.setProgress((int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize()));
                        }
                    }

                    @Override
                    public void onDownloadSuccessed(DownloadTask task) {
                        dismissIfEngine(task);
                    }

                    @Override
                    public void onDownloadResumed(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadPaused(DownloadTask task) {
                        dismissIfEngine(task);
                    }

                    @Override
                    public void onDownloadFailed(DownloadTask task) {
                        dismissIfEngine(task);
                    }

                    // Success, failure, pause and cancel of the engine task all close the dialog;
                    // the isShowing check stops a second dismiss.
                    private void dismissIfEngine(DownloadTask task) {
                        if (isEngineTask(task) && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
        // Unregistering in the dismiss listener covers every way the dialog closes, whether from a
        // download event or a user cancel.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CtDownloadManager.getInstance().unregisterDownloadBroadcastReceiver(receiver);
            }
        });
        // The receiver is registered before the dialog is shown, so events that arrive while it
        // opens are not missed.
        CtDownloadManager.getInstance().registerDownloadBroadcastReceiver(receiver);
        dialog.show();
    }

    /**
     * A task counts as the engine's only when its id equals the engine id; a null task never
     * matches.
     */
    private static boolean isEngineTask(DownloadTask task) {
        return task != null && ENGINE_PACKAGE_NAME.equals(task.getId());
    }
}
