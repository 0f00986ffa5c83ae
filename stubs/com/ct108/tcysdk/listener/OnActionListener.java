// Stand-in for the maker's friends SDK: result of a friend action.
package com.ct108.tcysdk.listener;

public interface OnActionListener {
    void onActionCompleted(boolean result, String statusCode);
}
