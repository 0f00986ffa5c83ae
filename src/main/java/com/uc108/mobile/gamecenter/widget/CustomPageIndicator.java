/*
 * setViewPager takes the pager's page-change listener slot and builds one tab per adapter page
 * through notifyDataSetChanged. After that, page changes arrive in onPageSelected, which calls
 * setCurrentItem to mark the tab selected, colour it from the tag list and scroll it into the
 * middle, then forwards the event to the listener given to setOnPageChangeListener.
 * mSelectedIndex, mTagList and mLayoutRes are shared by these steps. setLayoutRes must come before
 * the tabs are built, because addTab reads it only then. setTagList neither rebuilds nor
 * recolours; its colours show on the next setCurrentItem.
 */
package com.uc108.mobile.gamecenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc108.mobile.gamelibrary.bean.TcyTag;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles over a ViewPager, one per page (the adapter's page titles). A tap on a tab
 * shows its page; the row scrolls to keep the current tab in view. Each tab is made from the
 * layout given to setLayoutRes (a TextView, or a layout holding one), or a plain TextView. The
 * callers colour the titles with setTabTitleColor.
 */
public class CustomPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int DEFAULT_TITLE_COLOR = Color.parseColor("#666666");

    /**
     * A HorizontalScrollView may hold only one direct child, so every tab lives inside this row.
     */
    private final LinearLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * The pager's own listener slot is taken by this indicator, so other code gets page events
     * through this field.
     */
    private ViewPager.OnPageChangeListener mListener;
    /**
     * 0 means no layout was given and tabs are plain TextViews.
     */
    private int mLayoutRes;
    /**
     * Survives rebuilds and is clamped by notifyDataSetChanged when pages disappear.
     */
    private int mSelectedIndex;
    private List<TcyTag> mTagList = new ArrayList<>();

    public CustomPageIndicator(Context context) {
        this(context, null);
    }

    public CustomPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The layout each tab is made from.
     */
    public void setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    /**
     * The game tags the tabs stand for, in page order; the current tab takes its tag's colour.
     */
    public void setTagList(List<TcyTag> tagList) {
        // Null becomes an empty list so the bounds check in setCurrentItem never meets null.
        mTagList = tagList == null ? new ArrayList<TcyTag>() : tagList;
    }

    public void setViewPager(ViewPager viewPager) {
        // Passing the same pager again does nothing, not even a rebuild; a null pager passes this
        // check only while none is set, and then fails on the next line but one.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            // Detaches the old pager so its page changes no longer reach this indicator.
            mViewPager.setOnPageChangeListener(null);
        }
        // An adapter is required because the tab titles are read from it.
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = viewPager;
        viewPager.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Builds the tabs again from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Cleared first, so without a pager the row is left empty.
        mTabLayout.removeAllViews();
        if (mViewPager == null) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title);
        }
        // E.g. selected 4 with 3 pages gives 2; with 0 pages it gives 0.
        if (mSelectedIndex >= count) {
            mSelectedIndex = Math.max(0, count - 1);
        }
        // Reapplies selection, colour and scrolling to the freshly built views.
        setCurrentItem(mSelectedIndex);
        requestLayout();
    }

    private void addTab(final int index, CharSequence text) {
        View tabView;
        if (mLayoutRes != 0) {
            // The parent is passed only to resolve the layout's params; the view is attached below
            // with WRAP_CONTENT by MATCH_PARENT params instead.
            tabView = LayoutInflater.from(getContext()).inflate(mLayoutRes, mTabLayout, false);
        } else {
            TextView textView = new TextView(getContext());
            // 10 dp in pixels, e.g. 30 px on each side at density 3.
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            textView.setPadding(padding, 0, padding, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(DEFAULT_TITLE_COLOR);
            tabView = textView;
        }
        TextView titleView = findTitleView(tabView);
        if (titleView != null) {
            titleView.setText(text);
        }
        tabView.setFocusable(true);
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager != null) {
                    // index is fixed per tab, so a tap selects that tab's page; the change then
                    // comes back through onPageSelected.
                    mViewPager.setCurrentItem(index);
                }
            }
        });
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Depth-first in child order, so a tab layout with several TextViews shows its title in the
     * first one found.
     */
    private static TextView findTitleView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findTitleView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }

    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            return;
        }
        mSelectedIndex = item;
        // Without this check, setting the pager fires onPageSelected, which calls back here; the
        // second call finds the pager already on item and stops.
        if (mViewPager.getCurrentItem() != item) {
            mViewPager.setCurrentItem(item);
        }
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == item);
        }
        // Only a non-null tag at the same index colours the title.
        if (item >= 0 && item < mTagList.size() && mTagList.get(item) != null) {
            setTabTitleColor(item, mTagList.get(item).getTagColor());
        }
        if (item >= 0 && item < mTabLayout.getChildCount()) {
            final View tabView = mTabLayout.getChildAt(item);
            // Posted so the tab's position and width are laid out first, which freshly built tabs
            // are not yet. E.g. row 1080 px wide, tab at left 600 and 200 px wide: 600 - (1080 -
            // 200) / 2 = 160, centring the tab; values beyond the scroll range are clamped by the
            // scroll view.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
                }
            });
        }
    }

    public void setTabTitleColor(int index, int color) {
        // Indexes without a tab, e.g. before the tabs are built, are ignored.
        if (index < 0 || index >= mTabLayout.getChildCount()) {
            return;
        }
        TextView titleView = findTitleView(mTabLayout.getChildAt(index));
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * @param color a colour such as "#ff6600"; an empty or malformed one leaves the title as it is
     */
    public void setTabTitleColor(int index, String color) {
        // A null colour fails here too and is caught the same way.
        try {
            setTabTitleColor(index, Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The tabs are updated before the listener hears of the change, so it sees them already on
        // the new page.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
