/*
 * Plain mutable holder for one recommended friend, filled field by field through setters. No JSON
 * key mapping is declared here. Numbers default to 0, strings to null and the flag to false until
 * they are set. As a Serializable object it can be put into an Intent or a Bundle.
 */
package com.uc108.mobile.gamecenter.bean;

import java.io.Serializable;

/**
 * A recommended friend: a nearby player from the server or a recent opponent read from a game's
 * local records.
 */
public class RecomFriend implements Serializable {
    /**
     * Held as a String, unlike the int user ids in the bill and comment models.
     */
    private String friendId;
    private String friendName;
    private int sex;
    /**
     * An int, so any fractional distance has to be rounded by whoever fills it.
     */
    private int distance;
    private int age;
    private int state;
    private long updateTimestamp;
    private String portraitUrl;
    private String playGameName;
    /**
     * updateTimestamp and time are two separate longs, each set on its own; nothing here links or
     * converts them.
     */
    private long time;
    /**
     * Stays false until setSendAddFriendMsg is called; its getter uses the boolean "is" prefix.
     */
    private boolean sendAddFriendMsg;

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getPlayGameName() {
        return playGameName;
    }

    public void setPlayGameName(String playGameName) {
        this.playGameName = playGameName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isSendAddFriendMsg() {
        return sendAddFriendMsg;
    }

    public void setSendAddFriendMsg(boolean sendAddFriendMsg) {
        this.sendAddFriendMsg = sendAddFriendMsg;
    }
}
