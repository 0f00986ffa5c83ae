/*
 * Shows a list of AppBean items nine to a page in a ViewPager, with an IconPageIndicator below it.
 * Each page is a non-scrolling three-column RecyclerView with its own MyGameAdapter. showGame
 * copies the list, splits it into per-page sublists with initDatas, then rebuilds pagerItem with
 * createViewPagerItem, reusing earlier page views. Last, it tells the pager adapter and the
 * indicator that the data changed. itemAdapters, rebuilt on each showGame, lets
 * updateDownloadStatus turn a flat item index into a page and a position.
 */
package com.uc108.mobile.gameaggregation.ui.aggregation;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.ui.adapter.MyGameAdapter;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gameaggregation.R;
import com.uc108.mobile.gameaggregation.ui.adapter.MoreThan9PageAdapter;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class MoreThan9GameView implements IGameView {
    private List<AppBean> mAppBeans = new ArrayList<>();
    private static final int PAGESIZE = 9;
    float scale = 1.0110804f;
    private Context context;
    private View view;
    private ViewPager viewPager;
    private IconPageIndicator indicator;
    /**
     * Each entry is a subList view backed by mAppBeans, not a copy, so these entries are valid
     * only until mAppBeans next changes size.
     */
    private SparseArray<List<AppBean>> dataGroup = new SparseArray<>();
    private List<View> pagerItem = new ArrayList<>();
    private MoreThan9PageAdapter moreThan9PageAdapter;
    private MyGameAdapter[] itemAdapters;
    private int page;
    /**
     * Holds the page views from the previous showGame; createViewPagerItem takes them in their old
     * order, so page i reuses the view that was page i before.
     */
    private Queue<View> mCacheViews = new LinkedList<>();

    public MoreThan9GameView(Context context, ViewGroup parent) {
        this.context = context;
        createView(parent);
    }

    @Override
    public <T> void showGame(List<T> datas) {
        mAppBeans.clear();
        mAppBeans.addAll((Collection<? extends AppBean>) datas);
        // initDatas must run right after mAppBeans is refilled, because the old sublists in
        // dataGroup no longer match the list.
        initDatas(mAppBeans);
        createViewPagerItem();
        moreThan9PageAdapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void updateDownloadStatus(DownloadTask task, boolean isUpdate, IGameView.DownloadStatus status) {
        // Starts at 0, so when no item matches the task, the first cell of page 0 is refreshed.
        int updateIndex = 0;
        int size = mAppBeans.size();
        for (int i = 0; i < size; i++) {
            AppBean appBean = mAppBeans.get(i);
            if (null == appBean)
                continue;
            if (TextUtils.equals(appBean.gamePackageName, task.getId())) {
                updateIndex = i;
                break;
            }
        }
        // Example: index 20 gives page 20 / 9 = 2 and position 20 % 9 = 2.
        int pageIndex = updateIndex / PAGESIZE;
        int position = updateIndex % PAGESIZE;
        MyGameAdapter itemAdpater = itemAdapters[pageIndex];
        if (itemAdpater != null) {
            itemAdpater.notifyItemChanged(position);
        }
    }

    private void createView(ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_homepage_morethan9gameview, parent, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        indicator = (IconPageIndicator) view.findViewById(R.id.indicator);
        int width = Utils.displayMetrics().widthPixels;
        // The page area's height is the screen width minus 32 dp, divided by scale, plus the
        // indicator's measured height.
        int height = Utils.displayMetrics().widthPixels - PxUtils.dip2px(32);
        //区域的比例
        moreThan9PageAdapter = new MoreThan9PageAdapter(pagerItem);
        viewPager.setAdapter(moreThan9PageAdapter);
        indicator.setViewPager(viewPager);
        // Measuring with 0, 0 means UNSPECIFIED in both directions, which gives the indicator's
        // natural height for the layout params.
        indicator.measure(0, 0);
        LinearLayout.LayoutParams outparams = new LinearLayout.LayoutParams(width
                , (int) (height / scale + 0.5f) + indicator.getMeasuredHeight());

        LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
        root.setLayoutParams(outparams);
    }

    private void initDatas(List<AppBean> mAppBeans) {
        dataGroup.clear();
        int i = 0;
        page = 0;
        while (i < mAppBeans.size()) {
            // Example: 20 items give the pages [0, 9), [9, 18) and [18, 20), and page ends at 3.
            List<AppBean> appBeans = mAppBeans.subList(i, Math.min(i + PAGESIZE, mAppBeans.size()));
            dataGroup.put(page, appBeans);
            i = i + PAGESIZE;
            page++;
        }
        // One slot per page; createViewPagerItem fills each one.
        itemAdapters = new MyGameAdapter[dataGroup.size()];
    }

    private void createViewPagerItem() {
        cleanAndCacheViews();
        for (int i = 0; i < page; i++) {
            RecyclerView recyclerView = (RecyclerView) mCacheViews.poll();
            MyGameAdapter adapter;
            if (recyclerView == null) {
                recyclerView = new RecyclerView(context);
                // A new adapter gets the page index i; a reused view keeps the adapter and index
                // it was first built with.
                adapter = new MyGameAdapter((Activity) context, i);
                adapter.setDatas(dataGroup.get(i));
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3) {
                    @Override
                    public boolean canScrollVertically() {//禁止recyclerView滑动
                        return false;
                    }
                };
                recyclerView.setLayoutManager(gridLayoutManager);
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
                layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
                recyclerView.setLayoutParams(layoutParams);
                recyclerView.setAdapter(adapter);
                recyclerView.measure(0, 0);
                recyclerView.setHasFixedSize(true);
                itemAdapters[i] = adapter;
            } else {
                // A reused view only gets its page's new data; the layout setup from its first
                // build stays.
                adapter = (MyGameAdapter) recyclerView.getAdapter();
                adapter.setDatas(dataGroup.get(i));
                itemAdapters[i] = adapter;
            }
            pagerItem.add(recyclerView);
        }
    }

    private void notifyItemChanged(AppBean recommend, int index) {
        int pageIndex = index / PAGESIZE;
        int position = index % PAGESIZE;

        dataGroup.get(pageIndex).set(position, recommend);
        MyGameAdapter adapter = itemAdapters[pageIndex];
        adapter.notifyItemChanged(position);
    }

    private void cleanAndCacheViews() {
        mCacheViews.clear();
        // Old pages are copied into the cache before pagerItem is cleared, so createViewPagerItem
        // can reuse them while it rebuilds the list.
        mCacheViews.addAll(pagerItem);
        pagerItem.clear();
    }
}
