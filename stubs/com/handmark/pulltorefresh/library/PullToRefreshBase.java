// Stand-in for the Android-PullToRefresh library: a vertical layout holding a header, the refreshable view
// and a footer. Pulling down at the top (or up at the end) past the refresh height and letting go starts a
// refresh: the header (footer) stays with a spinner and the refresh listener is called until
// onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /** The pulled distance is this many times the shown header height. */
    private static final float FRICTION = 2.0f;
    /**
     * The refresh threshold is a fixed 60dp in this stub. The library uses the size of the header
     * (or footer) loading layout instead.
     */
    private static final int REFRESH_HEIGHT_DP = 60;
    private static final int RESET_DURATION_MS = 200;

    /**
     * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * The library also supports HORIZONTAL. This stub has only VERTICAL, and nothing here lays out
     * or drags sideways.
     */
    public enum Orientation {
        VERTICAL
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mPreventShake;

    private int mTouchSlop;
    private int mRefreshHeight;
    private float mInitialMotionY;
    private float mLastMotionY;
    private boolean mIsBeingDragged;
    private ValueAnimator mResetAnimator;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    /**
     * Unlike the library, this stub does not read attrs for the mode or any other pull-to-refresh
     * attribute. The mode stays the one given to the constructor, or PULL_FROM_START.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, REFRESH_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        mRefreshableView = createRefreshableView(context, attrs);
        if (mRefreshableView.getId() == getId()) {
            // Built from the same attributes: only the outer view keeps the layout's id.
            mRefreshableView.setId(View.NO_ID);
        }
        // Built from the same attributes: only the outer view is shown or hidden.
        mRefreshableView.setVisibility(View.VISIBLE);
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // The library keeps the header and footer at full size, hidden by padding, and scrolls the
        // whole layout to reveal them. This stub instead grows their height from 0 while pulling.
        addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            if (mState != State.REFRESHING) {
                setState(State.RESET, false);
            }
        }
    }

    public void setPullToRefreshEnabled(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    /** Both header and footer texts. */
    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** The texts of the header (includeStart) and/or the footer (includeEnd). */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) {
                    mHeaderLayout.setPullLabel(pullLabel);
                }
                if (includeEnd) {
                    mFooterLayout.setPullLabel(pullLabel);
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence refreshingLabel) {
                if (includeStart) {
                    mHeaderLayout.setRefreshingLabel(refreshingLabel);
                }
                if (includeEnd) {
                    mFooterLayout.setRefreshingLabel(refreshingLabel);
                }
            }

            @Override
            public void setReleaseLabel(CharSequence releaseLabel) {
                if (includeStart) {
                    mHeaderLayout.setReleaseLabel(releaseLabel);
                }
                if (includeEnd) {
                    mFooterLayout.setReleaseLabel(releaseLabel);
                }
            }
        };
    }

    public void setPullLabel(CharSequence pullLabel) {
        getLoadingLayoutProxy().setPullLabel(pullLabel);
    }

    /** When true, the header goes away at once when a refresh completes instead of shrinking. */
    public void setPreventShake(boolean preventShake) {
        mPreventShake = preventShake;
    }

    /** Shows the refreshing header and calls the refresh listener, as a pull would. */
    public final void setRefreshing() {
        if (mState != State.REFRESHING) {
            mCurrentMode = mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            setState(State.REFRESHING, true);
        }
    }

    public final void onRefreshComplete() {
        if (mState == State.REFRESHING) {
            setState(State.RESET, !mPreventShake);
        }
    }

    private void setState(State state, boolean doScroll) {
        mState = state;
        switch (state) {
            case RESET:
                if (doScroll) {
                    onResetAnimated();
                } else {
                    onReset();
                }
                break;
            case PULL_TO_REFRESH:
                onPullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                onReleaseToRefresh();
                break;
            case REFRESHING:
                onRefreshing(doScroll);
                break;
        }
    }

    protected void onReset() {
        mIsBeingDragged = false;
        if (mResetAnimator != null) {
            mResetAnimator.cancel();
            mResetAnimator = null;
        }
        mHeaderLayout.reset();
        mFooterLayout.reset();
        setLayoutHeight(mHeaderLayout, 0);
        setLayoutHeight(mFooterLayout, 0);
    }

    protected void onPullToRefresh() {
        currentLayout().pullToRefresh();
    }

    protected void onReleaseToRefresh() {
        currentLayout().releaseToRefresh();
    }

    protected void onRefreshing(boolean doScroll) {
        if (mResetAnimator != null) {
            mResetAnimator.cancel();
            mResetAnimator = null;
        }
        // Only the pulled side's layout turns to refreshing in this stub. The library sets every
        // layout the mode shows to refreshing, and with doScroll it calls the listener only after
        // the header has scrolled into place, not at once as here.
        LoadingLayout layout = currentLayout();
        layout.refreshing();
        setLayoutHeight(layout, mRefreshHeight);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void onResetAnimated() {
        final LoadingLayout layout = currentLayout();
        int from = layout.getLayoutParams().height;
        if (from <= 0) {
            onReset();
            return;
        }
        mResetAnimator = ValueAnimator.ofInt(from, 0);
        mResetAnimator.setDuration(RESET_DURATION_MS);
        mResetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                setLayoutHeight(layout, height);
                if (height == 0 && mState == State.RESET) {
                    mResetAnimator = null;
                    onReset();
                }
            }
        });
        mResetAnimator.start();
    }

    private LoadingLayout currentLayout() {
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private static void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, this stub passes touches on to the child so it can still scroll. The
        // library by default intercepts them, so the list does not scroll during a refresh.
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsBeingDragged = false;
                mInitialMotionY = mLastMotionY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    float dy = event.getY() - mLastMotionY;
                    // The library also requires the vertical move to exceed the horizontal one
                    // before it takes the drag. This stub looks at y only, so a diagonal swipe
                    // past the slop can start a pull.
                    if (Math.abs(dy) > mTouchSlop) {
                        if (dy > 0 && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                            startDrag(event.getY(), Mode.PULL_FROM_START);
                        } else if (dy < 0 && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                            startDrag(event.getY(), Mode.PULL_FROM_END);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mState == State.REFRESHING) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = event.getY();
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    float dy = event.getY() - mLastMotionY;
                    if (dy > mTouchSlop && mMode.showHeaderLoadingLayout() && isReadyForPullStart()) {
                        startDrag(event.getY(), Mode.PULL_FROM_START);
                    } else if (dy < -mTouchSlop && mMode.showFooterLoadingLayout() && isReadyForPullEnd()) {
                        startDrag(event.getY(), Mode.PULL_FROM_END);
                    }
                }
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH
                            && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        setState(State.REFRESHING, true);
                    } else {
                        setState(State.RESET, true);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void startDrag(float y, Mode currentMode) {
        if (mResetAnimator != null) {
            mResetAnimator.cancel();
            mResetAnimator = null;
        }
        mIsBeingDragged = true;
        mInitialMotionY = mLastMotionY = y;
        mCurrentMode = currentMode;
    }

    private void pullEvent() {
        float pulled = mCurrentMode == Mode.PULL_FROM_END ? mInitialMotionY - mLastMotionY
                : mLastMotionY - mInitialMotionY;
        int height = Math.round(Math.max(0f, pulled) / FRICTION);
        setLayoutHeight(currentLayout(), height);
        if (height < mRefreshHeight) {
            if (mState != State.PULL_TO_REFRESH) {
                setState(State.PULL_TO_REFRESH, false);
            }
        } else if (mState != State.RELEASE_TO_REFRESH) {
            setState(State.RELEASE_TO_REFRESH, false);
        }
    }
}
