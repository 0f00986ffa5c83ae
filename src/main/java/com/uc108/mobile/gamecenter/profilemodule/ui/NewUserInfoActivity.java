/*
 * Profile page for the user in the "userId" extra, viewed by the user in "myUserId". onCreate
 * first paints whatever nickname, portrait, sex and address the caller put in the intent. It then
 * hides the content behind a loading EmptyView and asks ProfileRequestManager.getUserInfos for the
 * full profile. Success fills the text, gifts and visitors; failure shows a reason with a reload
 * button that repeats the request. isMyself decides the title, the QR button, what an avatar tap
 * opens, and whether the account's own portrait from UserDataCenter replaces the shown one, which
 * is checked again on every resume.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.widget.QrPopUpWindow;
import com.uc108.mobile.gamecenter.profilemodule.widget.UserHomepageGride;
import com.uc108.mobile.gamecenter.profilemodule.widget.UserHomepageGride4;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户主页：头像、昵称、ID、性别年龄、地区、收到的礼物和最近访客。自己的主页可以换头像、看二维码名片。
 */
public class NewUserInfoActivity extends BaseActivity {

    /**
     * Intent extra keys; the last four let the caller pass data that is shown before the request
     * returns.
     */
    public static final String KEY_MY_USER_ID = "myUserId";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_FROM = "from";
    public static final String KEY_NICKNAME = "nickName";
    public static final String KEY_PORTRAIT_URL = "portraitUrl";
    public static final String KEY_SEX = "sex";
    public static final String KEY_ADDRESS = "address";

    private String myUserId;
    private String userId;
    private PortraitAndFrameView avatarView;
    private TextView nicknameTextView;
    private TextView userIdTextView;
    private TextView sexAgeTextView;
    private TextView areaTextView;
    private ImageView qrcodeImageView;
    private UserHomepageGride giftGride;
    private TextView giftEmptyTextView;
    private UserHomepageGride4 visitorGride;
    private TextView visitorEmptyTextView;
    private EmptyView emptyView;
    private View contentView;
    /**
     * Written in turn by the intent, the response and the account portrait, so the last non-empty
     * one wins; the QR popup reads it at click time.
     */
    private String portraitUrl;
    /**
     * Starts from the intent address and is replaced by the response area only when that is
     * non-empty.
     */
    private String area;
    /**
     * Rebuilt on each successful response; until then it is empty, so an avatar tap before loading
     * passes an empty list.
     */
    private List<PortraitInfo> portraitList = new ArrayList<PortraitInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_info);
        myUserId = getIntent().getStringExtra(KEY_MY_USER_ID);
        userId = getIntent().getStringExtra(KEY_USER_ID);
        String from = getIntent().getStringExtra(KEY_FROM);
        if (!TextUtils.isEmpty(from)) {
            // A non-empty source is reported as an event name such as "user_homepage&" followed by
            // the from value.
            EventUtil.onEvent("user_homepage&" + from);
        }
        // initViews must run first, because both later calls write into the views it looks up.
        initViews();
        showIntentData();
        getUserInfo();
    }

    private boolean isMyself() {
        // Needs a non-empty userId, and a null myUserId gives false; for example, both "123" gives
        // true.
        return !TextUtils.isEmpty(userId) && userId.equals(myUserId);
    }

    private void initViews() {
        findViewById(R.id.ibtn_back).setOnClickListener(finishListener);
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText(isMyself() ? R.string.userinfo_title_mine : R.string.userinfo_title_other);
        avatarView = (PortraitAndFrameView) findViewById(R.id.iv_avatar);
        nicknameTextView = (TextView) findViewById(R.id.tv_nickname);
        userIdTextView = (TextView) findViewById(R.id.tv_userid);
        sexAgeTextView = (TextView) findViewById(R.id.tv_sex_age);
        areaTextView = (TextView) findViewById(R.id.tv_area);
        qrcodeImageView = (ImageView) findViewById(R.id.iv_qrcode);
        giftGride = (UserHomepageGride) findViewById(R.id.gride_gift);
        giftEmptyTextView = (TextView) findViewById(R.id.tv_gift_empty);
        visitorGride = (UserHomepageGride4) findViewById(R.id.gride_visitor);
        visitorEmptyTextView = (TextView) findViewById(R.id.tv_visitor_empty);
        emptyView = (EmptyView) findViewById(R.id.emptyview_userinfo);
        contentView = findViewById(R.id.sv_userinfo);

        // The QR card button exists only on the user's own page.
        qrcodeImageView.setVisibility(isMyself() ? View.VISIBLE : View.GONE);
        qrcodeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // area and portraitUrl are read when the button is tapped, so the popup gets
                // whatever values are current then.
                new QrPopUpWindow(mContext, v, area, portraitUrl);
            }
        });
        avatarView.setOnCilckedListener(new PortraitAndFrameView.OnClickedListener() {
            @Override
            public void onClicked() {
                onAvatarClick();
            }
        });
        userIdTextView.setText(getString(R.string.userinfo_id, userId));
    }

    /**
     * 先显示调用方带来的资料，请求返回后再刷新
     */
    private void showIntentData() {
        String nickName = getIntent().getStringExtra(KEY_NICKNAME);
        if (!TextUtils.isEmpty(nickName)) {
            nicknameTextView.setText(nickName);
        }
        portraitUrl = getIntent().getStringExtra(KEY_PORTRAIT_URL);
        if (!TextUtils.isEmpty(portraitUrl)) {
            avatarView.loadPortrait(portraitUrl, "");
        }
        if (getIntent().hasExtra(KEY_SEX)) {
            // Only applied when the extra is present; 1 shows female and any other value shows
            // male, with no age until the response arrives.
            sexAgeTextView.setText(getIntent().getIntExtra(KEY_SEX, 0) == 1 ? R.string.sex_female : R.string.sex_male);
        }
        area = getIntent().getStringExtra(KEY_ADDRESS);
        if (!TextUtils.isEmpty(area)) {
            areaTextView.setText(area);
        }
    }

    private void getUserInfo() {
        // The content is hidden while loading, even though the intent data was already written
        // into it.
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setLoading(R.string.loading);
        ProfileRequestManager.getUserInfos(new ProfileRequestManager.UserInfosListener() {
            @Override
            public void onResult(String message, boolean status, String statusCode, UserInfoBean userInfoBean, List<AppBean> appShowList) {
                // The response needs both a true status and a non-null bean; otherwise the server
                // message is shown, or load_fail when that message is empty.
                if (status && userInfoBean != null) {
                    renderUserInfo(userInfoBean);
                } else {
                    showLoadFail(TextUtils.isEmpty(message) ? getString(R.string.load_fail) : message);
                }
            }

            @Override
            public void onError() {
                showLoadFail(getString(R.string.load_fail));
            }
        }, getRequestTag(), myUserId, userId);
    }

    private void showLoadFail(String reason) {
        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setLoadFailReason(reason);
        // Reload calls getUserInfo again, which puts the EmptyView back into its loading state.
        emptyView.setReload(R.string.reload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserInfo();
            }
        });
    }

    private void renderUserInfo(UserInfoBean userInfoBean) {
        emptyView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(userInfoBean.getNickName())) {
            nicknameTextView.setText(userInfoBean.getNickName());
        }
        // For example, sex 1 with age 25 shows the female text, two spaces, then userinfo_age
        // formatted with 25; an age of 0 or less shows the sex alone.
        String sex = getString(userInfoBean.getSex() == 1 ? R.string.sex_female : R.string.sex_male);
        if (userInfoBean.getAge() > 0) {
            sex = sex + "  " + getString(R.string.userinfo_age, userInfoBean.getAge());
        }
        sexAgeTextView.setText(sex);
        // An empty area in the response keeps the address that came with the intent.
        if (!TextUtils.isEmpty(userInfoBean.getArea())) {
            area = userInfoBean.getArea();
            areaTextView.setText(area);
        }
        PortraitInfo portraitInfo = userInfoBean.getPortraitInfo();
        if (portraitInfo != null && !TextUtils.isEmpty(portraitInfo.getPortraitUrl())) {
            portraitUrl = portraitInfo.getPortraitUrl();
            avatarView.loadPortrait(portraitUrl, "");
        }
        // Called after the response portrait is loaded, so on the user's own page the account
        // portrait has the last word.
        showMyPortrait();
        // A fresh list on each render keeps reloads from appending duplicate portraits.
        portraitList = new ArrayList<PortraitInfo>();
        // The full portrait list is preferred, then the single current portrait; with neither, the
        // list stays empty.
        if (CollectionUtils.isNotEmpty(userInfoBean.getPortraitList())) {
            portraitList.addAll(userInfoBean.getPortraitList());
        } else if (portraitInfo != null) {
            portraitList.add(portraitInfo);
        }
        // A null or empty gift list hides the grid and shows the empty text instead; visitors
        // below follow the same rule.
        if (CollectionUtils.isNotEmpty(userInfoBean.getGiftList())) {
            giftGride.setVisibility(View.VISIBLE);
            giftEmptyTextView.setVisibility(View.GONE);
            giftGride.setGiftDatas(userInfoBean.getGiftList(), this);
        } else {
            giftGride.setVisibility(View.GONE);
            giftEmptyTextView.setVisibility(View.VISIBLE);
        }
        if (CollectionUtils.isNotEmpty(userInfoBean.getVisitorList())) {
            visitorGride.setVisibility(View.VISIBLE);
            visitorEmptyTextView.setVisibility(View.GONE);
            visitorGride.setVisitorDatas(userInfoBean.getVisitorList(), this);
        } else {
            visitorGride.setVisibility(View.GONE);
            visitorEmptyTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on resume shows a portrait changed in ChooseProfileActivity without another
        // request; this also runs on the first resume after onCreate.
        showMyPortrait();
    }

    /**
     * 自己的主页显示账号当前的头像（换头像后即显示）
     */
    private void showMyPortrait() {
        PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
        // Applies only on the user's own page, and a null or empty account portrait URL leaves the
        // current one in place.
        if (isMyself() && portraitData != null && !TextUtils.isEmpty(portraitData.portraiturl)) {
            portraitUrl = portraitData.portraiturl;
            avatarView.loadPortrait(portraitUrl, "");
        }
    }

    /**
     * 自己的主页进入换头像；别人的主页看大图
     */
    private void onAvatarClick() {
        if (isMyself()) {
            startActivity(new Intent(mContext, ChooseProfileActivity.class));
            return;
        }
        Intent intent = new Intent(mContext, BigAvatarViewpagerActivity.class);
        // A new ArrayList copy of the portraits is put in the extra.
        intent.putExtra("avatarStrs", new ArrayList<PortraitInfo>(portraitList));
        // 多张头像时前后各补一张用于循环，第一张真实头像在下标1
        intent.putExtra("position", portraitList.size() > 1 ? "1" : "0");
        intent.putExtra("needShowPortraitStatus", false);
        startActivityForResult(intent, BigAvatarViewpagerActivity.REQUESTCODE_SHOW_BIG_AVATAR);
    }
}
