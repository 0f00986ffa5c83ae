/*
 * Holds the fields of a built-in game entry and checks them with isValidate. toAppBean turns them
 * into the shared AppBean and attaches classic and/or open-room info, depending on the modes found
 * in gamePlay.
 */
package com.uc108.mobile.gamelibrary.bean;

import android.text.TextUtils;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;

public class BuildinAppBean {
    public String gameName;
    public String gameAbbreviation;
    public String gameVersion;
    /**
     * supportGameMode matches this by substring, so a value such as "12" or "1,2" enables both
     * modes and null enables neither.
     */
    public String gamePlay;
    public String appIcon;
    public String gamePackageName;
    public int appType;

    public static final int BUILDIN_GAME_MODE_CLASSIC = 1;
    public static final int BUILDIN_GAME_MODE_ROOM_CORD = 2;
    public static final int BUILDIN_GAME_MODE_BOTH = 3;

    public boolean supportGameMode(GameMode gameMode){
        if(gamePlay==null){
            return false;
        }
        // gamePlay lists the supported modes: "1" classic, "2" open room
        String mode = gameMode== GameMode.MODE_CLASSIC?"1":"2";
        return gamePlay.contains(mode);
    }

    public boolean isValidate(){
        // appType 0 counts as unset. gameName, gamePlay and appIcon are not required, so a valid
        // entry can still convert to an AppBean with no mode info.
        return  !TextUtils.isEmpty(gameAbbreviation) && !TextUtils.isEmpty(gamePackageName) && !TextUtils.isEmpty(gameVersion) && appType!=0;
    }

    public AppBean toAppBean(){
        AppBean appBean = new AppBean();
        appBean.gamePackageName = gamePackageName;
        appBean.gameAbbreviation = gameAbbreviation;
        appBean.gameVersion = gameVersion;
        appBean.appType = appType;
        appBean.gameName = gameName;
        // Both blocks can run, so gamePlay "1,2" gives an AppBean with classic and open-room info
        // that share the same appIcon.
        if(supportGameMode(GameMode.MODE_CLASSIC)){
            AppBeanData.ClassicInfo classicInfo = new AppBeanData.ClassicInfo();
            classicInfo.appIcon = appIcon;
            appBean.setClassicInfo(classicInfo);
            appBean.setSupportClassicMode();
        }
        if(supportGameMode(GameMode.MODE_OPEN_ROOM)){
            AppBeanData.OpenRoomInfo openRoomInfo = new AppBeanData.OpenRoomInfo();
            openRoomInfo.appIcon = appIcon;
            appBean.setOpenRoomInfo(openRoomInfo);
            appBean.setSupportOpenRoomMode();
        }
        return appBean;
    }
}
