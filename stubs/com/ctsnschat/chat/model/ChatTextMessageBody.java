// Stand-in for the maker's chat SDK: text content of a message.
package com.ctsnschat.chat.model;

public class ChatTextMessageBody extends ChatMessageBody {
    private String message = "";

    public ChatTextMessageBody() {
    }

    public ChatTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
