/*
 * Lists messages in a ListView with a fixed title, the message's own title as the description, and
 * its date. The time header above a row is hidden when the message comes within five minutes of
 * the previous one. Tapping a row marks the message read and opens its detail through the hall
 * API. A long press opens a dialog that deletes the message both from the list held here and
 * through the hall API.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.gamecenter.R;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Activity mContext;
    private List<Message> messageList = new ArrayList<>();

    /**
     * Keeps the given list itself; deleting from the dialog removes items from this same list.
     */
    public MessageAdapter(Activity mContext, List<Message> messages) {
        this.mContext = mContext;
        this.messageList = messages;
    }

    /**
     * Replaces the whole message list and redraws it.
     */
    public void setAppBeans(List<Message> mMessages) {
        this.messageList = mMessages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Message getItem(int position) {
        return messageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The message is read before any inflation, and the click listeners below capture it for
        // this bind.
        final Message message = getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            viewHolder.descTv = (TextView) convertView.findViewById(R.id.descTv);
            viewHolder.contentLl = (LinearLayout) convertView.findViewById(R.id.contentLl);
            viewHolder.showDetailRl = (RelativeLayout) convertView.findViewById(R.id.showDetailRl);
            viewHolder.dateTv = (TextView) convertView.findViewById(R.id.dateTv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        showTimeString(viewHolder, message, position);
        viewHolder.titleTv.setText("平台公告");
        viewHolder.descTv.setText(message.getTitle());
        // This parse is not caught, unlike the one in showTimeString, so a show time that is not a
        // number throws out of getView.
        viewHolder.dateTv.setText(CommonUtilsInHall.getShowDate(Long.parseLong(message.getShowTime())));
        viewHolder.showDetailRl.setVisibility(View.VISIBLE);
        // Returning true consumes the long press, so releasing the touch does not also run the
        // click listener below and open the detail.
        viewHolder.contentLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDelSingleDialog(message);
                return true;
            }
        });
        viewHolder.contentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is marked read before its detail opens, so it is already read when
                // the list redraws on return.
                ApiManager.getHallApi().setMessageIsRead(message);
                ApiManager.getHallApi().openMessageDetailActivity(mContext, message,true);
            }
        });
        return convertView;
    }

    /**
     * Compares this message's show time with the one above it: a gap below 5*60*1000 = 300000
     * hides the header. For example, 1200000 after 1000000 is a gap of 200000, so the header is
     * hidden. Position 0, or a time that fails to parse, leaves lastTime at 0, so the header
     * shows.
     */
    private void showTimeString(ViewHolder holder, Message message, int position) {
        long msgTime = 0;
        long lastTime = 0;
        try {
            msgTime = Long.parseLong(message.getShowTime());
            if (position > 0) {
                lastTime = Long.parseLong(messageList.get(position - 1).getShowTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (lastTime != 0 && (msgTime - lastTime < 5 * 60 * 1000)) {
            holder.timeTv.setVisibility(View.GONE);
        } else {
            holder.timeTv.setText(CommonUtilsInHall.getShowTime(msgTime));
            holder.timeTv.setVisibility(View.VISIBLE);
        }
    }

    /*
    * 删除单条msg
    * */
    private void showDelSingleDialog(final Message message) {
        // The dialog is the content width, which is the screen width minus 24dp, so on a 1080px
        // screen where 24dp is 72px, it is 1008px wide.
        View contentView = LayoutInflater.from(mContext).inflate(com.uc108.mobile.gamecenter.friendmodule.R.layout.layout_dialog_delete_msg, null);
        final Dialog dialog = new Dialog(mContext, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
        View content = contentView.findViewById(com.uc108.mobile.gamecenter.friendmodule.R.id.rl_content);
        ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
        layoutParams.width = mContext.getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24);
        content.setLayoutParams(layoutParams);
        dialog.setContentView(contentView);
        dialog.show();
        //设置单个删除的监听
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                messageList.remove(message);
                ApiManager.getHallApi().deleteMsg(message);
                notifyDataSetChanged();
            }
        });

    }

    /**
     * Caches the child views of one row; getView stores it in the row's tag and reads it back when
     * the row is recycled.
     */
    class ViewHolder {
        public TextView timeTv;
        public TextView titleTv;
        public TextView descTv;
        public LinearLayout contentLl;
        public RelativeLayout showDetailRl;
        public TextView dateTv;
    }
}
