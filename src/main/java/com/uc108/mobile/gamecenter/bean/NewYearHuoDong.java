package com.uc108.mobile.gamecenter.bean;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One timed advert of the holiday activity: the picture shown between beginTime and endTime
 * (seconds, server time). Sorted by beginTime.
 */
public class NewYearHuoDong implements Serializable, Comparable<NewYearHuoDong> {
    public long beginTime;
    public long endTime;
    public String imageUrl;

    public NewYearHuoDong(JSONObject jsonObject) {
        beginTime = jsonObject.optLong("StartTime");
        endTime = jsonObject.optLong("EndTime");
        imageUrl = jsonObject.optString("ImageUrl");
    }

    @Override
    public int compareTo(NewYearHuoDong another) {
        return beginTime < another.beginTime ? -1 : (beginTime == another.beginTime ? 0 : 1);
    }
}
