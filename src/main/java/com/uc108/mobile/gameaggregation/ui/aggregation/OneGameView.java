/*
 * Shows one game as a full-width card with an icon, a status label and a download progress bar,
 * all sized from the screen width. showGame must run first: it stores the game in app, picks the
 * first label from install, update and download state, and sets the click listener.
 * updateDownloadStatus then refreshes the label and bar from download events for that same game. A
 * click checks state again and goes to downloadGame for games that are not installed, to
 * dealUpgrade for games that need an update, or opens the game. Both of those methods pick an
 * action from GameUtils.getOperateState.
 */
package com.uc108.mobile.gameaggregation.ui.aggregation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gameaggregation.R;
import com.uc108.mobile.gameaggregation.ui.adapter.CtControllerListenerAdapter;
import com.uc108.mobile.gameaggregation.ui.widget.GamebuttonTextView;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.List;

public class OneGameView implements IGameView {
    private Context context;
    private CtSimpleDraweView icon;
    private ProgressBar bpDownload;
    private GamebuttonTextView tvStatus;
    private View view;
    private AppBean app;
    //卡片宽高比
    private float scale = 0.96961325F;
    //状态按钮高度与卡片高度之比
    private float textScale = 0.15469614F;
    //状态按钮底部间距与卡片高度之比
    private float bottomMarginScale = 0.12845305F;
    /**
     * Finished-progress mark; updateDownloadStatus compares with >=, so any report of 100 or more
     * counts as complete.
     */
    private int maxProgress = 100;
    /**
     * Task for the shown package, looked up in showGame only to pick the first label; the click
     * handler fetches its own fresh task.
     */
    private DownloadTask task;
    /**
     * The layout is inflated without being attached to parent, so the caller must add getView() to
     * a container itself.
     */
    public OneGameView(Context context, ViewGroup parent) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_homepage_gameview_one, parent,
                false);
        icon = (CtSimpleDraweView) view.findViewById(R.id.iv_icon);
        bpDownload = (ProgressBar) view.findViewById(R.id.pb_download);
        tvStatus = (GamebuttonTextView) view.findViewById(R.id.tv_status);
        this.context = context;
    }

    @Override
    public <T> void showGame(List<T> datas) {
        // A null or empty list changes nothing; only the first element is shown, and it must be an
        // AppBean or the cast below throws.
        if (datas != null && datas.size() > 0) {
            // Card width is the screen width minus 12dp on each side, and height comes from the
            // card ratio with rounding: for a 1080px screen where dip2px(12) is 36, width is 1008
            // and height is (int)(1008 / 0.96961325 + 0.5) = 1040.
            int width = Utils.displayMetrics().widthPixels - PxUtils.dip2px(12) * 2;
            int height = (int) (width / scale + 0.5);

            ViewGroup.LayoutParams param = view.getLayoutParams();
            param.width = width;
            param.height = height;
            view.setLayoutParams(param);

            // Button size scales with card height: for height 1040 the bottom margin is (int)(1040
            // * 0.12845305 + 0.5) = 134 and the height is 161. The cast needs the button to sit in
            // a FrameLayout.
            FrameLayout.LayoutParams downloadStatuLp = (FrameLayout.LayoutParams) tvStatus.getLayoutParams();
            downloadStatuLp.bottomMargin = (int) (height * bottomMarginScale + 0.5);
            downloadStatuLp.height = (int) (height * textScale + 0.5);
            tvStatus.setLayoutParams(downloadStatuLp);

            FrameLayout.LayoutParams iconLp = (FrameLayout.LayoutParams) icon.getLayoutParams();
            iconLp.width = width;
            iconLp.height = height;
            icon.setLayoutParams(iconLp);

            app = (AppBean) datas.get(0);
            // With a URL the image loads remotely and falls back to the bundled drawable only on
            // failure; without a URL the drawable is set at once.
            if (!TextUtils.isEmpty(app.iconUrl)) {
                HallImageLoader.getInstance().loadImage(icon, Uri.parse(app.iconUrl), false,
                        new CtControllerListenerAdapter() {
                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                icon.setImageResource(getDrawableResId(app.gameAbbreviation));
                            }
                        });
            } else {
                icon.setImageResource(getDrawableResId(app.gameAbbreviation));
            }
            task = GameDownloadManager.getInstance().getDownloadTask(app.gamePackageName);
            int progress = ApiManager.getHallApi().getProgress(app, task);
            boolean isGameInstalled = GameUtils.isGameInstalled(app);
            boolean isGameNeedUpdate = GameUtils.isGameNeedUpdate(app);
            // Installed and current gives 开始玩; an update with a silent task gives 更新; an update
            // with progress from 1 to 99 gives 继续 and shows the bar; any other update gives 更新;
            // not installed gives 玩玩看.
            if (isGameInstalled) {
                if (!isGameNeedUpdate) {
                    tvStatus.setText("开始玩");
                    bpDownload.setVisibility(View.INVISIBLE);
                } else if ((task != null) && task.getIsSilent()) {
                    tvStatus.setText("更新");
                    bpDownload.setVisibility(View.INVISIBLE);
                } else if (progress > 0 && progress < 100) {
                    tvStatus.setText("继续");
                    bpDownload.setVisibility(View.VISIBLE);
                    bpDownload.setProgress(progress);
                } else {
                    tvStatus.setText("更新");
                    bpDownload.setVisibility(View.INVISIBLE);
                }
            } else {
                tvStatus.setText("玩玩看");
                bpDownload.setVisibility(View.INVISIBLE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // State and task are read again at click time, so the action fits the current
                    // state rather than the state when the card was drawn.
                    boolean isGameInstalled = GameUtils.isGameInstalled(app);
                    boolean isGameNeedUpdate = GameUtils.isGameNeedUpdate(app);
                    // Clicks flagged by isFastDouleClick are dropped entirely.
                    if (!CommonUtilsInHall.isFastDouleClick()) {
                        if (!isGameInstalled) {
                            DownloadTask tempTask = GameDownloadManager.getInstance().getDownloadTask(app.gamePackageName);
                            downloadGame(tempTask, app);
                        } else if (isGameNeedUpdate) {
                            DownloadTask tempTask = GameDownloadManager.getInstance().getDownloadTask(app.gamePackageName);
                            int operateState = GameUtils.getOperateState(tempTask, app);
                            dealUpgrade(app, operateState, tempTask, true);
                        } else {
                            if (GameUtils.isTcyAppNeedUpdate(context, app)) {
                                // The dialog replaces opening the game; context must be an
                                // Activity for this cast.
                                ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog((Activity) context);
                            } else {
                                GameUtils.openGame(context, app);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void updateDownloadStatus(DownloadTask downloadTask, boolean mStreamline, DownloadStatus status) {
        // Only events whose task id equals the shown game's package name are handled; events for
        // other games leave the card untouched.
        if (downloadTask != null
                && TextUtils.equals(downloadTask.getId(), app != null ? app.gamePackageName : "")) {
            // On cancel the bar hides, and the label falls back to install checks: not installed
            // gives 玩玩看, needing an update gives 更新, otherwise 开始玩.
            if (status == DownloadStatus.CANCEL) {
                if (app != null && !GameUtils.isGameInstalled(app)) {
                    tvStatus.setText("玩玩看");
                } else if (app != null && GameUtils.isGameNeedUpdate(app)) {
                    tvStatus.setText("更新");
                } else {
                    tvStatus.setText("开始玩");
                }
                bpDownload.setVisibility(View.INVISIBLE);
            } else {
                if (status == DownloadStatus.UPDATE) {
                    view.setTag("update");
                }
                if (app != null) {
                    int progress = ApiManager.getHallApi().getProgress(app, downloadTask);
                    boolean isGameNeedUpdate = GameUtils.isGameNeedUpdate(app);
                    // Silent downloads change the label only once they finish, so the current
                    // label stays while they run.
                    if (downloadTask.getIsSilent()) {
                        if (progress >= maxProgress) {
                            tvStatus.setText("开始玩");
                            bpDownload.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        bpDownload.setVisibility(View.VISIBLE);
                        // RESUME picks 加载中 or 更新中 by update need, and PAUSE gives 继续. Any other
                        // status gives 开始玩 and hides the bar at 100, else the in-progress label.
                        if (status == DownloadStatus.RESUME) {
                            if (!isGameNeedUpdate) {
                                tvStatus.setText("加载中");
                            } else {
                                tvStatus.setText("更新中");
                            }
                        } else if (status == DownloadStatus.PAUSE) {
                            tvStatus.setText("继续");
                        } else {
                            if (progress >= maxProgress) {
                                tvStatus.setText("开始玩");
                                bpDownload.setVisibility(View.INVISIBLE);
                            } else {
                                if (!isGameNeedUpdate) {
                                    tvStatus.setText("加载中");
                                } else {
                                    tvStatus.setText("更新中");
                                }
                            }
                        }
                    }
                    // The bar value is set on every path except cancel, even where the bar was
                    // just hidden.
                    bpDownload.setProgress(progress);
                }

            }
        }
    }

    // 操作状态：64 安装，4 开始下载，16 暂停，32 继续下载，8 更新
    private void downloadGame(DownloadTask task, AppBean appBean) {
        // Handles clicks on games that are not installed; states other than the four handled below
        // change nothing but still get the network check.
        int operate =
                GameUtils.getOperateState(task, appBean);
        boolean isGameNeedUpdate = GameUtils.isGameNeedUpdate(appBean);
        if (operate == 64) {
            // State 64 installs from the task's saved file, so a task must exist here; the bar
            // fills and hides, and the label switches to 开始玩 at once.
            PackageUtilsInCommon.installApk(task.getDownloadSavePath(), task.getId());
            bpDownload.setProgress(100);//安装过程中，进度条不显示
            bpDownload.setVisibility(View.INVISIBLE);
            tvStatus.setText("开始玩");
        } else if (operate == 4) {
            GameUtils.downloadGame(context, appBean);
            ToastUtils.showToast("开始下载", 0);
            if (!isGameNeedUpdate) {
                tvStatus.setText("加载中");
            } else {
                tvStatus.setText("更新中" );
            }

        } else if (operate == 16) {
            GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
            tvStatus.setText("继续");
        } else if (operate == 32) {
            GameUtils.resumeGame(context, appBean);
            if (!isGameNeedUpdate) {
                tvStatus.setText("加载中");
            } else {
                tvStatus.setText("更新中");
            }
        }
        // 如果没有网络，提示
        if (!NetUtils.hasNetWork()) {
            // The toast follows whatever action was taken, so the action is still tried offline.
            Toast.makeText(context.getApplicationContext(), "当前无网络，请检查网络设置", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * For appType 2, state 64 opens the game and raises launchCount only when openGame returns 1.
     * For other types, state 64 installs the downloaded file, because the click handler always
     * passes true. States 8, 4, 16 and 32 act the same for both types.
     */
    private void dealUpgrade(AppBean appBean, int operate, DownloadTask task,
                             boolean isGameNeedUpdate) {
        if (appBean.appType == 2) {
            if (operate == 64) {
                int returnVal = GameUtils.openGame(context, appBean);
                if (returnVal == 1) {
                    appBean.launchCount++;
                }
            } else if (operate == 8) {
                GameUtils.updateGame(context, appBean);
            } else if (operate == 4) {
                GameUtils.downloadGame(context, appBean);
                tvStatus.setText("更新中");
            } else if (operate == 16) {
                tvStatus.setText("继续");
                GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
            } else if (operate == 32) {
                GameUtils.resumeGame(context, appBean);
                tvStatus.setText("更新中");
            }
        } else {
            if (operate == 64) {
                if (isGameNeedUpdate) {
                    PackageUtilsInCommon.installApk(task.getDownloadSavePath(), task.getId());
                } else {
                    GameUtils.openGame(context, appBean);
                }
            } else if (operate == 8) {
                GameUtils.updateGame(context, appBean);
            } else if (operate == 4) {
                GameUtils.downloadGame(context, appBean);
                tvStatus.setText("更新中");
            } else if (operate == 16) {
                GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                tvStatus.setText("继续");
            } else if (operate == 32) {
                GameUtils.resumeGame(context, appBean);
                tvStatus.setText("更新中");
            }
        }
    }

    /**
     * Prefixes the abbreviation, so abbreviation xyz looks up gameaggregation_xyz in this app's
     * drawables; getIdentifier returns 0 when none exists.
     */
    private int getDrawableResId(String imageName) {
        String drawableName = "gameaggregation_" + imageName;
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }
}
