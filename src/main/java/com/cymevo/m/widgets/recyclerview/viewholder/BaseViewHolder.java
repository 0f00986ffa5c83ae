package com.cymevo.m.widgets.recyclerview.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A holder that binds one item of type T to its view.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * Index of the bound item in its section's data list, set at each bind.
     */
    public int position;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public View getConvertView() {
        return itemView;
    }

    public abstract void onBindViewHolder(T data);
}
