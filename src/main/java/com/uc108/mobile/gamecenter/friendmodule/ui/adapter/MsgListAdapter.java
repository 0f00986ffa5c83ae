/*
 * Binds a mixed list of chat conversations and the message center entry into one row layout.
 * createHolderView makes a MsgViewHolder per row, and its onBindViewHolder dispatches on the
 * item's runtime type. The message center row takes its title, time and unread count from
 * CenterMsgConversation. A chat conversation gets a fixed icon and name for a reserved group, or
 * the friend's portrait and name, and shows its last message through getMessageText. Both bind
 * paths end in showUnread, so the badge is set or hidden on every bind.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.tools.CtEmotionUtil;
import com.ctsnschat.chat.CtSnsChatConversation;
import com.ctsnschat.chat.model.ChatImageMessageBody;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatTextMessageBody;
import com.ctsnschat.chat.model.ChatVoiceMessageBody;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.cymevo.m.widgets.recyclerview.adapter.CommonAdapter;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.gamecenter.friendmodule.CenterMsgConversation;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.utils.FriendUtils;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The message list of the friend page. Items are chat conversations (with a friend, or one of the
 * reserved groups: system, stranger, event, customer service) and the message center entry
 * (CenterMsgConversation). Each row shows who, the last message, its time and the unread count.
 */
public class MsgListAdapter extends CommonAdapter<Object> {

    /**
     * Held for the string lookups in getMessageText and for the emotion conversion of the last
     * message text.
     */
    private Context mContext;

    public MsgListAdapter(Context context, List<Object> list) {
        super(list);
        this.mContext = context;
    }

    @Override
    protected BaseViewHolder createHolderView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_list, parent, false);
        return new MsgViewHolder(view);
    }

    private class MsgViewHolder extends BaseViewHolder<Object> {
        PortraitAndFrameView portraitView;
        TextView nameTv;
        TextView contentTv;
        TextView timeTv;
        TextView unreadTv;

        MsgViewHolder(View itemView) {
            super(itemView);
            portraitView = (PortraitAndFrameView) itemView.findViewById(R.id.msg_portrait);
            nameTv = (TextView) itemView.findViewById(R.id.tv_msg_name);
            contentTv = (TextView) itemView.findViewById(R.id.tv_msg_content);
            timeTv = (TextView) itemView.findViewById(R.id.tv_msg_time);
            unreadTv = (TextView) itemView.findViewById(R.id.tv_msg_unread);
        }

        @Override
        public void onBindViewHolder(Object data) {
            // Reset on every bind because holders are reused and no row type here shows a head
            // frame.
            portraitView.setIsShowHeadFrame(false);
            // Only CenterMsgConversation and CtSnsChatConversation items set the row's texts; for
            // any other object only the frame is turned off.
            if (data instanceof CenterMsgConversation) {
                bindCenter((CenterMsgConversation) data);
            } else if (data instanceof CtSnsChatConversation) {
                bindConversation((CtSnsChatConversation) data);
            }
        }

        private void bindCenter(CenterMsgConversation conversation) {
            portraitView.loadPortrait("res:///" + R.drawable.icon_msg_center, null);
            nameTv.setText(R.string.msg_center_name);
            Message last = conversation.getLastMessage();
            contentTv.setText(last == null ? "" : last.getTitle());
            long time = conversation.getLastMessageTime();
            // A time of zero or less leaves the time field empty instead of passing it to the hall
            // API for formatting.
            timeTv.setText(time > 0 ? ApiManager.getHallApi().getShowTime(time) : "");
            showUnread(conversation.getUnreadMsgCount());
        }

        private void bindConversation(CtSnsChatConversation conversation) {
            // Reserved groups are tested first and in this order, each with a fixed icon and name.
            // Only a conversation matching none of them is treated as a friend chat, looked up by
            // its conversation name.
            if (MsgUtils.isAdmainConversation(conversation)) {
                portraitView.loadPortrait("res:///" + R.drawable.icon_msg_system, null);
                nameTv.setText(R.string.msg_system_name);
            } else if (MsgUtils.isStrangerConversation(conversation)) {
                portraitView.loadPortrait("res:///" + R.drawable.icon_msg_stranger, null);
                nameTv.setText(R.string.msg_stranger_name);
            } else if (MsgUtils.isHuodongConversation(conversation)) {
                portraitView.loadPortrait("res:///" + R.drawable.icon_msg_huodong, null);
                nameTv.setText(R.string.msg_huodong_name);
            } else if (MsgUtils.isFeedbackConversation(conversation)) {
                portraitView.loadPortrait("res:///" + R.drawable.icon_feedback_avator, null);
                nameTv.setText(R.string.msg_feedback_name);
            } else {
                FriendData friendData = FriendUtils.getFriendData(conversation.getConversationName());
                // Falls back to the default avatar drawable both when the friend is unknown and
                // when the friend has no portrait URL.
                portraitView.loadPortrait(friendData == null || TextUtils.isEmpty(friendData.PortraitUrl)
                        ? "res:///" + R.drawable.icon_default_avatar : friendData.PortraitUrl, null);
                nameTv.setText(FriendUtils.getShowName(conversation.getConversationName()));
            }
            List<ChatMessage> messages = conversation.getMessages();
            // The newest message is taken as the last element of the list; a null or empty list
            // gives null, which getMessageText turns into an empty string.
            ChatMessage last = messages == null || messages.isEmpty() ? null : messages.get(messages.size() - 1);
            contentTv.setText(CtEmotionUtil.getEmotionString(mContext, getMessageText(last)));
            long time = conversation.getLastMessageTime();
            timeTv.setText(time > 0 ? ApiManager.getHallApi().getShowTime(time) : "");
            showUnread(conversation.getUnreadMsgCount());
        }

        /**
         * 1 to 99 show the number, more show "99+".
         */
        private void showUnread(int count) {
            // Worked cases: 0 or a negative count hides the badge, 5 shows "5" and 150 shows
            // "99+". Visibility is set on both branches because the view may come from a recycled
            // row.
            if (count <= 0) {
                unreadTv.setVisibility(View.GONE);
            } else {
                unreadTv.setVisibility(View.VISIBLE);
                unreadTv.setText(count > 99 ? "99+" : String.valueOf(count));
            }
        }
    }

    /**
     * The text a message shows in the list: a flower message sent by me reads with my own wording
     * (MyMsgText), pictures and voice are named.
     */
    private String getMessageText(ChatMessage message) {
        // No message, or one without a body, yields an empty string, so the row shows an empty
        // content line.
        if (message == null || message.chatMessageBody == null) {
            return "";
        }
        // The flower override needs all three conditions. When ExtData is missing or not JSON, or
        // MyMsgText is empty, the code falls through to the body-type texts below.
        if (MsgUtils.isFlowerMsg(message) && MsgUtils.isMyOwnMsg(message) && message.attributeJson != null) {
            try {
                // ExtData holds a JSON string nested inside attributeJson, so it is parsed a
                // second time. optString gives an empty string for an absent key, which makes the
                // JSONObject constructor throw and lands in the catch.
                JSONObject extData = new JSONObject(message.attributeJson.optString("ExtData"));
                String myText = extData.optString("MyMsgText");
                if (!TextUtils.isEmpty(myText)) {
                    return myText;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only text bodies show their own content. Image and voice bodies show a type label from
        // resources, and any other body type shows nothing.
        if (message.chatMessageBody instanceof ChatTextMessageBody) {
            return ((ChatTextMessageBody) message.chatMessageBody).getMessage();
        }
        if (message.chatMessageBody instanceof ChatImageMessageBody) {
            return mContext.getString(R.string.msg_type_image);
        }
        if (message.chatMessageBody instanceof ChatVoiceMessageBody) {
            return mContext.getString(R.string.msg_type_voice);
        }
        return "";
    }
}
