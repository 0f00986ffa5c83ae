// Stand-in for the maker's friends SDK: small helpers.
package com.ct108.tcysdk.tools;

import com.ctsnschat.chat.CtSnsChatConversation;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Tools {

    public static boolean isStringEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Newest conversation first. */
    public static void sortConversationByLastChatTime(List<CtSnsChatConversation> conversations) {
        if (conversations == null) {
            return;
        }
        Collections.sort(conversations, new Comparator<CtSnsChatConversation>() {
            @Override
            public int compare(CtSnsChatConversation lhs, CtSnsChatConversation rhs) {
                long l = lhs.getLastMessageTime();
                long r = rhs.getLastMessageTime();
                return l == r ? 0 : (l > r ? -1 : 1);
            }
        });
    }
}
