/*
 * Declares the account operations that the rest of the app calls: opening login, account and
 * profile pages, reading the current user's state, changing profile fields, and checking or
 * binding third-party accounts such as QQ and WeChat. Most operations return void and report back
 * through a listener passed in by the caller. Nearly every listener is a small interface nested
 * here, and each method has its own listener type even where the signatures match. Callers get the
 * implementation from ApiManager.getAccountApi(), which can return null.
 */
package com.uc108.mobile.api.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ct108.sdk.callback.ObtainThirdUserInfoCallBack;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户账户信息api
 *
 */
public interface AccountApi
{
    /**
     * Success and failure arrive through separate methods. This is the listener of the
     * bindThirdAccount overload that takes no Context, so only onFaile carries a code and message.
     */
    public static interface BindThirdAccountListener
    {
        public void onSuccess();

        public void onFaile(int code, String msg);
    }

    /**
     * Listener of the bindThirdAccount overload that takes a Context. Success and failure both
     * arrive through the one onCompleted, told apart by code, and two maps come with the result.
     */
    public static interface BindThirdAccountListener2
    {
        public void onCompleted(int code, String msg, HashMap<String, Object> keyTimeout, Map<String, Object> keyIsBind);
    }

    // ////////////////////////////////////////
    // 登录功能相关接口列表
    // ////////////////////////////////////////
    /**
     * 打开登录页面
     */
    public void openLoginActivity(Context ctx);

    /**
     * Each openLoginActivity overload takes the Context to open the page from. This one also
     * passes a username and password as Strings.
     */
    public void openLoginActivity(Context ctx, String username, String password);

    /**
     * 打开登录页面
     */
    public void openLoginActivity(Context ctx, boolean finishflag);

    public void openLoginActivity(Context ctx, boolean finishflag, boolean backbuttonstatus);

    /**
     * Here isClearTop comes before finishflag, while the two- and three-argument overloads start
     * with finishflag, so the positional booleans are easy to swap.
     */
    public void openLoginActivity(Context ctx, boolean isClearTop, boolean finishflag, int loginType);

    /**
     * 是否是首次注册
     */
    public boolean getIsFirstRegister();

    // ////////////////////////////////////////
    // 用户信息和用户状态信息相关
    // ////////////////////////////////////////
    /**
     * 获取最近登录的用户信息
     */
    public UserInfo getLastUserinfo();

    /**
     * 获取最近登录的用户id
     */
    public int getLastTcyUserId();

    /**
     * 是否有可用用户登录
     */
    public boolean isLogined();

    /** 获取用户密码 */
    public String getPassword();

    public String getProtocalKeyUserid();

    public String getProtocalKeyBirthday();

    /** 是否已经修改过一次用户名 */
    public boolean isOnlyModifyOnce();

    public void showNewAccountSafeActivity(Context ctx);

    public boolean getLoginOutFlag();

    public void setLoginOutFlag(boolean flag);

    /**
     * The result comes back through RealNameConfigListener, either as onresult with two flags or
     * as onerror with no details. No range for dialogtype is fixed here.
     */
    public void obtainRealNameConfig(int dialogtype, RealNameConfigListener listener);

    public interface RealNameConfigListener
    {
        public void onresult(boolean enable, boolean isResgist);

        public void onerror();
    }

    // ////////////////////////////////////////
    // 账户完善相关
    // ///////////////////////////////////////
    public Dialog showIdcardAuthorDialog(Activity activity, boolean isFullPlatform, boolean isYoukeFlg);

    public void openModifyUsernameActivity(Context activity);

    public void openModifyNicknameActivity(Activity activity, int requestCode);

    // ////////////////////////////////////////
    // 新帐号接口相关
    // ////////////////////////////////////////
    public void openUpgradeAccountStep1(Context activity);

    public void openModifyPhoneStep1(Context activity);

    public void openFindPwd(Context activity);

    public void openSwitchAccountActivity(Context ctx, String from);

    // ////////////////////////////////////////
    // 第三方登录授权、绑定接口
    // ////////////////////////////////////////
    public interface SendSmsCodeListener
    {
        /**
         * timeOut comes with the send result as a plain int, and the interface gives no unit for
         * it.
         */
        public void onSendSmsCodeCompleted(boolean result, String msg, int timeOut);
    }

    /**
     * Shared by modifySex, modifyBirthday and modifyLocation, so one implementation can serve all
     * three. It reports a boolean, a message and a userinfo map.
     */
    public interface ModifyUserinfoListenr
    {
        public void onCompleted(boolean result, String msg, HashMap<String, Object> userinfo);
    }

    public interface CardIDTrueNameListener
    {
        public void onRealNameCompleted(int code, String msg, HashMap<String, Object> data);
    }

    /**
     * This listener and the ones after it share the shape (int code, String msg, HashMap data) but
     * are distinct types, so one cannot be passed where another is expected.
     */
    public interface IsOpenMobileLoginByMobileListener
    {
        public void onCompleted(int code, String msg, HashMap<String, Object> data);
    }

    // 获取第三方用户信息
    public interface GetThirdUserInfoListener
    {
        public void onCompleted(int code, String msg, HashMap<String, Object> data);
    }

    // 第三方账号绑定信息查询
    public interface QueryThirdAccountBindInfosListener
    {
        public void onCompleted(int code, String msg, HashMap<String, Object> data);
    }

    /**
     * Reports four flags, a has-key and a logged-in flag for each of QQ and WeChat, for the
     * JSONObject list passed to obtainThirdBindInfoForApp.
     */
    public interface ObtainThirdBindInfoForAppListener
    {
        public void onRsult(boolean hasQQkey, boolean isQQLogined, boolean hasWeixinkey, boolean isWeixinLogined);
    }

    /**
     * The only listener here with a second map, extra, next to data.
     */
    public interface UpdateAuthInfoListener
    {
        public void onCompleted(int code, String msg, HashMap<String, Object> data, Map<String, Object> extra);
    }

    public interface OpenMobileLoginListener
    {
        public void onMobileCompleted(boolean result, String msg, HashMap<String, Object> data);
    }

    /**
     * 设置qq登录标记
     */
    public void setQQLoginEnable(int flag);

    /**
     * WeChat counterpart of setQQLoginEnable; both take an int flag rather than a boolean.
     */
    public void setWechatLoginEnable(int flag);

    public void isOpenMobileLoginByMobile(String mobile, IsOpenMobileLoginByMobileListener listener);

    /**
     * 发送短信验证码
     *
     * @param mobile
     *            手机号码
     * @param smsType
     *            验证码类型
     */
    public void sendSmsCode(String mobile, int smsType, SendSmsCodeListener listener);

    /* 修改用户名 */
    public void updateUsername(String newName, UpdateUsernameListener listener);

    /**
     * updateUsername reports only a boolean and a message, with no data map.
     */
    public interface UpdateUsernameListener
    {
        public void onModifyUsernameCompleted(boolean result, String msg);
    }

    /**
     * 完成校验功能
     */
    public void cardIDTrueName(String cardNum, String trueName, CardIDTrueNameListener listener);

    /**
     * The result arrives through CanUpdateNickNameListener.onModifyNickinameCompleted, spelled
     * differently from onModifyNicknameCompleted on UpdateNickNameListener, so implementations
     * must match each spelling exactly.
     */
    public void canUpdateNickName(CanUpdateNickNameListener listener);

    public interface CanUpdateNickNameListener
    {
        public void onModifyNickinameCompleted(int code, String msg, HashMap<String, Object> data);
    }

    /**
     * 修改昵称接口
     *
     * @param nickName
     *            昵称
     */
    public void updateNickName(String nickName, UpdateNickNameListener listener);

    public interface UpdateNickNameListener
    {
        public void onModifyNicknameCompleted(int code, String msg, HashMap<String, Object> data);
    }

    /**
     * 修改性别
     */
    public void modifySex(int sex, ModifyUserinfoListenr listener);

    /**
     * The birthday is a String with no format fixed here. The result comes through
     * ModifyUserinfoListenr, as for modifySex.
     */
    public void modifyBirthday(String birthday, ModifyUserinfoListenr listener);

    /**
     * 切换省份，地区
     */
    public void updateArea(String area);

    /**
     * 修改城市
     */
    public void modifyLocation(String location, ModifyUserinfoListenr listener);

    /**
     * 是否使用第三方登录
     */
    public boolean isThirdLoginWaySupported(Context act, int flag);

    /**
     * 通过帐号绑定第三方
     *
     * @param thridFlag
     *            新的第三方标记
     * @param listener
     *            回调
     */
    public void bindThirdAccount(Context context, int thridFlag, final BindThirdAccountListener2 listener);

    /**
     * tcyplugin插件初始化
     */
    public void tcyPluginWrapperInit(Context activity, final TcyPluginWrapperInitListener listener);

    /**
     * The sub-data is a Hashtable of String to String, which throws NullPointerException on null
     * keys or values, unlike the HashMaps used by the other listeners.
     */
    public interface TcyPluginWrapperInitListener
    {
        public void onCallback(int resultCode, String resultMsg, Hashtable<String, String> resultSubData);
    }

    /**
     * 设置手机游戏Id
     */
    public void tcyPluginWrapperSsetGameId(int gameId);

    /**
     * 游戏ID
     */
    public int getGameId();

    /**
     * 设置是否执行绑定手机任务
     */
    public void setDoBindMobileTask(boolean flag);

    /**
     * 绑定第三方登录
     */
    public void bindThirdAccount(int thridFlag, final BindThirdAccountListener listener);

    /**
     * 查询第三方绑定账户信息
     */
    public void queryThirdAccountBindInfo(Context context, int openPlatCode, MCallBack queryThirdAccountBindInfoBack);

    /**
     * Takes an array of third-party flags and returns everything in one HashMap through a single
     * onCompleted. queryThirdAccountBindInfo above takes one openPlatCode and an MCallBack
     * instead.
     */
    public void queryThirdAccountBindInfos(Context context, int[] thirdFlagArray,
            final QueryThirdAccountBindInfosListener listener);

    public void obtainThirdBindInfoForApp(List<JSONObject> jsArray, final ObtainThirdBindInfoForAppListener listener);

    /**
     * Setter and getter pairs keyed by a caller-supplied String, one pair for QQ and one for
     * WeChat.
     */
    public void setKeyAccountBindQQ(String key, boolean isBind);

    public boolean getKeyAccountBindQQ(String key);

    public void setKeyAccountBindWeixin(String key, boolean isBind);

    public boolean getKeyAccountBindWeixin(String key);

    /**
     * This method and getThirdUserInfoFromThirdParty both take an int code and the SDK's
     * ObtainThirdUserInfoCallBack, while getThirdUserInfo uses the local GetThirdUserInfoListener.
     */
    public void obtainThirdUserInfo(int logincode, final ObtainThirdUserInfoCallBack callback);

    public void getThirdUserInfo(int thridFlag, final GetThirdUserInfoListener listener);

    public void updateAuthInfo(Context context, int openPlatCode, final UpdateAuthInfoListener listener);

    public void openFirstLoginActivity(Context activity, int documentVisibleHeight);

    public void openMobileLogin(Context context, String mobile, String verCode, OpenMobileLoginListener listener);

    /**
     * Takes the time as an int; the interface fixes no unit.
     */
    public boolean isTokenExpired(int time);

    public void getThirdUserInfoFromThirdParty(int openPlatCode, ObtainThirdUserInfoCallBack callBack);

    /**
     * This method and qrCodeLogin report through the SDK's OnLoginCompletedListener, and only this
     * one requires an Activity.
     */
    public void loginByAuthInfo(Activity act, Map<String, Object> authInfo, OnLoginCompletedListener listener);

    public void qrCodeLogin(int openPlatCode, String qrCode, OnLoginCompletedListener listener);

    public boolean isRegisteredByOneKey();

    /**
     * Takes both qrCode and openId alongside the platform code, and reports through the local
     * LoginAndCallbackListener with a code, message and data map.
     */
    public void loginAndCallback(Context context, int openPlatCode, String qrCode, String jitkey, String openId,
            LoginAndCallbackListener loginAndCallbackback);

    public interface LoginAndCallbackListener
    {
        public void onLoginCompleted(int resultCode, String msg, HashMap<String, Object> data);
    }

    public int getRealNameUserid();
}
