/*
 * Base click listener that hands each click to a subclass hook and then sends a local broadcast
 * with the shared everywhere-click action. A separate static helper detects rapid repeat clicks.
 */
package com.uc108.mobile.basecontent.listener;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.basecontent.constants.BroadcastConstants;

/**
 * Description：点击事件监听，每次点击后发送通用点击广播
 */
public abstract class CustomClickListener implements View.OnClickListener {
    /**
     * 上次点击时间
     */
    private static long lastTime = 0L;

    /**
     * 判断是否为快速点击（与上次点击间隔小于500毫秒）
     * @return true, 快速点击; false, 不是快速点击
     */
    public static boolean isFastDouleClick() {
        long time = System.currentTimeMillis();
        // lastTime is shared by all callers and updated on every call. Calls at 0, 400 and 800 ms
        // return false, true, true. abs also counts a clock moved back less than 500 ms as fast.
        if (Math.abs(time - lastTime) < 500L) {
            lastTime = time;
            return true;
        }
        lastTime = time;
        return false;
    }

    @Override
    public void onClick(View v) {
        // The subclass runs first, so if it throws, no broadcast is sent. onClick never calls
        // isFastDouleClick itself.
        onViewClick(v);
        //发送通用点击广播
        Intent intent = new Intent();
        intent.setAction(BroadcastConstants.TAG_EVENTYWHERE_CLICK);
        // Only receivers registered with LocalBroadcastManager in this process get it.
        LocalBroadcastManager.getInstance(CtGlobalDataCenter.applicationContext).sendBroadcast(intent);
    }

    /**
     * 由子类实现
     * @param v 被点击的view
     */
    protected abstract void onViewClick(View v);
}
