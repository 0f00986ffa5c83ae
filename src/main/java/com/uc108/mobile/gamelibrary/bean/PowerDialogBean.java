/*
 * Holds one dialog config read by Gson, with getters only for the server fields and a getter and
 * setter for one local timestamp. Each @SerializedName accepts the capitalised key and the listed
 * alternates, so the class reads arrays whose keys differ in case or spelling.
 */
package com.uc108.mobile.gamelibrary.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 强弹窗配置，由服务器的LoginDialogList/GameDialogList等数组经Gson解析
 */
public class PowerDialogBean {
    /**
     * Any of ConfigId, configId or ConfigID fills this field.
     */
    @SerializedName(value = "ConfigId", alternate = {"configId", "ConfigID"})
    private int configId;

    /** 弹窗类型，4为银子不足弹窗(每天的数据) */
    @SerializedName(value = "DialogType", alternate = {"dialogType"})
    private int dialogType;

    /**
     * Title and content keep whatever text the server sent. They are null when the key is absent.
     */
    @SerializedName(value = "DialogTitle", alternate = {"dialogTitle"})
    private String dialogTitle;

    @SerializedName(value = "DialogContent", alternate = {"dialogContent"})
    private String dialogContent;

    /** 确认按钮类型：1无按钮，2关闭，3打开网页，4功能码，5打开游戏 */
    @SerializedName(value = "ConfirmBtnType", alternate = {"confirmBtnType"})
    private int confirmBtnType;

    @SerializedName(value = "ConfirmBtnText", alternate = {"confirmBtnText"})
    private String confirmBtnText;

    /** 确认按钮内容：网址、功能码或游戏缩写 */
    @SerializedName(value = "ConfirmBtnContent", alternate = {"confirmBtnContent"})
    private String confirmBtnContent;

    /** 关闭按钮类型：1无按钮，2关闭，3关闭并继续 */
    @SerializedName(value = "CloseBtnType", alternate = {"closeBtnType"})
    private int closeBtnType;

    @SerializedName(value = "CloseBtnText", alternate = {"closeBtnText"})
    private String closeBtnText;

    /** 是否强制(不能按返回键关闭) */
    @SerializedName(value = "IsForce", alternate = {"isForce"})
    private boolean isForce;

    /** 结束时间(毫秒) */
    @SerializedName(value = "EndTime", alternate = {"endTime"})
    private long endTime;

    /** 显示次数类型：1每天一次，2每次 */
    @SerializedName(value = "ShowTimesType", alternate = {"showTimesType"})
    private int showTimesType;

    /** 适用的游戏标签id */
    @SerializedName(value = "GameTagList", alternate = {"gameTagList"})
    private List<String> gameTagList;

    /** 适用的游戏包名 */
    @SerializedName(value = "GamePackegeNameList", alternate = {"GamePackageNameList", "gamePackegeNameList"})
    private List<String> gamePackegeNameList;

    /** 取得数据的时间，本地设置 */
    private long getDataTime;

    /**
     * The getters return fields as stored. A key absent from the JSON leaves 0, false or null.
     */
    public int getConfigId() {
        return configId;
    }

    public int getDialogType() {
        return dialogType;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    public int getConfirmBtnType() {
        return confirmBtnType;
    }

    public String getConfirmBtnText() {
        return confirmBtnText;
    }

    public String getConfirmBtnContent() {
        return confirmBtnContent;
    }

    public int getCloseBtnType() {
        return closeBtnType;
    }

    public String getCloseBtnText() {
        return closeBtnText;
    }

    /**
     * Reads the isForce flag. A missing key leaves it false.
     */
    public boolean isIsForce() {
        return isForce;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getShowTimesType() {
        return showTimesType;
    }

    public List<String> getGameTagList() {
        return gameTagList;
    }

    public List<String> getGamePackegeNameList() {
        return gamePackegeNameList;
    }

    /**
     * Stays 0 until setGetDataTime stores the local fetch time.
     */
    public long getGetDataTime() {
        return getDataTime;
    }

    public void setGetDataTime(long getDataTime) {
        this.getDataTime = getDataTime;
    }

    @Override
    public String toString() {
        // Prints only the id, type, title and end time. The button, tag and package fields are
        // left out.
        return "PowerDialogBean{configId=" + configId + ", dialogType=" + dialogType + ", title=" + dialogTitle
                + ", endTime=" + endTime + "}";
    }
}
