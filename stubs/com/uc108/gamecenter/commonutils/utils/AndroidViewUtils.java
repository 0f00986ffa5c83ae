// Stand-in for the maker's common utilities: screen sizes and simple spacer views.
package com.uc108.gamecenter.commonutils.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class AndroidViewUtils {
    public static int getPhoneWidth() {
        return CtGlobalDataCenter.applicationContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeight() {
        return CtGlobalDataCenter.applicationContext.getResources().getDisplayMetrics().heightPixels;
    }

    /** An empty full-width view heightDp high, used as a list header or footer spacer. */
    public static View getBaseView(Context context, int heightDp) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PxUtils.dip2px(heightDp)));
        return view;
    }
}
