package com.uc108.mobile.gamecenter.friendmodule.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The banner above the customer service questions (CustomerBanner): a picture and the page it
 * opens.
 */
public class FeedBackBanner implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("ImgUrl")
    private String imgUrl;
    @SerializedName("LinkUrl")
    private String linkUrl;
    @SerializedName("Title")
    private String title;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }
}
