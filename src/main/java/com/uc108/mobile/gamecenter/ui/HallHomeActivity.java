/*
 * Runs the hall's main screen: a bottom bar switches among tab fragments that live in static
 * fields of MainTabIconLogic, and a block of start-up work runs once the window is attached.
 * onCreate restores those fragments and the cookie headers from saved state and shows the chosen
 * tab. It then posts one runnable that sets up the login SDK, requests profile, menu, goods,
 * notice and patch data, and registers the receivers and friend-message listeners. Login
 * callbacks, broadcasts and network changes re-trigger parts of that fetching, and the red-point
 * methods compare server timestamps with stored ones. Both the setup in onCreate and the teardown
 * in onDestroy run only when the inherited isRecreate flag is false.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.hallhomemodule.logic.BottomBarLogic;
import com.cymevo.m.hallhomemodule.ui.NewFindGameFragment;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.AndroidViewUtils;
import com.uc108.gamecenter.commonutils.utils.DateFormatUtil;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.constants.Constants;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.api.profile.fragment.AbstractProfileFragment;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.constants.BroadcastConstants;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.HallModule;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.application.HallApplicationLike;
import com.uc108.mobile.gamecenter.constants.RedPointUtil;
import com.uc108.mobile.gamecenter.db.HallDbManager;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.playtogether.PlaytogetherManager;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.MyUserinfoDataManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamecenter.request.CookieJsonObjectRequest;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.tinker.HallTinkerManager;
import com.uc108.mobile.gamecenter.tinker.HallTinkerReportTemp;
import com.uc108.mobile.gamecenter.ui.fragment.PlayTogetherFragment;
import com.uc108.mobile.gamecenter.ui.logic.HallHomeLogic;
import com.uc108.mobile.gamecenter.ui.widgets.HallBottomBar;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamecenter.util.MainTabIconLogic;
import com.uc108.mobile.gamecenter.util.Utils;
import com.uc108.mobile.gamelibrary.broadcast.PackageBroadcastReceiver;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.util.GameRecordManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.HallPowerdialogManager;
import com.uc108.mobile.runtime.PlatformActivity;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.io.File;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 大厅首页
 */
public class HallHomeActivity extends BaseActivity {
    /**
     * Bundle keys that onSaveInstanceState writes and onCreate reads back, so both sides must use
     * the same string; the play-together fragment uses its class's simple name instead of one of
     * these constants.
     */
    private static final String HOMEPAGE_FRAGMENT_NAME = "HomepageFragment";
    private static final String FIND_GAME_FRAGMENT_NAME = "FindGameFragment";
    private static final String PROFILE_FRAGMENT_NAME = "ProfileFragment";
    private static final String PAGE = "page";

    /**
     * These four are static, so they outlive this instance and other classes can read them.
     * startFromPackage comes from the launching intent. pushDumpInfo is replayed as a push jump
     * after start-up. isNewregister is cleared in onCreate and set by login callback code 24.
     * killByTinkerPatch makes Back exit the app instead of going to the launcher.
     */
    public static String startFromPackage;
    public static Map<String, String> pushDumpInfo;
    public static boolean isNewregister = false;
    public static boolean killByTinkerPatch = false;
    /**
     * Carries the delayed refresh, retry and room-entry tasks; onDestroy removes every pending
     * message so none of them runs after the activity is gone.
     */
    private Handler mHandler = new Handler();
    /**
     * Used only for the delayed H5 task posted by checkNeedShowH5; onDestroy clears it before the
     * other cleanup.
     */
    private Handler startWebHandler = new Handler();
    private CtSimpleDraweView bgIgv;
    private FriendApi.PaySuccessMsgListener paySuccessMsgListener = new FriendApi.PaySuccessMsgListener() {

        @Override
        public void onRecieveMsg() {
            // A user id above zero is this class's test for a logged-in hall user; without it no
            // tongbao refresh is requested when a pay message arrives.
            if (ProfileManager.getInstance().getUserProfile().getUserId() > 0)
                HallRequestManager.getInstance().getTongbao(getRequestTag());

        }
    };

    private FriendApi.HappyCoinSuccessMsgListener happyCoinSuccessMsgListener = new FriendApi.HappyCoinSuccessMsgListener() {
        @Override
        public void onRecieveMsg() {
            // Same logged-in test as the pay listener; only then is the happy coin balance
            // requested again through the logic object.
            if (ProfileManager.getInstance().getUserProfile().getUserId() > 0) {
                mHallhomeLogic.requestHappyCoin();
            }
        }
    };
    /**
     * Key of the current tab, starting as the configured home tab. onCreate overwrites it from
     * saved state and then from the intent. The red-point methods and currentFragmentIsHomePage
     * compare it with keys such as "Fjdyx", "Fsrkf" and "Ftcyw".
     */
    String mCurrent = Utils.getHomeTab();

    /** 底部导航条 */
    public HallBottomBar hallBottomBar;
    /**
     * Set to true when showProfileRedDot raises the profile red point; nothing in this class sets
     * it back to false.
     */
    boolean isShowFriendRedPoint = false;
    /**
     * Copied from the launching intent's "showUpdate" extra, false when absent; showUpdateDialog
     * reads it as the first of its three conditions.
     */
    private boolean showUpdate;
    private Dialog mTouristDialog;
    /** 去绑定的dialog */
    private Dialog mUpdateAccountDialog;
    CtSimpleDraweView mBottomSimpleDraweeview;

    /** 游戏登录用户改变广播接收器 */
    private GameLoginUserBroadcast gameLoginUserBroadcast;

    /**
     * Registered for the "com.uc108.mobile.gamecenter.TcyOpenSDK" action in
     * registerGameLoginBroadCast and removed in unregisterBroadCasts.
     */
    public class GameLoginUserBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserInfo user = Ct108UserUtils.getLastUserInfo();
            // The hall logs in with the SDK's last user only when that user's id differs from the
            // hall profile's id; matching ids cause no request, which avoids logging the same
            // account in twice.
            if (user.getUserId() != ProfileManager.getInstance().getUserProfile().getUserId()) {
                // 通用账号且游戏登录且大厅没有登录。登录大厅。
                mHallhomeLogic.login(user.getName(), user.getPassword(), false);
            }
        }
    }

    // 打开H5页面的广播接收器
    private BroadcastReceiver showH5Receiver;

    /**
     * Called from onPostCreate, so it runs after onCreate has finished. It does nothing while a
     * senior dialog is showing, and in that case both ShareJumpActivity flags stay set.
     */
    private void checkNeedShowH5() {
        if (!DialogUtil.isSeniorDialogShowing()) {
            // The not-supported flag is checked before the H5 flag. Each flag is cleared once it
            // has been acted on, so each share request is handled once.
            if (ShareJumpActivity.needShowDialogNotSupported) {
                PlaytogetherManager.getInstance().showUpdateForShareDialog(this);
                ShareJumpActivity.needShowDialogNotSupported = false;
            } else {
                if (ShareJumpActivity.needShowH5AfterLogin) {
                    // Stops the dialog queue first, then opens the H5 page 1500 ms later through
                    // startWebHandler; onDestroy clears that handler if the activity is destroyed
                    // before the delay ends.
                    DialogUtil.stopShow();
                    startWebHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHallhomeLogic.showH5();
                        }
                    }, 1500);
                    ShareJumpActivity.needShowH5AfterLogin = false;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset on every creation; only login callback code 24 sets it back to true.
        isNewregister = false;
        setIsTint(false);
        setTransparentStatusBar();// 设置透明状态栏
        super.onCreate(savedInstanceState);

        // Created before the isRecreate check, so the logic object also exists for a recreated
        // instance that skips the rest of setup.
        mHallhomeLogic = new HallHomeLogic(mContext, getRequestTag());
        // Everything below, including the posted start-up runnable, runs only when the base class
        // reports that this is not a recreation. A recreated instance therefore gets no layout,
        // receivers or listeners from this method.
        if (!isRecreate) {
            ApiManager.getAccountApi().setLoginOutFlag(false);
            CtStatistics.customEvent("tcyapp_homeactivity_start", 0,null);
            time = System.currentTimeMillis();
            mHallhomeLogic.perfetchMeIcon();
            // Each tab fragment is copied into MainTabIconLogic's static slot only when the bundle
            // holds it. A fragment missing from the bundle leaves its slot with whatever value it
            // already had.
            if (savedInstanceState != null) {
                if (this.getSupportFragmentManager().getFragment(savedInstanceState, HOMEPAGE_FRAGMENT_NAME) != null)
                    MainTabIconLogic.mFragmentHomepage = this.getSupportFragmentManager().getFragment(
                            savedInstanceState, HOMEPAGE_FRAGMENT_NAME);
                if (this.getSupportFragmentManager().getFragment(savedInstanceState, FIND_GAME_FRAGMENT_NAME) != null)
                    MainTabIconLogic.mFragmentFindGame = this.getSupportFragmentManager().getFragment(
                            savedInstanceState, FIND_GAME_FRAGMENT_NAME);
                if (getSupportFragmentManager()
                        .getFragment(savedInstanceState, PlayTogetherFragment.class.getSimpleName()) != null)
                    MainTabIconLogic.mFragmentPlayTogether = this.getSupportFragmentManager().getFragment(
                            savedInstanceState, PlayTogetherFragment.class.getSimpleName());
                if (this.getSupportFragmentManager().getFragment(savedInstanceState, PROFILE_FRAGMENT_NAME) != null)
                    MainTabIconLogic.mFragmentMe = (AbstractProfileFragment) this.getSupportFragmentManager()
                            .getFragment(savedInstanceState, PROFILE_FRAGMENT_NAME);
                // The saved tab falls back to the home tab here, but it is replaced further down
                // by the intent's selectPage extra or, when that extra is empty, by the home tab
                // again.
                mCurrent = savedInstanceState.getString(PAGE, Utils.getHomeTab());
                // Puts the saved cookie headers back into the shared request header map so
                // requests made after restoration carry them. The bundle value is the map that
                // onSaveInstanceState stored under "Cookie".
                CookieJsonObjectRequest.getmHeaders().putAll(
                        (Map<? extends String, ? extends String>) savedInstanceState.getSerializable("Cookie"));
            }

            // The layout has to be set before initUI looks up the background image, the bottom bar
            // and the root layout.
            setContentView(R.layout.activity_hall_home);
            // 获取intent
            startFromPackage = getIntent().getStringExtra("startFromPackage");

            initUI();
            initActivityBg();
            initTabImage();
            // The intent decides the first tab: a null or empty "selectPage" falls back to
            // Utils.getHomeTab(), while a value such as "Ftcyw" selects that tab directly.
            mCurrent = getIntent().getStringExtra("selectPage");
            if (TextUtils.isEmpty(mCurrent)) {
                mCurrent = Utils.getHomeTab();
            }
            showUpdate = getIntent().getBooleanExtra("showUpdate", false);
            // Runs after initUI and initTabImage because it hides the existing fragments and
            // switches to mCurrent through MainTabIconLogic, which initTabImage has set up.
            initFirstPage();

        // 权限弹框
        HallPowerdialogManager.initPowerDialogList();

        // Posting to the decor view moves the network and registration work into a later message
        // on the main thread, once the view is attached, instead of doing it inside onCreate. The
        // receivers registered in this runnable are the ones onDestroy removes.
        mContext.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                // 检查大厅以及游戏中心的更新
                mHallhomeLogic.checkTcyAppUpdate();

                // 初始化
                initLoginSdk();
                // 获取用户数据
                if (ProfileMenuManager.getInstance().isDataAndDbEmpty()) {
                    // Profile menus are fetched here only when both the in-memory data and the
                    // database are empty. Otherwise the existing data is kept until a location
                    // change or network recovery fetches it again.
                    getProfileData();
                }
                // 注册聊天以及加友对战的 消息接收
                registerFriendMsgListener();
                // Also called again 500 ms after login callback code 1, so every request in
                // initLoginInfo has to tolerate being repeated.
                initLoginInfo();
                mHallhomeLogic.getPowerDialogBeanData();
                mHallhomeLogic.idCardAuthor();
                PlatformActivity.resetIsRunning();
                // Needs to run before the red-point methods below so the receivers for red-point
                // changes are in place.
                registerBroadcasts();
                // 获取 发现游戏 菜单数据
                HallRequestManager.getInstance().getFindGameMenu(new HallRequestManager.FindGameMenuListener() {
                    @Override
                    public void onSuccessed(List<FoundModule> foundModules) {
                        // The menu is rendered only when the find-game slot is filled; the cast
                        // assumes that slot holds a NewFindGameFragment.
                        if (MainTabIconLogic.mFragmentFindGame != null)
                            ((NewFindGameFragment) MainTabIconLogic.mFragmentFindGame).renderData(foundModules);
                    }
                });
                HallTinkerManager.requestTinkerPatch();
                HallTinkerReportTemp.checkReport();
                // Passes locally stored found modules, so the red point reflects cached data, not
                // the result of the request started just above.
                showFoundRedDot(ApiManager.getProfileApi().getFoundModules(true, "local"));
                showProfileRedDot();
                // 预加载分享信息
                HallRequestManager.getInstance().getShareInfo(new HallRequestManager.ShareInfoListener(),
                        getRequestTag());

                //加载公告
                mHallhomeLogic.initNoticeData();

                // A pending push jump is handed to CommonUtil on a further posted message.
                // pushDumpInfo is static and is not cleared in this class, so every non-recreated
                // start reads it again.
                if (pushDumpInfo != null) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtil.startActivityByPushJumpInfo(mContext, pushDumpInfo, false);
                        }
                    });
                }
                ApiManager.getHallHomeApi().requestCommonAdvertisement();
                // 首页弹窗
                ApiManager.getHallHomeApi().showHallHomeDialog(HallHomeActivity.this);
                mHallhomeLogic.getQiandaoStatus(1);

                // Runs after the login and profile set-up above because its conditions read the
                // account type and the current user id.
                showUpdateDialog();
                registerEngineBroadcastReceiver();

                registerLocationBroadcastReceiver();

                // Checks whether the app was opened through a share and lets PlaytogetherManager
                // handle that with this activity.
                PlaytogetherManager.getInstance().checkOpenByShare(HallHomeActivity.this);

                GameRecordManager.getInstance().cleanRecordFiles();

                registerSwitchRoomFromGameBroadCast();

                GameRequestManager.getInstance().uploadInstallAllAppsAndGames();
                // 开启游戏服务
                GameUtils.startGameService(mContext);
            }

        });
            // Outside the posted runnable, so basic user info is requested during onCreate itself,
            // before the rest of the start-up work begins.
            ApiManager.getProfileApi().getUserBasicInfo();
        }
    }

    /**
     * Created first in onCreate; every listener and receiver in this class calls through it, so
     * none of them may run before onCreate has assigned it.
     */
    private HallHomeLogic mHallhomeLogic;

    // 初始化首页背景数据
    private void initActivityBg() {
        // Only asks the home API to prepare background data; resetActivityBg later applies
        // backgrounds through MainTabIconLogic.
        ApiManager.getHallHomeApi().initHomePageBgData();
    }

    // 重置各页面背景
    public void resetActivityBg() {
        MainTabIconLogic.resetFragmentBgs();
    }

    // 初始化底部导航条的图片资源
    private void initTabImage() {
        // Must run before initFirstPage, which switches fragments through the same
        // MainTabIconLogic.
        MainTabIconLogic.init(this);
    }

    /** 注册所有的广播接收器 */
    private void registerBroadcasts() {
        // 包安装/卸载广播
        registerPackageReceiver();
        // Each receiver registered in this group has a matching removal in unregisterBroadCasts or
        // unregisterPackageReceiver; a receiver added here needs its removal added there too.
        registerGameLoginBroadCast();
        // 显示红点和改变红点状态的广播
        registerShowRedpointBroadcast();
        registerCheckRedpointBroadcast();

        registerOpenXiaoyaoyouBroadcast();
    }

    /**
     * 打开H5页面的广播
     */
    private void registerOpenXiaoyaoyouBroadcast() {
        // Registered on HallBroadcastManager instead of the Context, so it must be removed through
        // HallBroadcastManager, as unregisterBroadCasts does.
        showH5Receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mHallhomeLogic.showH5();
            }
        };
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("TAG_OPEN_H5_BY_HALLHOME");
        HallBroadcastManager.getInstance().registerReceiver(showH5Receiver, intentfilter);
    }

    class EnterRoomReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // Reads the share payload from the intent; the receiver acts only when no dialog is
            // showing or the showing dialog's priority is at least 4. For example, a showing
            // dialog of priority 3 makes this broadcast be dropped, not queued.
            final DeliverShareBean deliverShareBean = (DeliverShareBean) intent
                    .getSerializableExtra("deliverShareBean");
            if (DialogUtil.getShowingDialogBean() == null || DialogUtil.getShowingDialogBean().getPriority() >= 4) {
                // The 200 ms delay runs on mHandler, so clearing that handler in onDestroy also
                // cancels a room entry that has not started yet.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        PlaytogetherManager.getInstance().doFromBroadcast(HallHomeActivity.this, deliverShareBean);
                    }
                }, 200);
            }
        }
    }

    private EnterRoomReceiver enterRoomReceiver;

    private void registerEngineBroadcastReceiver() {
        IntentFilter enterRoomIntentfilter = new IntentFilter();
        enterRoomIntentfilter.addAction(HallBroadcastManager.TAG_ENTERROOM_BYSHARE_TOHALLHOME);
        enterRoomReceiver = new EnterRoomReceiver();
        // Registered on the Context itself, not on HallBroadcastManager, so unregisterBroadCasts
        // removes it with unregisterReceiver.
        registerReceiver(enterRoomReceiver, enterRoomIntentfilter);
    }

    // 开户升级提示
    private void showUpdateDialog() {
        // All three conditions must hold: the launching intent asked for the prompt, the account
        // was created by one-key registration, and no earlier showing has been recorded for this
        // user id.
        if (showUpdate
                && ApiManager.getAccountApi().isRegisteredByOneKey()
                && !HallConfigManager.getInstance().getOneregisterDialogShow("" + UserDataCenter.getInstance().getUserID())) {
            // createDialog builds the tourist dialog lazily, only when the dialog manager actually
            // shows this bean.
            DialogBean dialogBean = new DialogBean(DialogBean.DialogType.TOURIST_WELCOME, 6, mContext,
                    true) {

                @Override
                public Dialog createDialog() {
                    return showTouristDialog(mContext);
                }
            };
            if (DialogUtil.needShowDialog(dialogBean)) {
                dialogBean.showDialog();
            }
            // Recorded even when DialogUtil declines to show the dialog, so each user id passes
            // this check only once.
            HallConfigManager.getInstance().setOneregisterDialogShow("" + UserDataCenter.getInstance().getUserID());
            HallConfigManager.getInstance().setKeyFirstToVersion(false,
                    "" + UserDataCenter.getInstance().getUserID());
        }
    }

    /**
     * Runs during start-up and again after login callback code 1. The first three requests and the
     * block of uploads after the platform check always run; the middle block depends on the
     * platform activity.
     */
    private void initLoginInfo() {
        mHallhomeLogic.registerXg();// 注册xg
        HallRequestManager.getInstance().getAgentInfo(new HallRequestManager.GetAgentInfoListener(), getRequestTag());
        mHallhomeLogic.requestHappyCoin();

        // When the platform activity exists, the account steps in this block (area update, last
        // login time, goods, the phone-binding reminder and friend login) are skipped.
        if (!GameUtils.isPlatformActExists()) {
            // 更新用户区域信息
            if (UserDataCenter.getInstance().getUserArea() != null
                    && (TextUtils.isEmpty(UserDataCenter.getInstance().getUserArea().getProvince())
                            || "00".equals(UserDataCenter.getInstance().getUserArea()
                                    .getProvince()))) {
                mHallhomeLogic.upadteUserArea();
            }
            HallModule.setLastLoginTime(System.currentTimeMillis());

            // 获取用户物品
            getGoods();
            checkLoginNoUpgradeTimes();

            ApiManager.getFriendApi().friendLogin();
        }

        mHallhomeLogic.uploadMyInstallGame();// 上传游戏信息
        mHallhomeLogic.uploadDownloadTimes();
        HallRequestManager.checkThirdPartyLoginEnable(getRequestTag());
        ApiManager.getFriendApi().checkGuestKey();

        mHallhomeLogic.checkAccountUnionDialog();
    }

    /**
     * Paired with removeFriendMsgListener in onDestroy; both use the same listener fields so the
     * very objects added here are the ones removed.
     */
    private void registerFriendMsgListener() {
        ApiManager.getFriendApi().addPaySuccessMsgListener(paySuccessMsgListener);
        ApiManager.getFriendApi().addHappyCoinSuccessMsgListener(happyCoinSuccessMsgListener);
    }

    private void removeFriendMsgListener() {
        ApiManager.getFriendApi().removePaySuccessMsgListener(paySuccessMsgListener);
        ApiManager.getFriendApi().removeHappyCoinSuccessMsgListener(happyCoinSuccessMsgListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any tip popup from showFresherTip is closed on pause and the field is cleared, so
        // dismissTips and later code see null.
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs the share and H5 check only after onCreate has completed, including the dialog
        // set-up that its checks depend on.
        checkNeedShowH5();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen clears game-card operate mode, which onBackPressed reads to
        // decide what Back does.
        ApiManager.getHallHomeApi().clearGamecardOperateMode();
        LogUtil.d("cdh hallhome onresume");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent switches tabs directly with its extras; a missing "selectPage" is
        // passed on to MainTabIconLogic as null, and then any pending open-game request is
        // retried.
        String page = intent.getStringExtra("selectPage");
        boolean isFromFindGame = intent.getBooleanExtra("isFromFindGame", false);
        MainTabIconLogic.switchFragment(page, isFromFindGame);
        doOpenAppFunction();
    }

    /** 打开外部指定的游戏 */
    public void doOpenAppFunction() {
        try {
            // Only uritype 1 or 2 is handled; a null request or any other type returns at once and
            // leaves SplashActivity.openAppFunction untouched.
            if (SplashActivity.openAppFunction == null
                    || (SplashActivity.openAppFunction.uritype != 2
                            && SplashActivity.openAppFunction.uritype != 1)) {
                return;
            }

            // Looks up the game by its gameCode in the game cache; when it is not cached nothing
            // happens and the request stays pending for a later call such as onNewIntent.
            AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(SplashActivity.openAppFunction.gameCode);
            if (appBean != null) {
                // Launches only when the game is installed and either needs no update or
                // isGameUpdateOverLook returns false for it.
                if (GameUtils.isGameInstalled(appBean)
                        && (!GameUtils.isGameNeedUpdate(appBean) || !GameUtils.isGameUpdateOverLook(appBean))) {
                    // Games that support open-room mode get a room created with mode value 3 and
                    // the request's extra string; other games are opened directly with that
                    // string.
                    if (appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
                        PlaytogetherManager.getInstance().createRoomFromH5(mContext, appBean.appId,
                                appBean.gameAbbreviation, 3, SplashActivity.openAppFunction.extString);
                    } else {
                        GameUtils.openGameFromH5(this, appBean, SplashActivity.openAppFunction.extString);
                    }
                    // Cleared only after a launch, so a game that is not installed yet keeps its
                    // request for the next call.
                    SplashActivity.openAppFunction = null;
                }
            }
        } catch (Exception e) {
            // Any failure in the lookup or launch is printed and dropped, so onNewIntent continues
            // normally.
            e.printStackTrace();
        }
    }

    public void switchToNewFindGameFragment(int categoryId) {
        // Switches to the "Fyxk" tab and passes the category id on to MainTabIconLogic.
        MainTabIconLogic.switchFragment("Fyxk", categoryId);
    }

    protected void initLoginSdk() {
        ApiManager.getAccountApi().tcyPluginWrapperInit(this, new AccountApi.TcyPluginWrapperInitListener() {
            @Override
            public void onCallback(int code, final String msg, Hashtable<String, String> info) {
                // Callbacks that arrive while the activity is finishing are ignored. Otherwise the
                // profile fragment sees every code first, then the cases below run, then the
                // red-point check.
                if (HallHomeActivity.this.isFinishing()) {
                    return;
                }
                LogUtil.d("thmthm code = " + code + " &msg = " + msg);
                callFragmentLoginSdkCallback(code, msg, info);
                switch (code) {
                // Code 1: cached assets and table data are cleared at once, while initLoginInfo
                // and the sliver dialog data wait 500 ms on mHandler, which onDestroy can cancel.
                case 1:
                    // 清空用户资产信息
                    ProfileMenuManager.getInstance().cleanData();
                    // 清空相关牌桌信息和权限
                    MyUserinfoDataManager.getInstance().cleanData();
                    // 重新获取用户信息
                    mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                            initLoginInfo();
                            mHallhomeLogic.getGameSliverDialogData();
                        }
                    }, 500);

                    // 重新签到
                    mHallhomeLogic.getQiandaoStatus(1);

                    break;
                case 2:
                    // Code 2 only uploads the installed games and download counts again.
                    mHallhomeLogic.uploadMyInstallGame();
                    mHallhomeLogic.uploadDownloadTimes();
                    break;
                case 24:
                    // Code 24 only sets the static new-registration flag; no request is made.
                    isNewregister = true;
                    break;
                default:

                    break;
                }

                // Runs for every code, including those with no case above.
                mHallhomeLogic.checkRedPointWhenLoginCallback(code);
            };
        });
    }

    private void callFragmentLoginSdkCallback(int code, final String msg, Hashtable<String, String> info) {
        // Forwards the login result only when the Me slot is filled; the cast requires that
        // fragment to implement TcyPluginWrapperInitListener.
        if (MainTabIconLogic.mFragmentMe != null) {
            ((AccountApi.TcyPluginWrapperInitListener) MainTabIconLogic.mFragmentMe).onCallback(code, msg, info);
        }
    }

    private void checkLoginNoUpgradeTimes() {
        LogUtil.e("cdh check before time" + System.currentTimeMillis());
        // Reads the stored reminder count and last reminder time for the current user id from
        // HallDbManager.
        Map<String, Object> timesMap = HallDbManager.getUserLoginNoUpgradeTimes(""
                + ProfileManager.getInstance().getUserProfile().getUserId());
        LogUtil.e("cdh check after time" + System.currentTimeMillis());
        // The casts assume the map holds an Integer under "times" and a Long under "timeMills"; a
        // missing value would fail on unboxing.
        int times = (Integer) timesMap.get("times");
        long timeMills = (Long) timesMap.get("timeMills");
        // Only accounts without a bound phone are counted, and at most once per day: a stored time
        // on the same day as now skips the increment.
        if (!ProfileManager.getInstance().getUserIdentity().isMobilePhoneBound()) {
            if (!DateFormatUtil.isInOneDay(timeMills, System.currentTimeMillis())) {
                times++;
                HallDbManager
                        .replaceUserLoginNoUpgradeTimes(""
                                        + ProfileManager.getInstance().getUserProfile().getUserId(), times,
                                System.currentTimeMillis());
                // Reminders fall on the 2nd, 7th and 30th counted day. For example, stored count 1
                // and last time yesterday give 2, which is saved and shows the dialog; counts 3 to
                // 6 show nothing.
                if (times == 2 || times == 7 || times == 30) {
                    showUpgradePhoneDialog(false);
                }
            }
        }
    }

    private void showUpgradePhoneDialog(boolean isOneKeyReg) {
        // The not-upgrade button and outside touches have empty handlers here, so only the
        // positive button performs an action: it logs an event and opens the first account-upgrade
        // step.
        mUpdateAccountDialog = new HallAlertDialog.Builder(mContext)
                .setTitle(getString(R.string.dialog_title_upgrade_account))
                .setDescription(getString(R.string.dialog_tips_hope_upgrade))
                .setNegativeButton(getString(R.string.dialog_button_not_upgrade), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(getString(R.string.dialog_button_upgrade),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        EventUtil.onEvent("account_upgrade_account_dialog_onclick");
                                        ApiManager.getAccountApi().openUpgradeAccountStep1(mContext);
                                    }

                                }).setOutsideListener(new HallAlertDialog.OnTouchOutsideListener() {

                    @Override
                    public void onTouchOutside() {
                    }
                }).create();

        // Back dismisses the dialog and consumes the key; all other keys fall through to the
        // default handling.
        mUpdateAccountDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
                    dialog.dismiss();
                    return true;
                }

                return false;
            }
        });

        // Wraps the already-built dialog so DialogUtil decides whether it appears; when it
        // declines, the day count stored before this call is kept anyway.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.ACCOUNT_UPDATE, 6, mContext, true) {
            @Override
            public Dialog createDialog() {
                return mUpdateAccountDialog;
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    private void registerLocationBroadcastReceiver() {
        // On a location change, profile menus and the find-game menu are both requested again, and
        // the menu is rendered only if the find-game fragment exists.
        mLocationBroadcastReceiver = new HallBroadcastManager.LocationModifyBroadcastReceiver(
                new HallBroadcastManager.LocationModifyListener() {
                    @Override
                    public void onLocationModify() {
                        getProfileData();
                        HallRequestManager.getInstance().getFindGameMenu(new HallRequestManager.FindGameMenuListener() {
                            @Override
                            public void onSuccessed(List<FoundModule> foundModules) {
                                if (MainTabIconLogic.mFragmentFindGame != null)
                                    ((NewFindGameFragment) MainTabIconLogic.mFragmentFindGame).renderData(foundModules);
                            }
                        });
                    }
                });
        // Registered through HallBroadcastManager and removed there in unregisterBroadCasts.
        HallBroadcastManager.getInstance().registerLocationModifyBroadcastReceiver(mLocationBroadcastReceiver);
    }

    public void getProfileData() {
        // Called from start-up, location changes and network recovery. On success the Me fragment
        // re-renders its menus if it exists; errors are ignored, and nothing retries.
        ProfileRequestManager.getProfileMenu(new ProfileRequestManager.ProfileMenuListener() {

            @Override
            public void onGetMenus() {
                if (MainTabIconLogic.mFragmentMe != null) {
                    MainTabIconLogic.mFragmentMe.renderMenus();
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /** 展示发现游戏红点 */
    private void showFoundRedDot(List<FoundModule> foundMenus) {
        // A null module list skips all red-point work.
        if (foundMenus != null) {
            // Finds the largest redDotStamp, starting from 0, so modules with a stamp of 0 or less
            // never count; for example stamps 5, 12 and 9 give 12.
            long currentRedDotStamp = 0;
            for (FoundModule foundMenu : foundMenus) {
                if (foundMenu.redDotStamp <= currentRedDotStamp) {
                    continue;
                }
                currentRedDotStamp = foundMenu.redDotStamp;
            }
            long lastFoundRedDotStamp = HallConfigManager.getInstance().getLastFoundRedDotStamp();
            // Acts only when that stamp is newer than the last one stored in HallConfigManager.
            if (currentRedDotStamp > lastFoundRedDotStamp) {
                // On the "Fsrkf" tab the new stamp is stored as seen and no red point is raised;
                // otherwise the "Fyxk" item shows a red point tagged with the stamp as text, for
                // example "12".
                if ("Fsrkf".equals(mCurrent)
                        && currentRedDotStamp > HallConfigManager.getInstance().getLastFoundRedDotStamp()) {
                    HallConfigManager.getInstance().setLastFoundRedDotStamp(currentRedDotStamp);
                } else {
                    hallBottomBar.showReadPoint("Fyxk", true);
                    hallBottomBar.setRedPointTag("Fyxk", "" + currentRedDotStamp);
                }
            }
        }
    }

    /** 展示个人红点*/
    private void showProfileRedDot() {
        // Same comparison for the profile tab: a stamp newer than the stored one is saved directly
        // when "Ftcyw" is current, otherwise the red point is raised and tagged with the stamp.
        long currentRedDotStamp = ProfileMenuManager.getInstance().getMaxRedDotTimestamp();
        long lastProfileRedDotStamp = HallConfigManager.getInstance().getLastProfileRedDotStamp();
        if (currentRedDotStamp > lastProfileRedDotStamp) {
            // 如果在个人的pager
            if ("Ftcyw".equals(mCurrent)
                    && currentRedDotStamp > HallConfigManager.getInstance().getLastProfileRedDotStamp()) {
                HallConfigManager.getInstance().setLastProfileRedDotStamp(currentRedDotStamp);
            } else {
                LogUtil.d("thmHallHomeActivity line 792");
                isShowFriendRedPoint = true;
                hallBottomBar.setRedPointTag("Ftcyw", "" + currentRedDotStamp);
                setProfileRedPoint(true, "showProfileRedDot->");
            }
        }
    }

    private void registerGameLoginBroadCast() {
        IntentFilter intentfilter = new IntentFilter();
        // Registered on the Context, so unregisterBroadCasts removes it with unregisterReceiver.
        intentfilter.addAction("com.uc108.mobile.gamecenter.TcyOpenSDK");
        gameLoginUserBroadcast = new GameLoginUserBroadcast();
        registerReceiver(gameLoginUserBroadcast, intentfilter);
    }

    /**
     * Requests the profile menus once, the first time connectivity comes back after the receiver
     * started out offline.
     */
    public class NetworkBroadcastReceiver extends BroadcastReceiver {
        /**
         * 网络初始状态，开始为null
         */
        Boolean initialStatus;
        /**
         * Limits the refetch to once per receiver; after it turns false, later reconnects do
         * nothing.
         */
        boolean needInit = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();

                // The network counts as up only when an active network exists and reports itself
                // available.
                boolean currentStatus = mNetworkInfo != null && mNetworkInfo.isAvailable();
                // The first broadcast only records the starting state, so a receiver that starts
                // online never refetches; initialStatus is not updated after that.
                if (null == initialStatus) {
                    initialStatus = currentStatus;
                    return;
                } else {
                    // 网络从不可用恢复时重新获取用户数据
                    if (!initialStatus && currentStatus && needInit) {
                        getProfileData();
                        needInit = false;
                    }
                }
            }
        }
    };

    /**
     * Registers three receivers despite the name: connectivity on mContext, package add, replace
     * and remove on this activity, and game updates on HallBroadcastManager;
     * unregisterPackageReceiver removes all three.
     */
    private void registerPackageReceiver() {
        // 网络状态变化
        mNetworkBroadcastReceiver = new NetworkBroadcastReceiver();
        // register BroadcastReceiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetworkBroadcastReceiver, intentFilter);

        // 程序添加、删除、修改处理
        mPackageBroadcastReceiver = new PackageBroadcastReceiver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter1.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter1.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, so the filter needs this scheme for them
        // to match.
        intentFilter1.addDataScheme("package");
        registerReceiver(mPackageBroadcastReceiver, intentFilter1);

        // The listener passed here has an empty body, so nothing in this class reacts to a game
        // update.
        mGameUpdateReceiver = new HallBroadcastManager.HallGameUpdateBroadcastReceiver(new HallBroadcastManager.HallGameUpdateListener() {

                @Override
                public void onGameUpdate(Intent intent, BroadcastReceiver broadcastReceiver) {
                }
            });
        HallBroadcastManager.getInstance().registerGameUpdateBroadcastReceiver(mGameUpdateReceiver);
    }

    private void unregisterPackageReceiver() {
        // One try covers all three removals; if an earlier one throws, the later ones are skipped
        // and the exception is only printed and logged.
        try {
            unregisterReceiver(mPackageBroadcastReceiver);
            HallBroadcastManager.getInstance().unregiterGameUpdateBroadcastReceiver(mGameUpdateReceiver);
            if (mNetworkBroadcastReceiver != null)
                mContext.unregisterReceiver(mNetworkBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    private PackageBroadcastReceiver mPackageBroadcastReceiver;
    private NetworkBroadcastReceiver mNetworkBroadcastReceiver;

    // 游戏更新的广播
    HallBroadcastManager.HallGameUpdateBroadcastReceiver mGameUpdateReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup is skipped for a recreated instance, matching onCreate, which did no setup for
        // it.
        if (!isRecreate) {
            startWebHandler.removeCallbacksAndMessages(null);
            try {
                // 取消当前帐号的HTTP请求
                HallRequestManager.getInstance().removeRequest(getRequestTag());
                // Receiver removal and listener removal share one try, so an exception from
                // unregisterBroadCasts also skips removeFriendMsgListener.
                unregisterBroadCasts();
                removeFriendMsgListener();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 取消 handler 未执行的消息
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            // Releases the bottom-bar and tab state that BottomBarLogic and MainTabIconLogic hold
            // outside this activity.
            BottomBarLogic.getInstance().removeBottomBar();
            MainTabIconLogic.destory();
        }
    }

    /**
     * Must mirror every registration: receivers registered on the Context are removed with
     * unregisterReceiver and the others through HallBroadcastManager. An exception from one call
     * stops the rest and is caught in onDestroy.
     */
    private void unregisterBroadCasts() {
        // 取消包安装/卸载广播接收器及相应的监听器
        unregisterPackageReceiver();
        unregisterReceiver(gameLoginUserBroadcast);
        unregisterProfileRedpointBroadcast();
        unregisterReceiver(enterRoomReceiver);
        unregisterReceiver(gameQuitBroadcast);
        HallBroadcastManager.getInstance().unregisterReceiver(showH5Receiver);
        HallBroadcastManager.getInstance().unregisterReceiver(mLocationBroadcastReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // Writes the tab, the shared cookie header map and each non-null tab fragment under
            // the keys that onCreate reads back.
            outState.putString(PAGE, mCurrent);
            // The header map is cast to Serializable here, and onCreate casts it back to a Map.
            outState.putSerializable("Cookie", (Serializable) CookieJsonObjectRequest.getmHeaders());
            if (MainTabIconLogic.mFragmentHomepage != null) {
                this.getSupportFragmentManager().putFragment(outState, HOMEPAGE_FRAGMENT_NAME,
                        MainTabIconLogic.mFragmentHomepage);
            }

            if (MainTabIconLogic.mFragmentFindGame != null) {
                this.getSupportFragmentManager().putFragment(outState, FIND_GAME_FRAGMENT_NAME,
                        MainTabIconLogic.mFragmentFindGame);
            }
            if (MainTabIconLogic.mFragmentPlayTogether != null) {
                this.getSupportFragmentManager().putFragment(outState, PlayTogetherFragment.class.getSimpleName(),
                        MainTabIconLogic.mFragmentPlayTogether);
            }

            if (MainTabIconLogic.mFragmentMe != null) {
                this.getSupportFragmentManager().putFragment(outState, PROFILE_FRAGMENT_NAME,
                        MainTabIconLogic.mFragmentMe);
            }
        } catch (IllegalStateException e){
        }
        // Called after the try, so the base class still saves its state even when an
        // IllegalStateException from putFragment was ignored and some fragments were left out.
        super.onSaveInstanceState(outState);
    }

    private void initFirstPage() {
        // Hides every tab fragment that already exists, each in its own transaction that tolerates
        // state loss; on a fresh start the slots may be null and nothing is hidden.
        if (MainTabIconLogic.mFragmentHomepage != null) {
            getSupportFragmentManager().beginTransaction().hide(MainTabIconLogic.mFragmentHomepage).commitAllowingStateLoss();
        }
        if (MainTabIconLogic.mFragmentPlayTogether != null) {
            getSupportFragmentManager().beginTransaction().hide(MainTabIconLogic.mFragmentPlayTogether).commitAllowingStateLoss();
        }
        if (MainTabIconLogic.mFragmentFindGame != null) {
            getSupportFragmentManager().beginTransaction().hide(MainTabIconLogic.mFragmentFindGame).commitAllowingStateLoss();
        }
        if (MainTabIconLogic.mFragmentMe != null) {
            getSupportFragmentManager().beginTransaction().hide(MainTabIconLogic.mFragmentMe).commitAllowingStateLoss();
        }

        // Shows the tab chosen in onCreate once all others are hidden.
        MainTabIconLogic.switchFragment(mCurrent);
    }

    private void initUI() {

        bgIgv = (CtSimpleDraweView) findViewById(R.id.igv_bg);
        // In the white style the background image stays hidden.
        if (CtGlobalDataCenter.isWhiteStyle) {
            bgIgv.setVisibility(View.GONE);
        }
        mBottomSimpleDraweeview = (CtSimpleDraweView) findViewById(R.id.bottom_simple_draweeview);

        // 底部导航条
        hallBottomBar = (HallBottomBar) findViewById(R.id.hallBottomBar);
        // The bar receives this activity through its public field before BottomBarLogic is given
        // the bar and the root layout.
        hallBottomBar.activity = this;
        // 设置隐藏底部条布局
        BottomBarLogic.getInstance().setBottomBar(this, hallBottomBar, (RelativeLayout) findViewById(R.id.rootRelativeLayout));
        // When the screen was launched from another package, the home tips are turned off.
        if (!TextUtils.isEmpty(startFromPackage)) {
            HallConfigManager.getInstance().setHomeTipsNeedShow(false);
        }
    }

    long time;

    @Override
    public void onBackPressed() {
        // On the home tab in game-card operate mode, Back only sends a local
        // "tag_everywhere_click" broadcast and the activity stays open.
        if (MainTabIconLogic.isHomeFragmentNow() && ApiManager.getHallHomeApi().isGamecardOperateMode()) {
            {// 收集游戏卡点击事件
                Intent intent = new Intent();
                intent.setAction("tag_everywhere_click");
                // LocalBroadcastManager delivers only to receivers inside this process.
                LocalBroadcastManager.getInstance(CtGlobalDataCenter.applicationContext).sendBroadcast(intent);
            }
        } else {
            // After a Tinker patch the app exits fully; otherwise Back starts the launcher, which
            // leaves this activity alive, and exits only if that launch throws.
            if(killByTinkerPatch){
                exit();
            }else{
                try {
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_HOME);
                    startActivity(i);
                } catch (Exception e) {
                    exit();
                }
            }
        }
    }

    public void onWindowFocusChanged(boolean hasfocus) {
        Rect localRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        super.onWindowFocusChanged(hasfocus);
    }

    /** 退出应用 */
    public void exit() {
        // 暂停所有下载
        GameDownloadManager.getInstance().pauseAll();
        // Downloads are already paused at this point; all activities close before the
        // application-level exit.
        exitAllActivity();
        HallApplicationLike.exit();
    }

    /** 获取用户物品 */
    private void getGoods() {
        // MyGiveGoodsListener stores the returned goods and may then request the first-login
        // flower.
        HallRequestManager.getInstance().getGoods(new MyGiveGoodsListener(), getRequestTag());
    }

    /**
     * The single tip popup; every dismissal path also sets it to null so dismissTips and onPause
     * can test for null.
     */
    private PopupWindow window;
    private boolean showTips = false;
    /**
     * Starts at -1, so isTheSameUser is false until setTag runs, unless the current user id is
     * also -1.
     */
    private int currentUserid = -1;

    public boolean getTag() {
        return showTips;
    }

    public void setTag(boolean mtag) {
        showTips = mtag;
        // Records the user id at the moment of the call together with the flag.
        currentUserid = ProfileManager.getInstance().getUserProfile().getUserId();
    }

    public boolean isTheSameUser() {
        // True only while the current profile's user id equals the one recorded by setTag.
        return currentUserid == ProfileManager.getInstance().getUserProfile().getUserId();
    }

    public boolean currentFragmentIsHomePage() {
        // Compares with mCurrent, which this class sets only in onCreate.
        return "Fjdyx".equals(mCurrent);
    }

    public void setProfileRedPoint(boolean isShow, String from) {
        // Delegates to RedPointUtil; the from text labels the caller.
        RedPointUtil.setRedpointNormalShow(isShow, from);
    }

    /** 显示我的头像右上角红点 */
    private void registerShowRedpointBroadcast() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Constants.ACTION_PROFILE_REDPOINT_CHANGED);
        showProfileRedPoint = new ShowProfileRedPoint();
        // Registered on the Context, so unregisterProfileRedpointBroadcast removes it with
        // unregisterReceiver.
        registerReceiver(showProfileRedPoint, intentfilter);
    }

    /** 收到MenuGetted检测红点 */
    private void registerCheckRedpointBroadcast() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(BroadcastConstants.TAG_PROFILE_MENU_GETTED);
        checkProfileRedPoint = new CheckProfileRedPoint();
        // Each menu-loaded broadcast reruns the profile red-point comparison through
        // CheckProfileRedPoint.
        registerReceiver(checkProfileRedPoint, intentfilter);
    }

    private void unregisterProfileRedpointBroadcast() {
        // Null checks let this run safely against receivers whose register methods never ran.
        if (showProfileRedPoint != null) {
            unregisterReceiver(showProfileRedPoint);
        }
        if (checkProfileRedPoint != null) {
            unregisterReceiver(checkProfileRedPoint);
        }

    }

    private ShowProfileRedPoint showProfileRedPoint;

    class ShowProfileRedPoint extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Away from the "Ftcyw" tab the red point follows RedPointUtil; on that tab
            // onBtnMeClick runs instead of showing a point.
            if (!MainTabIconLogic.selectAddr.equals("Ftcyw"))
                hallBottomBar.showReadPoint("Ftcyw", RedPointUtil.getRedPointShow());
            else {
                MainTabIconLogic.onBtnMeClick();
            }
        }
    }

    private CheckProfileRedPoint checkProfileRedPoint;

    class CheckProfileRedPoint extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            showProfileRedDot();
        }
    }

    private HallBroadcastManager.LocationModifyBroadcastReceiver mLocationBroadcastReceiver;

    private void registerSwitchRoomFromGameBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HallBroadcastManager.TAG_SETGAME_QUIT);
        gameQuitBroadcast = new GameQuitBroadcast();
        // Registered on the Context and removed in unregisterBroadCasts.
        registerReceiver(gameQuitBroadcast, intentFilter);
    }

    private GameQuitBroadcast gameQuitBroadcast;

    public class GameQuitBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each quit broadcast sets the exit-room flag stored for the current user id to false.
            HallConfigManager.getInstance()
                    .setFlagExitRoom("" + UserDataCenter.getInstance().getUserID(), false);

        }
    }

    /**
     * 显示游客弹窗
     *
     * @param context
     */
    private Dialog showTouristDialog(final Activity context) {
        // Builds a non-cancelable dialog from the auto-register layout; the cancel button only
        // closes it, and the update button opens the first account-upgrade step before closing.
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_autoregister, null);
        Button cancelBtn = (Button) contentView.findViewById(R.id.btn_cancel);
        Button updateBtn = (Button) contentView.findViewById(R.id.btn_update);
        TextView userId = (TextView) contentView.findViewById(R.id.tv_first_userid);
        TextView username = (TextView) contentView.findViewById(R.id.tv_first_username);
        TextView userpsw = (TextView) contentView.findViewById(R.id.tv_first_usepsw);
        TextView nickname = (TextView) contentView.findViewById(R.id.tv_first_nickname);

        
        UserInfo userinfo = Ct108UserUtils.getLastUserInfo();
        userId.setText(" " + userinfo.getUserId());
        username.setText(" " + userinfo.getName());
        userpsw.setText(" " + userinfo.getPassword());
        nickname.setText(" " + com.ct108.sdk.profile.ProfileManager.getInstance().getUserProfile().getNickName());

        // Stored in mTouristDialog so the button listeners and the delayed task below work on the
        // same instance.
        mTouristDialog = new HallAlertDialog.Builder(context).setCancelable(false).setContentView(contentView).create();
        mTouristDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog and consumes the key, even though the dialog is built
                // as not cancelable.
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        // 将弹窗截图保存并加入相册
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = mHallhomeLogic.takeScreenShot(mTouristDialog);
                String picturePath;
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    picturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                            + "tcyPicture";
                } else {
                    picturePath = Environment.getDataDirectory().getAbsolutePath() + File.separator + "data"
                            + File.separator + "tcyPicture";
                }
                try {
                    File dir = new File(picturePath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File myFile = new File(dir, "imageforPassword" + UserDataCenter.getInstance().getUserID() + ".jpeg");
                    mHallhomeLogic.savePic(bitmap, myFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "tcy");
                values.put(MediaStore.Images.Media.DESCRIPTION, "description");
                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(
                        MediaStore.Images.ImageColumns.DATA,
                        picturePath + File.separator + "imageforPassword" + UserDataCenter.getInstance().getUserID() + ".jpeg");
                try {
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 300);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTouristDialog.dismiss();
            }
        });
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 去完善
                ApiManager.getAccountApi().openUpgradeAccountStep1(context);
                mTouristDialog.dismiss();
            }
        });
        // Returned to the DialogBean in showUpdateDialog, which decides whether it is shown.
        return mTouristDialog;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the QQ share handler after the base class has handled it.
        ApiManager.getHallApi().shareQQOnActivityResult(requestCode, resultCode, data);
    }

    public void dismissTips() {
        // Same dismissal as onPause: closing the popup also clears the field.
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }

    public void showFresherTip() {
        int position = hallBottomBar.getFunctionPosition("Fjdyx");
        // No tip when the "Fjdyx" item sits at position 3; when huodongBar is present only
        // positions below 2 get one.
        if (position != 3) {
            if (BottomBarLogic.getInstance().huodongBar == null || position < 2) {

                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_fresher_tip, null);
                ImageView tipsImageView = (ImageView) view.findViewById(R.id.tipsImageView);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipsImageView.getLayoutParams();
                if (BottomBarLogic.getInstance().huodongBar == null) {
                    // Without huodongBar the width is split into four slots and the tip is placed
                    // at the middle of the item's slot, minus 46 dp; for example width 1080 and
                    // position 1 give 1080*3/8 = 405 px minus dip2px(46).
                    layoutParams.leftMargin = AndroidViewUtils.getPhoneWidth() * (2 * (position + 1) - 1) / 8
                            - PxUtils.dip2px(46);
                } else if (position < 2) {
                    // With huodongBar the width is split into five slots; for example width 1080
                    // and position 1 give 216 px.
                    layoutParams.leftMargin = AndroidViewUtils.getPhoneWidth() / 5 * (position);
                } else {
                    layoutParams.leftMargin = AndroidViewUtils.getPhoneWidth() / 5 * (position + 1);
                }
                tipsImageView.setLayoutParams(layoutParams);
                // Fixed at 72 dp high and not focusable, so key events still reach the activity.
                window = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, PxUtils.dip2px(72), false);
                window.setBackgroundDrawable(new BitmapDrawable());
                window.setTouchInterceptor(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Any touch on the popup closes it and is consumed.
                        window.dismiss();
                        window = null;
                        return true;
                    }
                });
                window.setTouchable(true);

                // The vertical offset depends on the SDK level: none below 19, -27 px from 19 to
                // 23, and +27 px from 24, with bottom-left gravity from 19.
                if (Build.VERSION.SDK_INT < 19) {
                    window.showAsDropDown(hallBottomBar);
                } else {
                    if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 24) {
                        window.showAsDropDown(hallBottomBar, 0, -27, Gravity.BOTTOM | Gravity.LEFT);

                    } else {
                        window.showAsDropDown(hallBottomBar, 0, 27, Gravity.BOTTOM | Gravity.LEFT);

                    }
                }

                tipsImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Tapping the tip image closes the popup and clears the field, the same as
                        // the touch interceptor.
                        window.dismiss();
                        window = null;

                    }
                });
            }
        }
    }

    public void selectBottomBar() {
        // Delegates selection to the bottom bar.
        hallBottomBar.selectBottomBar();
    }

    public int getMenuIndex(String mMenuName) {
        int position = 0;
        // Returns 0 when the bottom bar is not set up yet, which is also a valid position.
        if (hallBottomBar != null) {
            position = hallBottomBar.getFunctionPosition(mMenuName);
        }
        return position;
    }

    /** 显示我的游戏卡引导 */
    public void showMygameCardTips(int type) {
        boolean guidShowed = HallConfigManager.getInstance().getHaveShowTipsMygamecard();
        if (guidShowed) {
            return;
        }
    }

    /**
     * Counts flower retries for the whole life of this activity; it is never reset, so at most
     * three retries happen in total, not three per request.
     */
    private int requestNumber = 0;

    class AddFlowerListener extends HallRequestManager.AddFlowerListListener {
        @Override
        public void onResult(boolean result, int number, String message) {
            LogUtil.txtd("HMT addFlower onResult result = " + result + " number = " + number + "message = " + message);
            Date date = new Date();
            // The day is formatted as yyyyMMdd, and setSignTime stores it as the last sign-in day.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            String nowTime = format.format(date);
            int id = ProfileManager.getInstance().getUserProfile().getUserId();
            // On success the returned number is added to the stored count (for example 5 stored
            // plus 1 gives 6), the sign-in day is saved, the flower broadcast is sent, and
            // setTag(true) marks it for this user.
            if (result == true) {
                int flowerNumber = ApiManager.getProfileApi().getFlowerNumber(id);
                ApiManager.getProfileApi().setFlowerNumber(id, flowerNumber + number);
                HallConfigManager.getInstance().setSignTime(String.valueOf(id), nowTime);
                mHallhomeLogic.sendShowFlowerBroadcast();
                setTag(true);
            } else {
                // 包含1个关于“今天已经签到”的描述，直接把获赠一枝花的时间存为当前时间，防止一直请求
                if (message.equals(getString(R.string.message_have_sign_in))) {
                    HallConfigManager.getInstance().setSignTime(String.valueOf(id), nowTime);
                }
            }
        }

        @Override
        public void onError(VolleyError error) {
            // For example, on the first failure the task runs 2 s later with requestNumber 0,
            // sends the request again and sets the count to 1; a fourth failure finds 3 and stops.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 最多重试3次
                    if (requestNumber < 3) {
                        addFlower();
                        requestNumber++;
                    }
                }
            }, 2000);

        }
    }

    private void addFlower() {
        // Uses the current profile's user id as text and this activity's request tag, so onDestroy
        // cancels it with the rest.
        HallRequestManager.getInstance().addFlowerNumber(new AddFlowerListener(),
                "" + ProfileManager.getInstance().getUserProfile().getUserId(), getRequestTag());
    }

    class MyGiveGoodsListener extends HallRequestManager.GetGoodsListener {
        @Override
        public void onResult(List<UserGoods> userGoodses) {
            // Goods type 1 sets flowers, 2 tongbao and 3 duihuanquan as ints, and 4 sets the happy
            // coin totals as text; any other type is ignored.
            for (UserGoods good : userGoodses) {
                if (good.getGoodsType() == 1) {
                    ApiManager.getProfileApi().setFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId(),
                            (int) good.getNumber());
                } else if (good.getGoodsType() == 2) {
                    ApiManager.getProfileApi().setTongbaoNumber(ProfileManager.getInstance().getUserProfile().getUserId(),
                            (int) good.getNumber());
                } else if (good.getGoodsType() == 3) {
                    ApiManager.getProfileApi().setDuihuanquanNumber(ProfileManager.getInstance().getUserProfile().getUserId(),
                            (int) good.getNumber());
                } else if (good.getGoodsType() == 4) {
                    NumberFormat nf = NumberFormat.getInstance();
                    // Grouping is turned off, so a value like 12345 is stored as "12345" instead
                    // of using locale separators.
                    nf.setGroupingUsed(false);
                    String hlbTotal = nf.format(good.getNumber());
                    String hlbCanGive = nf.format(good.getDonateNumber());
                    ApiManager.getProfileApi().setHappyCoinNumberTotal(ProfileManager.getInstance().getUserProfile().getUserId(),
                            hlbTotal);
                    ApiManager.getProfileApi().setHappyCoinNumberCanGive(ProfileManager.getInstance().getUserProfile().getUserId(),
                            hlbCanGive);
                }
            }
            // Refreshes the Me fragment's goods menu only if that fragment exists.
            if (MainTabIconLogic.mFragmentMe != null) {
                MainTabIconLogic.mFragmentMe.renderGoodsMenu();
            }
            // Whether goods loaded or failed, a first login triggers the flower request 2 seconds
            // later through mHandler, so onDestroy can cancel it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 登录获得一枝花数量
                    if (mHallhomeLogic.isFirstLogin()) {
                        addFlower();
                    }
                }
            }, 2000);

        }

        @Override
        public void onError(VolleyError error) {
            // Same delayed first-login flower request as on success, so a failed goods request
            // does not stop it.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 登录时获得一枝花数量
                    if (mHallhomeLogic.isFirstLogin()) {
                        addFlower();
                    }
                }
            }, 2000);
        }
    }

}
