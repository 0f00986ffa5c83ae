/*
 * Decides from two saved config values whether the profile shows the change-referrer entry: status
 * 1 with no superior bound yet.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

/**
 * 个人模块的通用判断
 */
public class CommonUtilsInProfile {

    /**
     * 看广告留推广信息已完成（状态1）但还没有绑定上级时，需要显示“修改推荐人”
     */
    public static boolean showModifySuperiorForDrawAward() {
        return ProfileConfigUtils.getInstance().getStatusForDrawAward() == 1
                && !ProfileConfigUtils.getInstance().getBindSuperiorForDrawAward();
    }
}
