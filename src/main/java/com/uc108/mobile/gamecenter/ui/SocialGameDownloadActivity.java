/*
 * Full-screen progress screen for a game downloaded through a social invite, which opens the game
 * when its download finishes. onCreate reads the AppBean and invite details from the Intent,
 * registers this activity as the download listener through a GameDownloadBroadcastReceiver, loads
 * a background looked up by package name, and seeds the progress bar from any existing task. After
 * that only onDownloadUpdated and onDownloadSuccessed act, and only for the task whose id equals
 * the bean's package name; success launches the game with the saved invite data and closes the
 * screen.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.GameUtils;

public class SocialGameDownloadActivity extends BaseActivity implements GameDownloadListener {
    private AppBean appBean;
    private String userId;
    private String username;
    private String inviteJson;
    private String gameBackgroundImage;
    private CtSimpleDraweView backgroundIv;
    private ProgressBar progressBar;
    private TextView tvPercent;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        setIsTint(false);
        super.onCreate(onSavedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_social_game_download);
        Intent intent = getIntent();
        // The Intent must carry an AppBean, since its package name is used at once and in the
        // callbacks.
        appBean = (AppBean) getIntent().getSerializableExtra("appBean");
        userId = intent.getStringExtra("userId");
        username = intent.getStringExtra("username");
        inviteJson = intent.getStringExtra("inviteJson");
        gameBackgroundImage = ApiManager.getProfileApi().findSocialGameBackgroundImage(appBean.gamePackageName);

        // The receiver wraps this activity, so the GameDownloadListener methods below get the
        // broadcast events.
        mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(this);
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadReceiver);

        backgroundIv = (CtSimpleDraweView) findViewById(R.id.backgroundIv);
        HallFrescoImageLoader.loadImage(backgroundIv, gameBackgroundImage);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        tvPercent = (TextView) findViewById(R.id.tv_percent);
        DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(
                appBean.gamePackageName);
        if (downloadTask == null) {
            progressBar.setProgress(0);
            tvPercent.setText("0%");
        } else {
            // Percent is finished * 100 / total with integer truncation, e.g. 45 of 200 gives 22;
            // a total of zero shows 0 instead of dividing. The text shows generateSpeed's output
            // rather than the percentage.
            int progress = downloadTask.getDownloadTotalSize() > 0 ? (int) (downloadTask.getDownloadFinishedSize() * 100 / downloadTask.getDownloadTotalSize()) : 0;
            progressBar.setProgress(progress);
            tvPercent.setText(CommonUtil.generateSpeed(downloadTask));
        }
    }

    public void onViewClick(View v) {
        int viewId = v.getId();
        // Only the back button is handled; other views are ignored.
        if (viewId == R.id.ibtn_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDownloadReceiver != null) {
            HallBroadcastManager.getInstance().unregisterReceiver(mDownloadReceiver);
        }
    }

    /**
     * A new download does nothing; the bar keeps its onCreate value until the first update.
     */
    @Override
    public void onNewDownload(DownloadTask task) {

    }

    @Override
    public void onDownloadUpdated(DownloadTask task) {
        // Events for other games are ignored by matching the task id against the package name.
        if (appBean.gamePackageName.equals(task.getId())) {
            int progress = task.getDownloadTotalSize() > 0 ? (int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize()) : 0;
            progressBar.setProgress(progress);
            tvPercent.setText(CommonUtil.generateSpeed(task));
        }
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        if (appBean.gamePackageName.equals(task.getId())) {
            // Passes the user id, name and invite JSON saved in onCreate, then finishes so the
            // progress screen is not returned to.
            GameUtils.openGame(mContext, appBean, userId, username, inviteJson, null);
            finish();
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

    /**
     * A failed or cancelled download leaves the bar at its last value and the screen open.
     */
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
    public void onIngoreUpdate(AppBean appBean) {

    }

    @Override
    public void onApkUnInstall(String packagename) {

    }

    @Override
    public void onGameCenterUpdate() {

    }
}
