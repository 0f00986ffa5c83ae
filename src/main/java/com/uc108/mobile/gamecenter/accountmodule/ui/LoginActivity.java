/*
 * Runs the sign-in screen. It accepts an account name or phone number with a password, WeChat or
 * QQ login through the identity SDK, and a dropdown of saved accounts. onCreate reads the intent
 * flags, builds the views, fills the fields from intent extras or the last saved user, and
 * registers broadcast receivers that onDestroy later unregisters. The login button checks the
 * input and sends phone numbers to loginByPhone and everything else to login. Both share one
 * UserLoginHelper whose completion listener is replaced on each call, and a failure can reveal a
 * captcha whose ID is sent with later attempts. On success, each path opens the hall home screen
 * and finishes the other activities.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.ThirdLogin.ThirdLoginHelper;
import com.ct108.sdk.identity.common.MemberInfo;
import com.ct108.sdk.identity.common.UserContext;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.OnModifyNicknameListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnSendSmsLoginListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserInfoHelper;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.logic.UserMobileHelper;
import com.ct108.sdk.identity.logic.VerifyImageHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.AndroidViewUtils;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.constants.BroadcastConstants;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.utils.AccountConfigUtils;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class LoginActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Read from the intent, with a default of true. When it is true, other activities are finished
     * 200 ms after creation, the back button row stays hidden, and the back key either goes to the
     * home screen or uses the press-twice-to-exit rule instead of just closing this screen.
     */
    public static final String KEY_IS_CLEAR_OTHER_ACTIVITY = "isclearotheractivity";//退出登陆标记
    /**
     * A saved password that starts with this prefix is never placed in the password field; the
     * field is cleared instead, both in initData and in onItemClick.
     */
    private static final String PREFIX_PASSWORD = "login@";
    /**
     * Compared for an exact match with the message text returned by a failed login, and replaced
     * with a localized string resource before it is shown.
     */
    private static final String MSG_ACCOUNT_NOT_WITH_PHONE = "该账号未开通手机号登录功能。";
    /**
     * Exact message text that marks a wrong password in phone login; only failures with this text
     * raise the per-number error count in phoneErrorNumber.
     */
    private static final String MSG_ACCOUNT_PSWERROR = "密码错误";
    public static final String KEY_ISLOGIN = "isLogin";
    public static final String KEY_HAVEBACK = "haveBack";
    public static final String KEY_ET_USERNAME = "usernameEt";
    public static final String KEY_ET_PASSWORD = "passwordEt";
    public static final String KEY_ERROR_MESSAGE = "errorMsg";
    public static final String KEY_FROM_SETTING = "fromSetting";
    private static final int CODE_ST_WEIXIN = 0;//微信
    private static final int CODE_ST_QQ = 1;//QQ
    /**
     * Result code from the nickname update; when it arrives, the nickname is read again from the
     * current profile before the retry.
     */
    private static final int CODE_NICKNAMEERROR = 31706;
    /**
     * Milliseconds within which a second back press exits the app; a press after this window only
     * shows the hint toast again.
     */
    private static final int EXIT_INTERVAL = 3000;// 退出间隔
    /**
     * Status code from the phone login that makes it offer the quick-register dialog instead of
     * showing an error toast.
     */
    public static final int STATUS_CODE = 20109;
    /**
     * Taps on the dropdown arrow are ignored for this many milliseconds after the popup closes, so
     * the same touch that dismissed the popup from outside does not open it again at once.
     */
    private static final int MIN_DISSMISS_TIME = 150;
    /**
     * Static, so it is shared across instances. It is set right after a WeChat or QQ login request
     * starts and cleared in that login's callback; broadcastReceiver shows the progress dialog
     * only while it is true.
     */
    public static boolean isThirdLoginClick = false;
    private EditText usernameEt;// 用户名
    private EditText passwordEt;// 密码
    private ImageView usernameClearIv;
    private ImageView passwordClearIv;
    private LinearLayout weixinLoginLL;
    private LinearLayout qqLoginLL;
    private ListView listView;
    private PopupWindow userListWindow;
    private UserAdapter userAdapter;
    private List<MemberInfo> userList;
    /**
     * Taken from the intent with a default of true. It is sent with the analytics events and is
     * one of the conditions for pre-filling the last saved user in initData.
     */
    private boolean isLogin = false; // 判断是否为登陆状态
    private ImageView ibtnBack;
    private LinearLayout backLinearLayout;
    private EditText verifyImageCodeEt;
    private ImageView verifyImageIv;
    /**
     * Lets only one captcha request run at a time; the callback clears it on every outcome.
     */
    private boolean isDoGetVerifyImage = false;// 是否正在请求验证码
    /**
     * Filled from the CodeID of a successful captcha response and passed to every later password
     * login; it stays null until a captcha has been fetched.
     */
    private String verifyCodeID;// 验证码ID
    /**
     * One helper serves both login and loginByPhone. Each call installs a new completion listener,
     * so only the most recently set listener receives the result, and isNeedVerifyCode on this
     * helper decides whether a captcha is required.
     */
    private UserLoginHelper loginHelper;//登录管理类
    private String mobile;//登录手机号
    /**
     * onCreate overwrites this with the intent extra, whose default is false, so the initializer
     * here has no effect once the activity is created.
     */
    private boolean isHaveback = true;//是否有返回键
    /**
     * nickName and errorNum hold the state of onModifyNicknameListener2's retry loop: the name to
     * submit and how many retries have been made.
     */
    private String nickName;
    private int errorNum;

    /**
     * Wrong-password count per phone number. It lasts as long as this activity, so counts build up
     * over repeated attempts and are never reset here.
     */
    private HashMap<String, Integer> phoneErrorNumber = new HashMap<String, Integer>();//手机号登录错误次数
    private UserInfoHelper userInfoHelper = new UserInfoHelper();
    /**
     * Retry cap for the nickname update. errorNum starts at 0, so failures retry at errorNum 0 and
     * 1, and the third failure goes on to the hall anyway.
     */
    private int maxErrorNum = 2;
    /**
     * Cache that holds the share-launch data under the key "deliverShareBean"; removeSharebean
     * clears it when a third-party login fails, is cancelled or is not available.
     */
    private CacheHelper<DeliverShareBean> mDeliverShareBean = new CacheHelper<>();
    private boolean fromSetting = false;//是否是在账号管理中点击的
    private Handler mHandler = new Handler();

    private boolean isClearOtherActivity = true;//是否退出登录跳转来的
    /**
     * True while the popup is closed and the arrow points down. It flips to false when the popup
     * opens and is set back to true in the popup's dismiss listener.
     */
    private boolean isPulldownState = true;//下拉框状态
    /**
     * The popup height is capped at 110 dp, and each row is counted as 44 dp when the height is
     * computed in showUserList and after a row is deleted.
     */
    private int maxPopHeight = PxUtils.dip2px(110);
    private int singleSectionHeight = PxUtils.dip2px(44);
    /**
     * Time of the last popup dismissal. It starts at creation time, so arrow taps in the first 150
     * ms after the screen is built are ignored as well.
     */
    private long curTime = System.currentTimeMillis();

    // 修改昵称失败时重试，超过次数后直接进入大厅
    OnModifyNicknameListener onModifyNicknameListener2 = new OnModifyNicknameListener() {
        @Override
        public void onModifyNicknameCompleted(int code, String message, HashMap<String, Object> data) {
            // Code 0 means the update succeeded and takes the same success path as a normal login:
            // finish the other activities, open the hall, close the login screens and show a
            // toast.
            if (code == 0) {
                finishOtherActivities();
                UIHelper.showHallHomeActivity(LoginActivity.this);
                UIHelper.finishAllLoginActivity();
                ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_success);
            } else {
                if (code == CODE_NICKNAMEERROR) {
                    nickName = ProfileManager.getInstance().getUserProfile().getNickName();
                }
                // Example: the first failure finds errorNum 0 and retries with it at 1; the second
                // finds 1 and retries at 2; the third finds 2, which is not below maxErrorNum, so
                // it enters the hall without retrying.
                if (errorNum >= maxErrorNum) {
                    finishOtherActivities();
                    UIHelper.showHallHomeActivity(LoginActivity.this);
                    UIHelper.finishAllLoginActivity();
                    ToastUtils.showLongToastNoRepeat(R.string.toast_tips_login_success);
                } else {
                    errorNum++;
                    userInfoHelper.updateNickName(nickName, onModifyNicknameListener2);
                }
            }
        }
    };
    private int screen = (int) (AndroidViewUtils.getPhoneHeight() * 0.7);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Every flag has a default, so an intent without extras gives isLogin true, isHaveback
        // false, fromSetting false and isClearOtherActivity true.
        isLogin = getIntent().getBooleanExtra(KEY_ISLOGIN, true);
        isHaveback = getIntent().getBooleanExtra(KEY_HAVEBACK, false);
        fromSetting = getIntent().getBooleanExtra(KEY_FROM_SETTING, false);
        isClearOtherActivity = getIntent().getBooleanExtra(KEY_IS_CLEAR_OTHER_ACTIVITY, true);
        // initUi must run before initData and the listeners, because those write into the views it
        // looks up; it also reads isClearOtherActivity, which is set just above.
        initUi();
        initListener();
        initData(getIntent());
        registerShowFlowerNumberBroadcatReceiver();
        // Created after initData, but before onItemClick can use it, since the dropdown can only
        // be opened once the screen is showing.
        loginHelper = new UserLoginHelper(mContext);
        // 传入手机号时填入用户名输入框
        if (getIntent().getStringExtra("mobile") != null) {
            mobile = getIntent().getStringExtra("mobile");
            usernameEt.setText(mobile);
        }
        initBroadcastReceiver();

        // The plugin SDK is started only when the screen is opened without back navigation.
        if (!isHaveback) {
            initLoginSdk2();
        }
        // 检查开启途径，如果是分享打开的，直接登录第三方
        checkOpenByShare();

        //清理一次UserData
        ApiManager.getProfileApi().cleanUserData();
        // Runs last, so the dropdown is filtered against the final contents of the user name
        // field.
        dealUserListData();
        if (isClearOtherActivity) {
            // The other activities are finished after a 200 ms delay on a fresh Handler, not right
            // away during onCreate; this Handler is not mHandler, so onDestroy does not cancel it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishOtherActivities();
                }
            }, 200);
        }


    }

    /**
     * Builds the dropdown list from filterUser and removes the entry whose name equals the current
     * user name text. An iterator is used so removal during the loop is allowed. If nothing is
     * left, the arrow is hidden.
     */
    private void dealUserListData() {
        userList = filterUser();
        if (userList != null) {
            for (Iterator<MemberInfo> itr = userList.iterator(); itr.hasNext(); ) {
                MemberInfo userInfo = itr.next();
                if (userInfo.getName().equals(usernameEt.getText().toString())) {
                    itr.remove();
                }
            }
        }
        if (CollectionUtils.isEmpty(userList)) {
            findViewById(R.id.pullDownIv).setVisibility(View.GONE);
        }
    }

    /**
     * Finishes every tracked activity that is not a LoginActivity, so any login screens stay open
     * while the rest of the back stack is closed.
     */
    private void finishOtherActivities() {
        for (Activity activity : mActivities) {
            if (!(activity instanceof LoginActivity)) {
                activity.finish();
            }
        }
    }

    /**
     * 检查开启途径，如果是分享打开的，直接登录第三方
     */
    private void checkOpenByShare() {
        // The extra is 0 for WeChat and 1 for QQ. When it is absent the value is -1 and no
        // third-party login starts.
        if (getIntent().getIntExtra("deliverShareBean", -1) == 0) {
            weixinLogin();
        } else if (getIntent().getIntExtra("deliverShareBean", -1) == 1) {
            qqLogin();
        }
    }

    private void initUi() {
        usernameClearIv = (ImageView) findViewById(R.id.usernameClearIv);
        passwordClearIv = (ImageView) findViewById(R.id.passwordClearIv);
        usernameEt = (EditText) findViewById(R.id.usernameEt);
        passwordEt = (EditText) findViewById(R.id.passwordEt);
        verifyImageIv = (ImageView) findViewById(R.id.verifyImageIv);
        verifyImageCodeEt = (EditText) findViewById(R.id.verifyImageCodeEt);
        qqLoginLL = (LinearLayout) findViewById(R.id.ll_login_qq);
        weixinLoginLL = (LinearLayout) findViewById(R.id.ll_login_weixin);
        ibtnBack = (ImageView) findViewById(R.id.ibtnBack);
        backLinearLayout = (LinearLayout) findViewById(R.id.backLinearLayout);
        backLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 不是退出登录跳转来的，则显示返回按钮，否则隐藏
        backLinearLayout.setVisibility(View.GONE);
        if (!isClearOtherActivity) {
            backLinearLayout.setVisibility(View.VISIBLE);
        }

        //QQ登录和微信登录是否需要在UI上隐藏
        boolean isQqEnable = AccountConfigUtils.getInstance().getQQLoginEnable();
        boolean isWechatEnable = AccountConfigUtils.getInstance().getWechatLoginEnable();
        if (!isQqEnable) {
            findViewById(R.id.ll_login_qq).setVisibility(View.GONE);
            findViewById(R.id.blank_view).setVisibility(View.GONE);
        }
        if (!isWechatEnable) {
            findViewById(R.id.ll_login_weixin).setVisibility(View.GONE);
            findViewById(R.id.blank_view2).setVisibility(View.GONE);
        }
    }

    private void initListener() {
        usernameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The clear icon follows the field's content on both focus gain and focus loss: it
                // is visible only when there is text.
                usernameClearIv.setVisibility(usernameEt.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        usernameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                usernameClearIv.setVisibility(charSequence.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                passwordClearIv.setVisibility(passwordEt.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                passwordClearIv.setVisibility(charSequence.toString().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        qqLoginLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ taps are filtered by the shared fast-double-click check. WeChat instead
                // disables its button for 2 seconds, and the button is also enabled again in
                // onResume and when WeChat is unavailable.
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    qqLogin();
                }
            }
        });
        weixinLoginLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixinLoginLL.setClickable(false);
                weixinLogin();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        weixinLoginLL.setClickable(true);
                    }
                }, 2000);
            }
        });
    }

    //微信登陆
    private void weixinLogin() {
        // A new helper is created for each attempt, so this callback does not touch the shared
        // loginHelper listener used by password login.
        EventUtil.onEvent("event_click_login_weixin");
        UserLoginHelper weixinloginhelp = new UserLoginHelper(this);
        // Way id 11 is used both for the support check and for the login call below.
        if (ThirdLoginHelper.isThirdLoginWaySupported(this, 11)) {
            weixinloginhelp.setLoginCompleted(new OnLoginCompletedListener() {
                @Override
                public void onLoginCompleted(int code, String message, HashMap<String, Object> data) {
                    // Every result first broadcasts TAG_SHOW_PROGRESS and dismisses the progress
                    // dialog, then clears isThirdLoginClick so later entry broadcasts no longer
                    // show progress.
                    Intent showProgressintent = new Intent();
                    showProgressintent.setAction(BroadcastConstants.TAG_SHOW_PROGRESS);
                    sendBroadcast(showProgressintent);
                    dismissProgressDialog();
                    isThirdLoginClick = false;
                    // 0 is success and -4 is a user cancel; any other code is a failure. Both
                    // cancel and failure clear the cached share data, so a share launch does not
                    // start the login again.
                    if (code == 0) {
                        finishOtherActivities();
                        EventUtil.onEvent("event_success_login_weixin");
                        // Both branches open the hall; a new account only adds the extra
                        // first-login event.
                        if (IdentityManager.getInstance().getUserIdentity().isNewUser()) {//新用户账号
                            EventUtil.onEvent("event_success_login_weixin_first");
                            UIHelper.showHallHomeActivity(LoginActivity.this);
                        } else {
                            UIHelper.showHallHomeActivity(LoginActivity.this);
                        }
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
            weixinloginhelp.login(10000, CommonUtilsInHall.getSdkLoginExtInfo(), 11);
            // Set after login has been called, so the entry broadcast that follows can show the
            // progress dialog.
            isThirdLoginClick = true;
            LogUtil.e("cdh weixinlogin");
        } else {
            ToastUtils.showLongToastNoRepeat(R.string.toast_tips_uninstasll_weixin);
            weixinLoginLL.setClickable(true);
            removeSharebean();
        }
    }

    //QQ登陆
    private void qqLogin() {
        EventUtil.onEvent("event_click_login_qq");
        UserLoginHelper qqlogin = new UserLoginHelper(this);
        // Way id 1 is used for both the support check and the login call. Otherwise the flow
        // matches weixinLogin, except there is no button clickability to restore.
        if (ThirdLoginHelper.isThirdLoginWaySupported(this, 1)) {
            qqlogin.setLoginCompleted(new OnLoginCompletedListener() {
                @Override
                public void onLoginCompleted(int code, String message, HashMap<String, Object> data) {
                    Intent showProgressintent = new Intent();
                    showProgressintent.setAction(BroadcastConstants.TAG_SHOW_PROGRESS);
                    sendBroadcast(showProgressintent);
                    dismissProgressDialog();
                    isThirdLoginClick = false;
                    if (code == 0) {
                        finishOtherActivities();
                        EventUtil.onEvent("event_success_login_qq");
                        if (IdentityManager.getInstance().getUserIdentity().isNewUser()) {//新用户账号
                            EventUtil.onEvent("event_success_login_qq_first");
                            UIHelper.showHallHomeActivity(LoginActivity.this);
                        } else {
                            UIHelper.showHallHomeActivity(LoginActivity.this);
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
            qqlogin.login(10000, CommonUtilsInHall.getSdkLoginExtInfo(), 1);
            isThirdLoginClick = true;
        } else {
            ToastUtils.showLongToastNoRepeat(R.string.toast_tips_uninstasll_qq);
            removeSharebean();
        }
    }

    private void initData(Intent intent) {
        UserInfo user = Ct108UserUtils.getLastUserInfo();
        String userName = intent.getStringExtra(KEY_ET_USERNAME);
        String password = intent.getStringExtra(KEY_ET_PASSWORD);

        // Fill order: an explicit user name extra, together with its password extra, comes first.
        // Otherwise the last saved user is used, but only when both isLogin and
        // isClearOtherActivity are true. If neither applies, the fields are left as they are.
        if (!TextUtils.isEmpty(userName)) {
            usernameEt.setText(userName);
            passwordEt.setText(password);
        } else if (user != null && isLogin && isClearOtherActivity) {
            // A valid phone number on the saved user is preferred over the account name for
            // pre-filling.
            if (StringUtils.isPhoneNumber(user.getPhoneNum())) {
                usernameEt.setText(user.getPhoneNum());
            } else {
                usernameEt.setText(user.getName());
            }
            // Prefixed passwords always leave the field empty. Plain ones are filled unless the
            // logout flag is set and the screen was not opened from account settings.
            if (!user.getPassword().startsWith(PREFIX_PASSWORD)) {
                // 退出登录标记
                if (AccountConfigUtils.getInstance().getLoginOutFlag() && !fromSetting) {
                    passwordEt.setText("");
                } else {
                    passwordEt.setText(user.getPassword());
                }
            } else {
                passwordEt.setText("");
            }
        }
        // Moves the cursor to the end of whatever user name ended up in the field.
        usernameEt.setSelection(usernameEt.getText().length());

        // The list view is built once here and later becomes the content of the dropdown popup;
        // its item clicks go to this activity's onItemClick.
        listView = new ListView(mContext);
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setDividerHeight(0);
        userAdapter = new UserAdapter();
        listView.setAdapter(userAdapter);
        listView.setOnItemClickListener(this);
    }


    /**
     * Dispatches clicks by view id for the controls on this screen.
     */
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.usernameClearIv) {
            usernameEt.setText("");
        } else if (id == R.id.passwordClearIv) {
            passwordEt.setText("");
        } else if (id == R.id.pullDownIv) {
            if (System.currentTimeMillis() - curTime < MIN_DISSMISS_TIME) return;

            // It only opens when the list has entries. Closing goes through dismiss, and the
            // dismiss listener resets the arrow icon, isPulldownState and curTime.
            if (isPulldownState) {
                if (!CollectionUtils.isEmpty(userList)) {
                    int resid = R.drawable.icon_expand_parent_up;
                    AndroidInputBoard.dismissInputMethod(mContext);
                    showUserList();
                    isPulldownState = !isPulldownState;
                    ((ImageView) findViewById(R.id.pullDownIv)).setImageResource(resid);
                }
            } else {
                if (userListWindow != null)
                    userListWindow.dismiss();
            }
        } else if (id == R.id.loginBtn) {
            onLoginBtnClick();
        } else if (id == R.id.regPhoneTv) {
            //手机号注册EventUtil
            EventUtil.onEvent("phone_register_onclick");
            UIHelper.showPhoneRegisterStep1Activity(this);
        } else if (id == R.id.forgetPasswordTv) {
            EventUtil.onEvent("find_pwd_onclick");
            UIHelper.showFindPwdActivity(this, usernameEt.getText().toString());
        } else if (id == R.id.verifyImageIv) {
            doGetVerifyImage();
        } else if (id == R.id.ll_login_duanxin) {
            EventUtil.onEvent("verify_code_login_onclick");
            UIHelper.showPhoneLoginStep1Activity(this);
        } else if (id == R.id.tv_firstlogin_feedback) {
            if (!CommonUtilsInHall.isFastDouleClick())
                UIHelper.showFeedbackByWebActivity(this);
        }
    }

    /**
     * The popup is created lazily on first use and reused after that. Its width is taken from
     * rl_user's measured width at that moment, and its height depends on the list size at
     * creation.
     */
    private void showUserList() {
        if (userListWindow == null) {
            int height = maxPopHeight;
            // For up to 2 entries the height stays at 110 dp. For more, it is entries × 44 dp
            // capped at 110 dp; for example, 3 entries give 132 dp, which is capped to 110 dp.
            if (userList != null && userList.size() > 2) {
                height = Math.min(userList.size() * singleSectionHeight, maxPopHeight);
            }
            int width = findViewById(R.id.rl_user).getWidth();
            userListWindow = new PopupWindow(listView, width, height, true);
            userListWindow.setOutsideTouchable(true);
            userListWindow.setBackgroundDrawable(new ColorDrawable(0));
            userListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    curTime = System.currentTimeMillis();
                    ((ImageView) findViewById(R.id.pullDownIv)).setImageResource(R.drawable.icon_expand_parent_down);
                    isPulldownState = true;
                }
            });
        }
        userAdapter.notifyDataSetChanged();

        if (!CollectionUtils.isEmpty(userList)) {
            // The popup is created focusable but shown non-focusable, so the input fields keep
            // their behavior while the list is open.
            userListWindow.setFocusable(false);
            userListWindow.showAsDropDown(findViewById(R.id.ll_username));
        }
    }

    /**
     * 手机快捷登陆
     */
    private void onPhoneLogin() {
        // The progress dialog opened here is closed by loginByPhone's callback in every branch.
        mContext.showProgressDialog(getString(R.string.dilaog_tips_logining), false);
        String userName = usernameEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        String verifyCode = verifyImageCodeEt.getText().toString().trim();
        loginByPhone(userName, password, verifyCode);
    }

    /**
     * 显示手机号注册dialog
     */
    private void showPhoneRegisterDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_phoneregister_showlogin, null);
        TextView textView = (TextView) contentView.findViewById(R.id.tv_text);
        // The message is built from a prefix string, the trimmed field text and a suffix string.
        textView.setText(getString(R.string.phone) + usernameEt.getText().toString().trim() +
                getString(R.string.dialog_tips_login_becausenoaccount));
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.dialog_hopeloginbyphone_textcolor));
        // The colored span covers fixed character positions 3 through 13 of the assembled text.
        builder.setSpan(yellowSpan, 3, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        new HallAlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle(getString(R.string.dialog_title_tips))
                .setContentView(contentView)
                .setPositiveButton(getString(R.string.dialog_button_quickregister), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mobileStr = usernameEt.getText().toString().trim();
                        // If a countdown under key 3 is still running for the same number, the app
                        // goes straight to register step 1 without sending a new SMS; otherwise it
                        // requests a new registration code.
                        Countdown countdown = Countdown.get(3);
                        if (countdown != null && !countdown.isOverTime() && !countdown.isChangeOperator(mobileStr)) {
                            Intent intent = new Intent(mContext, PhoneRegisterStep1Activity.class);
                            intent.putExtra("mobile", mobileStr);
                            startActivity(intent);
                            mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                        } else {
                            getRegisterVerifyCode(mobileStr);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

    }

    /**
     * 登录
     */
    private void onLoginBtnClick() {
        // The no-network banner is only shown or hidden here; the checks and the login attempt
        // below still run either way.
        if (NetUtils.hasNetWork()) {
            findViewById(R.id.rl_nonet).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.rl_nonet).setVisibility(View.VISIBLE);
        }
        HashMap<String, String> loginMap = new HashMap<String, String>(2);
        loginMap.put(KEY_ISLOGIN, String.valueOf(isLogin));
        EventUtil.onEventCustom("login_button_onclick", loginMap);
        String userName = usernameEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        String verifyCode = verifyImageCodeEt.getText().toString().trim();

        // Checks run in this order and stop at the first failure: empty name, empty password,
        // password bytes that are not UTF-8, and a required captcha that is missing.
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToastNoRepeat(R.string.username_can_not_be_empty);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToastNoRepeat(R.string.pwd_can_not_be_empty);
        } else if (!ByteUtil.isUTF8(password.getBytes())) {
            ToastUtils.showToastNoRepeat(R.string.toast_tips_pwd_not_regulation);
        } else if (loginHelper.isNeedVerifyCode() && TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToastNoRepeat(R.string.verifycode_can_not_be_empty);
        } else if (StringUtils.isPhoneNumber(usernameEt.getText().toString().trim().replace(" ", ""))) {
            onPhoneLogin();
        } else {
            login(userName, password, verifyCode);
        }
    }

    /**
     * 登录相关方法
     *
     * @param userName   用户名
     * @param password   密码
     * @param verifyCode 验证码
     */
    private void login(final String userName, String password, String verifyCode) {
        // The shared helper's listener is replaced here, so this callback handles the result of
        // the login call below.
        mContext.showProgressDialog(getString(R.string.dilaog_tips_logining), false);
        loginHelper.setLoginCompleted(new OnLoginCompletedListener() {
            @Override
            public void onLoginCompleted(int code, String message, HashMap<String, Object> hashMap) {
                dismissProgressDialog();
                if (code == 0) {
                    finishOtherActivities();
                    UIHelper.showHallHomeActivity(LoginActivity.this);
                    UIHelper.finishAllLoginActivity();
                    ToastUtils.showToastNoRepeat(R.string.login_success);
                } else {
                    // After a failure, the captcha row is shown and a new image is fetched
                    // whenever the helper now requires one. This also replaces a captcha that has
                    // already been used.
                    if (loginHelper.isNeedVerifyCode()) {
                        findViewById(R.id.rl_verify_image).setVisibility(View.VISIBLE);
                        doGetVerifyImage();
                    }
                    if (MSG_ACCOUNT_NOT_WITH_PHONE.equals(message)) {
                        message = getString(R.string.toast_tips_account_not_with_phone);
                    }
                    ToastUtils.showToastNoRepeat(message);
                }
                // Analytics are sent for both success and failure, using the message after any
                // replacement.
                logEvent(userName, code, message);
            }
        });

        // verifyCodeID is null until a captcha image has been fetched.
        loginHelper.login(10000, userName, password, verifyCode, verifyCodeID, CommonUtilsInHall.getSdkLoginExtInfo());
    }


    /**
     * 手机快捷登录相关方法
     *
     * @param userName   手机号
     * @param password   密码
     * @param verifyCode 验证码
     */
    private void loginByPhone(final String userName, String password, String verifyCode) {
        loginHelper.setLoginCompleted(new OnLoginCompletedListener() {
            @Override
            public void onLoginCompleted(int statusCode, String s, HashMap<String, Object> hashMap) {
                // Beyond the plain login, this listener adds the register prompt for STATUS_CODE
                // and the per-number wrong-password tracking.
                if (statusCode == 0) {
                    finishOtherActivities();
                    dismissProgressDialog();
                    ToastUtils.showToastNoRepeat(R.string.login_success);
                    UIHelper.showHallHomeActivity(LoginActivity.this);
                    UIHelper.finishAllLoginActivity();
                } else if (statusCode == STATUS_CODE) {
                    dismissProgressDialog();
                    showPhoneRegisterDialog();
                } else {
                    if (loginHelper.isNeedVerifyCode()) {
                        findViewById(R.id.rl_verify_image).setVisibility(View.VISIBLE);
                        doGetVerifyImage();
                    }
                    if (MSG_ACCOUNT_NOT_WITH_PHONE.equals(s)) {
                        s = getString(R.string.toast_tips_account_not_with_phone);
                    }
                    //如果错误信息为密码错误，记录输错次数
                    if (MSG_ACCOUNT_PSWERROR.equals(s)) {

                        // The count is kept per trimmed number typed in, so different numbers are
                        // counted separately.
                        if (phoneErrorNumber.containsKey(userName)) {
                            //防止多次登陆时把错误次数清空
                            phoneErrorNumber.put(userName, phoneErrorNumber.get(userName) + 1);
                        } else {
                            phoneErrorNumber.put(userName, 1);
                        }
                    }
                    ToastUtils.showToastNoRepeat(s);


                    // The SMS login dialog appears only on the 4th and 5th wrong-password failures
                    // for a number; from the 6th on, only the toast is shown.
                    if (phoneErrorNumber.containsKey(userName) && phoneErrorNumber.get(userName) >= 4 && phoneErrorNumber.get(userName) <= 5 && MSG_ACCOUNT_PSWERROR.equals(s)) {
                        showPhoneLoginDialog();
                    }
                    dismissProgressDialog();
                }
                logEvent(userName, statusCode, s);
            }
        });
        loginHelper.login(10000, userName, password, verifyCode, verifyCodeID, CommonUtilsInHall.getSdkLoginExtInfo());
    }

    /**
     * 手机快捷登录提示框显示
     */
    private void showPhoneLoginDialog() {
        // The number is split 3-4-rest, so an 11-digit number shows as groups of 3, 4 and 4
        // separated by spaces.
        String mobileEtStr = usernameEt.getText().toString().trim();
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_phoneregister_showlogin, null);
        TextView textView = (TextView) contentView.findViewById(R.id.tv_text);
        textView.setText(getString(R.string.login_tips_hopeloginbyphone1) +
                mobileEtStr.substring(0, 3) + " " + mobileEtStr.substring(3, 7) + " " + mobileEtStr.substring(7) +
                getString(R.string.login_tips_hopeloginbyphone2));
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().toString());
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.dialog_hopeloginbyphone_textcolor));
        // The colored span covers fixed character positions 18 through 30 of the assembled text.
        builder.setSpan(yellowSpan, 18, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
        new HallAlertDialog.Builder(this)
                .setCancelable(true)
                .setContentView(contentView)
                .setPositiveButton(getString(R.string.dialog_button_loginbyphone), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mobileNum = usernameEt.getText().toString().trim();
                        // If a countdown under key 7 is still running for the same number, the app
                        // opens SMS login step 2 directly and closes this screen. Otherwise it
                        // first checks whether phone login is enabled for the number, which can
                        // then send a code.
                        Countdown countdown = Countdown.get(7);
                        if (countdown != null && !countdown.isOverTime() && !countdown.isChangeOperator(mobileNum)) {
                            //会话倒计时未结束并且在验证时没有改变了手机号
                            Intent intent = new Intent(mContext, PhoneLoginStep2Activity.class);
                            intent.putExtra("mobile", mobileNum);
                            startActivity(intent);
                            mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                            finish();
                        } else {
                            mContext.showProgressDialog(getString(R.string.loading), false);
                            hasOpenMobileLogin(mobileNum);
                        }

                    }
                })
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

    }


    /**
     * The event name depends on whether the user name is a phone number, and failure events also
     * carry the error message.
     */
    private void logEvent(String userName, int code, String s) {
        if (code == 0) {
            HashMap<String, String> map = new HashMap<String, String>(2);
            map.put(KEY_ISLOGIN, String.valueOf(isLogin));
            String eventName;
            if (StringUtils.isPhoneNumber(userName)) {
                eventName = "login_success_phone";
            } else {
                eventName = "login_success_username";
            }
            EventUtil.onEventCustom(eventName, map);
        } else {
            HashMap<String, String> map = new HashMap<String, String>(3);
            map.put(KEY_ERROR_MESSAGE, s);
            map.put(KEY_ISLOGIN, String.valueOf(isLogin));
            String eventName;
            if (StringUtils.isPhoneNumber(userName)) {
                eventName = "login_fail_phone";
            } else {
                eventName = "login_fail_username";
            }
            EventUtil.onEventCustom(eventName, map);
        }
    }

    /**
     * Does nothing while a request is already running. On success it stores the captcha ID for
     * later logins and shows the image; a cast failure on either value is caught and shown as the
     * same failure toast.
     */
    private void doGetVerifyImage() {
        if (!isDoGetVerifyImage) {
            isDoGetVerifyImage = true;
            VerifyImageHelper verifyImageHelper = new VerifyImageHelper();
            verifyImageHelper.getLoginVerifyImage(new MCallBack() {
                @Override
                public void onCompleted(int resultCode, String resultMsg, HashMap<String, Object> params) {
                    //resultCode: 0为请求成功，resultMsg：失败时，失败原因
                    if (resultCode == 0) {
                        try {
                            verifyCodeID = (String) params.get("CodeID");
                            Bitmap bmp = (Bitmap) params.get("VerifyImage");
                            verifyImageIv.setImageBitmap(bmp);
                        } catch (Exception e) {
                            ToastUtils.showLongToastNoRepeat(R.string.get_verify_code_fail);
                        }
                    } else {
                        ToastUtils.showLongToastNoRepeat(R.string.get_verify_code_fail);
                    }
                    isDoGetVerifyImage = false;
                }
            });
        }
    }


    /**
     * Feeds the saved accounts in userList to the dropdown. Rows are recycled through a ViewHolder
     * stored in the view's tag.
     */
    class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return userList == null ? 0 : userList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns null for every position; onItemClick reads userList directly instead.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.login_userinfo_item, parent, false);
                holder = new ViewHolder();
                holder.clearIv = (ImageView) convertView.findViewById(R.id.clearIv);
                holder.userTv = (TextView) convertView.findViewById(R.id.userTv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.userTv.setText(userList.get(position).getName());
            // The delete listener is attached again on every bind, so it captures the row's
            // current position.
            holder.clearIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deleting removes the account from stored members and from the list, closes
                    // the popup when the list becomes empty, and recomputes the height with the
                    // same rule as showUserList.
                    new UserContext(mContext).removeMember(userList.get(position).getName());
                    userList.remove(position);
                    if (userList.isEmpty() && userListWindow != null) {
                        userListWindow.dismiss();
                    }
                    int height = maxPopHeight;
                    if (userList != null && userList.size() > 2) {
                        height = Math.min(userList.size() * singleSectionHeight, maxPopHeight);
                    }
                    userListWindow.setHeight(height);
                    userAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView userTv;
            ImageView clearIv;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Picking an entry fills both fields, leaving the password empty for prefixed saved
        // passwords.
        MemberInfo userInfo = userList.get(position);
        usernameEt.setText(userInfo.getName());
        if (!userInfo.getPassword().startsWith(PREFIX_PASSWORD)) {
            passwordEt.setText(userInfo.getPassword());
        } else {
            passwordEt.setText("");
        }
        String verifyCode = verifyImageCodeEt.getText().toString().trim();
        // When a captcha is required but empty, the popup closes without trying to log in.
        if (loginHelper.isNeedVerifyCode() && TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToastNoRepeat(R.string.verifycode_can_not_be_empty);
            userListWindow.dismiss();
        } else {
            // Login starts automatically only if the password field ended up non-empty, so
            // prefixed accounts just fill in the name. The stored password is passed, not the
            // field text.
            if (!TextUtils.isEmpty(userInfo.getName()) && !TextUtils.isEmpty(passwordEt.getText().toString())) {
                login(userInfo.getName(), userInfo.getPassword(), verifyCode);
            }
            userListWindow.dismiss();
        }
    }

    /**
     * 获取手机号注册验证码
     *
     * @param mobile 手机号
     */
    private void getRegisterVerifyCode(final String mobile) {
        // The progress dialog stays up until the SMS result arrives. On success, the number is
        // handed to register step 1.
        mContext.showProgressDialog(getString(R.string.loading), false);
        SmsCodeSender smsCodeSender = new SmsCodeSender(null);
        smsCodeSender.setOnSendSmsCodeListener(new OnSendSmsCodeListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean isSuccess, String msg, int codeLength) {
                dismissProgressDialog();
                if (isSuccess) {
                    Intent intent = new Intent(mContext, PhoneRegisterStep1Activity.class);
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);
                    mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                } else {
                    ToastUtils.showToastNoRepeat(msg);
                }
            }

            @Override
            public void onRequestStartSendSms() {

            }

            @Override
            public void onBerforSendSms() {

            }
        });
        smsCodeSender.SendRegisterSmsCode(mobile);
    }

    /**
     * 获取手机登录验证码
     *
     * @param mobile 手机号
     */
    private void getPhoneLoginVerifyCode(final String mobile) {
        // Called from hasOpenMobileLogin while its progress dialog is still showing; this callback
        // dismisses that dialog on every outcome.
        SmsCodeSender smsCodeSender = new SmsCodeSender(null);
        smsCodeSender.setOnSendSmsLoginCodeListener(new OnSendSmsLoginListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean isSuccess, String msg, HashMap<String, Object> data) {
                dismissProgressDialog();
                if (isSuccess) {
                    // Even after a successful send, step 2 opens only if the response marks phone
                    // login as enabled; otherwise the message is shown.
                    boolean isOpenMobileLogin = (Boolean) data.get("IsOpenMobileLogin");
                    if (isOpenMobileLogin) {
                        Intent intent = new Intent(mContext, PhoneLoginStep2Activity.class);
                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                    } else {
                        ToastUtils.showToastNoRepeat(msg);
                    }
                } else {
                    ToastUtils.showToastNoRepeat(msg);
                }
            }

            @Override
            public void onRequestStartSendSms() {

            }

            @Override
            public void onBerforSendSms() {

            }
        });
        smsCodeSender.SendMobileSmsCode(mobile);
    }

    /**
     * 查询是否是手机号登录（快捷登录的上一步）
     *
     * @param mobile 手机号
     */
    private void hasOpenMobileLogin(final String mobile) {
        // First step of the chain: check whether phone login is enabled, then send the SMS code,
        // then open step 2. A non-zero code ends the chain and dismisses the progress dialog.
        new UserMobileHelper().isOpenMobileLoginByMobile(mobile, new MCallBack() {
            @Override
            public void onCompleted(int code, String s, HashMap<String, Object> hashMap) {
                LogUtil.e("onCompleted:" + code + " " + "s:" + s + " hashmap:" + hashMap);

                if (code == 0) {
                    getPhoneLoginVerifyCode(mobile);
                } else {
                    dismissProgressDialog();
                    ToastUtils.showToastNoRepeat(s);
                }
            }
        });
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    long mLastClickMillis;

    @Override
    public void onBackPressed() {
        // There are three behaviors. When not opened from a logout, back just closes the screen.
        // With isHaveback set, it goes to the home screen, falling back to default back handling
        // if that fails. Otherwise two presses within 3 seconds exit the app.
        if (!isClearOtherActivity) {
            finish();
        } else if (isHaveback) {
            try {
                // 回到桌面
                Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                homeIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(homeIntent);
            } catch (Exception e) {
                super.onBackPressed();
            }
        } else {
            if ((System.currentTimeMillis() - mLastClickMillis) > EXIT_INTERVAL) {
                mLastClickMillis = System.currentTimeMillis();
                ToastUtils.showToastNoRepeat(R.string.click_again_exit);
                // 记录下这个时间并进行第一次的Toast，
                // 在退出间隔内如果继续点击，则退出应用
            } else {
                exit();
            }
        }
    }

    /**
     * 退出应用程序
     */
    public void exit() {
        // Order matters: stop the game and service, finish all activities, then exit the hall
        // application.
        ApiManager.getHallApi().stopGameAndStopService(mContext);
        exitAllActivity();
        ApiManager.getHallApi().exitHallapplication();
    }

    /**
     * 显示登录用户名
     */
    private void registerShowFlowerNumberBroadcatReceiver() {
        // Two receivers are registered: one that pre-fills the user name and one for share
        // launches from the splash screen. The first action is prefixed with the application
        // package name. Both are unregistered in onDestroy.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(CtGlobalDataCenter.applicationContext.getPackageName() + ".com.showLoginUsername");
        showLoginUsernameReceiver = new ShowLoginUsernameReceiver();
        registerReceiver(showLoginUsernameReceiver, intentfilter);
        IntentFilter shareFilter = new IntentFilter();
        shareFilter.addAction(BroadcastConstants.TAG_SHARE_TO_LOGIN);
        shareFromSplashReceiver = new ShareFromSplashReceiver();
        registerReceiver(shareFromSplashReceiver, shareFilter);
    }

    /**
     * 显示登录用户名
     */
    class ShowLoginUsernameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sets the user name from the "mobile" extra and clears the password so no stale
            // password goes with the new name.
            usernameEt.setText(intent.getStringExtra("mobile"));
            passwordEt.setText("");
        }
    }


    private ShowLoginUsernameReceiver showLoginUsernameReceiver;
    /**
     * Receives the WeChat and QQ entry broadcasts and shows the login progress dialog only while a
     * third-party login started here is pending.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (isThirdLoginClick) {
                mContext.showProgressDialog(getString(R.string.dilaog_tips_logining), false);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending 2-second runnable that re-enables the WeChat button, so it cannot
        // run after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Each receiver registered in onCreate is unregistered here, and the single call for
        // broadcastReceiver removes both of its filters.
        unregisterReceiver(showLoginUsernameReceiver);
        unregisterReceiver(broadcastReceiver);
        unregisterReceiver(shareFromSplashReceiver);
    }

    /**
     * 进入回调
     */
    private void initBroadcastReceiver() {

        // The same receiver is registered under two filters, one for the WeChat entry action and
        // one for the QQ entry action, each prefixed with the package name.
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ".WechatEntry_Login");
        registerReceiver(broadcastReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(getPackageName() + ".QQEntry");
        registerReceiver(broadcastReceiver, filter1);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Makes the WeChat button tappable again when the screen returns, for example from the
        // WeChat app, before the 2-second delay has run.
        weixinLoginLL.setClickable(true);
    }

    /**
     * 初始化SDK
     */
    protected void initLoginSdk2() {
        TcyPluginWrapper.init(this, new TcySDKListener() {
            @Override
            public void onCallback(int resultCode, String msg, Hashtable<String, String> reportInfo) {
                // Every result code reaches the default branch and simply returns.
                switch (resultCode) {
                    default:
                        return;
                }
            }
        });
    }

    /**
     * 获取用户
     *
     * @return 用户列表
     */
    private List<MemberInfo> filterUser() {
        // Finds the stored member whose name equals the current profile's user id or mobile as a
        // string; if several match, the last one wins.
        List<MemberInfo> result = new UserContext(mContext).getMembers();
        MemberInfo userInfo = new MemberInfo();
        for (MemberInfo member : result) {
            if (member.getName().equals("" + ProfileManager.getInstance().getUserProfile().getUserId()) || member.getName().equals("" + ProfileManager.getInstance().getUserProfile().getMobile())) {
                userInfo = member;
            }
        }
        // That member is removed from the dropdown only when the logout flag is not set. If no
        // member matched, a new empty MemberInfo is passed to remove.
        if (!AccountConfigUtils.getInstance().getLoginOutFlag()) {
            result.remove(userInfo);
        }
        return result;
    }

    private void removeSharebean() {
        // Clears the cached share data so that a later launch does not start the same third-party
        // login again.
        mDeliverShareBean.removeObject("deliverShareBean");
    }

    class ShareFromSplashReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Matching is by simple class name: every activity except LoginActivity and
            // SplashActivity is finished before the third-party login starts.
            for (Activity activity : mActivities) {
                String simpleName = activity.getClass().getSimpleName();
                if (!"LoginActivity".equals(simpleName) && !"SplashActivity".equals(simpleName)) {
                    activity.finish();
                }
            }
            // Uses the same 0 = WeChat and 1 = QQ mapping as checkOpenByShare, this time read from
            // the broadcast intent.
            if (intent.getIntExtra("deliverShareBean", -1) == 0) {
                weixinLogin();
            } else if (intent.getIntExtra("deliverShareBean", -1) == 1) {
                qqLogin();
            }
        }
    }

    private ShareFromSplashReceiver shareFromSplashReceiver;
}
