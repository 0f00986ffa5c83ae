// Stand-in for the maker's sign-in SDK: the user's area (province, city, district codes or names).
package com.ct108.sdk.usercenter;

public class UserArea {
    private String province;
    private String city;
    private String district;

    public UserArea(String province, String city, String district) {
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
