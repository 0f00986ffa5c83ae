/*
 * A RecyclerView with an optional pull-to-refresh header that is revealed by changing the header's
 * top padding: minus the header's measured height hides it, and zero shows it fully. A touch
 * listener feeds down, move and up events into a four-state machine (DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH, REFRESHING). statusChanged reports each change first to an inner listener
 * that updates the header text and spinner, then to the client's listener. Dragging counts only
 * while isRefreshable finds the list at its top; a release past the threshold pins the header,
 * enters REFRESHING and calls onRefresh. The client must then call refreshComplete, because drags
 * are ignored while REFRESHING.
 */
package com.cymevo.m.widgets.recyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.widgets.R;
import com.cymevo.m.widgets.recyclerview.adapter.MultiSectionAdapter;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtLinearLayoutManager;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;

/**
 * 带下拉刷新header的RecyclerView
 * 默认header不需要传入，通过setRefreshEnabled开启；
 * 使用MultiSectionAdapter时header会被设置给适配器
 */

public class SwipeRefreshRecyclerView extends CustomRecyclerView {

    /**
     * 下拉刷新
     */
    public final static int PULL_TO_REFRESH = 0x02;

    /**
     * 松开刷新
     */
    public final static int RELEASE_TO_REFRESH = 0x03;

    /**
     * 正在加载
     */
    public final static int REFRESHING = 0x04;

    /**
     * 刷新完成
     */
    public final static int DONE = 0x01;


    /**
     * 下拉刷新监听
     */
    private OnRefreshListener onRefreshListener;

    /**
     * header刷新状态改变监听
     */
    private OnRefreshStatusChangeListener onRefreshStatusChangeListener;

    /**
     * 内部状态改变监听
     */
    private OnRefreshStatusChangeListener innerListener;

    /**
     * 下拉刷新view
     */
    private View refreshView;

    /**
     * 下拉刷新view高度
     */
    private int refreshViewHeight;

    /**
     * 记录上一个y
     */
    private int lastY;
    /**
     * 刷新header的文字颜色
     */
    private int refreshTextColor;

    /**
     *header刷新状态
     */
    private int currentStatus;

    /**
     * 下拉刷新文字
     */
    private String pullLable = "下拉刷新";
    /**
     * 刷新状态文字
     */
    private String refreshingLable = "正在刷新";
    /**
     * 释放刷新文字
     */
    private String releaseLable = "松开刷新";

    /**
     * 判断初始化完成
     */
    private boolean isFirst = true;

    /**
     * 是否允许刷新
     */
    private boolean refreshEnabled = false;

    /**
     * 记录点击点
     */
    private int downY = -1;

    /**
     * 显示loading图片
     */
    Animation rotateAnimator;
    /**
     * Created on the first animated hide and reused; each later hide cancels any running animation
     * and restarts from the current padding.
     */
    ValueAnimator animator;

    /**
     * circle
     */
    private CtSimpleDraweView ctSimpleDraweView;


    public SwipeRefreshRecyclerView(Context context) {
        super(context);
        init();
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // currentStatus starts at 0, which matches no state, so this call does switch it to DONE;
        // no listener is set yet, so nothing is notified.
        statusChanged(DONE);
        // The touch listener returns false, so the RecyclerView still handles every event for
        // normal scrolling and flinging.
        setOnTouchListener(onTouchListener);
    }

    /**
     * 设置刷新监听器
     * @param onRefreshListener
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener){
        this.onRefreshListener = onRefreshListener;
    }

    public void setOnRefreshStatusChangeListener(OnRefreshStatusChangeListener onRefreshStatusChangeListener){
        this.onRefreshStatusChangeListener = onRefreshStatusChangeListener;
    }

    /**
     * 设置是否允许刷新
     * @param refreshEnabled
     */
    public void setRefreshEnabled(boolean refreshEnabled){
        // Enables or disables refresh without the extra top margin.
        setRefreshEnabled(refreshEnabled,false);
    }

    /**
     * 设置是否允许刷新
     * @param refreshEnabled
     */
    public void setRefreshEnabled(boolean refreshEnabled, boolean needSpace){
        // Turning refresh off keeps any header already created but stops touch handling; turning
        // it on again reuses that header instead of inflating a new one.
        this.refreshEnabled = refreshEnabled;
        if(refreshEnabled && refreshView == null){
            View refreshView = LayoutInflater.from(getContext()).inflate(R.layout.widgets_swiprefreshview_header, this, false);
            // Adds a 20 dp top margin to the header's first child, which requires that child to
            // have RelativeLayout params.
            if(needSpace == true){
                View child = ((ViewGroup) refreshView).getChildAt(0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) child.getLayoutParams();
                layoutParams.topMargin = PxUtils.dip2px(20);
            }
            final TextView textInfo = (TextView) refreshView.findViewById(R.id.title_TextView);
            // Zero counts as no color set, so setRefreshTextColor only affects a header created
            // after it is called.
            if(refreshTextColor != 0){
                textInfo.setTextColor(refreshTextColor);
            }
            initAnimator();
            ctSimpleDraweView = (CtSimpleDraweView) refreshView.findViewById(R.id.load_CtSimpleDraweView);
            ctSimpleDraweView.setBackgroundResource(R.drawable.ic_refresh);
            setRefreshView(refreshView);
            // Labels are read from the fields on each change, so the label setters take effect at
            // the next status change even after the header exists.
            innerListener = new OnRefreshStatusChangeListener() {
                @Override
                public void onRefreshStatusChanged(View refreshView, int scrollStatus) {
                    if(DONE == scrollStatus){
                        textInfo.setText(pullLable);
                        if(ctSimpleDraweView != null){
                            ctSimpleDraweView.clearAnimation();
                        }
                    }else if(PULL_TO_REFRESH == scrollStatus){
                        textInfo.setText(pullLable);
                        if(ctSimpleDraweView != null){
                            ctSimpleDraweView.clearAnimation();
                        }
                    }else if(RELEASE_TO_REFRESH == scrollStatus){
                        textInfo.setText(releaseLable);
                        if(ctSimpleDraweView != null && rotateAnimator != null){
                            ctSimpleDraweView.clearAnimation();
                        }
                    }else if(REFRESHING == scrollStatus){
                        textInfo.setText(refreshingLable);
                        if(ctSimpleDraweView != null){
                            // The spinner animates only in REFRESHING; the other states clear the
                            // animation and keep the rotation set while dragging.
                            ctSimpleDraweView.startAnimation(rotateAnimator);
                        }
                    }
                }
            };
        }
    }

    private void initAnimator() {
        rotateAnimator = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimator.setInterpolator(lin);
    }

    /**
     * 设置刷新View
     * @param refreshView
     */
    public void setRefreshView(View refreshView){
        if(refreshView != null){
            // Only a MultiSectionAdapter receives the header; with any other adapter the header is
            // only stored and measured here.
            if(getAdapter() != null && getAdapter() instanceof MultiSectionAdapter){
                MultiSectionAdapter adapter = (MultiSectionAdapter) getAdapter();
                adapter.setRefreshView(refreshView);
            }
            if(this.refreshView != refreshView){
                this.refreshView = refreshView;
                // measure(0, 0) passes unspecified specs, so the height is the header's natural
                // height; the header then starts hidden at padding minus that height.
                this.refreshView.measure(0, 0);
                refreshViewHeight = this.refreshView.getMeasuredHeight();
                setRefreshViewTop(-refreshViewHeight);
            }
        }
    }

    /**
     * 刷新完成
     */
    public void refreshComplete(){
        // Before setAdapter this hide is immediate; after it, the padding animates back over 80
        // ms.
        setRefreshViewTop(-refreshViewHeight);
        statusChanged(DONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Re-applies the header so that an adapter set after setRefreshEnabled still receives it;
        // clearing isFirst afterwards turns on animated hiding.
        setRefreshView(refreshView);
        isFirst = false;
    }

    /**
     * 滚动事件消息
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(refreshEnabled){
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        actionDown(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        actionMove(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        actionUp();
                        break;
                    default:
                        // Any other action, such as a cancel, is handled the same as a release.
                        actionUp();
                        break;
                }
            }
            return false;
        }
    };

    /**
     * 手指松开
     */
    private void actionUp(){
        // Scrolling is restored first, since a move may have turned it off.
        setScrollEnabled(true);
        downY = -1;
        // If the release comes past the threshold, the header is pinned fully open at padding 0
        // before onRefresh runs; otherwise it is hidden and the state goes back to DONE.
        if(isRefreshable() && currentStatus != REFRESHING){
            if(currentStatus == RELEASE_TO_REFRESH && isRefreshable()){
                setRefreshViewTop(0);
                statusChanged(REFRESHING);
                if(onRefreshListener != null){
                    onRefreshListener.onRefresh();
                }
            }else{
                refreshComplete();
            }
        }else{
            // If the list is no longer at its top, only a PULL_TO_REFRESH drag is reset through
            // refreshComplete.
            if(currentStatus == PULL_TO_REFRESH){
                refreshComplete();
            }
        }
    }

    /**
     * 设置是否可以滑动
     * @param enable
     */
    private void setScrollEnabled(boolean enable){
        LayoutManager layoutManager = getLayoutManager();
        if(layoutManager != null){
            // Only a CtLinearLayoutManager can be locked; with any other manager the call does
            // nothing.
            if(layoutManager instanceof CtLinearLayoutManager){
                ((CtLinearLayoutManager) getLayoutManager()).setScrollEnabled(enable);
            }
        }
    }


    /**
     * 手指移动
     * @param event
     */
    private void actionMove(MotionEvent event){
        if(isRefreshable() && currentStatus != REFRESHING){
            // A move with no recorded press, for example after a press that came while the list
            // was not at its top, records this point as the start instead.
            if(downY == -1){
                actionDown(event);
            }else{
                int nowY = (int) event.getY();
                int moveY = nowY - downY;
                // Worked example with a 120 px header: a 200 px drag gives 80, which is above
                // zero, so it is halved to 40 and the state becomes RELEASE_TO_REFRESH. A 60 px
                // drag gives -60 and PULL_TO_REFRESH.
                int currentTop = moveY - refreshViewHeight;
                // A drag above the start point keeps the header fully hidden and changes no state.
                if(currentTop < -refreshViewHeight){
                    currentTop = -refreshViewHeight;
                    setRefreshViewTop(currentTop);
                }else{
                    // While the header is out, moving up turns off the layout manager's scrolling
                    // and moving down turns it back on. lastY is updated only in this branch, so
                    // it holds the previous move inside the pull range.
                    if(nowY - lastY < 0){
                        setScrollEnabled(false);
                    }else{
                        setScrollEnabled(true);
                    }
                    lastY = nowY;
                    if(currentTop > 0){
                        currentTop = currentTop/2;
                        statusChanged(RELEASE_TO_REFRESH);
                    }else{
                        statusChanged(PULL_TO_REFRESH);
                    }
                    setRefreshViewTop(currentTop);
                }
            }
        }
    }

    /**
     * 记录手指按下
     * @param event
     */
    private void actionDown(MotionEvent event){
        if(isRefreshable() && currentStatus != REFRESHING){
            // downY stays -1 when the list is not at its top or a refresh is running, so a later
            // move retries the press.
            downY = (int) event.getY();
        }
    }


    /**
     * 判断是否可以刷新
     * @return
     */
    private boolean isRefreshable(){
        LayoutManager layoutManager = getLayoutManager();
        // True when position 0 is the first visible row, or when position 1 is first and the
        // second attached child sits exactly at top 0. Any layout manager that is not a
        // LinearLayoutManager never allows refresh.
        if(layoutManager instanceof LinearLayoutManager){
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            int firstItemPosition = linearManager.findFirstVisibleItemPosition();
            if(firstItemPosition == 0){
                return true;
            }else if(1 == firstItemPosition){
                View view = layoutManager.getChildAt(1);
                if(view != null && view.getTop() == 0){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 状态改变
     * @param status
     */
    private void statusChanged(int status){
        // Setting the same status again notifies nobody, and the inner listener always runs before
        // the client's.
        if(currentStatus != status) {
            currentStatus = status;
            if(innerListener != null){
                innerListener.onRefreshStatusChanged(refreshView, currentStatus);
            }
            if(onRefreshStatusChangeListener != null){
                onRefreshStatusChangeListener.onRefreshStatusChanged(refreshView, currentStatus);
            }
        }
    }

    /**
     * 设置下拉刷新文字提示语;默认"下拉刷新"
     * @param label
     */
    public void setPullLabel(String label){
        pullLable = label;
    }

    /**
     * 设置正在刷新文字提示语; 默认"正在刷新"
     * @param label
     */
    public void setRefreshingLabel(String label){
        refreshingLable = label;
    }

    /**
     * 设置释放刷新文字提示语; 默认"松开刷新"
     * @param label
     */
    public void setReleaseLabel(String label){
        releaseLable = label;
    }

    /**
     * 设置文字字体颜色
     * @param textColor
     */
    public void setRefreshTextColor(int textColor){
        refreshTextColor = textColor;
    }

    /**
     * 设置刷新view Top
     * @param top
     */
    private void setRefreshViewTop(int top){
        Log.d("thm_setRefreshViewTop", "top = " + top );
        if(refreshView != null){
            // Only a full hide animates, and only after setAdapter; any other top, including 0
            // while refreshing, is applied at once.
            if (top == -refreshViewHeight && !isFirst) {
                if(animator == null){
                    animator = new ValueAnimator();
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            int padding = (int) valueAnimator.getAnimatedValue();
                            refreshView.setPadding(0, padding, 0, 0);
                        }
                    });
                    animator.setDuration(80);
                }else{
                    animator.cancel();
                }
                // Animates from the current padding, so a hide that starts mid-drag eases back
                // from where the header was left.
                animator.setIntValues(refreshView.getPaddingTop(),top);
                animator.start();

            } else {
                if(ctSimpleDraweView != null){
                    ctSimpleDraweView.setPivotX(ctSimpleDraweView.getWidth()/2);
                    ctSimpleDraweView.setPivotY(ctSimpleDraweView.getHeight()/2);
                    // Turns the image with the pull, a full turn per 600 px of padding: top -150
                    // gives -90 degrees and top 40 gives 24.
                    ctSimpleDraweView.setRotation(360*top/600f);
                }
                refreshView.setPadding(0, top, 0, 0);
            }
            // Reaching the hidden position restores list scrolling, even while the finger is still
            // down.
            if(top <= -refreshViewHeight){
                setScrollEnabled(true);
            }
        }
    }

    /**
     * 判断RecyclerView是否可以继续往下滚
     * @return true 顶部未滚动出屏幕
     *      false 顶部即将滚动出屏幕或者已经滚动出屏幕
     */
    public boolean shouldNestedDown(){
        // The cast requires a CtLinearLayoutManager. Returns true when the top row's top lies
        // between minus the header height and 0: with a 120 px header, top -50 gives true and -150
        // gives false.
        CtLinearLayoutManager linearManager = (CtLinearLayoutManager) getLayoutManager();
        int position = linearManager.findFirstVisibleItemPosition();
        if(position == 0){
            View child = linearManager.getChildAt(position);
            if(child.getTop() <= 0 && Math.abs(child.getTop()) <= refreshViewHeight){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断RecyclerView是否可以继续往上滚
     * @return true 顶部将滚动出屏幕或者已经滚出屏幕
     *      false 顶部不将滚出屏幕
     */
    public boolean shouldNestedUp(){
        CtLinearLayoutManager linearManager = (CtLinearLayoutManager) getLayoutManager();
        int position = linearManager.findFirstVisibleItemPosition();
        View child;
        // Only a first row at position 0 can give false: when its child is missing, below the top,
        // or scrolled up by less than the header height. Any later first row gives true.
        if(position == 0){
            child = linearManager.getChildAt(position);
            if(child == null || child.getTop() > 0 || Math.abs(child.getTop()) < refreshViewHeight){
                return false;
            }
        }
        return true;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    /**
     * Called each time a release past the threshold enters REFRESHING.
     */
    public interface OnRefreshListener{

        /**
         * 刷新数据
         */
        void onRefresh();
    }

    /**
     * Called from statusChanged only on a real change of state; refreshView is null if no header
     * has been created.
     */
    public interface OnRefreshStatusChangeListener{

        /**
         * 刷新状态改变
         * @param refreshView 刷新view
         * @param scrollStatus 滚动状态
         *                     public final static int PULL_TO_REFRESH = 0x02;
         *                     public final static int RELEASE_TO_REFRESH = 0x03;
         *                     public final static int REFRESHING = 0x04;
         *                     public final static int DONE = 0x01;
         */
        void onRefreshStatusChanged(View refreshView, int scrollStatus);
    }
}
