package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose Intercepter decides, by the direction of the finger, whether a gesture
 * is taken from the children. A taken gesture is not consumed here, so it goes on to the parents.
 */
public class ObservableRelativeLayout extends RelativeLayout {
    private Intercepter intercepter;
    private float lastY;

    public ObservableRelativeLayout(Context context) {
        super(context);
    }

    public ObservableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIntercepter(Intercepter intercepter) {
        this.intercepter = intercepter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercepter == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                boolean intercept = false;
                if (dy < 0) {
                    intercept = intercepter.onIntercept() && intercepter.interceptUp();
                } else if (dy > 0) {
                    intercept = intercepter.onIntercept() && intercepter.interceptDown();
                }
                if (intercept) {
                    // The children lose the gesture and the scrolling parents may take it.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
