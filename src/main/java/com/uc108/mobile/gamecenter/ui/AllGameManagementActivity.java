/*
 * Shows the user's games as one list, with classic-mode games first and open-room games after
 * them, and keeps that list in step with download and install broadcasts. initGames fetches both
 * lists. updateAdapterData joins them, records how big each section is and switches the
 * empty-state view. The download callbacks either refresh one row by package name through
 * notifyDataChanged, or rebuild the whole list through initGames when a package is not yet shown
 * or its game has gone away. The header edit button flips the inherited isEditMode flag and passes
 * it to the adapter.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.view.View;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.ui.adapter.GameManagementAdapter;
import com.uc108.mobile.gamecenter.util.GameManagementLogicUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class AllGameManagementActivity extends BaseGameManagementActivity
        implements GameDownloadListener {

    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    /**
     * Rebuilt as a new list on every update rather than cleared, then handed to the adapter by its
     * constructor or by setDatas.
     */
    private List<AppBean> myGameList = new ArrayList<>();
    private List<AppBean> classicGameList = new ArrayList<>();
    /**
     * Number of leading classic entries in myGameList; with 3 classic and 2 room games the list
     * has 5 entries, indexes 0 to 2 are classic and 3 to 4 are room games.
     */
    private int classicGameSize ;
    private List<AppBean> roomGameList = new ArrayList<>();
    private int roomGameSize ;
    private GameManagementAdapter mMyGameListAdapter;
    public static final String SHOW_UPDATE = "showUpdate";


    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // initUI runs first because initGames creates the adapter, and the contains and updateItem
        // calls in the download callbacks go through that adapter.
        initUI();
        registerDownloadListener();
    }

    private void initUI() {
        initGames();
        // The adapter exists only after initGames, since updateAdapterData builds it on its first
        // call.
        mListView.setAdapter(mMyGameListAdapter);

        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEditMode = !isEditMode;
                editTv.setText(isEditMode ? "完成" : "编辑");
                mMyGameListAdapter.changeEditMode(isEditMode);
            }
        });
    }

    private void initGames() {
        // Both lists are replaced wholesale on each call, so any change in the games list shows up
        // only after initGames runs again.
        classicGameList = new GameManagementLogicUtil().getGameList(GameMode.MODE_CLASSIC);
        roomGameList = new GameManagementLogicUtil().getGameList(GameMode.MODE_OPEN_ROOM);
        updateAdapterData();
    }


    private void updateAdapterData() {
        myGameList = new ArrayList<>();
        // A null or empty section adds nothing and reports a size of 0, so the adapter's section
        // counts always match what was appended.
        if (CollectionUtils.isNotEmpty(classicGameList)) {
            myGameList.addAll(classicGameList);
            classicGameSize = classicGameList.size();
        } else {
            classicGameSize = 0;
        }

        if (CollectionUtils.isNotEmpty(roomGameList)) {
            myGameList.addAll(roomGameList);
            roomGameSize = roomGameList.size();
        } else {
            roomGameSize = 0;
        }
        showNoGameLL(CollectionUtils.isEmpty(myGameList));

        // The adapter is built on the first call; later calls push new data into the same adapter
        // so the list view keeps its adapter.
        if (mMyGameListAdapter == null) {
            mMyGameListAdapter = new GameManagementAdapter(this, mListView, myGameList, classicGameSize, roomGameSize);
        } else {
            mMyGameListAdapter.setDatas(myGameList, classicGameSize, roomGameSize);
        }
    }

    private void registerDownloadListener() {
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(this);
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDownloadReceiver != null) {
            HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mDownloadReceiver);
        }
    }

    @Override
    public void onNewDownload(DownloadTask task) {
        // A package already in the list only needs its row redrawn; an unknown one means a new
        // game, so both lists are fetched again.
        if (mMyGameListAdapter.contains(task.getId())) {
            notifyDataChanged(task.getId());
        } else {
            //新游戏下载
            initGames();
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
        if (mMyGameListAdapter == null || task == null) {
            return;
        }
        if (mMyGameListAdapter.contains(task.getId())) {
            notifyDataChanged(task.getId());
        } else {
            //新游戏下载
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
        if (task == null || mMyGameListAdapter == null) {
            return;
        }

        // A cancelled download of an installed game keeps its row and only refreshes it; otherwise
        // the lists are rebuilt so the game drops out.
        AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
        if (appBean != null && GameUtils.isGameInstalled(appBean)) {
            notifyDataChanged(task.getId());
        } else {
            //取消下载即删除游戏
            initGames();
        }
    }

    @Override
    public void onIngoreUpdate(AppBean appBean) {
        if (appBean != null) {
            notifyDataChanged(appBean.gamePackageName);
        }
    }

    @Override
    public void onApkInstall(String packagename) {
        notifyDataChanged(packagename);
    }

    /**
     * Does nothing until the adapter exists; otherwise redraws only the row for that package.
     */
    private void notifyDataChanged(String packageName) {
        if (mMyGameListAdapter != null) {
            mMyGameListAdapter.updateItem(packageName);
        }
    }

    @Override
    public void onApkUnInstall(String packagename) {
        if (mMyGameListAdapter == null) {
            return;
        }
        // The lists are rebuilt first so the uninstalled game leaves the view; the stored update
        // time is then cleared only if the game is still in the cache.
        initGames();
        //清空游戏中心更新时间
        AppBean appBeanTemp = GameCacheManager.getInstance().getAppCache(packagename);
        if (appBeanTemp != null) {
            GameLibraryConfigManager.getInstance().setStringValue("game_center_update_time", "");
        }
    }

    @Override
    public void onGameCenterUpdate() {
        // A game-center update can change either list, so both are fetched again.
        initGames();
    }
}
