package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;

import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.gamecenter.R;

import java.util.List;

/**
 * The first news of a game shown on its detail page (GameDetailActivity), in the smaller row. A
 * click opens the news detail page.
 */
public class SimpleNewsAdapter extends NewsAdapter {

    public SimpleNewsAdapter(Activity context, List<News> newsList) {
        super(context, newsList);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_simple_news;
    }
}
