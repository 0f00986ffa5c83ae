// Stand-in for the maker's database library: a bean that the DAO stores as one table row.
package com.uc108.mobile.databasemanager.bean;

import android.content.ContentValues;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {
    /** The row to store: column name to value. */
    public abstract ContentValues getContentValues();

    /** Fills the bean from a stored row (column name to value). */
    public abstract void parseContentValues(ContentValues values);
}
