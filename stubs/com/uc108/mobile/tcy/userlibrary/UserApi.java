// Stand-in for the maker's user library: reads the saved accounts of the sign-in stand-in.
package com.uc108.mobile.tcy.userlibrary;

import android.util.Base64;

import com.ct108.sdk.AccountStore;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class UserApi {

    /** Saved accounts, the most recently logged-in first. */
    public static ArrayList<UserInfo> getUserInfos() {
        ArrayList<UserInfo> result = new ArrayList<UserInfo>();
        List<JSONObject> members = AccountStore.getMembers();
        for (JSONObject member : members) {
            result.add(new UserInfo(member));
        }
        return result;
    }

    public static UserInfo getLastUserInfo() {
        List<JSONObject> members = AccountStore.getMembers();
        return members.isEmpty() ? null : new UserInfo(members.get(0));
    }

    public static String getEncryptedUserName(String userName) {
        return encode(userName);
    }

    public static String getEncryptedPassword(String password) {
        return encode(password);
    }

    private static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
