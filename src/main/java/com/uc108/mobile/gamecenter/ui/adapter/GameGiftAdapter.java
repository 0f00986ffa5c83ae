/*
 * Shows a list of game gift packages, each row with a title, content text and a button. The button
 * and a tap on the whole row do the same thing: they log event_click_game_gift_item and open the
 * gift's details URL in a web screen. Both pass along the AppBean given to setAppBean, which stays
 * null until that call. The list is stored by reference, and setGameGifts swaps it and redraws the
 * rows.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.GameGiftBean;
import com.uc108.mobile.gamecenter.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class GameGiftAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Activity mContext;
    private List<GameGiftBean> mGameGiftList = new ArrayList<GameGiftBean>();
    private AppBean mAppBean;

    public GameGiftAdapter(Activity context, List<GameGiftBean> gameGiftBeanList) {
        mContext = context;
        this.mGameGiftList = gameGiftBeanList;
    }

    public void setGameGifts(List<GameGiftBean> gameGiftBeans) {
        mGameGiftList = gameGiftBeans;
        notifyDataSetChanged();
    }

    public void setAppBean(AppBean appBean){
        this.mAppBean = appBean;
    }

    @Override
    public int getCount() {
        return mGameGiftList.size();
    }

    @Override
    public GameGiftBean getItem(int position) {
        // Indexes the list directly, so an out-of-range position throws; getView catches and
        // prints that, onItemClick does not.
        return mGameGiftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            final GameGiftBean gameGiftBean = getItem(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_gift, parent, false);
                viewHolder.getGameGiftBtn = (Button) convertView.findViewById(R.id.btn_get_gift);
                viewHolder.gameGiftContentTV = (TextView) convertView.findViewById(R.id.tv_game_gift_content);
                viewHolder.gameGiftTitleTV = (TextView) convertView.findViewById(R.id.tv_game_gift_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.gameGiftContentTV.setText(gameGiftBean.getPackageContent());
            viewHolder.gameGiftTitleTV.setText(gameGiftBean.getPackageName());
            // The listener is replaced on every bind, so a recycled button opens the gift of the
            // row now shown rather than the one the view was first built for.
            viewHolder.getGameGiftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EventUtil.onEvent("event_click_game_gift_item");
                    UIHelper.showGiftWebActivity(mContext, gameGiftBean.getDetailsUrl(), "礼包详情", mAppBean);
                }
            });
        } catch (Exception e) {
            // Any failure is printed and the partly filled row, or null if inflation failed, is
            // returned.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Repeats the button's action for a tap anywhere on the row, using position as the adapter
        // index with no offset.
        GameGiftBean gameGiftBean = getItem(position);
        EventUtil.onEvent("event_click_game_gift_item");
        UIHelper.showGiftWebActivity(mContext, gameGiftBean.getDetailsUrl(), "礼包详情", mAppBean);
    }

    /**
     * Holds a row's three views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView gameGiftTitleTV;
        TextView gameGiftContentTV;
        Button getGameGiftBtn;
    }
}
