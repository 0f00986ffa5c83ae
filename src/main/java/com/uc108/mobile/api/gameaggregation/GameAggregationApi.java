/*
 * Declares the game-aggregation switch: querying it, turning it on, a first-time check, a channel
 * check, and opening its home and login screens.
 */
package com.uc108.mobile.api.gameaggregation;

import android.app.Activity;

public interface GameAggregationApi {

    boolean isTcyChannel();

    /**
     * 是否开启了游戏聚合模式
     */
    boolean isOpenGameAggregation();

    /**
     * 开启游戏聚合模式
     */
    void setHasOpenGameAggregation();

    /**
     * 是否是第一次开启游戏聚合模式
     */
    boolean isFirstOpenGameAggregation();

    void showGameAggregationHomeActivity(Activity activity);

    void showGameAggregationLoginActivity(Activity activity);

}
