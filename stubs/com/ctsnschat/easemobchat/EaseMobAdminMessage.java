// Stand-in for the maker's chat SDK: an admin (system/service) message.
package com.ctsnschat.easemobchat;

import com.ctsnschat.chat.model.ChatMessage;

public class EaseMobAdminMessage extends ChatMessage {
}
