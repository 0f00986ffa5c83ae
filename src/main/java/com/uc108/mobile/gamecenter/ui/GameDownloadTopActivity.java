/*
 * Screen showing a paged ranking of downloadable games: the first three entries fill a list
 * header, and the whole list backs the adapter below it. On creation it shows the comma-separated
 * abbreviation list saved from the last page-one response, then requests page one. Pull-down
 * reloads from page one; pull-up asks for the next page of 20, up to page 5. Each response is
 * resolved through GameCacheManager into mGames, which showData pushes to the header and adapter.
 * Receivers registered in onCreate and removed in onDestroy refresh rows on download and install
 * events, reload on location change and refetch page one on game center updates.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ct108.download.DownloadTask;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.GameTopAdapter;
import com.uc108.mobile.gamecenter.ui.fragment.GameDownloadTopFragment;
import com.uc108.mobile.gamecenter.util.AnimatorManager;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamecenter.widget.GameDownloadListHeader;
import com.uc108.mobile.gamecenter.widget.PullToRefreshScrollListenerListView;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class GameDownloadTopActivity extends BaseGameActivity {

    private static final String MYTAG = GameDownloadTopFragment.class.getSimpleName();
    private static final String HOT_WORDS_CACHE_KEY = "mHotKeywordList";
    /**
     * Shortest time in milliseconds the pull-to-refresh indicator stays visible, measured from
     * startRefreshTime by onRefreshComplete.
     */
    private static final long MIN_FRESH_TIME = 800;
    private static final String PULL_UP_TO_REFRESH = "上拉刷新";
    private static final String NO_NETWORK = "您没有连接网络";
    private static final String LOAD_FINISH = "已经加载完了";
    private LinearLayout searchLl;
    private TextView searchTv;
    private TextView mGameCountTV;
    private RelativeLayout mGameManageRL;
    private RelativeLayout mAnimatorAddRL;
    private ImageButton mBackImageButton;
    private PullToRefreshScrollListenerListView mPulltoRefreshView;
    private ListView mListView;
    private GameDownloadListHeader mHeaderView;
    private EmptyView mEmptyView;

    public static void startGameDownloadTopActivity(Context context) {
        Intent intent = new Intent(context, GameDownloadTopActivity.class);
        context.startActivity(intent);
    }

    private CacheHelper<List<HotKeyword>> mHotKeywordCacheHelper = new CacheHelper<>();
    private List<HotKeyword> mHotKeywordList = new ArrayList<>();
    private static final String CACHE_KEY = "DOWN_LOAD_TOP_LIST";
    private GameTopAdapter mGameTopAdapter;
    /**
     * Set when each initGames request starts, so onRefreshComplete can hold the indicator until
     * MIN_FRESH_TIME has passed.
     */
    private long startRefreshTime;
    private static final int PAGE_GAME_SIZE = 20;
    private CacheHelper<String> mAppbeanCacheHelper = new CacheHelper<>();
    private List<AppBean> mGames=new ArrayList();
    /**
     * One-based page of the last request; 1 means the list is being rebuilt from scratch, and
     * pull-up advances it while onPageLoadFailed rolls it back.
     */
    private int mCurrentPage = 0;
    private int mTotalCount=10000;//刚开始默认一个很大的值，为了可以上拉。
    /**
     * Raw comma-separated abbreviation string from the latest page-one response, written under
     * CACHE_KEY by saveCache and read back by showCacheData on the next launch.
     */
    private String mCacheAppbeans;
    /**
     * Becomes true once cached content has been shown, so showFailEmptyView will not cover that
     * content with the failure view when the network request fails.
     */
    private boolean mNeedHideEmptyView=false;
    /**
     * Main-thread handler for delayed toasts and refresh completion; onDestroy clears its queue so
     * none of these runs after the screen is gone.
     */
    private Handler mHandler=new Handler();

    @Override
    public void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // Setup runs only when the activity is not being recreated, and onDestroy tears down under
        // the same condition, so receivers are registered and unregistered in pairs.
        if(!isRecreate) {
            setContentView(R.layout.fragment_game_download_toplist);
            initUI();
            initListener();
            // Cached data is shown before reloadData, which clears mGames and starts fetching page
            // one, so the user sees the previous ranking while the fresh one loads.
            showCacheData();
            // Passing false skips the game center status check here; later pull-down and location
            // reloads pass true.
            reloadData(false);
            registerBroadcastReceiver();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initGameManageCount();
    }

    /**
     * Counting games with pending updates is run as a background task, and only the visibility
     * change is posted back to the main thread; with any update pending, the view shows a
     * single-space text, acting as a badge rather than showing the number.
     */
    public void initGameManageCount() {
        // Skipped until initUI has bound the view, since download events or onResume may arrive
        // before that.
        if (mGameCountTV != null) {
            TaskBase taskBase = new TaskBase() {
                @Override
                public void run() {
                    final int updateCount = GameUtils.getUpdateGames(mContext).size();
                    ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (updateCount > 0) {
                                mGameCountTV.setText(" ");
                                mGameCountTV.setVisibility(View.VISIBLE);
                            } else {
                                mGameCountTV.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            };
            ThreadManager.getInstance().addTask(taskBase);
        }
    }

    private void initListener() {
        searchLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showGameSearchActivity(mContext, "game_downloadtop_search");
                EventUtil.onEvent("search_click_home");
            }
        });
        mBackImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mGameManageRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showGameManagementActivity(mContext);
                EventUtil.onEvent("gamemanagementclick");
            }
        });
    }

    private void initUI() {
        mAnimatorAddRL = (RelativeLayout) findViewById(R.id.activity_game_download_top);
        mBackImageButton = (ImageButton) findViewById(R.id.ibtn_back);
        searchLl = (LinearLayout) findViewById(R.id.ll_search);
        searchTv = (TextView) findViewById(R.id.tv_search_key);
        searchTv.setText(HallConfigManager.getInstance().getSearchKey());
        mGameCountTV = (TextView) findViewById(R.id.tv_count);
        mGameManageRL = (RelativeLayout) findViewById(R.id.game_manage_rl);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setLoading(R.string.loading);
        mPulltoRefreshView = (PullToRefreshScrollListenerListView) findViewById(R.id.ptrlv_game_download_top);
        // Registers the list's own scroll handling before the adapter and header are attached
        // below.
        mPulltoRefreshView.setCustomScrollListener();
        //设置pulllable上拉刷新
        mPulltoRefreshView.getLoadingLayoutProxy(false, true).setPullLabel(PULL_UP_TO_REFRESH);
        mListView = mPulltoRefreshView.getRefreshableView();
        mGameTopAdapter = new GameTopAdapter(mContext, mListView);
        // Download clicks in list rows and in the header run the same animation from the tapped
        // icon towards the game management button inside the root layout.
        mGameTopAdapter.setOnDownloadClickListener(new GameDownloadTopFragment.GameCenterDownloadListener() {
            @Override
            public void onDownloadClick(CtSimpleDraweView simpleDraweView) {
                AnimatorManager.animatorStart(mContext, mAnimatorAddRL, mGameManageRL, simpleDraweView);
            }
        });
        mHeaderView=new GameDownloadListHeader(mContext);
        mHeaderView.setOnDownloadClickListener(new GameDownloadTopFragment.GameCenterDownloadListener() {
            @Override
            public void onDownloadClick(CtSimpleDraweView simpleDraweView) {
                AnimatorManager.animatorStart(mContext, mAnimatorAddRL, mGameManageRL, simpleDraweView);
            }
        });
        // The header is added before setAdapter, as ListView needs, so the top three games sit
        // above the adapter rows, which also contain those same three games.
        mListView.addHeaderView(mHeaderView);
        mListView.setAdapter(mGameTopAdapter);
        mListView.setOnItemClickListener(mGameTopAdapter);
        mPulltoRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // noNetwork also shows the no-network toast and ends the refresh indicator, so
                // returning here without reloading does not leave the spinner running.
                if(!noNetwork()) {
                    reloadData(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!noNetwork()) {
                    // The page is advanced before the checks. For example, with a total count of
                    // 45, pulls request page 2 (20 <= 45) and page 3 (40 <= 45), while the next
                    // pull computes 60 > 45 and only shows the finished message.
                    mCurrentPage++;
                    // Paging stops after page 5, at most 100 games, whatever total count the
                    // server reports.
                    if (mCurrentPage <= 5) {
                        if (((mCurrentPage - 1) * PAGE_GAME_SIZE) <= mTotalCount) {
                            initGames();
                        } else {//游戏加载完了，显示相应信息
                            showPullUpMessage(LOAD_FINISH);
                        }
                    } else {
                        showPullUpMessage(LOAD_FINISH);
                    }
                }
            }

        });
    }

    /**
     * The 500 ms delay lets the pull gesture settle before the toast appears and the indicator is
     * dismissed; posting through mHandler lets onDestroy cancel it.
     */
    private void showPullUpMessage(final String msg) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastNoRepeat(msg);
                mPulltoRefreshView.onRefreshComplete();
            }
        },500);
    }

    /**
     * Returns true when no internet connection is found, and in that case also queues the
     * no-network message that ends the refresh indicator.
     */
    private boolean noNetwork() {
        boolean noNetwork=false;
        if(!NetUtils.isConnectInternet(mContext)) {
            noNetwork=true;
            showPullUpMessage(NO_NETWORK);
        }
        return noNetwork;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(!isRecreate) {
            // Pending toasts and refresh completions are dropped before the receivers are
            // released, so none of them touch views after destruction.
            if(mHandler!=null)
                mHandler.removeCallbacksAndMessages(null);
            unregisterBroadcastReceiver();
        }
    }

    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    private HallBroadcastManager.LocationModifyBroadcastReceiver mLocationBroadcastReceiver;
    private GameBroadCastManager.UpdateGameCenterBroadCastReceiver mUpdateGameCenterBroadCastReceiver;

    private void unregisterBroadcastReceiver() {
        GameBroadCastManager.getInstance().unregiterBroadcastReceiver(mDownloadReceiver);
        HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mUpdateGameCenterBroadCastReceiver);
        HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mLocationBroadcastReceiver);
    }

    private void registerBroadcastReceiver() {
        // Download events go to MyDownloadListener, which updates single rows instead of reloading
        // the whole list.
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new MyDownloadListener());
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadReceiver);
        mLocationBroadcastReceiver = new HallBroadcastManager.LocationModifyBroadcastReceiver(new HallBroadcastManager.LocationModifyListener() {
            @Override
            public void onLocationModify() {
                // A location change may alter the ranking, so the list is rebuilt from page one,
                // with the game center status check included.
                reloadData(true);
            }
        });
        HallBroadcastManager.getInstance().registerLocationModifyBroadcastReceiver(mLocationBroadcastReceiver);
        mUpdateGameCenterBroadCastReceiver=new GameBroadCastManager.UpdateGameCenterBroadCastReceiver(new GameBroadCastManager.UpdateGameCenterListener() {
            @Override
            public void onUpdateGameCenter() {
                // Resetting to page one makes initGames clear mGames and rewrite the cache once
                // the response succeeds, rather than appending; until then the current list stays
                // on screen.
                mCurrentPage=1;
              initGames();
            }
        });
        GameBroadCastManager.getInstance().registerUpdateGameCenterBroadcastReceiver(mUpdateGameCenterBroadCastReceiver);
    }

    /**
     * Refreshes the badge on events that change the set of installed or in-progress games (new,
     * succeeded, cancelled, install, uninstall); all download events also redraw the matching row
     * in both list and header.
     */
    class MyDownloadListener implements GameDownloadListener {
        @Override
        public void onNewDownload(DownloadTask task) {
            initGameManageCount();
            updateItem(task);
        }

        @Override
        public void onDownloadUpdated(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadSuccessed(DownloadTask task) {
            initGameManageCount();
            updateItem(task);
        }

        @Override
        public void onDownloadStart(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadRetry(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadResumed(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadPaused(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadFailed(DownloadTask task) {
            updateItem(task);
        }

        @Override
        public void onDownloadCanceled(DownloadTask task) {
            initGameManageCount();
            updateItem(task);
        }

        @Override
        public void onApkInstall(String packagename) {
            initGameManageCount();
            if (mGameTopAdapter != null&& mHeaderView!=null) {
                mGameTopAdapter.updateItem(packagename);
                mHeaderView.updateItem(packagename);
            }
        }
        @Override
        public void onApkUnInstall(String packagename) {
            // After an uninstall only the list adapter is redrawn as a whole; the header is not
            // refreshed here.
            initGameManageCount();
            if (mGameTopAdapter != null&& mHeaderView!=null) {
                mGameTopAdapter.notifyDataSetChanged();
            }
        }
        @Override
        public void onGameCenterUpdate() {

        }

        @Override
        public void onIngoreUpdate(AppBean appBean) {
            if (mGameTopAdapter != null&& mHeaderView!=null&&appBean!=null) {
                mGameTopAdapter.updateItem(appBean.gamePackageName);
                mHeaderView.updateItem(appBean.gamePackageName);
            }
        }
    }
    /**
     * Rows are located by the task id, and both the adapter and the header are told, since a game
     * in the top three appears in both.
     */
    private void updateItem(DownloadTask task) {
        if (mGameTopAdapter != null&&mHeaderView!=null&&task!=null) {
            mGameTopAdapter.updateItem(task.getId());
            mHeaderView.updateItem(task.getId());
        }
    }

    private  void initHeaderData(AppBean mid, AppBean left, AppBean right) {
        if(mHeaderView!=null) {
            mHeaderView.setData(mid,left,right,mContext);
        }
    }

    /**
     * Requests page mCurrentPage with 20 items; the response data is a comma-separated list of
     * game abbreviations and count is the reported total, which later limits pull-up paging.
     */
    private void initGames() {
        startRefreshTime=System.currentTimeMillis();
        HallRequestManager.getInstance().getDownloadTop(mCurrentPage, 20, new HallRequestManager.GetDownloadTopListener() {
            @Override
            public void onResult(boolean successed, String message, String data, int count) {
                // A failed request and a missing data string are treated alike: the page counter
                // is rolled back or the failure view shown, then the indicator is closed.
                if (!successed || data == null) {
                    onPageLoadFailed();
                    onRefreshComplete();
                    return;
                }
                // Only page one replaces the list and the cache; later pages append to mGames.
                if(mCurrentPage==1){
                    mGames.clear();
                    mCacheAppbeans=data;
                    saveCache();
                }
                String[] gameAbbs = data.split(",");
                mTotalCount = count;
                for (String suoxie : gameAbbs) {
                    AppBean bean = GameCacheManager.getInstance().getAppCacheByAbbr(suoxie.trim(),false,false,false);
                    // An entry is skipped when the game is not in the local game cache, is the
                    // excluded "jjdw" abbreviation, or is already in the list, as judged by
                    // AppBean equality, so overlapping pages add no duplicates.
                    if (bean != null && !bean.gameAbbreviation.equals("jjdw")&&!mGames.contains(bean)) {
                        mGames.add(bean);
                    }
                }
                showData();
                onRefreshComplete();
            }

            @Override
            public void onError(VolleyError error) {
                onPageLoadFailed();
                onRefreshComplete();
                LogUtil.e(error.toString());
            }
        }, getRequestTag());
    }

    /**
     * The delay is the time left of MIN_FRESH_TIME: a request that took 300 ms waits 500 ms more,
     * and one that took longer gets a negative delay, which Handler treats as immediate.
     */
    private void onRefreshComplete() {
       mHandler.postDelayed(new Runnable() {
           @Override
           public void run() {
               mPulltoRefreshView.onRefreshComplete();
           }
       },startRefreshTime+MIN_FRESH_TIME-System.currentTimeMillis());
    }

    /**
     * Failing a later page steps mCurrentPage back, so the next pull-up asks for the same page
     * again; failing page one shows the failure view unless cached data is already on screen.
     */
    private void onPageLoadFailed() {
        if (mCurrentPage > 1) {
            mCurrentPage--;
        } else {
            showFailEmptyView();
        }
    }

    /**
     * The header takes up to three games, with null for missing second or third places, while the
     * adapter gets the full list, including those three.
     */
    private void showData() {
        if(CollectionUtils.isNotEmpty(mGames)){
            LogUtil.d(MYTAG+"mGames.size = "+mGames.size());
            AppBean top1=mGames.get(0);
            AppBean top2=null;
            if(mGames.size()>=2)
             top2=mGames.get(1);
            AppBean top3=null;
            if(mGames.size()>=3)
                top3=mGames.get(2);
            initHeaderData(top1,top2,top3);
            mGameTopAdapter.setAppBeans(mGames);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
            // Shown when the list stays empty, for example when every returned abbreviation was
            // filtered out or missing from the game cache.
            mEmptyView.setNoContent("暂时没有游戏");
        }
    }

    private void showCacheData() {
                // Reads the string saved by saveCache and resolves it with the same filters as
                // initGames; nothing happens when no cache exists.
                mAppbeanCacheHelper.openObject(CACHE_KEY, new CacheHelper.CacheListener<String>() {
                    @Override
                    public void onRead(String object) {
                        if (object != null) {
                            String[] gameIds = object.split(",");
                            for (String suoxie : gameIds) {
                                AppBean bean = GameCacheManager.getInstance().getAppCacheByAbbr(suoxie.trim(), false, false, false);
                                if (bean != null && !bean.gameAbbreviation.equals("jjdw")&&!mGames.contains(bean)) {
                                    mGames.add(bean);
                                }
                            }
                            LogUtil.d(MYTAG+" mGames.size = "+mGames.size());
                            if (!CollectionUtils.isEmpty(mGames)) {
                                showData();
                                // Marks that content is visible, so a failed network load later
                                // keeps this cached list instead of showing the failure view.
                                mNeedHideEmptyView=true;
                                mEmptyView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    private void saveCache() {
        // Only non-empty responses are saved, so a blank page-one result does not overwrite the
        // previous cached ranking.
        if(!TextUtils.isEmpty(mCacheAppbeans)) {
            mAppbeanCacheHelper.saveObject(CACHE_KEY, mCacheAppbeans);
        }
    }

    private void showFailEmptyView() {
        if(!mNeedHideEmptyView) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setLoadFailReason(R.string.load_fail_reason);
            // The retry button re-requests the current page, which is page one here, because this
            // view is only shown when page one fails; without a network connection it only shows a
            // toast.
            mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetUtils.hasNetWork()) {
                        ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                    } else {
                        mEmptyView.setLoading(R.string.loading);
                        initGames();
                    }
                }
            });
        }
    }

    /**
     * Clears the list and restarts at page one; the optional status check runs alongside as a
     * separate request and does not delay the list request.
     */
    private void reloadData(boolean needGetGameCenterStatus) {
        if(needGetGameCenterStatus)
            getGameCenterStatus();
        mGames.clear();
        mCurrentPage=1;
        initGames();
    }

    private void getGameCenterStatus() {
        HallRequestManager.getInstance().getGameCenterStatus(new HallRequestManager.GameCenterStatusListener() {
                    @Override
                    public void onResult(boolean needUpdate) {
                        if (needUpdate) {
                            // When the server reports that the game center needs updating, the
                            // full game list is requested again.
                            GameRequestManager.getInstance().getListAllGame(false,true);
                        }
                    }
                }
        , getRequestTag());
    }


}
