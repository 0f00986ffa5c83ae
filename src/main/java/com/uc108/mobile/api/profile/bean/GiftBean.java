package com.uc108.mobile.api.profile.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user in someone's list of flower givers, with how many were given.
 */
public class GiftBean implements Serializable {
    @SerializedName("UserID")
    private String userID;
    @SerializedName("PortraitUrl")
    private String portraitUrl;
    @SerializedName("GiveNumber")
    private String giveNumber;
    @SerializedName("HeadFrameUrl")
    public String headFrameUrl;
    /** The remark the current user gave this friend; set locally. */
    private String markedName;

    public String getUserID() {
        return userID;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getGiveNumber() {
        return giveNumber;
    }

    public String getMarkedName() {
        return markedName;
    }

    public void setMarkedName(String markedName) {
        this.markedName = markedName;
    }
}
