/*
 * Keeps one process-wide copy of the current user's profile bean and shown app list; setUserInfo
 * fills it and cleanData empties it.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户主页信息的内存缓存，切换账号时清空
 */
public class MyUserinfoDataManager {

    private UserInfoBean userInfoBean;
    private List<AppBean> appShowList = new ArrayList<AppBean>();

    private MyUserinfoDataManager() {

    }

    /**
     * The instance is built on the first getInstance call, and class loading makes that creation
     * thread-safe.
     */
    private static class Holder {
        private static final MyUserinfoDataManager INSTANCE = new MyUserinfoDataManager();
    }

    public static MyUserinfoDataManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isDataEmpty() {
        // Only the bean is checked, so a set bean with an empty app list does not count as empty.
        return userInfoBean == null;
    }

    public void setUserInfo(UserInfoBean userInfoBean, List<AppBean> appShowList) {
        this.userInfoBean = userInfoBean;
        this.appShowList = appShowList == null ? new ArrayList<AppBean>() : appShowList;
    }

    public void cleanData() {
        userInfoBean = null;
        appShowList = new ArrayList<AppBean>();
    }
}
