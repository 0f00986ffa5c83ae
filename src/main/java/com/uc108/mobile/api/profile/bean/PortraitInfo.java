/*
 * Holds one avatar URL and its numeric review status as Gson reads them from PortraitUrl and
 * PortraitStatus. With no setters, only parsing fills the fields.
 */
package com.uc108.mobile.api.profile.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One of the user's avatars and its review status.
 */
public class PortraitInfo implements Serializable {
    @SerializedName("PortraitUrl")
    private String portraitUrl;
    @SerializedName("PortraitStatus")
    private int portraitStatus;

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public int getPortraitStatus() {
        return portraitStatus;
    }
}
