/*
 * Static helpers that open the account screens with a shared slide-in animation, pass the hall
 * home and web feedback screens to other modules through ApiManager, and close groups of open
 * account screens. Each screen is started from the Activity passed in, and the animation is set
 * right after that start. The two finish methods walk the open-activity list that BaseActivity
 * keeps and finish every entry of the listed screen classes. This is how a finished login or
 * account upgrade removes all of its steps from the back stack in one call.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
import android.content.Intent;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.ArrayList;

/**
 * 账号模块的界面跳转
 */
public class UIHelper {

    /**
     * 打开登录界面（带返回键，不关闭其他界面）
     */
    public static void showLoginActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Passing false asks LoginActivity not to clear the other open screens, so the caller
        // stays beneath it and back returns there.
        intent.putExtra(LoginActivity.KEY_IS_CLEAR_OTHER_ACTIVITY, false);
        activity.startActivity(intent);
        // This has to follow startActivity to take effect: the new screen enters with
        // activity_open while the caller stays still with activity_stay.
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    /**
     * 手机号注册
     */
    public static void showPhoneRegisterStep1Activity(Activity activity) {
        Intent intent = new Intent(activity, PhoneRegisterStep1Activity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    /**
     * 手机验证码登录
     */
    public static void showPhoneLoginStep1Activity(Activity activity) {
        Intent intent = new Intent(activity, PhoneLoginStep1Activity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    /**
     * 找回密码：用手机验证码登录找回账号
     */
    public static void showFindPwdActivity(Activity activity, String userName) {
        Intent intent = new Intent(activity, PhoneLoginStep1Activity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
    }

    /**
     * 网页反馈
     */
    public static void showFeedbackByWebActivity(Activity activity) {
        ApiManager.getProfileApi().openFeedbackWebActivity(activity);
    }

    /**
     * Opens the hall home on tab 0 without the launch advert.
     */
    public static void showHallHomeActivity(Activity activity) {
        showHallHomeActivity(activity, 0, false);
    }

    /**
     * 打开大厅首页
     *
     * @param tag           首页tab
     * @param showLaunchAds 是否显示启动广告
     */
    public static void showHallHomeActivity(Activity activity, int tag, boolean showLaunchAds) {
        ApiManager.getHallApi().showHallhomeActivity(activity, tag, showLaunchAds, false);
    }

    /**
     * 关闭所有登录相关界面
     */
    public static void finishAllLoginActivity() {
        // The loop walks a copy, so it does not rely on mActivities staying unchanged while
        // matching screens are finished.
        for (Activity activity : new ArrayList<Activity>(BaseActivity.mActivities)) {
            if (activity instanceof LoginActivity || activity instanceof FirstLoginActivity
                    || activity instanceof PhoneLoginStep1Activity || activity instanceof PhoneLoginStep2Activity
                    || activity instanceof PhoneRegisterStep1Activity || activity instanceof UserNameRegisterActivity
                    || activity instanceof SwitchAccountActivity) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭账号升级（开通手机登录）相关界面
     */
    public static void finishAllUpgradeAccountActs() {
        // Same copy-then-finish loop as finishAllLoginActivity, here for the two screens of the
        // phone-login upgrade flow.
        for (Activity activity : new ArrayList<Activity>(BaseActivity.mActivities)) {
            if (activity instanceof OpenMobileLoginActivity || activity instanceof UpgradeAccountActivity) {
                activity.finish();
            }
        }
    }
}
