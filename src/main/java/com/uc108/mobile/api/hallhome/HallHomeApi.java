/*
 * Declares the home page operations as an interface, so callers depend only on these signatures
 * and whatever class implements it supplies the behaviour. It hands out BaseFragment pages, a
 * background Uri, home data as a JSONObject, and an Advertisement looked up by a long app code.
 */
package com.uc108.mobile.api.hallhome;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.basecontent.BaseFragment;

import org.json.JSONObject;

/**
 * 功能描述：首页 API
 * 
 */
public interface HallHomeApi {
	
	public void initHomePageBgData();
	
	public Uri getHomePageBg();
	
	public BaseFragment getHomePageFragment();
	
	public BaseFragment getFindGameFragment();
	
	public JSONObject getHomepageDataNeedJsonobject(boolean ifWriteCache, boolean ifUpadate);
	
	public Advertisement getGameloadingAdvertisement(long appCode);
	
	public void changeTagId(Fragment fg, int tagId);
	
	public void changeTabIdNotInit(Fragment fg, int tabId);
	
	public int getHeaderAndTabHeight(Fragment fg);
	
	public boolean isGamecardOperateMode();
	
	public void clearGamecardOperateMode();
	
	/**
	 * The listener is an OnImageLoadResult, whose only method onFinish takes no arguments, so it
	 * signals completion without a success flag or the loaded image.
	 */
	public void showSplashAdvertisement(CtSimpleDraweView ctSimpleDraweView, OnImageLoadResult listener);
	
	public void requestCommonAdvertisement();
	
	public void loadHomePageImage();
	
	public void clearAdvertise();
	
	public void clearAdvertise(String showPlaceCode);
	
	public void showHallHomeDialog(Context context);
	
	public void openGameCenterActivity(Context context, String action);
}
