/*
 * Keeps per-user feedback credentials in the app's private SharedPreferences: a long guest key and
 * a string security code, each with a general variant and a for-game variant. Every key is a fixed
 * prefix with the user id appended, which keeps values for different users apart. Getters return
 * -1 or an empty string when nothing is stored. Setters write asynchronously with apply().
 */
package com.uc108.mobile.gamecenter.friendmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class FriendConfigUtils {

    /**
     * Set when the class loads, so CtGlobalDataCenter.applicationContext must already hold a
     * context before any member of this class is first used; the file name is the app's package
     * name.
     */
    private static SharedPreferences mPreferences = CtGlobalDataCenter.applicationContext.getSharedPreferences(CtGlobalDataCenter.applicationContext.getPackageName(), Context.MODE_PRIVATE);
    private static final String KEY_FEEDBACK_GUEST_KEY = "KEY_FEEDBACK_GUEST_KEY";
    private static final String KEY_FEEDBACK_SECURITY_CODE = "KEY_FEEDBACK_SECURITY_CODE";
    private static final String KEY_FEEDBACK_GUEST_KEY_FORGAME = "KEY_FEEDBACK_GUEST_KEY_FORGAME";
    private static final String KEY_FEEDBACK_SECURITY_CODE_FORGAME = "KEY_FEEDBACK_SECURITY_CODE_FORGAME";

    /**
     * Holder idiom: the instance is created the first time this is called, and JVM class
     * initialization makes that creation happen once.
     */
    public static FriendConfigUtils getInstance(){
        return FriendConfigManagerHolder.instace;
    }

    private static class FriendConfigManagerHolder{
        public static FriendConfigUtils instace = new FriendConfigUtils();
    }

    public long getKeyFeedbackGuestKey(String userid) {
        return mPreferences.getLong(KEY_FEEDBACK_GUEST_KEY+userid, -1);
    }

    public void setKeyFeedbackGuestKey(String userid,long guestKey) {
        mPreferences.edit().putLong(KEY_FEEDBACK_GUEST_KEY+userid, guestKey).apply();
    }

    public String getKeyFeedbackSecurityCode(String userid) {
        return mPreferences.getString(KEY_FEEDBACK_SECURITY_CODE+userid, "");
    }

    public void setKeyFeedbackSecurityCode(String userid,String guestKey) {
        mPreferences.edit().putString(KEY_FEEDBACK_SECURITY_CODE+userid, guestKey).apply();
    }

    public long getKeyFeedbackGuestKeyForGame(String userid) {
        return mPreferences.getLong(KEY_FEEDBACK_GUEST_KEY_FORGAME+userid, -1);
    }

    public void setKeyFeedbackGuestKeyForGame(String userid,long guestKey) {
        mPreferences.edit().putLong(KEY_FEEDBACK_GUEST_KEY_FORGAME +userid, guestKey).apply();
    }

    public String getKeyFeedbackSecurityCodeForGame(String userid) {
        return mPreferences.getString(KEY_FEEDBACK_SECURITY_CODE_FORGAME +userid, "");
    }

    public void setKeyFeedbackSecurityCodeForGame(String userid,String guestKey) {
        mPreferences.edit().putString(KEY_FEEDBACK_SECURITY_CODE_FORGAME +userid, guestKey).apply();
    }

}
