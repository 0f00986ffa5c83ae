// Stand-in for the maker's chat SDK: content of a message.
package com.ctsnschat.chat.model;

public class ChatMessageBody {
}
