/*
 * Wraps CtDownloadManager to download, update, pause, resume and cancel games and the hall app
 * itself, using the package name as each task's id. init must run once to turn leftover running
 * tasks into paused ones and to register the listener. That listener's success callback installs
 * finished apks and chains silent updates. User actions go through startDownload and
 * resumeDownload, which fall back to a fresh download through the private resume helper.
 * checkSilentDownload picks one outdated installed game at a time to fetch on WiFi.
 */
package com.uc108.mobile.gamelibrary.download;

import android.text.TextUtils;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadBroadcastManager;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.download.task.GameDownloadExtraTask;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.EngineUtils;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 游戏下载管理：以游戏包名为任务id，在CtDownloadManager上完成游戏和大厅自身的下载、更新、暂停、继续、取消，
 * 以及WiFi下的静默更新
 */
public class GameDownloadManager {
    /** 移动网络下载前是否需要提示，用户确认一次后本次运行不再提示 */
    private boolean needMobileNetworkDialog = true;
    /** 下载引擎前是否需要提示 */
    private boolean needEngineDownloadDialog = true;
    /**
     * Makes init's pause pass and listener registration happen once per process; init is
     * synchronized, so two threads cannot both see false. The two dialog flags above live only in
     * memory and are true again on every process start.
     */
    private boolean initialized = false;

    private GameDownloadManager() {
    }

    /**
     * The JVM's class initialization lock creates the instance once, on the first getInstance
     * call, even with concurrent callers.
     */
    private static class GameDownloadManagerHolder {
        private static final GameDownloadManager instance = new GameDownloadManager();
    }

    public static GameDownloadManager getInstance() {
        return GameDownloadManagerHolder.instance;
    }

    /**
     * 上次运行时未结束的下载显示为暂停，并开始监听下载完成(安装apk、记录下载次数)
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        CtDownloadManager manager = CtDownloadManager.getInstance();
        List<DownloadTask> tasks = manager.getAllDownloadTask();
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                // Only tasks still marked downloading that the manager is not working on are set
                // to paused with zero speed and saved; tasks the manager is actively running keep
                // their status.
                if (task != null && task.isDownloadingStatus() && !manager.isDownloadTaskInOperate(task)) {
                    task.setStatus(DownloadTask.STATUS_PAUSED);
                    task.setDownloadSpeed(0);
                    manager.saveDownloadTask(task);
                }
            }
        }
        // Only the success callback does anything; the other events are ignored here.
        manager.registerDownloadBroadcastReceiver(new DownloadBroadcastManager.CtDownloadBroadcastReceiver(
                new DownloadBroadcastManager.CtDownloadListener() {
                    @Override
                    public void onNewDownload(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadStart(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadCanceled(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadUpdated(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadSuccessed(DownloadTask task) {
                        onGameDownloadSuccess(task);
                    }

                    @Override
                    public void onDownloadResumed(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadPaused(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadFailed(DownloadTask task) {
                    }
                }));
    }

    /**
     * 下载完成：记录下载次数；非静默的apk(游戏或大厅自身)直接打开安装界面；静默任务完成后继续检查下一个。
     * 静默任务失败时不马上再检查，以免反复下载同一个失败的游戏
     */
    private void onGameDownloadSuccess(DownloadTask task) {
        // Engine downloads and tasks without an id end here and are neither counted nor installed.
        if (task == null || TextUtils.isEmpty(task.getId()) || EngineUtils.ENGINE_PACKAGE_NAME.equals(task.getId())) {
            return;
        }
        boolean isHall = task.getId().equals(GameUtils.getPackageName());
        AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
        // The hall's own package is not counted as a game download.
        if (!isHall) {
            GameDBManager.replaceDownloadTimes(task.getId());
        }
        // Silent tasks end here without opening the installer; the follow-up check may start the
        // next outdated game, so silent updates run one after another.
        if (task.getIsSilent()) {
            checkSilentDownload();
            return;
        }
        // The hall always counts as an apk; a game counts only if its cached AppBean says
        // APP_TYPE_APK, so a game missing from the cache is not installed here. The saved file
        // must also still exist.
        boolean isApk = isHall || (appBean != null && appBean.appType == AppBean.APP_TYPE_APK);
        if (isApk && !TextUtils.isEmpty(task.getDownloadSavePath()) && new File(task.getDownloadSavePath()).exists()) {
            PackageUtilsInCommon.installApk(task.getDownloadSavePath(), task.getId());
        }
    }

    /**
     * 游戏的下载任务，没有时为null
     */
    public DownloadTask getDownloadTask(String packageName) {
        if (packageName == null) {
            return null;
        }
        return CtDownloadManager.getInstance().findDownloadTaskById(packageName);
    }

    /**
     * 用户下载或更新游戏
     */
    public void startDownload(String packageName, AppBean appBean) {
        startDownload(packageName, appBean, false, null);
    }

    /**
     * 开始下载游戏。已在下载时不重复下载；用户下载一个正在静默下载的游戏时，改为普通下载继续进行。
     *
     * @param isSilent 是否静默下载(不显示进度和通知)
     * @param from     下载来源，下载成功时统计
     */
    public void startDownload(String packageName, AppBean appBean, boolean isSilent, String from) {
        // With a null appBean nothing starts, which is also how resume ends for a task that needs
        // a fresh download but has no cached info.
        if (TextUtils.isEmpty(packageName) || appBean == null) {
            return;
        }
        CtDownloadManager manager = CtDownloadManager.getInstance();
        DownloadTask oldTask = manager.findDownloadTaskById(packageName);
        // A task already in operation is not restarted. Example: the user taps download while a
        // silent update of the same game runs; the task only loses its silent flag and takes the
        // new source, then continues as a visible download. A silent request for a visible task
        // changes nothing.
        if (oldTask != null && manager.isDownloadTaskInOperate(oldTask)) {
            if (oldTask.getIsSilent() && !isSilent) {
                oldTask.setIsSilent(false);
                oldTask.setFrom(from);
                manager.saveDownloadTask(oldTask);
            }
            return;
        }
        // The task takes url, version name and md5 from appBean; the AppBean itself goes to the
        // manager inside a GameDownloadExtraTask.
        DownloadTask task = new DownloadTask();
        task.setId(packageName);
        task.setName(appBean.gameName);
        task.setUrl(appBean.tcyAppDownloadLink);
        task.setVersionName(appBean.gameVersion);
        task.setMd5(appBean.md5);
        task.setIsSilent(isSilent);
        task.setFrom(from);
        EventUtil.onGameEvent("startdownload", packageName, appBean.appType);
        manager.startDownload(task, new GameDownloadExtraTask(appBean));
    }

    /**
     * 下载大厅自身的新版本
     *
     * @param updateWay 服务器给出的更新方式
     */
    public void startTcyAppDownload(AppBean appBean, int updateWay) {
        if (appBean == null) {
            return;
        }
        // The package comes from appBean, falling back to this app's own package name when the
        // server leaves it empty.
        String packageName = TextUtils.isEmpty(appBean.gamePackageName) ? GameUtils.getPackageName() : appBean.gamePackageName;
        CtDownloadManager manager = CtDownloadManager.getInstance();
        DownloadTask oldTask = manager.findDownloadTaskById(packageName);
        // For a task in operation, the same version just continues, made visible if it was silent;
        // a different version pauses the old task and a new one starts under the same id.
        if (oldTask != null && manager.isDownloadTaskInOperate(oldTask)) {
            if (TextUtils.equals(oldTask.getVersionName(), appBean.gameVersion)) {
                if (oldTask.getIsSilent()) {
                    oldTask.setIsSilent(false);
                    manager.saveDownloadTask(oldTask);
                }
                return;
            }
            manager.pauseDownload(oldTask);
        }
        DownloadTask task = new DownloadTask();
        task.setId(packageName);
        task.setName(appBean.gameName);
        task.setUrl(appBean.tcyAppDownloadLink);
        task.setVersionName(appBean.gameVersion);
        task.setMd5(appBean.md5);
        // Unlike game tasks, hall tasks record the server's updateWay, are always visible and get
        // no source.
        task.setUpdateWay(updateWay);
        task.setIsSilent(false);
        EventUtil.onGameEvent("startdownload", packageName, AppBean.APP_TYPE_APK);
        manager.startDownload(task, new GameDownloadExtraTask(appBean));
    }

    /**
     * 用户继续下载：暂停的任务续传，没有任务或已失败、取消时重新下载。静默任务改为普通下载。
     */
    public void resumeDownload(String packageName, AppBean appBean) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        // Clearing the silent flag first means a resumed silent task is from then on treated as a
        // normal download, so pauseSilentDownload skips it and getUnfinishedTask(false) includes
        // it.
        DownloadTask task = getDownloadTask(packageName);
        if (task != null && task.getIsSilent()) {
            task.setIsSilent(false);
            CtDownloadManager.getInstance().saveDownloadTask(task);
        }
        resume(packageName, task, appBean, false);
    }

    /**
     * 继续一组任务(网络切换时暂停的任务)，静默标记保持不变，移动网络下不继续静默任务
     *
     * @param isWifi true：回到WiFi后自动继续；false：用户确认在移动网络下继续，本次运行不再提示
     */
    public void resumeDownload(List<DownloadTask> tasks, boolean isWifi) {
        // The mobile-network prompt is switched off before the null check, so confirming with no
        // tasks still suppresses later prompts.
        if (!isWifi) {
            setNeedMobileNetworkDialog(false);
        }
        if (tasks == null) {
            return;
        }
        for (DownloadTask pausedTask : tasks) {
            if (pausedTask == null || TextUtils.isEmpty(pausedTask.getId())) {
                continue;
            }
            // 静默更新只在WiFi下进行
            if (!isWifi && pausedTask.getIsSilent()) {
                continue;
            }
            String id = pausedTask.getId();
            // The engine goes to EngineUtils instead of resume.
            if (EngineUtils.ENGINE_PACKAGE_NAME.equals(id)) {
                EngineUtils.startOrResumeDownloadIfNeed();
                continue;
            }
            DownloadTask task = getDownloadTask(id);
            AppBean appBean = GameCacheManager.getInstance().getAppCache(id);
            // When the hall is not in the game cache, a minimal apk AppBean is rebuilt from the
            // paused task's url and version, so resume can still start it over if the stored task
            // is gone or failed.
            if (appBean == null && id.equals(GameUtils.getPackageName())) {
                appBean = new AppBean();
                appBean.gamePackageName = id;
                appBean.appType = AppBean.APP_TYPE_APK;
                appBean.gameVersion = pausedTask.getVersionName();
                appBean.tcyAppDownloadLink = pausedTask.getUrl();
            }
            // The stored task is preferred, so its current status decides; the passed copy is used
            // only when nothing is stored, and then resume finds no stored task and starts fresh
            // with the copy's silent flag.
            resume(id, task == null ? pausedTask : task, appBean, pausedTask.getIsSilent());
        }
    }

    /**
     * Order matters: a task in operation is left alone; failed, canceled or no-longer-stored tasks
     * start over through startDownload; finished tasks stay as they are; any other status is
     * resumed in place.
     */
    private void resume(String packageName, DownloadTask task, AppBean appBean, boolean isSilent) {
        CtDownloadManager manager = CtDownloadManager.getInstance();
        if (task != null && manager.isDownloadTaskInOperate(task)) {
            return;
        }
        if (task == null || task.getStatus() == DownloadTask.STATUS_FAILED || task.getStatus() == DownloadTask.STATUS_CANCELED
                || manager.findDownloadTaskById(packageName) == null) {
            startDownload(packageName, appBean, isSilent, null);
            return;
        }
        if (task.getStatus() == DownloadTask.STATUS_SUCCESS) {
            return;
        }
        // Without an AppBean the task still resumes, but the manager gets no extra task for it.
        manager.resumeDownload(task, appBean == null ? null : new GameDownloadExtraTask(appBean));
    }

    public void pauseDownload(String packageName) {
        CtDownloadManager.getInstance().pauseDownload(packageName);
    }

    /**
     * 取消下载并删除已下载的文件
     */
    public void cancelDownload(String packageName) {
        if (packageName == null) {
            return;
        }
        CtDownloadManager.getInstance().cancelDownload(packageName);
    }

    /**
     * 暂停所有正在进行的下载
     */
    public void pauseAll() {
        // Loops over the copy from getRunningTasks, so the manager's own list is not iterated
        // while tasks leave it.
        for (DownloadTask task : getRunningTasks()) {
            CtDownloadManager.getInstance().pauseDownload(task);
        }
    }

    /**
     * 暂停正在进行的静默下载
     */
    public void pauseSilentDownload() {
        for (DownloadTask task : getRunningTasks()) {
            if (task.getIsSilent()) {
                CtDownloadManager.getInstance().pauseDownload(task);
            }
        }
    }

    /**
     * 静默更新：打开了静默更新、在WiFi下且没有其他下载时，继续未完成的静默任务，
     * 或开始下载第一个需要更新的已安装游戏。一次只下载一个。
     */
    public void checkSilentDownload() {
        // Preconditions in order: the OPEN_SILENT_DOWNLOAD setting, on when never saved; a WiFi
        // connection; and no running task at all, visible or silent. Failing any of them ends the
        // call with nothing started.
        if (!GameLibraryConfigManager.getInstance().getBooleanValue("OPEN_SILENT_DOWNLOAD", true)) {
            return;
        }
        if (!NetUtils.hasWifiNetWork()) {
            return;
        }
        if (!getRunningTasks().isEmpty()) {
            return;
        }
        CtDownloadManager manager = CtDownloadManager.getInstance();
        // An unfinished silent task is resumed only if its game still needs an update and the
        // task's version equals the cached one. Example: the task is for version 2 and the cache
        // now says 3, so the old task is canceled and the loop below may start version 3.
        DownloadTask unfinished = manager.getUnfinishSilentDownloadTask();
        if (unfinished != null) {
            DownloadTask task = manager.findDownloadTaskById(unfinished.getId());
            AppBean appBean = GameCacheManager.getInstance().getAppCache(unfinished.getId());
            if (task != null && appBean != null && GameUtils.isGameNeedUpdate(appBean)
                    && TextUtils.equals(task.getVersionName(), appBean.gameVersion)) {
                resume(appBean.gamePackageName, task, appBean, true);
                return;
            }
            // 已不需要更新或有了更新的版本，丢弃旧的静默任务
            manager.cancelDownload(task != null ? task : unfinished);
        }
        List<AppBean> needUpdateGames = GameUtils.getNeedUpdateGame(false, true);
        for (AppBean appBean : needUpdateGames) {
            // The hall is never picked by this loop, and entries without a package are skipped.
            if (appBean == null || TextUtils.isEmpty(appBean.gamePackageName)
                    || appBean.gamePackageName.equals(GameUtils.getPackageName())) {
                continue;
            }
            DownloadTask task = manager.findDownloadTaskById(appBean.gamePackageName);
            if (task != null) {
                // 已下载好的同版本，或用户自己暂停的任务，都不再静默下载
                if (task.getStatus() == DownloadTask.STATUS_SUCCESS && TextUtils.equals(task.getVersionName(), appBean.gameVersion)) {
                    continue;
                }
                // A visible task the user paused is left to the user; a silent paused or failed
                // task falls through and is started again.
                if (!task.getIsSilent() && task.getStatus() == DownloadTask.STATUS_PAUSED) {
                    continue;
                }
            }
            LogUtil.i("silent download: " + appBean.gamePackageName);
            startDownload(appBean.gamePackageName, appBean, true, null);
            // Returning after the first start keeps a single silent download running; the success
            // handler calls back here for the next one.
            return;
        }
    }

    public boolean isNeedMobileNetworkDialog() {
        return needMobileNetworkDialog;
    }

    public void setNeedMobileNetworkDialog(boolean needMobileNetworkDialog) {
        this.needMobileNetworkDialog = needMobileNetworkDialog;
    }

    public boolean isNeedEngineDownloadDialog() {
        return needEngineDownloadDialog;
    }

    public void setNeedEngineDownloadDialog(boolean needEngineDownloadDialog) {
        this.needEngineDownloadDialog = needEngineDownloadDialog;
    }

    /**
     * 正在运行的下载任务(新建列表，ArrayList，可放入Intent)
     */
    public List<DownloadTask> getRunningTasks() {
        return new ArrayList<DownloadTask>(CtDownloadManager.getInstance().getAllRuningDownloadTask());
    }

    /**
     * 未完成(等待、下载中、暂停)的任务，按开始时间排序
     *
     * @param containSilent 是否包含静默任务
     */
    public List<DownloadTask> getUnfinishedTask(boolean containSilent) {
        List<DownloadTask> result = new ArrayList<DownloadTask>();
        List<DownloadTask> tasks = CtDownloadManager.getInstance().getAllDownloadTask();
        if (tasks == null) {
            return result;
        }
        for (DownloadTask task : tasks) {
            if (task == null || (!containSilent && task.getIsSilent())) {
                continue;
            }
            int status = task.getStatus();
            // Only new, downloading and paused tasks count as unfinished; success, failed and
            // canceled tasks are left out.
            if (status == DownloadTask.STATUS_NEW || status == DownloadTask.STATUS_DOWNLOADING || status == DownloadTask.STATUS_PAUSED) {
                result.add(task);
            }
        }
        Collections.sort(result, new Comparator<DownloadTask>() {
            @Override
            public int compare(DownloadTask lhs, DownloadTask rhs) {
                // Sorts by start time, oldest first, comparing the long values rather than
                // subtracting them, which could overflow when cast to int. Example: times 300,
                // 100, 200 give 100, 200, 300.
                return lhs.getStartTime() < rhs.getStartTime() ? -1 : (lhs.getStartTime() == rhs.getStartTime() ? 0 : 1);
            }
        });
        return result;
    }

    /**
     * 未完成的非静默任务数
     */
    public int getUnfinishedTaskCount() {
        return getUnfinishedTask(false).size();
    }

    /**
     * 有下载任务的游戏(不含大厅自身和引擎)，最近开始的在前
     */
    public List<AppBean> getAllDownloadGame() {
        List<AppBean> result = new ArrayList<AppBean>();
        List<DownloadTask> tasks = CtDownloadManager.getInstance().getAllDownloadTask();
        if (tasks == null) {
            return result;
        }
        List<DownloadTask> sorted = new ArrayList<DownloadTask>();
        for (DownloadTask task : tasks) {
            // The hall's own package and the engine are filtered out before sorting.
            if (task != null && !TextUtils.isEmpty(task.getId())
                    && !task.getId().equals(GameUtils.getPackageName())
                    && !EngineUtils.ENGINE_PACKAGE_NAME.equals(task.getId())) {
                sorted.add(task);
            }
        }
        Collections.sort(sorted, new Comparator<DownloadTask>() {
            @Override
            public int compare(DownloadTask lhs, DownloadTask rhs) {
                // Reversed comparator, newest first: start times 100, 300, 200 become 300, 200,
                // 100.
                return lhs.getStartTime() > rhs.getStartTime() ? -1 : (lhs.getStartTime() == rhs.getStartTime() ? 0 : 1);
            }
        });
        for (DownloadTask task : sorted) {
            AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
            // Tasks whose game is not in the cache are dropped, so the result can be shorter than
            // the task list.
            if (appBean != null) {
                result.add(appBean);
            }
        }
        return result;
    }
}
