// Stand-in for the maker's friends SDK: reloads the friend list of the logged-in user.
package com.ct108.tcysdk.action;

import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalDataOperator;

import java.util.HashMap;

public class ActionGetFriendsList {

    /** Reloads GlobalData.friendlist and reports event 7 (friend list changed). */
    public void getAllFriends() {
        GlobalDataOperator.loadFriendList();
        TcysdkListenerWrapper.dispatch(7, "", new HashMap<String, Object>());
    }
}
