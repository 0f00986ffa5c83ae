/*
 * Shows the friend list in a RecyclerView through the CommonAdapter base, inflating item_my_friend
 * rows and handing them to FriendListHolderView together with the hosting activity. The
 * constructor registers a click listener. Unless a rapid repeat tap is detected or the item is
 * null, that listener records a click event and opens the friend's profile by FriendId with an
 * empty source string. Long presses are not consumed.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.tcysdk.data.struct.FriendData;
import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.viewholder.FriendListHolderView;

import java.util.List;

public class MyFriendAdapter extends CommonAdapter<FriendData> {

    private Activity mContext;

    public MyFriendAdapter(Activity context, List<FriendData> list){
        super(list);
        this.mContext = context;
        // onItemClickListener is set by its field initializer, which runs after super and before
        // this line, so it is not null here.
        setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected BaseViewHolder createHolderView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_friend, parent, false);
        return new FriendListHolderView(mContext, view);
    }


    private Section.OnItemClickListener<FriendData> onItemClickListener = new Section.OnItemClickListener<FriendData>() {

        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder holder, FriendData data, int position) {

            // Returns early when CommonUtilsInHall reports a rapid repeat tap.
            if (CommonUtilsInHall.isFastDouleClick()) {
                return;
            }

            if (data != null) {
                EventUtil.onEvent("news_addresslist_friend_click");
                // The empty third argument is the source label, unlike the search screen's label.
                ApiManager.getProfileApi().openUserinfoActivity(mContext, data.FriendId, "");
            }
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, FriendData data, int position) {
            return false;
        }
    };
}
