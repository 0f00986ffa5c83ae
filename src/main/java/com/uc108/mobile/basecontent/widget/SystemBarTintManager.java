/*
 * Reads the status bar and action bar heights once, when the manager is constructed. It then adds
 * a hidden view to the top of the activity's decor view, as wide as the screen and as tall as the
 * status bar. Callers show that view with setStatusBarTintEnabled and colour it with a resource or
 * a colour. getConfig exposes the measured heights so content can be inset below the bars.
 */
package com.uc108.mobile.basecontent.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Paints a view behind the translucent status bar of an activity, so the bar shows a colour.
 */
public class SystemBarTintManager {
    private final SystemBarConfig config;
    private final View statusBarTintView;
    /**
     * Mirrors the tint view's visibility. It starts false, which matches the view starting out
     * GONE.
     */
    private boolean statusBarTintEnabled;

    public SystemBarTintManager(Activity activity) {
        config = new SystemBarConfig(activity);
        // The activity must already have a window, because the tint view is attached to its decor
        // view right here.
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        // The view stays hidden until setStatusBarTintEnabled(true), so constructing the manager
        // changes nothing on screen.
        statusBarTintView.setVisibility(View.GONE);
        decorViewGroup.addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintEnabled = enabled;
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public boolean isStatusBarTintEnabled() {
        return statusBarTintEnabled;
    }

    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }

    public void setStatusBarTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
    }

    public SystemBarConfig getConfig() {
        return config;
    }

    /**
     * Sizes of the system bars of one activity.
     */
    public static class SystemBarConfig {
        private final int statusBarHeight;
        private final int actionBarHeight;

        private SystemBarConfig(Activity activity) {
            statusBarHeight = getInternalDimension(activity.getResources(), "status_bar_height");
            actionBarHeight = getActionBarHeight(activity);
        }

        private static int getInternalDimension(Resources res, String key) {
            // Looks up a framework dimen by name in the android package. getIdentifier returns 0
            // when the name is not found, and that becomes a height of 0.
            int resourceId = res.getIdentifier(key, "dimen", "android");
            return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
        }

        private static int getActionBarHeight(Context context) {
            TypedValue tv = new TypedValue();
            // Resolves actionBarSize from the activity's theme. When the theme does not define it,
            // the height is 0.
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
            }
            return 0;
        }

        public int getStatusBarHeight() {
            return statusBarHeight;
        }

        public int getActionBarHeight() {
            return actionBarHeight;
        }

        /**
         * Space the content must leave at the top: the status bar, plus the action bar if asked.
         */
        public int getPixelInsetTop(boolean withActionBar) {
            // Example: a 72 px status bar and a 168 px action bar give 240 with the action bar and
            // 72 without it.
            return statusBarHeight + (withActionBar ? actionBarHeight : 0);
        }
    }
}
