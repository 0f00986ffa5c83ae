/*
 * Picks the city and district to show from three saved sources in a fixed order and formats them
 * as display text. Also tests a name against the prefixes of the four directly governed
 * municipalities.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前城市的显示：优先手动选择的城市，其次定位城市，最后网络（IP）城市
 */
public class CityUtils {

    private static final String[] DIRECTLY_CITIES = new String[]{"北京", "上海", "天津", "重庆"};

    /**
     * 要显示的城市：[城市, 区县]，没有区县时只有城市；都没有时为空列表
     */
    public static List<String> getShowCity() {
        List<String> showCity = new ArrayList<String>();
        ProfileConfigUtils config = ProfileConfigUtils.getInstance();
        String city;
        String district;
        // The district always comes from the same source as the city, so sources are never mixed;
        // e.g. no chosen city but located 南京市 and 玄武区 gives [南京市, 玄武区].
        if (!TextUtils.isEmpty(config.getLastChoiceCity())) {
            city = config.getLastChoiceCity();
            district = config.getLastChoiceDistrict();
        } else if (!TextUtils.isEmpty(config.getLastLocateCity())) {
            city = config.getLastLocateCity();
            district = config.getLastLocateDistrict();
        } else {
            city = config.getLastNetCity();
            district = config.getLastNetDistrict();
        }
        // A district without a city is dropped, which gives an empty list.
        if (!TextUtils.isEmpty(city)) {
            showCity.add(city);
            if (!TextUtils.isEmpty(district)) {
                showCity.add(district);
            }
        }
        return showCity;
    }

    /**
     * 城市加区县，例如 "南京市 玄武区"
     */
    public static String getDisplayCurrentCityWithSuffix(String city, String district) {
        if (TextUtils.isEmpty(district)) {
            // This also covers the case where both are empty: city is returned as is, which may be
            // null or empty.
            return city;
        }
        if (TextUtils.isEmpty(city)) {
            return district;
        }
        return city + " " + district;
    }

    /**
     * 标题栏显示的城市：有区县显示区县，否则显示城市
     */
    public static String getDisplayCurrentCity(String city, String district) {
        return TextUtils.isEmpty(district) ? city : district;
    }

    /**
     * 是否直辖市
     */
    public static boolean isDirectlyCity(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String directlyCity : DIRECTLY_CITIES) {
            // This is a prefix match, so 北京市 and 上海市浦东 both count, while 南京 does not.
            if (name.startsWith(directlyCity)) {
                return true;
            }
        }
        return false;
    }
}
