// Stand-in for the maker's friends SDK: the logged-in user removes a friend.
package com.ct108.tcysdk.action;

import android.os.Handler;
import android.os.Looper;

import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.listener.OnActionListener;

import java.util.HashMap;

public class ActionDeleteFriend {
    private final OnActionListener listener;

    public ActionDeleteFriend(OnActionListener listener) {
        this.listener = listener;
    }

    /** Answers (true, "0") and reports event 19 with "friendid"; (false, "-1") when nobody is logged in. */
    public void deleteFriend(final int friendId) {
        int me = GlobalDataOperator.currentUserId();
        final boolean ok = me != 0;
        if (ok) {
            GlobalDataOperator.removeFriendship(me, friendId);
            GlobalDataOperator.loadFriendList();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onActionCompleted(ok, ok ? "0" : "-1");
                }
            }
        });
        if (ok) {
            HashMap<String, Object> data = new HashMap<String, Object>();
            data.put("friendid", String.valueOf(friendId));
            TcysdkListenerWrapper.dispatch(19, "", data);
        }
    }
}
