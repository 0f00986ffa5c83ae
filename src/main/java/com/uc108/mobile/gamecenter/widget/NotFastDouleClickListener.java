package com.uc108.mobile.gamecenter.widget;

import android.view.View;

/**
 * A click listener for buttons that start work (download, open, install); isFastDoubleClick tells
 * a tap that follows the previous one within FAST_CLICK_INTERVAL.
 */
public abstract class NotFastDouleClickListener implements View.OnClickListener {

    public static final long FAST_CLICK_INTERVAL = 500;

    private long mLastClickTime;

    protected boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - mLastClickTime < FAST_CLICK_INTERVAL;
        mLastClickTime = now;
        return fast;
    }
}
