package com.uc108.mobile.gamecenter.ui.listeners;

import com.uc108.mobile.api.gamelibrary.bean.AppBean;

/**
 * Told when the data of one game changes, so a screen can refresh that game's row.
 */
public interface OnGameUpdateListener {

    void onUpdate(AppBean appBean);
}
