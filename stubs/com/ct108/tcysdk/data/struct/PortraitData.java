// Stand-in for the maker's friends SDK: a user's portrait record and its audit status.
package com.ct108.tcysdk.data.struct;

public class PortraitData {
    public static final int STATUS_AUDING = 0;
    public static final int STATUS_AUDINGFAILED = 2;
    public int userid;
    public String portraitkey = "";
    public int status;
    public long updatetimestamp;
    public int fromappid;
    public String portraiturl = "";
    public String headframeUrl = "";
}
