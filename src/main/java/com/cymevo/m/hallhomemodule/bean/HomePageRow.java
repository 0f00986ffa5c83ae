package com.cymevo.m.hallhomemodule.bean;

import com.google.gson.annotations.SerializedName;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the home page from the card data: how it is shown and the cards it holds, left to
 * right.
 */
public class HomePageRow implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("RowId")
    public String rowId;
    /**
     * 601 is the game aggregation row, whose first card carries the collected apps.
     */
    @SerializedName("ShowType")
    public int showType;
    @SerializedName(value = "CardContentList", alternate = {"CardContent"})
    public List<HomePageCardItem> cardContentList;
}
