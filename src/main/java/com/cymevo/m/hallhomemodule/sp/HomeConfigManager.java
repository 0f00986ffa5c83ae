/*
 * Creates one shared-preferences helper for the home module in a static initializer, under a fixed
 * store name. It also declares string keys for the home module's city-change and location-failure
 * flags.
 */
package com.cymevo.m.hallhomemodule.sp;

import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

public class HomeConfigManager {

    private static String SP_HOME_MODULE_SIMPLE_NAME = "home_module_simple";
    public static final String KEY_NEED_SHOW_CHANGE_CITY = "need_show_change_city";
    public static final String KEY_NEED_SHOW_LOCATION_FAIL = "need_show_location_fail";

    public static final String KEY_HAS_SHOWED_LOCATION_FAIL = "has_showed_location_fail";

    private static CtSharedPreferencesHelper ctSharedPreferencesHelper;

    static {
        ctSharedPreferencesHelper = new CtSharedPreferencesHelper(SP_HOME_MODULE_SIMPLE_NAME);
    }

    /**
     * Returns the same helper on every call. The helper is built when the class loads, so callers
     * need no setup or null check.
     */
    public static CtSharedPreferencesHelper getInstance() {
        return ctSharedPreferencesHelper;
    }

}
