package com.uc108.mobile.gamecenter.friendmodule;

import android.text.TextUtils;

import com.uc108.mobile.api.friend.bean.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The message center as one entry of the message list: the hall notices, newest last message
 * time and unread count.
 */
public class CenterMsgConversation {

    private List<Message> messages;

    public CenterMsgConversation(List<Message> messages) {
        this.messages = messages == null ? new ArrayList<Message>() : messages;
    }

    public boolean isEmpty() {
        return messages.isEmpty();
    }

    /**
     * The newest ShowTime (milliseconds) of the notices; 0 when there are none or no time is set.
     */
    public long getLastMessageTime() {
        long lastTime = 0;
        for (Message message : messages) {
            long time = parseTime(message.getShowTime());
            if (time > lastTime) {
                lastTime = time;
            }
        }
        return lastTime;
    }

    /**
     * The notice with the newest ShowTime, or the last one when no time is set; null when empty.
     */
    public Message getLastMessage() {
        Message last = null;
        long lastTime = -1;
        for (Message message : messages) {
            long time = parseTime(message.getShowTime());
            if (time >= lastTime) {
                lastTime = time;
                last = message;
            }
        }
        return last;
    }

    /**
     * Notices whose IsRead is not "1".
     */
    public int getUnreadMsgCount() {
        int count = 0;
        for (Message message : messages) {
            if (!"1".equals(message.getIsRead())) {
                count++;
            }
        }
        return count;
    }

    private static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        try {
            return Long.parseLong(time);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
