// Stand-in for the maker's sign-in SDK: the account store kept on this device (SharedPreferences of the application context).
package com.ct108.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Holds the registered users, the saved accounts the login screen lists and the logged-in user.
 * Users and saved accounts live in SharedPreferences, so they survive for the whole process run;
 * the logged-in user is kept in memory only. Tests may pre-register users with registerUser and
 * give one a mobile number with bindMobile.
 */
public class AccountStore {
    private static final String PREFS = "ct108_sdk_accounts";
    private static final String KEY_USERS = "users";
    private static final String KEY_MEMBERS = "members";
    private static final String KEY_NEXT_ID = "next_id";
    private static final int FIRST_USER_ID = 100001;

    private static Context appContext;
    private static int currentUserId = 0;
    private static boolean currentIsNew = false;
    private static Handler mainHandler;
    private static final List<Runnable> RESET_HOOKS = new ArrayList<Runnable>();

    /**
     * Sets the application whose SharedPreferences hold the accounts. A new application instance
     * (a new process start, or a new test) starts with nobody logged in, and the in-memory state
     * of the SDK stand-ins (codes, countdowns, messages, listeners) is dropped through the reset hooks.
     */
    public static synchronized void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (app != appContext) {
                appContext = app;
                currentUserId = 0;
                currentIsNew = false;
                for (Runnable hook : RESET_HOOKS) {
                    hook.run();
                }
            }
        }
    }

    public static synchronized Context getContext() {
        if (CtGlobalDataCenter.applicationContext != null) {
            init(CtGlobalDataCenter.applicationContext);
        }
        return appContext;
    }

    /** Registers what drops a stand-in's in-memory state when another application instance is set. */
    public static synchronized void addResetHook(Runnable hook) {
        RESET_HOOKS.add(hook);
    }

    private static SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Runs r on the main thread, after the current call returns, as the SDK's answers do. */
    public static synchronized void post(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }

    private static JSONArray readArray(String key) {
        try {
            return new JSONArray(prefs().getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void writeArray(String key, JSONArray array) {
        prefs().edit().putString(key, array.toString()).commit();
    }

    // ---------------------------------------------------------------- users

    public static synchronized List<JSONObject> getUsers() {
        List<JSONObject> result = new ArrayList<JSONObject>();
        JSONArray users = readArray(KEY_USERS);
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null) {
                result.add(user);
            }
        }
        return result;
    }

    public static synchronized JSONObject findUserById(int userId) {
        for (JSONObject user : getUsers()) {
            if (user.optInt("id") == userId) {
                return user;
            }
        }
        return null;
    }

    public static synchronized JSONObject findUserByName(String name) {
        if (name == null) {
            return null;
        }
        for (JSONObject user : getUsers()) {
            if (name.equals(user.optString("name"))) {
                return user;
            }
        }
        return null;
    }

    public static synchronized JSONObject findUserByMobile(String mobile) {
        if (mobile == null || mobile.length() == 0) {
            return null;
        }
        for (JSONObject user : getUsers()) {
            if (mobile.equals(user.optString("mobile"))) {
                return user;
            }
        }
        return null;
    }

    public static synchronized boolean isNicknameTaken(String nickname) {
        for (JSONObject user : getUsers()) {
            if (nickname != null && nickname.equals(user.optString("nickname"))) {
                return true;
            }
        }
        return false;
    }

    /** Stores a new user and returns its new id. The caller checks that name and nickname are free. */
    public static synchronized int addUser(String name, String password, String nickname, boolean oneKey) {
        int id = prefs().getInt(KEY_NEXT_ID, FIRST_USER_ID);
        JSONObject user = new JSONObject();
        try {
            user.put("id", id);
            user.put("name", name);
            user.put("password", password);
            user.put("nickname", nickname == null || nickname.length() == 0 ? name : nickname);
            user.put("sex", 0);
            user.put("mobile", "");
            user.put("mobileLogin", false);
            user.put("oneKey", oneKey);
            user.put("registerTime", System.currentTimeMillis());
            user.put("token", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray users = readArray(KEY_USERS);
        users.put(user);
        writeArray(KEY_USERS, users);
        prefs().edit().putInt(KEY_NEXT_ID, id + 1).commit();
        return id;
    }

    /** Replaces the stored user of the same id with the given one. */
    public static synchronized void updateUser(JSONObject changed) {
        JSONArray users = readArray(KEY_USERS);
        JSONArray result = new JSONArray();
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null && user.optInt("id") == changed.optInt("id")) {
                result.put(changed);
            } else {
                result.put(user);
            }
        }
        writeArray(KEY_USERS, result);
    }

    public static synchronized void setUserField(int userId, String key, Object value) {
        JSONObject user = findUserById(userId);
        if (user != null) {
            try {
                user.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            updateUser(user);
        }
    }

    /** Gives the user a new user name; its saved account follows. */
    public static synchronized void renameUser(int userId, String name) {
        setUserField(userId, "name", name);
        JSONArray members = readArray(KEY_MEMBERS);
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.optJSONObject(i);
            if (member != null && member.optInt("userId") == userId) {
                try {
                    member.put("name", name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        writeArray(KEY_MEMBERS, members);
    }

    /** Test seam: registers a user as the register screen would and returns the new id. */
    public static int registerUser(String name, String password, String nickname) {
        return addUser(name, password, nickname, false);
    }

    /** Test seam: gives a user a bound mobile number (mobile login itself stays off until enabled). */
    public static void bindMobile(int userId, String mobile) {
        setUserField(userId, "mobile", mobile);
    }

    // ---------------------------------------------------------------- login state

    public static synchronized JSONObject getCurrentUser() {
        return currentUserId == 0 ? null : findUserById(currentUserId);
    }

    public static synchronized boolean isCurrentUserNew() {
        return currentIsNew;
    }

    /** Marks the user as logged in, gives it a new access token and returns that token. */
    public static synchronized String setLoggedIn(int userId, boolean isNewUser) {
        String token = UUID.randomUUID().toString().replace("-", "");
        setUserField(userId, "token", token);
        currentUserId = userId;
        currentIsNew = isNewUser;
        return token;
    }

    public static synchronized void logout() {
        currentUserId = 0;
        currentIsNew = false;
    }

    // ---------------------------------------------------------------- saved accounts

    /** Saved accounts, the most recent first. Each holds name, password, userId and phone. */
    public static synchronized List<JSONObject> getMembers() {
        List<JSONObject> result = new ArrayList<JSONObject>();
        JSONArray members = readArray(KEY_MEMBERS);
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.optJSONObject(i);
            if (member != null) {
                result.add(member);
            }
        }
        return result;
    }

    public static synchronized void saveMember(String name, String password, int userId, String phone) {
        JSONArray members = readArray(KEY_MEMBERS);
        JSONArray result = new JSONArray();
        JSONObject member = new JSONObject();
        try {
            member.put("name", name);
            member.put("password", password);
            member.put("userId", userId);
            member.put("phone", phone == null ? "" : phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        result.put(member);
        for (int i = 0; i < members.length(); i++) {
            JSONObject old = members.optJSONObject(i);
            if (old != null && !name.equals(old.optString("name")) && old.optInt("userId") != userId) {
                result.put(old);
            }
        }
        writeArray(KEY_MEMBERS, result);
    }

    public static synchronized void removeMember(String name) {
        JSONArray members = readArray(KEY_MEMBERS);
        JSONArray result = new JSONArray();
        for (int i = 0; i < members.length(); i++) {
            JSONObject old = members.optJSONObject(i);
            if (old != null && !old.optString("name").equals(name)) {
                result.put(old);
            }
        }
        writeArray(KEY_MEMBERS, result);
    }

    public static synchronized void setMemberPassword(String name, String password) {
        JSONArray members = readArray(KEY_MEMBERS);
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.optJSONObject(i);
            if (member != null && member.optString("name").equals(name)) {
                try {
                    member.put("password", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        writeArray(KEY_MEMBERS, members);
    }
}
