package com.uc108.mobile.gamecenter.util;

import android.content.Context;

import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Hall helpers: which bottom tab is the home tab, a game's icon, and the home type the package
 * was built with.
 */
public class Utils {

    /**
     * Home type 2 makes the play-together tab the home tab.
     */
    public static final int HOME_TYPE_PLAY_TOGETHER = 2;

    private static final String HOME_TYPE_PREFIX = "META-INF/hometype_";

    /**
     * The tab code of the home tab: "Fsrkf" (play together) for home type 2, otherwise "Fjdyx"
     * (the home page).
     */
    public static String getHomeTab() {
        if (HallConfigManager.getInstance().getKeyHomeType() == HOME_TYPE_PLAY_TOGETHER) {
            return FoundModule.CODE_OPEN_ROOM;
        }
        return FoundModule.CODE_MAIN_HALL;
    }

    /**
     * The icon of the cached game with this abbreviation, or "" when it is not cached.
     */
    public static String getIconUrl(String gameAbbreviation) {
        AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(gameAbbreviation);
        if (appBean == null) {
            return "";
        }
        String icon = appBean.getClassicInfo().appIcon;
        if (icon == null || icon.length() == 0) {
            icon = appBean.getOpenRoomInfo().appIcon;
        }
        return icon == null ? "" : icon;
    }

    /**
     * The home type a channel package carries as an empty "META-INF/hometype_N" entry of its
     * APK, e.g. "2"; "" when there is none.
     */
    public static String readHomeTypeFromApkMetaInfo(Context context) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(HOME_TYPE_PREFIX)) {
                    return name.substring(HOME_TYPE_PREFIX.length());
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }
            }
        }
        return "";
    }
}
