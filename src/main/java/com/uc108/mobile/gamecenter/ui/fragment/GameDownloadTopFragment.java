/*
 * Shows a paged ranking of downloadable games in a pull-to-refresh list, with the first three
 * entries also shown in a header view. firstInitData builds the UI once the context and view
 * exist, shows the game list saved from the last page-1 response, then requests page 1 again. Each
 * response is a comma-separated string of game abbreviations that is resolved through
 * GameCacheManager into AppBean entries in mGames, which feeds both the header and the adapter.
 * Pull-down reloads page 1, pull-up requests the next page, and broadcast receivers registered
 * after the first init refresh single rows or reload the list until onDestroy unregisters them.
 */
package com.uc108.mobile.gamecenter.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.ct108.download.DownloadTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.GameTopAdapter;
import com.uc108.mobile.gamecenter.ui.listeners.OnGameUpdateListener;
import com.uc108.mobile.gamecenter.widget.GameDownloadListHeader;
import com.uc108.mobile.gamecenter.widget.PullToRefreshScrollListenerListView;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;

import java.util.ArrayList;
import java.util.List;

public class GameDownloadTopFragment extends BaseFragment implements OnGameUpdateListener {
    /**
     * Key under which the raw abbreviation string of page 1 is saved and read back; later pages
     * are never cached.
     */
    private static final String CACHE_KEY = "DOWN_LOAD_TOP_LIST";
    private static final String PULL_UP_TO_REFRESH = "上拉刷新";
    private static final String LOAD_FINISH = "已经加载完了";
    private static final String NO_NETWORK = "您没有连接网络";
    /**
     * onRefreshComplete delays hiding the refresh indicator so that it stays visible at least this
     * long after the request starts.
     */
    private static final long MIN_FRESH_TIME = 800; //最小刷新时间
    /**
     * Together with the page cap of 5 in the pull-up handler, at most 100 entries are ever
     * requested.
     */
    private static final int PAGE_GAME_SIZE = 20;

    private CacheHelper<String> mAppbeanCacheHelper = new CacheHelper<>();

    private View mView;
    private PullToRefreshScrollListenerListView mPulltoRefreshView;
    private ListView mListView;
    private View mFooterView;
    private EmptyView mEmptyView;
    private GameDownloadListHeader mHeaderView;

    private OnUpdateHomeData mUpdateHomeDataListener; //更新主页的监听接口

    /**
     * Raw comma-separated abbreviation string from the latest successful page-1 response.
     */
    private String mCacheAppbeans;
    private List<AppBean> mGames = new ArrayList<>();
    private GameTopAdapter mGameTopAdapter;
    /**
     * Stays 0 until reloadData sets it to 1. Pull-up increments it before requesting, and onError
     * steps it back when it is above 1.
     */
    private int mCurrentPage = 0;
    /**
     * Starts high so that pull-up is not blocked before the first response reports the real count.
     */
    private int mTotalCount = 10000;
    /**
     * Set once cached games have been displayed, and never reset; after that a failed request no
     * longer replaces the list with the failure view.
     */
    private boolean mNeedHideEmptyView = false;
    /**
     * Makes firstInitData do its work only once, while isInited only turns true at the end of
     * initUI.
     */
    private boolean mIsFirstInit = true;
    private boolean isInited = false;

    private GameBroadCastManager.UpdateGameCenterBroadCastReceiver mUpdateGameCenterBroadCastReceiver;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    private HallBroadcastManager.LocationModifyBroadcastReceiver mLocationBroadcastReceiver;

    private long startRefreshTime;//记录请求刚开始的时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_download_toplist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
    }

    public void setUpdateHomeDataListener(OnUpdateHomeData mUpdateHomeDataListener) {
        this.mUpdateHomeDataListener = mUpdateHomeDataListener;
    }

    /**
     * 注意:Fragment的页面可能还未加载的时候就已经调用 此方法
     */
    public boolean firstInitData() {
        // Returning false without touching mIsFirstInit lets the caller try again once the
        // fragment is attached and its view exists.
        boolean canInit = true;
        if (mContext == null || mView == null) {
            canInit = false;
            return canInit;
        }
        if (mIsFirstInit) {
            mIsFirstInit = false;
            initUI(mView);
            // Cached data is shown first so the list is not empty while page 1 loads.
            // reloadData(false) skips the game center status check, and receivers are registered
            // only after the adapter and header exist.
            if (isInited) {
                showCacheData();
                reloadData(false);
                registerBroadcastReceiver();
            }
        }

        return canInit;
    }

    private void initUI(View view) {
        if (view != null) {
            mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setLoading(R.string.loading);
            mPulltoRefreshView = (PullToRefreshScrollListenerListView) view.findViewById(R.id.ptrlv_game_download_top);
            mPulltoRefreshView.setCustomScrollListener();
            mPulltoRefreshView.getLoadingLayoutProxy(false, true).setPullLabel(PULL_UP_TO_REFRESH);
            mListView = mPulltoRefreshView.getRefreshableView();
            mGameTopAdapter = new GameTopAdapter(getActivity(), mListView);
            //点击游戏下载按钮 ，执行动画回调
            mGameTopAdapter.setOnDownloadClickListener(new GameCenterDownloadListener() {

                @Override
                public void onDownloadClick(CtSimpleDraweView simpleDraweeView) {
                    // The host may not have set a listener yet, in which case a click on a row's
                    // download button only does what the adapter itself does.
                    if (mUpdateHomeDataListener != null) {
                        mUpdateHomeDataListener.onStartAnimatorListener(simpleDraweeView);
                    }

                }
            });
            //带游戏标签的Header
            mHeaderView = new GameDownloadListHeader(mContext);
            // The header gets the same forwarding, so the top three games and the list rows
            // trigger the same animation callback.
            mHeaderView.setOnDownloadClickListener(new GameCenterDownloadListener() {

                @Override
                public void onDownloadClick(CtSimpleDraweView simpleDraweeView) {
                    if (mUpdateHomeDataListener != null) {
                        mUpdateHomeDataListener.onStartAnimatorListener(simpleDraweeView);
                    }
                }
            });
            //put the header view in  the listview
            mListView.addHeaderView(mHeaderView);
            //add the footer view
            mFooterView = View.inflate(mContext, R.layout.widget_footview_white, null);
            // The header and footer are added before setAdapter, which older ListView versions
            // require.
            mListView.addFooterView(mFooterView);
            mListView.setAdapter(mGameTopAdapter);
            mListView.setOnItemClickListener(mGameTopAdapter);
            mPulltoRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // With no network, a toast is shown and the refresh state is ended after 500
                    // ms; no request is sent.
                    if (noNetwork()) {
                        return;
                    }
                    reloadData(true);//下拉刷新强制更新数据
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    if (noNetwork()) {
                        return;
                    }
                    mCurrentPage++;
                    // The page is raised first and then checked. For example, with a total of 35,
                    // page 2 gives 20 <= 35 and is requested, while page 3 gives 40 > 35 and only
                    // shows the finished message. Page 6 is refused whatever the total.
                    if (mCurrentPage <= 5 && (mCurrentPage - 1) * PAGE_GAME_SIZE <= mTotalCount) {
                        initGames();
                    } else {
                        showPullUpMessage(LOAD_FINISH);
                    }
                }
            });
            // firstInitData checks this flag to decide whether to load data and register
            // receivers.
            isInited = true;
        }
    }


    /**
     * The Handler uses the calling thread's looper. Both the toast and onRefreshComplete run 500
     * ms later, so the pull-to-refresh widget leaves its refreshing state even though no request
     * was made.
     */
    private void showPullUpMessage(final String msg) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showToastNoRepeat(msg);
                mPulltoRefreshView.onRefreshComplete();
            }
        }, 500);
    }

    private boolean noNetwork() {
        if (!NetUtils.isConnectInternet(getActivity())) {
            showPullUpMessage(NO_NETWORK);
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers exist only if firstInitData got past initUI; otherwise these fields are still
        // null when passed in.
        unregisterBroadcastReceiver();
    }

    private void unregisterBroadcastReceiver() {
        HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mDownloadReceiver);
        HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mUpdateGameCenterBroadCastReceiver);
        HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mLocationBroadcastReceiver);
    }

    private void registerBroadcastReceiver() {

        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new MyDownloadListener());
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadReceiver);

        mLocationBroadcastReceiver = new HallBroadcastManager.LocationModifyBroadcastReceiver(new HallBroadcastManager.LocationModifyListener() {

            @Override
            public void onLocationModify() {
                // A location change reloads with the status check, clearing the list and starting
                // again from page 1.
                reloadData(true);
            }
        });
        HallBroadcastManager.getInstance().registerLocationModifyBroadcastReceiver(mLocationBroadcastReceiver);

        mUpdateGameCenterBroadCastReceiver = new GameBroadCastManager.UpdateGameCenterBroadCastReceiver(new GameBroadCastManager.UpdateGameCenterListener() {

            @Override
            public void onUpdateGameCenter() {
                // Unlike reloadData, this does not clear mGames here; the page-1 response clears
                // it in initGames before new entries are added.
                mCurrentPage = 1;
                initGames();
            }
        });
        GameBroadCastManager.getInstance().registerUpdateGameCenterBroadcastReceiver(mUpdateGameCenterBroadCastReceiver);
    }

    /**
     * 更新指定item
     *
     * @param task
     */
    private void updateItem(DownloadTask task) {
        // Matches by task id in both the list rows and the header, so a game shown in both places
        // stays in sync.
        if (mGameTopAdapter == null || mHeaderView == null || task == null) {
            return;
        }
        mGameTopAdapter.updateItem(task.getId());
        mHeaderView.updateItem(task.getId());
    }

    /**
     * 更新headerView 数据
     *
     * @param mid
     * @param left
     * @param right
     */
    private void initHeaderData(AppBean mid, AppBean left, AppBean right) {
        if (mHeaderView != null) {
            mHeaderView.setData(mid, left, right, mContext);
        }
    }

    /**
     * 请求游戏信息
     */
    private void initGames() {
        // Read by onRefreshComplete to compute how long the indicator must still stay visible.
        startRefreshTime = System.currentTimeMillis();
        HallRequestManager.getInstance().getDownloadTop(mCurrentPage, PAGE_GAME_SIZE, new HallRequestManager.GetDownloadTopListener() {

            @Override
            public void onResult(boolean successed, String message, String data, int count) {
                // A failed result goes through onError, so it shares the page rollback and the
                // failure view.
                if (!successed) {
                    onError(null);
                    return;
                }
                // Page 1 replaces the list and the saved cache, while later pages only append.
                if (mCurrentPage == 1) {
                    mGames.clear();
                    mCacheAppbeans = data;
                    saveCache();
                }
                // Abbreviations unknown to GameCacheManager are skipped, and so are entries
                // already in mGames, so a page can add fewer than 20 games.
                String[] gameAbbs = data.split(",");
                mTotalCount = count;
                for (String s : gameAbbs) {
                    AppBean item = GameCacheManager.getInstance().getAppCacheByAbbr(s.trim(),
                            false, false, false);
                    if (item != null && !mGames.contains(item))
                        mGames.add(item);
                }
                showData();
                onRefreshComplete();
            }

            @Override
            public void onError(VolleyError error) {
                // Rolling the page back makes the next pull-up ask for the same page again. Page 1
                // is never lowered to 0.
                if (mCurrentPage > 1) {
                    mCurrentPage--;
                }
                showFailEmptyView();
                onRefreshComplete();
            }
        }, getRequestTag());
    }

    /**
     * 显示刷新结束
     */
    private void onRefreshComplete() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The delay is start + 800 - now. For example, if the request took 300 ms, the
                // indicator hides 500 ms later. If it took 1000 ms, the delay is negative and the
                // Runnable runs as soon as the looper gets to it.
                mPulltoRefreshView.onRefreshComplete();
            }
        }, startRefreshTime + MIN_FRESH_TIME - System.currentTimeMillis());
    }

    private void showData() {
        // The first three games go to the header. With one or two games, left and right stay null.
        // The adapter receives the whole mGames list, including those three.
        if (CollectionUtils.isNotEmpty(mGames)) {
            AppBean mid = mGames.get(0);
            AppBean left = null;
            if (mGames.size() >= 2) {
                left = mGames.get(1);
            }
            AppBean right = null;
            if (mGames.size() >= 3) {
                right = mGames.get(2);
            }
            initHeaderData(mid, left, right);

            mGameTopAdapter.setAppBeans(mGames);

            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setNoContent("暂时没有游戏");
        }
    }

    @Override
    public void onUpdate(AppBean appBean) {
        // Rows and header look up the game by its package name. appBean is used without a null
        // check, unlike onIngoreUpdate.
        if (mGameTopAdapter == null || mHeaderView == null) {
            return;
        }

        mGameTopAdapter.updateItem(appBean.gamePackageName);
        mHeaderView.updateItem(appBean.gamePackageName);


    }

    /**
     * 显示缓存的数据
     */
    private void showCacheData() {
        // The saved page-1 string is resolved exactly like a live response, appending known,
        // non-duplicate games to mGames.
        mAppbeanCacheHelper.openObject(CACHE_KEY, new CacheHelper.CacheListener<String>() {

            @Override
            public void onRead(String object) {
                if (object != null) {
                    String[] gameIds = object.split(",");
                    for (String s : gameIds) {
                        AppBean item = GameCacheManager.getInstance().getAppCacheByAbbr(s.trim(),
                                false, false, false);
                        if (item != null && !mGames.contains(item))
                            mGames.add(item);
                    }


                    if (!CollectionUtils.isEmpty(mGames)) {
                        showData();
                        // Marks that cached content is on screen, so showFailEmptyView will not
                        // cover it if the following request fails.
                        mNeedHideEmptyView = true;
                        mEmptyView.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    /**
     * 缓存数据
     */
    private void saveCache() {
        // Empty or null strings are not saved, so the last non-empty page-1 list stays in the
        // cache.
        if (TextUtils.isEmpty(mCacheAppbeans)) {
            return;
        }
        mAppbeanCacheHelper.saveObject(CACHE_KEY, mCacheAppbeans);
    }

    private void showFailEmptyView() {
        // The failure view appears only when nothing is shown at all. Its reload button checks the
        // network first, then re-requests mCurrentPage as it stands after onError's rollback.
        if (!mNeedHideEmptyView && CollectionUtils.isEmpty(mGames)) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setLoadFailReason(R.string.load_fail_reason);
            mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!NetUtils.hasNetWork()) {
                        ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                        return;
                    }
                    mEmptyView.setLoading(R.string.loading);
                    initGames();
                }
            });
        }
    }

    /**
     * When needFc is true, the game center status check runs alongside the page-1 request. In both
     * cases the list is cleared and paging restarts at 1.
     */
    private void reloadData(boolean needFc) {
        if (needFc) {
            getGameCenterStatus();
        }
        mGames.clear();
        mCurrentPage = 1;
        initGames();
    }

    /**
     * 判断游戏大厅是否需要更新
     */
    private void getGameCenterStatus() {
        HallRequestManager.getInstance().getGameCenterStatus(new HallRequestManager.GameCenterStatusListener() {

            @Override
            public void onResult(boolean needUpdate) {
                // When the server reports that an update is needed, the full game list is fetched
                // again through GameRequestManager.
                if (needUpdate) {
                    GameRequestManager.getInstance().getListAllGame(false, true);
                }
            }
        }, getRequestTag());
    }


    /**
     * Every DownloadTask callback refreshes the matching row and header entry by task id. Install
     * and ignore-update match by package name, uninstall redraws only the list rows, and
     * onGameCenterUpdate does nothing.
     */
    class MyDownloadListener implements GameDownloadListener {

        @Override
        public void onApkInstall(String packagename) {
            if (mGameTopAdapter == null || mHeaderView == null) {
                return;
            }
            mGameTopAdapter.updateItem(packagename);
            mHeaderView.updateItem(packagename);
        }

        @Override
        public void onDownloadCanceled(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadFailed(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadPaused(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadResumed(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadRetry(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadStart(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadSuccessed(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadUpdated(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onIngoreUpdate(AppBean appBean) {
            if (mGameTopAdapter == null || mHeaderView == null || appBean == null) {
                return;
            }
            mGameTopAdapter.updateItem(appBean.gamePackageName);
            mHeaderView.updateItem(appBean.gamePackageName);
        }

        @Override
        public void onNewDownload(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onApkUnInstall(String packagename) {
            if (mGameTopAdapter == null || mHeaderView == null) {
                return;
            }
            // Only the adapter is redrawn here; the header is not refreshed on uninstall.
            mGameTopAdapter.notifyDataSetChanged();
        }

        @Override
        public void onGameCenterUpdate() {

        }

    }

    /**
     * Implemented by the list adapter and the header, which pass the tapped icon view up so the
     * host can run its download animation.
     */
    public interface GameCenterDownloadListener {
        public void onDownloadClick(CtSimpleDraweView simpleDraweeView);
    }
}
