/*
 * Shows the messages of the conversation returned by MsgUtils.getHuodongConversation in a
 * pull-to-refresh list and marks them read. Pulling down loads older messages from the database,
 * puts them at the top and keeps the reader's place. When nothing more loads, pulling is turned
 * off. An SDK callback with status 6 adds new messages that MsgUtils.isHuodongMsg accepts, and
 * deleteMsg removes them. Both paths rebind the adapter through refreshUI. Without a conversation
 * the list stays unbound.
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
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.HuodongMsgAdapter;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 活动消息
 * 
 */
public class HuodongMsgActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener {

    private ListView msgLv;
    private PullToRefreshListView ptrLv;
    private CtSnsChatConversation conversation;
    /**
     * The same list object is given to the adapter. Older pages are put at its front, and new
     * messages are added at its end.
     */
    private List<ChatMessage> chatMessageList;
    private HuodongMsgAdapter msgAdapter;

    @Override
    public void onRefresh(final PullToRefreshBase refreshView) {
        if (conversation != null) {
            // The count is recorded before loading so the scroll position can be restored. If the
            // adapter count equals the list size, 20 shown and 10 loaded gives selection 30 - 19 =
            // 11, near the row that was first before.
            final int showingCounts = chatMessageList.size() - 1;
            // The current list size is passed to loadMoreMsgFromDB, so the next older page is
            // asked for. An empty page turns off the pull so no further loads are tried.
            final List<ChatMessage> moreList = conversation.loadMoreMsgFromDB(chatMessageList.size());
            if (!moreList.isEmpty()) {
                chatMessageList.addAll(0, moreList);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.onRefreshComplete();
                        msgAdapter.setMsgList(chatMessageList);
                        msgAdapter.notifyDataSetChanged();
                        msgLv.setAdapter(msgAdapter);
                        msgLv.setSelection(msgAdapter.getCount() - showingCounts);
                    }
                });
                return;
            } else {
                refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        // Reached only when nothing was loaded. Refresh completion is posted through the handler
        // in both branches.
        handler.post(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
            }
        });
    }

    /**
     * Runs on the UI thread. With a conversation, it marks every message read, rebinds the adapter
     * to the list and scrolls to the last row. Without one, it binds an empty adapter.
     */
    public void refreshUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (conversation != null) {
                    conversation.markAllMessagesAsRead();
                    msgAdapter.setMsgList(chatMessageList);
                    msgLv.setAdapter(msgAdapter);
                    msgLv.setSelection(msgAdapter.getCount() - 1);
                } else {
                    msgAdapter.setMsgList(null);
                    msgLv.setAdapter(msgAdapter);
                }
            }
        });
    }

    /**
     * Deletes the message from the conversation's storage by msgId and from the in-memory list,
     * then redraws. It does nothing when there is no conversation.
     */
    public void deleteMsg(ChatMessage chatMessage) {
        if (conversation != null) {
            conversation.deleteMessage(chatMessage.msgId);
            chatMessageList.remove(chatMessage);
            refreshUI();
        }
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_huodong_msg);
        // The listener is registered before initDatas, so status-6 callbacks can arrive before the
        // list is loaded. The callback handles that case by calling initDatas.
        TcysdkListenerWrapper.addListener(tcysdkListener);
        initViews();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TcysdkListenerWrapper.removeListener(tcysdkListener);
    }

    private void initViews() {
        ptrLv = (PullToRefreshListView) findViewById(R.id.listview);
        ptrLv.setOnRefreshListener(this);
        ptrLv.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
        ptrLv.getLoadingLayoutProxy().setPullLabel("下拉加载更多");
        ptrLv.getLoadingLayoutProxy().setReleaseLabel("松开加载更多");
        msgLv = ptrLv.getRefreshableView();
    }

    private void initDatas() {
        // A null conversation leaves the adapter and list unset, and no rows are bound.
        conversation = MsgUtils.getHuodongConversation();
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
            chatMessageList = conversation.getMessages();
            msgAdapter = new HuodongMsgAdapter(this);
            if (conversation != null) {
                msgAdapter.setMsgList(chatMessageList);
            }
            msgLv.setAdapter(msgAdapter);
            msgLv.setSelection(msgAdapter.getCount() - 1);
        }
    }

    public void onViewClick(View v) {
        int i = v.getId();
        if (i == R.id.ibtn_back) {
            finish();
        }
    }

    private TcysdkListener tcysdkListener = new TcysdkListener() {
        @Override
        public void onCallback(int statusCode, String message, HashMap<String, Object> msgInfo) {
            switch (statusCode) {
                case 6:
                    // Only status 6 with a ChatMessage under "NewMessage" is handled, and messages
                    // that isHuodongMsg rejects are ignored. If the list is not loaded yet,
                    // everything is loaded again. Otherwise the message is added on the callback's
                    // thread and the redraw is posted.
                    if (msgInfo != null && msgInfo.get("NewMessage") instanceof ChatMessage) {
                        ChatMessage chatMessage = (ChatMessage) msgInfo.get("NewMessage");
                        if (MsgUtils.isHuodongMsg(chatMessage) && chatMessageList == null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    initDatas();
                                }
                            });
                        } else if (MsgUtils.isHuodongMsg(chatMessage)) {
                            chatMessageList.add(chatMessage);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshUI();
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created along with the activity and used to post refresh completion and callback work to
     * that thread's looper.
     */
    private Handler handler = new Handler();
}
