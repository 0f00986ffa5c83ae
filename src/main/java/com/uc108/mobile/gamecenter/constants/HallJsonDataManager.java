/*
 * Stores two JSON strings, game player counts and the switch-app list, in the private
 * SharedPreferences file tcyapp_big_data under fixed keys. The single instance is created on the
 * first getInstance call through the holder class. Its constructor fills the static preferences
 * field from the global application context, so that context must be set before first use. Both
 * getters return an empty string when nothing has been saved yet.
 */
package com.uc108.mobile.gamecenter.constants;

import android.content.Context;
import android.content.SharedPreferences;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

/**
 * 大数据缓存管理
 */
public class HallJsonDataManager{

    private static final String BIG_DATA = "tcyapp_big_data";
    private static final String KEY_GAME_PLAY_NUM_LIST = "game_play_num_list";
    private static final String KEY_GAME_SWITCH_APP_LIST = "switch_app_list";
    private static SharedPreferences mPreferences;
    private static class HallConfigManagerHolder {
        public static HallJsonDataManager instace = new HallJsonDataManager();
    }

    private HallJsonDataManager(){
        mPreferences = CtGlobalDataCenter.applicationContext.getSharedPreferences(BIG_DATA, Context.MODE_PRIVATE);
    }
    
    public static HallJsonDataManager getInstance(){
        return HallConfigManagerHolder.instace;
    }

    /**
     * 获取存在本地的游戏人数缓存信息
     * @return
     */
    public String getGamePlayNumList(){
        return mPreferences.getString(KEY_GAME_PLAY_NUM_LIST,"");
    }

    /**
     * 保存游戏人数缓存信息到本地
     * @param playNumJson
     */
    public void setGamePlayNumList(String playNumJson){
         // commit writes synchronously, so this setter and setGameSwitchAppList block until the
         // preference file is written.
         mPreferences.edit().putString(KEY_GAME_PLAY_NUM_LIST,playNumJson).commit();
    }

    /**
     * 获取本地缓存的切换应用列表
     * @return
     */
    public String getGameSwichAppList(){
        return mPreferences.getString(KEY_GAME_SWITCH_APP_LIST,"");
    }

    /**
     * 保存切换应用列表到本地
     * @param switchAppListStr
     */
    public void setGameSwitchAppList(String switchAppListStr){
        mPreferences.edit().putString(KEY_GAME_SWITCH_APP_LIST,switchAppListStr).commit();
    }


}
