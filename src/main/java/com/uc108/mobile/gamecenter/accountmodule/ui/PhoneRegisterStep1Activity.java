/*
 * Screen for signing up with a phone number. It validates the number, asks the SDK SmsCodeSender
 * for a registration code, then validates the code and password and runs the SDK Register. On
 * success it logs in with the credentials Register returns. The resend button is locked in
 * onGetVerifyCode and unlocked through the OnCountdownListener callbacks. A Countdown looked up by
 * SMS type 3 is kept in a field so onDestroy can detach this activity from it. After a successful
 * login every other tracked activity is finished and the hall home opens.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.RegisterCompleted;
import com.ct108.sdk.identity.logic.Register;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.uc108.gamecenter.commonutils.utils.ByteUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.ui.widget.PhoneTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 手机号注册：手机号、注册验证码（类型3）、密码，注册成功后自动登录进入大厅。
 * 从其他界面带 "mobile" 进来时验证码已经发出，直接继续倒计时。
 */
public class PhoneRegisterStep1Activity extends BaseActivity implements OnCountdownListener {

    /**
     * Key for Countdown.get; initVerifyCode and the send callback both look the countdown up with
     * this same value.
     */
    private static final int SMS_TYPE_REGISTER = 3;
    private EditText etPhoneNum;
    private ImageView ivPhoneNumClear;
    private EditText etVerifyCode;
    private TextView tvGetVerifyCode;
    private EditText etPassword;
    /**
     * Set in initVerifyCode and again after each successful send, and may stay null; kept so
     * onDestroy can clear its listener.
     */
    private Countdown countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_register_step1);
        initUi();
        String mobile = getIntent().getStringExtra("mobile");
        // An empty or missing extra leaves the field blank and also makes initVerifyCode skip
        // resuming, since it requires a non-empty number.
        if (!TextUtils.isEmpty(mobile)) {
            etPhoneNum.setText(mobile);
        }
        initVerifyCode(mobile);
        EventUtil.onEvent("phone_register_step1");
    }

    private void initUi() {
        etPhoneNum = (EditText) findViewById(R.id.et_phoneNum);
        ivPhoneNumClear = (ImageView) findViewById(R.id.iv_phoneNum_clear);
        // getMobile strips spaces from this field before any check, so spaces in the text do not
        // affect validation.
        etPhoneNum.addTextChangedListener(new PhoneTextWatcher(etPhoneNum, ivPhoneNumClear));
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_getVerifyCode);
        etPassword = (EditText) findViewById(R.id.et_password);
        CheckBox cbPasswordVisiable = (CheckBox) findViewById(R.id.cb_password_visiable);
        cbPasswordVisiable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the password after the transformation method
                // changes.
                etPassword.setSelection(etPassword.getText().toString().length());
            }
        });
    }

    /**
     * 同一号码的注册验证码倒计时未结束时，锁定重发按钮并显示剩余秒数
     */
    private void initVerifyCode(String mobile) {
        countdown = Countdown.get(SMS_TYPE_REGISTER);
        // Resumes only when all four hold: a countdown exists, it has not timed out, a number was
        // passed in, and isChangeOperator reports no change for that number. Otherwise the button
        // stays enabled and no listener is attached.
        if (countdown != null && !countdown.isOverTime() && !TextUtils.isEmpty(mobile) && !countdown.isChangeOperator(mobile)) {
            // Locks the button first, then attaches this activity so later onCount calls update
            // its text.
            onGetVerifyCode();
            countdown.setOnCountDownListener(this);
        }
    }

    private String getMobile() {
        // Trims, then removes every space, e.g. " 123 4567 " becomes "1234567".
        return etPhoneNum.getText().toString().trim().replace(" ", "");
    }

    /**
     * No click listeners for these ids are set in this class, so calls come from outside it; an id
     * not listed here is ignored.
     */
    public void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ibtn_back) {
            finish();
            // overridePendingTransition right after finish sets the animation for this close.
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        } else if (viewId == R.id.iv_phoneNum_clear) {
            etPhoneNum.setText("");
        } else if (viewId == R.id.tv_getVerifyCode) {
            getVerifyCode();
        } else if (viewId == R.id.btn_register) {
            register();
        } else if (viewId == R.id.tv_username_register) {
            startActivity(new Intent(this, UserNameRegisterActivity.class));
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        }
    }

    /**
     * Shows a toast and returns false for an empty number or one StringUtils.isPhoneNumber
     * rejects; the empty check runs first so that case gets its own message.
     */
    private boolean checkMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToastNoRepeat(R.string.tips_pleaseinputphone);
            return false;
        }
        if (!StringUtils.isPhoneNumber(mobile)) {
            ToastUtils.showToastNoRepeat(R.string.tips_phonenotregulation);
            return false;
        }
        return true;
    }

    private void getVerifyCode() {
        String mobile = getMobile();
        if (!checkMobile(mobile)) {
            return;
        }
        // Dismissed in onSendSmsCodeCompleted whether the send succeeded or failed.
        mContext.showProgressDialog(getString(R.string.loading), false);
        SmsCodeSender smsCodeSender = new SmsCodeSender(this);
        smsCodeSender.setOnSendSmsCodeListener(new OnSendSmsCodeListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean isSuccess, String msg, int codeLength) {
                dismissProgressDialog();
                if (isSuccess) {
                    ToastUtils.showToastNoRepeat(R.string.toast_message_send_success);
                    // Locks the button and fetches the countdown again so onDestroy detaches the
                    // current one; on failure the button stays usable and the returned message is
                    // shown.
                    onGetVerifyCode();
                    countdown = Countdown.get(SMS_TYPE_REGISTER);
                } else {
                    ToastUtils.showToastNoRepeat(msg);
                }
            }

            @Override
            public void onRequestStartSendSms() {
                LogUtil.d("onRequestStartSendSms");
            }

            @Override
            public void onBerforSendSms() {
                LogUtil.d("onBerforSendSms");
            }
        });
        // The listener is attached before this call so a result reported through it is not missed.
        smsCodeSender.SendRegisterSmsCode(mobile);
    }

    private void register() {
        final String mobile = getMobile();
        if (!checkMobile(mobile)) {
            return;
        }
        // Checks stop at the first failure, in this order: number, non-empty code, non-empty
        // password, length, then ByteUtil.isUTF8.
        String verifyCode = etVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(mContext, getString(R.string.tips_pleaseinputverifycode), Toast.LENGTH_SHORT).show();
            return;
        }
        final String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, getString(R.string.password_hint1), Toast.LENGTH_SHORT).show();
            return;
        }
        // Length is counted in chars after trim: "abcde" (5) fails, "abcdef" (6) passes, and 16
        // chars pass while 17 fail.
        if (password.length() < 6 || password.length() > 16) {
            Toast.makeText(mContext, getString(R.string.toast_tips_pws_regulation), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ByteUtil.isUTF8(password.getBytes())) {
            Toast.makeText(mContext, getString(R.string.toast_tips_pwd_not_regulation), Toast.LENGTH_SHORT).show();
            return;
        }
        // This dialog stays up through register and the login that follows; it is dismissed only
        // on register failure or in the login callback.
        mContext.showProgressDialog(getString(R.string.userdata_submiting), false);
        String nickName = ApiManager.getHallApi().getMyNickname(1);
        // An empty nickname is passed to Register as null rather than as an empty string.
        Register reg = new Register(this, mobile, password, TextUtils.isEmpty(nickName) ? null : nickName, 0,
                CommonUtilsInHall.getSdkLoginExtInfo());
        // Set before reg.register() below, so the code is already in place when registration
        // starts.
        reg.setSmsCode(verifyCode);
        reg.setRegisterCompleted(new RegisterCompleted() {
            @Override
            public void onRegisterSucceed(String username, String pass) {
                EventUtil.onEvent("phone_register_success");
                // The dialog is not dismissed here; login reuses it and closes it when the login
                // result arrives.
                login(username, pass);
            }

            @Override
            public void onRegisterFailed(int code, String msg) {
                dismissProgressDialog();
                // The failure message is sent to analytics under "errorMsg" and also shown as a
                // toast.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("errorMsg", msg);
                EventUtil.onEventCustom("phone_register_fail", map);
                ToastUtils.showToastNoRepeat(msg);
            }

            @Override
            public void onDestroy() {

            }
        });
        reg.register();
    }

    private void login(String username, String password) {
        UserLoginHelper loginHelper = new UserLoginHelper(mContext);
        loginHelper.setLoginCompleted(new OnLoginCompletedListener() {
            @Override
            public void onLoginCompleted(int code, String msg, HashMap<String, Object> data) {
                dismissProgressDialog();
                if (code == 0) {
                    // Iterates over a copy so finishing activities cannot disturb the loop if
                    // mActivities changes. This activity is skipped so it can still start the hall
                    // home below.
                    for (Activity activity : new ArrayList<Activity>(mActivities)) {
                        if (!(activity instanceof PhoneRegisterStep1Activity)) {
                            activity.finish();
                        }
                    }
                    UIHelper.showHallHomeActivity(PhoneRegisterStep1Activity.this);
                    UIHelper.finishAllLoginActivity();
                    Toast.makeText(mContext, getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                } else {
                    // Registration has already succeeded at this point; only the login message is
                    // shown and the user stays on this screen.
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        loginHelper.login(10000, username, password, CommonUtilsInHall.getSdkLoginExtInfo());
    }

    /**
     * 锁定重发按钮，倒计时结束后解锁
     */
    private void onGetVerifyCode() {
        // Greyed, disabled and not clickable; within this class only onCountDownFinished turns it
        // back on.
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_grey));
        tvGetVerifyCode.setEnabled(false);
        tvGetVerifyCode.setClickable(false);
    }

    @Override
    public void onCount(int secondRemain, String fillCodeText) {
        // With 42 seconds left the text is "42" followed by the text_second_resend string;
        // fillCodeText is not used.
        tvGetVerifyCode.setText(secondRemain + getString(R.string.text_second_resend));
    }

    @Override
    public void onCountDownFinished() {
        // Undoes onGetVerifyCode: default text, theme colour, enabled and clickable again.
        tvGetVerifyCode.setText(getString(R.string.get_verify_code));
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.theme_color));
        tvGetVerifyCode.setEnabled(true);
        tvGetVerifyCode.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching keeps a still-running countdown from calling back into a destroyed activity;
        // countdown is null if none was ever found.
        if (countdown != null) {
            countdown.setOnCountDownListener(null);
        }
    }
}
