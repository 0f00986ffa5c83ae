// Stand-in for the maker's sign-in SDK: logs in against the account store of this device.
package com.ct108.sdk.identity.logic;

import android.content.Context;
import android.text.TextUtils;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.AccountStore;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A registered name with its password logs in; an 11-digit mobile number finds the account it is
 * bound to (mobile login must be on). With a null password the verify code is the SMS code sent
 * to that mobile. A saved password starting with "login@" is the access token of an earlier login.
 * On success the user becomes the logged-in user that ProfileManager hands out (and UserDataCenter
 * is told, with the portrait the user uploaded), and the account is saved for the login screen's list.
 */
public class UserLoginHelper {
    public static final String PREFIX_TOKEN = "login@";
    public static final int CODE_FAILED = -1;
    public static final int CODE_MOBILE_NOT_REGISTERED = 20109;

    private OnLoginCompletedListener loginCompleted;

    public UserLoginHelper(Context context) {
        AccountStore.init(context);
    }

    public void setLoginCompleted(OnLoginCompletedListener listener) {
        this.loginCompleted = listener;
    }

    /** No picture verification is asked for on this device. */
    public boolean isNeedVerifyCode() {
        return false;
    }

    public void login(int gameId, String userName, String password, String extInfo) {
        login(gameId, userName, password, null, null, extInfo);
    }

    public void login(int gameId, String userName, String password, String verifyCode, String verifyCodeID, String extInfo) {
        int code = 0;
        String msg = "登录成功";
        JSONObject user = null;
        boolean byMobile = false;
        String name = userName == null ? "" : userName.trim().replace(" ", "");
        synchronized (AccountStore.class) {
            user = AccountStore.findUserByName(name);
            if (user == null && name.matches("1\\d{10}")) {
                user = AccountStore.findUserByMobile(name);
                byMobile = true;
            }
            if (TextUtils.isEmpty(name)) {
                code = CODE_FAILED;
                msg = "用户名不能为空";
            } else if (user == null) {
                if (name.matches("1\\d{10}")) {
                    code = CODE_MOBILE_NOT_REGISTERED;
                    msg = "该手机号未注册";
                } else {
                    code = CODE_FAILED;
                    msg = "用户名不存在";
                }
            } else if ((byMobile || password == null) && !user.optBoolean("mobileLogin")) {
                code = CODE_FAILED;
                msg = "该账号未开通手机号登录功能。";
            } else if (password == null) {
                if (!SmsCodeSender.checkCode(user.optString("mobile"), verifyCode)) {
                    code = CODE_FAILED;
                    msg = "验证码错误";
                }
            } else if (password.startsWith(PREFIX_TOKEN)) {
                String token = user.optString("token");
                if (TextUtils.isEmpty(token) || !password.equals(PREFIX_TOKEN + token)) {
                    code = CODE_FAILED;
                    msg = "登录状态已失效，请重新登录";
                }
            } else if (!password.equals(user.optString("password"))) {
                code = CODE_FAILED;
                msg = "密码错误";
            }
            if (code == 0) {
                int userId = user.optInt("id");
                boolean fresh = user.optBoolean("fresh");
                AccountStore.setUserField(userId, "fresh", false);
                String token = AccountStore.setLoggedIn(userId, fresh);
                String saved = password == null || password.startsWith(PREFIX_TOKEN) ? PREFIX_TOKEN + token : password;
                AccountStore.saveMember(name, saved, userId, user.optString("mobile"));
                user = AccountStore.findUserById(userId);
            }
        }
        final HashMap<String, Object> data = new HashMap<String, Object>();
        if (code == 0) {
            data.put("UserID", user.optInt("id"));
            data.put("UserName", user.optString("name"));
            data.put("NickName", user.optString("nickname"));
            data.put("AccessToken", user.optString("token"));
            data.put("PortraitUrl", user.optString("portrait"));
        }
        answer(code, msg, data);
    }

    /** Third-party login (WeChat 11, QQ 1): not available on this device. */
    public void login(int gameId, String extInfo, int thirdLoginWay) {
        answer(CODE_FAILED, thirdLoginWay == 11 ? "微信登录不可用" : "QQ登录不可用", new HashMap<String, Object>());
    }

    private void answer(final int code, final String msg, final HashMap<String, Object> data) {
        final OnLoginCompletedListener listener = loginCompleted;
        AccountStore.post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    UserDataCenter.getInstance().setUserInfo((Integer) data.get("UserID"), (String) data.get("UserName"), (String) data.get("NickName"));
                    String portraitUrl = (String) data.get("PortraitUrl");
                    PortraitData portrait = null; // this account's own portrait, none when it has none
                    if (!TextUtils.isEmpty(portraitUrl)) {
                        // the picture AvatarUploader stored; there is no review on this device
                        portrait = new PortraitData();
                        portrait.userid = (Integer) data.get("UserID");
                        portrait.portraiturl = portraitUrl;
                        portrait.status = 1;
                    }
                    UserDataCenter.getInstance().setPortraitData(portrait);
                }
                TcyPluginWrapper.dispatch(code == 0 ? 1 : 2, msg);
                if (listener != null) {
                    listener.onLoginCompleted(code, msg, data);
                }
            }
        });
    }
}
