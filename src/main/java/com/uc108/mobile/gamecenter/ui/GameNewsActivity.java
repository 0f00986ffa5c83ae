/*
 * Shows a paged list of news items for one game area, along with that game's download button,
 * share button and more menu. onCreate reads the area id, app bean, share data and source string
 * from the launching Intent, then builds the views, binds the adapter and starts loading page 1.
 * Each request result goes through initNetData's listener. Page 1 replaces the list through
 * setNews, and later pages are appended through addNews with items already shown removed.
 * pageIndex is the shared cursor: pulling down resets it to 1, and each non-empty result moves it
 * forward. Game update broadcasts refresh the download button while the screen is registered.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dd.processbutton.iml.SubmitProcessButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.NewsAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏专区资讯列表，支持下拉刷新和上拉加载
 */
public class GameNewsActivity extends BaseGameActivity implements PullToRefreshBase.OnRefreshListener2 {
    private ImageButton mBackIBtn;
    private ImageView mMoreIV;
    private ImageView gameShareIV;
    private EmptyView mEmptyView;
    private TextView noDataTV;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private String newsAreaId;
    private NewsAdapter newsAdapter;
    /**
     * Holds the list passed to the adapter on the latest first-page load. Later pages go to the
     * adapter only, so this list is what addNews checks duplicates against.
     */
    private List<News> newsLists = new ArrayList<News>();
    /**
     * The 1-based page the next request asks for. It only grows after a non-empty result.
     */
    private int pageIndex = 1;
    /**
     * The number of items asked for per page. setNews also uses it to tell whether the first page
     * was short.
     */
    private int pageSize = 10;
    private Share mShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail_news);
        // The extras must be read before initData runs, because initData starts the first request
        // with newsAreaId.
        newsAreaId = getIntent().getStringExtra("news_area_id");
        mAppBean = (AppBean) getIntent().getSerializableExtra("app_bean");
        mShare = (Share) getIntent().getSerializableExtra("share");
        mFromStr = getIntent().getStringExtra("from_str");
        initView();
        initData();
        initListener();
        registerDownloadListener();
    }

    public void initView() {
        mMoreIV = (ImageView) findViewById(R.id.iv_detail);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        noDataTV = (TextView) findViewById(R.id.nodata);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mPullToRefreshListView.setOnRefreshListener(this);
        // Both pull directions start out enabled. setNews narrows this to pull-down only once a
        // short first page arrives.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.pulltorefresh_loading));
        mPullToRefreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.nearby_foot));
        mPullToRefreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.loosen_to_start_load));
        mListView = mPullToRefreshListView.getRefreshableView();
        mSPBtnDownload = (SubmitProcessButton) findViewById(R.id.spbtn_download);
        gameShareIV = (ImageView) findViewById(R.id.game_share_iv);
        gameShareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showShareApp2WXActivity(mContext, mShare);
            }
        });
    }

    private void initData() {
        if (newsAdapter == null) {
            newsAdapter = new NewsAdapter(mContext, newsLists);
        }
        mPullToRefreshListView.setAdapter(newsAdapter);
        mPullToRefreshListView.setOnItemClickListener(newsAdapter);
        // The empty view shows a loading state until the first result hides it or dealError turns
        // it into a retry prompt.
        mEmptyView.setLoading(getString(R.string.loading));
        initNetData();
        initDownloadState();
    }

    private void initListener() {
        mMoreIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    showPopupWindow(v);
                }
            }
        });

        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
    }

    /**
     * With an empty area id no request is sent, so the loading state set in initData stays on
     * screen.
     */
    private void initNetData() {
        if (!TextUtils.isEmpty(newsAreaId)) {
            HallRequestManager.getInstance().getGameDetailAraeNewsData(new HallRequestManager.NewsListener() {
                @Override
                public void onResult(List<News> result) {
                    mEmptyView.setVisibility(View.GONE);
                    // A pageIndex of 1 means either the first load or a pull-down refresh, so the
                    // list is replaced rather than extended.
                    if (pageIndex == 1) {
                        setNews(result);
                    } else {
                        addNews(result);
                    }
                    // An empty page leaves pageIndex unchanged. For example, if page 2 comes back
                    // empty, the next pull-up asks for page 2 again.
                    if (CollectionUtils.isNotEmpty(result)) {
                        pageIndex++;
                    }
                    // This ends the pull animation on success; dealError ends it on failure.
                    mPullToRefreshListView.onRefreshComplete();
                }

                @Override
                public void onError(VolleyError error) {
                    dealError(error);
                }
            }, newsAreaId, pageIndex, pageSize, getRequestTag());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HallRequestManager.getInstance().removeRequest(getRequestTag());
        unregisterDownloadListener();
    }


    private static List<News> getDeDuplicateNewsList(List<News> originNewsList, List<News> newNewsList) {
        // This relies on News equality and changes the passed-in result list in place.
        newNewsList.removeAll(originNewsList);
        return newNewsList;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The page is reset before the request, so onResult treats the reply as a fresh first
        // page.
        pageIndex = 1;
        initNetData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        initNetData();
    }

    @Override
    protected void unregisterDownloadListener() {
        super.unregisterDownloadListener();
        HallBroadcastManager.getInstance().unregiterGameUpdateBroadcastReceiver(mGameUpdateReceiver);
        HallRequestManager.getInstance().removeRequest(getRequestTag());
    }

    @Override
    protected void registerDownloadListener() {
        super.registerDownloadListener();
        mGameUpdateReceiver = new HallBroadcastManager.HallGameUpdateBroadcastReceiver(new HallBroadcastManager.HallGameUpdateListener() {
            @Override
            public void onGameUpdate(Intent intent, BroadcastReceiver mGameUpdateReceiver) {
                AppBean appBean = (AppBean) intent.getSerializableExtra("appBean");
                // Broadcasts whose bean isThisGame rejects are ignored, so only this game's button
                // state is refreshed.
                if (!isThisGame(appBean)) {
                    return;
                }
                mAppBean = appBean;
                initDownloadState();
            }
        });
        HallBroadcastManager.getInstance().registerGameUpdateBroadcastReceiver(mGameUpdateReceiver);
    }

    private void dealError(VolleyError error) {
        mPullToRefreshListView.onRefreshComplete();
        String statusCode = "";
        // The status code is added only when the server answered. For example, a 404 shows the
        // load-fail text followed by "404", while a timeout shows the text alone.
        if (error.networkResponse != null) {
            LogUtil.i("dev", "error：" + error + "    " + error.networkResponse.statusCode);
            statusCode = String.valueOf(error.networkResponse.statusCode);
        }
        mEmptyView.setReload(getResources().getString(R.string.load_fail) + statusCode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyView.setLoading(getString(R.string.loading));
                // The retry reuses the current pageIndex, so it re-requests whichever page failed.
                initNetData();
            }
        });
    }

    private void addNews(List<News> result) {
        List<News> newNewsList = new ArrayList<News>();
        // Items already present in newsLists are removed before the rest are appended to the
        // adapter.
        newNewsList = getDeDuplicateNewsList(newsLists, result);
        newsAdapter.addNews(newNewsList);
    }

    private void setNews(List<News> result) {
        this.newsLists = result;
        newsAdapter.setNews(newsLists);
        // A null or empty first page shows the no-data text.
        if (!CollectionUtils.isNotEmpty(result)) {
            noDataTV.setVisibility(View.VISIBLE);
        } else {
            noDataTV.setVisibility(View.GONE);
        }
        // A first page with 1 to pageSize−1 items means there is nothing more to load. For
        // example, 7 items is less than 10, so only pull-down stays enabled. An empty or full page
        // keeps both directions enabled.
        if (CollectionUtils.isNotEmpty(result) && result.size() < pageSize) {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }
}
