// Stand-in for the maker's common utilities: toasts on the main thread, optionally without repeats.
package com.uc108.gamecenter.commonutils.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class ToastUtils {
    private static Toast lastToast;

    public static void showToast(String text, int duration) {
        show(text, duration, false);
    }

    public static void showToastNoRepeat(String text) {
        show(text, Toast.LENGTH_SHORT, true);
    }

    public static void showToastNoRepeat(int resId) {
        show(CtGlobalDataCenter.applicationContext.getString(resId), Toast.LENGTH_SHORT, true);
    }

    public static void showLongToastNoRepeat(String text) {
        show(text, Toast.LENGTH_LONG, true);
    }

    public static void showLongToastNoRepeat(int resId) {
        show(CtGlobalDataCenter.applicationContext.getString(resId), Toast.LENGTH_LONG, true);
    }

    /**
     * "No repeat" reuses one toast: a new text replaces the one showing instead of queueing
     * behind it.
     */
    private static void show(final String text, final int duration, final boolean noRepeat) {
        if (TextUtils.isEmpty(text) || CtGlobalDataCenter.applicationContext == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                int d = duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                if (noRepeat && lastToast != null) {
                    lastToast.cancel();
                }
                Toast toast = Toast.makeText(CtGlobalDataCenter.applicationContext, text, d);
                lastToast = toast;
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
