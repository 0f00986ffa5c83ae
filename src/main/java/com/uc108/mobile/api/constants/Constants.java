/*
 * Holds fixed values shared across the app: app and channel ids, payment way ids with their
 * display names, key names and codes for opening an app, page or web address, share channels and
 * scenes, action name strings and advertisement tag types. Nearly all of them are literals. The
 * exceptions are getAppId and two package-prefixed action names, which depend on run-time state.
 */
package com.uc108.mobile.api.constants;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.apimanager.ApiManager;

/**
 *
 * <p>Description: 一些常量定义</p>
 *
 */
public class Constants {

    public static final String DEFAULT_LOCATION = "defaultlocation.json";
    // gameCode
    public static final String GAME_CODE = "tcyapp";

    // appId
    public static final int APPID = 3001;
    public static final int GAME_AGGREGATION_ID = 3003;

    /**
     * Picks the id on every call, so it follows the game-aggregation switch as it changes. With
     * aggregation open it returns "3003", otherwise "3001"; adding "" turns the int into its
     * decimal text.
     */
    public static String getAppId() {
        return ApiManager.getGameAggregationApi().isOpenGameAggregation() ? GAME_AGGREGATION_ID + "" : APPID + "";
    }

    public final static String CLIENT_ID = "100301";
    public static final String CHANNLE_ID = "100003";

    public static final String EXCHANGE_ID = "0";  // 兑换ID

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String MD5 = "YOUR_MD5_KEY";

    /**
     * 应用内跳转登录页面状态
     */
    public static final int REGISTER_DEFAULT = 0;
    public static final int REGISTER_AUTO = 1;

    // 微信支付
    public static final int WX_PAYWAY_ID = 45;
    public static final String WX_PAYWAY_NAME = "微信支付";

    // 网银支付
    public static final int WY_PAYWAY_ID = 20;
    public static final String WY_PAYWAY_NAME = "网银支付";

    // 支付宝支付
    public static final int ZFB_PAYWAY_ID = 17;
    public static final String ZFB_PAYWAY_NAME = "支付宝支付";

    public static final String PAY_FOR_PRODUCT_SUCCESS = "PAY_FOR_PRODUCT_SUCCESS";


    public static final int BIND_FAILED_DIFFER_ACCOUNT = 32207;
    public static final int UPDATE_FAILED_DIFFER_ACCOUNT = 32701;

    public static final int LOCATE_OPEN = 1;
    public static final int LOCATE_CLOSE = 2;

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final String KEY_OPEN_TYPE = "openType";
    // 1 打开三方app 2 打开Android内置页面 3 打开网页
    public static final String KEY_OPEN_GAME_DETAIL_APP_ID = "openGameDetailAppId";
    public static final String KEY_OPEN_PAGE_NAME = "openPageNameAndroid";
    public static final String KEY_OPEN_URL = "openUrl";
    public static final String KEY_OPEN_URL_TITLE = "openUrlTitle";

    public static final int OPEN_TYPE_OPEN_APP = 1;
    public static final int OPEN_TYPE_OPEN_PAGE = 2;
    public static final int OPEN_TYPE_OPEN_URL = 3;

    public static final String KEY_OPEN_USER_HOME_USER_ID = "openUserHomeUserId";

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public static final int QQ_CODE = 1;
    public static final int WEIXIN_CODE = 11;
    //分享渠道
    public static final int CODE_FENXIANGPINGTAI = 3;// 分享平台

    // 分享伴随任务的场景
    public static final int SCENE_AFTER_LOGIN = 1;
    public static final int SCENE_BEFORE_PAY = 2;

    public static final String PACKAGE = "package";
    /**
     * HOUZHUI and GIF_FORMAT both include the leading dot, so they can be appended straight to a
     * base name, e.g. "game" + HOUZHUI gives "game.apk".
     */
    public static final String HOUZHUI = ".apk";  // apk的后缀

    public static final String GIF_FORMAT = ".gif";

    public static final String ACTION_TASK_SUBSTATE_RECEIVED = "ACTION_TASK_SUBSTATE_RECEIVED";
    public static final String ACTION_PROFILE_CORNER_CHANGED = "ACTION_PROFILE_CORNER_CHANGED";
    /**
     * Unlike the two literal action names above, these two are built once in the static
     * initializer as the package name plus a suffix, e.g. "<package>.ACTION_TASK_STATE_CHANGED".
     * CtGlobalDataCenter.applicationContext must therefore already be set when Constants is first
     * initialized. That happens on calling getAppId or reading these two fields, not on reading
     * the compile-time literals.
     */
    public static final String ACTION_PROFILE_REDPOINT_CHANGED = CtGlobalDataCenter.applicationContext.getPackageName() + ".ACTION_PROFILE_REDPOINT_CHANGED";
    public static final String ACTION_TASK_STATE_CHANGED = CtGlobalDataCenter.applicationContext.getPackageName() + ".ACTION_TASK_STATE_CHANGED";

    //游戏列表item点击，游戏列表滑动
    public static final int TYPE_MYGAME_CLICK = 0;
    public static final int TYPE_MYGAME_SLIDE = 1;

    // 广告标签类型
    public static final int ADVERTISEMENT_TAG_APP = 1;//APP推荐
    /**
     * Tag values 4 and 5 are not defined here; only 1, 2, 3, 6, 7 and 8 are.
     */
    public static final int ADVERTISEMENT_TAG_EXERCISE = 2;//训练
    public static final int ADVERTISEMENT_TAG_NOTICE = 3;//公告通知
    public static final int ADVERTISEMENT_TAG_NEWS = 6;//热点头条
    public static final int ADVERTISEMENT_TAG_SUBJECT = 7;//专题
    public static final int ADVERTISEMENT_TAG_FUNCTION = 8; //功能操作
}
