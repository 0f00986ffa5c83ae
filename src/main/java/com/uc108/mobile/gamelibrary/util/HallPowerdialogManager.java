/*
 * Keeps process-wide static lists of power dialog configs, split into click and sliver kinds and,
 * within each kind, into configs targeting game tags and configs targeting package names. Callers
 * reset everything with initPowerDialogList and fill the lists with the two dealWith methods.
 * dealPowerDialogBeans then builds per-package maps from both package-targeted lists. A config
 * carrying both tags and package names goes into both lists of its kind.
 */
package com.uc108.mobile.gamelibrary.util;

import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.bean.PowerDialogAppBean;
import com.uc108.mobile.gamelibrary.bean.PowerDialogBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HallPowerdialogManager {

    public static ArrayList<PowerDialogBean> loginDialogList = new ArrayList<>();
    public static ArrayList<PowerDialogBean> loginSliverDialogList = new ArrayList<>();
    public static ArrayList<PowerDialogBean> typeGameSliverDialogList = new ArrayList<>();
    public static ArrayList<PowerDialogBean> singleGameSliverDialogList = new ArrayList<>();
    public static ArrayList<PowerDialogBean> typeGameClickDialogList = new ArrayList<>();
    public static ArrayList<PowerDialogBean> singleGameClickDialogList = new ArrayList<>();
    /**
     * Keyed by package name; each value holds the id of the first click config naming that
     * package, provided the package is in the game cache.
     */
    public static Map<String, PowerDialogAppBean> gameAppBeanMap = new HashMap<>();
    /**
     * Same as gameAppBeanMap, but for sliver configs, with the id stored through
     * setGameSliverDialogId.
     */
    public static Map<String, PowerDialogAppBean> gameSliverAppBeanMap = new HashMap<>();


    private HallPowerdialogManager() {
    }

    /**
     * Clears every container, creating it if null; the maps are emptied only here, not by the
     * dealWith methods.
     */
    public static void initPowerDialogList() {
        if (loginDialogList == null) {
            loginDialogList = new ArrayList<>();
        } else {
            loginDialogList.clear();
        }
        if (loginSliverDialogList == null) {
            loginSliverDialogList = new ArrayList<>();
        } else {
            loginSliverDialogList.clear();
        }
        if (typeGameSliverDialogList == null) {
            typeGameSliverDialogList = new ArrayList<>();
        } else {
            typeGameSliverDialogList.clear();
        }
        if (singleGameSliverDialogList == null) {
            singleGameSliverDialogList = new ArrayList<>();
        } else {
            singleGameSliverDialogList.clear();
        }

        if (typeGameClickDialogList == null) {
            typeGameClickDialogList = new ArrayList<>();
        } else {
            typeGameClickDialogList.clear();
        }
        if (singleGameClickDialogList == null) {
            singleGameClickDialogList = new ArrayList<>();
        } else {
            singleGameClickDialogList.clear();
        }
        if (gameAppBeanMap == null) {
            gameAppBeanMap = new HashMap<>();
        } else {
            gameAppBeanMap.clear();
        }
        if (gameSliverAppBeanMap == null) {
            gameSliverAppBeanMap = new HashMap<>();
        } else {
            gameSliverAppBeanMap.clear();
        }
    }


    /**
     * Rebuilds both click lists on each call; a null input leaves them empty, and null configs are
     * skipped.
     */
    public static void dealWithGamePowerDialogBean(List<PowerDialogBean> list) {
        typeGameClickDialogList.clear();
        singleGameClickDialogList.clear();
        if (list == null) {
            return;
        }
        for (PowerDialogBean powerDialogBean : list) {
            if (powerDialogBean == null) {
                continue;
            }
            if (powerDialogBean.getGameTagList() != null) {
                typeGameClickDialogList.add(powerDialogBean);
            }
            if (powerDialogBean.getGamePackegeNameList() != null) {
                singleGameClickDialogList.add(powerDialogBean);
            }
        }
    }

    public static void dealWithGameSliverPowerDialogBean(List<PowerDialogBean> list) {
        typeGameSliverDialogList.clear();
        singleGameSliverDialogList.clear();
        if (list == null) {
            return;
        }
        for (PowerDialogBean powerDialogBean : list) {
            if (powerDialogBean == null) {
                continue;
            }
            // Stamps each sliver config with the time it was received; click configs get no such
            // stamp.
            powerDialogBean.setGetDataTime(System.currentTimeMillis());
            if (powerDialogBean.getGameTagList() != null) {
                typeGameSliverDialogList.add(powerDialogBean);
            }
            if (powerDialogBean.getGamePackegeNameList() != null) {
                singleGameSliverDialogList.add(powerDialogBean);
            }
        }
    }


    /**
     * Package lists are not null here, because only configs with one were added. Packages missing
     * from GameCacheManager are left out. After the click configs, the sliver configs are
     * processed too.
     */
    public static void dealPowerDialogBeans() {
        for (PowerDialogBean powerDialogBean : singleGameClickDialogList) {
            if (powerDialogBean == null) {
                continue;
            }
            for (String abbr : powerDialogBean.getGamePackegeNameList()) {
                AppBean appBean =  null;
                LogUtil.d("dlg getappbean before");
                appBean = GameCacheManager.getInstance().getAppCache(abbr);
                LogUtil.d("dlg getappbean after");
                if (appBean != null) {
                    PowerDialogAppBean powerDialogAppBean = new PowerDialogAppBean();
                    powerDialogAppBean.setGamePackageName(abbr);
                    powerDialogAppBean.setGameDialogId(powerDialogBean.getConfigId());
                    // The first config to name a package wins; for example, if configs A and then
                    // B both name the same package, the map keeps A's id until initPowerDialogList
                    // clears it.
                    if (!gameAppBeanMap.containsKey(abbr)) {
                        gameAppBeanMap.put(abbr, powerDialogAppBean);
                    }
                }
            }
        }
        dealGameSliverDialogBeans();
    }


    /**
     * Same logic as the click pass, applied to singleGameSliverDialogList and
     * gameSliverAppBeanMap; it also runs at the end of dealPowerDialogBeans.
     */
    public static void dealGameSliverDialogBeans() {
        for (PowerDialogBean powerDialogBean : singleGameSliverDialogList) {
            if (powerDialogBean == null) {
                continue;
            }
            for (String abbr : powerDialogBean.getGamePackegeNameList()) {
                AppBean appBean =  null;
                appBean = GameCacheManager.getInstance().getAppCache(abbr);
                if (appBean != null) {
                    PowerDialogAppBean powerDialogAppBean = new PowerDialogAppBean();
                    powerDialogAppBean.setGamePackageName(abbr);
                    powerDialogAppBean.setGameSliverDialogId(powerDialogBean.getConfigId());
                    if (!gameSliverAppBeanMap.containsKey(abbr)) {
                        gameSliverAppBeanMap.put(abbr, powerDialogAppBean);
                    }
                }
            }
        }
        LogUtil.d("dlg gamesliverdata end");

    }
}
