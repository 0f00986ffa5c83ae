// Stand-in for the maker's friends SDK: friendships and friend requests, kept on this device (SharedPreferences) for the users of the sign-in stand-in.
package com.ct108.tcysdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ct108.sdk.AccountStore;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Each user's friends are stored as a JSON list of {id, remark, deleted}. Deleting a friend drops
 * it from the deleting user's list and flags the deleter as deleted in the other user's list.
 * Friend requests are kept per receiving user; addInviteData stores one (a test seam: on this
 * device requests are not delivered by a server).
 */
public class GlobalDataOperator {
    private static final String PREFS = "ct108_tcysdk_friends";

    static {
        AccountStore.addResetHook(new Runnable() {
            @Override
            public void run() {
                GlobalData.friendlist = new ArrayList<FriendData>();
            }
        });
    }

    private static SharedPreferences prefs() {
        return AccountStore.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int currentUserId() {
        return ProfileManager.getInstance().getUserProfile().getUserId();
    }

    private static JSONArray readList(String key) {
        if (AccountStore.getContext() == null) {
            return new JSONArray();
        }
        try {
            return new JSONArray(prefs().getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void writeList(String key, JSONArray list) {
        if (AccountStore.getContext() == null) {
            return;
        }
        prefs().edit().putString(key, list.toString()).commit();
    }

    // ---------------------------------------------------------------- friends

    /** Rebuilds GlobalData.friendlist for the logged-in user from the stored friendships. */
    public static synchronized void loadFriendList() {
        List<FriendData> result = new ArrayList<FriendData>();
        int me = currentUserId();
        if (me != 0) {
            JSONArray list = readList("friends_" + me);
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.optJSONObject(i);
                if (entry == null) {
                    continue;
                }
                JSONObject user = AccountStore.findUserById(entry.optInt("id"));
                FriendData data = new FriendData();
                data.FriendId = String.valueOf(entry.optInt("id"));
                data.FriendName = user == null ? data.FriendId : user.optString("nickname");
                data.Remark = entry.optString("remark");
                data.isDeleted = entry.optBoolean("deleted");
                result.add(data);
            }
        }
        GlobalData.friendlist = result;
    }

    public static synchronized boolean isFriend(int userId, int friendId) {
        JSONArray list = readList("friends_" + userId);
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry != null && entry.optInt("id") == friendId && !entry.optBoolean("deleted")) {
                return true;
            }
        }
        return false;
    }

    private static void putEntry(int owner, int friendId, boolean deleted, boolean keepIfMissing) {
        JSONArray list = readList("friends_" + owner);
        boolean found = false;
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry != null && entry.optInt("id") == friendId) {
                found = true;
                try {
                    entry.put("deleted", deleted);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!found && keepIfMissing) {
            JSONObject entry = new JSONObject();
            try {
                entry.put("id", friendId);
                entry.put("remark", "");
                entry.put("deleted", deleted);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.put(entry);
        }
        writeList("friends_" + owner, list);
    }

    /** Makes the two users friends of each other. */
    public static synchronized void addFriendship(int userId, int friendId) {
        putEntry(userId, friendId, false, true);
        putEntry(friendId, userId, false, true);
    }

    /** userId removes friendId: gone from userId's list, flagged deleted in friendId's list. */
    public static synchronized void removeFriendship(int userId, int friendId) {
        JSONArray list = readList("friends_" + userId);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry != null && entry.optInt("id") != friendId) {
                kept.put(entry);
            }
        }
        writeList("friends_" + userId, kept);
        putEntry(friendId, userId, true, false);
    }

    // ---------------------------------------------------------------- friend requests

    private static List<InviteFriendData> readInvites(int owner) {
        List<InviteFriendData> result = new ArrayList<InviteFriendData>();
        JSONArray list = readList("invites_" + owner);
        for (int i = 0; i < list.length(); i++) {
            JSONObject entry = list.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            InviteFriendData data = new InviteFriendData();
            data.FriendId = entry.optString("id");
            data.FriendName = entry.optString("name");
            data.State = entry.optString("state", "0");
            data.ExtInfo = entry.optString("ext");
            data.isRead = entry.optBoolean("read");
            result.add(data);
        }
        return result;
    }

    private static void writeInvites(int owner, List<InviteFriendData> invites) {
        JSONArray list = new JSONArray();
        for (InviteFriendData data : invites) {
            JSONObject entry = new JSONObject();
            try {
                entry.put("id", data.FriendId);
                entry.put("name", data.FriendName);
                entry.put("state", data.State);
                entry.put("ext", data.ExtInfo);
                entry.put("read", data.isRead);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.put(entry);
        }
        writeList("invites_" + owner, list);
    }

    /** Stores a friend request from fromUserId to toUserId (unread, waiting), replacing an older one. */
    public static synchronized void addInviteData(int toUserId, int fromUserId, String extInfo) {
        List<InviteFriendData> invites = readInvites(toUserId);
        for (int i = invites.size() - 1; i >= 0; i--) {
            if (invites.get(i).FriendId.equals(String.valueOf(fromUserId))) {
                invites.remove(i);
            }
        }
        JSONObject from = AccountStore.findUserById(fromUserId);
        InviteFriendData data = new InviteFriendData();
        data.FriendId = String.valueOf(fromUserId);
        data.FriendName = from == null ? data.FriendId : from.optString("nickname");
        data.ExtInfo = extInfo == null ? "" : extInfo;
        invites.add(data);
        writeInvites(toUserId, invites);
    }

    /** The logged-in user's friend requests, oldest first. */
    public static synchronized List<InviteFriendData> getInviteFriendDataList() {
        return readInvites(currentUserId());
    }

    public static synchronized InviteFriendData getInviteFriendData(String friendId) {
        for (InviteFriendData data : readInvites(currentUserId())) {
            if (data.FriendId.equals(friendId)) {
                return data;
            }
        }
        return null;
    }

    /** Name of the newest unread request, or "" when every request has been read. */
    public static synchronized String getLastInviteDataName() {
        List<InviteFriendData> invites = readInvites(currentUserId());
        for (int i = invites.size() - 1; i >= 0; i--) {
            if (!invites.get(i).isRead) {
                return invites.get(i).FriendName;
            }
        }
        return "";
    }

    public static synchronized void makeInviteListRead() {
        int me = currentUserId();
        List<InviteFriendData> invites = readInvites(me);
        for (InviteFriendData data : invites) {
            data.isRead = true;
        }
        writeInvites(me, invites);
    }

    public static synchronized void updateInviteData(String friendId, String state) {
        int me = currentUserId();
        List<InviteFriendData> invites = readInvites(me);
        for (InviteFriendData data : invites) {
            if (data.FriendId.equals(friendId)) {
                data.State = state;
            }
        }
        writeInvites(me, invites);
    }
}
