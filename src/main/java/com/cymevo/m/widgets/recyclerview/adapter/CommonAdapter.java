/*
 * Turns MultiItemTypeAdapter into a one-kind adapter. The constructor registers a single delegate
 * that matches every item and forwards holder creation to the subclass's createHolderView. A
 * subclass only implements that method, and every item gets the same view type.
 */
package com.cymevo.m.widgets.recyclerview.adapter;

import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.List;

/**
 * An adapter whose items all use one kind of row, made by createHolderView.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(List<T> dataList) {
        super(dataList);
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<T>() {
            @Override
            public boolean isViewTypeMatch(T item, int position) {
                // Matching every item means the lookup can never fail to find a delegate.
                return true;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                return CommonAdapter.this.createHolderView(parent);
            }
        });
    }

    protected abstract BaseViewHolder createHolderView(ViewGroup parent);
}
