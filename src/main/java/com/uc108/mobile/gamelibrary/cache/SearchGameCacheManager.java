/*
 * Builds in-memory search indexes for games in the classic and open-room modes, and answers text
 * queries against them. Each index entry holds the display text of a name, keyword or area,
 * followed by its pinyin from StringUtils.getPinYinStr. initSearchkeyMap clears all six indexes
 * and refills them on a background task. The query methods scan one index per pass, look each
 * matched package up in GameCacheManager, and join the passes in a fixed ranking order. A query
 * made while a rebuild is running sees whichever entries have been written so far, or none.
 */
package com.uc108.mobile.gamelibrary.cache;

import android.text.TextUtils;

import com.google.gson.internal.LinkedHashTreeMap;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every index is a ConcurrentHashMap, so the background rebuild can write while a caller's thread
 * iterates without a ConcurrentModificationException. Those iterations are weakly consistent, so
 * they may or may not include concurrent writes.
 */
public class SearchGameCacheManager {
    private Map<String, AppBean> mSocialGameMap = new ConcurrentHashMap<>();
    /**
     * Keyed by package name. The value is "displayName,pinyin", and the search passes split it on
     * commas.
     */
    private Map<String, String> mGameNameSearchMap = new ConcurrentHashMap<>();//经典模式游戏名搜索map
    /**
     * Keyed by package name. The value is "kw1,pinyin1,kw2,pinyin2," with a trailing comma, which
     * split discards.
     */
    private Map<String, String> mGameKeyWordSearchMap = new ConcurrentHashMap<>();//经典模式游戏关键字搜索map
    /**
     * Keyed by "package,area" so that each area of one game gets its own entry. The value is
     * "area+titleLog+subAppName,pinyin of that text".
     */
    private Map<String, String> mGameAreaNameSearchMap = new ConcurrentHashMap<>();//经典模式游戏分区搜索map
    private Map<String, String> mYiQiWanGameNameSearchMap = new ConcurrentHashMap<>();//一起玩游戏名字搜索map
    private Map<String, String> mYiQiWanKeyWordSearchMap = new ConcurrentHashMap<>();//一起玩游戏关键字搜索map
    private Map<String, String> mYiQiWanGameAreaNameSearchMap = new ConcurrentHashMap<>();//一起玩游戏Area名字搜索map
    /**
     * Selects String.startsWith in the search passes, while PARTIAL_MATCH selects String.contains.
     * A prefix hit on raw text or pinyin ranks above any substring hit.
     */
    private static final int PERFECT_MATCH = 1; //完全匹配
    private static final int PARTIAL_MATCH = 2; //不完全匹配


    public static SearchGameCacheManager getInstance() {
        return SearchGameHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialization makes that creation happen only once.
     */
    private static class SearchGameHolder {
        public static SearchGameCacheManager instance = new SearchGameCacheManager();
    }


    /**
     * A game that supports both modes is indexed in both sets of maps. The names come from
     * getShowGameName for each mode, so the two sets can hold different text for the same package.
     */
    private void singleGameSearchMapInit(AppBean appBean) {
        if (appBean != null) {
            if (appBean.supportGameMode(GameMode.MODE_CLASSIC)) {
                String title = appBean.getShowGameName(GameMode.MODE_CLASSIC);
                String name = StringUtils.getPinYinStr(appBean.getShowGameName(GameMode.MODE_CLASSIC));
                mGameNameSearchMap.put(appBean.gamePackageName, title + "," + name);
                initAppBeanKeyword(appBean, GameMode.MODE_CLASSIC);
                initAppBeanAreaName(appBean, GameMode.MODE_CLASSIC);
            }
            if (appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
                String title = appBean.getShowGameName(GameMode.MODE_OPEN_ROOM);
                String name = StringUtils.getPinYinStr(appBean.getShowGameName(GameMode.MODE_OPEN_ROOM));
                mYiQiWanGameNameSearchMap.put(appBean.gamePackageName, title + "," + name);
                initAppBeanKeyword(appBean, GameMode.MODE_OPEN_ROOM);
                initAppBeanAreaName(appBean, GameMode.MODE_OPEN_ROOM);
            }
        }
    }

    /**
     * Returns at once. The work runs later on ThreadManager's thread. Clearing first removes games
     * that have left the cache since the last build, and put on the same package key overwrites
     * older values.
     */
    public void initSearchkeyMap() {
        TaskBase task = new TaskBase() {
            @Override
            public void run() {
                mGameNameSearchMap.clear();
                mGameAreaNameSearchMap.clear();
                mGameKeyWordSearchMap.clear();
                mYiQiWanGameNameSearchMap.clear();
                mYiQiWanGameAreaNameSearchMap.clear();
                mYiQiWanKeyWordSearchMap.clear();
                List<AppBean> allGameBeans = GameCacheManager.getInstance().getAppBeans(true, null, false, false, false, false);
                for (AppBean appBean : allGameBeans) {
                    if (appBean != null) {
                        singleGameSearchMapInit(appBean);
                    }
                }

            }
        };
        ThreadManager.getInstance().addTask(task);
    }

    /**
     * 生成关键字搜索数据源
     */
    private void initAppBeanKeyword(AppBean appBean, GameMode gameMode) {
        // The comma-separated keywords become pairs. For example, keyword "a,b" yields "a,<pinyin
        // a>,b,<pinyin b>,". Pinyin is built per keyword, so each keyword can be matched by its
        // own pinyin prefix.
        if (!TextUtils.isEmpty(appBean.keyword)) {
            StringBuilder gameKeyword = new StringBuilder();
            String[] keyword = appBean.keyword.split(",");
            for (String temp : keyword) {
                gameKeyword.append(temp);
                gameKeyword.append(",");
                gameKeyword.append(StringUtils.getPinYinStr(temp, false));
                gameKeyword.append(",");
            }
            // This catches keyword strings that are made only of commas. For example,
            // ",".split(",") gives an empty array, so nothing is appended and no entry is written.
            if (!TextUtils.isEmpty(gameKeyword)) {
                if (gameMode == GameMode.MODE_CLASSIC) {
                    mGameKeyWordSearchMap.put(appBean.gamePackageName, gameKeyword.toString());
                } else {
                    mYiQiWanKeyWordSearchMap.put(appBean.gamePackageName, gameKeyword.toString());
                }
            }
        }
    }

    /**
     * 生成游戏分区名称搜索数据源
     */
    private void initAppBeanAreaName(AppBean appBean, GameMode gameMode) {
        // Empty pieces are skipped, so "x,,y" indexes only x and y. The indexed text joins the
        // area with titleLog and subAppName before the pinyin is taken, so a search can hit the
        // game's title through an area entry.
        String[] gameAreaName = appBean.getAllGameAreaName(gameMode).split(",");
        for (String temp : gameAreaName) {
            if (!TextUtils.isEmpty(temp)) {
                StringBuilder gameAreaName_temp = new StringBuilder();
                gameAreaName_temp.append(temp+appBean.titleLog+appBean.subAppName);
                gameAreaName_temp.append(",");
                gameAreaName_temp.append(StringUtils.getPinYinStr(temp+appBean.titleLog+appBean.subAppName));
                if (gameMode == GameMode.MODE_CLASSIC) {
                    mGameAreaNameSearchMap.put(appBean.gamePackageName + "," + temp, gameAreaName_temp.toString());
                } else {
                    mYiQiWanGameAreaNameSearchMap.put(appBean.gamePackageName + "," + temp, gameAreaName_temp.toString());
                }
            }
        }
    }

    /**
     * 获取游戏分区名称匹配到的游戏分区名列表
     */
    private List<String> dealSearchAreaNameForName(Map<String, AppBean> saveSearchMap, String searchKey, GameMode gameMode, int matchType) {
        // Unlike dealSearchAreaName, this variant writes matches into saveSearchMap but never
        // reads it. A game found by an earlier pass is therefore returned again here, and
        // getSearchGameListBoth removes the repeats only in simple mode.
        List<AppBean> searchList_temp = new ArrayList<>();
        Map<String, AppBean> searchMap_temp = new LinkedHashMap<>();
        List<String> gameAreaNameList = new ArrayList<>();
        Set<Map.Entry<String, String>> search;
        if (gameMode == GameMode.MODE_CLASSIC) {
            search = mGameAreaNameSearchMap.entrySet();
        } else {
            search = mYiQiWanGameAreaNameSearchMap.entrySet();
        }
        for (Map.Entry<String, String> entry : search) {
            String[] title = entry.getValue().split(",");
            // The key is "package,area", so the text before the first comma is the package used
            // for the cache lookup.
            String packageName = entry.getKey().split(",")[0];
            // The lookup uses the mode, so a package that has dropped out of the cache, or has no
            // bean for this mode, gives null and never matches.
            AppBean temp_appBean = GameCacheManager.getInstance().getAppCache(packageName, gameMode);
            // Both the raw text and the pinyin piece are tested. searchMap_temp is keyed by
            // package, so a game hit by several areas or pieces is listed once, at the position of
            // its first hit.
            for (String temp : title) {
                if (matchType == PERFECT_MATCH) {
                    if (temp.startsWith(searchKey) && temp_appBean != null) {
                        saveSearchMap.put(packageName, temp_appBean);
                        searchMap_temp.put(packageName, temp_appBean);
                    }
                } else {
                    if (temp.contains(searchKey) && temp_appBean != null) {
                        saveSearchMap.put(packageName, temp_appBean);
                        searchMap_temp.put(packageName, temp_appBean);
                    }
                }
            }
        }
        // Only the games matched in this pass are sorted by SortGameUtils. Ranking between passes
        // comes from the order the caller runs them in.
        searchList_temp.addAll(searchMap_temp.values());
        SortGameUtils.sortAppBeansBySort(searchList_temp);

        for (AppBean appBean : searchList_temp) {
            // Adds the bean's getGameAreaName for the mode, one string per game, not the area text
            // that actually matched from the key.
            gameAreaNameList.add(appBean.getGameAreaName(gameMode));
        }
        return gameAreaNameList;
    }

    /**
     * 获取游戏名称匹配到的游戏分区名列表
     */
    private List<String> dealSearchTitleNameForName(Map<String, AppBean> saveSearchMap, String searchKey, GameMode gameMode, int matchType) {
        List<AppBean> searchList_temp = new ArrayList<>();
        Map<String, AppBean> searchMap_temp = new LinkedHashMap<>();
        List<String> gameAreaNameList = new ArrayList<>();
        Set<Map.Entry<String, String>> search;
        if (gameMode == GameMode.MODE_CLASSIC) {
            search = mGameNameSearchMap.entrySet();
        } else {
            search = mYiQiWanGameNameSearchMap.entrySet();
        }
        for (Map.Entry<String, String> entry : search) {
            String title = entry.getValue();
            String key = entry.getKey();
            String[] titles = title.split(",");
            // The key of the name index is the package name itself, so no splitting is needed
            // before the lookup.
            AppBean temp_appBean = GameCacheManager.getInstance().getAppCache(entry.getKey(), gameMode);
            for (String temp : titles) {
                if (matchType == PERFECT_MATCH) {
                    if (temp.startsWith(searchKey) && temp_appBean != null) {//完全匹配
                        saveSearchMap.put(entry.getKey(), temp_appBean);
                        searchMap_temp.put(entry.getKey(), temp_appBean);
                    }
                } else {
                    if (temp.contains(searchKey) && temp_appBean != null) {//不完全匹配
                        saveSearchMap.put(entry.getKey(), temp_appBean);
                        searchMap_temp.put(entry.getKey(), temp_appBean);
                    }
                }
            }
        }
        searchList_temp.addAll(searchMap_temp.values());
        SortGameUtils.sortAppBeansBySort(searchList_temp);
        for (AppBean appBean : searchList_temp) {
            gameAreaNameList.add(appBean.getGameAreaName(gameMode));
        }
        return gameAreaNameList;
    }

    /**
     * 获取关键字匹配到的游戏分区名列表
     */
    private List<String> dealSearchKeywordForName(Map<String, AppBean> saveSearchMap, String searchKey, GameMode gameMode, int matchType) {
        // Same flow as the area variant, over the keyword index. Here the cache lookup sits inside
        // the inner loop, so it runs once per keyword piece instead of once per entry.
        List<AppBean> searchList_temp = new ArrayList<>();
        Map<String, AppBean> searchMap_temp = new LinkedHashMap<>();
        List<String> gameAreaNameList = new ArrayList<>();
        Set<Map.Entry<String, String>> search;
        if (gameMode == GameMode.MODE_CLASSIC) {
            search = mGameKeyWordSearchMap.entrySet();
        } else {
            search = mYiQiWanKeyWordSearchMap.entrySet();
        }
        for (Map.Entry<String, String> entry : search) {
            String title = entry.getValue();
            String packageName = entry.getKey();
            // This guard skips blank values, though initAppBeanKeyword only stores non-empty
            // builders.
            if (!TextUtils.isEmpty(title)) {
                String[] titles = title.split(",");
                for (String temp : titles) {
                    AppBean temp_appBean = GameCacheManager.getInstance().getAppCache(packageName, gameMode);
                    if (matchType == PERFECT_MATCH) {
                        if (temp.startsWith(searchKey) && temp_appBean != null) {//完全匹配
                            saveSearchMap.put(packageName, temp_appBean);
                            searchMap_temp.put(packageName, temp_appBean);
                        }
                    } else {
                        if (temp.contains(searchKey) && temp_appBean != null) {//不完全匹配
                            saveSearchMap.put(packageName, temp_appBean);
                            searchMap_temp.put(packageName, temp_appBean);
                        }
                    }
                }
            }
        }
        searchList_temp.addAll(searchMap_temp.values());
        SortGameUtils.sortAppBeansBySort(searchList_temp);
        for (AppBean appBean : searchList_temp) {
            gameAreaNameList.add(appBean.getGameAreaName(gameMode));
        }
        return gameAreaNameList;
    }

    /**
     * 获取游戏分区名称匹配到的游戏列表
     */
    private List<AppBean> dealSearchAreaName(Map<String, AppBean> saveSearchMap, String searchKey, GameMode gameMode, int matchType) {
        // saveSearchMap is shared by every pass of one query. The null check lets each package be
        // claimed only by the first pass that matches it.
        List<AppBean> searchList_temp = new ArrayList<>();
        Map<String, AppBean> searchMap_temp = new LinkedHashMap<>();
        Set<Map.Entry<String, String>> search;
        if (gameMode == GameMode.MODE_CLASSIC) {
            search = mGameAreaNameSearchMap.entrySet();
        } else {
            search = mYiQiWanGameAreaNameSearchMap.entrySet();
        }
        for (Map.Entry<String, String> entry : search) {
            String[] title = entry.getValue().split(",");
            String packageName = entry.getKey().split(",")[0];
            AppBean temp_appBean = GameCacheManager.getInstance().getAppCache(packageName, gameMode);
            for (String temp : title) {
                if (matchType == PERFECT_MATCH) {
                    // For example, if a game's title matched by prefix in an earlier pass, it is
                    // already in saveSearchMap, so a later area hit here neither adds it again nor
                    // moves it.
                    if (temp.startsWith(searchKey) && saveSearchMap.get(packageName) == null && temp_appBean != null) {
                        saveSearchMap.put(packageName, temp_appBean);
                        searchMap_temp.put(packageName, temp_appBean);
                    }
                } else {
                    if (temp.contains(searchKey) && saveSearchMap.get(packageName) == null && temp_appBean != null) {
                        saveSearchMap.put(packageName, temp_appBean);
                        searchMap_temp.put(packageName, temp_appBean);
                    }
                }
            }
        }
        searchList_temp.addAll(searchMap_temp.values());
        SortGameUtils.sortAppBeansBySort(searchList_temp);
        return searchList_temp;
    }

    /**
     * 获取游戏名称匹配到的游戏列表
     */
    private List<AppBean> dealSearchTitleName(Map<String, AppBean> saveSearchMap, String searchKey, GameMode gameMode, int matchType) {
        List<AppBean> searchList_temp = new ArrayList<>();
        Map<String, AppBean> searchMap_temp = new LinkedHashMap<>();
        Set<Map.Entry<String, String>> search;
        if (gameMode == GameMode.MODE_CLASSIC) {
            search = mGameNameSearchMap.entrySet();
        } else {
            search = mYiQiWanGameNameSearchMap.entrySet();
        }
        for (Map.Entry<String, String> entry : search) {
            String title = entry.getValue();
            String packageName = entry.getKey();
            String[] titles = title.split(",");
            // The lookup happens before the pieces are tested, so it runs even when nothing
            // matches. A null bean blocks the match in both branches.
            AppBean temp_appBean = GameCacheManager.getInstance().getAppCache(entry.getKey(), gameMode);
            for (String temp : titles) {
                if (matchType == PERFECT_MATCH) {
                    if (temp.startsWith(searchKey) && saveSearchMap.get(packageName) == null && temp_appBean != null) {//完全匹配
                        saveSearchMap.put(entry.getKey(), temp_appBean);
                        searchMap_temp.put(entry.getKey(), temp_appBean);
                    }
                } else {
                    if (temp.contains(searchKey) && saveSearchMap.get(packageName) == null && temp_appBean != null) {//不完全匹配
                        saveSearchMap.put(entry.getKey(), temp_appBean);
                        searchMap_temp.put(entry.getKey(), temp_appBean);
                    }
                }
            }
        }
        searchList_temp.addAll(searchMap_temp.values());
        SortGameUtils.sortAppBeansBySort(searchList_temp);
        return searchList_temp;
    }


    /**
     * 获取关键字匹配到的游戏列表
     */
    private List<AppBean> dealSearchKeyword(Map<String, AppBean> saveSearchMap, String searchKey, GameMode gameMode, int matchType) {
        List<AppBean> searchList_temp = new ArrayList<>();
        Map<String, AppBean> searchMap_temp = new LinkedHashMap<>();
        Set<Map.Entry<String, String>> search;
        if (gameMode == GameMode.MODE_CLASSIC) {
            search = mGameKeyWordSearchMap.entrySet();
        } else {
            search = mYiQiWanKeyWordSearchMap.entrySet();
        }
        for (Map.Entry<String, String> entry : search) {
            String title = entry.getValue();
            String packageName = entry.getKey();
            if (!TextUtils.isEmpty(title)) {
                String[] titles = title.split(",");
                for (String temp : titles) {
                    // Unlike the name and area passes, the cache lookup here runs once per keyword
                    // piece, not once per entry.
                    AppBean temp_appBean = GameCacheManager.getInstance().getAppCache(packageName, gameMode);
                    if (matchType == PERFECT_MATCH) {
                        if (temp.startsWith(searchKey) && saveSearchMap.get(packageName) == null && temp_appBean != null) {//完全匹配
                            saveSearchMap.put(packageName, temp_appBean);
                            searchMap_temp.put(packageName, temp_appBean);
                        }
                    } else {
                        if (temp.contains(searchKey) && saveSearchMap.get(packageName) == null && temp_appBean != null) {//不完全匹配
                            saveSearchMap.put(packageName, temp_appBean);
                            searchMap_temp.put(packageName, temp_appBean);
                        }
                    }
                }
            }
        }
        // searchMap_temp preserves first-hit order before sorting, so if the sort keeps equal
        // items in place, ties follow the index iteration order.
        searchList_temp.addAll(searchMap_temp.values());
        SortGameUtils.sortAppBeansBySort(searchList_temp);
        return searchList_temp;
    }

    /**
     * 获取指定模式的搜索列表，isSimple时只返回前10个分区名
     */
    public List<?> getSearchGameList(String searchKey, boolean isSimple, GameMode type) {
        // The pass order sets the ranking: area prefix, title prefix, area substring, title
        // substring, keyword prefix, keyword substring. For example, a game whose area starts with
        // the key always precedes one whose title only contains it. An empty key matches every
        // indexed game in the first two passes.
        final Map<String, AppBean> mSaveSearchMap = new LinkedHashMap<>();//防止数据重复
        List<String> searchList = new ArrayList<>();
        final List<AppBean> searchList_temp = new ArrayList<>();


        searchList_temp.addAll(dealSearchAreaName(mSaveSearchMap, searchKey, type, PERFECT_MATCH));
        searchList_temp.addAll(dealSearchTitleName(mSaveSearchMap, searchKey, type, PERFECT_MATCH));
        searchList_temp.addAll(dealSearchAreaName(mSaveSearchMap, searchKey, type, PARTIAL_MATCH));
        searchList_temp.addAll(dealSearchTitleName(mSaveSearchMap, searchKey, type, PARTIAL_MATCH));
        searchList_temp.addAll(dealSearchKeyword(mSaveSearchMap, searchKey, type, PERFECT_MATCH));
        searchList_temp.addAll(dealSearchKeyword(mSaveSearchMap, searchKey, type, PARTIAL_MATCH));

        // Packages are already unique across the passes, so the first ten beans give at most ten
        // area names. Two games with the same area name still give two equal strings.
        if (isSimple) {
            for (int i = 0; i < searchList_temp.size() && i < 10; i++) {
                if (type == GameMode.MODE_CLASSIC) {
                    searchList.add(searchList_temp.get(i).getGameAreaName(GameMode.MODE_CLASSIC));
                } else {
                    searchList.add(searchList_temp.get(i).getGameAreaName(GameMode.MODE_OPEN_ROOM));
                }
            }
        }else {
            // The double cast only satisfies the compiler. The returned list holds AppBean
            // objects, so callers must read the elements as beans when isSimple is false and as
            // strings when it is true.
            searchList = (List<String>) (List<?>) searchList_temp;
        }
        return searchList;
    }

    /**
     * 获取经典和一起玩两种模式的搜索结果名称列表
     */
    public List<?> getSearchGameListBoth(String searchKey, boolean isSimple) {
        // The passes alternate classic and open-room within each match tier. Every tier of both
        // modes outranks the next tier, so a prefix hit in either mode comes before any substring
        // hit.
        final Map<String, AppBean> mSaveSearchMap = new LinkedHashMap<>();//防止数据重复
        List<String> searchList = new ArrayList<>();
        final List<String> searchList_temp = new ArrayList<>();

        searchList_temp.addAll(dealSearchAreaNameForName(mSaveSearchMap, searchKey, GameMode.MODE_CLASSIC, PERFECT_MATCH));
        searchList_temp.addAll(dealSearchAreaNameForName(mSaveSearchMap, searchKey, GameMode.MODE_OPEN_ROOM, PERFECT_MATCH));
        searchList_temp.addAll(dealSearchTitleNameForName(mSaveSearchMap, searchKey, GameMode.MODE_CLASSIC, PERFECT_MATCH));
        searchList_temp.addAll(dealSearchTitleNameForName(mSaveSearchMap, searchKey, GameMode.MODE_OPEN_ROOM, PERFECT_MATCH));
        searchList_temp.addAll(dealSearchAreaNameForName(mSaveSearchMap, searchKey, GameMode.MODE_CLASSIC, PARTIAL_MATCH));
        searchList_temp.addAll(dealSearchAreaNameForName(mSaveSearchMap, searchKey, GameMode.MODE_OPEN_ROOM, PARTIAL_MATCH));
        searchList_temp.addAll(dealSearchTitleNameForName(mSaveSearchMap, searchKey, GameMode.MODE_CLASSIC, PARTIAL_MATCH));
        searchList_temp.addAll(dealSearchTitleNameForName(mSaveSearchMap, searchKey, GameMode.MODE_OPEN_ROOM, PARTIAL_MATCH));
        searchList_temp.addAll(dealSearchKeywordForName(mSaveSearchMap, searchKey, GameMode.MODE_CLASSIC, PERFECT_MATCH));
        searchList_temp.addAll(dealSearchKeywordForName(mSaveSearchMap, searchKey, GameMode.MODE_OPEN_ROOM, PERFECT_MATCH));
        searchList_temp.addAll(dealSearchKeywordForName(mSaveSearchMap, searchKey, GameMode.MODE_CLASSIC, PARTIAL_MATCH));
        searchList_temp.addAll(dealSearchKeywordForName(mSaveSearchMap, searchKey, GameMode.MODE_OPEN_ROOM, PARTIAL_MATCH));

        if (isSimple) {
            // The loop is bounded by unique names collected, not by index. For example, with 14
            // candidates of which 4 repeat earlier names, it walks all 14 and returns 10 distinct
            // strings.
            for (int i = 0; i < searchList_temp.size() && searchList.size() < 10; i++) {
                String tempString = searchList_temp.get(i);
                if (!searchList.contains(tempString)) {
                    searchList.add(tempString);
                }
            }
        }else {
            // In the non-simple case the raw list is returned with repeats. The same game can
            // appear once per pass and per mode that matched it.
            searchList = searchList_temp;
        }
        return searchList;
    }


    /**
     * Searches only the classic name index. The cache lookup here takes no mode, and unlike the
     * other passes the result is not checked for null before it is stored.
     */
    public List<AppBean> getSearchGameList(final String searchKey) {
        Map<String, AppBean> searchMap = new LinkedHashTreeMap<>();
        for (Map.Entry<String, String> entry : mGameNameSearchMap.entrySet()) {
            String[] title = entry.getValue().split(",");
            for (String temp : title) {
                // Each split piece, title or pinyin, is tested as a prefix. A game with several
                // matching pieces is put once, because the map is keyed by package.
                if (temp.startsWith(searchKey)) {
                    searchMap.put(entry.getKey(), GameCacheManager.getInstance().getAppCache(entry.getKey()));
                }
            }
        }

        for (Map.Entry<String, String> entry : mGameNameSearchMap.entrySet()) {
            String title = entry.getValue();
            // This second pass tests the whole unsplit value. For example, with the value "ab,cd",
            // the key "b,c" matches across the joining comma. Games already found are overwritten
            // in place, not added twice.
            if (title.contains(searchKey)) {
                searchMap.put(entry.getKey(), GameCacheManager.getInstance().getAppCache(entry.getKey()));
            }
        }

        return new ArrayList<>(searchMap.values());
    }
}
