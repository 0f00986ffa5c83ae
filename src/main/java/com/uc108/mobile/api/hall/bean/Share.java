package com.uc108.mobile.api.hall.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * What a share sends: title, text, link and image. shareType 2 shares the big image only.
 */
public class Share implements Serializable {
    @SerializedName("Title")
    public String title;
    @SerializedName("Content")
    public String content;
    @SerializedName("Url")
    public String url;
    @SerializedName("ImgUrl")
    public String imgUrl;
    @SerializedName("BigImgUrl")
    public String bigImgUrl;
    @SerializedName("ShareType")
    public int shareType;
}
