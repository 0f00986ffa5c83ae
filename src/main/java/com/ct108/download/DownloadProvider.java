/*
 * Persists DownloadTask records in one SQLite table keyed by task id, or in an insertion-ordered
 * in-memory map whenever getDatabase returns null. The database is opened and the table created on
 * first use, and each public method then takes either the SQL branch or the map branch. Every
 * public method is synchronized on the provider, so calls from download threads and from callers
 * do not interleave. toValues and fromCursor convert between rows and tasks using the shared
 * column constants.
 */
package com.ct108.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ct108.download.util.CtDownloadLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载任务的数据提供者，把任务保存在SQLite数据库中。没有数据库路径时只保存在内存中。
 */
public class DownloadProvider {
    private static final String TABLE = "download_task";

    private static final String COL_ID = "id";
    private static final String COL_URL = "url";
    private static final String COL_NAME = "name";
    private static final String COL_SAVE_PATH = "save_path";
    private static final String COL_FINISHED_SIZE = "finished_size";
    private static final String COL_TOTAL_SIZE = "total_size";
    private static final String COL_STATUS = "status";
    private static final String COL_START_TIME = "start_time";
    private static final String COL_IS_SILENT = "is_silent";
    private static final String COL_MD5 = "md5";
    private static final String COL_UPDATE_WAY = "update_way";
    private static final String COL_VERSION_NAME = "version_name";
    private static final String COL_FROM = "from_tag";

    /** 数据库文件路径 */
    private final String dbFilePath;
    /**
     * Opened lazily; it stays null after a failed open, so each later call tries to open again and
     * uses memory meanwhile.
     */
    private SQLiteDatabase database;
    /** 无数据库时使用的内存记录 */
    private final Map<String, DownloadTask> memoryTasks = new LinkedHashMap<String, DownloadTask>();

    /**
     * A null path, as DownloadConfig passes when it has no database directory, keeps every record
     * in memoryTasks.
     */
    DownloadProvider(String dbFilePath) {
        this.dbFilePath = dbFilePath;
    }

    private SQLiteDatabase getDatabase() {
        if (database == null && dbFilePath != null) {
            try {
                File dbFile = new File(dbFilePath);
                File parent = dbFile.getParentFile();
                // Missing directories are created first so opening the database file does not fail
                // on them.
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                database = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                // IF NOT EXISTS keeps rows across opens; id as primary key is what lets
                // saveDownloadTask replace a row.
                database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " ("
                        + COL_ID + " TEXT PRIMARY KEY, "
                        + COL_URL + " TEXT, "
                        + COL_NAME + " TEXT, "
                        + COL_SAVE_PATH + " TEXT, "
                        + COL_FINISHED_SIZE + " INTEGER, "
                        + COL_TOTAL_SIZE + " INTEGER, "
                        + COL_STATUS + " INTEGER, "
                        + COL_START_TIME + " INTEGER, "
                        + COL_IS_SILENT + " INTEGER, "
                        + COL_MD5 + " TEXT, "
                        + COL_UPDATE_WAY + " INTEGER, "
                        + COL_VERSION_NAME + " TEXT, "
                        + COL_FROM + " TEXT)");
            } catch (Exception e) {
                CtDownloadLogUtil.e("open download db failed: " + e);
                // Reset because the open may have succeeded before table creation failed; callers
                // then use memory instead of a database without the table.
                database = null;
            }
        }
        return database;
    }

    /**
     * 保存下载任务，已存在同id的记录时覆盖
     */
    public synchronized void saveDownloadTask(DownloadTask task) {
        // Tasks without an id are ignored.
        if (task == null || task.getId() == null) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            // The map stores this same object, so later changes to the task show up without
            // calling update.
            memoryTasks.put(task.getId(), task);
            return;
        }
        // CONFLICT_REPLACE swaps an existing row with this id for the full new row.
        db.insertWithOnConflict(TABLE, null, toValues(task), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 更新下载任务，没有记录时不做任何事
     */
    public synchronized void updateDownloadTask(DownloadTask task) {
        if (task == null || task.getId() == null) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            // Only known ids are replaced, matching the SQL update, which changes no rows for an
            // unknown id.
            if (memoryTasks.containsKey(task.getId())) {
                memoryTasks.put(task.getId(), task);
            }
            return;
        }
        db.update(TABLE, toValues(task), COL_ID + " = ?", new String[]{task.getId()});
    }

    /**
     * 删除下载任务记录
     */
    public synchronized void deleteDownloadTask(DownloadTask task) {
        if (task == null || task.getId() == null) {
            return;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            memoryTasks.remove(task.getId());
            return;
        }
        db.delete(TABLE, COL_ID + " = ?", new String[]{task.getId()});
    }

    /**
     * 按id查找保存的任务
     */
    public synchronized DownloadTask findDownloadTaskById(String id) {
        if (id == null) {
            return null;
        }
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return memoryTasks.get(id);
        }
        // At most one row matches because id is the primary key.
        List<DownloadTask> tasks = query(db, COL_ID + " = ?", new String[]{id}, null);
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    /**
     * 所有保存的任务，按开始时间排序
     */
    public synchronized List<DownloadTask> getAllDownloadTask() {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            // A copy in insertion order, not sorted by start time as in the database branch.
            return new ArrayList<DownloadTask>(memoryTasks.values());
        }
        return query(db, null, null, COL_START_TIME + " ASC");
    }

    /**
     * 最早开始的一个未完成的静默下载任务，没有时返回null
     */
    public synchronized DownloadTask getUnfinishSilentDownloadTask() {
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            for (DownloadTask task : memoryTasks.values()) {
                // Returns the first match in insertion order, whereas the database branch picks
                // the earliest start time.
                if (task.getIsSilent() && task.getStatus() != DownloadTask.STATUS_SUCCESS) {
                    return task;
                }
            }
            return null;
        }
        // Selects rows whose is_silent is 1 and whose status is anything but success, earliest
        // first.
        List<DownloadTask> tasks = query(db, COL_IS_SILENT + " = ? AND " + COL_STATUS + " <> ?",
                new String[]{"1", String.valueOf(DownloadTask.STATUS_SUCCESS)}, COL_START_TIME + " ASC");
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    private List<DownloadTask> query(SQLiteDatabase db, String selection, String[] args, String orderBy) {
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        Cursor cursor = null;
        try {
            // Errors are logged and the rows read so far are returned, so callers get a possibly
            // empty list, never null.
            cursor = db.query(TABLE, null, selection, args, null, null, orderBy);
            while (cursor.moveToNext()) {
                tasks.add(fromCursor(cursor));
            }
        } catch (Exception e) {
            CtDownloadLogUtil.e("query download db failed: " + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tasks;
    }

    /**
     * Every column is written, so an update overwrites all stored fields with the task's current
     * values.
     */
    private ContentValues toValues(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, task.getId());
        values.put(COL_URL, task.getUrl());
        values.put(COL_NAME, task.getName());
        values.put(COL_SAVE_PATH, task.getDownloadSavePath());
        values.put(COL_FINISHED_SIZE, task.getDownloadFinishedSize());
        values.put(COL_TOTAL_SIZE, task.getDownloadTotalSize());
        values.put(COL_STATUS, task.getStatus());
        values.put(COL_START_TIME, task.getStartTime());
        // The boolean is stored as 1 or 0, and fromCursor reads only 1 back as true.
        values.put(COL_IS_SILENT, task.getIsSilent() ? 1 : 0);
        values.put(COL_MD5, task.getMd5());
        values.put(COL_UPDATE_WAY, task.getUpdateWay());
        values.put(COL_VERSION_NAME, task.getVersionName());
        values.put(COL_FROM, task.getFrom());
        return values;
    }

    /**
     * Columns are looked up by name, so the order of columns in the table does not matter.
     */
    private DownloadTask fromCursor(Cursor cursor) {
        DownloadTask task = new DownloadTask();
        task.setId(cursor.getString(cursor.getColumnIndex(COL_ID)));
        task.setUrl(cursor.getString(cursor.getColumnIndex(COL_URL)));
        task.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
        task.setDownloadSavePath(cursor.getString(cursor.getColumnIndex(COL_SAVE_PATH)));
        task.setDownloadFinishedSize(cursor.getLong(cursor.getColumnIndex(COL_FINISHED_SIZE)));
        task.setDownloadTotalSize(cursor.getLong(cursor.getColumnIndex(COL_TOTAL_SIZE)));
        task.setStatus(cursor.getInt(cursor.getColumnIndex(COL_STATUS)));
        task.setStartTime(cursor.getLong(cursor.getColumnIndex(COL_START_TIME)));
        task.setIsSilent(cursor.getInt(cursor.getColumnIndex(COL_IS_SILENT)) == 1);
        task.setMd5(cursor.getString(cursor.getColumnIndex(COL_MD5)));
        task.setUpdateWay(cursor.getInt(cursor.getColumnIndex(COL_UPDATE_WAY)));
        task.setVersionName(cursor.getString(cursor.getColumnIndex(COL_VERSION_NAME)));
        task.setFrom(cursor.getString(cursor.getColumnIndex(COL_FROM)));
        return task;
    }
}
