// Stand-in for the maker's sign-in SDK: steps and result of sending an SMS code.
package com.ct108.sdk.identity.listener;

public interface OnSendSmsCodeListener {
    void onSendSmsCodeCompleted(boolean success, String message, int countDownTime);

    void onRequestStartSendSms();

    void onBerforSendSms();
}
