// Stand-in for the maker's sign-in SDK: account facts of the logged-in user (all false/empty when nobody is logged in).
package com.ct108.sdk.identity;

import android.text.TextUtils;

import org.json.JSONObject;

public class UserIdentity {
    private final JSONObject user;
    private final boolean newUser;

    public UserIdentity(JSONObject user, boolean newUser) {
        this.user = user == null ? new JSONObject() : user;
        this.newUser = newUser;
    }

    /** True when this login is the first one after the user registered. */
    public boolean isNewUser() {
        return newUser;
    }

    public boolean isMobilePhoneBound() {
        return !TextUtils.isEmpty(user.optString("mobile"));
    }

    public boolean isMobilePhoneSignInEnabled() {
        return user.optBoolean("mobileLogin");
    }

    public boolean isRegisteredByOneKey() {
        return user.optBoolean("oneKey");
    }

    public boolean isNickNameCanModify() {
        return user.has("id");
    }

    public boolean isHasSecuredPassword() {
        return false;
    }

    public boolean isEmailBound() {
        return false;
    }

    public String getAccessToken() {
        return user.optString("token");
    }

    public String getAccessTokenByGameID(int gameId) {
        return user.optString("token");
    }
}
