// Stand-in for the maker's friends SDK: the registered event listeners.
package com.ct108.tcysdk;

import android.os.Handler;
import android.os.Looper;

import com.ct108.sdk.AccountStore;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TcysdkListenerWrapper {
    private static final List<TcysdkListener> LISTENERS = new CopyOnWriteArrayList<TcysdkListener>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static {
        AccountStore.addResetHook(new Runnable() {
            @Override
            public void run() {
                LISTENERS.clear();
            }
        });
    }

    public static void addListener(TcysdkListener listener) {
        AccountStore.getContext();
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(TcysdkListener listener) {
        if (listener != null) {
            LISTENERS.remove(listener);
        }
    }

    /** Hands an event to every registered listener on the main thread. */
    public static void dispatch(final int eventId, final String message, final HashMap<String, Object> data) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (TcysdkListener listener : LISTENERS) {
                    listener.onCallback(eventId, message, data);
                }
            }
        });
    }
}
