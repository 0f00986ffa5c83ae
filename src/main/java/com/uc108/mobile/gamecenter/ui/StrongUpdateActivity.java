/*
 * A blocking update screen that downloads the app's own package, the task whose id equals
 * GameUtils.getPackageName(), and shows its progress. onCreate registers two receivers, starts or
 * resumes the download through checkDownloadTcyapp, then fills the progress bar from whatever task
 * exists. Later progress arrives through the GameDownloadListener callbacks. A back press, a
 * cancel broadcast or a successful download each run the same exit path: pause every download,
 * close all activities and exit the application. A task already finished at creation, with its
 * file on disk, is handed to the installer before that exit.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.application.HallApplicationLike;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.PackageUtils;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.io.File;

public class StrongUpdateActivity extends BaseActivity implements
        GameDownloadListener,
        HallBroadcastManager.UpdateTcyAppCancleListener {
    GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    HallBroadcastManager.UpdateTcyAppCancleBroadCastReceiver mUpdateTcyAppCancleReceiver;

    private CtSimpleDraweView gifSimpleDraweeView;
    private ProgressBar progressBar;
    private TextView tvPercent;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_strong_update);

        // Both receivers are registered before checkDownloadTcyapp starts the download, so its
        // first events already reach this screen.
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(this);
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadReceiver);
        mUpdateTcyAppCancleReceiver = new HallBroadcastManager.UpdateTcyAppCancleBroadCastReceiver(this);
        HallBroadcastManager.getInstance().registerUpdateTcyAppCancleBroadCastReceiver(mUpdateTcyAppCancleReceiver);

        gifSimpleDraweeView = (CtSimpleDraweView) findViewById(R.id.gifImageView);
        HallFrescoImageLoader.setGifRes(gifSimpleDraweeView, R.drawable.tcyapp_update);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        tvPercent = (TextView) findViewById(R.id.tv_percent);

        checkDownloadTcyapp();

        // The task is read again after checkDownloadTcyapp, which may have just created it.
        DownloadTask curTask = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());
        if (curTask == null) {
            progressBar.setProgress(0);
            tvPercent.setText("0%");
        } else {
            // Integer percent: finished * 100 / total, multiplied in long before dividing. For
            // example, 3,500,000 of 7,000,000 bytes gives 50. A total of 0 (size not yet known)
            // shows 0 instead of dividing by zero.
            long progress = curTask.getDownloadTotalSize() > 0 ? curTask.getDownloadFinishedSize() * 100 / curTask.getDownloadTotalSize() : 0;
            progressBar.setProgress((int) progress);
            tvPercent.setText(CommonUtil.generateSpeed(curTask));
            // 16: download finished
            if (curTask.getStatus() == 16) {
                // Install and exit only when the saved file is really there; otherwise the screen
                // stays open and shows the task's progress.
                if (curTask.getDownloadSavePath() != null && new File(curTask.getDownloadSavePath()).exists()) {
                    PackageUtils.installApk(StrongUpdateActivity.this, curTask.getDownloadSavePath(), curTask.getId());
                    GameDownloadManager.getInstance().pauseAll();
                    exitAllActivity();
                    HallApplicationLike.exit();
                }
            }
        }
    }

    private void checkDownloadTcyapp() {
        // When GlobalApplication.isDoRestart is set, no download is started or resumed here.
        if (!GlobalApplication.isDoRestart) {
            AppBean appBean = GameCacheManager.getInstance().getAppCache(GameUtils.getPackageName());
            // With no cached AppBean for the package, nothing starts and the bar stays at 0%.
            if (appBean != null) {
                int updateWay = GameLibraryConfigManager.getInstance().getIntValue("TCYAPP_UPDATE_WAY");
                DownloadTask curTask = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());
                if (curTask == null) {
                    GameDownloadManager.getInstance().startTcyAppDownload(appBean, updateWay);
                } else {
                    // Any other status, such as a running or finished task, gets no action and the
                    // existing task is left as it is.
                    switch (curTask.getStatus()) {
                        // paused
                        case 4:
                            GameDownloadManager.getInstance().resumeDownload(GameUtils.getPackageName(), appBean);
                            break;
                        // failed
                        case 32:
                            GameDownloadManager.getInstance().startTcyAppDownload(appBean, updateWay);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Installs only when the task's version name is non-empty, equals appBean.gameVersion and the
     * saved file exists. In every other case a fresh download of appBean is started.
     */
    private void installOrDownloadTcyapp(DownloadTask curTask, final AppBean appBean, final int updateWay) {
        //判断下载的包的版本名跟APP_BEAN里面的版本名是不是一样
        if (!TextUtils.isEmpty(curTask.getVersionName()) && curTask.getVersionName().equals(appBean.gameVersion) &&
                new File(curTask.getDownloadSavePath()).exists()) {
            PackageUtils.installApk(this, curTask.getDownloadSavePath(), curTask.getId());
            HallApplicationLike.exit();
        } else {
            GameDownloadManager.getInstance().startTcyAppDownload(appBean, updateWay);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null checks keep onDestroy from failing if onCreate stopped before the receivers were
        // created.
        if (mDownloadReceiver != null) {
            HallBroadcastManager.getInstance().unregisterReceiver(mDownloadReceiver);
        }
        if (mUpdateTcyAppCancleReceiver != null) {
            HallBroadcastManager.getInstance().unregisterReceiver(mUpdateTcyAppCancleReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to an earlier screen: the update cannot be skipped, so leaving
        // means quitting the app.
        GameDownloadManager.getInstance().pauseAll();
        exitAllActivity();
        HallApplicationLike.exit();
    }

    private boolean isTcyappTask(DownloadTask task) {
        if (task == null) {
            return false;
        }
        // A task counts only if its id equals the app's own package name; a null task is never
        // one.
        return GameUtils.getPackageName().equals(task.getId());
    }

    @Override
    public void onCancle() {
        // A cancel broadcast leaves the app the same way a back press does.
        GameDownloadManager.getInstance().pauseAll();
        exitAllActivity();
        HallApplicationLike.exit();
    }

    /**
     * Left empty, as are the other callbacks below except progress and success: this screen reacts
     * only to those two.
     */
    @Override
    public void onNewDownload(DownloadTask task) {

    }

    @Override
    public void onDownloadUpdated(DownloadTask task) {
        // Progress events for other downloads are ignored, so the bar only shows this app's
        // package.
        if (isTcyappTask(task)) {
            long progress = task.getDownloadTotalSize() > 0 ? task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize() : 0;
            progressBar.setProgress((int) progress);
            tvPercent.setText(CommonUtil.generateSpeed(task));
        }
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        // On success the app exits without calling installApk here; only a task already finished
        // when onCreate runs gets that call.
        if (isTcyappTask(task)) {
            GameDownloadManager.getInstance().pauseAll();
            exitAllActivity();
            HallApplicationLike.exit();
        }
    }

    @Override
    public void onDownloadStart(DownloadTask task) {

    }

    @Override
    public void onDownloadRetry(DownloadTask task) {

    }

    @Override
    public void onDownloadResumed(DownloadTask task) {

    }

    @Override
    public void onDownloadPaused(DownloadTask task) {

    }

    @Override
    public void onDownloadFailed(DownloadTask task) {

    }

    @Override
    public void onDownloadCanceled(DownloadTask task) {

    }

    @Override
    public void onApkInstall(String packagename) {

    }

    @Override
    public void onApkUnInstall(String packagename) {

    }

    @Override
    public void onGameCenterUpdate() {

    }

    @Override
    public void onIngoreUpdate(AppBean appBean) {

    }
}
