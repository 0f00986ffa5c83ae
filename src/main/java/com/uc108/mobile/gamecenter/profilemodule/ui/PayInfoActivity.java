/*
 * Recharge screen for one of three currencies, chosen by the "payType" extra, filling in the order
 * and pay steps of ChoosePayWayActivity. The two pay-way buttons use the parent's onClickListener.
 * createOrderParams takes a button id, picks the pay way, builds the JSON body and calls
 * createOrder. createOrder sends the body to the HallRequestManager order call that matches
 * payType. onOrderCreated either reports the failure, or stores the order number and goes through
 * getParams_2 to payForOrder, which hands it to PayManager and shows the outcome. The parent's
 * canCreateOrder and isPaying flags are cleared and set along this path.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ct108.sdk.pay.PayManager;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.request.HallRequestManager;

import org.json.JSONObject;

/**
 * 充值界面（同宝、欢乐币、银子）：选择支付方式后在服务器创建订单，再交给支付SDK支付，结果显示在界面上
 */
public class PayInfoActivity extends ChoosePayWayActivity {
    public static final String KEY_PAY_TYPE = "payType";
    public static final String KEY_GOODS = "goods";
    /**
     * Pay types: createOrder checks only the happy-coin and yinzi values, so any other value takes
     * the tongbao branch.
     */
    public static final int PAY_TYPE_TONGBAO = 1;
    public static final int PAY_TYPE_HAPPY_COIN = 2;
    public static final int PAY_TYPE_YINZI = 3;

    private int payType;
    private String goods;
    /**
     * Set only when an order is created successfully, then read by getParams_2.
     */
    private String orderNo;
    private TextView resultTextView;

    public static void show(Context context, int payType, String goods) {
        Intent intent = new Intent(context, PayInfoActivity.class);
        intent.putExtra(KEY_PAY_TYPE, payType);
        intent.putExtra(KEY_GOODS, goods);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_pay_info);
        // A missing extra defaults to tongbao.
        payType = getIntent().getIntExtra(KEY_PAY_TYPE, PAY_TYPE_TONGBAO);
        goods = getIntent().getStringExtra(KEY_GOODS);
        resultTextView = (TextView) findViewById(R.id.tv_pay_result);
        findViewById(R.id.btn_pay_ali).setOnClickListener(onClickListener);
        findViewById(R.id.btn_pay_wechat).setOnClickListener(onClickListener);
    }

    @Override
    void createOrderParams(int id) {
        // Any id other than the wechat button maps to the other pay way; paywayStr is later passed
        // to PayManager.pay.
        payway = id == R.id.btn_pay_wechat ? PAYWAY_WEIXIN : PAYWAY_ZHIFUBAO;
        paywayStr = id == R.id.btn_pay_wechat ? PAYWAY_WECHAT : PAWAY_ALI;
        JSONObject params = new JSONObject();
        try {
            params.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            params.put("PayWay", payway);
            // A failed put is only logged, and the order is still requested with whatever fields
            // were set; a null goods value is sent as an empty string.
            params.put("Goods", goods == null ? "" : goods);
        } catch (Exception e) {
            e.printStackTrace();
        }
        createOrder(params);
    }

    @Override
    void createOrder(JSONObject jsonParams) {
        // Stays false while an order request or payment is running; it is set true again on order
        // failure or when the pay result arrives.
        canCreateOrder = false;
        showProgressDialog(getString(R.string.pay_creating_order), false);
        if (payType == PAY_TYPE_HAPPY_COIN) {
            // This listener also returns orderSign and payExtInfo, but only status, message and
            // order number are used.
            HallRequestManager.getInstance().createHappyCoinOrder(jsonParams, new HallRequestManager.CreateHappyCoinOrderListener() {
                @Override
                public void onError(VolleyError volleyError) {
                    // Network errors go through the same failure path, with ERROR_STR as the
                    // message.
                    onOrderCreated(false, ERROR_STR, null);
                }

                @Override
                public void onResult(boolean status, String msg, String orderNo, String orderSign, String payExtInfo) {
                    onOrderCreated(status, msg, orderNo);
                }
            }, getRequestTag());
        } else if (payType == PAY_TYPE_YINZI) {
            HallRequestManager.getInstance().getYinziOrder(jsonParams, new HallRequestManager.CreateYinziOrderListener() {
                @Override
                public void onError(VolleyError volleyError) {
                    onOrderCreated(false, ERROR_STR, null);
                }

                @Override
                public void onResult(boolean status, String msg, String orderNo) {
                    onOrderCreated(status, msg, orderNo);
                }
            }, getRequestTag());
        } else {
            HallRequestManager.getInstance().createTongbaoOrder(jsonParams, new HallRequestManager.CreateTongbaoOrderListener() {
                @Override
                public void onError(VolleyError volleyError) {
                    onOrderCreated(false, ERROR_STR, null);
                }

                @Override
                public void onResult(boolean status, String msg, String orderNo) {
                    onOrderCreated(status, msg, orderNo);
                }
            }, getRequestTag());
        }
    }

    private void onOrderCreated(boolean status, String msg, String orderNo) {
        dismissProgressDialog();
        if (!status) {
            canCreateOrder = true;
            // A null or empty server message falls back to ERROR_STR_TCY.
            showResult(msg == null || msg.length() == 0 ? ERROR_STR_TCY : msg);
            return;
        }
        this.orderNo = orderNo;
        // On success, getParams_2 here simply pays with the stored order number.
        getParams_2();
    }

    @Override
    void getParams_2() {
        payForOrder(orderNo);
    }

    @Override
    void payForOrder(String params_2) {
        // Stays true until PayManager reports a result.
        isPaying = true;
        PayManager.pay(paywayStr, params_2, new PayManager.PayListener() {
            @Override
            public void onPayResult(String resultCode, String message) {
                isPaying = false;
                canCreateOrder = true;
                // Success shows the success text, not-paid or user-cancel both show the not-paid
                // text, and any other code counts as a failure.
                if (PAY_RESULT_SUCCESS.equals(resultCode)) {
                    showResult(getString(R.string.pay_result_success));
                } else if (PAY_RESULT_NOT_PAY.equals(resultCode) || PAY_RESULT_USER_CANCLE.equals(resultCode)) {
                    showResult(getString(R.string.pay_result_not_paid));
                } else {
                    showResult(getString(R.string.pay_result_fail));
                }
            }
        });
    }

    private void showResult(String text) {
        resultTextView.setText(text);
        // The result is both kept on screen and shown as a toast.
        ToastUtils.showToastNoRepeat(text);
    }
}
