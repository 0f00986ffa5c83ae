/*
 * Feeds a ListView with news items and also acts as its item click listener. The list is held by
 * reference: setNews swaps it, addNews appends into the current one, and both then call
 * notifyDataSetChanged. getView inflates the layout given by getItemLayout only when no recycled
 * row is offered, and caches the two text views in the row's tag. A click looks the item up
 * through the list's own adapter and opens that news' detail page.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The news of one game's news area (GameNewsActivity). A click opens the news detail page.
 */
public class NewsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Activity mContext;
    /**
     * Starts as an empty list, so getCount and addNews work even when the constructor receives
     * null.
     */
    private List<News> mNewsList = new ArrayList<News>();

    public NewsAdapter(Activity context, List<News> newsList) {
        mContext = context;
        if (newsList != null) {
            mNewsList = newsList;
        }
    }

    /**
     * Replaces the shown news by the given list.
     */
    public void setNews(List<News> newsList) {
        mNewsList = newsList != null ? newsList : new ArrayList<News>();
        notifyDataSetChanged();
    }

    /**
     * Appends a further page of news.
     */
    public void addNews(List<News> newsList) {
        if (newsList != null) {
            // Appends into whichever list is currently held, which may be the caller's own list
            // passed to the constructor or to setNews.
            mNewsList.addAll(newsList);
        }
        // The list is refreshed even when the input is null.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mNewsList.size();
    }

    @Override
    public News getItem(int position) {
        // An out-of-range position gives null instead of throwing; getView then leaves that row's
        // text as it was.
        return position >= 0 && position < mNewsList.size() ? mNewsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The layout of one row. */
    protected int getItemLayout() {
        // Any layout returned here must contain both tv_news_class and tv_news_title, because
        // getView looks them up by these ids; SimpleNewsAdapter returns its smaller row here.
        return R.layout.item_news;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getItemLayout(), parent, false);
            viewHolder = new ViewHolder();
            viewHolder.classNameTv = (TextView) convertView.findViewById(R.id.tv_news_class);
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.tv_news_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        News news = getItem(position);
        if (news != null) {
            // A missing class name renders as empty brackets "[]".
            viewHolder.classNameTv.setText("[" + (news.getClassName() == null ? "" : news.getClassName()) + "]");
            viewHolder.titleTv.setText(news.getTitle());
        }
        return convertView;
    }

    /**
     * The list may carry header rows (the pull-to-refresh header), so the item is read through
     * the list's own adapter, which skips them.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A click that comes too soon after the previous one is dropped.
        if (CommonUtilsInHall.isFastDouleClick()) {
            return;
        }
        Object item = parent.getAdapter().getItem(position);
        // A null item, or an item that is not a News, opens nothing; this covers a header row that
        // has no News behind it.
        if (item instanceof News) {
            UIHelper.showNewsDetail(mContext, (News) item);
        }
    }

    class ViewHolder {
        TextView classNameTv;
        TextView titleTv;
    }
}
