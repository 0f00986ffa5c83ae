// Stand-in for the maker's plugin SDK: keeps the latest listener and hands it the sign-in events of this device.
package com.ct108.plugin;

import android.content.Context;
import android.content.Intent;

import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.AccountStore;
import com.ct108.sdk.CT108SDKManager;

import java.util.Hashtable;

/**
 * Lifecycle calls only keep the top context. Login answers reach the listener as 1 (succeeded) or
 * 2 (failed), a registration as 24, on the main thread.
 */
public class TcyPluginWrapper {
    private static TcySDKListener listener;

    static {
        AccountStore.addResetHook(new Runnable() {
            @Override
            public void run() {
                synchronized (TcyPluginWrapper.class) {
                    listener = null;
                }
            }
        });
    }

    public static void init(Context context, TcySDKListener sdkListener) {
        AccountStore.init(context);
        CT108SDKManager.getInstance().setTopContext(context);
        if (sdkListener != null) {
            synchronized (TcyPluginWrapper.class) {
                listener = sdkListener;
            }
        }
    }

    /** Hands an event to the latest listener. Called on the main thread. */
    public static void dispatch(int code, String message) {
        TcySDKListener current;
        synchronized (TcyPluginWrapper.class) {
            current = listener;
        }
        if (current != null) {
            current.onCallback(code, message == null ? "" : message, new Hashtable<String, String>());
        }
    }

    public static void onStart(Context context) {
        CT108SDKManager.getInstance().setTopContext(context);
    }

    public static void onResume(Context context) {
        CT108SDKManager.getInstance().setTopContext(context);
    }

    public static void onPause(Context context) {
    }

    public static void onStop(Context context) {
    }

    public static void onRestart(Context context) {
        CT108SDKManager.getInstance().setTopContext(context);
    }

    public static void onDestroy(Context context) {
    }

    public static void finish(Context context) {
    }

    public static void onNewIntent(Context context, Intent intent) {
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }
}
