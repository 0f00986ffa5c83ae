/*
 * Stores game-library settings in one private SharedPreferences file, fetched on each call through
 * the application context, which must be set in CtGlobalDataCenter before first use. Writes use
 * apply, so they reach memory at once and disk later. Long strings bypass preferences and go to
 * one UTF-8 file per key in a folder under the app's files directory.
 */
package com.uc108.mobile.gamelibrary.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 游戏库的配置，保存在SharedPreferences中。较长的字符串(游戏列表附加数据等)单独保存为文件。
 */
public class GameLibraryConfigManager {
    /**
     * The preferences file and the long-string folder share this name but sit in different places,
     * one under shared_prefs and the other under files.
     */
    private static final String SP_NAME = "game_library_config";
    /** 长字符串文件所在的目录名(在应用files目录下) */
    private static final String LONG_STRING_DIR = "game_library_config";

    private GameLibraryConfigManager() {
    }

    private static class GameLibraryConfigManagerHolder {
        private static final GameLibraryConfigManager instance = new GameLibraryConfigManager();
    }

    public static GameLibraryConfigManager getInstance() {
        return GameLibraryConfigManagerHolder.instance;
    }

    private SharedPreferences getSp() {
        return CtGlobalDataCenter.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBooleanValue(String key) {
        return getBooleanValue(key, false);
    }

    /**
     * defValue is returned when the key was never saved; checkSilentDownload passes true, so
     * silent updates default to on.
     */
    public boolean getBooleanValue(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    /**
     * 没有保存过时返回0
     */
    public int getIntValue(String key) {
        return getSp().getInt(key, 0);
    }

    public void setIntValue(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    /**
     * 没有保存过时返回0
     */
    public long getLongValue(String key) {
        return getSp().getLong(key, 0);
    }

    public void setLongValue(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }

    /**
     * 没有保存过时返回""
     */
    public String getStringValue(String key) {
        return getSp().getString(key, "");
    }

    public void setStringValue(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    /**
     * 没有保存过时返回null
     */
    public Set<String> getSetStringValue(String key) {
        Set<String> value = getSp().getStringSet(key, null);
        // 返回副本，SharedPreferences返回的集合不能修改
        return value == null ? null : new HashSet<String>(value);
    }

    public void setStringSetValue(String key, Set<String> value) {
        getSp().edit().putStringSet(key, value).apply();
    }

    public void removeKey(String key) {
        getSp().edit().remove(key).apply();
    }

    /**
     * 读取保存为文件的长字符串，没有时返回""
     */
    public String getLongStringFromFile(String key) {
        File file = getLongStringFile(key);
        if (!file.exists()) {
            return "";
        }
        try {
            String value = FileUtils.readStrFromFile(file);
            // A null read result and any read failure both come back as "", the same as a missing
            // file.
            return value == null ? "" : value;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 把长字符串保存为文件，null时删除文件
     */
    public synchronized void setLongStringToFile(String key, String value) {
        File file = getLongStringFile(key);
        // Passing null removes the file, after which getLongStringFromFile returns "".
        if (value == null) {
            file.delete();
            return;
        }
        File dir = file.getParentFile();
        // The folder is created on the first write, since getLongStringFile only builds a path.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // A new FileOutputStream truncates the file, so each write replaces the whole value; a
            // failed write is only logged.
            out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The key becomes the file name inside the game_library_config folder of the files directory.
     */
    private File getLongStringFile(String key) {
        File dir = new File(CtGlobalDataCenter.applicationContext.getFilesDir(), LONG_STRING_DIR);
        return new File(dir, key);
    }
}
