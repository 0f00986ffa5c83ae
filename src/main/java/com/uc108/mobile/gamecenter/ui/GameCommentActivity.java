/*
 * Runs a game's comment page, with a paged comment list, a text box for posting a comment, and a
 * download bar or share button that replaces the text box while the game is not installed.
 * onCreate reads the intent extras, then builds the views, starts the first page request and
 * download state, attaches listeners and registers a game-update receiver, in that order. Each
 * list request also fetches a default comment, which becomes the hint and is posted when the
 * button is pressed with an empty box. Page 1 replaces the list, later pages are de-duplicated and
 * appended, and a sent comment is inserted locally without reloading.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.dd.processbutton.iml.SubmitProcessButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.CommentAdapter;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing OnRefreshListener2 delivers pull-down and pull-up as separate callbacks, so
 * refreshing and paging can treat pageIndex differently.
 */
public class GameCommentActivity extends BaseGameActivity implements PullToRefreshBase.OnRefreshListener2 {
    private ImageButton mBackIBtn;
    private ImageView mMoreIV,gameShareIV;
    private LinearLayout commentLL;
    private TextView noDataTV;

    private List<Comment> commentList = new ArrayList<Comment>();

    private PullToRefreshListView mPullToRefreshLV;
    private ListView mListView;
    private EmptyView mEmptyView;   // 页面加载时候的加载，请求失败，重请求  View
    /**
     * One-based page number for the next request. Pull-down resets it to 1, and each non-empty
     * response moves it on, e.g. a first page of 10 items sets it to 2 so the next pull-up asks
     * for page 2.
     */
    private int pageIndex = 1;
    private int mPageSize = 10;
    private CommentAdapter commentAdapter;

    private EditText commentET;
    private Button commentBtn;
    /**
     * Server-supplied text. While the input is empty the send button posts it, and a successful
     * send clears it.
     */
    private String defaultComment = "";

    private String newsAreaId;
    private Comment replyComment;
    /**
     * Index into commentList used by updateComment when sendType is not 1, so it must then point
     * at an existing comment.
     */
    private int replyPostion;
    /**
     * Read from the intent and consumed once by showSoftInput after the first page arrives.
     */
    private boolean isShowSoftInput = false;

    private Share mShare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isComment = true;
        setContentView(R.layout.activity_game_detail_comment);

        // mAppBean must be set before initView, which checks whether the game is installed.
        mAppBean = (AppBean) getIntent().getSerializableExtra("app_bean");
        newsAreaId = getIntent().getStringExtra("news_area_id");
        mFromStr = getIntent().getStringExtra("from_str");
        mShare = (Share) getIntent().getSerializableExtra("share");
        isShowSoftInput = getIntent().getBooleanExtra("is_show_soft_input", false);

        // initView must run first: initData and initListener use the views it looks up.
        initView();

        initData();

        initListener();

        // Registered after the views exist, because the receiver calls initDownloadState.
        registerDownloadListener();
    }

    @Override
    protected void unregisterDownloadListener() {
        super.unregisterDownloadListener();
        // Releases the receiver created in registerDownloadListener; onDestroy reaches this.
        HallBroadcastManager.getInstance().unregisterReceiver(mGameUpdateReceiver);
    }

    @Override
    protected void registerDownloadListener() {
        super.registerDownloadListener();
        mGameUpdateReceiver = new HallBroadcastManager.HallGameUpdateBroadcastReceiver(new HallBroadcastManager.HallGameUpdateListener() {
            @Override
            public void onGameUpdate(Intent intent, BroadcastReceiver broadcastReceiver) {
                // The broadcast's bean for this page's game replaces mAppBean before the download
                // state is refreshed.
                AppBean appBean = (AppBean) intent.getSerializableExtra("appBean");
                if (!isThisGame(appBean)) {
                    return;
                }
                mAppBean = appBean;
                initDownloadState();
            }
        });
        HallBroadcastManager.getInstance().registerGameUpdateBroadcastReceiver(mGameUpdateReceiver);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Starting again from page 1 makes the response replace the whole list instead of
        // appending.
        pageIndex = 1;
        initCommentNetData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // pageIndex was already advanced by the last non-empty response, so this asks for the next
        // unseen page.
        initCommentNetData();
    }

    private void initListener() {

        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });

        mMoreIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so the popup opens only once.
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    showPopupWindow(v);
                }
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard and restores the hint. Returning false
                // leaves scrolling and item clicks to the list.
                resetComment();
                return false;
            }
        });

        commentBtn.setOnClickListener(onClickListener);
        commentET.addTextChangedListener(textWatcher);
        // The callback toggles between the comment bar and the download/share bar when the install
        // state changes.
        setUpdateInstallListener(onUpdateInstallListener);

    }


    /**
     * 评论区里的数据
     *
     * @param replyComment
     * @param sendType
     * @param replyPostion
     */
    private void updateComment(Comment replyComment, int sendType, int replyPostion) {
        // sendType 1 is a new top-level comment, shown first. Any other value attaches a reply to
        // the comment at replyPostion.
        if (sendType == 1) {//如果是回复帖子
            commentList.add(0, replyComment);
            noDataTV.setVisibility(View.GONE);
        } else {

            // Appends to the comment's existing reply list. If that list has no items, it is
            // replaced by a new one-item list.
            if (CollectionUtils.isNotEmpty(commentList.get(replyPostion).getListReply())) {
                commentList.get(replyPostion).getListReply().add(replyComment);
            } else {
                List<Comment> replyCommentList = new ArrayList<>();
                replyCommentList.add(replyComment);
                commentList.get(replyPostion).setListReply(replyCommentList);
            }
        }

        commentAdapter.notifyDataSetChanged();
    }

    public void initView() {
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mMoreIV = (ImageView) findViewById(R.id.iv_detail);
        noDataTV = (TextView) findViewById(R.id.nodata);
        mSPBtnDownload = (SubmitProcessButton) findViewById(R.id.spbtn_download);

        gameShareIV = (ImageView) findViewById(R.id.game_share_iv);
        gameShareIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showShareApp2WXActivity(mContext, mShare);
            }
        });

        commentLL = (LinearLayout) findViewById(R.id.comment_ll);

        mPullToRefreshLV = (PullToRefreshListView) findViewById(R.id.listview);
        mPullToRefreshLV.setOnRefreshListener(this);
        // Both directions are enabled until the first response decides whether paging up is
        // allowed.
        mPullToRefreshLV.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshLV.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.pulltorefresh_loading));
        mPullToRefreshLV.getLoadingLayoutProxy().setPullLabel(getString(R.string.nearby_foot));
        mPullToRefreshLV.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.loosen_to_start_load));
        // The inner ListView receives the touch listener that dismisses the keyboard.
        mListView = mPullToRefreshLV.getRefreshableView();

        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        commentET = (EditText) findViewById(R.id.comment_et);
        commentBtn = (Button) findViewById(R.id.comment_btn);

        // Only an installed game gets the comment box. Otherwise the download button is kept and
        // its state is loaded.
        if (GameUtils.isGameInstalled(mAppBean)) {
            mSPBtnDownload.setVisibility(View.GONE);
            gameShareIV.setVisibility(View.GONE);
            commentLL.setVisibility(View.VISIBLE);
        } else {
            //游戏未安装  初始化游戏下载状态
            initDownloadState();
        }
    }

    private void initData() {
        mEmptyView.setLoading(getString(R.string.loading));

        // The adapter is created once. Later page-1 responses hand it a new list through
        // setComment.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(this, commentList, CommentAdapter.CommentLayoutType.COMMENT_IN_GAME_DETAIL);
        }
        mPullToRefreshLV.setAdapter(commentAdapter);

        initCommentNetData();
        initDownloadState();
    }

    /**
     * 打开评论区的软键盘
     */
    private void showSoftInput() {
        // The keyboard opens only if the caller asked for it and the comment box is actually
        // usable. Clearing the flag keeps later refreshes from reopening it.
        if (isShowSoftInput && GameUtils.isGameInstalled(mAppBean)) {
            commentET.requestFocus();
            AndroidInputBoard.showInputMethod(commentET);
            isShowSoftInput = false;
        }

    }

    /**
     * 获取评论列表
     */
    private void initCommentNetData() {
        // Runs alongside the list request, so the default comment may arrive before or after the
        // list.
        getDefaultComment();
        HallRequestManager.getInstance().getCommentListData(new HallRequestManager.CommentListListener() {
            @Override
            public void onResult(List<Comment> result, int commentCount) {
                mEmptyView.setVisibility(View.GONE);

                if (pageIndex == 1) {
                    //第一次加载，点击评论直接打开键盘
                    showSoftInput();
                    if (CollectionUtils.isNotEmpty(result)) {
                        // A short first page disables pull-up, e.g. 3 results allow only
                        // pull-down, while 10 results allow both directions.
                        if (result.size() < 5) {
                            mPullToRefreshLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mPullToRefreshLV.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        pageIndex++;

                    } else {
                        // An empty first page leaves only pull-down; pageIndex stays 1 so a
                        // refresh asks for the first page again.
                        mPullToRefreshLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    if (!CollectionUtils.isNotEmpty(result)) {
                        noDataTV.setVisibility(View.VISIBLE);
                    } else {
                        noDataTV.setVisibility(View.GONE);
                    }
                    // The server list becomes the backing list, so later updateComment calls edit
                    // this list.
                    commentList = result;
                    commentAdapter.setComment(commentList);

                } else {
                    // An empty later page leaves pageIndex unchanged, so the next pull-up requests
                    // the same page again.
                    if (CollectionUtils.isNotEmpty(result)) {
                        pageIndex++;
                    }

                    List<Comment> newCommentList = new ArrayList<>();
                    // Drops items already shown, so comments that move between pages after new
                    // posts are not listed twice.
                    newCommentList = getDeDuplicateCommentList(commentList, result);
                    commentAdapter.addComment(newCommentList);

                }

                // Ends the pull indicator on both the first-page and later-page paths.
                mPullToRefreshLV.onRefreshComplete();


            }

            @Override
            public void onError(VolleyError error) {
                mPullToRefreshLV.onRefreshComplete();
                String strCode = "";
                // A status code is appended to the failure text only when the error carries a
                // server response. Otherwise the message has no code.
                if (error.networkResponse != null) {
                    LogUtil.i("comment", "error：" + error + "    " + error.networkResponse.statusCode);
                    strCode = String.valueOf(error.networkResponse.statusCode);
                }

                mEmptyView.setReload(getResources().getString(R.string.load_fail) + strCode, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying reuses the current pageIndex, so a failed later page is
                        // requested again rather than page 1.
                        mEmptyView.setLoading(getString(R.string.loading));
                        initCommentNetData();
                    }
                });

            }
        }, 1, newsAreaId, mPageSize, pageIndex, getRequestTag());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterDownloadListener();
        // Drops this page's pending requests through the shared request tag.
        HallRequestManager.getInstance().removeRequest(getRequestTag());
    }


    private static List<Comment> getDeDuplicateCommentList(List<Comment> originCommentList, List<Comment> newCommentList) {
        //获取去除重复元素的新加集合
        newCommentList.removeAll(originCommentList);
        return newCommentList;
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
            // Gray means nothing to send and green means sendable. Typing and then deleting
            // returns the button to gray even when a default comment exists.
            if (TextUtils.isEmpty(s.toString())) {
                commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_comment_send_gray));
            } else {
                commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_green_fill));
            }
        }
    };


    OnUpdateInstallListener onUpdateInstallListener = new OnUpdateInstallListener() {
        @Override
        public void onUpdateIntallStatus() {
            // Reapplies the same layout choice as initView whenever install status changes,
            // refreshing the download button when the game is missing.
            if (GameUtils.isGameInstalled(mAppBean)) {
                mSPBtnDownload.setVisibility(View.GONE);
                gameShareIV.setVisibility(View.GONE);
                commentLL.setVisibility(View.VISIBLE);
            } else {
                mSPBtnDownload.setVisibility(View.VISIBLE);
                gameShareIV.setVisibility(View.VISIBLE);
                commentLL.setVisibility(View.GONE);
                initDownloadState();
            }
        }
    };


    /**
     * 回复、发帖 的网络请求
     *
     * @param sendType    1为 发表，其他为回复
     * @param contentId   回复id
     * @param contentText
     */
    private void sendComment(final int sendType, final String contentText, final String contentId) {

        // Text shorter than 3 characters is rejected before the login check. For example, a
        // two-character text only shows a toast.
        if (contentText.length() < 3) {
            ToastUtils.showToastNoRepeat(getString(R.string.toast_please_write_more));
        } else {
            // A logged-out user is sent to the login screen and no request is made.
            if (!ApiManager.getAccountApi().isLogined()) {
                UIHelper.showLoginActivity(mContext);
                return;
            }
            showProgressDialog(R.string.sending);
            HallRequestManager.getInstance().sendCommentData(new HallRequestManager.SendCommentListener() {
                @Override
                public void onResult(int code, String areaId, Long time, String commentId) {
                    dismissProgressDialog();
                    // The input, hint and default comment are cleared unless the server rejected
                    // the comment (codes 2, 4 and 10), so a rejected text can be sent again.
                    if (code != 2 && code != 4 && code != 10) {
                        defaultComment = "";
                        commentET.setText("");
                        resetComment();
                        commentET.setHint(getResources().getString(R.string.comment_hint));
                    }

                    // Codes 1 and 3 show success and continue to the local insert. Codes 2, 4 and
                    // 10 show their message and return. Any other code shows no toast but still
                    // inserts the comment locally.
                    switch (code) {
                        case 1:
                            ToastUtils.showToastNoRepeat(getString(R.string.chat_sendmessage_success));
                            break;
                        case 2:
                            ToastUtils.showToastNoRepeat(getString(R.string.toast_canot_write));
                            return;
                        case 3:
                            ToastUtils.showToastNoRepeat(getString(R.string.chat_sendmessage_success));
                            break;
                        case 4:
                            ToastUtils.showToastNoRepeat(getString(R.string.toast_write_frequently));
                            return;
                        case 10:
                            ToastUtils.showToastNoRepeat(getString(R.string.toast_write_fail));
                            return;
                    }

                    // 更新本地评论数据
                    PortraitData pData = UserDataCenter.getInstance().getPortraitData();
                    Comment comment = new Comment();
                    comment.setTime(time);
                    comment.setArea(areaId);
                    comment.setUserName(ProfileManager.getInstance().getUserProfile().getNickName());
                    comment.setHeadImg(pData == null ? "" : pData.portraiturl);
                    comment.setHeadFrameUrl(pData == null ? "" : pData.headframeUrl);
                    comment.setId(commentId);
                    comment.setUserId(ProfileManager.getInstance().getUserProfile().getUserId());
                    comment.setContent(contentText);
                    // Lets the new comment appear without reloading the page.
                    updateComment(comment, sendType, replyPostion);
                }

                @Override
                public void onError(VolleyError error) {
                    // The input is left unchanged on a network error, so the text can be sent
                    // again.
                    dismissProgressDialog();
                    ToastUtils.showToastNoRepeat(getString(R.string.network_error));
                }
            }, sendType, contentId, contentText, getRequestTag());
        }

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!CommonUtilsInHall.isFastDouleClick()) {
                // The empty and whitespace checks apply only when there is no default comment to
                // fall back on.
                if (TextUtils.isEmpty(defaultComment)) {

                    if (TextUtils.isEmpty(commentET.getText().toString())) {
                        ToastUtils.showToastNoRepeat(R.string.please_input_content);
                        return;
                    }

                    if (commentET.getText().toString().trim().isEmpty()) {
                        ToastUtils.showToastNoRepeat(R.string.not_all_empty);
                        return;
                    }
                }
                // 回复帖子
                if (!TextUtils.isEmpty(defaultComment) && TextUtils.isEmpty(commentET.getText().toString())) {

                    sendComment(1, defaultComment, String.valueOf(newsAreaId));

                } else if (commentET.getText().toString().trim().isEmpty()) {

                    ToastUtils.showToastNoRepeat(R.string.not_all_empty);
                } else {
                    sendComment(1, commentET.getText().toString().trim(), String.valueOf(newsAreaId));
                }
            }
        }
    };

    private void getDefaultComment() {
        HallRequestManager.getInstance().getDefaultComment(new HallRequestManager.DefaultCommentListListener() {
            @Override
            public void onResult(String comment) {
                // An empty result also clears defaultComment but leaves the current hint in place.
                // Errors are ignored, so the previous value is kept.
                defaultComment = comment;
                if (!TextUtils.isEmpty(defaultComment)) {
                    commentET.setHint(defaultComment);
                    commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_green_fill));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        }, getRequestTag());
    }


    /**
     * 重置
     */
    public void resetComment() {
        //收起键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The lookup only gates the dismissal, which AndroidInputBoard performs on commentET.
        if (imm != null) {
            AndroidInputBoard.dismissInputMethod(commentET);
        }

        // Only an empty box is reset. A default comment keeps its own hint, and otherwise the
        // generic hint returns.
        if (TextUtils.isEmpty(commentET.getText().toString())) {
            if (TextUtils.isEmpty(defaultComment)) {
                commentET.setHint(getResources().getString(R.string.comment_hint));
            }
            commentBtn.setText(getString(R.string.comment));
        }
    }

}
