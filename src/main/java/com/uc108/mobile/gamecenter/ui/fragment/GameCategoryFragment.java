/*
 * Shows one game category as a pull-to-refresh list of games. The "postion" argument picks which
 * inner list of the classic-mode game cache this page shows. It also tells the adapter which
 * category it serves. After setup, GameCenterFragment pushes new lists through updateGameCenter
 * and item redraws through adapterNotifyDataChanged. Pull gestures and download clicks are passed
 * to the listener given to setUpdateHomeDataListener, and stopRefresh ends the pull indicator. A
 * download broadcast receiver lives from onViewCreated to onDestroy and makes the adapter redraw
 * the affected item.
 */
package com.uc108.mobile.gamecenter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ct108.download.DownloadTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.GameCenterActivity;
import com.uc108.mobile.gamecenter.ui.adapter.GameCenterAdapter;
import com.uc108.mobile.gamecenter.widget.PullToRefreshScrollListenerListView;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class GameCategoryFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView> {
    private View mView;
    private PullToRefreshScrollListenerListView mPtrListView;
    private ListView mListView;
    private GameCenterAdapter mGameCenterAdapter;
    /**
     * Starts as an empty list, so a page whose category is not cached shows nothing instead of
     * failing on null. Later assignments store the caller's list reference without copying it.
     */
    private List<AppBean> mAppbeanList = new ArrayList<>();
    private View mFootView;
    /**
     * Category index, used both as the index into the cached list of lists and as the adapter's
     * type.
     */
    private int mPostion;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    /**
     * The footer shows only when a category has more than this many games: 5 games show it, 4 hide
     * it.
     */
    private static final int SHOW_FOOTVIEW_COUNT = 4;
    private GameCenterActivity.GameCenterListener mGameCenterListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must be non-null, so the fragment has to be created with a Bundle, as
        // TabPageIndicatorAdapter.getItem does. A Bundle without the key yields 0, which is the
        // first category.
        mPostion = getArguments().getInt("postion");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_category, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before initUI, which finds the list view inside it.
        mView = view;

        initUI();
        // Runs after initUI because it uses the list view and the footer created there.
        initDataAndListener();
        // Registered last because every receiver callback calls mGameCenterAdapter, which
        // initDataAndListener creates.
        registerBroadcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void setUpdateHomeDataListener(GameCenterActivity.GameCenterListener gameCenterDownloadListener) {
        mGameCenterListener = gameCenterDownloadListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy rather than onDestroyView, so adapter redraws continue while
        // the view is torn down but the fragment is kept.
        unregisterBroadcastReceiver();
    }

    private void unregisterBroadcastReceiver() {
        try {
            // Failures are only logged, so teardown always completes.
            GameBroadCastManager.getInstance().unregiterBroadcastReceiver(mDownloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    private void initUI() {
        mPtrListView = (PullToRefreshScrollListenerListView) mView.findViewById(R.id.lv_game_center);
        mListView = mPtrListView.getRefreshableView();
        mFootView = View.inflate(mContext, R.layout.widget_footview, null);
        // The footer is added here, before initDataAndListener sets the adapter, because older
        // ListView versions accept footers only before an adapter is set. It starts hidden until
        // the item count is known.
        mListView.addFooterView(mFootView);
        mFootView.setVisibility(View.GONE);
    }

    private void initDataAndListener() {

        {
            // The position guard keeps the empty default when the cache has too few categories.
            // For example, a cache of 3 lists and mPostion 3 leaves the page empty.
            List<List<AppBean>> resultList = GameCacheManager.getInstance().getAppBeansForType(GameMode.MODE_CLASSIC);
            if (CollectionUtils.isNotEmpty(resultList)) {
                if (resultList.size() > mPostion) {
                    mAppbeanList = resultList.get(mPostion);
                }
            }
        }


        // listview 监听
        mPtrListView.setOnRefreshListener(this);
        mPtrListView.setCustomScrollListener();


        mGameCenterAdapter = new GameCenterAdapter(mContext, mListView);
        mGameCenterAdapter.setGameAdapterFromType(mPostion);

        // Download clicks inside the list go to the listener set on this fragment, if there is
        // one. The adapter's own refresh-start callback is ignored.
        mGameCenterAdapter.setOnDownloadClickListener(new GameCenterFragment.GameCenterListener() {
            @Override
            public void onDownloadClick(CtSimpleDraweView simpleDraweeView) {
                if (mGameCenterListener != null) {
                    mGameCenterListener.onDownloadClick(simpleDraweeView);
                }
            }

            @Override
            public void onRefreshStart() {

            }
        });

        mListView.setAdapter(mGameCenterAdapter);
        mListView.setOnItemClickListener(mGameCenterAdapter);

        mListView.setOnItemClickListener(mGameCenterAdapter);


        // With no cached games, the adapter gets no data and the footer stays hidden from initUI.
        if (CollectionUtils.isNotEmpty(mAppbeanList)) {
            if (mAppbeanList.size() > SHOW_FOOTVIEW_COUNT) {
                mFootView.setVisibility(View.VISIBLE);
            } else {
                mFootView.setVisibility(View.GONE);
            }
            mGameCenterAdapter.setAppBeans(mAppbeanList);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mGameCenterListener != null) {
            mGameCenterListener.onRefreshStart();
        }
    }

    /**
     * gameList must be non-null because its size is read at once. The footer checks allow a call
     * before the view exists. An empty list hides the footer but leaves the adapter's earlier
     * items in place.
     */
    public void updateGameCenter(List<AppBean> gameList) {
        mAppbeanList = gameList;

        if (mAppbeanList.size() > SHOW_FOOTVIEW_COUNT) {
            if (mFootView != null) {
                mFootView.setVisibility(View.VISIBLE);
            }

        } else {
            if (mFootView != null) {
                mFootView.setVisibility(View.GONE);
            }
        }

        if (CollectionUtils.isNotEmpty(mAppbeanList) && mGameCenterAdapter != null)
            mGameCenterAdapter.setAppBeans(mAppbeanList);
    }

    /**
     * Has an empty body; GameCenterFragment.onUpdate calls it for every category page.
     */
    public void updateItem(AppBean appbean) {
    }

    /**
     * Called by GameCenterFragment when a location-change broadcast arrives; it does nothing
     * before the adapter exists.
     */
    public void adapterNotifyDataChanged() {
        if (mGameCenterAdapter != null) {
            mGameCenterAdapter.notifyDataSetChanged();
        }
    }

    public void stopRefresh() {
        if (mPtrListView != null) {
            mPtrListView.onRefreshComplete();
        }
    }

    private void registerBroadcastReceiver() {
        // Drops any earlier receiver first, so a repeated onViewCreated does not leave two
        // receivers delivering to the same adapter.
        if (mDownloadReceiver != null) {
            unregisterBroadcastReceiver();
        }
        // Each download event redraws the one row whose key matches the task id. Install,
        // uninstall and ignore-update events match rows by package name instead.
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {

            @Override
            public void onNewDownload(DownloadTask task) {
                mGameCenterAdapter.updateItem(task.getId());
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                mGameCenterAdapter.updateItem(task.getId());
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                mGameCenterAdapter.updateItem(task.getId());
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                mGameCenterAdapter.updateItem(task.getId());
            }

            @Override
            public void onDownloadRetry(DownloadTask task) {
                mGameCenterAdapter.updateItem(task.getId());
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
                mGameCenterAdapter.updateItem(task.getId());
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
                mGameCenterAdapter.updateItem(task.getId());
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                mGameCenterAdapter.updateItem(task.getId());
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                mGameCenterAdapter.updateItem(task.getId());
                // A cancel also refreshes the whole list, in addition to the row update.
                mGameCenterAdapter.notifyDataSetChanged();
            }

            @Override
            public void onApkInstall(String packagename) {
                mGameCenterAdapter.updateItem(packagename);
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
                mGameCenterAdapter.updateItem(appBean.gamePackageName);
            }

            @Override
            public void onApkUnInstall(String packagename) {
                mGameCenterAdapter.updateItem(packagename);
            }

            @Override
            public void onGameCenterUpdate() {
            }
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadReceiver);
    }
}
