/*
 * Turns a list of HomePageCardItem.App entries into AppBean records and shows them in one child
 * view chosen by a GameViewFactory. initUiWithGameCount(datas) first calls filter, which puts the
 * user's classic-mode games that datas lacks at its front. It then calls getAppBeans, which
 * resolves each entry through GameCacheManager; if nothing resolves, it tries once more after one
 * second. The private overload decides whether to force the grid layout, sets the padding, and
 * reuses or builds a child view keyed by item-count bucket. Download updates and refreshes go to
 * the factory, which exists only after the first successful setup.
 */
package com.uc108.mobile.gameaggregation.ui.aggregation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GameAggregationCard extends LinearLayout {
    private static final String GAME_JJDW = "jjdw";
    private static final String CACHE_TYPE_1 = "cache_1";
    private static final String CACHE_TYPE_2 = "cache_2";
    private static final String CACHE_TYPE_4 = "cache_4";
    private static final String CACHE_TYPE_9 = "cache_9";
    private static final int COUNT_1 = 1;
    private static final int COUNT_2 = 2;
    private static final int COUNT_4 = 4;
    private static final int COUNT_9 = 9;
    private GameViewFactory gameViewFactory;
    private List<AppBean> myAppbeans;
    /**
     * Holds one child view per bucket key from getCachekey; lists of 2 and 3 items share
     * "cache_2", so a view built for one is reused for the other whatever showFourGameView was.
     */
    private Map<String, View> views = new HashMap<>();
    private List<AppBean> appBeans;

    public GameAggregationCard(Context context) {
        super(context);
    }

    public GameAggregationCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GameAggregationCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initUiWithGameCount(final List<HomePageCardItem.App> datas) {
        // filter must run first: it loads myAppbeans, which getAppBeans reads, and it inserts
        // entries into datas itself.
        boolean showFourGameView = filter(datas);
        appBeans = getAppBeans(datas);
        if (appBeans == null || appBeans.isEmpty()) {
            // The retry runs once, 1000 ms later, on the datas list that filter already changed;
            // if it still yields nothing, the private overload returns and the card keeps its
            // current children.
            final boolean finalShowFourGameView = showFourGameView;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    appBeans = getAppBeans(datas);
                    initUiWithGameCount(appBeans, finalShowFourGameView);
                }
            }, 1000);
        } else {
            initUiWithGameCount(appBeans, showFourGameView);
        }
    }

    //判断是否添加默认显示样式
    private void initUiWithGameCount(List<AppBean> appBeans,boolean showFourGameView) {
        int count = 0;
        if (appBeans != null) {
            count = appBeans.size();
        }
        // With no items, the method returns before removeAllViews, so whatever was shown before
        // stays.
        if (count <= 0) {
            return;
        }

        //显示游戏数量和默认显示游戏数量一致，默认显示游戏不在这中, 直接显示1/2游戏
        if (myAppbeans != null && myAppbeans.size() <= appBeans.size() && appBeans.size() > 1 && appBeans.size()<4) {
            for (AppBean myappbean : myAppbeans) {
                boolean flag = false;
                for (AppBean appBean : appBeans) {
                    if (TextUtils.equals(myappbean.gameAbbreviation, appBean.gameAbbreviation)) {
                        flag = true;
                        break;
                    }
                }
                //默认显示游戏不在显示游戏中直接显示1/2游戏
                if (!flag) {
                    showFourGameView = false;
                    break;
                }
            }
        }

        //同一款游戏尝试fine,icon也找不到情况直接显示图标
        if (!showFourGameView && appBeans.size() < 4 && appBeans.size() >1) {
            for (AppBean appBean:appBeans){
                if (TextUtils.isEmpty(appBean.iconUrl)){
                    showFourGameView = true;
                    break;
                }
            }
        }

        // 12 dp side padding only for the non-grid layout with fewer than four items; every other
        // case gets none.
        if (!showFourGameView && appBeans.size() < 4) {
            setPadding(PxUtils.dip2px(12), 0, PxUtils.dip2px(12), 0);
        } else {
            setPadding(PxUtils.dip2px(0), 0, PxUtils.dip2px(0), 0);
        }

        removeAllViews();
        if (gameViewFactory == null) {
            gameViewFactory = new GameViewFactory(this);
        }
        // Example: 5 items give "cache_4" and 12 give "cache_9".
        String cachekey = getCachekey(appBeans);
        View view;
        if (views.containsKey(cachekey)) {
            view = views.get(cachekey);
            // A cached view only needs the new list; the factory makes its IGameView current
            // again.
            gameViewFactory.reuse(view, appBeans);
        } else {
            view = gameViewFactory.getView(getContext(), appBeans, showFourGameView);
            views.put(cachekey, view);
        }
        addView(view);
        // This must follow reuse or getView, since both set the factory's current view and list
        // that showGame pushes.
        gameViewFactory.showGame();
    }

    public void updateDownloadStatus(DownloadTask mAddedTask, boolean isUpdate) {
        updateDownloadStatus(mAddedTask, isUpdate, IGameView.DownloadStatus.NONE);
    }

    public void updateDownloadStatus(DownloadTask mAddedTask, boolean isUpdate, IGameView.DownloadStatus downloadStatus) {
        // Before the first setup there is no factory, and the update is dropped.
        if (gameViewFactory != null && mAddedTask != null) {
            gameViewFactory.updateDownloadStatus(mAddedTask, isUpdate, downloadStatus);
        }
    }

    /**
     * Buckets are 1, 2 to 3, 4 to 9, and more than 9, the same count ranges GameViewFactory uses
     * to pick a view class.
     */
    private String getCachekey(List<AppBean> datas) {
        int count = datas.size();
        String cacheKey;
        if (count == COUNT_1) {
            cacheKey = CACHE_TYPE_1;
        } else if (count > COUNT_1 && count < COUNT_4) {
            cacheKey = CACHE_TYPE_2;
        } else if (count >= COUNT_4 && count <= COUNT_9) {
            cacheKey = CACHE_TYPE_4;
        } else {
            cacheKey = CACHE_TYPE_9;
        }
        return cacheKey;
    }

    /*
    过滤得到myAppbeans中有，而datas中没有的数据
     */
    private boolean filter(List<HomePageCardItem.App> datas) {
        // Returns true when at least one of the user's games was missing from datas and was added.
        boolean showFourGameView = false;
        if (myAppbeans == null) {
            // The user's games are loaded once per card; later calls keep the first list.
            myAppbeans = GameCacheManager.getInstance().getMyGame(GameMode.MODE_CLASSIC);
        }
        List<HomePageCardItem.App> temps = new ArrayList<>();
        if (myAppbeans != null) {
            for (AppBean appBean : myAppbeans) {
                if (appBean == null) {
                    continue;
                }
                // If datas is empty, every one of the user's games counts as missing.
                if (datas != null && !datas.isEmpty()) {
                    boolean contain = false;
                    for (HomePageCardItem.App app : datas) {
                        if (app == null) {
                            continue;
                        }
                        // An entry matches a user game when its appCode equals that game's
                        // gameAbbreviation.
                        if (app.appCode.equals(appBean.gameAbbreviation)) {
                            contain = true;
                            break;
                        }
                    }
                    if (!contain) {
                        // The added entry carries only appCode, so getAppBeans can still resolve
                        // it through its appCode lookup.
                        HomePageCardItem.App temp = new HomePageCardItem.App();
                        temp.appCode = appBean.gameAbbreviation;
                        temps.add(temp);
                    }
                } else {
                    HomePageCardItem.App temp = new HomePageCardItem.App();
                    temp.appCode = appBean.gameAbbreviation;
                    temps.add(temp);
                }
            }
            // Inserted at index 0 in myAppbeans order, so the user's games come ahead of the
            // server's entries.
            datas.addAll(0, temps);
            if (!temps.isEmpty()) {
                showFourGameView = true;
            }
        }
        return showFourGameView;
    }

    private List<AppBean> getAppBeans(List<HomePageCardItem.App> appCodes) {
        List<AppBean> appBeans = new LinkedList<>();
        boolean showFourGameView = false;
        for (HomePageCardItem.App appCode : appCodes) {
            // Entries with appCode GAME_JJDW are never shown.
            if (TextUtils.equals(GAME_JJDW, appCode.appCode))
                continue;
            // Looks the entry up by id first, then by appCode if that finds nothing.
            AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(appCode.id, false, false,false);
            if (appBean == null) {
                appBean = GameCacheManager.getInstance().getAppCacheByAbbr(appCode.appCode, false, false,false);
            }
            if (appBean == null) {
                showFourGameView = true;
            } else {
                // The server's icon replaces the cached bean's iconUrl; an empty value here later
                // forces the grid for 2 or 3 items.
                appBean.iconUrl = appCode.iconUrl;
                appBeans.add(appBean);
            }
        }
        // If any entry failed to resolve, every user game not already present is put at the front.
        // Walking backwards with add(0) keeps myAppbeans order: [a, b] with appBeans [c] gives [b,
        // c], then [a, b, c].
        if (showFourGameView) {
            //针对后台返回结果没有命中的情况处理
            for (int i = myAppbeans.size() - 1; i >= 0; i--) {
                boolean flag = false;
                for (AppBean appBean:appBeans){
                    if (appBean.gameAbbreviation.equals(myAppbeans.get(i).gameAbbreviation)){
                        flag = true;
                    }
                }
                if (!flag)
                    appBeans.add(0, myAppbeans.get(i));
            }
        }
        return appBeans;
    }

    public void onGameCenterUpdate() {
        // A refresh only runs while a child view is shown.
        if (getChildCount() > 0) {
            if (gameViewFactory != null) {
                gameViewFactory.showGame();
            }
        }
    }
}
