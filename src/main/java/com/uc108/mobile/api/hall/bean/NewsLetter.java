package com.uc108.mobile.api.hall.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The news letter shown on the home page card.
 */
public class NewsLetter implements Serializable {
    @SerializedName("Title")
    public String title;
    @SerializedName("Content")
    public String content;
    @SerializedName("Url")
    public String url;
}
