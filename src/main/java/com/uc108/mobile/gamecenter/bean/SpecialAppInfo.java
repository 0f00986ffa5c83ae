package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A game listed in a special topic, named by package and app type.
 */
public class SpecialAppInfo implements Serializable {
    @SerializedName("PackageName")
    private String gamePackageName;
    @SerializedName("APPType")
    private int appType;

    public String getGamePackageName() {
        return gamePackageName;
    }

    public int getAppType() {
        return appType;
    }
}
