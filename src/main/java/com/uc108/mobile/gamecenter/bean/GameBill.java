/*
 * Gson model of one bill row. It has getters only, so it does not change after parsing.
 */
package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of the user's game bill list (api/Billing/GetUserBillList).
 */
public class GameBill implements Serializable {
    @SerializedName("BillId")
    private String billId; // 账单编号
    @SerializedName("AppCode")
    private String appCode; // 游戏缩写
    @SerializedName("AppName")
    private String appName; // 游戏名称
    @SerializedName("RoomNo")
    private String roomNo; // 房间号
    /**
     * The current user's own score in this bill; it reads as 0 when Score is missing.
     */
    @SerializedName("Score")
    private int score; // 本人得分
    /**
     * A primitive long, so a missing value reads as 0 rather than null.
     */
    @SerializedName("BillCreationTimestamp")
    private long billCreationTimestamp; // 账单时间

    public String getBillId() {
        return billId;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getAppName() {
        return appName;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public int getScore() {
        return score;
    }

    public long getBillCreationTimestamp() {
        return billCreationTimestamp;
    }
}
