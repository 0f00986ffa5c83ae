/*
 * Starts a Cocos game runtime as an Android activity and reports its lifecycle to the hosting app.
 * The static startGame checks its arguments and hands off to startGameActivity, which picks the
 * activity class, packs the launch extras into an intent and starts it. Once running, onCreate
 * stores the instance in a static field that getActivity returns, and onStart and onStop flip a
 * static foreground flag. On resume, pause and destroy, the activity forwards the event to plugin
 * classes by reflection and broadcasts a gameNotification code: 2, 3 and 1 respectively. onDestroy
 * ends the whole process when it runs in the package's ":game" process.
 */
package com.uc108.mobile.runtime;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ct108.plugin.TcyPluginWrapper;
import com.tencent.tinker.lib.library.TinkerLoadLibrary;
import com.uc108.mobile.api.apimanager.ApiManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.plugin.TcyFriendSDK;
import org.json.JSONObject;

/**
 * PlatformActivityV and PlatformActivityH are started instead of this class whenever
 * startGameActivity receives a non-null bundle.
 */
public class PlatformActivity extends AppActivity {

	private static final String TAG = "PlatformActivity";
	/**
	 * Static, so every instance shares it; within this class it is touched only by the two
	 * accessors below.
	 */
	private static String gameAbbr;

	/**
	 * 房间
	 */
	public static final int TYPE_GAME = 1001;

	/**
	 * 录播间
	 */
	public static final int TYPE_RECORD = 1002;

	/**
	 * Stays -1 until startGameActivity parses a bundle's "content" JSON. A failed parse leaves the
	 * previous value in place.
	 */
	public static int typeCurrent = -1;

	public static void setGameAbbr(String gameAbbr) {
		PlatformActivity.gameAbbr = gameAbbr;
	}

	public static String getGameAbbr() {
		return gameAbbr;
	}

	/**
	 * 用于标记是否处于前台运行
	 */
	private static boolean isRunning = false;

	/**
	 * 最近创建的PlatformActivity对象
	 */
	private static PlatformActivity mActivity = null;

	public static enum ErrorCode {
		INVALID_CONTEXT,
		INVALID_LAUNCH_PATH,
		INVALID_LIBRARY_PATH,
		COCOS_RUNNING,
		SUCCESS
	}

	/**
	 * Bound to the creating thread's looper; onDestroy clears everything pending on it, including
	 * the dialog timeout.
	 */
	Handler mHandler = new Handler();
	
	private static Runnable cocosRunning = null;

	public static boolean isRunning() {
		return isRunning;
	}

	public static void resetIsRunning() {
		isRunning = false;
	}

	Dialog dialog;

	@Override
	public void showLoadingDialog() {
		// The dialog class is looked up by name at runtime. Its first declared nested class is
		// built with this activity, and that object's no-argument create() supplies the Dialog.
		// Any failure is caught and printed, so no dialog appears; this includes a missing class,
		// an empty nested-class array or a missing create().
		Log.d("PlatshowLoadingDialog", "showLoadingDialog");
		try {
			Class ypClass = Class
					.forName("com.uc108.mobile.gamecenter.widget.GameLoadingDialog");
			Class<?>[] classes = ypClass.getDeclaredClasses();
			Class ypClickListener = classes[0];
			if (ypClickListener != null) {
				Object ypClickListenerObj = null;
				Constructor constructor = ypClickListener
						.getDeclaredConstructor(new Class[] { Context.class });
				if (constructor != null) {
					ypClickListenerObj = constructor
							.newInstance(new Object[] { this });
				}
				Method setYpClickListenerMethod = ypClickListener
						.getMethod("create", new Class[] {});
				if (setYpClickListenerMethod != null) {
					dialog = (Dialog) setYpClickListenerMethod.invoke(
							ypClickListenerObj, new Object[] {});
					dialog.show();

					// add time out
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							destroyLoadingDialog();
						}
					}, 15000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destroyLoadingDialog() {
		try {
			Log.d("PlatshowLoadingDialog", "destroyLoadingDialog");
			// Any exception from dismiss is swallowed without logging.
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onStart() {
		Log.e("zzh", "onstart");
		// Static flag, so it reflects whichever instance started or stopped last.
		isRunning = true;
		super.onStart();
	}

	public String getCurrentProcessName() {
		// Matches this process's pid against the running-process list. It returns the literal
		// "null" when the list is null and an empty string when no entry matches.
		int pid = android.os.Process.myPid();
		String processName = "";
		ActivityManager manager = (ActivityManager) getApplication().getSystemService(
				Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
		if (list != null) {
			for (ActivityManager.RunningAppProcessInfo process : list) {
				if (process.pid == pid) {
					processName = process.processName;
					break;
				}
			}
		} else {
			return "null";
		}
		return processName;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Each new instance overwrites this, and nothing here clears it, so getActivity returns
		// the most recently created one.
		mActivity = this;

		// Re-init the platform activity
		TcyPluginWrapper.init(this, null);
	}

	@Override
	public void onStop() {
		Log.e("zzh", "onstop");
		isRunning = false;
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("zzh", "onresume");

		TcyFriendSDK.onResume(this);

		noticeGameOnResume();
		
		try {
			Class<?> classtype = Class.forName("com.ct108.plugin.TcyPluginWrapper");
			Method method = classtype.getMethod("onResume", new Class[] { Context.class });
			// The receiver passed to invoke is the Class object, so the call works only because
			// onResume is invoked as a static method. A missing class or method is logged and
			// skipped.
			method.invoke(classtype, new Object[] { this });
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}

		try {
			Class<?> classtype = Class.forName("com.uc108.mobile.library.mcagent.DeviceUtils");
			Method method = classtype.getMethod("onResume", new Class[] {});
			method.invoke(classtype, new Object[] {});
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}

		// 延迟1秒再检索和清除剪切板
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				if (!TextUtils.isEmpty(clipboard.getText())) {
					if (isOurCopyText(clipboard.getText()
							.toString()) || isRadioText(clipboard.getText().toString())) {
						clipboard.setText("");
					}
				}
			}
		}, 1000);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("zzh", "onpause");

		noticeGameOnPause();
		
		try {
			Class<?> classtype = Class.forName("com.ct108.plugin.TcyPluginWrapper");
			Method method = classtype.getMethod("onPause", new Class[] { Context.class });
			method.invoke(classtype, new Object[] { this });
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}

		try {
			Class<?> classtype = Class.forName("com.uc108.mobile.library.mcagent.DeviceUtils");
			Method method = classtype.getMethod("onPause", new Class[] {});
			method.invoke(classtype, new Object[] {});
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
	}

	@Override
	public void endCocos() {
		super.endCocos();

		SharedPreferences plugin_sp = getSharedPreferences("plugin_game_state",
				Context.MODE_MULTI_PROCESS);
		// commit writes synchronously; a false result is only logged and does not stop shutdown.
		boolean result = plugin_sp.edit().putInt("game_state", 2).commit();
		if (!result) {
			Log.e(TAG, "plugin_game_state.game_state=2; save failed!");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		Log.d(TAG, "onDestory");
		// The argument null removes every pending callback and message on this handler.
		mHandler.removeCallbacksAndMessages(null);
		try {
			Class<?> classtype = Class.forName("com.ct108.plugin.TcyPluginWrapper");
			Method method = classtype.getMethod("onDestroy", new Class[] { Context.class });
			method.invoke(classtype, new Object[] { this });
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}

		Log.e(TAG, "terminateProcess");
		// Sent before the possible kill below, so the exit code 1 goes out while the process is
		// still alive.
		noticeAppGameDeid();

		// 在独立的游戏进程中运行时，直接结束该进程
		String processName = getApplication().getPackageName();
		String runtimeProcess = processName + ":game";
		// Compares the process name obtained through getActivity(), the most recently created
		// instance, against the package name plus ":game". A match kills the current process as
		// the last step.
		if (getActivity().getCurrentProcessName().equals(runtimeProcess)) {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	private void noticeGameOnResume() {
		try {
			Intent intent = new Intent();
			intent.setAction(getPackageName() + ".gameNotification");
			intent.putExtra("mcruntime_code", 2);
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void noticeGameOnPause() {
		try {
			Intent intent = new Intent();
			intent.setAction(getPackageName() + ".gameNotification");
			intent.putExtra("mcruntime_code", 3);
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通知应用方游戏要退出了
	 */
	private void noticeAppGameDeid() {
		try {
			Intent intent = new Intent();
			intent.setAction(getPackageName() + ".gameNotification");
			intent.putExtra("mcruntime_code", 1);
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void destoryRuntime() {
		super.destoryRuntime();
		// The quit broadcast is sent only after the superclass has torn down the runtime.
		sendGameQuitBroadcast();
	}

	@Override
	protected int onLoadNativeLibraries() {
		try {
			// Tries to load "cocos2dlua" from "lib/armeabi" through Tinker. It returns 0 on
			// success and 1 on an exception, and falls back to the superclass loader when the
			// result is false.
			boolean result = TinkerLoadLibrary.loadLibraryFromTinker(
					this,
					"lib/armeabi",
					"cocos2dlua");
			if (result) {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return super.onLoadNativeLibraries();
	}

	/**
	 * Starts the game activity after checking the context and the launch path.
	 * 
	 * @param inviteJson
	 *            invite json string
	 */
	public static ErrorCode startGame(Context context,
			String absLaunchPath,
			String dynamicLibraryPath,
			String userId,
			String username,
			String inviteJson,
			boolean isOpenGameAggregation,
			Bundle bundle) {
		// Only a null context and a null or empty launch path are rejected; dynamicLibraryPath is
		// passed through unchecked.
		if (context == null) {
			return ErrorCode.INVALID_CONTEXT;
		}

		if (absLaunchPath == null || absLaunchPath.isEmpty()) {
			return ErrorCode.INVALID_LAUNCH_PATH;
		}

		startGameActivity(context, absLaunchPath, dynamicLibraryPath,
				userId, username, inviteJson, isOpenGameAggregation, bundle);

		return ErrorCode.SUCCESS;
	}

	public static void startGameActivity(Context context, String absLaunchPath, String dynamicLibraryPath,
			String userId, String username, String inviteJson, boolean isOpenGameAggregation,
			Bundle bundle) {
		// Repeats the null checks for direct callers, but an empty launch path is not rejected
		// here.
		if (context == null || absLaunchPath == null) {
			return;
		}

		Intent gameIntent = new Intent(context, PlatformActivity.class);
		if (bundle != null) {
			// "vertical" true selects PlatformActivityV; false or missing selects
			// PlatformActivityH. The key is removed before the bundle is merged into the intent.
			Class<?> tmpActivity = bundle.getBoolean("vertical") ? PlatformActivityV.class
					: PlatformActivityH.class;
			gameIntent = new Intent(context, tmpActivity);
			bundle.remove("vertical"); // 横竖屏

		}
		// A non-Activity context has no task to join, so the activity must start in a new task.
		if (!(context instanceof Activity)) {
			gameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		gameIntent.putExtra("LaunchPath", absLaunchPath);
		gameIntent.putExtra("LaunchMode", 2);
		// Sub-mode 1 only when aggregation is requested and isTcyChannel() returns false;
		// otherwise 0.
		if (isOpenGameAggregation && !ApiManager.getGameAggregationApi().isTcyChannel()) {
			gameIntent.putExtra("LaunchSubMode", 1);
		} else {
			gameIntent.putExtra("LaunchSubMode", 0);
		}
		// Precedence for the content extras is fixed: a bundle wins, userId is used only without a
		// bundle, and inviteJson only when both are absent.
		if (bundle != null) {
			gameIntent.putExtras(bundle);
			// 为了区分房间和录播间添加的一段判断逻辑
			String jsonStr = bundle.getString("content");
			try {
				JSONObject jo = new JSONObject(jsonStr);
				if (jo.has("roomtype")) {
					typeCurrent = TYPE_GAME;
				} else {
					typeCurrent = TYPE_RECORD;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (!TextUtils.isEmpty(userId)) {
			addUserIdExtra(gameIntent, userId, username);
		} else if (!TextUtils.isEmpty(inviteJson)) {// 如果邀请文件有值，则将邀请文件传递到新启动的activity
			addInviteJson(gameIntent, inviteJson);
		}

		if (!TextUtils.isEmpty(dynamicLibraryPath)) {
			gameIntent.putExtra("DynamicLibraryPath", dynamicLibraryPath);
		}

		context.startActivity(gameIntent);
	}

	private static void addUserIdExtra(Intent gameIntent, String userId, String userName) {
		Bundle args = new Bundle();
		args.putInt("type", 1);
		args.putInt("subtype", 2);
		args.putInt("source", 1);
		args.putInt("destination", 1);
		// Builds the content by string concatenation. For example, userId "42" and userName "Ann"
		// give {"userID":"42", "userName":"Ann"}. Subtype 2 here versus 1 in addInviteJson tells
		// the two payloads apart.
		args.putString("content", "{\"userID\":\"" + userId + "\", " + "\"userName\":\"" + userName + "\"}");
		args.putString("extra", "");
		gameIntent.putExtras(args);

	}

	private static void addInviteJson(Intent gameIntent, String inviteJson) {
		Bundle args = new Bundle();
		args.putInt("type", 1);
		// Same envelope as addUserIdExtra, with subtype 1 and the caller's JSON passed through
		// unchanged.
		args.putInt("subtype", 1);
		args.putInt("source", 1);
		args.putInt("destination", 1);
		args.putString("content", inviteJson);
		args.putString("extra", "");
		gameIntent.putExtras(args);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static PlatformActivity getActivity() {
		return mActivity;
	}

	/**
	 * 发送退出广播包
	 */
	public void sendGameQuitBroadcast() {
		Intent intent = new Intent();
		intent.setAction(getPackageName() + ".TAG_SETGAME_QUIT");
		sendBroadcast(intent);
	}

	/**
	 * 判断剪切板内容是否为"#"分隔、第二段为6到9位数字的文本
	 * 
	 * @param copyText
	 * @return
	 */
	public boolean isOurCopyText(String copyText) {
		boolean found = false;

		if (!TextUtils.isEmpty(copyText)) {
			String[] copyStrings = copyText.split("#");
			Pattern pattern = Pattern.compile("[0-9]*"); // 判断是否由数字组成
			// The second "#" segment must be 6 to 9 characters long and all digits.
			// "xx#1234567#yy" gives the segment "1234567", 7 digits, so true. "xx#12345" has 5
			// characters, so false. Text without "#" yields one segment and fails the length-2
			// check.
			if (copyStrings.length >= 2 && (copyStrings[1].length() > 5 && copyStrings[1].length() < 10)) {
				Matcher isNum = pattern.matcher(copyStrings[1]); // matcher是全匹配
				if (isNum.matches()) {
					found = true;
				}
			}
		}
		return found;
	}
	
	/**
	 * 判断剪切板内容是否为"$"分隔、第二段为6到12位数字的文本
	 * 
	 * @param str
	 * @return
	 */
	private boolean isRadioText(String str) {
		boolean found = false;

		if (!TextUtils.isEmpty(str)) {
			// The "$" is escaped because a bare "$" in the split regex is an end anchor. The
			// second segment may be 6 to 12 digits. "a$123456789012" has 12 digits, so true; 13
			// digits would be false.
			String[] copyStrings = str.split("\\$");
			Pattern pattern = Pattern.compile("[0-9]*"); // 判断是否由数字组成
			if (copyStrings.length >= 2 && copyStrings[1].length() > 5 && copyStrings[1].length() < 13) {
				Matcher isNum = pattern.matcher(copyStrings[1]); // matcher是全匹配
				if (isNum.matches()) {
					found = true;
				}
			}
		}
		return found;
	}

}
