// Stand-in for the maker's sign-in SDK: picture verification, which this device never asks for.
package com.ct108.sdk.identity.logic;

import com.ct108.sdk.AccountStore;
import com.ct108.sdk.identity.listener.MCallBack;

import java.util.HashMap;

public class VerifyImageHelper {

    /** Answers with a non-zero code: no verification picture is needed here. */
    public void getLoginVerifyImage(final MCallBack callBack) {
        AccountStore.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onCompleted(1, "无需验证码", new HashMap<String, Object>());
                }
            }
        });
    }
}
