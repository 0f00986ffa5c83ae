/*
 * Handles an incoming VIEW link that launches the app. When the URL contains "uritype" it is
 * parsed into an OpenAppFunction; otherwise it is decoded as invitation data into a
 * DeliverShareBean. onCreate then uses those two fields, the tracked BaseActivity.mActivities list
 * and GameUtils.gameIsRunning to decide whether to forward them to SplashActivity as extras. The
 * share path also initialises the channel SDK and statistics before logging an invite event. The
 * activity has no layout and finishes on every path.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.ctdataprocessing.ShareDataUtil;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.gamecenter.bean.OpenAppFunction;
import com.uc108.mobile.gamecenter.util.DeviceUtil;
import com.uc108.mobile.gamecenter.util.PackageUtils;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.mdevicebase.Identification;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import tcy.log.sdk.model.beans.InitInfo;

public class PlaytogetherShareActivity extends Activity {
	public static final String FUNCTION_OPENAPP = "openAppFunction";
	/**
	 * Set only by dealUriData. It stays null when the payload can't be decoded or parsed, and that
	 * null steers the launch decision in onCreate.
	 */
	private DeliverShareBean deliverShareBean;
	/**
	 * Created by dealOpenAppFunction whenever the URL contains "uritype", even if parsing fails
	 * partway.
	 */
	private OpenAppFunction openAppFunction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalApplication.setIsDestroyed(false);
		Intent parentIntent = getIntent();
		String action = parentIntent.getAction();
		try {
			// Overwrites the clipboard with an empty plain-text clip; any exception here is
			// swallowed so link handling still continues.
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText(null, "");
			clipboardManager.setPrimaryClip(clipData);
		} catch (Exception e) {

		}

		//把小包中的id值给到大包
		if (Intent.ACTION_VIEW.equals(action)){

			Uri uri =parentIntent.getData();
			// A VIEW intent without data has nothing to parse, so the activity closes without
			// starting anything.
			if(uri==null)
			{
				finish();
				return;
			}

			// If a BaseGameLoadingActivity is still tracked, the link is ignored entirely, before
			// any parsing.
			for (Activity activity : BaseActivity.mActivities) {
				if (activity instanceof BaseGameLoadingActivity) {//如果栈中有小包游戏下载页面则不响应小包拉起操作
					finish();
					return;
				}
			}

			String url = uri.toString();
			// This is a plain substring test on the whole URL, so "uritype" appearing anywhere
			// selects the open-app parser.
			if (url.contains("uritype")) {
				dealOpenAppFunction(url);
			} else {
				dealUriData(uri);
			}

			Intent intent1 = new Intent(PlaytogetherShareActivity.this, SplashActivity.class);

			// With no tracked activities the splash screen starts even when both fields are null.
			// A decoded share bean also always starts it, whether or not a game is running.
			if (BaseActivity.mActivities.size() == 0 || deliverShareBean != null) {
				intent1.putExtra("deliverShareBean", deliverShareBean);
				intent1.putExtra(FUNCTION_OPENAPP, openAppFunction);
				startActivity(intent1);
			} else if (BaseActivity.mActivities.size() != 0 && (openAppFunction != null && openAppFunction.uritype > 0)) {
				if (GameUtils.gameIsRunning) {
					finish();
					return;
				}
				intent1.putExtra(FUNCTION_OPENAPP, openAppFunction);
				intent1.putExtra("deliverShareBean", deliverShareBean);
				startActivity(intent1);
			}
			// Shown when neither payload is usable, including the case where the splash screen was
			// just started with empty extras.
			if(deliverShareBean==null && (openAppFunction==null ||openAppFunction.uritype==0))
				ToastUtils.showToast("该功能该版本不支持",Toast.LENGTH_SHORT);

		}
		finish();

	}

	private void dealUriData(Uri uri) {
		String data = null;
		try {
			// On UnsupportedEncodingException data stays null, and deliverShareBean is then left
			// null.
			data = ShareDataUtil.getDataFromThirdPartyInvitationData(uri.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		try {
			Gson gson = new Gson();
			deliverShareBean = gson.fromJson(data, new TypeToken<DeliverShareBean>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		/**
		 * 初始化厂商SDK
		 */
		CtChannelInfoSDK.getInstance().init(!HallRequestUtils.IS_RELEASE);
		/**
		 *初始化统计
		 */
		initCtStatistics();
		// st 0 and st 1 each log their own success event; any other value logs nothing.
		if (deliverShareBean != null && deliverShareBean.getSt() ==0) {
			EventUtil.onEvent("playtogether.invited.wechat.hall.succeed");
		} else if (deliverShareBean != null && deliverShareBean.getSt() ==1) {
			EventUtil.onEvent("playtogether.invited.qq.hall.succeed");
		}
	}

	private void dealOpenAppFunction(String uriStr) {
		openAppFunction = new OpenAppFunction();
		try {
			String[] params = uriStr.split("&");
			for (int i = 0; i < params.length; i++) {
				// Checks run in this order, so a piece that contains both "uritype" and another
				// key name counts as uritype.
				if (params[i].contains("uritype")) {
					String uritype = params[i].split("=")[1];
					// A non-numeric value, or a piece with no '=', throws and ends the loop,
					// keeping only the fields set before it.
					openAppFunction.uritype = Integer.parseInt(uritype);
				} else if (params[i].contains("gamecode")) {
					openAppFunction.gameCode = params[i].split("=")[1];
				} else if (params[i].contains("extdata")) {
					openAppFunction.extString = params[i].split("=", 2)[1];
				}
			}
		} catch (Exception e) {
		}
	}

	private void initCtStatistics() {
		// The two maps are registered under the CtStatistics.LOGSDK and CtStatistics.UMENG keys
		// and passed to CtStatistics.init with the application.
		HashMap<String, HashMap> hashMaps = new HashMap<>();
		HashMap<String, Object> logsdkStringObjectHashMap = getLogsdkHashMap();
		HashMap<String, String> umengsdkStringHashMap = getUmengsdkHashMap();
		hashMaps.put(CtStatistics.LOGSDK, logsdkStringObjectHashMap);
		hashMaps.put(CtStatistics.UMENG, umengsdkStringHashMap);
		CtStatistics.init(getApplication(), hashMaps);
	}

	private HashMap<String, String> getUmengsdkHashMap() {
		HashMap<String, String> umengsdkStringHashMap = new HashMap<String, String>();
		umengsdkStringHashMap.put("appkey", ChannelUtils.getUmengKey(getApplication()));
		umengsdkStringHashMap.put("channelId", ChannelUtils.getUmengChannel());
		return umengsdkStringHashMap;
	}

	private HashMap<String, Object> getLogsdkHashMap() {
		//InitInfo的实例生成
		InitInfo mInitInfo = new InitInfo();
		mInitInfo.setAppcode("tcyapp");
		//设置版本号
		mInitInfo.setAppvers(PackageUtils.getVersionName(true));
		// The channel value is turned into a string and parsed as an int, so it has to be numeric
		// text.
		mInitInfo.setPromchann(Integer.parseInt(String.valueOf(ChannelUtils.getTcyChannel())));
		mInitInfo.setHardid(DeviceUtil.getHardID(getApplication()));
		// Each device identifier comes from a fresh Identification built on the application.
		mInitInfo.setTcyimei(new Identification(getApplication()).getDeviceId());
		mInitInfo.setTcyimsi(new Identification(getApplication()).getImsi());
		mInitInfo.setTcyandid(new Identification(getApplication()).getAndroidId());
		mInitInfo.setTcymac(new Identification(getApplication()).getMacAddess());
		mInitInfo.setTcysim(new Identification(getApplication()).getSimSerialNumber());
		mInitInfo.setGeoEnable(true);
		mInitInfo.setRelease(HallRequestUtils.IS_RELEASE);
		mInitInfo.setNeedCrashListener(false);
		HashMap<String, Object> logsdkStringObjectHashMap = new HashMap<>();
		logsdkStringObjectHashMap.put("InitInfo", mInitInfo);
		return logsdkStringObjectHashMap;
	}
}
