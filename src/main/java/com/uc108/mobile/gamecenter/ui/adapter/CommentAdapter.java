/*
 * Feeds a list view with comment rows, inflating one of two item layouts picked by the layout type
 * given at construction. getView reuses recycled rows through a ViewHolder stored as the view tag,
 * then setViewHolder fills the holder. A comment whose id is "0" shows only the placeholder text.
 * Any other comment shows its author, expandable text, time, area, portrait and a nested reply
 * preview backed by CommentReplySimpleAdapter. Taps on the row open the comment detail or the
 * author's profile and log events. One SparseBooleanArray is handed, with the row position, to
 * every ExpandableTextView the adapter binds.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.ui.BaseGameActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.widget.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {


    /**
     * Used both to inflate rows and as the starting activity for every UIHelper navigation from
     * this adapter.
     */
    private BaseGameActivity mContext;
    /**
     * The constructor and setComment replace this with the caller's own list reference, so
     * addComment appends into that same list and the caller sees the new items too.
     */
    private List<Comment> mCommentList = new ArrayList<Comment>();
    private CommentLayoutType mLayoutType;

    /**
     * Chosen once per adapter; it only decides which item layout getView inflates for a new row.
     */
    public enum CommentLayoutType {
        COMMENT_IN_GAME_DETAIL, COMMENT_IN_NEWS
    }

    /**
     * Created once in the constructor and kept across setComment and addComment calls, so entries
     * stay tied to row positions rather than to particular comments.
     */
    private SparseBooleanArray mCollapsedStatus;

    public CommentAdapter(BaseGameActivity context, List<Comment> commentList, CommentLayoutType type) {
        this.mContext = context;
        this.mCommentList = commentList;
        mCollapsedStatus = new SparseBooleanArray();
        mLayoutType = type;
    }

    public void setComment(List<Comment> commentList) {
        this.mCommentList = commentList;
        notifyDataSetChanged();
    }

    /**
     * Items are appended in order and duplicates are not filtered. When CollectionUtils.isNotEmpty
     * rejects the list, nothing is added and no refresh is fired.
     */
    public void addComment(List<Comment> list) {
        if (CollectionUtils.isNotEmpty(list)) {
            for (Comment tmpComment : list) {
                this.mCommentList.add(tmpComment);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mCommentList.size();
    }

    @Override
    public Comment getItem(int position) {
        return mCommentList.get(position);
    }

    /**
     * Every row reports id 0, so rows can only be told apart by position.
     */
    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is logged, and convertView is returned as it stands at that
        // moment.
        try {
            final Comment comment = getItem(position);

            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                // Any type other than COMMENT_IN_GAME_DETAIL, including null, falls through to the
                // news layout. Both layouts must supply every id that initItemView looks up.
                if (mLayoutType == mLayoutType.COMMENT_IN_GAME_DETAIL) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_in_gamedetail, parent, false);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_in_news, parent, false);
                }

                initItemView(holder, convertView);

                // Storing the holder lets a recycled row skip the findViewById lookups in
                // initItemView.
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binding runs for new and recycled rows alike, so setViewHolder must reset every
            // field and visibility a previous comment may have changed.
            setViewHolder(position, holder, comment);

        } catch (Exception e) {
            LogUtil.e(e);
        }
        return convertView;
    }

    private void initItemView(ViewHolder holder, View convertView) {
        holder.headIV = (PortraitAndFrameView) convertView.findViewById(R.id.headPortraitAndFrameView);
        holder.nickNameTV = (TextView) convertView.findViewById(R.id.nick_name_tv);
        holder.commentETV = (ExpandableTextView) convertView.findViewById(R.id.comment_etv);
        holder.timeTV = (TextView) convertView.findViewById(R.id.comment_time_tv);
        holder.replyIV = (ImageView) convertView.findViewById(R.id.reply_iv);
        holder.replyLV = (ListView) convertView.findViewById(R.id.reply_list_lv);
        holder.cityTV = (TextView) convertView.findViewById(R.id.city_tv);
        holder.noCommentTV = (TextView) convertView.findViewById(R.id.no_comment_tv);
        holder.commentHeaderRL = (RelativeLayout) convertView.findViewById(R.id.rl_comment_header);
    }

    private void setViewHolder(int position, ViewHolder holder, final Comment comment) {
        // A null id throws here, and the exception is caught and logged in getView.
        if (!comment.getId().equals("0")) {
            // Visibilities are set explicitly in both branches because a recycled row may last
            // have shown the placeholder branch.
            holder.noCommentTV.setVisibility(View.GONE);
            holder.headIV.setVisibility(View.VISIBLE);
            holder.nickNameTV.setVisibility(View.VISIBLE);
            holder.commentETV.setVisibility(View.VISIBLE);
            holder.timeTV.setVisibility(View.VISIBLE);
            holder.replyIV.setVisibility(View.VISIBLE);
            holder.cityTV.setVisibility(View.VISIBLE);

            List<Comment> replyList = comment.getListReply();

            // A fresh reply adapter is built on every bind, and it shows at most the first two
            // replies. With no replies the nested list is hidden, so a recycled row cannot keep
            // the previous comment's replies.
            if (CollectionUtils.isNotEmpty(replyList)) {
                holder.replyLV.setVisibility(View.VISIBLE);
                CommentReplySimpleAdapter commentReplyAdapter = new CommentReplySimpleAdapter(mContext, replyList, comment);
                holder.replyLV.setAdapter(commentReplyAdapter);
            } else {
                holder.replyLV.setVisibility(View.GONE);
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
            // The row position is passed along with the shared status array.
            holder.commentETV.setText(comment.getContent(), mCollapsedStatus, position);
            holder.timeTV.setText(CommonUtil.getShowTime(comment.getTime()));
            holder.cityTV.setText(comment.getArea());

            // Listeners are reattached on each bind so they capture this row's final comment, not
            // the comment a recycled view last showed.
            holder.replyIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reply icon opens the detail screen with true, while a tap on the header
                    // opens it with false.
                    UIHelper.showGameCommentDetailActtivity(mContext, comment, true);
                }
            });
            holder.headIV.loadPortrait(comment.getHeadImg(), comment.getHeadFrameUrl());

            holder.headIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Double taps are ignored. A single tap logs two events, then opens the
                    // author's profile with the signed-in user's id, the commenter's id and a
                    // fixed label string.
                    if (!CommonUtilsInHall.isFastDouleClick()) {
                        EventUtil.onEvent("event_click_comment_head");
                        EventUtil.onEvent("homepage_from_comment");

                        // The signed-in user's id is read from ProfileManager when the tap
                        // happens, not when the row is bound.
                        UIHelper.showUserinfoActivity(mContext, String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()),
                                String.valueOf(comment.getUserId()), "\u8bc4\u8bba");
                    }
                }
            });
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
            // A tap anywhere on the header, guarded against double taps, opens the same detail
            // screen as the reply icon but with false.
            holder.commentHeaderRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CommonUtilsInHall.isFastDouleClick()) {
                        EventUtil.onEvent("event_click_comment_item");
                        UIHelper.showGameCommentDetailActtivity(mContext, comment, false);
                    }
                }
            });
        } else {
            // The placeholder row hides every comment view, including the nested reply list, and
            // shows only noCommentTV.
            holder.headIV.setVisibility(View.GONE);
            holder.nickNameTV.setVisibility(View.GONE);
            holder.commentETV.setVisibility(View.GONE);
            holder.timeTV.setVisibility(View.GONE);
            holder.replyIV.setVisibility(View.GONE);
            holder.replyLV.setVisibility(View.GONE);
            holder.cityTV.setVisibility(View.GONE);
            holder.noCommentTV.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Caches the child views of one row. The field set covers both item layouts.
     */
    class ViewHolder {
        PortraitAndFrameView headIV;
        TextView nickNameTV, timeTV, cityTV, noCommentTV;
        ExpandableTextView commentETV;
        ImageView replyIV;
        ListView replyLV;
        RelativeLayout commentHeaderRL;
    }
}
