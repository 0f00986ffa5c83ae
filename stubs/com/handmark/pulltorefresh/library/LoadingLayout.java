// Stand-in for the Android-PullToRefresh library: the header (or footer) shown while pulling: a spinner
// while refreshing and a text for the current step.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends LinearLayout implements ILoadingLayout {
    // Read again at each step, so a label changed (also by reflection) shows from the next step on.
    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    private final TextView mHeaderText;
    private final ProgressBar mHeaderProgress;

    /**
     * The library's constructor takes the mode, orientation and styled attributes and reads its
     * labels from string resources. In this stub a boolean picks fixed Chinese texts, and no
     * header image is drawn: only a small spinner and one text show.
     */
    public LoadingLayout(Context context, boolean header) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mPullLabel = header ? "下拉刷新" : "上拉加载更多";
        mReleaseLabel = header ? "松开刷新" : "松开加载更多";
        mRefreshingLabel = "正在加载...";

        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        addView(mHeaderProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mHeaderText = new TextView(context);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        addView(mHeaderText, textParams);
        reset();
    }

    public final void pullToRefresh() {
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText(mPullLabel);
    }

    public final void releaseToRefresh() {
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText(mReleaseLabel);
    }

    public final void refreshing() {
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderText.setText(mRefreshingLabel);
    }

    public final void reset() {
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText.setText(mPullLabel);
    }

    public void setTextColor(ColorStateList color) {
        mHeaderText.setTextColor(color);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }
}
