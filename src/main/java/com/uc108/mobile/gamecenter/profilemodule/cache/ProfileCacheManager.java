/*
 * Builds a province, city and district tree from the location SDK's area list and keeps it in a
 * lazily created singleton, then answers name searches over that tree. getUserProvinceList is
 * synchronized, so concurrent first calls build the tree only once and later calls return the same
 * list object. getSearchCity walks that tree using the application context and returns matching
 * cities followed by matching districts in one untyped list.
 */
package com.uc108.mobile.gamecenter.profilemodule.cache;

import android.content.Context;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserProvince;

import ct.tcy.location.TcyLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区列表的缓存（数据来自定位SDK的地区表），以及按名称搜索城市和区县
 */
public class ProfileCacheManager {

    private List<UserProvince> userProvinceList;

    private ProfileCacheManager() {

    }

    /**
     * Initialization-on-demand holder: INSTANCE is created when getInstance first touches Holder,
     * and class loading makes that creation thread-safe.
     */
    private static class Holder {
        private static final ProfileCacheManager INSTANCE = new ProfileCacheManager();
    }

    public static ProfileCacheManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 全部省份（含下属城市和区县），第一次调用时读取
     */
    public synchronized List<UserProvince> getUserProvinceList(Context context) {
        // Only a null field triggers a build; an empty result from the SDK is kept and never
        // rebuilt.
        if (userProvinceList == null) {
            userProvinceList = buildProvinceList(context);
        }
        return userProvinceList;
    }

    private List<UserProvince> buildProvinceList(Context context) {
        List<UserProvince> list = new ArrayList<UserProvince>();
        for (TcyLocation.Area provinceArea : TcyLocation.getProvinceList(context)) {
            UserProvince province = new UserProvince(provinceArea.id, provinceArea.name);
            List<UserCity> cities = new ArrayList<UserCity>();
            for (TcyLocation.Area cityArea : provinceArea.children) {
                // Each city and district copies its ancestors' ids and names, so a search hit
                // carries its full path without a parent lookup.
                UserCity city = new UserCity(provinceArea.id, provinceArea.name, cityArea.id, cityArea.name);
                List<UserDistrict> districts = new ArrayList<UserDistrict>();
                for (TcyLocation.Area districtArea : cityArea.children) {
                    districts.add(new UserDistrict(provinceArea.id, provinceArea.name, cityArea.id, cityArea.name,
                            districtArea.id, districtArea.name));
                }
                city.setDistrictList(districts);
                cities.add(city);
            }
            province.setCityList(cities);
            list.add(province);
        }
        return list;
    }

    /**
     * 名称中含有关键字的城市（UserCity）和区县（UserDistrict），城市在前
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getSearchCity(String key) {
        // Two lists put every city hit ahead of every district hit, and each list stays in tree
        // order.
        List<Object> cities = new ArrayList<Object>();
        List<Object> districts = new ArrayList<Object>();
        // A null or empty key returns an empty list without loading the tree.
        if (!TextUtils.isEmpty(key)) {
            for (UserProvince province : getUserProvinceList(CtGlobalDataCenter.applicationContext)) {
                if (province.getCityList() == null) {
                    continue;
                }
                for (UserCity city : province.getCityList()) {
                    if (city.getCityName() != null && city.getCityName().contains(key)) {
                        cities.add(city);
                    }
                    // A city without districts skips only the inner loop; it has already been
                    // tested by its own name above.
                    if (city.getDistrictList() == null) {
                        continue;
                    }
                    for (UserDistrict district : city.getDistrictList()) {
                        if (district.getDistrictName() != null && district.getDistrictName().contains(key)) {
                            districts.add(district);
                        }
                    }
                }
            }
        }
        cities.addAll(districts);
        // Every element is a UserCity or a UserDistrict, so T must accept both; reading an element
        // as only one of those types fails with ClassCastException when the other kind is present.
        return (List<T>) cities;
    }
}
