/*
 * Keeps its own reference to the two-way refresh listener, so that a scroll listener on the inner
 * ListView can call the pull-up method directly. Setting a one-way listener clears that reference,
 * which turns the automatic load-more off.
 */
package com.uc108.mobile.gamecenter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * A pull-to-refresh list that also loads more by itself: with setCustomScrollListener, scrolling
 * to the last row and letting go calls the two-way refresh listener's onPullUpToRefresh.
 */
public class PullToRefreshScrollListenerListView extends PullToRefreshListView {

    private OnRefreshListener2<ListView> mRefreshListener2;

    public PullToRefreshScrollListenerListView(Context context) {
        super(context);
    }

    public PullToRefreshScrollListenerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener<ListView> listener) {
        mRefreshListener2 = null;
        super.setOnRefreshListener(listener);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener2<ListView> listener) {
        mRefreshListener2 = listener;
        super.setOnRefreshListener(listener);
    }

    public void setCustomScrollListener() {
        // Replaces any scroll listener already set on the inner list.
        getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires on every stop at the bottom, not just once. With 20 rows, stopping with
                // position 19 visible calls onPullUpToRefresh. An empty list never triggers it.
                if (scrollState == SCROLL_STATE_IDLE && mRefreshListener2 != null && view.getCount() > 0
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    mRefreshListener2.onPullUpToRefresh(PullToRefreshScrollListenerListView.this);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
}
