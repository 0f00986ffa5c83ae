/*
 * Adapter positions are an optional refresh row at 0, followed by each section's rows in turn as
 * laid out by SectionManager. The refresh row counts only while refreshView is non-null. Positions
 * handed to the section manager are shifted down by that count, and positions it returns are
 * shifted back up. The ctNotify methods turn a section's data index into an adapter position
 * before calling RecyclerView's notify methods, and do nothing when the section is not in the
 * manager.
 */
package com.cymevo.m.widgets.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.section.SectionManager;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

/**
 * An adapter made of sections shown one after another. A pull-to-refresh header set by
 * SwipeRefreshRecyclerView comes first, before every section.
 */
public class MultiSectionAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Delegate view types count up from 1, so this value stays clear of them.
     */
    private static final int TYPE_REFRESH_VIEW = Integer.MAX_VALUE - 1;

    private final SectionManager sectionManager = new SectionManager();
    private View refreshView;
    private BaseViewHolder refreshViewHolder;

    public SectionManager getSectionManager() {
        return sectionManager;
    }

    public void setRefreshView(View refreshView) {
        // Setting the same view again returns early and avoids a full rebind.
        if (this.refreshView == refreshView) {
            return;
        }
        this.refreshView = refreshView;
        // One holder is made per refresh view, and onCreateViewHolder hands back that same
        // instance, so there is only ever one refresh row; it has nothing to bind.
        refreshViewHolder = refreshView == null ? null : new BaseViewHolder<Object>(refreshView) {
            @Override
            public void onBindViewHolder(Object data) {
            }
        };
        notifyDataSetChanged();
    }

    public View getRefreshView() {
        return refreshView;
    }

    private int getRefreshCount() {
        return refreshView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With a refresh view, position 0 is the refresh row and position 3 becomes section
        // position 2.
        if (position < getRefreshCount()) {
            return TYPE_REFRESH_VIEW;
        }
        return sectionManager.getItemViewType(position - getRefreshCount());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_REFRESH_VIEW) {
            return refreshViewHolder;
        }
        return sectionManager.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < getRefreshCount()) {
            return;
        }
        sectionManager.onBindViewHolder(holder, position - getRefreshCount());
    }

    @Override
    public int getItemCount() {
        return getRefreshCount() + sectionManager.getItemCount();
    }

    /**
     * Adapter position of the item at dataPosition in the section's data; -1 if the section is
     * not shown.
     */
    public int getAdapterPosition(Section section, int dataPosition) {
        int position = sectionManager.getPosition(section, dataPosition);
        return position < 0 ? -1 : position + getRefreshCount();
    }

    public void ctNotifyItemChanged(Section section, int dataPosition) {
        int position = getAdapterPosition(section, dataPosition);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void ctNotifyItemInserted(Section section, int dataPosition) {
        int position = getAdapterPosition(section, dataPosition);
        if (position >= 0) {
            notifyItemInserted(position);
        }
    }

    /**
     * To be called after the item was removed from the section's data.
     */
    public void ctNotifyItemRemoved(Section section, int dataPosition) {
        int position = getAdapterPosition(section, dataPosition);
        if (position >= 0) {
            notifyItemRemoved(position);
            // Every row below the removed one moves up by one, so the range from the removed
            // position to the end is bound again.
            notifyItemRangeChanged(position, getItemCount() - position);
        }
    }
}
