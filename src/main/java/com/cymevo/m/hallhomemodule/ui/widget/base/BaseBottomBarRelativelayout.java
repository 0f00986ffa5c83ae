/*
 * Base bottom-bar view that fills up to four function slots from a list of BottomBarBean entries
 * and sends taps to the hall API. loadBar passes the list through the subclass's checkBar, shows
 * or hides the slots in barFunctionViews, and gives each shown slot an icon, a label and a click
 * listener that calls dealOnBarClickedEvent with its index. The click handler reads bottomBarBeans
 * as kept by the latest loadBar, and it uses activity, which must be set before a tap.
 */
package com.cymevo.m.hallhomemodule.ui.widget.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.BottomBarBean;
import com.uc108.mobile.basecontent.listener.CustomClickListener;

import java.util.List;

public abstract class BaseBottomBarRelativelayout extends RelativeLayout implements IBottomBar {

    protected CtSimpleDraweView bottomBarBg;
    protected boolean isInit = false;


    public Activity activity;
    protected List<BottomBarBean> bottomBarBeans;

    public BaseBottomBarRelativelayout(Context context) {
        super(context);
    }

    public BaseBottomBarRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBottomBarRelativelayout(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void loadBar(List<BottomBarBean> barBeans) {
        // A null result from checkBar leaves every slot as it was.
        bottomBarBeans = checkBar(barBeans);
        if (bottomBarBeans != null) {
            int tbsize;
            // tbsize is the smaller of the list size and four. With 3 beans, slots 0 to 2 are
            // shown and slot 3 is hidden; with 6 beans only the first four are used.
            if (BOTTOM_MENU_SIZE > bottomBarBeans.size()) {
                tbsize = bottomBarBeans.size();
            } else {
                tbsize = BOTTOM_MENU_SIZE;
            }
            for (int i = 0; i < BOTTOM_MENU_SIZE; i++) {
                if (i < tbsize) {
                    barFunctionViews[i].setViewVisible(true);
                } else {
                    barFunctionViews[i].setViewVisible(false);
                }
            }
            for (int i = 0; i < tbsize; i++) {
                barFunctionViews[i].showBottomBarRedPoint(false);
                barFunctionViews[i].loadIcon(bottomBarBeans.get(i).iconUrl);
                barFunctionViews[i].setContent(bottomBarBeans.get(i).functionName);
                // Copied into a final local so that each listener reports its own slot index.
                final int position = i;
                barFunctionViews[i].setViewOnClickListener(new CustomClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        dealOnBarClickedEvent(position);
                    }
                });
            }
        }
    }

    /**
     * Slot count. Both loops in loadBar index barFunctionViews up to this value, so that array
     * must hold at least four views.
     */
    private final int BOTTOM_MENU_SIZE = 4;

    protected IBarFunctionView[] barFunctionViews;
    @Override
    public void loadBarBg(String url) {
        if (!TextUtils.isEmpty(url)) {
            HallImageLoader.getInstance().loadImage(bottomBarBg, Uri.parse(url), true, false, null);
        }
    }
    public void dealOnBarClickedEvent(int position) {
        // The bounds check stops a listener whose index lies past the end of the current list.
        if (bottomBarBeans != null && position < bottomBarBeans.size()) {
            String func = bottomBarBeans.get(position).functionStr;
            // Position 2 gives bottombar_position2_function_click. The word function is then
            // replaced by the function code, or by H5 for a link-only entry, for example
            // bottombar_position2_Fyxk_click.
            String event = "bottombar_positionID_function_click".replace("positionID", "position" + position);
            // An entry with a function code is handed to dealWithFunctionCode. An entry with only
            // a link opens as a web page with a fixed title. An entry with neither does nothing.
            if (TextUtils.isEmpty(func)) {
                if (!TextUtils.isEmpty(bottomBarBeans.get(position).functionLink)) {
                    EventUtil.onEvent(event.replace("function", "H5"));
                    ApiManager.getHallApi().openEventWebActivity(activity, bottomBarBeans.get(position).functionLink, "活动");
                }
            } else {
                EventUtil.onEvent(event.replace("function", func));
                ApiManager.getHallApi().dealWithFunctionCode(activity, func);
            }
        }
    }
}
