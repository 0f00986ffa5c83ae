package com.uc108.mobile.gamecenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The "Data" of a game bill page: the bills of the page.
 */
public class GameBillList implements Serializable {
    @SerializedName("Rows")
    private List<GameBill> rows;

    public List<GameBill> getRows() {
        return rows;
    }
}
