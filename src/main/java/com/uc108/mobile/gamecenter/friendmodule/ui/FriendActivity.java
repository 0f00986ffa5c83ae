package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.action.ActionGetFriendsList;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.fragment.FriendMsgFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 好友消息主页面
 */
public class FriendActivity extends BaseActivity{
    /**
     * 空消息View
     */
    private View emptyView;
    /**
     * 消息列表页
     */
    private FriendMsgFragment friendMsgFragment;
    /**
     * 按钮上的小红点，代表消息
     */
    private ImageView smallRedDotFriendIV;
    private CtSimpleDraweView bgIgv;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        // Chosen before super.onCreate so the base class setup already sees the toolbar style.
        if(CtGlobalDataCenter.isWhiteStyle){
            setIsWhiteToolbar(true);
        }else {
            setIsTint(false);
        }

        super.onCreate(onSavedInstanceState);
        // Opening this page marks pending invites as read before onResume first renders the red
        // dot.
        GlobalDataOperator.makeInviteListRead();
        setContentView(R.layout.activity_friend);
        initUI();

        // Registered before the friends list is requested, so callbacks from that fetch reach this
        // page.
        TcysdkListenerWrapper.addListener(tcysdkListener);
        //开始拉取自己好友列表
        ActionGetFriendsList getFriendsList = new ActionGetFriendsList();
        getFriendsList.getAllFriends();

        // Must run after initUI, which creates friendMsgFragment. Adding it earlier would pass
        // null to the transaction.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.frame_content, friendMsgFragment)
                .commit();
    }

    private FriendApi.FriendShowRedDotListener redDotListener = new FriendApi.FriendShowRedDotListener() {
        @Override
        public void onShowFriendRedDot() {
            renderRedPoint();
        }
    };

    /**
     * 好友消息监听
     */
    private TcysdkListener tcysdkListener = new TcysdkListener() {
        @Override
        public void onCallback(int eventid, String result, HashMap<String, Object> params) {
            onTcySdkCallback(eventid, params);
        }
    };

    /**
     * 在主线程把tcysdk回调转交给消息列表页
     */
    public void onTcySdkCallback(final int eventID, HashMap<String, Object> params) {
        // SDK callbacks are moved onto the main thread before touching the fragment. Only the
        // event id is passed on; result and params are dropped.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (friendMsgFragment != null) {
                    friendMsgFragment.onTcySdkCallBack(eventID);
                }
            }
        });
    }

    public void initUI() {
        //没有消息的显示
        emptyView = findViewById(R.id.ll_none);
        bgIgv = (CtSimpleDraweView) findViewById(R.id.igv_bg);

        if(!CtGlobalDataCenter.isWhiteStyle){
            View statusBarIV = findViewById(R.id.view_status_bar);

            int statusBarHeight = Utils.getStatusBarHeight();
            // The placeholder view is sized to the status bar height only on API 19 and above.
            // Below that it keeps its layout height.
            if (Build.VERSION.SDK_INT >= 19) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
                statusBarIV.setLayoutParams(lp);
            }
        }
        HallImageLoader.getInstance().loadImage(bgIgv,ApiManager.getHallHomeApi().getHomePageBg(),true, null);


        smallRedDotFriendIV = (ImageView) findViewById(R.id.iv_red_point);
        //添加好友点击事件
        findViewById(R.id.rl_add_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FriendActivity.this, FriendListActivity.class);
                startActivity(intent);
                EventUtil.onEvent("news_addresslist_click");
            }
        });
        List<Fragment> fragments = new ArrayList<>();
        //消息Fragment，用来显示好友列表消息界面
        if (null == friendMsgFragment) {
            friendMsgFragment = new FriendMsgFragment();

        }
        friendMsgFragment.setFriendFragment(this);
        fragments.add(friendMsgFragment);

        findViewById(R.id.ll_back).setOnClickListener(backClickListener);
        findViewById(R.id.ibtn_back).setOnClickListener(backClickListener);
    }

    View.OnClickListener backClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            //退出前，记录未读聊天消息的时间
            ApiManager.getHallApi().setKeyUnReadChatMessageTime(System.currentTimeMillis());
            finish();
        }
    };

    /**
     * 是否显示空的布局
     * @param showFlg
     */
    public void showEmptyView(boolean showFlg) {
        if (emptyView != null) {
            if (showFlg) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so red-dot pushes only arrive while the
        // page is in front. The direct render catches any change made while paused.
        ApiManager.getFriendApi().addFriendShowRedDotListener(redDotListener);
        renderRedPoint();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ApiManager.getFriendApi().removeFriendShowRedDotListener(redDotListener);

    }

    /**
     * 是否显示加好友小红点
     */
    public void renderRedPoint() {
        String strData = GlobalDataOperator.getLastInviteDataName();
        //如果还有未读好友请求，显示小红点
        if (!TextUtils.isEmpty(strData)) {
            smallRedDotFriendIV.setVisibility(View.VISIBLE);
        } else {
            smallRedDotFriendIV.setVisibility(View.GONE);
        }
    }
}
