package com.uc108.mobile.basecontent.utils;

import android.app.Activity;

import com.uc108.mobile.basecontent.BaseActivity;

/**
 * Finds the app's activities from BaseActivity's registry.
 */
public class ActivityUtils {

    /**
     * The most recently created live activity, the one on top; null when none is open.
     */
    public static Activity getShowingActivity() {
        for (int i = BaseActivity.mActivities.size() - 1; i >= 0; i--) {
            Activity activity = BaseActivity.mActivities.get(i);
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }
}
