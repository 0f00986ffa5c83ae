package com.uc108.mobile.gamecenter.friendmodule.ui.viewholder;

import android.view.View;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

/**
 * Header of the friend list with the ways to add friends and the new friends entry. Its views are
 * wired by FriendListActivity; there is no item to bind.
 */
public class FriendListNewHeaderViewHolder extends BaseViewHolder<Object> {

    public FriendListNewHeaderViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindViewHolder(Object data) {
    }
}
