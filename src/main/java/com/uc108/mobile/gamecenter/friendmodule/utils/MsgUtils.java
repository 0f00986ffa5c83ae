/*
 * Classifies chat conversations and messages and fetches them from SnsBase. Four special
 * conversations are named "admin", "stranger", "huodong" and "feedback", and each is paired with a
 * set of message type ids from MsgConstants. getConversations and the single-conversation getters
 * pass these pairs to SnsBase. The is...Conversation and is...Msg checks recognise the same names
 * and type sets. deleteConversations prunes a fetched list down to friend chats plus these four.
 */
package com.uc108.mobile.gamecenter.friendmodule.utils;

import android.text.TextUtils;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.struct.ExtConversationInfo;
import com.ct108.tcysdk.sns.SnsBase;
import com.ctsnschat.chat.CtSnsChatConversation;
import com.ctsnschat.chat.model.ChatMessage;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.friendmodule.constants.MsgConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MsgUtils {
    /**
     * Edits the caller's list in place through its iterator, which allows removal during the loop
     * without a ConcurrentModificationException; a null list is left alone.
     */
    public static void deleteConversations(List<CtSnsChatConversation> list) {
        if (list != null) {
            Iterator<CtSnsChatConversation> itr = list.iterator();
            while (itr.hasNext()) {
                CtSnsChatConversation conversation = itr.next();
                // Empty conversations are removed first, whatever their name, so an empty special
                // conversation is dropped as well.
                if (CollectionUtils.isEmpty(conversation.getMessages())) {
                    //没有消息，删除
                    itr.remove();
                    continue;
                }
                // 判断是否是好友聊天，非好友且非系统类会话则删除
                String conversationName = conversation.getConversationName();
                int id = 0;
                try {
                    // Friend conversations are named by numeric user id; a non-numeric name such
                    // as "admin", or a number outside int range, parses to 0, and 0 is then
                    // checked as a friend id.
                    id = Integer.parseInt(conversationName);
                } catch (Exception e) {
                    id = 0;
                }
                boolean isOtherUninportantConversationName = isAdmainConversation(conversation) || isStrangerConversation(conversation) || isHuodongConversation(conversation) || isFeedbackConversation(conversation);

                // A conversation is kept only if Tcysdk reports the id as a friend or the name is
                // one of the four special names: "123" for a non-friend is removed, while
                // "stranger" stays.
                if (!Tcysdk.getInstance().isFriend(id) && !isOtherUninportantConversationName) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Names must match exactly, case included, the strings used in getConversations and the
     * single-conversation getters.
     */
    public static boolean isAdmainConversation(CtSnsChatConversation conversation) {
        return conversation.getConversationName().equals("admin");
    }
    public static boolean isStrangerConversation(CtSnsChatConversation conversation) {
        return conversation.getConversationName().equals("stranger");
    }
    public static boolean isHuodongConversation(CtSnsChatConversation conversation) {
        return conversation.getConversationName().equals("huodong");
    }
    public static boolean isFeedbackConversation(CtSnsChatConversation conversation) {
        return conversation.getConversationName().equals("feedback");
    }

    /**
     * A linear search of MsgConstants' type ids; a null message gives false. The three checks
     * below follow the same pattern, each with its own type set.
     */
    public static boolean isSystemMsg(ChatMessage message){
        if(message!=null){
            for (int msgType : MsgConstants.getSystemMsgTypes()) {
                if(msgType==message.typeId){
                    return true;
                }
            }
        }
        return false;
    }
    public static boolean isStrangerMsg(ChatMessage message) {
        if(message!=null){
            for (int msgType : MsgConstants.getStrangerMsgTypes()) {
                if(msgType==message.typeId){
                    return true;
                }
            }
        }
        return false;
    }
    public static boolean isFeedbackMsg(ChatMessage message) {
        if(message!=null){
            for (int msgType : MsgConstants.getFeedbackMsgTypes()) {
                if(msgType==message.typeId){
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isHuodongMsg(ChatMessage message) {
        if(message!=null){
            for (int msgType : MsgConstants.getHuodongMsgTypes()) {
                if(msgType==message.typeId){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 返回本地存储的所有会话
     */
    public static  List<CtSnsChatConversation> getConversations() {
        // The four descriptors use the same names that deleteConversations keeps and the
        // is...Conversation checks test.
        List<ExtConversationInfo> records = new ArrayList<ExtConversationInfo>();
        ExtConversationInfo admainInfo = new ExtConversationInfo(MsgConstants.getSystemMsgTypes(), "admin");
        records.add(admainInfo);
        ExtConversationInfo strangerInfo = new ExtConversationInfo(MsgConstants.getStrangerMsgTypes(), "stranger");
        records.add(strangerInfo);
        ExtConversationInfo huodongInfo = new ExtConversationInfo(MsgConstants.getHuodongMsgTypes(), "huodong");
        records.add(huodongInfo);
        ExtConversationInfo feedbackInfo = new ExtConversationInfo(MsgConstants.getFeedbackMsgTypes(), "feedback");
        records.add(feedbackInfo);


        // The list comes straight from SnsBase and is not filtered here; callers that need the
        // pruned view pass it to deleteConversations.
        return   SnsBase.getAllConversation(records);

    }

    /**
     * Each getter below builds the same descriptor that getConversations uses for one name and
     * asks SnsBase.getAdminConversation for that single conversation.
     */
    public static  CtSnsChatConversation getSystemConversation() {
        ExtConversationInfo admainInfo = new ExtConversationInfo(MsgConstants.getSystemMsgTypes(), "admin");
        return SnsBase.getAdminConversation(admainInfo);
    }

    public static   CtSnsChatConversation getStrangerConversation() {
        ExtConversationInfo strangerInfo = new ExtConversationInfo(MsgConstants.getStrangerMsgTypes(), "stranger");
        return SnsBase.getAdminConversation(strangerInfo);
    }

    public static   CtSnsChatConversation getFeedbackConversation() {
        ExtConversationInfo feedbackInfo = new ExtConversationInfo(MsgConstants.getFeedbackMsgTypes(), "feedback");
        return SnsBase.getAdminConversation(feedbackInfo);
    }

    public static   CtSnsChatConversation getHuodongConversation() {
        ExtConversationInfo huodongInfo = new ExtConversationInfo(MsgConstants.getHuodongMsgTypes(), "huodong");
        return SnsBase.getAdminConversation(huodongInfo);
    }

    public static boolean isFlowerMsg(ChatMessage message){
        boolean  result = false;
        if(null == message){
            result =  false;
        }else{
            // True in two cases: typeId 1004 with attribute MsgType 1002, or attribute TypeId 1002
            // whatever the typeId. Messages from FriendUtils.sendFlowerTextMsg match the second
            // case. optInt returns 0 for a missing key, so a missing key never matches.
            result = (message.typeId == 1004 && message.attributeJson != null
                    && message.attributeJson.optInt("MsgType") == 1002)
                    ||
                    (message.attributeJson != null && message.attributeJson.optInt("TypeId") == 1002);
        }
        return result;
    }

    public static boolean isMyOwnMsg(ChatMessage message){
        if(null==message){
            return  false;
        }
        else{
           // Compares the sender with the current hall user id as a string; TextUtils.equals
           // treats two nulls as equal.
           return    TextUtils.equals(message.from,String.valueOf(ApiManager.getHallApi().getUserId()));
        }
    }
}
