// Stand-in for the maker's sign-in SDK: changes the logged-in user's data in the account store of this device.
package com.ct108.sdk.identity.logic;

import android.text.TextUtils;

import com.ct108.sdk.AccountStore;
import com.ct108.sdk.identity.listener.OnModifyNicknameListener;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

import org.json.JSONObject;

import java.util.HashMap;

public class UserInfoHelper {
    /** Answer code for a nickname that is empty or already used by another user. */
    public static final int CODE_NICKNAME_ERROR = 31706;

    public void updateNickName(String nickName, final OnModifyNicknameListener listener) {
        int code = 0;
        String msg = "修改成功";
        synchronized (AccountStore.class) {
            JSONObject user = AccountStore.getCurrentUser();
            if (user == null) {
                code = -1;
                msg = "请先登录";
            } else if (nickName != null && nickName.equals(user.optString("nickname"))) {
                code = 0;
            } else if (TextUtils.isEmpty(nickName) || AccountStore.isNicknameTaken(nickName)) {
                code = CODE_NICKNAME_ERROR;
                msg = "昵称已存在";
            } else {
                AccountStore.setUserField(user.optInt("id"), "nickname", nickName);
            }
        }
        final int resultCode = code;
        final String resultMsg = msg;
        final HashMap<String, Object> data = new HashMap<String, Object>();
        if (code == 0) {
            data.put("NickName", nickName);
        }
        AccountStore.post(new Runnable() {
            @Override
            public void run() {
                if (resultCode == 0) {
                    UserDataCenter.getInstance().setNickName((String) data.get("NickName"));
                }
                if (listener != null) {
                    listener.onModifyNicknameCompleted(resultCode, resultMsg, data);
                }
            }
        });
    }
}
