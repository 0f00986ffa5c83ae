package com.uc108.mobile.api.gamelibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * App data sent with a room: Info is the app's JSON (the keys AppBean.getAppBeanByUpAppInfo reads).
 */
public class UpApp implements Serializable {
    @SerializedName("Info")
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
