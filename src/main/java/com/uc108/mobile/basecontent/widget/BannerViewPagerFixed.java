/*
 * Pager for looping banners. A real page count is inflated to a large virtual count, and positions
 * at or past either end are moved back toward the middle.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.util.AttributeSet;

public class BannerViewPagerFixed extends ViewPagerFixed {

    private int maxCount;

    private int realCount;

    public BannerViewPagerFixed(Context context) {
        super(context);
    }
    public BannerViewPagerFixed(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public int getRealCount() {
        return realCount<=0 ? 1 : realCount;
    }

    public void setRealCount(int realCount) {
        this.realCount = realCount;
        // Five pages give maxCount 100 and two give 80. A count of one or less leaves maxCount
        // unchanged, 0 on a new view.
        if (realCount>2) {
            maxCount = realCount * 20;
        } else if (realCount == 2) {
            maxCount = realCount * 40;
        }
    }

    public void setCurrentItem(int item) {
        // With maxCount 100 and 5 pages, item 0 maps to 0%5+50 = 50 and item 99 to 4+50 = 54, on
        // the same real pages. Item 37 passes unchanged.
        super.setCurrentItem(item>=(maxCount-1)||item<=0 ? item % getRealCount() + (maxCount/2) : item);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item>=(maxCount-1)||item<=0 ? item % getRealCount() + (maxCount/2) : item,smoothScroll);
    }
}
