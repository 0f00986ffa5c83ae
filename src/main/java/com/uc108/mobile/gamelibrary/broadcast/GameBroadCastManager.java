/*
 * Wraps one LocalBroadcastManager, bound to the application context, so library components can
 * post and receive in-process broadcasts keyed by action strings. The send helpers can put a
 * package name under KEY_PACKAGENAME, and the register methods build IntentFilters for download,
 * package and game-center update actions. GameDownloadBroadcastReceiver sends each action to a
 * GameDownloadListener, reading a DownloadTask parcel stored under "task".
 * UpdateGameCenterBroadCastReceiver forwards only the update action. PackageBroadcastReceiver
 * passes system package events on through this class.
 */
package com.uc108.mobile.gamelibrary.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;

public class GameBroadCastManager {
    
	/**
	 * This is the extra key under which GameDownloadBroadcastReceiver reads the DownloadTask
	 * parcel for download actions.
	 */
	private static final String KEY_TASK = "task";
	public static final String KEY_PACKAGENAME = "packagename";
	
	public static final String TAG_GAMECENTER_UPDATE = "GAME_CENTER_UPDATE";
	public static final String TAG_GAMECENTER_UPDATE_ERROR = "GAME_CENTER_UPDATE_ERROR";

	/**
	 * This is evaluated when the class loads, so CtGlobalDataCenter.applicationContext must
	 * already be set before GameBroadCastManager is first used. The package-name prefix ties the
	 * action to the host app's package.
	 */
	public static final String TAG_GET_SHARE_WHEN_IN_GAME = CtGlobalDataCenter.applicationContext.getPackageName()+".TAG_GET_SHARE_WHEN_IN_GAME";
	public static final String TAG_GET_RECORD_BY_CODE = "TAG_GET_RECORD_BY_CODE";

	public static final String TAG_UPDATE_TCY_APP_CANCLE = "TAG_UPDATE_TCY_APP_CANCLE";
	public static final String TAG_ON_IGNORE_UPDATE = "ON_IGNORE_UPDATE";

	private GameBroadCastManager() {
		
	}
	
	/**
	 * The holder class creates the instance on the first getInstance call, and JVM class
	 * initialization makes that creation happen only once.
	 */
	private static class GameBroadCastManagerHolder {
		public static GameBroadCastManager instance = new GameBroadCastManager();
	}
	
	public static GameBroadCastManager getInstance() {
		return GameBroadCastManagerHolder.instance;
	}
	
	/**
	 * Delivery is in-process only, so system package intents reach these receivers only when
	 * something such as PackageBroadcastReceiver sends them again here.
	 */
	private LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(CtGlobalDataCenter.applicationContext);

	public void sendBroadcast(Intent intent) {
		mLocalBroadcastManager.sendBroadcast(intent);
	}
	
	public void sendBroadcast(String action){
		Intent intent = new Intent();
		intent.setAction(action);
		mLocalBroadcastManager.sendBroadcast(intent);
	}
	
	/**
	 * The package name goes under KEY_PACKAGENAME, which GameDownloadBroadcastReceiver reads for
	 * the package added, replaced and removed actions.
	 */
	public void sendBroadcast(String action,String packagename){
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(KEY_PACKAGENAME, packagename);
		mLocalBroadcastManager.sendBroadcast(intent);
	}
	
	public void registerDownloadBroadcastReceiver(GameDownloadBroadcastReceiver receiver){
		IntentFilter intentFilter = new IntentFilter();
		// These literal action names must match the checks in
		// GameDownloadBroadcastReceiver.onReceive exactly; otherwise events are filtered out or
		// fall through unhandled.
		intentFilter.addAction("ON_NEW_DOWNLOAD");
		intentFilter.addAction("ON_DOWNLOAD_START");
		intentFilter.addAction("ON_DOWNLOAD_UPDATED");
		intentFilter.addAction("ON_DOWNLOAD_SUCCESS");
		intentFilter.addAction("ON_DOWNLOAD_RESUMED");
		intentFilter.addAction("ON_DOWNLOAD_PAUSED");
		intentFilter.addAction("ON_DOWNLOAD_FAILED");
		intentFilter.addAction("ON_DOWNLOAD_CANCELED");
		intentFilter.addAction(TAG_ON_IGNORE_UPDATE);
		// Package actions arrive here only when they are sent again locally, because
		// LocalBroadcastManager does not deliver system broadcasts.
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction(TAG_GAMECENTER_UPDATE);
		mLocalBroadcastManager.registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * A null receiver is ignored. A registered receiver is removed from every filter it was
	 * registered with.
	 */
	public void unregiterBroadcastReceiver(BroadcastReceiver receiver){
		if(receiver != null){
			mLocalBroadcastManager.unregisterReceiver(receiver);
		}
	}
	
	/**
	 * 注册广播 升级大厅的需要
	 */
	public void registerUpdateGameCenterBroadcastReceiver(UpdateGameCenterBroadCastReceiver receiver){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(TAG_GAMECENTER_UPDATE);
		mLocalBroadcastManager.registerReceiver(receiver, intentFilter);
	}
	
	public void registerReceiver(BroadcastReceiver receiver,IntentFilter intentFilter){
		mLocalBroadcastManager.registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * 游戏中心升级完成监听接口
	 * */
	public interface UpdateGameCenterListener {
		void onUpdateGameCenter();
	}
	
	/**
	 * 监听下载中心游戏升级的广播
	 * */
	public static class UpdateGameCenterBroadCastReceiver extends BroadcastReceiver {
		private UpdateGameCenterListener updateGameCenterListener;

		public UpdateGameCenterBroadCastReceiver(UpdateGameCenterListener updateGameCenterListener) {
			super();
			this.updateGameCenterListener = updateGameCenterListener;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is compared with equals on getAction, so the intent must carry an action;
			// any other action that reaches this receiver is ignored.
			if (intent.getAction().equals(GameBroadCastManager.TAG_GAMECENTER_UPDATE)) {
				updateGameCenterListener.onUpdateGameCenter();

			}
		}

	}
	
	public static class GameDownloadBroadcastReceiver extends BroadcastReceiver{
		private GameDownloadListener mGameDownloadListener;
		
		public GameDownloadBroadcastReceiver(GameDownloadListener gameDownloadListener) {
			mGameDownloadListener = gameDownloadListener;
		}
		
		private void dealDownloadSuccessTask(DownloadTask task){
			// Reports an event named from the task's origin plus "&download_successed", e.g.
			// "home&download_successed". It then clears the origin and saves the task, so a later
			// success broadcast for it reports nothing.
			if (!TextUtils.isEmpty(task.getFrom())) {
				String step = "&download_successed";
				String downloadEvent =  task.getFrom()+step;
				EventUtil.onEvent(downloadEvent);
				task.setFrom("");
				CtDownloadManager.getInstance().saveDownloadTask(task);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			
			String tag  = intent.getAction();
			String packagename = intent.getStringExtra(KEY_PACKAGENAME);
			// task and packagename are read for every action, but only download actions use task
			// and only package actions use packagename.
			DownloadTask task = intent.getParcelableExtra(KEY_TASK);

			if(tag.equals("ON_NEW_DOWNLOAD")){
				mGameDownloadListener.onNewDownload(task);
			}
			else if(tag.equals("ON_DOWNLOAD_START")){
				mGameDownloadListener.onDownloadStart(task);
			}
			else if(tag.equals("ON_DOWNLOAD_CANCELED")){
				mGameDownloadListener.onDownloadCanceled(task);
			}
			else if(tag.equals("ON_DOWNLOAD_UPDATED")){
				mGameDownloadListener.onDownloadUpdated(task);
			}
			else if(tag.equals("ON_DOWNLOAD_SUCCESS")){
				// The bookkeeping runs first, so onDownloadSuccessed receives the same task object
				// with its origin already emptied.
				dealDownloadSuccessTask(task);
				mGameDownloadListener.onDownloadSuccessed(task);
			}
			else if(tag.equals("ON_DOWNLOAD_RESUMED")){
				mGameDownloadListener.onDownloadResumed(task);
			}
			else if(tag.equals("ON_DOWNLOAD_PAUSED")){
				mGameDownloadListener.onDownloadPaused(task);
			}
			else if(tag.equals("ON_DOWNLOAD_FAILED")){
				mGameDownloadListener.onDownloadFailed(task);
			}
			
			else if(tag.equals(Intent.ACTION_PACKAGE_ADDED)||tag.equals(Intent.ACTION_PACKAGE_REPLACED)){
				// Strips a "package:" prefix in case a data URI string was sent.
				// PackageBroadcastReceiver already sends the bare name, which passes through
				// unchanged.
				mGameDownloadListener.onApkInstall(packagename.replace("package:", ""));
			}else if(tag.equals(Intent.ACTION_PACKAGE_REMOVED)){
				mGameDownloadListener.onApkUnInstall(packagename.replace("package:", ""));
			}
			
			else if(tag.equals(TAG_ON_IGNORE_UPDATE)){
				// The ignore-update intent carries a serialized AppBean under "appBean" instead of
				// a package name.
				AppBean appBean = (AppBean) intent.getSerializableExtra("appBean");
				mGameDownloadListener.onIngoreUpdate(appBean);
			}
			
			else if(tag.equals(TAG_GAMECENTER_UPDATE)){
				mGameDownloadListener.onGameCenterUpdate();
			}
			
		
		}
		
	}
	
	
	
}
