package com.uc108.mobile.api.profile.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A kind of goods the user owns. goodsType: 1 flowers, 2 tongbao, 3 exchange vouchers, 4 happy
 * coins.
 */
public class UserGoods implements Serializable {
    @SerializedName("Code")
    private String code;
    @SerializedName("GoodsType")
    private int goodsType;
    @SerializedName("Number")
    private double number;
    /** How many of them may be given away. */
    @SerializedName("DonateNumber")
    private double donateNumber;

    public String getCode() {
        return code;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public double getNumber() {
        return number;
    }

    /**
     * Takes the count as text, as the wealth-change notice carries it; text that is not a number
     * leaves the count unchanged.
     */
    public void setNumber(String number) {
        try {
            this.number = Double.parseDouble(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public double getDonateNumber() {
        return donateNumber;
    }
}
