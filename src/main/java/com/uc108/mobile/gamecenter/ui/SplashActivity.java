/*
 * Shows the launch splash screen, then uses the launching intent and the tracked activity list to
 * decide whether to hand a share or app-function request to a screen that is already running and
 * close. Otherwise it starts SDK initialization and login. A splash advertisement load and a
 * 2-second timer race on the main-thread handler: whichever runs first calls
 * AppSDKInit.initAndLogin, and the two load flags make the other skip. A broadcast receiver
 * follows login and game-center update results and routes to the aggregation home or a login
 * screen. When game aggregation is open, a 30-second handler timeout makes the same choice as a
 * fallback, and the overridden finish clears every pending handler callback.
 */
package com.uc108.mobile.gamecenter.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.api.hallhome.OnImageLoadResult;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.constants.BroadcastConstants;
import com.uc108.mobile.ctstatistics.services.AppTimeService;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.accountmodule.ui.FirstLoginActivity;
import com.uc108.mobile.gamecenter.application.AppSDKInit;
import com.uc108.mobile.gamecenter.bean.OpenAppFunction;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.runtime.PlatformActivity;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SplashActivity extends Activity {
	private final String TAG = SplashActivity.class.getSimpleName();
	/**
	 * Share request read from the launch intent; it is null when none was sent, and then -1 is
	 * passed wherever its st value is needed.
	 */
	private DeliverShareBean deliverShareBean;
	/**
	 * Cache slot keyed "deliverShareBean", used to hand the share request to screens that read it
	 * later.
	 */
	private CacheHelper<DeliverShareBean> mDeliverShareBean = new CacheHelper<DeliverShareBean>();
	/**
	 * This flag and the next one are only touched in runnables on mHandler, so they run one at a
	 * time; each side sets its own flag only if the other has not, which lets initAndLogin start
	 * from at most one of them.
	 */
	private boolean isImageLoadFinish = false;
	private boolean isAlreadyWaitEnoughTime = false;
	private AppSDKInit appSDKInit;
	private CtSimpleDraweView imageView;
	/**
	 * Static, so it keeps the last launch intent's app-function extra after this activity
	 * finishes; doOpenAppFunction overwrites it on each create that reaches that call.
	 */
	public static OpenAppFunction openAppFunction;
    /**
     * Duration in milliseconds of the first-start progress animation; it is shorter than the
     * 30-second jump timeout.
     */
    private final int DELAY_TIME = 20000;
    /**
     * The progress bar stops at 95, not 100; the jump to home or login is what ends the wait.
     */
    private final int PROGRESS_TOTAL = 95;
    private final int MSG_TIMEOUT = 0x11001;
    private static final int TIMEOUT = 30 * 1000;//30秒跳转超时
    private Handler mHandler;
    private ProgressBar progressBar;
    private TextView tvProgress;
    ObjectAnimator animator;
	/**
	 * Set by a successful login broadcast; the timeout handler and the update broadcasts go home
	 * only if it is true.
	 */
	private boolean loginSuccess;
	BroadcastReceiver receiver;
    /**
     * True until a game-center update error arrives; while it stays true and the game cache is not
     * initialized, a successful login waits for an update broadcast before going home.
     */
    private boolean needWait = true;
    private boolean blockJump = false;

	@Override
	protected void onCreate(Bundle onSavedInstanceState) {
		super.onCreate(onSavedInstanceState);
		// The handler is created on the main thread, so every posted runnable and the timeout
		// message run on the UI thread.
		mHandler = new InnerHandler(SplashActivity.this);
        // Registered before any early finish below, so onDestroy always has a receiver to
        // unregister.
        registerLoginResultBroadCastReceiver();
		setContentView(R.layout.activity_splash);
        initView();
        showProgress();
        startTiming();
        TcyPluginWrapper.init(this,null);
        int hostVersion = PackageUtilsInCommon.getGameVersionCode();
        int configVersion = HallConfigManager.getInstance().getLastVersion();
        // When the installed version differs from the stored last version, the saved game-center
        // update time is cleared.
        if (hostVersion != configVersion) {
			GameLibraryConfigManager.getInstance().setStringValue("game_center_update_time", "");
        }

        // On the first open of game aggregation, the update directory is deleted on a single
        // background thread, and only after that is the first-open flag set.
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation() && ApiManager.getGameAggregationApi().isFirstOpenGameAggregation()) {
            TaskBase task = new TaskBase() {
                @Override
                public void run() {
                    File file = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext));
                    if (file.exists()) {
                        FileUtils.deleteDir(file);
                    }
                    ApiManager.getGameAggregationApi().setHasOpenGameAggregation();
                }
            };
            ThreadManager.getInstance().addTaskToSingleThreadExecutor(task);
        }

		LogUtil.i("zht111", "isInitializingSdk:" + AppSDKInit.isInitializingSdk);
		// Another launch path is already initializing the SDK, so this splash just closes; finish
		// also drops the timeout queued by startTiming.
		if (AppSDKInit.isInitializingSdk) {
			this.finish();
			return;
		} else {
			// Flags must equal FLAG_ACTIVITY_NEW_TASK exactly, not merely contain it, and there
			// must be no extras; such a bare relaunch while tracked activities exist just closes.
			if (getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK && BaseActivity.mActivities.size() > 0 && getIntent().getExtras() == null) {
				this.finish();
				return;
			}
			
			if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				this.finish();
				return;
			}
			
			// Returns early only when an app-function request was handed to a running hall home,
			// which has already finished this activity.
			if (doOpenAppFunction()) {
				return;
			}

			// Clears any share request cached by an earlier launch so it is not replayed.
			mDeliverShareBean.removeObject("deliverShareBean");
	        deliverShareBean = (DeliverShareBean)getIntent().getSerializableExtra("deliverShareBean");
	        if (deliverShareBean != null) {
		        // With tracked activities alive, the share is forwarded to the running
		        // introduction, hall home, first-login or login screen and this splash closes.
		        // With none alive, the share is cached and the introduction is marked as already
		        // shown.
		        if(BaseActivity.mActivities.size() > 0){
		        	// When either CommonUtil text check is true, the share is dropped and the
		        	// splash just closes.
		        	if(CommonUtil.isOurCopyText() || CommonUtil.isRadioText()){
		        		finish();
		        		return;
		        	}
		        	if(containHallHome()){
		        		if(containIntroductionActivity()){
		        			mDeliverShareBean.saveObject("deliverShareBean", deliverShareBean);
		        			sendBroadcastToIntroduce();
		        			finish();
		        		}else{
		        			openValidActivity();
		        			finish();
		        		}
		        		return;
		        	}else{
		        		if(containIntroductionActivity()){
		        			mDeliverShareBean.saveObject("deliverShareBean", deliverShareBean);
		        			sendBroadcastToIntroduce();
		        			finish();
		        			return;
		        		}
		        		if(containFirstLoginHallAct()){
		        			sendBroadcastToFirstLogin();
		        		}else{
		        			sendBroadcastToLogin();
		        		}
		        		// Cached after the broadcast, whereas the introduction branches save it
		        		// before broadcasting.
		        		mDeliverShareBean.saveObject("deliverShareBean", deliverShareBean);
		        		finish();
		        		return;
		        	}
		        	
		        }else{
		        	LogUtil.d("cdh  9");
		        	if(!CommonUtil.isOurCopyText() && !CommonUtil.isRadioText()){
		        		LogUtil.d("cdh  10");
		        		mDeliverShareBean.saveObject("deliverShareBean", deliverShareBean);
		        		// Only on this branch does a fresh start with a share skip the
		        		// introduction.
		        		notShowIntroduce();
		        	}
		        	
		        }
	        }
	        ApiManager.getProfileApi().locate();
	        CommonDaoSupportImpl.getInstance().init();
	        PlatformActivity.resetIsRunning();
            ApiManager.getHallHomeApi().showSplashAdvertisement(imageView, new OnImageLoadResult() {
                @Override
                public void onFinish() {
                    LogUtil.i("zht111", "onFinish1111111111111111111111111");
                    // Posting with zero delay moves the callback onto mHandler, so it is ordered
                    // against the 2-second runnable below.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAlreadyWaitEnoughTime) {
                                isImageLoadFinish = true;
                                CT108SDKManager.getInstance().setTopContext(SplashActivity.this);
                                appSDKInit = new AppSDKInit(deliverShareBean == null ? -1 : deliverShareBean.getSt());
                                appSDKInit.initAndLogin(SplashActivity.this);
                            }
                        }
                    }, 0);

                }
            });
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Fires after 2000 ms only if the advertisement has not finished loading, so
					// login starts without waiting for the image.
					if (!isImageLoadFinish) {
                        isAlreadyWaitEnoughTime = true;
						CT108SDKManager.getInstance().setTopContext(SplashActivity.this);
						appSDKInit = new AppSDKInit(deliverShareBean == null ? -1 : deliverShareBean.getSt());
						appSDKInit.initAndLogin(SplashActivity.this);
					}
				}
			}, 2000);
	        // prefetch the default background image
			HallImageLoader.getInstance().prefetchImage("res://" + "/" + R.drawable.default_bg);
		}
    }

    private void initView() {
        imageView = (CtSimpleDraweView) findViewById(R.id.image_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Sizes the advertisement view to the full screen width and the real screen height.
        params.width = Utils.displayMetrics().widthPixels;
        params.height = Utils.getRealHeight(this);
        imageView.setLayoutParams(params);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        // The TCY channel uses its own progress drawable and black progress text.
        if (ApiManager.getGameAggregationApi().isTcyChannel()) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_splash_tcy_channel_drawable));
            tvProgress.setTextColor(getResources().getColor(R.color.text_black));
        }
    }

    private void notShowIntroduce(){
		HallConfigManager.getInstance().setShowIntroduction(false);
    	// The current version code is stored as the last seen version together with the
    	// hide-introduction flag.
    	int versionCode=PackageUtilsInCommon.getGameVersionCode();
		HallConfigManager.getInstance().setKeyLastVersion(versionCode);
	}
	
	private void openValidActivity(){
		// When a game-loading screen is in the tracked list, nothing is sent, and the share is not
		// forwarded.
		if ( !containGameLoadingHallAct()){
			sendBroadcastToHallHome();
		}
	}

	public boolean containGameLoadingHallAct(){
		// Scans the whole list without breaking early; it returns false when the list is null or
		// empty. The other contain methods follow the same pattern.
		boolean isHave = false;
		if(BaseActivity.mActivities!=null){
			for(Activity act : BaseActivity.mActivities){
				if(act instanceof NewGameLoadingActivityV || act instanceof NewGameLoadingActivityH)
					isHave = true;
			}
		}
		return isHave;
	}

	public boolean containFirstLoginHallAct(){
		boolean isHave = false;
		if(BaseActivity.mActivities!=null){
			for(Activity act : BaseActivity.mActivities){
				if(act instanceof FirstLoginActivity)
					isHave = true;
			}
		}
		return isHave;
	}

	public boolean containIntroductionActivity(){
		boolean isHave = false;
		if(BaseActivity.mActivities!=null){
			for(Activity act : BaseActivity.mActivities){
				if(act instanceof IntroductionActivity)
					isHave = true;
			}
		}
		return isHave;
	}
	
	private void sendBroadcastToHallHome(){
		// The hall home is brought up unless the plugin game state equals 1; the broadcast is sent
		// either way and carries the whole share bean.
		if(GameUtils.getPluginGameState()!=1){
			UIHelper.showHallHomeActivity(this);
		}
		Intent intent = new Intent();  
		intent.setAction(HallBroadcastManager.TAG_ENTERROOM_BYSHARE_TOHALLHOME);
		intent.putExtra("deliverShareBean", deliverShareBean);
		sendBroadcast(intent); 
	}
	
	private void sendBroadcastToFirstLogin(){
		Intent intent = new Intent();  
		intent.setAction(BroadcastConstants.TAG_SHARE_TO_FIRSTLOGIN);
		// Unlike the hall-home broadcast, this one and the next two send only the int st value, or
		// -1 without a share.
		intent.putExtra("deliverShareBean", deliverShareBean ==null?-1:deliverShareBean.getSt());
		sendBroadcast(intent);
	}

	private void sendBroadcastToLogin(){
		Intent intent = new Intent();
		intent.setAction(BroadcastConstants.TAG_SHARE_TO_LOGIN);
		intent.putExtra("deliverShareBean", deliverShareBean ==null?-1:deliverShareBean.getSt());
		sendBroadcast(intent);
	}
	
	private void sendBroadcastToIntroduce(){
		Intent intent = new Intent();  
		intent.setAction(HallBroadcastManager.TAG_SHARE_TO_INTRODUCE);
		intent.putExtra("deliverShareBean", deliverShareBean ==null?-1:deliverShareBean.getSt());
		sendBroadcast(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getApplicationContext();
		// Sets this activity as the SDK's top context on every resume, not just once during
		// create.
		CT108SDKManager.getInstance().setTopContext(this);
		TcyPluginWrapper.onResume(this);
		AppTimeService.getInstance().onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
    	TcyPluginWrapper.onPause(this);
		AppTimeService.getInstance().onPause();
	}
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Stops the progress animation so its update listener no longer touches the views after
        // destroy.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
		TcyPluginWrapper.onDestroy(this);
		HallBroadcastManager.getInstance().unregisterReceiver(receiver);

	}

	@Override
    protected void onStart() {
        super.onStart();
        TcyPluginWrapper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TcyPluginWrapper.onStop(this);
    }

    @Override
    public void finish() {
        super.finish();
		//cancel message
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
        TcyPluginWrapper.finish(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TcyPluginWrapper.onNewIntent(this,intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TcyPluginWrapper.onActivityResult(this,requestCode,resultCode,data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TcyPluginWrapper.onRestart(this);
    }

	public boolean containHallHome(){
		boolean isHave = false;
		if(BaseActivity.mActivities!=null){
			for(Activity act : BaseActivity.mActivities){
				if(act instanceof HallHomeActivity)
					isHave = true;
			}
		}
		return isHave;
	}
	
	private boolean doOpenAppFunction() {
		openAppFunction = (OpenAppFunction) getIntent().getSerializableExtra("openAppFunction");
		// Returns true only when an app-function extra exists and a HallHomeActivity is tracked.
		// The hall home is reopened only if the game is cached and installed; the splash finishes
		// in both cases.
		if (openAppFunction != null && BaseActivity.mActivities.size() > 0) {
			for (Activity act : BaseActivity.mActivities) {
				if(act instanceof HallHomeActivity){
					AppBean app = GameCacheManager.getInstance().getAppCacheByAbbr(openAppFunction.gameCode);
					if (app != null && GameUtils.isGameInstalled(app)) {
						UIHelper.showHallHomeActivity(this);
						finish();
					} else {
						finish();
					}
					return true;
				}
			}
		}
		return false;
	}

    private void showProgress() {
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
            // The flag defaults to true, so the progress shows until toLogin or toHome stores
            // false.
            boolean isFirstOpen = HallConfigManager.getInstance().getBooleanValue("isFirst_start_gameaggregation", true);
            if (isFirstOpen) {
                progressBar.setVisibility(View.VISIBLE);
                tvProgress.setVisibility(View.VISIBLE);
                // Animates the progress from 0 to 95 over 20 seconds; halfway in time the eased
                // fraction is 0.5, giving int(47.5) = 47 and the text ending in "47%".
                animator = ObjectAnimator.ofInt(progressBar, "progress", 0, PROGRESS_TOTAL);
                animator.setDuration(DELAY_TIME);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int progress = (int) animation.getAnimatedValue();
                        progressBar.setProgress(progress);
                        tvProgress.setText(getProgressText(progress));
                    }
                });
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
            }
        }
    }

    private void startTiming() {
        // A true "blockJump" meta-data value disables the timeout, so only the login broadcasts
        // can move on.
        blockJump = Utils.getMetaInfoDataBoolean("blockJump");
        if (!blockJump){
            if (ApiManager.getGameAggregationApi().isOpenGameAggregation() && mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT);
            }
        }
    }

    static class InnerHandler extends Handler {
        /**
         * The weak reference keeps a pending delayed message from holding the activity; once it is
         * collected, the message is ignored.
         */
        private WeakReference<SplashActivity> reference;

        public InnerHandler(SplashActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = reference.get();
            if (activity == null) {
                return;
            }
            if (msg.what == activity.MSG_TIMEOUT) {
                //超时
                if (activity.loginSuccess) {
                    activity.toHome();
                } else {
                    activity.toLogin();
                }
                EventUtil.onEvent("splashactivity_timeout");
                removeCallbacksAndMessages(null);
            }
        }
    }

    private String getProgressText(int progress) {
        String text = "资源加载中（不消耗流量）%d%%";
        // %d takes the progress number and %% prints a literal percent sign.
        return String.format(text, progress);
    }

	private void toLogin() {
        // Non-TCY channels open the aggregation login. TCY opens the account login when saved
        // users exist and the first-login screen when none do.
        if (!ApiManager.getGameAggregationApi().isTcyChannel()) {
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
            ApiManager.getGameAggregationApi().showGameAggregationLoginActivity(SplashActivity.this);
        } else {//跳转到当前登录账号
            ArrayList<UserInfo> userInfos = UserApi.getUserInfos();
            if (userInfos != null && !userInfos.isEmpty()) {
                ApiManager.getAccountApi().openLoginActivity(this);
            } else {
                UIHelper.showFirstLoginActivity(this, -1);
            }
        }
        finish();
        // Clearing the first-start flag hides the progress bar on later launches; toHome does the
        // same.
        HallConfigManager.getInstance().setBooleanValue("isFirst_start_gameaggregation", false);
	}

	private void toHome() {
        overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        ApiManager.getGameAggregationApi().showGameAggregationHomeActivity(SplashActivity.this);
        finish();
        HallConfigManager.getInstance().setBooleanValue("isFirst_start_gameaggregation", false);
    }

	private void registerLoginResultBroadCastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("TAG_LOGIN_AGGREGATION");
		intentFilter.addAction("GAME_CENTER_UPDATE");
		intentFilter.addAction("GAME_CENTER_UPDATE_ERROR");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null) return;
				String action = intent.getAction();
				if ("TAG_LOGIN_AGGREGATION".equals(action)) {// 登录结果
					int status = intent.getIntExtra("login_result", -1);
					if (status == 1) {// 登录成功
						loginSuccess = true;
						// Goes home immediately only if the game cache is ready or an update error
						// ended the wait; otherwise a later update broadcast sends the user home.
						if (GameCacheManager.initialized || !needWait) {
							toHome();
						}
					} else {
						EventUtil.onEvent("gamecollection_loginfail");
						// Any status other than 1, including the -1 default when the extra is
						// missing, counts as a failed login.
						toLogin();
					}
				} else if ("GAME_CENTER_UPDATE".equals(action)) {
                    if (loginSuccess) {
                        toHome();
                    }
				} else if ("GAME_CENTER_UPDATE_ERROR".equals(action)) {
				    // An update error stops the wait, so a later successful login goes straight
				    // home.
				    needWait = false;
                    if (loginSuccess) {
                        toHome();
                    }
                }
			}
		};
		HallBroadcastManager.getInstance().registerReceiver(receiver, intentFilter);
	}
}
