// Stand-in for the maker's user library: one saved account of the sign-in stand-in (com.ct108.sdk.AccountStore).
package com.uc108.mobile.tcy.userlibrary;

import com.ct108.sdk.AccountStore;

import org.json.JSONObject;

public class UserInfo {
    private String name;
    private String password;
    private int userId;
    private String phoneNum;

    public UserInfo(JSONObject member) {
        name = member.optString("name");
        password = member.optString("password");
        userId = member.optInt("userId");
        phoneNum = member.optString("phone");
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    /** Changes the saved password of this account, as the login screen will read it next time. */
    public void setPassword(String password) {
        this.password = password;
        AccountStore.setMemberPassword(name, password);
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public int getUserId() {
        return userId;
    }
}
