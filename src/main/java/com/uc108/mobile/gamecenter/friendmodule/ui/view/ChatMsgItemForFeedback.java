/*
 * Builds the view for one message row in a feedback chat and wires up its interactions. The
 * constructor reads the message's "msgType" attribute to decide whether the row is the user's own,
 * inflates a right- or left-aligned layout to match, then fills in a time hint, text or image
 * content and a send-status indicator. Clicks and long clicks on the bubble, the resend button and
 * the optional link label come back through this class. From there it opens an image viewer, a
 * copy or save dialog, a resend on the hosting FeedbackActivity, or another account or settings
 * screen. Callers take the finished row from getLayout().
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.tools.CtEmotionUtil;
import com.ctsnschat.chat.ctchatenum.Status;
import com.ctsnschat.chat.model.ChatImageMessageBody;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatTextMessageBody;
import com.ctsnschat.chat.util.ImageUtils;
import com.ctsnschat.tools.IMPathUtils;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.FeedbackActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgItemForFeedback implements View.OnClickListener,View.OnLongClickListener{
    /**
     * Values of the "msgType" attribute: 1 and 3 mark messages the user sent, so those rows use
     * the right-hand layout; 2 and 4 use the left-hand one.
     */
    private static final int MSGTYPE_AUTO_SEND = 1;
    private static final int MSGTYPE_AUTO_GET = 2;
    private static final int MSGTYPE_SEND = 3;
    private static final int MSGTYPE_GET = 4;
    /**
     * Values of the capitalised "ContentType" attribute, which is read only for rows that are not
     * user-sent or auto.
     */
    private static final int CODE_MESSAGE_TXT = 310;
    private static final int CODE_MESSAGE_TXTANDIMAGE = 320;

    private TextView chattext, hinttext,chatextra;
    private CtSimpleDraweView chatimage;
    private ImageView resend,reddot;
    private ProgressBar progress;
    private RelativeLayout bubble;
    private Button agreeinvite;
    private RelativeLayout layout;
    private ChatMessage message;
    private Context context;
    private PortraitAndFrameView head;
    /**
     * Set once in the constructor and used to pick the layout and to decide whether send status is
     * shown; stays false if "msgType" can't be read.
     */
    private boolean ismymessage;
    /**
     * Time of the previous message in milliseconds, or 0 when there is none; it decides whether
     * this row shows a time hint.
     */
    private long lasttimestamp;

    /**
     * Values of the lower-case "contentType" attribute, which is read for user-sent messages.
     */
    private static final int TYPE_TXT = 1;
    private static final int TYPE_IMAGE = 2;
    public ChatMsgItemForFeedback(ChatMessage chatMessage, long lasttimestamp2, Context mContext){
        context = mContext;
        message = chatMessage;



        try {
            // Any value other than 1 or 3, such as 2 or 4, counts as an incoming message.
            if(message.attributeJson.getInt("msgType") != MSGTYPE_AUTO_SEND && message.attributeJson.getInt("msgType") != MSGTYPE_SEND) {
                ismymessage = false;
            }else{
                ismymessage = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must run after ismymessage is set, because it picks the layout, and before the lookups
        // below, because they search the layout it inflates.
        initHead();

        resend = (ImageView)layout.findViewById(R.id.resend);
        // Assigned before init(), because showTimeString() reads it.
        lasttimestamp = lasttimestamp2;
        progress = (ProgressBar)layout.findViewById(R.id.progress);

        chattext = (TextView)layout.findViewById(R.id.chattext);
        hinttext = (TextView)layout.findViewById(R.id.hinttext);
        chatimage = (CtSimpleDraweView)layout.findViewById(R.id.chatimage);
        bubble = (RelativeLayout)layout.findViewById(R.id.bubble);
        agreeinvite = (Button)layout.findViewById(R.id.agreeinvite);
        // Called last, once every view it touches has been found.
        init();
    }
    public void init(){
        resend.setOnClickListener(this);
        bubble.setOnClickListener(this);
        bubble.setOnLongClickListener(this);
        agreeinvite.setOnClickListener(this);
        showTimeString();
        initMessageView();
    }
    private void initHead(){
        if(ismymessage){
            // Inflated with no parent, so the caller has to attach the returned layout itself.
            layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.chat_item_right, null);
            head = (PortraitAndFrameView)layout.findViewById(R.id.head);

            // The user's own portrait and frame come from the user data center; if it has no
            // portrait data, the default head view is left as is.
            PortraitData portraitBean = UserDataCenter.getInstance().getPortraitData();
            if(portraitBean != null) {
                head.loadPortrait(portraitBean.portraiturl, portraitBean.headframeUrl);
            }

        }else{
            // Only the incoming layout has a red dot and an extra link label, so those fields stay
            // unset for the user's own rows.
            layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.chat_item_left, null);
            reddot = (ImageView)layout.findViewById(R.id.reddot);
            head = (PortraitAndFrameView)layout.findViewById(R.id.head);
            chatextra = (TextView)layout.findViewById(R.id.chattext_extra);
            // Incoming rows show a fixed drawable avatar with no frame.
            head.loadPortrait("res:///" + R.drawable.icon_feedback_avator,null);
            head.setIsShowHeadFrame(false);

        }
    }
    private void showTimeString(){
        // The hint is shown for the first message or after a gap of at least 300,000 ms (5
        // minutes): previous 1,000,000 and this 1,300,000 shows it, while 1,299,999 does not.
        if(lasttimestamp ==0 || message.msgTime - lasttimestamp >=5*60*1000){
            hinttext.setText(ApiManager.getHallApi().getShowTime(message.msgTime));
            hinttext.setVisibility(View.VISIBLE);
        }
    }

    public void updateProgressStatus() {
        // Only the user's own messages show send status; incoming rows leave both views alone.
        if (ismymessage) {
            // 消息状态
            if (message.status == Status.CREATE || message.status == Status.INPROGRESS) {
                progress.setVisibility(View.VISIBLE);
                resend.setVisibility(View.GONE);
            } else if (message.status == Status.FAIL) {
                progress.setVisibility(View.GONE);
                resend.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the spinner's space, so the bubble does not
                // move once sending finishes.
                progress.setVisibility(View.INVISIBLE);
                resend.setVisibility(View.GONE);
            }
        }
    }

    private void initMessageView(){

        // If "msgType" is missing it stays -1 and falls into the final branch, which handles
        // incoming messages.
        int msgType = -1;
        try {
            msgType = message.attributeJson.getInt("msgType");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (msgType == MSGTYPE_AUTO_SEND || msgType == MSGTYPE_AUTO_GET) {
            initTextView(false);
        } else if (msgType == MSGTYPE_SEND) {
            int contentType = -1;
            try {
                contentType = message.attributeJson.getInt("contentType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (contentType == TYPE_TXT) {
                initTextView(false);
            } else if (contentType == TYPE_IMAGE) {
                initImageView();
                // Image rows drop the bubble padding and fix both the image and its overlay layer
                // at 90×70 dp.
                bubble.setPadding(0, 0, 0, 0);
                chatimage.setLayoutParams(new RelativeLayout.LayoutParams(PxUtils.dip2px(90), PxUtils.dip2px(70)));
                View chatimagelayer = bubble.findViewById(R.id.chatimage_layer);
                chatimagelayer.setVisibility(View.VISIBLE);
                chatimagelayer.setLayoutParams(new RelativeLayout.LayoutParams(PxUtils.dip2px(90), PxUtils.dip2px(70)));
            }
        } else {
            // optInt gives 0 for a missing key, which matches neither code, so no content is set
            // up.
            int contentType = message.attributeJson.optInt("ContentType");
            if (contentType == CODE_MESSAGE_TXT) {
                initTextView(true);
            } else if (contentType == CODE_MESSAGE_TXTANDIMAGE) {

                // Only the first entry of MessageContent.ImageUrl is used; if it can't be read the
                // path stays empty.
                String imagePath = "";
                try {
                    imagePath = (String) message.attributeJson.getJSONObject("MessageContent").getJSONArray("ImageUrl").get(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ChatImageMessageBody body = new ChatImageMessageBody();
                body.setRemoteUrl(imagePath);
                // Local file name is the text after the last '/': a remote path "x/y/pic.jpg"
                // gives image dir + "pic.jpg", and the thumbnail gets "pic.jpg.png". With no '/',
                // lastIndexOf gives -1, so the whole string is used.
                body.setLocalUrl(IMPathUtils.getImagePath("11") + body.getRemoteUrl().substring(body.getRemoteUrl().lastIndexOf("/") + 1));
                body.setThumbnailUrl(body.getRemoteUrl());
                body.setThumbnailLocalPath(IMPathUtils.getThumImagePath("11") + body.getRemoteUrl().substring(body.getRemoteUrl().lastIndexOf("/") + 1) + ".png");
                // The body has to be on the message before initImageView(), which casts
                // chatMessageBody to an image body.
                message.chatMessageBody = body;
                // Starts fetching the image to the local paths set above.
                message.downloadAttachment();

                initImageView();
                bubble.setPadding(0, 0, 0, 0);
                chatimage.setLayoutParams(new RelativeLayout.LayoutParams(PxUtils.dip2px(90), PxUtils.dip2px(70)));
                View chatimagelayer = bubble.findViewById(R.id.chatimage_layer);
                chatimagelayer.setVisibility(View.VISIBLE);
                chatimagelayer.setLayoutParams(new RelativeLayout.LayoutParams(PxUtils.dip2px(90), PxUtils.dip2px(70)));
            }


        }
        updateProgressStatus();
    }

    private void initImageView(){
        chatimage.setVisibility(View.VISIBLE);
        ChatImageMessageBody imgBody = (ChatImageMessageBody)message.chatMessageBody;
        // Messages of type 4 load from the thumbnail URL, which for these rows equals the remote
        // URL.
        if(message.attributeJson.optInt("msgType") == MSGTYPE_GET){
            Uri imageUri = Uri.parse(imgBody.getThumbnailUrl());
            HallImageLoader.getInstance().loadImage(chatimage, imageUri, true, null);
        }else {
            String filePath = imgBody.getLocalUrl();
            String thumbPath = ImageUtils.getThumbnailImagePath("11", imgBody.getLocalUrl());
            File file = new File(filePath);
            // Other image messages try the full local file first, then the local thumbnail, and
            // fall back to the remote URL.
            if (file.exists()) {
                Uri imageUri = Uri.parse("file://" + filePath);
                HallImageLoader.getInstance().loadImage(chatimage, imageUri, true, null);
            } else {
                File thumfile = new File(thumbPath);
                if (thumfile.exists()) {
                    Uri imageUri = Uri.fromFile(thumfile);
                    HallImageLoader.getInstance().loadImage(chatimage, imageUri, true, null);
                } else {
                    HallImageLoader.getInstance().loadImage(chatimage, Uri.parse(imgBody.getRemoteUrl()), true, null);
                }
            }
        }

    }

    private void initTextView(boolean isImGet){
        String text = "";
        // Incoming text is read from MessageContent.Text; on any exception it falls back to the
        // text body's message.
        if(isImGet){
            try {
                JSONObject json = message.attributeJson.getJSONObject("MessageContent");
                text = json.getString("Text");
            }catch (Exception e){
                e.printStackTrace();
                ChatTextMessageBody textbody = (ChatTextMessageBody)message.chatMessageBody;
                text = textbody.getMessage();
            }
        }else{
            ChatTextMessageBody textbody = (ChatTextMessageBody)message.chatMessageBody;
            text = textbody.getMessage();
        }

        // A non-empty "questionCode" marks an answer that links to an app screen; the four known
        // codes each set a label, and the label's click is routed to dealQuestionCode().
        if(message.attributeJson != null && message.attributeJson.opt("questionCode")!=null&&!message.attributeJson.opt("questionCode").equals("")){

            String questionCode = (String) message.attributeJson.opt("questionCode");
            if(questionCode.equals("Fbjxx"))
            {
                chatextra.setText("编辑信息 >");
                chatextra.setVisibility(View.VISIBLE);

            }else if(questionCode.equals("Fwjmm"))
            {
                chatextra.setText("忘记密码 >");
                chatextra.setVisibility(View.VISIBLE);
            }
            else if(questionCode.equals("Fgnsz"))
            {
                chatextra.setText("切换账号 >");
                chatextra.setVisibility(View.VISIBLE);
            }
            else if(questionCode.equals("Fqhcs"))
            {
                chatextra.setText("切换城市 >");
                chatextra.setVisibility(View.VISIBLE);
            }

            chattext.setText(CtEmotionUtil.getEmotionString(context,text));
            chatextra.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dealQuestionCode(message.attributeJson.opt("questionCode"));

                }
            });
            // This listener returns true, so the long press is consumed on the text; without it,
            // the label setup would not open the copy dialog from the text.
            chattext.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onLayoutLongClick();
                    return true;
                }
            });

        }else{

            chattext.setText(CtEmotionUtil.getEmotionString(context,text));

        }

    }

    private void dealQuestionCode(Object questionCode) {

        // Comparing from the literal side means a null or non-String code matches nothing and does
        // not throw.
        if ("Fbjxx".equals(questionCode)) {
            ((FeedbackActivity)context).openMyuserinfo();
        }
        else if("Fwjmm".equals(questionCode)){
            // Each remaining code opens the screen that fits its label: password recovery,
            // settings (after logging a click event) or city choice.
            ApiManager.getAccountApi().openFindPwd(context);
        }else if("Fgnsz".equals(questionCode)){
            EventUtil.onEvent("settings_onclick");
            ApiManager.getProfileApi().openSettingActivity(context);
        }else if("Fqhcs".equals(questionCode)){
            ApiManager.getProfileApi().showChooseLocationActivity((Activity) context, "");
        }
    }

    public RelativeLayout getLayout(){
        return layout;
    }

    @Override
    public boolean onLongClick(View v) {
        onLayoutLongClick();
        // Returns false, so the long press is left unconsumed for the view system.
        return false;
    }

    private void onLayoutLongClick() {
        int msgType = -1;
        try {
            msgType = message.attributeJson.getInt("msgType");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the same type dispatch as initMessageView(), but incoming content is handled only
        // when "msgType" is exactly 4.
        if (msgType == MSGTYPE_AUTO_SEND || msgType == MSGTYPE_AUTO_GET) {
            showTextOptionDialog();
        } else if (msgType == MSGTYPE_SEND) {
            int contentType = -1;
            try {
                contentType = message.attributeJson.getInt("contentType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (contentType == TYPE_TXT) {
                showTextOptionDialog();
            }else if(contentType == TYPE_IMAGE){
                showImageOptionDialog();
            }
        } else if (msgType == MSGTYPE_GET) {
            int contentType = message.attributeJson.optInt("ContentType");
            if (contentType == CODE_MESSAGE_TXT) {
                showTextOptionDialog();
            }else if(contentType == CODE_MESSAGE_TXTANDIMAGE){
                showImageOptionDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bubble) {
            onChatBubbleClicked();
        } else if (id == R.id.resend) {
            // Switches to the spinner at once, before the activity resends; updateProgressStatus()
            // can set the final state later.
            resend.setVisibility(View.INVISIBLE);
            progress.setVisibility(View.VISIBLE);
            ((FeedbackActivity)context).resendMessage(message);
        }

    }
    private void onChatBubbleClicked(){
        // Reads the lower-case "contentType", so only user-sent images open the viewer; a local
        // file is preferred over the remote URL.
        if(message.attributeJson.optInt("contentType") == TYPE_IMAGE) {
            ChatImageMessageBody imagebody = (ChatImageMessageBody) message.chatMessageBody;
            if (!TextUtils.isEmpty(imagebody.getLocalUrl()) && new File(imagebody.getLocalUrl()).exists()) {
                ApiManager.getHallApi().showImageViewActivity(context,"file:///"+imagebody.getLocalUrl());
            } else if (!TextUtils.isEmpty(imagebody.getRemoteUrl())) {
                ApiManager.getHallApi().showImageViewActivity(context,imagebody.getRemoteUrl());
            }
        }
    }

    private void showImageOptionDialog(){
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_chat_image_options, null);
        View dividerView = contentView.findViewById(R.id.view_divider);
        final Dialog dialog = new Dialog(context, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
        // The delete row and its divider are hidden, leaving only the save option.
        contentView.findViewById(R.id.rl_delete_msg).setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);

        contentView.findViewById(R.id.rl_saveimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ChatImageMessageBody imagebody = (ChatImageMessageBody) message.chatMessageBody;
                // Saves from the local file when it exists (flag true), otherwise from the remote
                // URL (flag false), and shows a failure toast if neither is set.
                if (!TextUtils.isEmpty(imagebody.getLocalUrl()) && new File(imagebody.getLocalUrl()).exists()) {
                    ApiManager.getHallApi().saveImageToGallery(context, imagebody.getLocalUrl(), true);
                } else if(!TextUtils.isEmpty(imagebody.getRemoteUrl())){
                    ApiManager.getHallApi().saveImageToGallery(context,imagebody.getRemoteUrl(),false);
                } else {
                    Toast.makeText(context, "获取图片失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.setContentView(contentView);
        View content = contentView.findViewById(R.id.content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // The dialog content spans the screen width less 24 dp.
        params.width = content.getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24);
        content.setLayoutParams(params);
        dialog.show();
    }

    private void showTextOptionDialog() {

        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_chat_text_options, null);
        View deleteView = contentView.findViewById(R.id.rl_delete_msg);
        View copyView = contentView.findViewById(R.id.rl_copy_text);
        View dividerView = contentView.findViewById(R.id.view_divider);
        final Dialog dialog = new Dialog(context, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
        dialog.setContentView(contentView);
        View content = contentView.findViewById(R.id.rl_delete_msg_content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.width = content.getResources().getDisplayMetrics().widthPixels - PxUtils.dip2px(24);
        content.setLayoutParams(params);
        deleteView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);

        copyView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // From Honeycomb on, the android.content clipboard is used; older releases use the
                // legacy android.text one. Either way, what is copied is the displayed text of
                // chattext.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(chattext.getText().toString());
                } else {
                    android.text.ClipboardManager cmb = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(chattext.getText().toString());
                }

            }
        });

        dialog.show();
    }
}
