/*
 * Adapter for city search results; the list may mix UserCity and UserDistrict objects.
 * setSearchResult swaps in the list and keyword and refreshes the view. getView joins the names
 * with "，", from most specific to province, and colours the first place where the keyword appears.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.gamecenter.profilemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市搜索结果：城市显示“城市，省份”，区县显示“区县，城市，省份”，关键字高亮
 */
public class SearchCityAdapter extends BaseAdapter {

    private Context context;
    private List<?> results;
    private String searchKey = "";

    public SearchCityAdapter(Context context, List<?> results) {
        this.context = context;
        // A null list becomes an empty one, so getCount never sees null.
        this.results = results == null ? new ArrayList<Object>() : results;
    }

    public void setSearchResult(List<?> results, String searchKey) {
        this.results = results == null ? new ArrayList<Object>() : results;
        // The keyword is trimmed, and null becomes "", which turns highlighting off.
        this.searchKey = searchKey == null ? "" : searchKey.trim();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // No holder is used here; the TextView is looked up on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_city, parent, false);
        }
        TextView nameTextView = (TextView) convertView.findViewById(R.id.tv_city_name);
        Object item = results.get(position);
        // Items that are neither a city nor a district show as empty text.
        String text = "";
        if (item instanceof UserCity) {
            UserCity city = (UserCity) item;
            text = city.getCityName() + "，" + city.getProvinceName();
        } else if (item instanceof UserDistrict) {
            UserDistrict district = (UserDistrict) item;
            text = district.getDistrictName() + "，" + district.getCityName() + "，" + district.getProvinceName();
        }
        SpannableString spannable = new SpannableString(text);
        // indexOf is case-sensitive and finds only the first match. For example, in
        // "Nanjing，Jiangsu" the key "jing" gives start 3, and the span covers characters 3 to 7.
        int start = TextUtils.isEmpty(searchKey) ? -1 : text.indexOf(searchKey);
        if (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.theme_color)), start,
                    start + searchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        nameTextView.setText(spannable);
        return convertView;
    }
}
