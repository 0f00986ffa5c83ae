/*
 * Starts the app's third-party SDKs once per process, then moves the launching activity on to a
 * login path. initAndLogin runs the one-time SDK setup under two static flags, records start-up
 * statistics and installs built-in games. When that install reports back, it posts to the main
 * thread to load game data, check the download directory and call schedule. schedule picks plugin
 * login, weixin login, the first-login screen, the login screen or automatic login from the
 * aggregation settings and the saved users. The login callbacks then open the home or login
 * screen, or broadcast the result, and most of them finish the activity.
 */
package com.uc108.mobile.gamecenter.application;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ct108.plugin.AppProtocol;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.module.ModuleManager;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctsharesdk.CtShareSDK;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.ctstatistics.services.AppTimeService;
import com.uc108.mobile.debugcompilemodule.CtBugtags;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.accountmodule.utils.AccountConfigUtils;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.download.HallDownloadManager;
import com.uc108.mobile.gamecenter.download.NetworkBroadcastReceiver;
import com.uc108.mobile.gamecenter.request.RequestManager;
import com.uc108.mobile.gamecenter.ui.SplashActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.util.DeviceUtil;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamecenter.util.PackageUtils;
import com.uc108.mobile.gamecenter.util.Utils;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.HallBuildinGameManager;
import com.uc108.mobile.libmc.CommSo;
import com.uc108.mobile.mdevicebase.Identification;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tcy.log.sdk.model.beans.InitInfo;

/**
 * Each instance holds the deliverSt value handed to the first-login screen and a one-shot flag for
 * automatic login; the SDK flags are static and so shared by all instances.
 */
public class AppSDKInit {
    /**
     * Set on the first successful automatic login so that later success callbacks on this instance
     * return early and do nothing.
     */
    boolean flag;
    public static final String LOGIN_RESULT = "login_result";
    /**
     * Both flags are static, so SDK setup in initAndLogin runs at most once per process whatever
     * the number of AppSDKInit instances.
     */
    public static boolean isInitializingSdk = false;
    public static boolean isInitSdkFinish = false;
    /**
     * Stays -1 only until the constructor overwrites it; it is passed unchanged to
     * UIHelper.showFirstLoginActivity.
     */
    private int deliverSt = -1;

    public AppSDKInit(int deliverst) {
        deliverSt = deliverst;
    }

    /**
     * Does nothing for a null activity; otherwise the SDK block runs only on the first call, while
     * the login and statistics steps after it run on every call.
     */
    public void initAndLogin(final Activity activity) {
        if (activity == null) {
            return;
        }
        // The block sets isInitializingSdk and clears it again in the same thread before it sets
        // isInitSdkFinish, so a second call after it completes skips straight to the login logic.
        if (isInitSdkFinish == false && isInitializingSdk == false) {
            isInitializingSdk = true;
            // 预先加载游戏信息的缓存数据
            TaskBase task = new TaskBase() {
                @Override
                public void run() {
                    GameCacheManager.getInstance().initAppBeanCache();
                }
            };
            ThreadManager.getInstance().addTaskToSingleThreadExecutor(task);
            CtChannelInfoSDK.getInstance().init(!HallRequestUtils.IS_RELEASE);
            //初始化统计的SDK
            initCtStatistics();
            // Tinker's process check limits the game-time service to the main process; the other
            // SDKs here start in whichever process calls this method.
            if (TinkerServiceInternals.isInMainProcess(CtGlobalDataCenter.applicationContext)) {
                //统计游戏时间
                AppTimeService.getInstance().init();
            }

            //加载so动态库
            CommSo.init();
            HallDownloadManager.getInstance().init();
            //网络请求管理初始化
            RequestManager.init(CtGlobalDataCenter.applicationContext);
            NetworkBroadcastReceiver.initNetWorkInfo(CtGlobalDataCenter.applicationContext);
            //设置游戏分享sdk
            CtShareSDK.init(CtGlobalDataCenter.applicationContext);
            //模块管理自动初始化
            ModuleManager.getInstance().onApplicationCreate();
            //捕捉错误并上传服务器
            CtBugtags.init(PackageUtilsInCommon.getBugtagsVersionName(), PackageUtilsInCommon.getVersionCode(), activity.getApplication());
            // These TBS settings are passed before initX5Environment so that they are in place
            // when the X5 core is set up; the callbacks below only log the outcome.
            HashMap<String, Object> map = new HashMap<>();
            map.put("use_speedy_classloader", true);
            QbSdk.initTbsSettings(map);
            // x5内核初始化接口
            QbSdk.initX5Environment(activity, new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean arg0) {
                    LogUtil.d("cdh onViewInitFinished  " + arg0);
                }

                @Override
                public void onCoreInitFinished() {
                    LogUtil.d("cdh onCoreInitFinished");
                }
            });
            AliHttpDNSUtils.init(CtGlobalDataCenter.applicationContext);
            // Reached only if every init call above returns normally.
            isInitializingSdk = false;
            isInitSdkFinish = true;
        }
        // If XYYLogic reports that it has handled login for this launch, none of the statistics,
        // built-in game or login steps below run.
        boolean loginDone = new com.uc108.mobile.gamecenter.ui.splash.logic.XYYLogic().dealXiaoyaoyouLogic(activity);
        if (loginDone) return;
        // Finishes the activity without logging in when there is no pending open-app request,
        // other activities are already tracked, the OS release string is exactly "7.1.2" and no
        // restart is in progress.
        if (SplashActivity.openAppFunction == null && BaseActivity.mActivities.size() > 0 && Build.VERSION.RELEASE.equals("7.1.2") && GlobalApplication.isDoRestart == false) {
            activity.finish();
            return;
        }
        // The restart flag is consumed here, so the 7.1.2 check above takes effect again on the
        // next launch.
        GlobalApplication.isDoRestart = false;
        // The first-start event is sent only while the stored last version is 0 and the flag is
        // still true; clearing the flag keeps it from being sent twice.
        if (HallConfigManager.getInstance().getLastVersion() == 0 && GameLibraryConfigManager.getInstance().getBooleanValue("is_first_start_app")) {
            Map<String, String> map = new HashMap<>();
            map.put("step1", "start_app");
            EventUtil.onEventCustom("first_start_app", map);
            GameLibraryConfigManager.getInstance().setBooleanValue("is_first_start_app", false);
        }
        GlobalApplication.setIsDestroyed(false);
        initStartTimes(activity);
        EventUtil.logSdkStartLog();
        uploadNetStaus();
        GameUtils.setPluginGameState(activity, 0);
        // The login flow starts only from this completion callback, posted to the main thread
        // because schedule may show a dialog or start and finish activities.
        HallBuildinGameManager.getInstance().initBuildinGame(CtGlobalDataCenter.applicationContext, new HallBuildinGameManager.OnCompletedListener() {

            @Override
            public void onCompleted() {
                ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        GameCacheManager.getInstance().initInstallPluginGame();
                        initGameCenterData();
                        // When the download directory cannot be created, checkStorageState returns
                        // false and shows a dialog instead; its resume button calls schedule.
                        if (checkStorageState(activity)) {
                            schedule(activity);
                        }
                    }
                });
            }
        });
        // A home type of 0 means none is stored yet; an empty meta value stores 0, and any other
        // value goes through Integer.parseInt, so it must be a decimal integer.
        if (HallConfigManager.getInstance().getKeyHomeType() == 0) {
            HallConfigManager.getInstance().setKeyHometype(!TextUtils.isEmpty(Utils.readHomeTypeFromApkMetaInfo(CtGlobalDataCenter.applicationContext)) ? Integer.parseInt(Utils.readHomeTypeFromApkMetaInfo(CtGlobalDataCenter.applicationContext)) : 0);
        }
    }
    /**
     * Builds one settings map per statistics backend, keyed by the CtStatistics constants, and
     * hands all of them to CtStatistics.init together.
     */
    private void initCtStatistics() {
        final HashMap<String,HashMap> map = new HashMap<String, HashMap>();
        map.put(CtStatistics.LOGSDK,getLogsdkHashMap());
        map.put(CtStatistics.UMENG,getUmengsdkHashMap());
        CtStatistics.init(CtGlobalDataCenter.applicationContext,map);
    }

    private HashMap<String,String > getUmengsdkHashMap(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appkey", ChannelUtils.getUmengKey(CtGlobalDataCenter.applicationContext));
        map.put("channelId", ChannelUtils.getUmengChannel());
        return map;
    }

    /**
     * Fills an InitInfo with the app code, version, channel and device identifiers from
     * Identification and DeviceUtil, and wraps it under the "InitInfo" key that the LOGSDK entry
     * expects.
     */
    private HashMap<String,Object > getLogsdkHashMap(){

        InitInfo init = new InitInfo();
        String appcode;
        // With game aggregation on, the app code comes from the CT108 SDK app info; otherwise the
        // fixed code "tcyapp" is used.
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
            appcode = CT108SDKManager.getInstance().getAppInfo().getGameAggregationCode();
        } else {
            appcode = "tcyapp";
        }
        init.setAppcode(appcode);
        init.setAppvers(PackageUtils.getVersionName(true));
        // The channel is turned into a string and parsed back, so it must print as a plain integer
        // or parseInt throws.
        init.setPromchann(Integer.parseInt(String.valueOf(ChannelUtils.getTcyChannel())));
        Identification iden = new Identification(CtGlobalDataCenter.applicationContext);
        init.setHardid(DeviceUtil.getHardID(CtGlobalDataCenter.applicationContext));
        init.setTcyimei(iden.getDeviceId());
        init.setTcyimsi(iden.getImsi());
        init.setTcyandid(iden.getAndroidId());
        init.setTcymac(iden.getMacAddess());
        init.setTcysim(iden.getSimSerialNumber());
        init.setGeoEnable(true);
        init.setRelease(HallRequestUtils.IS_RELEASE);
        init.setNeedCrashListener(false);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("InitInfo", init);
        return map;
    }
    /**
     * Keeps a three-state launch counter: 0 on a fresh install, 1 after the first launch and -1
     * after the second. For example, launch one moves 0 to 1 and sends the first-launch events,
     * launch two moves 1 to -1, and from launch three on the value stays -1 and is not written
     * again.
     */
    private void initStartTimes(Activity context) {
        if (context == null)
            return;
        int starttime = GameLibraryConfigManager.getInstance().getIntValue("KEY_START_APP_TIMES");
        if (starttime == 0) {
            GameLibraryConfigManager.getInstance().setIntValue("KEY_START_APP_TIMES", 1);
            EventUtil.onEvent("start_app_first");
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("userId", String.valueOf(ApiManager.getAccountApi().getLastTcyUserId()));
            EventUtil.onEventCustom("login_app_first", map);
        } else if (starttime == 1) {
            GameLibraryConfigManager.getInstance().setIntValue("KEY_START_APP_TIMES", -1);
        }
        // These events fire on every launch, including the first, so a first launch sends both the
        // first-launch and the regular login events.
        EventUtil.onEvent("start_app");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", String.valueOf(ApiManager.getAccountApi().getLastTcyUserId()));
        EventUtil.onEventCustom("login_app", map);
        // A non-empty "package" extra on the launching intent marks a start from a game; a missing
        // intent sends neither event.
        if (context.getIntent() != null) {
            String packageName = context.getIntent().getStringExtra("package");
            if (TextUtils.isEmpty(packageName)) {
                EventUtil.onEvent("start_app_not_from_game");
            } else {
                EventUtil.onEvent("start_app_from_game");
            }
        }
    }

    /**
     * Sends one of two events depending on whether NetUtils reports a network at login time.
     */
    private void uploadNetStaus() {
        if (NetUtils.hasNetWork())
            EventUtil.onEvent("event_login_have_net");
        else
            EventUtil.onEvent("event_login_nothave_net");
    }
    /**
     * Both arguments are false; this call only asks GameRequestManager for the full game list.
     */
    private void initGameCenterData() {
        GameRequestManager.getInstance().getListAllGame(false, false);
    }
    /**
     * Returns whether the download directory exists or could be created; on failure with a
     * non-null activity, shows a dialog that either resumes login anyway or exits the app.
     */
    private boolean checkStorageState(final Activity activity) {
        String downloadDir = "";
        boolean available = true;
        // With external storage mounted the path is <external>/<package>/Download; otherwise it
        // falls back to <data>/data/<package>/<package>/Download.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) { //SD卡可用
            downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + CtGlobalDataCenter.applicationContext.getPackageName() +
                    File.separator + "Download";
        } else {
            downloadDir = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data" +
                    File.separator + CtGlobalDataCenter.applicationContext.getPackageName() + File.separator + CtGlobalDataCenter.applicationContext.getPackageName() +
                    File.separator + "Download";
        }
        File dir = new File(downloadDir);
        // mkdirs runs only when the path is not already a directory, so an existing directory
        // keeps available at true.
        if (!dir.isDirectory()) {
            available = dir.mkdirs();
        }
        //如果下载目录不可用
        if (!available && activity != null) {
            HallAlertDialog.Builder builder = new HallAlertDialog.Builder(activity);
            builder.setTitle(R.string.storeage_error);
            builder.setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Resuming goes on to login without the download directory.
                    schedule(activity);
                }

            });
            builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    HallApplicationLike.exit();
                }
            });
            builder.show();
        }
        return available;
    }
    /**
     * Aggregation on a channel other than the Tcy one uses plugin login. Otherwise, with no saved
     * users, an open-app request of uritype 2 leads to weixin login and anything else to the
     * first-login screen. With saved users, a set logout flag opens the login screen and a clear
     * one logs in automatically.
     */
    private void schedule(Activity activity) {
        if (activity == null) {
            return;
        }
        boolean isOpenGameAggregation = ApiManager.getGameAggregationApi().isOpenGameAggregation();
        //执行聚合渠道以其他渠道登录的方法
        if (isOpenGameAggregation && !ApiManager.getGameAggregationApi().isTcyChannel()) {
            pluginLogin(activity);
        } else {
            // Clears the first-start aggregation flag on every non-plugin path, including when
            // aggregation is off.
            HallConfigManager.getInstance().setBooleanValue("isFirst_start_gameaggregation", false);
            ArrayList<UserInfo> userinfos = UserApi.getUserInfos();
            if (userinfos == null || userinfos.isEmpty()) { // 首次登陆
                if (SplashActivity.openAppFunction != null && SplashActivity.openAppFunction.uritype == 2) {
                    weixinLogin(activity);
                } else {
                    UIHelper.showFirstLoginActivity(activity, deliverSt);
                    activity.finish();
                }
            } else { // 非首次登陆
                if (ApiManager.getAccountApi().getLoginOutFlag()) { // 退出登陆
                    ApiManager.getAccountApi().openLoginActivity(activity);
                    activity.finish();
                } else {
                    autoLogin(activity);
                }
            }
        }
    }
    /**
     * Uses third-party login way 11 if ThirdLoginHelper supports it on this device; otherwise it
     * shows a toast and goes straight to the matching login screen. Both branches finish the
     * activity, the supported one inside the completion callback.
     */
    private void weixinLogin(final Activity activity) {
        final UserLoginHelper weixinloginhelp = new UserLoginHelper(activity);
        if (ThirdLoginHelper.isThirdLoginWaySupported(activity, 11)) {
            weixinloginhelp.setLoginCompleted(new OnLoginCompletedListener() {

                @Override
                public void onLoginCompleted(int statusCode, String message, HashMap<String, Object> hashMap) {
                    // On success the current date, formatted as an eight-digit yyyyMMdd string, is
                    // stored as the weixin authorization time for the current user ID before the
                    // home screen opens and all login activities are closed.
                    if (statusCode == 0) {
                        Date d = new Date();
                        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
                        String currentdate = s.format(d);
                        AccountConfigUtils.getInstance().setWeixinAuthorTime(UserDataCenter.getInstance().getUserID() + "", currentdate);
                        if (IdentityManager.getInstance().getUserIdentity().isNewUser()) {
                            UIHelper.showHallHomeActivity(activity);
                        } else {
                            UIHelper.showHallHomeActivity(activity);
                        }
                        com.uc108.mobile.gamecenter.accountmodule.ui.UIHelper.finishAllLoginActivity();
                        ToastUtils.showLongToastNoRepeat(com.uc108.mobile.gamecenter.accountmodule.R.string.toast_tips_login_success_weixin);
                    } else {
                        // Status -4 shows only the cancel toast; every other non-zero status also
                        // sends the failure event before its toast.
                        if (statusCode == -4) {
                            ToastUtils.showLongToastNoRepeat(com.uc108.mobile.gamecenter.accountmodule.R.string.toast_tips_login_cancel_weixin);
                        } else {
                            EventUtil.onEvent("event_fail_login_weixin");
                            ToastUtils.showLongToastNoRepeat(com.uc108.mobile.gamecenter.accountmodule.R.string.toast_tips_login_fail_weixin);
                        }
                    }
                    // Every failure, cancel included, falls back to the first-login or login
                    // screen before the activity is finished below.
                    if (statusCode != 0) {
                        switchLoginActivity(activity);
                    }
                    activity.finish();
                }
            });
            weixinloginhelp.login(10000, CommonUtilsInHall.getSdkLoginExtInfo(), 11);

        } else {
            ToastUtils.showLongToastNoRepeat(com.uc108.mobile.gamecenter.accountmodule.R.string.toast_tips_uninstasll_weixin);
            switchLoginActivity(activity);
            activity.finish();
        }
    }

    /**
     * Sends the user to the first-login screen when there are no saved users and to the regular
     * login screen otherwise.
     */
    private void switchLoginActivity(Activity activity) {
        List<UserInfo> userinfos = UserApi.getUserInfos();
        if (userinfos == null || userinfos.isEmpty()) {
            UIHelper.showFirstLoginActivity(activity, deliverSt);
        } else {
            UIHelper.showLoginActivity(activity, false, false, -1);
        }
    }
    /**
     * Registers a TcyPluginWrapper listener first and then asks AppProtocol to log in, so the
     * listener is in place before any result can arrive.
     */
    private void pluginLogin(final Activity activity) {
            TcyPluginWrapper.init(activity, new TcySDKListener() {

                @Override
                public void onCallback(int type, String code, Hashtable<String, String> extend) {
                    // Type 1 also clears the logout flag; types 1, 2 and 3 are each broadcast,
                    // while any other type is ignored. Nothing here finishes the activity.
                    if (type == 1) {
                        ApiManager.getAccountApi().setLoginOutFlag(false);
                        sendBroadCast(type);
                    }else if(type == 3) {
                        ToastUtils.showToast("您需要登录才能进入游戏哦", Toast.LENGTH_SHORT);
                        sendBroadCast(type);
                    }else if(type == 2){
                        ToastUtils.showToast("登录失败", Toast.LENGTH_SHORT);
                        sendBroadCast(type);
                    }
                }
            });
        // A JSONException from parsing the login ext info is only printed, and login is then never
        // requested.
        try {
            AppProtocol.getInstance().login(10000,new JSONObject(CommonUtilsInHall.getSdkLoginExtInfo()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**发送登录结果广播*/
    private void sendBroadCast(int type){
        // Receivers registered on HallBroadcastManager for "TAG_LOGIN_AGGREGATION" read the login
        // type from the LOGIN_RESULT int extra.
        Intent intent = new Intent();
        intent.setAction("TAG_LOGIN_AGGREGATION");
        intent.putExtra(LOGIN_RESULT,type);
        HallBroadcastManager.getInstance().sendBroadcast(intent);
    }
    private void toLogin(Activity activity){
        ApiManager.getGameAggregationApi().showGameAggregationLoginActivity(activity);
    }
    /**
     * Sets the plugin game ID to 10000 and logs in with the last saved user's name and password;
     * with no saved user nothing is called and the activity stays open.
     */
    private void autoLogin(final Activity activity) {
        ApiManager.getAccountApi().tcyPluginWrapperSsetGameId(10000);
        UserInfo info = ApiManager.getAccountApi().getLastUserinfo();
        if (info != null) {
            login(info.getName(), info.getPassword(), activity);
        }
    }
    /**
     * A null activity skips the call entirely, since the callback below needs it for strings,
     * screens and finish.
     */
    private void login(String tcyAccount, String tcyPassword, final Activity activity) {
        if (activity != null) {
            ApiManager.getAccountApi().loginAndCallback(activity, 10000, tcyAccount, tcyPassword, CommonUtilsInHall.getSdkLoginExtInfo(), new AccountApi.LoginAndCallbackListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onLoginCompleted(int statusCode, String errorMsg, HashMap<String, Object> extendData) {
                    if (statusCode == 0) {
                        if (flag == true) {
                            return;
                        }
                        flag = true;
                        // With aggregation on, success is broadcast as type 1 and the method
                        // returns before finish, so the activity stays open for the broadcast's
                        // receivers.
                        if(ApiManager.getGameAggregationApi().isOpenGameAggregation()){
                            sendBroadCast(1);
                            return;
                        }
                        UIHelper.showHallHomeActivity(activity);
                        ApiManager.getAccountApi().setLoginOutFlag(false);
                        activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                    }else {
                        // If the error matches either the password-failure or the
                        // login-status-failure string, the saved password of the last user is
                        // cleared, so the next launch does not retry it automatically.
                        if(errorMsg.equals(activity.getString(R.string.toast_splash_psw_fail))){
                            ApiManager.getAccountApi().getLastUserinfo().setPassword("");
                        }else if(activity.getString(R.string.toast_splash_loginstatus_fail).equals(errorMsg)){
                            ApiManager.getAccountApi().getLastUserinfo().setPassword("");
                        }
                        Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                        UIHelper.showLoginActivity(activity, false, false, -1);
                    }
                    // Reached on every failure and on the first non-aggregation success; repeated
                    // successes return early at the flag check.
                    activity.finish();
                }
            });
        }
    }
}
