/*
 * Maps an ignored-update record to ContentValues under packagename, app_type, old_version and
 * new_version, and back again.
 */
package com.uc108.mobile.gamelibrary.bean;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

/**
 * 被忽略的游戏更新(ignore_update表)：从oldVersion到newVersion的这次更新不再提示
 */
public class IgnoreUpdate extends BaseBean {
    public String packageName;
    public int appType;
    public String oldVersion;
    public String newVersion;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("packagename", packageName);
        values.put("app_type", appType);
        values.put("old_version", oldVersion);
        values.put("new_version", newVersion);
        return values;
    }

    @Override
    public void parseContentValues(ContentValues values) {
        packageName = values.getAsString("packagename");
        Integer type = values.getAsInteger("app_type");
        // A missing or null app_type reads as 0. The package and the two version strings are kept
        // as read, and may be null.
        appType = type == null ? 0 : type;
        oldVersion = values.getAsString("old_version");
        newVersion = values.getAsString("new_version");
    }
}
