/*
 * Reads numbered JSON descriptors from assets into a list of built-in game entries when the
 * singleton is first created. On initBuildinGame, a task on the single-thread executor decides
 * which entries still need work. It queues one BuildinGameThread per such entry, which either
 * records a bundled APK as a download task or unzips a bundled archive into the game's update
 * folder and records that. A counter guarded by lock counts skipped and processed entries alike,
 * and a processing task that brings it to the list size posts the completion listener to the main
 * thread. If no entry was queued, the decision task calls the listener itself.
 */
package com.uc108.mobile.gamelibrary.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.ZipUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamelibrary.bean.BuildinAppBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 大厅集成包游戏管理器
 */
public class HallBuildinGameManager {

    /**
     * Bundled game assets are named prefix + 1-based entry number + suffix; for example, the
     * second entry's archive is "buildin2.zip".
     */
    public static final String BUILDIN_APP_FILE_PREFIX = "buildin";
    public static final String BUILDIN_APP_FILE_APK_SUFFIX = ".apk";
    public static final String BUILDIN_APP_FILE_ZIP_SUFFIX = ".zip";
    /**
     * Descriptor assets follow the same pattern, "buildinAppInfo1.json", "buildinAppInfo2.json"
     * and so on, and are read in order until one comes back empty.
     */
    private final static String BUILDIN_APP_INFO_FILE_PREFIX = "buildinAppInfo";
    private final static String BUILDIN_APP_INFO_FILE_SUFFIX = ".json";

    /**
     * Suffixes added to the game abbreviation to name sibling folders during an archive swap: new
     * content is unzipped into abbr + TEMP_DIR, and the current folder is moved to abbr +
     * TO_DELETE_DIR before the temp folder takes its name.
     */
    public static final String TEMP_DIR = "_temp";
    public static final String TO_DELETE_DIR = "_toDelete";
    /**
     * Entries handled in the current run, whether skipped or processed; run() compares it with
     * buildinAppBeans.size() to detect completion.
     */
    private int dealBuildinGameCounts = 0;
    /**
     * Monitor that guards every increment of dealBuildinGameCounts and the completion check in
     * BuildinGameThread.run.
     */
    private final Object lock = new Object();

    private static HallBuildinGameManager instance = null;

    /**
     * Listener for the current run; each path that calls it sets it back to null afterwards.
     */
    private OnCompletedListener onCompletedListener;

    /**
     * Entries in descriptor order; position i corresponds to asset files numbered i + 1, which is
     * why BuildinGameThread receives i + 1.
     */
    private List<BuildinAppBean> buildinAppBeans = new ArrayList<>();

    /**
     * Lazy singleton with double-checked locking; the first call parses all asset descriptors
     * through the constructor.
     */
    public static HallBuildinGameManager getInstance() {
        if (instance == null) {
            synchronized (HallBuildinGameManager.class) {
                if (instance == null) {
                    instance = new HallBuildinGameManager();
                }
            }
        }
        return instance;
    }

    private HallBuildinGameManager() {
        init();
    }

    /**
     * Stops at the first empty descriptor. If any descriptor fails to parse or validate, the whole
     * list is cleared. For example, with descriptors 1 and 2 valid and 3 invalid, no built-in
     * games remain.
     */
    private void init() {
        int index = 1;
        String buildinAppInfo = PackageUtilsInCommon.getAssetsString(BUILDIN_APP_INFO_FILE_PREFIX + index + BUILDIN_APP_INFO_FILE_SUFFIX);
        while (!TextUtils.isEmpty(buildinAppInfo)) {
            BuildinAppBean buildinAppBean = parseBuildinApp(buildinAppInfo);
            if (buildinAppBean != null) {
                buildinAppBeans.add(buildinAppBean);
                index++;
                buildinAppInfo = PackageUtilsInCommon.getAssetsString(BUILDIN_APP_INFO_FILE_PREFIX + index + BUILDIN_APP_INFO_FILE_SUFFIX);
            } else {
                buildinAppBeans.clear();
                break;
            }
        }
    }

    /**
     * If storage is short, shows a toast, empties the list and calls the listener at once on the
     * caller's thread. Otherwise the decision pass runs as an executor task, and the
     * BuildinGameThread tasks it queues go to the same executor.
     */
    public void initBuildinGame(final Context context, OnCompletedListener onCompletedListener) {
        // A count left from an earlier run would make the equality check in run() fire too early
        // or be passed over.
        dealBuildinGameCounts = 0;//防止之前残留值
        this.onCompletedListener = onCompletedListener;
        if (!checkStorageState(context)) {
            ToastUtils.showToastNoRepeat("内存卡空间不足，集成包解压失败");
            // Clearing the list also makes isBuildinGame and the other queries report no built-in
            // games afterwards.
            buildinAppBeans.clear();
            if (onCompletedListener != null) {
                onCompletedListener.onCompleted();
            }
        } else {
            TaskBase taskBase = new TaskBase() {
                @Override
                public void run() {
                    // Becomes true once any task is queued; those tasks then report completion
                    // themselves.
                    boolean needBuildin = false;
                    // Package names saved by the previous run. Entries found here are counted as
                    // handled and not reprocessed, unless the hall version changed.
                    Set<String> lastBuildinPackage = GameLibraryConfigManager.getInstance()
                            .getSetStringValue("KEY_LAST_BUILDIN_GAMES");
                    long nowTime = System.currentTimeMillis();
                    // When aggregation is on and the current version code differs from the last
                    // recorded one, every entry is reprocessed and none of the skip checks below
                    // are applied.
                    boolean hallVersionChanged = ApiManager.getGameAggregationApi().isOpenGameAggregation()
                            && PackageUtilsInCommon.getGameVersionCode() != ApiManager.getHallApi().getLastVersion();
                    for (int i = 0; i < buildinAppBeans.size(); ++i) {
                        BuildinAppBean buildinAppBean = buildinAppBeans.get(i);
                        AppBean appBean = buildinAppBean.toAppBean();
                        //大厅版本更新，置换所有内置游戏
                        if (hallVersionChanged) {
                            needBuildin = true;
                            ThreadManager.getInstance()
                                    .addTaskToSingleThreadExecutor(new BuildinGameThread(i + 1, buildinAppBean, nowTime + (-i)));
                            ApiManager.getHallApi().setGameBuildOrInitOrDownload(true);
                            ApiManager.getHallApi().setKeyLastVersion(PackageUtilsInCommon.getGameVersionCode());
                            continue;
                        }
                        // Counted even when skipped, so that the processing tasks can still bring
                        // the total up to the list size.
                        if (lastBuildinPackage != null && lastBuildinPackage.contains(appBean.gamePackageName)) {
                            addDealBuildinGameCounts();
                            continue;
                        }
                        //跳过条件：apk游戏已安装且从未启动且appType为2，或插件游戏已安装，或已有下载任务
                        if ((GameUtils.isApkGameInstalled(appBean.gamePackageName) && GameUtils.isNoLaunchApp(appBean.gamePackageName) && appBean.appType == 2)
                                || GameUtils.isPluginGameInstalled(appBean.gamePackageName)
                                || CtDownloadManager.getInstance().findDownloadTaskById(appBean.gamePackageName) != null) {
                            // Skipped entries must be counted here as well; otherwise
                            // dealBuildinGameCounts would never equal the list size and the
                            // listener would not fire.
                            addDealBuildinGameCounts();
                            continue;
                        }
                        needBuildin = true;
                        ThreadManager.getInstance()
                                .addTaskToSingleThreadExecutor(new BuildinGameThread(i + 1, buildinAppBean, nowTime + (-i)));
                        ApiManager.getHallApi().setGameBuildOrInitOrDownload(true);
                    }

                    // Every current entry is saved, not only the processed ones, so the next run
                    // skips them all unless the version changes.
                    Set<String> buildinPackage = new HashSet<>();
                    for (BuildinAppBean appBean : buildinAppBeans) {
                        buildinPackage.add(appBean.gamePackageName);
                    }
                    GameLibraryConfigManager.getInstance()
                            .setStringSetValue("KEY_LAST_BUILDIN_GAMES", buildinPackage);

                    // With no task queued, nothing would call onBuildinCompleted, so the listener
                    // is called here on the executor thread rather than on the main thread.
                    if (!needBuildin) {
                        if (HallBuildinGameManager.this.onCompletedListener != null) {
                            HallBuildinGameManager.this.onCompletedListener.onCompleted();
                            HallBuildinGameManager.this.onCompletedListener = null;
                        }
                    }
                }
            };
            ThreadManager.getInstance().addTaskToSingleThreadExecutor(taskBase);
        }
    }

    /**
     * Counts entries that would need unpacking, using nearly the run's skip tests except that any
     * installed APK counts as present. It requires free SD size greater than 25 per entry; for
     * example, 3 entries need more than 75. It passes when none are needed.
     */
    private boolean checkStorageState(final Context context) {
        boolean result = true;
        int needBuildinCounts = 0;
        Set<String> lastBuildinPackage = GameLibraryConfigManager.getInstance()
                .getSetStringValue("KEY_LAST_BUILDIN_GAMES");
        for (int i = 0; i < buildinAppBeans.size(); ++i) {
            BuildinAppBean buildinAppBean = buildinAppBeans.get(i);
            AppBean appBean = buildinAppBean.toAppBean();
            if ((lastBuildinPackage != null && lastBuildinPackage.contains(appBean.gamePackageName))
                    || GameUtils.isApkGameInstalled(appBean.gamePackageName)
                    || GameUtils.isPluginGameInstalled(appBean.gamePackageName)
                    || CtDownloadManager.getInstance().findDownloadTaskById(appBean.gamePackageName) != null) {
                continue;
            }
            needBuildinCounts++;
        }
        if (needBuildinCounts == 0 || (float) (needBuildinCounts * 25) < FileUtils.getSdCardFreeSize()) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 所有内置游戏处理完成后回调
     */
    private void onBuildinCompleted() {
        // Checked again inside the posted Runnable, because the field may have been cleared
        // between posting and running.
        if (onCompletedListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (onCompletedListener != null) {
                        onCompletedListener.onCompleted();
                        onCompletedListener = null;
                    }
                }
            });
        }
    }

    /**
     * One task per entry to process: index is the 1-based asset number and launchTime is the
     * timestamp written to the download and launch records.
     */
    private class BuildinGameThread extends TaskBase {
        private int index;
        private BuildinAppBean appBean;
        private long launchTime;

        public BuildinGameThread(int index, BuildinAppBean appBean, long launchTime) {
            super();
            this.index = index;
            this.appBean = appBean;
            this.launchTime = launchTime;
        }

        @Override
        public void run() {
            // Types other than 1 and 2 do no work here but are still counted below, so completion
            // is still reached.
            if (appBean.appType == 2) {
                initLuaBuildinGame();
            } else if (appBean.appType == 1) {
                initApkBuildinGame();
            }
            // Uses the same lock as addDealBuildinGameCounts, so increments from both paths are
            // not lost; the listener fires when the count reaches the list size.
            synchronized (lock) {
                dealBuildinGameCounts++;
                if (dealBuildinGameCounts == buildinAppBeans.size()) {
                    onBuildinCompleted();
                }
            }
        }

        /**
         * Adds a cache entry built from the descriptor when none exists. If the cached entry's
         * appType differs, it replaces the entry and blanks "game_center_update_time". An entry of
         * the same type is left untouched.
         */
        private void replaceAppBeanCache() {
            AppBean cacheAppBean = GameCacheManager.getInstance().getAppCache(appBean.gamePackageName);
            if (cacheAppBean == null) {
                GameCacheManager.getInstance().replaceAppCache(appBean.toAppBean());
            } else {
                if (cacheAppBean.appType != appBean.appType) {
                    GameLibraryConfigManager.getInstance().setStringValue("game_center_update_time", "");
                    GameCacheManager.getInstance().replaceAppCache(appBean.toAppBean());
                }
            }
        }

        private void initApkBuildinGame() {
            // This local shadows the field: the local is the cached entry, and this.appBean is the
            // descriptor.
            AppBean appBean = GameCacheManager.getInstance().getAppCache(this.appBean.gamePackageName);
            // Nothing is done when the cached entry has isChangeTypeGame set. A missing asset file
            // skips only the records, after the cache has already been updated.
            if (appBean == null || !appBean.isChangeTypeGame) {
                replaceAppBeanCache();
                File file = PackageUtilsInCommon.getAssetFile(BUILDIN_APP_FILE_PREFIX + index + BUILDIN_APP_FILE_APK_SUFFIX,
                        true);
                if (file != null) {
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.setId(this.appBean.gamePackageName);
                    downloadTask.setStartTime(launchTime);
                    downloadTask.setDownloadSavePath(file.getPath());
                    downloadTask.setVersionName(this.appBean.gameVersion);
                    downloadTask.setStatus(16);
                    CtDownloadManager.getInstance().saveDownloadTask(downloadTask);
                    GameDBManager.setLaunchTimeMillis(this.appBean.gamePackageName, launchTime);
                    SortGameUtils.setLaunchTimeMillis(this.appBean.gamePackageName);
                }
            }
        }

        /**
         * installZipBuildinGame runs first, so gameName and appIcon are already set on the
         * descriptor when replaceAppBeanCache builds from it.
         */
        private void initLuaBuildinGame() {
            installZipBuildinGame();
            replaceAppBeanCache();
        }

        /**
         * Unzipping into a temp folder and then renaming means a failed unzip leaves the current
         * game folder as it was.
         */
        private void installZipBuildinGame() {
            File file = PackageUtilsInCommon.getAssetFile(BUILDIN_APP_FILE_PREFIX + index + BUILDIN_APP_FILE_ZIP_SUFFIX,
                    true);
            if (file != null) {
                File gameDir = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext)
                        + appBean.gameAbbreviation + File.separator);
                File tempDir = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext)
                        + appBean.gameAbbreviation + TEMP_DIR + File.separator);
                File gameToDeleteDir = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext)
                        + appBean.gameAbbreviation + TO_DELETE_DIR + File.separator);

                try {
                    try {
                        ZipUtil.unZipFiles(file, tempDir.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        FileUtils.deleteDir(tempDir);
                        return;
                    }
                    // Swap order: move the old folder aside, move the new one in, then delete the
                    // old one. If moving the new one in fails, the old folder is renamed back.
                    if (gameDir.exists()) {
                        if (!gameDir.renameTo(gameToDeleteDir)) {
                            FileUtils.deleteDir(tempDir);
                            return;
                        } else if (!tempDir.renameTo(gameDir)) {
                            FileUtils.deleteDir(tempDir);
                            gameToDeleteDir.renameTo(gameDir);
                            return;
                        }
                        FileUtils.deleteDir(gameToDeleteDir);
                    } else {
                        if (!tempDir.renameTo(gameDir)) {
                            FileUtils.deleteDir(tempDir);
                            return;
                        }
                    }

                    // The name comes from AppConfig.json in the installed folder, and the icon
                    // becomes a file URI to AppIcon.png there; both are set on the descriptor in
                    // memory.
                    String gameFolderPath = BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext)
                            + appBean.gameAbbreviation;
                    File configFile = new File(gameFolderPath + "/" + "AppConfig.json");
                    JSONObject configJson = new JSONObject(FileUtils.readStrFromFile(configFile));

                    appBean.appIcon = "file:///" + gameFolderPath + "/AppIcon.png";
                    appBean.gameName = configJson.optString("name");

                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.setUrl("");//集成包游戏该url是不需要的
                    downloadTask.setId(appBean.gamePackageName);
                    downloadTask.setStartTime(launchTime);
                    downloadTask.setDownloadSavePath(file.getPath());
                    downloadTask.setVersionName(appBean.gameVersion);
                    downloadTask.setStatus(16);
                    CtDownloadManager.getInstance().saveDownloadTask(downloadTask);
                    GameDBManager.setLaunchTimeMillis(appBean.gamePackageName, launchTime);
                    SortGameUtils.setLaunchTimeMillis(appBean.gamePackageName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the field itself, not a copy, so a later clear() is visible to callers.
     */
    public List<BuildinAppBean> getAllBuildinAppBeans() {
        return buildinAppBeans;
    }

    /**
     * Entries that support classic mode, converted to AppBean in asset order; an empty list if
     * there are none.
     */
    public List<AppBean> getBuildinAppBeans() {
        List<AppBean> appBeans = new ArrayList<AppBean>();
        for (BuildinAppBean appBean : buildinAppBeans) {
            if (appBean.supportGameMode(GameMode.MODE_CLASSIC)) {
                appBeans.add(appBean.toAppBean());
            }
        }
        return appBeans;
    }

    public AppBean getFirstBuildinAppBean() {
        for (BuildinAppBean buildinAppBean : buildinAppBeans) {
            if (buildinAppBean.supportGameMode(GameMode.MODE_CLASSIC)) {
                return buildinAppBean.toAppBean();
            }
        }
        return null;
    }

    /**
     * Matches by exact package name; a null name returns false.
     */
    public boolean isBuildinGame(String gamePackageName) {
        if (gamePackageName != null && buildinAppBeans != null) {
            for (BuildinAppBean buildinAppBean : buildinAppBeans) {
                if (buildinAppBean != null && gamePackageName.equals(buildinAppBean.gamePackageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first classic-mode entry that has never been launched and whose cached entry
     * exists and is not marked off; otherwise null.
     */
    public AppBean getFirstRecomAppBean() {
        for (BuildinAppBean buildinAppBean : buildinAppBeans) {
            AppBean appbean = GameCacheManager.getInstance().getAppCache(buildinAppBean.gamePackageName);
            if (buildinAppBean.supportGameMode(GameMode.MODE_CLASSIC) && !GameDBManager.hasLaunched(buildinAppBean.gamePackageName) &&
                    appbean != null && !appbean.isOff) {
                return buildinAppBean.toAppBean();
            }
        }

        return null;
    }

    /**
     * Maps gameMode 1 to "1", 2 to "2", and 3 to "1,2"; any other value, or a missing one, becomes
     * "1". Returns null when the JSON fails to parse or isValidate rejects the bean.
     */
    private static BuildinAppBean parseBuildinApp(String buildinAppInfo) {
        BuildinAppBean buildinAppBean = null;

        try {
            JSONObject jsonObject = new JSONObject(buildinAppInfo);

            buildinAppBean = new BuildinAppBean();
            buildinAppBean.appType = jsonObject.optInt("appType");
            buildinAppBean.gameVersion = jsonObject.optString("version");
            buildinAppBean.gameAbbreviation = jsonObject.optString("abbr");
            buildinAppBean.gamePackageName = jsonObject.optString("packageName");
            int gameMode = jsonObject.optInt("gameMode");
            switch (gameMode) {
                case 1:
                    buildinAppBean.gamePlay = "1";
                    break;
                case 2:
                    buildinAppBean.gamePlay = "2";
                    break;
                case 3:
                    buildinAppBean.gamePlay = "1,2";
                    break;
                default:
                    buildinAppBean.gamePlay = "1";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (buildinAppBean == null) {
            buildinAppBean = null;
        } else if (!buildinAppBean.isValidate()) {
            buildinAppBean = null;
        }
        return buildinAppBean;
    }

    public interface OnCompletedListener {
        void onCompleted();
    }

    /**
     * Only counts the entry. It never checks for completion; only BuildinGameThread.run compares
     * the count with the list size.
     */
    private void addDealBuildinGameCounts() {
        synchronized (lock) {
            dealBuildinGameCounts++;
        }
    }
}
