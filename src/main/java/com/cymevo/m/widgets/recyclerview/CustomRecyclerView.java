/*
 * A RecyclerView subclass with no behaviour of its own: its three constructors pass straight to
 * RecyclerView's, so it can be inflated from XML and acts as a plain RecyclerView.
 */
package com.cymevo.m.widgets.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The app's RecyclerView, the base of the refresh and background lists.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
