/*
 * Turns touches on a chosen child into a horizontal swipe of this layout's content. setTouchView
 * installs this as that child's touch listener. Once a mostly horizontal, rightward drag passes
 * the touch slop, each move scrolls the content by the finger's movement. On release, a Scroller
 * animates the content either out to the right or back to zero. computeScroll advances that
 * animation frame by frame and calls the listener once when a slide-out ends. viewWidth is taken
 * from layout, so the swipe needs a laid-out view.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * A RelativeLayout the user can swipe to the right to close its screen: past a third of the width
 * the content slides out and the listener is told, otherwise it slides back.
 */
public class SlidingFinishRLView extends RelativeLayout implements View.OnTouchListener {

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    /**
     * Distance in pixels the finger must travel before a drag counts as a swipe.
     */
    private final int touchSlop;
    private final Scroller scroller;
    private OnSildingFinishListener onSildingFinishListener;
    private View touchView;
    /**
     * Raw screen coordinates, so the values stay consistent while the content scrolls under the
     * finger.
     */
    private int downX;
    private int downY;
    private int lastX;
    private int viewWidth;
    /**
     * Set once a drag qualifies and cleared on release, so later moves keep scrolling without
     * passing the slop test again.
     */
    private boolean isSilding;
    /**
     * Set when a release passes the threshold. computeScroll reads it to call the listener when
     * the slide-out ends.
     */
    private boolean isFinish;

    public SlidingFinishRLView(Context context) {
        this(context, null);
    }

    public SlidingFinishRLView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingFinishRLView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        this.onSildingFinishListener = listener;
    }

    /**
     * The view whose touches drive the swipe.
     */
    public void setTouchView(View touchView) {
        this.touchView = touchView;
        // Replaces any touch listener the view already had.
        touchView.setOnTouchListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            viewWidth = getWidth();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = (int) event.getRawX();
                downY = (int) event.getRawY();
                // The view still gets its finger-down, which is consumed so that the moves arrive.
                v.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getRawX();
                // A finger moving right gives a negative delta: going from lastX 100 to moveX 110
                // gives -10, and scrollBy(-10) shifts the content 10 px right.
                int deltaX = lastX - moveX;
                lastX = moveX;
                // With a slop of 16, a move 20 px right with 5 px of vertical drift starts the
                // swipe, while a vertical drift of 16 or more does not.
                if (moveX - downX > touchSlop && Math.abs((int) event.getRawY() - downY) < touchSlop) {
                    isSilding = true;
                }
                // When the finger is left of where it went down, nothing scrolls and the event is
                // not consumed.
                if (moveX - downX >= 0 && isSilding) {
                    scrollBy(deltaX, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSilding) {
                    isSilding = false;
                    // With viewWidth 900 the limit is -300, so the content finishes once it has
                    // moved at least 300 px right.
                    if (getScrollX() <= -viewWidth / 3) {
                        isFinish = true;
                        scrollRight();
                    } else {
                        scrollOrigin();
                        isFinish = false;
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void scrollRight() {
        // With width 900 and scrollX -400, delta is 500. The content scrolls by -499 over 500 ms
        // and ends at -899, so the duration in milliseconds equals the distance in pixels.
        int delta = viewWidth + getScrollX();
        scroller.startScroll(getScrollX(), 0, -delta + 1, 0, Math.abs(delta));
        // The redraw is what calls computeScroll, which then drives the animation.
        postInvalidate();
    }

    private void scrollOrigin() {
        int delta = getScrollX();
        // Scrolls back to 0 over as many milliseconds as pixels remain.
        scroller.startScroll(getScrollX(), 0, -delta, 0, Math.abs(delta));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // The call that reaches the end of the animation still returns true and marks the scroller
        // finished, so the listener check runs on that last step.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished() && isFinish && onSildingFinishListener != null) {
                // Cleared before the callback so that later computeScroll calls cannot report the
                // same slide-out again.
                isFinish = false;
                onSildingFinishListener.onSildingFinish();
            }
        }
    }
}
