// Stand-in for the maker's chat SDK: sending state of a message.
package com.ctsnschat.chat.ctchatenum;

public enum Status {
    CREATE,
    INPROGRESS,
    SUCCESS,
    FAIL
}
