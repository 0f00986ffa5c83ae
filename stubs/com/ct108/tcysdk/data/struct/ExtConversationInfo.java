// Stand-in for the maker's friends SDK: names a group of admin (system) messages by their type ids.
package com.ct108.tcysdk.data.struct;

public class ExtConversationInfo {
    public int[] typeIds;
    public String conversationName;

    public ExtConversationInfo(int[] typeIds, String conversationName) {
        this.typeIds = typeIds == null ? new int[0] : typeIds;
        this.conversationName = conversationName;
    }
}
