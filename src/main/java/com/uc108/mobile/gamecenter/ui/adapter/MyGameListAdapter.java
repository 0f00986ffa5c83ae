/*
 * Turns a list of AppBean game entries into ListView rows, each showing a name, version, size and
 * icon, plus at most one action button chosen from the game's download state. setViewHolder
 * computes each row: it fetches the package's DownloadTask from GameDownloadManager and maps it to
 * a DownloadBtnStatus with GameUtils. That one status then drives both the click listeners and the
 * visibility of the row's views. Callers replace the whole list with setAppBeans, or refresh one
 * game with updateItem, which redraws only a row now on screen by reusing the ViewHolder kept as
 * the row view's tag. The adapter also implements the item click and long click callbacks, opening
 * a detail screen or an uninstall popup.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.PackageUtils;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.download.DownloadBtnStatus;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.ArrayList;
import java.util.List;

public class MyGameListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Activity used to inflate rows and popups, read strings, build dialogs and launch game
     * actions.
     */
    private Activity mContext;
    /**
     * Starts as an empty list so getCount works before setAppBeans is called; afterwards it holds
     * the caller's own list reference, which must not be null.
     */
    private List<AppBean> mAppBeans = new ArrayList<>();
    /**
     * Used to turn adapter positions into on-screen child views in updateItem(String) and
     * showUninstallDialog.
     */
    private ListView mListView;

    public MyGameListAdapter(Activity mContext, ListView mListView) {
        this.mContext = mContext;
        this.mListView = mListView;
    }

    /**
     * Replaces the backing list reference and redraws every visible row.
     */
    public void setAppBeans(List<AppBean> appBeans) {
        this.mAppBeans = appBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAppBeans.size();
    }

    @Override
    public AppBean getItem(int position) {
        return mAppBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart and all lookups here go by
        // position.
        return 0;
    }

    /**
     * Finds the first row whose gamePackageName equals the given bean's. If nothing matches, the
     * loop ends with position equal to the size, for example 3 in a list of three, so nothing is
     * replaced. Any exception, such as a null bean or package name, is only logged.
     */
    public void updateItem(AppBean appBean) {
        if (!CollectionUtils.isEmpty(mAppBeans)) {
            try {
                int position = 0;
                for (int len = mAppBeans.size(); position < len; position++) {
                    if (appBean.gamePackageName.equals(mAppBeans.get(position).gamePackageName)) {
                        break;
                    }
                }
                // The bean is replaced for any matching row. Only a visible row is redrawn now.
                if (position < mAppBeans.size()) {
                    mAppBeans.set(position, appBean);//更新游戏状态
                    updateItem(appBean.gamePackageName);
                }
            } catch (Exception e) {
                LogUtil.e(e);
            }
        }
    }

    /**
     * Searches the rows by package name in the same way, then redraws that row in place without
     * notifyDataSetChanged. For example, if rows 10 to 15 are on screen and the match is at 12,
     * child index 12 - 10 = 2 is rebound.
     */
    public void updateItem(String packagename) {
        try {
            int position = 0;
            for (int len = mAppBeans.size(); position < len; position++) {
                if (mAppBeans.get(position).gamePackageName.equals(packagename)) {
                    break;
                }
            }
            // The visible-range test is needed because getChildAt counts from the first on-screen
            // row. The size test rejects the no-match case, where position equals the list size.
            if (position >= mListView.getFirstVisiblePosition() && position <= mListView.getLastVisiblePosition() && position < mAppBeans.size()) {
                View convertView = mListView.getChildAt(position - mListView.getFirstVisiblePosition());
                // A child without a tag has no holder to rebind, so it is left alone.
                if (convertView != null && convertView.getTag() != null) {
                    ViewHolder viewHolder = (ViewHolder) convertView.getTag();
                    setViewHolder(viewHolder, mAppBeans.get(position), position);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row view is inflated only when no recycled view is offered. Its holder is stored
        // as the tag so later binds and updateItem can reach the child views without searching
        // again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_game_list, parent, false);
            viewHolder.convertView = convertView;
            viewHolder.ivIcon = (CtSimpleDraweView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.gameVersionTV = (TextView) convertView.findViewById(R.id.game_version_tv);
            viewHolder.btnCancel = (ImageView) convertView.findViewById(R.id.cancel_iv);
            viewHolder.gameSizeTV = (TextView) convertView.findViewById(R.id.game_size_tv);
            viewHolder.btnOpen = (Button) convertView.findViewById(R.id.btn_open);
            viewHolder.btnPause = (Button) convertView.findViewById(R.id.btn_pause);
            viewHolder.btnResume = (Button) convertView.findViewById(R.id.btn_resume);
            viewHolder.btnUpdate = (Button) convertView.findViewById(R.id.btn_update);
            viewHolder.btnInstall = (Button) convertView.findViewById(R.id.btn_install);
            viewHolder.pbDownload = (ProgressBar) convertView.findViewById(R.id.pb_download);
            viewHolder.btnDownload = (Button) convertView.findViewById(R.id.btn_download);
            viewHolder.btnUninstall = (Button) convertView.findViewById(R.id.btn_uninstall);
            viewHolder.tvSpeed = (TextView) convertView.findViewById(R.id.tv_speed);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every bind redoes the listeners and the visibility of the whole row, so nothing from a
        // recycled row's previous game is left behind.
        setViewHolder(viewHolder, getItem(position), position);
        return convertView;
    }

    /**
     * Returns silently if either argument is null. The status is computed once and passed to all
     * three steps, so the buttons shown and the listeners attached agree.
     */
    public void setViewHolder(ViewHolder viewHolder, AppBean appBean, int position) {
        if (viewHolder == null || appBean == null)
            return;
        // The task can be null; the RESUME branch below checks for that.
        DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
        DownloadBtnStatus btnStatus = GameUtils.getBtnStatus(appBean, downloadTask);
        setListener(viewHolder, appBean, downloadTask, btnStatus, position);
        updateAppInfoLayout(viewHolder, appBean, downloadTask, btnStatus, position);
        updateDownloadLayout(viewHolder, appBean, downloadTask, btnStatus, position);
    }

    /**
     * Listeners are attached on every bind. A recycled view would otherwise keep callbacks holding
     * a previous row's AppBean and DownloadTask.
     */
    private void setListener(ViewHolder viewHolder, final AppBean appBean, final DownloadTask downloadTask, DownloadBtnStatus btnStatus, final int position) {
        viewHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDownloadManager.getInstance().cancelDownload(appBean.gamePackageName);
            }
        });
        viewHolder.btnUninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps that the shared fast-double-click check rejects, so one uninstall
                // is not started twice.
                if (CommonUtilsInHall.isFastDouleClick()) {
                    return;
                }
                if (appBean.appType == 1) {  //原生
                    GameUtils.unInstallGame(appBean);
                } else {
                    // A plugin game that is installed goes through a confirmation dialog, shown
                    // only if DialogUtil allows it. Any other non-native game is uninstalled at
                    // once without asking.
                    if (GameUtils.isPluginGameInstalled(appBean.gamePackageName)) {
                        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.UNINSTALL_GAME, 5,
                                mContext, false) {
                            @Override
                            public Dialog createDialog() {
                                Dialog unInstallGameDialog = new HallAlertDialog.Builder(MyGameListAdapter.this.mContext)
                                        .setTitle(R.string.uninstall_game)
                                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                GameUtils.unInstallGame(appBean);
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, null)
                                        .create();
                                return unInstallGameDialog;
                            }
                        };
                        if (DialogUtil.needShowDialog(dialogBean)) {
                            dialogBean.showDialog();
                        }
                    } else {
                        GameUtils.unInstallGame(appBean);
                    }
                }
            }
        });
        viewHolder.btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When GameUtils reports that an update is needed first, the update dialog is
                // shown in place of opening the game.
                if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                    TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                } else {
                    GameUtils.openGame(mContext, appBean);
                }
            }
        });
        viewHolder.btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
            }
        });
        viewHolder.btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.resumeGame(mContext, appBean);
            }
        });
        viewHolder.btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.updateGame(mContext, appBean);
            }
        });
        viewHolder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameUtils.downloadGame(mContext, appBean);
            }
        });
        viewHolder.btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installs from the save path of the DownloadTask captured when this row was last
                // bound.
                PackageUtils.installApk(mContext, downloadTask.getDownloadSavePath(), appBean.gamePackageName);
            }
        });
    }

    private void updateAppInfoLayout(ViewHolder viewHolder, AppBean appBean, DownloadTask downloadTask,
                                     DownloadBtnStatus btnStatus, int position) {
        // The displayed name is the area name for the classic game mode.
        viewHolder.tvName.setText(appBean.getGameAreaName(GameMode.MODE_CLASSIC));
        viewHolder.gameVersionTV.setText(mContext.getString(R.string.version) + "  " + GameUtils.getGameVersionName(appBean));
        viewHolder.gameSizeTV.setText(appBean.gameSize);
        HallFrescoImageLoader.loadImage(viewHolder.ivIcon, appBean.getClassicInfo().appIcon);
    }

    private void updateDownloadLayout(ViewHolder viewHolder, AppBean appBean, DownloadTask downloadTask,
                                      DownloadBtnStatus btnStatus, int position) {
        // Every optional view is hidden first and only the views for the current status are shown
        // again. This reset is what keeps a recycled row from showing buttons left over from
        // another state.
        viewHolder.pbDownload.setVisibility(View.GONE);
        viewHolder.btnCancel.setVisibility(View.GONE);
        viewHolder.btnPause.setVisibility(View.GONE);
        viewHolder.btnResume.setVisibility(View.GONE);
        viewHolder.btnUpdate.setVisibility(View.GONE);
        viewHolder.btnDownload.setVisibility(View.GONE);
        viewHolder.btnInstall.setVisibility(View.GONE);
        viewHolder.btnOpen.setVisibility(View.GONE);
        viewHolder.tvSpeed.setVisibility(View.GONE);
        viewHolder.gameSizeTV.setVisibility(View.GONE);
        viewHolder.btnUninstall.setVisibility(View.GONE);
        viewHolder.gameVersionTV.setVisibility(View.VISIBLE);
        // A status with no case below leaves only the version text visible, with no action button.
        switch (btnStatus) {
            case OPEN:
                viewHolder.btnOpen.setVisibility(View.VISIBLE);
                break;
            // PAUSE means the download is running, so the pause button is shown together with the
            // progress bar and speed text, which take the place of the version line.
            case PAUSE:
                viewHolder.btnPause.setVisibility(View.VISIBLE);
                viewHolder.pbDownload.setProgress(CommonUtil.getProgress(appBean, downloadTask));
                viewHolder.pbDownload.setVisibility(View.VISIBLE);
                viewHolder.tvSpeed.setVisibility(View.VISIBLE);
                viewHolder.tvSpeed.setText(CommonUtil.generateSpeed(downloadTask));
                viewHolder.gameVersionTV.setVisibility(View.GONE);
                break;
            case DOWNLOAD:
                viewHolder.btnDownload.setVisibility(View.VISIBLE);
                break;
            case UPDATE:
                viewHolder.btnUpdate.setVisibility(View.VISIBLE);
                break;
            // For a paused download the progress is computed here rather than by
            // CommonUtil.getProgress. A missing task or a total of zero or less gives 0, which
            // also avoids dividing by zero.
            case RESUME:
                viewHolder.btnResume.setVisibility(View.VISIBLE);
                int progress;
                //因为在下载安装的过程中，下载的进度最大到90
                if (downloadTask == null || downloadTask.getDownloadTotalSize() <= 0) {
                    progress = 0;
                } else if (appBean.appType == 2) {
                    // The integer percentage is taken first and then scaled by 0.9. For example,
                    // 50 MB of 100 MB gives 50, then 45.0, then 45; 1 of 3 bytes gives 33, then
                    // 29.7, then 29. Multiplying by 100L keeps the product in long arithmetic.
                    progress = (int) (downloadTask.getDownloadFinishedSize() * 100L / downloadTask.getDownloadTotalSize() * 0.9);
                } else {
                    progress = (int) (downloadTask.getDownloadFinishedSize() * 100L / downloadTask.getDownloadTotalSize());
                }
                viewHolder.pbDownload.setProgress(progress);
                viewHolder.pbDownload.setVisibility(View.VISIBLE);
                viewHolder.tvSpeed.setVisibility(View.VISIBLE);
                viewHolder.gameVersionTV.setVisibility(View.GONE);
                viewHolder.tvSpeed.setText(CommonUtil.generateSpeed(downloadTask));
                break;
            // A finished download shows only the install button.
            case COMPLETE:
                viewHolder.btnInstall.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows a small uninstall popup anchored to the long-pressed row. The position relative to the
     * first visible row picks the layout: the top visible row, at relative position 0, gets the
     * downward layout placed below it, and any other row gets the upward layout placed above it.
     */
    private void showUninstallDialog(View convertView, final AppBean appBean, int position) {
        if (appBean == null || convertView == null)
            return;
        int firstVisiblePosition = position - mListView.getFirstVisiblePosition();//相对第一个可见项的位置
        int layout = R.layout.layout_popupwindow_uninstall_up;
        if (firstVisiblePosition == 0) {
            layout = R.layout.layout_popupwindow_uninstall_down;
        }
        View uninstallTv = LayoutInflater.from(mContext).inflate(layout, null);
        // The last argument makes the popup focusable, so it takes input while it is shown.
        final PopupWindow popupWindow = new PopupWindow(uninstallTv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves each touch to the popup's normal handling.
                return false;
            }
        });
        // Giving the popup a background lets touches outside it dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Centres a popup taken as 65 dp wide over the list. For example, at density 3 on a 1080
        // px wide list, 65 dp is 195 px and the x offset is (1080 - 195) / 2 = 442.
        int offsetX = (mListView.getWidth() - PxUtils.dip2px(65.0F)) / 2;
        if (firstVisiblePosition == 0) {
            popupWindow.showAsDropDown(convertView, offsetX, 0);
        } else {
            // The y offset moves the popup up by the row's height plus 35 dp, so it sits above the
            // row rather than below it.
            popupWindow.showAsDropDown(convertView, offsetX, -convertView.getHeight() - PxUtils.dip2px(35.0F));
        }

        uninstallTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is closed before the double-click check, so even an ignored tap
                // removes it.
                popupWindow.dismiss();
                if (CommonUtilsInHall.isFastDouleClick())
                    return;

                // Follows the same uninstall rules as the row's uninstall button: native games are
                // removed directly, and installed plugin games are confirmed first.
                if (appBean.appType == 1) {  //原生
                    GameUtils.unInstallGame(appBean);
                } else {
                    if (GameUtils.isPluginGameInstalled(appBean.gamePackageName)) {
                        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.UNINSTALL_GAME, 5,
                                mContext, false) {
                            @Override
                            public Dialog createDialog() {
                                Dialog unInstallGameDialog = new HallAlertDialog.Builder(MyGameListAdapter.this.mContext)
                                        .setTitle(R.string.uninstall_game)
                                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                GameUtils.unInstallGame(appBean);
                                            }
                                        })
                                        .setNegativeButton(R.string.cancel, null)
                                        .create();
                                return unInstallGameDialog;
                            }
                        };
                        if (DialogUtil.needShowDialog(dialogBean)) {
                            dialogBean.showDialog();
                        }
                    } else {
                        GameUtils.unInstallGame(appBean);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps rejected by the fast-double-click check do not open a second detail screen.
        if (CommonUtilsInHall.isFastDouleClick()) {
            return;
        }
        AppBean appBean = getItem(position);
        UIHelper.showGameDetailActivity(mContext, appBean, true);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AppBean appBean = getItem(position);
        showUninstallDialog(view, appBean, position);
        // Returning true consumes the long press, so the item click does not also fire and open
        // the detail screen.
        return true;
    }

    private DialogReturn mDialogReturnListener;

    /**
     * Only stores the callback.
     */
    public void setDialogReturnListener(DialogReturn dialogReturnListener) {
        mDialogReturnListener = dialogReturnListener;
    }

    /**
     * Callback that receives a Dialog.
     */
    public interface DialogReturn {
        public void onDialogReturn(Dialog dialog);

    }

    /**
     * Caches one row's child views. It is created once per inflated row and stored as that row's
     * tag, and both getView and updateItem bind through it.
     */
    class ViewHolder {
        /**
         * Root view of the row that this holder belongs to.
         */
        View convertView;
        CtSimpleDraweView ivIcon;
        TextView tvName;
        ProgressBar pbDownload;
        TextView tvSpeed;
        Button btnDownload;
        Button btnPause;//下载中
        Button btnResume;//暂停下载
        Button btnInstall;//安装
        Button btnUpdate;
        Button btnOpen;
        TextView gameVersionTV;
        TextView gameSizeTV;
        Button btnUninstall;
        /**
         * An ImageView rather than a Button; its listener cancels the package's download.
         */
        ImageView btnCancel;


    }
}
