/*
 * Keeps a process-wide flag for whether the profile red point shows normally. Each setter call
 * logs the value with its caller tag, stores it, and sends a global broadcast with the
 * profile-redpoint action. Receivers can then reread the flag through getRedPointShow. The
 * broadcast goes out even when the value is unchanged.
 */
package com.uc108.mobile.gamecenter.constants;

import android.content.Intent;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.constants.Constants;

public class RedPointUtil {
    private static boolean redpointNormalShow = false;

    public static boolean getRedPointShow() {
        return redpointNormalShow;
    }

    /**
     * 设置红点状态
     * @param boolValue
     */
    public static void setRedpointNormalShow(boolean boolValue, String from) {
        LogUtil.d("setRedpointShowNormal boolValue = " + boolValue + " &from = "+ from);
        redpointNormalShow = boolValue;
        updateRedpoint();
    }

    private static void updateRedpoint() {
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_PROFILE_REDPOINT_CHANGED);
        CtGlobalDataCenter.applicationContext.sendBroadcast(intent);
    }
}
