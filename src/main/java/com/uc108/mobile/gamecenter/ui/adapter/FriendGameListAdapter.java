package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.widget.ListView;

/**
 * The list of games a friend plays (FriendGameListActivity): rows as in the local-play list, each
 * game with the button of its download state.
 */
public class FriendGameListAdapter extends LocalPlayGameListAdapter {

    public FriendGameListAdapter(Activity context, ListView friendGameListView) {
        super(context, friendGameListView);
    }
}
