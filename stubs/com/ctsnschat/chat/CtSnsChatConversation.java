// Stand-in for the maker's chat SDK: a conversation of the logged-in user (with a friend, or a group of admin message types).
package com.ctsnschat.chat;

import com.ctsnschat.chat.ctchatenum.Status;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatMessageBody;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Pages hold PAGE_SIZE messages; offsets count from the newest message back. */
public class CtSnsChatConversation {
    public static final int PAGE_SIZE = 20;
    private final int owner;
    private final String name;
    private final int[] types;
    private long lastMessageTime;
    private ChatMessageBody lastMessageBody;
    public Status lastMessageStatus;
    public JSONObject lastMessageAttributeJson;

    /** types null: the chat with user name; otherwise the admin messages of those type ids. */
    public CtSnsChatConversation(int owner, String name, int[] types) {
        this.owner = owner;
        this.name = name;
        this.types = types;
        this.lastMessageTime = ChatStore.savedLastTime(owner, name);
    }

    public String getConversationName() {
        return name;
    }

    private List<ChatMessage> all() {
        return ChatStore.messages(owner, name, types);
    }

    /** The newest page of messages, oldest first (a new list each call). */
    public List<ChatMessage> getMessages() {
        return loadMoreMsgFromDB(0);
    }

    /** The page of older messages before the newest start ones, oldest first. */
    public List<ChatMessage> loadMoreMsgFromDB(int start) {
        return loadMoreMsgFromDB(start, PAGE_SIZE);
    }

    /** Up to count messages before the newest start ones, oldest first. */
    public List<ChatMessage> loadMoreMsgFromDB(int start, int count) {
        List<ChatMessage> list = all();
        int end = list.size() - Math.max(0, start);
        if (end <= 0 || count <= 0) {
            return new ArrayList<ChatMessage>();
        }
        return new ArrayList<ChatMessage>(list.subList(Math.max(0, end - count), end));
    }

    /** Received messages not yet read. */
    public int getUnreadMsgCount() {
        int count = 0;
        for (ChatMessage message : all()) {
            if (!message.read && !String.valueOf(owner).equals(message.from)) {
                count++;
            }
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (ChatMessage message : all()) {
            message.read = true;
        }
    }

    public void deleteMessage(String msgId) {
        ChatStore.remove(owner, msgId);
    }

    public void deleteConversation() {
        ChatStore.removeConversation(owner, name, types);
    }

    /** The later of the saved summary time and the newest message's time (0 when empty). */
    public long getLastMessageTime() {
        long time = Math.max(0, lastMessageTime);
        List<ChatMessage> list = all();
        if (!list.isEmpty()) {
            time = Math.max(time, list.get(list.size() - 1).msgTime);
        }
        return time;
    }

    public void setLastMessageTime(long time) {
        this.lastMessageTime = time;
    }

    public void setLastMessageBody(ChatMessageBody body) {
        this.lastMessageBody = body;
    }
}
