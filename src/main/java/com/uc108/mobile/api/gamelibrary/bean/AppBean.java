/*
 * Models one game app entry and builds it from server JSON. getAppBean(JSONObject, ...) reads a
 * full record, including nested ClassicInfo and OpenRoomInfo objects. getAppBeanByUpAppInfo
 * instead starts from a clone of the cached bean for the same package, overwrites it from a flat
 * record whose open-room fields sit at the top level, then calls setSupportOpenRoomMode.
 * isNeedfilter decides, per app type and against a package-keyed map of game-center beans, whether
 * the entry is filtered out; for plugin entries it may cancel an APK download as a side effect.
 * Display names come from the GameApi service, and clone gives the copy its own clones of the two
 * info objects.
 */
package com.uc108.mobile.api.gamelibrary.bean;

import android.text.TextUtils;
import android.util.Log;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.uc108.mobile.api.apimanager.ApiManager;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <p>Description: APP的bean, apk与app捆绑</p>
 *
 */
public class AppBean extends AppBeanData implements Serializable, Cloneable {

    /**
     * Fixed so serialized beans keep matching this class as fields change; changing it makes
     * earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = -7613475937427802843L;

    /**
     * Values compared against appType. isValidate and isNeedfilter test the literals 1 and 2
     * directly, which equal APP_TYPE_APK and APP_TYPE_PLUGIN.
     */
    public static final int APP_TYPE_APK = 1;

    public static final int APP_TYPE_PLUGIN = 2;

    public static final int APP_TYPE_FIND_GAMES = 100000;


    public int gameDialogId;
    public int gameSliverDialogId;

    public AppBean() {

    }

    /**
     * AppBeanData --> AppBean
     *
     * @param appbean
     */
    public AppBean(AppBeanData appbean) {
        this.tcyAppDownloadLink = appbean.tcyAppDownloadLink;
        this.gamePackageName = appbean.gamePackageName;
        this.gameVersion = appbean.gameVersion;
        this.appId = appbean.appId;
        this.gameAbbreviation = appbean.gameAbbreviation;
        this.gameSize = appbean.gameSize;
        this.gameName = appbean.gameName;
        this.gameVersionCode = appbean.gameVersionCode;
        this.appLastModifyDatetime = appbean.appLastModifyDatetime;
        this.appDetail = appbean.appDetail;
        this.screenShots = appbean.screenShots;
        this.startNum = appbean.startNum;
        this.appType = appbean.appType;
        this.overlook = appbean.overlook;
        this.launchCount = appbean.launchCount;
        this.isSocialGame = appbean.isSocialGame;
        this.isChangeTypeGame = appbean.isChangeTypeGame;
        this.isOff = appbean.isOff;
        this.installedChannelPackage = appbean.installedChannelPackage;
        this.sort = appbean.sort;
        this.appCategory = appbean.appCategory;
        this.socialVersionList = appbean.socialVersionList;
        this.keyword = appbean.keyword;
        this.subAppName = appbean.subAppName;
        this.titleLog = appbean.titleLog;
        this.gameProperty = appbean.gameProperty;
        this.socialImg = appbean.socialImg;
        this.gameChannelId = appbean.gameChannelId;
        this.gameCenterUpdateTime = appbean.gameCenterUpdateTime;
        this.h5Detail = appbean.h5Detail;
    }

    /**
     * Uses "0" as the game-center update time when none is given.
     */
    public static AppBean getAppBean(JSONObject js) {
        return getAppBean(js, "0");
    }

    // 解析游戏信息
    public static AppBean getAppBean(JSONObject js, String gameCenterUpdateTime) {
        AppBean retVal = null;
        if (js == null) {
            return retVal;
        }

        retVal = new AppBean();
        ClassicInfo classicInfo = new ClassicInfo();
        OpenRoomInfo openRoomInfo = new OpenRoomInfo();

        retVal.gamePlay = js.optString("GamePlay");
        retVal.gamePackageName = js.optString("PackageName");
        retVal.gameVersion = js.optString("VersionNo");
        retVal.appId = js.optString("ID");
        retVal.gameAbbreviation = js.optString("APPCode");

        if (retVal.gameAbbreviation.equals("snda")) {
            Log.d("devlog", "123");
        }

        retVal.gameSize = js.optString("APPSize");
        retVal.gameVersionCode = js.optString("VersionCode");
        retVal.appLastModifyDatetime = js.optString("upDateTime");
        retVal.tcyAppDownloadLink = js.optString("Download");
        retVal.gameName = js.optString("APPName");
        retVal.appType = js.optInt("APPType");
        retVal.startNum = js.optInt("StartNum");
        retVal.overlook = js.optInt("Overlook");
        retVal.sort = js.optInt("Sort");
        retVal.keyword = js.optString("Keyword", "");
        retVal.appCategory = js.optString("AppCategory");
        retVal.socialVersionList = js.optString("SocialVersionList");
        // IsOnlyApp equal to 1 gives true; any other value or a missing key gives false.
        retVal.isChangeTypeGame = js.optInt("IsOnlyApp") == 1 ? true : false;
        retVal.subAppName = js.optString("SubAppName", "");
        retVal.titleLog = js.optString("TitleLog", "");
        retVal.gameProperty = js.optInt("GameType", 0);
        // 分享图
        retVal.socialImg = js.optString("SocialImg", "");
        // H5地址
        retVal.h5Detail = js.optString("H5AppDetialPageUrl", "");
        retVal.md5 = js.optString("Md5");
        retVal.gameCenterUpdateTime = gameCenterUpdateTime;

        JSONObject tempObject = js.optJSONObject("ClassicInfo");
        // 经典信息
        if (tempObject != null) {
            classicInfo.title = tempObject.optString("Title");
            classicInfo.tcyTagList = tempObject.optString("TcyTagList");
            classicInfo.backgroundImg = tempObject.optString("BackgroundImg");
            classicInfo.appNameArea = tempObject.optString("AppNameArea");
            String iconUrl = tempObject.optString("IconList", "");
            // Keeps the last comma-separated icon, e.g. "a.png,b.png" gives "b.png" and
            // "a.png,b.png," also gives "b.png" because split drops trailing empties. An empty
            // list yields "".
            String[] iconUrlArray = iconUrl.split(",");
            // 扩大图
            if (iconUrlArray.length > 0) {
                classicInfo.appIcon = iconUrlArray[iconUrlArray.length - 1];
            } else {
                classicInfo.appIcon = iconUrl;
            }
        }

        // tempObject is reused for the open-room block, which carries extra fields the classic
        // block lacks.
        tempObject = js.optJSONObject("OpenRoomInfo");
        // 开房信息
        if (tempObject != null) {
            openRoomInfo.title = tempObject.optString("Title");
            openRoomInfo.tcyTagList = tempObject.optString("TcyTagList");
            openRoomInfo.backgroundImg = tempObject.optString("BackgroundImg");
            openRoomInfo.appNameArea = tempObject.optString("AppNameArea");
            String iconUrl = tempObject.optString("IconList", "");
            String[] iconUrlArray = iconUrl.split(",");
            // 扩大图
            if (iconUrlArray.length > 0) {
                openRoomInfo.appIcon = iconUrlArray[iconUrlArray.length - 1];
            } else {
                openRoomInfo.appIcon = iconUrl;
            }
            openRoomInfo.imgList = tempObject.optString("ImgList");
            openRoomInfo.adaptiveScreen = tempObject.optInt("AdaptiveScreen");
            openRoomInfo.openRoomNumberPeople = tempObject.optString("OpenRoomNumberPeople");
            openRoomInfo.loadingImg = tempObject.optString("LodgingImg");
            openRoomInfo.minRuleHappyCoin = tempObject.optInt("MinRuleHappyCoin");
        }

        retVal.setClassicInfo(classicInfo);
        retVal.setOpenRoomInfo(openRoomInfo);
        return retVal;
    }

    /**
     * 获取全部游戏信息
     *
     * @param mAllRoomInfo
     * @return
     */
    public static AppBean getAppBean(AllRoomInfo mAllRoomInfo) {
        AppBean retVal = null;
        if (mAllRoomInfo == null) {
            return retVal;
        }
        UpApp upApp = mAllRoomInfo.getUpApp();
        if (upApp == null) {
            return retVal;
        }
        try {
            JSONObject jsonObject = new JSONObject(upApp.getInfo());
            retVal = getAppBeanByUpAppInfo(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal;
    }

    /**
     * Starting from the cached bean means fields this record does not set keep their cached
     * values, such as gamePlay, isOff, launchCount, gameCenterUpdateTime and ClassicInfo. Without
     * a cache hit, a fresh bean is used. Cloning keeps the writes below off the object returned by
     * getAppCache.
     */
    public static AppBean getAppBeanByUpAppInfo(JSONObject js) {
        AppBean retVal = null;
        if (js == null) {
            return retVal;
        }

        String packageName = js.optString("PackageName");
        AppBean appBeanCache = ApiManager.getGameApi().getAppCache(packageName);
        if (appBeanCache == null) {
            retVal = new AppBean();
        } else {
            retVal = (AppBean) appBeanCache.clone();
        }
        retVal.gamePackageName = js.optString("PackageName");
        retVal.gameVersion = js.optString("VersionNo");
        retVal.appId = js.optString("ID");
        retVal.gameAbbreviation = js.optString("APPCode");
        retVal.gameSize = js.optString("APPSize");
        retVal.gameVersionCode = js.optString("VersionCode");
        retVal.appLastModifyDatetime = js.optString("upDateTime");
        retVal.tcyAppDownloadLink = js.optString("Download");
        retVal.gameName = js.optString("APPName");
        retVal.appType = js.optInt("APPType");
        retVal.startNum = js.optInt("StartNum");
        retVal.overlook = js.optInt("Overlook");
        retVal.sort = js.optInt("Sort");
        retVal.keyword = js.optString("Keyword", "");
        retVal.appCategory = js.optString("AppCategory");
        retVal.socialVersionList = js.optString("SocialVersionList");
        retVal.isChangeTypeGame = js.optInt("IsOnlyApp") == 1 ? true : false;
        retVal.subAppName = js.optString("SubAppName", "");
        retVal.titleLog = js.optString("TitleLog", "");
        retVal.gameProperty = js.optInt("GameType", 0);
        // 分享图
        retVal.socialImg = js.optString("SocialImg", "");
        // H5地址
        retVal.h5Detail = js.optString("H5AppDetialPageUrl", "");
        retVal.md5 = js.optString("Md5");

        // Unlike getAppBean, open-room fields are read from the top level of the same record, and
        // a new OpenRoomInfo replaces the cloned one.
        OpenRoomInfo openRoomInfo = new OpenRoomInfo();
        openRoomInfo.title = js.optString("Title");
        openRoomInfo.tcyTagList = js.optString("TcyTagList");
        openRoomInfo.backgroundImg = js.optString("BackgroundImg");
        openRoomInfo.appNameArea = js.optString("AppNameArea");
        String iconUrl = js.optString("IconList", "");
        String[] iconUrlArray = iconUrl.split(",");
        // 扩大图
        if (iconUrlArray.length > 0) {
            openRoomInfo.appIcon = iconUrlArray[iconUrlArray.length - 1];
        } else {
            openRoomInfo.appIcon = iconUrl;
        }
        openRoomInfo.imgList = js.optString("ImgList");
        openRoomInfo.adaptiveScreen = js.optInt("AdaptiveScreen");
        openRoomInfo.openRoomNumberPeople = js.optString("OpenRoomNumberPeople");
        openRoomInfo.loadingImg = js.optString("LodgingImg");
        openRoomInfo.minRuleHappyCoin = js.optInt("MinRuleHappyCoin");

        retVal.setOpenRoomInfo(openRoomInfo);
        retVal.setSupportOpenRoomMode();
        return retVal;
    }

    /**
     * 判断appbean的有效性
     *
     * @param appBean
     * @return
     */
    public static boolean isValidate(AppBean appBean) {
        if (appBean == null) {
            return false;
        }
        // 是APK或者插件
        if (appBean.appType == 1 || appBean.appType == 2) {
            return !TextUtils.isEmpty(appBean.gamePackageName);
        }

        return false;
    }

    /**
     * Starts at true, so types other than 1 and 2 are always filtered. An APK entry is filtered
     * outright while game aggregation is open, without looking at apps; otherwise
     * isApkAppBeanNeedfilter decides. Plugin entries go to isZipAppBeanNeedfilter, which can
     * cancel a download.
     */
    public boolean isNeedfilter(Map<String, ? extends AppBean> apps) {
        boolean isNeedfilter = true;
        if (appType == 1) {
            if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                isNeedfilter = true;
            } else {
                isNeedfilter = isApkAppBeanNeedfilter(apps);
            }
        } else if (appType == 2) {
            isNeedfilter = isZipAppBeanNeedfilter(apps);
        }
        return isNeedfilter;
    }

    /**
     * Checks run in order: an installed plugin or a plugin download type filters first, then the
     * game-center entry, then no entry at all, which keeps the bean. Values in apps must be
     * non-null, since the entry's isOff is read directly.
     */
    private boolean isApkAppBeanNeedfilter(Map<String, ? extends AppBean> apps) {
        boolean isNeedfilter;
        // 插件游戏已安装，或下载类型为插件，则过滤
        if (ApiManager.getGameApi().isPluginGameInstalled(gamePackageName) ||
                ApiManager.getGameApi().getDownloadAppType(this) == AppBean.APP_TYPE_PLUGIN) {
            isNeedfilter = true;
        }
        // 游戏中心有该游戏时，按上下架状态决定是否过滤
        else if (apps.containsKey(gamePackageName)) {
            // Kept only when the game-center entry is off and this bean is not, e.g. center
            // isOff=true with this isOff=false gives false. Every other combination filters.
            if (!apps.get(gamePackageName).isOff || isOff) {
                isNeedfilter = true;
            } else {
                isNeedfilter = false;
            }
        } else {
            isNeedfilter = false;
        }
        return isNeedfilter;
    }

    /**
     * 插件游戏是否需要过滤
     *
     * @param apps
     * @return
     */
    private boolean isZipAppBeanNeedfilter(Map<String, ? extends AppBean> apps) {
        boolean isNeedfilter;
        if (apps.containsKey(gamePackageName)) {
            // The reverse of the APK case: filtered only when the game-center entry is on and this
            // entry is off.
            if (!apps.get(gamePackageName).isOff && isOff) {
                // 表示游戏中心这款游戏状态修改了，游戏大厅不能弹框更新的
                isNeedfilter = true;
            } else {
                // A kept plugin entry cancels any download for this package whose type is APK.
                isNeedfilter = false;
                // 下载类型为APK时取消下载
                if (ApiManager.getGameApi().getDownloadAppType(this) == APP_TYPE_APK) {
                    ApiManager.getGameApi().cancelDownload(gamePackageName);
                }
            }
            // 游戏中心没有该游戏
        } else {
            // With no game-center entry, the plugin entry is kept and the same APK-download cancel
            // applies.
            isNeedfilter = false;
            // 下载类型为APK时取消下载
            if (ApiManager.getGameApi().getDownloadAppType(this) == APP_TYPE_APK) {
                ApiManager.getGameApi().cancelDownload(gamePackageName);
            }
        }
        return isNeedfilter;
    }

    /**
     * Short form with four fields; toLogString adds overlook and the three boolean flags.
     */
    @Override
    public String toString() {
        return "AppBean{" +
                "appType=" + appType +
                ", gamePackageName='" + gamePackageName + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", gameAbbreviation='" + gameAbbreviation + '\'' +
                '}';
    }

    public String toLogString() {
        return "AppBean{" +
                "gamePackageName='" + gamePackageName + '\'' +
                ", gameVersion='" + gameVersion + '\'' +
                ", gameAbbreviation='" + gameAbbreviation + '\'' +
                ", appType=" + appType +
                ", overlook=" + overlook +
                ", isChangeTypeGame=" + isChangeTypeGame +
                ", isOff=" + isOff +
                ", isSocialGame=" + isSocialGame +
                '}';
    }

    /**
     * Defaults containSubName to true; the name itself comes from GameApi.getGameAreaName.
     */
    public String getGameAreaName(GameMode currentPlayMode) {
        return getGameAreaName(currentPlayMode, true);
    }

    public String getGameAreaName(GameMode currentPlayMode, boolean containSubName) {
        return ApiManager.getGameApi().getGameAreaName(this, currentPlayMode, containSubName);
    }

    /**
     * Reads appNameArea from the classic info for MODE_CLASSIC and from the open-room info
     * otherwise. It parses that text as a JSON array of objects and joins their AppName values
     * with commas, e.g. [{"AppName":"A"},{"AppName":"B"}] gives "A,B". Empty or unparsable text,
     * or an element that is not an object, gives "".
     */
    public String getAllGameAreaName(GameMode currentPlayMode) {
        String areaName;
        if (currentPlayMode == GameMode.MODE_CLASSIC) {
            areaName = getClassicInfo().appNameArea;
        } else {
            areaName = getOpenRoomInfo().appNameArea;
        }
        if (TextUtils.isEmpty(areaName)) {
            return "";
        }
        JSONArray areaArray;
        try {
            areaArray = new JSONArray(areaName);
            StringBuilder gameAreaSbr = new StringBuilder();
            for (int i = 0; i < areaArray.length(); i++) {
                String areaGameName = areaArray.getJSONObject(i).optString("AppName");
                gameAreaSbr.append(areaGameName);
                if (i != areaArray.length() - 1) {
                    gameAreaSbr.append(",");
                }
            }
            return gameAreaSbr.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Defaults containSubName to true; the name comes from GameApi.getShowGameName.
     */
    public String getShowGameName(GameMode gameMode) {
        return getShowGameName(gameMode, true);
    }

    public String getShowGameName(GameMode gameMode, boolean containSubName) {
        return ApiManager.getGameApi().getShowGameName(this, gameMode, containSubName);
    }

    /**
     * The package name serves as the download task id; with no task the result is 0.
     */
    public long getDownloadStartTime() {
        DownloadTask downloading = CtDownloadManager.getInstance().findDownloadTaskById(gamePackageName);
        return downloading != null ? downloading.getStartTime() : 0l;
    }

    /**
     * Starts from the superclass field copy, falling back to a fresh empty bean if that throws.
     * The two info objects are then replaced with their own clones so the copy does not share
     * them, which requires getClassicInfo and getOpenRoomInfo to be non-null here.
     */
    @Override
    public Object clone() {
        AppBean appBean = new AppBean();
        try {
            appBean = (AppBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        appBean.setClassicInfo((ClassicInfo) getClassicInfo().clone());
        appBean.setOpenRoomInfo((OpenRoomInfo) getOpenRoomInfo().clone());
        return appBean;
    }
}
