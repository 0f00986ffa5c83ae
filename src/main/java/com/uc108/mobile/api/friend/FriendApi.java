/*
 * Declares what the friend and social-chat module offers the rest of the app: chat login and
 * logout, and queries on friends, invites, flowers and unread messages. It also opens the friend,
 * chat, stranger-message, remark, flower and feedback screens, and deletes or accepts friends. The
 * outcomes of deleting and accepting come back through callback interfaces rather than return
 * values. Five kinds of change notification each have an add and a remove method taking the same
 * listener type, so a caller pairs them with the same instance.
 */
package com.uc108.mobile.api.friend;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public interface FriendApi {

    /**
     * The two values accepted as the from argument of openFeedBackActivity.
     */
    public static final int OPEN_FEEDBACKACTIVITY_FROM_APP = 14;
    public static final int OPEN_FEEDBACKACTIVITY_FROM_GAME = 15;

    public interface HappyCoinSuccessMsgListener {
        void onRecieveMsg();
    }

    public interface StrangerFlowerMsgListener {
        void onRecieveMsg();
    }

    public interface FriendShowRedDotListener {
        void onShowFriendRedDot();
    }

    public interface PaySuccessMsgListener {
        void onRecieveMsg();
    }

    public interface AddFriendSuccessListener {
        void onRecieveMsg();
    }

    public interface FriendActionListener {
        public void onActionCompleted(boolean success, String tip);
    }

    public interface AgreeFriendAddActionListener {
        /**
         * Adds addFriendGold to the outcome reported for accepting a friend request.
         */
        public void onActionCompleted(boolean success, String tip, int addFriendGold);
    }

    /**
     * 打开陌生人消息列表页面
     *
     * @param context
     * @return void
     */
    public void openStrangerMsgActivity(Context context);

    public void friendLogin();

    /**
     * cleanCache chooses whether the cache is also cleared when logging out.
     */
    public void friendLogout(boolean cleanCache);

    /**
     * 获取好友列表中user的未读鲜花数量
     *
     * @param friendUserId
     * @return int
     */
    public int getFlowerNumInInviteList(String friendUserId);

    public boolean isInInviteListAccept(String userId);

    /**
     * 获取最后一个未读邀请信息对应的好友的昵称
     *
     * @return String
     */
    public String getLastUnreadInviteName();

    /**
     * The result is delivered to onActionListener instead of being returned, so callers handle it
     * in the callback.
     */
    public void agreeFriendAddAction(String targetUserID, AgreeFriendAddActionListener onActionListener);

    /**
     * 获取两个用户的好友的备注名，不是好友则显示普通昵称
     *
     * @param userId
     * @return String
     */
    public String getFriendShowNameIfIsFriend(String userId);

    public String getFriendRemark(String friendUserId);

    /**
     * 是否在好友列表中
     *
     * @param userId1
     * @return boolean
     */
    public boolean isInFriendList(String userId1);

    public boolean isMyFriend(String targetuserid);

    public void checkGuestKey();

    public void sendFlowerTextMsg(int flowerCount, String content);

    public void showFriendActivity(Activity activity);

    /**
     * 打开修改备注名字的页面
     *
     * @param activity
     * @param targetUserID
     * @param targetCurrentName
     * @param targetOldName
     * @param requestCode
     * @return void
     */
    public void openModifyFriendNameActivity(Activity activity, String targetUserID, String targetCurrentName, String targetOldName, int requestCode);

    public void openFlowerFriendActivity(Context context);

    public void openChatActivity(Activity activity, String targetUserId);

    public void openFriendAddActivity(
            Activity activity, String targetUserID,
            String currentName, int goldNum, int source);

    /**
     * Like agreeFriendAddAction, this reports through a listener, but FriendActionListener carries
     * no gold count.
     */
    public void deleteFriend(String friendID, FriendActionListener onActionListener);

    /**
     * 打开反馈中心
     */
    public void openFeedBackActivity(Context context, int from);

    /**
     * Ids are strings, the same form as the userId arguments taken elsewhere in this interface.
     */
    public List<String> getFriendIdlist();

    /**
     * 是否收到过鲜花邀请
     *
     * @return boolean
     */
    public boolean isHasUnreaderInvite();

    public boolean hasUnreadStrangerMsg();

    public void addAddFriendSuccessListener(
            AddFriendSuccessListener listener);

    public void removeAddFriendSuccessListener(
            AddFriendSuccessListener listener);

    public void addFriendShowRedDotListener(
            FriendShowRedDotListener listener);

    public void removeFriendShowRedDotListener(
            FriendShowRedDotListener listener);

    public void addPaySuccessMsgListener(
            PaySuccessMsgListener listener);

    public void removePaySuccessMsgListener(
            PaySuccessMsgListener listener);

    public void addStrangerFlowerMsgListener(StrangerFlowerMsgListener listener);

    public void removeStrangerFlowerMsgListener(StrangerFlowerMsgListener listener);

    public void addHappyCoinSuccessMsgListener(
            HappyCoinSuccessMsgListener listener);

    public void removeHappyCoinSuccessMsgListener(
            HappyCoinSuccessMsgListener listener);

    /**
     * 是否成功登录聊天功能
     *
     * @return boolean
     */
    public boolean isFriendLogined();

    public long getNewestUnreadMsgTime();

    /**
     * 清除聊天缓存
     */
    public void cleanSocialCache();

    /**
     * 获取聊天(社交)的缓存总大小
     */
    public long getSocialCacheSize();

    public boolean isInInviteListNotOverDue(String targetUserID);

}
