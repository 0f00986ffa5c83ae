/*
 * Implements the friend API on top of the Tcysdk social SDK. It opens friend screens through
 * intents and reads friend, invite and conversation data through helper classes and shared global
 * data. It also runs SDK actions: login, delete friend and accept invite. Each caller listener is
 * wrapped in a TcysdkListener that filters SDK callbacks by action id and message type, then posts
 * the caller's method to the main looper. Each wrapper is stored in a map for its kind, keyed by
 * the caller's listener, so the matching remove method can find it and unregister it.
 */
package com.uc108.mobile.gamecenter.friendmodule.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.action.ActionDeleteFriend;
import com.ct108.tcysdk.action.ActionExcuteAddFriend;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.sns.SnsBase;
import com.ct108.tcysdk.tools.Tools;
import com.ctsnschat.chat.CtSnsChatConversation;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.tools.IMPathUtils;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.gamecenter.friendmodule.ui.ChatActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.FeedbackActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.FlowerFriendActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.FriendActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.FriendAddActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.ModifyFriendNameActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.StrangerMsgActivity;
import com.uc108.mobile.gamecenter.friendmodule.utils.FriendUtils;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendApiImpl implements FriendApi {
    /**
     * Keys are the listeners callers passed in, matched by their equals/hashCode. Values are the
     * wrappers registered with TcysdkListenerWrapper. The same shape is used for all five maps.
     */
    private Map<StrangerFlowerMsgListener, TcysdkListener> strangerFlowerMsgListenerMap = new HashMap<StrangerFlowerMsgListener, TcysdkListener>();
    private Map<PaySuccessMsgListener, TcysdkListener> paySuccessMsgListenerMap = new HashMap<PaySuccessMsgListener, TcysdkListener>();
    private Map<HappyCoinSuccessMsgListener, TcysdkListener> happyCoinSuccessMsgListenerMap = new HashMap<HappyCoinSuccessMsgListener, TcysdkListener>();
    private Map<FriendShowRedDotListener, TcysdkListener> friendShowRedDotListenerMap = new HashMap<FriendShowRedDotListener, TcysdkListener>();
    private Map<AddFriendSuccessListener, TcysdkListener> addFriendSuccessListenerMap = new HashMap<AddFriendSuccessListener, TcysdkListener>();
    /**
     * Only the login callback with action id 1 sets this to true, and each friendLogin call resets
     * it first.
     */
    private boolean isFriendLogined = false;

    @Override
    public void showFriendActivity(Activity from) {
        Intent friendIntent = new Intent(from, FriendActivity.class);
        from.startActivity(friendIntent);
    }

    @Override
    public void friendLogin() {
        // The reset means the method returns false while a login is pending, and stays false if
        // the callback reports any id other than 1.
        isFriendLogined = false;
        Tcysdk.getInstance().login(new TcysdkListener() {
            @Override
            public void onCallback(int actionId, String message, HashMap<String, Object> map) {
                if (actionId == 1) {
                    isFriendLogined = true;
                }
            }
        });
    }

    @Override
    public void friendLogout(boolean b) {
        SnsBase.logOut(b);
    }

    @Override
    public boolean isFriendLogined() {
        return isFriendLogined;
    }

    @Override
    public boolean isMyFriend(String toUid) {
        return FriendUtils.isFriendAndNotDeleted(toUid);
    }

    @Override
    public boolean isInFriendList(String toUid) {
        return FriendUtils.isInFriendList(toUid);
    }

    @Override
    public void deleteFriend(String toUid, final FriendActionListener listener) {
        ActionDeleteFriend action = new ActionDeleteFriend(new OnActionListener() {

            @Override
            public void onActionCompleted(boolean result, String statusCode) {
                if (listener != null) {
                    listener.onActionCompleted(result, statusCode);
                }
            }
        });
        // The id is parsed with Integer.valueOf, so a null or non-numeric id throws
        // NumberFormatException before the action runs. The result reaches the caller only through
        // the callback.
        action.deleteFriend(Integer.valueOf(toUid));
    }

    @Override
    public String getFriendShowNameIfIsFriend(String friendId) {
        return FriendUtils.getFriendName(friendId);
    }

    @Override
    public String getFriendRemark(String friendId) {
        FriendData friendData = FriendUtils.getFriendData(friendId);
        // Returns null when no friend data is found for the id.
        return friendData != null ? friendData.Remark : null;
    }

    @Override
    public void addStrangerFlowerMsgListener(final StrangerFlowerMsgListener listener) {
        if (listener != null) {
            TcysdkListener tcylistner = new TcysdkListener() {
                @Override
                public void onCallback(int i, String s, HashMap<String, Object> hashMap) {
                    // The wrapper responds only when all of these hold: callback id 6, a
                    // ChatMessage under "NewMessage", a non-null message string, and type id 1004.
                    // For example, type 1007 is ignored here and handled by the pay-success
                    // wrapper. The instanceof check also rejects a missing entry.
                    if (i == 6) {
                        if (hashMap != null && (hashMap.get("NewMessage") instanceof ChatMessage)) {
                            ChatMessage chatMessage = (ChatMessage) hashMap.get("NewMessage");
                            if (s != null) {
                                if (chatMessage.typeId == 1004) {
                                    // Posting to the main looper means the caller's method always
                                    // runs on the main thread, whatever thread the SDK calls from.
                                    Handler handler2 = new Handler(Looper.getMainLooper());
                                    handler2.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onRecieveMsg();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            };
            // The wrapper is stored before it is registered, so the remove method can look it up
            // using only the caller's listener.
            strangerFlowerMsgListenerMap.put(listener, tcylistner);
            TcysdkListenerWrapper.addListener(tcylistner);
        }
    }

    @Override
    public void removeStrangerFlowerMsgListener(StrangerFlowerMsgListener listener) {
        // Lookup only works with the same listener (by equals) that was added. The SDK wrapper is
        // unregistered first, then the map entry is dropped.
        TcysdkListener tcylistener = strangerFlowerMsgListenerMap.get(listener);
        TcysdkListenerWrapper.removeListener(tcylistener);
        strangerFlowerMsgListenerMap.remove(listener);
    }

    @Override
    public void addPaySuccessMsgListener(final PaySuccessMsgListener listener) {
        if (listener != null) {
            TcysdkListener tcylistner = new TcysdkListener() {
                @Override
                public void onCallback(int i, String s, HashMap<String, Object> hashMap) {
                    if (i == 6) {
                        if (hashMap != null && (hashMap.get("NewMessage") instanceof ChatMessage)) {
                            ChatMessage chatMessage = (ChatMessage) hashMap.get("NewMessage");
                            if (s != null) {
                                // Same filter as the stranger-flower wrapper, but it matches
                                // message type 1007.
                                if (chatMessage.typeId == 1007) {
                                    Handler handler2 = new Handler(Looper.getMainLooper());
                                    handler2.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onRecieveMsg();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            };
            paySuccessMsgListenerMap.put(listener, tcylistner);
            TcysdkListenerWrapper.addListener(tcylistner);
        }
    }

    @Override
    public void removePaySuccessMsgListener(PaySuccessMsgListener listener) {
        // Unregisters the stored wrapper, then drops the map entry, the same way as the other
        // remove methods.
        TcysdkListener tcylistener = paySuccessMsgListenerMap.get(listener);
        TcysdkListenerWrapper.removeListener(tcylistener);
        paySuccessMsgListenerMap.remove(listener);
    }

    @Override
    public void addHappyCoinSuccessMsgListener(final HappyCoinSuccessMsgListener listener) {
        if (listener != null) {
            TcysdkListener tcylistner = new TcysdkListener() {
                @Override
                public void onCallback(int i, String s, HashMap<String, Object> hashMap) {
                    if (i == 6) {
                        if (hashMap != null && (hashMap.get("NewMessage") instanceof ChatMessage)) {
                            ChatMessage chatMessage = (ChatMessage) hashMap.get("NewMessage");
                            if (s != null) {
                                // Same filter again, matching message type 1009.
                                if (chatMessage.typeId == 1009) {
                                    Handler handler2 = new Handler(Looper.getMainLooper());
                                    handler2.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.onRecieveMsg();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            };
            happyCoinSuccessMsgListenerMap.put(listener, tcylistner);
            TcysdkListenerWrapper.addListener(tcylistner);
        }
    }

    @Override
    public void removeHappyCoinSuccessMsgListener(HappyCoinSuccessMsgListener listener) {
        TcysdkListener tcylistener = happyCoinSuccessMsgListenerMap.get(listener);
        TcysdkListenerWrapper.removeListener(tcylistener);
        happyCoinSuccessMsgListenerMap.remove(listener);
    }

    @Override
    public void addFriendShowRedDotListener(final FriendShowRedDotListener listener) {
        if (listener != null) {
            TcysdkListener tcylistner = new TcysdkListener() {
                @Override
                public void onCallback(int i, String s, HashMap<String, Object> hashMap) {
                    // SDK events after which the friend red dot is refreshed
                    switch (i) {
                        case 1:
                        case 3:
                        case 6:
                        case 8:
                        case 9:
                        case 12: {
                            // A new main-looper Handler is created per event, and each matching id
                            // posts its own refresh.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onShowFriendRedDot();
                                }
                            });
                            break;
                        }
                        // Every other callback id is ignored.
                        default:
                            break;
                    }
                }
            };
            friendShowRedDotListenerMap.put(listener, tcylistner);
            TcysdkListenerWrapper.addListener(tcylistner);
        }
    }

    @Override
    public void removeFriendShowRedDotListener(FriendShowRedDotListener listener) {
        TcysdkListener tcylistener = friendShowRedDotListenerMap.get(listener);
        TcysdkListenerWrapper.removeListener(tcylistener);
        friendShowRedDotListenerMap.remove(listener);
    }

    @Override
    public void addAddFriendSuccessListener(final AddFriendSuccessListener listener) {
        if (listener != null) {
            TcysdkListener tcysdkListener = new TcysdkListener() {
                @Override
                public void onCallback(int actionId, String message, HashMap<String, Object> map) {
                    // Only callback id 8 triggers this listener. Unlike the message wrappers, the
                    // message and the map are not checked.
                    if (actionId == 8) {
                        Handler handler2 = new Handler(Looper.getMainLooper());
                        handler2.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onRecieveMsg();
                            }
                        });
                    }

                }
            };
            addFriendSuccessListenerMap.put(listener, tcysdkListener);
            TcysdkListenerWrapper.addListener(tcysdkListener);
        }
    }

    @Override
    public void removeAddFriendSuccessListener(AddFriendSuccessListener listener) {
        TcysdkListener tcylistener = addFriendSuccessListenerMap.get(listener);
        TcysdkListenerWrapper.removeListener(tcylistener);
        addFriendSuccessListenerMap.remove(listener);
    }

    @Override
    public boolean hasUnreadStrangerMsg() {
        CtSnsChatConversation strangerConversation = MsgUtils.getStrangerConversation();
        // A missing stranger conversation counts as no unread messages.
        return strangerConversation != null && (strangerConversation.getUnreadMsgCount() > 0);
    }

    @Override
    public List<String> getFriendIdlist() {
        List<String> f = new ArrayList<String>();
        // Reads the shared global friend list directly. A null list gives an empty result;
        // otherwise the ids come back in list order.
        List<FriendData> flist = GlobalData.friendlist;
        if (flist != null) {
            for (FriendData fd : flist) {
                f.add(fd.FriendId);
            }
        }
        return f;
    }

    @Override
    public boolean isHasUnreaderInvite() {
        String name = GlobalDataOperator.getLastInviteDataName();
        // A null or empty name means there is no unread invite.
        if (name == null || name.equals("")) {
            return false;
        }
        return true;
    }

    @Override
    public long getNewestUnreadMsgTime() {
        long localTime = 0;
        List<CtSnsChatConversation> chatConversations = MsgUtils.getConversations();
        MsgUtils.deleteConversations(chatConversations);
        // The sort does not change the result, because the loop keeps the largest time across all
        // conversations.
        Tools.sortConversationByLastChatTime(chatConversations);
        if (CollectionUtils.isNotEmpty(chatConversations)) {
            for (CtSnsChatConversation conversation : chatConversations) {
                if (conversation.getUnreadMsgCount() > 0) {
                    List<ChatMessage> chatMessageTempList = conversation.getMessages();
                    // The last message in each unread conversation is taken as its newest, so a
                    // conversation with unread messages must hold at least one. Example: unread
                    // conversations ending at times 100 and 250 give 250; with no unread
                    // conversations the result stays 0.
                    long tmpTime = chatMessageTempList.get(chatMessageTempList.size() - 1).msgTime;
                    if (tmpTime > localTime) {
                        localTime = tmpTime;
                    }
                }
            }
        }
        return localTime;
    }

    @Override
    public boolean isInInviteListNotOverDue(String friendId) {
        InviteFriendData inviteFriendData = GlobalDataOperator.getInviteFriendData(friendId);
        if (inviteFriendData != null) {
            String state = inviteFriendData.State;
            // States "1" and "3" are excluded. Any other value, including null, counts as still
            // pending. Example: state "2" returns true and "1" returns false.
            if (!"3".equals(state) && !"1".equals(state)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInInviteListAccept(String friendId) {
        InviteFriendData inviteFriendData = GlobalDataOperator.getInviteFriendData(friendId);
        if (inviteFriendData == null) {
            return false;
        }
        // Only state "1" counts as accepted. This is the same value the accept path writes for
        // code 2010109.
        return "1".equals(inviteFriendData.State);
    }

    @Override
    public int getFlowerNumInInviteList(String friendId) {
        int sendFlowerCount = 0;
        InviteFriendData inviteFriendData = GlobalDataOperator.getInviteFriendData(friendId);
        if (inviteFriendData != null && !TextUtils.isEmpty(inviteFriendData.ExtInfo)) {
            JSONObject jo;
            try {
                jo = new JSONObject(inviteFriendData.ExtInfo);
                // optInt gives 0 when "ExtData" is missing or not numeric. A JSON parse failure is
                // caught and the count also stays 0.
                sendFlowerCount = jo.optInt("ExtData");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return sendFlowerCount;
    }

    @Override
    public void sendFlowerTextMsg(int sendCount, String friendid) {
        // A flower message is sent only if the id is a current, non-deleted friend and its friend
        // data can be loaded.
        if (FriendUtils.isFriendAndNotDeleted(friendid)) {
            FriendData fdata = FriendUtils.getFriendData(friendid);
            if (fdata != null) {
                FriendUtils.sendFlowerTextMsg(sendCount, fdata);
            }
        }
    }

    @Override
    public void checkGuestKey() {
        FeedbackActivity.checkGuestKey();
    }

    @Override
    public long getSocialCacheSize() {
        File file = new File(IMPathUtils.getBasePath().toString());
        // Returns the total size of the files under the IM base path. cleanSocialCache deletes the
        // same directory.
        return FileUtils.getTotalSizeOfFilesInDir(file);
    }

    @Override
    public void agreeFriendAddAction(final String friendId, final AgreeFriendAddActionListener listener) {
        ActionExcuteAddFriend action = new ActionExcuteAddFriend(new OnActionGetListener() {

            @Override
            public void onActionGetCompleted(boolean b, String s, HashMap<String, Object> map) {
                // Stays 0 on success, and also when the failure map has no "StatusCode" or its
                // value does not parse as an integer.
                int statusCode = 0;
                if (!b) {
                    if (map != null && map.containsKey("StatusCode")) {
                        try {
                            statusCode = Integer.parseInt(map.get("StatusCode") + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Known failure codes are written into the local invite state so the
                        // invite queries stay in step. 2010109 sets "1", 2010112 sets "2", and
                        // 2010103 sets "3". For example, after 2010109, isInInviteListAccept
                        // returns true and isInInviteListNotOverDue returns false.
                        if (statusCode == 2010109) {
                            GlobalDataOperator.updateInviteData(friendId, "1");
                        } else if (statusCode == 2010112) {
                            GlobalDataOperator.updateInviteData(friendId, "2");
                        } else if (statusCode == 2010103) {
                            GlobalDataOperator.updateInviteData(friendId, "3");
                        }
                    }
                }
                // The listener is told about every outcome. The state is updated before the
                // callback, so code running in the callback already sees the new invite state.
                if (listener != null) {
                    listener.onActionCompleted(b, s, statusCode);
                }
            }
        });
        // As in deleteFriend, a non-numeric id throws NumberFormatException here.
        action.excuteAddFriend(Integer.valueOf(friendId), "1");
    }

    @Override
    public void openFeedBackActivity(Context context, int from) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        intent.putExtra("fromid", from);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as an application context.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void openFlowerFriendActivity(Context context) {
        // No NEW_TASK flag is added here, so callers must pass an Activity context.
        context.startActivity(new Intent(context, FlowerFriendActivity.class));
    }

    @Override
    public void openStrangerMsgActivity(Context context) {
        context.startActivity(new Intent(context, StrangerMsgActivity.class));
    }

    @Override
    public void openModifyFriendNameActivity(Activity context, String myid, String toid, String name, int requestCode) {
        Intent intent = new Intent(context, ModifyFriendNameActivity.class);
        intent.putExtra("friendid", toid);
        intent.putExtra("username", name);
        // The caller receives the result in onActivityResult, under the given request code.
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openFriendAddActivity(Activity context, String fromStr, String userId, int requestCode, int clickPostion) {
        Intent intent = new Intent(context, FriendAddActivity.class);
        intent.putExtra("fromStr", fromStr);
        // The target user is passed as a SearchUserData with only FriendId set.
        SearchUserData searchUserData = new SearchUserData();
        searchUserData.FriendId = userId;
        intent.putExtra("searchUserData", searchUserData);
        intent.putExtra("clickPostion", clickPostion);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void openChatActivity(Activity context, String id) {
        Intent intent = new Intent(context, ChatActivity.class);
        // If the id is not in the friend data, a null extra is passed on to the chat screen.
        FriendData fData = FriendUtils.getFriendData(id);
        intent.putExtra("friendData", fData);
        // CLEAR_TOP reuses an existing ChatActivity in the task and finishes the activities above
        // it, instead of stacking a second chat screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void cleanSocialCache() {
        // The delete runs as a ThreadManager task, so this returns before the directory is gone,
        // and an immediate getSocialCacheSize call may still count the old files.
        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {
                File file = new File(IMPathUtils.getBasePath().toString());
                FileUtils.deleteDir(file);
            }
        });
    }

    @Override
    public String getLastUnreadInviteName() {
        // Same source as isHasUnreaderInvite, so a null or empty name here means that method
        // returns false.
        return GlobalDataOperator.getLastInviteDataName();
    }
}
