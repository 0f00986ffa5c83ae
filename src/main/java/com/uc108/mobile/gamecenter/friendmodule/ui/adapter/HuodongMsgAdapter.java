/*
 * Binds a list of chat messages into rows that show a title, the message text, a date and, when
 * enough time has passed since the row above, a time header. The owning activity supplies the list
 * through setMsgList. getView reuses recycled rows through a ViewHolder, and setViewHolder then
 * fills them. A long press on a row opens a delete dialog, and a tap on that dialog passes the
 * message back to the activity's deleteMsg, so the activity must be a HuodongMsgActivity.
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
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.HuodongMsgActivity;

import java.util.List;

public class HuodongMsgAdapter extends BaseAdapter {
	/**
	 * Inflates rows, hosts the delete dialog, and is cast to HuodongMsgActivity when a deletion is
	 * confirmed.
	 */
	private Activity activity;
    /**
     * Null until setMsgList is called; getCount reports zero in that state, so no row is requested
     * before then.
     */
    private List<ChatMessage> msgList;

    public HuodongMsgAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setMsgList(List<ChatMessage> msgList) {
        this.msgList = msgList;
        this.notifyDataSetChanged();
    }

    public List<ChatMessage> getMsgList() {
        return this.msgList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.system_msg_item, parent, false);
            vh = new ViewHolder();
            vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
            vh.descTv = (TextView) convertView.findViewById(R.id.descTv);
            vh.contentLl = (LinearLayout)convertView.findViewById(R.id.contentLl);
            vh.showDetailRl = (RelativeLayout)convertView.findViewById(R.id.showDetailRl);
            vh.dateTv = (TextView)convertView.findViewById(R.id.dateTv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }
        
        ChatMessage msg = msgList.get(position);
        setViewHolder(vh, msg, position);
        return convertView;
    }
    
    private void setViewHolder(ViewHolder vh, final ChatMessage msg, int position) {
        showTimeString(vh, msg, position);
        // Only typeId 1005 gets its own title; every other type keeps this fallback title.
        String title = "未知消息";
        if(msg.typeId==1005) {
        	title = "获奖通知";
        }
        // The body is cast without a check, so each message in the list must carry a
        // ChatTextMessageBody.
        String desc = ((ChatTextMessageBody)msg.chatMessageBody).getMessage();
        vh.titleTv.setText(title);
        vh.descTv.setText(desc);
        vh.dateTv.setText(CommonUtilsInHall.getShowDate(msg.msgTime));
        vh.showDetailRl.setVisibility(View.GONE);
        
        // The listener is replaced on every bind so that a recycled row acts on the message it now
        // shows, not the one it held before.
        vh.contentLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteMsgDialog(msg);
                return false;
            }
        });
        
        vh.contentLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    
    private void showDeleteMsgDialog(final ChatMessage msg) {
    	LayoutInflater factory = LayoutInflater.from(activity);
        final View dialogView = factory.inflate(R.layout.layout_dialog_delete_msg, null);
        final Dialog dialog = new Dialog(activity, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
        View rlContent = dialogView.findViewById(R.id.rl_content);
        ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
        // The dialog content is as wide as the screen minus PxUtils.dip2px(24) pixels.
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24);
        rlContent.setLayoutParams(layoutParams);
        dialog.setContentView(dialogView);
        dialog.show();
        // A tap anywhere on the dialog view closes the dialog first and then asks the activity to
        // delete the message.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ((HuodongMsgActivity)activity).deleteMsg(msg);
            }
        });
    }
    
    /**
     * The header shows on the first row, when the previous message's time is 0, or when this
     * message is at least 300000 ms after the one above. Example: previous at 1,000,000 and this
     * at 1,200,000 gives a gap of 200,000, so the header is hidden; at 1,400,000 the gap is
     * 400,000 and it shows. A negative gap also hides it.
     */
    private void showTimeString(ViewHolder vh, ChatMessage msg, int position) {
        long lastMsgTime = 0;
        if (position > 0) {
            ChatMessage lastMsg = msgList.get(position - 1);
            lastMsgTime = lastMsg.msgTime;
        }
        if (lastMsgTime != 0 && msg.msgTime - lastMsgTime < 5 * 60 * 1000) {
            vh.timeTv.setVisibility(View.GONE);
        } else {
            vh.timeTv.setText(CommonUtilsInHall.getShowTime(msg.msgTime));
            vh.timeTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids hold only while the list order is unchanged.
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

    class ViewHolder {
        public TextView timeTv, titleTv, descTv,dateTv;
        public LinearLayout contentLl;
        public RelativeLayout showDetailRl;
    }

}
