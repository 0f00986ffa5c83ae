/*
 * A service that logs when it is created and does nothing else; starting it only brings up the
 * process it runs in.
 */
package com.uc108.mobile.runtime;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 在游戏进程(":game")中运行的服务。大厅首页打开后启动它，使游戏进程提前创建，插件游戏启动更快。
 */
public class GameService extends Service {
	private static final String TAG = "GameService";

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "game process ready");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not sticky, so the system does not start the service again after killing the process.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so clients cannot bind to this service.
		return null;
	}
}
