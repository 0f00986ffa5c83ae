package com.uc108.mobile.gamecenter.friendmodule.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One group of the customer service questions (an element of QuestionAndAnswer): its name and
 * its questions with their ready answers.
 */
public class FeedBackAnswerType implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("TypeName")
    private String typeName;
    @SerializedName("QuestionAndAnswerList")
    private List<QuestionAndAnswerListBean> questionAndAnswerList;

    public String getTypeName() {
        return typeName;
    }

    public List<QuestionAndAnswerListBean> getQuestionAndAnswerList() {
        return questionAndAnswerList;
    }

    public static class QuestionAndAnswerListBean implements Serializable {
        private static final long serialVersionUID = 1L;

        @SerializedName("Question")
        private String question;
        @SerializedName("Answer")
        private String answer;
        /**
         * Function code that the answer offers to open, e.g. "Fwjmm" (forgotten password); may be
         * empty.
         */
        @SerializedName("QuestionCode")
        private String questionCode;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }

        public String getQuestionCode() {
            return questionCode == null ? "" : questionCode;
        }
    }
}
