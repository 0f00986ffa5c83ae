/*
 * Screen for sending a friend request, optionally with flowers, to a user passed in the launching
 * intent. onCreate reads the target user, a source label and a list click position from the
 * intent, takes a snapshot of the user's flower count, then runs initView and initListener. Both
 * the send button and the flower view's send callback lead to addFriendWithFlower. That method
 * checks the count against the snapshot and calls FriendRequestManager. On success, or when the
 * target is already a friend, the screen finishes with RESULT_OK and the click position.
 * isSelectFlower is shared between initView, the flower row toggle and the close listener.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.MyTextUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.widget.flowerview.SendFlowerView;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.request.FriendRequestManager;
import com.uc108.mobile.gamecenter.friendmodule.utils.FriendUtils;

import org.json.JSONObject;

public class FriendAddActivity extends BaseActivity {
    /**
     * 好友数据
     */
    public final static String SEARCHER_USER_DATA = "searchUserData";

    /**
     * Intent key for the source label. The FROM_* values are sent as the request's source
     * parameter, and a missing or empty extra falls back to FROM_ELSE.
     */
    public final static String FROM_STR = "fromStr";
    public final static String FROM_SEARCH = "搜索";
    public final static String FROM_USER_HOME = "他人主页";
    public final static String FROM_STRANGE_MSG = "陌生人私信";
    public final static String FROM_COMMENT = "评论";
    public final static String FROM_LOCALSTAR = "本地明星";
    public final static String FROM_RECOM = "推荐好友";
    public final static String FROM_NEARBY = "附近的人";
    public final static String FROM_SCAN = "扫一扫";
    public final static String FROM_ELSE = "其他";
    /**
     * The same key is used to read the position from the launching intent and to write it into the
     * result intent, so the caller gets back the position it passed in.
     */
    public final static String CLICK_POSITION="clickPostion";


    private SearchUserData searchUserData;
    /**
     * 添加好友来自哪里
     */
    private String fromStr;
    /**
     * 是否选择赠送玫瑰花的标识符
     */
    private boolean isSelectFlower = false;
    /**
     * 现有的玫瑰数量
     */
    private int myFlowerCount = 0;
    /**
     * 用于输入消息过滤
     */
    private String lastInputString = "";

    /**
     * 点击的位置
     */
    private int mClickPostion = 0;


    /**
     * 送花界面关闭的监听
     */
    SendFlowerView.CloseListener closeListener = new SendFlowerView.CloseListener() {
        @Override
        public void close() {
            // Clearing the flag makes a later tap on the send button send 0 flowers.
            isSelectFlower = false;
            selectFlowerIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_flower_unselect));
            mSendFlowerView.setVisibility(View.GONE);
        }
    };

    /**
     * 送花的监听，带花添加好友
     */
    SendFlowerView.SendFlowerListener sendFlowerListener = new SendFlowerView.SendFlowerListener() {

        @Override
        public void sendFlower(int count) {
            // Already a friend: the screen finishes with the same result putResult builds, so the
            // caller can update that row. Unlike the send button, this path does not require a
            // non-empty message.
            if (FriendUtils.isFriendAndNotDeleted(searchUserData.FriendId)) {
                ToastUtils.showToastNoRepeat(R.string.already_friend);
                Intent intent = new Intent();
                intent.putExtra(CLICK_POSITION, mClickPostion);
                setResult(RESULT_OK, intent);
                finish();
            } else if (!CommonUtilsInHall.isFastDouleClick()) {
                showProgressDialog(R.string.accepting);
                addFriendWithFlower(count);
            }
        }
    };

    /**
     * 发送按钮的点击处理
     */
    View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (FriendUtils.isFriendAndNotDeleted(searchUserData.FriendId)) {
                ToastUtils.showToastNoRepeat(R.string.already_friend);
                putResult();
                finish();
            } else if (!CommonUtilsInHall.isFastDouleClick()) {
                // The message is trimmed only for this check. For example, "   " is rejected,
                // while the request sends the untrimmed text.
                if (TextUtils.isEmpty(messageET.getText().toString().trim())) {
                    ToastUtils.showToastNoRepeat(R.string.not_all_empty);
                } else {
                    showProgressDialog(R.string.accepting);
                    if (searchUserData != null) {
                        // The count chosen in the flower view is used only while the flower option
                        // is selected; otherwise 0 is sent.
                        if (isSelectFlower) {
                            //发送送花的请求
                            addFriendWithFlower(mSendFlowerView.getSendCount());
                        } else {
                            addFriendWithFlower(0);
                        }
                    }
                }
            }
        }
    };

    private void putResult(){
        Intent intent = new Intent();
        intent.putExtra(CLICK_POSITION, mClickPostion);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_friend_add);
        searchUserData = (SearchUserData) getIntent().getSerializableExtra(SEARCHER_USER_DATA);
        fromStr = getIntent().getStringExtra(FROM_STR);

        if (TextUtils.isEmpty(fromStr)) {
            fromStr = FROM_ELSE;
        }
        mClickPostion = getIntent().getIntExtra(CLICK_POSITION,0);
        // Read once here. The count returned by the server is written back to the profile API, but
        // this field is not updated.
        myFlowerCount = ApiManager.getProfileApi().getFlowerCounts();
        initView();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 布局的初始化
     */
    private void initView() {
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageET = (EditText) findViewById(R.id.et_friend_message);
        // Pre-filled with a greeting string plus the user's nickname. The next lines place the
        // cursor at the end so typing appends to it.
        messageET.setText(getString(R.string.i_am) + ProfileManager.getInstance().getUserProfile().getNickName());
        sendTV = (TextView) findViewById(R.id.tv_send);
        messageET.setSelection(messageET.getText().length());

        selectFlowerIV = (ImageView) findViewById(R.id.iv_select_flower);
        flowerLL = (LinearLayout) findViewById(R.id.ll_flower);
        mSendFlowerView = (SendFlowerView) findViewById(R.id.send_flower_view);

        // The flower view starts open and selected only when the user owns at least one flower.
        if (myFlowerCount > 0) {
            isSelectFlower = true;
            selectFlowerIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_flower_select));
            mSendFlowerView.setVisibility(View.VISIBLE);
        } else {
            isSelectFlower = false;
            selectFlowerIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_flower_unselect));
            mSendFlowerView.setVisibility(View.GONE);
        }
    }

    /**
     * 监听初始化
     */
    private void initListener() {
        mSendFlowerView.setCloseListener(closeListener);
        mSendFlowerView.setSendFlowerListener(sendFlowerListener);
        flowerLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the flower row toggles the selection. Opening it hides the keyboard so
                // the flower view can be seen, and resets the view to the snapshot count.
                if (isSelectFlower) {
                    isSelectFlower = false;
                    selectFlowerIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_flower_unselect));
                    mSendFlowerView.setVisibility(View.GONE);
                } else {
                    isSelectFlower = true;
                    selectFlowerIV.setImageDrawable(getResources().getDrawable(R.drawable.ic_flower_select));
                    disMissInputMethod();
                    mSendFlowerView.setVisibility(View.VISIBLE);
                    mSendFlowerView.resetFlowerCount(myFlowerCount);
                }
            }
        });

        messageET.addTextChangedListener(textWatcher);
        sendTV.setOnClickListener(sendClickListener);
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Guards the equals call below against a null field.
            if (null == lastInputString) {
                lastInputString = "";
            }
            if (!lastInputString.equals(s.toString())) {
                lastInputString = s.toString();

                String str = s.toString();
                if (!lastInputString.equals(str) && !TextUtils.isEmpty(str)) {
                    messageET.setText(str);
                    messageET.setSelection(str.length());
                }
            }
        }
    };


    /**
     * 添加好友
     */
    private void addFriendWithFlower(int flowerCount) {
        //发完花剩余的花
        int remainderFlowerCount = myFlowerCount - flowerCount;
        if (remainderFlowerCount < 0) {
            dismissProgressDialog();
            ToastUtils.showToastNoRepeat(getString(R.string.no_enough_flower));
            return;
        }
        // Sends the message text exactly as typed and fromStr as the source.
        FriendRequestManager.addFriendWithFlower(flowerCount, searchUserData.FriendId,
                messageET.getText().toString(), fromStr, new JsonListener() {
                    @Override
                    public void onError(int statusCode, Exception exception, BaseResponse response) {
                        ToastUtils.showToastNoRepeat(R.string.network_error);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject, BaseResponse BaseResponse) {
                        dismissProgressDialog();
                        // An empty response body gets the same toast as a network error.
                        if (null == jsonObject) {
                            ToastUtils.showToastNoRepeat(R.string.network_error);
                        } else {
                            boolean isSuc = jsonObject.optBoolean("Successed");
                            String message = jsonObject.optString("Message");
                            // Data is parsed as UserGoods JSON when present. Its Number replaces
                            // the stored flower count whether or not the request succeeded.
                            String dataString = jsonObject.optString("Data");
                            UserGoods userGoods = null;
                            if (!TextUtils.isEmpty(dataString)) {
                                userGoods = new Gson().fromJson(dataString, new TypeToken<UserGoods>() {
                                }.getType());
                            }
                            if (userGoods != null) {
                                //更新当前花朵总数
                                ApiManager.getProfileApi().setFlowerCounts((int) userGoods.getNumber());
                            }

                            // On failure the server's Message is shown after
                            // MyTextUtil.removeLetters, and the screen stays open so the user can
                            // try again.
                            if (!isSuc) {
                                EventUtil.onEvent("add_friend_fail");
                                ToastUtils.showToastNoRepeat(MyTextUtil.removeLetters(message));
                            } else {
                                EventUtil.onEvent("add_friend_success");
                                ToastUtils.showToastNoRepeat(R.string.add_friend_message);
                                Intent intent = new Intent();
                                intent.putExtra(CLICK_POSITION, mClickPostion);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                });

    }

    /**
     * 隐藏输入法
     */
    private void disMissInputMethod() {
        // The service is looked up only for the null check; the keyboard itself is hidden through
        // AndroidInputBoard.
        InputMethodManager imm = (InputMethodManager)
                mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            AndroidInputBoard.dismissInputMethod(messageET);
        }
    }

    /**
     * These view fields are assigned in initView. initListener and the listener fields use them,
     * so initView must run first, as onCreate does.
     */
    private ImageButton mBackIBtn;
    /**
     * 申请信息输入框
     */
    private EditText messageET;
    /**
     * 发送按钮
     */
    private TextView sendTV;
    /**
     * 送花的整体布局
     */
    private LinearLayout flowerLL;
    /**
     * 送花的View,包含了花朵的数量,减少,增加,发送等功能
     */
    private SendFlowerView mSendFlowerView;
    /**
     * 选择送花的图标
     */
    private ImageView selectFlowerIV;

}
