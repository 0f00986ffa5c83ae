/*
 * Shows one friend's conversation and sends text to them. onCreate lays out the views, then
 * initData reads the friend from the intent, sets the title, opens the CtSnsChatConversation and
 * loads its messages; the SDK listener is registered only after that succeeds. An arriving
 * message, a sent message and a new intent all go through reloadMessages, which marks the
 * conversation read, swaps in a fresh message list and scrolls to its end. ChatAdapter reads the
 * chatMessages field directly, so replacing that list and calling notifyDataSetChanged is all a
 * redraw needs.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.tools.CtEmotionUtil;
import com.ctsnschat.chat.CtSnsChatConversation;
import com.ctsnschat.chat.ctchatenum.Status;
import com.ctsnschat.chat.model.ChatImageMessageBody;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatTextMessageBody;
import com.ctsnschat.chat.model.ChatVoiceMessageBody;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.utils.FriendUtils;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：与好友聊天
 * The conversation with one friend (the "friendData" extra): its messages, oldest first, and a box
 * to send text through the chat SDK. Opening the screen marks the conversation read; messages the
 * friend sends meanwhile are added as they arrive.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The time is shown above a message when it is the first one or 5 minutes after the one
     * before.
     */
    private static final long SHOW_TIME_GAP = 5 * 60 * 1000;
    /**
     * Counted in characters after trimming: 500 are accepted, while 501 are refused with a toast
     * and the text stays in the box.
     */
    private static final int MAX_INPUT_LENGTH = 500;

    private FriendData friendData;
    private CtSnsChatConversation conversation;
    /**
     * Each reloadMessages replaces this list rather than changing it in place; ChatAdapter reads
     * the field on every call, so it always sees the latest list.
     */
    private List<ChatMessage> chatMessages = new ArrayList<>();
    private ChatAdapter chatAdapter;

    private TextView titleTv;
    private ListView chatLv;
    private EditText inputEt;
    private Button sendBtn;
    /**
     * Created along with the activity on the main thread, so its posts run on the main looper;
     * onDestroy empties its queue.
     */
    private Handler handler = new Handler();

    /**
     * Event 6 brings a new message ("NewMessage"); only the friend's own messages to me belong
     * here. The SDK may call back on any thread, so the work is posted to the main thread.
     */
    private TcysdkListener tcysdkListener = new TcysdkListener() {
        @Override
        public void onCallback(final int eventType, String message, final HashMap<String, Object> data) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventType == 6 && data != null && data.get("NewMessage") instanceof ChatMessage) {
                        ChatMessage newMessage = (ChatMessage) data.get("NewMessage");
                        // Messages from anyone other than this friend are ignored. Reloading also
                        // marks the new message read, because it is now on screen.
                        if (friendData != null && friendData.FriendId.equals(newMessage.from)) {
                            reloadMessages();
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // initViews must run before initData, because initData writes to titleTv and reloads
        // through chatAdapter.
        initViews();
        if (!initData(getIntent())) {
            ToastUtils.showToastNoRepeat(R.string.chat_friend_not_found);
            finish();
            return;
        }
        // Registered only once a friend has been found, so a screen that finishes at once never
        // starts listening.
        TcysdkListenerWrapper.addListener(tcysdkListener);
    }

    /**
     * A ChatActivity already open is brought back with CLEAR_TOP, possibly for another friend.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initData replaces friendData and conversation, so the screen switches to the new friend.
        // A bad intent closes the screen without the toast that onCreate shows.
        if (!initData(intent)) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TcysdkListenerWrapper.removeListener(tcysdkListener);
        // Drops any reload still queued by the listener, so none runs after the views are gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void initViews() {
        titleTv = (TextView) findViewById(R.id.tv_title);
        chatLv = (ListView) findViewById(R.id.lv_chat);
        inputEt = (EditText) findViewById(R.id.et_chat_input);
        sendBtn = (Button) findViewById(R.id.btn_chat_send);
        sendBtn.setOnClickListener(this);
        inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's send action works like the button. Returning true consumes the
                // action, so the keyboard does nothing else with it.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendText();
                    return true;
                }
                return false;
            }
        });
        chatAdapter = new ChatAdapter();
        chatLv.setAdapter(chatAdapter);
    }

    /**
     * False when the intent names no friend.
     */
    private boolean initData(Intent intent) {
        friendData = (FriendData) intent.getSerializableExtra("friendData");
        if (friendData == null || TextUtils.isEmpty(friendData.FriendId)) {
            return false;
        }
        // The title is the first non-empty value of: the name FriendUtils shows, the remark, the
        // friend's own name. For example, with no shown name, remark "" and name "Kite", the title
        // is "Kite".
        String name = FriendUtils.getShowName(friendData.FriendId);
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(friendData.Remark) ? friendData.FriendName : friendData.Remark;
        }
        titleTv.setText(name);
        // The conversation is keyed by my hall user id and the friend's id.
        conversation = new CtSnsChatConversation(ApiManager.getHallApi().getUserId(), friendData.FriendId, null);
        reloadMessages();
        return true;
    }

    /**
     * Reads the newest page of the conversation again, marks it read and scrolls to the end.
     */
    private void reloadMessages() {
        if (conversation == null) {
            return;
        }
        conversation.markAllMessagesAsRead();
        chatMessages = conversation.getMessages();
        chatAdapter.notifyDataSetChanged();
        // Selecting the last index keeps the newest message in view after every reload.
        chatLv.setSelection(chatAdapter.getCount() - 1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_chat_send) {
            sendText();
        }
    }

    /**
     * Sends the typed text to the friend. A friend who has removed me gets nothing, and the text
     * stays in the box.
     */
    private void sendText() {
        // The text is trimmed first, so a box holding only spaces counts as empty and the length
        // limit applies to the trimmed text.
        String text = inputEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToastNoRepeat(R.string.chat_input_empty);
            return;
        }
        if (text.length() > MAX_INPUT_LENGTH) {
            ToastUtils.showToastNoRepeat(R.string.toast_input_length_too_long);
            return;
        }
        // The null check comes before the box is cleared, so the typed text survives when no
        // message is made.
        ChatMessage message = FriendUtils.sendTextMessage(text, friendData);
        if (message == null) {
            ToastUtils.showToastNoRepeat(R.string.chat_friend_deleted);
            return;
        }
        EventUtil.onEvent("chat_send_text");
        // The box is cleared once a message exists, even if sending failed; a failed message still
        // appears in the list with its fail icon.
        inputEt.setText("");
        if (message.status == Status.FAIL) {
            ToastUtils.showToastNoRepeat(R.string.chat_send_fail);
        }
        reloadMessages();
    }

    private class ChatAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return chatMessages == null ? 0 : chatMessages.size();
        }

        @Override
        public ChatMessage getItem(int position) {
            return chatMessages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in the tag, which saves the six view
            // lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, parent, false);
                holder = new ViewHolder();
                holder.timeTv = (TextView) convertView.findViewById(R.id.tv_chat_time);
                holder.leftLl = (LinearLayout) convertView.findViewById(R.id.ll_chat_left);
                holder.leftTv = (TextView) convertView.findViewById(R.id.tv_chat_left);
                holder.rightLl = (LinearLayout) convertView.findViewById(R.id.ll_chat_right);
                holder.rightTv = (TextView) convertView.findViewById(R.id.tv_chat_right);
                holder.failIv = (ImageView) convertView.findViewById(R.id.iv_chat_fail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ChatMessage message = getItem(position);
            // The time shows on the first row, or when the gap to the row above is at least
            // SHOW_TIME_GAP (300000). For example, times 1000000 then 1300000 show it, while
            // 1000000 then 1299999 hide it.
            long lastTime = position == 0 ? 0 : getItem(position - 1).msgTime;
            if (position == 0 || message.msgTime - lastTime >= SHOW_TIME_GAP) {
                holder.timeTv.setText(ApiManager.getHallApi().getShowTime(message.msgTime));
                holder.timeTv.setVisibility(View.VISIBLE);
            } else {
                holder.timeTv.setVisibility(View.GONE);
            }
            // CtEmotionUtil turns emotion codes in the text into their images.
            CharSequence text = CtEmotionUtil.getEmotionString(ChatActivity.this, getMessageText(message));
            // Both sides are set on every bind, because a recycled row may have shown the other
            // side before.
            if (MsgUtils.isMyOwnMsg(message)) {
                holder.leftLl.setVisibility(View.GONE);
                holder.rightLl.setVisibility(View.VISIBLE);
                holder.rightTv.setText(text);
                // The fail icon appears only on my own messages whose status is FAIL.
                holder.failIv.setVisibility(message.status == Status.FAIL ? View.VISIBLE : View.GONE);
            } else {
                holder.rightLl.setVisibility(View.GONE);
                holder.leftLl.setVisibility(View.VISIBLE);
                holder.leftTv.setText(text);
            }
            return convertView;
        }
    }

    /**
     * Text of a message; a flower message sent by me shows my wording, pictures and voice are
     * named.
     */
    private String getMessageText(ChatMessage message) {
        if (message.chatMessageBody instanceof ChatTextMessageBody) {
            // ExtData is itself a JSON string. A missing ExtData gives "", which the JSONObject
            // constructor rejects, so that case and any other parse error fall back to the body
            // text.
            if (MsgUtils.isFlowerMsg(message) && MsgUtils.isMyOwnMsg(message) && message.attributeJson != null) {
                try {
                    String myText = new org.json.JSONObject(message.attributeJson.optString("ExtData")).optString("MyMsgText");
                    if (!TextUtils.isEmpty(myText)) {
                        return myText;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return ((ChatTextMessageBody) message.chatMessageBody).getMessage();
        }
        if (message.chatMessageBody instanceof ChatImageMessageBody) {
            return getString(R.string.msg_type_image);
        }
        if (message.chatMessageBody instanceof ChatVoiceMessageBody) {
            return getString(R.string.msg_type_voice);
        }
        // Any other body type shows as an empty bubble.
        return "";
    }

    private static class ViewHolder {
        TextView timeTv;
        LinearLayout leftLl;
        TextView leftTv;
        LinearLayout rightLl;
        TextView rightTv;
        ImageView failIv;
    }
}
