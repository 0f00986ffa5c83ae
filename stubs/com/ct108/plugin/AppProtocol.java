// Stand-in for the maker's plugin SDK: channel login through the sign-in stand-in of this device (the last saved account).
package com.ct108.plugin;

import android.app.Activity;
import android.content.Context;

import com.ct108.sdk.AccountStore;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.identity.IdentityManager;
import com.ct108.sdk.identity.logic.UserLoginHelper;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import org.json.JSONObject;

/**
 * login and accountSwitch log in the last saved account; the answer reaches the plugin listener
 * as 1 (succeeded), 2 (failed) or 3 (no account: the user has to log in first). exit answers 5
 * and closes the top activity.
 */
public class AppProtocol {
    private static final AppProtocol INSTANCE = new AppProtocol();

    public static AppProtocol getInstance() {
        return INSTANCE;
    }

    public void login(int gameId, JSONObject extInfo) {
        UserInfo last = UserApi.getLastUserInfo();
        if (last == null) {
            AccountStore.post(new Runnable() {
                @Override
                public void run() {
                    TcyPluginWrapper.dispatch(3, "请先登录");
                }
            });
            return;
        }
        UserLoginHelper helper = new UserLoginHelper(CT108SDKManager.getInstance().getTopContext());
        helper.login(gameId, last.getName(), last.getPassword(), extInfo == null ? "" : extInfo.toString());
    }

    public void accountSwitch(int gameId, JSONObject extInfo) {
        IdentityManager.getInstance().logout();
        login(gameId, extInfo);
    }

    public void exit() {
        AccountStore.post(new Runnable() {
            @Override
            public void run() {
                TcyPluginWrapper.dispatch(5, "");
                Context top = CT108SDKManager.getInstance().getTopContext();
                if (top instanceof Activity) {
                    ((Activity) top).finish();
                }
            }
        });
    }

    public int getUserId() {
        return ProfileManager.getInstance().getUserProfile().getUserId();
    }

    public int getLastTcyUserId() {
        UserInfo last = UserApi.getLastUserInfo();
        return last == null ? 0 : last.getUserId();
    }
}
