/*
 * Gson model holding one portrait URL; it is null when PortraitUrl is missing.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One portrait the user can choose (api/UserPortrait/GetUserPortrait).
 */
public class UserPortrait implements Serializable {
    @SerializedName("PortraitUrl")
    private String portraitUrl;

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
