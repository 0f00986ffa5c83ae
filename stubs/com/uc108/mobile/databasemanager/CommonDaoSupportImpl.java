// Stand-in for the maker's database library: a small DAO over one SQLite database. Beans (BaseBean) are
// written as rows from their ContentValues; a table is created, and widened, from the columns it is given.
package com.uc108.mobile.databasemanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonDaoSupportImpl {
    private static final String DB_NAME = "hall_common.db";
    private static final int DB_VERSION = 1;

    /**
     * The columns that identify one row of each known table: replace() overwrites the row with the
     * same values there, insertWithOnConflict() applies its conflict rule to them. Tables not
     * listed have no such key.
     */
    private static final Map<String, String[]> TABLE_KEYS = new HashMap<String, String[]>();

    static {
        TABLE_KEYS.put("game_bean", new String[]{"package_name"});
        TABLE_KEYS.put("launch", new String[]{"packagename"});
        TABLE_KEYS.put("download_times", new String[]{"packagename"});
        TABLE_KEYS.put("ignore_update", new String[]{"packagename", "app_type", "old_version", "new_version"});
        TABLE_KEYS.put("tcyapp_message", new String[]{"id"});
        TABLE_KEYS.put("loginNoUpgrade", new String[]{"userId"});
        TABLE_KEYS.put("search_count", new String[]{"keyword", "type"});
        TABLE_KEYS.put("menu_module", new String[]{"code", "source"});
    }

    private static volatile CommonDaoSupportImpl instance;

    private SQLiteOpenHelper helper;
    private Context openedWith;
    /** Known columns of each existing table. */
    private final Map<String, Set<String>> columnsByTable = new HashMap<String, Set<String>>();

    public static CommonDaoSupportImpl getInstance() {
        if (instance == null) {
            synchronized (CommonDaoSupportImpl.class) {
                if (instance == null) {
                    instance = new CommonDaoSupportImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the database with CtGlobalDataCenter.applicationContext. Later calls do nothing while
     * that context stays the same; a new application context (a fresh Application object) opens
     * the database again through it.
     */
    public synchronized void init() {
        Context context = CtGlobalDataCenter.applicationContext;
        if (helper != null && openedWith == context) {
            return;
        }
        if (helper != null) {
            helper.close();
        }
        columnsByTable.clear();
        openedWith = context;
        helper = new SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private SQLiteDatabase db() {
        if (helper == null || openedWith != CtGlobalDataCenter.applicationContext) {
            init();
        }
        return helper.getWritableDatabase();
    }

    // ---- reads ----

    /** The first row matching the selection, or null (also when the table does not exist yet). */
    public synchronized <T extends BaseBean> T findSingle(Class<T> cls, String table, String selection, String[] selectionArgs) {
        List<T> list = find(cls, table, null, selection, selectionArgs, null, null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Every row of the table; an empty list when it does not exist yet. */
    public synchronized <T extends BaseBean> List<T> findAll(Class<T> cls, String table) {
        return find(cls, table, null, null, null, null, null, null, null);
    }

    /** A query with SQLiteDatabase.query's arguments; an empty list when the table does not exist yet. */
    public synchronized <T extends BaseBean> List<T> find(Class<T> cls, String table, String[] columns, String selection,
                                                           String[] selectionArgs, String groupBy, String having,
                                                           String orderBy, String limit) {
        List<T> result = new ArrayList<T>();
        if (!tableExists(table)) {
            return result;
        }
        Cursor cursor = db().query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                T bean = newBean(cls);
                bean.parseContentValues(rowValues(cursor));
                result.add(bean);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    // ---- writes ----

    /** Writes the bean, overwriting the row with the same key. Gives the row id, -1 on failure. */
    public synchronized long replace(String table, BaseBean bean) {
        if (bean == null) {
            return -1;
        }
        ContentValues values = bean.getContentValues();
        ensureTable(table, values);
        return db().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Writes every bean in one transaction, overwriting rows with the same key. Gives the number of rows written. */
    public synchronized long replace(String table, List<? extends BaseBean> beans) {
        return insertWithOnConflict(table, beans, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Inserts every bean in one transaction with the given SQLiteDatabase.CONFLICT_* rule for rows
     * whose key already exists. Gives the number of rows written.
     */
    public synchronized long insertWithOnConflict(String table, List<? extends BaseBean> beans, int conflictAlgorithm) {
        if (beans == null || beans.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = db();
        long count = 0;
        db.beginTransaction();
        try {
            for (BaseBean bean : beans) {
                if (bean == null) {
                    continue;
                }
                ContentValues values = bean.getContentValues();
                ensureTable(table, values);
                if (db.insertWithOnConflict(table, null, values, conflictAlgorithm) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** Updates the matching rows (every row with a null where clause). Gives the number changed. */
    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (!tableExists(table)) {
            return 0;
        }
        ensureTable(table, values);
        return db().update(table, values, whereClause, whereArgs);
    }

    /** Deletes the matching rows. Gives the number deleted (0 when the table does not exist yet). */
    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        if (!tableExists(table)) {
            return 0;
        }
        return db().delete(table, whereClause, whereArgs);
    }

    /** Deletes every row of the table. */
    public synchronized void clearTable(String table) {
        if (tableExists(table)) {
            db().delete(table, null, null);
        }
    }

    // ---- schema ----

    private boolean tableExists(String table) {
        if (columnsByTable.containsKey(table)) {
            return true;
        }
        Cursor cursor = db().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table});
        try {
            if (!cursor.moveToFirst()) {
                return false;
            }
        } finally {
            cursor.close();
        }
        columnsByTable.put(table, readColumns(table));
        return true;
    }

    private Set<String> readColumns(String table) {
        Set<String> columns = new HashSet<String>();
        Cursor cursor = db().rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    /** Creates the table from these columns, or adds the columns it lacks. */
    private void ensureTable(String table, ContentValues values) {
        Set<String> wanted = values == null ? Collections.<String>emptySet() : values.keySet();
        if (!tableExists(table)) {
            Set<String> columns = new HashSet<String>(wanted);
            String[] keys = TABLE_KEYS.get(table);
            if (keys != null) {
                Collections.addAll(columns, keys);
            }
            if (columns.isEmpty()) {
                columns.add("_value");
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table)).append(" (");
            boolean first = true;
            for (String column : columns) {
                if (!first) {
                    sql.append(", ");
                }
                sql.append(quote(column)).append(affinity(values, column));
                first = false;
            }
            if (keys != null) {
                sql.append(", UNIQUE (");
                for (int i = 0; i < keys.length; i++) {
                    if (i > 0) {
                        sql.append(", ");
                    }
                    sql.append(quote(keys[i]));
                }
                sql.append(")");
            }
            sql.append(")");
            db().execSQL(sql.toString());
            columnsByTable.put(table, readColumns(table));
            return;
        }
        Set<String> known = columnsByTable.get(table);
        for (String column : wanted) {
            if (!known.contains(column)) {
                db().execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(column) + affinity(values, column));
                known.add(column);
            }
        }
    }

    /**
     * The column type that keeps the Java type of the first value written: INTEGER for whole
     * numbers and booleans, REAL for fractions, TEXT for strings (so "1.10" or "007" come back
     * unchanged), BLOB for bytes; none when the value is null or unknown.
     */
    private static String affinity(ContentValues values, String column) {
        Object value = values == null ? null : values.get(column);
        if (value instanceof Integer || value instanceof Long || value instanceof Short
                || value instanceof Byte || value instanceof Boolean) {
            return " INTEGER";
        } else if (value instanceof Float || value instanceof Double) {
            return " REAL";
        } else if (value instanceof String) {
            return " TEXT";
        } else if (value instanceof byte[]) {
            return " BLOB";
        }
        return "";
    }

    /** Quotes a table or column name for SQL (names come from the code, never from users). */
    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static ContentValues rowValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String name = cursor.getColumnName(i);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(name, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(name, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    values.put(name, cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(name, cursor.getBlob(i));
                    break;
                default:
                    values.putNull(name);
                    break;
            }
        }
        return values;
    }

    private static <T> T newBean(Class<T> cls) {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + cls.getName(), e);
        }
    }
}
