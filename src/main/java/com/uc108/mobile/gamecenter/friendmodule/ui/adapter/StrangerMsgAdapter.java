/*
 * Binds stranger chat messages into rows that show a time header, the sender's name and portrait,
 * and a description, reading sender details from each message's attributeJson. Flower messages get
 * a generated description and a replay button that hands the message to the activity's
 * parseFlowerMsgAndShowAnim. Other messages show their text body. Long-pressing a row opens a
 * delete dialog whose tap calls the activity's deleteMsg, and a profile link opens the sender's
 * user info. The replay and delete paths require the activity to be a StrangerMsgActivity.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatTextMessageBody;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.StrangerMsgActivity;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import org.json.JSONObject;

import java.util.List;

public class StrangerMsgAdapter extends BaseAdapter {
	/**
	 * Inflates rows, hosts the delete dialog, and is cast to StrangerMsgActivity for replay and
	 * delete.
	 */
	private Activity activity;
    /**
     * Null until setMsgList is called, and getCount reports zero in that state.
     */
    private List<ChatMessage> msgList;

    public StrangerMsgAdapter(Activity activity) {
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
            convertView = activity.getLayoutInflater().inflate(R.layout.stranger_msg_item, parent, false);
            vh = new ViewHolder();
            vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
            vh.avatarIv = (PortraitAndFrameView) convertView.findViewById(R.id.avatarIv);
            vh.usernameTv = (TextView) convertView.findViewById(R.id.usernameTv);
            vh.descTv = (TextView) convertView.findViewById(R.id.descTv);
            vh.openUserHomeTv = (TextView)convertView.findViewById(R.id.openUserHomeTv);
            vh.reshowAnimTv = (TextView)convertView.findViewById(R.id.reshowAnimTv);
            vh.contentLl = (RelativeLayout)convertView.findViewById(R.id.contentLl);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder)convertView.getTag();
        }

        ChatMessage msg = msgList.get(position);
        setViewHolder(vh, msg, position);
        return convertView;
    }
    
    private void setViewHolder(ViewHolder vh, final ChatMessage msg, int position) {
        JSONObject attrJson = msg.attributeJson;
        // Without attributeJson, the row shows only the time; name, avatar and text are cleared
        // and the listeners are removed.
        if(attrJson == null) {
            showTimeString(vh, msg, position);
            vh.usernameTv.setText("");
            vh.avatarIv.loadPortrait("", null);
            vh.descTv.setText("");
            vh.reshowAnimTv.setVisibility(View.GONE);
            // Recycled rows carry the listeners of the message they showed before, so clearing
            // them stops a tap or long press from acting on that older message.
            vh.openUserHomeTv.setOnClickListener(null);
            vh.contentLl.setOnLongClickListener(null);
            vh.reshowAnimTv.setOnClickListener(null);
            return;
        }
        showTimeString(vh, msg, position);
        // optString yields an empty string for a missing key, so an absent UserName or Portrait
        // shows blank instead of throwing.
        vh.usernameTv.setText(attrJson.optString("UserName"));
        vh.avatarIv.loadPortrait(attrJson.optString("Portrait"), null);
        vh.openUserHomeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtilsInHall.isFastDouleClick()) {
                    return;
                }
                // The user id is read from attributeJson at tap time and passed along with a fixed
                // source label.
                ApiManager.getProfileApi().openUserinfoActivity(activity, msg.attributeJson.optString("UserID"), "陌生人私信");
            }
        });
        vh.contentLl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteMsgDialog(msg);
                return false;
            }
        });
        // The replay listener is attached on every bind, but the button is visible only for flower
        // messages.
        vh.reshowAnimTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StrangerMsgActivity)activity).parseFlowerMsgAndShowAnim(msg, 0);
            }
        });
        if(MsgUtils.isFlowerMsg(msg)) {
            // The count comes from the Number attribute as text; a missing key inserts an empty
            // string into the sentence.
            vh.descTv.setText("他送你"+msg.attributeJson.optString("Number")+"朵鲜花，听说鲜花与缘分很配哦~");
            vh.reshowAnimTv.setVisibility(View.VISIBLE);
        } else {
            // Non-flower messages must carry a ChatTextMessageBody, since the body is cast without
            // a check.
            String desc = ((ChatTextMessageBody)msg.chatMessageBody).getMessage();
            vh.descTv.setText(desc);
            vh.reshowAnimTv.setVisibility(View.GONE);
        }
    }
    
    private void showDeleteMsgDialog(final ChatMessage msg) {
    	LayoutInflater factory = LayoutInflater.from(activity);
        final View dialogView = factory.inflate(R.layout.layout_dialog_delete_msg, null);
        final Dialog dialog = new Dialog(activity, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
        View rlContent = dialogView.findViewById(R.id.rl_content);
        ViewGroup.LayoutParams layoutParams = rlContent.getLayoutParams();
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24);
        rlContent.setLayoutParams(layoutParams);
        dialog.setContentView(dialogView);

        // The confirm listener is attached before the dialog is shown; a tap anywhere on the
        // dialog view dismisses it and then passes the message to the activity.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ((StrangerMsgActivity)activity).deleteMsg(msg);
            }
        });
        dialog.show();
    }
    
    /**
     * The first row shows the header; later rows hide it when the previous time is nonzero and
     * this message is under 300000 ms after it. Example: previous at 60,000 and this at 420,000
     * gives a gap of 360,000, so the header shows.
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
        public TextView timeTv, usernameTv, descTv, openUserHomeTv, reshowAnimTv;
        public RelativeLayout contentLl;
        public PortraitAndFrameView avatarIv;
    }

}
