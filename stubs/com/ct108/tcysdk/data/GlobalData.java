// Stand-in for the maker's friends SDK: the logged-in user's friend list as last loaded.
package com.ct108.tcysdk.data;

import com.ct108.tcysdk.data.struct.FriendData;

import java.util.ArrayList;
import java.util.List;

public class GlobalData {
    /** Never null; empty before the friends login and after logout. */
    public static List<FriendData> friendlist = new ArrayList<FriendData>();
}
