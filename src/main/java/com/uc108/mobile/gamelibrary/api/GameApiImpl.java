/*
 * Implements GameApi by passing each call straight to a library singleton or static helper. Cache
 * lookups go to GameCacheManager, install and download-type checks to GameUtils, cancellation to
 * GameDownloadManager, and name formatting to GameDataHandling. The class holds no state of its
 * own.
 */
package com.uc108.mobile.gamelibrary.api;

import com.uc108.mobile.api.gamelibrary.GameApi;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.request.GameDataHandling;
import com.uc108.mobile.gamelibrary.util.GameUtils;

public class GameApiImpl implements GameApi {

	@Override
	public AppBean getAppCache(String packname) {
		// The cache result is returned unchanged; PackageBroadcastReceiver makes the same lookup
		// and treats a null result as a package the library does not manage.
		return GameCacheManager.getInstance().getAppCache(packname);
	}

	@Override
	public boolean isPluginGameInstalled(String packagename) {
		return GameUtils.isPluginGameInstalled(packagename);
	}

	@Override
	public int getDownloadAppType(AppBean appBean) {
		return GameUtils.getDownloadApptype(appBean);
	}

	@Override
	public void cancelDownload(String packagename) {
		GameDownloadManager.getInstance().cancelDownload(packagename);
	}

	@Override
	public String getGameAreaName(AppBean appBean,GameMode mode, boolean isSimpleEntry) {
		return GameDataHandling.getInstance().getGameAreaName(appBean,mode,isSimpleEntry);
	}

	@Override
	public String getShowGameName(AppBean appBean,GameMode mode, boolean isSimpleEntry) {
		return GameDataHandling.getInstance().getShowGameName(appBean,mode,isSimpleEntry);
	}
}
