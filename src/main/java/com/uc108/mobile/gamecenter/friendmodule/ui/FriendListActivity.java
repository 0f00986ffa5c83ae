/*
 * Shows the signed-in user's friend list with two header rows: one for ways to add friends and one
 * shown only when the list has entries. onCreate builds the views and registers an SDK listener,
 * and onDestroy removes it. Each onStart calls initData, which copies GlobalData.friendlist into
 * the adapter's list and sets the new-invite red dot from GlobalDataOperator. SDK callbacks are
 * routed by status code to either removing one friend, refreshing the list, a full initData or a
 * red-dot update. All changes to the list and views are posted to the UI thread.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.MyFriendAdapter;
import com.uc108.mobile.gamecenter.friendmodule.ui.viewholder.FriendListMyHeaderViewHolder;
import com.uc108.mobile.gamecenter.friendmodule.ui.viewholder.FriendListNewHeaderViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 好友列表
 * 
 */
public class FriendListActivity extends BaseActivity implements View.OnClickListener, HallApi.ShareListener {

    /**
     * RecyclerView that holds the two header holders and the friend rows. Its adapter is built
     * over friendDataList.
     */
    private CustomRecyclerView friendLV;
    private MyFriendAdapter friendAdapter;
    /**
     * Backing list for the adapter. It is changed only inside UI-thread runnables: cleared and
     * refilled by refreshFriendList, and shortened by deleteFriendSuccess.
     */
    private ArrayList<FriendData> friendDataList = new ArrayList<FriendData>();
    private CtSimpleDraweView bgIgv;
    private View headerNewFriend;
    private View headerMyFriend;
    /**
     * Red dot inside the new-friend header. initMessageCount sets whether it shows.
     */
    private ImageView smallRedDotMsgIv;

    private FriendListNewHeaderViewHolder friendListNewHeaderViewHolder;
    private FriendListMyHeaderViewHolder friendListMyHeaderViewHolder;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        // The toolbar style is picked from a global flag, and the choice is made before
        // super.onCreate. White style asks for a white toolbar; any other style turns tinting off
        // instead.
        if (CtGlobalDataCenter.isWhiteStyle) {
            setIsWhiteToolbar(true);
        } else {
            setIsTint(false);
        }
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_friend_list);
        initUI();
        // Registered here and removed in onDestroy, so callbacks still arrive while the screen is
        // stopped but not yet destroyed.
        TcysdkListenerWrapper.addListener(tcysdkListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TcysdkListenerWrapper.removeListener(tcysdkListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading in onStart means that coming back from the search or new-friend screens shows
        // the current global list and red-dot state.
        initData();
    }

    /**
     * Removes the first entry whose FriendId matches and tells the adapter the removed index. For
     * example, with [A, B, C] and an id matching B, the index is 1. Later duplicates stay in the
     * list, and an id that is not found changes nothing.
     */
    private void deleteFriendSuccess(final String friendId) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int position = 0;
                for (FriendData friendData : friendDataList) {
                    if (friendData.FriendId.equals(friendId)) {
                        friendDataList.remove(friendData);
                        friendAdapter.ctNotifyItemRemoved(position);
                        // The break must stay: removing from the list inside a for-each and then
                        // going on to the next element would throw
                        // ConcurrentModificationException.
                        break;
                    }
                    position++;
                }
            }
        });
    }

    private void initUI() {
        bgIgv = (CtSimpleDraweView) findViewById(R.id.igv_bg);
        // Only the non-white style sizes the status-bar placeholder. On KitKat and later it gets
        // full width and the system status bar height. On older versions it keeps the size the
        // layout gives it.
        if (!CtGlobalDataCenter.isWhiteStyle) {
            View statusBar = findViewById(R.id.view_status_bar);
            int statusBarHeight = Utils.getStatusBarHeight();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                statusBar.setLayoutParams(params);
            }
        }
        HallImageLoader.getInstance().loadImage(bgIgv, ApiManager.getHallHomeApi().getHomePageBg(), true, null);
        friendLV = (CustomRecyclerView) findViewById(R.id.lv_friend);
        // The headers are inflated against friendLV with attachToRoot false, so they get suitable
        // layout params but are not attached. The adapter places them itself as header holders.
        headerNewFriend = LayoutInflater.from(mContext).inflate(R.layout.layout_friend_header_1, friendLV, false);
        headerMyFriend = LayoutInflater.from(mContext).inflate(R.layout.layout_friend_header_2, friendLV, false);
        friendAdapter = new MyFriendAdapter(mContext, friendDataList);
        friendListNewHeaderViewHolder = new FriendListNewHeaderViewHolder(headerNewFriend);
        // The new-friend header is added before the my-friend header, and this order decides which
        // header comes first in the adapter.
        friendAdapter.addHeaderViewHolder(friendListNewHeaderViewHolder);
        friendListMyHeaderViewHolder = new FriendListMyHeaderViewHolder(headerMyFriend);
        friendAdapter.addHeaderViewHolder(friendListMyHeaderViewHolder);
        friendLV.setAdapter(friendAdapter);
        smallRedDotMsgIv = (ImageView) headerNewFriend.findViewById(R.id.smallRedDotMsgIv);
        // These six rows live in the new-friend header and all go to onClick. The back button and
        // back area are found in the activity layout instead.
        headerNewFriend.findViewById(R.id.add_friend_by_weixin_rl).setOnClickListener(this); // 加微友
        headerNewFriend.findViewById(R.id.add_friend_by_qq_rl).setOnClickListener(this); //QQ好友
        headerNewFriend.findViewById(R.id.add_friend_by_saoyisao_rl).setOnClickListener(this); // 扫一扫
        headerNewFriend.findViewById(R.id.add_friend_by_nearby_rl).setOnClickListener(this); // 附近的人
        headerNewFriend.findViewById(R.id.search_rl).setOnClickListener(this); // 搜索
        headerNewFriend.findViewById(R.id.new_friend_rl).setOnClickListener(this); // 新的好友
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only the two share rows check the network first. With no network they show a toast, and
        // no share or event is sent. This activity is passed as the ShareListener, so the share
        // result ends up in onError, onComplete or onCancel.
        if (i == R.id.add_friend_by_weixin_rl) {
            if (NetUtils.hasNetWork()) {
                ApiManager.getHallApi().shareApp(mContext, 0, this);
                EventUtil.onEvent("news_addresslist_add_wechat_click");
            } else {
                ToastUtils.showToastNoRepeat(R.string.net_disconnect);
            }
        } else if (i == R.id.add_friend_by_qq_rl) {
            if (NetUtils.hasNetWork()) {
                ApiManager.getHallApi().shareApp(mContext, 2, this);
                EventUtil.onEvent("news_addresslist_add_qq_click");
            } else {
                ToastUtils.showToastNoRepeat(R.string.net_disconnect);
            }
        } else if (i == R.id.add_friend_by_saoyisao_rl) {
            // Scan, nearby and search open their screens without any network check.
            ApiManager.getProfileApi().showQRCodeScanActivity(mContext);
            EventUtil.onEvent("news_addresslist_add_scan_click");
        } else if (i == R.id.add_friend_by_nearby_rl) {
            ApiManager.getProfileApi().showNearbyActivity(mContext);
            EventUtil.onEvent("news_addresslist_add_nearby_click");
        } else if (i == R.id.search_rl) {
            Intent intent = new Intent(mContext, FriendSearchActivity.class);
            startActivity(intent);
            EventUtil.onEvent("news_addresslist_search_click");
        } else if (i == R.id.new_friend_rl) {
            EventUtil.onEvent("new_friend_click");
            // The invite list is marked read only when a last invite name exists. initMessageCount
            // then reads the name again and hides or shows the red dot before
            // NewFriendListActivity opens.
            String lastName = GlobalDataOperator.getLastInviteDataName();
            if ((lastName != null) && (!lastName.equals(""))) {
                GlobalDataOperator.makeInviteListRead();// 清除未读信息状态。
            }
            initMessageCount();// 检查是否需要显示红点
            Intent intent = new Intent(mContext, NewFriendListActivity.class);
            mContext.startActivity(intent);
            EventUtil.onEvent("news_addresslist_add_new_click");
        } else if (i == R.id.ibtn_back || i == R.id.ll_back) {
            finish();
        }
    }

    // 初始化好友消息数目
    private void initMessageCount() {
        // A null or empty last invite name hides the red dot, and any other value shows it. The
        // work is posted to the UI thread because SDK callbacks also call this method.
        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String lastName = GlobalDataOperator.getLastInviteDataName();
                    if ((lastName == null) || (lastName.equals(""))) {
                        smallRedDotMsgIv.setVisibility(View.GONE);
                    } else {
                        smallRedDotMsgIv.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Does nothing while mContext is null. Otherwise it shows the new-friend header, copies the
     * global friend list and updates the red dot. Each of these steps posts its own UI-thread
     * work.
     */
    private void initData() {
        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    headerNewFriend.setVisibility(View.VISIBLE);
                }
            });
            refreshFriendList();
            initMessageCount();
        }
    }

    /**
     * Routing by status code: 19 removes the friend under the "friendid" key (skipped if that key
     * is missing), 7 and 14 refresh only the list, 1, 8 and 11 run the full initData, and 9
     * updates only the red dot. Any other code is ignored.
     */
    public void onTcySdkCallBack(int status, HashMap<String, Object> msgInfo) {
        LogUtil.i("zht", "onTcySdkCallBack code:" + status);
        switch (status) {
            case 19:
                if (msgInfo.get("friendid") != null) {
                    deleteFriendSuccess(msgInfo.get("friendid").toString());
                }
                break;
            case 7:
            case 14:
                refreshFriendList();
                break;
            case 1:
            case 11:
                initData();
                break;
            case 9:
                initMessageCount();
                break;
            case 8:
                initData();
                break;
            default:
                break;
        }
    }

    private void refreshFriendList() {
        // Copies a snapshot of GlobalData.friendlist into the adapter's list. Clearing first means
        // a null global list leaves the screen empty. Later changes to the global list need
        // another refresh. The list, the adapter notification and header visibility are changed
        // on the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                friendDataList.clear();
                if (GlobalData.friendlist != null) {
                    friendDataList.addAll(GlobalData.friendlist);
                }
                friendAdapter.notifyDataSetChanged();
                // Runs after the list is refilled, so the my-friend header's visibility matches
                // the new contents.
                dealFriendListData();
            }
        });
    }

    /**
     * The my-friend header is visible only when friendDataList has at least one entry, and gone
     * when it is empty.
     */
    private void dealFriendListData() {
        if (CollectionUtils.isNotEmpty(friendDataList)) {
            if (friendAdapter != null && headerNewFriend != null) {
                headerMyFriend.setVisibility(View.VISIBLE);
            }
        } else {
            if (headerNewFriend != null) {
                headerMyFriend.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError() {
        // These three callbacks finish the shareApp calls started in onClick. Each shows one
        // toast: failure, success or cancel.
        ToastUtils.showToastNoRepeat(R.string.share_fail);
    }

    @Override
    public void onComplete() {
        ToastUtils.showToastNoRepeat(R.string.share_success);
    }

    @Override
    public void onCancel() {
        ToastUtils.showToastNoRepeat(R.string.share_cancle);
    }

    /**
     * The field is set when the activity object is constructed, so it exists before onCreate
     * registers it. It passes on statusCode and msgInfo and drops message.
     */
    private TcysdkListener tcysdkListener = new com.ct108.tcysdk.TcysdkListener() {
        @Override
        public void onCallback(int statusCode, String message, HashMap<String, Object> msgInfo) {
            onTcySdkCallBack(statusCode, msgInfo);
        }
    };

}
