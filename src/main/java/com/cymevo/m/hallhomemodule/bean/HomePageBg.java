package com.cymevo.m.hallhomemodule.bean;

import com.google.gson.annotations.SerializedName;
import com.uc108.mobile.api.hall.bean.BottomBarBean;

import java.io.Serializable;
import java.util.List;

/**
 * One home page background from the card data's BgData: the picture, the bottom bar drawn over
 * it, and when it applies. HomePageBgManager picks one among these.
 */
public class HomePageBg implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 1 or more puts this background in the high-priority list, 0 or less in the low one.
     */
    @SerializedName("Prior")
    public int prior;
    @SerializedName("BgUrl")
    public String bgUrl;
    @SerializedName("BottomBgUrl")
    public String bottomBgUrl;
    @SerializedName("BottomBarShowMode")
    public int bottomBarShowMode;
    /**
     * 1 means the background applies at any time; any other value limits it to
     * beginTimestamp..endTimestamp (milliseconds).
     */
    @SerializedName("TimeRangeMode")
    public int timeRangeMode;
    @SerializedName("BeginTimestamp")
    public long beginTimestamp;
    @SerializedName("EndTimestamp")
    public long endTimestamp;
    /**
     * Filled from BottomBarContent by HomePageBgManager (the JSON has no key of this name), and
     * kept with the cached backgrounds.
     */
    public List<BottomBarBean> barBeanList;
}
