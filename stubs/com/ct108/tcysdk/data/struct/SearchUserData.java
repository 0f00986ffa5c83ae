// Stand-in for the maker's friends SDK: one user found by a search or recommended.
package com.ct108.tcysdk.data.struct;

import java.io.Serializable;

public class SearchUserData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String FriendId = "";
    public String FriendName = "";
    public String Remark = "";
    public String PortraitUrl = "";
    public String OnAppName = "";
    public int Sex;
    public boolean IsFriend;
    public long time;
}
