// Stand-in for the maker's sign-in SDK: steps and result of sending an SMS login code.
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnSendSmsLoginListener {
    void onSendSmsCodeCompleted(boolean success, String message, HashMap<String, Object> data);

    void onRequestStartSendSms();

    void onBerforSendSms();
}
