/*
 * Shows the user's game bills as a paged pull-to-refresh list and offers a dialog for entering a
 * replay code. lastBillTimestamp acts as the paging cursor. getData loads the first page when the
 * cursor is 0 and installs a fresh adapter. getNextData appends the next page to the same row
 * list, and both advance the cursor to the creation timestamp of the last loaded row. Submitting a
 * code calls getUserRoom, which either opens a landscape or portrait loading activity from the
 * returned room info or hands the code to HallGameRecordManager. A record broadcast receiver
 * dismisses the code dialog on success, and onDestroy unregisters that receiver and closes any
 * replay dialog still showing.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.GameBill;
import com.uc108.mobile.gamecenter.bean.GameBillList;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.adapter.GameBillAdapter;
import com.uc108.mobile.gamecenter.util.HallGameRecordManager;

/**
 * 游戏账单
 *
 */
public class MyGameBillActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backIbtn;// 左上角返回键
    private Button goPlaytogetherBtn;// 去一起玩
    private PullToRefreshListView mPtrListview;// 账单列表
    private ListView mListview;
    private PopupWindow popupWindow;
    private ImageView radioIgv;
    private ImageView shutDownIgv;
    private GameBillAdapter gameBillAdapter;
    private ImageButton backIgb;
    private LinearLayout nullDataLl;// 账单为空的显示布局
    /**
     * Paging cursor: 0 requests the first page, and after each non-empty load it holds the
     * creation timestamp of the last row shown.
     */
    private long lastBillTimestamp = 0;
    /**
     * pageSize and dirction are passed unchanged to every bill request.
     */
    private int pageSize = 10;
    private int dirction = 0;
    /**
     * Stays null until a first-page load returns rows; after that, its row list is what the
     * adapter shows, what getNextData appends to, and what item clicks index into.
     */
    private GameBillList mGameBillList;
    /**
     * The replay-code dialog, set inside createDialog and dismissed by the record broadcast
     * receiver.
     */
    private Dialog mDialog;
    private EmptyView emptyView;
    private RelativeLayout linearlayout;
    private HallBroadcastManager.GetRecordBroadcastReceiver receiver;
    /**
     * A dialog handed back by HallGameRecordManager, kept so that onDestroy can dismiss it if it
     * is still showing.
     */
    private Dialog mCantWatchVedioDialog;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_mygamebill);
        // initUI must run first because the getData callbacks touch mPtrListview, nullDataLl and
        // emptyView.
        initUI();
        getData();
        registerGetRecordBroadcastReceiver();
        registerDialogListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps onDestroy from unregistering a receiver that was never created.
        if (receiver != null) {
            HallBroadcastManager.getInstance().unregisterReceiver(receiver);
        }
        if (mCantWatchVedioDialog != null && mCantWatchVedioDialog.isShowing()) {
            mCantWatchVedioDialog.dismiss();
        }
    }

    /**
     * 注册视频回放监听者
     */
    private void registerGetRecordBroadcastReceiver() {
        receiver = new HallBroadcastManager.GetRecordBroadcastReceiver(new HallBroadcastManager.GetRecordListener() {
            @Override
            public void onGetRecordSuccessed() {
                // mDialog is null until the code dialog has been built once, so the check keeps
                // this callback from failing before that.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        HallBroadcastManager.getInstance().registerGetRecordByCodeReceiver(receiver);
    }

    /**
     * 获取账单列表
     */
    private void getData() {
        HallRequestManager.getInstance().getGameBillList(new HallRequestManager.GameBillListener() {

            @Override
            public void onResult(boolean successed, String message, GameBillList gameBillList) {
                // The refresh spinner is stopped first, so it ends in every success and failure
                // branch below.
                mPtrListview.onRefreshComplete();
                if (successed) {
                    if (gameBillList != null && gameBillList.getRows() != null && gameBillList.getRows().size() != 0) {
                        mGameBillList = gameBillList;
                        // Each first-page result gets a new adapter over the new rows, which
                        // replaces rather than extends what was shown before a pull-down.
                        gameBillAdapter = new GameBillAdapter(MyGameBillActivity.this, gameBillList.getRows());
                        mPtrListview.setAdapter(gameBillAdapter);
                        // For example, if the last row of the page has timestamp T, the next
                        // getNextData request sends T as its cursor.
                        lastBillTimestamp = mGameBillList.getRows().get(mGameBillList.getRows().size() - 1).getBillCreationTimestamp();
                        nullDataLl.setVisibility(View.INVISIBLE);
                        mPtrListview.setVisibility(View.VISIBLE);
                    } else {
                        nullDataLl.setVisibility(View.VISIBLE);
                        mPtrListview.setVisibility(View.INVISIBLE);
                    }
                    // The loading or failure view is hidden on any successful reply, whether or
                    // not it contained rows.
                    emptyView.setVisibility(View.INVISIBLE);
                } else {
                    // A failed reply shows the server's message as a toast and then the failure
                    // layout.
                    ToastUtils.showToast(message, 0);
                    showFail();
                }
            }

            @Override
            public void onError(VolleyError error) {
                mPtrListview.onRefreshComplete();
                showFail();
            }
        }, getRequestTag(), lastBillTimestamp, pageSize, dirction);
    }

    /**
     * 展示失败
     */
    private void showFail() {
        // 数据请求失败时，展示失败布局
        nullDataLl.setVisibility(View.INVISIBLE);
        mPtrListview.setVisibility(View.INVISIBLE);
        // Both the list and the no-data layout are hidden, so only emptyView with its reload
        // action stays visible.
        emptyView.setLoadFailReason("您的网络好像不给力，请稍后再试");
        emptyView.setReload(R.string.load_fail, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a network connection, the click only shows a toast and leaves the
                // failure view in place.
                if (!NetUtils.hasNetWork()) {
                    ToastUtils.showToastNoRepeat(R.string.net_disconnect);
                    return;
                } else {
                    // Switches the view back to its loading state before the request, so the
                    // reload gives visible feedback.
                    emptyView.setLoading(getString(R.string.loading));
                    getData();
                }
            }
        });
    }

    /**
     * 刷新监听
     */
    PullToRefreshBase.OnRefreshListener2 onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 当前加载第一页
            lastBillTimestamp = 0;
            // With the cursor reset to 0, getData fetches the first page again and replaces the
            // adapter.
            getData();

            // The arguments (false, true) select only the end, or pull-up, loading layout, so both
            // pull handlers write their label onto that footer.
            mPtrListview.getLoadingLayoutProxy(false, true).setPullLabel("下拉刷新");
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            mPtrListview.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载");
            // Uses the current cursor, so it continues after the last row already loaded.
            getNextData();
        }
    };

    /**
     * 获取更多账单
     */
    private void getNextData() {

        HallRequestManager.getInstance().getGameBillList(new HallRequestManager.GameBillListener() {

            @Override
            public void onResult(boolean successed, String message, GameBillList gameBillList) {
                if (successed) {
                    if (gameBillList != null && gameBillList.getRows() != null && gameBillList.getRows().size() != 0) {
                        // New rows are appended to the same list that was passed to the adapter's
                        // constructor, and then the adapter is notified.
                        for (GameBill g : gameBillList.getRows()) {
                            mGameBillList.getRows().add(g);
                        }
                        gameBillAdapter.notifyDataSetChanged();
                        lastBillTimestamp = mGameBillList.getRows().get(mGameBillList.getRows().size() - 1).getBillCreationTimestamp();
                    } else {
                        // An empty page is treated as the end of the list, and the cursor stays
                        // where it was.
                        ToastUtils.showToast("没有更多数据", 0);
                    }
                } else {
                    ToastUtils.showToast(message, 0);
                }
                // The spinner is stopped after handling, whatever the outcome was.
                mPtrListview.onRefreshComplete();
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast("网络错误", 0);
                mPtrListview.onRefreshComplete();
            }
        }, getRequestTag(), lastBillTimestamp, pageSize, dirction);
    }

    /**
     * 初始化界面
     */
    private void initUI() {

        backIbtn = (ImageButton) findViewById(R.id.ibtn_back);
        backIbtn.setOnClickListener(this);
        goPlaytogetherBtn = (Button) findViewById(R.id.btn_goplaytogether);
        goPlaytogetherBtn.setOnClickListener(this);

        nullDataLl = (LinearLayout) findViewById(R.id.ll_nulldata);
        emptyView = (EmptyView) findViewById(R.id.emptyview);
        // The screen starts in the loading state until the first getData reply arrives.
        emptyView.setLoading(getString(R.string.loading));
        linearlayout = (RelativeLayout) findViewById(R.id.ll_frame);

        mPtrListview = (PullToRefreshListView) findViewById(R.id.lv_gameraido);
        radioIgv = (ImageView) findViewById(R.id.igv_radio);
        radioIgv.setOnClickListener(this);
        backIgb = (ImageButton) findViewById(R.id.ibtn_back);
        backIgb.setOnClickListener(this);

        mPtrListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                // Positions are shifted by one, so position 1 maps to row 0; position 0 and any
                // position past the last row return without doing anything.
                if(position - 1 < 0 || position - 1 > mGameBillList.getRows().size()-1){
                    return;
                }

                GameBill gamebill = mGameBillList.getRows().get(position - 1);
                Intent intent = new Intent(MyGameBillActivity.this, GameBillDetailActivity.class);
                intent.putExtra("billid", gamebill.getBillId());
                intent.putExtra("appCode", gamebill.getAppCode());
                // The whole GameBill is sent along with its id and app code, so GameBill must be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("gamebill", gamebill);
                startActivity(intent);
            }
        });

        // BOTH turns on pull-down, which reloads from the start, and pull-up, which loads the next
        // page.
        mPtrListview.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrListview.setOnRefreshListener(onRefreshListener2);
        // Sets the gap between bills to 10dp, converted to pixels, drawn with the bill divider
        // drawable.
        mPtrListview.getRefreshableView().setDividerHeight(PxUtils.dip2px(10));
        mPtrListview.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.divider_gamebill));
        mPtrListview.getRefreshableView().setSelector(getResources().getDrawable(R.color.transparent));
    }

    @Override
    public void onClick(final View v) {
        // 点击事件
        switch (v.getId()) {
            // 输入录像码跳转到游戏录像
            case R.id.igv_radio:
                // isFastDouleClick filters out rapid repeated taps so the dialog is not requested
                // twice.
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    EventUtil.onEvent("playtogether.myrecord.codereplay.click");
                    // The dialog is only built when DialogUtil agrees to show it; createDialog
                    // builds it and stores it in mDialog so the record receiver can dismiss it
                    // later.
                    DialogBean dialogBean = new DialogBean(DialogBean.DialogType.VEDIOCODE_INPUT, 5, mContext, false) {

                        @Override
                        public Dialog createDialog() {
                            mDialog = showModifyUserNamePopupwindow();
                            return mDialog;
                        }
                    };
                    if (DialogUtil.needShowDialog(dialogBean)) {
                        dialogBean.showDialog();
                    }
                }
                break;
            // The toolbar, the go-play-together button and the back button all just close this
            // screen.
            case R.id.toolbar_rl:
            case R.id.btn_goplaytogether:
                finish();
                break;
            case R.id.ibtn_back:
                finish();
                break;
        }
    }

    /**
     * 视频回放输入录像码或选取录像码弹框
     */
    private Dialog showModifyUserNamePopupwindow() {
        // The layout is inflated with no parent because it becomes the dialog's content view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_gameradio, null);
        final EditText gameRadioEt = (EditText) contentView.findViewById(R.id.et_rkey);
        Button submitBtn = (Button) contentView.findViewById(R.id.btn_submit);
        // shutDownIgv is reassigned each time the dialog is built, so it always points at the
        // newest dialog's close icon.
        shutDownIgv = (ImageView) contentView.findViewById(R.id.igv_shutdown);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // The dialog is not cancelable, so the back key is handled by the key listener below
        // instead.
        final Dialog dialog = new HallAlertDialog.Builder(this).setCancelable(false).setContentView(contentView).create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean consume = false;
                // Only the back key dismisses the dialog and is consumed; every other key is
                // passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    consume = true;
                }
                return consume;
            }
        });

        // 提交录像码
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    // Only an exactly empty field is rejected; text made of spaces still goes to
                    // getUserRoom.
                    if ("".equals(gameRadioEt.getText().toString())) {
                        ToastUtils.showToast("请输入录像码", 0);
                    } else {
                        getUserRoom(gameRadioEt.getText().toString());
                    }
                }

            }
        });

        // 关闭pop
        shutDownIgv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 请求用户房间信息
     */
    private void getUserRoom(final String recordCode) {
        HallRequestManager.getInstance().getRoomInfo(new HallRequestManager.GetRoomInfoListener() {

            @Override
            public void onResult(boolean successed, String message, AllRoomInfo allRoomInfo, int gameStatus) {
                if (successed) {
                    // If room info came back but has no UpApp, the user gets the offline toast and
                    // nothing is launched.
                    if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() == null) {
                        ToastUtils.showToast(getString(R.string.toast_enter_game_offline), 0);
                        return;
                    }
                    // With room info, the game's loading screen opens; without it, the code is
                    // treated as a replay code and passed to HallGameRecordManager, which may hand
                    // back a dialog for onDestroy to dismiss.
                    if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null) {
                        enterLoadingforGamebill(allRoomInfo, null);
                    } else {
                        HallGameRecordManager.getInstance().startByRecordCode(MyGameBillActivity.this, recordCode, true, false, new HallGameRecordManager.OnDialogListener() {
                            @Override
                            public void onDialogReturn(Dialog dialog) {
                                mCantWatchVedioDialog = dialog;
                            }
                        });
                    }
                } else {
                    // A failed reply shows the server's message and leaves the code dialog open.
                    ToastUtils.showToast(message, 0);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils.showToast("网络错误", 0);
            }
        }, getRequestTag(), "");

    }

    /**
     * 进入LoadingActivity
     *
     * @param allRoomInfo      房间信息
     * @param deliverShareBean 代表分享
     */
    private void enterLoadingforGamebill(AllRoomInfo allRoomInfo, DeliverShareBean deliverShareBean) {
        Intent intent;
        AppBean appBean = AppBean.getAppBean(allRoomInfo);
        // adaptiveScreen equal to 1 selects the landscape loader; any other value, or a null
        // AppBean, selects the portrait one.
        if (appBean != null && appBean.getOpenRoomInfo().adaptiveScreen == 1) { //横屏
            intent = new Intent(MyGameBillActivity.this, NewGameLoadingActivityH.class);
        } else { //竖屏
            intent = new Intent(MyGameBillActivity.this, NewGameLoadingActivityV.class);
        }
        // deliverShareBean is null on the path from getUserRoom, and isRecord is always false
        // here.
        intent.putExtra("isRecord", false);
        intent.putExtra("allroominfo", allRoomInfo);
        intent.putExtra("deliverShareBean", deliverShareBean);
        startActivity(intent);
    }

    /**
     * Called from onCreate, but its body is empty, so it registers nothing.
     */
    private void registerDialogListener(){
    }
}
