/*
 * Shows the stranger message conversation in a pull-to-refresh list. Each refresh loads the
 * conversation through MsgUtils, marks it read and builds a new adapter. SDK callbacks are
 * registered in onCreate and removed in onDestroy; a stranger message that arrives goes through a
 * flower check and then a full reload through refreshUI, which calls initDatas. Pulling down puts
 * older messages from the database at the front until none are left, then turns pulling off. The
 * newest unread flower message on load, or any unread one that arrives, starts a delayed animation
 * through mHandler, and onDestroy clears its pending posts.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ctsnschat.chat.CtSnsChatConversation;
import com.ctsnschat.chat.model.ChatMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.StrangerMsgAdapter;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;
import com.uc108.mobile.gamecenter.friendmodule.widget.FlowerAnimatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述:陌生人消息列表页
 */
public class StrangerMsgActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {
    private PullToRefreshListView ptrLv;
    private ListView msgLv;
    private LinearLayout nullLL;
    private StrangerMsgAdapter strangerMsgAdapter;

    private CtSnsChatConversation conversation;
    /**
     * Every initDatas call reassigns this to the conversation's message list, or to a new empty
     * list when there is no conversation; onRefresh adds older messages at the front of it in
     * place.
     */
    private List<ChatMessage> chatMessageList;
    private FlowerAnimatorView flowerAnimatorView;
    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * activity; SDK callbacks and refresh completion are moved onto that thread through it.
     */
    private Handler handler = new Handler();

    private TcysdkListener tcysdkListener = new TcysdkListener() {
        @Override
        public void onCallback(int eventType, String method, HashMap<String, Object> result) {
            // The SDK may call back on another thread, so the checks and list work run on
            // handler's thread. Only event type 6 carrying a ChatMessage under NewMessage is
            // handled; other events and a null result are ignored.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventType == 6
                            && result != null
                            && result.get("NewMessage") instanceof ChatMessage) {
                        ChatMessage cm = (ChatMessage) result.get("NewMessage");
                        if (MsgUtils.isStrangerMsg(cm)) {    //陌生人消息
                            chatMessageList.add(cm);
                            // The flower check runs before refreshUI because refreshUI reloads
                            // through initDatas, which marks every message read; that reload also
                            // replaces chatMessageList with the conversation's own list.
                            onGetNewMsg(cm);
                            refreshUI();
                        }
                    }
                }
            });
        }
    };

    /**
     * 刷新界面
     */
    public void refreshUI() {
        // initDatas touches the ListView, so it runs on the UI thread; it builds the adapter from
        // the conversation, not from the current list.
        StrangerMsgActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initDatas();
            }
        });
    }

    /**
     * 删除消息
     */
    public void deleteMsg(ChatMessage cm) {
        if (conversation != null) {
            // Only the stored message is deleted here; refreshUI then rebuilds the shown list from
            // the conversation. Nothing happens when no conversation was found.
            conversation.deleteMessage(cm.msgId);
            refreshUI();
        }
    }

    @Override
    public void onRefresh(final PullToRefreshBase refreshView) {       //下拉刷新
        if (conversation != null) {
            // Sets up the scroll restore: with 20 messages shown, showingCounts is 19; if 10 older
            // ones load, the adapter holds 30 and the selection becomes 30 - 19 = 11, provided the
            // adapter count equals the list size.
            int showingCounts = chatMessageList.size() - 1;
            List<ChatMessage> moreList = conversation.loadMoreMsgFromDB(chatMessageList.size());
            if (!moreList.isEmpty()) {
                // Older messages are inserted at index 0, so the ones already loaded keep their
                // order after them.
                chatMessageList.addAll(0, moreList);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.onRefreshComplete();
                        strangerMsgAdapter.setMsgList(chatMessageList);
                        strangerMsgAdapter.notifyDataSetChanged();
                        msgLv.setAdapter(strangerMsgAdapter);
                        msgLv.setSelection(strangerMsgAdapter.getCount() - showingCounts);
                    }
                });
                // Returns because the posted runnable already completes the refresh; the post
                // below only covers the no-more-messages and no-conversation cases.
                return;
            } else {
                refreshView.setMode(PullToRefreshBase.Mode.DISABLED);      //没有更多消息时取消下拉刷新
            }
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);      //没有聊天记录时取消下拉刷新
        }

        // Posted rather than called directly, so completion runs after this refresh callback
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stranger_msg);
        // Registered before the views exist; callbacks go through handler, so they run only after
        // onCreate has finished on this thread.
        TcysdkListenerWrapper.addListener(tcysdkListener);

        // initViews must come first: initDatas uses msgLv and nullLL.
        initViews();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flowerAnimatorView != null) {
            flowerAnimatorView.removeAnimatorListerer();
        }
        // Drops animation starts still queued by startFlowertAnimDelay so none fire after destroy;
        // the SDK listener is removed last so no new messages come in.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        TcysdkListenerWrapper.removeListener(tcysdkListener);
    }

    private void initViews() {
        ptrLv = (PullToRefreshListView) this.findViewById(R.id.listview);
        ptrLv.setOnRefreshListener(this);

        ptrLv.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
        ptrLv.getLoadingLayoutProxy().setPullLabel("下拉加载更多");
        ptrLv.getLoadingLayoutProxy().setReleaseLabel("松开加载更多");

        msgLv = ptrLv.getRefreshableView();
        nullLL = (LinearLayout) this.findViewById(R.id.ll_none);
        flowerAnimatorView = (FlowerAnimatorView) this.findViewById(R.id.flower_animator_view);
    }

    private void initDatas() {
        // Looked up again on every call, so a conversation created after the page opened is found
        // by the next refresh.
        conversation = MsgUtils.getStrangerConversation();
        if (conversation != null) {
            beforeMarkMsgsAsRead();          //在将陌生人消息全部设置为已读之前，为最新一条未读鲜花消息播放动画
            conversation.markAllMessagesAsRead();
            chatMessageList = conversation.getMessages();
        } else {
            chatMessageList = new ArrayList<ChatMessage>();
        }
        // A new adapter is built each time; with no conversation it gets no list and the empty
        // layout is shown.
        strangerMsgAdapter = new StrangerMsgAdapter(this);
        if (conversation == null) {
            nullLL.setVisibility(View.VISIBLE);
        } else {
            strangerMsgAdapter.setMsgList(chatMessageList);
        }
        msgLv.setAdapter(strangerMsgAdapter);
        // getCount() - 1 selects the last row, or -1 when there are no messages.
        msgLv.setSelection(strangerMsgAdapter.getCount() - 1);
    }

    public void onViewClick(View v) {
        if (v.getId() == R.id.ibtn_back) {
            finish();
        }
    }

    /**
     * 在标记陌生人消息为已读之前，对于列表中其中的未读鲜花消息执行动画
     */
    private void beforeMarkMsgsAsRead() {
        // Reads the read flags before initDatas marks all messages read; after that call no
        // message would count as unread.
        List<ChatMessage> list = conversation.getMessages();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {    //最多显示最新的一条鲜花消息动画，只要是未读的
            ChatMessage cm = list.get(i);
            if (!cm.read) {
                if (MsgUtils.isFlowerMsg(cm)) {        //消息类型为鲜花消息
                    // Returns on the first match from the end, so at most one animation is
                    // scheduled, 500 ms later; older unread flower messages get none.
                    parseFlowerMsgAndShowAnim(cm, 500);
                    return;
                }
            }
        }
    }

    /**
     * 处理新来的消息：鲜花消息
     */
    private void onGetNewMsg(ChatMessage cm) {
        // Plays with no delay; if an animation is already showing, startFlowertAnim skips this
        // one.
        if (cm != null && !cm.read && MsgUtils.isFlowerMsg(cm)) {       //收到鲜花消息--对鲜花动画的操作
            parseFlowerMsgAndShowAnim(cm, 0);
        }
    }

    public void parseFlowerMsgAndShowAnim(ChatMessage cm, long delayTime) {
        if (cm.attributeJson != null) {
            // Maps the Number attribute to one of three animation types: up to 10 gives 1, 99 or
            // more gives 99, and 11 to 98 gives 11. For example, 50 gives 11, and a missing Number
            // reads as 0 and gives 1.
            int flowerCounts = cm.attributeJson.optInt("Number");
            int flowerType;
            if (flowerCounts <= 10) {
                flowerType = 1;
            } else if (flowerCounts >= 99) {
                flowerType = 99;
            } else {                  // <99
                flowerType = 11;
            }
            // Nothing is scheduled when the message has no attribute JSON; the current user's
            // avatar and the Portrait attribute are the two avatar URLs.
            startFlowertAnimDelay(ApiManager.getHallApi().getMyAvatar(), cm.attributeJson.optString("Portrait"),
                    flowerType, delayTime);
        }
    }

    /**
     * Kept apart from handler; onDestroy clears every pending post on this one.
     */
    private Handler mHandler = new Handler();

    private void startFlowertAnimDelay(final String myAvatarUrl, final String friendAvatarUrl, final int flowerType, long delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startFlowertAnim(myAvatarUrl, friendAvatarUrl, flowerType);
            }
        }, delayTime);
    }

    private void startFlowertAnim(String myAvatarUrl, String friendAvatarUrl, int flowerType) {
        // Makes the view visible and skips a start while it is still visible, so a second request
        // during an animation is dropped, not queued.
        if (flowerAnimatorView.getVisibility() != View.VISIBLE) {
            flowerAnimatorView.setVisibility(View.VISIBLE);
            flowerAnimatorView.startGif(myAvatarUrl, friendAvatarUrl, flowerType);
        }
    }
}
