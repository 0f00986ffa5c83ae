/*
 * Holds local broadcast action strings. The game-update action appends .gameUpdate to the package
 * name at class load, so the global context must already be set by then.
 */
package com.uc108.mobile.gamecenter.constants;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class LocalBroadCastConstants {
    /**
     * 游戏更新广播
     */
    public static final String ACTION_GAME_UPDATE = CtGlobalDataCenter.applicationContext.getPackageName() + ".gameUpdate";
    public static final String ACTION_DT_CHECK_DEVICE_FAILED = "ACTION_DT_CHECK_DEVICE_FAILED";
    public static final String ACTION_DT_CHECK_DEVICE_SUCCESS = "ACTION_DT_CHECK_DEVICE_SUCCESS";
}
