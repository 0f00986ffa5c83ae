/*
 * Holds one independent block of a sectioned RecyclerView list. Its positions run headers first,
 * then one row per data item, then footers, and the package-private methods take positions local
 * to this block. Header and footer rows are fixed BaseViewHolder instances keyed by view types
 * from two static counters. Data rows get their view type and holder from the
 * ItemViewDelegateManager, and only those rows get click listeners, which read the data index that
 * onBindViewHolder stores in the holder.
 */
package com.cymevo.m.widgets.recyclerview.section;

import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegateManager;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 每个section相互独立
 * 可以拥有多个头部
 * 可以拥有多个尾部
 */
public class Section<T> {

    public Section lastSection;

    @NonNull
    private List<T> dataList;
    private ItemViewDelegateManager<T> itemViewDelegateManager;


    /**
     * Keys are view types and values the single holder for each type; keys only grow, so keyAt
     * order is the order in which headers were added.
     */
    private SparseArrayCompat<BaseViewHolder> headerViews;

    private SparseArrayCompat<BaseViewHolder> footViews;


    /**
     * A null list becomes a new empty ArrayList, so dataList is never null; a list that is passed
     * in is kept by reference.
     */
    public Section(List<T> mDatas) {
        if (mDatas == null) {
            dataList = new ArrayList<>();
        } else {
            dataList = mDatas;
        }

        itemViewDelegateManager = new ItemViewDelegateManager<>();
        headerViews = new SparseArrayCompat<>();
        footViews = new SparseArrayCompat<>();

    }

    /**
     * Example: with 2 headers, 3 items and 1 footer, positions 0-1 give header keys keyAt(0) and
     * keyAt(1), positions 2-4 map to data indexes 0-2 for the delegate manager, and position 5
     * gives footPosition 5 - 2 - 3 = 0.
     */
    int getItemViewType(int position) {

        int viewType;
        if (isHeaderView(position)) {
            viewType = headerViews.keyAt(position);

        } else if (isFootView(position)) {
            int footPosition = position - getHeadersCount() - getItemViewsCount();
            viewType = footViews.keyAt(footPosition);

        } else {

            position = getItemViewPosition(position);
            viewType = itemViewDelegateManager.getItemViewType(dataList.get(position), position);
        }

        return viewType;
    }


    /**
     * Header and footer types return the stored instance itself on every call, with nothing
     * inflated; only holders created by a delegate get click listeners.
     */
    BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder;
        boolean needToSetListener;
        if (headerViews.get(viewType) != null) {
            baseViewHolder = headerViews.get(viewType);
            needToSetListener = false;
        } else if (footViews.get(viewType) != null) {
            baseViewHolder = footViews.get(viewType);
            needToSetListener = false;
        } else {
            needToSetListener = true;
            baseViewHolder = itemViewDelegateManager.getDelegate(viewType).createHolderView(parent);
        }

        if (needToSetListener) {
            setListener(baseViewHolder);
        }


        return baseViewHolder;

    }

    /**
     * Headers and footers are prebuilt and carry no data, so they are skipped. A data row's holder
     * keeps the data index, not the section position, for the click listeners.
     */
    void onBindViewHolder(BaseViewHolder holder, int position) {
        if (isHeaderView(position) || isFootView(position)) {
            return;
        }

        position = getItemViewPosition(position);

        holder.position = position;
        holder.onBindViewHolder(dataList.get(position));

    }


    int getItemCount() {
        return (getHeadersCount() + getItemViewsCount() + getFootsCount());
    }

    /**
     * Checks header and footer keys first, then asks the delegate manager.
     */
    boolean isContainsViewType(int viewType) {
        if (headerViews.get(viewType) != null || footViews.get(viewType) != null) {
            return true;
        }
        return itemViewDelegateManager.isContainsViewType(viewType);
    }

    int getHeadersCount() {
        return headerViews.size();
    }

    private boolean isHeaderView(int position) {
        return (position < getHeadersCount());
    }

    private boolean isFootView(int position) {
        return (position >= (getHeadersCount() + getItemViewsCount()));
    }

    private int getItemViewsCount() {
        return dataList.size();
    }

    private int getFootsCount() {
        return footViews.size();
    }

    private int getItemViewPosition(int position) {
        return (position - getHeadersCount());
    }


    private OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(View view, RecyclerView.ViewHolder holder, T item, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, T item, int position);
    }

    /**
     * The listeners capture the holder rather than a position, so they report whatever data index
     * was bound last. The size check drops a click whose stored index no longer fits the list. A
     * long click returns false in that case or when no listener is set, which leaves the event
     * unconsumed.
     */
    private void setListener(final BaseViewHolder viewHolder) {

        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {

                    if (dataList.size() <= viewHolder.position) {
                        Log.w(Section.class.getName(), "onClick position >= dataList.size");
                        return;
                    }
                    onItemClickListener.onItemClick(v, viewHolder, dataList.get(viewHolder.position), viewHolder.position);
                }
            }
        });

        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    if (dataList.size() <= viewHolder.position) {
                        Log.w(Section.class.getName(), "onLongClick position >= dataList.size");
                        return false;
                    }
                    return onItemClickListener.onItemLongClick(v, viewHolder, dataList.get(viewHolder.position), viewHolder.position);
                }
                return false;
            }
        });

    }


    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    public List<T> getDataList() {
        return dataList;
    }


    /**
     * A null list clears the current list in place. A non-null list is stored by reference, so
     * later add and remove calls change the caller's list too.
     */
    public void setDataList(List<T> dataList) {
        if (dataList == null) {
            this.dataList.clear();
        } else {
            this.dataList = dataList;
        }
    }

    public void addData(T data) {
        dataList.add(data);
    }

    public void addDataToPosition(int positon, T data) {
        dataList.add(positon, data);
    }

    public void addDataList(List<T> dataList) {
        if (dataList == null) {
            return;
        } else {
            this.dataList.addAll(dataList);
        }
    }

    public void clearDataList() {
        dataList.clear();
    }

    public void removeData(T data) {
        dataList.remove(data);
    }

    public void removeDataInPosition(int position) {
        dataList.remove(position);
    }

    public ItemViewDelegateManager getItemViewDelegateManager() {
        return itemViewDelegateManager;
    }

    /**
     * The counter is static, so header types are unique across every Section; each add takes the
     * next value and removed types are never reused. Footer types count up from 200000 the same
     * way.
     */
    private static int sHeaderViewType = 100000;

    public int addHeaderViewHolder(BaseViewHolder baseViewHolder) {
        final int viewType = sHeaderViewType;
        sHeaderViewType++;

        headerViews.put(viewType, baseViewHolder);
        return viewType;
    }

    /**
     * Matches the holder by reference and removes it along with its view type; a holder that is
     * not found is ignored.
     */
    public void removeHeaderViewHolder(BaseViewHolder baseViewHolder) {
        int position = headerViews.indexOfValue(baseViewHolder);
        if (-1 != position) {
            headerViews.removeAt(position);
        }
    }

    private static int sFooterViewType = 200000;

    public int addFootViewHolder(BaseViewHolder baseViewHolder) {
        final int viewType = sFooterViewType;
        sFooterViewType++;

        footViews.put(viewType, baseViewHolder);
        return viewType;
    }

    public void removeFootViewHolder(BaseViewHolder baseViewHolder) {
        int position = footViews.indexOfValue(baseViewHolder);
        if (-1 != position) {
            footViews.removeAt(position);
        }
    }

}
