/*
 * Static helpers that read and write game data through the shared CommonDaoSupportImpl singleton
 * over four tables: game_bean, launch, ignore_update and download_times. The launch and download
 * counters are updated by reading the current row, building a new object and replacing the whole
 * row. Because of this, each writer must carry over any field it does not mean to change. Most
 * methods catch DAO exceptions and fall back to a default (null, 0, false, an empty map or list),
 * so callers cannot tell a failed query from a missing row. The ignore-update writer and reader
 * build their key from the same four AppBean values, so a row written by one is found by the
 * other.
 */
package com.uc108.mobile.gamelibrary.db;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.gamelibrary.bean.AppLaunch;
import com.uc108.mobile.gamelibrary.bean.DownloadTimes;
import com.uc108.mobile.gamelibrary.bean.IgnoreUpdate;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏数据存取类
 */
public class GameDBManager {

    /**
     * Looks up a single game row by package_name; if the DAO throws, the exception is printed and
     * logged and null is returned, the same result as when no row matches.
     */
    public static AppBean getAppBean(String packagename) {
        AppBean bean = null;
        try {
            bean = CommonDaoSupportImpl.getInstance().findSingle(
                    AppBean.class, "game_bean",
                    "package_name =?", new String[] { packagename });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        if (bean == null) {
            bean = null;
        }
        return bean;
    }

    /**
     * Unlike the other readers, this has no try/catch, so a DAO exception reaches the caller
     * instead of becoming a default value.
     */
    public static List<AppBean> getAppBeans() {
        List<AppBean> appBeans = CommonDaoSupportImpl.getInstance().findAll(
                AppBean.class, "game_bean");

        return appBeans;
    }

    public static void replaceAppBean(AppBean bean) {
        try {
            CommonDaoSupportImpl.getInstance().replace(
                    "game_bean", bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * result stays 0 when replace throws, so this returns false; it returns true only when the DAO
     * reports at least one row written.
     */
    public static boolean replaceAppBean(List<AppBean> beans) {
        long result = 0;
        try {
            result = CommonDaoSupportImpl.getInstance().replace(
                    "game_bean", beans);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result >= 1;
    }

    /**
     * Maps each package name to its last launch time; a failed query leaves the empty list, giving
     * an empty map, and for duplicate package names the later row overwrites the earlier one.
     */
    public static Map<String, Long> getLaunchTimeMillisMap() {
        Map<String, Long> launchTimeMillisMap = new HashMap<String, Long>();
        List<AppLaunch> list = new ArrayList<AppLaunch>();
        try {
            list = CommonDaoSupportImpl.getInstance().findAll(
                    AppLaunch.class, "launch");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CollectionUtils.isNotEmpty(list)) {
            for (AppLaunch info : list) {
                if (info != null) {
                    launchTimeMillisMap.put(info.packageName,
                            info.launchTimemillis);
                }
            }
        }
        return launchTimeMillisMap;
    }

    /**
     * 是否在忽略更新表中
     * 
     * @param bean
     * @return
     */
    public static boolean isInIgnoreTable(AppBean bean) {
        // A null bean counts as not ignored, so callers need no null check of their own.
        if (bean == null) {
            return false;
        }
        IgnoreUpdate ignoreUpdate = null;
        try {
            // All four columns must match, so an ignore stored for one gameVersion no longer
            // applies once the bean carries a different gameVersion, and the update is offered
            // again.
            ignoreUpdate = CommonDaoSupportImpl
                    .getInstance()
                    .findSingle(
                            IgnoreUpdate.class,
                            "ignore_update",
                            "packagename=? AND app_type=? AND old_version=? AND new_version=?",
                            new String[] {
                                    bean.gamePackageName,
                                    String.valueOf(bean.appType),
                                    GameUtils.getGameVersionName(bean),
                                    bean.gameVersion });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ignoreUpdate != null ? true : false;
    }

    /**
     * 是否启动过
     * 
     * @param packageName
     * @return
     */
    public static boolean hasLaunched(String packageName) {
        // A missing row or a failed lookup yields 0 launches, so both read as never launched.
        int times = getLaunchTimes(packageName);
        if (times > 0) {
            return true;
        }
        return false;
    }

    /**
     * 启动次数
     * 
     * @param packagename
     * @return
     */
    public static int getLaunchTimes(String packagename) {
        // Returns the stored counter, or 0 when no row exists or the query throws.
        AppLaunch info = null;
        try {
            info = CommonDaoSupportImpl.getInstance().findSingle(
                    AppLaunch.class, "launch",
                    "packagename=?",
                    new String[] { packagename });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info != null ? info.launchTimes : 0;
    }

    /**
     * Returns the whole launch row, or null on a miss or an exception, for callers that need more
     * than the count.
     */
    public static AppLaunch getLaunch(String packagename) {
        AppLaunch appLaunch = null;
        try {
            appLaunch = CommonDaoSupportImpl.getInstance().findSingle(
                    AppLaunch.class, "launch",
                    "packagename=?",
                    new String[] { packagename });
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (appLaunch == null) {
            appLaunch = null;
        }
        return appLaunch;
    }

    /**
     * 设置最近启动时间（只设置时间，不修改次数）
     * 
     * @param packagename
     * @param millis
     */
    public static void setLaunchTimeMillis(String packagename, long millis) {
        // Replace writes the whole row, so the current count is read back first and kept; with 3
        // stored launches, the row afterwards holds 3 and the new time.
        AppLaunch launch = new AppLaunch();
        launch.packageName = packagename;
        launch.launchTimemillis = millis;
        launch.launchTimes = GameDBManager.getLaunchTimes(packagename);
        try {
            CommonDaoSupportImpl.getInstance().replace(
                    "launch", launch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动计数
     * 
     * @param packagename
     */
    public static void replaceLaunch(String packagename) {
        // Bumps the counter and stamps the current time in one replace: with 2 stored launches the
        // row becomes 3, and with no row it becomes 1 because getLaunchTimes returns 0.
        AppLaunch launch = new AppLaunch();
        launch.packageName = packagename;
        launch.launchTimemillis = System.currentTimeMillis();
        launch.launchTimes = GameDBManager.getLaunchTimes(packagename) + 1;
        try {
            CommonDaoSupportImpl.getInstance().replace(
                    "launch", launch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除启动次数
     * 
     * @param packagename
     */
    public static void cleanLaunchTimes(String packagename) {
        // Starts from the existing row so that its launch time survives the reset; a fresh object
        // is used when no row exists.
        AppLaunch launch = getLaunch(packagename);
        if (launch == null) {
            launch = new AppLaunch();
        }
        // A fresh row, or one never given a time, would keep 0, so the current time is filled in.
        if (launch.launchTimemillis == 0) {
            launch.launchTimemillis = System.currentTimeMillis();
        }
        // Set explicitly because a newly created AppLaunch has no package name.
        launch.packageName = packagename;
        launch.launchTimes = 0;
        try {
            CommonDaoSupportImpl.getInstance().replace(
                    "launch", launch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除启动表中的该游戏信息
     * 
     * @param packageName
     * @return
     */
    public static boolean removeLaunch(String packageName) {
        // Any non-negative delete count returns true, including 0 when no row matched; with no
        // try/catch, DAO exceptions propagate.
        int deleteCount = CommonDaoSupportImpl.getInstance().delete(
                "launch",
                "packagename=?",
                new String[] { packageName });
        return deleteCount >= 0 ? true : false;
    }

    /**
     * 删除ignore表中该游戏信息
     * 
     * @param gamePackageName
     */
    public static void removeIgnoreInfo(String gamePackageName) {
        // Deletes by package name alone, so every stored version pair for that game is cleared at
        // once.
        CommonDaoSupportImpl.getInstance().delete(
                "ignore_update",
                "packagename=?",
                new String[] { gamePackageName });
    }

    /**
     * 更新忽略（将更新忽略游戏插入到忽略表中）
     * 
     * @param bean
     */
    public static void insertIntoIgnoreTable(AppBean bean) {
        // Writes the same four values that isInIgnoreTable queries on; a null bean writes nothing.
        if (bean != null) {
            IgnoreUpdate ignoreUpdate = new IgnoreUpdate();
            ignoreUpdate.packageName = bean.gamePackageName;
            ignoreUpdate.appType = bean.appType;
            ignoreUpdate.oldVersion = GameUtils.getGameVersionName(bean);
            ignoreUpdate.newVersion = bean.gameVersion;
            try {
                CommonDaoSupportImpl.getInstance().replace(
                        "ignore_update", ignoreUpdate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same read-then-replace increment as replaceLaunch: no row gives 1, and 4 stored
     * downloads gives 5.
     */
    public static void replaceDownloadTimes(String packagename) {
        DownloadTimes downloadtime = new DownloadTimes();
        downloadtime.packageName = packagename;
        downloadtime.times = getDownloadTimes(packagename) + 1;
        try {
            CommonDaoSupportImpl.getInstance().replace(
                    "download_times", downloadtime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no row exists or the query throws, which makes the increment above start from
     * 1.
     */
    public static int getDownloadTimes(String packagename) {
        DownloadTimes downloadtime = null;
        try {
            downloadtime = CommonDaoSupportImpl.getInstance().findSingle(
                    DownloadTimes.class,
                    "download_times",
                    "packagename=?",
                    new String[] { packagename });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadtime != null ? downloadtime.times : 0;
    }

    /**
     * Returns every download_times row; the list starts empty, so a failed query returns an empty
     * list rather than null.
     */
    public static List<DownloadTimes> getDownloadTimesMap() {
        List<DownloadTimes> list = new ArrayList<DownloadTimes>();
        try {
            list = CommonDaoSupportImpl.getInstance().findAll(
                    DownloadTimes.class,
                    "download_times");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        return list;
    }

    /**
     * 删除所有下载信息
     */
    public static void delAllDownloadInfo() {
        // Empties download_times, so every later getDownloadTimes returns 0 and counts restart at
        // 1.
        try {
            CommonDaoSupportImpl.getInstance().clearTable(
                    "download_times");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

}
