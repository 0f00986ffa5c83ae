/*
 * Builds the game aggregation home screen from a background image, a top banner carousel, a
 * newsletter card and a GameAggregationCard of games. On view creation it sizes the header, shows
 * the current background, requests home page data and the newsletter, and registers two broadcast
 * receivers that onDestroy unregisters. Game data comes from the server row with showType 601, or
 * from built-in games when the rows are empty or the request fails. That data is stored in mDatas
 * and handed to the card at most once, guarded by initCard. If the game cache is not initialised,
 * the hand-off waits until needWait is cleared or a game center update callback retries it.
 */
package com.uc108.mobile.gameaggregation.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.bean.HomePageBg;
import com.cymevo.m.hallhomemodule.bean.HomePageRow;
import com.cymevo.m.hallhomemodule.homepageview.NewsLetterCard;
import com.cymevo.m.hallhomemodule.view.topvp.TopImagesSwitcher;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.NewsLetter;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.basecontent.widget.BannerLinePageIndicator;
import com.uc108.mobile.basecontent.widget.BannerViewPagerFixed;
import com.uc108.mobile.gameaggregation.R;
import com.uc108.mobile.gameaggregation.request.GameAggregationRequestManager;
import com.uc108.mobile.gameaggregation.ui.GameAggregationHomeActivity;
import com.uc108.mobile.gameaggregation.ui.aggregation.GameAggregationCard;
import com.uc108.mobile.gameaggregation.ui.aggregation.IGameView;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.util.HallBuildinGameManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameAggregationHomeFragment extends BaseFragment {

    private static final String TAG = "GameAggregation";

    /**
     * Keys for the saved banner list and background list; both are written only when a response
     * carries a usable banner.
     */
    private static final String CACHE_FIRST_BANNER = "FirstBannerlist";
    private static final String CACHE_BACKGROUND = "Backgound";

    private CtSimpleDraweView bgView;
    private View statusView;
    private LinearLayout newsletterLL;
    private NewsLetterCard newsLetterCard;
    private GameAggregationCard gameConnection;
    private BroadcastReceiver gameCenterErrorReceiver;

    // 是否需要等待gamecenter的回调
    private boolean needWait = true;

    /**
     * Set in onAttach by casting the host context and cleared in onDetach, so every use is
     * null-checked.
     */
    private GameAggregationHomeActivity mActivity;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadBroadcastReceiver;
    /**
     * Games shown on the card; refreshData writes it, and the error receiver and
     * onGameCenterUpdate read it, so it stays null until a response or a fallback arrives.
     */
    private List<HomePageCardItem.App> mDatas;

    private TopImagesSwitcher topImageSwitcher;
    /**
     * Starts empty, so initBanner collapses the header to zero height until banner data arrives.
     */
    private List<Advertisement> firstBannerlist = new ArrayList<>();

    private CacheHelper<List<Advertisement>> bannerCacheHelper = new CacheHelper<>();
    private CacheHelper<List<HomePageRow>> homePageRowCacheHelper = new CacheHelper<>();
    private CacheHelper<List<HomePageBg>> backgroundCacheHelper = new CacheHelper<>();

    /**
     * Computed by initHeaderSize; initBanner and resetTopImageSwitcher read them afterwards.
     */
    private int headerWidth;
    private int headerHeight;

    /**
     * Becomes true once gameConnection.initUiWithGameCount has run, so later calls never
     * initialise the card a second time.
     */
    private boolean initCard = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the game cache is not ready, this starts loading the full game list; until then the
        // card holds back unless needWait has been cleared.
        if (!GameCacheManager.initialized) {
            GameRequestManager.getInstance().getListAllGame(false, true);
        }
        // initUi assigns gameConnection, which the download listener registered next forwards its
        // events to.
        initUi(view);
        registerDownloadBrodacastReceiver();
        registerGameCenterErrorBroadcastReceiver();
    }

    /**
     * 注册监听gameCenter更新失败的广播，收到后不再等待，直接初始化游戏卡片。
     */
    private void registerGameCenterErrorBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // The action string must match the one the sender broadcasts, or this receiver never
        // fires.
        filter.addAction("GAME_CENTER_UPDATE_ERROR");
        gameCenterErrorReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Clearing needWait first lets initUiWithGameCount set up the card even though the
                // game cache is still uninitialised; if mDatas is still empty, the next
                // refreshData does it instead.
                needWait = false;
                initUiWithGameCount(mDatas);
            }
        };
        GameBroadCastManager.getInstance().registerReceiver(gameCenterErrorReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gameaggregationhome, container, false);
    }

    private void initUi(View view) {
        gameConnection = (GameAggregationCard) view.findViewById(R.id.game_connection);
        bgView = (CtSimpleDraweView) view.findViewById(R.id.igv_bg);
        // Order matters: gameConnection must be found before initHeaderSize reads its layout
        // params, and initBanner needs the header size computed here.
        initHeaderSize();
        initBanner(view);
        // Shows the background the hall home API currently reports, before the network response
        // replaces it.
        showCacheData();

        if (mActivity != null) {
            // Both the result and error callbacks of getHomePageData dismiss this dialog.
            mActivity.showProgressDialog();
        }
        getHomePageData();
        GameRequestManager.getInstance().uploadInstallAllAppsAndGames();

        newsLetterCard = (NewsLetterCard) view.findViewById(R.id.newslettercard);
        statusView = view.findViewById(R.id.view_status_bar);
        newsletterLL = (LinearLayout) view.findViewById(R.id.ll_newsletter);

        int statusBarHeight = Utils.getStatusBarHeight();
        // From KitKat on, the placeholder view takes the status bar's height; older versions keep
        // its layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusView.setLayoutParams(params);
        }
    }

    private void showCacheData() {
        HallImageLoader.getInstance().loadImage(bgView, ApiManager.getHallHomeApi().getHomePageBg(),
                true,
                null);
    }

    private void showGameCache() {
        List<HomePageCardItem.App> defaults = getDefaultGames();
        refreshData(defaults);
    }

    private void initHeaderSize() {
        headerWidth = Utils.displayMetrics().widthPixels;
        // Header is 29/60 of the screen width, truncated by integer division (1080 px gives 31320
        // / 60 = 522), minus the pixel value of 0 dp.
        headerHeight = headerWidth * 29 / 60 - PxUtils.dip2px(0.0F);
        // The cast requires the card's parent to supply MarginLayoutParams; the top margin places
        // the card below the header.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) gameConnection.getLayoutParams();
        layoutParams.topMargin = headerHeight;
        gameConnection.setLayoutParams(layoutParams);
    }

    private void initBanner(View view) {
        topImageSwitcher = (TopImagesSwitcher)view.findViewById(R.id.widget_image_switcher);
        // Temporary sizing; resetTopImageSwitcher replaces it with LinearLayout params.
        ViewGroup.LayoutParams headerParams = new ViewGroup.LayoutParams(headerWidth, headerHeight);

        topImageSwitcher.setLayoutParams(headerParams);
        BannerViewPagerFixed viewPager = (BannerViewPagerFixed)topImageSwitcher.findViewById(R.id.topis_pager);
        BannerLinePageIndicator indicator = (BannerLinePageIndicator)topImageSwitcher.findViewById(R.id.topis_indicator);
        topImageSwitcher.initialize(mContext, viewPager, indicator, headerWidth, headerHeight, 0);
        // The list is still empty here, so this collapses the header until getHomePageData
        // supplies banners.
        resetTopImageSwitcher(firstBannerlist);
    }

    /***
     * 重置TopView(头部公告/广告)
     * 没有广告时隐藏，只有两条时将列表复制一份
     */
    private void resetTopImageSwitcher(List<Advertisement> _initialBannerlist) {
        // A null or empty list collapses the switcher to zero height but still draws an empty list
        // and starts playback. Exactly two banners A, B are doubled to A, B, A, B with onlyTwo
        // set, while one or three or more pass through unchanged.
        boolean onlyTwo = false;
        List<Advertisement> resultBannerList = new ArrayList<Advertisement>();
        List<Advertisement> tempBanners = new ArrayList<Advertisement>();
        if (CollectionUtils.isEmpty(_initialBannerlist)) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(headerWidth, 0);
            topImageSwitcher.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(headerWidth, headerHeight);
            topImageSwitcher.setLayoutParams(params);

            for (int i = 0; i < _initialBannerlist.size(); i++) {
                tempBanners.add(_initialBannerlist.get(i));
            }

            resultBannerList.addAll(tempBanners);
            if (_initialBannerlist.size()==2){
                onlyTwo = true;
                resultBannerList.addAll(_initialBannerlist);
            }
        }
        topImageSwitcher.drawTopViews(resultBannerList, onlyTwo,false);
        topImageSwitcher.bannerStartPlay();
    }

    private void getHomePageData() {
        LogUtil.e("getHomePageData start  " + System.currentTimeMillis());
        GameAggregationRequestManager.getNewHomePageData(new GameAggregationRequestManager.HomePageDataListener() {
            @Override
            public void onResult(List<HomePageBg> homePageBgs, List<HomePageRow> homePageRows, List<HomePageCardItem.HomePageAdvertisement> homePageAdvertisements) {
                // Rows are handed to refreshData whenever present, and built-in games are used
                // otherwise, so the card always gets some data on success.
                dismissProgressDialog();

                if (CollectionUtils.isNotEmpty(homePageRows)) {
                    refreshData(homePageRows);
                } else {
                    showGameCache();
                }

                // Each check guards the matching get(0) below. When any level is empty the
                // switcher is hidden, and the banner list and both caches are left as they were.
                if (CollectionUtils.isEmpty(homePageAdvertisements)
                        || CollectionUtils.isEmpty(homePageAdvertisements.get(0).advertList)
                        || CollectionUtils.isEmpty(homePageAdvertisements.get(0).advertList.get(0).advertList)) {
                    topImageSwitcher.setVisibility(View.GONE);
                } else {
                    topImageSwitcher.setVisibility(View.VISIBLE);
                    // The checks above ensure the first item has adverts, so at least one banner
                    // results.
                    firstBannerlist = dealAdvertisement(homePageAdvertisements);
                    resetTopImageSwitcher(firstBannerlist);
                    bannerCacheHelper.saveObject(CACHE_FIRST_BANNER, firstBannerlist);
                    backgroundCacheHelper.saveObject(CACHE_BACKGROUND, homePageBgs);
                }

                // Runs on both banner outcomes, reloading the background after the response.
                ApiManager.getHallApi().resetActivityBg(mContext);
                HallImageLoader.getInstance().loadImage(bgView, ApiManager.getHallHomeApi().getHomePageBg(),
                        true,
                        null);
            }

            @Override
            public void onError(int code) {
                dismissProgressDialog();
                // Clearing needWait lets the built-in games appear at once instead of waiting for
                // the game cache.
                needWait = false;
                showGameCache();
            }
        }, mContext.getRequestTag());
        GameAggregationRequestManager.getNewsLetter(new GameAggregationRequestManager.NewsLetterListener() {
            @Override
            public void onResult(NewsLetter newsLetter) {
                // A null letter hides the section; onError leaves its visibility unchanged.
                if (newsLetter == null) {
                    newsletterLL.setVisibility(View.GONE);
                } else {
                    newsletterLL.setVisibility(View.VISIBLE);
                    HomePageCardItem homePageCardItem = new HomePageCardItem();
                    homePageCardItem.extraContent = new HomePageCardItem.ExtraContent();
                    homePageCardItem.extraContent.newsLetter = newsLetter;
                    newsLetterCard.setData(homePageCardItem);
                }
            }

            @Override
            public void onError(String s) {
            }
        }, getRequestTag());

    }

    private void dismissProgressDialog() {
        if (mActivity != null) {
            mActivity.dismissProgressDialog();
        }
    }

    /**
     * @des 刷新首页游戏接龙数据
     */
    @SuppressWarnings("unchecked")
    private <T> void refreshData(List<T> data) {
        // Null or empty input does nothing, leaving mDatas and the card unchanged.
        if (data != null && !data.isEmpty()) {
            T value = data.get(0);
            // The first element's type picks the path: HomePageRow lists come from the server, and
            // anything else is cast unchecked to App, as getDefaultGames returns.
            if (value instanceof HomePageRow) {
                //1.找到游戏卡片
                HomePageRow gameAggregation = null;
                for (T homePageRow : data) {
                    // The first non-null row with showType 601 is taken as the game row; later
                    // matches are ignored.
                    if (homePageRow != null && ((HomePageRow) homePageRow).showType == 601) {
                        gameAggregation = ((HomePageRow) homePageRow);
                        break;
                    }
                }

                //2.设置mDatas
                if (gameAggregation != null) {
                    // If cardItems is empty, mDatas keeps its earlier value, and only a null or
                    // empty value is replaced by built-in games below.
                    List<HomePageCardItem> cardItems = gameAggregation.cardContentList;
                    if (CollectionUtils.isNotEmpty(cardItems)) {
                        mDatas = cardItems.get(0).extraContent.collectApps;
                    }

                    if (CollectionUtils.isEmpty(mDatas)) {
                        mDatas = getDefaultGames();
                    }
                } else {
                    mDatas = getDefaultGames();
                }
            } else {
                mDatas = (List<HomePageCardItem.App>) data;

            }
            // The card may still defer here; see initUiWithGameCount.
            initUiWithGameCount(mDatas);
        }
    }

    /**
     * The caller has already checked that the first group and its first item's adverts are
     * non-empty.
     */
    private List<Advertisement> dealAdvertisement(List<HomePageCardItem.HomePageAdvertisement> homePageAdvertisements) {
        List<Advertisement> advertisements = new ArrayList<>();
        // Only the first advertisement group is read. Each non-null item with adverts contributes
        // only its first advert.
        for (HomePageCardItem.HomePageItemAdvertisement homePageItemAdvertisement : homePageAdvertisements.get(0).advertList) {
            if (homePageItemAdvertisement != null && CollectionUtils.isNotEmpty(homePageItemAdvertisement.advertList)) {
                advertisements.add(homePageItemAdvertisement.advertList.get(0));
            }
        }
        return advertisements;
    }

    private void initUiWithGameCount(List<HomePageCardItem.App> datas) {
        // Runs only when the card is uninitialised and datas is non-empty. With the game cache
        // ready it initialises immediately; otherwise it waits until needWait is false. For
        // example, rows arriving before the game list with no error are deferred until
        // onGameCenterUpdate or the error broadcast calls again.
        if (!initCard && !CollectionUtils.isEmpty(datas)) {
            if (!GameCacheManager.initialized) {
                if (!needWait) {
                    gameConnection.initUiWithGameCount(datas);
                    initCard = true;
                }
            } else {
                gameConnection.initUiWithGameCount(datas);
                initCard = true;
            }
        }
    }

    private void registerDownloadBrodacastReceiver() {
        // Every callback forwards the task to the card with false as the second argument; resume,
        // pause, cancel and ignored updates also pass an explicit status.
        mDownloadBroadcastReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {
            @Override
            public void onNewDownload(DownloadTask task) {
                if (gameConnection != null) {
                    gameConnection.updateDownloadStatus(task, false);
                }
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                // Only progress updates skip silent tasks; the other events forward every task.
                if (!task.getIsSilent() && null != gameConnection) {
                    gameConnection.updateDownloadStatus(task, false);
                }
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                if (gameConnection != null) {
                    gameConnection.updateDownloadStatus(task, false);
                }
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                if (gameConnection != null) {
                    gameConnection.updateDownloadStatus(task, false);
                }
            }

            @Override
            public void onDownloadRetry(DownloadTask task) {
                if (gameConnection != null) {
                    gameConnection.updateDownloadStatus(task, false);
                }
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
                if (gameConnection != null) {
                    gameConnection.updateDownloadStatus(task, false, IGameView.DownloadStatus.RESUME);
                }
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
                if (gameConnection != null) {
                    gameConnection.updateDownloadStatus(task, false, IGameView.DownloadStatus.PAUSE);
                }
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                if (gameConnection != null) {
                    gameConnection.updateDownloadStatus(task, false);
                }
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                if (gameConnection != null) {
                    gameConnection.updateDownloadStatus(task, false, IGameView.DownloadStatus.CANCEL);
                }
            }

            @Override
            public void onApkInstall(String packagename) {
                if (gameConnection != null) {
                    // Install events carry only a package name, so the task is looked up from the
                    // download manager by that name.
                    DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(packagename);
                    gameConnection.updateDownloadStatus(task, false);
                }
            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
                if (gameConnection != null && appBean != null) {
                    DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                    // An ignored update is reported to the card as a cancel.
                    gameConnection.updateDownloadStatus(task, false, IGameView.DownloadStatus.CANCEL);
                }
            }

            @Override
            public void onApkUnInstall(String packagename) {
                if (gameConnection != null) {
                    DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(packagename);
                    gameConnection.updateDownloadStatus(task, false);
                }
            }

            @Override
            public void onGameCenterUpdate() {
                // Before the card exists this retries its initialisation with the stored data;
                // afterwards the update is forwarded to the card.
                if (!initCard) {
                    initUiWithGameCount(mDatas);
                } else if (gameConnection != null) {
                    gameConnection.onGameCenterUpdate();
                }
            }
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers go through the same manager they were registered with; the null checks
        // cover a view that was never created.
        if (mDownloadBroadcastReceiver != null) {
            GameBroadCastManager.getInstance().unregiterBroadcastReceiver(mDownloadBroadcastReceiver);
        }
        if (gameCenterErrorReceiver != null) {
            GameBroadCastManager.getInstance().unregiterBroadcastReceiver(gameCenterErrorReceiver);
        }
    }

    private List<HomePageCardItem.App> getDefaultGames() {
        List<HomePageCardItem.App> result = new ArrayList<>();
        // Only appCode is filled, from gameAbbreviation, keeping the built-in list's order; an
        // empty built-in list yields an empty result, which initUiWithGameCount skips.
        List<AppBean> appbeans = HallBuildinGameManager.getInstance().getBuildinAppBeans();
        Iterator<AppBean> iterator = appbeans.iterator();
        while (iterator.hasNext()) {
            AppBean bean = iterator.next();
            HomePageCardItem.App app = new HomePageCardItem.App();
            app.appCode = bean.gameAbbreviation;

            result.add(app);
        }
        return result;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to any other activity throws ClassCastException here.
        mActivity = (GameAggregationHomeActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so callbacks arriving after detach skip the progress dialog calls.
        this.mActivity = null;
    }
}
