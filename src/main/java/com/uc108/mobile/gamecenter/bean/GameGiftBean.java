package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A gift package of a game, from the game detail's "GiftPackageList".
 */
public class GameGiftBean implements Serializable {
    @SerializedName("PackageName")
    private String packageName; // 礼包名称
    @SerializedName("PackageContent")
    private String packageContent; // 礼包内容
    @SerializedName("DetailsUrl")
    private String detailsUrl; // 礼包详情页

    public String getPackageName() {
        return packageName;
    }

    public String getPackageContent() {
        return packageContent;
    }

    public String getDetailsUrl() {
        return detailsUrl;
    }
}
