/*
 * Carries one message-centre notice between the server's JSON and a database row. Gson fills the
 * fields from the capitalised keys in the annotations. getContentValues turns the fields into a
 * ContentValues keyed by the column constants, and parseContentValues reads such a row back. The
 * two methods use the same seven keys, so a key renamed in one must be renamed in the other. The
 * recommended flag is stored as an integer, while the read flag stays text.
 */
package com.uc108.mobile.api.friend.bean;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;
import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.io.Serializable;

/**
 * A hall notice of the message centre. It comes from the server and is kept in the table
 * tcyapp_message, one row per id; isRead is "1" once read, "0" before.
 */
public class Message extends BaseBean implements Serializable {
    /**
     * Column keys that getContentValues writes and parseContentValues reads back under the same
     * names.
     */
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_SHOW_TIME = "show_time";
    private static final String COLUMN_CREATE_TIME = "create_time";
    private static final String COLUMN_IS_READ = "is_read";
    private static final String COLUMN_IS_COMMEND = "is_commend";

    @SerializedName("ID")
    private String id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Content")
    private String content;
    /** Time in milliseconds the notice was received; "0" or empty when not set. */
    @SerializedName("ShowTime")
    private String showTime;
    /** The server's own date text. */
    @SerializedName("CreateTime")
    private String createTime;
    /**
     * Starts as "0", unread, and is kept when the JSON has no IsRead key.
     */
    @SerializedName("IsRead")
    private String isRead = "0";
    /** Only recommended notices are kept in the message centre. */
    @SerializedName("IsCommend")
    private boolean commend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public boolean isCommend() {
        return commend;
    }

    public void setCommend(boolean commend) {
        this.commend = commend;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_CONTENT, content);
        values.put(COLUMN_SHOW_TIME, showTime);
        values.put(COLUMN_CREATE_TIME, createTime);
        values.put(COLUMN_IS_READ, isRead);
        // The flag goes in as an integer, 1 for true and 0 for false, the form parseContentValues
        // turns back into a boolean.
        values.put(COLUMN_IS_COMMEND, commend ? 1 : 0);
        return values;
    }

    @Override
    public void parseContentValues(ContentValues values) {
        // Each key missing from the values leaves its field null.
        id = values.getAsString(COLUMN_ID);
        title = values.getAsString(COLUMN_TITLE);
        content = values.getAsString(COLUMN_CONTENT);
        showTime = values.getAsString(COLUMN_SHOW_TIME);
        createTime = values.getAsString(COLUMN_CREATE_TIME);
        // A row without the is_read key gives null here, replacing the "0" default.
        isRead = values.getAsString(COLUMN_IS_READ);
        // getAsInteger gives null when the key is missing or its value can't be read as an
        // integer. That case counts as not recommended, as 0 does: 1 gives true, while 0 or null
        // gives false.
        Integer isCommend = values.getAsInteger(COLUMN_IS_COMMEND);
        commend = isCommend != null && isCommend != 0;
    }
}
