/*
 * Stores a per-user count and a timestamp as a database row through BaseBean's ContentValues
 * conversion; the field useId maps to the column "userId".
 */
package com.uc108.mobile.gamecenter.bean;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

public class LoginNoUpgrade extends BaseBean{
    public String useId;

    public int times;

    public long timeMills;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId",useId);
        values.put("times",times);
        values.put("timeMills",timeMills);
        return values;
    }

    @Override
    public void parseContentValues(ContentValues values) {
        useId = values.getAsString("userId");
        // The values are unboxed into primitives, so a row must contain times and timeMills, or
        // these lines throw NullPointerException.
        times = values.getAsInteger("times");
        timeMills = values.getAsLong("timeMills");
    }
}
