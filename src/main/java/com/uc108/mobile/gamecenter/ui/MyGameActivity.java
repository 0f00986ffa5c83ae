/*
 * Shows the installed classic-mode games as a list and keeps that list current while the screen is
 * open. onCreate builds the views, loads the installed games from GameCacheManager, sorts them
 * into the adapter, and then registers a download receiver; onDestroy unregisters it. Most
 * download events redraw a single row through the adapter. Install and uninstall events reload,
 * re-sort and rebind the whole list, then show or hide the empty-state layout. The edit label only
 * flips isEditMode and its own text.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.ct108.plugin.callback.TcySDKListener;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.ui.adapter.MyGameListAdapter;
import com.uc108.mobile.gamecenter.ui.listeners.OnGameUpdateListener;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 我的游戏
 */
public class MyGameActivity extends BaseActivity implements TcySDKListener, OnGameUpdateListener {

    //返回
    private ImageButton mBackIBtn;

    private ListView mListView;

    //我的游戏适配器
    private MyGameListAdapter mMyGameListAdapter;

    //游戏列表数据
    private List<AppBean> myGameList = new ArrayList<>();

    //没有游戏提示
    private LinearLayout mNoGameLL;

    //卸载游戏对话框
    private Dialog mUnInstallGameDialog;
    /**
     * Created in registerDownloadListener and kept so that onDestroy can unregister this same
     * instance.
     */
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    private TextView editTv;
    /**
     * Toggled only by the edit label's click handler in this class.
     */
    boolean isEditMode = false;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_my_game);

        // initUI must run before registerDownloadListener because every listener callback
        // dereferences mMyGameListAdapter, which initUI creates.
        initUI();
        registerDownloadListener();
    }

    @Override
    public void onCallback(int method, String data, Hashtable<String, String> extra) {

    }

    @Override
    public void onUpdate(AppBean newAppBean) {
        // Passes the changed AppBean to the adapter so only that row refreshes, not the whole
        // list.
        mMyGameListAdapter.updateItem(newAppBean);
    }
    /**
     * Called after new, successful and canceled downloads; its body is empty, so those calls have
     * no effect.
     */
    public void initCount() {
    }

    public void initUI() {
        mNoGameLL = (LinearLayout) findViewById(R.id.no_game_ll);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // overridePendingTransition is called right after finish so that the closing
                // animation plays instead of the default one.
                mContext.finish();
                mContext.overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
        mListView = (ListView) findViewById(R.id.lv_all_game);
        mMyGameListAdapter = new MyGameListAdapter(mContext, mListView);
        // The adapter creates the uninstall dialog itself and hands it back here, where it is
        // stored in mUnInstallGameDialog.
        mMyGameListAdapter.setDialogReturnListener(new MyGameListAdapter.DialogReturn() {
            @Override
            public void onDialogReturn(Dialog dialog) {
                mUnInstallGameDialog = dialog;
            }
        });
        mListView.setAdapter(mMyGameListAdapter);
        // The adapter acts as the listener for both plain clicks and long clicks, so row actions
        // live there rather than in this activity.
        mListView.setOnItemClickListener(mMyGameListAdapter);
        mListView.setOnItemLongClickListener(mMyGameListAdapter);

        // The list is loaded and then sorted in place before the adapter receives it; onApkInstall
        // and onApkUnInstall repeat these same steps to rebuild the list.
        myGameList = GameCacheManager.getInstance().getInstallGamesByGameMode(GameMode.MODE_CLASSIC, false);
        SortGameUtils.sortInstalledGames(myGameList);

        mMyGameListAdapter.setAppBeans(myGameList);
        // CollectionUtils.isEmpty decides whether the no-game layout is shown.
        showNoGameLL(CollectionUtils.isEmpty(myGameList));

        editTv = (TextView) findViewById(R.id.edit_my_game_tv);
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEditMode = !isEditMode;
                // The label reads "完成" while edit mode is on and "编辑" while it is off.
                editTv.setText(isEditMode ? "完成" : "编辑");
            }
        });
    }

    /**
     * GONE is used rather than INVISIBLE, so the hidden layout takes no space in the screen.
     */
    private void showNoGameLL(boolean needShow) {
        if (needShow) {
            mNoGameLL.setVisibility(View.VISIBLE);
        } else {
            mNoGameLL.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDownloadListener();
    }

    private void unregisterDownloadListener() {
        HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mDownloadReceiver);
    }

    private void registerDownloadListener() {
        // Each per-task event passes dt.getId() to updateItem, so only the affected row is redrawn
        // instead of the whole list.
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask dt) {
                mMyGameListAdapter.updateItem(dt.getId());
                initCount();
            }

            @Override
            public void onDownloadUpdated(DownloadTask dt) {
                mMyGameListAdapter.updateItem(dt.getId());
            }

            @Override
            public void onDownloadSuccessed(DownloadTask dt) {
                mMyGameListAdapter.updateItem(dt.getId());
                initCount();
            }

            @Override
            public void onDownloadStart(DownloadTask dt) {
                mMyGameListAdapter.updateItem(dt.getId());
            }

            @Override
            public void onDownloadRetry(DownloadTask dt) {
                mMyGameListAdapter.updateItem(dt.getId());
            }

            @Override
            public void onDownloadResumed(DownloadTask dt) {
                mMyGameListAdapter.updateItem(dt.getId());
            }

            @Override
            public void onDownloadPaused(DownloadTask dt) {
                mMyGameListAdapter.updateItem(dt.getId());
            }

            @Override
            public void onDownloadFailed(DownloadTask dt) {
                mMyGameListAdapter.updateItem(dt.getId());
            }

            @Override
            public void onDownloadCanceled(DownloadTask dt) {
                mMyGameListAdapter.updateItem(dt.getId());
                initCount();
            }

            @Override
            public void onApkInstall(String packageName) {
                // An install can change which games belong in the list, so the whole list is
                // reloaded and re-sorted rather than updated row by row, and notifyDataSetChanged
                // follows setAppBeans.
                myGameList = GameCacheManager.getInstance().getInstallGamesByGameMode(GameMode.MODE_CLASSIC, false);
                SortGameUtils.sortInstalledGames(myGameList);
                mMyGameListAdapter.setAppBeans(myGameList);
                mMyGameListAdapter.notifyDataSetChanged();
                showNoGameLL(CollectionUtils.isEmpty(myGameList));
            }

            @Override
            public void onGameCenterUpdate() {
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
                // Refreshes the row identified by the ignored game's package name.
                mMyGameListAdapter.updateItem(appBean.gamePackageName);
            }

            @Override
            public void onApkUnInstall(String packageName) {
                // Same full reload as onApkInstall, which also lets the empty-state layout appear
                // after the last game is uninstalled.
                myGameList = GameCacheManager.getInstance().getInstallGamesByGameMode(GameMode.MODE_CLASSIC, false);
                SortGameUtils.sortInstalledGames(myGameList);
                mMyGameListAdapter.setAppBeans(myGameList);
                mMyGameListAdapter.notifyDataSetChanged();
                showNoGameLL(CollectionUtils.isEmpty(myGameList));
            }
        });
        // The receiver is registered only after the adapter exists, because each callback
        // dereferences it.
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadReceiver);
    }
}
