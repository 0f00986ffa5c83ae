/*
 * Binds a list of open-room games to rows showing name, player count, coin cost and a banner image
 * sized from the screen. getView reuses each row's holder, and setView fills it from the AppBean
 * at that position. A tap on a row, unless it follows another too quickly, logs an event and asks
 * PlaytogetherManager to create a room for that game, adding the source string from setFrom when
 * one is set.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.playtogether.PlaytogetherManager;

import java.util.List;

public class PlayTogetherAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Source label from setFrom; when it is non-empty, the room request gets it joined to the game
     * abbreviation with "&".
     */
    private String fromStr;
    private List<AppBean> mAppBeans;
    private static final String TYPE_QQ = "2";
    private static final String TYPE_WEIXIN = "1";

    public PlayTogetherAdapter(Context mContext, List<AppBean> mAppBeans) {
        super();
        this.mContext = mContext;
        this.mAppBeans = mAppBeans;
    }

    @Override
    public int getCount() {
        // A null or empty list shows no rows.
        return CollectionUtils.isEmpty(mAppBeans) ? 0 : mAppBeans.size();
    }

    public void setFrom(String fromStr) {
        this.fromStr = fromStr;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDatas(List<AppBean> appBeans) {
        this.mAppBeans = appBeans;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows inflate the layout and keep their views in a ViewHolder tag; recycled rows read
        // that tag back.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_game, null);
            viewHolder.gameNameTv = (TextView) convertView.findViewById(R.id.tv_game_name);
            viewHolder.playNumTv = (TextView) convertView.findViewById(R.id.tv_player_num);
            viewHolder.needCoinTv = (TextView) convertView.findViewById(R.id.tv_happy_coin_num);
            viewHolder.backgroundIgv = (CtSimpleDraweView) convertView.findViewById(R.id.logo_iv);
            viewHolder.emptyView = convertView.findViewById(R.id.empty_view);
            viewHolder.textRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_text);
            viewHolder.allRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_all);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setView(position, viewHolder);
        return convertView;
    }

    private void setView(int position, ViewHolder viewHolder) {
        final AppBean appbean = mAppBeans.get(position);
        // Only the first row shows the spacer, and other rows must hide it again because views are
        // recycled.
        if (position == 0) {
            viewHolder.emptyView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.emptyView.setVisibility(View.GONE);
        }
        viewHolder.gameNameTv.setText("" + appbean.getGameAreaName(GameMode.MODE_OPEN_ROOM, false));
        // The player-count field is hidden when the value is empty and made visible again
        // otherwise, since a recycled row may have hidden it.
        if (TextUtils.isEmpty(appbean.getOpenRoomInfo().openRoomNumberPeople)) {
            viewHolder.playNumTv.setVisibility(View.GONE);
        } else {
            viewHolder.playNumTv.setVisibility(View.VISIBLE);
            viewHolder.playNumTv.setText(appbean.getOpenRoomInfo().openRoomNumberPeople);
        }
        viewHolder.needCoinTv.setText(appbean.getOpenRoomInfo().minRuleHappyCoin + "欢乐币");
        String url = "";
        // Only the first comma-separated image entry is used; without imgList the url stays empty.
        if (appbean.getOpenRoomInfo().imgList != null) {
            String ss[] = appbean.getOpenRoomInfo().imgList.split(",");
            if (ss != null) {
                url = ss[0];
            }
        }
        // Width is the shorter screen side minus 24dp and height follows an 11:34 ratio, so a
        // 1080x1920 screen at density 3 gives w = 1080 - 72 = 1008 and h = 1008*11/34 = 326.
        int w = Utils.displayMetrics().widthPixels;
        int h = Utils.displayMetrics().heightPixels;
        if (w < h) {
            w = w - PxUtils.dip2px(24f);
        } else {
            w = h - PxUtils.dip2px(24f);
        }
        h = w * 11 / 34;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);//设置图片的宽高
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewHolder.backgroundIgv.setLayoutParams(params);
        HallFrescoImageLoader.displaySmallAvatar(viewHolder.backgroundIgv, url);
        // The text block is 175dp wide, as tall as the image, and pinned to its right, top and
        // bottom edges.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(PxUtils.dip2px(175f), h);
        params2.addRule(RelativeLayout.ALIGN_RIGHT, R.id.logo_iv);
        params2.addRule(RelativeLayout.ALIGN_TOP, R.id.logo_iv);
        params2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.logo_iv);
        viewHolder.textRelativeLayout.setLayoutParams(params2);
        // The listener is set on every bind so it holds this row's bean, not one left from a
        // recycled row.
        viewHolder.allRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too soon after the last one are ignored.
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    String eventId = "playtogether.start_" + appbean.gameAbbreviation + "_click";
                    EventUtil.onEvent(eventId);
                    String cardInfo = "";
                    if (!TextUtils.isEmpty(fromStr)) {
                        cardInfo = fromStr + "&" + appbean.gameAbbreviation;
                    }
                    // mContext must be a BaseActivity here or the cast throws.
                    PlaytogetherManager.getInstance().createRoom2((BaseActivity) mContext, 11, "已经选择了游戏创建房间", appbean.appId, appbean.gameAbbreviation, 3, cardInfo);
                }
            }
        });
    }


    /**
     * Views of one row, looked up once per inflation.
     */
    class ViewHolder {
        TextView gameNameTv;
        TextView playNumTv;
        TextView needCoinTv;
        CtSimpleDraweView backgroundIgv;
        View emptyView;
        RelativeLayout textRelativeLayout;
        RelativeLayout allRelativeLayout;

    }

}
