/*
 * Keeps a process-wide, in-memory cache of game AppBean records keyed by package name, with side
 * indexes from app id and abbreviation to package name, plus maps of installed APK games and
 * plugin games. initAppBeanCache (database data) and the bulk replaceAppCache (server data) follow
 * the same sequence: fill the bean map, apply the play-count, switch and black lists through
 * GameDataHandling, rescan installed packages and the plugin directory, then link install records
 * back onto beans through getInstallGames. Lookups filter by off, black, source-game and game-mode
 * flags. A sorted snapshot list is rebuilt lazily whenever needRegetGameList is set. Tag lists
 * live in memory and fall back to JSON strings stored through GameLibraryConfigManager.
 */
package com.uc108.mobile.gamelibrary.cache;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.request.GameDataHandling;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 针对游戏数据的缓存类
 */
public class GameCacheManager {

    /**
     * Set true once the cache counts as populated. initAppBeanCache sets it only when at least
     * NOTEMPTY_SIZE beans are cached, while the bulk replaceAppCache sets it whenever it receives
     * a non-null list.
     */
    public static boolean initialized = false;

    /**
     * 已安装的插件型游戏，键为游戏包名
     */
    private Map<String, InstallGame> mInstallPluginGameMap = new ConcurrentHashMap<>();
    /**
     * 已安装的apk游戏，键为游戏包名
     */
    private Map<String, InstallGame> mInstallApkGameMap = new ConcurrentHashMap<>();


    /**
     * 游戏包名和AppBean的缓存
     */
    private Map<String, AppBean> mGameCacheMap = new ConcurrentHashMap<>();
    /**
     * 是否需要从缓存的appbean中重新生成mGameList
     */
    private boolean needRegetGameList = true;
    /**
     * Sorted copy of every bean in mGameCacheMap, including the hall's own package and beans that
     * fail any filter. getAppBeans is the only method that clears and refills it.
     */
    private List<AppBean> mGameList = new ArrayList<>();
    /**
     * 游戏缩写名和包名的对应关系
     */
    private Map<String, String> mGameAbbrMap = new ConcurrentHashMap<>();
    /**
     * 游戏id和包名的对应关系
     */
    private Map<String, String> mGameIdMap = new ConcurrentHashMap<>();

    /**
     * Filled by setPlayTogetherTagList, or lazily parsed from stored JSON by
     * getPlayTogetherTagList.
     */
    private List<TcyTag> mPlayTogetherTagList = new ArrayList<TcyTag>();
    /**
     * Filled by setGameCenterTagList, or lazily parsed from stored JSON by getGameCenterTagList.
     */
    private List<TcyTag> mGameCenterTagList = new ArrayList<TcyTag>();
    /**
     * Maps a tag id, as a decimal string, to the tag name; only setGameCenterTagList rebuilds it.
     */
    private Map<String, String> tagMap = new ConcurrentHashMap<>();

    /**
     * Both flags are read once, when the singleton is constructed, and later changes are not
     * picked up.
     */
    private boolean isOpenGameAggregation = ApiManager.getGameAggregationApi().isOpenGameAggregation();
    private boolean isTcyChannel = ApiManager.getGameAggregationApi().isTcyChannel();

    // 缓存的游戏数达到该数量时认为已经获取到游戏数据
    private static final int NOTEMPTY_SIZE = 5;

    /**
     * Holder idiom: the instance is created on the first getInstance call, under the JVM's
     * class-initialization lock.
     */
    private static class GameCacheManagerHolder {
        public static GameCacheManager instance = new GameCacheManager();
    }

    public static GameCacheManager getInstance() {
        return GameCacheManagerHolder.instance;
    }

    /**
     * 初始化游戏名称和游戏包名的对应
     */
    public void initAppBeanCache() {

        // Measures only the database read; the elapsed time goes to the debug log.
        long time = System.currentTimeMillis();
        List<AppBean> appBeans = GameDBManager.getAppBeans();
        LogUtil.i("zht111", "waste time initAppBeanCache:" + (System.currentTimeMillis() - time));
        if (appBeans != null) {
            for (AppBean appBeanTemp : appBeans) {
                // install info is runtime state, so it is cleared here and recomputed below by
                // initInstallGame and getInstallGames rather than trusted from the database copy.
                if (appBeanTemp != null && appBeanTemp.gamePackageName != null) {
                    appBeanTemp.installedChannelPackage = "";
                    appBeanTemp.installGame = null;
                    mGameCacheMap.put(appBeanTemp.gamePackageName, appBeanTemp);
                    if (!TextUtils.isEmpty(appBeanTemp.appId)) {
                        // If two beans share an appId or abbreviation, the later one in the
                        // database list wins in the index.
                        mGameIdMap.put(appBeanTemp.appId, appBeanTemp.gamePackageName);
                    }
                    if (!TextUtils.isEmpty(appBeanTemp.gameAbbreviation)) {
                        mGameAbbrMap.put(appBeanTemp.gameAbbreviation, appBeanTemp.gamePackageName);
                    }
                }
            }
        }
        // The four stored strings are read in a different order than handData takes them; its
        // argument order is play count, switch, black, my black.
        String blackAppStr = GameLibraryConfigManager.getInstance().getLongStringFromFile("black_app_list");
        String playNumStr = GameLibraryConfigManager.getInstance().getLongStringFromFile("game_play_num_list");
        String mybackAppStr = GameLibraryConfigManager.getInstance().getLongStringFromFile("my_black_game_list");
        String switchGameStr = GameLibraryConfigManager.getInstance().getLongStringFromFile("switch_game_list");

        GameDataHandling.getInstance().handData(playNumStr, switchGameStr, blackAppStr, mybackAppStr);
        // Order matters: beans must already be in mGameCacheMap because the APK scan matches
        // packages through getAppCache. getInstallGames runs only for its side effect of setting
        // installGame on matched beans; its return value is discarded.
        initInstallGame();
        getInstallGames();  //刷新AppBean中的安装信息
        SearchGameCacheManager.getInstance().initSearchkeyMap();

        // Example: with 4 cached beans the flag stays false and no broadcast is sent; with 5 or
        // more both happen.
        if (CollectionUtils.isNotEmpty(mGameCacheMap) && mGameCacheMap.size() >= NOTEMPTY_SIZE) {
            initialized = true;
            GameBroadCastManager.getInstance().sendBroadcast("GAME_CENTER_UPDATE");
        }
    }

    /**
     * 通过包名来获取AppBean
     *
     * @param packageName 包名
     */
    public AppBean getAppCache(String packageName) {
        // Defaults include off-line, blacklisted and source games, so only an unknown package
        // yields null.
        return getAppCache(packageName, true);
    }

    public AppBean getAppCache(String packagename, boolean withOffApp) {
        return getAppCache(packagename, withOffApp, true, true);
    }

    /**
     * 通过包名来获取AppBean
     *
     * @param packagename    包名
     * @param withOffApp     是否包括下线游戏
     * @param withBlackApp   是否包括黑名单游戏
     * @param withSourceApp  是否包括源游戏
     */
    public AppBean getAppCache(String packagename, boolean withOffApp, boolean withBlackApp, boolean withSourceApp) {
        // Returns null for an unknown package, or when any excluded category applies. A source
        // game is one whose targetPackageName is set.
        if (packagename == null) {
            return null;
        }
        AppBean appBean = mGameCacheMap.get(packagename);
        if (appBean == null) {
            return null;
        } else if (!withBlackApp && appBean.isBlackGame) {
            return null;
        } else if (!withOffApp && appBean.isOff) {
            return null;
        } else if (!withSourceApp && !TextUtils.isEmpty(appBean.targetPackageName)) {
            return null;
        }

        return appBean;
    }


    /**
     * 通过包名来获取AppBean
     *
     * @param packagename 包名
     * @param gameMode    游戏模式
     */
    public AppBean getAppCache(String packagename, GameMode gameMode) {
        // Uses the fully inclusive lookup, then drops the bean when it does not support the
        // requested mode.
        AppBean appBean = getAppCache(packagename);
        if (appBean != null && !appBean.supportGameMode(gameMode)) {
            appBean = null;
        }
        return appBean;
    }

    /**
     * 通过Appid来获取AppBean
     *
     * @param appId appid
     */
    public AppBean getAppCacheById(String appId) {
        return getAppCacheById(appId, true, true, true);
    }

    /**
     * 通过Appid来获取AppBean
     *
     * @param appId          appid
     * @param withOffGame    是否包括下线游戏
     * @param withBlackApp   是否包括黑名单游戏
     * @param withSourceApp  是否包括源游戏
     */
    public AppBean getAppCacheById(String appId, boolean withOffGame, boolean withBlackApp, boolean withSourceApp) {
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        // Resolves the id to a package through mGameIdMap, then applies the flags here after an
        // inclusive getAppCache lookup.
        String gamePackageName = mGameIdMap.get(appId);
        if (TextUtils.isEmpty(gamePackageName)) {
            return null;
        }

        AppBean appBean = getAppCache(gamePackageName);
        if (!withOffGame && appBean.isOff) {
            return null;
        } else if (!withBlackApp && appBean.isBlackGame) {
            return null;
        } else if (!withSourceApp && !TextUtils.isEmpty(appBean.targetPackageName)) {
            return null;
        }

        return appBean;
    }

    /**
     * 通过游戏简略名来获取AppBean
     *
     * @param abbr 简略名
     */
    public AppBean getAppCacheByAbbr(String abbr) {
        return getAppCacheByAbbr(abbr, true, true, true);
    }

    /**
     * 通过游戏简略名来获取AppBean
     *
     * @param abbr           简略名
     * @param withOffApp     是否包括下线游戏
     * @param withBlackApp   是否包括黑名单游戏
     * @param withSourceApp  是否包括源游戏
     */
    public AppBean getAppCacheByAbbr(String abbr, boolean withOffApp, boolean withBlackApp, boolean withSourceApp) {
        if (TextUtils.isEmpty(abbr)) {
            return null;
        }
        String gamePackageName = mGameAbbrMap.get(abbr);
        if (TextUtils.isEmpty(gamePackageName)) {
            return null;
        }

        // Same two-step resolution as by id: abbreviation to package, then an inclusive lookup,
        // then the flag checks.
        AppBean appBean = getAppCache(gamePackageName);
        if (appBean == null) {
            return null;
        } else if (!withOffApp && appBean.isOff) {
            return null;
        } else if (!withBlackApp && appBean.isBlackGame) {
            return null;
        } else if (!withSourceApp && !TextUtils.isEmpty(appBean.targetPackageName)) {
            return null;
        }

        return appBean;
    }

    public List<AppBean> getAppBeans(GameMode gameMode) {
        // Mode-filtered list that excludes off-line games, blacklisted games, source games and the
        // hall's own package.
        return getAppBeans(false, gameMode, false, false, false, false);
    }

    /**
     * 判断有效的游戏内容是否不为空
     * @param gameMode 游戏模式
     */
    public boolean isGameListNotEmpty(GameMode gameMode) {
        // Scans the whole map without the off or black filters. Example: if every bean is off-line
        // but one supports the mode, the result is still true.
        boolean isNotEmpty = false;
        for (Map.Entry<String, AppBean> entry : mGameCacheMap.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                AppBean appbean = entry.getValue();
                if (appbean.supportGameMode(gameMode)) {
                    isNotEmpty = true;
                    break;
                }
            }
        }
        return isNotEmpty;
    }

    /**
     * 获取缓存中符合条件的数据包列表
     * @param isGetAllMode   是否获取所有模式游戏
     * @param gameMode       游戏模式(isGetAllMode为false的情况下有效)
     * @param withOffApp     是否包含下线游戏
     * @param withBlackApp   是否包含黑名单游戏
     * @param withTcyApp     是否包含大厅
     * @param withSourceApp  是否包含源游戏
     */
    public List<AppBean> getAppBeans(boolean isGetAllMode, GameMode gameMode, boolean withOffApp, boolean withBlackApp,
                                     boolean withTcyApp, boolean withSourceApp) {
        // Filtered result for this call; its membership depends on every flag, unlike mGameList.
        ArrayList<AppBean> appBeans = new ArrayList<>();

        // mGameList is rebuilt from the map only after replaceAppCache marks it stale or when it
        // is empty. It holds every bean regardless of the filters, so later calls with
        // other filters can reuse it.
        if (needRegetGameList || CollectionUtils.isEmpty(mGameList)) {
            List<AppBean> tempList = new ArrayList<>();
            mGameList.clear();
            for (Map.Entry<String, AppBean> entry : mGameCacheMap.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    AppBean appBean = entry.getValue();
                    // The hall's own bean skips needToReturnGame, so withTcyApp alone decides
                    // whether it is returned; it is still added to tempList so the snapshot stays
                    // complete.
                    if(GameUtils.getPackageName().equals(appBean.gamePackageName)) {
                        if (withTcyApp) {
                            appBeans.add(appBean);
                        }
                        tempList.add(appBean);
                        continue;
                    }
                    if (needToReturnGame(isGetAllMode, appBean, gameMode, withOffApp, withBlackApp, withSourceApp)) {
                        appBeans.add(appBean);
                    }

                    tempList.add(appBean);
                }
            }
            // Both lists are sorted with the same helper, so the rebuild branch and the cached
            // branch return beans in the snapshot's order.
            SortGameUtils.sortAppBeansBySort(appBeans);
            SortGameUtils.sortAppBeansBySort(tempList);
            mGameList.addAll(tempList);

            // Cleared so that following calls take the cached branch until replaceAppCache sets
            // the flag again.
            needRegetGameList = false;
        } else {
            //mGameList作为缓存使用，mGameCacheMap没有更新时直接遍历已排序的mGameList即可
            List<AppBean> tempList = new ArrayList<>();
            // Iterates a snapshot copy rather than mGameList itself.
            tempList.addAll(mGameList);
            for (AppBean appBeanTemp : tempList) {
                if(GameUtils.getPackageName().equals(appBeanTemp.gamePackageName)) {
                    if (withTcyApp) {
                        appBeans.add(appBeanTemp);
                    }
                    continue;
                }
                if (needToReturnGame(isGetAllMode, appBeanTemp, gameMode, withOffApp, withBlackApp, withSourceApp)) {
                    appBeans.add(appBeanTemp);
                }
            }
        }
        return appBeans;
    }

    private boolean needToReturnGame(boolean isGetAllMode, AppBean appBean, GameMode gameMode, boolean withOffApp,
                                     boolean withBlackApp, boolean withSourceApp) {
        // All four groups must hold, and each true flag switches off its own check. Example: with
        // isGetAllMode false and an unsupported mode the bean is rejected whatever the other flags
        // are; a bean with isOff true is rejected unless withOffApp is true.
        return  (isGetAllMode
                || appBean.supportGameMode(gameMode))

                &&

                (withOffApp
                || !appBean.isOff)

                &&

                (withBlackApp
                || !appBean.isBlackGame)

                &&

                (withSourceApp
                || TextUtils.isEmpty(appBean.targetPackageName))
                ;
    }

    /**
     * Unfiltered and unsorted copy of every cached bean, including off-line, black, source and
     * hall entries.
     */
    public List<AppBean> getAllAppBeans() {
        ArrayList<AppBean> appBeans = new ArrayList<>();
        appBeans.addAll(mGameCacheMap.values());
        return appBeans;
    }

    /**
     * 获取已安装的apk游戏信息，该方法较耗时，建议放在子线程中进行
     */
    public void initInsallApkGame() {
        System.currentTimeMillis();
        // 获取手机上的所有应用
        List<PackageInfo> packageInfos = PackageUtilsInCommon.getInstalledApps();
        // Candidate bean package names built from the leading segments of a "com.uc108" package
        // name.
        String tempPackageName;
        String tempPackageName1;
        String tempPackageName2;
        String tempPackageName3;
        for (PackageInfo packageInfo : packageInfos) {
            // When game aggregation is open, only the hall's own package is recorded; other apps
            // are matched against beans only when it is off.
            if (packageInfo != null && packageInfo.packageName != null) {
                // 如果是大厅自身
                if (CtGlobalDataCenter.applicationContext.getPackageName().equals(packageInfo.packageName)) {

                    // Mutates the PackageInfo so that the install map is keyed by
                    // GameUtils.getPackageName() instead of the real application package.
                    if(isOpenGameAggregation && isTcyChannel) {
                        packageInfo.packageName = GameUtils.getPackageName();
                    }

                    putApkToInstallMap(packageInfo,"");
                    continue;
                }

                //未开启游戏聚合时按包名匹配已安装游戏
                if(!isOpenGameAggregation) {
                    // 如果是服务器有返回数据对应的游戏包名，则认为是已安装游戏
                    if (getAppCache(packageInfo.packageName) != null) {
                        // Exact match: the installed package is itself a cached game. A name
                        // containing ".tcy" stops here; any other name also goes through the
                        // channel-name derivation below.
                        putApkToInstallMap(packageInfo, "");
                        if (packageInfo.packageName.contains(".tcy")) {
                            continue;
                        }
                    }

                    // 如果包名符合“com.uc108.xxxx.xxxxx”，则尝试获取对应的“.tcy”结果
                    if (packageInfo.packageName.startsWith("com.uc108")) {
                        // Splits on literal dots. Example: "com.uc108.ddz" has 3 segments, so the
                        // candidate is "com.uc108.ddz.tcy"; if cached, that bean records the
                        // channel package and the install entry keyed "com.uc108.ddz" points at it
                        // through packageNameInTcy. "com.uc108" has 2 segments and is skipped.
                        String[] splitNames = packageInfo.packageName.split("\\.");
                        if (splitNames.length < 3) {
                            continue;
                        }
                        if (splitNames.length == 3) {
                            tempPackageName = packageInfo.packageName + ".tcy";
                            AppBean appBeanTemp = getAppCache(tempPackageName);
                            if (appBeanTemp != null) {
                                appBeanTemp.installedChannelPackage = packageInfo.packageName;
                                putApkToInstallMap(packageInfo, tempPackageName);
                            }
                            continue;
                        }

                        // Example for "com.uc108.ddz.hw": the candidates are "com.uc108.ddz",
                        // "com.uc108.ddz.tcy", "com.uc108.ddz.hw" and "com.uc108.ddz.hw.tcy". With
                        // exactly 4 segments, the third equals the package itself and its equals
                        // guard skips it.
                        tempPackageName1 = arrayToString(splitNames, 3, false);
                        tempPackageName2 = arrayToString(splitNames, 3, true);
                        tempPackageName3 = arrayToString(splitNames, 4, false);
                        String tempPackageName4 = arrayToString(splitNames, 4, true);
                        // Every matching candidate writes the same key, the installed package
                        // name, so the last match in the order 1, 2, 3, 4 decides
                        // packageNameInTcy; every matched bean still gets installedChannelPackage.
                        if (getAppCache(tempPackageName1) != null && !packageInfo.packageName.equals(tempPackageName1)) {
                            getAppCache(tempPackageName1).installedChannelPackage = packageInfo.packageName;
                            putApkToInstallMap(packageInfo, tempPackageName1);

                        }

                        if (getAppCache(tempPackageName2) != null) {
                            getAppCache(tempPackageName2).installedChannelPackage = packageInfo.packageName;
                            putApkToInstallMap(packageInfo, tempPackageName2);
                        }

                        if (getAppCache(tempPackageName3) != null && !packageInfo.packageName.equals(tempPackageName3)) {
                            getAppCache(tempPackageName3).installedChannelPackage = packageInfo.packageName;
                            putApkToInstallMap(packageInfo, tempPackageName3);

                        }

                        if (getAppCache(tempPackageName4) != null) {
                            getAppCache(tempPackageName4).installedChannelPackage = packageInfo.packageName;
                            putApkToInstallMap(packageInfo, tempPackageName4);
                        }

                        // A "com.uc108" package with 4 or more segments is recorded even with no
                        // matching bean. getInstallGames later skips entries for which neither key
                        // resolves to a bean.
                        if(mInstallApkGameMap.get(packageInfo.packageName) == null) {
                            putApkToInstallMap(packageInfo, "");
                        }
                    }
                }

            }
        }
    }

    /**
     * Treats each entry in the update directory as a game abbreviation, skipping names containing
     * "_temp" or "_toDelete", and records the package described by its app JSON.
     */
    public void initInstallPluginGame() {
        String parentPath = BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext);
        File distributionDir = new File(parentPath);
        String[] list = distributionDir.list();
        if(list != null) {
            for (String gameAbbr : list) {
                if (!TextUtils.isEmpty(gameAbbr)) {
                    if(gameAbbr.contains("_temp") || gameAbbr.contains("_toDelete")) {
                        continue;
                    }
                    JSONObject jsonObject = GameUtils.readAppJson(CtGlobalDataCenter.applicationContext, gameAbbr);
                    if (jsonObject != null) {
                        try {
                            InstallGame installGame = new InstallGame();
                            String versionCode = jsonObject.optString("versionCode");
                            // optString gives "" when versionCode is missing, so Integer.valueOf
                            // throws and the catch below skips that plugin instead of aborting the
                            // scan.
                            installGame.versionCode = Integer.valueOf(versionCode);
                            installGame.packageName = jsonObject.optString("packageName");
                            installGame.versionName = jsonObject.optString("version");
                            installGame.gameType = 2; // 2是插件游戏的意思
                            // Keyed by the package name from the JSON, not by the directory name.
                            mInstallPluginGameMap.put(installGame.packageName, installGame);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * The map key is always the PackageInfo package name, while installGame.packageName is swapped
     * to GameUtils.getPackageName() for the hall's own application package. packageNameInTcy is ""
     * unless a ".tcy" bean was matched.
     */
    private void putApkToInstallMap(PackageInfo packageInfo, String packageNameInTcy) {
        if(packageInfo != null && packageInfo.packageName != null) {
            InstallGame installGame = new InstallGame();
            if(!packageInfo.packageName.equals(CtGlobalDataCenter.applicationContext.getPackageName())) {
                // Any recorded package other than the hall itself switches this hall API flag on.
                ApiManager.getHallApi().setGameBuildOrInitOrDownload(true);
                installGame.packageName = packageInfo.packageName;
            } else {
                installGame.packageName = GameUtils.getPackageName();
            }
            installGame.versionName = packageInfo.versionName;
            installGame.versionCode = packageInfo.versionCode;
            installGame.gameType = 1; // 1是apk游戏的意思
            installGame.packageNameInTcy = packageNameInTcy;
            mInstallApkGameMap.put(packageInfo.packageName, installGame);
        }
    }

    /**
     * Joins the first dealLength segments with dots, then appends ".tcy" if asked; returns "" when
     * there are too few segments. Example: ["com","uc108","ddz","hw"] with 3 and true gives
     * "com.uc108.ddz.tcy".
     */
    private String arrayToString(String[] array, int dealLength, boolean withTcy) {
        if(array == null) {
            return "";
        }
        if(array.length < dealLength) {
            return "";
        }
        StringBuilder resultStrbuilder = new StringBuilder();
        for(int i = 0; i < dealLength; i++) {
            resultStrbuilder.append(array[i]);
            if(i < dealLength - 1) {
                resultStrbuilder.append(".");
            }
        }
        if(withTcy) {
            resultStrbuilder.append(".tcy");
        }
        return resultStrbuilder.toString();
    }

    /**
     * 初始化游戏数据
     */
    private void initInstallGame() {
        // Both maps are emptied first so that uninstalled games drop out. Entries added through
        // addInstallApkGame or addInstallPluginGame are lost too, unless the rescan finds them
        // again.
        mInstallPluginGameMap.clear();
        mInstallApkGameMap.clear();
        long time = System.currentTimeMillis();
        initInsallApkGame();
        LogUtil.i("zht111", "initInstallGame waste time1:" + (System.currentTimeMillis() - time));
        initInstallPluginGame();
        LogUtil.i("zht111", "initInstallGame waste time2:" + (System.currentTimeMillis() - time));
    }

    /**
     * 存放已安装的apk游戏
     *
     * @param installGame
     */
    public void addInstallApkGame(InstallGame installGame) {
        // Only the map changes; a bean's installGame is linked on the next getInstallGames call.
        if (installGame != null && installGame.packageName != null) {
            mInstallApkGameMap.put(installGame.packageName, installGame);
        }
    }

    /**
     * 存放已安装的插件型游戏
     *
     * @param installGame
     */
    public void addInstallPluginGame(InstallGame installGame) {
        if (installGame != null && installGame.packageName != null) {
            mInstallPluginGameMap.put(installGame.packageName, installGame);
        }
    }

    /**
     * Removing an entry does not reset installGame on a bean that getInstallGames already linked.
     */
    public void removeInstallApkGame(String packageName) {
        if (packageName != null) {
            mInstallApkGameMap.remove(packageName);
        }
    }

    public void removeInstallPluginGame(String packageName) {
        if (packageName != null) {
            mInstallPluginGameMap.remove(packageName);
        }
    }

    /**
     * 替换编辑好的游戏信息
     * @param appBean
     */
    public void replaceAppCache(AppBean appBean) {
        // Copies the fields this cache or GameDataHandling derived at runtime from the existing
        // bean, so the edited bean keeps its play count, channel package, black flags, switch
        // links and install info.
        if (appBean != null && !TextUtils.isEmpty(appBean.gamePackageName)) {
            AppBean appBeantemp = getAppCache(appBean.gamePackageName);
            if (appBeantemp != null) {
                // 需要补数据的字段
                appBean.startNum = appBeantemp.startNum;
                appBean.installedChannelPackage = appBeantemp.installedChannelPackage;
                appBean.isBlackGame = appBeantemp.isBlackGame;
                appBean.isMyBlackGame = appBeantemp.isMyBlackGame;
                appBean.sourcePackageName = appBeantemp.sourcePackageName;
                appBean.targetPackageName = appBeantemp.targetPackageName;
                appBean.installGame = appBeantemp.installGame;
            }
            // mGameIdMap and mGameAbbrMap are not touched here, so they keep the entries they
            // already hold.
            mGameCacheMap.put(appBean.gamePackageName, appBean);
            GameDBManager.replaceAppBean(appBean);
            // Forces getAppBeans to rebuild the sorted snapshot so that it contains the
            // replacement object.
            needRegetGameList = true;
        }
    }

    /**
     * Beans absent from the new list stay in the map; incoming beans overwrite the cached ones
     * whole, with no carry-over of fields.
     */
    public void replaceAppCache(List<AppBean> appBeans, String playNumInfo, String switchGameInfo,
                                String blackAppInfo, String myBlackAppInfo) {

        System.currentTimeMillis();
        if (appBeans != null) {
            for (AppBean appBean : appBeans) {
                if (appBean != null && !TextUtils.isEmpty(appBean.gamePackageName)) {
                    mGameCacheMap.put(appBean.gamePackageName, appBean);
                    if (!TextUtils.isEmpty(appBean.appId)) {
                        mGameIdMap.put(appBean.appId, appBean.gamePackageName);
                    }
                    if (!TextUtils.isEmpty(appBean.gameAbbreviation)) {
                        mGameAbbrMap.put(appBean.gameAbbreviation, appBean.gamePackageName);
                    }
                }
            }

            // Runs after the new beans are in the map, in the same order as initAppBeanCache, then
            // rescans installs and relinks them.
            GameDataHandling.getInstance().handData(playNumInfo, switchGameInfo, blackAppInfo, myBlackAppInfo);
            initInstallGame();
            getInstallGames();  //刷新AppBean中的安装信息
            SearchGameCacheManager.getInstance().initSearchkeyMap();

            //游戏数据刷新初始化完成
            initialized = true;

            // Unlike initAppBeanCache, the update broadcast depends on game aggregation being
            // open, not on the number of beans.
            if(isOpenGameAggregation) {
                GameBroadCastManager.getInstance().sendBroadcast("GAME_CENTER_UPDATE");
            }
            needRegetGameList = true;
            // The database is written last, after the in-memory state is complete.
            GameDBManager.replaceAppBean(appBeans);
        }
    }

    /**
     * Installed beans, as linked by getInstallGames, that support the given mode.
     */
    public List<AppBean> getInstallGamesByGameMode(GameMode gameMode, boolean withTcyApp) {
        List<AppBean> resultList = new ArrayList<>();
        for(AppBean appBean : getInstallGames(withTcyApp)) {
            if(appBean != null && appBean.supportGameMode(gameMode)) {
                resultList.add(appBean);
            }
        }
        return resultList;
    }

    /**
     * Union of raw install records with no bean lookup, so unmatched packages are included; the
     * hall key is skipped, and a plugin entry overwrites an APK entry with the same key.
     */
    public List<InstallGame> getInstallGamesSimple() {
        Map<String, InstallGame> myGameMap = new HashMap<>();

        for (Map.Entry<String, InstallGame> entry : mInstallApkGameMap.entrySet()) {
            if (entry != null && entry.getKey() != null && !entry.getKey().equals(GameUtils.getPackageName())) {
                myGameMap.put(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, InstallGame> entry : mInstallPluginGameMap.entrySet()) {
            if (entry != null && entry.getKey() != null) {
                myGameMap.put(entry.getKey(), entry.getValue());
            }
        }

        return new ArrayList<>(myGameMap.values());
    }

    /**
     * 按照游戏包名，获取所有的已安装游戏
     */
    public List<AppBean> getInstallGames() {
        return getInstallGames(false);
    }

    /**
     * Result map keyed by bean package name, so a bean reached from several installs appears once.
     */
    public List<AppBean> getInstallGames(boolean withTcyApp) {
        Map<String, AppBean> myGameMap = new HashMap<>();

        for (Map.Entry<String, InstallGame> entry : mInstallApkGameMap.entrySet()) {
            // When withTcyApp is false the hall's own key is skipped.
            if (entry != null && (withTcyApp || !GameUtils.getPackageName().equals(entry.getKey()))) {
                InstallGame installGame = entry.getValue();

                AppBean appBeantemp = getAppCache(entry.getKey());   //已安装包名对应的游戏
                AppBean appBeantemp1 = null;
                if(installGame != null && !TextUtils.isEmpty(installGame.packageNameInTcy)) {
                    appBeantemp1 = getAppCache(installGame.packageNameInTcy);
                }
                //两者都不存在时跳过
                if (appBeantemp == null && appBeantemp1 == null) {
                    continue;
                }

                // One APK install can link two beans: the installed package's own bean and its
                // ".tcy" bean. Example: "com.uc108.ddz" with packageNameInTcy "com.uc108.ddz.tcy"
                // gives both beans the same InstallGame.
                dealSwitchGame(appBeantemp, myGameMap, installGame);
                dealSwitchGame(appBeantemp1, myGameMap, installGame);
            }
        }
        // Plugins are processed after APKs, so a plugin install replaces the installGame an APK
        // set on the same bean.
        for (Map.Entry<String, InstallGame> entry : mInstallPluginGameMap.entrySet()) {
            AppBean appBeantemp = getAppCache(entry.getKey());
            if (appBeantemp != null) {
                dealSwitchGame(appBeantemp, myGameMap, entry.getValue());
            }
        }

        return new ArrayList<>(myGameMap.values());
    }

    /**
     * Installed games in the mode, without the hall, minus beans for which GameUtils.isDWC holds
     * on the abbreviation and games the user blacklisted, plus downloads that GameUtils does not
     * report installed; sorted by SortGameUtils.
     */
    public List<AppBean> getMyGame(GameMode gameMode) {
        List<AppBean> myGameListTemp = getInstallGamesByGameMode(gameMode, false);
        List<AppBean> downloadGameList = GameDownloadManager.getInstance().getAllDownloadGame();
        List<AppBean> myGameResult = new ArrayList<>();

        for (AppBean appBean : myGameListTemp) {
            if (appBean != null && !GameUtils.isDWC(appBean.gameAbbreviation)
                    && !appBean.isMyBlackGame && appBean.supportGameMode(gameMode)) {
                myGameResult.add(appBean);
            }
        }

        for (AppBean appBean : downloadGameList) {
            if (appBean != null && !GameUtils.isGameInstalled(appBean) && appBean.supportGameMode(gameMode)) {
                myGameResult.add(appBean);
            }
        }

        SortGameUtils.sortInstalledGames(myGameResult);
        return myGameResult;
    }

    /**
     * A non-source bean takes the install record and is listed under its own package. A source
     * bean is redirected to its target, recursively, so installing a source game lists the target
     * game instead. Example: A targets B and B has no target, so B gets the install and is listed
     * while A is not. The chain stops when the target is missing or has appType 1.
     */
    private void dealSwitchGame(AppBean appBean, Map<String, AppBean> myGameMap, InstallGame installGame) {
        if(appBean == null || myGameMap == null) {
            return;
        }
        if(TextUtils.isEmpty(appBean.targetPackageName)) {  //说明这款游戏不是一款源游戏
            appBean.installGame = installGame;
            myGameMap.put(appBean.gamePackageName, appBean);
        } else {
            AppBean appBeantemp = getAppCache(appBean.targetPackageName);
            if (appBeantemp != null && appBeantemp.appType != 1) {
                dealSwitchGame(appBeantemp, myGameMap, installGame);
            }
        }
    }

    /**
     * 根据包名获取已安装的插件型游戏信息
     * @param packageNames
     */
    public InstallGame getInstallPluginGame(String packageNames) {
        if(packageNames == null) {
            return null;
        }
        // Exact-key lookup only; unlike the APK lookup there is no fallback on packageNameInTcy.
        return mInstallPluginGameMap.get(packageNames);
    }

    /**
     * 根据包名获取已安装的apk游戏信息
     * @param packageNames
     */
    public InstallGame getInstallApkGame(String packageNames) {
        if(packageNames == null) {
            return null;
        }

        if (TextUtils.isEmpty(packageNames)) {
            return null;
        }

        // Tries the installed package name first; otherwise scans for an entry whose
        // packageNameInTcy matches, so a ".tcy" bean name finds its channel APK. The first match
        // in map iteration order is returned.
        InstallGame installGame = mInstallApkGameMap.get(packageNames);

        if(installGame == null) {
            for(Map.Entry<String, InstallGame> entry : mInstallApkGameMap.entrySet()) {
                InstallGame installGameTemp = entry.getValue();
                if(installGameTemp != null && packageNames.equals(installGameTemp.packageNameInTcy)) {
                    installGame = installGameTemp;
                    break;
                }
            }
        }

        return installGame;
    }

    /**
     * 获取对应标签下的游戏
     * @param tag
     * @param gameMode
     */
    public List<AppBean> getAppBeansByTag(String tag, GameMode gameMode) {
        // Starts from the default filtered list; any mode other than classic or open room yields
        // an empty result.
        List<AppBean> appbeans = new ArrayList<>();
        for (AppBean appBean : getAppBeans(gameMode)) {
            if (appBean != null) {
                if (gameMode == GameMode.MODE_CLASSIC) {
                    if (isGameMatchTag(appBean.getClassicInfo().tcyTagList, tag)) {
                        appbeans.add(appBean);
                    }
                } else if (gameMode == GameMode.MODE_OPEN_ROOM) {
                    if (isGameMatchTag(appBean.getOpenRoomInfo().tcyTagList, tag)) {
                        appbeans.add(appBean);
                    }
                }
            }
        }
        return appbeans;
    }

    /**
     * 返回对应标签下是否存在游戏
     * @param tag
     * @param gameMode
     */
    public boolean isAppbeansByTagNotEmpty(String tag, GameMode gameMode) {
        // Same matching as getAppBeansByTag, but stops at the first hit.
        boolean isNotEmpty = false;
        for (AppBean appBean : getAppBeans(gameMode)) {
            if (appBean != null) {
                if (gameMode == GameMode.MODE_CLASSIC) {
                    if (isGameMatchTag(appBean.getClassicInfo().tcyTagList, tag)) {
                        isNotEmpty = true;
                        break;
                    }
                } else if (gameMode == GameMode.MODE_OPEN_ROOM) {
                    if (isGameMatchTag(appBean.getOpenRoomInfo().tcyTagList, tag)) {
                        isNotEmpty = true;
                        break;
                    }
                }
            }
        }
        return isNotEmpty;
    }

    /**
     * Exact token match with no trimming. Example: "3,7,12" with tag "7" is true, with tag "1"
     * false; in "3, 7" the token is " 7" and does not match "7".
     */
    private boolean isGameMatchTag(String gameTagList, String tag) {
        if (gameTagList == null || tag == null) {
            return false;
        }

        String[] gameTags = gameTagList.split(",");
        if (gameTags != null) {
            for (String gameTag : gameTags) {
                if (tag.equals(gameTag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One bucket per tag, in the tag list's order; a game lands in each bucket it matches. Classic
     * mode uses the game center tags and any other mode the play-together tags. An empty tag list
     * gives an empty outer list.
     */
    public List<List<AppBean>> getAppBeansForType(GameMode gameMode) {
        List<List<AppBean>> appbeansList = new ArrayList<>();
        List<TcyTag> tcyTagList = null;
        if (gameMode == GameMode.MODE_CLASSIC) {
            tcyTagList = getGameCenterTagList();
        } else {
            tcyTagList = getPlayTogetherTagList();
        }

        if (!CollectionUtils.isEmpty(tcyTagList)) {
            for (int i = 0; i < tcyTagList.size(); i++) {
                List<AppBean> list = new ArrayList<>();
                appbeansList.add(list);
            }

            for (AppBean appBean : getAppBeans(gameMode)) {
                List<Integer> indexList = matchTagIndex(appBean, tcyTagList, gameMode);
                if (CollectionUtils.isNotEmpty(indexList)) {
                    for (Integer index : indexList) {
                        appbeansList.get(index).add(appBean);
                    }
                }
            }
        }
        return appbeansList;
    }

    /**
     * 设置一起玩游戏的标签列表
     * @param tcyTagList
     * @param allNoEmptyGameList
     */
    public void setPlayTogetherTagList(List<TcyTag> tcyTagList, String allNoEmptyGameList) {
        // A null or empty list here makes the getter fall back to the stored string.
        mPlayTogetherTagList = tcyTagList;
        GameLibraryConfigManager.getInstance().setLongStringToFile("play_together_tcytag",allNoEmptyGameList);

    }

    public List<TcyTag> getPlayTogetherTagList() {
        // When the in-memory list is empty, the stored JSON is parsed with Gson. Gson returns null
        // for a null or empty string, so callers can receive null; on a parse exception the
        // previous value is kept.
        if (CollectionUtils.isEmpty(mPlayTogetherTagList)) {
            String openRoomCategoryArrayStr = GameLibraryConfigManager.getInstance().getLongStringFromFile("play_together_tcytag");
            try {
                Gson gson = new Gson();
                mPlayTogetherTagList = gson.fromJson(openRoomCategoryArrayStr,
                        new TypeToken<List<TcyTag>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mPlayTogetherTagList;
    }

    /**
     * 设置游戏中心的标签列表
     * @param tcyTagList
     * @param categoryArrayStr
     */
    public void setGameCenterTagList(List<TcyTag> tcyTagList, String categoryArrayStr) {
        // A null list is ignored entirely, so neither the stored string nor tagMap changes.
        if (tcyTagList != null) {
            mGameCenterTagList = tcyTagList;
            GameLibraryConfigManager.getInstance().setLongStringToFile("game_center_tcytag",categoryArrayStr);

            // tagMap is built only from the list passed here and never from the getter's fallback,
            // so getTag returns "" until this method has run in the process.
            tagMap.clear();
            for (TcyTag tcyTag : tcyTagList) {
                if (tcyTag != null) {
                    tagMap.put("" + tcyTag.getId(), tcyTag.getTagName());
                }
            }
        }
    }

    public List<TcyTag> getGameCenterTagList() {
        if (CollectionUtils.isEmpty(mGameCenterTagList)) {
            String categoryArrayStr = GameLibraryConfigManager.getInstance().getLongStringFromFile("game_center_tcytag");
            try {
                Gson gson = new Gson();
                mGameCenterTagList = gson.fromJson(categoryArrayStr,
                        new TypeToken<List<TcyTag>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mGameCenterTagList;
    }

    /**
     * Returns, for each of the bean's tag tokens, the index of every tag whose id string equals
     * it. Example: bean tags "3,5" with tag ids [5,3,9] give [1,0]. A repeated token yields a
     * repeated index, so the bean would be added twice to that bucket.
     */
    private List<Integer> matchTagIndex(AppBean appBean, List<TcyTag> tcyTagList, GameMode gameMode) {
        List<Integer> list = new ArrayList<>();
        String tagList = null;
        if (gameMode == GameMode.MODE_CLASSIC) {
            tagList = appBean.getClassicInfo().tcyTagList;
        } else {
            tagList = appBean.getOpenRoomInfo().tcyTagList;
        }

        if (tagList != null) {
            String[] tags = tagList.split(",");
            for (int i = 0; i < tags.length; i++) {
                for (int j = 0; j < tcyTagList.size(); j++) {
                    if (tags[i].equals(String.valueOf(tcyTagList.get(j).getId()))) {
                        list.add(j);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns "" for an empty id or for an id missing from tagMap, never null.
     */
    public String getTag(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        String tag = tagMap.get(id);
        if (tag == null) {
            tag = "";
        }
        return tag;
    }

}
