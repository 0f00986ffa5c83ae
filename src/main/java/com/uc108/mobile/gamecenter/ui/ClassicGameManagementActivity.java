/*
 * Shows the user's classic-mode games and keeps the list in step with download and install events.
 * onCreate lets the base class build the layout, then sets up the adapter and edit toggle, loads
 * the list, and registers this activity as a download listener, which onDestroy unregisters. Each
 * callback either refreshes one row by package name or, when the row may have to appear or
 * disappear, rebuilds the whole list through initGames.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.ui.adapter.ClassicGameManagementAdapter;
import com.uc108.mobile.gamecenter.util.GameManagementLogicUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 经典模式管理界面
 */
public class ClassicGameManagementActivity extends BaseGameManagementActivity
        implements GameDownloadListener {

    private List<AppBean> myGameList = new ArrayList<>();
    private ClassicGameManagementAdapter mMyGameListAdapter;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        initUI();
        registerDownloadListener();
    }

    private void initUI() {
        View view = findViewById(R.id.view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Sets the spacer view above the list to 10 dp.
        layoutParams.height = PxUtils.dip2px(10);
        view.setLayoutParams(layoutParams);

        mMyGameListAdapter = new ClassicGameManagementAdapter(this);
        mListView.setAdapter(mMyGameListAdapter);

        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles edit mode and switches the button text between done and edit, and the
                // adapter redraws its rows for that mode.
                isEditMode = !isEditMode;
                editTv.setText(isEditMode ? "完成" : "编辑");
                mMyGameListAdapter.changeEditMode(isEditMode);
            }
        });
        initGames();
    }

    private void initGames() {
        // Replaces the list with a fresh query each time, then sets the empty state from its size.
        myGameList = new GameManagementLogicUtil().getGameList(GameMode.MODE_CLASSIC);
        mMyGameListAdapter.setData(myGameList);
        showNoGameLL(CollectionUtils.isEmpty(myGameList));
    }

    /**
     * Registration happens after initUI, so callbacks always find the adapter created.
     */
    private void registerDownloadListener() {
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(this);
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mDownloadReceiver);
    }

    /**
     * 新增下载任务
     *
     * @param task
     */
    @Override
    public void onNewDownload(DownloadTask task) {
        // A task that already has a row only gets that row refreshed; a new game triggers a full
        // reload so the row appears.
        if (mMyGameListAdapter.contains(task.getId())) {
            notifyDataChanged(task.getId());
        } else {
            initGames();
        }
    }

    @Override
    public void onDownloadUpdated(DownloadTask task) {
        notifyDataChanged(task.getId());
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        // The null checks here and below let callbacks arriving without an adapter or task return
        // quietly.
        if (mMyGameListAdapter == null) {
            return;
        }
        if (task == null) {
            return;
        }
        if (mMyGameListAdapter.contains(task.getId())) {
            notifyDataChanged(task.getId());
        } else {
            initGames();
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
        if (task == null) {
            return;
        }
        if (mMyGameListAdapter == null) {
            return;
        }
        AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
        // An installed game keeps its row and is only refreshed; otherwise the list is rebuilt so
        // the row can be dropped.
        if (appBean != null && GameUtils.isGameInstalled(appBean)) {
            notifyDataChanged(task.getId());
        } else {
            initGames();
        }
    }

    /**
     * ignore update onIngoreUpdate
     */
    @Override
    public void onIngoreUpdate(AppBean appBean) {
        if (appBean != null) {
            notifyDataChanged(appBean.gamePackageName);
        }
    }

    /**
     * apk install
     */
    @Override
    public void onApkInstall(String packagename) {
        notifyDataChanged(packagename);
    }


    /**
     * Rows are keyed by package name; download callbacks pass task.getId() as that key.
     */
    private void notifyDataChanged(String packagename) {
        if (mMyGameListAdapter != null) {
            mMyGameListAdapter.updateItem(packagename);
        }
    }

    /**
     * apk uninstall
     */
    @Override
    public void onApkUnInstall(String packagename) {
        if (mMyGameListAdapter == null) {
            return;
        }
        // 刷新列表
        initGames();
        // After the reload, a cached entry for the removed game clears the stored update time,
        // forcing update data to be rebuilt.
        AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(packagename);
        // 缓存中有该游戏时，清除更新时间
        if (appBeanTemp != null) {
            GameLibraryConfigManager.getInstance().setStringValue("game_center_update_time", "");
        }
    }

    /**
     * update gamecenter onGameCenterUpdate
     */
    @Override
    public void onGameCenterUpdate() {
        // Redraws every row without reloading the list.
        if (mMyGameListAdapter != null) {
            mMyGameListAdapter.notifyDataSetChanged();
        }
    }
}
