package com.uc108.mobile.gamecenter.friendmodule.ui.viewholder;

import android.view.View;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

/**
 * The "my friends" title above the friends. FriendListActivity shows it only when there are
 * friends; there is no item to bind.
 */
public class FriendListMyHeaderViewHolder extends BaseViewHolder<Object> {

    public FriendListMyHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(Object data) {
    }
}
