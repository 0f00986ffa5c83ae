/*
 * Holds action strings for app broadcasts. Most are the application's package name plus a suffix,
 * built when the class is first initialized, so CtGlobalDataCenter.applicationContext must already
 * be set by then. The unprefixed ones are plain literals.
 */
package com.uc108.mobile.basecontent.constants;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

/**
 * Description：广播常量
 */
public class BroadcastConstants {
    /**
     * For package name p this evaluates to p + ".TAG_SHARE_TO_FIRSTLOGIN", so each app using this
     * code gets its own action string.
     */
    public static final String TAG_SHARE_TO_FIRSTLOGIN = CtGlobalDataCenter.applicationContext.getPackageName() + ".TAG_SHARE_TO_FIRSTLOGIN";
    public static final String TAG_SHARE_TO_LOGIN = CtGlobalDataCenter.applicationContext.getPackageName() + ".TAG_SHARE_TO_LOGIN";
    /**
     * This is a plain literal, so it is a compile-time constant. It is the same in every app, and
     * reading it does not initialize this class.
     */
    public static final String TAG_USERINFO_GETTED = "TAG_USERINFO_GETTED";
    public static final String TAG_USER_INFO_UPDATE = CtGlobalDataCenter.applicationContext.getPackageName() + ".USER_INFO_UPDATE";
    public static final String TAG_CANCEL_MODIFYNICKNAME_DIALOG = CtGlobalDataCenter.applicationContext.getPackageName() + ".TAG_CANCEL_MODIFYNICKNAME_DIALOG";
    public static final String TAG_WEALTH_NUM_CHANGE_CODE = "TAG_WEALTH_NUM_CHANGE_CODE";
    public static final String TAG_LOCATION_MODIFY = CtGlobalDataCenter.applicationContext.getPackageName() + ".LOCATION_MODIFY";
    public static final String TAG_SETCITY_TOH5 = CtGlobalDataCenter.applicationContext.getPackageName() + ".TAG_SETCITY_TOH5";
    //通用点击事件
    public static final String TAG_EVENTYWHERE_CLICK = "tag_everywhere_click";

    public static final String TAG_SHOW_PROGRESS = CtGlobalDataCenter.applicationContext.getPackageName() + ".TAG_SHOW_PROGRESS";

    public static final String TAG_SIGN_STATUS_CHANGED = CtGlobalDataCenter.applicationContext.getPackageName() + ".TAG_SIGN_STATUS_CHANGED";
    public static final String TAG_PROFILE_MENU_GETTED = CtGlobalDataCenter.applicationContext.getPackageName() + ".TAG_PROFILE_MENU_GETTED";
}
