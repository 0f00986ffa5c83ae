/*
 * Sorts game lists by their server sort field, or for installed games by how recently each was
 * launched. Launch times are cached in a static map that is read from the database on first use.
 * setLaunchTimeMillis and removeLaunchTimeMillis keep it in step after the database changes, and
 * sorting works on a copy. All access to the map goes through synchronized methods.
 */
package com.uc108.mobile.gamelibrary.util;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.bean.AppLaunch;
import com.uc108.mobile.gamelibrary.db.GameDBManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏排序：按服务器的sort字段排序，已安装游戏按最近启动时间(内存中缓存启动表的时间)排序
 */
public class SortGameUtils {

    /** 包名 -> 最近启动时间，首次使用时从数据库读取 */
    private static Map<String, Long> launchTimeMillisMap;

    /**
     * The cache is filled lazily from GameDBManager the first time any method needs it, and copied
     * into a HashMap that this class owns.
     */
    private static synchronized Map<String, Long> getMap() {
        if (launchTimeMillisMap == null) {
            launchTimeMillisMap = new HashMap<String, Long>(GameDBManager.getLaunchTimeMillisMap());
        }
        return launchTimeMillisMap;
    }

    /**
     * 所有游戏的最近启动时间(副本)
     */
    public static synchronized Map<String, Long> getLaunchTimemillisMap() {
        // Returns a copy, so callers can sort with it while other threads update the cache.
        return new HashMap<String, Long>(getMap());
    }

    /**
     * 从启动表读取游戏的最近启动时间到内存(启动表由GameDBManager写入)
     */
    public static synchronized void setLaunchTimeMillis(String packageName) {
        if (packageName == null) {
            return;
        }
        // The cache is filled again from the launch table, not from the caller: a missing record
        // removes the entry, so the cache follows the database.
        AppLaunch launch = GameDBManager.getLaunch(packageName);
        if (launch != null) {
            getMap().put(packageName, launch.launchTimemillis);
        } else {
            getMap().remove(packageName);
        }
    }

    /**
     * 删除内存中游戏的启动时间(启动表的记录由GameDBManager删除)
     */
    public static synchronized void removeLaunchTimeMillis(String packageName) {
        if (packageName == null) {
            return;
        }
        getMap().remove(packageName);
    }

    /**
     * 按sort从小到大排序，sort相同时保持原来的顺序
     */
    public static void sortAppBeansBySort(List<AppBean> appBeans) {
        if (appBeans == null || appBeans.size() < 2) {
            return;
        }
        Collections.sort(appBeans, new Comparator<AppBean>() {
            @Override
            public int compare(AppBean lhs, AppBean rhs) {
                // A null bean sorts as Integer.MAX_VALUE, which puts it after every game except
                // one whose sort is also MAX_VALUE.
                int left = lhs == null ? Integer.MAX_VALUE : lhs.sort;
                int right = rhs == null ? Integer.MAX_VALUE : rhs.sort;
                // Comparing instead of subtracting avoids int overflow, for example with MAX_VALUE
                // against a negative sort; Collections.sort is stable, so ties keep their order.
                return left < right ? -1 : (left == right ? 0 : 1);
            }
        });
    }

    /**
     * 已安装游戏的排序：大厅自身在最前，其余按最近启动时间从近到远，没启动过的在后并按sort排序
     */
    public static void sortInstalledGames(List<AppBean> appBeans) {
        if (appBeans == null || appBeans.size() < 2) {
            return;
        }
        // The times are copied once before sorting, so every comparison sees the same values even
        // if the cache changes meanwhile.
        final Map<String, Long> launchTimes = getLaunchTimemillisMap();
        final String hallPackageName = GameUtils.getPackageName();
        Collections.sort(appBeans, new Comparator<AppBean>() {
            @Override
            public int compare(AppBean lhs, AppBean rhs) {
                // Nulls go to the end and the same object compares equal, so the ordering stays
                // consistent.
                if (lhs == rhs) {
                    return 0;
                }
                if (lhs == null) {
                    return 1;
                }
                if (rhs == null) {
                    return -1;
                }
                // The hall app's own package goes before every other game, whatever its launch
                // time.
                boolean lhsHall = hallPackageName != null && hallPackageName.equals(lhs.gamePackageName);
                boolean rhsHall = hallPackageName != null && hallPackageName.equals(rhs.gamePackageName);
                if (lhsHall != rhsHall) {
                    return lhsHall ? -1 : 1;
                }
                // A game with no launch time counts as 0, so it goes after any launched game; for
                // example times 2000, 1000 and none sort in that order.
                long left = getTime(launchTimes, lhs.gamePackageName);
                long right = getTime(launchTimes, rhs.gamePackageName);
                if (left != right) {
                    return left > right ? -1 : 1;
                }
                // Games with equal launch times, including all that were never launched, fall back
                // to ascending sort.
                return lhs.sort < rhs.sort ? -1 : (lhs.sort == rhs.sort ? 0 : 1);
            }
        });
    }

    private static long getTime(Map<String, Long> launchTimes, String packageName) {
        // A null package name or a missing entry gives 0, the same as never launched.
        Long time = packageName == null ? null : launchTimes.get(packageName);
        return time == null ? 0 : time;
    }
}
