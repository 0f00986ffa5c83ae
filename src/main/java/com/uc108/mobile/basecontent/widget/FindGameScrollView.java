/*
 * Collapses and reveals a top area while a nested child scrolls. onNestedPreScroll scrolls this
 * view itself and takes the child's vertical delta while scrollY is between 0 and maxScrollY. When
 * the nested scroll stops, the view snaps to 0 or toolbarHeight. setToolbarHeight and
 * setMaxScrollY should be called first, and scroll changes go to the optional listener.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;

public class FindGameScrollView extends NestedScrollView {

    private ThmScrollViewListener scrollViewListener = null;
    /**
     * Stays 0 until set. It drives the snap after a nested scroll stops.
     */
    private int toolbarHeight;
    /**
     * Upper scrollY for taking upward deltas. While it is 0, hiding never starts.
     */
    private int maxScrollY;

    public FindGameScrollView(Context context) {
        super(context);
    }

    public FindGameScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindGameScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setToolbarHeight(int toolbarHeight) {
        this.toolbarHeight = toolbarHeight;
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 keeps the view from scrolling itself to bring a focused or rect-requesting
        // child on screen.
        return 0;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        // super is not called, so no nested scroll starts with this view's ancestors, yet success
        // is still reported.
        return true;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {

        // Positive dy hides the top area until scrollY reaches maxScrollY. Negative dy reveals it
        // until scrollY is back at 0.
        boolean hiddenTopBar = dy > 0 && getScrollY() < maxScrollY;

        boolean showTopBar = dy < 0 && getScrollY() > 0;

        if (target instanceof SwipeRefreshRecyclerView ) {
            // The recycler view gates only hiding. Revealing never consults it.
            hiddenTopBar = hiddenTopBar && ((SwipeRefreshRecyclerView) target).shouldNestedUp();
        }

        if (hiddenTopBar || showTopBar) {
            scrollBy(0, dy);
            // All of dy is reported consumed, so the child gets none of this step even if scrollBy
            // moved less.
            consumed[1] = dy;
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        super.onStopNestedScroll(target);
        // Snaps to the nearer end. With toolbarHeight 100, scrollY 50 or 60 goes to 100, scrollY
        // 30 goes to 0, and 100 or more is left alone.
        if (getScrollY() >= toolbarHeight / 2 && getScrollY() < toolbarHeight) {
            smoothScrollBy(0, toolbarHeight - getScrollY());
        } else if (getScrollY() <= toolbarHeight / 2) {
            smoothScrollBy(0, -getScrollY());
        }
    }

    @Override
    public void stopNestedScroll() {
        super.stopNestedScroll();
        // Same snap as onStopNestedScroll, so the view settles whichever stop path runs.
        if (getScrollY() >= toolbarHeight / 2 && getScrollY() < toolbarHeight) {
            smoothScrollBy(0, toolbarHeight - getScrollY());
        } else if (getScrollY() <= toolbarHeight / 2) {
            smoothScrollBy(0, -getScrollY());
        }
    }

    public void setScrollViewListener(
            ThmScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setMaxScrollY(int maxScrollY) {
        this.maxScrollY = maxScrollY;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * ScrollView 滚动监听回调
     */
    public interface ThmScrollViewListener {
        void onScrollChanged(FindGameScrollView scrollView, int x, int y,
                             int oldx, int oldy);
    }
}
