/*
 * Notch queries for one device family. isDisplayNotch is fixed true, the notch height is taken as
 * the system status bar height, and hasNotchInScreen reads the "ro.miui.notch" system property
 * through reflection on the hidden SystemProperties class. Both of the last two need
 * MCAgent.activity set by MCAgent.init. Without it, getNotchHeight throws and hasNotchInScreen
 * returns false.
 */
package com.uc108.mobile.library.mcagent.device;

import android.content.res.Resources;

import com.uc108.mobile.library.mcagent.MCAgent;

import java.lang.reflect.Method;

//Xiaomi设备管理类，提供刘海屏适配相关功能 相关参数的计算
public class Xiaomi {
	public static final String TAG = "Xiaomi";

	//是否为刘海屏
	public static boolean isDisplayNotch() {
		return true;
	}

	//获取刘海屏高度
	public static int getNotchHeight() {
		int statusHeight = 0;
		Resources resources = MCAgent.activity.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the resource is not found, so the height stays 0.
		if (resourceId > 0) {
			statusHeight = resources.getDimensionPixelSize(resourceId);
		}

		return statusHeight;
	}

	//检查设备是否是刘海屏
	public static boolean hasNotchInScreen() {
		try {
			Class<?> cls = MCAgent.activity.getClassLoader().loadClass("android.os.SystemProperties");
			Method get = cls.getMethod("getInt", String.class, int.class);
			// The default 0 applies when the property is unset, and only a value of exactly 1
			// counts as a notch.
			int ret = (int) get.invoke(cls, new String("ro.miui.notch"), new Integer(0));
			return ret == 1;
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}
}
