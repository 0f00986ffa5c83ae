/*
 * Maps the Data object of the user info response through Gson, whose SerializedName annotations
 * bind the server's capitalized keys to these fields. ProfileRequestManager.getUserInfos builds it
 * and, when the viewer opens their own page, hands it to MyUserinfoDataManager. There are no
 * setters, so deserialization is the only way values are filled.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

import com.google.gson.annotations.SerializedName;
import com.uc108.mobile.api.profile.bean.GiftBean;
import com.uc108.mobile.api.profile.bean.PortraitInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 用户主页信息（api/user/GetUserInfos 返回的 Data）
 */
public class UserInfoBean implements Serializable {

    @SerializedName("NickName")
    private String nickName;
    /**
     * 0 男，1 女
     */
    @SerializedName("Sex")
    private int sex;
    @SerializedName("Age")
    private int age;
    @SerializedName("Area")
    private String area;
    @SerializedName("PortraitInfo")
    private PortraitInfo portraitInfo;
    @SerializedName("PortraitList")
    private List<PortraitInfo> portraitList;
    @SerializedName("GiftList")
    private List<GiftBean> giftList;
    /**
     * Gson leaves a field null when its key is absent, so each of these lists may be null and
     * callers must check before iterating.
     */
    @SerializedName("VisitorList")
    private List<VisitInfoBean> visitorList;

    public String getNickName() {
        return nickName;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getArea() {
        return area;
    }

    /**
     * 当前头像及审核状态
     */
    public PortraitInfo getPortraitInfo() {
        return portraitInfo;
    }

    public List<PortraitInfo> getPortraitList() {
        return portraitList;
    }

    public List<GiftBean> getGiftList() {
        return giftList;
    }

    public List<VisitInfoBean> getVisitorList() {
        return visitorList;
    }
}
