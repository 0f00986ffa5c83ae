/*
 * Gson-mapped visitor entry from the VisitorList of the user info response; only the nickname
 * getter replaces null, with an empty string.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 主页访客
 */
public class VisitInfoBean implements Serializable {

    @SerializedName("UserID")
    private String visitId;
    @SerializedName("NickName")
    private String username;
    @SerializedName("PortraitUrl")
    private String portraitUrl;
    /**
     * Public with no getter, unlike the other fields.
     */
    @SerializedName("HeadFrameUrl")
    public String headFrameUrl;

    public String getVisitId() {
        return visitId;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
