// Stand-in for the maker's app-data library: one located place (province, city, district names).
package com.uc108.mobile.appdata.bean;

import java.io.Serializable;

public class Location implements Serializable {
    private String provinceName;
    private String cityName;
    private String districtName;

    public Location() {
    }

    public Location(String provinceName, String cityName, String districtName) {
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.districtName = districtName;
    }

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
}
