// Stand-in for the maker's sign-in SDK: answer to a request for a third-party (WeChat/QQ) user's data.
package com.ct108.sdk.callback;

import com.ct108.sdk.bean.ThirdUserInfo;

public interface ObtainThirdUserInfoCallBack {
    void onSuccess(ThirdUserInfo thirdUserInfo);

    void onFaile(int code, String desc);
}
