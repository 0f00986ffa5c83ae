/*
 * Lists the games passed in the "applist" extra, after filtering and sorting them by launch count,
 * and refreshes single rows when download or install broadcasts arrive. onCreate registers the
 * receiver, then builds the list, then the views, and onDestroy unregisters the receiver. A result
 * from request code 1004 is kept and returned with RESULT_OK when the user leaves through the back
 * button or system back.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.basecontent.widget.SlidingFinishRLView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.ui.adapter.FriendGameListAdapter;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FriendGameListActivity extends BaseActivity {
    private static final String MYTAG = FriendGameListActivity.class.getSimpleName();
    private EmptyView mEmptyView;
    private FriendGameListAdapter mMyGameListAdapter;// 我的游戏列表适配器
    private ListView mListView;// 游戏列表视图

    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;

    private List<AppBean> myGameList = new ArrayList<>();
    /**
     * Passed to CommonUtil.checkBackCount when the back button is pressed.
     */
    private int mBackCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_game);
        // The receiver is registered before the adapter exists; updateItem checks for a null
        // adapter, so broadcasts that arrive before initUI are ignored.
        registerBroadcastReceiver();

        // Unchecked cast of the serialized extra; initGames iterates over it directly.
        List<AppBean> applist = (List<AppBean>) getIntent().getSerializableExtra("applist");
        initGames(applist);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver that registerBroadcastReceiver created.
        HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mDownloadReceiver);
    }

    private ImageButton mBackIBtn;

    public void initUI() {
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finishing so that the caller receives any data stored
                // from request 1004.
                putResult();
                CommonUtil.checkBackCount(mContext, mBackCount);
                mContext.finish();
                mContext.overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });

        mListView = (ListView) findViewById(R.id.lv_all_game);
        slidingFinishView = (SlidingFinishRLView) findViewById(R.id.silding_finish_rl);
        // The sliding container is given the list as its touch view, and a completed slide
        // finishes the screen with the same animation as the back button.
        slidingFinishView.setTouchView(mListView);
        slidingFinishView.setOnSildingFinishListener(new SlidingFinishRLView.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                mContext.finish();
                mContext.overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });

        mMyGameListAdapter = new FriendGameListAdapter(mContext, mListView);
        mListView.setAdapter(mMyGameListAdapter);
        // The adapter receives the already filtered and sorted list and also serves as the item
        // click listener.
        mMyGameListAdapter.setAppBeans(myGameList);
        mListView.setOnItemClickListener(mMyGameListAdapter);

        mEmptyView = (EmptyView) findViewById(R.id.empty_view);

        // The empty view shows when no game survived the filter in initGames.
        if (!CollectionUtils.isNotEmpty(myGameList)) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setText(R.string.no_game_message);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 注册广播接收者
     */
    private void registerBroadcastReceiver() {
        // 下载广播
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(
                new GameDownloadListener() {

                    @Override
                    public void onNewDownload(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadUpdated(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadSuccessed(DownloadTask task) {
                        // Only download success, install and uninstall refresh a row. Success
                        // passes the task id and the other two pass a package name, all through
                        // updateItem; every other callback is a no-op.
                        updateItem(task.getId());
                    }

                    @Override
                    public void onDownloadStart(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadRetry(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadResumed(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadPaused(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadFailed(DownloadTask task) {
                    }

                    @Override
                    public void onDownloadCanceled(DownloadTask task) {
                    }

                    @Override
                    public void onApkInstall(String packagename) {
                        updateItem(packagename);
                    }

                    @Override
                    public void onIngoreUpdate(AppBean appBean) {
                    }

                    @Override
                    public void onApkUnInstall(String packagename) {
                        updateItem(packagename);
                    }

                    @Override
                    public void onGameCenterUpdate() {
                    }
                });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadReceiver);
    }

    /**
     * 刷新对应游戏的列表项
     */
    private void updateItem(String packagename) {
        // The adapter is null until initUI runs, so an update that arrives earlier does nothing.
        if (mMyGameListAdapter != null) {
            LogUtil.d("thmpackagename packagename = " + packagename);
            mMyGameListAdapter.updateItem(packagename);
        }
    }

    /**
     * 我的游戏信息
     */
    private void initGames(List<AppBean> appBeanList) {
        for (AppBean listItem : appBeanList) {
            // Keeps only items that are non-null, that GameUtils.isDWC rejects, and whose appId is
            // present in the game cache.
            if (listItem != null && !GameUtils.isDWC(listItem.gameAbbreviation) && GameCacheManager.getInstance().getAppCacheById(listItem.appId) != null) {
                myGameList.add(listItem);
            }
        }
        if (myGameList.size() > 1) {
            Collections.sort(myGameList, new Comparator<AppBean>() {

                @Override
                public int compare(AppBean lhs, AppBean rhs) {
                    // Sorts in descending order of launch count. For example, with lhs at 3 and
                    // rhs at 7, the result is 7 − 3 = 4, which is positive, so the game launched 7
                    // times comes first.
                    return rhs.launchCount - lhs.launchCount;
                }
            });
        }
    }

    private SlidingFinishRLView slidingFinishView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 1004 are kept, and data may be null.
        if (requestCode == 1004) {
            this.intent = data;
        }
    }

    private Intent intent;

    private void putResult() {
        // When nothing was stored, the result is RESULT_OK with a null Intent.
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        // System back sets the same result as the back button but skips checkBackCount and the
        // exit animation.
        putResult();
        finish();
    }
}
