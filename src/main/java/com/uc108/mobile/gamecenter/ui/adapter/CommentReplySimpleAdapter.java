/*
 * Shows a compact preview of one comment's replies, used as the nested list inside CommentAdapter
 * rows. When more than two replies are given, only the first two are kept, and a flag makes the
 * second row show a link that opens the parent comment's detail screen. Rows reuse a ViewHolder
 * stored as the view tag, and each bind resets the name, text, time and link visibility. Tapping
 * the name logs events and opens the author's profile.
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

public class CommentReplySimpleAdapter extends BaseAdapter {
    private Activity mContext;
    private List<Comment> mCommentList = new ArrayList<Comment>();
    /**
     * Only the "more" link uses this; it opens the parent comment rather than the tapped reply.
     */
    private Comment mParentComment;
    /**
     * Always set together with mCommentList so the flag matches the list that is kept.
     */
    private boolean isShowMoreReply = false;

    public CommentReplySimpleAdapter(Activity context, List<Comment> commentList, Comment parentComment) {
        this.mContext = context;
        this.mParentComment = parentComment;

        // With 5 replies, subList(0, 2) keeps the first two, getCount returns 2 and the flag is
        // true. With 2 replies, the whole list is kept and the flag is false. subList returns a
        // view backed by the caller's list, not a copy.
        if (CollectionUtils.isNotEmpty(commentList) && commentList.size() > 2) {
            // 大于两个评论，显示“查看”
            this.mCommentList = commentList.subList(0, 2);
            isShowMoreReply = true;
        } else {
            this.mCommentList = commentList;
            isShowMoreReply = false;
        }

    }

    /**
     * Applies the same two-item cutoff as the constructor before refreshing.
     */
    public void setComment(List<Comment> commentList) {
        if (CollectionUtils.isNotEmpty(commentList) && commentList.size() > 2) {
            // 大于两个评论，显示“查看”
            this.mCommentList = commentList.subList(0, 2);
            isShowMoreReply = true;
        } else {
            this.mCommentList = commentList;
            isShowMoreReply = false;
        }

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
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_reply_simple, parent, false);
                holder.nickNameTV = (TextView) convertView.findViewById(R.id.nick_name_tv);
                holder.commentTV = (TextView) convertView.findViewById(R.id.comment_tv);
                holder.timeTV = (TextView) convertView.findViewById(R.id.comment_time_tv);
                holder.moreReplyTV = (TextView) convertView.findViewById(R.id.tv_more_reply);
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
            holder.commentTV.setText(comment.getContent());
            holder.timeTV.setText(CommonUtil.getShowTime(comment.getTime()));
            // Reattached on each bind so the tap opens the profile of this row's reply. Double
            // taps are ignored.
            holder.nickNameTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtilsInHall.isFastDouleClick()) {
                        EventUtil.onEvent("event_click_comment_username");
                        EventUtil.onEvent("homepage_from_comment");

                        UIHelper.showUserinfoActivity(mContext, String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()),
                                String.valueOf(comment.getUserId()), "\u8bc4\u8bba");
                    }
                }
            });

            // When the list was trimmed, position 1 is the last of the two rows, so the link
            // appears once under the second reply. Untrimmed lists never show it.
            if (isShowMoreReply && position == 1) {
                holder.moreReplyTV.setVisibility(View.VISIBLE);
            } else {
                // Hiding it explicitly keeps a recycled second row from carrying the link into a
                // list that needs none.
                holder.moreReplyTV.setVisibility(View.GONE);
            }

            // The listener is attached even while the link is hidden, and it opens the detail
            // screen with false, as a tap on the comment header does.
            holder.moreReplyTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UIHelper.showGameCommentDetailActtivity(mContext, mParentComment, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Caches the child views of one item_comment_reply_simple row.
     */
    class ViewHolder {
        TextView nickNameTV, commentTV, timeTV, moreReplyTV;
    }
}
