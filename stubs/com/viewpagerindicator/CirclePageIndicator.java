// Stand-in for the ViewPagerIndicator CirclePageIndicator with loop mode (the served apklib's copy has none):
// a row of round dots, one a page, the current page's dot filled; in loop mode the pager's padded first
// and last pages stand for the last and the first picture, so only the real pictures get dots, and the pager,
// settled on one, moves on to that picture's own page.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class CirclePageIndicator extends LinearLayout {
    private static final int FILL_COLOR = 0xFFFFFFFF;
    private static final int PAGE_COLOR = 0x66FFFFFF;

    private ViewPager viewPager;
    private boolean isLoop;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCurrent();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // in loop mode a padded end page, once settled on, gives way to the real page it stands for
                int count = viewPager.getAdapter().getCount();
                int page = viewPager.getCurrentItem();
                if (state == ViewPager.SCROLL_STATE_IDLE && padded() && (page == 0 || page == count - 1)) {
                    viewPager.setCurrentItem(page == 0 ? count - 2 : 1, false);
                }
            }
        });
        showDots();
    }

    public void setIsLoop(boolean loop) {
        isLoop = loop;
        showDots();
    }

    private boolean padded() {
        return isLoop && viewPager.getAdapter().getCount() > 2;
    }

    private void showDots() {
        removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount() - (padded() ? 2 : 0);
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            dot.setBackground(circle);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        showCurrent();
    }

    private void showCurrent() {
        int page = viewPager.getCurrentItem();
        int count = getChildCount();
        if (padded()) {
            page = page == 0 ? count - 1 : page == count + 1 ? 0 : page - 1;
        }
        for (int i = 0; i < count; i++) {
            View dot = getChildAt(i);
            dot.setSelected(i == page);
            ((GradientDrawable) dot.getBackground()).setColor(i == page ? FILL_COLOR : PAGE_COLOR);
        }
    }
}
