package com.cymevo.m.widgets.recyclerview.delegate;

import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

/**
 * One kind of row: which items it shows and how its holder is made.
 */
public interface ItemViewDelegate<T> {

    boolean isViewTypeMatch(T item, int position);

    BaseViewHolder createHolderView(ViewGroup parent);
}
