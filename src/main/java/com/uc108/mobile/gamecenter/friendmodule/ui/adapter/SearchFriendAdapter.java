/*
 * Fills a ListView with user search results; each row shows a portrait, a display name, one detail
 * line and a button. For a non-friend the button opens the add-friend screen. For a friend it
 * finds the matching entry in GlobalData.friendlist and opens the chat screen with it. The adapter
 * also serves as the list's item-click listener and opens the tapped user's profile with a search
 * source label. The type passed to the constructor picks which detail line shows: 0 for the user
 * id, 1 for the game played together.
 */
package com.uc108.mobile.gamecenter.friendmodule.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.friendmodule.R;
import com.uc108.mobile.gamecenter.friendmodule.ui.ChatActivity;
import com.uc108.mobile.gamecenter.friendmodule.ui.FriendAddActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

    /**
     * The constructor and setsearchUserDatas replace this list wholesale, and getCount reads its
     * size with no null check, so callers pass a non-null list.
     */
    private List<SearchUserData> searchUserDataList = new ArrayList<>();

    private Activity mContext;

    /**0:显示序号;
     * 1:显示一起玩的游戏
     */
    private int type = 0;

    public SearchFriendAdapter(Activity context, List<SearchUserData> list, int type) {
        this.mContext = context;
        this.searchUserDataList = list;
        this.type = type;
    }
    public void setsearchUserDatas(List<SearchUserData> datas) {
        this.searchUserDataList = datas;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return searchUserDataList.size();
    }

    @Override
    public SearchUserData getItem(int position) {
        return searchUserDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any exception while binding is printed and swallowed, and convertView is returned in
        // whatever state it reached.
        try {
            final SearchUserData searchUserData = getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_search_friend, parent, false);
                viewHolder.avarterIV = (PortraitAndFrameView) convertView
                        .findViewById(R.id.serchFriendPortraitAndFrameView);
                viewHolder.nickNameTV = (TextView) convertView.findViewById(R.id.tv_nick_name);
                viewHolder.playTimeTV = (TextView) convertView.findViewById(R.id.tv_paly_time);
                viewHolder.ueridTV = (TextView) convertView.findViewById(R.id.tv_user_id);
                viewHolder.addBTN = (TextView) convertView.findViewById(R.id.btn_add_friend);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A null entry rebinds nothing, so a recycled row keeps the content of its previous
            // item.
            if(searchUserData != null){
                // Type values other than 0 and 1 change neither detail line's visibility.
                if(type == 0){
                    viewHolder.ueridTV.setVisibility(View.VISIBLE);
                    viewHolder.ueridTV.setText("序号: "+searchUserData.FriendId);
                    viewHolder.playTimeTV.setVisibility(View.GONE);
                }else if(type == 1){
                    viewHolder.playTimeTV.setVisibility(View.VISIBLE);
                    viewHolder.playTimeTV.setText(mContext.getResources().getString(R.string.play_together)+searchUserData.OnAppName);
                    viewHolder.ueridTV.setVisibility(View.GONE);
                }

                // A non-empty Remark takes precedence over FriendName as the displayed name.
                if (!TextUtils.isEmpty(searchUserData.Remark)) {
                    viewHolder.nickNameTV.setText(searchUserData.Remark);
                } else {
                    viewHolder.nickNameTV.setText(searchUserData.FriendName);
                }

                viewHolder.avarterIV.loadPortrait(searchUserData.PortraitUrl, null);
                // A new listener is set on every bind and captures this row's searchUserData, so a
                // recycled button acts on the user it now shows.
                viewHolder.addBTN.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //添加好友按钮点击事件
                        if (!searchUserData.IsFriend) {
                            Intent intent = new Intent(mContext, FriendAddActivity.class);
                            intent.putExtra("fromStr", "搜索");
                            intent.putExtra("searchUserData", searchUserData);
                            // The add screen is started for a result with request code 121 and
                            // receives the search entry plus a source label.
                            mContext.startActivityForResult(intent, 121);
                            EventUtil.onEvent("news_addresslist_search_add_click");

                        } else {
                            FriendData searchfriendData = null;
                            // The loop does not stop at a match, so the last friend with the same
                            // id wins; with no match nothing opens.
                            for(FriendData friendDataTemp : GlobalData.friendlist) {
                                if(friendDataTemp.FriendId.equals(searchUserData.FriendId)) {
                                    searchfriendData = friendDataTemp;
                                }
                            }
                            if(searchfriendData != null) {
                                // 跳转到聊天界面
                                Intent intent = new Intent(mContext, ChatActivity.class);
                                intent.putExtra("friendData", searchfriendData);
                                // If a ChatActivity is already in the task, the activities above
                                // it are closed rather than another chat screen being stacked on
                                // top.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });

                // The button label follows IsFriend, matching the branch the click listener takes.
                if(searchUserData.IsFriend){
                    viewHolder.addBTN.setText(mContext.getResources().getString(R.string.send_message));
                }else{
                    viewHolder.addBTN.setText(mContext.getResources().getString(R.string.add_friend));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (CommonUtilsInHall.isFastDouleClick()) {
            return;
        }
        SearchUserData searchUserData = getItem(position);
        // Unlike the button, a row tap opens the profile whatever the IsFriend state.
        ApiManager.getProfileApi().openUserinfoActivity(mContext, searchUserData.FriendId, "搜索");
    }


    class ViewHolder {
        PortraitAndFrameView avarterIV;
        TextView nickNameTV;
        TextView ueridTV;
        TextView playTimeTV;
        TextView addBTN;
    }
}
