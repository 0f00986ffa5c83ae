/*
 * Draws the customer service chat as a ListView with two kinds of row. The message list holds a
 * placeholder message whose attributes mark msgType -1. That row becomes the question card built
 * by getHeaderView, and every other row is a ChatMsgItemForFeedback. The card shows the banner, a
 * tab for each question group and the questions of the selected group. Choosing a tab stores its
 * index and redraws, and tapping a question hands it to FeedbackActivity.sendMsg.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctsnschat.chat.CtSnsChatConversation;
import com.ctsnschat.chat.model.ChatMessage;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.bean.FeedBackAnswerType;
import com.uc108.mobile.gamecenter.friendmodule.bean.FeedBackBanner;
import com.uc108.mobile.gamecenter.friendmodule.ui.FeedbackActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.view.ChatMsgItemForFeedback;

import java.util.List;

/**
 * The customer service chat: the question card (the placeholder message whose msgType is -1) with
 * the banner and the ready questions, then the messages, each drawn by ChatMsgItemForFeedback.
 * Tapping a question sends it and its ready answer through FeedbackActivity.sendMsg.
 */
public class FeedbackAdapter extends BaseAdapter {

    private static final int MSGTYPE_HEADER = -1;
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_MESSAGE = 1;

    private CtSnsChatConversation conversation;
    private FeedbackActivity mActivity;
    /**
     * Kept by reference, so changes made to this list show up after notifyDataSetChanged.
     */
    private List<ChatMessage> chatMessages;
    private List<FeedBackAnswerType> answerTypes;
    private FeedBackBanner feedBackBanner;
    /**
     * Index of the question group shown open on the card; the first one at start.
     */
    private int expandedType = 0;

    public FeedbackAdapter(CtSnsChatConversation conversation, FeedbackActivity activity, List<ChatMessage> chatMessages,
                           List<FeedBackAnswerType> answerTypes, FeedBackBanner feedBackBanner) {
        this.conversation = conversation;
        this.mActivity = activity;
        this.chatMessages = chatMessages;
        this.answerTypes = answerTypes;
        this.feedBackBanner = feedBackBanner;
    }

    @Override
    public int getCount() {
        return chatMessages == null ? 0 : chatMessages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return chatMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values that getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(getItem(position)) ? VIEW_TYPE_HEADER : VIEW_TYPE_MESSAGE;
    }

    private boolean isHeader(ChatMessage message) {
        // A message with no attributes or no msgType counts as an ordinary message, since optInt
        // then returns the default 0.
        return message != null && message.attributeJson != null
                && message.attributeJson.optInt("msgType", 0) == MSGTYPE_HEADER;
    }

    /**
     * Message rows are built anew each time, since their layout depends on the sender and the
     * message's state.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage message = getItem(position);
        if (isHeader(message)) {
            // The card is inflated anew each time, so every redraw reflects the current
            // expandedType.
            return getHeaderView(parent);
        }
        long lastTimestamp = 0;
        // The row after the card gets 0 as its previous time, just like the first message; the
        // card's own time is not used.
        if (position > 0 && !isHeader(getItem(position - 1))) {
            lastTimestamp = getItem(position - 1).msgTime;
        }
        ChatMsgItemForFeedback item = new ChatMsgItemForFeedback(message, lastTimestamp, mActivity);
        return item.getLayout();
    }

    private View getHeaderView(ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_feedback_question_card, parent, false);
        CtSimpleDraweView bannerIv = (CtSimpleDraweView) view.findViewById(R.id.iv_feedback_banner);
        LinearLayout typesLl = (LinearLayout) view.findViewById(R.id.ll_feedback_types);
        LinearLayout questionsLl = (LinearLayout) view.findViewById(R.id.ll_feedback_questions);

        // The banner is hidden when there is no banner or its image URL is empty.
        if (feedBackBanner != null && !TextUtils.isEmpty(feedBackBanner.getImgUrl())) {
            bannerIv.setVisibility(View.VISIBLE);
            HallImageLoader.getInstance().loadImage(bannerIv, Uri.parse(feedBackBanner.getImgUrl()), true, null);
            bannerIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A banner without a link does nothing when tapped.
                    if (!TextUtils.isEmpty(feedBackBanner.getLinkUrl())) {
                        ApiManager.getHallApi().openEventWebActivity(mActivity, feedBackBanner.getLinkUrl(), feedBackBanner.getTitle());
                    }
                }
            });
        } else {
            bannerIv.setVisibility(View.GONE);
        }

        // With no groups, the card shows only the banner.
        if (answerTypes == null || answerTypes.isEmpty()) {
            return view;
        }
        // Keeps the index in range if the groups changed. For example, if group 3 was open and
        // there are now only 2 groups, group 0 opens.
        if (expandedType >= answerTypes.size()) {
            expandedType = 0;
        }
        for (int i = 0; i < answerTypes.size(); i++) {
            final int typeIndex = i;
            TextView typeTv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_feedback_question_type, typesLl, false);
            typeTv.setText(answerTypes.get(i).getTypeName());
            // Only the open group's tab is marked selected.
            typeTv.setSelected(i == expandedType);
            typeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandedType = typeIndex;
                    // Redraws the list, which rebuilds the card with the newly chosen group's
                    // questions.
                    notifyDataSetChanged();
                }
            });
            typesLl.addView(typeTv);
        }
        List<FeedBackAnswerType.QuestionAndAnswerListBean> questions = answerTypes.get(expandedType).getQuestionAndAnswerList();
        // A group whose list is null shows its tab but no questions.
        if (questions != null) {
            for (final FeedBackAnswerType.QuestionAndAnswerListBean bean : questions) {
                TextView questionTv = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.item_feedback_question, questionsLl, false);
                questionTv.setText(bean.getQuestion());
                questionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeat taps within the fast-click window are dropped, so a question is
                        // not sent twice.
                        if (CommonUtilsInHall.isFastDouleClick()) {
                            return;
                        }
                        mActivity.sendMsg(bean);
                    }
                });
                questionsLl.addView(questionTv);
            }
        }
        return view;
    }
}
