/*
 * Shows a web page from WebBaseActivity together with a download area for one game, held in
 * mAppBean. The bean comes from the "app_bean" intent extra, from the page through the
 * UpdateWebViewUI callback, or from a game-update broadcast. Two receivers are registered in
 * onCreate and removed in onDestroy. One takes game updates and the other takes download, install
 * and uninstall events. Each checks the event against mAppBean's package name and then redraws the
 * button. setSubmitProcessButton turns the install state and the operate state into the button's
 * text, progress and click action.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ct108.download.DownloadTask;
import com.dd.processbutton.iml.SubmitProcessButton;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.listener.UpdateWebViewUI;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.util.PackageUtils;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.GameUtils;

public class GiftWebActivity extends WebBaseActivity{

    private String mFromStr = "";
    /**
     * Both receivers are created in registerBroadcastReceiver and must be passed back to the same
     * managers in unregisterHallReceiver.
     */
    private HallBroadcastManager.HallGameUpdateBroadcastReceiver mGameUpdateReceiver;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mHallDownloadBroadcastReceiver;
    private SubmitProcessButton mSPBtnDownload;
    private AppBean mAppBean;
	private boolean isAlwaysShowButton = false;
	private RelativeLayout downloadRL;
    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
		// Setup and registration run only when isRecreate is false, the same condition onDestroy
		// checks before unregistering, so every registration has a matching removal.
		if(!isRecreate) {
			setContentView(R.layout.activity_gift_web);
			// The extra may be absent; mAppBean then stays null and the download area is hidden
			// until a bean arrives from the page or from a broadcast.
			mAppBean = (AppBean) getIntent().getSerializableExtra("app_bean");
			if (null != mAppBean) {
				isAlwaysShowButton = true;
			}
			// initView must run before initData, because initDownloadState needs downloadRL and
			// mSPBtnDownload; without a found downloadRL it changes nothing.
			initUrl();
			initView();
			initListener();
			initData();
			registerBroadcastReceiver();
		}
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
		if(!isRecreate){
			unregisterHallReceiver();
		}
    }

    @Override
    protected void initView(){
        super.initView();
        mSPBtnDownload = (SubmitProcessButton)findViewById(R.id.spbtn_download);
		downloadRL = (RelativeLayout) findViewById(R.id.rl_download);
    }

    @Override
    protected void initListener(){
        super.initListener();
        setUpdateUIListener(new UpdateWebViewUI() {
			@Override
			public void updateUI(String gamePackName) {
				// mAppBean is replaced only when the cache holds the package the page names;
				// otherwise the current bean and button stay as they are.
				AppBean appBean = GameCacheManager.getInstance().getAppCache(gamePackName,false);
				if (appBean != null) {
					mAppBean = appBean;
					initDownloadState();
				}
			}

			@Override
			public void setDownloadButtonGone() {
				// A flag of false hides the area even when mAppBean is set.
				initDownloadState(false);
			}
		});
    }
    @Override
    protected void initData(){
        super.initData();
		initDownloadState();
    }

    @Override
    protected void unregisterHallReceiver() {
        super.unregisterHallReceiver();
        // These two are extra receivers on top of whatever the base class registers and removes in
        // super.
        GameBroadCastManager.getInstance().unregiterBroadcastReceiver(mHallDownloadBroadcastReceiver);
        HallBroadcastManager.getInstance().unregiterGameUpdateBroadcastReceiver(mGameUpdateReceiver);
    }

    @Override
    protected void registerBroadcastReceiver() {
        super.registerBroadcastReceiver();
        registerDownloadListener();
        // The update listener and registerDownloadListener both act on the same mAppBean and
        // mSPBtnDownload.
        mGameUpdateReceiver = new HallBroadcastManager.HallGameUpdateBroadcastReceiver(new HallBroadcastManager.HallGameUpdateListener() {
            @Override
            public void onGameUpdate(Intent intent, BroadcastReceiver broadcastReceiver) {
                // An update replaces mAppBean only when no game is set yet or the package name
                // matches; other games' updates and broadcasts without the extra are then ignored.
                AppBean appBean = (AppBean) intent.getSerializableExtra("appBean");
                if (mAppBean != null && (appBean == null || !mAppBean.gamePackageName.equals(appBean.gamePackageName))) {
                    return;
                }
                // When both mAppBean and the extra are null, mAppBean stays null and
                // initDownloadState hides the area.
                mAppBean = appBean;
                initDownloadState();
            }
        });
        HallBroadcastManager.getInstance().registerGameUpdateBroadcastReceiver(mGameUpdateReceiver);
    }
    /**
     * task must not be null. Its id is compared with the package name, the same key
     * getDownloadTask uses, so events for other games leave the button alone.
     */
    private void refreshDownloadView(DownloadTask task) {
        if (mAppBean != null && task.getId().equals(mAppBean.gamePackageName)) {
            setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean, task, mFromStr);
        }
    }

    private void registerDownloadListener() {
        // All nine task callbacks below redraw the button only through refreshDownloadView, so
        // they share its package-name filter.
        mHallDownloadBroadcastReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(new GameDownloadListener() {

            @Override
            public void onNewDownload(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadUpdated(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadSuccessed(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadStart(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadRetry(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadResumed(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadPaused(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadFailed(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                refreshDownloadView(task);
            }

            @Override
            public void onApkInstall(String packagename) {
                try {
                    // The button is redrawn with no task only for the installed package itself.
                    // Any install while a bean is set also reruns initDownloadState, which shows
                    // the area and redraws with whatever task the manager still holds. A null
                    // packagename throws in equals and is caught below.
                    if (mAppBean != null) {
                        if (packagename.equals(mAppBean.gamePackageName)) {
                            setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean, null, mFromStr);
                        }
                        initDownloadState();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(e);
                }

            }

            @Override
            public void onIngoreUpdate(AppBean appBean) {
                // appBean must not be null here; the button is redrawn only when the manager still
                // has a task for that package.
                if (mAppBean != null && appBean.gamePackageName.equals(mAppBean.gamePackageName)) {
                    DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
                    if(task != null) {
                        setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean, task, mFromStr);
                    }
                }
            }

            @Override
            public void onGameCenterUpdate() {

            }

            @Override
            public void onApkUnInstall(String packagename) {
                try {
                    if (mAppBean != null && packagename.equals(mAppBean.gamePackageName)) {
                        // With a null task, GameUtils.getOperateState decides the state from the
                        // bean alone.
                        setSubmitProcessButton(mContext, mSPBtnDownload, mAppBean, null, mFromStr);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(e);
                }

            }

        });
        GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mHallDownloadBroadcastReceiver);
    }
	/**
	 * The area shows only when downloadRL was found, mAppBean is set and flag is true; any other
	 * combination hides it. For example, the call with false from setDownloadButtonGone hides it
	 * even when a bean is loaded.
	 */
	private void initDownloadState(boolean flag) {
        if(downloadRL != null){
           if(mAppBean != null&&flag){
               downloadRL.setVisibility(View.VISIBLE);
               // The current task is looked up fresh each time, so the button matches the download
               // manager's state at the moment of the call.
               setSubmitProcessButton(mContext,mSPBtnDownload,mAppBean,
                       GameDownloadManager.getInstance().getDownloadTask(mAppBean.gamePackageName),mFromStr);
           }else{
               downloadRL.setVisibility(View.GONE);
           }
        }
    }
	private void initDownloadState() {
		initDownloadState(true);
	}

    /**
     * An installed game that needs no update always gets "open". In every other case the button is
     * set by the operateState code: 4 download, 8 update, 16 pause, 32 resume, 64 install. Any
     * other code leaves the button as it was. The codes are distinct, so at most one of the
     * separate if blocks runs.
     */
    private void setSubmitProcessButton(final Context context, SubmitProcessButton button, final AppBean appBean, final DownloadTask task, final String fromStr) {
        boolean isInstalled = GameUtils.isGameInstalled(appBean);
        boolean needUpdate = GameUtils.isGameNeedUpdate(appBean);
        int operateState = GameUtils.getOperateState(task, appBean);
        if(isInstalled&&!needUpdate) {//安装了不需要更新
            button.setProgress(100);
            button.setText(R.string.open_app);
            button.setTextColor(getResources().getColor(R.color.color_white));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs at click time, so a hall-app update needed since the button
                    // was drawn still shows the dialog instead of opening the game.
                    if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                        TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                    } else {
                        GameUtils.openGame(mContext,appBean);
                    }
                }
            });
        }else{
            if(operateState == 4) {//未安装且没有下载
                button.setProgress(0);
                button.setText(R.string.download_now);
                button.setBackgroundResource(R.drawable.ic_submit_btn_bg_green);
                button.setTextColor(getResources().getColor(R.color.color_white));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same event name is passed to downloadGame and recorded in
                        // onDownloadClick; a cancelled download records nothing.
                        final String gameDetailDownlaodEvent = fromStr+"_gamedetail"+"&download";
                        GameUtils.downloadGame(mContext, appBean, new GameUtils.DownloadBtnListenr() {
                            @Override
                            public void onDownloadClick() {
                                EventUtil.onEvent(gameDetailDownlaodEvent);
                                LogUtil.i("zht", "gameDetailDownlaodEvent 游戏详情下载开始:" + gameDetailDownlaodEvent);
                            }

                            @Override
                            public void onDownloadCancel() {

                            }
                        }, gameDetailDownlaodEvent);
                    }
                });
            }
            if(operateState == 8) {//需要更新
                button.setProgress(0);
                button.setText(R.string.update);
                button.setBackgroundResource(R.drawable.ic_submit_btn_bg_green);
                button.setTextColor(getResources().getColor(R.color.color_white));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // GameUtils.updateGame starts the update for this bean; the button itself
                        // is redrawn later by the download events.
                        GameUtils.updateGame(mContext, appBean);
                    }
                });
            }
            if(operateState == 16) {//正在下载
                // States 16 and 32 need a non-null task. Multiplying as a double avoids integer
                // truncation: 30 of 120 bytes gives 25.0, shown as "(25.0%)". A total of 0 shows
                // 0 progress.
                double progress = task.getDownloadTotalSize() > 0 ? (double)100*task.getDownloadFinishedSize()/task.getDownloadTotalSize() : 0;
                // The bar gets the truncated value (25.9 becomes 25), while the label keeps one
                // decimal.
                button.setProgress((int)progress);
                button.setTextColor(getResources().getColor(R.color.text_black));
                button.setBackgroundResource(R.drawable.ic_submit_btn_bg_nor);
                button.setText(context.getString(R.string.pause)+String.format("(%.1f%%)", progress));
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Pausing is by package name, the same key task ids use in
                        // refreshDownloadView.
                        GameDownloadManager.getInstance().pauseDownload(appBean.gamePackageName);
                    }
                });
            }
            if(operateState == 32) {//下载未进行，可继续
                // Same guarded percentage as in the downloading state, so a zero total shows
                // "(0.0%)".
                double progress = task.getDownloadTotalSize() > 0 ? (double)100*task.getDownloadFinishedSize()/task.getDownloadTotalSize() : 0;
                button.setProgress((int)progress);
                button.setTextColor(getResources().getColor(R.color.text_black));
                button.setBackgroundResource(R.drawable.ic_submit_btn_bg_nor);
                button.setText(context.getString(R.string.resume)+String.format("(%.1f%%)", progress));
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Resuming goes through GameUtils with the bean, not through the task.
                        GameUtils.resumeGame(mContext,appBean);
                    }
                });
            }
            if(operateState == 64) {//下载完成，待安装
                button.setText(R.string.install);
                button.setTextColor(getResources().getColor(R.color.color_white));
                button.setProgress(100);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // State 64 relies on a non-null task for the save path and id; any
                            // exception during install is caught and logged here and not rethrown.
                            PackageUtils.installApk(context,task.getDownloadSavePath(), task.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(e);
                        }
                    }
                });
            }
        }
    }
}
