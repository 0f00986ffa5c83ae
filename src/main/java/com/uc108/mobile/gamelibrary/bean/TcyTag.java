/*
 * Holds one game category tag, made of an id, display text and text colour, which Gson fills from
 * server JSON.
 */
package com.uc108.mobile.gamelibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 游戏分类标签，由服务器的ClassicTcyTagList/OpenRoomTcyTagList经Gson解析
 */
public class TcyTag implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Gson accepts the primary name or any alternate, so "ID", "Id" and "id" all fill this field.
     */
    @SerializedName(value = "ID", alternate = {"Id", "id"})
    private int id;

    @SerializedName(value = "TagName", alternate = {"tagName", "Name"})
    private String tagName;

    /** 标签文字颜色，如"#FF6600" */
    @SerializedName(value = "TagColor", alternate = {"tagColor", "Color"})
    private String tagColor;

    public int getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagColor() {
        return tagColor;
    }
}
