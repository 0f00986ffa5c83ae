/*
 * Holds one nearby user as a serializable value object with plain getters and setters.
 * ProfileRequestManager.getNearbyPersonListData fills the id, name, sex, distance, timestamp and
 * portrait from each list item. It skips items with an empty UserId, so every object it builds has
 * a non-empty userid.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import java.io.Serializable;

/**
 * 附近的人（api/PeopleNearby 返回的 UserPoiStateInfoList 中的一项）
 */
public class NearbyPerson implements Serializable {

    private String userid;
    private String userName;
    private int sex;
    private int distance;
    private long updateTimestamp;
    private String portraitUrl;
    /**
     * Defaults to false, and remark defaults to null; the nearby-list parser sets neither, so they
     * hold values only if a caller sets them.
     */
    private boolean isFriend;
    private String remark;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 0 男，1 女
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * 距离，单位米
     */
    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * 最后活动时间，单位秒
     */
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

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean friend) {
        isFriend = friend;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
