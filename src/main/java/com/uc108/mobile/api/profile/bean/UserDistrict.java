/*
 * Holds one district of the location tree with the ids and names of its city and province copied
 * into it, so one object is enough to show or keep a full choice. Every field can be changed
 * through its setter. The no-argument constructor leaves every field null for the setters to fill.
 */
package com.uc108.mobile.api.profile.bean;

import java.io.Serializable;

/**
 * A district of the location list, with its city and province.
 */
public class UserDistrict implements Serializable {
    private String provinceID;
    private String provinceName;
    private String cityID;
    private String cityName;
    /**
     * The district's own id and name; the four fields above repeat those of its parents.
     */
    private String districtID;
    private String districtName;

    public UserDistrict() {
    }

    /**
     * Arguments follow the field order: province, then city, then district, each with its id
     * before its name.
     */
    public UserDistrict(String provinceID, String provinceName, String cityID, String cityName,
                        String districtID, String districtName) {
        this.provinceID = provinceID;
        this.provinceName = provinceName;
        this.cityID = cityID;
        this.cityName = cityName;
        this.districtID = districtID;
        this.districtName = districtName;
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

    public String getDistrictID() {
        return districtID;
    }

    public void setDistrictID(String districtID) {
        this.districtID = districtID;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }
}
