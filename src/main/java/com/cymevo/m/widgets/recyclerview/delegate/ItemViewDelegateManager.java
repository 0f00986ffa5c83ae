package com.cymevo.m.widgets.recyclerview.delegate;

import android.support.v4.util.SparseArrayCompat;

/**
 * The row kinds of one section. Each delegate gets a view type from a counter shared by all
 * managers, so a view type tells which section it belongs to.
 */
public class ItemViewDelegateManager<T> {
    private static int sItemViewType = 1;

    private final SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        if (delegate != null) {
            synchronized (ItemViewDelegateManager.class) {
                delegates.put(sItemViewType++, delegate);
            }
        }
        return this;
    }

    public ItemViewDelegateManager<T> removeDelegate(ItemViewDelegate<T> delegate) {
        int index = delegates.indexOfValue(delegate);
        if (index >= 0) {
            delegates.removeAt(index);
        }
        return this;
    }

    /**
     * The view type of the first delegate, in the order added, that matches the item.
     */
    public int getItemViewType(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isViewTypeMatch(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate matches item at position " + position);
    }

    public ItemViewDelegate<T> getDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public boolean isContainsViewType(int viewType) {
        return delegates.get(viewType) != null;
    }
}
