// Stand-in for the maker's chat SDK: recorded voice content of a message.
package com.ctsnschat.chat.model;

public class ChatVoiceMessageBody extends ChatMessageBody {
    private final String localUrl;
    private final int length;

    public ChatVoiceMessageBody(String localUrl, int length) {
        this.localUrl = localUrl;
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public int getLength() {
        return length;
    }
}
