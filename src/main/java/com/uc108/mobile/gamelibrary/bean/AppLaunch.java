/*
 * Maps one launch record to and from ContentValues for the database layer, using the columns
 * packagename, launch_times and launch_timemillis.
 */
package com.uc108.mobile.gamelibrary.bean;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

/**
 * 游戏启动记录(launch表)：启动次数和最近启动时间
 */
public class AppLaunch extends BaseBean {
    public String packageName;
    public int launchTimes;
    public long launchTimemillis;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("packagename", packageName);
        values.put("launch_times", launchTimes);
        values.put("launch_timemillis", launchTimemillis);
        return values;
    }

    @Override
    public void parseContentValues(ContentValues values) {
        packageName = values.getAsString("packagename");
        Integer times = values.getAsInteger("launch_times");
        // A missing or null column reads as 0, so such a row loads as zero launches with time 0.
        launchTimes = times == null ? 0 : times;
        Long millis = values.getAsLong("launch_timemillis");
        launchTimemillis = millis == null ? 0 : millis;
    }
}
