// Stand-in for the maker's chat SDK: the messages kept on this device (in memory), each held for the user whose view it belongs to.
package com.ctsnschat.chat;

import com.ct108.sdk.AccountStore;
import com.ct108.sdk.profile.ProfileManager;
import com.ctsnschat.chat.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A sent chat message is held twice: in the sender's view (read) and in the receiver's (unread).
 * Admin messages are held for the user logged in when they arrive. Conversation summaries saved
 * by AdminConversationOperator are kept per user and conversation name.
 */
public class ChatStore {
    private static final List<Entry> ENTRIES = new ArrayList<Entry>();
    private static final Map<String, Long> LAST_TIMES = new HashMap<String, Long>();

    static {
        AccountStore.addResetHook(new Runnable() {
            @Override
            public void run() {
                synchronized (ChatStore.class) {
                    ENTRIES.clear();
                    LAST_TIMES.clear();
                }
            }
        });
    }

    private static class Entry {
        final int owner;
        final ChatMessage message;

        Entry(int owner, ChatMessage message) {
            this.owner = owner;
            this.message = message;
        }
    }

    public static int currentUserId() {
        return ProfileManager.getInstance().getUserProfile().getUserId();
    }

    /** Adds the message to owner's view, replacing one with the same id. */
    public static synchronized void put(int owner, ChatMessage message) {
        for (int i = 0; i < ENTRIES.size(); i++) {
            Entry entry = ENTRIES.get(i);
            if (entry.owner == owner && entry.message.msgId != null && entry.message.msgId.equals(message.msgId)) {
                ENTRIES.set(i, new Entry(owner, message));
                return;
            }
        }
        ENTRIES.add(new Entry(owner, message));
    }

    public static boolean isAdminType(ChatMessage message, int[] types) {
        if (types == null) {
            return false;
        }
        for (int type : types) {
            if (type == message.typeId) {
                return true;
            }
        }
        return false;
    }

    /** The other side of a one-to-one chat message, seen from owner. */
    public static String peerOf(int owner, ChatMessage message) {
        return String.valueOf(owner).equals(message.from) ? message.to : message.from;
    }

    private static boolean matches(Entry entry, int owner, String name, int[] types) {
        if (entry.owner != owner) {
            return false;
        }
        if (types != null) {
            return entry.message.chatType == null && isAdminType(entry.message, types);
        }
        return entry.message.chatType != null && name != null && name.equals(peerOf(owner, entry.message));
    }

    /** owner's messages of a conversation, oldest first. types null means a chat with the user name. */
    public static synchronized List<ChatMessage> messages(int owner, String name, int[] types) {
        List<ChatMessage> result = new ArrayList<ChatMessage>();
        for (Entry entry : ENTRIES) {
            if (matches(entry, owner, name, types)) {
                result.add(entry.message);
            }
        }
        Collections.sort(result, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage lhs, ChatMessage rhs) {
                return lhs.msgTime == rhs.msgTime ? 0 : (lhs.msgTime < rhs.msgTime ? -1 : 1);
            }
        });
        return result;
    }

    /** Names (user ids) of owner's one-to-one chats. */
    public static synchronized List<String> chatPeers(int owner) {
        List<String> result = new ArrayList<String>();
        for (Entry entry : ENTRIES) {
            if (entry.owner == owner && entry.message.chatType != null) {
                String peer = peerOf(owner, entry.message);
                if (peer != null && !result.contains(peer)) {
                    result.add(peer);
                }
            }
        }
        return result;
    }

    public static synchronized void remove(int owner, String msgId) {
        Iterator<Entry> itr = ENTRIES.iterator();
        while (itr.hasNext()) {
            Entry entry = itr.next();
            if (entry.owner == owner && entry.message.msgId != null && entry.message.msgId.equals(msgId)) {
                itr.remove();
            }
        }
    }

    public static synchronized void removeConversation(int owner, String name, int[] types) {
        Iterator<Entry> itr = ENTRIES.iterator();
        while (itr.hasNext()) {
            if (matches(itr.next(), owner, name, types)) {
                itr.remove();
            }
        }
        LAST_TIMES.remove(owner + "/" + name);
    }

    public static synchronized void saveLastTime(int owner, String name, long time) {
        LAST_TIMES.put(owner + "/" + name, time);
    }

    /** Saved last-message time of a conversation, or -1 when none was saved. */
    public static synchronized long savedLastTime(int owner, String name) {
        Long time = LAST_TIMES.get(owner + "/" + name);
        return time == null ? -1 : time;
    }
}
