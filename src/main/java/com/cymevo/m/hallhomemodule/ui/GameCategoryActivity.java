/*
 * Shows the classic-mode game list in a pull-to-refresh list, either every game or only the games
 * of one tag id passed in the intent. onCreate builds the views from the GameCacheManager cache at
 * once. 300 ms later, on the activity's handler, it registers the receivers and asks
 * GameRequestManager for a fresh list; pull-to-refresh and a first regained connection repeat that
 * request. Each reply and each game-center update broadcast rebuilds mGameCenterAppList from the
 * cache and hands it to the adapter, while download and install broadcasts refresh single rows.
 * onResume refreshes the game-management badge off the main thread, and onDestroy drops pending
 * callbacks and unregisters the receivers.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.broadcast.HomeBroadcastManager;
import com.cymevo.m.hallhomemodule.ui.adapter.NewGameCenterAdapter;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.constants.BroadcastConstants;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部游戏页
 */
public class GameCategoryActivity extends BaseActivity implements SwipeRefreshRecyclerView.OnRefreshListener {
    /**
     * Intent extra key for the tag id; a missing extra reads as 0, which means all games.
     */
    public static final String INTENT_TAG = "tag_id";
    private ImageButton mBackImageButton;
    private LinearLayout searchLl;
    private RelativeLayout mGameManageRL;
    private TextView searchTv;
    private TextView mGameCountTV;
    private SwipeRefreshRecyclerView swipeRefreshRecyclerView;

    //广播
    private BroadcastReceiver mLocationBroadcastReceiver;
    /**
     * These receivers are created only in registerBroadcastReceiver, so they stay null until the
     * delayed setup started in onCreate has run.
     */
    private GameBroadCastManager.UpdateGameCenterBroadCastReceiver mUpdateGameCenterBroadCastReceiver;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    private NetworkBroadcastReceiver mNetworkBroadcastReceiver;

    /**
     * List currently shown by the adapter; each cache read replaces it rather than changing it,
     * and it is then passed to setDataList.
     */
    private List<AppBean> mGameCenterAppList = new ArrayList<>();
    //适配器
    private NewGameCenterAdapter mGameCenterAdapter;

    /**
     * Tag id from the intent: 0 selects getAppBeans for every classic game, and any other value
     * selects getAppBeansByTag with the id as a string, e.g. 12 becomes "12".
     */
    private int selectTagId;

    private CtSimpleDraweView ctSimpleDraweView;

    public void onCreate(Bundle onSavedInstanceState) {
        setIsTint(false);
        super.onCreate(onSavedInstanceState);
        // When isRecreate is set none of this setup runs, and onResume and onDestroy skip their
        // work as well, so they never touch views or receivers that were not created.
        if (!isRecreate) {
            setContentView(R.layout.activity_game_category);
            selectTagId = getIntent().getIntExtra(INTENT_TAG, 0);
            initUI();
            initListener();
            long time = System.currentTimeMillis();
            // Receiver registration and the network request are deferred by 300 ms on the
            // activity's handler; onDestroy removes this runnable if the activity closes before it
            // runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initListenerAndBroadcast();
                    getGames();
                }
            }, 300);
            // Measures only the synchronous setup above, because the delayed runnable has not run
            // yet.
            LogUtil.i("time", "firstInitData waste time:" + (System.currentTimeMillis() - time));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isRecreate) {
            // Runs on every resume, so the badge is recomputed each time the activity returns to
            // the foreground.
            initGameManageCount();
        }
    }

    /**
     * Sets the click listeners again, replacing the ones set in onCreate, then registers every
     * receiver; it is called only from the delayed runnable.
     */
    private void initListenerAndBroadcast() {
        initListener();
        registerBroadcastReceiver();
    }

    /**
     * Created together with the activity on the main thread, so runnables posted to it run on the
     * main thread.
     */
    Handler handler = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isRecreate) {
            if (handler != null) {
                // A null token clears every pending callback and message, including the delayed
                // setup from onCreate.
                handler.removeCallbacksAndMessages(null);
            }
            unregisterBroadcastReceiver();
        }
    }

    private void unregisterBroadcastReceiver() {
        // All four calls share one try, so an exception from any of them is logged and the calls
        // after it are skipped.
        try {
            HomeBroadcastManager.getInstance().unregiterBroadcastReceiver(mUpdateGameCenterBroadCastReceiver);
            HomeBroadcastManager.getInstance().unregiterBroadcastReceiver(mLocationBroadcastReceiver);
            HomeBroadcastManager.getInstance().unregiterBroadcastReceiver(mDownloadReceiver);
            mContext.unregisterReceiver(mNetworkBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }


    private void registerLocationBroadcastReceiver() {
        // A location change only redraws the current rows; the list itself is not reloaded.
        mLocationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mGameCenterAdapter.notifyDataSetChanged();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastConstants.TAG_LOCATION_MODIFY);
        CtGlobalDataCenter.applicationContext.registerReceiver(mLocationBroadcastReceiver, intentFilter);
    }

    private void registerBroadcastReceiver() {
        registerLocationBroadcastReceiver();
        mUpdateGameCenterBroadCastReceiver = new GameBroadCastManager.UpdateGameCenterBroadCastReceiver(new GameBroadCastManager.UpdateGameCenterListener() {
            @Override
            public void onUpdateGameCenter() {
                // Uses the same tag rule as initUI and getGames: reload from the cache, then
                // replace the adapter's data.
                if (selectTagId != 0) {
                    mGameCenterAppList = GameCacheManager.getInstance().getAppBeansByTag(String.valueOf(selectTagId), GameMode.MODE_CLASSIC);
                } else {
                    mGameCenterAppList = GameCacheManager.getInstance().getAppBeans(GameMode.MODE_CLASSIC);
                }
                mGameCenterAdapter.setDataList(mGameCenterAppList);
            }
        });
        GameBroadCastManager.getInstance().registerUpdateGameCenterBroadcastReceiver(
                mUpdateGameCenterBroadCastReceiver);

        mNetworkBroadcastReceiver = new NetworkBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetworkBroadcastReceiver, intentFilter);

        // Each download state change refreshes only the row whose id matches the task id, so the
        // list is not rebound for every progress event.
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(
                new GameDownloadListener() {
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
                        // Cancelling also rebinds the whole list after updating the single row.
                        mGameCenterAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onApkInstall(String packagename) {
                        // Install, uninstall and ignore-update events refresh rows by package name
                        // instead of by task id.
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


    /**
     * Reloads games once when a connection appears after the page first saw no network. The first
     * broadcast only records the starting state. For example, an offline first state stores false,
     * and a later connected broadcast calls getGames and clears needInit, so later reconnects do
     * nothing. If the first state is online, it never reloads.
     */
    public class NetworkBroadcastReceiver extends BroadcastReceiver {
        Boolean initialStatus;
        boolean needInit = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                        context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
                // Connected means that an active network exists and reports itself available.
                boolean isConnected = activeNetInfo != null && activeNetInfo.isAvailable();
                if (initialStatus == null) {
                    initialStatus = isConnected;
                } else if (!initialStatus && isConnected && needInit) {
                    getGames();
                    needInit = false;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh issues the same full request; both the result and the error path call
        // refreshComplete, so the spinner stops on either reply.
        getGames();
    }

    /**
     * 获取游戏数据
     */
    private void getGames() {
        // Both callbacks switch to the UI thread with runOnUiThread before touching any views.
        GameRequestManager.getInstance().getListAllGame(new GameRequestManager.AbstractListGameCenterListener() {
            @Override
            public void onResult(List<AppBean> result, String updateTime, List<TcyTag> gameCategoryList, List<TcyTag> openRoomGameCategoryList) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshRecyclerView.refreshComplete();
                        // The result list argument is not used; the list is rebuilt from
                        // GameCacheManager with the same tag rule as initUI.
                        if (selectTagId != 0) {
                            mGameCenterAppList = GameCacheManager.getInstance().getAppBeansByTag(String.valueOf(selectTagId), GameMode.MODE_CLASSIC);
                        } else {
                            mGameCenterAppList = GameCacheManager.getInstance().getAppBeans(GameMode.MODE_CLASSIC);
                        }
                        mGameCenterAdapter.setDataList(mGameCenterAppList);
                        Intent intent = new Intent("GAME_CENTER_UPDATE");
                        // Announces the refreshed list to other receivers through
                        // GameBroadCastManager.
                        GameBroadCastManager.getInstance().sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onError(int statusCode, String error) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshRecyclerView.refreshComplete();
                    }
                });
            }
        }, "", false);
    }

    /**
     * 更新游戏管理数量
     */
    private void initGameManageCount() {
        // Skipped until initUI has found the count view.
        if (mGameCountTV != null) {
            TaskBase taskBase = new TaskBase() {
                @Override
                public void run() {
                    // getUpdateGames runs in a ThreadManager task, and only the resulting count is
                    // posted to the main thread for the view change.
                    final int updateCount = ApiManager.getHallApi().getUpdateGames(mContext);
                    ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (updateCount > 0) {
                                // The badge is a blank marker rather than the number: any count
                                // above 0 shows it, and 0 or less hides it.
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

    private void initUI() {
        View statusBar = findViewById(R.id.view_status_bar);
        ctSimpleDraweView = findViewById(R.id.bg_iv);
        HallImageLoader.getInstance().loadImage(ctSimpleDraweView,
                ApiManager.getHallHomeApi().getHomePageBg(), false, null);
        int statusBarHeight = Utils.getStatusBarHeight();
        // On API 19 and above, the placeholder view is resized to the status bar height so the
        // content starts below it.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBar.setLayoutParams(layoutParams);
        }
        swipeRefreshRecyclerView = findViewById(R.id.swipeRefreshRecyclerView);
        mBackImageButton = findViewById(R.id.ibtn_back);
        searchLl = findViewById(R.id.ll_search);
        searchTv = findViewById(R.id.tv_search_key);
        searchTv.setText(ApiManager.getHallApi().getSearchKey());
        mGameCountTV = findViewById(R.id.tv_count);
        mGameManageRL = findViewById(R.id.game_manage_rl);
        if (selectTagId != 0) {
            mGameCenterAppList = GameCacheManager.getInstance().getAppBeansByTag(String.valueOf(selectTagId), GameMode.MODE_CLASSIC);
        } else {
            mGameCenterAppList = GameCacheManager.getInstance().getAppBeans(GameMode.MODE_CLASSIC);
        }
        // The adapter must exist before the delayed receivers and getGames run, because all of
        // them call into it.
        mGameCenterAdapter = new NewGameCenterAdapter(mGameCenterAppList, mContext);
        swipeRefreshRecyclerView.setRefreshEnabled(true);
        // A zero change duration lets per-row updates from download events redraw without a change
        // animation.
        swipeRefreshRecyclerView.getItemAnimator().setChangeDuration(0);
        swipeRefreshRecyclerView.setAdapter(mGameCenterAdapter);
    }

    private void initListener() {
        searchLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiManager.getHallApi().showGameSearchActivity(mContext, "gamecategory_search");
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
                ApiManager.getHallApi().showGameManagementActivity(mContext);
                EventUtil.onEvent("gamemanagementclick");
            }
        });
        // The activity itself handles pull-to-refresh through onRefresh.
        swipeRefreshRecyclerView.setOnRefreshListener(this);
    }

    public static void startGameCategoryActivtiy(Context context) {
        // Tag id 0 opens the page with every classic game.
        startGameCategoryActivtiy(context, 0);
    }

    public static void startGameCategoryActivtiy(Context context, int tagId) {
        Intent intent = new Intent(context, GameCategoryActivity.class);
        intent.putExtra(INTENT_TAG, tagId);
        context.startActivity(intent);
    }
}
