/*
 * Supplies a list adapter whose rows show one shared block holding a tab indicator and a ViewPager
 * of SelectGameFragment pages, one page per tab title. initTabData builds the pager adapter, wires
 * the indicator and records child fragments that already exist. initPlayTogetherTab rebuilds the
 * titles from the cached play-together tags and the configured recommendation tag, and resets the
 * pager when the tab count changes. renderData pushes fresh game lists into the fragments held in
 * mSelectGameFragmentMap, which getItem also fills as the pager creates pages.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.OpenRoomPtrBean;
import com.uc108.mobile.gamecenter.ui.fragment.PlayTogetherFragment;
import com.uc108.mobile.gamecenter.ui.fragment.SelectGameFragment;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamecenter.widget.CustomPageIndicator;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OpenRoomPtrLogic extends MultiItemTypeAdapter<OpenRoomPtrBean> {
    private CustomPageIndicator mIndicator;
    private ViewPager mPager;
    private TabPageIndicatorAdapter mTabPageIndicatorAdapter;
    private View view;// 指针Tabs
    private PlayTogetherFragment mContext;
    private List<OpenRoomPtrBean> data;
    private List<TcyTag> mTcyTagList = new ArrayList<>();// 标签列表
    private static final int MAX_TAB_SIZE = 4;
    /**
     * Title count saved after the last refresh that had tags; when a later count differs,
     * initPlayTogetherTab resets the pager.
     */
    private int mLastTagCount = 0;
    /**
     * Tab titles, whose length is the pager's page count; the single default entry stays when
     * neither tags nor a recommendation tag exist.
     */
    private String[] titles = new String[]{"推荐游戏"};
    /**
     * Pages keyed by pager position, filled by getItem and by initTabData; renderData reaches the
     * fragments through it.
     */
    private Map<Integer, SelectGameFragment> mSelectGameFragmentMap = new HashMap<>();
    private List<List<AppBean>> mPlayGameList = new ArrayList<>();// 约玩游戏列表
    private List<AppBean> mRecomGameList = new ArrayList<>();// 推荐游戏列表
    /**
     * Keeps the recommended list under a fixed key; renderData saves to it before its filtering
     * loop runs.
     */
    private CacheHelper<List<AppBean>> mCacheAppBeans = new CacheHelper<>();

    public OpenRoomPtrLogic(List<OpenRoomPtrBean> data, PlayTogetherFragment activity) {
        super(data);
        this.data = data;
        this.mContext = activity;
        initDelegate();
    }

    /**
     * Both the base adapter's list and the local reference are replaced before all rows redraw.
     */
    public void setData(List<OpenRoomPtrBean> profileDatas) {
        setDataList(profileDatas);
        this.data = profileDatas;
        notifyDataSetChanged();
    }

    private void initDelegate() {
        // Inflated once with no parent; every holder created later wraps this same view.
        view = LayoutInflater.from(mContext.getContext()).inflate(R.layout.layout_openroom_tabs,
                null, false);
        mIndicator = (CustomPageIndicator) view.findViewById(R.id.indicator);
        mPager = (ViewPager) view.findViewById(R.id.pager);
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<OpenRoomPtrBean>() {
            @Override
            public boolean isViewTypeMatch(OpenRoomPtrBean profileData, int position) {
                // The only delegate, so any non-null bean is shown with the tab block.
                return profileData != null;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                return intTabs(parent);
            }
        });
    }

    private BaseViewHolder intTabs(ViewGroup parent) {
        // Binding is empty because the block's content comes from the pager's fragments, not from
        // the bean.
        BaseViewHolder baseViewHolder = new BaseViewHolder<OpenRoomPtrBean>(view) {
            @Override
            public void onBindViewHolder(OpenRoomPtrBean profileData) {
            }
        };

        return baseViewHolder;
    }


    /**
     * 更新与（或）加载约玩游戏和推荐游戏标签
     */
    public void initPlayTogetherTab() {
        try {
            mTcyTagList = GameCacheManager.getInstance().getPlayTogetherTagList();
            // With a recommendation tag configured, it becomes the first title and the tags
            // follow: with tags A and B the titles are the tag, A, B, length 3.
            if (!TextUtils.isEmpty(HallConfigManager.getInstance().getYiqiwanRecomTag())) {
                if (CollectionUtils.isNotEmpty(mTcyTagList)) {
                    titles = new String[mTcyTagList.size() + 1];
                    titles[0] = HallConfigManager.getInstance().getYiqiwanRecomTag();
                    // A title shorter than MAX_TAB_SIZE characters gets a space on each side, so a
                    // two-character tag becomes four characters.
                    if (titles[0].length() < MAX_TAB_SIZE) {
                        titles[0] = " " + titles[0] + " ";
                    }
                    for (int i = 0; i < mTcyTagList.size(); i++) {
                        titles[i + 1] = mTcyTagList.get(i).getTagName();
                    }
                } else {
                    // Without tags only slot 0 is overwritten, so the array keeps whatever length
                    // it had before.
                    titles[0] = HallConfigManager.getInstance().getYiqiwanRecomTag();
                }
            } else {
                // Without a recommendation tag the titles are just the tag names; with no tags
                // either, titles is left unchanged.
                if (CollectionUtils.isNotEmpty(mTcyTagList)) {
                    titles = new String[mTcyTagList.size()];
                    for (int i = 0; i < mTcyTagList.size(); i++) {
                        titles[i] = mTcyTagList.get(i).getTagName();
                    }
                }
            }
            // The refresh needs the adapter that initTabData creates; before that call the new
            // titles are simply read when the adapter is built.
            if (mTabPageIndicatorAdapter != null && mIndicator != null) {
                mTabPageIndicatorAdapter.notifyDataSetChanged();
                mIndicator.notifyDataSetChanged();
                // A changed page count needs the adapter set again so the pager drops its old
                // pages, and the indicator goes back to the first tab.
                if (CollectionUtils.isNotEmpty(titles) && titles.length != mLastTagCount) {
                    mPager.removeAllViews();
                    mPager.setAdapter(mTabPageIndicatorAdapter);
                    mIndicator.setCurrentItem(0);
                }
            }
            // The count is saved only when tags exist, so a refresh with no tags keeps the last
            // count.
            if (CollectionUtils.isNotEmpty(mTcyTagList)) {
                mLastTagCount = titles.length;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    public void initTabData() {
        // Loaded before the adapter exists because getItem reads these lists when it creates
        // pages.
        mPlayGameList = GameCacheManager.getInstance().getAppBeansForType(GameMode.MODE_OPEN_ROOM);
        // Fragments already in the child manager are recorded under their list index; each must be
        // a SelectGameFragment or the cast throws.
        if (CollectionUtils.isNotEmpty(mContext.getChildFragmentManager().getFragments())) {
            for (int i = 0; i < mContext.getChildFragmentManager().getFragments().size(); i++) {
                mSelectGameFragmentMap.put(i, (SelectGameFragment) mContext.getChildFragmentManager().getFragments().get(i));
            }
        }
        // The adapter is created here, so the refresh in initPlayTogetherTab takes effect only
        // after this call.
        mTabPageIndicatorAdapter = new TabPageIndicatorAdapter(mContext.getChildFragmentManager());
        mPager.setAdapter(mTabPageIndicatorAdapter);
        mIndicator.setViewPager(mPager);
        // The listener does nothing on any page event.
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * 加载与更新数据
     */
    public void renderData(List<AppBean> recomPlayGameList) {
        // The per-tag lists are reloaded from the cache on every call.
        mPlayGameList = GameCacheManager.getInstance().getAppBeansForType(GameMode.MODE_OPEN_ROOM);
        int position = 0;
        // With a recommendation tag, page 0 shows the recommended list and the tag lists start at
        // page 1.
        if (!TextUtils.isEmpty(HallConfigManager.getInstance().getYiqiwanRecomTag())) {
            position = 1;
            if (CollectionUtils.isNotEmpty(recomPlayGameList)) {
                mCacheAppBeans.saveObject("yiqiwanRecomGameListNew", recomPlayGameList);
                mRecomGameList = recomPlayGameList;
                // Removes only the first game whose abbreviation is "jjdw"; mRecomGameList is the
                // very list being iterated, so the loop must stop right after the removal or the
                // iterator throws ConcurrentModificationException.
                for (AppBean ppBean : recomPlayGameList) {
                    if ("jjdw".equals(ppBean.gameAbbreviation)) {
                        mRecomGameList.remove(ppBean);
                        break;
                    }
                }
                if (mSelectGameFragmentMap.get(0) != null) {
                    mSelectGameFragmentMap.get(0).updateData(mRecomGameList);

                    // The click target is set only when isPlayTogetherNull reports true.
                    if (mSelectGameFragmentMap.get(0).isPlayTogetherNull()) {
                        mSelectGameFragmentMap.get(0).setEventClick(mContext);
                    }
                }
            }
        }
        Set<Map.Entry<Integer, SelectGameFragment>> selectGameSet = mSelectGameFragmentMap.entrySet();
        if (selectGameSet != null) {
            for (Map.Entry<Integer, SelectGameFragment> entry : selectGameSet) {
                // Page k gets tag list k - position, so with a recommendation tag page 2 gets list
                // 1; pages past the end of mPlayGameList or with a null list are skipped, and page
                // 0 is left alone when recomPlayGameList is empty.
                if (entry.getKey() >= position) {
                    if (entry.getKey() - position < mPlayGameList.size() && mPlayGameList.get(entry.getKey() - position) != null) {
                        entry.getValue().updateData(mPlayGameList.get(entry.getKey() - position));
                        if (entry.getValue().isPlayTogetherNull()) {
                            entry.getValue().setEventClick(mContext);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks the last recommended list, set by renderData or setmRecomGameList.
     */
    public boolean isRecommendGameEmpty() {
        return CollectionUtils.isEmpty(mRecomGameList);
    }

    public void setmRecomGameList(List<AppBean> mRecomGameList) {
        this.mRecomGameList = mRecomGameList;
    }

    /**
     * 根据滚动的真实高度设置indicatior和pager的布局高度
     */
    public void estimateViews(int outHeight) {
        // Example: outHeight 1200 and a 100-pixel indicator give the pager 1100; before layout
        // getHeight returns 0, so the pager gets all of outHeight.
        if (mPager != null && mIndicator != null) {
            int indicatorHeight = mIndicator.getHeight();
            int realHeight = outHeight - indicatorHeight;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, realHeight);
            mPager.setLayoutParams(lp);
        }
    }

    /**
     * 标签页适配器，每个标签对应一个选游戏页面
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
            SelectGameFragment selectGameFragment = new SelectGameFragment();
            Bundle bundle = new Bundle();
            // Each created page is recorded so renderData can update it later.
            mSelectGameFragmentMap.put(position, selectGameFragment);
            LogUtil.i("zht111", "position:" + position);
            bundle.putString("category", titles[position]);
            bundle.putInt("postion", position);
            // With a recommendation tag, or with no tags, page 0 gets the recommended list and page p
            // gets mPlayGameList.get(p - 1). Otherwise page p gets mPlayGameList.get(p).
            // When mPlayGameList is empty, no list argument is set.
            int offset = TextUtils.isEmpty(HallConfigManager.getInstance().getYiqiwanRecomTag())
                    && CollectionUtils.isNotEmpty(mTcyTagList) ? 0 : 1;
            if (position >= offset) {
                if (CollectionUtils.isNotEmpty(mPlayGameList)) {
                    bundle.putSerializable("YiQiWanGamelist", (Serializable) mPlayGameList.get(position - offset));
                }
            } else {
                bundle.putSerializable("YiQiWanGamelist", (Serializable) mRecomGameList);
            }
            selectGameFragment.setEventClick(mContext);
            selectGameFragment.setArguments(bundle);
            return selectGameFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside titles if the array has shrunk.
            return titles[position % titles.length];
        }

        @Override
        public int getCount() {
            // The page count follows titles, so initPlayTogetherTab must notify the adapter after
            // replacing the array.
            return titles.length;
        }
    }
}
