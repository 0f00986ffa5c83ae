/*
 * Shows one game bill: a header filled from the serialized bill in the intent, and below it an
 * expandable list of the bill's rounds fetched by bill id. onCreate reads the extras, then
 * initView fills the header, then getData starts the request. A successful reply goes to
 * showRounds, which labels the rows and builds the adapter. The empty view moves between loading,
 * reload-on-error and empty text. A replay dialog that the adapter reports is kept so that
 * onDestroy can dismiss it.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.BillDetailList;
import com.uc108.mobile.gamecenter.bean.GameBill;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.GameBillOneExLvAdapter;
import com.uc108.mobile.gamecenter.util.HallGameRecordManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One game bill (opened from MyGameBillActivity): the game, room and time, then every round of
 * the bill (api/Billing/GetBillDetails?BillId=) with the user's score on the group line and the
 * other players' scores inside. A round with a replay can be watched from its group line.
 * Extras: "billid", "appCode" and "gamebill".
 */
public class GameBillDetailActivity extends BaseActivity {

    /**
     * Rounds are shown by the sign of the score, "+3" in the win colour and "-3" in the fail
     * colour.
     */
    private static final int SHOW_TYPE_SCORE = 1;

    /**
     * Read from the "billid" extra and passed unchanged as the request key; it is null when the
     * extra is missing.
     */
    private String mBillId;
    private String mAppCode;
    /**
     * Null when the "gamebill" extra is missing, and then the header views keep their layout
     * defaults.
     */
    private GameBill mGameBill;
    private EmptyView mEmptyView;
    private ExpandableListView mListView;
    /**
     * Only the dialog most recently reported by the adapter is kept, because each report
     * overwrites it.
     */
    private Dialog mRecordDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance skips all setup, so the views and fields stay null; onDestroy
        // touches only mRecordDialog, which it null-checks.
        if (isRecreate) {
            return;
        }
        setContentView(R.layout.activity_game_bill_detail);
        mBillId = getIntent().getStringExtra("billid");
        mAppCode = getIntent().getStringExtra("appCode");
        // getSerializableExtra returns null for a missing extra, and the cast lets that null
        // through.
        mGameBill = (GameBill) getIntent().getSerializableExtra("gamebill");
        initView();
        getData();
    }

    private void initView() {
        TextView gameNameTv = (TextView) findViewById(R.id.tv_bill_game_name);
        TextView roomNoTv = (TextView) findViewById(R.id.tv_bill_room_no);
        TextView timeTv = (TextView) findViewById(R.id.tv_bill_time);
        if (mGameBill != null) {
            gameNameTv.setText(mGameBill.getAppName());
            // A null room number still shows the label, followed by nothing.
            roomNoTv.setText("房间号：" + (mGameBill.getRoomNo() == null ? "" : mGameBill.getRoomNo()));
            long time = mGameBill.getBillCreationTimestamp();
            // The server stamps bills in seconds; a value already in milliseconds is kept.
            long millis = time < 100000000000L ? time * 1000 : time;
            timeTv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis)));
        }
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mListView = (ExpandableListView) findViewById(R.id.elv_bill_detail);
        // Removes the default expand arrow from the group rows.
        mListView.setGroupIndicator(null);
    }

    private void getData() {
        // Runs on every call, so the reload button also returns the screen to the loading state.
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setLoading(R.string.loading);
        HallRequestManager.getGameBillDetailInfo(new HallRequestManager.RoomGameBillListener() {
            @Override
            public void onError(VolleyError volleyError) {
                mEmptyView.setVisibility(View.VISIBLE);
                // The reload click calls getData again, which shows loading and sends the same
                // request.
                mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }

            @Override
            public void onResult(BillDetailList list) {
                // A null reply, null rows or an empty list all show the empty text, and the list
                // gets no adapter.
                if (list == null || list.getRows() == null || list.getRows().isEmpty()) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.setText(R.string.hall2_bill_detail_empty);
                    return;
                }
                mEmptyView.setVisibility(View.GONE);
                showRounds(list);
            }
        }, getRequestTag(), mBillId);
    }

    private void showRounds(BillDetailList list) {
        List<BillDetailList.RowsBean> rows = list.getRows();
        // Rounds are labelled in server order: "第1局", "第2局"...
        for (int i = 0; i < rows.size(); i++) {
            // The label is written onto each row bean before the adapter is built, so the adapter
            // reads it from the rows. For example, three rows become 第1局, 第2局 and 第3局.
            rows.get(i).indexText = "第" + (i + 1) + "局";
        }
        GameBillOneExLvAdapter adapter = new GameBillOneExLvAdapter(this, rows, list.getUserList(), mAppCode, SHOW_TYPE_SCORE);
        adapter.setOnDialoListerner(new HallGameRecordManager.OnDialogListener() {
            @Override
            public void onDialogReturn(Dialog dialog) {
                mRecordDialog = dialog;
            }
        });
        mListView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed leaks its window, so the open
        // replay dialog is closed here.
        if (mRecordDialog != null && mRecordDialog.isShowing()) {
            mRecordDialog.dismiss();
        }
    }
}
