/*
 * Shows a row of up to four user portraits, each with a caption, for either gift senders or
 * homepage visitors. It follows the same flow as the five-slot strip: inflate the layout, bind
 * four Item holders, map a list onto the slots through setData, and open a user's info page on
 * portrait click using the activity stored in mContext. Here the clicks use the portrait view's
 * standard View.OnClickListener.
 */
package com.uc108.mobile.gamecenter.profilemodule.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.profile.bean.GiftBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.VisitInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.ui.NewUserInfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper;

import java.util.List;

public class UserHomepageGride4 extends LinearLayout {
    private Item item1;
    private Item item2;
    private Item item3;
    private Item item4;
    /**
     * Assigned by every setData call and read only inside click listeners, so all four slots use
     * the latest activity passed in.
     */
    private Activity mContext;

    public UserHomepageGride4(Context context) {
        super(context);
        init();
    }

    public UserHomepageGride4(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.linearlayout_homepage_gride4, this);
        initItems();
    }

    /**
     * Binds the four slots to their views by fixed ids. Views that are not found stay null, and
     * setVisiable ignores them.
     */
    private void initItems() {
        item1 = new Item();
        item1.mImageView = (PortraitAndFrameView) findViewById(R.id.imageview_icon1);
        item1.mTextview = (TextView) findViewById(R.id.textview_item1);

        item2 = new Item();
        item2.mImageView = (PortraitAndFrameView) findViewById(R.id.imageview_icon2);
        item2.mTextview = (TextView) findViewById(R.id.textview_item2);

        item3 = new Item();
        item3.mImageView = (PortraitAndFrameView) findViewById(R.id.imageview_icon3);
        item3.mTextview = (TextView) findViewById(R.id.textview_item3);

        item4 = new Item();
        item4.mImageView = (PortraitAndFrameView) findViewById(R.id.imageview_icon4);
        item4.mTextview = (TextView) findViewById(R.id.textview_item4);
    }

    /**
     * A non-null bean fills its slot and makes it visible. A null bean hides both views of the
     * slot with GONE.
     */
    public void setData(GiftBean item1Data, GiftBean item2Data,
                        GiftBean item3Data, GiftBean item4Data, Activity contextActivity) {
        mContext = contextActivity;
        if (item1Data != null) {
            setItemData(item1Data, item1);
            item1.setVisiable(true);
        } else
            item1.setVisiable(false);
        if (item2Data != null) {
            setItemData(item2Data, item2);
            item2.setVisiable(true);
        } else
            item2.setVisiable(false);
        if (item3Data != null) {
            setItemData(item3Data, item3);
            item3.setVisiable(true);
        } else
            item3.setVisiable(false);
        if (item4Data != null) {
            setItemData(item4Data, item4);
            item4.setVisiable(true);
        } else
            item4.setVisiable(false);
    }

    /**
     * List sizes 1 to 3 leave the trailing slots hidden, and 4 or more fill all slots from the
     * first four entries. Size 0 makes no call, so the previous display stays as it was.
     */
    public void setGiftDatas(List<GiftBean> datas, Activity contextActivity) {
        switch (datas.size()) {
            case 0:
                break;
            case 1:
                setData(datas.get(0), null, null, null, contextActivity);
                break;
            case 2:
                setData(datas.get(0), datas.get(1), null, null, contextActivity);
                break;
            case 3:
                setData(datas.get(0), datas.get(1), datas.get(2), null, contextActivity);
                break;
            default:
                setData(datas.get(0), datas.get(1), datas.get(2), datas.get(3), contextActivity);
                break;
        }
    }

    /**
     * The caption shows the give number. For the signed-in user's own gift, the portrait comes
     * from local user data, and it is left untouched if that data is null.
     */
    public void setItemData(final GiftBean giftBean, Item item) {
        item.mTextview.setText(giftBean.getGiveNumber());
        if (String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()).equals(giftBean.getUserID())) {
            PortraitData portraitData =UserDataCenter.getInstance().getPortraitData();
            if (portraitData != null) {
                item.mImageView.loadPortrait(
                        portraitData.portraiturl, portraitData.headframeUrl);
            }
        } else {
            item.mImageView.loadPortrait(
                    giftBean.getPortraitUrl(), giftBean.headFrameUrl);

        }
        LogUtil.d("giftTest " + giftBean.getPortraitUrl());
        // The listener replaces any earlier one on this view, so the slot always opens the most
        // recently bound gift sender.
        item.mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    EventUtil.onEvent("homepage_from_homepage");
                    UIHelper.showUserinfoActivity(mContext, ProfileManager
                                    .getInstance().getUserProfile().getUserId() + "",
                            giftBean.getUserID(), "他人主页");
                }
            }
        });

    }

    /**
     * The visitor version of the four-slot fill. Each null argument hides its slot.
     */
    public void setData(VisitInfoBean userInfoBean1,
                        VisitInfoBean userInfoBean2, VisitInfoBean userInfoBean3,
                        VisitInfoBean userInfoBean4, Activity contextActivity) {
        mContext = contextActivity;
        if (userInfoBean1 != null) {
            setItemData(userInfoBean1, item1);
            item1.setVisiable(true);
        } else
            item1.setVisiable(false);
        if (userInfoBean2 != null) {
            setItemData(userInfoBean2, item2);
            item2.setVisiable(true);
        } else
            item2.setVisiable(false);
        if (userInfoBean3 != null) {
            setItemData(userInfoBean3, item3);
            item3.setVisiable(true);
        } else
            item3.setVisiable(false);
        if (userInfoBean4 != null) {
            setItemData(userInfoBean4, item4);
            item4.setVisiable(true);
        } else
            item4.setVisiable(false);
    }

    /**
     * An empty list changes nothing, and lists longer than four are cut to their first four
     * entries.
     */
    public void setVisitorDatas(List<VisitInfoBean> datas, Activity contextActivity) {
        switch (datas.size()) {
            case 0:
                break;
            case 1:
                setData(datas.get(0), null, null, null, contextActivity);
                break;
            case 2:
                setData(datas.get(0), datas.get(1), null, null, contextActivity);
                break;
            case 3:
                setData(datas.get(0), datas.get(1), datas.get(2), null, contextActivity);
                break;
            default:
                setData(datas.get(0), datas.get(1), datas.get(2), datas.get(3), contextActivity);
                break;
        }
    }

    public void setItemData(final VisitInfoBean userInfoBean, Item item) {
        String usernameTemp = userInfoBean.getUsername();
        // Names over 70 characters are cut to their first 60. For example, an 80-character name is
        // shown as 60 characters, and a 70-character name is kept whole.
        if (usernameTemp.length() > 70) {
            usernameTemp = usernameTemp.substring(0, 60);
        }
        item.mTextview.setText(usernameTemp);
        item.mImageView.loadPortrait(
                userInfoBean.getPortraitUrl(), userInfoBean.headFrameUrl);
        item.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    EventUtil.onEvent("homepage_from_homepage");
                    // Logs the visitor-icon event only when the most recently added activity in
                    // the shared list is the user info screen.
                    if (BaseActivity.mActivities.get(BaseActivity.mActivities.size() - 1) instanceof NewUserInfoActivity) {
                        EventUtil.onEvent("user_homepage_visitor_icon_click");// 点击主页访客头像埋点
                        LogUtil.d("HMT EVENT_CLICK_USERHP_VISITOR_ICON");
                    }
                    // Opens the visitor's page, passing the current user's id as the viewer and
                    // the visit record's id as the target.
                    UIHelper.showUserinfoActivity(mContext, ProfileManager
                                    .getInstance().getUserProfile().getUserId() + "",
                            userInfoBean.getVisitId(), "他人主页");
                }
            }
        });

    }

    /**
     * Pairs one slot's portrait view with its caption so the two can be shown or hidden together.
     */
    class Item {
        private PortraitAndFrameView mImageView;
        private TextView mTextview;

        public void setVisiable(boolean flag) {
            if (mImageView != null)
                mImageView.setVisibility(flag ? View.VISIBLE : View.GONE);
            if (mTextview != null)
                mTextview
                        .setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }
}
