/*
 * Holds one hot search word as Gson reads it from the Title and ClickNum keys, with setters to
 * build or change an entry on the device.
 */
package com.uc108.mobile.api.hall.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A search word and how often it was clicked.
 */
public class HotKeyword implements Serializable {
    @SerializedName("Title")
    private String title;
    @SerializedName("ClickNum")
    private int clickNum;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }
}
