/*
 * Declares game-library services that AppBean calls: naming a game for a play mode, looking up a
 * cached AppBean by package name, and the download and plugin-install queries used when deciding
 * whether an app entry is filtered out.
 */
package com.uc108.mobile.api.gamelibrary;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;

public interface GameApi {

    public String getGameAreaName(AppBean appBean, GameMode gameMode, boolean containSubName);

    public String getShowGameName(AppBean appBean, GameMode gameMode, boolean containSubName);

    public AppBean getAppCache(String packageName);

    /**
     * 取消下载
     * @param packageName
     */
    public void cancelDownload(String packageName);

    /**
     * 根据AppBean，获取下载游戏 appType类型
     * @param appBean
     * @return
     */
    public int getDownloadAppType(AppBean appBean);

    /**
     * 插件游戏是否安装
     * @param packageName
     * @return
     */
    public boolean isPluginGameInstalled(String packageName);
}
