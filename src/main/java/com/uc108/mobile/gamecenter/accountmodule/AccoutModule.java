/*
 * Sets up the account SDK once when the application is created, fixing its game id at 10000. It
 * then forwards each activity lifecycle event, along with finish, new intents and activity
 * results, to TcyPluginWrapper with the same arguments. Saving instance state and touch dispatch
 * do nothing.
 */
package com.uc108.mobile.gamecenter.accountmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.CT108SDKManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.basecontent.module.AbstractModule;

public class AccoutModule extends AbstractModule {
	@Override
	public void onApplicationCreate() {
		// Uses the application context, not an activity, because this runs once per process.
		CT108SDKManager.getInstance().initializeSDK(CtGlobalDataCenter.applicationContext);
		// 10000 is the same game id HallModule restores after a plugin game exits or crashes.
		CT108SDKManager.getInstance().getAppInfo().setGameId(10000);
	}

	@Override
	public void onActivityCreate(Context context, Bundle onSavedInstanceState) {
		// Each newly created activity becomes the SDK's top context before the wrapper is
		// initialized for it.
		CT108SDKManager.getInstance().setTopContext(context);
		TcyPluginWrapper.init(context, null);
	}

	@Override
	public void onActivityStart(Context context) {
		TcyPluginWrapper.onStart(context);

	}

	@Override
	public void onActivityResume( Context context) {
		TcyPluginWrapper.onResume(context);
	}


	@Override
	public void onActivityPause(Context context) {
		TcyPluginWrapper.onPause(context);
	}

	@Override
	public void onActivityStop(Context context) {
		TcyPluginWrapper.onStop(context);
	}

	@Override
	public void onActivitySaveInstanceState(Context context, Bundle outState) {

	}

	@Override
	public void onActivityDestroy(Context context) {
		TcyPluginWrapper.onDestroy(context);
	}

	@Override
	public void dispatchTouchEvent(Context context, MotionEvent event) {

	}

	@Override
	public void finish(Context context) {
		TcyPluginWrapper.finish(context);
	}

	@Override
	public void onNewIntent(Context context, Intent intent) {
		TcyPluginWrapper.onNewIntent(context, intent);
	}

	@Override
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		TcyPluginWrapper.onActivityResult(context, requestCode, resultCode, data);
	}

	@Override
	public void onActivityRestart(Context context) {
		TcyPluginWrapper.onRestart(context);
	}
}
