/*
 * A static bridge between the hosting Activity, the cocos engine and a DNS helper. init stores the
 * activity and initializes CommSo, DeviceUtils and BusinessUtils. readyCocos later installs the
 * IPluginCallback that runOnGLThread and the loading-dialog methods forward to. Until then, and
 * after onDestroy clears it, those calls do nothing. nativeInited is set by nativeReady and
 * cleared by endCocos. The host methods wrap AliHttpDNSUtils for pre-resolving hosts, looking up
 * IPs and reporting connection outcomes.
 */
package com.uc108.mobile.library.mcagent;

import android.app.Activity;
import android.util.Log;

import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.httpdnsmodule.HostBean;
import com.uc108.mobile.libmc.CommSo;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.cocos2dx.plugin.PluginWrapper;

public class MCAgent {
	private static final String TAG = "MCAgent";
	
	/**
	 * Shared with other classes, which read MCAgent.activity directly. It is set by init and
	 * cleared only by onDestroy for that same instance.
	 */
	public static Activity activity = null;
	public static IPluginCallback appProtocol = null;
	public static boolean nativeInited = false;
	
	public static void init(Activity activity_) {
		Log.i(TAG, "BuildConfig @1.5.20180830.1");
		
		activity = activity_;
		CommSo.init(activity_);
		
		DeviceUtils.init();
		BusinessUtils.init();
	}

	public static void onResume(Activity activity) {
		DeviceUtils.onResume(activity);
	}
	public static void onPause(Activity activity) {
		DeviceUtils.onPause(activity);
	}
	
	public static void onDestroy(Activity activity_) {
		// Only the activity registered by init may tear down shared state, so destroying an older
		// instance after a newer one has called init leaves the newer state intact.
		if (activity == activity_) {
			DeviceUtils.onDestroy();
			BusinessUtils.onDestroy();
			
			appProtocol = null;
			activity = null;
		}
	}
	
	/*
	### 接口函数 ###
	 */
	public static void runOnGLThread(Runnable r) {
		// Runnables passed before readyCocos or after onDestroy are dropped with a log line, not
		// queued.
		if (appProtocol != null) {
			appProtocol.runOnGLThread(r);
		} else {
			Log.d(TAG, "runOnGLThread()#appProtocol is null");
		}
	}
	
	public static void showLoadingDialog() {
		if (appProtocol != null) {
			appProtocol.onShowLoadingDialog();
		}
	}

	public static void destroyLoadingDialog() {
		if (appProtocol != null) {
			appProtocol.onDestroyLoadingDialog();
		}
	}

	public static void readyCocos(IPluginCallback ipc) {
		//set IPluginCallback for cocos engine readied.
		appProtocol = ipc;
		Log.d(TAG, "readyCocos()#appProtocol set.");

		BusinessUtils.showLoadingDialog();
	}
	public static void endCocos() {
		nativeInited = false;
		
		PluginWrapper.end();
		if (appProtocol != null) {
			appProtocol.endCocos();
		}
	}
	//cocos引擎初始化完成标志
	public static void nativeReady() {
		nativeInited = true;
	}


	public static void preResolveHosts(String hosts) {
		// hosts must be non-null, and an empty string skips resolution entirely. The separators
		// are space, comma and semicolon, and runs of them yield no empty tokens, so "a.com,
		// b.com;c.com" gives [a.com, b.com, c.com].
		if (!hosts.isEmpty()) {
			StringTokenizer s = new StringTokenizer(hosts, " ,;");

			ArrayList<String> hostList = new ArrayList<String>(s.countTokens());
			while (s.hasMoreTokens()) {
				hostList.add(s.nextToken());
			}

			AliHttpDNSUtils.addPreResolveHosts(hostList);
		}
	}
	public static String getHostIp(String host){
		return AliHttpDNSUtils.getIpByHost(host).host;
	}
	/**
	 * Each IP goes to the native callback at function_ptr, one call per IP. resultType is returned
	 * even when the list was empty.
	 */
	public static int getIpList(String host, long function_ptr) {
		HostBean hb = AliHttpDNSUtils.getIpsByHost(host);
		if  (hb.hostArray == null || (hb.hostArray.length == 0)) {
			Log.d(TAG, "AliHttpDNSUtils.getIpsByHost(" + host + "): no result");
		} else {
			for (final String ip : hb.hostArray) {
				PluginWrapper.valueCallback(ip, function_ptr);
			}
		}
		return hb.resultType;
	}
	public static void reportConnectionResult(String host, int error) {
		// An error code of 0 is reported as success, and any other value as failure.
		AliHttpDNSUtils.connectionResult(host, error == 0);
	}
}
