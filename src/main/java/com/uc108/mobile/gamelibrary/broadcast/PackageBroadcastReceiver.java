/*
 * Reacts to system package add, remove and replace intents. For packages found in
 * GameCacheManager, it sends the action again locally with the bare package name and updates
 * config flags, downloads, launch and ignore records and the installed-game cache. After an
 * install or upgrade it also shows a toast. Packages not in the cache are handled only outside a
 * replace, and only for names under a fixed prefix, to keep the installed-game cache in step.
 */
package com.uc108.mobile.gamelibrary.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.gamelibrary.R;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;

public class PackageBroadcastReceiver extends BroadcastReceiver {
	public PackageBroadcastReceiver() {
		super();
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.e(intent.getDataString());
		// The data string has the form "package:<name>"; stripping the scheme gives the key used
		// for cache, config and DB lookups, e.g. "package:a.b" becomes "a.b".
		final String packagename = intent.getDataString().replace("package:", "");
		// EXTRA_REPLACING is true for the remove and add pair that Android sends around an
		// upgrade. Those halves skip most work, and the upgrade is handled under
		// ACTION_PACKAGE_REPLACED.
		boolean isReplace = intent.getBooleanExtra(Intent.EXTRA_REPLACING ,false);
		if(null!=GameCacheManager.getInstance().getAppCache(packagename)){
			GameBroadCastManager.getInstance().sendBroadcast(intent.getAction(), packagename);
			if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
				// Stores 1 using the package name itself as the key; the non-replacing remove path
				// deletes that key again.
				GameLibraryConfigManager.getInstance().setIntValue(packagename,1);
				dealPackageAddAction(isReplace,packagename,context);
			}
			else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
				dealPackageRemoveAction(isReplace,packagename,context);
				// Launch and ignore records are dropped on every removal, including the replacing
				// half of an upgrade, while dealPackageRemoveAction acts only when not replacing.
				GameDBManager.removeLaunch(packagename);
				GameDBManager.removeIgnoreInfo(packagename);
				SortGameUtils.removeLaunchTimeMillis(packagename);
			}
			else if(intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)){
				GameLibraryConfigManager.getInstance().setIntValue(packagename,1);
				dealPackageReplaceAction(packagename,context);
			}
		}else {
			if(!isReplace){
				dealNotTcyAppAction(intent,packagename);
			}
		}
	}
	
	private void dealPackageAddAction(boolean isReplace,String packagename,Context context){
		if(!isReplace){
			EventUtil.onGameEvent("installsuccess", packagename, 1);
			// Any download of the package that has just been installed is cancelled, and the
			// installed-game cache is rebuilt afterwards.
			GameDownloadManager.getInstance().cancelDownload(packagename);
			PackageInfo packageInfo = PackageUtilsInCommon.getPackageInfo(packagename);
			// If the package info can't be read, no toast is shown.
			if(null != packageInfo)
				ToastUtils.showLongToastNoRepeat(String.format(context.getString(R.string.delete_after_install), packageInfo.applicationInfo.loadLabel(context.getPackageManager())));
			GameCacheManager.getInstance().initInsallApkGame();
		}
	}
	
	private void dealPackageRemoveAction(boolean isReplace,String packagename,Context context){
		if(!isReplace){
			AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(packagename);
			//如果卸载的不是大厅，就要检测大厅是否需要更新
			if(appBeanTemp==null || appBeanTemp.appType!=2){
				GameLibraryConfigManager.getInstance().setStringValue("game_center_update_time", "");
			}
				
			// The download is cancelled by the cached bean's gamePackageName, not by the raw
			// package name from the intent.
			if(appBeanTemp!=null)
				GameDownloadManager.getInstance().cancelDownload(appBeanTemp.gamePackageName);
			EventUtil.onGameEvent("uninstallsuccess", packagename, 1);
			GameCacheManager.getInstance().removeInstallApkGame(packagename);
			GameLibraryConfigManager.getInstance().removeKey(packagename);
		}
	}
	
	private void dealPackageReplaceAction(String packagename,Context context){
		EventUtil.onGameEvent("upgradesuccess", packagename, 1);
		GameDownloadManager.getInstance().cancelDownload(packagename);
		PackageInfo packageInfo = PackageUtilsInCommon.getPackageInfo(packagename);
		if(null != packageInfo)
			ToastUtils.showLongToastNoRepeat(String.format(context.getString(R.string.delete_after_install), packageInfo.applicationInfo.loadLabel(context.getPackageManager())));
		GameCacheManager.getInstance().initInsallApkGame();
	}
	
	private void dealNotTcyAppAction(Intent intent,String packagename){
		// Only names with this prefix are tracked. Removal cleans up only when an InstallGame
		// entry exists, and add rebuilds the cache only when none exists yet, so repeated intents
		// do nothing.
		if (packagename.startsWith("com.uc108")){
			InstallGame installGame = GameCacheManager.getInstance().getInstallApkGame(packagename);
			AppBean appBeanTemp;
			if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)){
				if(installGame!=null){
					if (!TextUtils.isEmpty(installGame.packageNameInTcy)){
						appBeanTemp = GameCacheManager.getInstance().getAppCache(installGame.packageNameInTcy);
						// If the linked game is no longer cached, only its own link cleanup is skipped.
						installGame.packageNameInTcy = "";
						if (appBeanTemp != null) {
							// Clears the install link on the linked cached game and cancels any
							// download of its target package.
							appBeanTemp.installedChannelPackage = "";
							if (!TextUtils.isEmpty(appBeanTemp.targetPackageName))
								GameDownloadManager.getInstance().cancelDownload(appBeanTemp.targetPackageName);
						}
					}
					GameCacheManager.getInstance().removeInstallApkGame(packagename);
					GameBroadCastManager.getInstance().sendBroadcast(intent.getAction(), packagename);
				}
			}
			else if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
				if(installGame==null){
					GameCacheManager.getInstance().initInsallApkGame();
					GameBroadCastManager.getInstance().sendBroadcast(intent.getAction(), packagename);
				}
			}
		}
	}
}
