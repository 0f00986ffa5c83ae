/*
 * Shows a horizontal strip of up to five user portraits, each with a caption, for either gift
 * senders or homepage visitors. The constructors inflate the layout into this view and bind five
 * Item holders. A list setter maps the list size onto the five slots and calls the matching
 * setData, which fills non-null slots and hides null ones. The activity passed to setData is
 * stored in mContext and used later by the portrait click listeners to open that user's info page.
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

public class UserHomepageGride extends LinearLayout {
    /**
     * Slots 1 to 5, in display order. Each slot pairs a portrait view with the caption below it.
     */
    private Item item1;
    private Item item2;
    private Item item3;
    private Item item4;
    private Item item5;
    /**
     * Overwritten on every setData call and read only when a portrait is clicked, so all slots
     * open pages from the activity passed most recently.
     */
    private Activity mContext;

    public UserHomepageGride(Context context) {
        super(context);
        init();
    }

    public UserHomepageGride(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.linearlayout_homepage_gride, this);
        initItems();
    }

    /**
     * Binds each slot to its views by fixed ids. If an id is missing from the layout, that slot's
     * field is null, and Item.setVisiable skips it.
     */
    private void initItems() {
        item1 = new Item();
        item1.portraitAndFrameView = (PortraitAndFrameView) findViewById(R.id.imageview_icon1);
        item1.mTextview = (TextView) findViewById(R.id.textview_item1);

        item2 = new Item();
        item2.portraitAndFrameView = (PortraitAndFrameView) findViewById(R.id.imageview_icon2);
        item2.mTextview = (TextView) findViewById(R.id.textview_item2);

        item3 = new Item();
        item3.portraitAndFrameView = (PortraitAndFrameView) findViewById(R.id.imageview_icon3);
        item3.mTextview = (TextView) findViewById(R.id.textview_item3);

        item4 = new Item();
        item4.portraitAndFrameView = (PortraitAndFrameView) findViewById(R.id.imageview_icon4);
        item4.mTextview = (TextView) findViewById(R.id.textview_item4);

        item5 = new Item();
        item5.portraitAndFrameView = (PortraitAndFrameView) findViewById(R.id.imageview_icon5);
        item5.mTextview = (TextView) findViewById(R.id.textview_item5);
    }

    /**
     * Fills each slot that has a bean and makes it visible. A null bean hides that slot's portrait
     * and caption with GONE, so the strip collapses instead of leaving blank space.
     */
    public void setData(GiftBean giftBean1, GiftBean giftBean2,
                        GiftBean giftBean3, GiftBean giftBean4, GiftBean giftBean5,
                        Activity contextActivity) {
        mContext = contextActivity;
        if (giftBean1 != null) {
            setItemData(giftBean1, item1);
            item1.setVisiable(true);
        } else
            item1.setVisiable(false);
        if (giftBean2 != null) {
            setItemData(giftBean2, item2);
            item2.setVisiable(true);
        } else
            item2.setVisiable(false);
        if (giftBean3 != null) {
            setItemData(giftBean3, item3);
            item3.setVisiable(true);
        } else
            item3.setVisiable(false);
        if (giftBean4 != null) {
            setItemData(giftBean4, item4);
            item4.setVisiable(true);
        } else
            item4.setVisiable(false);
        if (giftBean5 != null) {
            setItemData(giftBean5, item5);
            item5.setVisiable(true);
        } else
            item5.setVisiable(false);
    }

    /**
     * Pads short lists with nulls to hide the unused slots. A list of 7 shows only the first 5. An
     * empty list calls nothing, so the slots keep whatever content and visibility they had before.
     */
    public void setGiftDatas(List<GiftBean> datas, Activity contextActivity) {
        switch (datas.size()) {
            case 0:
                break;
            case 1:
                setData(datas.get(0), null, null, null, null, contextActivity);
                break;
            case 2:
                setData(datas.get(0), datas.get(1), null, null, null, contextActivity);
                break;
            case 3:
                setData(datas.get(0), datas.get(1), datas.get(2), null, null, contextActivity);
                break;
            case 4:
                setData(datas.get(0), datas.get(1), datas.get(2), datas.get(3), null, contextActivity);
                break;
            default:
                setData(datas.get(0), datas.get(1), datas.get(2), datas.get(3),
                        datas.get(4), contextActivity);
                break;
        }
    }

    /**
     * The caption shows the gift's give number. The portrait and click listener are replaced on
     * every call, so a reused slot points only at the newest gift.
     */
    public void setItemData(final GiftBean giftBean, Item item) {
        item.mTextview.setText(giftBean.getGiveNumber());
        // When the gift came from the signed-in user, the portrait and frame come from local user
        // data instead of the bean. If that data is null, the slot keeps its previous image.
        if (String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()).equals(giftBean.getUserID())) {
            PortraitData portraitData =UserDataCenter.getInstance().getPortraitData();
            if (portraitData != null) {
                item.portraitAndFrameView.loadPortrait(portraitData.portraiturl, portraitData.headframeUrl);
            }
        } else {
            item.portraitAndFrameView.loadPortrait(
                    giftBean.getPortraitUrl(), giftBean.headFrameUrl);

        }
        LogUtil.d("giftTest " + giftBean.getPortraitUrl());
        // Clicks within the fast double-click window are ignored. Otherwise an event is logged and
        // the sender's info page is opened, with the current user's id as the viewer and the
        // gift's user id as the target.
        item.portraitAndFrameView.setOnCilckedListener(new PortraitAndFrameView.OnClickedListener() {
            @Override
            public void onClicked() {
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
     * Same slot logic as the gift version, but fed with visitor records. Non-null fills and shows
     * a slot, and null hides it.
     */
    public void setData(VisitInfoBean userInfoBean1,
                        VisitInfoBean userInfoBean2, VisitInfoBean userInfoBean3,
                        VisitInfoBean userInfoBean4, VisitInfoBean userInfoBean5,
                        Activity contextActivity) {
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
        if (userInfoBean5 != null) {
            setItemData(userInfoBean5, item5);
            item5.setVisiable(true);
        } else
            item5.setVisiable(false);
    }

    /**
     * Same size-to-slot mapping as setGiftDatas. More than five entries are cut to the first five,
     * and an empty list leaves the slots unchanged.
     */
    public void setVisitorDatas(List<VisitInfoBean> datas, Activity contextActivity) {
        switch (datas.size()) {
            case 0:
                break;
            case 1:
                setData(datas.get(0), null, null, null, null, contextActivity);
                break;
            case 2:
                setData(datas.get(0), datas.get(1), null, null, null, contextActivity);
                break;
            case 3:
                setData(datas.get(0), datas.get(1), datas.get(2), null, null, contextActivity);
                break;
            case 4:
                setData(datas.get(0), datas.get(1), datas.get(2), datas.get(3), null, contextActivity);
                break;
            default:
                setData(datas.get(0), datas.get(1), datas.get(2), datas.get(3),
                        datas.get(4), contextActivity);
                break;
        }
    }

    public void setItemData(final VisitInfoBean userInfoBean, Item item) {
        String usernameTemp = userInfoBean.getUsername();
        // Long names are shortened only past 70 characters, and then to 60. A 75-character name
        // becomes 60 characters, while a 70-character name is kept whole.
        if (usernameTemp.length() > 70) {
            usernameTemp = usernameTemp.substring(0, 60);
        }
        item.mTextview.setText(usernameTemp);
        item.portraitAndFrameView.loadPortrait(
                userInfoBean.getPortraitUrl(), userInfoBean.headFrameUrl);
        item.portraitAndFrameView.setOnCilckedListener(new PortraitAndFrameView.OnClickedListener() {
            @Override
            public void onClicked() {
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    EventUtil.onEvent("homepage_from_homepage");
                    // The extra visitor-icon event is logged only when the last entry in the
                    // shared activity list is the user info screen.
                    if (BaseActivity.mActivities.get(BaseActivity.mActivities.size() - 1) instanceof NewUserInfoActivity) {
                        EventUtil.onEvent("user_homepage_visitor_icon_click");// 点击主页访客头像埋点
                        LogUtil.d("HMT EVENT_CLICK_USERHP_VISITOR_ICON");
                    }
                    // The target is the visitor's id, not a user id as in the gift version.
                    UIHelper.showUserinfoActivity(mContext, ProfileManager
                                    .getInstance().getUserProfile().getUserId() + "",
                            userInfoBean.getVisitId(), "他人主页");
                }
            }
        });
    }

    /**
     * Holder for one slot's portrait and caption. Its fields are assigned directly by initItems.
     */
    class Item {
        private PortraitAndFrameView portraitAndFrameView;
        private TextView mTextview;

        /**
         * Shows or hides both views together. Hiding uses GONE, so the slot takes no space.
         */
        public void setVisiable(boolean flag) {
            if (portraitAndFrameView != null)
                portraitAndFrameView.setVisibility(flag ? View.VISIBLE
                        : View.GONE);
            if (mTextview != null)
                mTextview
                        .setVisibility(flag ? View.VISIBLE : View.GONE);
        }
    }
}
