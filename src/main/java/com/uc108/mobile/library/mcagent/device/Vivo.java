/*
 * Notch queries for one device family: isDisplayNotch and getNotchHeight return fixed false and 0.
 * hasNotchInScreen asks android.util.FtFeature through reflection.
 */
package com.uc108.mobile.library.mcagent.device;

import java.lang.reflect.Method;

//Vivo刘海屏相关方法
public class Vivo {
	public static final String TAG = "Vivo";
	//是否为刘海屏
	public static boolean isDisplayNotch() {
		return false;
	}

	//获取刘海屏高度
	public static int getNotchHeight() {
		return 0;
	}

	//检查设备是否是刘海屏
	public static boolean hasNotchInScreen() {
		try {
			Class FtFeature = Class.forName("android.util.FtFeature");
			Method get = FtFeature.getDeclaredMethod("isFeatureSupport", int.class);
			return (boolean) get.invoke(FtFeature, 0x00000020);
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when the class or method is absent (silently) or the call fails (trace printed).
		return false;
	}
}
