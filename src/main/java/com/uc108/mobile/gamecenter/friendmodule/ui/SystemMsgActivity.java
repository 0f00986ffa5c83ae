/*
 * Shows the system message conversation in a pull-to-refresh list. initDatas fetches the
 * conversation and its messages on a ThreadManager task and marks them read there. It then assigns
 * conversation, chatMessageList and a new adapter together on the UI thread. SDK callbacks
 * registered in onCreate add new system messages and redraw through refreshUI, or retry initDatas
 * while no list has been loaded. Pulling down puts older messages from the database at the front
 * until none are left, and deleteMsg removes a message from both storage and the list.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ctsnschat.chat.CtSnsChatConversation;
import com.ctsnschat.chat.model.ChatMessage;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.SystemMsgAdapter;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：系统消息列表页
 */
public class SystemMsgActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {
    private PullToRefreshListView ptrLv;
    private ListView msgLv;
    private SystemMsgAdapter systemMsgAdapter;

    private CtSnsChatConversation conversation;
    private List<ChatMessage> chatMessageList;
    /**
     * No-looper constructor, so it is bound to the looper of the thread that creates the activity;
     * SDK callbacks and refresh completion are replayed there.
     */
    private Handler handler = new Handler();

    private TcysdkListener tcysdkListener = new TcysdkListener() {
        @Override
        public void onCallback(int eventType, String method, HashMap<String, Object> result) {
            // Only event type 6 with a ChatMessage under NewMessage counts; the list checks run on
            // handler's thread, the same thread where initDatas assigns the fields.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (eventType == 6
                            && result != null
                            && result.get("NewMessage") instanceof ChatMessage) {
                        ChatMessage cm = (ChatMessage) result.get("NewMessage");
                        if (MsgUtils.isSystemMsg(cm)) {    //系统消息
                            // chatMessageList stays null until a load finds a conversation, so
                            // each system message that arrives before then starts another lookup.
                            if (chatMessageList == null) {
                                // 会话尚未加载，重新加载会话及消息
                                initDatas();
                            } else {
                                // Added to the local list without rereading storage; refreshUI
                                // then gives this same list to the adapter.
                                chatMessageList.add(cm);
                                refreshUI();
                            }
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
        SystemMsgActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // initDatas assigns conversation, chatMessageList and systemMsgAdapter together,
                // so a non-null conversation means the adapter exists. Every redraw marks messages
                // read, which covers messages added since the load.
                if (conversation != null) {
                    systemMsgAdapter.setMsgList(chatMessageList);
                    msgLv.setAdapter(systemMsgAdapter);
                    msgLv.setSelection(systemMsgAdapter.getCount() - 1);
                    conversation.markAllMessagesAsRead();
                } else {
                    systemMsgAdapter.setMsgList(null);
                    msgLv.setAdapter(systemMsgAdapter);
                }
            }
        });
    }

    /**
     * 删除消息
     */
    public void deleteMsg(ChatMessage cm) {
        if (conversation != null) {
            conversation.deleteMessage(cm.msgId);
            // remove matches by equals, so the object passed in must match an entry in
            // chatMessageList for the shown list to drop it.
            chatMessageList.remove(cm);
            refreshUI();
        }
    }

    @Override
    public void onRefresh(final PullToRefreshBase refreshView) {       //下拉刷新
        if (conversation != null) {
            // With 20 shown, showingCounts is 19; after 10 older messages are added at the front,
            // the selection becomes 30 - 19 = 11, provided the adapter count equals the list size.
            int showingCounts = chatMessageList.size() - 1;
            List<ChatMessage> moreList = conversation.loadMoreMsgFromDB(chatMessageList.size());
            if (!moreList.isEmpty()) {
                chatMessageList.addAll(0, moreList);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.onRefreshComplete();
                        systemMsgAdapter.setMsgList(chatMessageList);
                        systemMsgAdapter.notifyDataSetChanged();
                        msgLv.setAdapter(systemMsgAdapter);
                        msgLv.setSelection(systemMsgAdapter.getCount() - showingCounts);
                    }
                });
                // Returns so the completion below is not posted a second time.
                return;
            } else {
                refreshView.setMode(PullToRefreshBase.Mode.DISABLED);      //没有更多消息时取消下拉刷新
            }
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);      //没有聊天记录时取消下拉刷新
        }

        // Posted so completion runs after this callback returns, in both the no-more-messages and
        // no-conversation cases.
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
        setContentView(R.layout.activity_system_msg);
        // Registered before loading; callbacks are replayed through handler, so they run after
        // onCreate returns.
        TcysdkListenerWrapper.addListener(tcysdkListener);

        initViews();
        // Must follow initViews, because the UI-thread part of initDatas uses msgLv.
        initDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops new-message callbacks once the page is gone.
        TcysdkListenerWrapper.removeListener(tcysdkListener);
    }

    private void initViews() {
        ptrLv = (PullToRefreshListView) this.findViewById(R.id.listview);
        ptrLv.setOnRefreshListener(this);

        ptrLv.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
        ptrLv.getLoadingLayoutProxy().setPullLabel("下拉加载更多");
        ptrLv.getLoadingLayoutProxy().setReleaseLabel("松开加载更多");

        msgLv = ptrLv.getRefreshableView();
    }

    private void initDatas() {
        // The conversation lookup and loading run on a ThreadManager task. Only the field
        // assignments, adapter and ListView work go back to the UI thread.
        ThreadManager.getInstance().addTask(new TaskBase() {
            @Override
            public void run() {
                final CtSnsChatConversation loadedConversation = MsgUtils.getSystemConversation();
                // When no system conversation exists, nothing is assigned, so no adapter is set
                // and the next system message retries the load through the listener.
                if (loadedConversation != null) {
                    final List<ChatMessage> loadedMessages = loadedConversation.getMessages();
                    // The messages are fetched before they are marked read, and both calls run off
                    // the UI thread.
                    loadedConversation.markAllMessagesAsRead();
                    SystemMsgActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // All three fields change in one UI-thread runnable, so code on that
                            // thread never sees a list without its conversation and adapter.
                            conversation = loadedConversation;
                            chatMessageList = loadedMessages;
                            systemMsgAdapter = new SystemMsgAdapter(SystemMsgActivity.this);
                            systemMsgAdapter.setMsgList(chatMessageList);
                            msgLv.setAdapter(systemMsgAdapter);
                            // Selects the last row, or -1 for an empty list.
                            msgLv.setSelection(systemMsgAdapter.getCount() - 1);
                        }
                    });
                }
            }
        });
    }

    public void onViewClick(View v) {
        if (v.getId() == R.id.ibtn_back) {
            finish();
        }
    }
}
