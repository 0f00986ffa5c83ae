// Stand-in for the maker's friends SDK: one entry of the friend list (isDeleted: the other side removed this friendship).
package com.ct108.tcysdk.data.struct;

import java.io.Serializable;

public class FriendData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String FriendId = "";
    public String FriendName = "";
    public String Remark = "";
    public String PortraitUrl = "";
    public boolean isDeleted;
}
