/*
 * Holds a city of the location tree with its province's id and name and the districts under it, so
 * a city can be shown or chosen without its province object. districtList starts as an empty list
 * that callers can fill at once. The getter hands out that same list, and the setter replaces it.
 */
package com.uc108.mobile.api.profile.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A city of the location list, with its province and its districts.
 */
public class UserCity implements Serializable {
    private String provinceID;
    private String provinceName;
    private String cityID;
    private String cityName;
    /**
     * Starts empty rather than null, so getDistrictList is non-null unless setDistrictList is
     * given null.
     */
    private List<UserDistrict> districtList = new ArrayList<UserDistrict>();

    public UserCity() {
    }

    /**
     * Leaves the district list empty; districts go in through getDistrictList or setDistrictList.
     */
    public UserCity(String provinceID, String provinceName, String cityID, String cityName) {
        this.provinceID = provinceID;
        this.provinceName = provinceName;
        this.cityID = cityID;
        this.cityName = cityName;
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

    public String getCityID() {
        return cityID;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<UserDistrict> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<UserDistrict> districtList) {
        this.districtList = districtList;
    }
}
