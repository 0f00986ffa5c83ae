/*
 * Builds the "play together" home tab: a pull-to-refresh list driven by an OpenRoomPtrLogic
 * adapter, a header with city, search, history and room-entry buttons, and a top bar that fades in
 * as the header scrolls away. On start-up the cached recommended-game list is rendered first, then
 * fresh data is requested. Recommendations are requested only when open-room games are cached;
 * otherwise the full game list is fetched first and getData is retried. Location, download and
 * game-center broadcasts re-trigger fetching and recompute the update badge. onCreateView must
 * create the adapter before onViewCreated, because initUi attaches it to the list.
 */
package com.uc108.mobile.gamecenter.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ct108.download.DownloadTask;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.logic.HomePageFragmentManager;
import com.cymevo.m.hallhomemodule.view.IHomePageFragment;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.basecontent.widget.FindGameScrollView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.OpenRoomPtrBean;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.playtogether.PlaytogetherManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.adapter.OpenRoomPtrLogic;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamecenter.widget.KeyboardPopWindow;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayTogetherFragment extends BaseFragment implements View.OnClickListener, IHomePageFragment {

    private CtSimpleDraweView bgIgv;
    private LinearLayout request404Layout;
    private EmptyView mEmptyView;

    /**
     * 导航栏布局
     */
    private LinearLayout mTopbarLl;
    private TextView mGameCountTV;
    private TextView searchTv;
    private FindGameScrollView mObScrollView;
    private RelativeLayout mMyPlayHistoryLL;
    private LinearLayout mMyPlayHistoryTopLL;
    private RelativeLayout mEnterRoomLL;
    private LinearLayout mEnterRoomTopLL;
    private LinearLayout mSearchGameLL;
    private LinearLayout mSearchGameTopLL;
    /**
     * Replaced in onViewCreated by the cached tag list; when it is empty, dealError shows the
     * error page and estimateViews leaves the loading view up.
     */
    private List<TcyTag> mTcyTagList = new ArrayList<>();
    private CacheHelper<List<AppBean>> mCacheHelper = new CacheHelper<>();
    /**
     * Cache key under which loadCache reads the previously saved recommended-game list.
     */
    public static final String YIQIWAN_RECOM_GAME_KEY_NEW = "yiqiwanRecomGameListNew";
    private SwipeRefreshRecyclerView pullToRefreshScrollView;
    private View mHeaderView;
    private View mViewLine;
    /**
     * Scroll distance in pixels over which the top bar fades from transparent to opaque. It is set
     * by estimateViews and stays 0 until that delayed measurement has run.
     */
    private int mHeaderViewHeight;
    private HomePageFragmentManager homePageFragmentManager;
    /**
     * Last vertical scroll offset reported by the scroll listener; isTop and isAlignBottom compare
     * against it.
     */
    private int mScrolledY;
    private KeyboardPopWindow mKeyboardPopWindow;
    /**
     * Last digit string reported by the room keyboard, so the same string reported twice does not
     * enter the room twice.
     */
    private String mLastRoomIdStr;
    private View mView;
    private Button retryBtn;
    private TextView mCityTV;
    private View redDotIv;
    private GameBroadCastManager.UpdateGameCenterBroadCastReceiver mUpdateGameCenterBroadCastReceiver;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mHallDownloadBroadcastReceiver;
    private HallBroadcastManager.LocationModifyBroadcastReceiver mLocationBroadcastReceiver;
    private View bgColorView;
    private View statusBar;
    /**
     * Adapter and tab logic for the list, created in onCreateView before any other setup uses it.
     */
    OpenRoomPtrLogic openRoomPtrLogic;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_playtogether, container, false);
        // The adapter starts with a single default OpenRoomPtrBean. It is built here so it already
        // exists when initUi calls setAdapter.
        List<OpenRoomPtrBean> list = new ArrayList<OpenRoomPtrBean>();
        list.add(new OpenRoomPtrBean());
        openRoomPtrLogic = new OpenRoomPtrLogic(list, this);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read before initDataView because dealError and estimateViews test whether this list is
        // empty.
        mTcyTagList = GameCacheManager.getInstance().getPlayTogetherTagList();
        homePageFragmentManager = new HomePageFragmentManager(this);
        initDataView();
        registerLocationChangedBroadcast();
        homePageFragmentManager.initSearchKey(mContext);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshed on every start, so a city picked in the location chooser shows when the user
        // returns to this tab.
        showTitleCity();
    }

    /**
     * Registers the game-center-update, location and download receivers. Each one is kept in a
     * field so onDestroy can unregister it.
     */
    private void registerLocationChangedBroadcast() {
        registerUpdateGameCenterBroadcastReceiver();
        mLocationBroadcastReceiver = new HallBroadcastManager.LocationModifyBroadcastReceiver(new HallBroadcastManager.LocationModifyListener() {
            @Override
            public void onLocationModify() {
                // A location change refetches recommendations without the game-center status
                // check.
                getData(false);
            }
        });
        HallBroadcastManager.getInstance().registerLocationModifyBroadcastReceiver(mLocationBroadcastReceiver);

        mHallDownloadBroadcastReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask task) {
                // The badge is recomputed on new downloads, successful downloads, cancellations,
                // installs and uninstalls. The other callbacks do nothing.
                initGameManageCount();
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                initGameManageCount();
                // Recommendations are refetched only when the finished task's id maps to an app
                // bean already in the game cache.
                if (task != null && task.getId() != null) {
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
                    if (appBean != null) {
                        getData(false);
                    }
                }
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
                initGameManageCount();
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
            }

            @Override
            public void onApkInstall(String packagename) {
                initGameManageCount();
            }

            @Override
            public void onApkUnInstall(String packagename) {
                initGameManageCount();
            }

            @Override
            public void onGameCenterUpdate() {
            }
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mHallDownloadBroadcastReceiver);

    }

    /**
     * Counts open-room games that need an update on a ThreadManager worker, then posts the result
     * to the main-thread handler to show or hide the badge. Before initUi has run, mGameCountTV is
     * null and nothing is scheduled.
     */
    public void initGameManageCount() {
        if (mGameCountTV != null) {
            TaskBase taskBase = new TaskBase() {
                @Override
                public void run() {
                    List<AppBean> needUpdateRoomGames = GameUtils.getNeedUpdateGames(GameMode.MODE_OPEN_ROOM, false);
                    int count = 0;
                    if (needUpdateRoomGames != null) {
                        // A null result from getNeedUpdateGames counts as 0, which hides the
                        // badge.
                        count = needUpdateRoomGames.size();
                    }
                    final int finalCount = count;
                    ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (finalCount > 0) {
                                // The badge text is a single space, so the view shows as a dot
                                // without a number.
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


    /**
     * When the cache delivers the saved list to onRead, the list is handed to the adapter first.
     * Then the scroll fade and measurement are installed and the tabs are built. After that, fresh
     * data is requested with a status check and the badge is refreshed.
     */
    private void loadCache() {
        mCacheHelper.openObject(YIQIWAN_RECOM_GAME_KEY_NEW, new CacheHelper.CacheListener<List<AppBean>>() {
            @Override
            public void onRead(List<AppBean> object) {
                openRoomPtrLogic.setmRecomGameList(object);
                initIndicator();
                openRoomPtrLogic.initPlayTogetherTab();
                openRoomPtrLogic.initTabData();
                // true also fires getGameCenterStatus on the recommendation path.
                getData(true);
                initGameManageCount();
            }
        });
    }

    private void initDataView() {
        initUi(mView);
        loadCache();
    }

    /**
     * Uses the recommendation request only when open-room games are cached; otherwise it fetches
     * the full game list first. The flag matters only on the recommendation path.
     */
    private void getData(boolean needGetGameCenterStatus) {
        if (canGetRecomGameData()) {
            getRecomgameData(needGetGameCenterStatus);
        } else {
            getGameCenterData();
        }
    }

    private void getRecomgameData(boolean needGetGameCenterStatus) {
        if (needGetGameCenterStatus) {
            // The status request runs alongside the recommendation request; neither waits for the
            // other.
            getGameCenterStatus();
        }
        // Hides the error page before the request, so a retry shows the list area again.
        request404Layout.setVisibility(View.GONE);
        HallRequestManager.getInstance().getPlayTogetherRecomGame(new HallRequestManager.PlayTogetherRecomGameListener() {
            @Override
            public void onResult(List<AppBean> recomPlayGameList) {
                // Both callbacks end the refresh spinner and hide the loading view. On error,
                // renderData is not called, so whatever the adapter already holds stays on screen.
                pullToRefreshScrollView.refreshComplete();
                openRoomPtrLogic.initPlayTogetherTab();
                openRoomPtrLogic.renderData(recomPlayGameList);
                mEmptyView.setVisibility(View.GONE);
            }

            @Override
            public void onError(VolleyError error) {
                pullToRefreshScrollView.refreshComplete();
                mEmptyView.setVisibility(View.GONE);
            }
        }, getRequestTag(), returnPutObject());
    }

    private void getGameCenterData() {
        GameRequestManager.getInstance().getListAllGame(new GameRequestManager.AbstractListGameCenterListener() {
            @Override
            public void onResult(List<AppBean> result, String gameCenterUpdateTime, List<TcyTag> gameCategoryList, List<TcyTag> openRoomGameCategoryList) {
                // The callbacks hop to the UI thread before touching views or calling getData.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Retries getData only while the adapter has no recommendations. The retry
                        // takes the recommendation path once canGetRecomGameData sees a non-empty
                        // open-room list.
                        if (openRoomPtrLogic.isRecommendGameEmpty()) {
                            getData(false);
                        }
                        Intent intent = new Intent("GAME_CENTER_UPDATE");
                        GameBroadCastManager.getInstance().sendBroadcast(intent);
                    }
                });
            }

            @Override
            public void onError(int statusCode, String error) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dealError();
                    }
                });
            }
        }, getRequestTag(), false);
    }

    /**
     * Ends the refresh and hides the loading view. The error page appears only when no tags are
     * cached; otherwise the cached content stays visible. The null check skips everything if
     * initUi has not run.
     */
    private void dealError() {
        if (pullToRefreshScrollView != null) {
            pullToRefreshScrollView.refreshComplete();
            mEmptyView.setVisibility(View.GONE);
            if (CollectionUtils.isEmpty(mTcyTagList)) {
                request404Layout.setVisibility(View.VISIBLE);
            }
            if (!isAdded()) {
                return;
            }
        }
    }

    private void initUi(View view) {
        statusBar = view.findViewById(R.id.view_status_bar);
        mViewLine = view.findViewById(R.id.view_line);
        View statusBarTemp = view.findViewById(R.id.view_status_bar_temp);
        int statusBarHeight = Utils.getStatusBarHeight();
        // From KitKat on, both status-bar spacer views are sized to the real status bar height; on
        // older versions they keep their layout size.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBar.setLayoutParams(params);
            statusBarTemp.setLayoutParams(params);

        }
        // In white style the status bar gets a solid tab-bar color. Otherwise it starts fully
        // transparent and the scroll listener raises its alpha.
        if (CtGlobalDataCenter.isWhiteStyle) {
            statusBar.setBackgroundColor(getResources().getColor(com.cymevo.m.hallhomemodule.R.color.color_tabbar));
        } else {
            statusBar.getBackground().mutate().setAlpha(0);
        }

        bgIgv = (CtSimpleDraweView) mView.findViewById(com.cymevo.m.hallhomemodule.R.id.igv_bg);
        if (CtGlobalDataCenter.isWhiteStyle) {
            bgIgv.setVisibility(View.VISIBLE);
            HallImageLoader.getInstance().loadImage(bgIgv, Uri.parse("res:///" + R.drawable.default_bg), true, null);
        } else {
            bgIgv.setVisibility(View.GONE);
        }

        redDotIv = view.findViewById(R.id.friend_iv);
        bgColorView = view.findViewById(R.id.bg_color_view);
        // Alpha 1 out of 255 leaves the colour view almost transparent until scrolling raises it.
        bgColorView.getBackground().mutate().setAlpha(1);

        mCityTV = (TextView) view.findViewById(R.id.tv_vice_title);
        searchTv = (TextView) mView.findViewById(com.cymevo.m.hallhomemodule.R.id.tv_search_key);
        mObScrollView = (FindGameScrollView) view.findViewById(R.id.observable_scroll);
        mHeaderView = view.findViewById(R.id.rl_top);
        mTopbarLl = (LinearLayout) view.findViewById(R.id.ll_top_bar);

        pullToRefreshScrollView = (SwipeRefreshRecyclerView) view.findViewById(R.id.lv_game);
        pullToRefreshScrollView.setOnRefreshListener(new SwipeRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }
        });
        // The adapter must already exist, which is why onCreateView creates it.
        pullToRefreshScrollView.setAdapter(openRoomPtrLogic);

        mEmptyView = (EmptyView) view.findViewById(R.id.emptyview);
        mEmptyView.setLoading(getString(R.string.loading));
        request404Layout = (LinearLayout) view.findViewById(com.cymevo.m.hallhomemodule.R.id.ll_errorpage);
        retryBtn = (Button) mView.findViewById(com.cymevo.m.hallhomemodule.R.id.btn_retry);
        // Retry and the play-history, room-entry and game-manage buttons go to onClick. City,
        // friend and both search views use customClickListener.
        retryBtn.setOnClickListener(this);

        mMyPlayHistoryLL = (RelativeLayout) view.findViewById(R.id.ll_my_play_history);
        mMyPlayHistoryLL.setOnClickListener(this);
        mEnterRoomLL = (RelativeLayout) view.findViewById(R.id.ll_enter_room);
        mEnterRoomLL.setOnClickListener(this);

        mSearchGameLL = (LinearLayout) view.findViewById(R.id.ll_search_game);

        mMyPlayHistoryTopLL = (LinearLayout) view.findViewById(R.id.ll_my_play_history_top);
        mMyPlayHistoryTopLL.setOnClickListener(this);
        mEnterRoomTopLL = (LinearLayout) view.findViewById(R.id.ll_enter_room_top);
        mEnterRoomTopLL.setOnClickListener(this);
        mSearchGameTopLL = (LinearLayout) view.findViewById(R.id.ll_search_top);
        mSearchGameTopLL.setOnClickListener(customClickListener);
        // These calls must follow setOnClickListener, which makes a view clickable again. The
        // top-bar copies stay inert while the bar is transparent, and the scroll listener enables
        // them.
        mMyPlayHistoryTopLL.setClickable(false);
        mSearchGameTopLL.setClickable(false);
        mEnterRoomTopLL.setClickable(false);
        mGameCountTV = (TextView) view.findViewById(R.id.tv_count);
        view.findViewById(R.id.game_manage_rl).setOnClickListener(this);
        view.findViewById(R.id.city_ll).setOnClickListener(customClickListener);
        view.findViewById(R.id.friend_rl).setOnClickListener(customClickListener);
        mSearchGameLL.setOnClickListener(customClickListener);
        if (request404Layout != null) {
            // Runs on every layout pass. Pull-to-refresh is disabled while the error page is
            // visible, which leaves the retry button as the only way to reload.
            ViewTreeObserver vto = request404Layout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mObScrollView != null) {

                        if (request404Layout.getVisibility() == View.VISIBLE) {
                            pullToRefreshScrollView.setRefreshEnabled(false);

                        } else {
                            pullToRefreshScrollView.setRefreshEnabled(true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Installs the scroll fade and then starts the delayed measurement that sets
     * mHeaderViewHeight.
     */
    private void initIndicator() {
        // 为FindGameScrollView设置监听
        mObScrollView.setScrollViewListener(new FindGameScrollView.ThmScrollViewListener() {
            @Override
            public void onScrollChanged(FindGameScrollView scrollView, int x, int y, int oldx, int oldy) {
                mScrolledY = y;
                // The fade ratio is scroll offset over fade distance. For example, y = 150 and
                // mHeaderViewHeight = 300 give a = 0.5.
                float a = (float) mScrolledY / (float) mHeaderViewHeight;

                // Top-bar buttons accept taps only once scrolling has started to reveal the bar.
                if (a <= 0) {
                    mMyPlayHistoryTopLL.setClickable(false);
                    mSearchGameTopLL.setClickable(false);
                    mEnterRoomTopLL.setClickable(false);
                } else {
                    mMyPlayHistoryTopLL.setClickable(true);
                    mSearchGameTopLL.setClickable(true);
                    mEnterRoomTopLL.setClickable(true);
                }

                // The view alpha gets the ratio before clamping; only the background alphas below
                // use the clamped value.
                mTopbarLl.setAlpha(a);


                mViewLine.setAlpha(a);

                // Clamped to 0..1 so the 0..255 background alpha stays in range.
                if (a > 1.0F)
                    a = 1.0F;
                else if (a < 0.0F) {
                    a = 0.0F;
                }

                // Continuing the example, a = 0.5 gives b = (int) 127.5 = 127; a ratio of 1.4 is
                // clamped to 1 and gives 255.
                int b = (int) (255.0F * a);
                mTopbarLl.getBackground().mutate().setAlpha(b);


                bgColorView.getBackground().mutate().setAlpha(b);
                // In white style the status bar keeps the solid color set in initUi.
                if (!CtGlobalDataCenter.isWhiteStyle) {
                    statusBar.getBackground().mutate().setAlpha(b);
                }

                LogUtil.d("thm" + "Alpha a = " + a + " &b = " + b);
            }
        });
        estimateViews();
    }

    /**
     * With two or more cities, the profile API picks the display name from the first two entries.
     * With one, that city is used. With none, the country label is shown. The tag keeps the
     * unedited name, while the text is shortened by editCityName.
     */
    private void showTitleCity() {
        if (mCityTV != null) {
            List<String> cityList = ApiManager.getProfileApi().getShowCity();
            if (CollectionUtils.isNotEmpty(cityList)) {
                if (cityList.size() > 1) {
                    String currentCity = ApiManager.getProfileApi().getDisplayCurrentCity(cityList.get(0), cityList.get(1));
                    mCityTV.setText(StringUtils.editCityName(currentCity));
                    mCityTV.setTag(currentCity);
                } else {
                    mCityTV.setText(StringUtils.editCityName(cityList.get(0)));
                    mCityTV.setTag(cityList.get(0));
                }
            } else {
                mCityTV.setText(getString(com.cymevo.m.hallhomemodule.R.string.country));
            }
        }
    }

    private CustomClickListener customClickListener = new CustomClickListener() {
        @Override
        protected void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.city_ll) {
                // Opens the location chooser; the new city is picked up by showTitleCity in
                // onStart and by the location broadcast.
                ApiManager.getProfileApi().showChooseLocationActivity(PlayTogetherFragment.this.getActivity(), "");
            } else if (id == R.id.friend_rl) {
                homePageFragmentManager.onFriendButtonClicked(getActivity());
                EventUtil.onEvent("gamecenter_news_click");
            } else if (id == R.id.ll_search_game || id == R.id.ll_search_top) {
                EventUtil.onEvent("playtogether_search_click");
                UIHelper.showPlayTogetherGameSearchActivity(mContext);
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_my_play_history || id == R.id.ll_my_play_history_top) {
            // 防抖
            if (CommonUtilsInHall.isFastDouleClick()) {
                return;
            }
            EventUtil.onEvent("playtogether.myrecord.click");
            UIHelper.showMyGameBillActivity(mContext, 1, "");
        } else if (id == R.id.ll_enter_room || id == R.id.ll_enter_room_top) {
            EventUtil.onEvent("playtogether.joinroom.click");
            showKeyboard();
        } else if (id == R.id.game_manage_rl) {
            UIHelper.showRoomGameManagementActivity(mContext);
            EventUtil.onEvent("gamemanagementclick");
        } else if (id == R.id.btn_retry) {
            // Without a network connection, retry only shows a toast and the error page stays up.
            // Otherwise it swaps the error page for the loading view and reloads with a status
            // check.
            if (!NetUtils.hasNetWork()) {
                ToastUtils.showToastNoRepeat(R.string.net_disconnect);
            } else {
                request404Layout.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setLoading(getString(R.string.loading));

                getData(true);
            }
        }
    }

    /**
     * Creates the number keyboard popup lazily and reuses it until onPause discards it.
     * mLastRoomIdStr is a field, so it outlives the popup.
     */
    private void showKeyboard() {
        if (mKeyboardPopWindow == null) {
            mKeyboardPopWindow = new KeyboardPopWindow(mContext, mView);
            mKeyboardPopWindow.setInputNumChangeListener(new InputNumChange() {
                @Override
                public void onChange(String numStr) {
                    LogUtil.i("zht111", "onChange numStr:" + numStr);
                    // Acts only when the string differs from the last one seen. For example, after
                    // "12345", a report of "123456" is new and six long, so it enters room 123456;
                    // a second "123456" is ignored.
                    if (TextUtils.isEmpty(mLastRoomIdStr) || !(mLastRoomIdStr.equals(numStr))) {
                        mLastRoomIdStr = numStr;
                        if (!TextUtils.isEmpty(numStr)) {
                            // Only a code of exactly six characters triggers room entry.
                            if (numStr.length() == 6) {
                                PlaytogetherManager.getInstance().enterRoomByCode(mContext, numStr);
                            }
                        }
                    }
                }
            });

        }
        mKeyboardPopWindow.showKeyboard();

    }

    @Override
    public void onPause() {
        super.onPause();
        homePageFragmentManager.onPause();
        if (mKeyboardPopWindow != null) {
            mKeyboardPopWindow.dismissKeyboard();
            // Dropping the reference makes the next showKeyboard build a new popup with a new
            // listener.
            mKeyboardPopWindow = null;

        }
    }

    /**
     * Callback through which KeyboardPopWindow reports the current digit string to this fragment.
     */
    public interface InputNumChange {
        public void onChange(String numStr);
    }

    public void renderBg() {
        if (bgIgv == null || bgIgv.getVisibility() == View.GONE) {
            return;
        }
        if (bgIgv.getVisibility() == View.INVISIBLE) {
        }
    }

    /**
     * Builds the recommendation request body. Installed games are resolved through the game cache,
     * de-duplicated by gamePackageName, sorted and serialised with five fields each. The stored
     * update time for the current user and the saved recommend time are added alongside.
     */
    public JSONObject returnPutObject() {
        JSONObject openRoomGameRecommendRequestObject = new JSONObject();
        List<AppBean> installedGames=new ArrayList<>();
        List<AppBean> combineList = new ArrayList<>();
        combineList.addAll(GameCacheManager.getInstance().getInstallGames());
        Map<String, AppBean> installGameMap = new LinkedHashMap<>();
        for (AppBean playTogetherAppBean : combineList) {
            if (playTogetherAppBean != null) {
                // An entry with a target package is replaced by the cached bean for that target
                // and keyed by that bean's own package name. If the cache has no such bean, the
                // entry is dropped.
                if (!TextUtils.isEmpty(playTogetherAppBean.targetPackageName)) {
                    AppBean appBeanResult = GameCacheManager.getInstance().getAppCache(playTogetherAppBean.targetPackageName);
                    if (appBeanResult != null) {
                        // LinkedHashMap keeps first-insertion order: a later bean with the same
                        // package name replaces the value but not its position.
                        installGameMap.put(appBeanResult.gamePackageName, appBeanResult);
                    }
                } else {
                    installGameMap.put(playTogetherAppBean.gamePackageName, playTogetherAppBean);
                }
            }
        }

        List<AppBean> result = new ArrayList<>(installGameMap.values());
        // Sorting happens after de-duplication, so each package appears once in the sorted order.
        SortGameUtils.sortInstalledGames(result);
        installedGames.addAll(result);
        // On a JSONException the partly filled object is still returned, and the request is sent
        // with whatever keys were put.
        try{
            JSONArray jsonArray = new JSONArray();
            if (CollectionUtils.isNotEmpty(installedGames)) {
                for (AppBean app : installedGames) {
                    JSONObject games = new JSONObject();
                    games.put("appId", app.appId);
                    games.put("gameName", app.gameName);
                    games.put("gamePackageName", app.gamePackageName);
                    games.put("gameAbbreviation", app.gameAbbreviation);
                    games.put("appType", app.appType);
                    jsonArray.put(games);
                }

            }
             // The user id is turned into a string to key the per-user update time.
             openRoomGameRecommendRequestObject.put("UpDate", HallConfigManager.getInstance().getRoomGameRecommendUpdateTime(UserDataCenter.getInstance().getUserID() + ""));
            openRoomGameRecommendRequestObject.put("RecommendTime", GameLibraryConfigManager.getInstance().getStringValue("recom_game_time"));

            openRoomGameRecommendRequestObject.put("AppList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return openRoomGameRecommendRequestObject;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The returned city list is not used here; the title is set from it only in showTitleCity.
        ApiManager.getProfileApi().getShowCity();
        homePageFragmentManager.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i("zht111", "onHiddenChanged():  mHeaderViewHeight:" + mHeaderViewHeight);
        if (!hidden) {
            // Measures again only when the first measurement left the fade distance at 0 or less,
            // for example when the fragment was hidden while its views had no size.
            if (mHeaderViewHeight <= 0) {
                estimateViews();
            }
        }
    }

    /**
     * Waits 200 ms so layout has sized the views. The fade distance is header height + 10 dp −
     * top-bar height; for example, 600 + 30 − 150 = 480 px at 3x density. The list height is
     * content height − top-bar height − status bar height (30 dp before KitKat); for example, 2000
     * − 150 − 75 = 1775 px.
     */
    private void estimateViews() {
        if (mHeaderView == null || mObScrollView == null) {
            return;
        }

        mHeaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int activityHeight = mContext.getWindow().findViewById(android.R.id.content).getMeasuredHeight();
                int statusHeight = PxUtils.dip2px(30);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    statusHeight = Utils.getStatusBarHeight();
                }
                int hideHeaderHeight = mTopbarLl.getHeight();
                mHeaderViewHeight = mHeaderView.getHeight() + PxUtils.dip2px(10) - hideHeaderHeight;
                // The scroll view is capped at the fade distance, so the header can scroll fully
                // under the top bar and no further.
                mObScrollView.setMaxScrollY(mHeaderViewHeight);
                mObScrollView.setToolbarHeight(mHeaderViewHeight);

                int listViewHeight = activityHeight - hideHeaderHeight - statusHeight;

                openRoomPtrLogic.estimateViews(listViewHeight);
                pullToRefreshScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        listViewHeight));
                // The loading view is hidden only when tags are cached; otherwise the request
                // callbacks hide it.
                if (CollectionUtils.isNotEmpty(mTcyTagList)) {
                    mEmptyView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEmptyView.setVisibility(View.GONE);
                        }
                    }, 200);
                }
            }
        }, 200);
    }

    /**
     * True once the header has scrolled at least the full fade distance. While the distance is
     * still 0, any offset of 0 or more counts.
     */
    public boolean isAlignBottom() {
        LogUtil.i("zht111", "mScrolledY:" + mScrolledY + "  mHeaderViewHeight：" + mHeaderViewHeight);
        return mScrolledY >= mHeaderViewHeight;
    }

    public boolean isTop() {
        return mScrolledY <= 0;
    }

    /**
     * Uses reflection to clear the private child-fragment-manager field of the support Fragment
     * after detaching. A missing or inaccessible field is rethrown as a RuntimeException.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the three receivers registered in registerLocationChangedBroadcast.
        HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mLocationBroadcastReceiver);
        HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mHallDownloadBroadcastReceiver);
        HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mUpdateGameCenterBroadCastReceiver);

    }

    /**
     * When the server reports that the game center needs an update, a full game-list reload is
     * scheduled 1 s later on a Handler bound to the calling thread's looper.
     */
    public void getGameCenterStatus() {
        HallRequestManager.getInstance().getGameCenterStatus(new HallRequestManager.GameCenterStatusListener() {

            @Override
            public void onResult(boolean needUpdate) {
                if (needUpdate) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GameRequestManager.getInstance().getListAllGame(false, true);
                        }
                    }, 1000);
                }
            }
        }, getRequestTag());
    }

    /**
     * True when the game cache holds at least one open-room game; getData uses this to choose its
     * request path.
     */
    private boolean canGetRecomGameData() {
        return (GameCacheManager.getInstance().isGameListNotEmpty(GameMode.MODE_OPEN_ROOM));
    }


    private void registerUpdateGameCenterBroadcastReceiver() {
        mUpdateGameCenterBroadCastReceiver = new GameBroadCastManager.UpdateGameCenterBroadCastReceiver(new GameBroadCastManager.UpdateGameCenterListener() {
            @Override
            public void onUpdateGameCenter() {
                // Refetches only while the adapter has no recommendations, but always refreshes
                // the update badge.
                if (openRoomPtrLogic.isRecommendGameEmpty()) {
                    getData(false);
                }
                initGameManageCount();
            }
        });
        GameBroadCastManager.getInstance().registerUpdateGameCenterBroadcastReceiver(mUpdateGameCenterBroadCastReceiver);
    }


    @Override
    public void showFriendRedDot() {
        if (redDotIv != null) {
            redDotIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFriendRedDot() {
        if (redDotIv != null) {
            // INVISIBLE keeps the dot's space in the layout, so hiding it does not shift its
            // neighbours.
            redDotIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showNickNameDialog() {
    }

    @Override
    public void setSearchTvText(String content) {
        // Guarded because callers may set the search hint before initUi has looked up the view.
        if (searchTv != null) {
            searchTv.setText(content);
        }
    }
}
