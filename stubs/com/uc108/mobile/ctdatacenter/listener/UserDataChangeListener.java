// Stand-in for the maker's user-data center: told when the signed-in user's data changes.
package com.uc108.mobile.ctdatacenter.listener;

import java.util.HashMap;

public interface UserDataChangeListener {
    /**
     * @param type    what changed: UserDataCenter.TYPE_USER_INFO (1) or UserDataCenter.TYPE_PORTRAIT (11)
     * @param message a short description
     * @param data    the changed values by name
     */
    void onUserDataChangeListener(int type, String message, HashMap<String, Object> data);
}
