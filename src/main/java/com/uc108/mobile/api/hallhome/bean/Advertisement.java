package com.uc108.mobile.api.hallhome.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One advert. bannerType says what a click opens: 1 game detail (packageName), 2 or 3 a web page
 * (url), 6 news (newsID), 7 a special topic (specialID or url), 8 a function (businessCode).
 */
public class Advertisement implements Serializable {
    @SerializedName("Title")
    public String title;
    @SerializedName("Tag")
    public String tag;
    @SerializedName(value = "ImgUrl", alternate = {"ImgList"})
    public String imgUrl;
    @SerializedName(value = "Url", alternate = {"URL"})
    public String url;
    @SerializedName("BannerType")
    public int bannerType;
    @SerializedName("PackageName")
    public String packageName;
    @SerializedName("NewsID")
    public int newsID;
    @SerializedName("SpecialID")
    public int specialID;
    @SerializedName("BusinessCode")
    public String businessCode;
}
