/*
 * The Integer items are never read: each row is a view one screen high, and only its position
 * picks its kind. Two delegates are registered in order. The first matches position 0 and builds a
 * centre-cropped CtSimpleDraweView; the second matches every other position and builds a bare
 * View. Each time a holder is created the matching public field is overwritten, so each field
 * points at the most recently created view of its kind.
 */
package com.cymevo.m.widgets.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cymevo.m.widgets.recyclerview.BackgroundScrollingRecyclerView;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.view.CtSimpleDraweView;

import java.util.List;

/**
 * The rows behind a BackgroundScrollingRecyclerView, each one screen high: item 0 is the
 * background picture (firstImageView), every other item a plain area that takes the background
 * colour (secondImageView).
 */
public class BackgroundAdapter extends MultiItemTypeAdapter<Integer> {
    public CtSimpleDraweView firstImageView;
    public View secondImageView;

    public BackgroundAdapter(List<Integer> dataList) {
        super(dataList);
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<Integer>() {
            @Override
            public boolean isViewTypeMatch(Integer item, int position) {
                return position == 0;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                firstImageView = new CtSimpleDraweView(parent.getContext());
                firstImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new ScreenHolder(firstImageView);
            }
        });
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<Integer>() {
            @Override
            public boolean isViewTypeMatch(Integer item, int position) {
                return position != 0;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                secondImageView = new View(parent.getContext());
                return new ScreenHolder(secondImageView);
            }
        });
    }

    static class ScreenHolder extends BaseViewHolder<Integer> {
        ScreenHolder(View itemView) {
            super(itemView);
            // The height is read from BackgroundScrollingRecyclerView.screenHeight when the holder
            // is created, so it must be set before the first row is built; rows already made keep
            // their old height.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, BackgroundScrollingRecyclerView.screenHeight));
        }

        /**
         * Binding does nothing because the rows show no item data.
         */
        @Override
        public void onBindViewHolder(Integer data) {
        }
    }
}
