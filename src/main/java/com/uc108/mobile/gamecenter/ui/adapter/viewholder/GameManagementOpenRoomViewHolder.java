/*
 * Binds one open-room game entry in a game management list. It shows the game's name, banner,
 * player count and coin requirement, plus a row of download and launch controls chosen from the
 * game's current download state. The constructor looks up the child views once into an inner
 * holder. Each bind stores the AppBean, derives a DownloadTask and DownloadBtnStatus from
 * GameDownloadManager, installs click listeners and refreshes both layouts. The listeners read the
 * appBean field when clicked, so they act on whichever item was bound last. The shared
 * DoubleGameSize object supplies edit mode and the classic-item count that places the section
 * header.
 */
package com.uc108.mobile.gamecenter.ui.adapter.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.playtogether.PlaytogetherManager;
import com.uc108.mobile.gamecenter.ui.adapter.GameManagementAdapter;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

public class GameManagementOpenRoomViewHolder extends BaseViewHolder<AppBean> {

    /**
     * Shared with the adapter rather than copied; its isEditMode and classicAppBeanCounts are read
     * again on every bind, so changes to them appear on the next bind.
     */
    private GameManagementAdapter.DoubleGameSize doubleGameSize;
    /**
     * Child views are found once here so that binds never repeat findViewById; the same object is
     * also set as the root view's tag.
     */
    private ViewHolder viewHolder;
    /**
     * Last bound item; every click listener reads this field at click time instead of capturing
     * the item, so a recycled holder acts on its current item.
     */
    private AppBean appBean;
    /**
     * A field initializer runs after super(view) returns and before the constructor body, so the
     * view handed to the superclass is already available here.
     */
    private Context mContext = getConvertView().getContext();

    public GameManagementOpenRoomViewHolder(View view, GameManagementAdapter.DoubleGameSize doubleGameSize) {
        super(view);
        this.doubleGameSize = doubleGameSize;
        View rootView = getConvertView();
        viewHolder = new ViewHolder();
        viewHolder.gameNameTv = (TextView) rootView.findViewById(R.id.tv_game_name);
        viewHolder.playNumTv = (TextView) rootView.findViewById(R.id.tv_player_num);
        viewHolder.needCoinTv = (TextView) rootView.findViewById(R.id.tv_happy_coin_num);
        viewHolder.backgroundIgv = (CtSimpleDraweView) rootView.findViewById(R.id.logo_iv);
        viewHolder.emptyView = rootView.findViewById(R.id.empty_view);
        viewHolder.textRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_text);
        viewHolder.allRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_all);
        viewHolder.tvTypeName = (TextView) rootView.findViewById(R.id.tv_type_name);
        viewHolder.btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        viewHolder.btnOpen = (Button) rootView.findViewById(R.id.btn_open);
        viewHolder.btnPause = (Button) rootView.findViewById(R.id.btn_pause);
        viewHolder.btnResume = (Button) rootView.findViewById(R.id.btn_resume);
        viewHolder.btnUpdate = (Button) rootView.findViewById(R.id.btn_update);
        viewHolder.pbDownload = (ProgressBar) rootView.findViewById(R.id.pb_download);
        viewHolder.btnUninstall = (Button) rootView.findViewById(R.id.btn_uninstall);
        viewHolder.tvSpeed = (TextView) rootView.findViewById(R.id.tv_speed);
        viewHolder.openRoomDownloadRl = (RelativeLayout) rootView.findViewById(R.id.openRoomDownloadRl);
        rootView.setTag(viewHolder);
    }

    @Override
    public void onBindViewHolder(AppBean appBean) {
        // A null item is ignored, which leaves the previous content and the previous appBean in
        // place, and the listeners keep acting on that earlier item.
        if (appBean != null) {
            this.appBean = appBean;
            setView(viewHolder, appBean, position);
        }
    }


    private void setView(ViewHolder viewHolder, AppBean appBean, int position) {
        // The task is looked up by package name and may be null when no download exists;
        // getBtnStatus folds the item and task into the single status that drives which controls
        // are shown.
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(
                appBean.gamePackageName);
        DownloadBtnStatus btnStatus = GameUtils.getBtnStatus(appBean,
                task, false);
        setListener(task, btnStatus);
        updateAppInfoLayout();
        updateDownloadLayout(task, btnStatus);
    }

    private void setListener(DownloadTask task, DownloadBtnStatus status) {
        // Fresh listeners replace the old ones on every bind; each one first checks
        // isFastDouleClick so that rapid repeated taps do nothing.
        viewHolder.btnCancel.setOnClickListener(new CancelClickListener());
        viewHolder.btnUninstall.setOnClickListener(new UninstallClickListener());
        viewHolder.btnPause.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    // Only the download manager's state changes here; the button row reflects the
                    // pause on a later bind.
                    GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                }
            }
        });
        viewHolder.btnResume.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    GameUtils.resumeGame(getConvertView().getContext(), appBean);
                }
            }
        });
        viewHolder.btnUpdate.setOnClickListener(new UpdateClickListener());
        viewHolder.btnOpen.setOnClickListener(new OpenClickListener());
    }

    private void updateAppInfoLayout() {
        setTypeName();
        viewHolder.gameNameTv.setText(appBean.getGameAreaName(GameMode.MODE_OPEN_ROOM, false) + "");
        String imageUrl = "";
        // imgList is a comma-separated list and only its first entry becomes the banner, e.g.
        // "a.png,b.png" gives "a.png"; when the list is null the URL stays empty.
        if (appBean.getOpenRoomInfo().imgList != null) {
            String[] urls = appBean.getOpenRoomInfo().imgList.split(",");
            if (urls != null) {
                imageUrl = urls[0];
            }
        }
        // Banner width follows the shorter screen side, minus margins; height keeps a 34:11 ratio
        int width = Utils.displayMetrics().widthPixels;
        int height = Utils.displayMetrics().heightPixels;
        if (width < height) {
            width = width - PxUtils.dip2px(30);
        } else {
            width = height - PxUtils.dip2px(30);
        }
        // Worked example: a 1080x1920 portrait screen at density 3 gives 1080 - 90 = 990, so
        // imgHeight = 990 * 11 / 34 = 320 after integer truncation; a 1920x1080 landscape screen
        // uses the height and gives the same 990.
        int imgHeight = width * 11 / 34;

        // The width already in the image's layout params is kept and only the height is replaced;
        // the rules pin the banner to the top centre of its parent.
        RelativeLayout.LayoutParams imgLayoutParams = new RelativeLayout.LayoutParams(viewHolder.backgroundIgv.getLayoutParams().width, imgHeight);
        imgLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewHolder.backgroundIgv.setLayoutParams(imgLayoutParams);

        HallFrescoImageLoader.displaySmallAvatar(viewHolder.backgroundIgv, imageUrl);
        // The 175dp text panel is aligned to the banner's right, top and bottom edges, so it
        // overlays the right part of the image at the same height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(PxUtils.dip2px(175), imgHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.logo_iv);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.logo_iv);
        layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.logo_iv);
        viewHolder.textRelativeLayout.setLayoutParams(layoutParams);
        // For an item with isOff set, INVISIBLE keeps the space of both labels so the layout does
        // not shift; otherwise the player count collapses to GONE only when its text is empty.
        if (appBean.isOff) {
            viewHolder.playNumTv.setVisibility(View.INVISIBLE);
            viewHolder.needCoinTv.setVisibility(View.INVISIBLE);
        } else {
            if (TextUtils.isEmpty(appBean.getOpenRoomInfo().openRoomNumberPeople)) {
                viewHolder.playNumTv.setVisibility(View.GONE);
            } else {
                viewHolder.playNumTv.setVisibility(View.VISIBLE);
                viewHolder.playNumTv.setText(appBean.getOpenRoomInfo().openRoomNumberPeople);
            }
            // The coin label is the minRuleHappyCoin value with a currency word appended.
            viewHolder.needCoinTv.setText(appBean.getOpenRoomInfo().minRuleHappyCoin + "欢乐币");
            viewHolder.needCoinTv.setVisibility(View.VISIBLE);
        }
    }

    // Shows the section header on the first open-room item, which follows the classic games
    private void setTypeName() {
        // The header appears only when the inherited position equals the classic count; with 4
        // classic items, the item at position 4 shows it and every other item hides it.
        if (doubleGameSize.classicAppBeanCounts == position) {
            viewHolder.tvTypeName.setVisibility(View.VISIBLE);
            viewHolder.tvTypeName.setText("房卡游戏");
        } else {
            viewHolder.tvTypeName.setVisibility(View.GONE);
        }
    }

    private void updateDownloadLayout(DownloadTask task, DownloadBtnStatus btnStatus) {
        // Every control is hidden first because the holder is recycled; each branch below then
        // shows only its own controls, otherwise buttons from the previously bound item would
        // remain visible.
        viewHolder.openRoomDownloadRl.setVisibility(View.GONE);
        viewHolder.pbDownload.setVisibility(View.GONE);
        viewHolder.btnOpen.setVisibility(View.GONE);
        viewHolder.btnPause.setVisibility(View.GONE);
        viewHolder.btnResume.setVisibility(View.GONE);
        viewHolder.btnUpdate.setVisibility(View.GONE);
        viewHolder.tvSpeed.setVisibility(View.GONE);
        viewHolder.btnUninstall.setVisibility(View.GONE);
        viewHolder.btnCancel.setVisibility(View.GONE);
        // Edit mode overrides the download status entirely, and only the uninstall button is
        // offered.
        if (doubleGameSize.isEditMode) {
            viewHolder.btnUninstall.setVisibility(View.VISIBLE);
        } else {
            switch (btnStatus) {
                case OPEN:
                    viewHolder.btnOpen.setVisibility(View.VISIBLE);
                    break;
                // PAUSE means a download is running and can be paused; the progress bar, speed
                // text and cancel button are shown with it, all fed from the same task.
                case PAUSE:
                    viewHolder.openRoomDownloadRl.setVisibility(View.VISIBLE);
                    viewHolder.btnPause.setVisibility(View.VISIBLE);
                    viewHolder.pbDownload.setProgress(CommonUtil.getProgress(appBean, task));
                    viewHolder.pbDownload.setVisibility(View.VISIBLE);
                    viewHolder.tvSpeed.setVisibility(View.VISIBLE);
                    viewHolder.tvSpeed.setText(CommonUtil.generateSpeed(task));
                    viewHolder.btnCancel.setVisibility(View.VISIBLE);
                    break;
                // DOWNLOAD and COMPLETE only log the item and show no control, as does any status
                // not listed, so the button row stays empty for them.
                case DOWNLOAD:
                    LogUtil.e("btnStatus download: appbean is:" + appBean);
                    break;
                case UPDATE:
                    viewHolder.btnUpdate.setVisibility(View.VISIBLE);
                    break;
                // RESUME mirrors PAUSE but offers the resume button, still showing the stored
                // progress and speed from the task.
                case RESUME:
                    viewHolder.openRoomDownloadRl.setVisibility(View.VISIBLE);
                    viewHolder.btnResume.setVisibility(View.VISIBLE);
                    viewHolder.pbDownload.setProgress(CommonUtil.getProgress(appBean, task));
                    viewHolder.pbDownload.setVisibility(View.VISIBLE);
                    viewHolder.tvSpeed.setVisibility(View.VISIBLE);
                    viewHolder.tvSpeed.setText(CommonUtil.generateSpeed(task));
                    viewHolder.btnCancel.setVisibility(View.VISIBLE);
                    break;
                case COMPLETE:
                    LogUtil.e("btnStatus COMPLETE: appbean is:" + appBean);
                    break;
            }
        }
    }


    /**
     * Plain field bag for the views looked up in the constructor.
     */
    class ViewHolder {
        Button btnOpen;
        Button btnResume;
        Button btnPause;
        Button btnCancel;
        Button btnUninstall;
        Button btnUpdate;
        ProgressBar pbDownload;
        TextView tvSpeed;
        TextView gameNameTv;
        TextView tvTypeName;
        TextView playNumTv;
        TextView needCoinTv;
        View emptyView;
        RelativeLayout textRelativeLayout;
        RelativeLayout allRelativeLayout;
        RelativeLayout openRoomDownloadRl;
        CtSimpleDraweView backgroundIgv;
    }

    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            // The prompt asks about deleting the package by default and switches to asking about
            // cancelling the download only when a task exists and is currently downloading.
            if (!CommonUtilsInHall.isFastDouleClick()) {
                String title = "是否要删除安装包？";
                DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                if (task != null && task.isDownloadingStatus()) {
                    title = "是否要取消下载？";
                }
                final String finalTitle = title;
                final String packageName = appBean.gamePackageName;
                // The dialog is wrapped in a DialogBean so that DialogUtil.needShowDialog decides
                // whether it is shown at all; createDialog builds it with a confirm action and a
                // cancel button that does nothing.
                DialogBean dialogBean = new DialogBean(DialogBean.DialogType.DELETE_DOWNLOAD, 5, mContext, false) {
                    @Override
                    public Dialog createDialog() {
                        return new HallAlertDialog.Builder(mContext)
                                .setTitle(mContext.getString(R.string.dialog_title_tips))
                                .setDescription(finalTitle)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The package is taken when the cancel button is clicked,
                                        // so confirming acts on the item the user chose even if
                                        // the holder is rebound meanwhile.
                                        GameDownloadManager.getInstance().cancelDownload(packageName);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .create();
                    }
                };
                // When needShowDialog returns false no dialog is shown and nothing is cancelled.
                if (DialogUtil.needShowDialog(dialogBean)) {
                    dialogBean.showDialog();
                }
            }
        }
    }

    class OpenClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (!CommonUtilsInHall.isFastDouleClick()) {
                // An item with isOff set only shows a toast; otherwise an analytics event is sent
                // and a room is created.
                if (appBean.isOff) {
                    ToastUtils.showToastNoRepeat("游戏已停止维护");
                } else {
                    // The event name embeds the game abbreviation, e.g. "xyz" gives
                    // "playtogether.start_xyz_click".
                    String event = "playtogether.start_"
                            + appBean.gameAbbreviation + "_click";
                    EventUtil.onEvent(event);
                    // mContext is cast to BaseActivity, so the holder must be hosted in a
                    // BaseActivity or this click throws ClassCastException.
                    PlaytogetherManager.getInstance().createRoom2((BaseActivity) mContext, 11,
                            "已经选择了游戏创建房间",
                            appBean.appId, appBean.gameAbbreviation, 3);
                }
            }
        }
    }

    class UninstallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Three paths: a game that is not installed has its download cancelled, an installed
            // plugin game is removed asynchronously behind a progress dialog, and any other
            // installed game goes through unInstallGame.
            if (!CommonUtilsInHall.isFastDouleClick()) {
                if (!GameUtils.isGameInstalled(appBean)) {
                    GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
                } else {
                    if (GameUtils.isPluginGameInstalled(appBean.gamePackageName)) {
                        ((BaseActivity) mContext).showProgressDialog("卸载中...");
                        GameUtils.uninstallPluginGameAsync(mContext, appBean, new GameUtils.UninstallPluginGameListener() {
                            @Override
                            public void onCompleted(boolean isSuccess) {
                                // The dismissal runs inside the completion callback whether or not
                                // the uninstall succeeded; any exception it throws is printed
                                // instead of propagating.
                                try {
                                    ((BaseActivity) mContext).dismissProgressDialog();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        GameUtils.unInstallGame(appBean);
                    }
                }
            }
        }
    }

    class UpdateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!CommonUtilsInHall.isFastDouleClick()) {
                // An item whose package equals GameUtils.getPackageName() is updated through
                // TcyUpdateUtil.updateTcyapp; every other package goes through the generic
                // updateGame path.
                if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {
                    TcyUpdateUtil.updateTcyapp(mContext, appBean);
                } else {
                    GameUtils.updateGame(mContext, appBean);
                }
            }
        }
    }
}
