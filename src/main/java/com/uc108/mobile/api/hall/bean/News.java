/*
 * Holds one news item as Gson reads it from the ID, Title and ClassName keys. Because id is an
 * int, the ID value in the JSON has to be numeric for Gson to parse it.
 */
package com.uc108.mobile.api.hall.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A news item of a game's news area.
 */
public class News implements Serializable {
    @SerializedName("ID")
    private int id;
    @SerializedName("Title")
    private String title;
    @SerializedName("ClassName")
    private String className;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
