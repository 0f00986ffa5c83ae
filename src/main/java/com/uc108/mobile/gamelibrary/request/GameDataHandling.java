/*
 * Merges extra server data into the cached AppBean objects and works out display names from the
 * user's region. handData parses launch counts, a blacklist, the user's own blacklist and switch
 * pairs, then writes flags and counts onto each cached game. setLocationInfo loads province and
 * city into fields that findAreaName reads when matching a game's area list. The constructor calls
 * it once when the singleton is first used, so it must be called again after the user's region
 * changes.
 */
package com.uc108.mobile.gamelibrary.request;

import android.text.TextUtils;

import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏列表附加数据的处理：启动人数、转向游戏、黑名单、我的黑名单，以及按用户所在地区取游戏的分区名称
 */
public class GameDataHandling {

    /** 用户选择或定位的省份 */
    private String province = "";
    /** 用户选择或定位的城市 */
    private String city = "";

    private GameDataHandling() {
        setLocationInfo();
    }

    private static class GameDataHandlingHolder {
        private static final GameDataHandling instance = new GameDataHandling();
    }

    public static GameDataHandling getInstance() {
        return GameDataHandlingHolder.instance;
    }

    /**
     * 把服务器下发的附加数据写到缓存的游戏信息上
     *
     * @param playNumInfo    AppStartNumList：每个游戏的启动人数(JSON数组)
     * @param switchGameInfo AppSwitchList：引用包与转向包的对应(JSON数组)
     * @param blackAppInfo   AppIdBlackVal：黑名单游戏id，逗号分隔
     * @param myBlackAppInfo MyAppBlack：用户自己的黑名单包名，逗号分隔
     */
    public void handData(String playNumInfo, String switchGameInfo, String blackAppInfo, String myBlackAppInfo) {
        List<AppBean> appBeans = GameCacheManager.getInstance().getAllAppBeans();
        Set<String> blackAppIds = splitToSet(blackAppInfo);
        Set<String> myBlackPackages = splitToSet(myBlackAppInfo);
        Map<String, Integer> playNumById = new HashMap<String, Integer>();
        Map<String, Integer> playNumByPackage = new HashMap<String, Integer>();
        parsePlayNum(playNumInfo, playNumById, playNumByPackage);

        for (AppBean appBean : appBeans) {
            if (appBean == null) {
                continue;
            }
            // Both black flags are set to true or false on every call, so a game dropped from
            // either list is cleared by the next call. The blacklist matches app ids; the user's
            // own list matches package names.
            appBean.isBlackGame = !TextUtils.isEmpty(appBean.appId) && blackAppIds.contains(appBean.appId);
            appBean.isMyBlackGame = !TextUtils.isEmpty(appBean.gamePackageName)
                    && myBlackPackages.contains(appBean.gamePackageName);
            // The count by app id wins over the count by package name; with neither entry,
            // startNum keeps its old value rather than becoming 0.
            Integer playNum = null;
            if (!TextUtils.isEmpty(appBean.appId)) {
                playNum = playNumById.get(appBean.appId);
            }
            if (playNum == null && !TextUtils.isEmpty(appBean.gamePackageName)) {
                playNum = playNumByPackage.get(appBean.gamePackageName);
            }
            if (playNum != null) {
                appBean.startNum = playNum;
            }
        }
        // Switch pairs are applied after the loop and link beans by package name on both sides.
        handSwitchGame(switchGameInfo);
    }

    /**
     * 重新读取用户选择(没有时用定位)的省份和城市，用于分区名称
     */
    public void setLocationInfo() {
        String newProvince = "";
        String newCity = "";
        try {
            ProfileApi profileApi = ApiManager.getProfileApi();
            if (profileApi != null) {
                newProvince = profileApi.getLastChoiceProvince();
                newCity = profileApi.getLastChoiceCity();
                // The chosen region wins; the located one is used only when both chosen values are
                // empty, so a chosen province without a city still prevents falling back to
                // location.
                if (TextUtils.isEmpty(newProvince) && TextUtils.isEmpty(newCity)) {
                    newProvince = profileApi.getLastLocateProvince();
                    newCity = profileApi.getLastLocateCity();
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        // On an exception, values read so far are kept; nulls become empty strings, so matches
        // never sees a null location.
        province = newProvince == null ? "" : newProvince;
        city = newCity == null ? "" : newCity;
    }

    /**
     * 游戏在用户所在地区的分区名称；没有匹配的地区时取第一个分区，没有分区时为游戏名称
     *
     * @param containSubName 是否加上titleLog和subAppName
     */
    public String getGameAreaName(AppBean appBean, GameMode gameMode, boolean containSubName) {
        if (appBean == null) {
            return "";
        }
        // Passing true means an area list with no regional match still yields its first area name;
        // only an empty or unreadable list falls back to gameName.
        String areaName = findAreaName(appBean, gameMode, true);
        if (TextUtils.isEmpty(areaName)) {
            areaName = appBean.gameName == null ? "" : appBean.gameName;
        }
        return appendSubName(areaName, appBean, containSubName);
    }

    /**
     * 显示用的游戏名称：用户所在地区有分区时为分区名称，否则为游戏名称
     *
     * @param containSubName 是否加上titleLog和subAppName
     */
    public String getShowGameName(AppBean appBean, GameMode gameMode, boolean containSubName) {
        if (appBean == null) {
            return "";
        }
        // Passing false means only a real city or province match replaces gameName.
        String name = findAreaName(appBean, gameMode, false);
        if (TextUtils.isEmpty(name)) {
            name = appBean.gameName == null ? "" : appBean.gameName;
        }
        return appendSubName(name, appBean, containSubName);
    }

    private String appendSubName(String name, AppBean appBean, boolean containSubName) {
        // Example: name "Mahjong", titleLog "-", subAppName "Quick" gives "Mahjong-Quick"; an
        // empty subAppName adds nothing, not even the titleLog.
        if (containSubName && !TextUtils.isEmpty(appBean.subAppName)) {
            return name + (appBean.titleLog == null ? "" : appBean.titleLog) + appBean.subAppName;
        }
        return name;
    }

    /**
     * 在appNameArea(形如[{"AppName":"..","City":".."}])中找用户所在城市或省份的分区名称
     *
     * @param useFirstIfNoMatch 没有匹配时是否返回第一个分区
     */
    private String findAreaName(AppBean appBean, GameMode gameMode, boolean useFirstIfNoMatch) {
        // Any mode other than MODE_CLASSIC reads the open-room area list.
        String areaJson = gameMode == GameMode.MODE_CLASSIC ? appBean.getClassicInfo().appNameArea
                : appBean.getOpenRoomInfo().appNameArea;
        if (TextUtils.isEmpty(areaJson)) {
            return "";
        }
        try {
            JSONArray areaArray = new JSONArray(areaJson);
            String first = "";
            String provinceMatch = "";
            // One pass tracks the first named area and the first province match, and returns at
            // once on a city match. Example: [A with Province P, B with City C] for a user in P
            // and C returns B, since a city beats an earlier province.
            for (int i = 0; i < areaArray.length(); i++) {
                JSONObject area = areaArray.optJSONObject(i);
                if (area == null) {
                    continue;
                }
                String appName = area.optString("AppName");
                if (TextUtils.isEmpty(appName)) {
                    continue;
                }
                if (TextUtils.isEmpty(first)) {
                    first = appName;
                }
                if (matches(area, city, "City", "CityName")) {
                    return appName;
                }
                if (TextUtils.isEmpty(provinceMatch) && matches(area, province, "Province", "ProvinceName")) {
                    provinceMatch = appName;
                }
            }
            if (!TextUtils.isEmpty(provinceMatch)) {
                return provinceMatch;
            }
            return useFirstIfNoMatch ? first : "";
        } catch (Exception e) {
            // Malformed JSON gives an empty name, so callers fall back to gameName.
            return "";
        }
    }

    private boolean matches(JSONObject area, String location, String key, String otherKey) {
        if (TextUtils.isEmpty(location)) {
            return false;
        }
        String value = area.optString(key);
        if (TextUtils.isEmpty(value)) {
            value = area.optString(otherKey);
        }
        // Matching is a prefix test in either direction, so "Hangzhou" matches the location
        // "Hangzhou City" and the reverse; an empty location or value never matches.
        return !TextUtils.isEmpty(value) && (location.startsWith(value) || value.startsWith(location));
    }

    private void parsePlayNum(String playNumInfo, Map<String, Integer> byId, Map<String, Integer> byPackage) {
        if (TextUtils.isEmpty(playNumInfo)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(playNumInfo);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                // Missing keys read as 0 and "", so an item without a count stores 0; a later item
                // with the same id or package overwrites an earlier one.
                int num = item.has("StartNum") ? item.optInt("StartNum") : item.optInt("PlayNum");
                String appId = item.has("AppID") ? item.optString("AppID") : item.optString("ID");
                String packageName = item.optString("PackageName");
                if (!TextUtils.isEmpty(appId)) {
                    byId.put(appId, num);
                }
                if (!TextUtils.isEmpty(packageName)) {
                    byPackage.put(packageName, num);
                }
            }
        } catch (Exception e) {
            // A parse error stops the loop but keeps the counts gathered before it.
            LogUtil.e(e);
        }
    }

    /**
     * 转向游戏：引用包(source)的游戏由转向包(target)代替，两边互相记录
     */
    private void handSwitchGame(String switchGameInfo) {
        if (TextUtils.isEmpty(switchGameInfo)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(switchGameInfo);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                String source = item.has("SourcePackageName") ? item.optString("SourcePackageName")
                        : item.optString("PackageName");
                String target = item.has("TargetPackageName") ? item.optString("TargetPackageName")
                        : item.optString("SwitchPackageName");
                if (TextUtils.isEmpty(source) || TextUtils.isEmpty(target)) {
                    continue;
                }
                AppBean sourceBean = GameCacheManager.getInstance().getAppCache(source);
                AppBean targetBean = GameCacheManager.getInstance().getAppCache(target);
                // Either side can be missing from the cache; the link is still written on the side
                // that is present.
                if (sourceBean != null) {
                    sourceBean.targetPackageName = target;
                }
                if (targetBean != null) {
                    targetBean.sourcePackageName = source;
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    private Set<String> splitToSet(String value) {
        Set<String> set = new HashSet<String>();
        if (!TextUtils.isEmpty(value)) {
            // Example: " a, b,,c " becomes {a, b, c}; blank pieces are dropped and duplicates
            // collapse.
            for (String item : value.split(",")) {
                if (!TextUtils.isEmpty(item.trim())) {
                    set.add(item.trim());
                }
            }
        }
        return set;
    }
}
