// Stand-in for the maker's common utilities: dark or light status-bar icons.
package com.uc108.gamecenter.commonutils.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusbarColorUtils {
    /** Switches the status-bar icons to dark (true) or light (false) where the system allows it. */
    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
