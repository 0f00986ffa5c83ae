/*
 * Lets the signed-in user bind a phone number to the account. The user types a number, asks for an
 * SMS code, then submits the code. getVerifyCode checks the number and sends the code request
 * through SmsCodeSender. On success it locks the resend button and keeps the Countdown for SMS
 * type 16 in a field. onCount and onCountDownFinished show the seconds left and unlock the button.
 * bindPhone sends the number currently in the field, with the code, to UserMobileHelper and closes
 * the screen on success. The number is read again at bind time, so editing it after the code is
 * sent changes what gets bound.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnMobileLoginListener;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserMobileHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

/**
 * 账号升级：当前账号填手机号、收短信验证码，绑定该手机号，绑定后即开通手机号登录。
 */
public class UpgradeAccountActivity extends BaseActivity implements OnCountdownListener {

    /**
     * 账号升级的短信类型，与开通手机登录相同
     */
    private static final int SMS_TYPE_UPGRADE = 16;
    private EditText etPhoneNum;
    private EditText etVerifyCode;
    private TextView tvGetVerifyCode;
    /**
     * Kept only so onDestroy can detach its listener; it stays null until a code has been sent
     * successfully.
     */
    private Countdown countdown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_account);
        etPhoneNum = (EditText) findViewById(R.id.et_phoneNum);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_getVerifyCode);
        EventUtil.onEvent("account_upgrade_account_step1");
    }

    /**
     * Picks the action by view id; clicks on any other id do nothing.
     */
    public void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ibtn_back) {
            finish();
            // Called right after finish() so the closing screen slides out with activity_finsh
            // while the screen below stays.
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        } else if (viewId == R.id.tv_getVerifyCode) {
            getVerifyCode();
        } else if (viewId == R.id.btn_bind) {
            bindPhone();
        }
    }

    /**
     * Trimmed, so surrounding spaces neither fail the phone check nor reach the request. It is
     * read fresh on each call.
     */
    private String getMobile() {
        return etPhoneNum.getText().toString().trim();
    }

    private void getVerifyCode() {
        // An invalid number only shows a toast; no dialog is opened and no request is sent.
        if (!StringUtils.isPhoneNumber(getMobile())) {
            Toast.makeText(mContext, getString(R.string.tips_phonenotregulation), Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog is dismissed in onSendSmsCodeCompleted, for success and failure
        // alike.
        mContext.showProgressDialog(getString(R.string.loading), false);
        SmsCodeSender smsCodeSender = new SmsCodeSender(this);
        smsCodeSender.setOnSendSmsCodeListener(new OnSendSmsCodeListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean successed, String msg, int countDownTime) {
                dismissProgressDialog();
                if (successed) {
                    Toast.makeText(mContext, getString(R.string.toast_message_send_success), Toast.LENGTH_SHORT).show();
                    onGetVerifyCode();
                    // Fetches the Countdown by the same SMS type the request used, so onDestroy
                    // can clear its listener later.
                    countdown = Countdown.get(SMS_TYPE_UPGRADE);
                } else {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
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
        // Sends the true flag, SMS type 16, the trimmed number and the current user id (an int
        // turned into a String by + "") to the sender. The result arrives in the listener set
        // above.
        smsCodeSender.sendSmsCode(true, SMS_TYPE_UPGRADE, getMobile(), ProfileManager.getInstance().getUserProfile().getUserId() + "");
    }

    private void bindPhone() {
        String verifyCode = etVerifyCode.getText().toString().trim();
        // Only an empty code is rejected here, before any request is sent.
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(mContext, getString(R.string.tips_pleaseinputverifycode), Toast.LENGTH_SHORT).show();
            return;
        }
        mContext.showProgressDialog(getString(R.string.userdata_submiting), false);
        UserMobileHelper mobileHelper = new UserMobileHelper();
        mobileHelper.setOnMobileLoginListener(new OnMobileLoginListener() {
            @Override
            public void OnMobileCompleted(boolean success, String msg, HashMap<String, Object> data) {
                // The dialog opened above is closed on both outcomes before the toast.
                dismissProgressDialog();
                if (success) {
                    Toast.makeText(mContext, getString(R.string.toast_subscribe_phone_login), Toast.LENGTH_SHORT).show();
                    // Closes only this screen, without the slide-out animation that the back
                    // button uses.
                    finish();
                } else {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mobileHelper.bindMobile(getMobile(), verifyCode);
    }

    /**
     * 锁定重发按钮，倒计时结束后解锁
     */
    private void onGetVerifyCode() {
        // Greys out and disables the button so a second request can't be started while the
        // countdown runs. onCountDownFinished undoes all three changes.
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_grey));
        tvGetVerifyCode.setEnabled(false);
        tvGetVerifyCode.setClickable(false);
    }

    @Override
    public void onCount(int secondRemain, String fillCodeText) {
        // With secondRemain 45, the label becomes "45" followed by text_second_resend;
        // fillCodeText is not shown.
        tvGetVerifyCode.setText(secondRemain + getString(R.string.text_second_resend));
    }

    @Override
    public void onCountDownFinished() {
        tvGetVerifyCode.setText(getString(R.string.get_verify_code));
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.theme_color));
        tvGetVerifyCode.setEnabled(true);
        tvGetVerifyCode.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener so a Countdown still running after this screen is gone no longer
        // reports to it. countdown is null when no code was sent.
        if (countdown != null) {
            countdown.setOnCountDownListener(null);
        }
    }
}
