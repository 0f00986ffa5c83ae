// Stand-in for the maker's friends SDK: a friend request received (State "0" waiting, "1" accepted, "2" refused, "3" expired).
package com.ct108.tcysdk.data.struct;

import java.io.Serializable;

public class InviteFriendData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String FriendId = "";
    public String FriendName = "";
    public String State = "0";
    public String ExtInfo = "";
    public boolean isRead;
}
