// Stand-in for the maker's user-data center: the registry of user-data listeners.
package com.uc108.mobile.ctdatacenter.listener;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserDataChangeListenerWrapper {
    private static final List<UserDataChangeListener> LISTENERS = new CopyOnWriteArrayList<UserDataChangeListener>();

    public static void addUserDataChangeListener(UserDataChangeListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeUserDataChangeListener(UserDataChangeListener listener) {
        LISTENERS.remove(listener);
    }

    /** Calls every registered listener on the main thread. */
    public static void notifyUserDataChange(final int type, final String message, final HashMap<String, Object> data) {
        final List<UserDataChangeListener> targets = new ArrayList<UserDataChangeListener>(LISTENERS);
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (UserDataChangeListener listener : targets) {
                    listener.onUserDataChangeListener(type, message, data);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
