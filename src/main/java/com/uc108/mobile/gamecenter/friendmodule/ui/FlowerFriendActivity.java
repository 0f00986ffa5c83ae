/*
 * Lets me give flowers to friends, one per tap. Each onStart rebuilds the friend list from
 * GlobalData.friendlist and reads my flower count again, so returning to the screen shows changes
 * made elsewhere. A row's button calls sendFlower, which checks the count locally and asks the
 * hall API to give the flower. On the main thread it then shows the count the callback reports
 * and, on success, sends the flower chat message through the friend API.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.widget.flowerview.GiveGoodsListener;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：送花给好友
 * My flowers and my friends; each friend row gives that friend one flower. A given flower is also
 * told to the friend in the chat.
 */
public class FlowerFriendActivity extends BaseActivity {

    /**
     * The number of flowers per gift, used alike for the local check, the request and the chat
     * message.
     */
    private static final int SEND_COUNT = 1;

    private TextView flowerCountTv;
    private TextView emptyTv;
    private ListView friendLv;
    /**
     * The same list the adapter reads; loadFriends clears and refills it in place.
     */
    private List<FriendData> friends = new ArrayList<>();
    private FlowerFriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower_friend);
        flowerCountTv = (TextView) findViewById(R.id.tv_flower_count);
        emptyTv = (TextView) findViewById(R.id.tv_flower_empty);
        friendLv = (ListView) findViewById(R.id.lv_flower_friend);
        adapter = new FlowerFriendAdapter();
        friendLv.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadFriends();
        // The count comes from the profile API on each start; after a gift, the count shown is the
        // one giveFlower's callback reports.
        showFlowerCount(ApiManager.getProfileApi().getFlowerCounts());
    }

    /**
     * Friends who have removed me are left out; they cannot receive flowers.
     */
    private void loadFriends() {
        friends.clear();
        if (GlobalData.friendlist != null) {
            for (FriendData friendData : GlobalData.friendlist) {
                if (friendData != null && !friendData.isDeleted) {
                    friends.add(friendData);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The empty text shows when no friend remains, for example when friendlist is null or
        // every friend has isDeleted set.
        emptyTv.setVisibility(friends.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showFlowerCount(int count) {
        flowerCountTv.setText(getString(R.string.flower_my_count, count));
    }

    private void sendFlower(final FriendData friendData) {
        // This local check comes before any request: with 0 flowers a toast is shown and nothing
        // is sent.
        if (ApiManager.getProfileApi().getFlowerCounts() < SEND_COUNT) {
            ToastUtils.showToastNoRepeat(R.string.flower_not_enough);
            return;
        }
        EventUtil.onEvent("flower_friend_send_click");
        // Both callbacks close the dialog, whether the gift succeeds, is refused or fails.
        showProgressDialog();
        ApiManager.getHallApi().giveFlower(new GiveGoodsListener() {
            @Override
            public void onResult(final boolean result, final String message, final int flowerCount) {
                // The callbacks' thread is not assumed, so views are touched only inside
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // The count shown is the one the callback reports, whatever the result.
                        showFlowerCount(flowerCount);
                        if (result) {
                            // The chat message goes out only after the gift has been accepted.
                            ApiManager.getFriendApi().sendFlowerTextMsg(SEND_COUNT, friendData.FriendId);
                            ToastUtils.showToastNoRepeat(R.string.flower_send_success);
                        } else {
                            // The server's message is preferred; an empty one falls back to the
                            // generic failure text.
                            ToastUtils.showToastNoRepeat(TextUtils.isEmpty(message) ? getString(R.string.flower_send_fail) : message);
                        }
                    }
                });
            }

            @Override
            public void onError(final int flowerCount) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showFlowerCount(flowerCount);
                        ToastUtils.showToastNoRepeat(R.string.flower_send_fail);
                    }
                });
            }
        }, getRequestTag(), friendData.FriendId, SEND_COUNT);
    }

    private class FlowerFriendAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public FriendData getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(FlowerFriendActivity.this).inflate(R.layout.item_flower_friend, parent, false);
            }
            // Rows are reused, so the portrait, name and listener are all set again on every bind,
            // and the listener captures this row's friend.
            final FriendData friendData = getItem(position);
            PortraitAndFrameView portraitView = (PortraitAndFrameView) convertView.findViewById(R.id.flower_friend_portrait);
            TextView nameTv = (TextView) convertView.findViewById(R.id.tv_flower_friend_name);
            Button sendBtn = (Button) convertView.findViewById(R.id.btn_send_flower);
            portraitView.loadPortrait(TextUtils.isEmpty(friendData.PortraitUrl)
                    ? "res:///" + R.drawable.icon_default_avatar : friendData.PortraitUrl, null);
            nameTv.setText(TextUtils.isEmpty(friendData.Remark) ? friendData.FriendName : friendData.Remark);
            sendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quick repeat taps are dropped, so one burst of taps cannot start two gifts.
                    if (!CommonUtilsInHall.isFastDouleClick()) {
                        sendFlower(friendData);
                    }
                }
            });
            return convertView;
        }
    }
}
