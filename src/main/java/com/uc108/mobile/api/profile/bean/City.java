/*
 * Holds a place as province, city and district names with a longitude and latitude, all set and
 * read through plain accessors.
 */
package com.uc108.mobile.api.profile.bean;

import java.io.Serializable;

/**
 * A place: province, city and district names, with its coordinates.
 */
public class City implements Serializable {
    private String provinceName;
    private String cityName;
    private String districtName;
    /**
     * Both coordinates are doubles that stay 0 until their setter is called, so a caller must set
     * both.
     */
    private double longitude;
    private double latitude;

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }
}
