package com.uc108.mobile.api.gamelibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A play-together room as the room server describes it.
 */
public class RoomInfo implements Serializable {
    @SerializedName("GameName")
    private String gameName;
    @SerializedName("RoomType")
    private int roomType;
    /** 0 not started, 1 started. */
    @SerializedName("Status")
    private int status;
    /** 1 a room the user made, 2 a room found by its number. */
    @SerializedName("Source")
    private int source;
    @SerializedName("CurrNum")
    private int currNum;
    @SerializedName("MaxNum")
    private int maxNum;
    @SerializedName("IsSupportWatch")
    private boolean supportWatch;
    /** Whether a watcher can still join (there is a free watching seat). */
    @SerializedName("CanWatch")
    private boolean canWatch;

    public String getGameName() {
        return gameName;
    }

    public int getRoomType() {
        return roomType;
    }

    public int getStatus() {
        return status;
    }

    public int getSource() {
        return source;
    }

    public int getCurrNum() {
        return currNum;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public boolean isSupportWatch() {
        return supportWatch;
    }

    public boolean canWatch() {
        return canWatch;
    }
}
