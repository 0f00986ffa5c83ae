package com.uc108.mobile.api.gamelibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The room server's answer about a room: the room, the app to play it with, and, when the room
 * needs a newer hall, the hall update.
 */
public class AllRoomInfo implements Serializable {
    @SerializedName("RoomInfo")
    private RoomInfo roomInfo;
    @SerializedName("UpApp")
    private UpApp upApp;
    @SerializedName("UpHall")
    private UpApp upHall;

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public UpApp getUpApp() {
        return upApp;
    }

    public UpApp getUpHall() {
        return upHall;
    }
}
