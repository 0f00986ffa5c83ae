/*
 * Holds one game-library entry. getAppBean fills it from a server JSON object, getContentValues
 * turns it into a database row, and parseContentValues rebuilds it from such a row. The row keeps
 * a few searchable columns plus the whole object serialized into game_data, and restoring copies
 * the fields back from that blob. The gamePlay string records the supported modes as "1", "2" or
 * "1,2"; supportGameMode tests it and the two setSupport methods merge into it. ClassicInfo and
 * OpenRoomInfo hold per-mode display data, and their getters return a fresh instance that is not
 * stored when the field is null.
 */
package com.uc108.mobile.api.gamelibrary.bean;

import android.content.ContentValues;

import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppBeanData extends BaseBean implements Serializable {

    /**
     * Stays fixed so that instances serialized under it still match the class when read back,
     * because Java serialization rejects a mismatched value.
     */
    private static final long serialVersionUID = 657699244257400948L;
    public static final String GAME_PLAY_STRING_CLASSIC = "1";

    public static final String GAME_PLAY_STRING_OPEN_ROOM = "2";

    /**
     * Evaluates to "1,2". supportGameMode matches by substring, so this value passes for both
     * modes.
     */
    public static final String GAME_PLAY_STRING_BOTH = GAME_PLAY_STRING_CLASSIC + "," + GAME_PLAY_STRING_OPEN_ROOM;

    public String gamePlay; //玩法类型 1经典  2敞开  1,2both
    public String h5Detail;// h5游戏详情
    public String gameAbbreviation;//简写
    public String appId;
    public String appCategory;//应用分类
    public String appDetail = "";
    public int appType;
    public String tcyAppDownloadLink;//转向
    public String gameChannelId;
    public int gameProperty;//游戏类型
    public String gameSize;
    public String gameVersion;
    public String gameVersionCode;
    public String installedChannelPackage;
    public boolean isChangeTypeGame = false;//是否是转向型游戏
    public boolean isOff = false;//是否已下架
    public boolean isSocialGame = false;
    public String keyword;
    public String appLastModifyDatetime;
    public int launchCount;
    public int overlook;
    public String targetPackageName;//跳转包名
    public String socialImg;
    public int sort;
    public int startNum;
    public String subAppName;
    public String titleLog;
    public String gameCenterUpdateTime;
    public String socialVersionList;
    public String iconUrl;
    public boolean isBlackGame;
    public boolean isMyBlackGame;
    public String gamePackageName;
    public String sourcePackageName;
    public String md5;
    public InstallGame installGame;
    protected ClassicInfo classicInfo;

    /**
     * parseContentValues copies this field directly, unlike classicInfo, so it can stay null after
     * a restore; only getOpenRoomInfo hides that.
     */
    protected OpenRoomInfo openRoomInfo;

    public String gameName;

    /**
     * Changes made to the blank instance returned while the field is null are lost. Call
     * setOpenRoomInfo first when the values must stick.
     */
    public OpenRoomInfo getOpenRoomInfo() {
        if (openRoomInfo == null) {
            return new OpenRoomInfo();
        }
        return openRoomInfo;
    }

    public void setOpenRoomInfo(OpenRoomInfo openRoomInfo) {
        this.openRoomInfo = openRoomInfo;
    }

    public ClassicInfo getClassicInfo() {
        if (classicInfo == null) {
            return new ClassicInfo();
        }
        return classicInfo;
    }

    public void setClassicInfo(ClassicInfo classicInfo) {
        this.classicInfo = classicInfo;
    }

    /**
     * Returns false while gamePlay is null, and any mode other than MODE_CLASSIC is tested as open
     * room. Example: with gamePlay "2", MODE_CLASSIC looks for "1" and returns false, while
     * MODE_OPEN_ROOM finds "2" and returns true.
     */
    public boolean supportGameMode(GameMode mode) {
        String type;
        boolean isSupport = false;
        if (gamePlay == null) {
            isSupport = false;
        } else {
            if (mode == GameMode.MODE_CLASSIC) {
                type = GAME_PLAY_STRING_CLASSIC;
            } else {
                type = GAME_PLAY_STRING_OPEN_ROOM;
            }
            isSupport = gamePlay.contains(type);
        }
        return isSupport;
    }
    /**
     * Adds classic while keeping open room: "2" becomes "1,2", and null or "1" becomes "1".
     * Anything else gamePlay held is replaced.
     */
    public void setSupportClassicMode() {
        if (supportGameMode(GameMode.MODE_OPEN_ROOM)) {
            gamePlay = GAME_PLAY_STRING_BOTH;
        } else {
            gamePlay = GAME_PLAY_STRING_CLASSIC;
        }
    }
    /**
     * Mirror of setSupportClassicMode: "1" becomes "1,2", and null becomes "2".
     */
    public void setSupportOpenRoomMode() {
        if (supportGameMode(GameMode.MODE_CLASSIC)) {
            gamePlay = GAME_PLAY_STRING_BOTH;
        } else {
            gamePlay = GAME_PLAY_STRING_OPEN_ROOM;
        }
    }

    /**
     * Transient, so Java serialization leaves it out of the game_data blob, and parseContentValues
     * does not copy it either. After a restore this bean keeps its own list.
     */
    public transient List<String> screenShots = new ArrayList<>();
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("package_name", gamePackageName);
        values.put("game_abbreviation", gameAbbreviation);
        values.put("app_id", appId);
        values.put("update_time", gameCenterUpdateTime);
        values.put("is_off", isOff);
        values.put("game_data", StringUtils.object2String(this));
        return values;
    }

    @Override
    public void parseContentValues(ContentValues value) {
        // The cast throws ClassCastException if game_data deserializes to another type. When
        // fullData is null, every field of this bean stays as it was.
        AppBeanData fullData = (AppBeanData) StringUtils.string2Object(value.getAsString("game_data"));
        if (fullData != null) {
            // Only the fields copied here survive a store-and-load round trip, so a new field must
            // be added here as well.
            this.h5Detail = fullData.h5Detail;
            this.gamePlay = fullData.gamePlay;
            this.gameAbbreviation = fullData.gameAbbreviation;
            this.appId = fullData.appId;
            this.appCategory = fullData.appCategory;
            this.appDetail = fullData.appDetail;
            this.appType = fullData.appType;
            this.tcyAppDownloadLink = fullData.tcyAppDownloadLink;
            this.gameChannelId = fullData.gameChannelId;
            this.gameName = fullData.gameName;
            this.gameProperty = fullData.gameProperty;
            this.gameSize = fullData.gameSize;
            this.gameVersion = fullData.gameVersion;
            this.gameVersionCode = fullData.gameVersionCode;
            this.installedChannelPackage = fullData.installedChannelPackage;
            this.isChangeTypeGame = fullData.isChangeTypeGame;
            this.isOff = fullData.isOff;
            this.isSocialGame = fullData.isSocialGame;
            this.keyword = fullData.keyword;
            this.appLastModifyDatetime = fullData.appLastModifyDatetime;
            this.launchCount = fullData.launchCount;
            this.overlook = fullData.overlook;
            this.gamePackageName = fullData.gamePackageName;
            this.socialImg = fullData.socialImg;
            this.sort = fullData.sort;
            this.startNum = fullData.startNum;
            this.subAppName = fullData.subAppName;
            this.titleLog = fullData.titleLog;
            this.gameCenterUpdateTime = fullData.gameCenterUpdateTime;
            // Copied through the getter, so a stored null classicInfo becomes a blank ClassicInfo
            // here, unlike openRoomInfo on the next line.
            this.classicInfo = fullData.getClassicInfo();
            this.openRoomInfo = fullData.openRoomInfo;
            this.md5 = fullData.md5;
            this.targetPackageName = fullData.targetPackageName;
            this.socialVersionList = fullData.socialVersionList;
            this.iconUrl = fullData.iconUrl;
            this.isBlackGame = fullData.isBlackGame;
            this.isMyBlackGame = fullData.isMyBlackGame;
            this.sourcePackageName = fullData.sourcePackageName;
            this.installGame = fullData.installGame;
        }
    }
    /**
     * Classic-mode display data. getAppBean fills title, appIcon, backgroundImg, appNameArea and
     * tcyTagList from the JSON.
     */
    public static class ClassicInfo implements Serializable, Cloneable{

        private static final long serialVersionUID = 3412481049903624515L;
        public String appIcon ="";
        public String backgroundImg;
        public String title;
        public String appNameArea;
        public String tcyTagList;
        @Override
        public Object clone() {
            ClassicInfo value = new ClassicInfo();
            try {
                value = (ClassicInfo)super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return value;
        }
    }
    /**
     * Open-room display data. getAppBean never fills it, so it arrives through setOpenRoomInfo or
     * parseContentValues.
     */
    public static class OpenRoomInfo implements Serializable, Cloneable {

        private static final long serialVersionUID = 8466111622509403263L;
        public int minRuleHappyCoin;
        public String appIcon ="";
        public String backgroundImg;
        public String title;
        public String appNameArea;
        public String openRoomNumberPeople; // 配置人数
        public String tcyTagList;
        public String loadingImg;
        public String imgList;
        public int adaptiveScreen = 0;

        @Override
        public Object clone() {
            OpenRoomInfo value = new OpenRoomInfo();
            try {
                value = (OpenRoomInfo)super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return value;
        }
    }

    /**
     * Uses "0" as internalVersion, which ends up in gameCenterUpdateTime and so in the update_time
     * column.
     */
    public static AppBeanData getAppBean(JSONObject jObj) {
        return getAppBean(jObj, "0");
    }

    /**
     * Returns null for a null object. Through org.json's opt methods, missing string keys read as
     * "" and missing int keys read as 0. gamePlay is not set here, so supportGameMode reports
     * false for both modes until a setSupport method runs.
     */
    public static AppBeanData getAppBean(JSONObject jObj, String internalVersion){
        if(jObj == null)
            return null;

        AppBeanData bean = new AppBeanData();
        // getClassicInfo() returns a throwaway instance while classicInfo is null
        bean.setClassicInfo(new ClassicInfo());

        bean.gamePackageName = jObj.optString("PackageName");
        bean.gameVersion = jObj.optString("VersionNo");
        bean.appId = jObj.optString("ID");
        bean.gameAbbreviation = jObj.optString("APPCode");
        bean.gameSize = jObj.optString("APPSize");
        bean.gameName = jObj.optString("APPName");
        bean.gameVersionCode = jObj.optString("VersionCode");
        bean.appLastModifyDatetime = jObj.optString("upDateTime");
        bean.tcyAppDownloadLink = jObj.optString("Download");
        bean.getClassicInfo().title = jObj.optString("Title");
        bean.appType = jObj.optInt("APPType");
        bean.startNum = jObj.optInt("StartNum");
        bean.overlook = jObj.optInt("Overlook");
        String iconList = jObj.optString("IconList", "");
        // Takes the last comma-separated entry. "a.png,b.png" gives "b.png", "" gives "", and
        // "a.png," gives "a.png" because split drops trailing empty strings. Only a string made of
        // commas, such as ",,", splits to an empty array, and then the raw string is stored.
        String[] iconAre = iconList.split(",");
        if(iconAre.length > 0){
            bean.getClassicInfo().appIcon = iconAre[iconAre.length-1];
        }else{
            bean.getClassicInfo().appIcon = iconList;
        }
        bean.getClassicInfo().backgroundImg = jObj.optString("BackgroundImg");
        bean.sort = jObj.optInt("Sort");
        bean.keyword = jObj.optString("Keyword", "");
        bean.appCategory = jObj.optString("AppCategory");
        bean.socialVersionList = jObj.optString("SocialVersionList");
        // Only an IsOnlyApp value of 1 sets the flag. A missing key reads as 0 and leaves it
        // false.
        bean.isChangeTypeGame = jObj.optInt("IsOnlyApp") == 1;
        bean.getClassicInfo().appNameArea = jObj.optString("AppNameArea", "");
        bean.subAppName = jObj.optString("SubAppName", "");
        bean.titleLog = jObj.optString("TitleLog", "");
        bean.gameProperty = jObj.optInt("GameType", 0);
        bean.socialImg = jObj.optString("SocialImg", "");
        bean.getClassicInfo().tcyTagList = jObj.optString("TcyTagList", "");
        // Stamps the bean with the caller's version rather than a value from the JSON.
        bean.gameCenterUpdateTime = internalVersion;
        bean.md5 = jObj.optString("Md5");
        return bean;
    }
}
