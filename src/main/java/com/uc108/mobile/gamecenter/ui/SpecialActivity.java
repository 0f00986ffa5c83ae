/*
 * Shows a game special topic. onCreate reads the id and the source, builds the list with a header
 * row and a GameCenterAdapter tagged with a source string, registers a download receiver, then
 * fetches the topic. A reply fills the toolbar, the header and the game rows. A failure or a null
 * topic shows a reload button. The receiver refreshes single rows by download id or package name,
 * or the whole list, and onDestroy unregisters it.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.SpecialBean;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.GameCenterAdapter;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;

import java.util.List;

/**
 * A game special topic: its picture and description above the list of its games
 * (api/special/getinfo?id=). Each game row has its download button and opens the game detail.
 * Extras: "specialId", "from" and "toolBarName" (the title shown until the topic's own title
 * arrives).
 */
public class SpecialActivity extends BaseActivity {

    private String mSpecialId;
    private String mFrom;
    private TextView mToolbarTv;
    private EmptyView mEmptyView;
    private ListView mListView;
    private View mHeaderView;
    private CtSimpleDraweView mHeaderIgv;
    private TextView mHeaderTitleTv;
    private TextView mHeaderDescTv;
    private GameCenterAdapter mAdapter;
    /**
     * Registered in onCreate and unregistered in onDestroy; it stays null on a recreated instance.
     */
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance skips setup, so no receiver is registered and onDestroy finds it
        // null.
        if (isRecreate) {
            return;
        }
        setContentView(R.layout.activity_special);
        mSpecialId = getIntent().getStringExtra("specialId");
        mFrom = getIntent().getStringExtra("from");
        initView();
        registerDownloadReceiver();
        getData();
    }

    private void initView() {
        mToolbarTv = (TextView) findViewById(R.id.toolbar_tv);
        // The passed-in title is shown until the reply supplies a non-empty topic title.
        mToolbarTv.setText(getIntent().getStringExtra("toolBarName"));
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mListView = (ListView) findViewById(R.id.lv_special_game);
        // The topic header is row 0, as GameCenterAdapter expects.
        mHeaderView = getLayoutInflater().inflate(R.layout.header_special, mListView, false);
        mHeaderIgv = (CtSimpleDraweView) mHeaderView.findViewById(R.id.igv_special);
        mHeaderTitleTv = (TextView) mHeaderView.findViewById(R.id.tv_special_title);
        mHeaderDescTv = (TextView) mHeaderView.findViewById(R.id.tv_special_desc);
        // The header is added before setAdapter; older platform versions of ListView refuse
        // headers added after an adapter has been set.
        mListView.addHeaderView(mHeaderView);
        mAdapter = new GameCenterAdapter(this, mListView);
        // Example: id "12" and source "home" give "special_12_home"; an empty source gives
        // "special_12"; a null id is concatenated as "null".
        mAdapter.fromCategoryStr = "special_" + mSpecialId + (TextUtils.isEmpty(mFrom) ? "" : "_" + mFrom);
        mListView.setAdapter(mAdapter);
        // The adapter also handles row clicks.
        mListView.setOnItemClickListener(mAdapter);
    }

    private void getData() {
        mEmptyView.setVisibility(View.VISIBLE);
        // Runs on every call, so the reload button also returns the screen to the loading state.
        mEmptyView.setLoading(R.string.loading);
        HallRequestManager.getInstance().getSpecialGameData(new HallRequestManager.ListSpecialGameListener() {
            @Override
            public void onError(VolleyError error) {
                showLoadFail();
            }

            @Override
            public void onResult(String message, SpecialBean specialBean, List<AppBean> appBeanList) {
                // A null topic counts as a failure even if games came back.
                if (specialBean == null) {
                    showLoadFail();
                    return;
                }
                mEmptyView.setVisibility(View.GONE);
                // An empty topic title keeps the title from the extra in the toolbar, while the
                // header title is set either way.
                if (!TextUtils.isEmpty(specialBean.getTitle())) {
                    mToolbarTv.setText(specialBean.getTitle());
                }
                mHeaderTitleTv.setText(specialBean.getTitle());
                mHeaderDescTv.setText(specialBean.getDescription());
                HallFrescoImageLoader.loadImage(mHeaderIgv, specialBean.getImgUrl());
                // An empty or null game list leaves the adapter unchanged, so only the header
                // shows.
                if (CollectionUtils.isNotEmpty(appBeanList)) {
                    mAdapter.setAppBeans(appBeanList);
                }
            }
        }, mSpecialId, getRequestTag());
    }

    private void showLoadFail() {
        mEmptyView.setVisibility(View.VISIBLE);
        // The reload click calls getData again, which shows loading and sends the same request.
        mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    private void registerDownloadReceiver() {
        // The callbacks use mAdapter, so registration happens after initView has created it.
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask downloadTask) {
                // Each download event refreshes only the row of that task's id.
                mAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadStart(DownloadTask downloadTask) {
                mAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadPaused(DownloadTask downloadTask) {
                mAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadResumed(DownloadTask downloadTask) {
                mAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadUpdated(DownloadTask downloadTask) {
                mAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadSuccessed(DownloadTask downloadTask) {
                mAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadFailed(DownloadTask downloadTask) {
                mAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadCanceled(DownloadTask downloadTask) {
                mAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onDownloadRetry(DownloadTask downloadTask) {
                mAdapter.updateItem(downloadTask.getId());
            }

            @Override
            public void onApkInstall(String gamePackage) {
                // Install and uninstall events refresh the row by package name.
                mAdapter.updateItem(gamePackage);
            }

            @Override
            public void onApkUnInstall(String gamePackage) {
                mAdapter.updateItem(gamePackage);
            }

            @Override
            public void onGameCenterUpdate() {
                // A game center update redraws every row.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
                // A null bean is ignored; otherwise its row is refreshed by package name.
                if (appBean != null) {
                    mAdapter.updateItem(appBean.gamePackageName);
                }
            }
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early for a recreated instance.
        if (mDownloadReceiver != null) {
            GameBroadCastManager.getInstance().unregiterBroadcastReceiver(mDownloadReceiver);
        }
    }
}
