// Stand-in for the maker's sign-in SDK: a third-party (WeChat/QQ) user's public data; never filled here, as third-party login is unavailable on this device.
package com.ct108.sdk.bean;

public class ThirdUserInfo {
    private String nickName = "";

    public String getNickName() {
        return nickName;
    }
}
