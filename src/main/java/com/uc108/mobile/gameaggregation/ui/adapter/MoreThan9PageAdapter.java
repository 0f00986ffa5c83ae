package com.uc108.mobile.gameaggregation.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.uc108.mobile.gameaggregation.R;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/**
 * Pages of the more-than-9 game view: one prepared view per page. The list is kept by reference,
 * so pages the caller adds show after notifyDataSetChanged.
 */
public class MoreThan9PageAdapter extends PagerAdapter implements IconPagerAdapter {

    private List<View> mViews;

    public MoreThan9PageAdapter(List<View> views) {
        this.mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A page view may still sit in the pager from an earlier data set.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Page views are rebuilt when the data changes, so every page is redrawn.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getIconResId(int index) {
        return R.drawable.selector_gameaggregation_page_indicator;
    }
}
