/*
 * Binds one recycler-view row per game: the holder fills in the name, the player-count and size
 * text and the icon, and labels the action button from the game's current download state.
 * GameUtils.getBtnStatus turns the app and its download task into one DownloadBtnStatus.
 * getOperateText and onOperateClick both switch on that same status, so the label and the action
 * always match. Tapping anywhere else on the row asks the hall API to open the game detail page,
 * passing the source string given to the constructor.
 */
package com.uc108.mobile.gamelibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamelibrary.R;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

/**
 * 经典游戏卡片：图标、名称、在玩人数和大小，以及随下载状态变化的操作按钮(下载/更新/暂停/继续/安装/打开)。
 * 点击卡片打开游戏详情。
 */
public class ClassicGameDelegate implements ItemViewDelegate<AppBean> {
    private final Context mContext;
    /** 来源，用于下载统计和游戏详情 */
    private final String mFromStr;

    /**
     * A null source is stored as an empty string, so download statistics and the detail page never
     * receive null from this delegate.
     */
    public ClassicGameDelegate(Context context, String fromStr) {
        mContext = context;
        mFromStr = fromStr == null ? "" : fromStr;
    }

    /**
     * Claims every item at every position, so any list that uses this delegate shows all of its
     * items as classic game rows.
     */
    @Override
    public boolean isViewTypeMatch(AppBean item, int position) {
        return true;
    }

    @Override
    public BaseViewHolder createHolderView(ViewGroup parent) {
        // Inflates with the parent for layout params but with attachToRoot false, because the
        // recycler view attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_classic_game, parent, false);
        return new ClassicGameViewHolder(view);
    }

    class ClassicGameViewHolder extends BaseViewHolder<AppBean> {
        CtSimpleDraweView iconIv;
        TextView nameTv;
        TextView infoTv;
        TextView operateTv;

        ClassicGameViewHolder(View itemView) {
            super(itemView);
            iconIv = (CtSimpleDraweView) itemView.findViewById(R.id.iv_classic_game_icon);
            nameTv = (TextView) itemView.findViewById(R.id.tv_classic_game_name);
            infoTv = (TextView) itemView.findViewById(R.id.tv_classic_game_info);
            operateTv = (TextView) itemView.findViewById(R.id.tv_classic_game_operate);
        }

        @Override
        public void onBindViewHolder(final AppBean appBean) {
            // A null bean leaves the recycled views showing whatever the previous item bound.
            if (appBean == null) {
                return;
            }
            nameTv.setText(appBean.getShowGameName(GameMode.MODE_CLASSIC));
            // An empty size is passed as "", so the format string gets a blank instead of "null";
            // startNum goes in unchanged as the first argument.
            String size = TextUtils.isEmpty(appBean.gameSize) ? "" : appBean.gameSize;
            infoTv.setText(mContext.getString(R.string.games_classic_game_info, appBean.startNum, size));
            HallFrescoImageLoader.displaySmallAvatar(iconIv, appBean.getClassicInfo().appIcon);

            // The task is looked up by package name and may be null when no download exists;
            // getBtnStatus must accept a null task and still give a status.
            final DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
            final DownloadBtnStatus status = GameUtils.getBtnStatus(appBean, task);
            operateTv.setText(getOperateText(status, task));
            // The listener holds the task and status taken at bind time, so the row has to be
            // rebound for the click to follow a later change in download state.
            operateTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOperateClick(appBean, task, status);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail page needs an Activity to start from, so with any other context,
                    // or with no hall API, the row click does nothing.
                    if (mContext instanceof Activity && ApiManager.getHallApi() != null) {
                        ApiManager.getHallApi().showGameDetailActivity((Activity) mContext, appBean, false, mFromStr);
                    }
                }
            });
        }
    }

    /**
     * Maps a button status to its label string, with DOWNLOAD and any unlisted status both shown
     * as download.
     */
    private String getOperateText(DownloadBtnStatus status, DownloadTask task) {
        switch (status) {
            case OPEN:
                return mContext.getString(R.string.games_btn_open);
            case UPDATE:
                return mContext.getString(R.string.games_btn_update);
            case PAUSE:
                // During a download the label shows the percentage done, for example 300 finished
                // of 1200 total gives 25; with no task or a zero total it shows 0 and avoids
                // dividing by zero.
                int progress = 0;
                if (task != null && task.getDownloadTotalSize() > 0) {
                    progress = (int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize());
                }
                return mContext.getString(R.string.games_btn_pause, progress);
            case RESUME:
                return mContext.getString(R.string.games_btn_resume);
            case COMPLETE:
                return mContext.getString(R.string.games_btn_install);
            case DOWNLOAD:
            default:
                return mContext.getString(R.string.games_btn_download);
        }
    }

    /**
     * Runs the action for the status taken at bind time, using the same cases as getOperateText so
     * the user gets the action the label promised.
     */
    private void onOperateClick(AppBean appBean, DownloadTask task, DownloadBtnStatus status) {
        switch (status) {
            case OPEN:
                GameUtils.openGame(mContext, appBean);
                break;
            case UPDATE:
                GameUtils.updateGame(mContext, appBean, null);
                break;
            case PAUSE:
                GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                break;
            case RESUME:
                GameUtils.resumeGame(mContext, appBean, null);
                break;
            case COMPLETE:
                // Install needs the saved file path from the task, so COMPLETE with no task does
                // nothing.
                if (task != null) {
                    PackageUtilsInCommon.installApk(task.getDownloadSavePath(), appBean.gamePackageName);
                }
                break;
            case DOWNLOAD:
            default:
                // Both a fresh download and any unlisted status start a download, tagged with this
                // delegate's source for statistics.
                GameUtils.downloadGame(mContext, appBean, null, mFromStr);
                break;
        }
    }
}
