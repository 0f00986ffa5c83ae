/*
 * The game's main cocos2d-x activity. onCreate reads the launch mode from the intent. Mode 2
 * initializes the engine at once, while other modes go through StartUpHelper branding and a
 * library check first. initCocosEngine registers pluginCallback with MCAgent, so engine-side
 * requests reach this activity, and sets orientation from native. init hands launch parameters to
 * native as JSON before the engine's own init. Startup events are buffered in mLogs until the
 * plugin reports ready, and lifecycle events are forwarded to PluginWrapper and MCAgent.
 */
package com.uc108.mobile.runtime;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.uc108.mobile.library.mcagent.DeviceUtils;
import com.uc108.mobile.library.mcagent.IPluginCallback;
import com.uc108.mobile.library.mcagent.MCAgent;
import com.uc108.mobile.library.mcagent.device.HuaWei;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.InterfaceAnalytics;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONException;
import org.json.JSONObject;

//游戏主Activity，继承自cocos2d-x 提供的Activity。
public class AppActivity extends Cocos2dxActivity {
	private static final String TAG = "AppActivity";

	/*
	## 加载模式：
	 */
	public static final String LAUNCH_MODE_STRING = "LaunchMode";
	/**
	 * Intent extra keys; the mode, sub-mode and path keys also serve as JSON keys in init.
	 */
	public static final String LAUNCH_SUB_MODE_STRING = "LaunchSubMode";
	public static final String LAUNCH_DEBUG_MODE_STRING = "LaunchDebugMode";
	public static final String LAUNCH_PATH_STRING = "LaunchPath";
	public static final String DYNAMIC_LIBRARY_PATH_STRING = "DynamicLibraryPath";

	/*
	## log for startup ## 
	 */
	private ArrayList<HashMap<String, String>> mLogs = new ArrayList<HashMap<String, String>>();

	/**
	 * Appends a timestamped entry with keys object, event and date, kept until logUpload.
	 */
	public void log(final String id, final String content) {
		if (mLogs != null) {
			mLogs.add(new HashMap<String, String>() {{
				put("object", id);
				put("event", content);
				put("date", new Date().toString());
			}});
		}
	}
	/**
	 * Copies three fields from the bundle, and a missing key stores a null value.
	 */
	public void log(final Bundle data) {
		if (mLogs != null) {
			mLogs.add(new HashMap<String, String>() {{
				put("object", data.getString("object"));
				put("event", data.getString("event"));
				put("date", data.getString("date"));
			}});
		}
	}
	private void log(String content) {
		log(TAG, content);
	}

	public void logUpload() {
		// Each entry is sent as a custom event named by its "event" value, with the whole map as
		// attributes. The list is then cleared, so a later upload does not resend entries.
		for (HashMap<String, String> log : mLogs) {
			StartUpHelper.customEvent(log.get("event"), log);
		}
		mLogs.clear();
	}
	/*
	## About Orientation ##
	 */
	public boolean isLandscape() {
		return nativeIsLandScape();
	}
	@Override
	public boolean is3DGame() {
		return nativeIs3DGame();
	}
	@Override
	public boolean initGLRender(int width, int height, Runnable startFinished) {
		boolean ok = super.initGLRender(width, height ,startFinished);
		// Only a successful GL init marks native as ready, so MCAgent.nativeInited tracks a usable
		// renderer.
		if (ok) {
			MCAgent.nativeReady();
		}
		return ok;
	}
	@Override
	public boolean verifySurface(int width, int height) {
		//the Surface cannot be zero-size here.
		//landscape orientation requires landscape-surface.
		boolean width_is_zero = (width == 0) || (height == 0);
		boolean landScape = isLandscape();
		return (!width_is_zero) &&
				(
						(landScape && (width > height)) ||
						((!landScape) && (width < height))
				);
	}

	/**
	 * Given to MCAgent.readyCocos; each method relays an engine request to this activity.
	 */
	private IPluginCallback pluginCallback = new IPluginCallback() {
		@Override
		public void onPluginReady(InterfaceAnalytics ins) {
			logUpload();
		}

		@Override
		public void runOnGLThread(Runnable r) {
			AppActivity.this.runOnGLThread(r);
		}

		@Override
		public void onShowLoadingDialog() {
			AppActivity.this.showLoadingDialog();
		}

		@Override
		public void onDestroyLoadingDialog() {
			AppActivity.this.destroyLoadingDialog();
		}

		@Override
		public void endCocos() {
			// endCocos runs on the UI thread whatever thread the request arrives on.
			AppActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AppActivity.this.endCocos();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "StartProc - onCreate");
		Log.i(TAG, "BuildConfig @1.1.20180830.1");

		// Read before super.onCreate. The default is 1 when the extra is absent, and 2 selects
		// immediate engine init below.
		int launchMode = getLaunchMode();
		boolean slaveMode = ((launchMode == 2));

		super.onCreate(savedInstanceState);

		//initCplugin
		PluginWrapper.init(this);
		// Done before either path reaches initCocosEngine, which calls MCAgent.readyCocos.
		MCAgent.init(this);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// In mode 2 the engine starts synchronously. Otherwise it waits until helper.libCheck
		// calls onReady.
		if (slaveMode) {
			initCocosEngine();
		} else {
			final StartUpHelper helper = new StartUpHelper(this, launchMode);
			if (slaveMode) {
				if (launchMode == 2) {
					//来自嵌入模式 e.g. platform
					log("Activity.onCreate()@Platform");
				} else {
					//嵌入模式 e.g. PlatformSet
					log("Activity.onCreate()@PlatformSet");
				}
			} else {
				//单独点击模式 e.g. home
				log("Activity.onCreate()@Alone");
			}

			helper.showBranding(new StartUpHelper.IBranding() {
					@Override
					public void onCompletion() {
						log("cocos running");
						helper.dismissBranding();
					}
				});

			//Sync-Loading Mode, with Application UI Display.
			helper.libCheck(new StartUpHelper.ICocosLib() {
					@Override
					public void onReady() {
						// Wall-clock time of engine init, in ms, recorded in the startup log.
						long start = (new Date()).getTime();
						initCocosEngine();
						long end = (new Date()).getTime();
						long interval = end - start;

						log("initCocosEngine().consume " + interval + " ms");
						helper.onBradingCompletion();
					}
				});
		}
		//rotation listener
		mLastRotation = this.getWindowManager().getDefaultDisplay().getRotation();
		mOrientationEventListener = new OrientationEventListener(this) {
			@Override
			public void onOrientationChanged(int arg0)
			{
				int rotation = AppActivity.this.getWindowManager().getDefaultDisplay().getRotation();
				// The listener fires on every sensor angle change, and only a change of display
				// rotation is forwarded. It is posted to the GL thread via MCAgent and dropped if
				// no callback is registered yet.
				if (mLastRotation != rotation) {
					final int to = rotation;
					MCAgent.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							DeviceUtils.nativeOnGameOrientationChanged(to);
						}
					});
					mLastRotation = rotation;
				}
			}
		};
	}
	int mLastRotation = -1;
	OrientationEventListener mOrientationEventListener;

	//Activity初始化任务
	@Override
	protected void initCocosEngine() {
		Log.i(TAG, "StartProc - initCocosEngine");

		//cocos2dx engine Initialization
		super.initCocosEngine();

		// From here on, MCAgent's forwarding methods reach this activity.
		MCAgent.readyCocos(pluginCallback);

		// Sensor landscape allows both landscape directions, while portrait is fixed.
		setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (nativeIsDebug()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// In debug builds with neither wifi nor ethernet, a dialog offers to open wifi
			// settings. Choosing OK then finishes and exits the process.
			if (!isNetworkConnected()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Warning");
				builder.setMessage("Please open WIFI for debuging...");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
							finish();
							System.exit(0);
						}
					});
				builder.setNegativeButton("Cancel", null);
				builder.setCancelable(true);
				builder.show();
			}
			hostIPAdress = getHostIpAddress();   //获取本机局域网调试IP-lua
		}
	}

	@Override
	public void init() {
		Log.i(TAG, "StartProc - init");

		//获取启动模式
		int launchMode = getLaunchMode();
		Cocos2dxHelper.sLaunchMode = launchMode;

		//获取启动子模式
		int launchSubMode = getLaunchSubMode();
		Cocos2dxHelper.sLaunchSubMode = launchSubMode;

		//获取调试模式
		int launchDebugMode = getIntent().getIntExtra(LAUNCH_DEBUG_MODE_STRING, -1);
		// Default -1 when the extra is absent. All three values are published as static fields on
		// Cocos2dxHelper before super.init.
		Cocos2dxHelper.sLaunchDebugMode = launchDebugMode;

		//获取冷启动执行路径
		String launchPath;
		launchPath = getIntent().getStringExtra(LAUNCH_PATH_STRING);
		// Falling back to "" keeps the LaunchPath key in the JSON, since org.json drops a key
		// whose value is null.
		if (launchPath == null) {
			launchPath = "";
		}

		try{
			// For mode 1, no path and sub-mode 0, this yields
			// {"LaunchMode":1,"LaunchPath":"","LaunchSubMode":0}.
			JSONObject json = new JSONObject();
			json.put(LAUNCH_MODE_STRING, launchMode);
			json.put(LAUNCH_PATH_STRING, launchPath);
			json.put(LAUNCH_SUB_MODE_STRING, launchSubMode);
			String params = json.toString();
			Log.d(TAG, params);

			// Must precede super.init. On JSONException native gets no params, but super.init
			// still runs.
			initLaunchParams(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		super.init();
	}

	/**
	 * Left empty here, so loading-dialog requests relayed through pluginCallback show nothing in
	 * this class.
	 */
	public void showLoadingDialog(){ }
	public void destroyLoadingDialog() { }
	private native void initLaunchParams(String params);
	public int getLaunchMode() {
		Intent intent = getIntent();
		return intent.getIntExtra(LAUNCH_MODE_STRING, 1);
	}
	public int getLaunchSubMode() {
		Intent intent = getIntent();
		return intent.getIntExtra(LAUNCH_SUB_MODE_STRING, 0);
	}
	/**
	 * Returns null when the package info cannot be found.
	 */
	public Bundle getMetaData() {
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 检查是否已连接WIFI或以太网
	private boolean isNetworkConnected() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null) {
			return false;
		}

		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

		// Wifi is always accepted. Ethernet is added only if the TYPE_ETHERNET field exists, and a
		// missing field is skipped silently.
		ArrayList<Integer> networkTypes = new ArrayList<Integer>();
		networkTypes.add(ConnectivityManager.TYPE_WIFI);
		try {
			int ConnectivityManager_TYPE_ETHERNET = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET").getInt(null);
			networkTypes.add(ConnectivityManager_TYPE_ETHERNET);
		} catch (NoSuchFieldException nsfe) {
		} catch (IllegalAccessException iae) {
			throw new RuntimeException(iae);
		}

		// No active network, or a type outside the list such as mobile data, gives false.
		return netInfo != null && networkTypes.contains(netInfo.getType());
	}

	public String getHostIpAddress() {
		// 获取wifi服务
		WifiManager wifiManager = (WifiManager) this.getSystemService(this.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ip = (ipAddress & 0xFF) + "." +
			((ipAddress >> 8) & 0xFF) + "." +
			((ipAddress >> 16) & 0xFF) + "." +
			(ipAddress >> 24 & 0xFF);
		return ip;
	}

	static String hostIPAdress = "0.0.0.0";
	public static String getLocalIpAddress() {
		return hostIPAdress;
	}

	@Override
	public void onResume() {
		String sBrand = DeviceUtils.getPhoneBrand();
		// Matched case-insensitively, and only these brands get notch full-screen handling,
		// applied before super.onResume.
		if (sBrand.equalsIgnoreCase("HUAWEI") || sBrand.equalsIgnoreCase("HONOR")) {
			if (HuaWei.hasNotchInScreen()) {
				if (HuaWei.isDisplayNotch()) {
					//设置开口为全屏有效
					HuaWei.enableFullScreen(getWindow());
				} else {
					HuaWei.disableFullScreen(getWindow());
				}
			}
		}
		super.onResume();
		PluginWrapper.onResume(this);
		MCAgent.onResume(this);
		// Enabled on resume and disabled in onPause, so rotation is tracked only while the
		// activity is in the foreground.
		mOrientationEventListener.enable();
	}

	@Override
	public void onPause() {
		log("Activity.onPause()");
		super.onPause();
		PluginWrapper.onPause(this);
		MCAgent.onPause(this);
		mOrientationEventListener.disable();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PluginWrapper.onDestroy(this);
		// MCAgent clears its shared state only if this is the activity it registered.
		MCAgent.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}

	//返回键交由GL视图处理
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// The back key is routed to the GL view and always consumed, so the engine decides what it
		// does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mGLSurfaceView.requestFocus();
			mGLSurfaceView.onKeyDown(keyCode, event);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/*
	## OpenGL View ##
	 */
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = super.onCreateView();

		if (fixEGLConfigChooser()) {
			// Requests RGB 5-6-5, no alpha, 16-bit depth and 8-bit stencil.
			glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		}

		//set GLSurface connect with plugin.
		PluginWrapper.setGLSurfaceView(glSurfaceView);
		return glSurfaceView;
	}

	boolean fixEGLConfigChooser() {
		final boolean android_version = (DeviceUtils.getSystemVersion() < 14);
		final String model = DeviceUtils.getPhoneModel();
		final String brand = DeviceUtils.getPhoneBrand();
		Log.d(TAG, "fixEGLConfigChooser()#model=" + model + ", brand=" + brand);
		final boolean nexus7_google = (model.equals("Nexus 7") && brand.equals("google"));
		// True when the system version is below 14, or the model is "Nexus 7" with brand "google".
		return (android_version || nexus7_google);
	}

	/*
	## dynamic platform
	 */
	protected int onDynamicLoadNativeLibraries(String path) {
		// Returns 0 on success and 1 on failure. UnsatisfiedLinkError is an Error, not an
		// Exception, so it needs its own catch.
		int ret = 0;
		try {
			System.load(path);
		} catch (Exception e) {
			e.printStackTrace();
			ret = 1;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
			ret = 1;
		}
		return ret;
	}
	@Override
	protected int onLoadNativeLibraries() {
		int ret = 0;
		String path;

		path = getIntent().getStringExtra(DYNAMIC_LIBRARY_PATH_STRING);
		// With no explicit path in the intent, the default libraries load; otherwise only the
		// given file is loaded.
		if (path == null) {
			ret = super.onLoadNativeLibraries();
		} else {
			ret = onDynamicLoadNativeLibraries(path);
		}

		return ret;
	}

	/*
	## exit platform ##
	 */
	//在UI线程中释放AppDelegate
	@Override
	public void destoryRuntime() {
		// The AppDelegate is released on the UI thread, whereas terminateRuntime ends the runtime
		// on the GL thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				nativeReleaseAppDelegate();
			}
		});
	}
	public void terminateRuntime() {
		Log.d(TAG, "terminateRuntime");
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeRuntimeEnd();
			}
		});
	}
	public void endCocos() {
		// Only logs; it is reached through pluginCallback.endCocos on the UI thread.
		Log.d(TAG, "endCocos");
	}
	// native call
	private static native boolean nativeIsLandScape();
	private static native boolean nativeIs3DGame();
	private static native boolean nativeIsDebug();
	protected native static void nativeRuntimeEnd();
	protected native static void nativeReleaseAppDelegate();
}
