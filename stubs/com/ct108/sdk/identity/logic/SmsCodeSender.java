// Stand-in for the maker's sign-in SDK: "sends" an SMS code by making a 6-digit random code, logging it and keeping it for the check.
package com.ct108.sdk.identity.logic;

import android.util.Log;

import com.ct108.sdk.AccountStore;
import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnSendSmsLoginListener;
import com.ct108.sdk.identity.tools.Countdown;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * No SMS leaves the device: the code is written to the log (tag "SmsCodeSender") and a test reads
 * it with getLastCode(mobile). Register codes use countdown type 3, mobile-login codes type 7,
 * sendSmsCode the type it is given.
 */
public class SmsCodeSender {
    private static final String TAG = "SmsCodeSender";
    public static final int TYPE_REGISTER = 3;
    public static final int TYPE_MOBILE_LOGIN = 7;
    private static final Map<String, String> LAST_CODES = new HashMap<String, String>();
    private static final SecureRandom RANDOM = new SecureRandom();

    static {
        AccountStore.addResetHook(new Runnable() {
            @Override
            public void run() {
                synchronized (LAST_CODES) {
                    LAST_CODES.clear();
                }
            }
        });
    }

    private OnCountdownListener countdownListener;
    private OnSendSmsCodeListener smsCodeListener;
    private OnSendSmsLoginListener smsLoginListener;

    public SmsCodeSender(OnCountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    public void setOnSendSmsCodeListener(OnSendSmsCodeListener listener) {
        this.smsCodeListener = listener;
    }

    public void setOnSendSmsLoginCodeListener(OnSendSmsLoginListener listener) {
        this.smsLoginListener = listener;
    }

    /** The code last sent to mobile, or null when none is waiting. */
    public static String getLastCode(String mobile) {
        AccountStore.getContext();
        synchronized (LAST_CODES) {
            return LAST_CODES.get(mobile);
        }
    }

    /** Checks a code typed for mobile; a matching code is used up. */
    public static boolean checkCode(String mobile, String code) {
        synchronized (LAST_CODES) {
            String last = LAST_CODES.get(mobile);
            if (last != null && last.equals(code)) {
                LAST_CODES.remove(mobile);
                return true;
            }
            return false;
        }
    }

    private String makeCode(String mobile, int type) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        synchronized (LAST_CODES) {
            LAST_CODES.put(mobile, code);
        }
        Log.i(TAG, "SMS code " + code + " for " + mobile + " (type " + type + ")");
        Countdown.start(type, mobile, Countdown.DEFAULT_SECONDS, countdownListener);
        return code;
    }

    private static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** Code for registering with a mobile number; fails when the number already has an account. */
    public void SendRegisterSmsCode(final String mobile) {
        final boolean ok;
        final String msg;
        if (!isMobile(mobile)) {
            ok = false;
            msg = "手机号格式不正确";
        } else if (AccountStore.findUserByMobile(mobile) != null) {
            ok = false;
            msg = "该手机号已注册";
        } else {
            makeCode(mobile, TYPE_REGISTER);
            ok = true;
            msg = "验证码已发送";
        }
        answerSmsCode(ok, msg);
    }

    /** Code for logging in with a mobile number; only sent when the number's account has mobile login on. */
    public void SendMobileSmsCode(final String mobile) {
        JSONObject user = isMobile(mobile) ? AccountStore.findUserByMobile(mobile) : null;
        final boolean open = user != null && user.optBoolean("mobileLogin");
        final boolean ok;
        final String msg;
        if (!isMobile(mobile)) {
            ok = false;
            msg = "手机号格式不正确";
        } else if (!open) {
            ok = true;
            msg = "该手机号未开通手机号登录功能";
        } else {
            makeCode(mobile, TYPE_MOBILE_LOGIN);
            ok = true;
            msg = "验证码已发送";
        }
        final OnSendSmsLoginListener listener = smsLoginListener;
        if (listener != null) {
            listener.onBerforSendSms();
            listener.onRequestStartSendSms();
        }
        AccountStore.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    HashMap<String, Object> data = new HashMap<String, Object>();
                    data.put("IsOpenMobileLogin", open);
                    listener.onSendSmsCodeCompleted(ok, msg, data);
                }
            }
        });
    }

    /** Code of the given SMS type for mobile (for example enabling mobile login for the user userId). */
    public void sendSmsCode(boolean isLogined, int smsType, String mobile, String userId) {
        final boolean ok;
        final String msg;
        if (!isMobile(mobile)) {
            ok = false;
            msg = "手机号格式不正确";
        } else {
            JSONObject owner = AccountStore.findUserByMobile(mobile);
            if (isLogined && owner != null && !String.valueOf(owner.optInt("id")).equals(userId)) {
                ok = false;
                msg = "该手机号已绑定其他账号";
            } else {
                makeCode(mobile, smsType);
                ok = true;
                msg = "验证码已发送";
            }
        }
        answerSmsCode(ok, msg);
    }

    private void answerSmsCode(final boolean ok, final String msg) {
        final OnSendSmsCodeListener listener = smsCodeListener;
        if (listener != null) {
            listener.onBerforSendSms();
            listener.onRequestStartSendSms();
        }
        AccountStore.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSendSmsCodeCompleted(ok, msg, ok ? Countdown.DEFAULT_SECONDS : 0);
                }
            }
        });
    }
}
