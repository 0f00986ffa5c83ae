/*
 * Feeds a list view with full reply rows, each showing author name, text, time, area and portrait
 * from the item_comment_reply layout. getView reuses recycled rows through a ViewHolder stored as
 * the view tag, and rebinds every text and click listener on each call. Tapping the name or the
 * portrait logs events and opens the author's profile. setComment swaps in a new list, while
 * addComment appends to the current one; both refresh the view.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * The constructor overwrites this with the caller's list reference, so later appends also land
     * in the caller's list.
     */
    private List<Comment> mCommentList = new ArrayList<Comment>();

    public CommentReplyAdapter(Activity context, List<Comment> commentList) {
        this.mContext = context;
        this.mCommentList = commentList;
    }

    public void setComment(List<Comment> commentList) {
        this.mCommentList = commentList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mCommentList.size();
    }

    @Override
    public Comment getItem(int position) {
        return mCommentList.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0, so rows can only be told apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed, and convertView is returned as it stands at that
        // point.
        try {
            final Comment comment = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_reply, parent, false);
                holder.nickNameTV = (TextView) convertView.findViewById(R.id.nick_name_tv);
                holder.commentTV = (TextView) convertView.findViewById(R.id.comment_tv);
                holder.timeTV = (TextView) convertView.findViewById(R.id.comment_time_tv);
                holder.headIV = (PortraitAndFrameView) convertView.findViewById(R.id.head_iv);
                holder.cityTV = (TextView) convertView.findViewById(R.id.city_tv);
                // The holder is kept on the view so recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A friend who has a non-empty remark name is shown by that remark. A friend with an
            // empty remark, and any non-friend, is shown by user name.
            if (ApiManager.getFriendApi().isMyFriend(String.valueOf(comment.getUserId()))) {
                String remarkName = ApiManager.getFriendApi().getFriendShowNameIfIsFriend(String.valueOf(comment.getUserId()));
                if (!TextUtils.isEmpty(remarkName)) {
                    holder.nickNameTV.setText(remarkName);
                } else {
                    holder.nickNameTV.setText(comment.getUserName());
                }
            } else {
                holder.nickNameTV.setText(comment.getUserName());
            }
            // Unlike the main comment row, reply text goes into a plain TextView, so no collapsed
            // state is tracked here.
            holder.commentTV.setText(comment.getContent());
            holder.timeTV.setText(CommonUtil.getShowTime(comment.getTime()));
            // Both listeners are replaced on every bind so they capture this row's final comment,
            // not the comment a recycled view last showed.
            holder.nickNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Double taps are ignored. A single tap logs two events and opens the author's
                    // profile with the signed-in user's id, the replier's id and a fixed label
                    // string.
                    if (!CommonUtilsInHall.isFastDouleClick()) {
                        EventUtil.onEvent("event_click_comment_username");
                        EventUtil.onEvent("homepage_from_comment");

                        UIHelper.showUserinfoActivity(mContext, String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()),
                                String.valueOf(comment.getUserId()), "\u8bc4\u8bba");
                    }
                }
            });
            // Tapping the portrait logs a different first event from the name tap, but it opens
            // the same profile screen.
            holder.headIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtilsInHall.isFastDouleClick()) {
                        EventUtil.onEvent("event_click_comment_head");
                        EventUtil.onEvent("homepage_from_comment");

                        UIHelper.showUserinfoActivity(mContext, String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()),
                                String.valueOf(comment.getUserId()), "\u8bc4\u8bba");
                    }
                }
            });
            holder.cityTV.setText(comment.getArea());
            holder.headIV.loadPortrait(comment.getHeadImg(), comment.getHeadFrameUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }


    /**
     * Items are appended in order. When CollectionUtils.isNotEmpty rejects the list, nothing
     * changes and no refresh is fired.
     */
    public void addComment(List<Comment> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            for (Comment tmpComment : list) {
                this.mCommentList.add(tmpComment);
            }
            notifyDataSetChanged();
        }
    }


    /**
     * Caches the child views of one item_comment_reply row.
     */
    class ViewHolder {
        PortraitAndFrameView headIV;
        TextView nickNameTV, commentTV, timeTV, cityTV;
    }


}
