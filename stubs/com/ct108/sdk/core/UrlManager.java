// Stand-in for the maker's sign-in SDK: the chosen server port type (1, 3 or 4), kept in SharedPreferences; nothing is called with it here.
package com.ct108.sdk.core;

import android.content.Context;

import com.ct108.sdk.AccountStore;

public class UrlManager {
    private static final String PREFS = "ct108_sdk_url";
    private static int urlType = 0;

    public static synchronized int getUrlTypeValue() {
        if (urlType == 0) {
            Context context = AccountStore.getContext();
            urlType = context == null ? 1 : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("url_type", 1);
        }
        return urlType;
    }

    public static synchronized void setUrlTypeValue(int value) {
        urlType = value;
        Context context = AccountStore.getContext();
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("url_type", value).commit();
        }
    }
}
