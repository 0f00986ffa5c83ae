/*
 * Fills one friend row from a FriendData: the portrait, a title that prefers the remark over the
 * friend name, a nickname line shown only beside a remark, and a removed-friendship mark. A null
 * item leaves the row as it was.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ct108.tcysdk.data.struct.FriendData;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.gamecenter.friendmodule.R;

/**
 * A row of the friend list: portrait, the remark (or the nickname), the nickname beside a remark,
 * and a mark when the friend has removed this friendship.
 */
public class FriendListHolderView extends BaseViewHolder<FriendData> {

    /**
     * Used only to format the nickname line from a string resource.
     */
    private Activity mContext;
    private PortraitAndFrameView portraitView;
    private TextView nameTv;
    private TextView nicknameTv;
    private TextView deletedTv;

    public FriendListHolderView(Activity context, View itemView) {
        super(itemView);
        this.mContext = context;
        portraitView = (PortraitAndFrameView) itemView.findViewById(R.id.friend_portrait);
        nameTv = (TextView) itemView.findViewById(R.id.tv_friend_name);
        nicknameTv = (TextView) itemView.findViewById(R.id.tv_friend_nickname);
        deletedTv = (TextView) itemView.findViewById(R.id.tv_friend_deleted);
    }

    @Override
    public void onBindViewHolder(FriendData data) {
        if (data == null) {
            return;
        }
        portraitView.loadPortrait(data.PortraitUrl, null);
        // With no remark, the friend name is the title and the nickname line is hidden, since it
        // would repeat the title. With a remark, the name moves into the formatted nickname line.
        if (TextUtils.isEmpty(data.Remark)) {
            nameTv.setText(data.FriendName);
            nicknameTv.setVisibility(View.GONE);
        } else {
            nameTv.setText(data.Remark);
            nicknameTv.setText(mContext.getString(R.string.friend_nickname_format, data.FriendName));
            nicknameTv.setVisibility(View.VISIBLE);
        }
        deletedTv.setVisibility(data.isDeleted ? View.VISIBLE : View.GONE);
    }
}
