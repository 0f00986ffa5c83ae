/*
 * Describes one row of the profile page list. The type says which of the two lists, if either, is
 * filled: foundModules for menu rows built with the two-argument constructor, and games for the
 * my-game row.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.profile.bean.FoundModule;

import java.util.List;

/**
 * “我的”页面中的一行：257 用户信息，258 运营活动，259 我的游戏，260 设置菜单
 */
public class ProfileData {

    public static final int TYPE_USER_INFO = 257;
    public static final int TYPE_OPS = 258;
    public static final int TYPE_MY_GAME = 259;
    public static final int TYPE_SETTINGS = 260;

    /**
     * Public and mutable; whichever list the chosen constructor does not set stays null.
     */
    public int type;
    public List<FoundModule> foundModules;
    public List<AppBeanData> games;

    public ProfileData(int type) {
        this.type = type;
    }

    public ProfileData(int type, List<FoundModule> foundModules) {
        this.type = type;
        this.foundModules = foundModules;
    }

    /**
     * 我的游戏一行
     */
    public ProfileData(List<AppBeanData> games) {
        // The type is fixed here, so a game row never needs a type argument.
        this.type = TYPE_MY_GAME;
        this.games = games;
    }
}
