/*
 * Keeps account settings in the app's private SharedPreferences file, which is named after the
 * package. It stores QQ and WeChat binding flags, nicknames and authorization times per user name,
 * plus global login-entry switches, a first-register flag and a logged-out flag. All callers share
 * one static preferences handle and reach the methods through the singleton from getInstance.
 * Every setter writes with apply, so a later getter sees the new value at once while the disk
 * write finishes in the background.
 */
package com.uc108.mobile.gamecenter.accountmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class AccountConfigUtils {

    private static final String KEY_ACCOUNT_BIND_QQ = "key_account_bind_qq";
    private static final String KEY_ACCOUNT_BIND_WEIXIN = "key_account_bind_weixin";
    private static final String KEY_WEIXIN_NICKNAME = "key_weixin_nickname";
    private static final String KEY_QQ_NICKNAME = "key_qq_nickname";
    private static final String KEY_THIRD_PARTY_LOGIN_QQ_ENABLE = "key_third_party_login_qq_enable";
    private static final String KEY_THIRD_PARTY_LOGIN_WECHAT_ENABLE = "key_third_party_login_wechat_enable";
    private static final String KEY_QQ_AUTHOR_TIME = "key_qq_author_time";
    private static final String KEY_WEIXIN_AUTHOR_TIME = "key_weixin_author_time";
    private static final String KEY_LOGIN_OUT_FLAG = "key_login_out_flag";
    /**
     * Created when the class is first loaded, so CtGlobalDataCenter.applicationContext must
     * already be set by then, or this line throws and the class cannot load.
     */
    private static SharedPreferences mPreferences = CtGlobalDataCenter.applicationContext.getSharedPreferences(CtGlobalDataCenter.applicationContext.getPackageName(), Context.MODE_PRIVATE);
    /**
     * 第一次注册
     */
    private static final String KEY_IS_FIRST_REGISTER = "is_first_register";


    /**
     * Lazy singleton: the holder class is initialized, and the instance built, only on the first
     * call; the JVM's class-init locking keeps this to one instance across threads.
     */
    public static AccountConfigUtils getInstance() {
        return AccountConfigManagerHolder.instace;
    }

    private static class AccountConfigManagerHolder {
        public static AccountConfigUtils instace = new AccountConfigUtils();
    }

    /**
     * 获取账号是否绑定qq
     */
    public boolean getKeyAccountBindQQ(String userName) {
        // Binding and nickname keys put the user name before the constant, so user "abc" reads
        // "abckey_account_bind_qq"; the default is false when nothing was stored.
        return mPreferences.getBoolean(userName + KEY_ACCOUNT_BIND_QQ, false);
    }

    /**
     * 设置账号是否绑定qq
     */
    public void setKeyAccountBindQQ(String userName, boolean isBind) {
        mPreferences.edit().putBoolean(userName + KEY_ACCOUNT_BIND_QQ, isBind).apply();
    }

    /**
     * 获取账号是否绑定微信
     */
    public boolean getKeyAccountBindWeixin(String userName) {
        return mPreferences.getBoolean(userName + KEY_ACCOUNT_BIND_WEIXIN, false);
    }

    /**
     * 设置账号是否绑定微信
     */
    public void setKeyAccountBindWeixin(String userName, boolean isBind) {
        mPreferences.edit().putBoolean(userName + KEY_ACCOUNT_BIND_WEIXIN, isBind).apply();
    }

    /**
     * 微信昵称
     */
    public void setWeixinNickname(String userName, String nickName) {
        mPreferences.edit().putString(userName + KEY_WEIXIN_NICKNAME, nickName).apply();
    }

    /**
     * 获取微信昵称
     */
    public String getWeixinNickname(String userName) {
        // Returns an empty string, not null, when no nickname was saved for this user.
        return mPreferences.getString(userName + KEY_WEIXIN_NICKNAME, "");
    }

    /**
     * QQ昵称
     */
    public void setQqNickname(String userName, String nickName) {
        mPreferences.edit().putString(userName + KEY_QQ_NICKNAME, nickName).apply();
    }

    /**
     * 获取QQ昵称
     */
    public String getQqNickname(String userName) {
        return mPreferences.getString(userName + KEY_QQ_NICKNAME, "");
    }

    /**
     * 微信授权时间
     */
    public void setWeixinAuthorTime(String userName, String time) {
        // Authorization-time keys put the user name after the constant
        // ("key_weixin_author_timeabc" for "abc"), the reverse of the binding keys; existing data
        // depends on this order.
        mPreferences.edit().putString(KEY_WEIXIN_AUTHOR_TIME + userName, time).apply();
    }

    /**
     * 获取微信授权时间
     */
    public String getWeixinAuthorTime(String userName) {
        return mPreferences.getString(KEY_WEIXIN_AUTHOR_TIME + userName, "");
    }

    /**
     * QQ授权时间
     */
    public void setQqAuthorTime(String userName, String time) {
        mPreferences.edit().putString(KEY_QQ_AUTHOR_TIME + userName, time).apply();
    }

    /**
     * 获取QQ授权时间
     */
    public String getQqAuthorTime(String userName) {
        return mPreferences.getString(KEY_QQ_AUTHOR_TIME + userName, "");
    }

    /**
     * qq 登录入口开关 default open
     */
    public boolean getQQLoginEnable() {
        // Defaults to true, so the QQ entry counts as enabled until a switch value has been saved.
        return mPreferences.getBoolean(KEY_THIRD_PARTY_LOGIN_QQ_ENABLE, true);
    }

    /**
     * wechat 登录开关 default open
     */
    public boolean getWechatLoginEnable() {
        return mPreferences.getBoolean(KEY_THIRD_PARTY_LOGIN_WECHAT_ENABLE, true);
    }

    /**
     * qq 登录入口开关 0-关 1-开
     */
    public void setQQLoginEnable(int code) {
        // Only code 1 stores true; 0 and any other value, such as 2 or -1, store false.
        mPreferences.edit().putBoolean(KEY_THIRD_PARTY_LOGIN_QQ_ENABLE, code == 1).apply();
    }

    /**
     * wechat 登录开关 0-关 1-开
     */
    public void setWechatLoginEnable(int code) {
        mPreferences.edit().putBoolean(KEY_THIRD_PARTY_LOGIN_WECHAT_ENABLE, code == 1).apply();
    }

    /**
     * 标记第一次注册
     */
    public void setIsFirstRegister(boolean isFirstRegister) {
        mPreferences.edit().putBoolean(KEY_IS_FIRST_REGISTER, isFirstRegister).apply();
    }

    /**
     * 第一次注册
     */
    public boolean getIsFirstRegister() {
        // Defaults to true, so a fresh install reports a first registration until false is saved.
        return mPreferences.getBoolean(KEY_IS_FIRST_REGISTER, true);
    }


    /**
     * 登录界面退出
     */
    public boolean getLoginOutFlag() {
        // Defaults to false when the flag has never been written.
        return mPreferences.getBoolean(KEY_LOGIN_OUT_FLAG, false);
    }

    public void setLoginOutFlag(boolean flag) {
        mPreferences.edit().putBoolean(KEY_LOGIN_OUT_FLAG, flag).apply();
    }


    /**
     * Not persisted: it lives only on the singleton, so it goes back to false whenever the process
     * restarts.
     */
    private boolean isDoBindMobileTask = false;

    public boolean isDoBindMobileTask() {
        return isDoBindMobileTask;
    }

    public void setDoBindMobileTask(boolean doBindMobileTask) {
        isDoBindMobileTask = doBindMobileTask;
    }
}
