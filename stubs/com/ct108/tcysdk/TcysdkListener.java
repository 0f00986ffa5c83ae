// Stand-in for the maker's friends SDK: its events (1 logged in, 2 message sent, 6 new message "NewMessage", 7 friend list changed, 8 friend added, 9 invite list changed, 19 friend deleted "friendid").
package com.ct108.tcysdk;

import java.util.HashMap;

public interface TcysdkListener {
    void onCallback(int eventId, String message, HashMap<String, Object> data);
}
