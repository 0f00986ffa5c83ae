// Stand-in for the maker's sign-in SDK: entry point holding the app facts, the configuration and the top activity.
package com.ct108.sdk;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Single shared instance; initializeSDK only sets up AccountStore; getTopContext is null once that
 * context is collected.
 */
public class CT108SDKManager {
    private static final CT108SDKManager INSTANCE = new CT108SDKManager();
    private final AppInfo appInfo = new AppInfo();
    private final Configurator configurator = new Configurator();
    private WeakReference<Context> topContext = new WeakReference<Context>(null);

    public static CT108SDKManager getInstance() {
        return INSTANCE;
    }

    public void initializeSDK(Context context) {
        AccountStore.init(context);
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public Configurator getConfigurator() {
        return configurator;
    }

    public void setTopContext(Context context) {
        topContext = new WeakReference<Context>(context);
    }

    public Context getTopContext() {
        return topContext.get();
    }
}
