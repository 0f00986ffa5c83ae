/*
 * Implements the account module's public API. It launches the account screens, reads login state
 * from the profile, the login SDK and the local account config, and forwards requests to SDK
 * helpers whose callbacks are relayed to the caller's listener. Real-name certification and
 * profile edits are sent as JSON over HTTP to the user server through sendRequest, which adds a
 * POST body only when parameters are given. Third-party login, bind, auth-update and user-info
 * calls answer at once with CODE_FAIL and a message. Bind status comes only from locally stored
 * flags keyed by user name.
 */
package com.uc108.mobile.gamecenter.accountmodule.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ct108.plugin.AppProtocol;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.callback.ObtainThirdUserInfoCallBack;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.OnMobileLoginListener;
import com.ct108.sdk.identity.listener.OnModifyNicknameListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserInfoHelper;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.logic.UserMobileHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.ui.FirstLoginActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.LoginActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.OpenMobileLoginActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.PhoneLoginStep1Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.SwitchAccountActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.UpgradeAccountActivity;
import com.uc108.mobile.gamecenter.accountmodule.utils.AccountConfigUtils;
import com.uc108.mobile.gamecenter.accountmodule.utils.AccountDialogUtils;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 账号模块对外接口：登录相关界面、登录状态、手机登录、实名认证和资料修改。
 * 登录、短信和手机登录走登录SDK；第三方（QQ/微信）在不支持时按失败回调。
 */
public class AccountApiImpl implements AccountApi {

    /**
     * Platform codes compared against the int flags that callers pass. WEIXIN_CODE selects the
     * WeChat paths; in isTokenExpired and isThirdBound any other code falls through to QQ.
     */
    private static final int QQ_CODE = 1;
    private static final int WEIXIN_CODE = 11;
    /**
     * Result code used for refused third-party calls and for failed requests.
     */
    private static final int CODE_FAIL = -1;
    /**
     * 第三方账号已绑定 / 未绑定
     */
    private static final int BIND_CODE = -1;
    private static final int UNBIND_CODE = 0;
    /**
     * 第三方授权有效天数
     */
    private static final long AUTH_VALID_DAYS = 30;
    private static final String PREFIX_PASSWORD = "login@";

    /**
     * Holds the game id the caller last set through tcyPluginWrapperSsetGameId, and 10000 until
     * then.
     */
    private int gameId = 10000;

    // ---------------- 登录界面 ----------------

    @Override
    public void openLoginActivity(Context ctx) {
        // No extras are set, so the login screen reads none of its keys from this intent.
        Intent intent = new Intent(ctx, LoginActivity.class);
        startActivity(ctx, intent);
    }

    @Override
    public void openLoginActivity(Context ctx, String username, String password) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra(LoginActivity.KEY_ET_USERNAME, username);
        intent.putExtra(LoginActivity.KEY_ET_PASSWORD, password);
        // Prefilled credentials never clear other screens in this overload, unlike the overloads
        // that take finishflag.
        intent.putExtra(LoginActivity.KEY_IS_CLEAR_OTHER_ACTIVITY, false);
        startActivity(ctx, intent);
    }

    /**
     * finishflag 为 true 时登录界面会关闭其他界面（退出登录后使用）
     */
    @Override
    public void openLoginActivity(Context ctx, boolean finishflag) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra(LoginActivity.KEY_IS_CLEAR_OTHER_ACTIVITY, finishflag);
        startActivity(ctx, intent);
    }

    @Override
    public void openLoginActivity(Context ctx, boolean finishflag, boolean backbuttonstatus) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        intent.putExtra(LoginActivity.KEY_IS_CLEAR_OTHER_ACTIVITY, finishflag);
        intent.putExtra(LoginActivity.KEY_HAVEBACK, backbuttonstatus);
        startActivity(ctx, intent);
    }

    @Override
    public void openLoginActivity(Context ctx, boolean isClearTop, boolean finishflag, int loginType) {
        Intent intent = new Intent(ctx, LoginActivity.class);
        // With CLEAR_TOP, an existing LoginActivity in the task comes forward and the screens
        // above it are closed, instead of a new one being stacked.
        if (isClearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra(LoginActivity.KEY_IS_CLEAR_OTHER_ACTIVITY, finishflag);
        // Raw extra keys such as "loginType" must match the keys the target activity reads; they
        // are not shared constants.
        intent.putExtra("loginType", loginType);
        startActivity(ctx, intent);
    }

    @Override
    public void openFirstLoginActivity(Context activity, int documentVisibleHeight) {
        Intent intent = new Intent(activity, FirstLoginActivity.class);
        // The visible height travels as a plain int extra under a raw key.
        intent.putExtra("documentVisibleHeight", documentVisibleHeight);
        startActivity(activity, intent);
    }

    @Override
    public void openSwitchAccountActivity(Context ctx, String from) {
        Intent intent = new Intent(ctx, SwitchAccountActivity.class);
        intent.putExtra("from", from);
        startActivity(ctx, intent);
    }

    /**
     * 账号升级：绑定手机号并开通手机号登录
     */
    @Override
    public void openUpgradeAccountStep1(Context activity) {
        startActivity(activity, new Intent(activity, UpgradeAccountActivity.class));
    }

    @Override
    public void openModifyPhoneStep1(Context activity) {
        // Opens the same screen as showNewAccountSafeActivity.
        startActivity(activity, new Intent(activity, OpenMobileLoginActivity.class));
    }

    /**
     * 账号安全：开通手机号登录
     */
    @Override
    public void showNewAccountSafeActivity(Context ctx) {
        startActivity(ctx, new Intent(ctx, OpenMobileLoginActivity.class));
    }

    /**
     * 找回密码：用手机验证码登录
     */
    @Override
    public void openFindPwd(Context activity) {
        startActivity(activity, new Intent(activity, PhoneLoginStep1Activity.class));
    }

    /**
     * 没有单独的修改用户名界面，只能提示
     */
    @Override
    public void openModifyUsernameActivity(Context activity) {
        showToast(activity.getString(R.string.acct_function_not_supported));
    }

    @Override
    public void openModifyNicknameActivity(Activity activity, int requestCode) {
        showToast(activity.getString(R.string.acct_function_not_supported));
    }

    private void startActivity(Context ctx, Intent intent) {
        // A context that is not an Activity has no task of its own, so Android requires NEW_TASK
        // to start an activity from it.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        // The custom open animation applies only when starting from an activity, and
        // overridePendingTransition has to follow startActivity to take effect.
        if (ctx instanceof Activity) {
            ((Activity) ctx).overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        }
    }

    private void showToast(String msg) {
        // The toast goes through the global application context, not the caller's context.
        Toast.makeText(CtGlobalDataCenter.applicationContext, msg, Toast.LENGTH_SHORT).show();
    }

    // ---------------- 登录状态 ----------------

    @Override
    public boolean getIsFirstRegister() {
        return AccountConfigUtils.getInstance().getIsFirstRegister();
    }

    @Override
    public UserInfo getLastUserinfo() {
        return Ct108UserUtils.getLastUserInfo();
    }

    @Override
    public int getLastTcyUserId() {
        return AppProtocol.getInstance().getLastTcyUserId();
    }

    @Override
    public boolean isLogined() {
        // Logged in means the profile holds a positive user id; an id of 0 or below counts as
        // logged out.
        return ProfileManager.getInstance().getUserProfile().getUserId() > 0;
    }

    /**
     * 上次登录用户的密码；以 "login@" 开头的是登录凭据而不是密码，返回空
     */
    @Override
    public String getPassword() {
        UserInfo userInfo = Ct108UserUtils.getLastUserInfo();
        // Null user info or an empty password also give an empty string, so this method never
        // returns null.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getPassword()) || userInfo.getPassword().startsWith(PREFIX_PASSWORD)) {
            return "";
        }
        return userInfo.getPassword();
    }

    @Override
    public String getProtocalKeyUserid() {
        // The user id is returned as decimal text, so 12345 becomes "12345".
        return String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId());
    }

    @Override
    public String getProtocalKeyBirthday() {
        return ProfileManager.getInstance().getUserProfile().getBirthday();
    }

    @Override
    public boolean isOnlyModifyOnce() {
        // Inverted: returns true when the identity says the nickname can no longer be modified.
        return !ProfileManager.getInstance().getUserIdentity().isNickNameCanModify();
    }

    @Override
    public boolean getLoginOutFlag() {
        return AccountConfigUtils.getInstance().getLoginOutFlag();
    }

    @Override
    public void setLoginOutFlag(boolean flag) {
        AccountConfigUtils.getInstance().setLoginOutFlag(flag);
    }

    @Override
    public boolean isRegisteredByOneKey() {
        return ProfileManager.getInstance().getUserIdentity().isRegisteredByOneKey();
    }

    @Override
    public int getRealNameUserid() {
        UserInfo userInfo = Ct108UserUtils.getLastUserInfo();
        // 0 stands for no last user.
        return userInfo == null ? 0 : userInfo.getUserId();
    }

    /**
     * 第三方授权超过有效期（按授权日期计）视为过期；time 为第三方类型（1 QQ，11 微信）
     */
    @Override
    public boolean isTokenExpired(int time) {
        // Authorisation dates are stored per user id, so the check applies to the profile that is
        // currently logged in.
        String userId = String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId());
        String authorTime;
        // Any type other than 11 reads the QQ date.
        if (time == WEIXIN_CODE) {
            authorTime = AccountConfigUtils.getInstance().getWeixinAuthorTime(userId);
        } else {
            authorTime = AccountConfigUtils.getInstance().getQqAuthorTime(userId);
        }
        // A missing stored date counts as expired.
        if (TextUtils.isEmpty(authorTime)) {
            return true;
        }
        try {
            // Parsed as yyyyMMdd in the default time zone, so the stored date means local midnight
            // of that day. An unparsable value lands in the catch block and counts as expired.
            Date date = new SimpleDateFormat("yyyyMMdd").parse(authorTime);
            // Elapsed days are truncated: 29 days and 23 hours counts as 29 and is still valid,
            // while exactly 30 days counts as expired.
            long days = (System.currentTimeMillis() - date.getTime()) / (24L * 60 * 60 * 1000);
            return days >= AUTH_VALID_DAYS;
        } catch (Exception e) {
            return true;
        }
    }

    // ---------------- 登录 ----------------

    /**
     * 用账号密码登录：调用方依次传入 游戏ID、用户名、密码、登录扩展信息
     */
    @Override
    public void loginAndCallback(Context context, int openPlatCode, String qrCode, String jitkey, String openId,
                                 final LoginAndCallbackListener loginAndCallbackback) {
        // A fresh helper is created for each call, and its completion listener is set before login
        // is started.
        UserLoginHelper loginHelper = new UserLoginHelper(context);
        loginHelper.setLoginCompleted(new OnLoginCompletedListener() {
            @Override
            public void onLoginCompleted(int code, String msg, HashMap<String, Object> data) {
                // Code 0 means success. The logout flag is cleared before the caller's listener
                // runs, so the caller already sees the user as logged in.
                if (code == 0) {
                    AccountConfigUtils.getInstance().setLoginOutFlag(false);
                }
                if (loginAndCallbackback != null) {
                    loginAndCallbackback.onLoginCompleted(code, msg, data);
                }
            }
        });
        loginHelper.login(openPlatCode, qrCode, jitkey, openId);
    }

    @Override
    public void loginByAuthInfo(Activity act, Map<String, Object> authInfo, OnLoginCompletedListener listener) {
        if (listener != null) {
            // Login with auth info is not offered. The listener gets CODE_FAIL with the generic
            // unavailable message and null data.
            listener.onLoginCompleted(CODE_FAIL, getThirdUnavailableMsg(), null);
        }
    }

    @Override
    public void qrCodeLogin(int openPlatCode, String qrCode, OnLoginCompletedListener listener) {
        if (listener != null) {
            listener.onLoginCompleted(CODE_FAIL, getThirdUnavailableMsg(), null);
        }
    }

    @Override
    public void tcyPluginWrapperInit(Context activity, final TcyPluginWrapperInitListener listener) {
        // Relays the plugin wrapper's init result unchanged. When the listener is null, the result
        // is dropped.
        TcyPluginWrapper.init(activity, new TcySDKListener() {
            @Override
            public void onCallback(int code, String msg, Hashtable<String, String> info) {
                if (listener != null) {
                    listener.onCallback(code, msg, info);
                }
            }
        });
    }

    @Override
    public void tcyPluginWrapperSsetGameId(int gameId) {
        // The id is kept locally for getGameId and also pushed into the SDK's app info, so the two
        // agree.
        this.gameId = gameId;
        CT108SDKManager.getInstance().getAppInfo().setGameId(gameId);
    }

    @Override
    public int getGameId() {
        return gameId;
    }

    @Override
    public void setDoBindMobileTask(boolean flag) {
        AccountConfigUtils.getInstance().setDoBindMobileTask(flag);
    }

    // ---------------- 手机 ----------------

    @Override
    public void isOpenMobileLoginByMobile(String mobile, final IsOpenMobileLoginByMobileListener listener) {
        // Relays the SDK's answer as is; the meaning of the code comes from the SDK.
        new UserMobileHelper().isOpenMobileLoginByMobile(mobile, new MCallBack() {
            @Override
            public void onCompleted(int code, String msg, HashMap<String, Object> data) {
                if (listener != null) {
                    listener.onCompleted(code, msg, data);
                }
            }
        });
    }

    @Override
    public void sendSmsCode(String mobile, int smsType, final SendSmsCodeListener listener) {
        // Only the completion callback reaches the caller; the two progress hooks are left empty.
        SmsCodeSender smsCodeSender = new SmsCodeSender(null);
        smsCodeSender.setOnSendSmsCodeListener(new OnSendSmsCodeListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean isSuccess, String msg, int timeOut) {
                if (listener != null) {
                    listener.onSendSmsCodeCompleted(isSuccess, msg, timeOut);
                }
            }

            @Override
            public void onRequestStartSendSms() {

            }

            @Override
            public void onBerforSendSms() {

            }
        });
        // The current user id is sent as text, for example 12345 + "" gives "12345".
        smsCodeSender.sendSmsCode(true, smsType, mobile, ProfileManager.getInstance().getUserProfile().getUserId() + "");
    }

    @Override
    public void openMobileLogin(Context context, String mobile, String verCode, final OpenMobileLoginListener listener) {
        UserMobileHelper mobileHelper = new UserMobileHelper();
        // The listener is registered before openMobileLogin is called, so the completion is
        // forwarded. The SDK's OnMobileCompleted reaches the caller as onMobileCompleted.
        mobileHelper.setOnMobileLoginListener(new OnMobileLoginListener() {
            @Override
            public void OnMobileCompleted(boolean success, String msg, HashMap<String, Object> data) {
                if (listener != null) {
                    listener.onMobileCompleted(success, msg, data);
                }
            }
        });
        mobileHelper.openMobileLogin(mobile, verCode);
    }

    // ---------------- 实名认证 ----------------

    @Override
    public Dialog showIdcardAuthorDialog(Activity activity, boolean isFullPlatform, boolean isYoukeFlg) {
        return AccountDialogUtils.showIdcardAuthorDialog(activity, isFullPlatform, isYoukeFlg);
    }

    /**
     * 向用户服务器查询实名认证弹框配置：Enable 是否弹框，IsForce 是否强制
     */
    @Override
    public void obtainRealNameConfig(int dialogtype, final RealNameConfigListener listener) {
        // Builds the user url plus api/RealName/GetConfig?dialogType=n. appendEncodedPath keeps
        // the slashes of the given path as separators.
        Uri uri = Uri.parse(HallRequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/RealName/GetConfig")
                .appendQueryParameter("dialogType", String.valueOf(dialogtype))
                .build();
        // Null params mean a request without a POST body, because sendRequest switches to POST
        // only when params are given.
        sendRequest(uri.toString(), null, new JsonResult() {
            @Override
            public void onResult(JSONObject result) {
                // Accepts the flags either inside a Data object or at the top level of the
                // response.
                JSONObject data = result.optJSONObject("Data");
                if (data == null) {
                    data = result;
                }
                // Missing Enable or IsForce keys read as false through optBoolean.
                listener.onresult(data.optBoolean("Enable"), data.optBoolean("IsForce"));
            }

            @Override
            public void onError() {
                listener.onerror();
            }
        });
    }

    @Override
    public void cardIDTrueName(String trueName, String cardNum, final CardIDTrueNameListener listener) {
        JSONObject params = new JSONObject();
        try {
            // Certification sends the ID card number and the real name, together with the user id
            // and access token, as one POST body.
            params.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            params.put("AccessToken", ProfileManager.getInstance().getUserIdentity().getAccessToken());
            params.put("IDCard", cardNum);
            params.put("TrueName", trueName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Uri.parse(HallRequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/RealName/Certify").build().toString();
        sendRequest(url, params, new JsonResult() {
            @Override
            public void onResult(JSONObject result) {
                // Successed true maps to code 0. Otherwise the server's Code is used, or CODE_FAIL
                // when it is absent; for example {Successed:false, Code:3} gives 3.
                int code = result.optBoolean("Successed") ? 0 : result.optInt("Code", CODE_FAIL);
                listener.onRealNameCompleted(code, result.optString("Message"), null);
            }

            @Override
            public void onError() {
                // A network failure or an empty body both yield CODE_FAIL with the network error
                // text.
                listener.onRealNameCompleted(CODE_FAIL, CtGlobalDataCenter.applicationContext.getString(R.string.network_error_task), null);
            }
        });
    }

    // ---------------- 资料修改 ----------------

    @Override
    public void updateUsername(String newName, final UpdateUsernameListener listener) {
        // A username change goes through the SDK's UserInfoHelper, while sex, birthday and area go
        // through setUserInfo.
        new UserInfoHelper().updateUserName(newName, new MCallBack() {
            @Override
            public void onCompleted(int code, String msg, HashMap<String, Object> data) {
                if (listener != null) {
                    // The SDK's int code becomes a boolean, and only 0 means success.
                    listener.onModifyUsernameCompleted(code == 0, msg);
                }
            }
        });
    }

    @Override
    public void canUpdateNickName(CanUpdateNickNameListener listener) {
        // Answered locally from the identity, with no server call: 0 when the nickname may change,
        // CODE_FAIL when it may not.
        boolean canModify = ProfileManager.getInstance().getUserIdentity().isNickNameCanModify();
        if (listener != null) {
            listener.onModifyNickinameCompleted(canModify ? 0 : CODE_FAIL, "", null);
        }
    }

    @Override
    public void updateNickName(String nickName, final UpdateNickNameListener listener) {
        // The nickname result is passed through with its int code and data, whereas updateUsername
        // reduces its result to a boolean.
        new UserInfoHelper().updateNickName(nickName, new OnModifyNicknameListener() {
            @Override
            public void onModifyNicknameCompleted(int code, String msg, HashMap<String, Object> data) {
                if (listener != null) {
                    listener.onModifyNicknameCompleted(code, msg, data);
                }
            }
        });
    }

    @Override
    public void modifySex(int sex, ModifyUserinfoListenr listener) {
        // The sex is sent as a decimal string, so 1 becomes "1".
        setUserInfo("Sex", String.valueOf(sex), listener);
    }

    @Override
    public void modifyBirthday(String birthday, ModifyUserinfoListenr listener) {
        // The birthday text is sent unchanged, in whatever format the caller supplies.
        setUserInfo("Birthday", birthday, listener);
    }

    @Override
    public void updateArea(String area) {
        // Writes the same server field as modifyLocation, but no listener is told the result.
        setUserInfo("Area", area, null);
    }

    @Override
    public void modifyLocation(String location, ModifyUserinfoListenr listener) {
        setUserInfo("Area", location, listener);
    }

    /**
     * 向用户服务器提交一项资料（api/user/setuserinfo），Successed 为结果
     */
    private void setUserInfo(final String key, final String value, final ModifyUserinfoListenr listener) {
        JSONObject params = new JSONObject();
        try {
            // The body carries the user id, an access token and exactly one changed field, named
            // by key.
            params.put("UserId", ProfileManager.getInstance().getUserProfile().getUserId());
            params.put("AccessToken", ProfileManager.getInstance().getUserIdentity().getAccessTokenByGameID(10000));
            params.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Uri.parse(HallRequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/user/setuserinfo").build().toString();
        sendRequest(url, params, new JsonResult() {
            @Override
            public void onResult(JSONObject result) {
                // The reply map echoes the key and value that were sent, not data from the server.
                // A missing Successed key reads as false.
                if (listener != null) {
                    HashMap<String, Object> userinfo = new HashMap<String, Object>();
                    userinfo.put(key, value);
                    listener.onCompleted(result.optBoolean("Successed"), result.optString("Message"), userinfo);
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    // A failure passes null data, unlike the one-entry map on the success path.
                    listener.onCompleted(false, CtGlobalDataCenter.applicationContext.getString(R.string.network_error_task), null);
                }
            }
        });
    }

    // ---------------- 第三方账号 ----------------

    @Override
    public void setQQLoginEnable(int flag) {
        // Stored only in the local account config; no server call is made.
        AccountConfigUtils.getInstance().setQQLoginEnable(flag);
    }

    @Override
    public void setWechatLoginEnable(int flag) {
        AccountConfigUtils.getInstance().setWechatLoginEnable(flag);
    }

    @Override
    public boolean isThirdLoginWaySupported(Context act, int flag) {
        return ThirdLoginHelper.isThirdLoginWaySupported(act, flag);
    }

    @Override
    public void bindThirdAccount(Context context, int thridFlag, BindThirdAccountListener2 listener) {
        if (listener != null) {
            // Binding is not offered. WeChat and QQ flags get their own messages, and any other
            // flag gets the generic one.
            listener.onCompleted(CODE_FAIL, getThirdUnavailableMsg(thridFlag), null, null);
        }
    }

    @Override
    public void bindThirdAccount(int thridFlag, BindThirdAccountListener listener) {
        if (listener != null) {
            listener.onFaile(CODE_FAIL, getThirdUnavailableMsg(thridFlag));
        }
    }

    /**
     * 绑定状态按本机记录回答：已绑定 -1，未绑定 0
     */
    @Override
    public void queryThirdAccountBindInfo(Context context, int openPlatCode, MCallBack queryThirdAccountBindInfoBack) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        // Example: openPlatCode 11 with the stored WeChat flag set gives code -1 and IsBind true.
        boolean isBind = isThirdBound(openPlatCode);
        data.put("IsBind", isBind);
        if (queryThirdAccountBindInfoBack != null) {
            queryThirdAccountBindInfoBack.onCompleted(isBind ? BIND_CODE : UNBIND_CODE, "", data);
        }
    }

    @Override
    public void queryThirdAccountBindInfos(Context context, int[] thirdFlagArray, QueryThirdAccountBindInfosListener listener) {
        // Keys are the flags as strings, so {11, 1} gives entries "11" and "1" with the WeChat and
        // QQ flags. A null array gives an empty map, still with code 0.
        HashMap<String, Object> data = new HashMap<String, Object>();
        if (thirdFlagArray != null) {
            for (int flag : thirdFlagArray) {
                data.put(String.valueOf(flag), isThirdBound(flag));
            }
        }
        if (listener != null) {
            listener.onCompleted(0, "", data);
        }
    }

    @Override
    public void obtainThirdBindInfoForApp(List<JSONObject> jsArray, ObtainThirdBindInfoForAppListener listener) {
        if (listener != null) {
            // All four results are false, whatever jsArray holds.
            listener.onRsult(false, false, false, false);
        }
    }

    private boolean isThirdBound(int openPlatCode) {
        // Bind flags are keyed by user name, unlike the authorisation dates in isTokenExpired,
        // which are keyed by user id.
        String userName = ProfileManager.getInstance().getUserProfile().getUsername();
        // Only 11 selects WeChat; 1 and any other code fall through to QQ.
        if (openPlatCode == WEIXIN_CODE) {
            return AccountConfigUtils.getInstance().getKeyAccountBindWeixin(userName);
        }
        return AccountConfigUtils.getInstance().getKeyAccountBindQQ(userName);
    }

    @Override
    public void setKeyAccountBindQQ(String key, boolean isBind) {
        // For isThirdBound to see this value, key must be the user name of the profile.
        AccountConfigUtils.getInstance().setKeyAccountBindQQ(key, isBind);
    }

    @Override
    public boolean getKeyAccountBindQQ(String key) {
        return AccountConfigUtils.getInstance().getKeyAccountBindQQ(key);
    }

    @Override
    public void setKeyAccountBindWeixin(String key, boolean isBind) {
        // Follows the same keying rule as setKeyAccountBindQQ.
        AccountConfigUtils.getInstance().setKeyAccountBindWeixin(key, isBind);
    }

    @Override
    public boolean getKeyAccountBindWeixin(String key) {
        return AccountConfigUtils.getInstance().getKeyAccountBindWeixin(key);
    }

    @Override
    public void obtainThirdUserInfo(int logincode, ObtainThirdUserInfoCallBack callback) {
        if (callback != null) {
            callback.onFaile(CODE_FAIL, getThirdUnavailableMsg(logincode));
        }
    }

    @Override
    public void getThirdUserInfoFromThirdParty(int openPlatCode, ObtainThirdUserInfoCallBack callBack) {
        if (callBack != null) {
            callBack.onFaile(CODE_FAIL, getThirdUnavailableMsg(openPlatCode));
        }
    }

    @Override
    public void getThirdUserInfo(int thridFlag, GetThirdUserInfoListener listener) {
        if (listener != null) {
            listener.onCompleted(CODE_FAIL, getThirdUnavailableMsg(thridFlag), null);
        }
    }

    @Override
    public void updateAuthInfo(Context context, int openPlatCode, UpdateAuthInfoListener listener) {
        if (listener != null) {
            listener.onCompleted(CODE_FAIL, getThirdUnavailableMsg(openPlatCode), null, null);
        }
    }

    /**
     * Generic message for calls that carry no platform flag, and the fallback for unknown flags.
     */
    private String getThirdUnavailableMsg() {
        return CtGlobalDataCenter.applicationContext.getString(R.string.acct_third_login_unavailable);
    }

    private String getThirdUnavailableMsg(int thirdFlag) {
        // Only 11 and 1 pick platform-specific texts; for example, flag 5 falls through to the
        // generic message.
        if (thirdFlag == WEIXIN_CODE) {
            return CtGlobalDataCenter.applicationContext.getString(R.string.toast_tips_uninstasll_weixin);
        } else if (thirdFlag == QQ_CODE) {
            return CtGlobalDataCenter.applicationContext.getString(R.string.toast_tips_uninstasll_qq);
        }
        return getThirdUnavailableMsg();
    }

    // ---------------- 请求 ----------------

    interface JsonResult {
        /**
         * The narrowed outcome of sendRequest: either a parsed JSON body, or a single error case
         * that covers both transport failures and empty bodies.
         */
        void onResult(JSONObject result);

        void onError();
    }

    private void sendRequest(String url, JSONObject params, final JsonResult result) {
        JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(url, new JsonListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse response) {
                // A success with no JSON body is treated as an error, so onResult never receives
                // null.
                if (jsonObject == null) {
                    result.onError();
                } else {
                    result.onResult(jsonObject);
                }
            }

            @Override
            public void onError(int statusCode, Exception exception, BaseResponse response) {
                result.onError();
            }
        });
        // Only requests with parameters become POST with a JSON body; without them, the request
        // keeps its default method.
        if (params != null) {
            request.setRequestMethod("POST");
            request.setRequestData(params);
        }
        // The common hall headers are added to every request sent from this class.
        request.setRequestHeaders(HallRequestUtils.getHeaderMap());
        // The request is asynchronous, so this method returns before either callback runs.
        RequestManager.getInstance().sendAsyncRequest(request);
    }
}
