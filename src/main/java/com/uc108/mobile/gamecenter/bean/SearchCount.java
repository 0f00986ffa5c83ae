/*
 * Holds a search keyword with its count and type, converted to and from ContentValues rows whose
 * keys are the same as the field names.
 */
package com.uc108.mobile.gamecenter.bean;

import android.content.ContentValues;

import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.databasemanager.bean.BaseBean;

public class SearchCount extends BaseBean {
    public String keyword;
    public int count;
    public String type;

    @Override
    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("keyword", keyword);
        contentValues.put("count", count);
        contentValues.put("type", type);
        LogUtil.i("zht111", "keyword:" + keyword + "   type：" + count + "  type:" + type);
        return contentValues;
    }

    @Override
    public void parseContentValues(ContentValues contentValues) {
        keyword = contentValues.getAsString("keyword");
        // count is a primitive int, so a row with no count value makes the unboxing throw
        // NullPointerException.
        count = contentValues.getAsInteger("count");
        type = contentValues.getAsString("type");
    }
}
