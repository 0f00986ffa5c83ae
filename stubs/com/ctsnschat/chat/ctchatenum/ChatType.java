// Stand-in for the maker's chat SDK: a one-to-one chat (admin/system messages have no chat type).
package com.ctsnschat.chat.ctchatenum;

public enum ChatType {
    Chat
}
