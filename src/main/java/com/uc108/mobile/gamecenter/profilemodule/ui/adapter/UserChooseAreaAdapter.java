/*
 * Adapter that lists province names. A null list is replaced by an empty one. Each row shows
 * getProvinceName(), and getItem returns the UserProvince itself so a click handler can read the
 * chosen province.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.gamecenter.profilemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份列表
 */
public class UserChooseAreaAdapter extends BaseAdapter {

    private Context context;
    private List<UserProvince> provinces;

    public UserChooseAreaAdapter(Context context, List<UserProvince> provinces) {
        this.context = context;
        // Null becomes an empty list so getCount never sees null.
        this.provinces = provinces == null ? new ArrayList<UserProvince>() : provinces;
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public UserProvince getItem(int position) {
        return provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused; only the name text is set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_area, parent, false);
        }
        TextView nameTextView = (TextView) convertView.findViewById(R.id.tv_area_name);
        nameTextView.setText(provinces.get(position).getProvinceName());
        return convertView;
    }
}
