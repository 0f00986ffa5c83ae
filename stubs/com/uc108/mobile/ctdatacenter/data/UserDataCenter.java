// Stand-in for the maker's user-data center: holds the signed-in user's data on this device and tells the
// registered listeners when it changes.
package com.uc108.mobile.ctdatacenter.data;

import com.ct108.sdk.usercenter.UserArea;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.lbs.PositionData;

import java.util.HashMap;

public class UserDataCenter {
    /** Change type: user id, name or nickname. */
    public static final int TYPE_USER_INFO = 1;
    /** Change type: portrait (avatar) data. */
    public static final int TYPE_PORTRAIT = 11;

    private static final UserDataCenter INSTANCE = new UserDataCenter();

    private volatile int userID;
    private volatile String userName;
    private volatile String nickName;
    private volatile PortraitData portraitData;
    private volatile UserArea userArea;
    private volatile PositionData positionData;

    public static UserDataCenter getInstance() {
        return INSTANCE;
    }

    /** The signed-in user's id; 0 when nobody is signed in. */
    public int getUserID() {
        return userID;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public PortraitData getPortraitData() {
        return portraitData;
    }

    public UserArea getUserArea() {
        return userArea;
    }

    public PositionData getPositionData() {
        return positionData;
    }

    /** Stores the signed-in user (id 0 and nulls after sign-out) and tells the listeners (type 1). */
    public void setUserInfo(int userID, String userName, String nickName) {
        this.userID = userID;
        this.userName = userName;
        this.nickName = nickName;
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("UserID", userID);
        data.put("UserName", userName);
        data.put("NickName", nickName);
        UserDataChangeListenerWrapper.notifyUserDataChange(TYPE_USER_INFO, "user info changed", data);
    }

    /** Stores a new nickname and tells the listeners (type 1). */
    public void setNickName(String nickName) {
        setUserInfo(userID, userName, nickName);
    }

    /** Stores the user's portrait data and tells the listeners (type 11). */
    public void setPortraitData(PortraitData portraitData) {
        this.portraitData = portraitData;
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("PortraitData", portraitData);
        UserDataChangeListenerWrapper.notifyUserDataChange(TYPE_PORTRAIT, "portrait changed", data);
    }

    public void setUserArea(UserArea userArea) {
        this.userArea = userArea;
    }

    public void setPositionData(PositionData positionData) {
        this.positionData = positionData;
    }

    /** Forgets the signed-in user's data (sign-out) and tells the listeners (type 1). */
    public void clear() {
        portraitData = null;
        userArea = null;
        setUserInfo(0, null, null);
    }
}
