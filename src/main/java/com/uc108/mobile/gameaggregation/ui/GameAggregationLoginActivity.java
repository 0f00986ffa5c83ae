/*
 * Shows a login screen that starts the plugin SDK login through AppProtocol.accountSwitch only
 * once the terms checkbox is ticked. A main-thread Handler serves as a 15-second timeout: login
 * creates it and posts a failure toast, any SDK callback cancels it, onPause drops pending posts,
 * and onResume posts a new one if a login was started and the handler is still set. Result code 1
 * opens GameAggregationHomeActivity and finishes this screen, while codes 2 and 3 show a toast and
 * keep the user here. Back press moves the task to the background rather than closing it.
 */
package com.uc108.mobile.gameaggregation.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ct108.plugin.AppProtocol;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.TcySDKListener;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gameaggregation.R;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class GameAggregationLoginActivity extends BaseActivity implements View.OnClickListener{
    private final String SHARED_FILE = "GAMEAGGREGATION";
    private final String AGREE_SERVICE_TERMS = "AGREE_SERVICE_TERMS";
    private CtSharedPreferencesHelper sharedPreferencesHelper;
    private TextView tvServiceTerm;
    private CheckBox checkBox;
    Button btnLogin;
    /**
     * Set on the first accepted login tap; onResume checks it before re-arming the timeout.
     */
    private boolean logined;
    /**
     * Non-null only while a login timeout is active; the timeout runnable and the SDK callback set
     * it back to null.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        setIsTint(false);
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_gameaggregationlogin);
        initUi();
    }

    private void initUi() {
        btnLogin = (Button) findViewById(R.id.btn_login);
        // An optional meta-data string replaces the button label; when it is empty the layout text
        // stays.
        String text = Utils.getMetaInfoDataString("channel_login_text");
        if(!TextUtils.isEmpty(text)){
            btnLogin.setText(text);
        }
        btnLogin.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        tvServiceTerm = (TextView) findViewById(R.id.tv_service_terms);
        tvServiceTerm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvServiceTerm.setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(handler != null){
            // Drops the pending timeout so no toast appears while in the background, but keeps the
            // handler so onResume can re-arm it.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts a full new 15 seconds, not the time left: paused 10 s into a login, the toast
        // shows 15 s after resume, 25 s after the tap.
        if(logined && handler != null){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast("登录失败",0);
                    // Clearing the handler stops onResume from re-arming and lets the next tap
                    // start a new timer.
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
            },15*1000);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_service_terms) {
            Uri uri = Uri.parse("http://terms.example/serviceitem.html");
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), "请选择浏览器"));
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        } else if (viewId == R.id.btn_login) {
            // Fast repeated taps are dropped, so login runs once per burst.
            if (!CommonUtilsInHall.isFastDouleClick()) {
                login();
            }
        }
    }

    private void login() {
        if (checkBox.isChecked()) {
            // A timer is created only when none is active, so tapping again inside the window does
            // not restart the 15 seconds.
            if(handler == null){
                handler = new Handler(getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("登录失败",0);
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                },15*1000);
            }
            logined = true;
            // The listener is registered again on each accepted tap, before the login request is
            // sent.
            TcyPluginWrapper.init(GameAggregationLoginActivity.this, new TcySDKListener() {
                @Override
                public void onCallback(int code, String msg, Hashtable<String, String> extendInfo) {
                    // Any callback code cancels the timeout, so the timeout toast and the result
                    // toast never both appear.
                    if(handler != null){
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    // 1: login succeeded, 3: login cancelled, 2: login failed
                    if(code == 1){
                        Intent intent = new Intent(GameAggregationLoginActivity.this, GameAggregationHomeActivity.class);
                        startActivity(intent);
                        ApiManager.getAccountApi().setLoginOutFlag(false);
                        overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                        finish();
                    } else if(code == 3){
                        ToastUtils.showToast("您需要登录才能进入游戏哦",0);
                    } else if(code == 2){
                        ToastUtils.showToast("登录失败",0);
                    }
                }
            });
            // If the extra login info is not valid JSON, the stack trace is printed and no login
            // is sent, so the user sees the failure toast 15 s later.
            try {
                AppProtocol.getInstance().accountSwitch(10000, new JSONObject(CommonUtilsInHall.getSdkLoginExtInfo()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToast("请勾选同意下方的服务条款，即可进入游戏哦", 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Keeps the activity alive in the background instead of finishing it.
        moveTaskToBack(true);
    }
}
