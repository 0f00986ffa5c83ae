// Stand-in for the maker's sign-in SDK: registers a user in the account store of this device and gives it a new user id.
package com.ct108.sdk.identity.logic;

import android.content.Context;
import android.text.TextUtils;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.AccountStore;
import com.ct108.sdk.identity.listener.RegisterCompleted;

import java.security.SecureRandom;

/**
 * One-key registration (no user name given) makes a free user name and a random password. A taken
 * user name fails with CODE_NAME_TAKEN, a taken nickname with CODE_NICKNAME_TAKEN (20230, the code
 * the callers retry with another nickname). Without a nickname the user name is used as nickname.
 * A user name that is a mobile number (phone registration) binds that number with mobile login on;
 * a set SMS code must be the one last sent to that number.
 */
public class Register {
    public static final int CODE_NAME_TAKEN = 20101;
    public static final int CODE_BAD_INPUT = 20102;
    public static final int CODE_NICKNAME_TAKEN = 20230;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String userName;
    private final String password;
    private final String nickName;
    private final boolean oneKey;
    private RegisterCompleted registerCompleted;
    private String smsCode;

    /** One-key registration without a nickname. */
    public Register(Context context, int gameId, String extInfo) {
        this(context, gameId, null, extInfo);
    }

    /** One-key registration with the given nickname. */
    public Register(Context context, int gameId, String nickName, String extInfo) {
        AccountStore.init(context);
        this.userName = null;
        this.password = null;
        this.nickName = nickName;
        this.oneKey = true;
    }

    /** Registration with a chosen user name and password. */
    public Register(Context context, String userName, String password, String nickName, int regType, String extInfo) {
        AccountStore.init(context);
        this.userName = userName;
        this.password = password;
        this.nickName = nickName;
        this.oneKey = false;
    }

    public void setRegisterCompleted(RegisterCompleted registerCompleted) {
        this.registerCompleted = registerCompleted;
    }

    /** The SMS code sent to the mobile number that is the user name; it is checked on register. */
    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }

    public void register() {
        int code = 0;
        String msg = "";
        String name = userName;
        String pass = password;
        synchronized (AccountStore.class) {
            if (oneKey) {
                do {
                    name = "tcy" + (10000000 + RANDOM.nextInt(90000000));
                } while (AccountStore.findUserByName(name) != null);
                pass = randomPassword();
            }
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pass)) {
                code = CODE_BAD_INPUT;
                msg = "用户名和密码不能为空";
            } else if (AccountStore.findUserByName(name) != null) {
                code = CODE_NAME_TAKEN;
                msg = "用户名已存在";
            } else if (name.matches("1\\d{10}") && AccountStore.findUserByMobile(name) != null) {
                code = CODE_NAME_TAKEN;
                msg = "该手机号已注册";
            } else if (!TextUtils.isEmpty(nickName) && AccountStore.isNicknameTaken(nickName)) {
                code = CODE_NICKNAME_TAKEN;
                msg = "昵称已存在";
            } else if (smsCode != null && !SmsCodeSender.checkCode(name, smsCode)) {
                code = CODE_BAD_INPUT;
                msg = "验证码错误";
            } else {
                int userId = AccountStore.addUser(name, pass, nickName, oneKey);
                AccountStore.setUserField(userId, "fresh", true);
                if (name.matches("1\\d{10}")) {
                    AccountStore.setUserField(userId, "mobile", name);
                    AccountStore.setUserField(userId, "mobileLogin", true);
                }
            }
        }
        final int resultCode = code;
        final String resultMsg = msg;
        final String resultName = name;
        final String resultPass = pass;
        final RegisterCompleted listener = registerCompleted;
        AccountStore.post(new Runnable() {
            @Override
            public void run() {
                if (resultCode == 0) {
                    TcyPluginWrapper.dispatch(24, "注册成功");
                }
                if (listener == null) {
                    return;
                }
                if (resultCode == 0) {
                    listener.onRegisterSucceed(resultName, resultPass);
                } else {
                    listener.onRegisterFailed(resultCode, resultMsg);
                }
            }
        });
    }

    private static String randomPassword() {
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
