/*
 * Shows a news article in a WebView that sits as the header of a pull-to-refresh comment list, and
 * lets the user post comments on it. onCreate reads the serialized News extra, builds the views,
 * fetches a default comment, requests the first comment page and wires the listeners, then loads
 * the article page with the request header map. Comments are paged: pageIndex starts at 1 and
 * pulling up from the end requests the next page. A placeholder comment with id "0" stays in
 * commentList until real comments arrive or one is posted. The send button, the list touch handler
 * and the send callback share the isReply, replyComment, replyPostion and defaultComment state.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ct108.sdk.profile.ProfileManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.CommentAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏新闻详情
 */
public class NewsDetailActivity extends BaseGameActivity implements PullToRefreshBase.OnRefreshListener<ListView> {

    private WebView contentWV;
    private PullToRefreshListView mPullToRefreshLV;
    private ImageButton mBackIBtn;
    private ListView mListview;
    private View headerView;
    private View rootView;
    private EditText commentET;
    private Button commentBtn;
    private TextView toolBarTV;
    private CommentAdapter commentAdapter;
    /**
     * Backing list handed to CommentAdapter; initView seeds it with the id "0" placeholder, and
     * the send callback edits it in place before calling notifyDataSetChanged.
     */
    private List<Comment> commentList = new ArrayList<Comment>();
    /**
     * Next comment page to request, 1-based. It only advances when a response holds at least one
     * comment, so after an empty page the next pull asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * When true, the send button posts a reply (type 3) to replyComment instead of a comment on
     * the news (type 2).
     */
    private boolean isReply = false;
    /**
     * Server-supplied suggestion shown as the input hint. While it is non-empty and the box is
     * empty, sending posts this text. It is cleared after any send result.
     */
    private String defaultComment = "";
    private Comment replyComment;
    /**
     * Index in commentList of the comment being replied to; the send callback adds the new reply
     * to that entry's reply list.
     */
    private int replyPostion;
    /**
     * Set by onReceivedError and read when progress reaches 100, so a failed load keeps the empty
     * view visible. It is reset at 100 so that a later successful reload can hide the view.
     */
    private boolean isError = false;
    private EmptyView mEmptyView;

    private String lastInputString = "";

    private News news;
    private String newsId;
    private String newsTypeName;
    private String shareContent;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_news_detail);
        news = (News) getIntent().getSerializableExtra("news");
        if (news != null) {
            newsId = String.valueOf(news.getId());
            newsTypeName = news.getClassName();
            shareContent=String.valueOf(news.getTitle());
        }
        // initView must run before getDefaultComment and initListener, because their callbacks use
        // commentET, commentBtn and mListview.
        initView();

        getDefaultComment();
        initCommentNetData(newsId);
        initListener();

        initNetData();
    }

    /**
     * 加载游戏新闻数据
     */
    private void initNetData() {
        // The empty view covers the page while loading; onProgressChanged hides it once progress
        // reaches 100 without an error.
        mEmptyView.setLoading(R.string.loading);

        WebSettings webSettings = contentWV.getSettings();          //获取设置
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        contentWV.getSettings().setDefaultFontSize(15);         //设置字号

        // The header map is sent with the first load. shouldOverrideUrlLoading below sends it
        // again for in-page navigation to the same host.
        contentWV.loadUrl(HallRequestManager.getGameNewsDetailUrl(newsId), HallRequestUtils.getHeaderMap());

        contentWV.getSettings().setJavaScriptEnabled(true);    //支持Javascript

        contentWV.setWebChromeClient(new WebChromeClient());
        contentWV.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }



            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to another host, or URLs with no host, return false so the WebView loads
                // them itself without the header map. Same-host links are reloaded here with the
                // headers, and returning true stops the default load.
                String host = Uri.parse(url).getHost();
                if (host == null || !host.equals(Uri.parse(HallRequestManager.getGameNewsDetailUrl(newsId)).getHost())) {
                    return false;
                }
                view.loadUrl(url, HallRequestUtils.getHeaderMap());
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Marks the failure so the progress callback at 100 leaves the empty view shown.
                // The retry button reloads the detail URL with the same header map.
                isError = true;
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        contentWV.loadUrl(HallRequestManager.getGameNewsDetailUrl(newsId), HallRequestUtils.getHeaderMap());
                    }
                });
            }
        });
        contentWV.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.d("cdh + webview progress : " + newProgress);

                if (view != null) {
                    // At 100 the empty view is hidden only if no error was recorded for this load
                    // and the device has a network. Either way, isError is cleared for the next
                    // load.
                    if(newProgress==100){
                        if (isError == false) {
                            if (NetUtils.hasNetWork()) {
                                mEmptyView.setVisibility(View.GONE);
                            }
                        }
                        isError = false;
                    }

                    super.onProgressChanged(view, newProgress);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // The page is stopped and the WebView destroyed before super.onDestroy; nothing may touch
        // contentWV after this.
        if (contentWV != null) {
            contentWV.stopLoading();
            contentWV.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // activity暂停时将webview并行逻辑暂停
        try {
            // WebView.onPause is called through reflection. Any of the three checked exceptions is
            // only printed, and super.onPause still runs.
            contentWV.getClass().getMethod("onPause").invoke(contentWV, (Object[])null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        try {
            // Mirrors onPause: the WebView is resumed through reflection, and a failure is printed
            // without stopping super.onResume.
            contentWV.getClass().getMethod("onResume").invoke(contentWV, (Object[])null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        super.onResume();
    }

    private void initView() {
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);

        //有顶部
        headerView = View.inflate(mContext, R.layout.news_detail_header, null);
        contentWV = (WebView) headerView.findViewById(R.id.news_detail_wv);
        mPullToRefreshLV = (PullToRefreshListView) findViewById(R.id.listview);
        mListview = mPullToRefreshLV.getRefreshableView();
        // The header is added before setAdapter below; on older platform versions ListView
        // requires this order.
        mListview.addHeaderView(headerView);
        //初始化刷新布局
        mPullToRefreshLV.setOnRefreshListener(this);
        // Only pulling up at the bottom triggers onRefresh, which loads the next comment page.
        mPullToRefreshLV.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mPullToRefreshLV.getLoadingLayoutProxy().setRefreshingLabel("正在加载");
        mPullToRefreshLV.getLoadingLayoutProxy().setPullLabel("上拉加载更多");
        mPullToRefreshLV.getLoadingLayoutProxy().setReleaseLabel("释放开始加载");

        mListview = mPullToRefreshLV.getRefreshableView();

        // 默认无数据是显示 暂无评论
        Comment comment = new Comment();
        // The placeholder is removed when the first page returns real comments or when a top-level
        // comment is posted.
        comment.setId("0");
        commentList.add(comment);
        commentAdapter = new CommentAdapter(this, commentList, CommentAdapter.CommentLayoutType.COMMENT_IN_NEWS);
        mPullToRefreshLV.setAdapter(commentAdapter);

        toolBarTV = (TextView) findViewById(R.id.toolbar_tv);
        // newsTypeName stays null when the intent carried no news extra.
        toolBarTV.setText(newsTypeName);

        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
            }
        });

        commentET = (EditText) findViewById(R.id.comment_et);
        commentBtn = (Button) findViewById(R.id.comment_btn);
    }


    private void initListener() {

        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps arriving too soon after the previous one are ignored.
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    // These empty-input checks only apply when there is no default comment. With
                    // defaultComment "abc" and an empty box, the checks are skipped and the branch
                    // below sends "abc". With a box of "   ", the box is not empty, so the
                    // whitespace branch shows not_all_empty instead.
                    if (TextUtils.isEmpty(defaultComment)) {
                        if (TextUtils.isEmpty(commentET.getText().toString())) {
                            ToastUtils.showToastNoRepeat(R.string.please_input_content);
                            return;
                        } else if (commentET.getText().toString().trim().isEmpty()) {
                            ToastUtils.showToastNoRepeat(R.string.not_all_empty);
                            return;
                        }
                    }
                    if (isReply) {
                        // A reply sends the trimmed text with the target comment's id. sendComment
                        // still rejects text shorter than 3 characters.
                        sendComment(3, commentET.getText().toString().trim(), replyComment.getId());
                    } else if (!TextUtils.isEmpty(defaultComment) && TextUtils.isEmpty(commentET.getText().toString())) {
                            sendComment(2, defaultComment, newsId);
                    } else if (commentET.getText().toString().trim().isEmpty()) {
                        ToastUtils.showToastNoRepeat(R.string.not_all_empty);
                    }else {
                        sendComment(2, commentET.getText().toString().trim(), newsId);
                    }
                }

            }
        });

        commentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button turns gray when the box is emptied and green once it holds any
                // text.
                if (TextUtils.isEmpty(s.toString())) {
                    commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_comment_send_gray));
                } else {
                    commentBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_btn_green_fill));
                }
            }
        });

        // Any touch on the list leaves reply mode and hides the keyboard. Returning false lets the
        // list still scroll and handle the touch.
        mListview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (isReply) {
                    isReply = false;
                }
                resetComment();
                return false;
            }
        });

    }

    private void getDefaultComment() {
        HallRequestManager.getInstance();
        // On error nothing changes: defaultComment stays empty, so the user must type a comment.
        HallRequestManager.getDefaultComment(new HallRequestManager.DefaultCommentListListener() {
            @Override
            public void onResult(String defComment) {
                defaultComment = defComment;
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

    private void sendComment(final int sendType, final String contentString, String sendId) {
        // The length is measured on the already-trimmed text or on defaultComment. For example,
        // "ab" gets a toast and no request, and this happens before the login check.
        if (contentString.length() < 3) {
            ToastUtils.showToastNoRepeat("请再写几个字吧");
            return;
        }
        // When not logged in, the login screen opens and nothing is sent; the typed text stays in
        // the box.
        if (!ApiManager.getAccountApi().isLogined()) {
        	UIHelper.showLoginActivity(mContext);
        } else {
            showProgressDialog(R.string.sending);
            HallRequestManager.getInstance().sendCommentData(new HallRequestManager.SendCommentListener() {

                @Override
                public void onResult(int status, String area, Long time, String id) {
                    // 取消进度条
                    dismissProgressDialog();
                    //恢复状态
                    isReply = false;
                    //评论框内容清空
                    commentET.setText("");
                    //恢复默认
                    NewsDetailActivity.this.resetComment();
                    commentET.setHint(getResources().getString(R.string.comment_hint));
                    // 重置默认评论内容
                    defaultComment = "";
                    // The input is reset above before the status is read, so even a rejected send
                    // clears the box. Statuses 1 and 3 toast success and go on to insert the
                    // comment locally, while 2, 4 and 10 return after their toast. Any other
                    // status falls through and inserts the comment without a toast.
                    switch (status) {
                        case 1:
                            Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(getApplicationContext(), "您已经被禁言", Toast.LENGTH_SHORT).show();
                            return;
                        case 3:
                            Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            ToastUtils.showToastNoRepeat("评论频繁，稍后再试");
                            return;
                        case 10:
                            ToastUtils.showToastNoRepeat("评论失败");
                            return;
                    }
                    // 获取用户头像
                    ImageData imageData = PortraitImageDataOperator.getUserAvatar("" + ProfileManager.getInstance().getUserProfile().getUserId());
                    // Builds the new entry locally from the server-returned id, time and area plus
                    // the current profile, so the list updates without a refetch.
                    Comment comment = new Comment();
                    comment.setHeadImg(imageData == null ? "" : imageData.url);
                    comment.setTime(time);
                    comment.setArea(area);
                    comment.setId(id);
                    comment.setUserName(ProfileManager.getInstance().getUserProfile().getNickName());
                    comment.setContent(contentString);
                    if (sendType == 3) {
                        // For a reply, the comment is appended to the reply list of the entry at
                        // replyPostion, or a new one-element list is attached if it had none.
                        if (CollectionUtils.isNotEmpty(commentList.get(replyPostion).getListReply())) {
                            commentList.get(replyPostion).getListReply().add(comment);
                        } else {
                            List<Comment> replyCommentList = new ArrayList<Comment>();
                            replyCommentList.add(comment);
                            commentList.get(replyPostion).setListReply(replyCommentList);
                        }
                    } else {
                        // A new top-level comment goes to index 0, after the "0" placeholder is
                        // dropped if it is still first.
                        if (CollectionUtils.isNotEmpty(commentList) && commentList.get(0).getId().equals("0")) {
                            commentList.remove(0);
                        }
                        commentList.add(0, comment);
                    }
                    commentAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(VolleyError error) {
                    // 取消进度条
                    dismissProgressDialog();
                    // On a network failure the input is left as typed, so the user can send again.
                    Toast.makeText(getApplicationContext(), "网络异常，请稍后再试。", Toast.LENGTH_SHORT).show();
                }
            }, sendType, sendId, contentString, getRequestTag());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history; the activity only handles back once
        // there is no page to return to.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&contentWV.canGoBack()) { //表示按返回键 时的操作
            contentWV.goBack();   //后退

            //此处用于控制webview中回退

            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initCommentNetData(String newid) {
        HallRequestManager.getInstance();
        // Requests page pageIndex with a page size of 10. The page number is read when the call is
        // made, so a pull that starts before the previous response has arrived asks for the same
        // page.
        HallRequestManager.getCommentListData(new HallRequestManager.CommentListListener() {

            @Override
            public void onResult(List<Comment> result, int commentCount) {
                // First page: new items are appended after anything already present. For example,
                // [placeholder] plus 3 results gives 4 entries; the size is above 1 and the first
                // id is "0", so the placeholder is removed, leaving 3 entries and pageIndex 2. An
                // empty result leaves [placeholder] and pageIndex 1.
                if (pageIndex == 1) {
                    if (CollectionUtils.isNotEmpty(result)) {
                        pageIndex++;
                    }
                    List<Comment> newCommentList = new ArrayList<Comment>();
                    newCommentList = getDeDuplicateCommentList(commentList, result);
                    commentList.addAll(newCommentList);
                    if (commentList.size() > 1 && commentList.get(0).getId().equals("0")) {
                        commentList.remove(0);
                    }
                    commentAdapter.setComment(commentList);
                } else {
                    // Later pages are filtered against what is already shown, so comments the user
                    // posted locally are not listed twice.
                    if (CollectionUtils.isNotEmpty(result)) {
                        pageIndex++;
                    }
                    List<Comment> newCommentList = new ArrayList<Comment>();
                    // 防止重复评论论
                    newCommentList = getDeDuplicateCommentList(commentList, result);
                    commentAdapter.addComment(newCommentList);
                }
                // Called in both callbacks so the pull indicator always stops, whether the request
                // succeeded or failed.
                mPullToRefreshLV.onRefreshComplete();
            }

            @Override
            public void onError(VolleyError error) {
                mPullToRefreshLV.onRefreshComplete();
                ToastUtils.showToastNoRepeat(R.string.network_error);
            }
        }, 2, newid, 10, pageIndex, getRequestTag());
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        initCommentNetData(newsId);
    }

    /**
     * 去除已经在list 中存在的Item
     * @param originCommentList 原始的comment List
     * @param newCommentList 需要进行添加comment List
     * @return 去重后的Comment List
     */
    private static List<Comment> getDeDuplicateCommentList(List<Comment> originCommentList, List<Comment> newCommentList) {
        // Removes matches from newCommentList in place and returns that same list. Matching
        // depends on Comment.equals, and originCommentList is left unchanged.
        newCommentList.removeAll(originCommentList);
        return newCommentList;
    }

    public void resetComment() {
        // The keyboard is hidden through AndroidInputBoard only when the input method service is
        // available.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            AndroidInputBoard.dismissInputMethod(commentET);
        }
        // These changes only apply when the box is empty: the generic hint is restored unless a
        // default comment exists, the button label returns to "评论", and reply mode ends. If the
        // box still holds text, the text and reply mode are kept.
        if (TextUtils.isEmpty(commentET.getText().toString())) {
            if (TextUtils.isEmpty(defaultComment)) {
                commentET.setHint(getResources().getString(R.string.comment_hint));
            }
            commentBtn.setText("评论");
            isReply = false;
        }
    }

}
