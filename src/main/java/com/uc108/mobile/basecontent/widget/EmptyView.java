package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.uc108.mobile.basecontent.R;

/**
 * Stands in for a list or page while it has nothing to show: loading (spinner and text), no
 * content (text), or failed (text, an optional reason, and a click that reloads).
 */
public class EmptyView extends LinearLayout {
    private ProgressBar progressBar;
    private TextView textTv;
    private TextView reasonTv;

    public EmptyView(Context context) {
        super(context);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_empty, this, true);
        progressBar = (ProgressBar) findViewById(R.id.pb_empty_loading);
        textTv = (TextView) findViewById(R.id.tv_empty_text);
        reasonTv = (TextView) findViewById(R.id.tv_empty_reason);
    }

    public void setLoading(int resId) {
        setLoading(getContext().getString(resId));
    }

    public void setLoading(String text) {
        progressBar.setVisibility(VISIBLE);
        showText(text);
        reasonTv.setVisibility(GONE);
        setOnClickListener(null);
        setClickable(false);
    }

    /**
     * Failed state: the text is shown and a click anywhere on the view runs the listener.
     */
    public void setReload(int resId, OnClickListener listener) {
        setReload(getContext().getString(resId), listener);
    }

    public void setReload(String text, OnClickListener listener) {
        progressBar.setVisibility(GONE);
        showText(text);
        setOnClickListener(listener);
    }

    public void setLoadFailReason(int resId) {
        setLoadFailReason(getContext().getString(resId));
    }

    public void setLoadFailReason(String reason) {
        reasonTv.setText(reason);
        reasonTv.setVisibility(TextUtils.isEmpty(reason) ? GONE : VISIBLE);
    }

    public void setNoContent(int resId) {
        setNoContent(getContext().getString(resId));
    }

    public void setNoContent(String text) {
        progressBar.setVisibility(GONE);
        showText(text);
        reasonTv.setVisibility(GONE);
        setOnClickListener(null);
        setClickable(false);
    }

    /**
     * Shows the text, with the loading wheel when showLoading is true.
     */
    public void setContent(String text, boolean showLoading) {
        progressBar.setVisibility(showLoading ? VISIBLE : GONE);
        showText(text);
        reasonTv.setVisibility(GONE);
        if (showLoading) {
            setOnClickListener(null);
            setClickable(false);
        }
    }

    public void setText(int resId) {
        setText(getContext().getString(resId));
    }

    public void setText(String text) {
        showText(text);
    }

    /**
     * Leaves every state and hides the view, as while a page loads by itself.
     */
    public void setNoLoading() {
        progressBar.setVisibility(GONE);
        textTv.setText("");
        reasonTv.setVisibility(GONE);
        setOnClickListener(null);
        setClickable(false);
        setVisibility(GONE);
    }

    private void showText(String text) {
        textTv.setText(text);
        textTv.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
