// Stand-in for the maker's sign-in SDK: result of a login (0 means success).
package com.ct108.sdk.identity.listener;

import java.util.HashMap;

public interface OnLoginCompletedListener {
    void onLoginCompleted(int code, String message, HashMap<String, Object> data);
}
