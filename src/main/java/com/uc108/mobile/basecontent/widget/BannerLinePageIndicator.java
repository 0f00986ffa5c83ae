/*
 * Extends the library's line indicator but replaces its drawing. It keeps its own pager reference
 * and the last selected position, and onDraw paints one line per real page, colouring the line at
 * the position modulo the count. Nothing is drawn until setViewPager is called. setCurrentItem and
 * onPageSelected keep the position current.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.viewpagerindicator.LinePageIndicator;

/**
 * A line indicator for a looping banner: when bound to a BannerViewPagerFixed it draws one line
 * per real page and marks position modulo the real count.
 */
public class BannerLinePageIndicator extends LinePageIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Raw pager position, which on a looping banner can exceed the real page count. It is reduced
     * modulo the count only when drawing.
     */
    private int currentPage;

    public BannerLinePageIndicator(Context context) {
        super(context);
    }

    public BannerLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerLinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        super.setViewPager(viewPager);
        this.viewPager = viewPager;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        currentPage = item;
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        super.onPageSelected(position);
    }

    /**
     * A BannerViewPagerFixed supplies its own real count. Any other pager uses its adapter's
     * count, or 0 without an adapter, and onDraw then draws nothing.
     */
    private int getRealCount() {
        if (viewPager instanceof BannerViewPagerFixed) {
            return ((BannerViewPagerFixed) viewPager).getRealCount();
        }
        return viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null) {
            return;
        }
        final int count = getRealCount();
        if (count <= 0) {
            return;
        }
        // With 3 real pages and position 7, 7 % 3 = 1, so the second line is selected.
        final int selected = currentPage % count;
        final float lineWidthAndGap = getLineWidth() + getGapWidth();
        // The trailing gap is dropped: with line width 12 and gap 4, three lines span 3 * 16 - 4 =
        // 44.
        final float indicatorWidth = (count * lineWidthAndGap) - getGapWidth();
        final float paddingLeft = getPaddingLeft();
        final float paddingTop = getPaddingTop();
        // Centres the lines vertically within the padded height.
        float verticalOffset = paddingTop + ((getHeight() - paddingTop - getPaddingBottom()) / 2.0f);
        float horizontalOffset = paddingLeft;
        if (isCentered()) {
            // With a padded width of 100 and an indicator 44 wide, the lines start at paddingLeft
            // + 50 - 22 = paddingLeft + 28.
            horizontalOffset += ((getWidth() - paddingLeft - getPaddingRight()) / 2.0f) - (indicatorWidth / 2.0f);
        }
        paint.setStrokeWidth(getStrokeWidth());
        for (int i = 0; i < count; i++) {
            float dx1 = horizontalOffset + (i * lineWidthAndGap);
            float dx2 = dx1 + getLineWidth();
            paint.setColor(i == selected ? getSelectedColor() : getUnselectedColor());
            canvas.drawLine(dx1, verticalOffset, dx2, verticalOffset, paint);
        }
    }
}
