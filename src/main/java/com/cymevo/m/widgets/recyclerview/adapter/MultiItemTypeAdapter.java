/*
 * Uses a single Section as the content of a MultiSectionAdapter. The constructor builds the
 * section from the given list and adds it to the inherited section manager, and the other methods
 * forward to that section. Header and footer changes call notifyDataSetChanged, since they move
 * every later row. Item notifications go through the parent's ctNotify methods, which turn a data
 * index into an adapter position.
 */
package com.cymevo.m.widgets.recyclerview.adapter;

import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegateManager;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.List;

/**
 * An adapter of one section: a list of items of one type, shown by the delegates added to
 * getItemViewDelegateManager(), with optional headers and footers.
 */
public class MultiItemTypeAdapter<T> extends MultiSectionAdapter {
    protected Section<T> section;

    public MultiItemTypeAdapter(List<T> dataList) {
        section = new Section<>(dataList);
        getSectionManager().addSection(section);
    }

    public Section<T> getSection() {
        return section;
    }

    public ItemViewDelegateManager<T> getItemViewDelegateManager() {
        return section.getItemViewDelegateManager();
    }

    public List<T> getDataList() {
        return section.getDataList();
    }

    /**
     * Replaces the items; null empties the list. The caller notifies the change.
     */
    public void setDataList(List<T> dataList) {
        section.setDataList(dataList);
    }

    public void setOnItemClickListener(Section.OnItemClickListener<T> onItemClickListener) {
        section.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Returns the view type the section assigned to the header, and rebinds the whole list because
     * every data row moves down.
     */
    public int addHeaderViewHolder(BaseViewHolder baseViewHolder) {
        int viewType = section.addHeaderViewHolder(baseViewHolder);
        notifyDataSetChanged();
        return viewType;
    }

    public int addFootViewHolder(BaseViewHolder baseViewHolder) {
        int viewType = section.addFootViewHolder(baseViewHolder);
        notifyDataSetChanged();
        return viewType;
    }

    public void removeHeaderViewHolder(BaseViewHolder baseViewHolder) {
        section.removeHeaderViewHolder(baseViewHolder);
        notifyDataSetChanged();
    }

    public void removeFootViewHolder(BaseViewHolder baseViewHolder) {
        section.removeFootViewHolder(baseViewHolder);
        notifyDataSetChanged();
    }

    /**
     * dataPosition indexes the data list only; the parent adds the refresh row and the section's
     * headers to find the adapter row.
     */
    public void ctNotifyItemChanged(int dataPosition) {
        ctNotifyItemChanged(section, dataPosition);
    }

    public void ctNotifyItemRemoved(int dataPosition) {
        ctNotifyItemRemoved(section, dataPosition);
    }
}
