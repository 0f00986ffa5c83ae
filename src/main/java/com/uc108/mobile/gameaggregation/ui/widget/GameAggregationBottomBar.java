/*
 * Builds a four-slot bottom bar that also shows the current user's nickname and portrait, on top
 * of a base class that supplies the barFunctionViews, bottomBarBg, activity and isInit fields.
 * init inflates the layout, fills the slot array and the user views, shows the current user data
 * from UserDataCenter, and makes a portrait tap open the profile screen. isInit is set only after
 * all of that. checkBar narrows incoming bar data to the entries this bar can show. setNickName
 * and showPortrait can be called again later to refresh the user data.
 */
package com.uc108.mobile.gameaggregation.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.hallhomemodule.ui.widget.base.BaseBottomBarRelativelayout;
import com.cymevo.m.widgets.textview.StrokeTextView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.BottomBarBean;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gameaggregation.R;

import java.util.ArrayList;
import java.util.List;

public class GameAggregationBottomBar extends BaseBottomBarRelativelayout {

    private StrokeTextView userIdTextView;
    private CtSimpleDraweView userPortrait;

    public GameAggregationBottomBar(Context context) {
        super(context);
    }

    public GameAggregationBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GameAggregationBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(int stytleCode) {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gameaggregation_bottom_bar, this);
        // The array has exactly four slots, matching the cap of four in checkBar. Index order
        // follows the layout ids barFunctionView1 to barFunctionView4.
        barFunctionViews = new GameAggregationBarFunctionView[4];
        barFunctionViews[0] = (GameAggregationBarFunctionView) findViewById(R.id.barFunctionView1);
        barFunctionViews[1] = (GameAggregationBarFunctionView) findViewById(R.id.barFunctionView2);
        barFunctionViews[2] = (GameAggregationBarFunctionView) findViewById(R.id.barFunctionView3);
        barFunctionViews[3] = (GameAggregationBarFunctionView) findViewById(R.id.barFunctionView4);
        userIdTextView = (StrokeTextView) findViewById(R.id.userIdTextView);
        userPortrait = (CtSimpleDraweView) findViewById(R.id.userPortrait);

        // This must run after userIdTextView is looked up, because setNickName uses it without a
        // null check.
        setNickName();
        PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
        // With no portrait data yet, the image stays empty until showPortrait is called.
        if (portraitData != null) {
            HallImageLoader.getInstance().loadImage(userPortrait,
                    Uri.parse(portraitData.portraiturl), true,
                    false, null);
        }
        userPortrait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive while the base class's activity is still null do nothing, and
                // the analytics event is not sent either.
                if (activity != null) {
                    EventUtil.onEvent("gamecollection_me_click");
                    ApiManager.getProfileApi().openUserinfoActivity(
                            activity, UserDataCenter.getInstance().getUserID() + "", "");
                }
            }
        });
        bottomBarBg = (CtSimpleDraweView) findViewById(R.id.bottomBackGroundCtSimpleDraweView);
        // Set last, so anything that checks isInit sees every view field already assigned.
        isInit = true;
    }

    public void setNickName() {
        String nickName = UserDataCenter.getInstance().getNickName();
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        // A one-character name gets 12dp of left padding, and any longer name resets it to 0, so a
        // later call with a longer name does not keep the old padding.
        if (nickName.length() == 1) {
            userIdTextView.setPadding(PxUtils.dip2px(12),0,0,0);
        } else {
            userIdTextView.setPadding(PxUtils.dip2px(0),0,0,0);
        }

        userIdTextView.setText(UserDataCenter.getInstance().getNickName());
    }

    @Override
    public List<BottomBarBean> checkBar(List<BottomBarBean> sourceBarData) {
        // A null source gives an empty list, never null.
        List<BottomBarBean> list = null;
        int count = 4;
        if (sourceBarData == null) {
            list = new ArrayList<BottomBarBean>();
        } else {
            int len;
            // len is min(4, size): for 6 entries only indices 0 to 3 are examined, and for 2
            // entries only 0 and 1.
            if (count > sourceBarData.size()) {
                len = sourceBarData.size();
            } else {
                len = count;
            }
            list = new ArrayList<BottomBarBean>();
            BottomBarBean bean;
            // The walk runs from the last index down to 0, so kept entries come out in reverse
            // order: a source of [A, B, C] with all three kept returns [C, B, A].
            for (int i = len - 1; i >= 0; i--) {
                bean = sourceBarData.get(i);
                // An entry is kept if it has no functionStr but does have a functionLink, or if
                // its functionStr is Fgnsz, Fzxkf or Fzhaq. Any other entry is dropped and not
                // replaced by one past the fourth, so the result can have fewer than four items.
                if (TextUtils.isEmpty(bean.functionStr)
                        && !TextUtils.isEmpty(bean.functionLink)) {
                    list.add(bean);
                } else if ("Fgnsz".equals(bean.functionStr) ||
                        "Fzxkf".equals(bean.functionStr) || "Fzhaq".equals(bean.functionStr)) {
                    list.add(bean);
                }
            }
        }
        return list;
    }
    public void showPortrait(){
        PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
        // The null check on userPortrait lets this be called before init without failing.
        if (userPortrait != null && portraitData != null) {
            HallImageLoader.getInstance().loadImage(userPortrait,
                    Uri.parse(portraitData.portraiturl), true, false, null);
        }
    }
}
