/*
 * Gson model of the four share strings, unchanged after parsing. Any field missing from the JSON
 * stays null, so code that builds a share from it must handle null.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The share text of an invite (api/Invite/GetInviteInfo): title, content, picture and link.
 */
public class ShareBean implements Serializable {
    @SerializedName("Title")
    private String title;
    @SerializedName("Content")
    private String content;
    @SerializedName("ImageUrl")
    private String imageUrl;
    /**
     * The link the share opens, read from the JSON key Url.
     */
    @SerializedName("Url")
    private String url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
