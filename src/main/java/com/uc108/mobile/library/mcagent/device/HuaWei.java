/*
 * Handles the display notch on one vendor's devices, using classes loaded by reflection. It checks
 * whether the notch area is shown to the user and whether the screen has a notch, and sets or
 * clears the window flag that lets content use that area. On devices without those classes every
 * method gives false or does nothing.
 */
package com.uc108.mobile.library.mcagent.device;

import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.uc108.mobile.library.mcagent.MCAgent;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

//华为刘海屏相关方法
public class HuaWei {
	public static final String TAG = "HuaWei";
	//刘海区域可显示内容的窗口标志
	public static final int FLAG_NOTCH_SUPPORT = 0x00010000;

	//是否显示刘海区域(用户未在设置中隐藏刘海)
	public static boolean isDisplayNotch() {
		if (MCAgent.activity == null) {
			return false;
		}
		// Reads a secure setting, defaulting to 0, and treats 0 as the notch area being shown;
		// without MCAgent.activity the answer is false.
		int mIsNotchSwitchOpen = Settings.Secure.getInt(MCAgent.activity.getContentResolver(), "display_notch_status", 0);
		return mIsNotchSwitchOpen == 0;
	}

	//检查设备是否是刘海屏
	public static boolean hasNotchInScreen() {
		try {
			Class HwNotchSizeUtil = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			// The static method is called by reflection, where the receiver argument is ignored;
			// its boolean result is unboxed.
			return (boolean) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When the class or method is missing the device is treated as having no notch, without
		// logging.
		return false;
	}

	//设置窗口使用刘海区域
	public static void enableFullScreen(Window window) {
		setNotchFlag(window, "addHwFlags");
	}

	//设置窗口不使用刘海区域
	public static void disableFullScreen(Window window) {
		setNotchFlag(window, "clearHwFlags");
	}

	private static void setNotchFlag(Window window, String methodName) {
		if (window == null) {
			return;
		}
		// The window's own attributes are used, so the wrapper created below changes the flags of
		// this window.
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		try {
			Class layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
			Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
			// The wrapper is built around the layout params, and the named method adds or clears
			// the flag on them.
			Object layoutParamsExObj = con.newInstance(layoutParams);
			Method method = layoutParamsExCls.getMethod(methodName, int.class);
			method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
			// Updating the decor view's layout makes the window manager apply the changed flags;
			// any failure here is caught and printed.
			window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
		} catch (ClassNotFoundException e) {
		} catch (NoSuchMethodException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
