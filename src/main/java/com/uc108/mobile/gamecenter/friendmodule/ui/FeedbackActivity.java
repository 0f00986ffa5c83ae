/*
 * Runs a customer-feedback chat screen. It fills `chatMessages` from the stored feedback
 * conversation and puts a header of canned questions first, taken from a static field, a cache
 * file or a server request; every `FeedbackAdapter` built here renders that list. Incoming
 * messages arrive through `tcysdkListener` and are normalized by `dealChatMessage`, which splits
 * image-and-text messages into one message per image plus a text message. User text, and gallery
 * images after compression and upload, go to a feedback web service through `sendMsgToWebService`,
 * which sets the message's SUCCESS or FAIL status. Messages are written to storage on a background
 * task in `saveAdminChatMessage`, and each request carries a per-user guest key and security code
 * that `checkGuestKey` fetches when they are missing.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.tools.Tools;
import com.ctsnschat.chat.CtSnsChatConversation;
import com.ctsnschat.chat.CtSnsChatManager;
import com.ctsnschat.chat.ctchatenum.Status;
import com.ctsnschat.chat.ctchatenum.Type;
import com.ctsnschat.chat.database.AdminConversationOperator;
import com.ctsnschat.chat.database.AdminMessageOperator;
import com.ctsnschat.chat.model.ChatImageMessageBody;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatMessageBody;
import com.ctsnschat.chat.model.ChatTextMessageBody;
import com.ctsnschat.chat.util.ImageUtils;
import com.ctsnschat.easemobchat.EaseMobAdminMessage;
import com.ctsnschat.file.FileListener;
import com.ctsnschat.file.FileUploader;
import com.ctsnschat.tools.LogIM;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.AndroidInputBoard;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.constants.Constants;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.bean.FeedBackAnswerType;
import com.uc108.mobile.gamecenter.friendmodule.bean.FeedBackBanner;
import com.uc108.mobile.gamecenter.friendmodule.bean.FeedbackData;
import com.uc108.mobile.gamecenter.friendmodule.request.FriendRequestManager;
import com.uc108.mobile.gamecenter.friendmodule.ui.adapter.FeedbackAdapter;
import com.uc108.mobile.gamecenter.friendmodule.utils.FriendConfigUtils;
import com.uc108.mobile.gamecenter.friendmodule.utils.MsgUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Intent extra key read in `onCreate` into `fromId`. When the value is `FEEDBACK_FROMGAME`,
     * `getSecurityCode` and `getGuestKey` use the game key pair; any other value selects the app
     * pair.
     */
    public static final String FROM_ID = "fromid";
    /**
     * Local content tags stored under lower-case "contentType" in a message's `attributeJson`.
     * `dealTextBodyToImage` and `resendMessage` branch on them.
     */
    public static final int TYPE_TXT = 1;
    public static final int TYPE_IMAGE = 2;
    /**
     * `REQUEST_CODE_NORMAL` is passed by `openMyuserinfo`, and its result only refreshes the list.
     * `REQUEST_CODE_GETPIC` comes from `selectPicFromLocal`, and its result starts an image send.
     */
    public static final int REQUEST_CODE_NORMAL = 100;
    public static final int REQUEST_CODE_GETPIC = 101;
    public static final int REQUEST_CODE_CAMERA = 102;
    /**
     * Server content codes. They go into `ParameterContent` "ContentType" on send, and
     * `dealChatMessage` reads them from the upper-case "ContentType" of incoming messages, a
     * separate key from the local "contentType".
     */
    public static final int CODE_MESSAGE_TXT = 310; //纯文本类型
    public static final int CODE_MESSAGE_TXTANDIMAGE = 320; //图文类型
    /**
     * Sent as strings to `getFeedBackKey`, so the app and the game each get their own guest key
     * and security code.
     */
    public static final int FEEDBACK_FROMAPP = 14;
    public static final int FEEDBACK_FROMGAME = 15;
    /**
     * Values stored under "msgType" in `attributeJson` to tag where a list item came from.
     * `dealTextBodyToImage` matches `MSGTYPE_SEND`, and the header message uses -1 instead.
     */
    private static final int MSGTYPE_AUTO_SEND = 1; //自动发送的提问
    private static final int MSGTYPE_AUTO_GET = 2; //自动发送的提问的回答
    public static final int MSGTYPE_SEND = 3; //发送的消息
    private static final int MSGTYPE_GET = 4; //接收到的消息
    /**
     * Static, so a question list fetched once stays shared by later instances in the same process.
     * When it is non-null, `getData` skips the cache file.
     */
    public static ArrayList<FeedBackAnswerType> feedBackAnswerList;
    public static FeedBackBanner feedBackBanner;
    /**
     * The one list backing every adapter built here. `addTopHeader` puts the header at index 0,
     * history is prepended, and new and split messages are appended. `addHistrotyMessages`
     * computes its database offset from this list's size.
     */
    private List<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
    private EmptyView emptyView;
    /**
     * 输入框+-发送按钮
     */
    private ImageButton plusBtn;
    private Button sendBtn;
    /**
     * 点击+展开的底部图标
     */
    private View footView;
    /**
     * 输入框
     */
    private EditText inputET;
    /**
     * 聊天记录列表
     */
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Pull-to-refresh tip view that `initData` adds as a list header after the first messages are
     * loaded.
     */
    private View topPullView;
    private FeedbackAdapter feedbackAdapter;
    private File cameraFile;
    private CtSnsChatConversation conversation;
    private FeedbackData feedbackData;
    /**
     * Reads and writes the question list and banner under the single key "feedbackData".
     */
    private CacheHelper<FeedbackData> feedbackDataCacheHelper = new CacheHelper<FeedbackData>();
    private ListView lv;
    /**
     * The initial 114 is replaced in `onCreate` by the intent extra, which falls back to 0 when
     * absent.
     */
    private int fromId = 114;
    private ChatMessage headerMessage;
    /**
     * Maps a message id to the URL returned by its image upload, so `resendMessage` can repost the
     * URL without uploading again.
     */
    private HashMap<String, String> imageList = new HashMap<String, String>();
    /**
     * Cleared by both back paths before the activity closes. `refreshUI` then ignores messages
     * that were already posted to `handler`.
     */
    private boolean isGetImMsg = true; //收到新消息时是否刷新界面

    /**
     * 监听输入框
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }

        // Fires when `start + after` exceeds 500; for example, inserting 5 characters at offset
        // 498 gives 503. It then sets the field to `cs`, the text as it was before the change, and
        // shows the too-long toast.
        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after)
        {
            // 设置可输入的文字为500字
            if (start + after > 500)
            {
                inputET.setText(cs);
                Toast.makeText(mContext,
                        getString(R.string.toast_input_length_too_long),
                        Toast.LENGTH_SHORT).show();
            }
        }

        // Shows the send button only when the text is non-blank after `trim()`, so input that is
        // only spaces keeps the plus button.
        @Override
        public void afterTextChanged(Editable arg0)
        {
            if (!Tools.isStringEmpty(inputET.getText().toString().trim()))
            {
                plusBtn.setVisibility(View.INVISIBLE);
                sendBtn.setVisibility(View.VISIBLE);
                inputET.getText();

            } else
            {
                plusBtn.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.INVISIBLE);
            }
        }
    };
    /**
     * Every editor action hides the footer. Only `IME_ACTION_SEND` with non-empty text sends, and
     * returning false leaves the default IME handling in place.
     */
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener()
    {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            hideFootExtraView();
            if (actionId == EditorInfo.IME_ACTION_SEND && !inputET.getText().toString().equals(""))
            {
                sendMsg();
                plusBtn.setVisibility(View.VISIBLE);
                sendBtn.setVisibility(View.GONE);
            }
            return false;
        }
    };
    /**
     * 监听焦点
     */
    private View.OnFocusChangeListener inputOnFocusChangeListener = new View.OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            if (hasFocus)
            {
                hideFootExtraView();
            }
        }
    };
    /**
     * 监听点击动作
     */
    private View.OnClickListener inputEtOnClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            hideFootExtraView();
        }
    };
    /**
     * Both handlers are created during construction, so they run posted work on the main thread.
     * `onDestroy` clears only `mHandler`'s pending callbacks.
     */
    private Handler mHandler = new Handler();
    private Handler handler = new Handler();
    /**
     * Registered in `onCreate` and removed in `onDestroy`. For callback code 6 with a
     * `ChatMessage` under "NewMessage", it posts feedback messages only, as judged by
     * `MsgUtils.isFeedbackMsg`, to the main thread, because `refreshUI` touches the adapter.
     */
    private TcysdkListener tcysdkListener = new TcysdkListener()
    {
        @Override
        public void onCallback(int what, String desc, HashMap<String, Object> data)
        {
            if (what == 6 && data != null)
            {
                Object obj = data.get("NewMessage");
                if (obj instanceof ChatMessage)
                {
                    final ChatMessage chatMessage = (ChatMessage) obj;
                    if (MsgUtils.isFeedbackMsg(chatMessage))
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                refreshUI(chatMessage);
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Normalizes and appends the message, then notifies the adapter. It expects `feedbackAdapter`
     * to have been set by `getData` or `sendMsg`.
     */
    private void refreshUI(ChatMessage chatMessage)
    {
        //如果 用户退出界面，就不用刷新ui,
        if (isGetImMsg)
        {
            dealChatMessage(chatMessage);
            feedbackAdapter.notifyDataSetChanged();
        }

    }

    /**
     * For a 320 message not yet flagged "isSpilt", it emits one image message per `ImageUrl`
     * entry. Each copy has its own JSON holding a single-URL array, TYPE_IMAGE and `msgTime` plus
     * the index; for example, time 1000 with three images gives 1000, 1001 and 1002, which keeps
     * their order. A 310 message is just tagged as received text. Any other ContentType keeps its
     * JSON, and all kept messages are marked SUCCESS, saved and appended.
     */
    private void dealChatMessage(ChatMessage chatMessage)
    {
        if (chatMessage.attributeJson.optInt("ContentType") == 320 && !chatMessage.attributeJson.optBoolean("isSpilt"))//图文
        {
            JSONObject content = chatMessage.attributeJson.optJSONObject("MessageContent");
            // Without a "MessageContent" object the message is dropped: it is not saved, not
            // appended and its status is left unchanged.
            if (content == null)
            {
                return;
            }
            JSONArray image = content.optJSONArray("ImageUrl");
            String text = content.optString("Text");
            for (int i = 0; i < image.length(); i++)
            {
                ChatMessage imageMessage = null;
                try
                {
                    // Copies the JSON through `toString()` so each image message has its own
                    // object and the original's `MessageContent` stays unchanged for the text
                    // part.
                    JSONObject j = new JSONObject(chatMessage.attributeJson.toString());
                    JSONObject content1 = j.getJSONObject("MessageContent");
                    JSONArray imageUrl = new JSONArray();
                    imageUrl.put(0, image.get(i));
                    content1.put("ImageUrl", imageUrl);
                    j.put("msgType", MSGTYPE_GET);
                    j.put("isExpand", false);
                    j.put("questionCode", "");
                    j.put("contentType", TYPE_IMAGE);
                    j.put("isSpilt", true);
                    imageMessage = getChatMessage(j, new ChatTextMessageBody());
                    imageMessage.msgTime = chatMessage.msgTime + i;
                    imageMessage.status = Status.SUCCESS;
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // Registers the split message in the admin conversation with the same type id
                // array used for every message created here, then persists it and shows it.
                CtSnsChatManager.addNewMessagetoAdminConversation(imageMessage, new int[] { 1102 });
                saveAdminChatMessage(imageMessage);
                chatMessages.add(imageMessage);
            }
            // The literal "null" also counts as empty, covering a JSON null Text, which
            // `optString` returns as "null". For an image-only message, the original is removed
            // from the conversation and never appended.
            if (TextUtils.isEmpty(text) || "null".equals(text))
            {
                conversation.deleteMessage(chatMessage.msgId);
                return;
            }
            // Edits the received JSON in place, turning the original into the text part. Setting
            // "isSpilt" keeps a later pass from splitting it again.
            JSONObject jsonObject = chatMessage.attributeJson;
            try
            {
                jsonObject.put("msgType", MSGTYPE_GET);
                jsonObject.put("isExpand", false);
                jsonObject.put("questionCode", "");
                jsonObject.put("contentType", TYPE_TXT);
                jsonObject.put("isSpilt", true);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            chatMessage.attributeJson = jsonObject;
        } else if (chatMessage.attributeJson.optInt("ContentType") == CODE_MESSAGE_TXT)
        {
            JSONObject jsonObject = chatMessage.attributeJson;
            try
            {
                jsonObject.put("msgType", MSGTYPE_GET);
                jsonObject.put("isExpand", false);
                jsonObject.put("questionCode", "");
                jsonObject.put("contentType", TYPE_TXT);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            chatMessage.attributeJson = jsonObject;
        }
        // Reached for every message not dropped above, including ContentTypes other than 310 and
        // 320, which keep their JSON untouched.
        chatMessage.status = Status.SUCCESS;
        saveMsgOnlyToHard(chatMessage);
        chatMessages.add(chatMessage);
    }

    /**
     * Clears `isGetImMsg` before `finish()` so a new-message runnable already queued on `handler`
     * does not edit the list of a closing screen.
     */
    View.OnClickListener backListenr = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            isGetImMsg = false;
            finish();
        }
    };
    /**
     * Tapping any row dismisses the keyboard and the plus footer.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            onRootClicked();
        }
    };
    /**
     * Pulling from the top loads older stored messages through `addHistrotyMessages`.
     */
    PullToRefreshBase.OnRefreshListener mOnRefreshListener = new PullToRefreshBase.OnRefreshListener()
    {

        @Override
        public void onRefresh(PullToRefreshBase refreshView)
        {

            addHistrotyMessages();

        }
    };
    /**
     * Set when the question header could not be fetched. `addHistrotyMessages` uses it to decide
     * whether `headerMessage` takes a slot in `chatMessages` that the database does not hold.
     */
    private boolean isGetTopError = false; //加载头部问题是否出错了
    /**
     * True when the greeting, which is never persisted, is in `chatMessages`. The history offset
     * subtracts it.
     */
    private boolean isAddHelloMessage = false; //是否添加了欢迎语消息

    public void onRootClicked()
    {
        hideSoftInput(inputET);
        hideFootExtraView();
    }

    public void hideFootExtraView()
    {
        footView.setVisibility(View.GONE);
    }

    /**
     * Order matters: `initView` must bind the views `initData` uses, and `fromId` is read before
     * any send can happen. `initData` sets `conversation` and `lv` before `getData` builds
     * adapters from them, and `checkGuestKey` starts fetching missing keys before the user sends.
     */
    @Override
    protected void onCreate(Bundle onSavedInstanceState)
    {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        fromId = getIntent().getIntExtra(FeedbackActivity.FROM_ID, 0);
        TcysdkListenerWrapper.addListener(tcysdkListener);
        initData();
        getData();

        checkGuestKey();
    }

    //获取头部问答题目
    private void getData()
    {
        // In game-aggregation mode, no question header or banner is loaded; the adapter just shows
        // the messages.
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
            feedbackAdapter = new FeedbackAdapter(conversation,FeedbackActivity.this,
                    chatMessages, null, null);
            lv.setAdapter(feedbackAdapter);
            lv.setSelection(feedbackAdapter.getCount());
            emptyView.setVisibility(View.INVISIBLE);
            return;
        }

        // The static list is present, so the header and adapter are set up at once with no file
        // read or request.
        if (feedBackAnswerList != null)
        { //从缓存取
            addTopHeader();
            feedbackAdapter = new FeedbackAdapter(conversation, FeedbackActivity.this,
                    chatMessages, feedBackAnswerList, feedBackBanner);
            lv.setAdapter(feedbackAdapter);
            lv.setSelection(feedbackAdapter.getCount());
        } else
        { //从缓存文件中读取
            // The cache file is read through a callback. With no file, the first request shows the
            // loading view. With a file, the cached header is shown and a background request with
            // `isFirst` false only rewrites the cache file.
            feedbackDataCacheHelper.openObject("feedbackData", new CacheHelper.CacheListener<FeedbackData>()
            {
                @Override
                public void onRead(FeedbackData object)
                {
                    if (object == null)
                    { //没有缓存文件
                        getDataByRequest(true);
                    } else
                    {
                        feedBackAnswerList = object.getFeedBackAnswerTypes();
                        feedBackBanner = object.getFeedBackBanner();
                        addTopHeader();
                        feedbackAdapter = new FeedbackAdapter(conversation, FeedbackActivity.this,
                                chatMessages, feedBackAnswerList, feedBackBanner);
                        lv.setAdapter(feedbackAdapter);
                        lv.setSelection(feedbackAdapter.getCount());

                        getDataByRequest(false);
                    }
                }
            });
        }
    }

    private void getDataByRequest(final boolean isFirst)
    { //已经没有缓存文件进行获取头部请求，如果有缓存文件，那么再进行获取更新

        if (isFirst)
        {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setLoading(getString(R.string.loading));
        }
        FriendRequestManager.getFeedbackQuestion(new JsonListener()
        {
            @Override
            public void onError(int statusCode, Exception exception, BaseResponse response)
            {
                // Routes transport failures into the local `onError(VolleyError)` below.
                onError(new VolleyError());
            }

            @Override
            public void onSuccess(JSONObject body, BaseResponse response)
            {
                boolean status = body.optBoolean("Status");
                String message = body.optString("Message");
                JSONObject data = body.optJSONObject("Data");
                // Needs both "Status" true and a "Data" object. A missing "QuestionAndAnswer"
                // array throws inside the try and is handled as a parse error.
                if (status && data != null)
                {
                    try
                    {
                        JSONObject bannerJob = data.optJSONObject("CustomerBanner");
                        JSONArray answerJarr = data.optJSONArray("QuestionAndAnswer");
                        FeedBackBanner feedBackBanner = null;
                        if (bannerJob != null)
                        {
                            feedBackBanner = new Gson().fromJson(bannerJob.toString(),
                                    new TypeToken<FeedBackBanner>()
                                    {
                                    }.getType());
                        }
                        ArrayList<FeedBackAnswerType> answerTypes = new Gson().fromJson(answerJarr.toString(),
                                new TypeToken<ArrayList<FeedBackAnswerType>>()
                                {
                                }.getType());

                        onResult(status, answerTypes, feedBackBanner, message);
                    } catch (Exception e)
                    {
                        onError(new VolleyError("数据解析错误"));
                    }
                } else
                {
                    onResult(status, null, null, message);
                }

            }

            // A result with answers is cached to file whether or not it is the first load. A false
            // status sets `isGetTopError`. On the first load the adapter is rebuilt even when
            // `answerTypes` is null, so the messages still appear without questions.
            public void onResult(boolean status, ArrayList<FeedBackAnswerType> answerTypes,
                    FeedBackBanner feedBackBanner, String message)
            {
                if (status)
                { //请求正常
                    if (answerTypes != null)
                    {
                        feedbackData = new FeedbackData();
                        feedbackData.setFeedBackAnswerTypes(answerTypes);
                        feedbackData.setFeedBackBanner(feedBackBanner);
                        feedbackDataCacheHelper.saveObject("feedbackData", feedbackData);
                        if (isFirst)
                        {
                            feedBackAnswerList = answerTypes;
                            // Qualified with the class name because the parameter `feedBackBanner`
                            // hides the static field.
                            FeedbackActivity.feedBackBanner = feedBackBanner;
                            addTopHeader();
                        }
                    }
                } else
                {
                    isGetTopError = true;
                }

                if (isFirst)
                {
                    //刷新头部
                    feedbackAdapter = new FeedbackAdapter(conversation, FeedbackActivity.this,
                            chatMessages, answerTypes, feedBackBanner);
                    lv.setAdapter(feedbackAdapter);
                    lv.setSelection(feedbackAdapter.getCount());
                }
                emptyView.setVisibility(View.INVISIBLE);
            }

            // A failed background refresh does nothing, so the cached header stays. A failed first
            // load shows the messages with no questions and sets `isGetTopError`.
            public void onError(VolleyError error)
            {
                if (isFirst)
                {
                    isGetTopError = true;
                    feedbackAdapter = new FeedbackAdapter(conversation, FeedbackActivity.this,
                            chatMessages, null, null);
                    lv.setAdapter(feedbackAdapter);
                    lv.setSelection(feedbackAdapter.getCount());
                    emptyView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initData()
    {
        // `lv` is the inner ListView of the pull-to-refresh widget. The transparent selector hides
        // row highlights, and on `ACTION_DOWN` the touch listener closes input, returning false so
        // scrolling and clicks go on.
        lv = pullToRefreshListView.getRefreshableView();
        lv.setSelector(getResources().getDrawable(R.color.transparent));
        lv.setOnItemClickListener(itemClickListener);

        lv.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    onRootClicked();
                }
                return false;
            }
        });

        // With unread messages, it loads from offset 0 a count of unread plus two (3 unread gives
        // 5), runs each through `dealChatMessage`, which saves and appends it, then rebuilds image
        // bodies. Otherwise a greeting is shown that is never stored.
        conversation = MsgUtils.getFeedbackConversation();
        if (conversation != null)
        {
            if (conversation.getUnreadMsgCount() > 0)
            {
                List<ChatMessage> chatMessageList = conversation.loadMoreMsgFromDB(0,
                        conversation.getUnreadMsgCount() + 2);
                addMessage(chatMessageList);
                dealTextBodyToImage();
            } else
            {
                isAddHelloMessage = true;
                addMessage("您好，请问有什么可以帮助您的呢？", false);
            }
        } else
        {
            isAddHelloMessage = true;
            addMessage("您好，请问有什么可以帮助您的呢？", false);
        }
        // Added after the messages are prepared; `topPullView` is a ListView header view, not an
        // item in `chatMessages`.
        lv.addHeaderView(topPullView);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

    }

    /**
     * Builds the header item that the adapter receives along with the question list: msgType -1
     * and `isExpand` true. It is inserted at index 0 and never persisted, and every call creates a
     * new UUID.
     */
    private void addTopHeader()
    { //添加头部提问
        headerMessage = ChatMessage.getInstance(false, Type.TXT);
        headerMessage.from = "11";
        headerMessage.typeId = 1102;
        headerMessage.msgId = UUID.randomUUID().toString();
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("msgType", -1);
            jsonObject.put("isExpand", true);
            jsonObject.put("questionCode", "");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        headerMessage.attributeJson = jsonObject;
        chatMessages.add(0, headerMessage); //加入头部
    }

    private void initView()
    {
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        plusBtn = (ImageButton) findViewById(R.id.plusBtn);
        sendBtn = (Button) findViewById(R.id.sendBtn);
        footView = findViewById(R.id.footextra);
        inputET = (EditText) findViewById(R.id.inputEt);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.ptrLv);
        topPullView = LayoutInflater.from(this).inflate(
                R.layout.layout_feedback_tip_pulltorefresh, null);
        plusBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        inputET.addTextChangedListener(textWatcher);
        inputET.setOnFocusChangeListener(inputOnFocusChangeListener);
        inputET.setOnClickListener(inputEtOnClickListener);
        inputET.setOnEditorActionListener(editorListener);

        pullToRefreshListView.setPreventShake(true);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(mOnRefreshListener);

        findViewById(R.id.ll_back).setOnClickListener(backListenr);
        findViewById(R.id.ibtn_back).setOnClickListener(backListenr);
    }

    private void addHistrotyMessages()
    {

        // Runs on the main thread because it changes the list and the adapter.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (conversation == null)
                {
                    pullToRefreshListView.onRefreshComplete();
                    ToastUtils.showToast(getString(R.string.toast_no_more_data), 0);
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED); //不能再滚动
                    return;
                }
                List<ChatMessage> chatMessageList; //得到历史消息
                if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
                    // The database offset is the list size minus items the database lacks: the
                    // greeting and, when loaded, the question header. For example, header,
                    // greeting and 3 sent messages make 5, which gives offset 3. Aggregation mode
                    // and a failed header count only the greeting.
                    chatMessageList = conversation.loadMoreMsgFromDB(isAddHelloMessage ? chatMessages.size() - 1 : chatMessages.size()); //从那条开始加载
                } else if (!isGetTopError) {
                    chatMessageList = conversation.loadMoreMsgFromDB(isAddHelloMessage ? chatMessages.size() - 2 : chatMessages.size() - 1); //从那条开始加载
                } else {
                    chatMessageList = conversation.loadMoreMsgFromDB(isAddHelloMessage ? chatMessages.size() - 1 : chatMessages.size()); //从那条开始加载
                }

                // An empty or null page ends the refresh and disables pulling for the rest of this
                // screen's life.
                if (chatMessageList == null || chatMessageList.isEmpty())
                {
                    pullToRefreshListView.onRefreshComplete();
                    ToastUtils.showToast(getString(R.string.toast_no_more_data), 0);
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED); //不能再滚动
                    return;
                }
                // Older messages are prepended without passing through `dealChatMessage`; only
                // `dealTextBodyToImage` adjusts them.
                chatMessages.addAll(0, chatMessageList);
                pullToRefreshListView.onRefreshComplete();
                dealTextBodyToImage();

                // A new adapter is built over the same list. The selection is set to the count
                // just loaded minus one so the view stays near the earlier top message instead of
                // jumping.
                feedbackAdapter = new FeedbackAdapter(conversation, FeedbackActivity.this,
                        chatMessages, feedBackAnswerList, feedBackBanner);
                feedbackAdapter.notifyDataSetChanged();
                lv.setSelection(chatMessageList.size());
                lv.setAdapter(feedbackAdapter);
                lv.setSelection(chatMessageList.size() - 1);
            }
        });
    }

    /**
     * Sent images are saved with a text body, so after loading, each `MSGTYPE_SEND` and
     * `TYPE_IMAGE` message gets a `ChatImageMessageBody` rebuilt from its "localUrl". It walks the
     * whole list on each call.
     */
    private void dealTextBodyToImage()
    {
        for (ChatMessage c : chatMessages)
        {
            JSONObject ext = c.attributeJson;
            int msgType = ext.optInt("msgType");
            int contentType = ext.optInt("contentType");
            String url = ext.optString("localUrl");
            if (msgType == MSGTYPE_SEND && contentType == TYPE_IMAGE)
            {
                ChatMessageBody body = new ChatImageMessageBody();
                ((ChatImageMessageBody) body).setLocalUrl(url);
                c.chatMessageBody = body;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.plusBtn)
        {
            onBtnPlusClicked();
        } else if (id == R.id.sendBtn)
        {
            sendMsg();
        }
    }

    /**
     * Common factory for every message built here: new UUID, read, CREATE status and the current
     * time. Callers overwrite the status as needed.
     */
    private ChatMessage getChatMessage(JSONObject attibute, ChatMessageBody body)
    {
        ChatMessage chatMessage = new EaseMobAdminMessage();
        chatMessage.from = "11";
        chatMessage.msgId = UUID.randomUUID().toString();
        chatMessage.typeId = 1102;
        chatMessage.read = true;
        chatMessage.attributeJson = attibute;
        chatMessage.chatMessageBody = body;
        chatMessage.status = Status.CREATE;
        chatMessage.msgTime = System.currentTimeMillis();
        return chatMessage;
    }

    /**
     * Shows and stores the typed text at once, building an adapter when the header request has not
     * yet made one. 100 ms later it posts the text to the web service and clears the field, which
     * lets `afterTextChanged` restore the plus button. Any exception is printed and swallowed.
     */
    private void sendMsg()
    {
        try
        {
            final String msg = inputET.getText().toString();
            final ChatMessage chatMessage = addMessage(msg, true);
            CtSnsChatManager.addNewMessagetoAdminConversation(chatMessage, new int[] { 1102 });
            saveAdminChatMessage(chatMessage);
            if (feedbackAdapter == null)
            {
                feedbackAdapter = new FeedbackAdapter(conversation, FeedbackActivity.this,
                        chatMessages, null, null);
                lv.setAdapter(feedbackAdapter);
                lv.setSelection(feedbackAdapter.getCount());
            }
            feedbackAdapter.notifyDataSetChanged();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    sendMsgToWebService(msg, "", chatMessage);
                    inputET.setText("");
                }
            }, 100);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a text message whose "MessageContent" is the plain string and appends it without
     * saving. `sendMsg` persists it; the greeting path does not.
     */
    private ChatMessage addMessage(String str, boolean isSend)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            if (isSend)
            {
                jsonObject.put("msgType", MSGTYPE_SEND);
            } else
            {
                jsonObject.put("msgType", MSGTYPE_AUTO_GET);
            }
            jsonObject.put("isExpand", false);
            jsonObject.put("questionCode", "");
            jsonObject.put("contentType", TYPE_TXT);
            jsonObject.put("MessageContent", str);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        ChatTextMessageBody body = new ChatTextMessageBody();
        body.setMessage(str);
        ChatMessage chatMessage = getChatMessage(jsonObject, body);
        chatMessage.status = Status.CREATE;
        chatMessages.add(chatMessage);
        return chatMessage;
    }

    /**
     * `checkGuestKey` only starts a fetch for missing keys, so this request uses whatever key pair
     * is stored at call time.
     */
    private void sendMsgToWebService(String msg, String imgurl, final ChatMessage chatMessage)
    {
        checkGuestKey();
        FriendRequestManager.sendFeedbackMessage(getSendMsgJsonobject(msg, imgurl), new JsonListener()
        {

            @Override
            public void onSuccess(JSONObject body, BaseResponse response)
            {
                boolean status = body.optBoolean("Status");
                String message = body.optString("Message");
                String data = body.optString("Data");
                onResult(status, data, message);
            }

            @Override
            public void onError(int statusCode, Exception exception, BaseResponse response)
            {
                onError();
            }

            // `doOnSendFromFail` runs before the status changes, so only a message that had
            // already FAILED, meaning a resend, is moved to the end. The new time keeps it last,
            // and `saveToHardForImg` stores the outcome and refreshes the list.
            public void onResult(boolean status, String data, String message)
            {
                doOnSendFromFail(chatMessage);
                if (status)
                {
                    chatMessage.status = Status.SUCCESS;
                } else
                {
                    chatMessage.status = Status.FAIL;
                    ToastUtils.showToast(message, 0);
                }
                chatMessage.msgTime = System.currentTimeMillis(); //更新时间点，在最下面
                saveToHardForImg(chatMessage);
            }

            // A transport error marks FAIL and saves, but keeps the message time, unlike
            // `onResult`.
            public void onError()
            {
                ToastUtils.showToast(getString(R.string.net_disconnect), 0);
                doOnSendFromFail(chatMessage);
                chatMessage.status = Status.FAIL;
                saveToHardForImg(chatMessage);
            }
        });
    }

    /**
     * Only for a FAILED message when `conversation` exists: it deletes the stored copy and moves
     * the message to the end of the list with the current time. The caller saves it again
     * afterwards.
     */
    private void doOnSendFromFail(final ChatMessage chatMessage)
    {
        if (chatMessage.status == Status.FAIL && conversation != null)
        {
            conversation.deleteMessage(chatMessage.msgId);
            chatMessages.remove(chatMessage);
            chatMessage.msgTime = System.currentTimeMillis(); //更新时间后存入到最后
            chatMessages.add(chatMessage);
        }
    }

    /**
     * Swaps in an empty text body around the save call, then puts the image body back so the
     * on-screen item still shows the picture. The notify is posted to `handler` so it runs on the
     * main thread whichever thread calls this.
     */
    public void saveToHardForImg(ChatMessage msg)
    {
        ChatImageMessageBody imgBody = null;
        if (msg.chatMessageBody instanceof ChatImageMessageBody)
        {
            imgBody = (ChatImageMessageBody) msg.chatMessageBody;
            msg.chatMessageBody = new ChatTextMessageBody();
        }
        saveAdminChatMessage(msg);
        if (imgBody != null)
        {
            msg.chatMessageBody = imgBody;
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                feedbackAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Appends an auto-sent item with an empty body and SUCCESS status, without saving or
     * notifying.
     */
    private void addHelloTextMessage()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("msgType", MSGTYPE_AUTO_SEND);
            jsonObject.put("isExpand", false);
            jsonObject.put("questionCode", "");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        ChatTextMessageBody body = new ChatTextMessageBody();
        body.setMessage("");
        ChatMessage chatMessage = getChatMessage(jsonObject, body);
        chatMessage.status = Status.SUCCESS;
        chatMessages.add(chatMessage);
    }

    /**
     * 首先发送用户的提问，然后自动回复客服的回答
     */
    public void sendMsg(final FeedBackAnswerType.QuestionAndAnswerListBean bean)
    {
        // The question is shown and registered at once; 100 ms later it is saved and the canned
        // answer is added the same way. Neither message goes to the web service.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("msgType", MSGTYPE_AUTO_SEND);
            jsonObject.put("isExpand", false);
            jsonObject.put("questionCode", "");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        ChatTextMessageBody body = new ChatTextMessageBody();
        body.setMessage(bean.getQuestion());
        final ChatMessage chatMessage = getChatMessage(jsonObject, body);
        chatMessage.status = Status.SUCCESS;
        chatMessages.add(chatMessage);
        CtSnsChatManager.addNewMessagetoAdminConversation(chatMessage, new int[] { 1102 });
        feedbackAdapter.notifyDataSetChanged();
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                saveAdminChatMessage(chatMessage);
                answerQuestion(bean);
            }
        }, 100);
    }

    /**
     * The answer carries the bean's `questionCode`, unlike other messages, which store an empty
     * code.
     */
    private void answerQuestion(FeedBackAnswerType.QuestionAndAnswerListBean bean)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("msgType", MSGTYPE_AUTO_GET);
            jsonObject.put("isExpand", false);
            jsonObject.put("questionCode", bean.getQuestionCode());
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        ChatTextMessageBody body = new ChatTextMessageBody();
        body.setMessage(bean.getAnswer());
        final ChatMessage chatMessage = getChatMessage(jsonObject, body);
        chatMessage.status = Status.SUCCESS;
        chatMessages.add(chatMessage);
        CtSnsChatManager.addNewMessagetoAdminConversation(chatMessage, new int[] { 1102 });
        feedbackAdapter.notifyDataSetChanged();
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                saveAdminChatMessage(chatMessage);
            }
        }, 100);
    }

    /**
     * Toggles between the footer and the keyboard. The footer appears 300 ms after the keyboard
     * dismissal is requested.
     */
    public void onBtnPlusClicked()
    {
        if (footView.getVisibility() == View.VISIBLE)
        {
            footView.setVisibility(View.GONE);
            popSoftInput(inputET);
        } else
        {
            hideSoftInput(inputET); //隐藏软键盘
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    footView.setVisibility(View.VISIBLE);
                }
            }, 300);
        }
    }

    private void popSoftInput(EditText et)
    {
        AndroidInputBoard.showInputMethod(et);
    }

    private void hideSoftInput(EditText et)
    {
        AndroidInputBoard.dismissInputMethod(et);
    }

    /**
     * The local image button opens the gallery, hides the keyboard and keeps the footer visible
     * after 300 ms. A click on the list closes both.
     */
    public void onViewClick(View view)
    {
        int id = view.getId();
        if (id == R.id.localIBtn)
        {
            //选择本地图片
            selectPicFromLocal();
            hideSoftInput(inputET);
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    footView.setVisibility(View.VISIBLE);
                }
            }, 300);
        } else if (id == R.id.ptrLv)
        {
            onRootClicked();
        }
    }

    /**
     * Runs on a `ThreadManager` background task. It replaces the stored message, then re-reads the
     * feedback conversation into the field that `doOnSendFromFail`, `addHistrotyMessages` and
     * `onPause` use, and records this message as the conversation's last message before writing
     * the conversation.
     */
    private void saveAdminChatMessage(final ChatMessage chatMessage)
    {
        ThreadManager.getInstance().addTask(new TaskBase()
        {
            @Override
            public void run()
            {
                AdminMessageOperator.replace(chatMessage); //防止重复添加
                conversation = MsgUtils.getFeedbackConversation();
                if (conversation != null)
                {
                    conversation.lastMessageStatus = chatMessage.status;
                    conversation.lastMessageAttributeJson = chatMessage.attributeJson;
                    conversation.setLastMessageTime(chatMessage.msgTime);
                    conversation.setLastMessageBody(chatMessage.chatMessageBody);
                    AdminConversationOperator.addAdminConversation(conversation);
                }
            }
        });

    }

    private void saveMsgOnlyToHard(final ChatMessage msg)
    {
        saveAdminChatMessage(msg);
    }

    /**
     * Registers the message, gives it an image body for `path`, saves it and shows it, then starts
     * the upload. The path stays in "localUrl" so `dealTextBodyToImage` can rebuild the body after
     * reload.
     */
    public void saveMsgForImage(ChatMessage msg, String path)
    {
        CtSnsChatManager.addNewMessagetoAdminConversation(msg, new int[] { 1102 });
        ChatImageMessageBody body = new ChatImageMessageBody();
        body.setLocalUrl(path);
        msg.chatMessageBody = body;
        saveAdminChatMessage(msg);
        chatMessages.add(msg);
        upLoadImage(msg); //存储完成后上传
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                feedbackAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mHandler != null)
        {
            // Only `mHandler` is cleared; runnables on `handler` may still run after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        TcysdkListenerWrapper.removeListener(tcysdkListener);
    }

    // 从相册里面取图片
    private void selectPicFromLocal()
    {
        Intent intent;
        if (Build.VERSION.SDK_INT < 19)
        {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else
        {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_GETPIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored. A `REQUEST_CODE_NORMAL` result refreshes the list only when
        // it returns data.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_CODE_GETPIC:
                    if (data != null)
                    {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null)
                        {
                            sendPicByUri(selectedImage);
                        }
                    }
                    break;
                case REQUEST_CODE_NORMAL:
                    if (data != null)
                    {
                        feedbackAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * 根据图库图片uri发送图片
     *
     * @param selectedImage
     */
    private void sendPicByUri(Uri selectedImage)
    {
        // Resolves the file path through the MediaStore DATA column. A null path, or the string
        // "null", stops the send. With no cursor, the URI path is treated as a file path and must
        // exist.
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn,
                null, null, null);
        if (cursor != null)
        {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (picturePath == null || picturePath.equals("null"))
            {
                return;
            }
            sendImageMsg(picturePath);
        } else
        {
            File file = new File(selectedImage.getPath());
            if (!file.exists())
            {
                return;
            }
            sendImageMsg(file.getAbsolutePath());
        }

    }

    /**
     * The message starts with a text body and records "localUrl" and an empty "imageUrl".
     * `saveMsgForImage` then gives it the image body and starts the upload.
     */
    private void sendImageMsg(String url)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("msgType", MSGTYPE_SEND);
            jsonObject.put("isExpand", false);
            jsonObject.put("questionCode", "");
            jsonObject.put("contentType", TYPE_IMAGE);
            jsonObject.put("localUrl", url);
            jsonObject.put("imageUrl", "");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        ChatTextMessageBody body = new ChatTextMessageBody();
        ChatMessage chatMessage = getChatMessage(jsonObject, body);
        chatMessage.status = Status.CREATE;
        saveMsgForImage(chatMessage, url);

    }

    /**
     * Each message goes through `dealChatMessage`, which persists and appends it.
     */
    private void addMessage(List<ChatMessage> chatMessageList)
    {
        for (ChatMessage chatMessage : chatMessageList)
        {
            dealChatMessage(chatMessage);
        }

    }

    /**
     * Edits `c.attributeJson` in place with the received-text tags and returns the same object.
     */
    private JSONObject getMsgObject(ChatMessage c)
    {
        JSONObject jsonObject = c.attributeJson;
        try
        {
            jsonObject.put("msgType", MSGTYPE_GET);
            jsonObject.put("isExpand", false);
            jsonObject.put("questionCode", "");
            jsonObject.put("contentType", TYPE_TXT);
            jsonObject.put("isSpilt", true);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Same per-image split as `dealChatMessage`, but the messages go into `chatMessageList`, are
     * unread, and are neither registered nor saved. For example, time 500 with two URLs gives 500
     * and 501.
     */
    private void dealToMessages(JSONArray image, ChatMessage c, List<ChatMessage> chatMessageList)
    {
        for (int i = 0; i < image.length(); i++)
        {
            ChatMessage chatmessage = ChatMessage.getInstance(false, Type.TXT);
            try
            {
                JSONObject j = new JSONObject(c.attributeJson.toString());
                JSONObject content1 = j.getJSONObject("MessageContent");
                JSONArray imageUrl = new JSONArray();
                imageUrl.put(0, image.get(i));
                content1.put("ImageUrl", imageUrl);
                j.put("msgType", MSGTYPE_GET);
                j.put("isExpand", false);
                j.put("questionCode", "");
                j.put("contentType", TYPE_IMAGE);
                j.put("isSpilt", true);
                chatmessage.attributeJson = j;
                chatmessage.typeId = 1102;
                chatmessage.msgTime = c.msgTime + i;
                chatmessage.from = "11";
                chatmessage.read = false;
                chatmessage.msgId = UUID.randomUUID().toString();
                chatmessage.chatMessageBody = new ChatTextMessageBody();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            chatMessageList.add(chatmessage);
        }
    }

    /**
     * Builds the request as `HeaderFile`, holding platform, key, security code and user, plus
     * `ParameterContent`. ContentType is 310 when `imgurl` is empty and 320 otherwise, and
     * `ImageUrl` is added only with a URL; an image send carries empty Text. Any exception leaves
     * a partly filled object.
     */
    public JSONObject getSendMsgJsonobject(String msg, String imgurl)
    {
        JSONObject jsonObject = new JSONObject();
        JSONObject headerFile = new JSONObject();

        JSONObject parameterContent = new JSONObject();

        try
        {
            headerFile.put("PlatformId", Constants.getAppId());
            headerFile.put("Key", "YOUR_FEEDBACK_KEY");
            headerFile.put("SecurityCode", getSecurityCode());
            headerFile.put("UserId", ApiManager.getHallApi().getUserId());

            jsonObject.put("HeaderFile", headerFile);

            parameterContent.put("GuestKeyId", getGuestKey());
            parameterContent.put("DialogId", "0");

            if (TextUtils.isEmpty(imgurl))
            {
                parameterContent.put("ContentType", CODE_MESSAGE_TXT);
            } else
            {
                parameterContent.put("ContentType", CODE_MESSAGE_TXTANDIMAGE);
            }
            parameterContent.put("SentTime", System.currentTimeMillis());
            parameterContent.put("Sender", "10");
            JSONObject content = new JSONObject();
            content.put("Text", msg);
            JSONArray img = new JSONArray();
            img.put(imgurl);
            if (!TextUtils.isEmpty(imgurl))
            {
                content.put("ImageUrl", img);
            }
            parameterContent.put("MessageContent", content);

            jsonObject.put("ParameterContent", parameterContent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Both key pairs are stored per user id string. The game pair is used only when `fromId` is
     * `FEEDBACK_FROMGAME`.
     */
    public String getSecurityCode()
    {
        return fromId == FEEDBACK_FROMGAME ? FriendConfigUtils.getInstance().getKeyFeedbackSecurityCodeForGame(ApiManager.getHallApi().getUserId() + "") :
                FriendConfigUtils.getInstance().getKeyFeedbackSecurityCode(ApiManager.getHallApi().getUserId() + "");
    }

    public long getGuestKey()
    {
        // -1 marks a missing key, the value `checkGuestKey` tests for.
        return fromId == FEEDBACK_FROMGAME ? FriendConfigUtils.getInstance().getKeyFeedbackGuestKeyForGame(ApiManager.getHallApi().getUserId() + "") :
                FriendConfigUtils.getInstance().getKeyFeedbackGuestKey(ApiManager.getHallApi().getUserId() + "");
    }

    /**
     * Requires an image body. It uploads the compressed thumbnail, not the original file, to the
     * remote folder "IMDATA/images". On success it posts the URL and caches it for resend; on
     * failure it marks FAIL and saves.
     */
    private void upLoadImage(final ChatMessage chatMessage)
    {
        compressFile(chatMessage);
        String imagePath = ImageUtils.getThumbnailImagePath("11",
                ((ChatImageMessageBody) chatMessage.chatMessageBody).getLocalUrl());
        FileUploader fileUploader = new FileUploader();
        fileUploader.uploadFile(imagePath, "IMDATA/images", new FileListener()
        {

            @Override
            public void onProgress(int index, int total)
            {
                LogUtil.e("cdh upload onprogress");
            }

            @Override
            public void onSucceed(String targetUrl)
            {
                LogUtil.e("cdh upload success");
                sendMsgToWebService("", targetUrl, chatMessage);
                imageList.put(chatMessage.msgId, targetUrl);
            }

            @Override
            public void onFailed(String reason)
            {
                LogUtil.e("cdh upload failed");
                doOnSendFromFail(chatMessage);
                chatMessage.status = Status.FAIL;
                saveToHardForImg(chatMessage);
            }
        });

    }

    /**
     * Compresses only when the thumbnail file does not exist yet, creating its folder and file
     * first; size comes from the returned bitmap. An existing thumbnail is reused, and the body's
     * width and height stay as they were.
     */
    private void compressFile(ChatMessage chatMessage)
    {
        // 压缩图像
        if (chatMessage.chatMessageBody instanceof ChatImageMessageBody)
        {
            ChatImageMessageBody chatImageMessageBody = (ChatImageMessageBody) chatMessage.chatMessageBody;
            File thumbImage = new File(ImageUtils.getThumbnailImagePath("11", chatImageMessageBody.getLocalUrl()));

            if (!thumbImage.exists())
            {
                File twoLevel = thumbImage.getParentFile();
                if (!twoLevel.exists())
                {
                    twoLevel.mkdirs();
                }
                try
                {
                    thumbImage.createNewFile();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                Bitmap bmp = ImageUtils.saveCompressFile(chatImageMessageBody.getLocalUrl(),
                        thumbImage);
                if (bmp != null)
                {
                    chatImageMessageBody.setWidth(bmp.getWidth());
                    chatImageMessageBody.setHeight(bmp.getHeight());
                }
            } else
            {
                LogIM.logD("大图存在");
            }
        }
    }

    /**
     * A missing "contentType" leaves -1, so nothing is resent. Text resends the body's message. An
     * image reposts its cached URL when one exists, otherwise it uploads again.
     */
    public void resendMessage(ChatMessage msg)
    {
        int contenType = -1;
        try
        {
            contenType = msg.attributeJson.getInt("contentType");
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        if (contenType == TYPE_TXT)
        {
            ChatTextMessageBody b = (ChatTextMessageBody) msg.chatMessageBody;
            sendMsgToWebService(b.getMessage(), "", msg);
        } else if (contenType == TYPE_IMAGE)
        {
            if (imageList.containsKey(msg.msgId))
            {
                sendMsgToWebService("", imageList.get(msg.msgId), msg);
            } else
            {
                upLoadImage(msg);
            }
        }
    }

    public void openMyuserinfo()
    {
        // Its result arrives as `REQUEST_CODE_NORMAL`, which refreshes the list in
        // `onActivityResult`.
        ApiManager.getProfileApi().showMyUserinfoActivity(mContext, REQUEST_CODE_NORMAL);
    }

    @Override
    public void onBackPressed()
    {
        // The first back press closes the footer; the next one stops list updates and leaves.
        if (footView.getVisibility() == View.VISIBLE)
        {
            hideFootExtraView();
        } else
        {
            isGetImMsg = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (conversation != null) {
            // Marking all messages read means the next `initData` counts as unread only messages
            // that arrive after this screen.
            conversation.markAllMessagesAsRead();
        }
    }

    /**
     * APP意见反馈需要WebService的身份验证码以及客服的guestkeyid，
     * 本地没有时先去获取。
     */
    public static void checkGuestKey()
    {
        // The app pair is fetched at once when its guest key is -1 or its code is empty. The game
        // pair is checked the same way but fetched 1100 ms later on the main-thread handler.
        // Static, so callers need no instance; here it runs in `onCreate` and before each send.
        if (FriendConfigUtils.getInstance().getKeyFeedbackGuestKey(ApiManager.getHallApi().getUserId() + "") == -1
                || FriendConfigUtils.getInstance().getKeyFeedbackSecurityCode(ApiManager.getHallApi().getUserId() + "").equals("") )
        {
            getGuestKeyByService();
        }
        if ( FriendConfigUtils.getInstance().getKeyFeedbackGuestKeyForGame(ApiManager.getHallApi().getUserId() + "") == -1
                || FriendConfigUtils.getInstance().getKeyFeedbackSecurityCodeForGame(ApiManager.getHallApi().getUserId() + "").equals("") )
        {
            ThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    getGuestKeyForGame();
                }
            }, 1100);
        }
    }

    /**
     * A false status or missing "Data" passes -1, so nothing is stored. A missing `GuestKeyId` or
     * `SecurityCode` throws and is only printed. Failures do not retry; the next `checkGuestKey`
     * call tries again.
     */
    public static void getGuestKeyByService()
    {
        FriendRequestManager.getFeedBackKey(FEEDBACK_FROMAPP+"",
                new JsonListener()
                {
                    @Override
                    public void onError(int statusCode, Exception exception, BaseResponse response)
                    {
                        super.onError(statusCode, exception, response);
                    }

                    @Override
                    public void onSuccess(JSONObject body, BaseResponse response)
                    {
                        boolean status = body.optBoolean("Status");
                        String message = body.optString("Message");
                        JSONObject data = body.optJSONObject("Data");
                        if (status  && data != null)
                        {
                            try
                            {
                                long guestKeyId = data.getLong("GuestKeyId");
                                String securityCode = data.getString("SecurityCode");
                                onResult(status, guestKeyId, securityCode, message);
                            } catch (Exception e)
                            {
                                onError(new VolleyError());
                            }
                        } else
                        {
                            onResult(status, -1, "", message);
                        }
                    }

                    public void onResult(boolean status, long guestKeyId, String securityCode, String message)
                    {
                        if (status && guestKeyId != -1)
                        { //请求正常
                            FriendConfigUtils.getInstance().setKeyFeedbackGuestKey(ApiManager.getHallApi().getUserId() + "",
                                    guestKeyId);
                            FriendConfigUtils.getInstance().setKeyFeedbackSecurityCode(
                                    ApiManager.getHallApi().getUserId() + "", securityCode);
                        }
                    }

                    public void onError(VolleyError error)
                    {
                        error.printStackTrace();
                    }
                });
    }

    /**
     * Same flow as `getGuestKeyByService`, but it requests with `FEEDBACK_FROMGAME` and stores
     * into the game-specific key and code for the current user.
     */
    public static void getGuestKeyForGame()
    {
        FriendRequestManager.getFeedBackKey(FEEDBACK_FROMGAME+"",
                new JsonListener()
                {
                    @Override
                    public void onError(int statusCode, Exception exception, BaseResponse response)
                    {
                        super.onError(statusCode, exception, response);
                    }

                    @Override
                    public void onSuccess(JSONObject body, BaseResponse response)
                    {
                        boolean status = body.optBoolean("Status");
                        String message = body.optString("Message");
                        JSONObject data = body.optJSONObject("Data");
                        if (status  && data != null)
                        {
                            try
                            {
                                long guestKeyId = data.getLong("GuestKeyId");
                                String securityCode = data.getString("SecurityCode");
                                onResult(status, guestKeyId, securityCode, message);
                            } catch (Exception e)
                            {
                                onError(new VolleyError());
                            }
                        } else
                        {
                            onResult(status, -1, "", message);
                        }
                    }

                    public void onResult(boolean status, long guestKeyId, String securityCode, String message)
                    {
                        if (status && guestKeyId != -1)
                        { //请求正常
                            FriendConfigUtils.getInstance().setKeyFeedbackGuestKeyForGame(ApiManager.getHallApi().getUserId() + "",
                                    guestKeyId);
                            FriendConfigUtils.getInstance().setKeyFeedbackSecurityCodeForGame(
                                    ApiManager.getHallApi().getUserId() + "", securityCode);
                        }
                    }

                    public void onError(VolleyError error)
                    {
                        error.printStackTrace();
                    }
                });
    }
}
