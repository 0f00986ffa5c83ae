// Stand-in for the maker's chat SDK: adds admin messages to the logged-in user's store on this device.
package com.ctsnschat.chat;

import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ctsnschat.chat.model.ChatMessage;

import java.util.HashMap;

public class CtSnsChatManager {

    /** Keeps the message (replacing one with the same id) among the admin messages of the given types. */
    public static void addNewMessagetoAdminConversation(ChatMessage message, int[] types) {
        if (message == null) {
            return;
        }
        message.chatType = null;
        if (types != null && types.length > 0 && !ChatStore.isAdminType(message, types)) {
            message.typeId = types[0];
        }
        ChatStore.put(ChatStore.currentUserId(), message);
    }

    /**
     * Delivery seam in place of the chat server's push (for tests): keeps the message as received
     * and unread by the logged-in user and reports it to the listeners as event 6 ("NewMessage").
     * An admin message has chatType null and its typeId set; a chat message has chatType Chat and
     * from set to the sender's user id.
     */
    public static void receiveMessage(ChatMessage message) {
        int me = ChatStore.currentUserId();
        message.isSend = false;
        message.read = false;
        if (message.chatType != null) {
            message.to = String.valueOf(me);
        }
        ChatStore.put(me, message);
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("NewMessage", message);
        TcysdkListenerWrapper.dispatch(6, "", data);
    }
}
