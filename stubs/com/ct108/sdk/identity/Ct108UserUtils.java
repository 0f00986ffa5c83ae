// Stand-in for the maker's sign-in SDK: the account last logged in on this device.
package com.ct108.sdk.identity;

import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

public class Ct108UserUtils {

    public static UserInfo getLastUserInfo() {
        return UserApi.getLastUserInfo();
    }
}
