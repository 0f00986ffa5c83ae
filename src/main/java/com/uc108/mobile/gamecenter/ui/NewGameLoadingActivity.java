package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;

import com.uc108.mobile.gamecenter.R;

/**
 * Loading screen of a game started from the hall (a room, a replay, a share link). It shows the
 * game's loading picture and progress, and hands its intent (room info or replay extras) to the
 * presenter, which downloads what is missing and starts the game. The two subclasses only fix
 * the orientation (NewGameLoadingActivityH landscape, NewGameLoadingActivityV portrait).
 */
public class NewGameLoadingActivity extends BaseGameLoadingActivity {

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_new_game_loading);
        downLoadOrStartGamePresenter.downLoadOrStartGame(getIntent());
        downLoadOrStartGamePresenter.init();
    }
}
