// Stand-in for the maker's sign-in SDK: the list of accounts saved on this device.
package com.ct108.sdk.identity.common;

import android.content.Context;

import com.ct108.sdk.AccountStore;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UserContext {

    public UserContext(Context context) {
        AccountStore.init(context);
    }

    /** Saved accounts, the most recently logged-in first. */
    public List<MemberInfo> getMembers() {
        List<MemberInfo> result = new ArrayList<MemberInfo>();
        for (JSONObject member : AccountStore.getMembers()) {
            result.add(new MemberInfo(member.optString("name"), member.optString("password")));
        }
        return result;
    }

    public void removeMember(String name) {
        AccountStore.removeMember(name);
    }
}
