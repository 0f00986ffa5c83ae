/*
 * Keeps the profile page's three menu groups (ops, sts and goods) cached in one process-wide
 * instance, filling each lazily from the database or wholesale from onGetMenus after a server
 * fetch. The entry whose menuCode is "Fwdyx" is pulled out of the sts list into its own field
 * whenever that list is loaded. onGetMenus also folds every menu's redDotStamp into one running
 * maximum, persists it through ProfileConfigUtils and broadcasts that menus arrived. Click
 * handling routes by businessType, and replaceMenu writes a changed red-dot click stamp to both
 * the cache and the "menu_module" table.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import android.app.Activity;
import android.content.Intent;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.constants.BroadcastConstants;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.gamecenter.profilemodule.db.ProfileDBManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面菜单管理
 *
 */
public class ProfileMenuManager {

    /**
     * Only changed through setSigned; defaults to not signed until a status arrives.
     */
    private boolean isSigned = false;
    /**
     * Cleared only by onGetMenus and set again by cleanData; it reflects server data, not what the
     * database holds.
     */
    private boolean isDataEmpty = true;
    private List<FoundModule> listMenuOps = null;
    private List<FoundModule> listMenuSts = null;
    private List<FoundModule> listMenuGoods = null;
    private FoundModule myGameFoundModule = null;  //我的游戏menu
    /**
     * Running maximum across all calls to calculateMaxRedDotTimestamp; only cleanData puts it back
     * to zero.
     */
    private long maxRedDotTimestamp = 0;

    private ProfileMenuManager() {

    }

    private static class Holder {
        public static final ProfileMenuManager INSTANCE = new ProfileMenuManager();
    }

    public static ProfileMenuManager getInstance() {
        return Holder.INSTANCE;
    }

    public List<FoundModule> getListMenuOps() {
        if (listMenuOps != null) {
            return listMenuOps;
        } else {
            listMenuOps = getMenuFromDb("type_ops");
            return listMenuOps;
        }
    }

    /**
     * Loading this list also removes the "Fwdyx" entry from it, so callers never see that item
     * here; it is only reachable through getMyGameFoundModule.
     */
    public List<FoundModule> getListMenuSts() {
        if (listMenuSts != null) {
            return listMenuSts;
        } else {
            listMenuSts = getMenuFromDb("type_sts");
            myGameFoundModule = getMyGameFromSys(listMenuSts);
            return listMenuSts;
        }
    }

    public FoundModule getMyGameFoundModule() {
        if (myGameFoundModule != null) {
            return myGameFoundModule;
        } else {
            // Reloads the sts list from the database and replaces the cached one, so every call
            // re-queries while no "Fwdyx" entry exists.
            listMenuSts = getMenuFromDb("type_sts");
            myGameFoundModule = getMyGameFromSys(listMenuSts);
            return myGameFoundModule;
        }
    }

    public List<FoundModule> getListMenuGoods() {
        if (listMenuGoods != null) {
            return listMenuGoods;
        } else {
            listMenuGoods = getMenuFromDb("type_goods");
            return listMenuGoods;
        }
    }

    public void setSigned(int status) {
        // Only a status of 1 counts as signed; any other value clears it, and the broadcast is
        // sent even when the state did not change.
        isSigned = status == 1;
        // 通知签到状态发生变化
        Intent intent = new Intent(BroadcastConstants.TAG_SIGN_STATUS_CHANGED);
        CtGlobalDataCenter.applicationContext.sendBroadcast(intent);
    }

    public boolean isSigned() {
        return isSigned;
    }

    public boolean isDataEmpty() {
        return isDataEmpty;
    }


    public boolean isDataAndDbEmpty() {
        // Calling the three getters here fills any empty caches from the database as a side
        // effect.
        return isDataEmpty && CollectionUtils.isEmpty(getListMenuGoods()) && CollectionUtils.isEmpty(getListMenuOps()) && CollectionUtils.isEmpty(getListMenuSts());

    }

    /**
     * 发现页按钮点击
     *
     * @param item
     */
    public void onMenuClick(FoundModule item, Activity mContext) {
        // businessType 2 is dispatched by menu code to the hall API, 3 opens a web page, and every
        // other type is ignored.
        if (item.businessType == 2) {//原生功能点
            String menuCode = item.menuCode;
            ApiManager.getHallApi().dealWithFunctionCode(mContext, menuCode);
        } else if (item.businessType == 3) {//H5功能点
            if (item.menuCode.equals("Hwdlb")) {
                UIHelper.showGiftWebActivity(mContext, item.h5Url, item.menuName);
            } else {
                ApiManager.getHallApi().showEventWebActivity(mContext, item.h5Url, item.menuName, item.menuCode);
            }
        }
    }


    /**
     * 用内存数据替换数据库数据
     *
     * @param menuBean
     * @param foundModule
     */
    public void replaceMenu(FoundModule menuBean, String foundModule) {
        // Only redDotLastClickStamp is copied onto cached items with the same menuCode; an
        // unrecognised group string skips the cache but still reaches the database write below.
        if (foundModule.equals("type_goods")) {
            for (FoundModule item : listMenuGoods) {

                if (item.menuCode.equals(menuBean.menuCode)) {
                    item.redDotLastClickStamp = menuBean.redDotLastClickStamp;
                }
            }

        } else if (foundModule.equals("type_ops")) {
            for (FoundModule item : listMenuOps) {
                if (item.menuCode.equals(menuBean.menuCode)) {
                    item.redDotLastClickStamp = menuBean.redDotLastClickStamp;
                }
            }

        } else if (foundModule.equals("type_sts")) {
            for (FoundModule item : listMenuSts) {
                if (item.menuCode.equals(menuBean.menuCode)) {
                    item.redDotLastClickStamp = menuBean.redDotLastClickStamp;
                }
            }
        }
        List<FoundModule> listMenus = new ArrayList<>();
        listMenus.add(menuBean);
        CommonDaoSupportImpl.getInstance().replace("menu_module", listMenus);
    }

    public long getMaxRedDotTimestamp() {
        // Zero means nothing was computed in this process yet, so the value persisted by an
        // earlier onGetMenus is used instead.
        return maxRedDotTimestamp != 0 ? maxRedDotTimestamp : ProfileConfigUtils.getInstance().getMaxRedpointTimestamp();
    }

    /**
     * 从系统中读取我的游戏并把它从菜单的list中去除
     *
     * @param listMenuSts
     * @return
     */
    private FoundModule getMyGameFromSys(List<FoundModule> listMenuSts) {
        if (listMenuSts != null) {
            for (FoundModule item : listMenuSts) {
                if (item.menuCode.equals("Fwdyx")) {
                    // Removing during the for-each is followed at once by return, so iteration
                    // never resumes on the changed list; only the first match is removed.
                    listMenuSts.remove(item);
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 获取服务器新数据后,保存新数据
     *
     * @param listMenuOps
     * @param listMenuSts
     * @param listMenuGoods
     */
    public void onGetMenus(List<FoundModule> listMenuOps, List<FoundModule> listMenuSts, List<FoundModule> listMenuGoods) {
        // All three lists null is treated as a failed fetch; if even one is non-null, the others
        // are stored as null and reloaded lazily from the database later.
        if (listMenuOps == null && listMenuSts == null && listMenuGoods == null) {
            LogUtil.e("ProfileMenuManager onGetMenus error : no menus");
            return;
        }
        isDataEmpty = false;
        this.listMenuGoods = listMenuGoods;
        this.listMenuOps = listMenuOps;
        this.listMenuSts = listMenuSts;

        // Extraction runs before the max is computed, so the "Fwdyx" item's redDotStamp never
        // contributes; it also removes that item from the list the caller passed in, since the
        // reference is stored as is.
        myGameFoundModule = getMyGameFromSys(this.listMenuSts);

        calculateMaxRedDotTimestamp(listMenuOps);
        calculateMaxRedDotTimestamp(listMenuSts);
        calculateMaxRedDotTimestamp(listMenuGoods);
        // 保存红点的时间戳
        ProfileConfigUtils.getInstance().setMaxRedpointTimestamp(maxRedDotTimestamp);
        // 通知"我的菜单数据"已经获得
        Intent intent = new Intent(BroadcastConstants.TAG_PROFILE_MENU_GETTED);
        CtGlobalDataCenter.applicationContext.sendBroadcast(intent);
    }


    /**
     * 计算当前菜单 最大的红点时间戳
     *
     * @param listMenuOps
     */
    private void calculateMaxRedDotTimestamp(List<FoundModule> listMenuOps) {
        if (listMenuOps != null) {
            for (FoundModule bean : listMenuOps) {
                if (bean.businessType == 2) {
                    // Native items (type 2) whose code FoundModule.notContains reports are
                    // skipped, so their red dots cannot raise the maximum.
                    if (FoundModule.notContains(bean.menuCode)) {
                        continue;
                    }
                }
                // For stamps 5, 9 and 3 with a stored maximum of 7, the result is 9.
                maxRedDotTimestamp = Math.max(bean.redDotStamp, maxRedDotTimestamp);
            }
        }
    }

    /**
     * 从DB获取菜单
     *
     * @param foundModule
     */
    public List<FoundModule> getMenuFromDb(String foundModule) {
        return ProfileDBManager.getFoundModules(false, foundModule);
    }

    public void cleanData() {
        // The cached lists are kept, so getters still return the old menus after this call.
        maxRedDotTimestamp = 0;
        isDataEmpty = true;
    }
}
