/*
 * Static helpers that decide whether a game entry is installed, outdated or mid-download, and that
 * launch, download, resume, update or uninstall it. Most queries resolve an AppBean against
 * GameCacheManager's installed-APK and installed-plugin records, and when nothing local matches
 * they recurse into the cached entry named by sourcePackageName. Launching runs through openGame,
 * which may first show a configured power dialog, then counts events, records the launch and hands
 * off to the APK or plugin path; plugin starts also need an engine .so file. Download, resume and
 * update calls branch on network type and ask for confirmation on mobile data, while
 * getOperateState and getBtnStatus combine a download task's status with the update check to
 * choose a button state. Plugin running state and loading-dialog settings live in one
 * multi-process SharedPreferences file, with the static gameIsRunning flag mirroring the state in
 * memory.
 */
package com.uc108.mobile.gamelibrary.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.ct108.plugin.AppProtocol;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.hallcommonutils.utils.VersionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamelibrary.R;
import com.uc108.mobile.gamelibrary.bean.PowerDialogBean;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.runtime.GameService;
import com.uc108.mobile.runtime.PlatformActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 游戏相关的工具类: 启动、下载、升级、卸载游戏
 */
public class GameUtils
{
    /**
     * SharedPreferences file that holds the plugin running state and both loading-dialog settings;
     * every accessor below opens it with MODE_MULTI_PROCESS, so values written from one process
     * are reread on each open in another.
     */
    public static final String SP_NAME_PLGUNIN_GAME_STATE = "plugin_game_state";
    
    /**
     * Int key for the plugin state; getPluginGameState returns 0 when it was never written, which
     * equals neither GAME_IS_RUNNING nor GAME_IS_EXIT.
     */
    public static final String SP_KEY_GAME_STATE = "game_state";
    
    /**
     * Boolean key for the loading dialog orientation; the getter falls back to true (vertical)
     * when it is absent.
     */
    public static final String SP_KEY_GAME_LOADING_DIALOG_ORITATION = "gameloading_dialog_is_vertical";
    
    /**
     * String key for the loading dialog image URL; the getter falls back to an empty string when
     * it is absent.
     */
    public static final String SP_KEY_GAME_LOADING_DIALOG_IMGURL = "game_loading_dialog_imgurl";

    /**
     * In-memory copy of the running state, written only by setPluginGameState; isPlatformActExists
     * reads the preferences instead, so in a process that never called the setter this stays
     * false.
     */
    public static boolean gameIsRunning = false;
    
    /**
     * 2代表游戏已退出
     */
    public static final int GAME_IS_EXIT = 2;
    
    /**
     * 1代表游戏正在运行
     */
    public static final int GAME_IS_RUNNING = 1;
    
    /**
     * Operate codes are single-bit values, but getOperateState returns exactly one of them at a
     * time and getBtnStatus compares them as plain values, so they are never combined; EMPTY and
     * DOWNLOAD map to the same button.
     */
    public static final int OPERATE_EMPTY = 0x2;
    public static final int OPERATE_DOWNLOAD = 0x4;
    public static final int OPERATE_UPGRADE = 0x8;   //升级按钮
    public static final int OPERATE_PAUSE = 0x10;
    public static final int OPERATE_RESUME = 0x20;
    public static final int OPERATE_COMPLETE = 0x40;
    
    
    /**
     * Keeps non-null entries that pass AppBean.isValidate, in input order, letting each bean
     * decide through isNeedfilter whether it clashes with those already accepted. A null list
     * throws at the size call.
     */
    public static List<AppBean> doFilter(List<AppBean> unfilterList) {

        List<AppBean> resultList = new ArrayList<AppBean>();

        // LinkedHashMap keyed by gamePackageName: a later accepted bean with a package already
        // present replaces the value but keeps the first position. Example: [A(pkg x), B(pkg y),
        // C(pkg x)] with C not filtered gives [C, B].
        Map<String, AppBean> filterMap = new LinkedHashMap<String, AppBean>();

        for (int i = 0; i < unfilterList.size(); i++) {
            AppBean appBeanTemp = unfilterList.get(i);
            if (appBeanTemp == null) {
                continue;
            }
            if (!AppBean.isValidate(appBeanTemp)) {
                continue;
            }
            // isNeedfilter sees the map of beans accepted so far, so the outcome can depend on
            // input order.
            boolean needFilter = appBeanTemp.isNeedfilter(filterMap);
            if (needFilter) {
                continue;
            }
            filterMap.put(appBeanTemp.gamePackageName, appBeanTemp);
        }
        resultList.addAll(filterMap.values());
        return resultList;
    }

    /**
     * 游戏是否安装<br>
     * 先判断渠道包, 再判断引用包, 最后按应用类型判断普通包或插件包
     * 
     * @param appBean
     * @return
     */
    public static boolean isGameInstalled(AppBean appBean) {
        // Starts false, so a null bean or an appType other than 1 or 2 with no channel or source
        // match reports not installed.
        boolean gameInstalled = false;
        if (appBean != null) {
            // The channel package is checked first and wins on its own; it must be non-empty and
            // have an installed-APK record in the cache.
            if (!TextUtils.isEmpty(appBean.installedChannelPackage) && isApkGameInstalled(appBean.installedChannelPackage)) {// 判断渠道版本
                gameInstalled = true;
            } else {
                // Only a true answer from the referenced entry returns early; a false one falls
                // through to this entry's own check. A null cached bean returns false through the
                // null guard.
                if(!TextUtils.isEmpty(appBean.sourcePackageName)){ // 根据引用包获取判断结果
                	AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(appBean.sourcePackageName);
                	if(isGameInstalled(appBeanTemp)){
                		return true;
                	}
                }
                // appType 1 accepts only an installed-APK record; appType 2 accepts an
                // installed-plugin record or, failing that, an installed-APK record for the same
                // package.
                if(appBean.appType == 1) {
                	//是否普通包
                	gameInstalled = isApkGameInstalled(appBean.gamePackageName);
                } else if (appBean.appType == 2) {
                    //插件包或者apk包
                	gameInstalled = isPluginGameInstalled(appBean.gamePackageName) || isApkGameInstalled(appBean.gamePackageName);
                }
            }
        }
        return gameInstalled;
    }
    
    /**
     * 游戏缩写是否为jjdw
     * @param gameAbbr
     * @return
     */
    public static boolean isDWC(String gameAbbr){
    	// The literal is the receiver, so a null abbreviation just yields false.
    	return "jjdw".equals(gameAbbr );
    }
    
    public static boolean isPluginGameInstalled(String packageName) {
        // Installed means GameCacheManager holds an InstallGame record for the package in its
        // plugin list; no files are checked here.
        InstallGame appBean = GameCacheManager.getInstance()
                .getInstallPluginGame(packageName);
        return appBean != null;
    }

    public static boolean isApkGameInstalled(String packageName) {
        // Same rule as isPluginGameInstalled, but against the cache's installed-APK records.
        InstallGame appBean = GameCacheManager.getInstance().getInstallApkGame(
                packageName);
        return appBean != null;
    }
    
    /**
     * 获取下载包的类型
     * @param appBean
     * @return
     */
    public static int getDownloadApptype(AppBean appBean){
    	// The type comes from the cached bean, not the passed one, and only when a download task
    	// exists under the package name; -1 is returned for a null bean, no task, an empty package
    	// name, or any exception from the lookup, including a null cached bean.
    	int appType = -1;
    	if(appBean != null){
    		DownloadTask downloadTask = CtDownloadManager.getInstance().findDownloadTaskById(appBean.gamePackageName);
    		if(downloadTask != null){
    			try{
    				if(!TextUtils.isEmpty(appBean.gamePackageName)){
    					AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(appBean.gamePackageName);
    					appType = appBeanTemp.appType;
    				}
    			}catch (Exception e) {e.printStackTrace();}
    		}
    	}
    	return appType;
    }

    /**
     * 已下载未安装的游戏
     * 
     * @param appBean
     * @return
     */
    public static boolean isDownloadNotInstallGame(AppBean appBean) {
        // appType 2 always yields false; for other types the result is true only when the task has
        // status 16 and the game is either not installed or needs an update under the ignore-table
        // rule.
        boolean isUpDate = false;
        if (appBean.appType != 2) {
            boolean isInstalled = isGameInstalled(appBean);
            boolean isNeeUpdate = isGameNeedUpdate(appBean);
            // Both cache queries above run before this lookup, so they are paid even when no task
            // exists.
            DownloadTask downloadTask = CtDownloadManager.getInstance()
                    .findDownloadTaskById(appBean.gamePackageName);

            if (downloadTask != null
                    && downloadTask.getStatus() == 16)
                if (!isInstalled || isNeeUpdate)
                    isUpDate = true;
        }
        return isUpDate;
    }

    /**
     * 游戏是否需要升级
     * 
     * @param appBean
     * @return
     */
    public static boolean isGameNeedUpdate(AppBean appBean) {
        // Passes judgeIgnoreVersion true, so a version stored in the ignore table does not count
        // unless the bean is the hall's own package or has overlook 1.
        return isGameNeedUpdate(appBean, true);
    }
    
    /**
     * 获取游戏是否更新升级
     * @param appBean App信息的bean
     * @param judgeIgnoreVersion 是否判断已忽略的版本
     * @return
     */
    public static boolean isGameNeedUpdate(AppBean appBean, boolean judgeIgnoreVersion) {
        boolean updateFlag = false;
        
        // First branch: a null bean, or an appType 1 game that has no activity for the hall launch
        // action and is not the hall's own package, never needs an update; getPackageName is
        // evaluated only for appType 1.
        if (appBean == null 
            || (appBean.appType == 1 
                    && !GameUtils.isNoLaunchApp(appBean.gamePackageName)
                    && !GameUtils.getPackageName().equals(appBean.gamePackageName))) {
            // 普通包既不能通过大厅方式启动又不是大厅包的时候，就直接返回false
            updateFlag = false;
        } else if (appBean.appType == 2 
                && !isPluginGameInstalled(appBean.gamePackageName) && GameUtils.isGameInstalled(appBean) ) {
            // 引用包未安装插件，但已安装其他版本时特殊处理
            if(!appBean.isOff || !TextUtils.isEmpty(appBean.sourcePackageName)) {
                // 未下架或者有引用包时需要升级
                updateFlag = true;
            }
        } else {
            // 正常的判断
            String gameVersionName = GameUtils.getGameVersionName(appBean);
            boolean isNewVersion = VersionUtils.isNewVersion(gameVersionName,
                    appBean.gameVersion);
            // 有新版本，并且不判断忽略、未被忽略、是大厅包或强制升级时需要升级
            if(isNewVersion && (!judgeIgnoreVersion || (!GameDBManager.isInIgnoreTable(appBean) 
                    || GameUtils.getPackageName().equals(appBean.gamePackageName) || appBean.overlook == 1)))
            {
                updateFlag = true;
            }
        }
        
        return updateFlag;
    }
    
    
    
    /** 
     * 判断该包是否存在通过大厅方式(com.uc108.mobile.MAIN)启动的Activity
     * @param gamePackageName
     * @return
     */
	public static boolean isNoLaunchApp(String gamePackageName) {

		// Builds an implicit intent for action com.uc108.mobile.MAIN with the DEFAULT category and
		// returns true when at least one activity in the given package matches; a null or empty
		// result gives false.
		Intent resolveIntent = new Intent("com.uc108.mobile.MAIN", null);
		resolveIntent.addCategory("android.intent.category.DEFAULT");
		resolveIntent.setPackage(gamePackageName);

		// Uses the global application context, so callers need not pass one; the query runs on the
		// calling thread.
		List<ResolveInfo> apps = CtGlobalDataCenter.applicationContext.getPackageManager().queryIntentActivities(
				resolveIntent, 0);

		if (apps == null || apps.isEmpty()) {
			return false;
		} else {
			return true;
		}

	}

    /**
     * 获取游戏版本号
     * 
     * @param appBean
     * @return
     */
    public static int getGameVersionCode(AppBean appBean) {
        // Lookup order: appType 1 reads the installed-APK record; appType 2 reads the plugin
        // record and then the APK record; the first hit returns its versionCode at once.
        int gameVersionCode = -1;
        if (appBean == null) {
            return gameVersionCode;
        }
        if (appBean.appType == 1) {
            InstallGame installGame = GameCacheManager.getInstance()
                    .getInstallApkGame(appBean.gamePackageName);
            if (installGame != null) {
                gameVersionCode = installGame.versionCode;
                return gameVersionCode;
            }
        } else if (appBean.appType == 2) {
            InstallGame installGame = GameCacheManager.getInstance()
                    .getInstallPluginGame(appBean.gamePackageName);
            if (installGame != null) {
                gameVersionCode = installGame.versionCode;
                return gameVersionCode;
            } else {
                installGame = GameCacheManager.getInstance().getInstallApkGame(
                        appBean.gamePackageName);
                if (installGame != null) {
                    gameVersionCode = installGame.versionCode;
                    return gameVersionCode;
                }
            }
        }

        // Nothing found locally: recurse into the cached source bean. Example: appType 2 with no
        // records and a source whose APK record has versionCode 12 returns 12; a null source bean
        // leaves -1.
        if (!TextUtils.isEmpty(appBean.sourcePackageName)) {
            AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(
                    appBean.sourcePackageName);
            gameVersionCode = getGameVersionCode(appBeanTemp);
        }

        return gameVersionCode;
    }

    /**
     * 获取游戏版本名
     */
    public static String getGameVersionName(AppBean appBean) {
        // Same lookup order as getGameVersionCode but returns versionName, defaulting to an empty
        // string; isGameNeedUpdate passes that empty string to VersionUtils.isNewVersion when
        // nothing is installed.
        String gameversionNo = "";
        if (appBean == null) {
            return gameversionNo;
        }
        if (appBean.appType == 1) {
            InstallGame installGame = GameCacheManager.getInstance()
                    .getInstallApkGame(appBean.gamePackageName);
            if (installGame != null) {
                gameversionNo = installGame.versionName;
                return gameversionNo;
            }
        } else if (appBean.appType == 2) {
            InstallGame installGame = GameCacheManager.getInstance()
                    .getInstallPluginGame(appBean.gamePackageName);
            if (installGame != null) {
                gameversionNo = installGame.versionName;
                return gameversionNo;
            } else {
                installGame = GameCacheManager.getInstance().getInstallApkGame(
                        appBean.gamePackageName);
                if (installGame != null) {
                    gameversionNo = installGame.versionName;
                    return gameversionNo;
                }
            }
        }

        // Falls back to the source package's cached bean; a null bean returns "" through the guard
        // at the top.
        if (!TextUtils.isEmpty(appBean.sourcePackageName)) {
            AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(
                    appBean.sourcePackageName);
            gameversionNo = getGameVersionName(appBeanTemp);
        }

        return gameversionNo;
    }

    public static JSONObject readAppJson(Context context, String gameAbbr) {
        // Path is <update directory>/<gameAbbr>/AppConfig.json; null is returned when the file is
        // missing or when reading or parsing throws, after printing the stack trace.
        File jsonFile = new File(BusinessUtils.getUpdateDirectory(context)
                + "/" + gameAbbr + "/" + "AppConfig.json");
        if (!jsonFile.exists()) {
            return null;
        } else {
            JSONObject json;
            try {
                json = new JSONObject(FileUtils.readStrFromFile(jsonFile));
                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads and parses the same AppConfig.json on every call with no caching and returns
     * json.opt(key), which is null for an absent key, a missing file or a parse failure.
     */
    private static Object readAppConfig(Context context, String gameAbbr, String key) {
        Object value = null;
        File jsonFile = new File(BusinessUtils.getUpdateDirectory(context)
                + "/" + gameAbbr + "/" + "AppConfig.json");
        if (jsonFile.exists()) {
            JSONObject json;
            try {
                json = new JSONObject(FileUtils.readStrFromFile(jsonFile));
                value = json.opt(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }
    
    /**
     * 大厅引擎so文件的处理工作
     */
    private static void checkEngineBeforeOpen(final Context context){
    	
    	// If an engine download is already running it is resumed and a progress dialog shown;
    	// otherwise the user is asked to confirm a background download and cancel does nothing.
    	// Neither path launches the game, so openGame returns 0 here.
    	DownloadTask downloadTask = EngineUtils.getEngineDownloadTask();
    	if(downloadTask != null && downloadTask.isDownloadingStatus()){
    		EngineUtils.startOrResumeDownloadIfNeed();
    		EngineUtils.showDownloadProgressDialog(context);
    	}else{
    		new HallAlertDialog.Builder(context)
            .setTitle("下载确认")
            .setDescription("请下载最新游戏资源（4M），确保游戏能正常运行。")
            .setPositiveButton("后台下载", 
            		new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							EngineUtils.startOrResumeDownloadIfNeed();
						}
					})
			.setNegativeButton(
					context.getString(R.string.dialog_cancel),
					null).create().show();
    	}
    }
    
    /**
     * Returns 1 after starting the package's launch activity when the cache has an installed-APK
     * record, otherwise 0; openId, nickName and inviteJson are not passed on for APK games.
     */
    private static int openApkGame(Context context, AppBean appBean, String openId, String nickName, String inviteJson){
    	int result = 0;
    	if (appBean != null && isApkGameInstalled(appBean.gamePackageName)) { //APK游戏进行启动
    		GamePackageUtils.startActivityFromPackageName(context, appBean.gamePackageName);
    		result = 1;
        }
    	return result;
    }
    
    /**
     * Returns 1 on a successful start and 0 otherwise; a null bean returns 0 at once.
     */
    private static int openPluginGame(Context context,
            final AppBean appBean, String openId, String nickName, String inviteJson, Bundle data) {
    	int result = 0;
    	if(appBean == null){
    		return 0;
    	}
    	
    	if (isPluginGameInstalled(appBean.gamePackageName)) { // 插件包进行启动
    		
    		// The engine .so bundled with the hall APK is preferred: startGame gets a null engine
    		// path here, while the branch below passes the downloaded engine file. If neither
    		// exists, nothing starts and 0 is returned.
    		if (EngineUtils.isApkEngineSoFileExists()) {
				// 存在大厅so包
						PlatformActivity.ErrorCode error = PlatformActivity.startGame(
								context,
								BusinessUtils
										.getUpdateDirectory(context)
										+ appBean.gameAbbreviation + "/",
								null,
						        openId,
						        nickName,
						        inviteJson, ApiManager.getGameAggregationApi()
                                        .isOpenGameAggregation(), data);
				// Abbreviation and running state are recorded only on SUCCESS, so a failed start
				// leaves the stored state and gameIsRunning unchanged.
				if (error == PlatformActivity.ErrorCode.SUCCESS) {
					PlatformActivity
							.setGameAbbr(appBean.gameAbbreviation);
					GameUtils.setPluginGameState(context,
							GameUtils.GAME_IS_RUNNING);
					
					result = 1;
				}
			} else if (EngineUtils.isDownloadEngineSoFileExists()) {
				// 存在下载的so包
						PlatformActivity.ErrorCode error = PlatformActivity.startGame(
								context,
								BusinessUtils
										.getUpdateDirectory(context)
										+ appBean.gameAbbreviation + "/",
								EngineUtils.getEngineSaveFilePath(),
								openId,
						        nickName,
						        inviteJson, ApiManager.getGameAggregationApi()
                                        .isOpenGameAggregation(), data);
				 if (error == PlatformActivity.ErrorCode.SUCCESS) {
					 PlatformActivity
					 .setGameAbbr(appBean.gameAbbreviation);
				
					GameUtils.setPluginGameState(context,
							GameUtils.GAME_IS_RUNNING);
					result = 1;
				}
			}
		} else {
			// With no plugin record, the same package is tried as a plain APK and then the channel
			// package, asking PackageUtilsInCommon rather than GameCacheManager.
			if (PackageUtilsInCommon.isApkInstalled(appBean.gamePackageName)) { // APK游戏进行启动
				GamePackageUtils.startActivityFromPackageName(context,
						appBean.gamePackageName);
				return 1;
			} else if (PackageUtilsInCommon.isApkInstalled(appBean.installedChannelPackage)) {
				// 判断渠道版本
				GamePackageUtils.startActivityFromPackageName(context,
						appBean.installedChannelPackage);
				return 1;
			}
		}
		return result;
	}
    
    
    /**
     * 设置插件游戏状态
     * 
     * @param state
     */
    public static void setPluginGameState(Context context, int state) {
        // A null context changes neither gameIsRunning nor the stored state.
        if (null == context) {
            return;
        }
        SharedPreferences sharePreferences = context.getSharedPreferences(
                SP_NAME_PLGUNIN_GAME_STATE, Context.MODE_MULTI_PROCESS);
        // Any state other than GAME_IS_RUNNING, including GAME_IS_EXIT or 0, sets the in-memory
        // flag to false.
        gameIsRunning = (state == GAME_IS_RUNNING) ? true : false;
        // commit() writes synchronously and blocks the calling thread until the file is written,
        // so another process that reopens the file sees the new state.
        sharePreferences.edit().putInt(SP_KEY_GAME_STATE, state).commit();
    }
    
    public static boolean getGameLoadingOritation(Context context){
        // A null context yields the same default, true, as an unset key.
        boolean isVertical = true;
        if(null == context)
        {
            return isVertical;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_PLGUNIN_GAME_STATE, 
                Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(SP_KEY_GAME_LOADING_DIALOG_ORITATION, true);
    }
    
    public static void setGameLoadingOritation(Context context, boolean isVertical){
        if (null == context) {
            return;
        }
        SharedPreferences sharePreferences = context.getSharedPreferences(
                SP_NAME_PLGUNIN_GAME_STATE, Context.MODE_MULTI_PROCESS);
        // Written with commit(), so the value is on disk before this returns.
        sharePreferences.edit().putBoolean(SP_KEY_GAME_LOADING_DIALOG_ORITATION, isVertical).commit();
    }
    
    public static String getGameLoadingImgurl(Context context){
        if(null == context){
            // A null context and an unset key both yield an empty string.
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME_PLGUNIN_GAME_STATE, 
                Context.MODE_MULTI_PROCESS);
        return sp.getString(SP_KEY_GAME_LOADING_DIALOG_IMGURL, "");
    }
    
    public static void setGameLoadingImgurl(Context context, String imgurl){
        if (null == context) {
            return;
        }
        SharedPreferences sharePreferences = context.getSharedPreferences(
                SP_NAME_PLGUNIN_GAME_STATE, Context.MODE_MULTI_PROCESS);
        // Putting a null URL removes the key under the SharedPreferences contract, so the getter
        // then returns an empty string.
        sharePreferences.edit().putString(SP_KEY_GAME_LOADING_DIALOG_IMGURL, imgurl).commit();
    }

	public static int openGame(Context context, final AppBean appBean,
			String openId, String nickName,
			String inviteJson) {
	    
	    // Passes showPowerDialog true, so the result can be -1 when a power dialog is shown
	    // instead of launching.
	    return openGame(context, appBean, openId, nickName, inviteJson, true);
	}
	
    public static int openGameFromH5(Context context, AppBean appBean, String extra){
		// Fixed bundle fields plus the caller's extra are handed to the game as launch data; this
		// path calls the Bundle overload directly, so no power dialog is shown.
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putInt("subtype", 7);
		bundle.putInt("source", 1);
		bundle.putInt("destination", 1);
		bundle.putString("content", null);
		bundle.putString("extra",extra);
		// The current user id is turned into a string by concatenation and sent as openId with the
		// user name; inviteJson is null.
		return openGame(context, appBean, UserDataCenter.getInstance().getUserID()+"", 
				UserDataCenter.getInstance().getUserName(), null, bundle);
	}
	
    public static int openGame(Context context, final AppBean appBean,
            final String openId, final String nickName, 
            final String inviteJson, final boolean showPowerDialog) {
        
        // Without the power dialog, control goes straight to the core overload with a null bundle
        // and returns its 0 or 1.
        if(!showPowerDialog){
            return openGame(context, appBean, openId, nickName, inviteJson, null);
        }
        
        // When a bean is found the result is -1 even if showGamePowerDialog ends up launching at
        // once because the bean expired or a limit applies.
        final PowerDialogBean powerDialogBean = getPowerDialogBeanFromGame(appBean);
        
        if(powerDialogBean == null){
            LogUtil.d("cdh powerdialog is null");
            return openGame(context, appBean, openId, nickName, inviteJson, null);
        } else {
            showGamePowerDialog(context, appBean, openId, nickName, inviteJson, powerDialogBean);
            return -1;//返回-1，表示已显示powerdialog
        }
        
        
    }
    
    public static int openGame(Context context, final AppBean appBean,
			String openId, String nickName,
			String inviteJson, Bundle data) {

		// Null bean or context returns 0 before any event or bookkeeping.
		if ((appBean == null) || context == null) {
			return 0;
		}
		int result = 0;
		LogUtil.e("gameAbbreviation" + appBean.gameAbbreviation);
		LogUtil.e("" + EngineUtils.hasEngineSoFile());
		//启动游戏事件
		countStartGameEvent(appBean);
		
		// An installed plugin with no engine .so at all only triggers the engine prompt; launch
		// counting and records below are skipped and 0 is returned.
		if (appBean.appType == 2
				&& isPluginGameInstalled(appBean.gamePackageName) 
				&& !EngineUtils.hasEngineSoFile()) {
			// 插件包已安装但缺少引擎so文件
			checkEngineBeforeOpen(context);

		} else {
			// launchCount is increased on the passed bean only; the event, config key removal,
			// launch table and sort timestamp are all updated before the start is tried, so they
			// are recorded even when the result is 0.
			appBean.launchCount++;
			//启动事件统计，带类型参数（下载包和引用包）
			EventUtil.onGameEvent("launch",appBean.gamePackageName,appBean.appType);
			// Clears whatever GameLibraryConfigManager stores under the package name key;
			// uninstall clears the same key.
			GameLibraryConfigManager.getInstance().removeKey(appBean.gamePackageName);
			GameDBManager.replaceLaunch(appBean.gamePackageName);
			SortGameUtils.setLaunchTimeMillis(appBean.gamePackageName);
			//对于已安装的游戏立即启动
			if(appBean.appType == 1){//下载包启动
				result = openApkGame(context, appBean, openId, nickName, inviteJson);
				
			}else if(appBean.appType == 2){//引用包
				// appType 2 returns here, so the source-package fallback below applies only to
				// appType 1 and other types.
				result = openPluginGame(context, appBean, openId, nickName, inviteJson, data);
				return result;
			}
			//启动引用的包
			if(result == 0 && !TextUtils.isEmpty(appBean.sourcePackageName)){
				AppBean sourceApp = GameCacheManager.getInstance().getAppCache(appBean.sourcePackageName);
				result = GameUtils.openGame(context, sourceApp, openId, nickName, inviteJson, data);
			}
		}
		return result;
	}
    
    /**
     * 启动游戏计数
     */
    private static void countStartGameEvent(AppBean appBean){
    	
    	// One of four event names is chosen by whether KEY_START_APP_TIMES equals 1 and whether
    	// the package is a built-in game; each event carries the last user id and the package
    	// name.
    	HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId",String.valueOf(AppProtocol.getInstance().getLastTcyUserId()));
        map.put("package", appBean.gamePackageName);
        
        if(GameLibraryConfigManager.getInstance().getIntValue("KEY_START_APP_TIMES") == 1){
        	if(HallBuildinGameManager.getInstance().isBuildinGame(appBean.gamePackageName)){
        		 //统计内置游戏
        		 EventUtil.onEventCustom("login_app_first_start_change_game", map);
        	}else{
        		 //统计其他游戏
       		    EventUtil.onEventCustom("login_app_first_start_other_game", map);
        	}
        }else{
        	if(HallBuildinGameManager.getInstance().isBuildinGame(appBean.gamePackageName)){
       		 	//统计内置游戏
       		 	EventUtil.onEventCustom("login_app_start_change_game", map);
	       	}else{
	       		 //统计其他游戏
	      		 EventUtil.onEventCustom("login_app_start_other_game", map);
	       	}
        }        
    }
    
    public static int openGame(Context context, final AppBean appBean){
    	// Goes through the five-argument overload, so the power dialog check applies and -1 is
    	// possible.
    	return GameUtils.openGame(context, appBean, null, null, null);
    }
    
    public static int openGameFollowUser(Context context, final AppBean appBean, String openId, String nickName){
    	// Calls the Bundle overload directly with null data, so no power dialog is considered.
    	return GameUtils.openGame(context, appBean, openId, nickName, null, null);
    }
    
	public static int openGameByInvited(Context context, final AppBean appBean, String inviteJson) {
		// Like openGameFollowUser, this skips the power dialog and sends only the invite JSON.
		return GameUtils.openGame(context, appBean, null, null, inviteJson, null);
	}

    /**
     * 根据保存的插件游戏状态判断插件游戏是否正在运行
     * 
     * @return
     */
    public static boolean isPlatformActExists() {
        // Reads the stored state, not gameIsRunning, so it reflects writes made in other
        // processes.
        return getPluginGameState() == GAME_IS_RUNNING ? true : false;
    }

    public static int getPluginGameState() {
        // Uses the global application context and returns 0 when the key was never written.
        return CtGlobalDataCenter.applicationContext.getSharedPreferences(
                SP_NAME_PLGUNIN_GAME_STATE,
                Context.MODE_MULTI_PROCESS).getInt(
                SP_KEY_GAME_STATE, 0);
    }
    
    public static void startGameService(final Context context){
		// A null context does nothing.
		if(context != null){
			// new Handler() binds to the calling thread's Looper, so this must be called from a
			// thread that has one; the service start runs 1000 ms later on that thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Any exception from startService is printed and dropped, so a failed start
					// gives the caller no signal.
					try{
						Intent startService = new Intent(context,GameService.class);
						context.startService(startService);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}, 1000);
    	}
    }
    
    /**
     * 通过读取AppConfig.json来判断云平台需要更新
     * @param context
     * @return
     */
    public static boolean isTcyAppNeedUpdate(Context context, AppBean appBean){
        // Returns false for a null context or bean.
        boolean needUpdate = false;
        if(context == null || appBean == null){
            return needUpdate;
        }
        
        //未安装插件且有引用包时，按引用包判断
        if(!isPluginGameInstalled(appBean.gamePackageName) && !TextUtils.isEmpty(appBean.sourcePackageName)){
            AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(appBean.sourcePackageName);
            needUpdate =  isTcyAppNeedUpdate(context, appBeanTemp);
        }else{
            // Only appType 2 is checked; other types, a missing AppConfig.json or a missing
            // engineVersionMin key all give false.
            if(appBean.appType == 2 ){
                Object value = GameUtils.readAppConfig(context, appBean.gameAbbreviation, "engineVersionMin");
                if(value != null){
                    String tcyEngineMinVersionStr = value.toString();
                    String tcyEigneVersion = null;
                    // A wildcard minimum never requires an update.
                    if("*".equals(tcyEngineMinVersionStr)){
                        needUpdate = false;
                    }else {
                        // 获取当前引擎版本号
                        tcyEigneVersion = BusinessUtils.getEngineVersion();
                        // Current engine version first, minimum second, the same argument order
                        // isGameNeedUpdate uses with installed and server versions.
                        needUpdate = VersionUtils.isNewVersion(tcyEigneVersion, tcyEngineMinVersionStr);
                       
                    }
                }
            }
            
        }
        
        return needUpdate;
    }

    
	/**
	 * 卸载游戏
	 * @param appBean
	 */
	public static void unInstallGame(final AppBean appBean) {
		// A null bean does nothing.
		if (appBean == null) {
			return ;
		}

		//引用包
		if (appBean.appType == 2) {
			
			// An installed plugin is removed by deleting its directory synchronously on the
			// calling thread; uninstallPluginGameAsync does the same deletion off the caller's
			// thread.
			if(isPluginGameInstalled(appBean.gamePackageName)){//插件包
		        //卸载事件统计
				EventUtil.onGameEvent("uninstall",appBean.gamePackageName,2);
				
				// The download is cancelled before deletion and again after success, so it is
				// cancelled even if deletion fails.
				GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
				
				// Same directory form as the start path in openPluginGame: update directory plus
				// abbreviation plus a slash, with no separator added before the abbreviation.
				File file = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext) + appBean.gameAbbreviation + "/");
				boolean isUnInstall = FileUtils.deleteDir(file);
				// Records, cache and config key are cleared only when the whole directory was
				// deleted; a partial failure leaves them all in place.
				if (isUnInstall) {
					//卸载成功事件统计
					EventUtil.onGameEvent("uninstallsuccess",appBean.gamePackageName,2);
					GameDBManager.removeLaunch(appBean.gamePackageName);//删除启动表纪录
					SortGameUtils.removeLaunchTimeMillis(appBean.gamePackageName);//删除启动内存记录缓存
					GameDBManager.removeIgnoreInfo(appBean.gamePackageName);
					GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
					
					// Listeners get ACTION_PACKAGE_REMOVED with the package name before the
					// installed-plugin record leaves the cache.
					GameBroadCastManager.getInstance().sendBroadcast(Intent.ACTION_PACKAGE_REMOVED,appBean.gamePackageName);
					GameCacheManager.getInstance().removeInstallPluginGame(appBean.gamePackageName);
					
					GameLibraryConfigManager
							.getInstance().removeKey(appBean.gamePackageName);
				}

			} 
			else if (isApkGameInstalled(appBean.gamePackageName)) {//下载包
				
				// For an appType 2 entry installed as an APK, the package name from the cached
				// record is used; this branch and the ones below only start the system uninstall
				// and clear no records here.
				InstallGame installGame = GameCacheManager.getInstance()
                        .getInstallApkGame(appBean.gamePackageName);
				if(installGame != null){
					//统计卸载数据
					EventUtil.onGameEvent("uninstall",installGame.packageName,1);
					PackageUtilsInCommon.uninstallApk(installGame.packageName);
				}
			}else if (isApkGameInstalled(appBean.installedChannelPackage)) {
				//统计卸载数据
				EventUtil.onGameEvent("uninstall",appBean.gamePackageName,1);
				PackageUtilsInCommon.uninstallApk(appBean.installedChannelPackage);
			}
			else if(!TextUtils.isEmpty(appBean.sourcePackageName)){//继续处理引用的包
				//取消本包的下载任务
				GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
				AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(appBean.sourcePackageName);
				unInstallGame(appBeanTemp);
			}
		} else if (appBean.appType == 1) {
		    // appType 1 has no plugin branch; the channel check below asks PackageUtilsInCommon
		    // instead of the cache, unlike the appType 2 path.
		    if (isApkGameInstalled(appBean.gamePackageName)) {
				//下载包卸载处理
		        //卸载事件统计
				EventUtil.onGameEvent("uninstall",appBean.gamePackageName,1);
				PackageUtilsInCommon.uninstallApk(appBean.gamePackageName);
				
			}else if (PackageUtilsInCommon.isApkInstalled(appBean.installedChannelPackage)) {
				//统计卸载数据
				EventUtil.onGameEvent("uninstall",appBean.gamePackageName,1);
				PackageUtilsInCommon.uninstallApk(appBean.installedChannelPackage);
			}
			else if(!TextUtils.isEmpty(appBean.sourcePackageName)){//继续处理引用的包
				//取消本包的下载任务
				GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
				AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(appBean.sourcePackageName);
				unInstallGame(appBeanTemp);
			}
		}
    }
    
    
    /**
     * Receives whether the plugin directory was fully removed; uninstallPluginGameAsync calls it
     * 1000 ms after deletion finishes, whether or not it succeeded.
     */
    public interface UninstallPluginGameListener {
        void onCompleted(final boolean hasRemove);
    }
    
	/**
	 * 异步卸载插件游戏，删除游戏文件时避免卡顿
	 * @param context
	 * @param appBean
	 */
	public static void uninstallPluginGameAsync(Context context, final AppBean appBean, 
	        final UninstallPluginGameListener listener) {
		//卸载事件统计
		EventUtil.onGameEvent("uninstall",appBean.gamePackageName,2);

		// Neither appType nor the plugin record is checked and the download is not cancelled
		// before deletion; the uninstall event above is logged before anything is deleted.
		File file = new File(BusinessUtils.getUpdateDirectory(context) + appBean.gameAbbreviation + "/");
		FileUtils.deleteDirAsync(file, new FileUtils.DeleteDirListener() {
			@Override
			public void onCompleted(boolean hasRemove) {
				// Cleanup runs only on full removal, matching unInstallGame, except that the
				// download is cancelled after the records are cleared.
				if (hasRemove) {
					GameDBManager.removeLaunch(appBean.gamePackageName);// 删除启动表纪录
					SortGameUtils.removeLaunchTimeMillis(appBean.gamePackageName);// 删除启动内存记录缓存
					GameDBManager.removeIgnoreInfo(appBean.gamePackageName);
					GameCacheManager.getInstance().removeInstallPluginGame(appBean.gamePackageName);
					
					GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
					EventUtil.onGameEvent("uninstallsuccess",appBean.gamePackageName,2);

					GameBroadCastManager.getInstance().sendBroadcast(Intent.ACTION_PACKAGE_REMOVED,appBean.gamePackageName);
					
					GameLibraryConfigManager
                            .getInstance().removeKey(appBean.gamePackageName);
				}
				
				// This Handler is created on whichever thread runs onCompleted, so that thread
				// needs a Looper; the listener is always called, with the deletion result.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						
						if (listener != null) {
					        listener.onCompleted(hasRemove);
                        }
					}
				}, 1000);
			}
		});
	}
	
	/**
	 * 获取支持指定游戏模式且需要更新的游戏
	 * @param gameMode 游戏模式
	 * @param containTCYApp 是否包含大厅自身
	 * @return 需要更新的游戏列表
	 */
	public static List<AppBean> getNeedUpdateGames(GameMode gameMode, boolean containTCYApp){
		// Asks for the list with judgeIgnoreVersion false, so versions in the ignore table still
		// appear; the hall's own entry is included only when containTCYApp is true.
		List<AppBean> needUpdateGames = new ArrayList<AppBean>();
		List<AppBean> installList = GameUtils.getNeedUpdateGame(containTCYApp, false);
		if(installList == null){
		    needUpdateGames = new ArrayList<AppBean>(); 
		}else if(gameMode == GameMode.MODE_CLASSIC){
		    
		    // Filtering keeps the order from getNeedUpdateGame; a mode other than classic or open
		    // room returns an empty list.
		    for (AppBean appBeanTemp : installList) {
		        if(appBeanTemp != null && appBeanTemp.supportGameMode(GameMode.MODE_CLASSIC)){
		            needUpdateGames.add(appBeanTemp);
		        }
		    }
		    
		}else if (gameMode == GameMode.MODE_OPEN_ROOM){
		    
		    for (AppBean appBeanTemp : installList) {
		        if(appBeanTemp != null && appBeanTemp.supportGameMode(GameMode.MODE_OPEN_ROOM)){
		            needUpdateGames.add(appBeanTemp);
		        }
		    }
		    
		}
		
		return needUpdateGames;
	}

    /**
     * 获取需要更新的游戏
     * 
     * @param containTcyApp : 是否包含云平台的更新
     * @return 返回需要更新的游戏包列表
     */
    public static List<AppBean> getNeedUpdateGame(boolean containTcyApp, boolean judgeIgnoreVersion) {
        // Builds the list from the cache's installed games, optionally including the hall itself.
        List<AppBean> needUpdateGames = new ArrayList<AppBean>();
        List<AppBean> games = GameCacheManager.getInstance().getInstallGames(containTcyApp);
        if (containTcyApp) { 
            // 如果包含本应用，添加云平台更新
            AppBean tcyappBean = GameCacheManager.getInstance().getAppCache(
                    GameUtils.getPackageName());
            // The hall entry is always judged with the ignore table applied, whatever
            // judgeIgnoreVersion says; a null cached bean gives false.
            boolean isTcyappNeedupdate = GameUtils.isGameNeedUpdate(tcyappBean);
            if (isTcyappNeedupdate) {
                // Inserted at the front, but the sort below covers the whole list and may move it;
                // when games is null no sort runs and it stays first.
                needUpdateGames.add(0, tcyappBean);
            }
        }
        if (games != null) {
            for (AppBean appBeanTemp : games) {
                if (appBeanTemp == null) {
                    continue;
                }
                boolean needUpdate = isGameNeedUpdate(appBeanTemp, judgeIgnoreVersion);
                if (needUpdate) {
                    needUpdateGames.add(appBeanTemp);
                }
            }
            SortGameUtils.sortInstalledGames(needUpdateGames);
        }

        return needUpdateGames;
    }

	/**
	 * 游戏更新
	 * @param context
	 * @param appBean
	 */
	public static void updateGame(final Context context, final AppBean appBean) {
		// No listener, so nothing is notified when a download starts.
		GameUtils.updateGame(context, appBean, null);
	}
	
    /**
     * 获取自己的包名
     * 
     * @return
     */
    public static String getPackageName() {
	    // With aggregation on and the tcy channel, ".game" is appended: an application package a.b
	    // becomes a.b.game. The result identifies the hall's own entry in update checks.
	    if (ApiManager.getGameAggregationApi().isOpenGameAggregation() && ApiManager.getGameAggregationApi()
                .isTcyChannel()) {
	        //游戏聚合
	        return CtGlobalDataCenter.applicationContext.getPackageName()+".game";
	    } else {
	        return CtGlobalDataCenter.applicationContext.getPackageName();
	    }
	}
	
	/**
	 * True for overlook 1, or for an entry installed in some form other than a plugin when it is a
	 * change-type game or has appType 2. updateGame uses it to skip the optional Wi-Fi dialog and
	 * to choose the stronger mobile-data dialog.
	 */
	public static boolean isGameUpdateOverLook(AppBean appBean) {
		
		return appBean != null && (appBean.overlook == 1
				|| (appBean.isChangeTypeGame && isGameInstalled(appBean) && !isPluginGameInstalled(appBean.gamePackageName))
				|| ((appBean.appType == 2 && isGameInstalled(appBean) && !isPluginGameInstalled(appBean.gamePackageName))));
	}
	
	private static void showUpdateGameDialog(final Context context, final AppBean appBean, final DownloadBtnListenr downloadBtnListenr) {
		// Queued through DialogUtil with priority 5 and shown only if needShowDialog agrees, so it
		// can be suppressed by other dialogs.
		DialogBean dialogBean = new DialogBean(DialogBean.DialogType.WEEK_UPDATE_GAME_WITH_WIFI,
				5, context, false) {
			@Override
			public Dialog createDialog() {
				Dialog dialog = new HallAlertDialog.Builder(context)
						.setTitle("升级提示")
						.setDescription("该游戏有新版本啦，速度升级吧！")
						.setNegativeButton("立即升级", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean);
								if (null != downloadBtnListenr) {
									downloadBtnListenr.onDownloadClick();
								}
							}
						}).setPositiveButton("进入游戏", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								//按了取消按钮
								//事件统计
								String cancelEventStr = "popup.gameupdate_" + appBean.gameAbbreviation + "_cancle" + ".click";
								EventUtil.onEvent(cancelEventStr);
								
								DownloadTask downloadTask =CtDownloadManager.getInstance().findDownloadTaskById(appBean.gamePackageName);
								//如果静默下载已完成且版本不同，则不忽略此版本
								if(downloadTask == null
										|| (!downloadTask.getIsSilent()
												|| downloadTask.getStatus() != 16
												|| GameUtils.getGameVersionName(appBean).equals(downloadTask.getVersionName()))){
									GameDBManager.insertIntoIgnoreTable(appBean);
						            Intent ignoreIntent = new Intent("ON_IGNORE_UPDATE");
						            ignoreIntent.putExtra("appBean",appBean);
						            GameBroadCastManager.getInstance().sendBroadcast(ignoreIntent);
								}
								//静默下载中或已暂停时，停止下载
								if(downloadTask != null && downloadTask.getIsSilent()
										&& (downloadTask.isDownloadingStatus()
												|| downloadTask.getStatus() == 4)){
									GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
									GameDownloadManager.getInstance().checkSilentDownload();
								}
								
								// Posting runs the launch after the click handler returns; the
								// two-argument openGame applies the power dialog check again.
								new Handler().post(new Runnable() {
									
									@Override
									public void run() {
										openGame(context, appBean);
									}
								});
							}
						})
						.create();
				return dialog;
			}
		};
		if (DialogUtil.needShowDialog(dialogBean)) {
			dialogBean.showDialog();
		}
	}
	

	
	/**
	 * 游戏更新
	 * @param context
	 * @param appBean
	 */
	public static void updateGame(final Context context,
								  final AppBean appBean,
								  final DownloadBtnListenr downloadBtnListenr) {
		// No network only shows a toast. Wi-Fi starts the download at once when
		// isGameUpdateOverLook holds, otherwise asks. Mobile data always asks, with a stronger
		// dialog for overlooked games.
		if (context == null || appBean == null) {
            return;
		}
		if (!NetUtils.hasNetWork()) {	
            Toast.makeText(context, "当前无网络，请检查网络设置", Toast.LENGTH_SHORT).show();
		} else if (NetUtils.hasWifiNetWork()) {
			if (GameUtils.isGameUpdateOverLook(appBean)) {
				GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean);
				if (null != downloadBtnListenr) {
					downloadBtnListenr.onDownloadClick();
				}
			} else {
				showUpdateGameDialog(context, appBean, downloadBtnListenr);
			}
		} else {
			if (GameUtils.isGameUpdateOverLook(appBean)) {
				DialogBean dialogBean = new DialogBean(DialogBean.DialogType.STRONG_UPDATE_GAME_WITH_4G,
						5, context, false) {
					@Override
					public Dialog createDialog() {
						// The stronger mobile dialog offers only upgrade or cancel; cancel does
						// nothing and the game is not opened.
						Dialog dialog = new HallAlertDialog.Builder(context)
								.setTitle("升级提示")
								.setDescription("该游戏只有升级后才能继续玩，升级可能消耗流量产生费用，是否继续升级？")
								.setPositiveButton("立即升级", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean);
										// Clearing this flag makes later showNotWifiDownloadDialog
										// and showNotWifiResumeGameDialog calls skip their
										// mobile-data prompt.
										GameDownloadManager.getInstance().setNeedMobileNetworkDialog(false);
										if(null != downloadBtnListenr){
		    								downloadBtnListenr.onDownloadClick();
		    							}
									}
								})
								.setNegativeButton(context.getString(R.string.dialog_cancel), null)
								.create();
						return dialog;
					}
				};

				if (DialogUtil.needShowDialog(dialogBean)) {
					dialogBean.showDialog();
				}
			} else {
				DialogBean dialogBean = new DialogBean(DialogBean.DialogType.WEEK_UPDATE_GAME_WITH_4G,
						5, context, false) {
					@Override
					public Dialog createDialog() {
						Dialog dialog = new HallAlertDialog.Builder(context)
								.setTitle("升级提示")
								.setDescription("该游戏有升级，升级可能消耗流量产生费用，是否继续升级？")
								.setNegativeButton("立即升级", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Same upgrade action as the Wi-Fi dialog, plus clearing
										// the mobile-data prompt flag.
										GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean);
										GameDownloadManager.getInstance().setNeedMobileNetworkDialog(false);
										if(null != downloadBtnListenr){
		    								downloadBtnListenr.onDownloadClick();
		    							}
									}
								}).setPositiveButton("进入游戏", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Same ignore-table and silent-task rules as the Wi-Fi
										// dialog's enter-game button, followed by a posted launch.
										DownloadTask downloadTask =CtDownloadManager.getInstance().findDownloadTaskById(appBean.gamePackageName);
										//如果静默下载已完成且版本不同，则不忽略此版本
					                    if(downloadTask == null
					                    		|| (!downloadTask.getIsSilent()
					                    			|| downloadTask.getStatus() != 16
					                    			|| GameUtils.getGameVersionName(appBean).equals(downloadTask.getVersionName()))){
					                        GameDBManager.insertIntoIgnoreTable(appBean);
					                        Intent ignoreIntent = new Intent("ON_IGNORE_UPDATE");
					                        ignoreIntent.putExtra("appBean",appBean);
					                        GameBroadCastManager.getInstance().sendBroadcast(ignoreIntent);
										}
					                    
									  //静默下载中或已暂停时，停止下载
					                    if(downloadTask != null && downloadTask.getIsSilent()
					                    		&& (downloadTask.isDownloadingStatus()
					                    				|| downloadTask.getStatus() == 4)){
					                        GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
					                        GameDownloadManager.getInstance().checkSilentDownload();
					                    }
					                    new Handler().post(new Runnable() {
											
											@Override
											public void run() {
												openGame(context, appBean);
											}
										});
									}
								})
								.create();
						return dialog;
					}
				};
				if (DialogUtil.needShowDialog(dialogBean)) {
					dialogBean.showDialog();
				}
			}
		}
	}
	
	/**
	 * 游戏下载
	 * @param context
	 * @param appBean
	 */
	public static void downloadGame(Context context, AppBean appBean) {
	    // appId is read for the log before any null check; delegates with no listener and an empty
	    // source tag.
	    LogUtil.d("testDownLoad GameUtils.downloadGame 848 appid = "+appBean.appId);
	    downloadGame(context, appBean, null);
	}
	
	/**
	 * 游戏下载(包含回调)
	 * @param context
	 * @param appBean
	 * @param downloadBtnListenr
	 */
	public static void downloadGame(Context context, AppBean appBean, DownloadBtnListenr downloadBtnListenr) {
	    // An empty from string is passed to startDownload.
	    downloadGame(context, appBean, downloadBtnListenr, "");
	}
	
	/**
	 * 游戏下载(包含回调)
	 * @param context
	 * @param appBean
	 * @param downloadBtnListenr
	 * @param from
	 */
	public static void downloadGame(Context context, AppBean appBean, DownloadBtnListenr downloadBtnListenr, String from) {
		if (context == null || appBean == null) {
			return;
		}
		// For appType 2 the flag is set before the network check, so it is set even when there is
		// no network.
		if (appBean.appType == 2) {
            ApiManager.getHallApi().setGameBuildOrInitOrDownload(true);
        }
		if (!NetUtils.hasNetWork()) {
			Toast.makeText(context, "当前无网络，请检查网络设置", Toast.LENGTH_SHORT).show();
		} else if (NetUtils.hasWifiNetWork()) {
			GameDownloadManager.getInstance().startDownload(appBean.gamePackageName, appBean, false, from);
            if(null != downloadBtnListenr){
				downloadBtnListenr.onDownloadClick();
			}
		} else {
            // On mobile data appType 1 gets the traffic prompt; appType 2 gets it only when an
            // engine .so exists and otherwise the engine prompt; other types start nothing.
            if (appBean.appType == 1) {
                // 普通包
                showNotWifiDownloadDialog(context, appBean, downloadBtnListenr, from);
            } else if (appBean.appType == 2) {
                // 空引擎包
                if (EngineUtils.hasEngineSoFile()) {

                    showNotWifiDownloadDialog(context, appBean, downloadBtnListenr, from);

                } else {
                    // 未下载引擎
                    showDownloadGameEngineDialog(context, appBean, downloadBtnListenr, from);
                }
            }
		}
	}
	
	/**
	 * 1.非wifi环境下，显示弹框<br>
	 */
	private static void showNotWifiDownloadDialog(final Context context,
												  final AppBean appBean, 
												  final DownloadBtnListenr downloadBtnListenr,
												  final String from) {
        // Once the user accepted mobile data, the flag is false and the download starts without a
        // dialog.
        if (!GameDownloadManager.getInstance().isNeedMobileNetworkDialog()) {
        	GameDownloadManager.getInstance().startDownload(appBean.gamePackageName,appBean, false, from);
        	if(null != downloadBtnListenr){
				downloadBtnListenr.onDownloadClick();
			}
        } else {
	        // Queued through DialogUtil with priority 5, unlike the engine dialog, which is shown
	        // directly.
	        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.NOT_WIFI_DOWNLOAD,
					5, context, false) {
	    		@Override
	    		public Dialog createDialog() {
	    			HallAlertDialog dialog = new HallAlertDialog.Builder(context)
	    					.setTitle(context.getString(R.string.dialog_title_tips_download))
	    					.setDescription("您当前在非无线网络环境下下载游戏，会消耗流量产生费用。是否继续下载？")
	    					.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
	    						@Override
	    						public void onClick(DialogInterface dialog, int which) {
	    							GameDownloadManager.getInstance().startDownload(appBean.gamePackageName,appBean, false, from);
	    							GameDownloadManager.getInstance().setNeedMobileNetworkDialog(false);
	    							if(null != downloadBtnListenr){
	    								downloadBtnListenr.onDownloadClick();
	    							}
	    						}
	
	    					}).setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 发送取消升级的广播
									GameBroadCastManager.getInstance().sendBroadcast("TAG_UPDATE_TCY_APP_CANCLE");
								}
							}).setCancelable(true).
							setOutsideListener(new HallAlertDialog.OnTouchOutsideListener() {
	
								@Override
								public void onTouchOutside() {
									
								}
							})
	    					.create();
	    			
	    			// 屏蔽返回键
	    			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	    				
	    				@Override
	    				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		    				// The back key is consumed for both key-down and key-up, so back never
		    				// closes this dialog even though it is cancelable.
		    				if(keyCode==KeyEvent.KEYCODE_BACK){
		    					return true;
		                     }
							return false;
	    					
	    				}
	    			});
	    			
	    			return dialog;
	    		}
	    	};
	    	if (DialogUtil.needShowDialog(dialogBean)) {
				dialogBean.showDialog();
			}
        }
	}


	
	private static void showDownloadGameEngineDialog(final Context context,
													 final AppBean appBean,
													 final DownloadBtnListenr downloadBtnListenr,
													 final String from) {
		
		
		// The engine prompt appears until the user confirms once; confirming starts the game
		// download and clears the flag.
		if (!GameDownloadManager.getInstance().isNeedEngineDownloadDialog()) {
            GameDownloadManager.getInstance().startDownload(appBean.gamePackageName,appBean, false, from);
            if(null != downloadBtnListenr){
				downloadBtnListenr.onDownloadClick();
			}
        } else {
        	 
            new HallAlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.dialog_title_tips_download))
                    .setDescription("为了确保游戏能正常运行，您需要额外下载游戏资源（4M），是否继续下载？")
                    .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                	
                                	GameDownloadManager.getInstance().startDownload(appBean.gamePackageName,appBean, false, from);
                                	GameDownloadManager.getInstance().setNeedEngineDownloadDialog(false);
                                	if(null != downloadBtnListenr){
        								downloadBtnListenr.onDownloadClick();
        							}
                                }
                            })
                            .setNegativeButton(context.getString(R.string.dialog_cancel),  null)
                    .create().show();
        }
	}
	
	public static void resumeGame(final Context context, final AppBean appBean) {
		// No listener, so nothing is notified when the download resumes.
		GameUtils.resumeGame(context, appBean, null);
	}
	
	public static void resumeGame(final Context context,
								  final AppBean appBean,
								  final DownloadBtnListenr downloadBtnListenr) {
		// Mirrors downloadGame with resumeDownload, a non-repeating toast and no
		// setGameBuildOrInitOrDownload call.
		if (context == null || appBean == null) {
            return;
		}
		if (!NetUtils.hasNetWork()) {
			ToastUtils.showToastNoRepeat("当前无网络，请检查网络设置");
		} else if (NetUtils.hasWifiNetWork()) {
			GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName,appBean);
            if(null != downloadBtnListenr){
				downloadBtnListenr.onDownloadClick();
			}
		} else {
			if (appBean.appType == 1) {//普通包
	    		showNotWifiResumeGameDialog(context, appBean, downloadBtnListenr);
			} else if (appBean.appType == 2){//空引擎包
                    if (EngineUtils.hasEngineSoFile()) {
                    	showNotWifiResumeGameDialog(context, appBean, downloadBtnListenr);
			        } else {
			        	//未下载引擎
			        	showResumeGameEngineDialog(context, appBean, downloadBtnListenr);
                    }
			}
		}
	}
	
	private static void showNotWifiResumeGameDialog(final Context context,
													final AppBean appBean,  
													final DownloadBtnListenr downloadBtnListenr) {
		 // Same flag as showNotWifiDownloadDialog, so accepting mobile data in either skips both
		 // prompts afterwards.
		 if (!GameDownloadManager.getInstance().isNeedMobileNetworkDialog()) {
			 GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName,appBean);
	         if(null != downloadBtnListenr){
					downloadBtnListenr.onDownloadClick();
				}
	        } else {
	        	// Shown directly, not through DialogUtil, and without back-key interception.
	        	new HallAlertDialog.Builder(context)
                .setTitle(context.getString(R.string.dialog_title_tips_download))
                .setDescription("您当前在非无线网络环境下下载游戏，会消耗流量产生费用。是否继续下载？")
	                .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName,appBean);
						GameDownloadManager.getInstance().setNeedMobileNetworkDialog(false);
						if(null != downloadBtnListenr){
							downloadBtnListenr.onDownloadClick();
						}
					}
	
	            })
                   .setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 发送取消升级的广播
						GameBroadCastManager.getInstance().sendBroadcast("TAG_UPDATE_TCY_APP_CANCLE");
					}
				})
        
	                .create()
	                .show();
	        }
	}
	
	private static void showResumeGameEngineDialog(final Context context,
												   final AppBean appBean,  
			 									   final DownloadBtnListenr downloadBtnListenr) {
			
	        // Shares the engine prompt flag with showDownloadGameEngineDialog.
	        if (!GameDownloadManager.getInstance().isNeedEngineDownloadDialog()) {
	            GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName,appBean);
	            if(null != downloadBtnListenr){
					downloadBtnListenr.onDownloadClick();
				}
	        } else {
	        
	            new HallAlertDialog.Builder(context)
	                    .setTitle(context.getString(R.string.dialog_title_tips_download))
	                    .setDescription("为了确保游戏能正常运行，您需要额外下载游戏资源（4M），是否继续下载？")
	                    .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
	
	                                @Override
	                                public void onClick(DialogInterface dialog,
	                                        int which) {
	                                    GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName,appBean);
	                                    GameDownloadManager.getInstance().setNeedEngineDownloadDialog(false);
	                                    if(null != downloadBtnListenr){
	        								downloadBtnListenr.onDownloadClick();
	        							}
	                                }
	                            })
	                            .setNegativeButton(context.getString(R.string.dialog_cancel),  null)
	                    .create().show();
	        }
		}

	/**
	 * 获取操作状态：下载，更新，暂停，恢复，完成
	 * @param downloadTask
	 * @return
	 */
	public static int getOperateState(DownloadTask downloadTask, AppBean appBean) {
		// Passes judgeIgnoreVersion true.
		return getOperateState(downloadTask, appBean, true);
	}
	
	/**
	 * 获取操作状态：下载，更新，暂停，恢复，完成
	 * @param downloadTask
	 * @param appBean
	 * @param judgeIgnoreVersion 是否判断已忽略的版本
	 * @return
	 */
	public static int getOperateState(DownloadTask downloadTask, AppBean appBean, boolean judgeIgnoreVersion) {
		// appBean must be non-null: appType is read below whether or not a task exists. With no
		// task the state starts as DOWNLOAD and only the update override can change it.
		int operateState = OPERATE_DOWNLOAD;
		
		boolean isNeedUpdate = GameUtils.isGameNeedUpdate(appBean, judgeIgnoreVersion);

		//根据下载任务的状态确定操作状态
		if(downloadTask != null) {
			// The status checks are independent ifs and assign one state each: 32 or 8 give
			// DOWNLOAD, 4 gives RESUME, 1 or 2 give PAUSE, 16 is examined below, and any other
			// value keeps DOWNLOAD.
			if(downloadTask.getStatus() == 32 || downloadTask.getStatus() == 8) {
				operateState = OPERATE_DOWNLOAD;
			}
			if(downloadTask.getStatus() == 4) {
				operateState = OPERATE_RESUME;
			}
			if(downloadTask.getStatus() == 1 || downloadTask.getStatus() == 2){
				operateState = OPERATE_PAUSE;
			}
			if(downloadTask.getStatus() == 16) {
				operateState = OPERATE_DOWNLOAD;
				// For appType 2 a status-16 task gives COMPLETE only when its save file exists and
				// the game is not installed in any form.
				if(appBean.appType == 2) {
					//插件包
					if(!TextUtils.isEmpty(downloadTask.getDownloadSavePath())){
						File saveFile = new File(downloadTask.getDownloadSavePath());
						if(saveFile.exists() && !GameUtils.isGameInstalled(appBean)){
							// 文件存在表示已经下载，并且未安装
							operateState = OPERATE_COMPLETE;
						}
					}
				} else {
					//普通包
					if(!TextUtils.isEmpty(downloadTask.getDownloadSavePath())){
						File saveFile = new File(downloadTask.getDownloadSavePath());
						// For other types an existing file gives COMPLETE when the game is not
						// installed, or when the downloaded version name is newer than the
						// installed one. Example: installed 1.0 and task 1.1 gives COMPLETE.
						if(saveFile.exists()){
							// 文件存在表示已经下载，
							if(!GameUtils.isGameInstalled(appBean)) {
								// 并且未安装时为安装状态
								operateState = OPERATE_COMPLETE;
							} else if(VersionUtils.isNewVersion(GameUtils.getGameVersionName(appBean),downloadTask.getVersionName())){
								// 已经安装，但下载的版本更新，也为安装状态
								operateState = OPERATE_COMPLETE;
							}
						}
					}
				
				}
			}
		}	
		
		//需要更新时改成更新状态
		if(appBean.appType == 1){
			// appType 1 turns only DOWNLOAD into UPGRADE, so a finished newer download stays
			// COMPLETE; appType 2 also turns COMPLETE into UPGRADE. Example: the 1.0 and 1.1 case
			// above gives COMPLETE for appType 1 and UPGRADE for appType 2.
			if(isNeedUpdate && operateState == OPERATE_DOWNLOAD){
				operateState = OPERATE_UPGRADE;
			}
		} else if(appBean.appType == 2){
			if(isNeedUpdate && (operateState == OPERATE_COMPLETE || operateState == OPERATE_DOWNLOAD)){
				operateState = OPERATE_UPGRADE;
			}
		}

		// An unfinished silent task of a game that needs an update always shows UPGRADE, hiding
		// PAUSE and RESUME from the user.
		if(downloadTask != null && downloadTask.getIsSilent() && isNeedUpdate){//如果下载任务是静默下载
			if(downloadTask.getStatus() != 16){
				//静默任务未完成时覆盖状态
				operateState = OPERATE_UPGRADE;
			}
		}
        
        return operateState;
    }
	
	public static DownloadBtnStatus getBtnStatus(AppBean appBean, DownloadTask downloadTask) {
		// Passes judgeIgnoreVersion true.
		return getBtnStatus(appBean, downloadTask, true);
	}
	
	/**
	 * 获取按钮状态
	 * @param appBean
	 * @param downloadTask
	 * @param judgeIgnoreVersion 是否判断已忽略的版本
	 * @return
	 */
	public static DownloadBtnStatus getBtnStatus(AppBean appBean, DownloadTask downloadTask, boolean judgeIgnoreVersion) {
		// A null bean gives DOWNLOAD with no queries.
		DownloadBtnStatus downloadBtnStatus = DownloadBtnStatus.DOWNLOAD;
		
		if(appBean != null) {
			boolean isInstalled = GameUtils.isGameInstalled(appBean);
			boolean needUpdate = GameUtils.isGameNeedUpdate(appBean, judgeIgnoreVersion);
        	int operateState = GameUtils.getOperateState(downloadTask, appBean, judgeIgnoreVersion);
        	
        	// Installed with no update always opens, whatever the task state. Example: installed,
        	// update needed, appType 1, task status 1 gives PAUSE from getOperateState and
        	// therefore the PAUSE button.
        	if(isInstalled && !needUpdate) {
        		downloadBtnStatus = DownloadBtnStatus.OPEN;
        	} else {
	        	switch (operateState) {
				case OPERATE_UPGRADE:
					downloadBtnStatus = DownloadBtnStatus.UPDATE;
					break;
				case OPERATE_PAUSE:
					downloadBtnStatus = DownloadBtnStatus.PAUSE;
					break;
				case OPERATE_EMPTY:
					downloadBtnStatus = DownloadBtnStatus.DOWNLOAD;
					break;
				case OPERATE_DOWNLOAD:
					downloadBtnStatus = DownloadBtnStatus.DOWNLOAD;
					//已安装时为打开状态
					if(isInstalled) {
	            		downloadBtnStatus = DownloadBtnStatus.OPEN;
	            	} 
					break;
				case OPERATE_RESUME:
					downloadBtnStatus = DownloadBtnStatus.RESUME;
					break;
				case OPERATE_COMPLETE:
					downloadBtnStatus = DownloadBtnStatus.COMPLETE;
					if(isInstalled && !needUpdate) {
	            		downloadBtnStatus = DownloadBtnStatus.OPEN;
	            	} 
					break;
				default:
					break;
				}
        	}
		}
		return downloadBtnStatus;
	}
	
	/**
	 * onDownloadClick is called right after each startDownload or resumeDownload in this class,
	 * including from dialog buttons.
	 */
	public interface DownloadBtnListenr{
        public void onDownloadClick();

        public void onDownloadCancel();
    }


	 /**
     * 获取游戏分类中第一个有效的tag
     *
     * @return
     */
    public static String getFirstTag(AppBean bean) {
        // Splits tcyTagList on commas and returns the first id that GameCacheManager maps to a
        // non-empty tag. Example: ids 3,7 where 3 maps to empty and 7 to card returns card.
        if(bean != null && bean.getClassicInfo() != null && !TextUtils.isEmpty(bean.getClassicInfo().tcyTagList)) {
            String catalog = "";
            final String[] categorys = bean.getClassicInfo().tcyTagList.split(",");
            if(categorys.length >= 1) {
                for(int i=0; i<categorys.length; i++) {
                    catalog = GameCacheManager.getInstance().getTag(categorys[i]);
                    if(!TextUtils.isEmpty(catalog)) {
                        break;
                    }
                }
            }
            // When no id resolves, the value from the last lookup is returned, which may be empty
            // or null.
            return catalog;
        }
        return "";
    }
    

    
    /**
     * 通过游戏appBean获取对应插屏对话框
     * @param appbean 
     * @return
     */
    public static PowerDialogBean getPowerDialogBeanFromGame(AppBean appbean){
        // Returns the first match from four sources in fixed order: tag-matched typeGameSliver
        // list, package-mapped singleGameSliver list, tag-matched typeGameClick list,
        // package-mapped singleGameClick list; null when none match or the bean is null.
        if(appbean!=null){
            
            LogUtil.d("cdh singleGameSliverDialogList: "+HallPowerdialogManager.typeGameSliverDialogList);
            for (PowerDialogBean powerDialogBean : HallPowerdialogManager.typeGameSliverDialogList) {
                if(powerDialogBean != null){
                    // getClassicInfo is dereferenced without a null check; tag ids are used
                    // exactly as split, so spaces around commas remain part of each id.
                    String tagIds = appbean.getClassicInfo().tcyTagList;
                    if(tagIds != null){
                        String[] tagIdArray = tagIds.split(",");
                        for (String tagString : tagIdArray) {
                            if(tagString != null){
                                if(powerDialogBean.getGameTagList().contains(tagString)){
                                    return powerDialogBean;
                                }
                            }
                        }
                    }
                }
            }
            
            LogUtil.d("cdh singleGameSliverDialogList: "+HallPowerdialogManager.singleGameSliverDialogList);
            // A mapped dialog id of 0 means no dialog for this package; otherwise the bean whose
            // configId equals it is returned.
            if(HallPowerdialogManager.gameSliverAppBeanMap.containsKey(appbean.gamePackageName) 
                    && HallPowerdialogManager.gameSliverAppBeanMap.get(appbean.gamePackageName).getGameSliverDialogId()!=0){
                for (PowerDialogBean powerDialogBean : HallPowerdialogManager.singleGameSliverDialogList) {
                    if(powerDialogBean != null){
                        if(powerDialogBean.getConfigId() == HallPowerdialogManager.gameSliverAppBeanMap.get(appbean.gamePackageName).getGameSliverDialogId()){
                            return powerDialogBean;
                        }
                    }
                }
            }
            
            
            
            for (PowerDialogBean powerDialogBean : HallPowerdialogManager.typeGameClickDialogList) {
                if(powerDialogBean != null){
                    String tagIds = appbean.getClassicInfo().tcyTagList;
                    if(tagIds != null){
                        String[] tagIdArray = tagIds.split(",");
                        for (String tagString : tagIdArray) {
                            if(powerDialogBean.getGameTagList().contains(tagString)){
                                return powerDialogBean;
                            }
                        }
                    }
                }
            }
            
            // Same package mapping as above, but with getGameDialogId and the single click list.
            if(HallPowerdialogManager.gameAppBeanMap.containsKey(appbean.gamePackageName) 
                    && HallPowerdialogManager.gameAppBeanMap.get(appbean.gamePackageName).getGameDialogId()!=0){
                
                for (PowerDialogBean powerDialogBean : HallPowerdialogManager.singleGameClickDialogList) {
                    if(powerDialogBean != null){
                        if(powerDialogBean.getConfigId() == HallPowerdialogManager.gameAppBeanMap.get(appbean.gamePackageName).getGameDialogId()){
                            return powerDialogBean;
                        }
                    }
                }
                
            }
            
        }
        
        return null;
    }
    
    /**
     * Adds the default time zone's offset at that instant to UTC millis and divides by 86,400,000
     * for a local day number. Example: 57,600,000 ms with an offset of 28,800,000 gives day 1.
     */
    private static long getLocalDay(long millis) {
        return (millis + TimeZone.getDefault().getOffset(millis)) / (86400 * 1000L);
    }
    
    private static void showGamePowerDialog(final Context context, final AppBean appBean,
            final String openId, final String nickName, final String inviteJson,
            final PowerDialogBean powerDialogBean){
        
        // A null bean launches directly, matching openGame's behaviour when no power dialog is
        // found.
        if(powerDialogBean == null){
            LogUtil.d("cdh null");
            openGame(context, appBean, openId, nickName, inviteJson, null);
        } else {
            
            LogUtil.d("cdh "+powerDialogBean.toString());
            
            //已过期，直接启动游戏
            if(powerDialogBean.getEndTime()<System.currentTimeMillis()){
                LogUtil.d("cdh overtime");
                openGame(context, appBean, openId, nickName, inviteJson, null);
                return;
            }
            
            //对话框类型为4且数据获取时间不是今天，直接启动游戏不弹框
            if(powerDialogBean.getDialogType()==4
                    && getLocalDay(System.currentTimeMillis()) != getLocalDay(powerDialogBean.getGetDataTime())){
                LogUtil.d("cdh anotherday");
                openGame(context, appBean, openId, nickName, inviteJson, null);
                return;
            }
            
            //每日一次，且离上次显示不足一天，直接启动游戏不弹框
            if(powerDialogBean.getShowTimesType()==1
                    && System.currentTimeMillis() - ApiManager.getHallApi().getPowerDialogShowTime(""+UserDataCenter.getInstance().getUserID(),
                    powerDialogBean.getConfigId()) < (86400*1000)){
                LogUtil.d("cdh  123");
                openGame(context, appBean, openId, nickName, inviteJson, null);
                return;
            }
            
            HallAlertDialog.Builder builder = new HallAlertDialog.Builder(context);
            builder.setTitle(powerDialogBean.getDialogTitle());
            builder.setDescription(powerDialogBean.getDialogContent());
            builder.setCancelable(false);
            
            // Confirm types 2 to 5 add a button: 3 opens a web page, 4 runs a function code, 5
            // opens the detail page of the game whose abbreviation is in the content, and 2 only
            // closes. No confirm button ever launches the game.
            if(powerDialogBean.getConfirmBtnType() >= 2
                    && powerDialogBean.getConfirmBtnType() <= 5){
                
                builder.setPositiveButton(powerDialogBean.getConfirmBtnText(), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                        if(powerDialogBean.getConfirmBtnType() == 3){
                            ApiManager.getHallApi().showEventWebActivity(context, 
                                    powerDialogBean.getConfirmBtnContent(), "");
                        } else if (powerDialogBean.getConfirmBtnType() == 4){
                            // Types 4 and 5 cast the context to Activity, so they need an Activity
                            // context.
                            ApiManager.getHallApi().dealWithFunctionCode((Activity) context, 
                                    powerDialogBean.getConfirmBtnContent());
                        } else if (powerDialogBean.getConfirmBtnType() != 2){
                            AppBean appbean = GameCacheManager.getInstance().getAppCacheByAbbr(powerDialogBean.getConfirmBtnContent());
                            if(appbean != null){
                                ApiManager.getHallApi().showGameDetailActivity((Activity)context, appbean, false, "");
                            }
                        }
                    }
                });
            } else if (powerDialogBean.getConfirmBtnType() != 1){
                openGame(context, appBean, openId, nickName, inviteJson, null);
                return;
            }
            
            // Close type 3 closes and launches the game; type 2 only closes.
            if(powerDialogBean.getCloseBtnType() == 2
                    || powerDialogBean.getCloseBtnType() == 3){
                
                builder.setNegativeButton(powerDialogBean.getCloseBtnText(), new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(powerDialogBean.getCloseBtnType() != 2){
                            openGame(context, appBean, openId, nickName, inviteJson, null);
                        }
                    }
                });
            } else if (powerDialogBean.getCloseBtnType() != 1){
                openGame(context, appBean, openId, nickName, inviteJson, null);
                return;
            }
            
            final HallAlertDialog dialog = builder.create();
            
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back dismisses only non-forced dialogs; returning false lets default
                    // handling run, which does not close the dialog because it was built as not
                    // cancelable.
                    if(keyCode==KeyEvent.KEYCODE_BACK){
                        if(!powerDialogBean.isIsForce()){
                            dialog.dismiss();
                        }
                       
                     }
                    return false;
                }
            });
            
            // Forced dialogs are queued as strong with priority 2, others as weak with priority 6.
            DialogBean.DialogType dialogType = DialogBean.DialogType.STRONG_POWERDIALOG;
            int dialogPriority = 2;
            if(!powerDialogBean.isIsForce()){
                dialogType = DialogBean.DialogType.WEEK_POWERDIALOG;
                dialogPriority = 6;
            }
            
            DialogBean dialogBean = new DialogBean(dialogType, dialogPriority, context, true){

                @Override
                public Dialog createDialog() {
                    return dialog;
                }

            };
            
            if(DialogUtil.needShowDialog(dialogBean)){
                dialogBean.showDialog();
            }

            // The show time is recorded even when DialogUtil declines to show the dialog, so a
            // once-per-day bean is then skipped for a day.
            ApiManager.getHallApi().setPowerDialogShowTime(""+UserDataCenter.getInstance().getUserID(), 
                    powerDialogBean.getConfigId(),System.currentTimeMillis());
        }
        
    }
    
    /**
     * 获取游戏大厅里的所有可以升级的游戏App
     */
    public static List<AppBean> getUpdateGames(Context context) {
        // A null context returns an empty list.
        if (context == null) {
            return new ArrayList<AppBean>();
        }
        List<AppBean> updateGameList = new ArrayList<AppBean>();
        // Only the classic list includes the hall itself; both lists keep ignored versions, since
        // getNeedUpdateGames passes judgeIgnoreVersion false.
        List<AppBean> classicGames = getNeedUpdateGames(GameMode.MODE_CLASSIC, true);
        List<AppBean> openRoomGames = getNeedUpdateGames(GameMode.MODE_OPEN_ROOM, false);
        
        // 大厅自身在经典游戏的更新列表中时，如果没有配置更新方式或更新地址，就从列表中移除
        AppBean tcyapp = GameCacheManager.getInstance().getAppCache(GameUtils.getPackageName());
        // contains and remove use AppBean's equals, so the cached hall bean must equal the one in
        // the list to be removed.
        if(tcyapp != null && classicGames != null && classicGames.contains(tcyapp)) {
            // 更新方式和升级URL地址
            int update_way = GameLibraryConfigManager.getInstance()
                    .getIntValue("TCYAPP_UPDATE_WAY");
            String url = GameLibraryConfigManager.getInstance()
                    .getStringValue("TCYAPP_UPDATE_URL");
            
            // The hall entry is dropped when no update URL is stored or the update way is -1.
            if(TextUtils.isEmpty(url) || update_way == -1) {
                classicGames.remove(tcyapp);
            }
        }
        // Classic entries come first, then open-room ones; the lists are joined without removing
        // games that support both modes.
        updateGameList.addAll(classicGames);
        updateGameList.addAll(openRoomGames);
        return updateGameList;
    }
}
