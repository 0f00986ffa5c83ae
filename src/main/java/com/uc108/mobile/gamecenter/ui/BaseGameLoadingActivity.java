/*
 * Runs the full-screen loading screen shown while a game, its engine and an optional recording
 * download or start up. The presenter created in onCreate does the download and start work and
 * calls back into the public methods here to draw progress, show error or quit dialogs and close
 * the screen. Progress is the sum of three weighted shares (game 69, engine 20, recording 10) kept
 * in fields, so any update method can recompute the total from the latest value of each share.
 * Every method that touches downLoadOrStartGamePresenter needs onCreate to have run first.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.DownloadTask;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.presenter.DownLoadOrStartGamePresenter;
import com.uc108.mobile.gamecenter.request.RequestManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.EngineUtils;
import com.uc108.mobile.gamelibrary.util.GameUtils;

/**
 * @describe 游戏启动界面
 */
public class BaseGameLoadingActivity extends BaseActivity {

    protected static final String TAG = "NewGameLoadingActivity_THM";
    /**
     * Delay before mRecordTimeOutRunnable reports a recording failure, in milliseconds (60 s).
     */
    protected static final int RECORD_TIME_OUT = 60 * 1000;
    protected static final int GAME_TIME_OUT = 300 * 1000;
    /**
     * Bounds applied in setLoadingProgress, so the bar never shows less than 5% or more than 100%.
     */
    protected static final int PROGRESS_MIN = 5;
    protected static final int PROGRESS_MAX = 100;
    /**
     * Reference screen size used to scale the advertisement image: the short side is matched to
     * 750 and the long side to 1334.
     */
    private static final float DEFAULT_BASE_WIDTH = 750;
    private static final float DEFAULT_BASE_HEIGHT = 1334;

    /**
     * 下载界面进度
     */
    private static final float PROGRESS_TOTAL_MAX = 100;
    /**
     * Weights of each part in the total bar; they add up to 99, so a full bar from these shares
     * alone shows 99%.
     */
    private static final float PROGRESS_GAME_PERCENT_MAX = 69;
    private static final float PROGRESS_ENGINE_PERCENT_MAX = 20;
    private static final float PROGRESS_RECORED_PERCENT_MAX = 10;

    protected ProgressBar mProgressbar;//进度条
    protected TextView mTvProgress;//文字进度
    protected Dialog mFailDialog;//错误窗口
    protected Button mDialogButton;//窗口按钮
    protected CtSimpleDraweView mImgBg;//背景图片
    public String fromStr = "dwc";//上个界面的来源
    /**
     * The same handler must be used to post and to clear the timeout, and onDestroy clears all of
     * its callbacks.
     */
    public Handler mRecordTimeOutHandler = new Handler();//录像60秒超时监控
    protected Runnable mRecordTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // The fail dialog finishes the activity when it is dismissed, so a recording timeout
            // closes this screen.
            showFailDialog("下载录像失败");
        }
    };//60秒超时
    protected DownLoadOrStartGamePresenter downLoadOrStartGamePresenter;//下载逻辑全交给presenter处理
    /**
     * Each share starts at its maximum, so the no-argument setLoadingProgress shows 99% before any
     * task reports.
     */
    protected double progressGame = PROGRESS_GAME_PERCENT_MAX; //游戏下载进度
    protected double progressEngine = PROGRESS_ENGINE_PERCENT_MAX;//引擎下载进度
    protected double progressRecord = PROGRESS_RECORED_PERCENT_MAX;//录像下载进度
    private Handler mHandler = new Handler();
    //取消退出
    private HallAlertDialog quitDialog;
    //广告图片
    private CtSimpleDraweView mIvAd;

    /**
     * 开始录像超时监控
     */
    public void showRecordTimeOut() {
        // Posts once per call; a second call before the first fires queues a second failure
        // dialog.
        mRecordTimeOutHandler.postDelayed(mRecordTimeOutRunnable, RECORD_TIME_OUT);
    }

    /**
     * 游戏错误，跳转页面
     *
     * @param failReason
     */
    public void showFailDialog(String failReason) {
        // Closes the quit prompt and the presenter's update dialog first, so only the error dialog
        // stays on screen.
        dismissQuitDialog();
        if (downLoadOrStartGamePresenter.gameUpdateDialog != null) {
            downLoadOrStartGamePresenter.gameUpdateDialog.dismiss();
            downLoadOrStartGamePresenter.gameUpdateDialog = null;
        }
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_gameloading_error, null);
        // The extra hint is visible only for this exact failure text; any other reason hides it.
        if ("启动游戏失败".equals(failReason)) {
            contentView.findViewById(R.id.text_shzs).setVisibility(View.VISIBLE);
        } else {
            contentView.findViewById(R.id.text_shzs).setVisibility(View.GONE);
        }
        mFailDialog = new Dialog(mContext, R.style.progress_dialog_theme);
        mFailDialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDialogButton = (Button) mFailDialog.findViewById(R.id.button);
        ((TextView) mFailDialog.findViewById(R.id.textView)).setText(failReason);
        if (mDialogButton != null) {
            mDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFailDialog.dismiss();
                    finish();
                }
            });
        }
        // Any dismissal, by the button or otherwise, finishes the activity, so this dialog always
        // ends the loading screen.
        mFailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // Touches outside are ignored, so the user has to use the button to leave.
        mFailDialog.setCanceledOnTouchOutside(false);
        // Closes a forced-update screen on top of the stack so the error dialog is not hidden
        // behind it.
        dismissUpdateDialog();
        mFailDialog.show();
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        // Must be set before super.onCreate, which reads the tint setting.
        setIsTint(false);
        super.onCreate(onSavedInstanceState);
        // Window features must be requested before any content view is set; a failure here is
        // swallowed and the screen keeps its title and status bar.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
        }

        // Replaces the "dwc" default, and becomes null when the intent carries no "fromStr" extra.
        fromStr = getIntent().getStringExtra("fromStr");

        // Built last so the presenter receives a fully created activity; the other methods rely on
        // this field being set.
        downLoadOrStartGamePresenter = new DownLoadOrStartGamePresenter(this);
    }

    /**
     * 初始化UI
     *
     * @param appBean 游戏配置信息
     * @param isShowProgressbar
     */
    public void initUI(AppBean appBean, boolean isShowProgressbar) {
        mImgBg = (CtSimpleDraweView) findViewById(R.id.img_bg);
        if (appBean != null) {
            // Reloads the background only when nothing was loaded yet, the new URL is null, or the
            // new URL does not contain the last one, which avoids a flicker when initUI runs again
            // with the same image.
            if (mImgBg.lastSetPicture == null || appBean.getOpenRoomInfo().loadingImg == null || !appBean.getOpenRoomInfo().loadingImg.contains(mImgBg.lastSetPicture)) {
                Log.d("lwj_dwc", "re init loading ui:" + appBean.getOpenRoomInfo().loadingImg);
                HallFrescoImageLoader.loadImage
                        (mImgBg, appBean.getOpenRoomInfo().loadingImg);
            }
            GameUtils.setGameLoadingImgurl(mContext, appBean.getOpenRoomInfo().loadingImg);
        }
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar_download);
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        mIvAd = (CtSimpleDraweView)findViewById(R.id.iv_ad);
        // Views must be looked up before this request, because showAdvertisePic writes into mIvAd.
        downLoadOrStartGamePresenter.getAdvertisePic();
        if (!isShowProgressbar) { // 不展示进度条
            mProgressbar.setVisibility(View.GONE);
            mTvProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 显示错误窗口
     *
     * @param failReson
     */
    public void showErrorDialog(String failReson) {
        showFailDialog(failReson);
    }

    public void setLoadingProgress() {
        setLoadingProgress(progressEngine + progressGame + progressRecord, 0);
    }

    public void setLoadingProgress(double pProgress) {
        setLoadingProgress(pProgress, 0);
    }

    public void setLoadingProgress(double pProgress, double vGame) {
        // Clamps into 5..100. Example: 2.3 shows as 5%, and 64.5 shows as 64% because of the int
        // cast below.
        if (pProgress < PROGRESS_MIN) {
            pProgress = PROGRESS_MIN;
        }
        if (pProgress > PROGRESS_MAX) {
            pProgress = PROGRESS_MAX;
        }

        double vEngine = 0;
        if (EngineUtils.getEngineDownloadTask() != null) {
            vEngine = EngineUtils.getEngineDownloadTask().getDownloadSpeed();
        }

        // Adds the engine and game byte counts and converts them to megabytes with one decimal;
        // 3,145,728 bytes shows as "3.0".
        String size = String.format("%.1f", ((double) downLoadOrStartGamePresenter.downloadSizeEngine + (double) downLoadOrStartGamePresenter.downloadSizeGame) / 1024 / 1024);
        String spped = String.format("%.1f", (vGame + vEngine) / 1024);

        String text = "正在下载游戏，共" + size + "M，速度" + spped + "KB/S(" + (int) pProgress + "%)";
        // When neither the game nor the engine needs an update, the speed and size text is
        // replaced by an initialising message with only the percentage.
        if (!downLoadOrStartGamePresenter.gameNeedUpdate && !downLoadOrStartGamePresenter.engineNeedUpdate) {
            text = "正在初始化游戏，初始化不消耗流量(" + (int) pProgress + "%)";
        }
        if (mProgressbar != null) {
            mProgressbar.setProgress((int) pProgress);
        }
        if (mTvProgress != null) {
            mTvProgress.setText(text);
        }

    }

    /**
     * 如果栈顶是强更界面，就关闭它
     */
    protected void dismissUpdateDialog() {
        // Looks only at the newest activity in the shared list; if that list is empty, get(-1)
        // throws.
        Activity activity = mActivities.get(mActivities.size() - 1);
        if (activity instanceof StrongUpdateActivity) {
            activity.finish();
        }
    }

    /**
     * 设置进度
     *
     * @param inited
     */
    public void setProgress(boolean inited, boolean isRecord, DownloadTask task, boolean gameNeedUpdate, AppBean appBean) {

        // The recording share counts only when a recording is being fetched; otherwise it is
        // treated as complete.
        if (isRecord) {
            progressRecord = getProgress(task) * PROGRESS_RECORED_PERCENT_MAX / PROGRESS_TOTAL_MAX;
        } else {
            progressRecord = PROGRESS_RECORED_PERCENT_MAX;
        }

        // The game share is read from its download task only under these conditions; in every
        // other case it starts at 0.
        if (inited && !gameNeedUpdate && appBean != null) {
            DownloadTask gameDownloadTask = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
            progressGame = getProgress(gameDownloadTask) * PROGRESS_GAME_PERCENT_MAX / PROGRESS_TOTAL_MAX;
        } else {
            progressGame = 0;
        }

        // If the engine library is already present the engine share is full, so 20 of the 99
        // points come for free.
        if (EngineUtils.hasEngineSoFile()) {
            progressEngine = PROGRESS_ENGINE_PERCENT_MAX;
        } else {
            DownloadTask engineTask = GameDownloadManager.getInstance().getDownloadTask(EngineUtils.ENGINE_PACKAGE_NAME);
            progressEngine = getProgress(engineTask) * PROGRESS_ENGINE_PERCENT_MAX / PROGRESS_TOTAL_MAX;
        }
        setLoadingProgress();
    }

    protected double getProgress(DownloadTask task) {
        // Returns a percentage from 0 to 100, or 0 when there is no task; with a zero total size
        // the double division yields Infinity or NaN instead of throwing.
        return task == null ? 0.0f : task.getDownloadFinishedSize() * 100d / task.getDownloadTotalSize();
    }

    public void updateEngineProgress(DownloadTask task) {
        if (task != null) {
            // Example: engine half done gives 50 * 20 / 100 = 10; with recording at 10 and game at
            // 34.5 the total is 54.5, shown as 54%.
            progressEngine = getProgress(task) * PROGRESS_ENGINE_PERCENT_MAX / PROGRESS_TOTAL_MAX;
            double progress = progressEngine + progressRecord + progressGame;
            // Capped at 99 so a running download never shows 100%.
            progress = Math.min(99, progress);
            setLoadingProgress(progress);
        }
    }

    public void updateGameProgress(DownloadTask task) {
        if (task != null) {
            progressGame = getProgress(task) * PROGRESS_GAME_PERCENT_MAX / PROGRESS_TOTAL_MAX;
            double progress = progressEngine + progressRecord + progressGame;
            progress = Math.min(99, progress);
            // Only the game update passes a task speed; the engine speed is read inside
            // setLoadingProgress.
            setLoadingProgress(progress, task.getDownloadSpeed());
        }
    }

    public void updateRecordProgress(DownloadTask task) {
        if (task != null) {
            progressRecord = getProgress(task) * PROGRESS_RECORED_PERCENT_MAX / PROGRESS_TOTAL_MAX;
            double progress = progressEngine + progressRecord + progressGame;
            progress = Math.min(99, progress);
            setLoadingProgress(progress);
        }
    }

    public void showRoomErrorDialog(String content) {
        dismissQuitDialog();
        HallAlertDialog dialog = new HallAlertDialog.Builder(mContext)
                .setTitle(getString(R.string.dialog_title_tips))
                .setDescription(content)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
        // Returns false for every key, so key events are not consumed and the dialog behaves as
        // usual.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return false;
            }
        });
        // Confirming dismisses the dialog and this listener then finishes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed finish from postFinish so it does not run after destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Asks the presenter to resume a download paused for this screen, then stops the recording
        // timeout and the presenter's receiver.
        downLoadOrStartGamePresenter.resumePauseDownload();
        mRecordTimeOutHandler.removeCallbacksAndMessages(null);
        downLoadOrStartGamePresenter.unregiterBroadcastReceiver();
    }

    public void postFinish() {
        Log.d("lwj_dwc", "close gameloadingactivity");
        // Finishes after one second; the runnable is dropped in onDestroy if the activity is
        // destroyed first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);
    }

    /**
     * 游戏页面返回键监听，不通过super.onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes the screen by itself; the presenter
        // decides what happens.
        downLoadOrStartGamePresenter.userReadyToLeave();
    }

    /**
     * 游戏加载退出确认提示框
     *
     * @param appBean
     * @return
     */
    public Dialog showQuitDialog(final AppBean appBean) {
        // Builds the prompt without showing it; the caller shows the returned dialog, and the
        // field keeps it so dismissQuitDialog can close it later.
        HallAlertDialog.Builder builder = new HallAlertDialog.Builder(this)
                .setDialogAutoDismiss(true)
                .setTitle(R.string.game_loading_quit_title)
                .setDescription(R.string.game_loading_quit)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (appBean != null) {
                            // Confirming pauses the game download, resets the shared exit flag,
                            // cancels pending room-info requests with that tag, then closes the
                            // screen.
                            GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                        }
                        DWCGameLoadingActivity.isActivityExit = false;
                        RequestManager.getRequestQueue().cancelAll("lwj_getallroominfo");
                        finish();
                    }
                });
        builder.setCancelable(true);
        quitDialog = builder.create();
        return quitDialog;
    }

    /**
     * 当退出游戏的时候，如果还有正在下载的对话框，销毁掉
     */
    public void dismissQuitDialog() {
        // Acts only while the prompt is visible, and then also tells DialogUtil that the quit
        // dialog is gone.
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
            quitDialog = null;
            DialogUtil.dialogDismiss(DialogBean.DialogType.GAME_LOADING_QUIT);
        }
    }

    /**
     * 获取广告图片
     *
     * @param imgUrl
     */
    public void showAdvertisePic(String imgUrl) {
        HallFrescoImageLoader.loadAvatar(mIvAd, imgUrl, new CtControllerListener() {
            @Override
            public void onFinalImageSet(String pID, final CtImageSize imageInfo, Animatable pAnimatable) {
                if (imageInfo != null) {
                    // Runs on the view's message queue instead of inside the image callback.
                    mIvAd.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams lp = mIvAd.getLayoutParams();
                            // Scales to the screen: for a 1080x1920 screen and a 300x200 image,
                            // width = 300 * 1080 / 750 = 432 and height = 200 * 1920 / 1334 ≈ 287.
                            lp.width = (int) (imageInfo.width * Math.min(Utils.displayMetrics().widthPixels, Utils.displayMetrics().heightPixels) / DEFAULT_BASE_WIDTH);
                            lp.height = (int) (imageInfo.height * Math.max(Utils.displayMetrics().widthPixels, Utils.displayMetrics().heightPixels) / DEFAULT_BASE_HEIGHT);
                            mIvAd.setLayoutParams(lp);
                        }
                    }, 0);
                }
            }

            @Override
            public void onIntermediateImageSet(String pID, CtImageSize pImageInfo) {

            }

            @Override
            public void onIntermediateImageFailed(String pID, Throwable pThrowable) {

            }

            @Override
            public void onFailure(String pID, Throwable pThrowable) {

            }

            @Override
            public void onRelease(String pID) {

            }

            @Override
            public void onSubmit(String pId, Object pCallerContext) {

            }
        });
    }

    /**
     * 获取游戏／引擎下载任务对应的AppBean
     *
     * @return
     */
    public AppBean getDownloadAppBean() {
        // Returns null if called before onCreate has created the presenter.
        return downLoadOrStartGamePresenter == null ? null : downLoadOrStartGamePresenter.appBean;
    }

}
