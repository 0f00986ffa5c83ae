/*
 * Gson model of a special topic. Its game list is parsed into SpecialAppInfo objects, each naming
 * one game by package name and app type.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A special topic: title, description, picture and the games it lists.
 */
public class SpecialBean implements Serializable {
    @SerializedName("ID")
    private int id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("ImgUrl")
    private String imgUrl;
    /**
     * Null rather than empty when the JSON has no SpecialAppInfoList, so check it before looping.
     */
    @SerializedName("SpecialAppInfoList")
    private List<SpecialAppInfo> specialAppInfoList;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<SpecialAppInfo> getSpecialAppInfoList() {
        return specialAppInfoList;
    }
}
