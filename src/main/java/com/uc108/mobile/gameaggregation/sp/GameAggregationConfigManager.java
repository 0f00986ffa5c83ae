/*
 * Keeps typed key/value settings in one named preferences store and forwards every getter and
 * setter to a single CtSharedPreferencesHelper opened on that store. The instance is built lazily
 * by the holder class the first time getInstance runs, so the JVM's class initialization creates
 * it exactly once without explicit locking.
 */
package com.uc108.mobile.gameaggregation.sp;

import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.util.Set;

public class GameAggregationConfigManager {
    public static final String FIRST_START_GAME_AGGREGATION = "first_game_aggregation";
    /**
     * Store name handed to the helper; reads and writes through this class all go to the store
     * with this name.
     */
    private static String SP_GAME_SIMPLE_NAME = "game_aggregation_simple";

    private GameAggregationConfigManager() {
    }

    public static GameAggregationConfigManager getInstance() {
        return GameLibraryConfigManagerHolder.instance;
    }

    /**
     * Holder idiom: this nested class is only loaded, and the instance only built, on the first
     * getInstance call.
     */
    private static class GameLibraryConfigManagerHolder {
        public static GameAggregationConfigManager instance = new GameAggregationConfigManager();
    }

    /**
     * Created once along with the single instance, so all callers share this one helper.
     */
    private CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper(SP_GAME_SIMPLE_NAME);

    public String getStringValue(String key) {
        return ctSharedPreferencesHelper.getStringValue(key);
    }

    public void setStringValue(String key, String value) {
        ctSharedPreferencesHelper.setStringValue(key, value);
    }


    public int getIntValue(String key) {
        return ctSharedPreferencesHelper.getIntValue(key);
    }

    public int getIntValue(String key, int defaultValue) {
        return ctSharedPreferencesHelper.getIntValue(key, defaultValue);
    }

    public void setIntValue(String key, int vaule) {
        ctSharedPreferencesHelper.setIntValue(key, vaule);
    }


    public boolean getBooleanValue(String key) {
        return ctSharedPreferencesHelper.getBooleanValue(key);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return ctSharedPreferencesHelper.getBooleanValue(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        ctSharedPreferencesHelper.setBooleanValue(key, value);
    }

    public Set<String> getSetStringValue(String key) {
        return ctSharedPreferencesHelper.getStringSetValue(key);
    }

    public void setStringSetValue(String key, Set<String> stringSet) {
        ctSharedPreferencesHelper.setStringSetValue(key, stringSet);
    }

    public void setLongValue(String key, long value) {
        ctSharedPreferencesHelper.setLongValue(key, value);
    }

    public long getLongValue(String key) {
        return ctSharedPreferencesHelper.getLongValue(key);
    }
}
