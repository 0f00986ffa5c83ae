/*
 * A home page card view that inflates its news letter layout into itself when built and is filled
 * by setData. setData keeps the letter in a field that the click listener, set up once in
 * initView, reads at tap time. The card therefore always opens the link of the letter last passed
 * in.
 */
package com.cymevo.m.hallhomemodule.homepageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.NewsLetter;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.listener.CustomClickListener;

/**
 * 主页Card：快报
 * Shows the card's news letter (extraContent.newsLetter): its title and text. A tap opens the
 * letter's link in the event web page when it has one.
 */
public class NewsLetterCard extends BaseCard {

    private TextView titleTv;
    private TextView contentTv;
    private NewsLetter newsLetter;

    public NewsLetterCard(Context context) {
        super(context);
        initView();
    }

    public NewsLetterCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NewsLetterCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // The layout is attached to this view itself, so the two text views are found directly on
        // the card.
        LayoutInflater.from(mContext).inflate(R.layout.layout_homepage_newslettercard, this, true);
        titleTv = (TextView) findViewById(R.id.tv_newsletter_title);
        contentTv = (TextView) findViewById(R.id.tv_newsletter_content);
        setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View view) {
                // Checked at tap time, not at bind time, so a card whose letter has no link, or
                // that setData cleared, ignores taps.
                if (newsLetter != null && !TextUtils.isEmpty(newsLetter.url)) {
                    ApiManager.getHallApi().openEventWebActivity(mContext, newsLetter.url, newsLetter.title);
                }
            }
        });
    }

    /**
     * A card without a news letter hides this view.
     */
    public void setData(HomePageCardItem card) {
        // The card item is kept even when it carries no letter.
        this.mHomePageCardItem = card;
        if (card == null || card.extraContent == null || card.extraContent.newsLetter == null) {
            // Cleared so that a hidden, reused card cannot open the previous letter's link.
            newsLetter = null;
            setVisibility(View.GONE);
            return;
        }
        newsLetter = card.extraContent.newsLetter;
        setVisibility(View.VISIBLE);
        // An empty title falls back to the default title string.
        titleTv.setText(TextUtils.isEmpty(newsLetter.title) ? getResources().getString(R.string.newsletter_default_title) : newsLetter.title);
        contentTv.setText(newsLetter.content);
    }
}
