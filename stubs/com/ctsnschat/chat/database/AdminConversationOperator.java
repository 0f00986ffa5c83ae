// Stand-in for the maker's chat SDK: saves an admin conversation's summary (its last-message time) on this device.
package com.ctsnschat.chat.database;

import com.ctsnschat.chat.ChatStore;
import com.ctsnschat.chat.CtSnsChatConversation;

public class AdminConversationOperator {

    public static void addAdminConversation(CtSnsChatConversation conversation) {
        if (conversation != null) {
            ChatStore.saveLastTime(ChatStore.currentUserId(), conversation.getConversationName(), conversation.getLastMessageTime());
        }
    }
}
