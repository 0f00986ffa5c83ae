/*
 * Reads and writes menu rows in one table through the shared DAO and keeps a per-source copy in a
 * static map, guarded by synchronizing on that map. Reads fill the map, full-source updates
 * overwrite it, and single-row replaces drop an entry so that the next cached read goes back to
 * the table.
 */
package com.uc108.mobile.gamecenter.profilemodule.db;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜单模块（menu_module 表）的读写。每条记录以 code + source 区分，source 为菜单类别
 * （type_ops、type_sts、type_goods、home、find_game、local）。读过的类别在内存中保留一份。
 */
public class ProfileDBManager {

    private static final String TABLE_MENU_MODULE = "menu_module";

    /**
     * Keyed by source string; a stored empty list still counts as a hit.
     */
    private static final Map<String, List<FoundModule>> dataCache = new HashMap<String, List<FoundModule>>();

    /**
     * 某一类别的全部菜单，按 sort 排序
     *
     * @param fromDataCache 为 true 时优先使用内存中的数据
     */
    public static List<FoundModule> getFoundModules(boolean fromDataCache, String source) {
        if (fromDataCache) {
            synchronized (dataCache) {
                List<FoundModule> cached = dataCache.get(source);
                if (cached != null) {
                    // A copy is returned so that caller edits never reach the cached list.
                    return new ArrayList<FoundModule>(cached);
                }
            }
        }
        List<FoundModule> list = new ArrayList<FoundModule>();
        try {
            list = CommonDaoSupportImpl.getInstance().find(FoundModule.class, TABLE_MENU_MODULE, null,
                    "source=?", new String[]{source}, null, null, "sort", null);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        synchronized (dataCache) {
            dataCache.put(source, new ArrayList<FoundModule>(list));
        }
        return list;
    }

    /**
     * 某一类别中指定编码的菜单，没有时返回 null
     */
    public static FoundModule getFoundModules(String menuCode, String source) {
        FoundModule foundModule = null;
        try {
            foundModule = CommonDaoSupportImpl.getInstance().findSingle(FoundModule.class, TABLE_MENU_MODULE,
                    "code=? and source=?", new String[]{menuCode, source});
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return foundModule;
    }

    /**
     * 用新数据替换某一类别的全部菜单
     */
    public static void updateFoundModules(List<FoundModule> foundModules, String source) {
        try {
            // All existing rows for the source are deleted first, so rows missing from the new
            // list disappear, and a null or empty list leaves the source with no rows.
            CommonDaoSupportImpl.getInstance().delete(TABLE_MENU_MODULE, "source=?", new String[]{source});
            if (CollectionUtils.isNotEmpty(foundModules)) {
                CommonDaoSupportImpl.getInstance().replace(TABLE_MENU_MODULE, foundModules);
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        synchronized (dataCache) {
            // The cache is written even when the DAO throws, and null is stored as an empty list
            // so a cached read never returns null.
            dataCache.put(source, foundModules == null ? new ArrayList<FoundModule>() : new ArrayList<FoundModule>(foundModules));
        }
    }

    /**
     * 写入（覆盖）一条菜单
     */
    public static void replaceFoundModule(FoundModule foundModule) {
        if (foundModule == null) {
            return;
        }
        try {
            CommonDaoSupportImpl.getInstance().replace(TABLE_MENU_MODULE, foundModule);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        synchronized (dataCache) {
            // Drops the entry keyed by the module's positionType, so the next cached read of that
            // key goes to the table.
            dataCache.remove(foundModule.positionType);
        }
    }
}
