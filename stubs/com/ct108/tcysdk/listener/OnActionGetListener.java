// Stand-in for the maker's friends SDK: result of a friend action that returns data.
package com.ct108.tcysdk.listener;

import java.util.HashMap;

public interface OnActionGetListener {
    void onActionGetCompleted(boolean result, String message, HashMap<String, Object> data);
}
