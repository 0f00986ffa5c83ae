/*
 * Handles hall activities coming back into view: after a plugin game has exited or crashed, it
 * resets the game id to 10000, logs the last user in again and restarts the game service. It also
 * logs a signed-in user in again once more than a day has passed since the last recorded login,
 * and reports Umeng and page enter/leave analytics on resume and pause. Both re-login paths share
 * the static lastLoginTime. The remaining lifecycle hooks do nothing.
 */
package com.uc108.mobile.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ct108.sdk.common.TcyRecommenderIDWrapper;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.module.AbstractModule;
import com.uc108.mobile.gamecenter.playtogether.PlaytogetherManager;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityH;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityV;
import com.uc108.mobile.gamecenter.ui.SplashActivity;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.tcy.userlibrary.UserApi;
import com.uc108.mobile.tcy.userlibrary.UserInfo;
import com.umeng.analytics.MobclickAgent;

public class HallModule extends AbstractModule {

	/**
	 * Epoch milliseconds of the last login attempt, shared by every instance; -1 means no time is
	 * recorded yet, which turns off the one-day check in onActivityResume.
	 */
	private static long lastLoginTime = -1;

	protected HallAlertDialog mMobileNetworkDialog;

	public HallModule() {
		super();

	}

	public static void setLastLoginTime(long time){
		lastLoginTime = time;
	}


	@Override
	public void onApplicationCreate() {

	}


	@Override
	public void onActivityCreate(final Context context, Bundle onSavedInstanceState) {

	}

	@Override
	public void onActivityStart(Context context) {

	}



	@Override
	public void onActivityResume(Context context) {


		LogUtil.i("zht1111" ,"GameUtils.getPluginGameState(context)："+ GameUtils.getPluginGameState());
		// 2: 插件游戏已退出, 1: 插件游戏崩溃, 0: 无状态
		if(GameUtils.getPluginGameState() == 2 ) {
			// Loading activities return before the reset, so the plugin state stays set and the
			// next resume of another activity handles it.
			if(context!=null&&context instanceof NewGameLoadingActivityH ||context instanceof NewGameLoadingActivityV){
				return;
			}
			reLogin(context);
			LogUtil.i("zht1111","GameUtils.GAME_IS_EXIT");
			// Clearing the state to 0 after the re-login stops the next resume from repeating it.
			GameUtils.setPluginGameState(context, 0);
			GameUtils.startGameService(context);
		}else if(GameUtils.getPluginGameState() == 1){
			if(context!=null&&context instanceof NewGameLoadingActivityH ||context instanceof NewGameLoadingActivityV){
				return;
			}
			reLogin(context);
			LogUtil.i("zht1111","GameUtils.GAME_IS_CRASH");
			EventUtil.onEvent("game_crash");
			GameUtils.setPluginGameState(context, 0);
			GameUtils.startGameService(context);
		}
		if (GameUtils.isPlatformActExists()) {
			LogUtil.e("exit game! reset gameId and login again!");
		}


		MobclickAgent.onResume(context);
		//上报统计
		EventUtil.logSdkPageLog(context.getClass().getSimpleName(), "enter");

		// 24 * 3600 * 1000 is 86,400,000 ms; a login recorded at T and a resume at T plus 25 hours
		// gives 90,000,000, so a logged-in user is logged in again and the timer restarts.
		if(lastLoginTime != -1 && System.currentTimeMillis() - lastLoginTime > 24 * 3600 * 1000) {
			if(ApiManager.getAccountApi().isLogined()) {//距上次登录超过一天则重新登录
				setLastLoginTime(System.currentTimeMillis());
				UserInfo lastUserInfo = Ct108UserUtils.getLastUserInfo();
				if(lastUserInfo != null) {
					ApiManager.getAccountApi().loginAndCallback(context,
							10000,
							lastUserInfo.getName(),
							lastUserInfo.getPassword(),
							CommonUtilsInHall.getSdkLoginExtInfo(),null);
				}
			}


		}

		// The cast requires every context passed to this hook to be a BaseActivity.
		PlaytogetherManager.getInstance().doOnActivityOnResume((BaseActivity) context);



	}



	@Override
	public void onActivityPause(Context context) {
		// Pairs with the resume calls, keyed by the same activity class name.
		MobclickAgent.onPause(context);
		//页面统计
		EventUtil.logSdkPageLog(context.getClass().getSimpleName(), "leave");
	}

	@Override
	public void onActivityStop(Context context) {

	}



	@Override
	public void onActivitySaveInstanceState(Context context, Bundle outState) {

	}

	@Override
	public void onActivityDestroy(Context context) {

	}

	@Override
	public void dispatchTouchEvent(Context context, MotionEvent event) {

	}

	@Override
	public void finish(Context context) {

	}

	@Override
	public void onNewIntent(Context context, Intent intent) {

	}

	@Override
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onActivityRestart(Context context) {

	}

	/**
	 * 重新设置gameid并重新登录
	 * @param context
	 */
	private void reLogin(Context context) {
		//重置gameid
		ApiManager.getAccountApi().tcyPluginWrapperSsetGameId(10000);
		com.ct108.sdk.common.TcyRecommenderIDWrapper.getInstance().putRecommenderID(10000, null);
		// Recording the time here also arms the one-day check, so a re-login after a game ends
		// pushes the next age-based re-login a day later.
		setLastLoginTime(System.currentTimeMillis());
		UserInfo lastUserInfo = UserApi.getLastUserInfo();
		// Login is skipped on SplashActivity, while a null context still goes on to the login
		// call.
		if (lastUserInfo!=null&&(context==null||(!(context instanceof SplashActivity)))) {
			ApiManager.getAccountApi().loginAndCallback(context, 10000,lastUserInfo.getName(),lastUserInfo.getPassword(), CommonUtilsInHall.getSdkLoginExtInfo(), null);
		}
	}

}
