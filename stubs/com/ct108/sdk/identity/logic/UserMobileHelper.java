// Stand-in for the maker's sign-in SDK: mobile-login enablement, kept per user in the account store of this device.
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.AccountStore;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnMobileLoginListener;

import org.json.JSONObject;

import java.util.HashMap;

public class UserMobileHelper {
    private OnMobileLoginListener mobileLoginListener;

    public void setOnMobileLoginListener(OnMobileLoginListener listener) {
        this.mobileLoginListener = listener;
    }

    /** Answers 0 when the account bound to mobile has mobile login on, 1 otherwise. */
    public void isOpenMobileLoginByMobile(String mobile, final MCallBack callBack) {
        JSONObject user = AccountStore.findUserByMobile(mobile);
        final boolean open = user != null && user.optBoolean("mobileLogin");
        final HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("IsOpenMobileLogin", open);
        AccountStore.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onCompleted(open ? 0 : 1, open ? "已开通手机号登录" : "该手机号未开通手机号登录功能", data);
                }
            }
        });
    }

    /**
     * Binds mobile to the logged-in user after the SMS code check, with mobile login on (account
     * upgrade); a number another user holds is refused.
     */
    public void bindMobile(String mobile, String verifyCode) {
        boolean ok = false;
        String msg;
        synchronized (AccountStore.class) {
            JSONObject user = AccountStore.getCurrentUser();
            JSONObject owner = AccountStore.findUserByMobile(mobile);
            if (user == null) {
                msg = "请先登录";
            } else if (owner != null && owner.optInt("id") != user.optInt("id")) {
                msg = "该手机号已绑定其他账号";
            } else if (!SmsCodeSender.checkCode(mobile, verifyCode)) {
                msg = "验证码错误";
            } else {
                AccountStore.bindMobile(user.optInt("id"), mobile);
                AccountStore.setUserField(user.optInt("id"), "mobileLogin", true);
                ok = true;
                msg = "绑定成功";
            }
        }
        answer(ok, msg);
    }

    /** Turns mobile login on for the logged-in user, whose mobile must be mobile, after the SMS code check. */
    public void openMobileLogin(String mobile, String verifyCode) {
        boolean ok = false;
        String msg;
        synchronized (AccountStore.class) {
            JSONObject user = AccountStore.getCurrentUser();
            if (user == null) {
                msg = "请先登录";
            } else if (mobile == null || !mobile.equals(user.optString("mobile"))) {
                msg = "该手机号未绑定当前账号";
            } else if (!SmsCodeSender.checkCode(mobile, verifyCode)) {
                msg = "验证码错误";
            } else {
                AccountStore.setUserField(user.optInt("id"), "mobileLogin", true);
                ok = true;
                msg = "开通成功";
            }
        }
        answer(ok, msg);
    }

    private void answer(boolean ok, String msg) {
        final boolean success = ok;
        final String message = msg;
        final OnMobileLoginListener listener = mobileLoginListener;
        AccountStore.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.OnMobileCompleted(success, message, new HashMap<String, Object>());
                }
            }
        });
    }
}
