/*
 * Shows one comment, passed in the "comment" intent extra, as the header of a pull-to-refresh list
 * of its replies, loads those replies page by page, and lets the user post a reply. onCreate reads
 * the extras, initView binds the views and adds the header and footer to the list, and initData
 * binds the adapter, fills the header and requests the first page. Each response goes through
 * renderUI, which drops replies already in commentList and advances pageIndex. Posting runs from
 * the send button through checkOk and sendComment to updateComment, which appends a locally built
 * reply.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.dd.processbutton.iml.SubmitProcessButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.CommentReplyAdapter;
import com.uc108.mobile.gamecenter.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情
 */
public class GameCommentDetailActivity extends BaseGameActivity implements PullToRefreshBase.OnRefreshListener2
{
    private RelativeLayout commentHeaderRL;

    private RelativeLayout commentFooterRL;

    private EmptyView mEmptyView;

    private ImageButton mBackIBtn;

    private ImageView mMoreIV;

    private PullToRefreshListView mPullToRefreshLV;

    private LinearLayout commentLL;

    private ListView mListView;

    private Comment mComment;

    private PortraitAndFrameView mHeaderIV;

    private TextView mHeaderUserNameTV, mHeaderContentTV, mHeaderTimeTV, mHeaderCountTV, mHeaderCityTV;

    private CommentReplyAdapter commentReplyAdapter;

    /**
     * Backing list handed to the adapter; updateComment appends to it directly and then only
     * notifies the adapter.
     */
    private List<Comment> commentList = new ArrayList<Comment>();

    /**
     * 1-based page to request next; reset to 1 on pull-down and advanced only when a page returns
     * at least one reply.
     */
    private int pageIndex = 1;

    /**
     * Page size sent with every reply-list request.
     */
    private int mPageSize = 10;

    private EditText commentET;

    private Button commentBtn;

    /**
     * One-shot flag, set from the intent extra or by tapping the reply count; showSoftInput clears
     * it after opening the keyboard.
     */
    private boolean isShowSoftInput = false;

    /**
     * Total reply count: replaced by the server's count on every list result and raised by one
     * locally after each successful send.
     */
    private int mCommentCount = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_comment_detail);
        // Later code dereferences mComment without a null check, so callers must supply this
        // extra.
        mComment = (Comment) getIntent().getSerializableExtra("comment");
        isShowSoftInput = getIntent().getBooleanExtra("is_show_soft_input", false);
        
        initView();
        initData();
        initListener();
        // Paired with unregisterDownloadListener in onDestroy.
        registerDownloadListener();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView)
    {
        // commentList is not cleared here, so the first-page branch of renderUI appends only
        // replies not already shown.
        pageIndex = 1;
        initCommentNetData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView)
    {
        // pageIndex already points past the last non-empty page, so this requests the next unseen
        // page.
        initCommentNetData();
    }

    private void initListener()
    {
        mBackIBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });
        mMoreIV.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                if (!CommonUtilsInHall.isFastDouleClick())
                {
                    showPopupWindow(view);
                }
            }
        });
        // Any touch on the list hides the keyboard; returning false leaves scrolling and item
        // clicks to the list.
        mListView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                resetComment();
                return false;
            }
        });
        commentBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (checkOk())
                {
                    // Type 3 targets the shown comment's id, the same type used to list its
                    // replies; the text is trimmed before sending.
                    sendComment(3, commentET.getText().toString().trim(), mComment.getId());
                }
            }
        });
        commentET.addTextChangedListener(textWatcher);
        // Setting the flag first makes showSoftInput actually open the keyboard on this tap.
        mHeaderCountTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isShowSoftInput = true;
                showSoftInput();
            }
        });
        
        mHeaderUserNameTV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventUtil.onEvent("event_click_comment_username");
                // Opens the commenter's profile, passing the current user's id as the viewer; the
                // avatar click does the same.
                UIHelper.showUserinfoActivity(mContext, String.valueOf(ProfileManager.getInstance().getUserProfile()
                        .getUserId()), String.valueOf(mComment.getUserId()), "评论");
            }
        });
        
        mHeaderIV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventUtil.onEvent("event_click_comment_head");
                UIHelper.showUserinfoActivity(mContext, String.valueOf(ProfileManager.getInstance().getUserProfile()
                        .getUserId()), String.valueOf(mComment.getUserId()), "评论");
            }
        });
    }
    
    
    
    /**
     * Rejects rapid repeat taps silently, then empty input with one toast and whitespace-only
     * input with another; for example "   " passes the first check and fails the trimmed one.
     */
    private boolean checkOk()
    {
        boolean ok = false;
        if (!CommonUtilsInHall.isFastDouleClick())
        {
            if (TextUtils.isEmpty(commentET.getText().toString()))
            {
                ToastUtils.showToastNoRepeat(R.string.please_input_content);
            }
            else if (commentET.getText().toString().trim().isEmpty())
            {
                ToastUtils.showToastNoRepeat(R.string.not_all_empty);
            }
            else
            {
                ok = true;
            }
        }

        return ok;
    }

    public void initView()
    {
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mMoreIV = (ImageView) findViewById(R.id.iv_detail);
        mSPBtnDownload = (SubmitProcessButton) findViewById(R.id.spbtn_download);
        commentLL = (LinearLayout) findViewById(R.id.comment_ll);
        mPullToRefreshLV = (PullToRefreshListView) findViewById(R.id.listview);
        mPullToRefreshLV.setOnRefreshListener(this);
        // Starts with both pull directions; renderUI narrows this to pull-down only when the first
        // page is short or empty.
        mPullToRefreshLV.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshLV.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.pulltorefresh_loading));
        mPullToRefreshLV.getLoadingLayoutProxy().setPullLabel(getString(R.string.nearby_foot));
        mPullToRefreshLV.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.loosen_to_start_load));
        mListView = mPullToRefreshLV.getRefreshableView();
        commentHeaderRL = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.header_comment_detail, null);
        mListView.addHeaderView(commentHeaderRL);
        commentFooterRL = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.footer_comment_detail, null);
        // The footer is shown only when the first page comes back empty.
        mListView.addFooterView(commentFooterRL);

        mHeaderIV = (PortraitAndFrameView) findViewById(R.id.head_iv);
        mHeaderCityTV = (TextView) findViewById(R.id.city_tv);
        mHeaderContentTV = (TextView) findViewById(R.id.comment_tv);
        mHeaderCountTV = (TextView) findViewById(R.id.tv_reply_count);
        mHeaderTimeTV = (TextView) findViewById(R.id.comment_time_tv);
        mHeaderUserNameTV = (TextView) findViewById(R.id.nick_name_tv);

        mEmptyView = (EmptyView) findViewById(R.id.empty_view);

        commentET = (EditText) findViewById(R.id.comment_et);
        commentBtn = (Button) findViewById(R.id.comment_btn);
    }

    private void initData()
    {
        // The empty view covers the list with a loading state until the first result hides it or
        // an error turns it into a reload prompt.
        mEmptyView.setLoading(getString(R.string.loading));
        if (commentReplyAdapter == null)
        {
            // Created once and bound to commentList, so updateComment and renderUI share the
            // adapter's data.
            commentReplyAdapter = new CommentReplyAdapter(this, commentList);
        }
        mPullToRefreshLV.setAdapter(commentReplyAdapter);
        // Prefers the friend display name when the commenter is a friend, otherwise the comment's
        // own user name; initHeaderData applies the same rule to the header.
        String userName = ApiManager.getFriendApi().getFriendShowNameIfIsFriend(String.valueOf(mComment.getUserId()));
        if (TextUtils.isEmpty(userName))
        {
            userName = mComment.getUserName();
        }
        commentET.setHint("回复" + userName);
        initHeaderData();
        initCommentNetData();
    }

    private void showSoftInput()
    {
        // Opens the keyboard at most once per time the flag is set.
        if (isShowSoftInput)
        {
            commentET.requestFocus();
            AndroidInputBoard.showInputMethod(commentET);
            isShowSoftInput = false;
        }
    }

    private void initHeaderData()
    {
        mHeaderIV.loadPortrait(mComment.getHeadImg(), mComment.getHeadFrameUrl());
        mHeaderContentTV.setText(mComment.getContent());
        mHeaderTimeTV.setText(CommonUtil.getShowTime(mComment.getTime()));
        mHeaderCityTV.setText(mComment.getArea());
        String friendShowName = ApiManager.getFriendApi().getFriendShowNameIfIsFriend(
                String.valueOf(mComment.getUserId()));
        if (!TextUtils.isEmpty(friendShowName))
        {
            mHeaderUserNameTV.setText(friendShowName);
        }
        else
        {
            mHeaderUserNameTV.setText(mComment.getUserName());
        }

    }

    private void initCommentNetData()
    {
        // Arguments after the listener: type 3, the parent comment id, page size, current page,
        // and the activity's request tag, which onDestroy uses to cancel pending requests.
        HallRequestManager.getInstance().getCommentListData(new HallRequestManager.CommentListListener()
        {

            @Override
            public void onResult(List<Comment> orderResultList, int commentCount)
            {
                // The server count overwrites any local increments made by updateComment.
                mCommentCount = commentCount;
                mHeaderCountTV.setText(CommonUtil.getShowNum(mCommentCount));
                mEmptyView.setVisibility(View.GONE);
                renderUI(orderResultList);
                mPullToRefreshLV.onRefreshComplete();
            }

            @Override
            public void onError(VolleyError error)
            {
                // The spinner is stopped first so a failed pull can be retried; the HTTP status is
                // appended to the failure text when present, e.g. 404 gives the load_fail text
                // followed by "404".
                mPullToRefreshLV.onRefreshComplete();
                String statusCode = "";
                if (error.networkResponse != null)
                {
                    LogUtil.i("zht", "error：" + error + "    " + error.networkResponse.statusCode);
                    statusCode = String.valueOf(error.networkResponse.statusCode);
                }
                mEmptyView.setReload(getResources().getString(R.string.load_fail) + statusCode, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        mEmptyView.setLoading(getString(R.string.loading));
                        // Retries with the unchanged pageIndex, so the failed page is requested
                        // again.
                        initCommentNetData();
                    }
                });
            }
        }, 3, mComment.getId(), mPageSize, pageIndex, getRequestTag());
    }

    private void renderUI(List<Comment> commentResultList)
    {
        // First page: the footer marks an empty list, the keyboard may open, and the pull mode
        // follows the result size.
        if (pageIndex == 1)
        {
            if (CollectionUtils.isEmpty(commentResultList))
            {
                commentFooterRL.setVisibility(View.VISIBLE);
            }
            else
            {
                commentFooterRL.setVisibility(View.GONE);
            }
            
            showSoftInput();
            
            if (CollectionUtils.isNotEmpty(commentResultList))
            {
                // Fewer than 5 replies disables pull-up; e.g. 3 results leave only pull-down,
                // while 5 to 10 keep both directions.
                if (commentResultList.size() < 5)
                {
                    mPullToRefreshLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                else
                {
                    mPullToRefreshLV.setMode(PullToRefreshBase.Mode.BOTH);
                }
                pageIndex++;
            }
            else
            {
                // 刷新重新设置模式
                mPullToRefreshLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            List<Comment> newCommentList = new ArrayList<Comment>();
            // The new ArrayList is discarded; the filtered server list is used instead.
            newCommentList = getDeDuplicateCommentList(commentList, commentResultList);
            commentList.addAll(newCommentList);
            // commentList is grown in place before being handed to the adapter again.
            commentReplyAdapter.setComment(commentList);
        }
        else
        {
            if (CollectionUtils.isNotEmpty(commentResultList))
            {
                // An empty later page leaves pageIndex unchanged, so the next pull-up asks for the
                // same page again.
                pageIndex++;
            }
            List<Comment> newCommentList = new ArrayList<Comment>();
            newCommentList = getDeDuplicateCommentList(commentList, commentResultList);
            // Only replies not already in commentList are passed to the adapter.
            commentReplyAdapter.addComment(newCommentList);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterDownloadListener();
        // Cancels requests still tagged with this activity so their callbacks do not reach
        // destroyed views.
        HallRequestManager.getInstance().removeRequest(getRequestTag());
    }

    /**
     * Removes from the server list, in place, every element equal to one already shown (by
     * Comment.equals) and returns that same list object.
     */
    private static List<Comment> getDeDuplicateCommentList(List<Comment> originCommentList,
            List<Comment> newCommentList)
    {
        newCommentList.removeAll(originCommentList);
        return newCommentList;
    }

    private void sendComment(int sendType, final String contentString, String sendId)
    {
        // Content is already trimmed; fewer than 3 characters is rejected, e.g. "ok" shows the
        // toast while "nice" is sent.
        if (contentString.length() < 3)
        {
            ToastUtils.showToastNoRepeat(getString(R.string.toast_please_write_more));
        }
        else
        {
            // When not logged in, only the login screen opens and the typed text stays in place.
            if (!ApiManager.getAccountApi().isLogined())
            {
                // 调用登陆界面
                UIHelper.showLoginActivity(mContext);
            }
            else
            {
                // The dialog is dismissed in both callbacks below.
                showProgressDialog(R.string.sending);
                HallRequestManager.getInstance().sendCommentData(new HallRequestManager.SendCommentListener()
                {
                    @Override
                    public void onResult(int errorCode, String area, Long datetime, String id)
                    {
                        dismissProgressDialog();
                        // 重置输入框
                        if (errorCode != 2 && errorCode != 4 && errorCode != 10)
                        {
                            commentET.setText("");
                            resetComment();
                            commentET.setHint(getResources().getString(R.string.comment_hint));
                        }
                        // Codes 1 and 3 show success; 2, 4 and 10 return before a local reply is
                        // built; any other code continues silently and still appends one.
                        switch (errorCode)
                        {
                        case 1:
                        case 3:
                            ToastUtils.showToastNoRepeat(getString(R.string.chat_sendmessage_success));
                            break;
                        case 2:
                            ToastUtils.showToastNoRepeat(getString(R.string.toast_canot_write));
                            return;
                        case 4:
                            ToastUtils.showToastNoRepeat(getString(R.string.toast_write_frequently));
                            return;
                        case 10:
                            ToastUtils.showToastNoRepeat(getString(R.string.toast_write_fail));
                            return;
                        default:
                            break;
                        }

                        // The reply is built from the server's returned time, area and id plus the
                        // current user's profile, so it appears without reloading the list.
                        PortraitData portrait = UserDataCenter.getInstance().getPortraitData();
                        Comment comment = new Comment();
                        comment.setTime(datetime);
                        comment.setArea(area);
                        comment.setUserName(ProfileManager.getInstance().getUserProfile().getNickName());
                        if (portrait != null)
                        {
                            comment.setHeadImg(portrait.portraiturl);
                        }
                        // Without a frame URL from the portrait data, the cached avatar record for
                        // the user id is consulted; if the portrait itself is null the frame is
                        // set to "" whenever that record exists, and left unset otherwise.
                        if (portrait == null || portrait.headframeUrl == null)
                        {
                            ImageData frameData = PortraitImageDataOperator.getUserAvatar(""
                                    + UserDataCenter.getInstance().getUserID());
                            if (frameData != null)
                            {
                                comment.setHeadFrameUrl(portrait == null ? "" : frameData.url);
                            }
                        }
                        else
                        {
                            comment.setHeadFrameUrl(portrait == null ? "" : portrait.headframeUrl);
                        }
                        comment.setId(id);
                        comment.setUserId(ProfileManager.getInstance().getUserProfile().getUserId());
                        comment.setContent(contentString);
                        updateComment(comment);

                    }

                    @Override
                    public void onError(VolleyError error)
                    {
                        dismissProgressDialog();
                        ToastUtils.showToastNoRepeat(getString(R.string.network_error));
                    }
                }, sendType, sendId, contentString, getRequestTag());
            }
        }
    }

    /**
     * Only afterTextChanged acts: empty text gets the gray send background and anything else the
     * green one, so whitespace-only text still shows green.
     */
    TextWatcher textWatcher = new TextWatcher()
    {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            if (TextUtils.isEmpty(s.toString()))
            {
                commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_comment_send_gray));
            }
            else
            {
                commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_green_fill));
            }
        }
    };

    /**
     * Called on list touch and after a successful send; the default hint and button label are
     * restored only when the box is empty, so a typed draft is left untouched.
     */
    public void resetComment()
    {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            AndroidInputBoard.dismissInputMethod(commentET);
        }
        if (TextUtils.isEmpty(commentET.getText().toString()))
        {
            commentET.setHint(getResources().getString(R.string.comment_hint));
            commentBtn.setText(getString(R.string.comment));
        }
    }

    /*
     * 更新评论信息
     */
    private void updateComment(Comment comment)
    {
        // The local increment lasts until the next list response replaces the count; hiding the
        // footer clears the empty-list marker.
        mCommentCount = mCommentCount + 1;
        mHeaderCountTV.setText(CommonUtil.getShowNum(mCommentCount));
        commentFooterRL.setVisibility(View.GONE);
        commentList.add(comment);
        commentReplyAdapter.notifyDataSetChanged();
    }
}
