/*
 * Receives the game-update broadcast and, once SDK init has finished, looks up the cached AppBean
 * for the package named in the "gamePackageName" extra and starts GameUpdateUrlReqService with it.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.application.AppSDKInit;
import com.uc108.mobile.gamecenter.constants.LocalBroadCastConstants;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

public class GameUpdateBroadcastReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before AppSDKInit.isInitSdkFinish is set, or that carry another
        // action, are dropped without any retry.
        if (AppSDKInit.isInitSdkFinish&&LocalBroadCastConstants.ACTION_GAME_UPDATE.equals(intent.getAction())) {
            LogUtil.e(intent.getAction());
            String packageName = intent.getStringExtra("gamePackageName");
            if (!TextUtils.isEmpty(packageName)) {
                // Only games already in GameCacheManager are forwarded; an unknown package name
                // stops here.
                AppBean appBean = GameCacheManager.getInstance().getAppCache(packageName);
                if (appBean != null) {
                    Intent service = new Intent(context,GameUpdateUrlReqService.class);
                    // The key "appBean" must match what GameUpdateUrlReqService.onStartCommand
                    // reads back with getSerializableExtra.
                    service.putExtra("appBean",appBean);
                    context.startService(service);
                }
            }
        }
    }
}
