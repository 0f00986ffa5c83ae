// Stand-in for the maker's sign-in SDK: changes the logged-in user's data in the account store of this device.
package com.ct108.sdk.identity.logic;

import android.text.TextUtils;

import com.ct108.sdk.AccountStore;
import com.ct108.sdk.identity.listener.MCallBack;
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

    /** Gives the logged-in user a new user name (0 on success); a name another user holds is refused. */
    public void updateUserName(final String userName, final MCallBack callBack) {
        int code = -1;
        String msg;
        int id = 0;
        String nickName = null;
        synchronized (AccountStore.class) {
            JSONObject user = AccountStore.getCurrentUser();
            JSONObject holder = AccountStore.findUserByName(userName);
            if (user == null) {
                msg = "请先登录";
            } else if (holder != null && holder.optInt("id") != user.optInt("id")) {
                msg = "用户名已存在";
            } else {
                id = user.optInt("id");
                nickName = user.optString("nickname");
                AccountStore.renameUser(id, userName);
                code = 0;
                msg = "修改成功";
            }
        }
        final int resultCode = code;
        final String resultMsg = msg;
        final int userId = id;
        final String userNickName = nickName;
        AccountStore.post(new Runnable() {
            @Override
            public void run() {
                if (resultCode == 0) {
                    UserDataCenter.getInstance().setUserInfo(userId, userName, userNickName);
                }
                if (callBack != null) {
                    callBack.onCompleted(resultCode, resultMsg, new HashMap<String, Object>());
                }
            }
        });
    }
}
