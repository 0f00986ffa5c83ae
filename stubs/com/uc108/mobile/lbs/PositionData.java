// Stand-in for the maker's location (LBS) library: a located position's names.
package com.uc108.mobile.lbs;

import java.io.Serializable;

public class PositionData implements Serializable {
    private String cityName;
    private String districtName;
    private String buildingName;

    public PositionData() {
    }

    public PositionData(String cityName, String districtName, String buildingName) {
        this.cityName = cityName;
        this.districtName = districtName;
        this.buildingName = buildingName;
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

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }
}
