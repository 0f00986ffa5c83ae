/*
 * Wraps a CustomRecyclerView in the PullToRefreshBase pull-to-refresh container. The base class
 * runs the pull gesture and the refresh callbacks, and this class tells it when the list sits at
 * its top or bottom edge. Overridden state hooks forward each state change to an optional status
 * listener as one of four int constants. Header label text and color are changed by reflection on
 * the base class's private header layout, and most other public methods delegate to the inner
 * RecyclerView.
 */
package com.cymevo.m.widgets.recyclerview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SwipeRefreshRecyclerViewBak extends PullToRefreshBase<CustomRecyclerView> {


    /**
     * Optional; each state hook null-checks it, so state changes are dropped while it is unset.
     */
    private OnRefreshStatusChangeListener mStatusChangeListener;

    private OnRefreshListener mRefreshListener;

    /**
     * Status codes sent to OnRefreshStatusChangeListener: DONE from onReset, PULL_TO_REFRESH from
     * onPullToRefresh, RELEASE_TO_REFRESH from onReleaseToRefresh, REFRESHING from onRefreshing.
     */
    public static final int DONE = 1;
    public static final int PULL_TO_REFRESH = 2;
    public static final int RELEASE_TO_REFRESH = 3;
    public static final int REFRESHING = 4;


    public SwipeRefreshRecyclerViewBak(Context context) {
        super(context);
    }

    public SwipeRefreshRecyclerViewBak(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshRecyclerViewBak(Context context, Mode mode) {
        super(context, mode);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected CustomRecyclerView createRefreshableView(Context context, AttributeSet attribute) {
        return new CustomRecyclerView(context, attribute);

    }

    /**
     * The base class asks this before a pull from the bottom can start, so readiness means the
     * list is already scrolled to its end.
     */
    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }


    /**
     * An empty or adapter-less list counts as at the top, so a pull can still refresh it.
     * Otherwise the first laid-out child must be adapter item 0 and its top must not lie above the
     * RecyclerView's top. Any other first child, including an unknown position of -1, gives false.
     */
    private boolean isFirstItemVisible() {
        CustomRecyclerView recyclerView = getRefreshableView();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        } else {
            if (getFirstVisiblePosition() == 0) {
                return getRefreshableView().getChildAt(0).getTop() >= getRefreshableView().getTop();
            }
        }

        return false;
    }

    /**
     * Maps child 0, the first laid-out child, to its adapter position, and gives -1 when no child
     * is laid out.
     */
    private int getFirstVisiblePosition() {
        View firstVisibleChild = getRefreshableView().getChildAt(0);
        return firstVisibleChild != null ? getRefreshableView().getChildAdapterPosition(firstVisibleChild) : -1;
    }

    private boolean isLastItemVisible() {
        CustomRecyclerView recyclerView = getRefreshableView();
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (null == adapter || adapter.getItemCount() == 0) {
            return true;
        } else {
            final int lastItemPosition = getLastVisiblePosition();
            // Example: with 20 items, a last child at adapter position 19 gives 19 >= 19, so the
            // bottom edge is checked next; at position 18 the list is not at its end.
            boolean last = lastItemPosition >= getRefreshableView().getAdapter().getItemCount() - 1;
            if (last) {
                // The last child's bottom must not pass the RecyclerView's bottom, so a partly
                // clipped final item still blocks the pull from the bottom.
                return getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1).getBottom() <= getRefreshableView().getBottom();
            }

            return false;
        }
    }

    private int getLastVisiblePosition() {
        View lastVisibleChild = getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1);
        return lastVisibleChild != null ? getRefreshableView().getChildAdapterPosition(lastVisibleChild) : -1;
    }

    /**
     * Label setters touch only the header (pull-down) loading layout, overwriting the named
     * private String field on it.
     */
    public void setPullLabel(String pullLabel) {
        setLabel(pullLabel, "mPullLabel");
    }

    public void setRefreshingLabel(String refreshingLabel) {
        setLabel(refreshingLabel, "mRefreshingLabel");
    }

    public void setReleaseLabel(String releaseLabel) {
        setLabel(releaseLabel, "mReleaseLabel");
    }

    public void setItemAnimator(RecyclerView.ItemAnimator anim) {
        getRefreshableView().setItemAnimator(anim);
    }

    /**
     * Reports the inner list's offset rather than the container's own, so callers of the wrapper
     * see how far the content has scrolled.
     */
    @Override
    public int computeVerticalScrollOffset() {
        return getRefreshableView().computeVerticalScrollOffset();
    }

    /**
     * Reads the base class's private mHeaderLayout object, then finds fieldName on that object's
     * class or a superclass and overwrites it. Only IllegalAccessException is caught here.
     */
    private void setLabel(String label, String fieldName){
        Field mHeaderLayoutField = getField(getClass(), "mHeaderLayout");
        mHeaderLayoutField.setAccessible(true);
        Object mHeaderLayout;
        try {
            mHeaderLayout = mHeaderLayoutField.get(this);
            Field mLabelField = getField(mHeaderLayout.getClass(), fieldName);
            mLabelField.setAccessible(true);
            mLabelField.set(mHeaderLayout, label);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the refresh through the base class; when the base class resets, it calls onReset, which
     * reports DONE.
     */
    public void refreshComplete() {
        onRefreshComplete();
    }

    public void scrollToPosition(int position) {
        getRefreshableView().scrollToPosition(position);
    }


    /**
     * Calls the header layout's setTextColor(ColorStateList) through reflection with a
     * single-color ColorStateList, so every view state shows the same color. Any exception is
     * printed and swallowed, and the color stays as it was.
     */
    public void setRefreshTextColor(int color) {
        try {
            Field mHeaderLayoutField = getField(getClass(), "mHeaderLayout");
            mHeaderLayoutField.setAccessible(true);
            Object loadingLayout = mHeaderLayoutField.get(this);
            Method setTextColor = getMethod(loadingLayout.getClass(), "setTextColor", ColorStateList.class);
            setTextColor.setAccessible(true);
            ColorStateList colorStateList = ColorStateList.valueOf(color);
            setTextColor.invoke(loadingLayout, colorStateList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches fields declared on clazz, then on each superclass in turn. This is needed because
     * getClass() is this subclass while mHeaderLayout is declared higher up. Each miss prints a
     * stack trace before moving up.
     */
    private Field getField(Class clazz, String fieldName) {
        Field field = null;
        try {
            field = clazz.getDeclaredField(fieldName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (field == null) {
            field = getField(clazz.getSuperclass(), fieldName);
        }
        return field;
    }

    /**
     * Uses the same upward search as getField, matching the name and the exact parameter types.
     */
    private Method getMethod(Class clazz, String methodName, Class... parameter) {
        Method method= null;
        try {
            method = clazz.getDeclaredMethod(methodName, parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (method == null) {
            method = getMethod(clazz.getSuperclass(), methodName, parameter);
        }
        return method;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        getRefreshableView().setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setRefreshEnabled(boolean enabled) {
        setPullToRefreshEnabled(enabled);
    }

    /**
     * 设置刷新状态监听器
     * @param listener 状态监听器
     */
    public void setOnRefreshStatusChangeListener( OnRefreshStatusChangeListener listener) {
        mStatusChangeListener = listener;
    }

    public   void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        getRefreshableView().addOnScrollListener(listener);
    }

    @Override
    protected void onReset() {
        super.onReset();
        if (null != mStatusChangeListener) {
            mStatusChangeListener.onRefreshStatusChanged(getRefreshableView(), DONE);
        }
    }

    @Override
    protected void onPullToRefresh() {
        super.onPullToRefresh();
        if (null != mStatusChangeListener) {
            mStatusChangeListener.onRefreshStatusChanged(getRefreshableView(), PULL_TO_REFRESH);
        }
    }

    @Override
    protected void onRefreshing(boolean doScroll) {
        super.onRefreshing(doScroll);
        if (null != mStatusChangeListener) {
            mStatusChangeListener.onRefreshStatusChanged(getRefreshableView(), REFRESHING);
        }
    }

    @Override
    public void onReleaseToRefresh() {
        super.onReleaseToRefresh();
        if (null != mStatusChangeListener) {
            mStatusChangeListener.onRefreshStatusChanged(getRefreshableView(), RELEASE_TO_REFRESH);
        }
    }

    public void smoothScrollToPosition(int position) {
        getRefreshableView().smoothScrollToPosition(position);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return getRefreshableView().getLayoutManager();
    }

    public RecyclerView.ItemAnimator getItemAnimator() {
        return getRefreshableView().getItemAnimator();
    }

    /**
     * 刷新状态监听器
     */
    public interface OnRefreshStatusChangeListener {

        /**
         * 刷新状态变化时回调该方法
         *
         * @param refreshView RecyclerView
         */
        void onRefreshStatusChanged(View refreshView, int refreshStatus);
    }

    /**
     * Adapts the parameterless OnRefreshListener to the base class's typed listener; a null
     * listener still installs a wrapper that does nothing.
     */
    public void setOnRefreshListener(final OnRefreshListener listener) {
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<CustomRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<CustomRecyclerView> refreshView) {
                if (null != listener) {
                    listener.onRefresh();
                }
            }
        });
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
