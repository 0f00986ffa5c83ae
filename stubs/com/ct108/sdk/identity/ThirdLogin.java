// Stand-in for the maker's sign-in SDK: WeChat/QQ login, which is unavailable on this device.
package com.ct108.sdk.identity;

import android.content.Context;

public class ThirdLogin {

    public static class ThirdLoginHelper {
        /** No third-party login way (WeChat 11, QQ 1) is supported here. */
        public static boolean isThirdLoginWaySupported(Context context, int loginWay) {
            return false;
        }
    }
}
