package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;

import com.uc108.mobile.gamecenter.R;

/**
 * Loading screen of a game started from another game (GameNoticeReceiver), in landscape, for games without the open-room mode or whose adaptiveScreen is 1.
 * The orientation is set in the manifest.
 */
public class DWCGameLoadingActivityH extends DWCGameLoadingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_game_loading);
        start();
    }
}
