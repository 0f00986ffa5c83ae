/*
 * Binds one classic-mode AppBean to its row and handles that row's buttons. onBindViewHolder looks
 * up the game's current DownloadTask, derives a DownloadBtnStatus from the bean and the task, and
 * fills in the text and icon. It then passes the state to updateDownloadLayout, which hides every
 * control and shows only the ones for that state; showProgress adds the progress bar, speed and
 * cancel button to the pause and resume states. The click listeners are installed once in the
 * constructor and act on the bean of the latest bind. The DoubleGameSize object comes from the
 * adapter and is read on each bind for the edit flag and the section title.
 */
package com.uc108.mobile.gamecenter.ui.adapter.viewholder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.adapter.GameManagementAdapter;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.PackageUtils;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

/**
 * One classic-mode game of the game management screens: icon, name, version and size, and the
 * button of its download state. In edit mode only the uninstall button shows. When the screen
 * lists both modes, the first classic row carries the "经典游戏" section title.
 */
public class GameManagementClassicViewHolder extends BaseViewHolder<AppBean> {

    /**
     * Owned by the adapter and shared with its other holders; this holder only reads it.
     */
    private GameManagementAdapter.DoubleGameSize doubleGameSize;
    /**
     * Set on each bind and null until the first one; the click listeners read it at the moment of
     * the click.
     */
    private AppBean appBean;
    /**
     * Taken from the row view; the Open button casts it to Activity, so the row must be inflated
     * with an Activity context.
     */
    private Context mContext;

    private CtSimpleDraweView ivIcon;
    private TextView tvTypeName;
    private TextView tvName;
    private TextView gameVersionTV;
    private TextView gameSizeTV;
    private TextView tvSpeed;
    private ProgressBar pbDownload;
    private Button btnDownload;
    private Button btnOpen;
    private Button btnPause;
    private Button btnResume;
    private Button btnUpdate;
    private Button btnInstall;
    private Button btnCancel;
    private Button btnUninstall;

    public GameManagementClassicViewHolder(View view, GameManagementAdapter.DoubleGameSize doubleGameSize) {
        super(view);
        this.doubleGameSize = doubleGameSize;
        mContext = view.getContext();
        ivIcon = (CtSimpleDraweView) view.findViewById(R.id.iv_icon);
        tvTypeName = (TextView) view.findViewById(R.id.tv_type_name);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        gameVersionTV = (TextView) view.findViewById(R.id.game_version_tv);
        gameSizeTV = (TextView) view.findViewById(R.id.game_size_tv);
        tvSpeed = (TextView) view.findViewById(R.id.tv_speed);
        pbDownload = (ProgressBar) view.findViewById(R.id.pb_download);
        btnDownload = (Button) view.findViewById(R.id.btn_download);
        btnOpen = (Button) view.findViewById(R.id.btn_open);
        btnPause = (Button) view.findViewById(R.id.btn_pause);
        btnResume = (Button) view.findViewById(R.id.btn_resume);
        btnUpdate = (Button) view.findViewById(R.id.btn_update);
        btnInstall = (Button) view.findViewById(R.id.btn_install);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnUninstall = (Button) view.findViewById(R.id.btn_uninstall);
        // Listeners are attached once here rather than on each bind, which is why they read the
        // appBean field instead of a captured value.
        setListener();
    }

    @Override
    public void onBindViewHolder(AppBean data) {
        if (data == null) {
            // A null item leaves the row showing whatever it showed before.
            return;
        }
        appBean = data;
        // The task is null when the game has no download; GameUtils.getBtnStatus takes the bean
        // and the task together and decides the state.
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
        DownloadBtnStatus btnStatus = GameUtils.getBtnStatus(appBean, task);
        // The section title shows only where both modes are listed, above the first classic row.
        if (position == 0 && doubleGameSize.roomAppBeanCounts > 0) {
            tvTypeName.setVisibility(View.VISIBLE);
            tvTypeName.setText("经典游戏");
        } else {
            tvTypeName.setVisibility(View.GONE);
        }
        // The row shows the game's classic-mode area name.
        tvName.setText(appBean.getGameAreaName(GameMode.MODE_CLASSIC));
        gameVersionTV.setText(mContext.getString(R.string.version) + "  " + GameUtils.getGameVersionName(appBean));
        gameSizeTV.setText(appBean.gameSize);
        // The icon comes from the bean's classic-mode info.
        HallFrescoImageLoader.loadImage(ivIcon, appBean.getClassicInfo().appIcon);
        updateDownloadLayout(task, btnStatus);
    }

    private void updateDownloadLayout(DownloadTask task, DownloadBtnStatus btnStatus) {
        // Recycled rows: hide every control first, then show the ones of this state.
        pbDownload.setVisibility(View.GONE);
        tvSpeed.setVisibility(View.GONE);
        btnDownload.setVisibility(View.GONE);
        btnOpen.setVisibility(View.GONE);
        btnPause.setVisibility(View.GONE);
        btnResume.setVisibility(View.GONE);
        btnUpdate.setVisibility(View.GONE);
        btnInstall.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        btnUninstall.setVisibility(View.GONE);
        gameVersionTV.setVisibility(View.VISIBLE);
        gameSizeTV.setVisibility(View.VISIBLE);
        // Edit mode overrides the download state: version and size stay visible and the uninstall
        // button is the only button shown.
        if (doubleGameSize.isEditMode) {
            btnUninstall.setVisibility(View.VISIBLE);
            return;
        }
        // A state not handled in this switch leaves every button hidden; only PAUSE and RESUME
        // also show the progress views.
        switch (btnStatus) {
            case OPEN:
                btnOpen.setVisibility(View.VISIBLE);
                break;
            case DOWNLOAD:
                btnDownload.setVisibility(View.VISIBLE);
                break;
            case UPDATE:
                btnUpdate.setVisibility(View.VISIBLE);
                break;
            case COMPLETE:
                btnInstall.setVisibility(View.VISIBLE);
                break;
            case PAUSE:
                btnPause.setVisibility(View.VISIBLE);
                showProgress(task);
                break;
            case RESUME:
                btnResume.setVisibility(View.VISIBLE);
                showProgress(task);
                break;
        }
    }

    private void showProgress(DownloadTask task) {
        // The bar's value comes from CommonUtil.getProgress, which takes the bean and the task.
        pbDownload.setProgress(CommonUtil.getProgress(appBean, task));
        pbDownload.setVisibility(View.VISIBLE);
        tvSpeed.setVisibility(View.VISIBLE);
        tvSpeed.setText(CommonUtil.generateSpeed(task));
        btnCancel.setVisibility(View.VISIBLE);
        // While a download is shown, the progress bar and speed take the place of the version and
        // size.
        gameVersionTV.setVisibility(View.GONE);
        gameSizeTV.setVisibility(View.GONE);
    }

    /**
     * The listeners read the bean of the latest bind when clicked.
     */
    private void setListener() {
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    GameUtils.downloadGame(mContext, appBean);
                }
            }
        });
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtilsInHall.isFastDouleClick()) {
                    return;
                }
                // When GameUtils.isTcyAppNeedUpdate reports that the hall app needs an update, a
                // dialog is shown instead of opening the game.
                if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                    TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog((Activity) mContext);
                } else {
                    GameUtils.openGame(mContext, appBean);
                }
            }
        });
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                }
            }
        });
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    GameUtils.resumeGame(mContext, appBean);
                }
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtilsInHall.isFastDouleClick()) {
                    return;
                }
                // The hall's own entry runs the hall's self-update.
                if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {
                    TcyUpdateUtil.updateTcyapp(mContext, appBean);
                } else {
                    GameUtils.updateGame(mContext, appBean);
                }
            }
        });
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is looked up again at click time rather than kept from the bind;
                // without a task, no install starts.
                DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                if (task != null) {
                    PackageUtils.installApk(mContext, task.getDownloadSavePath(), appBean.gamePackageName);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    // Cancels the download of the game bound to this row when the button is
                    // clicked.
                    GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
                }
            }
        });
        btnUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtilsInHall.isFastDouleClick()) {
                    return;
                }
                // A game that is not installed only has its download removed.
                if (!GameUtils.isGameInstalled(appBean)) {
                    GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
                    return;
                }
                // Copied to a final local so that the confirm button uninstalls the game bound
                // when the button was clicked, even if the row is rebound to another game while
                // the dialog is open.
                final AppBean bean = appBean;
                // The dialog itself is built only when createDialog is called, not at this point.
                DialogBean dialogBean = new DialogBean(DialogBean.DialogType.UNINSTALL_GAME, 5, mContext, false) {
                    @Override
                    public Dialog createDialog() {
                        return new HallAlertDialog.Builder(mContext)
                                .setTitle(R.string.uninstall_game)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        GameUtils.unInstallGame(bean);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .create();
                    }
                };
                // The dialog is shown only when DialogUtil.needShowDialog accepts the bean;
                // otherwise the click does nothing further.
                if (DialogUtil.needShowDialog(dialogBean)) {
                    dialogBean.showDialog();
                }
            }
        });
    }
}
