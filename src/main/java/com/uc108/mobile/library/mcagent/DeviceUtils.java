/*
 * Reports device brand, model and API level, and logs the game activity's lifecycle calls. The
 * Activity overloads ignore their argument and pass on to the logging methods. The native method
 * sends orientation changes to the engine and needs its native library loaded before it is called.
 */
package com.uc108.mobile.library.mcagent;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

/**
 * 设备信息：品牌、型号、系统版本；游戏Activity的生命周期在此记录日志
 */
public class DeviceUtils {
	private static final String TAG = "DeviceUtils";

	public static void init() {
		Log.d(TAG, "init()#brand=" + getPhoneBrand() + ", model=" + getPhoneModel() + ", sdk=" + getSystemVersion());
	}

	/**
	 * The activity is not used; this overload exists so callers can pass one and still reach the
	 * same logging.
	 */
	public static void onResume(Activity activity) {
		onResume();
	}

	public static void onResume() {
		Log.d(TAG, "onResume()");
	}

	public static void onPause(Activity activity) {
		onPause();
	}

	public static void onPause() {
		Log.d(TAG, "onPause()");
	}

	public static void onDestroy() {
		Log.d(TAG, "onDestroy()");
	}

	//手机品牌，如"HUAWEI"
	public static String getPhoneBrand() {
		// A null build field is returned as an empty string, so callers can join or compare it
		// without checking.
		return Build.BRAND == null ? "" : Build.BRAND;
	}

	//手机型号
	public static String getPhoneModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	//系统API级别
	public static int getSystemVersion() {
		// Returns the platform API level as a number, not the release name.
		return Build.VERSION.SDK_INT;
	}

	//通知游戏引擎屏幕旋转，rotation为Surface.ROTATION_*的值(引擎实现)
	public static native void nativeOnGameOrientationChanged(int rotation);
}
