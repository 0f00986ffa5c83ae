/*
 * Searches for users by a typed keyword and lists the results, marking which ones are already
 * friends. Pressing Enter sends the box text through ActionSearchFriend. The callback either shows
 * an error toast or a no-data text, or puts the returned SearchUserData list into the adapter.
 * Each result's IsFriend flag is set again from FriendUtils in onStart and after every SDK
 * callback, so the marks stay current after friends are added or removed elsewhere. A handler
 * opens the keyboard shortly after start, and onDestroy clears its pending work along with the SDK
 * listener.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.action.ActionSearchFriend;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.SearchFriendAdapter;
import com.uc108.mobile.gamecenter.friendmodule.utils.FriendUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查找聊天好友
 */
public class FriendSearchActivity extends BaseActivity {

    private EditText searchET;
    private ImageButton mBackIBtn;
    private ImageView mCleanIV;
    private LinearLayout searchResultLL;
    private ListView searchFriendLV;
    private SearchFriendAdapter searchFriendAdapter;
    /**
     * The current result list. A successful search replaces it with the list the SDK returns, and
     * updateUIData changes that list's entries in place.
     */
    private List<SearchUserData> searchFriendList = new ArrayList<SearchUserData>();
    /**
     * Last text seen by the TextWatcher. It starts as "" so the first real edit counts as a
     * change.
     */
    private String lastInputString = "";
    private TextView nodataTV;
    public static final int REQUEST_CODE_TO_ADD_FRIEND = 121;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_friend_search);
        // The order matters: initData creates the adapter before initListener sets it as the
        // list's item-click listener. In the reverse order, a null listener would be set.
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the friend marks again whenever the screen becomes visible, for example after
        // adding a friend from a result.
        updateUIData();
    }

    /**
     * Wraps updateUIData in a UI-thread runnable, because SDK callbacks may arrive on another
     * thread.
     */
    private void postUpdateUIData() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUIData();
            }
        });
    }

    /**
     * Skipped until there are results. For each result, IsFriend is set from
     * FriendUtils.isFriendAndNotDeleted on its FriendId, and then the same list is handed back to
     * the adapter. For example, a result whose friend has since been deleted turns from true to
     * false.
     */
    private void updateUIData() {
        if (searchFriendAdapter != null 
                && CollectionUtils.isNotEmpty(searchFriendList)) {
            for(SearchUserData searchUserData : searchFriendList) {
                if (FriendUtils.isFriendAndNotDeleted(searchUserData.FriendId)) {
                    searchUserData.IsFriend = true;
                } else {
                    searchUserData.IsFriend = false;
                }
            }
            searchFriendAdapter.setsearchUserDatas(searchFriendList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TcysdkListenerWrapper.removeListener(tcysdkListener);
        // Removing every pending callback keeps the delayed keyboard runnable from running after
        // the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchResultLL = (LinearLayout) findViewById(R.id.ll_search_result);
        searchET = (EditText) findViewById(R.id.search_et);
        mCleanIV = (ImageView) findViewById(R.id.clear_iv);
        nodataTV = (TextView) findViewById(R.id.tv_no_data);
        searchFriendLV = (ListView) findViewById(R.id.lv_search_friend_list);
        // The soft keyboard opens 299 ms after the views are set up, not at once.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                AndroidInputBoard.showInputMethod(searchET);
            }
        }, 299);
        mCleanIV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text also triggers the TextWatcher, which records the empty string.
                searchET.setText("");
            }
        });
    }

    private void initListener() {
        TcysdkListenerWrapper.addListener(tcysdkListener);
        searchET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN means one Enter press starts one search, not two.
                // Returning false lets the EditText still handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchFriend();
                }
                return false;
            }
        });

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (lastInputString == null) {
                    lastInputString = "";
                }
                // lastInputString is updated only when the text really changed from the last value
                // recorded.
                if (!lastInputString.equals(s.toString())) {
                    lastInputString = s.toString();
                    String filterString = s.toString();
                    if (!lastInputString.equals(filterString) && !TextUtils.isEmpty(filterString)) {
                        searchET.setText(filterString);
                        searchET.setSelection(filterString.length());
                    }
                }
            }
        });
        // Row clicks are handled by the adapter itself, which must already exist at this point.
        searchFriendLV.setOnItemClickListener(searchFriendAdapter);
    }

    private void initData() {
        searchFriendAdapter = new SearchFriendAdapter(mContext, searchFriendList,0);
        searchFriendLV.setAdapter(searchFriendAdapter);
    }

    /**
     * Hides the no-data text, then rejects a key that is empty or only whitespace with a toast. A
     * non-blank key is sent untrimmed while a progress dialog shows. Any exception thrown while
     * starting the search is caught and printed.
     */
    private void searchFriend(){
        String searchKey = "";
        try {
            nodataTV.setVisibility(View.GONE);
            searchKey = searchET.getText().toString();
            if (TextUtils.isEmpty(searchKey.trim())) {
                ToastUtils.showToastNoRepeat(getString(R.string.text_searchword_canot_empty));
            } else {
                showProgressDialog(R.string.text_in_search);
                new ActionSearchFriend(new OnActionGetListener() {
                    @Override
                    public void onActionGetCompleted(boolean success, String message, HashMap<String, Object> argMap) {
                        // The dialog is dismissed on every outcome. A toast is shown only for a
                        // failure that carries a message. Success, or a failure with no message,
                        // falls through to the result handling.
                        dismissProgressDialog();
                        if (!success && !TextUtils.isEmpty(message)) {
                            ToastUtils.showToastNoRepeat(message);
                        } else {
                            // An empty result map, or an empty "UserDataBySearch" list, hides the
                            // results and shows the no-data text. Otherwise the new list becomes
                            // searchFriendList, is shown, and a success event is logged.
                            if (!CollectionUtils.isNotEmpty(argMap)) {
                                searchResultLL.setVisibility(View.GONE);
                                nodataTV.setVisibility(View.VISIBLE);
                            } else {
                                searchFriendList = (ArrayList<SearchUserData>) argMap.get("UserDataBySearch");
                                if (CollectionUtils.isEmpty(searchFriendList)) {
                                    searchResultLL.setVisibility(View.GONE);
                                    nodataTV.setVisibility(View.VISIBLE);
                                } else {
                                    nodataTV.setVisibility(View.GONE);
                                    searchResultLL.setVisibility(View.VISIBLE);
                                    searchFriendAdapter.setsearchUserDatas(searchFriendList);
                                    EventUtil.onEvent("news_addresslist_search_succeed");
                                }
                            }
                        }
                    }
                }).searchFriend(searchKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every status code, including ones not listed, posts updateUIData, so any SDK callback sets
     * the friend marks on the results again.
     */
    private TcysdkListener tcysdkListener = new com.ct108.tcysdk.TcysdkListener() {
        @Override
        public void onCallback(int statusCode, String message, HashMap<String, Object> msgInfo) {
            switch (statusCode) {
                case 7:
                    postUpdateUIData();
                    break;
                case 8:
                    postUpdateUIData();
                    break;
                case 9:
                    postUpdateUIData();
                    break;
                default:
                    postUpdateUIData();
                    break;
            }
        }
    };

    /**
     * Created along with the activity, so it posts to the looper of the thread that built the
     * activity. Only the keyboard delay uses it.
     */
    private Handler mHandler = new Handler();
}
