/*
 * Static navigation helpers for the profile module. Some build an explicit Intent to an activity
 * in this package, add extras and start it. The rest pass the call on to the hall API from
 * ApiManager. No state is kept between calls, and each call uses the given Activity both to build
 * the Intent and to launch it.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Activity;
import android.content.Intent;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.gamecenter.profilemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人模块的界面跳转
 */
public class UIHelper {

    /**
     * 选择城市/区县的请求码，结果在 "selectArea" 中（UserDistrict）
     */
    public static final int REQUEST_CODE_CHOOSE_CITY = 111;

    /**
     * Uses plain startActivity, so nothing comes back to the caller.
     */
    public static void showChooseLocationActivity(Activity activity) {
        Intent intent = new Intent(activity, ChooseLocationActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 省份下的城市、区县选择
     */
    public static void showLocationCityActivityForResult(Activity activity, List<UserCity> cityList) {
        Intent intent = new Intent(activity, LocationCityActivity.class);
        // The list is copied into a new ArrayList so that whatever List implementation the caller
        // holds can go into the Intent as a Serializable extra. cityList must not be null, because
        // the ArrayList copy constructor reads it.
        intent.putExtra("cityList", new ArrayList<UserCity>(cityList));
        // The chosen area comes back through the calling activity's onActivityResult with
        // REQUEST_CODE_CHOOSE_CITY as the request code.
        activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);
    }

    /**
     * 用户主页
     *
     * @param myUserId 当前登录用户
     * @param userId   要查看的用户
     * @param from     来源（统计用）
     */
    public static void showUserinfoActivity(Activity activity, String myUserId, String userId, String from) {
        Intent intent = new Intent(activity, NewUserInfoActivity.class);
        intent.putExtra(NewUserInfoActivity.KEY_MY_USER_ID, myUserId);
        intent.putExtra(NewUserInfoActivity.KEY_USER_ID, userId);
        intent.putExtra(NewUserInfoActivity.KEY_FROM, from);
        activity.startActivity(intent);
        // overridePendingTransition is called right after startActivity so the open animation
        // applies to this transition.
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    public static void showAboutTcyActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AboutTcyActivity.class));
    }

    /**
     * This call and the two below only forward to the hall API.
     */
    public static void showShareApp2WXActivity(Activity activity, Share share) {
        ApiManager.getHallApi().showShareApp2WXActivity(activity, share);
    }

    public static void showPromoterActivity(Activity activity) {
        ApiManager.getHallApi().showPromoterActivity(activity);
    }

    public static void showGiftWebActivity(Activity activity, String url, String title) {
        ApiManager.getHallApi().openGiftWebview(activity, url, title);
    }
}
