/*
 * Holds the question groups and the banner so they can be written to the file cache and read back.
 * Each getter returns null until its setter has been called.
 */
package com.uc108.mobile.gamecenter.friendmodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The customer service questions and banner kept in the file cache between visits.
 */
public class FeedbackData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Declared as ArrayList rather than List so the field's own type is Serializable when this
     * object is written out.
     */
    private ArrayList<FeedBackAnswerType> feedBackAnswerTypes;
    private FeedBackBanner feedBackBanner;

    public ArrayList<FeedBackAnswerType> getFeedBackAnswerTypes() {
        return feedBackAnswerTypes;
    }

    public void setFeedBackAnswerTypes(ArrayList<FeedBackAnswerType> feedBackAnswerTypes) {
        this.feedBackAnswerTypes = feedBackAnswerTypes;
    }

    public FeedBackBanner getFeedBackBanner() {
        return feedBackBanner;
    }

    public void setFeedBackBanner(FeedBackBanner feedBackBanner) {
        this.feedBackBanner = feedBackBanner;
    }
}
