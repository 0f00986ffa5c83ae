/*
 * Shows a vertical list of game rows in a LinearLayout built by the constructor, one row for each
 * non-null AppBean given to showGame. Each showGame call detaches the current rows into a queue
 * and reuses them before it inflates new ones. updateDownloadStatus finds the row for a download
 * event by matching the task id against the stored beans, then updateProgress refreshes that row's
 * bar and label. Each row's click listener chooses between downloading, updating and opening its
 * game. A row tag marks rows in the update flow, so later events pick 更新中 over 加载中.
 */
package com.uc108.mobile.gameaggregation.ui.aggregation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gameaggregation.R;
import com.uc108.mobile.gameaggregation.ui.widget.UpdateProgressbar;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TwoGameView implements IGameView {
    private Context context;
    /**
     * Beans from the last showGame call, in order and with nulls kept; null entries get no row,
     * and updateItem allows for that.
     */
    private List<AppBean> mAppBeans = new ArrayList<AppBean>();
    /**
     * Rows detached by removeAndCacheChild, waiting to be reused by the next showGame.
     */
    private Queue<View> mCacheViews = new LinkedList<View>();
    private int maxProgress = 100;
    /**
     * Set as a row's tag when the row enters the update flow; updateProgress compares against it
     * to choose 更新中.
     */
    private String updateTag = "update";
    private LinearLayout parent;
    private LayoutInflater inflater;

    public TwoGameView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        createView();
    }

    @Override
    public <T> void showGame(List<T> datas) {
        // Elements must be AppBean or the loop throws on the cast. i counts only non-null beans,
        // so the first shown row gets no top margin and each later row gets 10dp, even when nulls
        // come first.
        removeAndCacheChild();
        int i = 0;
        mAppBeans.clear();
        mAppBeans.addAll((Collection<? extends AppBean>) datas);
        for (AppBean data : mAppBeans) {
            if (data != null) {
                i += 1;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT,
                        PxUtils.dip2px(111));
                // A cached row is reused while any remain; its tag is cleared so an update mark
                // from the previous game does not carry over.
                View child = mCacheViews.poll();
                if (child == null) {
                    child = inflater.inflate(R.layout.layout_homepage_gameview_two_item, null);
                }
                child.setTag(null);
                DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(data
                        .gamePackageName);
                updateItemView(child, data, task,DownloadStatus.NONE);
                lp.setMargins(0, i > 1 ? PxUtils.dip2px(10) : 0, 0, 0);
                parent.addView(child, lp);
            }
        }
    }

    @Override
    public View getView() {
        return parent;
    }

    @Override
    public void updateDownloadStatus(DownloadTask downloadTask, boolean mStreamline, DownloadStatus status) {
        // Looks up the first bean whose package name equals the task id; a null task, or a game
        // not in the list, leaves every row unchanged.
        int index = -1;
        if (downloadTask != null) {
            int size = mAppBeans.size();
            for (int i = 0; i < size; i++) {
                AppBean appBean = mAppBeans.get(i);
                if (TextUtils.equals(downloadTask.getId(), appBean != null ? appBean.gamePackageName : "")) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                updateItem(index, downloadTask, status);
            }
        }
    }

    private void updateItem(int index, DownloadTask downloadTask, DownloadStatus status) {
        // Turns a bean index into a child position by counting the non-null beans before it, since
        // nulls have no row: for beans [A, null, B], index 2 maps to row 1.
        int row = 0;
        for (int i = 0; i < index; i++) {
            if (mAppBeans.get(i) != null) {
                row++;
            }
        }
        View child = parent.getChildAt(row);
        updateProgress(child, mAppBeans.get(index), downloadTask,status);
    }

    private void updateProgress(View view, AppBean app, DownloadTask downloadTask, DownloadStatus status) {
        UpdateProgressbar pbDownload = (UpdateProgressbar) view.findViewById(R.id
                .progress_download);
        // Cancel redraws the row with no task, so the label comes from the install and update
        // checks alone.
        if (status == DownloadStatus.CANCEL) {
            updateItemView(view, app, null, status);
        } else {
            int progress = ApiManager.getHallApi().getProgress(app, downloadTask);
            // With a silent or missing task, bar and label change only when progress equals
            // exactly 100; lower values leave the row as it was.
            if ((downloadTask == null) || downloadTask.getIsSilent()) {
                if (progress == maxProgress) {
                    pbDownload.setProgress(progress);
                    pbDownload.setText("开始玩");
                }

            } else {
                pbDownload.setProgress(progress);
                if (progress == maxProgress) {
                    pbDownload.setText("开始玩");
                } else {
                    // RESUME shows 更新中 for any tag and 加载中 for none, and PAUSE shows 继续. Other
                    // statuses switch to 更新中 only when the tag equals updateTag; otherwise the
                    // label stays.
                    if (status == DownloadStatus.UPDATE) {
                        view.setTag(updateTag);
                    }
                    if (status == DownloadStatus.RESUME) {
                        if (view.getTag() != null) {
                            pbDownload.setText("更新中");
                        } else {
                            pbDownload.setText("加载中");
                        }
                    } else if (status == DownloadStatus.PAUSE) {
                        pbDownload.setText("继续");
                    } else if (view.getTag() != null && TextUtils.equals(view.getTag().toString(), updateTag)) {
                        pbDownload.setText("更新中");
                    }
                }
            }
        }
    }

    /**
     * Builds the container that getView returns; only showGame adds rows to it or removes them.
     */
    private void createView() {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);
        this.parent = linearLayout;
    }



    private void updateItemView(View view, final AppBean app, final DownloadTask downloadTask,DownloadStatus status) {
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        final UpdateProgressbar progressBar = (UpdateProgressbar) view.findViewById(R.id
                .progress_download);
        // A null bean leaves the row untouched, with no new label, image or click listener.
        if (app == null) {
            return;
        }
        String bgUrl = app.iconUrl;
        int progress = ApiManager.getHallApi().getProgress(app, downloadTask);
        CtSimpleDraweView view_game = (CtSimpleDraweView) view.findViewById(R.id.iv_game);
        if (!TextUtils.isEmpty(bgUrl)) {
            // The image tag holds the last loaded URL, so a reused row skips reloading the same
            // image. With no URL, the bundled drawable is set and the tag is reset, so any later
            // URL starts a load.
            if (view_game.getTag() == null || !view_game.getTag().equals(bgUrl)) {
                HallImageLoader.getInstance().loadImage(view_game, Uri.parse(bgUrl), true,
                        null);
                view_game.setTag(bgUrl);
            }
        } else {
            view_game.setImageResource(getDrawableResId(app.gameAbbreviation));
            view_game.setTag("");
        }

        tvName.setText(app.gameName);
        boolean isGameInstalled = GameUtils.isGameInstalled(app);
        boolean isGameNeedUpdate = GameUtils.isGameNeedUpdate(app);
        // Installed and current gives 开始玩 with a full bar. An update with a silent task gives 更新
        // with an empty bar. Any other update, and any game not installed, shows 继续 when progress
        // is above 0, else 更新 or 玩玩看, with the bar at progress.
        if (isGameInstalled) {
            if (isGameNeedUpdate) {
                if ((downloadTask != null) && downloadTask.getIsSilent()) {
                    progressBar.setText("更新");
                    progressBar.setProgress(0);
                } else {
                    if (progress > 0) {
                        progressBar.setText("继续");
                    } else {
                        progressBar.setText("更新");
                    }
                    progressBar.setProgress(progress);
                }
            } else {
                progressBar.setText("开始玩");
                progressBar.setProgress(100);
            }
        } else {
            if (progress <= 0) {
                progressBar.setText("玩玩看");
            } else {
                progressBar.setText("继续");
            }
            progressBar.setProgress(progress);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State and task are read again at click time, so the action fits the current
                // state rather than the state when the row was drawn.
                boolean isGameInstalled = GameUtils.isGameInstalled(app);
                boolean isGameNeedUpdate = GameUtils.isGameNeedUpdate(app);
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    if (isGameInstalled) {
                        if (isGameNeedUpdate) {
                            DownloadTask tempTask = GameDownloadManager.getInstance().getDownloadTask(app.gamePackageName);
                            int operateState = GameUtils.getOperateState(tempTask, app);
                            dealUpgrade(app, operateState, tempTask, true, progressBar);
                            // Marks this row as updating, so later progress and resume events show
                            // 更新中.
                            v.setTag(updateTag);
                        } else {
                            if (GameUtils.isTcyAppNeedUpdate(context, app)) {
                                // The dialog replaces opening the game; context must be an
                                // Activity for this cast.
                                ApiManager.getHallApi().showNeedCheckTcyAppUpdateByEngineDialog((Activity) context);
                            } else {
                                GameUtils.openGame(context, app);
                            }
                        }
                    } else {
                        DownloadTask taskTemp  = GameDownloadManager.getInstance().getDownloadTask(app.gamePackageName);
                        downloadGame(taskTemp, app, progressBar);
                    }
                }
            }
        });
    }

    // 操作状态：64 安装，4 开始下载，16 暂停，32 继续下载，8 更新
    private void downloadGame(DownloadTask task, AppBean appBean, UpdateProgressbar progressBar) {
        // State 64 installs from the task's saved file and so needs a task, and it leaves the
        // label as is. Download and resume choose 更新中 or 加载中 by update need.
        int operate =
                GameUtils.getOperateState(task, appBean);
        if (operate == 64) {
            PackageUtilsInCommon.installApk(task.getDownloadSavePath(), task.getId());
        } else if (operate == 4) {
            GameUtils.downloadGame(context, appBean);
            if (GameUtils.isGameNeedUpdate(appBean)) {
                progressBar.setText("更新中");
            } else {
                progressBar.setText("加载中");
            }

        } else if (operate == 16) {
            GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
            progressBar.setText("继续");
        } else if (operate == 32) {
            GameUtils.resumeGame(context, appBean);
            if (GameUtils.isGameNeedUpdate(appBean)) {
                progressBar.setText("更新中");
            } else {
                progressBar.setText("加载中");
            }
        }
        // 如果没有网络，提示
        if (!NetUtils.hasNetWork()) {
            // The toast follows any action, so the action is still tried offline.
            Toast.makeText(context.getApplicationContext(), "当前无网络，请检查网络设置", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * For appType 2, state 64 opens the game and raises launchCount only when openGame returns 1.
     * For other types, state 64 installs the downloaded file, as the click handler always passes
     * true. Only pause and resume on appType 2 set a label here; other labels come later from
     * updateProgress through the row tag.
     */
    private void dealUpgrade(AppBean appBean, int operate, DownloadTask task, boolean isGameNeedUpdate,
                             UpdateProgressbar progressbar) {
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
            } else if (operate == 16) {
                GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                progressbar.setText("继续");
            } else if (operate == 32) {
                GameUtils.resumeGame(context, appBean);
                progressbar.setText("更新中");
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
            } else if (operate == 16) {
                GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
            } else if (operate == 32) {
                GameUtils.resumeGame(context, appBean);
            }
        }
    }

    private void removeAndCacheChild() {
        // The old queue is emptied first, so only the rows on screen now are cached; they are
        // detached and then reused in their old order.
        mCacheViews.clear();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            mCacheViews.add(child);
        }
        parent.removeAllViews();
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
