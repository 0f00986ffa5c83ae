/*
 * Lists the open-room-mode games provided by GameManagementLogicUtil and keeps their rows in step
 * with download and install events. An edit toggle switches the adapter between normal and edit
 * mode. onCreate registers the activity as the download listener through a broadcast receiver. For
 * an event about a package already listed, only that row refreshes. A new download, a finished
 * download for an unlisted package, or a cancellation of a game that is not installed rebuilds the
 * whole list.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.view.View;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.ui.adapter.RoomGameManagementAdapter;
import com.uc108.mobile.gamecenter.util.GameManagementLogicUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomGameManagementActivity extends BaseGameManagementActivity
		implements GameDownloadListener {

	private List<AppBean> myGameList = new ArrayList<AppBean>();
	private RoomGameManagementAdapter mMyGameListAdapter;
	private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		initUI();
		registerDownloadListener();
	}

	private void initUI() {
		mMyGameListAdapter = new RoomGameManagementAdapter();
		mListView.setAdapter(mMyGameListAdapter);

		editTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag, the label and the adapter mode change together, so they always agree.
				isEditMode = !isEditMode;
				editTv.setText(isEditMode ? "完成" : "编辑");
				mMyGameListAdapter.changeEditMode(isEditMode);
			}
		});
		initGames();
	}

	/**
	 * Replaces the adapter data with a freshly built list and shows the empty-state layout when
	 * that list is empty.
	 */
	private void initGames() {
		myGameList = new GameManagementLogicUtil()
				.getGameList(GameMode.MODE_OPEN_ROOM);
		mMyGameListAdapter.setData(myGameList);
		showNoGameLL(CollectionUtils.isEmpty(myGameList));
	}


	private void registerDownloadListener() {
		mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(this);
		GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(
				mDownloadReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HallBroadcastManager.getInstance().unregiterBroadcastReceiver(
				mDownloadReceiver);
	}

	@Override
	public void onNewDownload(DownloadTask task) {
		if (task != null) {
			// A download for a game that is not listed yet rebuilds the list so the game can
			// appear.
			if (mMyGameListAdapter.contains(task.getId())) {
				notifyDataChanged(task.getId());
			} else {
				initGames();
			}
		}
	}

	@Override
	public void onDownloadUpdated(DownloadTask task) {
		if (task != null) {
			notifyDataChanged(task.getId());
		}
	}

	@Override
	public void onDownloadSuccessed(DownloadTask task) {
		if(mMyGameListAdapter == null) return;
		if (task != null) {
			if (mMyGameListAdapter.contains(task.getId())) {
				notifyDataChanged(task.getId());
			} else {
				initGames();
			}
		}
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
		if (task != null) {
			notifyDataChanged(task.getId());
		}
	}

	@Override
	public void onDownloadRetry(DownloadTask task) {
		if (task != null) {
			notifyDataChanged(task.getId());
		}
	}

	@Override
	public void onDownloadResumed(DownloadTask task) {
		if (task != null) {
			notifyDataChanged(task.getId());
		}
	}

	@Override
	public void onDownloadPaused(DownloadTask task) {
		if (task != null) {
			notifyDataChanged(task.getId());
		}
	}

	@Override
	public void onDownloadFailed(DownloadTask task) {
		if (task != null) {
			notifyDataChanged(task.getId());
		}
	}

	@Override
	public void onDownloadCanceled(DownloadTask task) {
		if (task == null || mMyGameListAdapter == null) {
			return;
		}
		// If the cached app is still installed, only its row refreshes; otherwise the list is
		// rebuilt from GameManagementLogicUtil.
		AppBean appBean = GameCacheManager.getInstance().getAppCache(
				task.getId());
		if (appBean != null && GameUtils.isGameInstalled(appBean)) {
			notifyDataChanged(task.getId());
		} else {
			initGames();
		}

	}

	@Override
	public void onIngoreUpdate(AppBean appBean) {
		notifyDataChanged(appBean.gamePackageName);
	}

	@Override
	public void onApkInstall(String packagename) {
		notifyDataChanged(packagename);
	}

	/**
	 * Task ids and package names are both passed here as the row key. The call does nothing while
	 * the adapter is null.
	 */
	private void notifyDataChanged(String packagename) {
		if (mMyGameListAdapter != null) {
			mMyGameListAdapter.updateItem(packagename);
		}
	}

	@Override
	public void onApkUnInstall(String packagename) {
		if (mMyGameListAdapter != null) {
			// After the adapter handles the removal, the stored "game_center_update_time" value is
			// cleared, but only when the package has an entry in the game cache.
			mMyGameListAdapter.onApkUnInstall(packagename);
			AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(
					packagename);
			if (appBeanTemp != null) {
				GameLibraryConfigManager.getInstance().setStringValue(
						"game_center_update_time", "");
			}
		}
	}

	@Override
	public void onGameCenterUpdate() {
		if (mMyGameListAdapter != null) {
			mMyGameListAdapter.notifyDataSetChanged();
		}
	}

}
