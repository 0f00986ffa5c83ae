package com.cymevo.m.hallhomemodule.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

/**
 * Tells the home screen which way a tab page's list is scrolling, through a local broadcast
 * (the same in-process channel HomeBroadcastManager registers receivers on).
 */
public class ScrollMessageUtil {

    public static final String ACTION_HOME_PAGE_SCROLL = "ACTION_HOME_PAGE_SCROLL";
    public static final String KEY_SCROLL_DIRECTION = "scroll_direction";
    /**
     * The list moves down (content scrolls up, dy > 0).
     */
    public static final int SCROLL_DOWN = 1;
    /**
     * The list moves up (dy < 0).
     */
    public static final int SCROLL_UP = 2;

    private static int lastDirection = 0;

    /**
     * Sends the direction only when it differs from the last one sent, so a fling sends one
     * broadcast instead of one per scroll step.
     */
    public static void sendMsg(int direction) {
        if (direction == lastDirection) {
            return;
        }
        lastDirection = direction;
        Intent intent = new Intent(ACTION_HOME_PAGE_SCROLL);
        intent.putExtra(KEY_SCROLL_DIRECTION, direction);
        LocalBroadcastManager.getInstance(CtGlobalDataCenter.applicationContext).sendBroadcast(intent);
    }
}
