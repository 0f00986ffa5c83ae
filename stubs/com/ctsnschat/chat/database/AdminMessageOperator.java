// Stand-in for the maker's chat SDK: stores an admin message for the logged-in user (replacing one with the same id).
package com.ctsnschat.chat.database;

import com.ctsnschat.chat.ChatStore;
import com.ctsnschat.chat.model.ChatMessage;

public class AdminMessageOperator {

    public static void replace(ChatMessage message) {
        if (message != null) {
            message.chatType = null;
            ChatStore.put(ChatStore.currentUserId(), message);
        }
    }
}
