// Stand-in for the maker's preferences library: typed get/set over one SharedPreferences file.
package com.uc108.mobile.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import java.util.HashSet;
import java.util.Set;

public class CtSharedPreferencesHelper {
    private final String name;
    private final int mode;

    public CtSharedPreferencesHelper(String name) {
        this(name, Context.MODE_PRIVATE);
    }

    /** @param mode a Context.MODE_* value, e.g. 4 (MODE_MULTI_PROCESS) */
    public CtSharedPreferencesHelper(String name, int mode) {
        this.name = name;
        this.mode = mode;
    }

    private SharedPreferences sp() {
        return CtGlobalDataCenter.applicationContext.getSharedPreferences(name, mode);
    }

    public String getStringValue(String key) {
        return getStringValue(key, "");
    }

    public String getStringValue(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public void setStringValue(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    public int getIntValue(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        return getBooleanValue(key, false);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public long getLongValue(String key) {
        return sp().getLong(key, 0L);
    }

    public void setLongValue(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    /** A copy of the stored set; an empty set when none is stored. */
    public Set<String> getStringSetValue(String key) {
        Set<String> set = sp().getStringSet(key, null);
        return set == null ? new HashSet<String>() : new HashSet<String>(set);
    }

    public void setStringSetValue(String key, Set<String> value) {
        sp().edit().putStringSet(key, value == null ? null : new HashSet<String>(value)).apply();
    }
}
