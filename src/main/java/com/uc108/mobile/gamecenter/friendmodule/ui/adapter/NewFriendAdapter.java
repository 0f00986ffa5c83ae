/*
 * Shows CustomInviteFriendData entries in a RecyclerView through the CommonAdapter base, with
 * NewFriendViewHolder building each item_new_friend row. Tapping a row opens the profile for that
 * entry's friend id, unless the tap is a rapid repeat. Long presses are not consumed.
 * setDialogReturnListener writes a static field on NewFriendViewHolder, so every holder of every
 * adapter shares one listener, and the most recent call wins.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.bean.CustomInviteFriendData;
import com.uc108.mobile.gamecenter.friendmodule.ui.viewholder.NewFriendViewHolder;

import java.util.List;

public class NewFriendAdapter extends CommonAdapter<CustomInviteFriendData> {


    private Activity mContext;

    public NewFriendAdapter(Activity context, List<CustomInviteFriendData> list){
        super(list);
        this.mContext = context;
        // The listener field's initializer has already run by this point, so a non-null listener
        // is registered.
        setOnItemClickListener(onItemClickListener);
    }

    public void setDialogReturnListener(NewFriendViewHolder.DialogReturn dialogReturnListener) {
        // Static assignment: setting it from one adapter replaces it for all others as well.
        NewFriendViewHolder.mDialogReturnListener = dialogReturnListener;
    }


    @Override
    protected BaseViewHolder createHolderView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_friend, parent, false);
        return new NewFriendViewHolder(mContext, view);
    }



    private Section.OnItemClickListener<CustomInviteFriendData> onItemClickListener = new Section.OnItemClickListener<CustomInviteFriendData>() {
        @Override
        public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, CustomInviteFriendData customInviteFriendData, int position) {
            if (CommonUtilsInHall.isFastDouleClick()) {
                return;
            }
            // The item is fetched again from getDataList by position instead of using the
            // passed-in item, so position must index the adapter's current list.
            CustomInviteFriendData customInviteFriendData1 = getDataList().get(position);
            ApiManager.getProfileApi().openUserinfoActivity(mContext, customInviteFriendData1.getFriendId(), "");
        }

        @Override
        public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, CustomInviteFriendData customInviteFriendData, int i) {
            return false;
        }
    };
}
