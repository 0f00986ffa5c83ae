package com.uc108.mobile.gamecenter.ui;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Game search of the play-together tab: only the games that can open rooms are searched, and the
 * popular words are those of the play-together search.
 */
public class PlayTogetherGameSearchActivity extends GameSearchActivity {

    @Override
    protected String getFromStr() {
        return "playtogether_search";
    }

    @Override
    protected String getGamePlayKey() {
        return "2";
    }

    @Override
    protected List<AppBean> searchGames(String searchKey, GameMode gameMode) {
        if (gameMode != GameMode.MODE_OPEN_ROOM) {
            return new ArrayList<>();
        }
        return super.searchGames(searchKey, gameMode);
    }
}
