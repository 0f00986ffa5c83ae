// Stand-in for the maker's plugin SDK: events of the sign-in plugin (1 login succeeded, 2 login failed, 3 login cancelled, 24 new user registered).
package com.ct108.plugin.callback;

import java.util.Hashtable;

public interface TcySDKListener {
    void onCallback(int code, String message, Hashtable<String, String> data);
}
