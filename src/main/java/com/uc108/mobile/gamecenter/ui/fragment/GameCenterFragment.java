/*
 * Hosts the game categories as tabs of a view pager and passes data and events on to each category
 * page. Work is deferred: firstInitData, once the view exists, binds views, reads the classic-mode
 * cache and shows a loading overlay. After 300 ms it builds the pager adapter, the tabs, the page
 * listener and the receivers. Category pages are kept in gameCategoryFragmentMap, keyed by page
 * position, and cache-update, location-change and item-update events reach every page through that
 * map. onDestroy cancels the pending start and unregisters the receivers, and onDetach clears the
 * support library's child fragment manager field by reflection.
 */
package com.uc108.mobile.gamecenter.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.basecontent.widget.ViewPagerFixed;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.ui.listeners.OnGameUpdateListener;
import com.uc108.mobile.gamecenter.widget.CustomPageIndicator;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 游戏中心
 */
public class GameCenterFragment extends BaseFragment implements AccountApi.TcyPluginWrapperInitListener,
        OnGameUpdateListener {
    private EmptyView mEmptyView;
    private CustomPageIndicator mIndicator;
    private ViewPagerFixed mViewPager;
    private List<List<AppBean>> mGameCenterAppList = new ArrayList<>();
    private List<TcyTag> mTcyTagList = new ArrayList<>();
    private TabPageIndicatorAdapter mTabPageIndicatorAdapter;
    private GameBroadCastManager.UpdateGameCenterBroadCastReceiver mUpdateGameCenterBroadCastReceiver;
    private View mView;
    private LayoutInflater mInflater;
    private ViewGroup mContainer;
    private HallBroadcastManager.LocationModifyBroadcastReceiver mLocationBroadcastReceiver;
    /**
     * Guards firstInitData so its setup runs at most once per fragment instance.
     */
    private boolean mIsFirstInit = true;
    private OnUpdateHomeData mUpdateHomeDataListener;

    private NetworkBroadcastReceiver mNetworkBroadcastReceiver;

    private Handler mHandler;

    /**
     * Remember the selected tab and the tag count from the last tab build. This lets
     * initGameCenterTab restore the selection when the tag count is unchanged.
     */
    private int mLastSelectPageIndex, mLastTagCount;

    /**
     * Page position to category page. It is filled from existing child fragments in initData and
     * from new pages in TabPageIndicatorAdapter.getItem. Every broadcast fan-out reads it.
     */
    private Map<Integer, GameCategoryFragment>
            gameCategoryFragmentMap = new HashMap<>();

    /**
     * Single default title, so the pager shows one page until tag names replace this array.
     */
    private String[] titles = {"暂无游戏"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        mContainer = container;
        mView = inflater.inflate(R.layout.fragment_game_center, container, false);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void setUpdateHomeDataListener(OnUpdateHomeData updateHomeDataListener) {
        this.mUpdateHomeDataListener = updateHomeDataListener;
    }

    // 首次初始化，只执行一次；视图未就绪时返回false
    public boolean firstInitData() {
        // Returns false when called before onCreateView or without a context, so the caller can
        // retry later. It returns true both after the first setup and on every later call.
        if (mContext == null || mView == null) {
            return false;
        }
        if (mIsFirstInit) {//判断是否是第一次初始化
            mIsFirstInit = false;

            long time = System.currentTimeMillis();

            initUI();

            // 读取缓存的游戏列表
            mGameCenterAppList = GameCacheManager.getInstance().getAppBeansForType(GameMode.MODE_CLASSIC);

            // 显示loading
            showLoading();


            // 延迟300ms再初始化数据、标签、监听和广播
            mHandler = new Handler();
            // The deferred steps run in a fixed order. initData creates mTabPageIndicatorAdapter,
            // which initGameCenterTab needs before it applies tags. The listener and receivers
            // come after the pager exists. onDestroy removes this runnable if the fragment dies
            // within the 300 ms.
            mHandler.postDelayed(new Runnable() {
                public void run() {

                    initData();


                    initGameCenterTab();
                    initListenerAndBroadcast();

                    getGames(false);
                }
            }, 300);
            // Measures only the synchronous part; the delayed runnable is not included.
            LogUtil.i("time", "firstInitData waste time:" + (System.currentTimeMillis() - time));

        }
        return true;

    }

    private void initListenerAndBroadcast() {
        initListener();
        registerBroadcastReceiver();
    }

    private void initData() {
        mIndicator.setVisibility(View.VISIBLE);

        // 缓存已存在的子fragment

        if (CollectionUtils.isNotEmpty(getChildFragmentManager().getFragments())) {
            // After a restore, the child manager already holds pages, and the pager adapter does
            // not call getItem for positions that already have a fragment. Seeding the map by list
            // index keeps broadcasts reaching those pages. The cast requires every child fragment
            // to be a GameCategoryFragment.
            for (int i = 0; i < getChildFragmentManager().getFragments().size(); i++) {
                gameCategoryFragmentMap.put(i, ((GameCategoryFragment) (getChildFragmentManager().getFragments().get(i))));
            }
        }


        mTabPageIndicatorAdapter = new TabPageIndicatorAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mTabPageIndicatorAdapter);
        mIndicator.setViewPager(mViewPager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        unregisterBroadcastReceiver();
    }

    private void unregisterBroadcastReceiver() {
        // All three unregistrations share one try. If one throws, for example because a receiver
        // was never registered since firstInitData did not finish, the rest are skipped and the
        // error is logged.
        try {
            HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mUpdateGameCenterBroadCastReceiver);
            HallBroadcastManager.getInstance().unregisterReceiver(mLocationBroadcastReceiver);
            mContext.unregisterReceiver(mNetworkBroadcastReceiver);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    private void registerBroadcastReceiver() {
        mUpdateGameCenterBroadCastReceiver = new GameBroadCastManager.UpdateGameCenterBroadCastReceiver(new GameBroadCastManager.UpdateGameCenterListener() {

            @Override
            public void onUpdateGameCenter() {

                // 重新读取缓存并分发给各分类
                mGameCenterAppList = GameCacheManager.getInstance().getAppBeansForType(GameMode.MODE_CLASSIC);
                // Each page gets the list at its own position, and only if the cache has that
                // position. For example, 3 cached lists with pages 0 to 4 update pages 0 to 2 and
                // leave 3 and 4 unchanged.
                if (CollectionUtils.isEmpty(mGameCenterAppList) || CollectionUtils.isEmpty(gameCategoryFragmentMap)) {
                    return;
                }
                Set<Map.Entry<Integer, GameCategoryFragment>> gameSet = gameCategoryFragmentMap.entrySet();

                for (Map.Entry<Integer, GameCategoryFragment> entry : gameSet) {
                    int postion = entry.getKey();

                    if (postion < mGameCenterAppList.size() && mGameCenterAppList.get(postion) != null) {
                        entry.getValue().updateGameCenter(mGameCenterAppList.get(postion));
                    }
                }

            }
        });
        GameBroadCastManager.getInstance().registerUpdateGameCenterBroadcastReceiver(mUpdateGameCenterBroadCastReceiver);

        mLocationBroadcastReceiver = new HallBroadcastManager.LocationModifyBroadcastReceiver(new HallBroadcastManager.LocationModifyListener() {

            @Override
            public void onLocationModify() {
                if (CollectionUtils.isEmpty(gameCategoryFragmentMap)) {
                    return;
                }
                Set<Map.Entry<Integer, GameCategoryFragment>> gameSet = gameCategoryFragmentMap.entrySet();

                for (Map.Entry<Integer, GameCategoryFragment> entry : gameSet) {
                    // A location change does not reload data; it only redraws each page's current
                    // items.
                    entry.getValue().adapterNotifyDataChanged();
                }

            }
        });
        HallBroadcastManager.getInstance().registerLocationModifyBroadcastReceiver(mLocationBroadcastReceiver);


        // 监听网络变化
        mNetworkBroadcastReceiver = new NetworkBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the context instead of through a broadcast manager, so it must be removed
        // with mContext.unregisterReceiver.
        mContext.registerReceiver(mNetworkBroadcastReceiver, intentFilter);

    }

    private void initUI() {
        mEmptyView = (EmptyView) mView.findViewById(R.id.empty_view);
        mIndicator = (CustomPageIndicator) mView.findViewById(R.id.indicator);
        mIndicator.setLayoutRes(R.layout.layout_game_category_tab_title);
        mViewPager = (ViewPagerFixed) mView.findViewById(R.id.games_vp);
    }

    private void initListener() {
        mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reports the selection as an event named with the page index, for example
                // "game_category_2&click".
                EventUtil.onEvent("game_category_" + position + "&click");

                // Saved so initGameCenterTab can reselect this page when tags are rebuilt with the
                // same count.
                mLastSelectPageIndex = position;

                if (CollectionUtils.isNotEmpty(mTcyTagList)) {

                    for (int i = 0; i < mTcyTagList.size(); i++) {
                        if (i != mTcyTagList.size()) {
                            // All tab titles are first set to the gray color; then the selected
                            // tab gets its tag's own color, but only when a tag exists at that
                            // position.
                            mIndicator.setTabTitleColor(i, getResources().getColor(R.color.text_pure_gary_dark));
                        }
                    }
                    if (mTcyTagList.size() > position) {
                        mIndicator.setTabTitleColor(position, mTcyTagList.get(position).getTagColor());
                    }
                }

            }
        });

    }

    private void resetFragmentListener() {
        if (!CollectionUtils.isEmpty(gameCategoryFragmentMap)) {
            gameCategoryFragmentMap.entrySet();
        }
    }

    private void showLoading() {
        // With no cache, or an empty first category, the loading overlay stays visible. With
        // cached games, it shows loading briefly and hides itself after 500 ms.
        if (CollectionUtils.isEmpty(mGameCenterAppList) || CollectionUtils.isEmpty(mGameCenterAppList.get(0))) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setLoading(R.string.loading);
        } else {
            mEmptyView.setLoading(R.string.loading);
            mEmptyView.postDelayed(new Runnable() {
                public void run() {
                    mEmptyView.setVisibility(View.GONE);
                }
            }, 500);
        }

    }


    private void getGames() {
        getGames(true);
    }

    /**
     * Only the overlay is handled here: getGames() shows it, and firstInitData passes false
     * because showLoading already ran.
     */
    private void getGames(boolean needShowLoading) {
        if (needShowLoading) {
            showLoading();
        }
    }

    @Override
    public void onCallback(int code, String message, Hashtable<String, String> data) {
        // Ignores callbacks that arrive after the fragment has left its activity.
        if (!this.isAdded()) {
            return;
        }

    }


    /**
     * 通知各分类页面刷新对应条目
     *
     * @param appBean
     */
    @Override
    public void onUpdate(AppBean appBean) {

        // Sends the changed game to every known category page.
        if (CollectionUtils.isNotEmpty(gameCategoryFragmentMap)) {
            Set<Map.Entry<Integer, GameCategoryFragment>> gameSet = gameCategoryFragmentMap.entrySet();

            for (Map.Entry<Integer, GameCategoryFragment> entry : gameSet) {
                entry.getValue().updateItem(appBean);
            }
        }


    }

    private void initGameCenterTab() {
        // Does nothing while there are no tags, so titles keeps its default or previous value.
        if (CollectionUtils.isNotEmpty(mTcyTagList)) {
            titles = new String[mTcyTagList.size()];
            for (int i = 0; i < mTcyTagList.size(); i++) {
                TcyTag gameCategory = mTcyTagList.get(i);
                titles[i] = gameCategory.getTagName();
            }
            if (mTabPageIndicatorAdapter != null && mIndicator != null) {
                mIndicator.setTagList(mTcyTagList);

                mTabPageIndicatorAdapter.notifyDataSetChanged();
                mIndicator.notifyDataSetChanged();

                // A change in tag count resets the selection to the first tab, because the old
                // index may no longer exist. For example, 5 tags then 5 tags restore the saved
                // index, while 5 then 4 go to tab 0. The count is saved even when the adapter or
                // indicator is not yet there.
                if (mTcyTagList.size() != mLastTagCount) {
                    mIndicator.setCurrentItem(0);
                    mIndicator.setTabTitleColor(0, mTcyTagList.get(0).getTagColor());
                } else {
                    mIndicator.setCurrentItem(mLastSelectPageIndex);
                    mIndicator.setTabTitleColor(mLastSelectPageIndex, mTcyTagList.get(mLastSelectPageIndex).getTagColor());
                }
            }
            mLastTagCount = mTcyTagList.size();

        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // 当前装载者mChildFragmentManager = null;
        try {
            // Sets the support Fragment's private child-manager field to null on this instance
            // after detaching. If the field name does not exist in the support library in use, the
            // lookup fails with a RuntimeException instead of continuing silently.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each page position gets its own GameCategoryFragment, and the page count and titles follow
     * the titles array.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {


        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Fragment getItem(int position) {
            // The "postion" key written here is the one GameCategoryFragment.onCreate reads. The
            // new page is recorded in the map at once, so broadcasts reach it.
            GameCategoryFragment fragment = new GameCategoryFragment();
            Bundle args = new Bundle();
            args.putInt("postion", position);
            fragment.setArguments(args);
            gameCategoryFragmentMap.put(position, fragment);
            resetFragmentListener();

            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps an index within the titles array even if the pager asks for a
            // position beyond it. With the one default title, every position maps to index 0.
            return titles[position % titles.length];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

    }

    public class NetworkBroadcastReceiver extends BroadcastReceiver {


        /**
         * Null until the first broadcast; that first broadcast only records whether a network was
         * available.
         */
        Boolean initialStatus;
        boolean needInit = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetwork = conn.getActiveNetworkInfo();

                boolean isConnected = mNetwork != null && mNetwork.isAvailable();

                // A reload fires once, and only when the fragment started without a network and
                // later gets one. If it started connected, the reload never fires. After it fires,
                // needInit blocks any further reloads.
                if (initialStatus == null) {
                    initialStatus = isConnected;
                } else if (!initialStatus && isConnected && needInit) {

                    getGames();

                    needInit = false;
                }
            }
        }

    }

    /**
     * GameCategoryFragment implements this inside its adapter setup to pass download clicks
     * upward.
     */
    public interface GameCenterListener {
        void onDownloadClick(CtSimpleDraweView simpleDraweeView);

        void onRefreshStart();
    }

}
