/*
 * First step of phone-code login: it validates the entered mobile number and decides which screen
 * comes next. If the Countdown from Countdown.get(7) is still live for this number, it opens
 * PhoneLoginStep2Activity at once without sending anything. Otherwise it asks UserMobileHelper
 * whether the number has phone login turned on. It then sends either a login code, leading to step
 * 2, or a registration code, leading to PhoneRegisterStep1Activity. A progress dialog is shown
 * before the lookup and is dismissed by whichever callback ends that chain.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnSendSmsCodeListener;
import com.ct108.sdk.identity.listener.OnSendSmsLoginListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserMobileHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.ui.widget.PhoneTextWatcher;

import java.util.HashMap;

/**
 * 手机登录step1
 *
 */
public class PhoneLoginStep1Activity extends BaseActivity {

    private EditText etPhoneNum;

    private ImageView ivPhoneNumClear;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_phone_login_step1);
        initUi();
        EventUtil.onEvent("verify_code_login_step1");
    }

    private void initUi() {
        ivPhoneNumClear = (ImageView) findViewById(R.id.iv_phoneNum_clear);
        etPhoneNum = (EditText) findViewById(R.id.et_phoneNum);
        // PhoneTextWatcher receives both the field and the clear icon, so typing can update both.
        etPhoneNum.addTextChangedListener(new PhoneTextWatcher(etPhoneNum, ivPhoneNumClear));
        etPhoneNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear icon shows only while the field is focused and non-empty. When hidden
                // it is INVISIBLE, so it keeps its layout space.
                ivPhoneNumClear.setVisibility(hasFocus && etPhoneNum.getText().length() > 0 ?
                        View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ibtn_back) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        } else if (viewId == R.id.iv_phoneNum_clear) {
            // The field is cleared through setText, so the attached text watcher also sees the
            // change.
            etPhoneNum.setText("");
        } else if (viewId == R.id.btn_next) {
            doNext();
        }
    }

    private void doNext() {
        // Spaces are stripped before validation, so "123 4567 8901" is checked and sent as
        // "12345678901".
        String mobile = etPhoneNum.getText().toString().trim().replace(" ", "");
        // Checks run in order: empty first, then StringUtils.isPhoneNumber. Each failure shows a
        // non-repeating toast and returns before any network call.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToastNoRepeat(R.string.tips_pleaseinputphone);
            return;
        }
        boolean ismobile = StringUtils.isPhoneNumber(mobile);
        if (!ismobile) {
            ToastUtils.showToastNoRepeat(R.string.tips_phonenotregulation);
            return;
        }
        // If the countdown is neither over time nor for a different number, step 2 opens with only
        // the mobile extra and no showdialog flag, and no SMS is requested.
        final Countdown countdown=Countdown.get(7);
        if(countdown!=null&&!countdown.isOverTime()&&!countdown.isChangeOperator(mobile)){
            Intent intent = new Intent(mContext, PhoneLoginStep2Activity.class);
            intent.putExtra("mobile", mobile);
            startActivity(intent);
            mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
            finish();
            return;
        }
        // This dialog stays up through the lookup and the send that follows. It is dismissed in
        // the network-error branch or in either send callback.
        mContext.showProgressDialog(getString(R.string.loading), false);
        hasOpenMobileLogin(mobile);


    }

    private void hasOpenMobileLogin(final String mobile) {
        UserMobileHelper mobileHelper = new UserMobileHelper();
        // resultCode 0 sends a login code. A message equal to the network_error_task string stops
        // with a toast. Any other result, such as a nonzero code with a different server message,
        // sends a registration code instead.
        mobileHelper.isOpenMobileLoginByMobile(mobile, new MCallBack() {
            @Override
            public void onCompleted(int resultCode, String s, HashMap<String, Object> hashMap) {
                LogUtil.e("onCompleted:" + resultCode + " s:" + s + " hashmap:" + hashMap);
                if (resultCode == 0) { //已开通
                    getVerifyCode(mobile);
                } else if (getString(R.string.network_error_task).equals(s)) {
                    dismissProgressDialog();
                    ToastUtils.showToastNoRepeat(s);
                } else { //未开通
                    getRegVerifyCode(mobile);
                }
            }
        });
    }

    private void getVerifyCode(final String mobile) {
        SmsCodeSender csm = new SmsCodeSender(null);
        csm.setOnSendSmsLoginCodeListener(new OnSendSmsLoginListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean successed, String msg, HashMap<String, Object> hashMap) {
                dismissProgressDialog();
                if (successed) {
                    // Even after a successful send, step 2 opens only when the result's
                    // IsOpenMobileLogin value is true; otherwise msg is toasted and the user stays
                    // here.
                    boolean isOpenMobileLogin = (boolean) hashMap.get("IsOpenMobileLogin");
                    if (isOpenMobileLogin) {
                        Intent intent = new Intent(mContext, PhoneLoginStep2Activity.class);
                        // showdialog is set only on this path, not on the countdown shortcut in
                        // doNext.
                        intent.putExtra("showdialog", true);
                        intent.putExtra("mobile", mobile);
                        startActivity(intent);
                        mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                        finish();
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
        // Sends the login SMS. The two pre-send callbacks above are empty, so only completion
        // matters.
        csm.SendMobileSmsCode(mobile);
    }

    private void getRegVerifyCode(final String mobile) {
        SmsCodeSender csm = new SmsCodeSender(null);
        csm.setOnSendSmsCodeListener(new OnSendSmsCodeListener() {
            @Override
            public void onSendSmsCodeCompleted(boolean b, String s, int i) {
                dismissProgressDialog();
                if (b) {
                    // After a successful registration send, the number is passed to
                    // PhoneRegisterStep1Activity and this screen closes. On failure the user stays
                    // here and sees the message.
                    Intent intent = new Intent(mContext, PhoneRegisterStep1Activity.class);
                    intent.putExtra("mobile", mobile);
                    startActivity(intent);
                    mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                    finish();
                } else {
                    ToastUtils.showToastNoRepeat(s);
                }
            }

            @Override
            public void onRequestStartSendSms() {

            }

            @Override
            public void onBerforSendSms() {

            }
        });
        csm.SendRegisterSmsCode(mobile);
    }
}
