/*
 * Base screen for choosing a payment method, where each concrete subclass supplies the order and
 * payment steps. A click on a payment option goes through the shared click listener. That listener
 * drops clicks that come too fast and refuses to go on while canCreateOrder is false. Otherwise it
 * passes the clicked view's id to createOrderParams. Subclasses share the mutable fields for
 * payment state (payway, isPaying, keyStr, tag and the publish log id). Both the back button and
 * the system back key close the screen with the same exit animation.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.os.Bundle;
import android.view.View;

import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.profilemodule.R;

import java.util.Locale;

import org.json.JSONObject;

public abstract class ChoosePayWayActivity extends BaseActivity {

    protected static final String PAWAY_ALI               = "alipay";        //支付宝支付;
    protected static final String PAYWAY_WECHAT           = "weixin";        //微信支付;

    protected static final String MD5_KEY_ALI             = "YOUR_ALI_MD5_KEY";    //阿里支付的md5key;
    protected static final String MD5_KEY_WECHAT          = "YOUR_WECHAT_MD5_KEY";  //微信支付的md5key;
    protected static final String MD5_KEY_UNION           = "YOUR_UNION_MD5_KEY";  //银联支付的md5key;

    protected static final String ERROR_STR               = "网络异常，请重试";
    protected static final String CANNOT_CRATE_ORDER_STR  = "不能重复创建订单";
    protected static final String PAYWAY_UNION            = "unionbank";    //银联支付;
    protected static final String PAYWAY_WANGYIN          = "3";
    protected static final String PAYWAY_WEIXIN           = "4";
    protected static final String PAYWAY_ZHIFUBAO         = "2";
    
    
    protected static final String ERROR_STR_TCY ="系统异常，请重试";
    protected String              paywayStr;

    //相关ID;
    protected long                chargeSettingsPublishLogId;
    protected String              keyStr;

    /**
     * Only the click listener reads this flag, and this class never changes it. While it is false,
     * every option click just shows a toast and returns.
     */
    protected boolean             canCreateOrder          = true; //是否能创建订单;
    protected String              tag                     = "";

    /**
     * Recharge result codes are strings "1" to "11", so they are compared as text, not as numbers.
     */
    protected static final String PAY_RESULT_SUCCESS      = "1";            //充值结果;成功;
    protected static final String PAY_RESULT_FAIL         = "2";            //充值结果;失败;
    protected static final String PAY_RESULT_EXCEPTION    = "3";            //充值结果;异常;
    protected static final String PAY_RESULT_USER_CANCLE  = "4";            //充值结果;用户主动退出;
    protected static final String PAY_RESULT_FINISH_WITH_EER = "5";          //充值异常;充值过程中出现错误后，退出页面;
    protected static final String PAY_RESULT_NOT_PAY      = "6";            //充值结果;没有支付;
    protected static final String PAY_RESULT_NOTIFY_ERR   = "7";            //充值结果;下发充值成功，但是回调失败;
    protected static final String PAY_RESULT_DURING       = "8";            //充值结果;创建订单中未完成不能重新创建;
    protected static final String PAY_RESULT_OTHER_ERR    = "9";            //充值结果;其它错误;
    protected static final String PAY_RESULT_GAME_ERR     = "10";           //充值结果;游戏特殊错误
    protected static final String PAY_RESULT_UNKOW        = "11";           //充值异常拿不到支付结果

    /**
     * The default "0" matches none of the PAYWAY_ codes ("2", "3", "4"), so it means no method has
     * been chosen yet.
     */
    protected String              payway                  = "0";            //支付方式;

    protected boolean             isPaying                = false;          //是否正在支付;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
    }

    //设置国际化为中文
    protected void setLocalLanguage() {
        // Only the JVM default Locale is changed. The activity's already loaded resource
        // configuration is not touched.
        String language = "zh";
        Locale locale = new Locale(language, "CN");
        Locale.setDefault(locale);
    }

    public void onViewClick(View view) {
        int id = view.getId();
        // Any view id other than ibtn_back is ignored here.
        if (id == R.id.ibtn_back) { //返回;
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        }
    }

    //监听器;
    View.OnClickListener onClickListener = new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      // The helper is given 1000 as its window argument. A
                                                      // click it judges too close to the previous one is
                                                      // dropped before the order checks run.
                                                      if (!CommonUtilsInHall
                                                              .isFastDouleClick(1000)) {
                                                          if (!canCreateOrder) {
                                                              ToastUtils
                                                                      .showToastNoRepeat(CANNOT_CRATE_ORDER_STR);
                                                              return;
                                                          }
                                                          // The subclass gets the view id and uses it to tell
                                                          // which payment option was tapped.
                                                          int id = v.getId();
                                                          createOrderParams(id);//创建订单
                                                      }
                                                  }
                                              };

    @Override
    public void onBackPressed() {
        // super is not called. The screen is finished directly so that the custom exit animation
        // runs and repeated back presses are filtered.
        if (!CommonUtilsInHall.isFastDouleClick()) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        }
    }

    //抽象功能;
    abstract void createOrderParams(int id);

    //创建订单;
    abstract void createOrder(JSONObject jsonParams);

    abstract void getParams_2();

    //支付;
    abstract void payForOrder(String params_2);

}
