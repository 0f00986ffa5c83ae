/*
 * Shows the classic-mode game list in a swipe-to-refresh recycler, under a toolbar that fades in
 * as the list scrolls. `onViewCreated` runs four steps in order: it finds views, loads cached
 * games into the adapter, attaches listeners, and registers receivers. Each step uses fields set
 * by the step before it. `getGames` refetches the list on first load, on pull-to-refresh and on
 * retry, and reads the cache again when the request finishes. Broadcast receivers for location
 * changes, game-center updates and download events rebind adapter rows until `onDestroy`
 * unregisters them. `onStart` refreshes the city title.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.broadcast.HomeBroadcastManager;
import com.cymevo.m.hallhomemodule.logic.HomePageFragmentManager;
import com.cymevo.m.hallhomemodule.ui.adapter.NewGameCenterAdapter;
import com.cymevo.m.hallhomemodule.util.ScrollMessageUtil;
import com.cymevo.m.hallhomemodule.view.IHomePageFragment;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.basecontent.constants.BroadcastConstants;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to `HomePageFragmentManager`, which drives the friend red dot, search text and
 * nickname dialog through the `IHomePageFragment` callbacks below.
 */
public class FindGameFragment extends BaseFragment implements SwipeRefreshRecyclerView.OnRefreshListener, IHomePageFragment {
    private SwipeRefreshRecyclerView mPtrListView;
    /**
     * Replaced as a whole by each cache read, never edited in place. An empty list here decides
     * whether the loading view or the error page is shown.
     */
    private List<AppBean> mAppbeanList = new ArrayList<>();
    /**
     * The three receiver fields are kept so `unregisterBroadcastReceiver` can release the same
     * instances that were registered.
     */
    private GameBroadCastManager.UpdateGameCenterBroadCastReceiver mUpdateGameCenterBroadCastReceiver;
    private EmptyView emptyView;
    private NewGameCenterAdapter mGameCenterAdapter;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    private BroadcastReceiver mLocationBroadcastReceiver;
    /**
     * Shown only when a request fails while no games are held. Retry hides it again.
     */
    private LinearLayout request404Layout;
    private Button retryBtn;
    private View mFootView;
    private View bgColorView;// 该View为了与toolbar形成整体
    private LinearLayout cityLl;
    private LinearLayout searchLl;
    private TextView mCityTV;
    private TextView searchTv;
    private LinearLayout friendLl;
    private ImageView friendRedDotIv;
    private HomePageFragmentManager homePageFragmentManager;
    private View mView;
    /**
     * Scroll offset at which the toolbar first reached full opacity. 0 means not yet recorded, and
     * it is recorded only once.
     */
    private int toolBarFullAlphaOffset = 0;
    /**
     * Toolbar and background alpha, accumulated from scroll deltas and clamped to 0..255.
     */
    private int toolBarAlpha = 0;
    /**
     * Fraction of an alpha step carried over between scroll callbacks.
     */
    private float toolBarAlphaRemainder = 0F;
    private LinearLayout mToolbarLl;
    /**
     * City names longer than this are cut to three characters plus "..." in `editCityName`.
     */
    private static final int CITYNAME_MAX_SIZE = 4;

    /**
     * Routes clicks by view id. The four ids match the four views wired in `initListener`.
     */
    private CustomClickListener customClickListener = new CustomClickListener() {
        @Override
        protected void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.city_ll) {
                ApiManager.getProfileApi().showChooseLocationActivity(getActivity(), "");
                EventUtil.onEvent("gamecenter_location_click");
            } else if (id == R.id.ll_search) {
                ApiManager.getHallApi().showGameSearchActivity(mContext, "gamecenter_search");
                EventUtil.onEvent("gamecenter_search_click");
            } else if (id == R.id.friend_ll) {
                homePageFragmentManager.onFriendButtonClicked(getActivity());
                EventUtil.onEvent("gamecenter_news_click");
            } else if (id == R.id.btn_retry) {
                // Retry switches back to the loading state before refetching, so a second failure
                // shows the error page again.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setLoading(mContext.getString(R.string.loading));
                request404Layout.setVisibility(View.GONE);
                getGames();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_find_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before anything else because `onResume` and `onPause` delegate to it.
        homePageFragmentManager = new HomePageFragmentManager(this);
        mView = view;
        // `initUI` must run first. `initData` uses `emptyView`, `request404Layout`, `mFootView`
        // and `mPtrListView`, and `initListener` attaches to the views found here.
        initUI();
        initData();
        initListener();
        registerBroadcastReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();
        homePageFragmentManager.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        homePageFragmentManager.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
    }

    private void unregisterBroadcastReceiver() {
        // Any exception while unregistering is logged and not rethrown, so `onDestroy` still
        // completes.
        try {
            GameBroadCastManager.getInstance().unregiterBroadcastReceiver(mDownloadReceiver);
            HomeBroadcastManager.getInstance().unregiterBroadcastReceiver(mLocationBroadcastReceiver);
            GameBroadCastManager.getInstance().unregiterBroadcastReceiver(mUpdateGameCenterBroadCastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    private void initUI() {
        emptyView = (EmptyView) mView.findViewById(R.id.emptyview);
        retryBtn = (Button) mView.findViewById(R.id.btn_retry);
        request404Layout = (LinearLayout) mView.findViewById(R.id.ll_errorpage);
        bgColorView = mView.findViewById(R.id.bg_color_view);
        View statusBar = mView.findViewById(R.id.view_status_bar);

        int statusBarHeight = Utils.getStatusBarHeight();
        // Before KitKat the spacer keeps the height from its layout. From KitKat on it is sized to
        // the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBar.setLayoutParams(params);
        }
        mPtrListView = (SwipeRefreshRecyclerView) mView.findViewById(R.id.swipeRefreshRecyclerView);
        // Inflated without a parent. `initData` attaches it as the adapter's footer row.
        mFootView = View.inflate(mContext, R.layout.widget_footview_empty, null);
        mToolbarLl = (LinearLayout) mView.findViewById(R.id.toolbar_ll);

        cityLl = (LinearLayout) mView.findViewById(R.id.city_ll);

        mCityTV = (TextView) mView.findViewById(R.id.tv_vice_title);
        searchTv = (TextView) mView.findViewById(R.id.tv_search_key);
        searchLl = (LinearLayout) mView.findViewById(R.id.ll_search);
        friendRedDotIv = (ImageView) mView.findViewById(R.id.friend_iv);
        friendLl = (LinearLayout) mView.findViewById(R.id.friend_ll);

    }

    private void initData() {
        // Cached games are shown at once if present. Otherwise the loading view stays up until
        // `getGames` answers.
        mAppbeanList = GameCacheManager.getInstance().getAppBeans(GameMode.MODE_CLASSIC);

        if (CollectionUtils.isNotEmpty(mAppbeanList)) {
            emptyView.setVisibility(View.GONE);
            request404Layout.setVisibility(View.GONE);
        } else {
            request404Layout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setLoading(mContext.getString(R.string.loading));
        }
        mGameCenterAdapter = new NewGameCenterAdapter(mAppbeanList, mContext);
        mGameCenterAdapter.addFootViewHolder(new BaseViewHolder(mFootView) {
            @Override
            public void onBindViewHolder(Object obj) {

            }
        });
        // Removing the item animator lets the frequent `updateItem` calls from download broadcasts
        // redraw rows with no change animation.
        mPtrListView.getItemAnimator().setChangeDuration(0);
        mPtrListView.setRefreshEnabled(true);
        mPtrListView.setOnRefreshListener(this);
        mPtrListView.setAdapter(mGameCenterAdapter);
        mPtrListView.setItemAnimator(null);

        //请求数据
        getGames();
    }

    private void initListener() {

        friendLl.setOnClickListener(customClickListener);
        cityLl.setOnClickListener(customClickListener);
        searchLl.setOnClickListener(customClickListener);
        retryBtn.setOnClickListener(customClickListener);

        mPtrListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A negative `dy` sends 2, a positive `dy` sends 1, and `dy == 0` sends nothing.
                if (dy < 0) {  // 向上滑动
                    ScrollMessageUtil.sendMsg(2);
                } else if (dy > 0) {  // 向下滑动
                    ScrollMessageUtil.sendMsg(1);
                }

                // At offset 0 both the alpha and the carried remainder reset, so the next fade
                // starts fresh.
                int offset = mPtrListView.computeVerticalScrollOffset();
                // 只要 mPtrListView是默认在顶部的，就将mToolbarLl
                // 的背景设置为透明色
                if (offset == 0) {
                    toolBarAlpha = 0;
                    toolBarAlphaRemainder = 0F;
                    mToolbarLl.getBackground().mutate().setAlpha(toolBarAlpha);
                    bgColorView.getBackground().mutate().setAlpha(toolBarAlpha);
                } else {
                    // 滚动超过屏幕高度一半，toolbar的alpha值就全改变
                    float exactAlpha = 255.0F * dy / (Utils.displayMetrics().heightPixels / 2) + toolBarAlphaRemainder;
                    // The cast truncates toward zero, so -2.6 becomes -2 with a remainder of -0.6.
                    // Upward scrolls carry negative remainders.
                    int tempAlpha = (int) exactAlpha;
                    toolBarAlphaRemainder = exactAlpha - tempAlpha;

                    if (tempAlpha >= 0) {   // 向下滑，透明度只增不减
                        toolBarAlpha = toolBarAlpha + tempAlpha;
                    } else {  // 向上滑，仅在未越过完全不透明的位置时才减小透明度
                        // The offset is always positive in this branch. Until full opacity has
                        // been recorded, upward scrolls therefore leave alpha unchanged, and it
                        // drops only when the offset returns to 0.
                        if (offset <= toolBarFullAlphaOffset) {
                            toolBarAlpha = toolBarAlpha + tempAlpha;
                        }
                    }

                    // The first time alpha passes 255, the current offset is stored. Later upward
                    // scrolls then lower alpha only at or above that offset.
                    if (toolBarAlpha > 255) {
                        toolBarAlpha = 255;
                        if (toolBarFullAlphaOffset == 0) // 仅做一次记录
                            toolBarFullAlphaOffset = offset;
                    } else if (toolBarAlpha < 0) {
                        toolBarAlpha = 0;
                    }
                    // `mutate()` gives each drawable its own state, so the alpha change does not
                    // spread to other users of the same background resource.
                    mToolbarLl.getBackground().mutate().setAlpha(toolBarAlpha);
                    bgColorView.getBackground().mutate().setAlpha(toolBarAlpha);
                }
            }
        });
    }

    private void adapterNotifyDataChanged() {
        // Guarded because the location receiver may fire whether or not the adapter has been set.
        if (mGameCenterAdapter != null)
            mGameCenterAdapter.notifyDataSetChanged();
    }

    /**
     * Only rebinds rows on a location change. The city title is refreshed separately in `onStart`.
     */
    private void registerLocationBroadcastReceiver() {
        mLocationBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                adapterNotifyDataChanged();
            }

        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastConstants.TAG_LOCATION_MODIFY);
        // Registered on the application context rather than the hosting activity.
        CtGlobalDataCenter.applicationContext.registerReceiver(mLocationBroadcastReceiver, intentFilter);
    }

    // 通过接受这个广播刷新游戏库界面
    private void registerBroadcastReceiver() {

        registerLocationBroadcastReceiver();

        // Re-reads the classic-mode cache. An empty result leaves the current list and the visible
        // state unchanged.
        mUpdateGameCenterBroadCastReceiver = new GameBroadCastManager.UpdateGameCenterBroadCastReceiver(new GameBroadCastManager.UpdateGameCenterListener() {
            @Override
            public void onUpdateGameCenter() {
                mAppbeanList = GameCacheManager.getInstance().getAppBeans(GameMode.MODE_CLASSIC);

                if (!CollectionUtils.isEmpty(mAppbeanList) && mGameCenterAdapter != null) {
                    mGameCenterAdapter.setDataList(mAppbeanList);
                    if (request404Layout != null) {
                        request404Layout.setVisibility(View.GONE);
                    }
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
        GameBroadCastManager.getInstance().registerUpdateGameCenterBroadcastReceiver(mUpdateGameCenterBroadCastReceiver);

        // Each download or install event rebinds only the row matching the task id or package
        // name. The adapter is non-null here because `initData` runs before this registration.
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask task) {
                mGameCenterAdapter.updateItem(task.getId());
            }

            @Override
            public void onGameCenterUpdate() {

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
                // A cancel also notifies the whole data set, on top of the single-row update.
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
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadReceiver);

    }

    @Override
    public void onRefresh() {
        getGames();
    }

    /**
     * 请求游戏
     */
    private void getGames() {
        // Both callbacks switch to the UI thread through `mContext` before touching views.
        GameRequestManager.getInstance().getListAllGame(new GameRequestManager.AbstractListGameCenterListener() {
            @Override
            public void onResult(List<AppBean> result, final String updateTime, List<TcyTag> gameCategoryList, List<TcyTag> openRoomGameCategoryList) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPtrListView.refreshComplete();
                        // The `result` argument is not used. The list shown is read again from
                        // `GameCacheManager`.
                        mAppbeanList = GameCacheManager.getInstance().getAppBeans(GameMode.MODE_CLASSIC);
                        Intent intent = new Intent("GAME_CENTER_UPDATE");
                        GameBroadCastManager.getInstance().sendBroadcast(intent);
                        mGameCenterAdapter.setDataList(mAppbeanList);
                        emptyView.setVisibility(View.GONE);
                        request404Layout.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onError(int statusCode, String error) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPtrListView.refreshComplete();
                        emptyView.setVisibility(View.GONE);
                        // With games already held, an error only stops the refresh spinner and the
                        // list stays. With none, the error page replaces the loading view.
                        if (CollectionUtils.isEmpty(mAppbeanList)) {
                            request404Layout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, "", false);
    }

    @Override
    public void showFriendRedDot() {
        // The red-dot views are null-checked because they exist only after `initUI`.
        if (friendRedDotIv != null) {
            friendRedDotIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFriendRedDot() {
        if (friendRedDotIv != null) {
            friendRedDotIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNickNameDialog() {

    }

    @Override
    public void setSearchTvText(String content) {
        // Not null-checked, so this needs `initUI` to have run.
        searchTv.setText(content);
    }

    /**
     * 设置所在城市
     */
    private void showTitleCity() {
        if (mCityTV != null) {
            // Two or more entries give a display name built from the first two. One entry is used
            // as is. An empty or null list shows the country string. The tag keeps the untruncated
            // name.
            List<String> cityList = ApiManager.getProfileApi().getShowCity();
            if (CollectionUtils.isNotEmpty(cityList)) {
                if (cityList.size() > 1) {
                    String displayCity = ApiManager.getProfileApi().getDisplayCurrentCity(cityList.get(0), cityList.get(1));
                    mCityTV.setText(editCityName(displayCity));
                    mCityTV.setTag(displayCity);
                } else {
                    mCityTV.setText(editCityName(cityList.get(0)));
                    mCityTV.setTag(cityList.get(0));
                }
            } else { // 定位城市为空时
                mCityTV.setText(getString(R.string.country));
            }
        }
    }

    /**
     * For example, "ABCDE" (5 > 4) becomes "ABC...", a four-character name is unchanged, and null
     * becomes the country string.
     */
    private String editCityName(String cityName) {
        if (cityName == null) {
            cityName = getString(R.string.country);
        } else {
            if (cityName.length() > CITYNAME_MAX_SIZE) {
                cityName = cityName.substring(0, CITYNAME_MAX_SIZE - 1) + "...";
            }
        }
        return cityName;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a city chosen in the location screen shows when the user
        // returns.
        showTitleCity();
    }

}
