/*
 * Shows the first-run screen: an introduction pager above entries for account login, phone
 * registration, one-tap automatic registration, and WeChat or QQ third-party login. onCreate sizes
 * the pager from the hall's register config, builds the views, and registers the broadcast
 * receivers and the plugin SDK callback. It may then start automatic registration at once, and
 * last it starts a third-party login when the launching intent asks for one. Automatic
 * registration runs through one shared RegisterCompleted callback that either logs in with the new
 * credentials or retries with another nickname, so autoRegister, dealRegisterFailed and login
 * share the nickname counters and the progress dialog. Third-party logins set a shared flag that
 * lets the entry broadcasts show the progress dialog, and each of their failure paths clears the
 * cached share bean.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.RegisterCompleted;
import com.ct108.sdk.identity.logic.Register;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.api.hall.bean.RegisterConfig;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.constants.BroadcastConstants;
import com.uc108.mobile.basecontent.nineoldandroids.view.ViewHelper;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.ui.fragment.IntroductionFragment;
import com.uc108.mobile.gamecenter.accountmodule.utils.AccountConfigUtils;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

//第一次启动游戏的时候使用的界面
public class FirstLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 微信图标
     */
    private LinearLayout weixinLoginLL;
    //qq图标
    private LinearLayout qqLoginLL;
    /**
     * 登录
     */
    private Button loginBtn;
    /**
     * 注册
     */
    private Button registerBtn;
    /**
     * 自动注册
     */
    private TextView autologinTv;
    /**
     * 以下CODE_ST_WEIXIN与CODE_ST_QQ为截图分享的时候，系统会调用外部登录方式登录并跳转到本界面
     */

    private static final int CODE_ST_WEIXIN = 0;
    private static final int CODE_ST_QQ = 1;
    /**
     * qq登录 CODE
     */
    private static final int QQ_CODE = 1;
    /**
     * 微信登录 CODE
     */
    private static final int WEIXIN_CODE = 11;
    /**
     * 上次点击返回键的时间
     */
    long mLastClickMillis;
    /**
     * 退出毫秒数
     */
    private static final int EXIT_INTERVAL = 3000;

    /**
     * Reads the int extra "deliverShareBean" from the launching intent: 0 starts WeChat login and
     * 1 starts QQ login. A missing extra yields the default -1, which matches neither, so a normal
     * launch does nothing here.
     */
    private void checkOpenByShare() {
        if (getIntent().getIntExtra("deliverShareBean", -1) == CODE_ST_WEIXIN) {
            weixinLogin();
        } else if (getIntent().getIntExtra("deliverShareBean", -1) == CODE_ST_QQ) {
            qqLogin();
        }
    }

    /**
     * Registers a listener with the plugin SDK. Only callback code 24 is acted on, and only when
     * the hall reports no platform act; in that case the first-register event may be sent.
     */
    protected void initLoginSdk2() {
        TcyPluginWrapper.init(this, new TcySDKListener() {
            @Override
            public void onCallback(int code, String msg, Hashtable<String, String> info) {
                LogUtil.d("thmthm code = " + code + " &msg = " + msg);
                switch (code) {
                    case 24:
                        if (!ApiManager.getHallApi().isPlatformActExists(mContext)) {
                            sendUmengEvent();
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    /**
     * Sends the custom "first_start_app&register" event with step2=register at most once, because
     * the first-register flag is cleared right after sending and later calls find it false.
     */
    private void sendUmengEvent() {
        if (AccountConfigUtils.getInstance().getIsFirstRegister()) {
            Map<String, String> param = new HashMap<>();
            param.put("step2", "register");
            EventUtil.onEventCustom("first_start_app&register", param);
            AccountConfigUtils.getInstance().setIsFirstRegister(false);
        }
    }

    /**
     * Must run after initUi, since it dereferences the buttons and mIndicator that initUi assigns.
     * The page listener set on the indicator takes no action on any event.
     */
    private void initListener() {
        loginBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        weixinLoginLL.setOnClickListener(this);
        qqLoginLL.setOnClickListener(this);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int index) {

            }

            @Override
            public void onPageScrolled(int index, float f, int dis) {

            }

            @Override
            public void onPageSelected(int index) {
            }
        });
    }


    /**
     * Looks up the views, builds the pager adapter and attaches the indicator. Both the adapter
     * constructor and the single-page check read mPageSize, so onCreate has to set it before this
     * runs.
     */
    private void initUi() {
        weixinLoginLL = (LinearLayout) findViewById(R.id.ll_login_weixin);
        qqLoginLL = (LinearLayout) findViewById(R.id.ll_login_qq);
        loginBtn = (Button) findViewById(R.id.btn_login);
        registerBtn = (Button) findViewById(R.id.btn_register);
        autologinTv = (TextView) findViewById(R.id.tv_firstlogin_autoregister);
        autologinTv.setOnClickListener(this);
        mAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // Page transforms are only installed on API 11 and later.
        if (Build.VERSION.SDK_INT >= 11) {
            mPager.setPageTransformer(true, new MyTransformer());
        }
        mIndicator = (IconPageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        boolean isQqEnable = AccountConfigUtils.getInstance().getQQLoginEnable();
        boolean isWechatEnable = AccountConfigUtils.getInstance().getWechatLoginEnable();
        // The shared blank_view spacer is hidden as soon as either login way is disabled; for
        // example, QQ enabled and WeChat disabled still hides it, along with the WeChat entry.
        if (!isQqEnable) {
            findViewById(R.id.ll_login_qq).setVisibility(View.GONE);
            findViewById(R.id.blank_view).setVisibility(View.GONE);
        }

        if (!isWechatEnable) {
            findViewById(R.id.ll_login_weixin).setVisibility(View.GONE);
            findViewById(R.id.blank_view).setVisibility(View.GONE);
        }
        // With a single page there is nothing to switch to, so the indicator is made invisible
        // while keeping its layout space.
        if (mPageSize == 1) {
            mIndicator.setVisibility(View.INVISIBLE);
        }
    }

    private MyFragmentAdapter mAdapter;
    private ViewPager mPager;
    private IconPageIndicator mIndicator;

    /**
     * Routes every click to one handler by view id. Third-party logins and auto-registration are
     * skipped when isFastDouleClick reports a fast repeat, while the login and register buttons
     * open their screens without that check.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_login_weixin) {
            if (!CommonUtilsInHall.isFastDouleClick()) {
                // The WeChat entry is disabled before the login starts. It is enabled again in
                // onResume, or at once when WeChat login is unsupported.
                weixinLoginLL.setClickable(false);
                weixinLogin();
            }

        } else if (id == R.id.ll_login_qq) {
            if (!CommonUtilsInHall.isFastDouleClick()) {
                qqLogin();
            }

        } else if (id == R.id.btn_login) {
            UIHelper.showLoginActivity(this);
        } else if (id == R.id.btn_register) {
            UIHelper.showPhoneRegisterStep1Activity(this);
        } else if (id == R.id.tv_firstlogin_autoregister) {
            if (!CommonUtilsInHall.isFastDouleClick()) {
                autoRegister();
                EventUtil.onEvent("event_click_autoregister");
            }
        }
    }

    /**
     * Holds the Register currently in use. autoRegister and each retry in dealRegisterFailed
     * replace it with a new one wired to the same registerCompleted callback.
     */
    Register register;
    private String nickName;
    /**
     * Counts nickname retries within one auto-registration. It is reset to 0 by autoRegister and
     * compared with maxErrorNum in dealRegisterFailed.
     */
    private int errorNum;
    private int maxErrorNum = 3;
    private CacheHelper<DeliverShareBean> mDeliverShareBean = new CacheHelper<DeliverShareBean>();
    private ShareFromSlashBroadcast shareFromSlashBroadcast;
    private BroadcastReceiver showProgressReceiver;

    /**
     * 自动注册
     */
    private void autoRegister() {
        // Resets both counters so every auto-registration starts over; because of the
        // pre-increment, the first request asks getMyNickname for number 1. An empty nickname
        // picks the Register constructor without a nickname. The progress dialog stays up until
        // the login callback, a final failure or the register's onDestroy dismisses it.
        errorNum = 0;
        getNicknameNum = 0;
        mContext.showProgressDialog(getString(R.string.dilaog_tips_logining), false);
        nickName = ApiManager.getHallApi().getMyNickname(++getNicknameNum);
        if (TextUtils.isEmpty(nickName)) {
            register = new Register(mContext, 10000, CommonUtilsInHall.getSdkLoginExtInfo());
        } else {
            register = new Register(mContext, 10000, nickName, CommonUtilsInHall.getSdkLoginExtInfo());
        }
        register.setRegisterCompleted(registerCompleted);
        register.register();
    }

    /**
     * Logs in with the given credentials through UserLoginHelper. A success opens the hall home
     * and finishes this screen only when oneKeyReg is true; in every case the progress dialog is
     * dismissed.
     */
    private void login(String name, String pass, final boolean oneKeyReg) {
        UserLoginHelper loginHelper = new UserLoginHelper(mContext);
        loginHelper.setLoginCompleted(new OnLoginCompletedListener() {

            @Override
            public void onLoginCompleted(int code, String msg, HashMap<String, Object> data) {
                if (code == 0) {
                    if (oneKeyReg) {
                        UIHelper.showHallHomeActivity(FirstLoginActivity.this, 0, true);
                        finish();
                    }

                    dismissProgressDialog();
                } else {
                    // A failure whose message equals the server text in MSG_ACCOUNT_PSWERROR gets
                    // the app's own password-error toast; any other message is shown as received.
                    if (MSG_ACCOUNT_PSWERROR.equals(msg)) {
                        ToastUtils.showLongToastNoRepeat(R.string.toast_firstlogin_pswerror);
                    } else {
                        ToastUtils.showLongToastNoRepeat(msg);
                        LogUtil.d("cdh login fail info");
                    }

                    dismissProgressDialog();
                }
            }
        });
        loginHelper.login(10000, name, pass, CommonUtilsInHall.getSdkLoginExtInfo());
    }

    /**
     * Starts WeChat login when the SDK reports that way as supported, and sets
     * isThirdLoginClickThis right after the request so entry broadcasts can show the progress
     * dialog. The callback dismisses the dialog and clears the flag. When the way is unsupported,
     * it shows a toast, re-enables the entry and clears the cached share bean.
     */
    private void weixinLogin() {
        EventUtil.onEvent("event_click_login_weixin");
        UserLoginHelper weixinloginhelp = new UserLoginHelper(this);
        if (ThirdLoginHelper.isThirdLoginWaySupported(this, WEIXIN_CODE)) {
            weixinloginhelp.setLoginCompleted(new OnLoginCompletedListener() {

                @Override
                public void onLoginCompleted(int code, String msg, HashMap<String, Object> data) {
                    dismissProgressDialog();
                    isThirdLoginClickThis = false;
                    if (code == 0) {
                        // The authorization time is saved under the user id as a date formatted
                        // yyyyMMdd, an eight-digit year, month and day string.
                        Date date = new Date();
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                        AccountConfigUtils.getInstance().setWeixinAuthorTime(UserDataCenter.getInstance().getUserID() + "", df.format(date));
                        EventUtil.onEvent("event_success_login_weixin");
                        if (IdentityManager.getInstance().getUserIdentity().isNewUser()) {
                            UIHelper.showHallHomeActivity(FirstLoginActivity.this);
                            EventUtil.onEvent("event_success_login_weixin_first");
                        } else {
                            UIHelper.showHallHomeActivity(FirstLoginActivity.this);
                        }
                        // After the hall home is opened, UIHelper closes the other login
                        // activities.
                        UIHelper.finishAllLoginActivity();
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_success_weixin);
                    } else if (code == -4) {
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_cancel_weixin);
                        removeSharebean();
                    } else {
                        EventUtil.onEvent("event_fail_login_weixin");
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_fail_weixin);
                        removeSharebean();
                    }

                }
            });
            weixinloginhelp.login(10000, CommonUtilsInHall.getSdkLoginExtInfo(), WEIXIN_CODE);
            isThirdLoginClickThis = true;
        } else {

            ToastUtils.showLongToastNoRepeat(R.string.toast_tips_uninstasll_weixin);
            weixinLoginLL.setClickable(true);
            removeSharebean();
        }
    }

    /**
     * Mirrors weixinLogin for QQ with way code 1 and saves the QQ authorization date instead.
     * Unlike the WeChat path, it never changes the clickable state of its entry.
     */
    private void qqLogin() {
        EventUtil.onEvent("event_click_login_qq");
        UserLoginHelper qqlogin = new UserLoginHelper(this);
        if (ThirdLoginHelper.isThirdLoginWaySupported(this, QQ_CODE)) {
            qqlogin.setLoginCompleted(new OnLoginCompletedListener() {

                @Override
                public void onLoginCompleted(int code, String msg, HashMap<String, Object> data) {
                    dismissProgressDialog();
                    isThirdLoginClickThis = false;
                    if (code == 0) {
                        Date date = new Date();
                        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                        AccountConfigUtils.getInstance().setQqAuthorTime(UserDataCenter.getInstance().getUserID() + "", df.format(date));
                        EventUtil.onEvent("event_success_login_qq");
                        if (IdentityManager.getInstance().getUserIdentity().isNewUser()) {
                            UIHelper.showHallHomeActivity(FirstLoginActivity.this);
                            EventUtil.onEvent("event_success_login_qq_first");
                        } else {
                            UIHelper.showHallHomeActivity(FirstLoginActivity.this);
                        }
                        UIHelper.finishAllLoginActivity();
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_success_qq);
                    } else if (code == -4) {
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_cancel_qq);
                        removeSharebean();
                    } else {
                        EventUtil.onEvent("event_fail_login_qq");
                        ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_fail_qq);
                        removeSharebean();
                    }

                }
            });
            qqlogin.login(10000, CommonUtilsInHall.getSdkLoginExtInfo(), QQ_CODE);
            isThirdLoginClickThis = true;
        } else {
            ToastUtils.showLongToastNoRepeat(R.string.toast_tips_uninstasll_qq);
            removeSharebean();
        }
    }

    /**
     * Exits only on a second back press within EXIT_INTERVAL. mLastClickMillis starts at 0, so the
     * first press always shows the hint. With a first press at t, a second at t+2000 exits, while
     * one at t+3500 shows the hint again and restarts the window. The gap must exceed 3000 ms to
     * count as a new first press, so a gap of exactly 3000 ms still exits.
     */
    public void onBackPressed() {
        if ((System.currentTimeMillis() - mLastClickMillis) > EXIT_INTERVAL) {
            mLastClickMillis = System.currentTimeMillis();
            ToastUtils.showToastNoRepeat(R.string.click_again_exit);
        } else {
            exit();
        }

    }

    /**
     * 是否由本界面发起了第三方登录
     */
    private boolean isThirdLoginClickThis = false;


    /**
     * 先停止服务，然后退出所有activity,再然后退出程序整个进程
     */
    public void exit() {
        ApiManager.getHallApi().stopGameAndStopService(mContext);
        exitAllActivity();
        ApiManager.getHallApi().exitHallapplication();
    }

    /**
     * Registered for both the WeChat and QQ entry actions. It shows the progress dialog only while
     * a third-party login started from this screen is pending, so broadcasts arriving at other
     * times have no effect.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isThirdLoginClickThis) {
                mContext.showProgressDialog(getString(R.string.dilaog_tips_logining), true);
            }
        }
    };

    /**
     * Nickname sequence number passed to getMyNickname. It is pre-incremented before each request,
     * so after autoRegister the first nickname asked for is 1 and each nickname retry asks for the
     * next one.
     */
    private int getNicknameNum = 0;
    /**
     * Shared by every Register this screen creates. Success logs in with the new credentials as a
     * one-key registration, failure goes to dealRegisterFailed, and the register's onDestroy
     * dismisses the progress dialog.
     */
    RegisterCompleted registerCompleted = new RegisterCompleted() {

        @Override
        public void onRegisterSucceed(String username, String pass) {
            EventUtil.onEvent("auto_register_success");
            LogUtil.d("cdh  register successed");
            login(username, pass, true);
        }

        @Override
        public void onRegisterFailed(int code, String msg) {
            dealRegisterFailed(code, msg);
        }

        @Override
        public void onDestroy() {
            dismissProgressDialog();
        }
    };

    /**
     * Makes four registrations: broadcastReceiver under two package-prefixed entry actions, the
     * share receiver, and a receiver that only dismisses the progress dialog. Each of the three
     * receivers must stay matched with an unregister call in onDestroy.
     */
    private void initBroadcastReceiver() {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(getPackageName() + ".WechatEntry_Login");
        registerReceiver(broadcastReceiver, intentfilter);

        IntentFilter intentfilter1 = new IntentFilter();
        intentfilter1.addAction(getPackageName() + ".QQEntry");
        registerReceiver(broadcastReceiver, intentfilter1);

        IntentFilter shareFilter = new IntentFilter();
        shareFilter.addAction(BroadcastConstants.TAG_SHARE_TO_FIRSTLOGIN);
        shareFromSlashBroadcast = new ShareFromSlashBroadcast();
        registerReceiver(shareFromSlashBroadcast, shareFilter);

        showProgressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                dismissProgressDialog();
            }
        };
        IntentFilter intentFilterExit = new IntentFilter();
        intentFilterExit.addAction(BroadcastConstants.TAG_SHOW_PROGRESS);
        registerReceiver(showProgressReceiver, intentFilterExit);
    }


    /**
     * Number of introduction pages: 3 by default and 1 when the register config names a game
     * abbreviation. It is read by the adapter constructor and by initUi.
     */
    private int mPageSize = 3;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        // The tint setting is made before the base activity's onCreate runs.
        setIsTint(false);
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_firstlogin);
        // The config is read once here. It decides the page count before the views are built, and
        // later whether auto-registration starts at once.
        RegisterConfig registerConfig = ApiManager.getHallApi().getRegisterConfig();
        if (null != registerConfig && !TextUtils.isEmpty(registerConfig.getGameAbbreviation())) {
            mPageSize = 1;
        }
        initUi();
        initListener();
        // Marks the introduction as shown and records the current game version code as the last
        // version.
        ApiManager.getHallApi().setShowIntroduction(false);
        int currentVersionCode = PackageUtilsInCommon.getGameVersionCode();
        ApiManager.getHallApi().setKeyLastVersion(currentVersionCode);
        // Receivers and the SDK listener are set up before any login can start here, so entry
        // broadcasts during a login begun by autoRegister or checkOpenByShare are received.
        initBroadcastReceiver();
        initLoginSdk2();
        // Register type 1 starts automatic registration as soon as the screen is created, without
        // a tap.
        if (null != registerConfig && registerConfig.getRegisterType() == 1) {
            autoRegister();
        }
        // Runs last, so a login requested by the launching intent starts only after the receivers
        // and the SDK listener are in place.
        checkOpenByShare();
    }

    /**
     * Handles the share-to-first-login broadcast. It finishes every activity in mActivities whose
     * simple class name is neither FirstLoginActivity nor SplashActivity. It then starts WeChat or
     * QQ login from the intent's "deliverShareBean" extra, using the same 0 and 1 codes as
     * checkOpenByShare.
     */
    class ShareFromSlashBroadcast extends BroadcastReceiver {

        /**
         * {@inheritDoc}
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            //将之前的都展示的界面销毁
            for (Activity mActivity : mActivities) {
                String SimpleName = mActivity.getClass().getSimpleName();
                // Matching by simple class name keeps every instance of this screen and of the
                // splash screen alive.
                if (!"FirstLoginActivity".equals(SimpleName) && !"SplashActivity".equals(SimpleName)) {
                    mActivity.finish();
                }
            }
            if (intent.getIntExtra("deliverShareBean", -1) == CODE_ST_WEIXIN) {
                weixinLogin();
            } else if (intent.getIntExtra("deliverShareBean", -1) == CODE_ST_QQ) {
                qqLogin();
            }
        }
    }

    /**
     * Fades and tilts pages around their bottom centre as they are swiped. Position 0 is the
     * centred page, and -1 and 1 are one full page to the left or right.
     */
    public class MyTransformer implements ViewPager.PageTransformer {

        private final static float ROT_MAX = 20.0f;
        private float mRot;

        public void transformPage(View view, float position) {

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Off-screen pages have their rotation reset to 0, so a page swiped far away
                    // does not keep an earlier tilt.
                    ViewHelper.setRotation(view, 0);
                }

            } else if (position <= 0) { // [-1,0]
                // For the page moving off to the left, alpha equals position + 1, pivoting at the
                // bottom centre; position -0.25 gives alpha 0.75.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    mRot = (ROT_MAX * position);
                    ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
                    ViewHelper.setPivotY(view, view.getMeasuredHeight());
                    ViewHelper.setAlpha(view, position + 1);
                }

            } else if (position <= 1) { // (0,1]
                // For the page coming in from the right, rotation is ROT_MAX times position and
                // alpha is 1 - position; at position 0.5 the page is tilted 10 degrees and half
                // transparent.
                mRot = (ROT_MAX * position);
                ViewHelper.setPivotX(view, view.getMeasuredWidth() * 0.5f);
                ViewHelper.setPivotY(view, view.getMeasuredHeight());
                ViewHelper.setRotation(view, mRot);
                ViewHelper.setAlpha(view, 1 - position);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                ViewHelper.setRotation(view, 0);
            }
        }
    }

    /**
     * Builds all mPageSize introduction fragments up front and keeps them in a list, so getItem
     * returns the same instance for a given position.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

        private List<Fragment> fragments = new ArrayList<Fragment>();

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
            // The "index" argument is 1-based while pager positions are 0-based: with 3 pages,
            // position 0 holds index 1 and position 2 holds index 3.
            for (int i = 1; i <= mPageSize; i++) {
                IntroductionFragment introFragment = new IntroductionFragment();
                //传递一个参数，方便引导页面显示对应的界面
                Bundle arguments = new Bundle();
                arguments.putInt("index", i);
                arguments.putString("guide_type", "guide_new");
                introFragment.setArguments(arguments);
                fragments.add(introFragment);
            }
        }

        public Fragment getItem(int index) {
            return fragments.get(index);
        }

        public int getCount() {
            return fragments.size();
        }

        /**
         * Every page uses the same selector drawable for its indicator icon.
         */
        @Override
        public int getIconResId(int index) {
            return R.drawable.select_view_pager_indicator;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the WeChat entry each time the screen resumes, undoing the disable done in
        // onClick.
        weixinLoginLL.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        // One unregister call removes broadcastReceiver from both filters it was registered with.
        // The other two receivers are removed alongside it, before the base teardown.
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(showProgressReceiver);
        unregisterReceiver(shareFromSlashBroadcast);
        super.onDestroy();
    }


    /**
     * Handles auto-registration failures. Codes NICKNAME_REP and NICKNAME_ERROR retry with the
     * next nickname. Any other code logs an auto_register_fail event with the message, shows it as
     * a toast and dismisses the progress dialog, which ends the attempt.
     */
    private void dealRegisterFailed(int code, String msg) {
        // Trace with maxErrorNum 3: the first failure retries with nickname 2 and sets errorNum to
        // 1, then come nickname 3 (errorNum 2) and nickname 4 (errorNum 3). The failure after that
        // fetches nickname 5 but, with errorNum at 3, registers without a nickname. An empty
        // nickname at any step also falls back to registering without one.
        if (code == NICKNAME_REP
                || code == NICKNAME_ERROR) {
            nickName = ApiManager.getHallApi().getMyNickname(++getNicknameNum);
            if ("".equals(nickName)) {
                EventUtil.onEvent("event_num_nickname_touristaddnum");
                register = new Register(mContext, 10000, CommonUtilsInHall.getSdkLoginExtInfo());
                register.setRegisterCompleted(registerCompleted);
                register.register();
            } else if (errorNum >= maxErrorNum) {
                EventUtil.onEvent("event_num_nickname_touristaddnum");
                register = new Register(mContext, 10000, CommonUtilsInHall.getSdkLoginExtInfo());
                register.setRegisterCompleted(registerCompleted);
                register.register();
            } else {
                errorNum++;
                register = new Register(mContext, 10000, nickName, CommonUtilsInHall.getSdkLoginExtInfo());
                register.setRegisterCompleted(registerCompleted);
                register.register();
            }
        } else {
            HashMap<String, String> tempMap = new HashMap<>();
            tempMap.put("errorMsg", msg);
            EventUtil.onEventCustom("auto_register_fail", tempMap);
            ToastUtils.showToastNoRepeat(msg);
            LogUtil.d("cdh  register fail");
            dismissProgressDialog();
        }
    }


    /**
     * 清除保存数据，从其他地方过来时，登录失败后清除
     */
    private void removeSharebean() {
        // Removes the cached share bean under its key. It is called from each third-party login
        // cancel, failure and unsupported path.
        mDeliverShareBean.removeObject("deliverShareBean");
    }

    /**
     * Register failure codes that dealRegisterFailed treats as nickname problems worth a retry.
     */
    public static final int NICKNAME_ERROR = 20229;
    public static final int NICKNAME_REP = 20230;
    /**
     * Compared verbatim with the login failure message returned by the SDK.
     */
    private static final String MSG_ACCOUNT_PSWERROR = "密码错误";
    public static final String GUANDAN_ABBR = "hagd";
    public static final String DOUDIZHU_ABBR = "zgda";
    public static final String SHUANGKOU_ABBR = "qzsl";
    public static final String DADAA_ABBR = "mgdd";

}
