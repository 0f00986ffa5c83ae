// Stand-in for the maker's chat SDK: kind of message content.
package com.ctsnschat.chat.ctchatenum;

public enum Type {
    TXT,
    IMAGE,
    VOICE
}
