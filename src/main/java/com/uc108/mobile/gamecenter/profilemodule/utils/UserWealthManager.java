/*
 * Builds the profile page's wealth entries by joining wealth items (the "type_goods" menus read
 * through ProfileMenuManager) with the user's goods held in memory, matched by code.
 * setUserGoodses stores the goods and writes counts for goods types 1 to 4 to per-user config
 * keyed by the current profile's user id. sendBrocast changes a cached count in place and
 * broadcasts the change, so screens can rebuild from getUserWealth. With no goods loaded, every
 * wealth item is still shown, with count 0.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import android.content.Intent;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserWealth;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面用户财产类
 *
 */
public class UserWealthManager {
    private UserWealthManager() {

    }

    private static class UserWealthHolder {
        public static UserWealthManager instace = new UserWealthManager();
    }

    public static UserWealthManager getInstance() {
        return UserWealthHolder.instace;
    }

    private List<UserGoods> userGoodses = null; //获取到的用户资产

    private List<FoundModule> wealthItems = null; //从系统表中获取的资产项

    /**
     * 获取用户资产信息
     *
     * @return
     */
    public List<UserWealth> getUserWealth() {
        List<UserWealth> userWealths = new ArrayList<UserWealth>();
        // A null database result leaves this null, so the next call queries again and this call
        // returns an empty list.
        if (wealthItems == null) {
            wealthItems = ProfileMenuManager.getInstance().getMenuFromDb("type_goods");
        }
        if (wealthItems != null) {//从系统表中拿数据
            if (userGoodses == null) {// 内存中没有用户资产 只用资产项转换
                userWealths = convertMenubeanToUserWealth(wealthItems); //数量置为0
            } else {// 从内存中拿到用户数据 根据menubean和usergoods组装数据
                // Output follows wealthItems order; items with no matching goods are dropped, and
                // a code appearing twice in the goods yields two entries. For example, items A, B
                // and C with goods B=5 and A=2 give [A 2, B 5].
                for (FoundModule menuBean : wealthItems) {
                    if (menuBean == null) {
                        continue;
                    }
                    for (UserGoods userGods : userGoodses) {
                        if (userGods == null) {
                            continue;
                        }
                        if (userGods.getCode().equals(menuBean.menuCode)) {
                            UserWealth userWealth = getUserWealth(userGods, menuBean);
                            if (userWealth != null) {
                                userWealths.add(userWealth);
                            }
                        }
                    }
                }
            }
        }
        return userWealths;
    }

    public List<UserGoods> getUserGoodses() {
        return userGoodses;
    }

    public void setUserGoodses(List<UserGoods> userGoodses) {
        this.userGoodses = userGoodses;
        if (userGoodses != null) {
            for (UserGoods userGoods : userGoodses) {
                // Types 1 to 3 are stored as an int cast of the count; goods of any other type
                // stay only in the in-memory list.
                if (userGoods.getGoodsType() == 2) {
                    ProfileConfigUtilsWrapper.setTongbaoNumber(ProfileManager.getInstance().getUserProfile().getUserId(), (int) userGoods.getNumber());
                } else if (userGoods.getGoodsType() == 3) {
                    ProfileConfigUtilsWrapper.setDuihuanquanNumber(ProfileManager.getInstance().getUserProfile().getUserId(), (int) userGoods.getNumber());
                } else if (userGoods.getGoodsType() == 1) {
                    ProfileConfigUtilsWrapper.setFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId(), (int) userGoods.getNumber());
                } else if (userGoods.getGoodsType() == 4) {
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    // Without grouping, 12345 is stored as "12345" rather than "12,345" in locales
                    // that group digits.
                    numberFormat.setGroupingUsed(false); //不使用分组分隔符
                    String number = numberFormat.format(userGoods.getNumber());
                    String canGiveAwayNumber = numberFormat.format(userGoods.getDonateNumber());
                    ProfileConfigUtilsWrapper.setHappyCoinNumberTotal(ProfileManager.getInstance().getUserProfile().getUserId(), number);
                    // The donatable count goes through ProfileConfigUtils directly, unlike every
                    // other count here, which goes through ProfileConfigUtilsWrapper.
                    ProfileConfigUtils.getInstance().setHappyCoinNumberCanGive(ProfileManager.getInstance().getUserProfile().getUserId(), canGiveAwayNumber);
                }
            }
        }
    }

    public List<FoundModule> getWealthItems() {
        return wealthItems;
    }

    public void setWealthItems(List<FoundModule> wealthItems) {
        this.wealthItems = wealthItems;
    }

    /**
     * 用用户资产和资产项组装用户财产
     *
     * @param userGods
     * @param menuBean
     * @return
     */
    public UserWealth getUserWealth(UserGoods userGods, FoundModule menuBean) {
        // Returns null when either argument is null; the code comes from the goods, and every
        // display field comes from the menu item.
        UserWealth userWealth = null;
        if (userGods != null && menuBean != null) {
            userWealth = new UserWealth();
            userWealth.code = userGods.getCode();
            userWealth.name = menuBean.menuName;
            userWealth.number = userGods.getNumber();
            userWealth.iconUrl = menuBean.iconUrl;
            userWealth.url = menuBean.h5Url;
            userWealth.type = menuBean.businessType;
            userWealth.lastClickTimestamp = menuBean.redDotLastClickStamp;
            userWealth.redDotStamp = menuBean.redDotStamp;
        }
        return userWealth;
    }

    /**
     * 转换,从内存中拿不到用户数据时,用菜单bean转换出用户财产
     * 数量置为0
     *
     * @param menuBeans
     * @return
     */
    public List<UserWealth> convertMenubeanToUserWealth(List<FoundModule> menuBeans) {
        List<UserWealth> userWealths = new ArrayList<UserWealth>();
        // An empty or null list gives an empty result, not null.
        if (!CollectionUtils.isEmpty(menuBeans)) {
            for (FoundModule mode : menuBeans) {
                UserWealth userWealth = new UserWealth();
                userWealth.code = mode.menuCode;
                userWealth.name = mode.menuName;
                userWealth.number = 0;
                userWealth.iconUrl = mode.iconUrl;
                userWealth.url = mode.h5Url;
                userWealth.type = mode.businessType;
                userWealth.lastClickTimestamp = mode.redDotLastClickStamp;
                userWealth.redDotStamp = mode.redDotStamp;
                userWealths.add(userWealth);
            }
        }
        return userWealths;
    }

    public void sendBrocast(String code, String num) {
        // Every cached goods entry with this code gets the new count, but nothing is written back
        // to the persisted config as setUserGoodses does.
        if (userGoodses != null) {
            for (UserGoods userGoods : userGoodses) {
                if (code.equals(userGoods.getCode())) {
                    userGoods.setNumber(num);
                }
            }
        }
        // The broadcast is sent even when no goods are cached or no code matched.
        Intent intent = new Intent("TAG_WEALTH_NUM_CHANGE_CODE");
        CtGlobalDataCenter.applicationContext.sendBroadcast(intent);
    }
}
