package com.uc108.mobile.gamecenter.util;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.List;

/**
 * The games the management screens list for one play mode.
 */
public class GameManagementLogicUtil {

    /**
     * The user's games of this mode: installed ones and those being downloaded, sorted.
     */
    public List<AppBean> getGameList(GameMode gameMode) {
        return GameCacheManager.getInstance().getMyGame(gameMode);
    }
}
