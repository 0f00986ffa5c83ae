/*
 * Plain holder for one wealth entry, with public mutable fields and no behaviour.
 */
package com.uc108.mobile.gamecenter.profilemodule.bean;

/**
 * 我的财富中的一项：资产编码、名称、数量和入口
 */
public class UserWealth {
    public String code;
    public String name;
    public double number;
    public String iconUrl;
    public String url;
    public int type;
    public long lastClickTimestamp;
    public long redDotStamp;
}
