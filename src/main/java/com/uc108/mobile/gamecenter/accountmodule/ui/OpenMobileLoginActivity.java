/*
 * Lets a signed-in user turn on phone login for the mobile number stored in their profile. The
 * user requests an SMS code and then submits it. onCreate reads the number from ProfileManager
 * once into mobileNum, and both the send and the submit requests reuse it. The send label's state
 * follows the Countdown returned for paserSmsType(16): while that countdown is live for the same
 * number the label stays locked, and this activity, as the countdown's listener, relabels it on
 * each tick and unlocks it when it finishes. The listener is cleared in onDestroy.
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
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

/**
 * 开通手机登录
 *
 */
public class OpenMobileLoginActivity extends BaseActivity implements OnCountdownListener {

    private String mobileNum;
    private TextView tvGetVerifyCode;
    private EditText etVerifyCode;
    private Countdown countdown;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_open_mobile_login);
        // The number comes from the current profile rather than from an intent extra, so nothing
        // needs to be passed in to start this screen.
        mobileNum = ProfileManager.getInstance().getUserProfile().getMobile();
        initUi();
        // initVerifyCode must run after initUi, because onGetVerifyCode changes tvGetVerifyCode,
        // which initUi assigns.
        initVerifyCode();
        EventUtil.onEvent("account_upgrade_account_step2");
    }

    private void initUi() {
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_getVerifyCode);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        // The number is grouped 3-4-4, so "12345678901" becomes "123 4567 8901". If the value has
        // fewer than 11 characters, substring throws, and the catch leaves the unformatted number
        // in showNum.
        String showNum = mobileNum;
        try {
            showNum = mobileNum.substring(0, 3) + " " + mobileNum.substring(3, 7) + " " + mobileNum.substring(7, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_getCodeTip)).setText(
                String.format(getString(R.string.text_sendmessage_check), showNum));
    }

    private void initVerifyCode() {
        countdown = Countdown.get(CommonUtilsInHall.paserSmsType(16));
        // The screen picks up an earlier send only if a countdown exists, is not over time, and
        // isChangeOperator reports the same number. In that case the label is locked and this
        // activity receives the remaining ticks.
        if (countdown != null && !countdown.isOverTime() && !countdown.isChangeOperator(mobileNum)) {
            onGetVerifyCode();
            countdown.setOnCountDownListener(this);
        }
    }

    /**
     * Dispatches clicks by view id to the back button, the send-code label or the submit button;
     * any other id is ignored.
     */
    public void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ibtn_back) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        } else if (viewId == R.id.tv_getVerifyCode) {
            getVerifyCode();
        } else if (viewId == R.id.btn_openMobileLogin) {
            bindPhone();
        }
    }

    private void bindPhone() {
        String verifyCode = etVerifyCode.getText().toString().trim();
        // An empty or all-whitespace code is rejected locally, before any progress dialog or
        // request is made.
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(mContext, getString(R.string.tips_pleaseinputverifycode), Toast.LENGTH_SHORT).show();
            return;
        }
        // The callback dismisses this dialog only on failure; on success the activity finishes
        // instead.
        mContext.showProgressDialog(getString(R.string.userdata_submiting), false);
        UserMobileHelper bindP = new UserMobileHelper();
        bindP.setOnMobileLoginListener(new OnMobileLoginListener() {
            @Override
            public void OnMobileCompleted(boolean success, String s, HashMap<String, Object> hashMap) {
                LogUtil.e("OnBindPhoneCompleted: successed:" + success + " msg:" + s);
                if (success) {
                    Toast.makeText(mContext, getString(R.string.toast_subscribe_phone_login),
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    dismissProgressDialog();
                    Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The result arrives in OnMobileCompleted. On failure the server message s is toasted, and
        // the user can edit the code and submit again.
        bindP.openMobileLogin(mobileNum, verifyCode);
    }

    private void getVerifyCode() {
        // onSendSmsCodeCompleted dismisses this dialog on both success and failure.
        mContext.showProgressDialog(getString(R.string.loading), false);
        SmsCodeSender csm = new SmsCodeSender(this);
        csm.setOnSendSmsCodeListener(onSendSmsCodeListener);
        // The user id is sent as a string. The type 16 here is the same value passed to
        // paserSmsType when the Countdown is looked up.
        csm.sendSmsCode(true, 16, mobileNum, ProfileManager.getInstance().getUserProfile().getUserId() + "");
    }

    /**
     * Only the completion method changes screen state; the other two callbacks only log.
     */
    OnSendSmsCodeListener onSendSmsCodeListener = new OnSendSmsCodeListener() {

        @Override
        public void onSendSmsCodeCompleted(boolean successed, String msg, int countDownTime) {
            dismissProgressDialog();
            if (successed) {
                Toast.makeText(mContext, getString(R.string.toast_message_send_success), Toast.LENGTH_SHORT).show();
                onGetVerifyCode();
                // The countdown field is re-fetched for the same type, so that onDestroy detaches
                // from the instance that exists after this send.
                countdown = Countdown.get(CommonUtilsInHall.paserSmsType(16));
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
    };

    /**
     * Locks the send label so it cannot be pressed again until onCountDownFinished unlocks it.
     */
    private void onGetVerifyCode() {
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_grey));
        tvGetVerifyCode.setEnabled(false);
        tvGetVerifyCode.setClickable(false);
    }

    @Override
    public void onCount(int secondRemain, String fillCodeText) {
        // For example, a secondRemain of 45 shows "45" followed by the text_second_resend string.
        tvGetVerifyCode.setText(secondRemain + getString(R.string.text_second_resend));
    }

    @Override
    public void onCountDownFinished() {
        // Restores the label text, theme colour and clickability that onGetVerifyCode removed.
        tvGetVerifyCode.setText(getString(R.string.get_verify_code));
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.theme_color));
        tvGetVerifyCode.setEnabled(true);
        tvGetVerifyCode.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener means later ticks no longer reach the views of this destroyed
        // activity.
        if (countdown != null) {
            countdown.setOnCountDownListener(null);
        }
    }


}
