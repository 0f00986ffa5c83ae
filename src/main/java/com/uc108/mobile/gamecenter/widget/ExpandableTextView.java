/*
 * Wraps a body TextView and a toggle TextView in a vertical LinearLayout, and decides in onMeasure
 * whether the toggle is needed. setText sets mRelayout, so the next measure pass lays out the body
 * with no line limit and reads its line count. Only when the text runs past MAX_COLLAPSED_LINES
 * does it show the toggle and measure again, with the limit that applyState picks from mCollapsed.
 * A tap on either child flips mCollapsed and writes it into the shared SparseBooleanArray under
 * mPosition. The three-argument setText reads that value back when a list row is reused.
 */
package com.uc108.mobile.gamecenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows its first lines (MAX_COLLAPSED_LINES) with a "展开" toggle when it is longer,
 * and all of it after a tap. In a list, setText with a SparseBooleanArray keeps each row's state
 * by position.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    public static final int MAX_COLLAPSED_LINES = 3;

    private final TextView mContentTv;
    private final TextView mToggleTv;
    /**
     * Starts collapsed. The one-argument setText leaves this as the last tap or list lookup set
     * it.
     */
    private boolean mCollapsed = true;
    /**
     * Set by setText and cleared by the first measure pass after it, so the line count is checked
     * once per new text.
     */
    private boolean mRelayout;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContentTv = new TextView(context);
        mContentTv.setTextColor(Color.parseColor("#333333"));
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mContentTv.setLineSpacing(0, 1.2f);
        addView(mContentTv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mToggleTv = new TextView(context);
        mToggleTv.setTextColor(Color.parseColor("#3a8ee6"));
        mToggleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mToggleTv.setText("展开");
        mToggleTv.setVisibility(GONE);
        mToggleTv.setOnClickListener(this);
        addView(mToggleTv, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Text of three lines or fewer has no toggle, so taps on the body then do nothing. The
        // body's listener only acts once the toggle is shown.
        if (mToggleTv.getVisibility() != VISIBLE) {
            return;
        }
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        applyState();
    }

    private void applyState() {
        mToggleTv.setText(mCollapsed ? "展开" : "收起");
        mContentTv.setMaxLines(mCollapsed ? MAX_COLLAPSED_LINES : Integer.MAX_VALUE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Later passes, and a GONE view, keep the max-lines value the checked pass already set.
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // Measured at full length first, to see whether the text needs the toggle at all.
        mToggleTv.setVisibility(GONE);
        mContentTv.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For text of three lines or fewer the toggle stays GONE and the body keeps no limit. With
        // 5 lines the toggle shows and, when collapsed, the body is cut to 3 lines before the
        // second measure.
        if (mContentTv.getLineCount() <= MAX_COLLAPSED_LINES) {
            return;
        }
        mToggleTv.setVisibility(VISIBLE);
        applyState();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setText(CharSequence text) {
        mRelayout = true;
        mContentTv.setText(text);
        setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        // A position that was never stored reads as collapsed, because the default is true.
        mCollapsed = collapsedStatus.get(position, true);
        applyState();
        setText(text);
    }

    public CharSequence getText() {
        return mContentTv.getText();
    }
}
