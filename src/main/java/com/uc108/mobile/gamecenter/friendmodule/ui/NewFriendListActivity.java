/*
 * Lists friend requests from the SDK's global data. onCreate hands the adapter the shared invites
 * list, marks the requests read, loads once and then listens for friend events, and each event
 * rebuilds the list on the main thread. The view holders call the DialogReturn hooks to show and
 * hide this activity's progress dialog while they act on a request.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.bean.CustomInviteFriendData;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.NewFriendAdapter;
import com.uc108.mobile.gamecenter.friendmodule.ui.viewholder.NewFriendViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：新的好友
 * The friend requests I received, newest first, each with an accept button while it waits.
 * Opening the screen marks them read.
 */
public class NewFriendListActivity extends BaseActivity {

    private CustomRecyclerView newFriendRv;
    private TextView emptyTv;
    private NewFriendAdapter adapter;
    /**
     * Given to NewFriendAdapter by reference. loadData clears and refills it rather than replacing
     * it, so the adapter keeps seeing the current data.
     */
    private List<CustomInviteFriendData> invites = new ArrayList<>();

    /**
     * Friend events (a new request 9, an added friend 8 or 14) reload the list.
     */
    private TcysdkListener tcysdkListener = new TcysdkListener() {
        @Override
        public void onCallback(int statusCode, String message, HashMap<String, Object> msgInfo) {
            if (statusCode == 8 || statusCode == 9 || statusCode == 14) {
                // The callback's thread is not assumed, so the reload is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadData();
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_list);
        newFriendRv = (CustomRecyclerView) findViewById(R.id.rv_new_friend);
        emptyTv = (TextView) findViewById(R.id.tv_new_friend_empty);
        adapter = new NewFriendAdapter(this, invites);
        adapter.setDialogReturnListener(new NewFriendViewHolder.DialogReturn() {
            @Override
            public void showDialog() {
                showProgressDialog();
            }

            @Override
            public void dismissDialog() {
                dismissProgressDialog();
            }
        });
        newFriendRv.setAdapter(adapter);
        GlobalDataOperator.makeInviteListRead();
        loadData();
        TcysdkListenerWrapper.addListener(tcysdkListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops reloads once the views are gone.
        TcysdkListenerWrapper.removeListener(tcysdkListener);
    }

    private void loadData() {
        invites.clear();
        List<InviteFriendData> inviteList = GlobalDataOperator.getInviteFriendDataList();
        if (inviteList != null) {
            // Stored oldest first; the newest request is shown on top.
            for (int i = inviteList.size() - 1; i >= 0; i--) {
                // Null entries are skipped, and each SDK entry is copied into its own
                // CustomInviteFriendData. For example, stored A, B, C shows as C, B, A.
                if (inviteList.get(i) != null) {
                    invites.add(new CustomInviteFriendData(inviteList.get(i)));
                }
            }
        }
        adapter.notifyDataSetChanged();
        emptyTv.setVisibility(invites.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
