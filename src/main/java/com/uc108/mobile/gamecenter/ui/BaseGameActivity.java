/*
 * Base activity for pages about a single game held in mAppBean. It drives a SubmitProcessButton
 * whose progress, text, colours and click action follow that game's install and download state,
 * and it can open an overflow popup menu. Subclasses set mAppBean, mSPBtnDownload and mFromStr
 * before calling initDownloadState or registerDownloadListener. The registered receiver sends
 * every download callback through refreshDownloadView, which ignores other packages; install and
 * uninstall broadcasts reset the button and notify the optional OnUpdateInstallListener. mHandler
 * runs the popup's delayed badge update, and onDestroy removes anything still queued on it.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.dd.processbutton.iml.SubmitProcessButton;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.PackageUtils;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.GameUtils;

public class BaseGameActivity extends BaseActivity {

    /**
     * Source tag prefixed to event names and the download source; with "home" the click event
     * becomes "home&gamedetail_download_click" and the download source becomes "home&gamedetail".
     */
    protected String mFromStr = "";
    protected AppBean mAppBean;
    protected SubmitProcessButton mSPBtnDownload;
    protected GameBroadCastManager.GameDownloadBroadcastReceiver mHallDownloadBroadcastReceiver;
    protected HallBroadcastManager.HallGameUpdateBroadcastReceiver mGameUpdateReceiver;

    //初始化标识是不是需要去评论
    protected boolean isComment = false;
    /**
     * Stops showPopupWindow from opening a second popup; it is cleared by the popup's dismiss
     * listener.
     */
    private boolean isPopwindowShowing = false;
    /**
     * Bound to the looper of the thread that constructs the activity; it runs the popup's delayed
     * badge count.
     */
    private Handler mHandler = new Handler();
    protected OnUpdateInstallListener mOnUpdateInstallListener;


    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback and message, so a queued initCount does
            // not run after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    protected void unregisterDownloadListener() {
        HallBroadcastManager.getInstance().unregiterBroadcastReceiver(mHallDownloadBroadcastReceiver);
    }

    /**
     * 初始化下载状态显示
     */
    protected void initDownloadState() {
        // Does nothing until mAppBean is set; it passes the manager's current task for the
        // package, which may be null when no download exists.
        if (mAppBean != null) {
            setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean,
                    GameDownloadManager.getInstance().getDownloadTask(mAppBean.gamePackageName), mFromStr);
        }
    }

    /**
     * 判断是不是本游戏的下载
     * 是的话刷新
     */
    private void refreshDownloadView(DownloadTask task) {
        //判断是不是本游戏
        if (mAppBean == null || !task.getId().equals(mAppBean.gamePackageName)) {
            return;
        }
        // Uses the task that came with the broadcast rather than querying the manager again, so
        // the button shows the progress carried by the event.
        setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean, task, mFromStr);
    }

    /**
     * True when a game-update broadcast carries this page's game.
     */
    protected boolean isThisGame(AppBean appBean) {
        // Both beans must be non-null; TextUtils.equals also treats two null package names as
        // equal.
        return appBean != null && mAppBean != null && TextUtils.equals(appBean.gamePackageName, mAppBean.gamePackageName);
    }

    /**
     * 注册下载广播
     */
    protected void registerDownloadListener() {
        // Each of the nine download callbacks below goes through refreshDownloadView, so only
        // broadcasts for this page's package change the button.
        mHallDownloadBroadcastReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {

            @Override
            public void onNewDownload(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadRetry(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                refreshDownloadView(task);
            }


            @Override
            public void onApkInstall(String packagename) {
                if (mAppBean == null) {
                    return;
                }
                try {
                    // For this package the button is first rebuilt with no task, and then
                    // initDownloadState applies the manager's current task. That second step runs
                    // after any install, including installs of other packages. Exceptions such as
                    // a null packagename are logged and swallowed.
                    if (packagename.equals(mAppBean.gamePackageName)) {
                        setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean, null, mFromStr);
                    }
                    initDownloadState();
                    //更新安装的时候。回调。有可能游戏装上了。显示可以更新。
                    onUpdateInstallStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(e);
                }


            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
                // The button changes only when the manager still holds a task for the package;
                // otherwise it keeps its current state.
                if (mAppBean != null && appBean.gamePackageName.equals(mAppBean.gamePackageName)) {
                    DownloadTask task = GameDownloadManager.getInstance().
                            getDownloadTask(appBean.gamePackageName);
                    if (task != null) {
                        setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean, task, mFromStr);
                    }
                }
            }

            @Override
            public void onApkUnInstall(String packagename) {
                if (mAppBean == null) {
                    return;
                }
                try {
                    if (packagename.equals(mAppBean.gamePackageName)) {
                        // After this package is uninstalled, the button is rebuilt with no task so
                        // it reflects the missing install.
                        setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean, null, mFromStr);
                    }
                    //更新安装的时候。回调。有可能游戏装上了。显示可以更新。卸载之后不显示
                    onUpdateInstallStatus();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(e);
                }

            }

            @Override
            public void onGameCenterUpdate() {
            }
        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mHallDownloadBroadcastReceiver);
    }

    /**
     * 根据安装和下载状态设置按钮的进度、文字和点击事件
     */
    protected void setSubmitProcessButton(final Context context, SubmitProcessButton button, final AppBean appBean,
                                          DownloadTask task, final String fromStr) {
        // State is read once per call, and each branch installs a new click listener that captures
        // this appBean, replacing the one from the previous call.
        boolean isInstalled = GameUtils.isGameInstalled(appBean);
        boolean needUpdate = GameUtils.isGameNeedUpdate(appBean);
        int operateState = GameUtils.getOperateState(task, appBean);
        // Installed and up to date gives a full-progress open button. On click it still checks
        // whether the hall app itself needs an update, and shows that dialog instead of opening
        // the game.
        if (isInstalled && !needUpdate) {
            //已安装并且不需要更新
            button.setProgress(100);
            button.setText(R.string.open_app);
            button.setTextColor(getResources().getColor(R.color.color_white));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                        //需要更新
                        TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                    } else {
                        GameUtils.openGame(mContext, appBean);
                    }
                }
            });
        } else {

            // Codes from the inline comments: 4 means not downloaded, 8 update available, 16
            // downloading, 32 paused and 64 downloaded but not installed. An int equals at most
            // one of them, so only one branch runs; any other value leaves the button as it was.
            if (operateState == 4) {
                //下载 未下载

                button.setProgress(0);
                if (isComment) {
                    button.setText(R.string.download_and_comment);
                } else {
                    button.setText(R.string.download_now);
                }
                button.setBackgroundResource(R.drawable.ic_submit_btn_bg_green);
                button.setTextColor(getResources().getColor(R.color.color_white));
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The event name is built when the button is clicked; with fromStr "x" it
                        // is "x&gamedetail_download_click", and it is logged only if the download
                        // dialog reports a click.
                        String step = "&gamedetail_download_click";
                        final String gameDetailDownloadEvent = fromStr + step;
                        GameUtils.downloadGame(mContext, appBean, new GameUtils.DownloadBtnListenr() {
                            @Override
                            public void onDownloadClick() {
                                EventUtil.onEvent(gameDetailDownloadEvent);
                            }

                            @Override
                            public void onDownloadCancel() {

                            }
                        }, fromStr + "&gamedetail");

                    }
                });
            }
            if (operateState == 8) {
                //更新  已安装 更新
                button.setProgress(0);
                button.setText(R.string.update);
                button.setBackgroundResource(R.drawable.ic_submit_btn_bg_green);
                button.setTextColor(getResources().getColor(R.color.color_white));
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        GameUtils.updateGame(mContext, appBean);
                    }
                });
            }
            if (operateState == 16) {
                //暂停 正在下载中
                double progress = CommonUtil.getProgress(appBean, task);
                button.setProgress((int) progress);
                button.setTextColor(getResources().getColor(R.color.text_black));
                button.setBackgroundResource(R.drawable.ic_submit_btn_bg_nor);
                // The label is the pause string followed by the speed text generated from the
                // current task.
                button.setText(context.getString(R.string.pause) + CommonUtil.generateSpeedSpecial(task));
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Pauses by package name, so it does not depend on the task object this
                        // button was built with.
                        GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                    }
                });
            }
            if (operateState == 32) {
                //继续 下载暂停了
                double progress = CommonUtil.getProgress(appBean, task);
                button.setProgress((int) progress);
                button.setTextColor(getResources().getColor(R.color.text_black));
                button.setBackgroundResource(R.drawable.ic_submit_btn_bg_nor);
                button.setText(context.getString(R.string.resume) + CommonUtil.generateSpeedSpecial(task));
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Resuming goes through GameUtils with the bean rather than the task held
                        // by this call.
                        GameUtils.resumeGame(mContext, appBean);
                    }
                });
            }
            if (operateState == 64) {
                //安装 下载完成 或未安装
                button.setText(R.string.install);
                button.setTextColor(getResources().getColor(R.color.color_white));
                button.setProgress(100);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            // Uses the task captured when the button was last built; any failure
                            // to install is logged and the click does nothing else.
                            PackageUtils.installApk(context, task.getDownloadSavePath(), task.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(e);
                        }
                    }
                });
            }
        }
    }

    /**
     * 弹出菜单
     */
    protected void showPopupWindow(final View view) {
        // A null anchor or a popup that is already open makes this a no-op.
        if (view == null || isPopwindowShowing) {
            return;
        }
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_gamedetail_popup_window, null);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The height runs from the bottom of the anchor to the bottom of the screen; with a 1920
        // px screen, an anchor top at 100 and an anchor height of 80, it is 1920 - 100 - 80 =
        // 1740.
        int height = Utils.displayMetrics().heightPixels - location[1] - view.getHeight();
        final PopupWindow mPopupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        // The popup gets a background drawable, which PopupWindow needs before a focusable window
        // closes on an outside touch or back press.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });

        LinearLayout searchLL = (LinearLayout) contentView.findViewById(R.id.ll_search);
        searchLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                UIHelper.showGameSearchActivity(mContext, "gamedetail_search");
                EventUtil.onEvent("search_click_game_detail");
            }
        });

        RelativeLayout gameManageRL = (RelativeLayout) contentView.findViewById(R.id.rl_game_manage);
        final TextView mTvCount = (TextView) contentView.findViewById(R.id.tv_count);
        // The update badge is filled 200 ms later on mHandler, so onDestroy can cancel it if the
        // page closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initCount(mTvCount);
            }
        }, 200);

        gameManageRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                EventUtil.onEvent("gamemanagementclick");
                UIHelper.showMyGameActivity(mContext);
            }
        });
        LinearLayout backHomell = (LinearLayout) contentView.findViewById(R.id.ll_back_home);
        backHomell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                UIHelper.showHallHomeActivity(mContext, "Fjdyx");

            }
        });
        // The flag is cleared on every dismissal path, whether a menu item, a tap on the content
        // or an outside touch, so the menu can open again.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPopwindowShowing = false;
            }
        });
        mPopupWindow.showAsDropDown(view);
        // A tap on the empty area of the content view closes the menu.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // The flag is set only after the popup is shown, so an early return above never blocks
        // later calls.
        isPopwindowShowing = true;
    }

    private void initCount(TextView mTvCount) {
        // The badge is a blank text shown whenever at least one installed game has an update, and
        // hidden at zero.
        int updateCount = GameUtils.getUpdateGames(mContext).size();
        if (updateCount > 0) {
            mTvCount.setText(" ");
            mTvCount.setVisibility(View.VISIBLE);
        } else {
            mTvCount.setVisibility(View.GONE);
        }
    }

    /**
     * Holds one listener at a time; a later call replaces the earlier one, and passing null stops
     * the notifications.
     */
    public void setUpdateInstallListener(OnUpdateInstallListener onUpdateInstallListener) {
        this.mOnUpdateInstallListener = onUpdateInstallListener;
    }

    /**
     * Called after install and uninstall broadcasts; does nothing when no listener is set.
     */
    public void onUpdateInstallStatus() {
        if (mOnUpdateInstallListener != null) {
            mOnUpdateInstallListener.onUpdateIntallStatus();
        }
    }

    public interface OnUpdateInstallListener {
        void onUpdateIntallStatus();
    }

}
