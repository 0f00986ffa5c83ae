package com.uc108.mobile.gamecenter.friendmodule.bean;

import com.ct108.tcysdk.data.struct.InviteFriendData;

import java.io.Serializable;

/**
 * A received friend request as the new friend list shows it. State is the SDK's: "0" waiting,
 * "1" accepted, "2" refused, "3" expired.
 */
public class CustomInviteFriendData implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String STATE_WAITING = "0";
    public static final String STATE_ACCEPTED = "1";
    public static final String STATE_REFUSED = "2";
    public static final String STATE_EXPIRED = "3";

    private String friendId;
    private String friendName;
    private String state;
    private String extInfo;

    public CustomInviteFriendData(InviteFriendData data) {
        this.friendId = data.FriendId;
        this.friendName = data.FriendName;
        this.state = data.State;
        this.extInfo = data.ExtInfo;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The request's message, e.g. the greeting the sender wrote.
     */
    public String getExtInfo() {
        return extInfo;
    }
}
