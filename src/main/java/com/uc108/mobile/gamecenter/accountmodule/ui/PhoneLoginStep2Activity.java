/*
 * Second step of phone-code login: the user enters the SMS code sent to the number from the
 * "mobile" extra and logs in with it. It shares the Countdown from Countdown.get(7) with step 1.
 * If that countdown is still live for this number, the resend label starts locked and this
 * activity becomes its tick listener. Back, whether from the key or the toolbar button, goes
 * through a confirmation dialog instead of closing straight away. A successful login finishes the
 * other tracked activities, opens the hall home screen, and closes the login and upgrade flows
 * through UIHelper.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.identity.listener.OnCountdownListener;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.identity.listener.OnSendSmsLoginListener;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.identity.tools.Countdown;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

/**
 * 手机登录step2
 *
 */
public class PhoneLoginStep2Activity extends BaseActivity implements OnCountdownListener {

    private String mobileNum;
    private TextView tvGetVerifyCode;
    private EditText etVerifyCode;
    private Countdown countdown;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_phone_login_step2);
        // PhoneLoginStep1Activity supplies this extra before starting the screen.
        mobileNum = getIntent().getStringExtra("mobile");
        initUi();
        // Must follow initUi, because onGetVerifyCode changes tvGetVerifyCode.
        initVerifyCode();
        EventUtil.onEvent("verify_code_login_step2");
    }

    private void initVerifyCode() {
        countdown = Countdown.get(7);
        // This is the same check as the shortcut in step 1's doNext, so arriving that way starts
        // with the resend label locked.
        if (countdown != null && !countdown.isOverTime() && !countdown.isChangeOperator(mobileNum)) {
            onGetVerifyCode();
            countdown.setOnCountDownListener(this);
        }
    }

    private void initUi() {
        tvGetVerifyCode = (TextView) findViewById(R.id.tv_getVerifyCode);
        etVerifyCode = (EditText) findViewById(R.id.et_verifyCode);
        String showNum = mobileNum;
        try {
            // For example, "12345678901" is shown as "123 4567 8901". A number shorter than 11
            // characters makes substring throw, and it is shown unformatted.
            showNum = mobileNum.substring(0, 3) + " " + mobileNum.substring(3, 7) + " " + mobileNum.substring(7, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tv_getCodeTip)).setText(
                String.format(getString(R.string.text_sendmessage_check), showNum));
    }


    @Override
    public void onBackPressed() {
        LayoutInflater factory = LayoutInflater.from(PhoneLoginStep2Activity.this);
        final View contentView = factory.inflate(R.layout.layout_phoneregister_showlogin, null);

        TextView textView = (TextView) contentView.findViewById(R.id.tv_text);
        textView.setText(R.string.phonemessagelogin_cancel);

        // The bean carries the CANCEL_LOGIN type and its other arguments to DialogUtil.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.CANCEL_LOGIN,5,mContext,true) {
            @Override
            public Dialog createDialog() {
                Dialog cancelDialog=new HallAlertDialog.Builder(PhoneLoginStep2Activity.this)
                        .setCancelable(true)
                        .setContentView(contentView)
                        .setPositiveButton(getString(R.string.giveup), new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Give up closes step 2 with the same exit animation that the
                                // other screens use for back.
                                finish();
                                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
                            }
                        }).setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create();
                return cancelDialog;
            }
        };
        // If DialogUtil.needShowDialog rejects the bean, pressing back has no visible effect.
        if(DialogUtil.needShowDialog(dialogBean)){
           dialogBean.showDialog();
        }
    }

    public void onViewClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ibtn_back) {
            // The toolbar back button calls onBackPressed, so it shows the same confirmation as
            // the back key.
            onBackPressed();
        } else if (viewId == R.id.tv_getVerifyCode) {
            getVerifyCode();
        } else if (viewId == R.id.btn_login) {
            login();
        }
    }
    /**
     * Finishes every activity in mActivities except instances of this class, clearing the screens
     * that led here.
     */
    private void finishOtherActivities(){
        for(Activity activity:mActivities){
            if(!(activity instanceof PhoneLoginStep2Activity)){
                activity.finish();;
            }
        }
    }
    private void login() {
        String verifyCode = etVerifyCode.getText().toString().trim();
        // An empty code is rejected before any dialog or request.
        if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(mContext, getString(R.string.tips_pleaseinputverifycode), Toast.LENGTH_SHORT).show();
            return;
        }
        UserLoginHelper loginMethod = new UserLoginHelper(mContext);
        loginMethod.setLoginCompleted(new OnLoginCompletedListener() {
            @Override
            public void onLoginCompleted(int code, String msg, HashMap<String, Object> hashMap) {
                dismissProgressDialog();
                if (code == 0) {
                    // Other activities are finished first, then home opens, and after that
                    // UIHelper closes the remaining login and upgrade activities.
                    finishOtherActivities();
                    EventUtil.onEvent("verify_code_login_success");
                    UIHelper.showHallHomeActivity(PhoneLoginStep2Activity.this);
                    Toast.makeText(PhoneLoginStep2Activity.this,
                            getString(R.string.toast_tips_login_success), Toast.LENGTH_SHORT).show();
                    UIHelper.finishAllLoginActivity();
                    UIHelper.finishAllUpgradeAccountActs();
                } else {
                    // The failure message is recorded under errorMsg in the verify_code_login_fail
                    // event and is also toasted.
                    HashMap<String,String> map = new HashMap<String,String>();
                    map.put("errorMsg",msg);
                    EventUtil.onEventCustom("verify_code_login_fail", map);
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The mobile number and the trimmed code are the only user input here; the extra login
        // info comes from CommonUtilsInHall.getSdkLoginExtInfo.
        loginMethod.login(0, mobileNum, null, verifyCode, null, CommonUtilsInHall.getSdkLoginExtInfo());
        // The dialog is shown after login is called, and the completion callback dismisses it for
        // both outcomes.
        showProgressDialog();
    }

    private void getVerifyCode() {
        mContext.showProgressDialog(getString(R.string.loading), false);
        // This is the resend path; unlike step 1, this sender is given the activity.
        SmsCodeSender csm = new SmsCodeSender(this);
        csm.setOnSendSmsLoginCodeListener(onSendSmsLoginListener);
        csm.SendMobileSmsCode(mobileNum);
    }

    /**
     * Only the completion method changes state; the other two callbacks only log.
     */
    OnSendSmsLoginListener onSendSmsLoginListener = new OnSendSmsLoginListener() {
        @Override
        public void onRequestStartSendSms() {
            LogUtil.d("onRequestStartSendSms");
        }

        @Override
        public void onBerforSendSms() {
            LogUtil.d("onBerforSendSms");
        }

        @Override
        public void onSendSmsCodeCompleted(boolean successed, String msg, HashMap<String, Object> hashMap) {
            dismissProgressDialog();
            if (successed) {
                ToastUtils.showToastNoRepeat(R.string.toast_message_send_success);
                // Locks the label and re-fetches the get(7) countdown, so the field that onDestroy
                // detaches from is the instance that exists after this send.
                onGetVerifyCode();
                countdown = Countdown.get(7);
            } else {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void onGetVerifyCode() {
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.text_color_grey));
        tvGetVerifyCode.setEnabled(false);
        tvGetVerifyCode.setClickable(false);
    }

    @Override
    public void onCount(int secondRemain, String fillCodeText) {
        // For example, a secondRemain of 30 shows "30" followed by the text_second_resend string.
        tvGetVerifyCode.setText(secondRemain + getString(R.string.text_second_resend));
    }

    @Override
    public void onCountDownFinished() {
        // Undoes onGetVerifyCode by restoring the default label, the theme colour, and the enabled
        // and clickable state.
        tvGetVerifyCode.setText(getString(R.string.get_verify_code));
        tvGetVerifyCode.setTextColor(getResources().getColor(R.color.theme_color));
        tvGetVerifyCode.setEnabled(true);
        tvGetVerifyCode.setClickable(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener means later ticks no longer reach this destroyed activity's views.
        if (countdown != null) {
            countdown.setOnCountDownListener(null);
        }
    }


}
