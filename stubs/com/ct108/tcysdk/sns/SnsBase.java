// Stand-in for the maker's friends SDK: conversations of the logged-in user and sending chat messages to users of the sign-in stand-in.
package com.ct108.tcysdk.sns;

import com.ct108.sdk.AccountStore;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.ExtConversationInfo;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ctsnschat.chat.ChatStore;
import com.ctsnschat.chat.CtSnsChatConversation;
import com.ctsnschat.chat.ctchatenum.ChatType;
import com.ctsnschat.chat.ctchatenum.Status;
import com.ctsnschat.chat.ctchatenum.Type;
import com.ctsnschat.chat.model.ChatImageMessageBody;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatTextMessageBody;
import com.ctsnschat.chat.model.ChatVoiceMessageBody;
import com.ctsnschat.chat.util.CtSnsVoiceRecorder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * A message sent to a known user is kept in the sender's view (status SUCCESS) and in the
 * receiver's view as unread; to an unknown user it fails (status FAIL). Either way the sent
 * message is handed to the listeners as event 2 with "SentMessage".
 */
public class SnsBase {

    /** Friends logout: the friend list is emptied; messages stay kept for the next login. */
    public static void logOut(boolean cleanCache) {
        GlobalData.friendlist = new ArrayList<FriendData>();
    }

    /** The admin groups that hold messages, then one conversation per chat partner. */
    public static List<CtSnsChatConversation> getAllConversation(List<ExtConversationInfo> records) {
        List<CtSnsChatConversation> result = new ArrayList<CtSnsChatConversation>();
        if (records != null) {
            for (ExtConversationInfo info : records) {
                CtSnsChatConversation conversation = getAdminConversation(info);
                if (conversation != null) {
                    result.add(conversation);
                }
            }
        }
        int me = ChatStore.currentUserId();
        for (String peer : ChatStore.chatPeers(me)) {
            result.add(new CtSnsChatConversation(me, peer, null));
        }
        return result;
    }

    /** The admin messages of the info's types, or null when there are none and no summary was saved. */
    public static CtSnsChatConversation getAdminConversation(ExtConversationInfo info) {
        int me = ChatStore.currentUserId();
        if (ChatStore.messages(me, info.conversationName, info.typeIds).isEmpty()
                && ChatStore.savedLastTime(me, info.conversationName) < 0) {
            return null;
        }
        return new CtSnsChatConversation(me, info.conversationName, info.typeIds);
    }

    public static ChatMessage sendMessage(ChatMessage message) {
        int me = ChatStore.currentUserId();
        if (message.msgId == null) {
            message.msgId = UUID.randomUUID().toString();
        }
        message.from = String.valueOf(me);
        message.isSend = true;
        message.read = true;
        if (message.chatType == null) {
            message.chatType = ChatType.Chat;
        }
        message.msgTime = System.currentTimeMillis();
        int to = 0;
        try {
            to = Integer.parseInt(message.to);
        } catch (Exception e) {
            to = 0;
        }
        boolean known = me != 0 && to != 0 && to != me && AccountStore.findUserById(to) != null;
        message.status = known ? Status.SUCCESS : Status.FAIL;
        ChatStore.put(me, message);
        if (known) {
            ChatStore.put(to, message.copyForReceiver());
        }
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("SentMessage", message);
        TcysdkListenerWrapper.dispatch(2, known ? "" : "发送失败", data);
        return message;
    }

    public static ChatMessage sendTextMessage(String text, String to) {
        ChatMessage message = ChatMessage.getInstance(true, Type.TXT);
        message.to = to;
        ((ChatTextMessageBody) message.chatMessageBody).setMessage(text);
        return sendMessage(message);
    }

    public static ChatMessage sendImageMessage(String filePath, String to) {
        ChatMessage message = ChatMessage.getInstance(true, Type.IMAGE);
        message.to = to;
        ((ChatImageMessageBody) message.chatMessageBody).setLocalUrl(filePath);
        return sendMessage(message);
    }

    public static ChatMessage sendVoiceMessage(CtSnsVoiceRecorder recorder, String to) {
        ChatMessage message = ChatMessage.getInstance(true, Type.VOICE);
        message.to = to;
        message.chatMessageBody = new ChatVoiceMessageBody(recorder.getVoiceFilePath(), recorder.getVoiceLength());
        return sendMessage(message);
    }
}
