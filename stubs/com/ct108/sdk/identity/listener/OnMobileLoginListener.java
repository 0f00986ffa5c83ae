// Stand-in for the maker's sign-in SDK: result of enabling mobile login.
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnMobileLoginListener {
    void OnMobileCompleted(boolean success, String message, HashMap<String, Object> data);
}
