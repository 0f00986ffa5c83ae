/*
 * Holds a province of the location tree and the cities under it. The getter returns the list
 * itself for callers to fill, and the setter replaces it.
 */
package com.uc108.mobile.api.profile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A province of the location list, with its cities.
 */
public class UserProvince implements Serializable {
    private String provinceID;
    private String provinceName;
    /**
     * Starts empty, so getCityList is non-null unless setCityList is given null.
     */
    private List<UserCity> cityList = new ArrayList<UserCity>();

    public UserProvince() {
    }

    public UserProvince(String provinceID, String provinceName) {
        this.provinceID = provinceID;
        this.provinceName = provinceName;
    }

    public String getProvinceID() {
        return provinceID;
    }

    public void setProvinceID(String provinceID) {
        this.provinceID = provinceID;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public List<UserCity> getCityList() {
        return cityList;
    }

    public void setCityList(List<UserCity> cityList) {
        this.cityList = cityList;
    }
}
