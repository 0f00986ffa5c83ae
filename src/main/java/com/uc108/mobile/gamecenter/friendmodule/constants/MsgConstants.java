package com.uc108.mobile.gamecenter.friendmodule.constants;

/**
 * Message type ids (ChatMessage.typeId) of the admin conversations. Each group is one
 * conversation of the message list; the titles the adapters give them are noted beside.
 */
public class MsgConstants {

    /**
     * System notices: 1 portrait review, 1003 gift, 1007 recharge (tongbao), 1008 verification,
     * 1009 recharge (happy coin), 1101 notice.
     */
    private static final int[] SYSTEM_MSG_TYPES = {1, 1003, 1007, 1008, 1009, 1101};
    /**
     * Messages of strangers: 1004 flowers from a user who is not a friend.
     */
    private static final int[] STRANGER_MSG_TYPES = {1004};
    /**
     * Customer service (feedback) messages: 1102.
     */
    private static final int[] FEEDBACK_MSG_TYPES = {1102};
    /**
     * Event (huodong) messages: 1005 award notices.
     */
    private static final int[] HUODONG_MSG_TYPES = {1005};

    /**
     * Each getter returns a new copy, so callers cannot change the groups.
     */
    public static int[] getSystemMsgTypes() {
        return SYSTEM_MSG_TYPES.clone();
    }

    public static int[] getStrangerMsgTypes() {
        return STRANGER_MSG_TYPES.clone();
    }

    public static int[] getFeedbackMsgTypes() {
        return FEEDBACK_MSG_TYPES.clone();
    }

    public static int[] getHuodongMsgTypes() {
        return HUODONG_MSG_TYPES.clone();
    }
}
