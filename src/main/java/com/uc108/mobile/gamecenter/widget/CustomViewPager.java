package com.uc108.mobile.gamecenter.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager placed inside a vertical scroll view: it takes a drag only when it goes more sideways
 * than up or down, so vertical drags scroll the page around it.
 */
public class CustomViewPager extends ViewPager {

    private float mDownX;
    private float mDownY;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
