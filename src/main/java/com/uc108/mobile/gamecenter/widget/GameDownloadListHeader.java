/*
 * Inflates one layout holding three slots and wraps each slot in a Holder that keeps its views,
 * its rank label and the AppBean last bound to it. setData binds left, mid and right into slots 0,
 * 1 and 2. updateItem rebinds any slot whose package matches, so a change in download state shows
 * only after a caller passes that package name in. Each bind reads the game's DownloadTask and
 * button status once and builds fresh click listeners around those values, and the button acts on
 * that snapshot until the next bind. The shared mContext serves the detail page and every download
 * action.
 */
package com.uc108.mobile.gamecenter.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.fragment.GameDownloadTopFragment;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.PackageUtils;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

/**
 * The head of the download chart: the three first games side by side, the first in the middle,
 * the second on the left and the third on the right, each with its icon, name and a download
 * button that follows the game's download state.
 */
public class GameDownloadListHeader extends LinearLayout {

    /**
     * The array is in screen order (left, mid, right), not in rank order.
     */
    private final Holder[] mHolders = new Holder[3];
    private GameDownloadTopFragment.GameCenterDownloadListener mDownloadClickListener;
    private Context mContext;

    public GameDownloadListHeader(Context context) {
        super(context);
        mContext = context;
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.widget_game_download_list_header, this, true);
        // Slot 0 (left) shows rank 2, slot 1 (middle) rank 1 and slot 2 (right) rank 3, which
        // matches setData putting left, mid and right into slots 0, 1 and 2.
        mHolders[0] = new Holder(findViewById(R.id.ll_top_left), "2");
        mHolders[1] = new Holder(findViewById(R.id.ll_top_mid), "1");
        mHolders[2] = new Holder(findViewById(R.id.ll_top_right), "3");
    }

    public void setOnDownloadClickListener(GameDownloadTopFragment.GameCenterDownloadListener listener) {
        mDownloadClickListener = listener;
    }

    /**
     * @param mid   the first game
     * @param left  the second game, or null
     * @param right the third game, or null
     */
    public void setData(AppBean mid, AppBean left, AppBean right, Context context) {
        // Replaces the constructor's context. Later clicks in all slots use this one, and only an
        // Activity can open the detail page or the update dialog.
        mContext = context;
        mHolders[0].bind(left);
        mHolders[1].bind(mid);
        mHolders[2].bind(right);
    }

    /**
     * Shows again the download state of the game with this package, when it is one of the three.
     */
    public void updateItem(String packageName) {
        // Checks all three slots, so a package bound in more than one slot is refreshed in each. A
        // package that is not on the header changes nothing.
        for (Holder holder : mHolders) {
            if (holder.appBean != null && TextUtils.equals(holder.appBean.gamePackageName, packageName)) {
                holder.bind(holder.appBean);
            }
        }
    }

    private class Holder {
        final View root;
        final CtSimpleDraweView ivIcon;
        final TextView tvRank;
        final TextView tvName;
        final TextView tvSize;
        final TextView btnOperate;
        final ProgressBar pbDownload;
        /**
         * Kept so updateItem can match by package and rebind the same bean.
         */
        AppBean appBean;

        Holder(View root, String rank) {
            this.root = root;
            ivIcon = (CtSimpleDraweView) root.findViewById(R.id.iv_icon);
            tvRank = (TextView) root.findViewById(R.id.tv_rank);
            tvName = (TextView) root.findViewById(R.id.tv_name);
            tvSize = (TextView) root.findViewById(R.id.game_size_tv);
            btnOperate = (TextView) root.findViewById(R.id.btn_download);
            pbDownload = (ProgressBar) root.findViewById(R.id.pb_download);
            tvRank.setText(rank);
        }

        void bind(final AppBean bean) {
            appBean = bean;
            if (bean == null) {
                // INVISIBLE rather than GONE keeps the empty slot's width, so the other two slots
                // stay where they are.
                root.setVisibility(INVISIBLE);
                return;
            }
            root.setVisibility(VISIBLE);
            HallFrescoImageLoader.loadImage(ivIcon, bean.getClassicInfo().appIcon);
            tvName.setText(bean.getGameAreaName(GameMode.MODE_CLASSIC));
            tvSize.setText(bean.gameSize);
            // The task may be null. GameUtils.getBtnStatus combines it with the bean into one
            // status that drives both the label and the click action.
            final DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(bean.gamePackageName);
            final DownloadBtnStatus btnStatus = GameUtils.getBtnStatus(bean, task);
            // Hidden first so that only PAUSE and RESUME, which show progress, turn it back on. A
            // slot rebound into any other state therefore drops an old bar.
            pbDownload.setVisibility(GONE);
            switch (btnStatus) {
                case PAUSE:
                    btnOperate.setText(R.string.pause_btn);
                    pbDownload.setVisibility(VISIBLE);
                    pbDownload.setProgress(CommonUtil.getProgress(bean, task));
                    break;
                case RESUME:
                    btnOperate.setText(R.string.resume_btn);
                    pbDownload.setVisibility(VISIBLE);
                    pbDownload.setProgress(CommonUtil.getProgress(bean, task));
                    break;
                case OPEN:
                    btnOperate.setText(R.string.open_app_btn);
                    break;
                case UPDATE:
                    btnOperate.setText(R.string.update_btn);
                    break;
                case COMPLETE:
                    btnOperate.setText(R.string.install_btn);
                    break;
                case DOWNLOAD:
                default:
                    btnOperate.setText(R.string.download_btn);
                    break;
            }
            root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof Activity) {
                        UIHelper.showGameDetailActivity((Activity) mContext, bean);
                    }
                }
            });
            // Each bind creates a new listener whose last-click time starts at 0, so the first tap
            // after a rebind is never counted as a double tap.
            btnOperate.setOnClickListener(new NotFastDouleClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFastDoubleClick()) {
                        return;
                    }
                    // btnStatus and task are the values captured at bind time, so the action
                    // always matches the label shown.
                    switch (btnStatus) {
                        case PAUSE:
                            GameDownloadManager.getInstance().pauseDownload(bean.gamePackageName);
                            break;
                        case RESUME:
                            GameUtils.resumeGame(mContext, bean);
                            break;
                        case DOWNLOAD:
                            GameUtils.downloadGame(mContext, bean, new GameUtils.DownloadBtnListenr() {
                                @Override
                                public void onDownloadClick() {
                                    if (mDownloadClickListener != null) {
                                        // Hands this slot's icon view to the fragment's listener
                                        // when GameUtils reports the download click.
                                        mDownloadClickListener.onDownloadClick(ivIcon);
                                    }
                                }

                                @Override
                                public void onDownloadCancel() {
                                }
                            });
                            break;
                        case COMPLETE:
                            // Without a task there is no saved file path, so the tap does nothing.
                            if (task != null) {
                                PackageUtils.installApk(mContext, task.getDownloadSavePath(), bean.gamePackageName);
                            }
                            break;
                        case OPEN:
                            // The update dialog needs an Activity. With any other context the game
                            // opens even when an update is needed.
                            if (GameUtils.isTcyAppNeedUpdate(mContext, bean) && mContext instanceof Activity) {
                                TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog((Activity) mContext);
                            } else {
                                GameUtils.openGame(mContext, bean);
                            }
                            break;
                        case UPDATE:
                            GameUtils.updateGame(mContext, bean);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
}
