package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A player who took part in a bill: id, nickname and portrait.
 */
public class UserListBean implements Serializable {
    @SerializedName("UserId")
    private int userId;
    @SerializedName("NickName")
    private String nickName;
    @SerializedName("PortraitUrl")
    private String portraitUrl;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }
}
