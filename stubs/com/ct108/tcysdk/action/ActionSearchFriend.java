// Stand-in for the maker's friends SDK: searches the users of the sign-in stand-in by id, user name or nickname.
package com.ct108.tcysdk.action;

import android.os.Handler;
import android.os.Looper;

import com.ct108.sdk.AccountStore;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.listener.OnActionGetListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class ActionSearchFriend {
    private final OnActionGetListener listener;

    public ActionSearchFriend(OnActionGetListener listener) {
        this.listener = listener;
    }

    /** Answers the matches (the logged-in user left out) under "UserDataBySearch". */
    public void searchFriend(String key) {
        String word = key == null ? "" : key.trim();
        int me = GlobalDataOperator.currentUserId();
        final ArrayList<SearchUserData> found = new ArrayList<SearchUserData>();
        if (word.length() > 0) {
            for (JSONObject user : AccountStore.getUsers()) {
                int id = user.optInt("id");
                if (id == me) {
                    continue;
                }
                if (String.valueOf(id).equals(word) || user.optString("name").equals(word)
                        || user.optString("nickname").contains(word)) {
                    SearchUserData data = new SearchUserData();
                    data.FriendId = String.valueOf(id);
                    data.FriendName = user.optString("nickname");
                    data.Sex = user.optInt("sex");
                    data.IsFriend = me != 0 && GlobalDataOperator.isFriend(me, id);
                    found.add(data);
                }
            }
        }
        final HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("UserDataBySearch", found);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onActionGetCompleted(true, "", data);
                }
            }
        });
    }
}
