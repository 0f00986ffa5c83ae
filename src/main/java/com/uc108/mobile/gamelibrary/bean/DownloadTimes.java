/*
 * Maps one package's download count to ContentValues under packagename and times, and back again.
 */
package com.uc108.mobile.gamelibrary.bean;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

/**
 * 游戏下载次数记录(download_times表)
 */
public class DownloadTimes extends BaseBean {
    public String packageName;
    public int times;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("packagename", packageName);
        values.put("times", times);
        return values;
    }

    @Override
    public void parseContentValues(ContentValues values) {
        packageName = values.getAsString("packagename");
        Integer count = values.getAsInteger("times");
        // A missing or null times column loads as 0.
        times = count == null ? 0 : count;
    }
}
