/*
 * Binds a list of game bill records to a ListView using the view-holder pattern. getView inflates
 * a row only when no recycled one is offered, caches its five views in a ViewHolder stored as the
 * row's tag, and on reuse only refills them. Each row's time goes through formatTime, which
 * accepts stamps in seconds or milliseconds. The sign of the score picks both the text colour and
 * the result icon.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.GameBill;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of "my game bills" (MyGameBillActivity): game, room number, time and the user's score,
 * a win in red and a loss in green. The list is kept by reference, so rows the caller appends show
 * after notifyDataSetChanged.
 */
public class GameBillAdapter extends BaseAdapter {

    private Context mContext;
    private List<GameBill> mGameBills;

    public GameBillAdapter(Context context, List<GameBill> gameBills) {
        mContext = context;
        mGameBills = gameBills;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mGameBills == null ? 0 : mGameBills.size();
    }

    @Override
    public GameBill getItem(int position) {
        return mGameBills.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // convertView is null only when the list has no recycled row to offer; otherwise the tag
        // set below already holds the cached views.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gamebill, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.gameNameTv = (TextView) convertView.findViewById(R.id.tv_bill_game_name);
            viewHolder.roomNoTv = (TextView) convertView.findViewById(R.id.tv_bill_room_no);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_bill_time);
            viewHolder.scoreTv = (TextView) convertView.findViewById(R.id.tv_bill_score);
            viewHolder.resultIgv = (ImageView) convertView.findViewById(R.id.igv_bill_result);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GameBill gameBill = getItem(position);
        viewHolder.gameNameTv.setText(gameBill.getAppName());
        // A missing room number leaves the label with nothing after it.
        viewHolder.roomNoTv.setText("房间号：" + (gameBill.getRoomNo() == null ? "" : gameBill.getRoomNo()));
        viewHolder.timeTv.setText(formatTime(gameBill.getBillCreationTimestamp()));
        int score = gameBill.getScore();
        // Only positive scores get a plus sign, and negatives carry their minus from
        // String.valueOf: 12 gives "+12", -5 gives "-5" and 0 gives "0".
        viewHolder.scoreTv.setText(score > 0 ? "+" + score : String.valueOf(score));
        // A zero score counts as a win here, so it takes the win colour and the victory icon.
        if (score >= 0) {
            viewHolder.scoreTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_win));
            viewHolder.resultIgv.setImageResource(R.drawable.icon_gamebill_victory);
        } else {
            viewHolder.scoreTv.setTextColor(mContext.getResources().getColor(R.color.gamebill_result_fail));
            viewHolder.resultIgv.setImageResource(R.drawable.icon_gamebill_fail);
        }
        return convertView;
    }

    /**
     * The server stamps bills in seconds; a value already in milliseconds is taken as it is.
     */
    static String formatTime(long timestamp) {
        // Stamps below 100000000000 are read as seconds: 1500000000 becomes 1500000000000 ms,
        // while 1500000000000 is already at or above the bound and passes through unchanged.
        long millis = timestamp < 100000000000L ? timestamp * 1000 : timestamp;
        // A new formatter is made on each call, using the device's default locale and time zone,
        // and shows the time to the minute.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    class ViewHolder {
        TextView gameNameTv;
        TextView roomNoTv;
        TextView timeTv;
        TextView scoreTv;
        ImageView resultIgv;
    }
}
