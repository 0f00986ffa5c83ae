// Stand-in for the maker's sign-in SDK: profile of the logged-in user (id 0 and empty texts when nobody is logged in).
package com.ct108.sdk.profile;

import org.json.JSONObject;

public class UserProfile {
    private final JSONObject user;

    public UserProfile(JSONObject user) {
        this.user = user == null ? new JSONObject() : user;
    }

    public int getUserId() {
        return user.optInt("id");
    }

    public String getUsername() {
        return user.optString("name");
    }

    public String getNickName() {
        return user.optString("nickname");
    }

    public String getMobile() {
        return user.optString("mobile");
    }

    public int getGender() {
        return user.optInt("sex");
    }

    public String getBirthday() {
        return user.optString("birthday");
    }

    public String getEmail() {
        return user.optString("email");
    }

    public String getRealName() {
        return user.optString("realName");
    }

    public String getCardID() {
        return user.optString("cardId");
    }

    public boolean isRealNameAuthention() {
        return user.optString("cardId").length() > 0;
    }

    public int getUserType() {
        return user.optInt("userType");
    }

    public String getToken() {
        return user.optString("token");
    }

    public long getRegisteTime() {
        return user.optLong("registerTime");
    }
}
