// Stand-in for the maker's friends SDK: friends login for the user of the sign-in stand-in; data kept on this device.
package com.ct108.tcysdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ct108.tcysdk.data.GlobalDataOperator;

import java.util.HashMap;

public class Tcysdk {
    private static final Tcysdk INSTANCE = new Tcysdk();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Tcysdk getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    /** Loads the logged-in user's friends; answers 1 on success, 0 when nobody is logged in. */
    public void login(final TcysdkListener listener) {
        final boolean ok = GlobalDataOperator.currentUserId() != 0;
        GlobalDataOperator.loadFriendList();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int code = ok ? 1 : 0;
                String msg = ok ? "登录成功" : "未登录";
                if (listener != null) {
                    listener.onCallback(code, msg, new HashMap<String, Object>());
                }
                if (ok) {
                    TcysdkListenerWrapper.dispatch(1, msg, new HashMap<String, Object>());
                }
            }
        });
    }

    public void onResume(Context context) {
    }

    /** The hall shows its own screens; the SDK opens none. */
    public void setAppWithoutUI() {
    }

    public boolean isFriend(int userId) {
        return GlobalDataOperator.isFriend(GlobalDataOperator.currentUserId(), userId);
    }
}
