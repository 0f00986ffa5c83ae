/*
 * Holds one menu entry's data (code, type, name, icon and link URLs, red-dot timestamps, corner
 * badge settings, tag) and maps it to and from a ContentValues row through the BaseBean overrides.
 * The column keys must match between getContentValues and parseContentValues. Equality and hashing
 * look only at id, iconUrl and menuCode. Two static helpers need no instance: notContains checks a
 * code against the FOUND_CODES array, and optCornerImg picks a badge image string out of a JSON
 * array by corner state.
 */
package com.uc108.mobile.api.profile.bean;

import android.content.ContentValues;
import android.text.TextUtils;

import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;

/**
 * 发现model
 */
public class FoundModule extends BaseBean implements Serializable {

    public static final String MENU_HOME = "home";
    public static final String MENU_FINDGAME = "find_game";
    public static final String MENU_LOCAL = "local";

    public static final String TYPE_STS = "type_sts";
    public static final String TYPE_OPS = "type_ops";
    public static final String TYPE_GOODS = "type_goods";

    /**
     * Holds the same string as CODE_FUJINDEREN, so any comparison against one also matches the
     * other.
     */
    public static final String CODE_NEARBY_FRAGMENT = "Ffjdr";
    public static final String CODE_SAOYISAO = "Fsys";
    public static final String CODE_BENDIMINGXIN = "Fbdmx";
    public static final String CODE_TUIJIANHAOYOU = "Ftjhy";
    public static final String CODE_BENDIRENDOUZAIWAN = "Fbdrdzw";

    public static final String CODE_TONGBAOCHONGZHI = "Ftbcz";
    public static final String CODE_ZHANGHAOSHENGJI = "Fzhsj";
    public static final String CODE_ZHANGHAOBANGDING = "Fzhbd";

    public static final String CODE_SHEZHI = "Fgnsz";
    public static final String CODE_ZHANGHAOANQUAN = "Fzhaq";
    public static final String CODE_DUIHUANSHANGCHENG = "Hdhsc";
    public static final String CODE_QIANDAO = "Hmrqd";
    public static final String CODE_HAPPY_COIN = "Fhlb";
    public static final String CODE_FEEDBACK = "Fzxkf";
    public static final String CODE_DOWNLOAD_TOP = "Fyxbd";
    public static final String CODE_OPEN_ROOM = "Fsrkf";
    public static final String CODE_MY_INFO = "Ftcyw";
    public static final String CODE_WODELIBAO = "Hwdlb";
    public static final String CODE_MY_GAME = "Fwdyx";
    public static final String CODE_GAME_DETAIL = "Fyxxq";
    public static final String CODE_GAME_CENTER = "Fyxk";
    public static final String CODE_MAIN_HALL = "Fjdyx";
    public static final String CODE_FUJINDEREN = "Ffjdr";


    public static final String CODE_WEALTH_COLLECTION = "Fcfhj";

    public static final String CODE_SWITCH_ACCOUNT = "Fqhzh";
    public static final String CODE_LOGOUT = "CODE_LOGOUT";

    /**
     * Lookup array behind notContains. Codes left out of it, such as CODE_OPEN_ROOM, CODE_MY_INFO
     * or CODE_GAME_DETAIL, make notContains return true.
     */
    protected static final String[] FOUND_CODES = new String[]{CODE_NEARBY_FRAGMENT, CODE_SAOYISAO,
            CODE_BENDIMINGXIN, CODE_TUIJIANHAOYOU, CODE_BENDIRENDOUZAIWAN,
            CODE_TONGBAOCHONGZHI, CODE_ZHANGHAOSHENGJI, CODE_ZHANGHAOBANGDING,
            CODE_SHEZHI, CODE_ZHANGHAOANQUAN, CODE_DUIHUANSHANGCHENG,
            CODE_QIANDAO, CODE_HAPPY_COIN, CODE_FEEDBACK,
            CODE_WEALTH_COLLECTION, CODE_DOWNLOAD_TOP,
            CODE_LOGOUT, CODE_MY_GAME, CODE_SWITCH_ACCOUNT
    };

    public static final int TYPE_SOCIAL_GAME = 1;           //社交游戏
    public static final int TYPE_FUNCTION = 2;              //功能
    public static final int TYPE_H5 = 3;                    //H5
    public static final int TYPE_TAG = 4;                   //标签
    /**
     * TYPE_GAME and TYPE_ME_INT share the value 5, so a businessType of 5 satisfies both.
     * FOUND_MODULE_TYPE_HOME likewise equals TYPE_FUNCTION (2).
     */
    public static final int TYPE_GAME = 5;                  //下载游戏
    public static final int TYPE_ME_INT = 5;                //我的tab
    public static final int TYPE_WEALTH_INT = 6;                //财富tab
    public static final int TYPE_OPS_INT = 7;                    //游戏活动

    public static final int FOUND_MODULE_TYPE_HOME = 2;
    public static final int FOUND_MODULE_TYPE_FINDGAME = 8;

    public static final int SHOW_WAY_STATIC = 1;
    public static final int SHOW_WAY_DYNAMIC = 2;

    public int businessType;                                //模块类型
    public String menuCode;                                 //模块标识
    public String menuName;                                 //模块名称
    public String iconUrl;                                  //图标
    public String h5Url;                                    //h5游戏链接
    public String gamePackageName;                          //游戏包名
    public long startNum;
    public String backgroundImage;
    public long redDotStamp;                                //小红点时间戳
    /**
     * The default of 1 equals SHOW_WAY_STATIC.
     */
    public int showWay = 1;                                 //展示方式，默认静态显示
    public long redDotLastClickStamp;
    public String positionType;                             //模块类别
    public int sort;                                        //排序
    public int cornerRedFlag = 1;                           //角标状态 默认显示
    public int cornerType;                                  //角标类型
    /**
     * The default of -1 matches neither CORNER_STATE_UNCOMPLETE nor CORNER_STATE_COMPLETE. Passed
     * to optCornerImg, it yields an empty string.
     */
    public int cornerState = -1;                            //动态角标状态 0-未完成，1-已完成
    public String cornerIconUncomplete;                          //角标前面的照片，皇冠未亮
    public String cornerIconComplete;                            //角标后面的照片，皇冠亮
    public int id;
    public int tagId;
    public String tagColor;

    /**
     * Compares by equals, one element at a time, through the list view of FOUND_CODES. A null key
     * is not in the array, so it returns true. For example, "Fsys" gives false and "Hwdlb" gives
     * true.
     */
    public static boolean notContains(String key) {
        return !Arrays.asList(FOUND_CODES).contains(key);
    }

    //动态角标状态
    public static final int CORNER_STATE_UNCOMPLETE = 0;
    public static final int CORNER_STATE_COMPLETE = 1;

    /**
     * The corner state is used directly as an array index: 0 picks the first element and 1 the
     * second. org.json's optString(int) returns "" for an index that is out of range (such as -1),
     * and a null array also gives "".
     */
    public static String optCornerImg(int state, JSONArray arr) {
        String src;
        if (arr != null) {
            src = arr.optString(state);
        } else {
            src = "";
        }
        return src;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("code", menuCode);
        values.put("type", businessType);
        values.put("name", menuName);
        values.put("icon", iconUrl);
        values.put("url", h5Url);
        values.put("packagename", gamePackageName);
        values.put("start_num", startNum);
        values.put("background_image", backgroundImage);
        values.put("redDotStamp", redDotStamp);
        values.put("showWay", showWay);
        values.put("redDotLastClickStamp", redDotLastClickStamp);
        values.put("source", positionType);
        values.put("sort", sort);
        values.put("cornerRedFlag", cornerRedFlag);
        values.put("cornerIcon1", cornerIconUncomplete);
        values.put("cornerIcon2", cornerIconComplete);
        values.put("cornerType", cornerType);
        values.put("cornerState", cornerState);
        values.put("id", id);
        values.put("tag_id", tagId);
        values.put("tag_color", tagColor);
        return values;
    }

    @Override
    public void parseContentValues(ContentValues contentValues) {
        menuCode = contentValues.getAsString("code");
        businessType = contentValues.getAsInteger("type");
        menuName = contentValues.getAsString("name");
        iconUrl = contentValues.getAsString("icon");
        h5Url = contentValues.getAsString("url");
        gamePackageName = contentValues.getAsString("packagename");
        startNum = contentValues.getAsLong("start_num");
        backgroundImage = contentValues.getAsString("background_image");
        redDotStamp = contentValues.getAsLong("redDotStamp");
        showWay = contentValues.getAsInteger("showWay");
        redDotLastClickStamp = contentValues.getAsLong("redDotLastClickStamp");
        positionType = contentValues.getAsString("source");
        sort = contentValues.getAsInteger("sort");
        cornerRedFlag = contentValues.getAsInteger("cornerRedFlag");
        cornerIconUncomplete = contentValues.getAsString("cornerIcon1");
        cornerIconComplete = contentValues.getAsString("cornerIcon2");
        cornerType = contentValues.getAsInteger("cornerType");
        cornerState = contentValues.getAsInteger("cornerState");
        id = contentValues.getAsInteger("id");
        tagId = contentValues.getAsInteger("tag_id");
        tagColor = contentValues.getAsString("tag_color");
    }

    @Override
    public String toString() {
        // The trailing CRLF puts each module on its own line when a list of them is printed.
        return "Tagid = " + tagId + " &Type = " + businessType + " &name = " + menuName + "\r\n";
    }

    @Override
    public boolean equals(Object o) {
        boolean b = true;
        if (this != o) {
            if (o instanceof FoundModule) {
                FoundModule modulem = (FoundModule) o;
                if (modulem.id != id || !TextUtils.equals(modulem.iconUrl, iconUrl) || !TextUtils.equals(modulem.menuCode, menuCode)) {
                    b = false;
                }

            } else {
                b = false;
            }
        }

        return b;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal modules always produce the
        // same hash.
        return Arrays.hashCode(new Object[]{id, iconUrl, menuCode});
    }
}
