/*
 * Shows a tabbed game catalogue: a pager with one GameCategoryFragment per category tag, a tab
 * indicator, a search bar, a back button and a game-management entry whose badge appears when
 * updatable games exist. onCreate reads tags and per-tab app lists from GameCacheManager and shows
 * the loading view. 300 ms later it builds the adapter, tabs, listeners and broadcast receivers,
 * then requests the full game list. Results replace mTcyTagList and mGameCenterAppList and are
 * pushed into fragments kept in gameCategoryFragmentMap, keyed by page position. The request
 * callbacks, the receivers and the listener reset all walk that map.
 */
package com.uc108.mobile.gamecenter.ui;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.basecontent.widget.ViewPagerFixed;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.ui.fragment.GameCategoryFragment;
import com.uc108.mobile.gamecenter.util.AnimatorManager;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamecenter.widget.CustomPageIndicator;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameCenterActivity extends BaseGameActivity {

    /**
     * Callback set on every category fragment by resetFragmentListener. onDownloadClick runs the
     * animation toward the game-management entry, and onRefreshStart reloads the list with the
     * loading view shown.
     */
    public interface GameCenterListener {

        void onDownloadClick(CtSimpleDraweView simpleDraweeView);

        void onRefreshStart();

    }

    /**
     * Intent extra holding the id of the category tag to open first. It reads as 0 when absent,
     * and the one-argument starter passes 0.
     */
    public static final String INTENT_TAG = "tag_id";
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    private RelativeLayout mAnimatorAddRL;
    private GameBroadCastManager.UpdateGameCenterBroadCastReceiver mUpdateGameCenterBroadCastReceiver;
    private HallBroadcastManager.LocationModifyBroadcastReceiver mLocationBroadcastReceiver;
    private ImageButton mBackImageButton;
    private ViewPagerFixed mViewPager;
    private LinearLayout searchLl;
    private TextView searchTv;
    private TextView mGameCountTV;
    private RelativeLayout mGameManageRL;
    /**
     * Per-page app lists indexed by pager position: list i feeds the fragment stored under key i.
     * Refilled from the cache for classic mode on create, on update broadcasts and after each
     * successful request.
     */
    private List<List<AppBean>> mGameCenterAppList = new ArrayList<List<AppBean>>();
    private EmptyView mEmptyView;
    private CustomPageIndicator mIndicator;
    private List<TcyTag> mTcyTagList = new ArrayList<TcyTag>();
    private TabPageIndicatorAdapter mTabPageIndicatorAdapter;
    private boolean mIsFirstInit = true;
    /**
     * Page the user last selected, or -1 before any selection. initGameCenterTab restores it when
     * a refresh returns the same number of tags.
     */
    private int mLastSelectPageIndex = -1;
    /**
     * Fragments by page position, filled from fragments the FragmentManager already holds and from
     * getItem. Every refresh, receiver and listener reset iterates this map.
     */
    private Map<Integer, GameCategoryFragment> gameCategoryFragmentMap = new HashMap<Integer, GameCategoryFragment>();
    /**
     * Single placeholder title, so the adapter reports one page until tags arrive. getCount and
     * getPageTitle read only this array.
     */
    private String titles[] = new String[]{"暂无游戏"};
    private NetworkBroadcastReceiver mNetworkBroadcastReceiver;
    /**
     * Index of the tag whose id equals selectTagId, set in initGameCenterTab. Stays 0 when no tag
     * matches.
     */
    private int selectPostion = 0;
    private int selectTagId;
    /**
     * Tag count from the previous initGameCenterTab pass. A different count means pages shifted,
     * so the selection resets to the first tab.
     */
    private int mLastTagCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isRecreate) {
            setContentView(R.layout.fragment_game_center);
            selectTagId = getIntent().getIntExtra(INTENT_TAG, 0);
            mTcyTagList = GameCacheManager.getInstance().getGameCenterTagList();
            initUI();
            initListener();
            // Cached lists let showLoading decide whether the first page already has content to
            // show.
            mGameCenterAppList = GameCacheManager.getInstance().getAppBeansForType(GameMode.MODE_CLASSIC);
            showLoading();
            final long time = System.currentTimeMillis();
            // Setup is deferred 300 ms on the main-thread handler, and onDestroy cancels it if the
            // activity closes first. Order inside matters: initData creates the adapter before
            // initGameCenterTab, which only refreshes the indicator once the adapter exists. The
            // tabs also exist before the current item is set.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initData();
                    initGameCenterTab();
                    mIndicator.setCurrentItem(selectPostion);
                    initListenerAndBroadcast();
                    // Passes false because showLoading already ran in onCreate, so the first
                    // request does not reset the empty view again.
                    getGames(false);
                }
            }, 300);
            // Measures only the synchronous part of onCreate, because the posted runnable has not
            // run yet.
            LogUtil.i("time", "firstInitData waste time:" + (System.currentTimeMillis() - time));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isRecreate) {
            // Recounted on each resume, so the badge reflects updates made in other screens.
            initGameManageCount();
        }
    }

    private void initListenerAndBroadcast() {
        initListener();
        registerBroadcastReceiver();
    }

    /**
     * Maps fragments the FragmentManager already holds to their list index. FragmentPagerAdapter
     * reuses such fragments without calling getItem, so without this step refreshes would not
     * reach them. Then the pager gets the adapter and the indicator follows the pager.
     */
    private void initData() {
        mIndicator.setVisibility(View.VISIBLE);
        if (CollectionUtils.isNotEmpty(getSupportFragmentManager().getFragments())) {
            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                gameCategoryFragmentMap.put(i, (GameCategoryFragment) getSupportFragmentManager().getFragments().get(i));
            }
        }
        mTabPageIndicatorAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mTabPageIndicatorAdapter);
        mIndicator.setViewPager(mViewPager);
    }

    /**
     * Bound to the looper of the thread that creates the activity; used only for the delayed
     * setup.
     */
    Handler handler = new Handler();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup is skipped on recreate, matching onCreate, which then sets nothing up.
        if (!isRecreate) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            unregisterBroadcastReceiver();
        }
    }

    /**
     * 解绑广播
     */
    private void unregisterBroadcastReceiver() {
        // All three receivers are removed inside one try. If one call throws, the remaining ones
        // are skipped and the exception is only logged.
        try {
            HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mUpdateGameCenterBroadCastReceiver);
            HallBroadcastManager.getInstance().unregisterReceiver(mLocationBroadcastReceiver);
            mContext.unregisterReceiver(mNetworkBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // On a game-center update, lists are reloaded from the cache and list i goes to the
        // fragment at page i. Pages without a list, or with a null list, are skipped. Example:
        // five fragments and three lists leave pages 3 and 4 with their old data.
        mUpdateGameCenterBroadCastReceiver = new GameBroadCastManager.UpdateGameCenterBroadCastReceiver(
                new GameBroadCastManager.UpdateGameCenterListener() {
                    @Override
                    public void onUpdateGameCenter() {
                        mGameCenterAppList = GameCacheManager.getInstance().getAppBeansForType(GameMode.MODE_CLASSIC);
                        if (!CollectionUtils.isEmpty(mGameCenterAppList) && CollectionUtils.isNotEmpty(gameCategoryFragmentMap)) {
                            Set<Map.Entry<Integer, GameCategoryFragment>> gameSet = gameCategoryFragmentMap.entrySet();
                            for (Map.Entry<Integer, GameCategoryFragment> entry : gameSet) {
                                int postion = entry.getKey();
                                if (postion < mGameCenterAppList.size() && mGameCenterAppList.get(postion) != null) {
                                    entry.getValue().updateGameCenter(mGameCenterAppList.get(postion));
                                }
                            }
                        }
                    }
                });
        GameBroadCastManager.getInstance().registerUpdateGameCenterBroadcastReceiver(mUpdateGameCenterBroadCastReceiver);
        // A location change only asks each fragment's adapter to redraw; nothing is reloaded.
        mLocationBroadcastReceiver = new HallBroadcastManager.LocationModifyBroadcastReceiver(
                new HallBroadcastManager.LocationModifyListener() {

                    @Override
                    public void onLocationModify() {
                        if (CollectionUtils.isNotEmpty(gameCategoryFragmentMap)) {
                            Set<Map.Entry<Integer, GameCategoryFragment>> gameSet = gameCategoryFragmentMap.entrySet();
                            for (Map.Entry<Integer, GameCategoryFragment> entry : gameSet) {
                                entry.getValue().adapterNotifyDataChanged();
                            }
                        }
                    }
                });
        HallBroadcastManager.getInstance().registerLocationModifyBroadcastReceiver(mLocationBroadcastReceiver);
        // Listens to system connectivity changes. NetworkBroadcastReceiver reloads once when the
        // network comes back.
        mNetworkBroadcastReceiver = new NetworkBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(mNetworkBroadcastReceiver, intentFilter);
    }

    /**
     * 在后台统计可更新的游戏数，并刷新游戏管理角标
     */
    private void initGameManageCount() {
        // The updatable-game count is computed on a ThreadManager worker, and the view is changed
        // only on the main-thread handler. Any count above zero shows the badge with a blank text,
        // so it never shows a number.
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

    private void initUI() {
        mAnimatorAddRL = (RelativeLayout) findViewById(R.id.activity_game_center);
        mBackImageButton = (ImageButton) findViewById(R.id.ibtn_back);
        searchLl = (LinearLayout) findViewById(R.id.ll_search);
        searchTv = (TextView) findViewById(R.id.tv_search_key);
        searchTv.setText(HallConfigManager.getInstance().getSearchKey());
        mGameCountTV = (TextView) findViewById(R.id.tv_count);
        mGameManageRL = (RelativeLayout) findViewById(R.id.game_manage_rl);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mIndicator = (CustomPageIndicator) findViewById(R.id.indicator);
        mIndicator.setLayoutRes(R.layout.layout_game_category_tab_title);
        mViewPager = (ViewPagerFixed) findViewById(R.id.games_vp);
    }

    private void initListener() {
        // On page change, logs "game_category_<position>&click" (position 2 gives
        // "game_category_2&click") and remembers the position. It then greys every tab title and
        // colours the selected one with its tag colour. A position beyond the tag list leaves all
        // titles grey.
        mIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                String gameCateGoryTopic = "game_category_" + position;
                String step = "&click";
                String gameCateGoryClickEvent = gameCateGoryTopic + step;
                EventUtil.onEvent(gameCateGoryClickEvent);
                mLastSelectPageIndex = position;
                if (CollectionUtils.isNotEmpty(mTcyTagList)) {
                    for (int i = 0; i < mTcyTagList.size(); i++) {
                        if (i != mTcyTagList.size()) {
                            mIndicator.setTabTitleColor(i, getResources().getColor(R.color.text_pure_gary_dark));
                        }
                    }
                    if (mTcyTagList.size() > position) {
                        mIndicator.setTabTitleColor(position, mTcyTagList.get(position).getTagColor());
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        searchLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search with the source value "home_game".
                UIHelper.showGameSearchActivity(mContext, "home_game");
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

    /**
     * Gives every mapped fragment a fresh GameCenterListener. getItem calls this for each new
     * fragment, so earlier fragments get their listener replaced as well.
     */
    private void resetFragmentListener() {
        if (!CollectionUtils.isEmpty(gameCategoryFragmentMap)) {
            Set<Map.Entry<Integer, GameCategoryFragment>> gameSet = gameCategoryFragmentMap.entrySet();
            for (Map.Entry<Integer, GameCategoryFragment> entry : gameSet) {
                entry.getValue().setUpdateHomeDataListener(new GameCenterListener() {
                    @Override
                    public void onDownloadClick(CtSimpleDraweView simpleDraweeView) {
                        AnimatorManager.animatorStart(mContext, mAnimatorAddRL, mGameManageRL, simpleDraweeView);
                    }

                    @Override
                    public void onRefreshStart() {
                        // Goes through the no-argument getGames, so a pull-to-refresh also shows
                        // the loading state.
                        getGames();
                    }
                });
            }
        }
    }

    /**
     * With no cached lists or an empty first list, the empty view shows loading until a result or
     * an error hides it. Otherwise the loading state is set without forcing visibility and hidden
     * after 500 ms, so cached content appears quickly.
     */
    private void showLoading() {
        if (CollectionUtils.isEmpty(mGameCenterAppList) || CollectionUtils.isEmpty(mGameCenterAppList.get(0))) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setLoading(R.string.loading);
        } else {
            mEmptyView.setLoading(R.string.loading);
            mEmptyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEmptyView.setVisibility(View.GONE);
                }
            }, 500);
        }
    }

    /**
     * Used by user-triggered reloads, which always show the loading state.
     */
    private void getGames() {
        getGames(true);
    }


    private void getGames(boolean needShowLoading) {
        if (needShowLoading) {
            showLoading();
        }
        // Both callbacks move to the UI thread with runOnUiThread before touching views or shared
        // fields.
        GameRequestManager.getInstance().getListAllGame(new GameRequestManager.AbstractListGameCenterListener() {
            @Override
            public void onResult(List<AppBean> result, String updateTime, final List<TcyTag> gameCategoryList, final List<TcyTag> openRoomGameCategoryList) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Server categories replace the tags before tabs are rebuilt, so titles
                        // and selection follow the new list.
                        mTcyTagList = gameCategoryList;
                        initGameCenterTab();
                        // Fragments receive the cached classic-mode lists rather than the raw
                        // result.
                        mGameCenterAppList = GameCacheManager.getInstance().getAppBeansForType(GameMode.MODE_CLASSIC);
                        if (CollectionUtils.isNotEmpty(gameCategoryFragmentMap)) {
                            Set<Map.Entry<Integer, GameCategoryFragment>> gameSet = gameCategoryFragmentMap.entrySet();
                            for (Map.Entry<Integer, GameCategoryFragment> entry : gameSet) {
                                int postion = entry.getKey();
                                if (postion < mGameCenterAppList.size() && mGameCenterAppList.get(postion) != null) {
                                    entry.getValue().updateGameCenter(mGameCenterAppList.get(postion));
                                    entry.getValue().stopRefresh();
                                }
                            }
                        }
                        // Announces the refresh through HallBroadcastManager only after the
                        // fragments hold the new data.
                        Intent intent = new Intent("GAME_CENTER_UPDATE");
                        HallBroadcastManager.getInstance().sendBroadcast(intent);
                        mEmptyView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onError(int statusCode, String error) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every fragment stops its refresh indicator on error, whether or not it
                        // has data.
                        if (CollectionUtils.isNotEmpty(gameCategoryFragmentMap)) {
                            Set<Map.Entry<Integer, GameCategoryFragment>> gameSet = gameCategoryFragmentMap.entrySet();
                            for (Map.Entry<Integer, GameCategoryFragment> entry : gameSet) {
                                entry.getValue().stopRefresh();
                            }
                        }
                        // The reload prompt appears only when there is nothing to show; with
                        // cached content the error passes silently.
                        if (CollectionUtils.isEmpty(mGameCenterAppList) || CollectionUtils.isEmpty(mGameCenterAppList.get(0))) {
                            String errorStr = "";
                            mEmptyView.setVisibility(View.VISIBLE);
                            mEmptyView.setReload(getResources().getString(R.string.load_fail) + errorStr, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Checks the network first, so a tap while offline shows a
                                    // toast instead of sending a request.
                                    if (!NetUtils.hasNetWork()) {
                                        ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                                    } else {
                                        getGames();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }, "", false);
    }

    /**
     * Rebuilds titles from the tags. selectPostion becomes the last index whose id matches
     * selectTagId. An empty tag list changes nothing and keeps the old titles. Example: first pass
     * with 6 tags differs from a last count of 0, so tab 0 is selected and the onCreate runnable
     * then moves to selectPostion. A later result with 6 tags restores mLastSelectPageIndex if it
     * is set, otherwise selectPostion.
     */
    private void initGameCenterTab() {
        if (CollectionUtils.isNotEmpty(mTcyTagList)) {
            titles = new String[mTcyTagList.size()];
            for (int i = 0; i < mTcyTagList.size(); i++) {
                TcyTag gameCategory = mTcyTagList.get(i);
                if (gameCategory.getId() == selectTagId) {
                    selectPostion = i;
                }
                titles[i] = gameCategory.getTagName();
            }

            if (mTabPageIndicatorAdapter != null && mIndicator != null) {
                mIndicator.setTagList(mTcyTagList);
                mTabPageIndicatorAdapter.notifyDataSetChanged();
                mIndicator.notifyDataSetChanged();
                if (mTcyTagList.size() != mLastTagCount) {
                    mIndicator.setCurrentItem(0);
                    mIndicator.setTabTitleColor(0, mTcyTagList.get(0).getTagColor());
                } else {
                    if (mLastSelectPageIndex != -1) {
                        mIndicator.setCurrentItem(mLastSelectPageIndex);
                        mIndicator.setTabTitleColor(mLastSelectPageIndex, mTcyTagList.get(mLastSelectPageIndex).getTagColor());
                    } else {
                        mIndicator.setCurrentItem(selectPostion);
                        mIndicator.setTabTitleColor(selectPostion, mTcyTagList.get(selectPostion).getTagColor());
                    }
                }
            }
            // Recorded even when the adapter is not yet set, so the next pass compares against
            // this count.
            mLastTagCount = mTcyTagList.size();
        }
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager and calls getItem only
     * for positions it has not stored. That is why initData recovers existing fragments.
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
            GameCategoryFragment fragment = new GameCategoryFragment();
            Bundle args = new Bundle();
            args.putInt("postion", position);
            fragment.setArguments(args);
            // Registered under the same position as its app list index, so list i reaches this
            // fragment, and listeners are reassigned right away.
            gameCategoryFragmentMap.put(position, fragment);
            resetFragmentListener();
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Wraps the position into the array, for example position 3 with 2 titles gives title
            // 1.
            return titles[position % titles.length];
        }

        @Override
        public int getCount() {
            // One page per tag, or the single placeholder page before tags load.
            return titles.length;
        }
    }

    /**
     * The first connectivity broadcast only records a baseline. A reload happens only if that
     * baseline was offline and a later broadcast reports an available network, and needInit limits
     * it to once per receiver. A baseline that was online never triggers a reload.
     */
    public class NetworkBroadcastReceiver extends BroadcastReceiver {
        boolean needInit = true;
        Boolean initialStatus;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                boolean status = info != null && info.isAvailable();
                if (initialStatus == null) {
                    initialStatus = status;
                } else if (!initialStatus && status) {
                    if (needInit) {
                        getGames();
                        needInit = false;
                    }
                }
            }
        }
    }

    /**
     * Passes tag id 0, so the first tab is chosen unless some tag actually has id 0.
     */
    public static void startGameCenterActivtiy(Context context) {
        startGameCenterActivtiy(context, 0);
    }

    /**
     * The tag id travels as the INTENT_TAG extra, which onCreate reads into selectTagId.
     */
    public static void startGameCenterActivtiy(Context context, int tagId) {
        Intent intent = new Intent(context, GameCenterActivity.class);
        intent.putExtra(INTENT_TAG, tagId);
        context.startActivity(intent);
    }

}
