/*
 * Implements the game aggregation API: it reads an on/off flag from app meta-data once and caches
 * it, opens the home and login screens, and keeps a first-open flag in
 * GameAggregationConfigManager. It also checks whether the configured SDK channel is "tcy".
 */
package com.uc108.mobile.gameaggregation.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ct108.sdk.CT108SDKManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.gameaggregation.GameAggregationApi;
import com.uc108.mobile.gameaggregation.sp.GameAggregationConfigManager;
import com.uc108.mobile.gameaggregation.ui.GameAggregationHomeActivity;
import com.uc108.mobile.gameaggregation.ui.GameAggregationLoginActivity;

public class GameAggregationApiImpl implements GameAggregationApi {
    private boolean isOpenGameAggregation = false;
    private boolean isInit = false;

    @Override
    public boolean isOpenGameAggregation() {
        // The meta-data read happens on the first call only; later calls return the cached value.
        if (!isInit) {
            isOpenGameAggregation = Utils.getMetaInfoDataBoolean("isOpenGameAggregation");
            isInit = true;
        }

        return isOpenGameAggregation;
    }

    @Override
    public void showGameAggregationHomeActivity(Activity activity) {
        Context context = activity;
        // A null activity falls back to the application context; Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity context.
        if (context == null) {
            context = CtGlobalDataCenter.applicationContext;
        }
        Intent intent = new Intent(context, GameAggregationHomeActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void showGameAggregationLoginActivity(Activity activity) {
        Context context = activity;
        if (context == null) {
            context = CtGlobalDataCenter.applicationContext;
        }
        Intent intent = new Intent(context, GameAggregationLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Reads default to true, so the first open is reported until setHasOpenGameAggregation writes
     * false.
     */
    private static final String first_game_aggregation = "first_game_aggregation";

    @Override
    public boolean isFirstOpenGameAggregation() {
        return GameAggregationConfigManager.getInstance().getBooleanValue(first_game_aggregation,true);
    }

    @Override
    public void setHasOpenGameAggregation() {
        GameAggregationConfigManager.getInstance().setBooleanValue(first_game_aggregation,false);
    }

    /**
     * Calling equals on the literal gives false rather than an exception when getSdkUsing returns
     * null.
     */
    @Override
    public boolean isTcyChannel() {
        //当前使用的sdk渠道是否为tcy
       return  "tcy".equals(CT108SDKManager.getInstance().getConfigurator().getSdkUsing());
    }
}
