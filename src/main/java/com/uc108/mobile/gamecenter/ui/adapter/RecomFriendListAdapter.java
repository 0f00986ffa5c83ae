/*
 * Shows recommended friends with avatar, nickname, age badge, the reason for the recommendation
 * and an add-friend button. The button works only until the friend is marked as sent, which
 * updateItem does for one row; a marked row shows a grey "sent" label. Tapping the button sends a
 * logged-out user to the login screen and otherwise opens the add-friend screen for that friend.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.RecomFriend;
import com.uc108.mobile.gamecenter.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐好友adapter
 */
public class RecomFriendListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor and by setRecomUserDatas; getCount reads its size directly, so
     * it must not be null.
     */
    private List<RecomFriend> mRecomFriendList = new ArrayList<RecomFriend>();
    private Activity mContext;

    public RecomFriendListAdapter(Activity context, List<RecomFriend> recomFriendList) {
        mContext = context;
        mRecomFriendList = recomFriendList;
    }

    public void setRecomUserDatas(List<RecomFriend> recomFriendList) {
        mRecomFriendList = recomFriendList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRecomFriendList.size();
    }

    @Override
    public RecomFriend getItem(int position) {
        return mRecomFriendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * 点击刷新
     */
    public void updateItem(int postion) {
        // Positions outside the list are ignored; a valid one is flagged as sent and every row
        // redraws.
        if (CollectionUtils.isNotEmpty(mRecomFriendList) && mRecomFriendList.size() > postion) {
            mRecomFriendList.get(postion).setSendAddFriendMsg(true);
            notifyDataSetChanged();
        }
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any error while binding is logged, and the view is returned as it is.
        try {
            final RecomFriend recomFriend = getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recom_friend, parent, false);
                viewHolder.avarterIV = (CtSimpleDraweView) convertView.findViewById(R.id.iv_avatar);
                viewHolder.nickNameTV = (TextView) convertView.findViewById(R.id.tv_nick_name);
                viewHolder.recomFromTV = (TextView) convertView.findViewById(R.id.tv_recom_from);
                viewHolder.addBTN = (TextView) convertView.findViewById(R.id.btn_add_friend);
                viewHolder.ageTV=(TextView) convertView.findViewById(R.id.tv_age);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (recomFriend != null) {
                // Sex 1 takes the female badge and 0 the male one; any other value keeps whatever
                // background the recycled view had.
                if(recomFriend.getSex()==1){
                    viewHolder.ageTV.setBackgroundResource(R.drawable.female_with_age);
                }else if (recomFriend.getSex()==0) {
                    viewHolder.ageTV.setBackgroundResource(R.drawable.male_with_age);
                }
                // An age of 0 leaves the badge text empty.
                if (recomFriend.getAge() != 0) {
                    viewHolder.ageTV.setText(" "+recomFriend.getAge());
                } else {
                    viewHolder.ageTV.setText("");
                }
                viewHolder.recomFromTV.setVisibility(View.VISIBLE);
                // Without a game name the reason is the fixed nearby label; otherwise it is the
                // play_together string followed by the game name.
                if (TextUtils.isEmpty(recomFriend.getPlayGameName())) {
                    viewHolder.recomFromTV.setText("附近的人");
                } else {
                    viewHolder.recomFromTV.setText(mContext.getResources().getString(R.string.play_together)+recomFriend.getPlayGameName());

                }
                viewHolder.nickNameTV.setText(recomFriend.getFriendName() );

                HallFrescoImageLoader.displaySmallAvatar(viewHolder.avarterIV, recomFriend.getPortraitUrl());
                // Set again on each bind so the listener uses this row's friend and position.
                viewHolder.addBTN.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Taps do nothing once the request is marked as sent.
                        if (!recomFriend.isSendAddFriendMsg()) {
                            if (!ApiManager.getAccountApi().isLogined()) {
                                UIHelper.showLoginActivity(mContext);
                                ToastUtils.showToastNoRepeat("请先登录");
                            } else {

                                ApiManager
                                        .getFriendApi()
                                        .openFriendAddActivity(
                                                mContext,
                                                "推荐好友",
                                                recomFriend.getFriendId(), 121,position);
                            }
                        }
                    }
                });
                // Both branches set text, colour and background, so a recycled row never keeps the
                // other state's look.
                if (recomFriend.isSendAddFriendMsg()) {
                    viewHolder.addBTN.setText("已发送");
                    if(mContext!=null)
                    {
                        viewHolder.addBTN.setTextColor(mContext.getResources().getColor(R.color.text_pure_gary));
                        viewHolder.addBTN.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                    }
                } else {
                    viewHolder.addBTN.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    viewHolder.addBTN.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.select_btn_all_green));
                    viewHolder.addBTN.setText("加好友");
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Views of one row, looked up once when it is inflated.
     */
    class ViewHolder {
        CtSimpleDraweView avarterIV;

        TextView nickNameTV;
        TextView recomFromTV;//推荐理由
        TextView addBTN;
        TextView ageTV;
    }

}
