/*
 * Adapter for a ListView of nearby people. It keeps the caller's list and the screen width it was
 * given. Row views are reused through a ViewHolder stored in the view's tag. getView picks the
 * display name, sex icon and friend badge, and loads the avatar with the image loader.
 * formatDistance and formatTime turn raw meters and a seconds timestamp into resource strings.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.NearbyPerson;

import java.util.List;

/**
 * 附近的人列表：头像、昵称（好友显示备注）、性别、距离和最后活动时间
 */
public class NearbyAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list object itself, not a copy. Changes to it show after notifyDataSetChanged.
     */
    private List<NearbyPerson> persons;
    private int screenWidth;

    public NearbyAdapter(Context context, List<NearbyPerson> persons, int screenWidth) {
        this.context = context;
        this.persons = persons;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list never asks getView or getItem for a position.
        return persons == null ? 0 : persons.size();
    }

    @Override
    public NearbyPerson getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a person if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when nothing is recycled; otherwise the cached holder is taken
        // from the tag.
        if (convertView == null) {
            // Inflated against the parent with attachToRoot false, so the parent's layout params
            // apply while the ListView adds the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby, parent, false);
            holder = new ViewHolder();
            holder.avatarView = (CtSimpleDraweView) convertView.findViewById(R.id.iv_avatar);
            holder.nicknameTextView = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.sexImageView = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.distanceTextView = (TextView) convertView.findViewById(R.id.tv_distance);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.friendTextView = (TextView) convertView.findViewById(R.id.tv_friend);
            // 昵称最多占屏幕宽度的一半
            holder.nicknameTextView.setMaxWidth(screenWidth / 2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NearbyPerson person = persons.get(position);
        // A remark is used only for friends and only when it is non-empty. For example, a
        // non-friend who has a remark still shows getUserName().
        String name = person.isFriend() && !TextUtils.isEmpty(person.getRemark()) ? person.getRemark() : person.getUserName();
        holder.nicknameTextView.setText(name);
        // Sex 1 shows the female icon. Every other value, including 0, shows the male icon.
        holder.sexImageView.setImageResource(person.getSex() == 1 ? R.drawable.ic_sex_female : R.drawable.ic_sex_male);
        holder.distanceTextView.setText(formatDistance(person.getDistance()));
        holder.timeTextView.setText(formatTime(person.getUpdateTimestamp()));
        // Every field is set on each call because a recycled view may still show another person's
        // data.
        holder.friendTextView.setVisibility(person.isFriend() ? View.VISIBLE : View.GONE);
        HallFrescoImageLoader.displaySmallAvatar(holder.avatarView, person.getPortraitUrl());
        return convertView;
    }

    /**
     * 1000 米以内显示米，以上显示公里（一位小数）
     */
    private String formatDistance(int meters) {
        if (meters < 1000) {
            // Distances under 1000 are clamped to at least 10. For example, 3 or 0 meters shows as
            // 10, and 640 shows as 640.
            return context.getString(R.string.nearby_distance_m, Math.max(meters, 10));
        }
        // Float division gives, for example, 1500 → 1.5 and 12345 → 12.345. Any rounding comes
        // from the format in the string resource.
        return context.getString(R.string.nearby_distance_km, meters / 1000f);
    }

    /**
     * 最后活动时间：刚刚 / N分钟前 / N小时前 / N天前
     */
    private String formatTime(long timestampSeconds) {
        // Both sides are in seconds: current millis are divided by 1000 before subtracting the
        // timestamp.
        long seconds = System.currentTimeMillis() / 1000 - timestampSeconds;
        // A non-positive timestamp, an age under a minute, or a timestamp in the future (negative
        // seconds) all show as "just now".
        if (timestampSeconds <= 0 || seconds < 60) {
            return context.getString(R.string.nearby_time_just);
        } else if (seconds < 3600) {
            // Integer division truncates. For example, 119 s gives 1 minute, 7199 s gives 1 hour
            // and 90000 s gives 1 day.
            return context.getString(R.string.nearby_time_minutes, seconds / 60);
        } else if (seconds < 86400) {
            return context.getString(R.string.nearby_time_hours, seconds / 3600);
        }
        return context.getString(R.string.nearby_time_days, seconds / 86400);
    }

    /**
     * Caches the findViewById results so a recycled row needs no lookups.
     */
    static class ViewHolder {
        CtSimpleDraweView avatarView;
        TextView nicknameTextView;
        ImageView sexImageView;
        TextView distanceTextView;
        TextView timeTextView;
        TextView friendTextView;
    }
}
