/*
 * Takes the AppBean sent in the start intent, asks HallRequestManager for that game's latest info,
 * and reports the outcome with toasts. When the server version is newer than the local version
 * name, the cached bean is replaced and two broadcasts announce the update. The service exposes no
 * binding, and each start command triggers one request.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.uc108.hallcommonutils.utils.VersionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

/**
 * 在Service中请求游戏的最新版本信息
 */
public class GameUpdateUrlReqService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no bean, so nothing is requested; the method still returns
        // Service's default start mode.
        if(intent != null) {
            AppBean appBean = (AppBean) intent.getSerializableExtra("appBean");
            updateGame(appBean);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateGame(AppBean appBean){
        if (appBean != null) {
            // The "searching" toast appears before the request, so every start with a bean shows
            // at least two toasts: this one and the one for the result or the error.
            Toast.makeText(this, R.string.searching_new_game_version, Toast.LENGTH_SHORT).show();
            String curVersionName = GameUtils.getGameVersionName(appBean);
            String needVersionCode = "";
            if (GameUtils.getGameVersionCode(appBean) != -1) {
                needVersionCode = String.valueOf(GameUtils.getGameVersionCode(appBean));
            }
            HallRequestManager.getInstance().getNewAppInfo(appBean.gameAbbreviation, appBean.gamePackageName, appBean.appType, new HallRequestManager.AppNewInfoListener() {
                @Override
                public void onResult(boolean isSuccess, AppBean result) {
                    // The comparison uses the version name of the bean that came in the intent,
                    // not the cached one; a null result or empty gameVersion counts as "no new
                    // version".
                    if (result != null && !TextUtils.isEmpty(result.gameVersion)
                            && VersionUtils.isNewVersion(GameUtils.getGameVersionName(appBean), result.gameVersion)) {
                        // installedChannelPackage is copied from the current cache entry before
                        // replaceAppCache overwrites it, so the new entry keeps that local value.
                        AppBean cacheAppBean = GameCacheManager.getInstance().getAppCache(result.gamePackageName);
                        if(cacheAppBean != null) {
                            result.installedChannelPackage = cacheAppBean.installedChannelPackage;
                        }
                        GameCacheManager.getInstance().replaceAppCache(result);
                        // ON_GAME_UPDATE goes through HallBroadcastManager with the new bean as
                        // the "appBean" extra; GAME_CENTER_UPDATE goes through
                        // GameBroadCastManager and carries no extras.
                        Intent intent = new Intent("ON_GAME_UPDATE");
                        intent.putExtra("appBean", result);
                        HallBroadcastManager.getInstance().sendBroadcast(intent);
                        Intent intentGameCenter = new Intent("GAME_CENTER_UPDATE");
                        GameBroadCastManager.getInstance().sendBroadcast(intentGameCenter);
                    } else {
                        Toast.makeText(GameUpdateUrlReqService.this, R.string.no_new_game_version, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    // Only request failures reach here; a successful request without a newer
                    // version takes the else branch above.
                    Toast.makeText(GameUpdateUrlReqService.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }, null);
        }
    }
}
