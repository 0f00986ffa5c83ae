/*
 * Holds one preferences helper for the store named hallhome. It is created once when the class
 * loads and returned by getinstance. The key constant is declared for use with it.
 */
package com.cymevo.m.hallhomemodule.util;

import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

/**
 * 大厅模块设置管理
 */
public class HallhomeConfigManager {

    public final static  String KEY_IS_GAMECARD_OPERATE_MODE = "KEY_IS_GAMECARD_OPERATE_MODE";  //游戏卡片的运营模式
    private static CtSharedPreferencesHelper ctSharedPreferencesHelper;

    static {
        ctSharedPreferencesHelper = new CtSharedPreferencesHelper("hallhome");
    }

    public static CtSharedPreferencesHelper getinstance() {
        return ctSharedPreferencesHelper;
    }
}
