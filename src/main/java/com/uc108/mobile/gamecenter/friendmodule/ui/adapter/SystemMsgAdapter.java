/*
 * Binds a list of system chat messages to list rows, each with a time header, title, body text and
 * date. Tapping a row can open a related page, and a long press asks whether to delete the
 * message. setMsgList supplies the list and triggers a redraw. getView reuses rows through a
 * ViewHolder kept in the view tag and hands binding to setViewHolder. Whether the time header
 * shows depends on the gap to the previous message, so binding reads the shared list by neighbour
 * index. Deletion is passed back to the hosting activity, which must be a SystemMsgActivity.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatTextMessageBody;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.SystemMsgActivity;

import java.util.List;

public class SystemMsgAdapter extends BaseAdapter{

    /**
     * Host used to inflate rows, to build the delete dialog and as the context for opening pages.
     */
    private Activity activity;
    /**
     * Held as given, not copied; it is null until setMsgList runs, and getCount reports zero
     * meanwhile.
     */
    private List<ChatMessage> msgList;

    public SystemMsgAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setMsgList(List<ChatMessage> msgList) {
        this.msgList = msgList;
        notifyDataSetChanged();
    }

    public List<ChatMessage> getMsgList() {
        return msgList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only once per inflated row.
        if(convertView == null) {
            // Passing the parent with attach set to false gives the row the parent's layout params
            // without adding it, since the list adds rows itself.
            convertView = activity.getLayoutInflater().inflate(R.layout.system_msg_item, parent,false);

            holder = new ViewHolder();
            holder.timeTv = (TextView)convertView.findViewById(R.id.timeTv);
            holder.titleTv = (TextView)convertView.findViewById(R.id.titleTv);
            holder.descTv = (TextView)convertView.findViewById(R.id.descTv);
            holder.contentLl = (LinearLayout) convertView.findViewById(R.id.contentLl);
            holder.showDetailRl = (RelativeLayout)convertView.findViewById(R.id.showDetailRl);
            holder.dateTv = (TextView)convertView.findViewById(R.id.dateTv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        ChatMessage msg = msgList.get(position);
        setViewHolder(holder,msg,position);
        return convertView;
    }

    private void setViewHolder(ViewHolder holder , final ChatMessage msg, int position) {
        showTimeString(holder, msg, position);
        int typeId = msg.typeId;
        String titleText = getText(typeId);
        holder.titleTv.setText(titleText);
        // Assumes every system message body is a ChatTextMessageBody; the cast fails for any other
        // body type.
        holder.descTv.setText(((ChatTextMessageBody) msg.chatMessageBody).getMessage());
        holder.dateTv.setText(CommonUtilsInHall.getShowDate(msg.msgTime));
        // The detail row appears for exactly the type ids that the click listener below acts on,
        // so a row without it does nothing on tap.
        if (msg.typeId == 1 || msg.typeId == 1007 || msg.typeId == 1009) {
            holder.showDetailRl.setVisibility(View.VISIBLE);
        } else {
            holder.showDetailRl.setVisibility(View.GONE);
        }
        // Listeners are set on every bind, not only on inflation, so a recycled row captures the
        // message it now shows rather than the one it held before.
        holder.contentLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteMsgDialog(msg);
                return true;
            }
        });
        holder.contentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 头像审核通知，跳转个人中心查看
                if (msg.typeId == 1) {
                    ApiManager.getProfileApi().openMyHomePageActivity(activity);
                }
                // 同宝通知
                if (msg.typeId == 1007) {
                    ApiManager.getProfileApi().openPayInfoActivityForTongBao(activity, msg.attributeJson.toString());
                }
                // 快乐币通知
                if (msg.typeId == 1009) {
                    ApiManager.getProfileApi().openPayInfoActivityForHappyCoin(activity, msg.attributeJson.toString());
                }
            }
        });
    }

    /**
     * Maps a message type id to its title; 1007 and 1009 share a title, and any id not listed gets
     * the default title.
     */
    private String getText(int typeId) {
        String titleText ;
        switch (typeId) {
            case 1 :
                titleText = "头像审核通知";
                break;
            case 1003:
                titleText = "礼物通知";
                break;
            case 1005:
                titleText = "获奖通知";
                break;
            case 1007:
                titleText = "充值通知";
                break;
            case 1008:
                titleText = "认证通知";
                break;
            case 1009:
                titleText = "充值通知";
                break;
            case 1101:
                titleText = "通知";
                break;
            default:
                titleText = "未知消息";
                break;
        }
        return titleText;
    }

    private void showDeleteMsgDialog(final ChatMessage msg) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_delete_msg, null);
        final Dialog dialog = new Dialog(activity, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
        View content = contentView.findViewById(R.id.rl_content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // Makes the dialog content as wide as the screen minus PxUtils.dip2px(24), leaving a
        // margin at the sides.
        params.width = activity.getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24);
        content.setLayoutParams(params);
        dialog.setContentView(contentView);
        dialog.show();
        // A tap anywhere on the dialog content both closes it and deletes the message; the cast
        // means this adapter works only inside a SystemMsgActivity.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ((SystemMsgActivity) activity).deleteMsg(msg);
            }
        });
    }

    /**
     * Shows the time header on the first row, or when this message is at least five minutes after
     * the previous one. For example, previous at 10:00:00 and this at 10:04:59 hides it, while
     * 10:05:00 (300000 ms later) shows it.
     */
    private void showTimeString(ViewHolder holder, ChatMessage msg, int position) {
        // Zero means there is no predecessor; a predecessor whose own time is zero also forces the
        // header.
        long lastMsgTime = 0;
        if(position > 0){
            lastMsgTime = msgList.get(position - 1).msgTime;
        }

        if (lastMsgTime == 0 || (msg.msgTime - lastMsgTime) >= 5 * 60 * 1000) {
            holder.timeTv.setText(CommonUtilsInHall.getShowTime(msg.msgTime));
            holder.timeTv.setVisibility(View.VISIBLE);
        } else {
            holder.timeTv.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public int getCount() {
        return msgList == null ? 0 : msgList.size();
    }
    /**
     * Caches a row's child views; its fields are filled once, when the row is inflated.
     */
    class ViewHolder {
        public TextView timeTv;
        public TextView titleTv;
        public TextView descTv;
        public RelativeLayout showDetailRl;
        public LinearLayout contentLl;
        public TextView dateTv;
    }
}
