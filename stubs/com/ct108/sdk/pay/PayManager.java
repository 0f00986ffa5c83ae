// Stand-in for the maker's payment SDK: there is no payment service on this device, so every payment of an
// order answers "not paid" (result "6"); only a test's own call to setNextResult may give another answer.
package com.ct108.sdk.pay;

import android.os.Handler;
import android.os.Looper;

public class PayManager {
    /** The answer of a payment that was not made. */
    public static final String RESULT_NOT_PAID = "6";

    public interface PayListener {
        /** On the main thread: the pay result code and its message. */
        void onPayResult(String resultCode, String message);
    }

    private static String nextResult;

    /** For tests: the answer of the next payment only. */
    public static synchronized void setNextResult(String resultCode) {
        nextResult = resultCode;
    }

    private static synchronized String takeResult() {
        String result = nextResult == null ? RESULT_NOT_PAID : nextResult;
        nextResult = null;
        return result;
    }

    /** Pays the order the hall server created, by the given pay way ("alipay", "weixin", ...). */
    public static void pay(String payWay, String orderNo, final PayListener listener) {
        final String result = takeResult();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPayResult(result, RESULT_NOT_PAID.equals(result) ? "未支付" : "");
                }
            }
        });
    }
}
