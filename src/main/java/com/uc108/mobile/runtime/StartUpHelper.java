/*
 * Supports game start-up for one activity. showBranding lays a black full-screen cover over the
 * content and records when it appeared. onBradingCompletion then calls the branding listener once,
 * on the main thread, after at least the minimum display time. dismissBranding takes the cover
 * away. libCheck reports the engine library ready at once, and customEvent only logs.
 */
package com.uc108.mobile.runtime;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashMap;

//游戏启动辅助：启动画面(branding)的显示与关闭、引擎库检查、启动日志上报
public class StartUpHelper {
	private static final String TAG = "StartUpHelper";

	//启动画面最短显示时间
	private static final long MIN_BRANDING_TIME = 500;

	public interface IBranding {
		//启动画面可以关闭
		void onCompletion();
	}

	public interface ICocosLib {
		//引擎库已可用
		void onReady();
	}

	private final Activity mActivity;
	private final int mLaunchMode;
	/**
	 * A main-looper handler, so the completion callback always runs on the UI thread even when
	 * onBradingCompletion is called from elsewhere.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private View mBrandingView;
	private IBranding mBrandingListener;
	private long mBrandingShowTime;

	public StartUpHelper(Activity activity, int launchMode) {
		mActivity = activity;
		mLaunchMode = launchMode;
	}

	//上报启动过程中的事件
	public static void customEvent(String event, HashMap<String, String> data) {
		Log.i(TAG, "customEvent: " + event + " " + data);
	}

	//在游戏画面上盖一层启动画面，引擎初始化完成(onBradingCompletion)后通知listener
	public void showBranding(IBranding listener) {
		mBrandingListener = listener;
		// Each call restarts the display timer and replaces the listener, even when a cover is
		// already showing.
		mBrandingShowTime = SystemClock.elapsedRealtime();
		if (mBrandingView == null) {
			mBrandingView = new FrameLayout(mActivity);
			mBrandingView.setBackgroundColor(Color.BLACK);
			// A clickable cover takes all touches, so the game below gets no input until the cover
			// is removed.
			mBrandingView.setClickable(true);
			mActivity.addContentView(mBrandingView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		Log.d(TAG, "showBranding()#launchMode=" + mLaunchMode);
	}

	//关闭启动画面
	public void dismissBranding() {
		// Removing it from whatever parent it has and then clearing the field lets a later
		// showBranding add a new cover.
		if (mBrandingView != null && mBrandingView.getParent() instanceof ViewGroup) {
			((ViewGroup) mBrandingView.getParent()).removeView(mBrandingView);
		}
		mBrandingView = null;
	}

	//检查引擎库，同步加载模式下直接通知可用
	public void libCheck(ICocosLib listener) {
		// Calls back at once on the calling thread; a null listener is ignored.
		if (listener != null) {
			listener.onReady();
		}
	}

	//引擎初始化完成：启动画面至少显示MIN_BRANDING_TIME后通知关闭
	public void onBradingCompletion() {
		long shown = SystemClock.elapsedRealtime() - mBrandingShowTime;
		// Waits only for the rest of the 500 ms minimum, for example 300 ms when the cover has
		// been shown for 200 ms, and 0 when shown for 800 ms.
		long delay = Math.max(0, MIN_BRANDING_TIME - shown);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The listener is cleared after it runs, so it fires once for each showBranding; a
				// second completion call does nothing.
				if (mBrandingListener != null) {
					mBrandingListener.onCompletion();
					mBrandingListener = null;
				}
			}
		}, delay);
	}
}
