// Stand-in for the maker's friends SDK: the logged-in user answers a friend request ("1" accept) from a user of the sign-in stand-in.
package com.ct108.tcysdk.action;

import android.os.Handler;
import android.os.Looper;

import com.ct108.sdk.AccountStore;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.listener.OnActionGetListener;

import java.util.HashMap;

/**
 * Accepting makes both users friends and reports event 8. Failures carry "StatusCode" in the
 * answer map: CODE_ALREADY_FRIEND (2010109) when they are friends already, CODE_NO_USER when the
 * user is unknown on this device.
 */
public class ActionExcuteAddFriend {
    public static final int CODE_ALREADY_FRIEND = 2010109;
    public static final int CODE_NO_USER = 2010100;
    private final OnActionGetListener listener;

    public ActionExcuteAddFriend(OnActionGetListener listener) {
        this.listener = listener;
    }

    public void excuteAddFriend(int friendId, String operation) {
        int me = GlobalDataOperator.currentUserId();
        boolean ok = false;
        String msg;
        final HashMap<String, Object> data = new HashMap<String, Object>();
        if (me == 0) {
            msg = "未登录";
        } else if (friendId == me || AccountStore.findUserById(friendId) == null) {
            msg = "用户不存在";
            data.put("StatusCode", CODE_NO_USER);
        } else if (GlobalDataOperator.isFriend(me, friendId)) {
            msg = "你们已经是好友了";
            data.put("StatusCode", CODE_ALREADY_FRIEND);
        } else if (!"1".equals(operation)) {
            GlobalDataOperator.updateInviteData(String.valueOf(friendId), "2");
            ok = true;
            msg = "已拒绝";
        } else {
            GlobalDataOperator.addFriendship(me, friendId);
            GlobalDataOperator.updateInviteData(String.valueOf(friendId), "1");
            GlobalDataOperator.loadFriendList();
            ok = true;
            msg = "添加成功";
            data.put("FriendId", String.valueOf(friendId));
        }
        final boolean success = ok;
        final String message = msg;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onActionGetCompleted(success, message, data);
                }
            }
        });
        if (ok && "1".equals(operation)) {
            TcysdkListenerWrapper.dispatch(8, msg, data);
        }
    }
}
