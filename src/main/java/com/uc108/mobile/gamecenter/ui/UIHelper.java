/*
 * Static helpers that open the app's screens, each either building an explicit Intent with named
 * extras and starting it from the caller's Activity, or handing the request to a profile, account
 * or game-aggregation API obtained from ApiManager. Overloads with fewer arguments fill in default
 * values and pass them down, so each family ends in one full method that does the work. The class
 * keeps no mutable state; the only shared values are the public request-code and key constants.
 * The extra keys are plain strings, so a receiving screen must read each value back under exactly
 * the same key and type that is written here.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.databasemanager.bean.BaseBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.bean.RecomFriend;
import com.uc108.mobile.gamecenter.util.Utils;
import com.uc108.mobile.gamecenter.wxapi.IdentifyShareActivity;
import com.uc108.mobile.gamecenter.wxapi.ShareApp2WXActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 界面帮助类
 */
public class UIHelper {
	/**
	 * Request codes for startActivityForResult and onActivityResult matching; of these, only 1004
	 * (REQUEST_CODE_USER_INFO_ACTIVITY) is referenced in this class, as the default messageCode in
	 * the shorter showUserinfoActivity overloads.
	 */
	public static final int REQUEST_CODE_NORMAL = 100;
	public static final int REQUEST_CODE_CHOOSE_AREA = 101;
	public static final int REQUEST_CODE_LOCATION_CITY = 111;
	public static final int REQUEST_CODE_LOCATION_DISTRICT = 112;
	public static final int REQUEST_CODE_TO_ADD_FRIEND = 121;
	public static final int REQUEST_CODE_USER_INFO_ACTIVITY = 1004;
	public final static String FLAG_STR = "IS_FROM_FRIENDS_LIST";

	/**
	 * 切换activity
	 * 
	 * @param targetActivity
	 */
	public static void changeActivity(Activity context, Class targetActivity) {

		// A bare explicit Intent with no extras and no flags, so the target screen starts with
		// only its own defaults.
		Intent intent = new Intent(context, targetActivity);
		context.startActivity(intent);
	}

	/**
	 * 打开游戏加载界面(录像),按横竖屏选择对应的界面
	 *
	 * @param context
	 * @param json
	 * @param appBean
	 * @param isFromScan
	 */
	public static void showGameLoadingActivity(Activity context, String json, AppBean appBean, boolean isFromScan) {
		Intent intent = null;
		// A value of 1 picks the horizontal loading screen and any other value, 0 included, picks
		// the vertical one; appBean and the room info it returns are dereferenced without a null
		// check, so both must be non-null.
		if (appBean.getOpenRoomInfo().adaptiveScreen == 1) {
			intent = new Intent(context, NewGameLoadingActivityH.class);
		} else {
			intent = new Intent(context, NewGameLoadingActivityV.class);
		}
		// The JSON text is stored under the key "recordUrl", isRecord is always true on this path,
		// and isFromScan travels under the key "isFromCode".
		intent.putExtra("recordUrl", json);
		intent.putExtra("appBean", appBean);
		intent.putExtra("isRecord", true);
		intent.putExtra("isFromCode", isFromScan);
		context.startActivity(intent);
	}

	public static void showHappyCoinActivity(Activity context) {
		ApiManager.getProfileApi().showMyHappyCoinActivity(context);
	}

	public static void showSocialGameDownloadActivity(Context context, AppBean appBean, String senderId,
			String senderNickname, String senderTime) {
		// Accepts a plain Context rather than an Activity; senderTime is stored under the key
		// "inviteJson" and the sender id and nickname under "userId" and "username".
		Intent intent = new Intent(context, SocialGameDownloadActivity.class);
		intent.putExtra("appBean", appBean);
		intent.putExtra("userId", senderId);
		intent.putExtra("username", senderNickname);
		intent.putExtra("inviteJson", senderTime);
		context.startActivity(intent);
	}

	public static void showFriendGameListActivity(Activity context, List<BaseBean> applist) {
		Intent intent = new Intent(context, FriendGameListActivity.class);
		Bundle bundle = new Bundle();
		// The cast only succeeds if the list's runtime class implements Serializable, for example
		// ArrayList; any other List type throws ClassCastException here, before the Intent is
		// built.
		bundle.putSerializable("applist", (Serializable) applist);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void showH5PayActivity(Activity context, String extraInfoStr, int messageCode) {
		ApiManager.getProfileApi().showH5PayActivity(context, extraInfoStr, messageCode);
	}

	/**
	 * 打开用户信息窗口
	 * 
	 * @param context
	 * @param myUserId 我的id
	 * @param userId 要打开的id
	 */
	public static void showUserinfoActivity(Activity context, String myUserId, String userId) {
		// First step of the user-info overload chain: bettingMoney becomes "" and messageCode
		// becomes 1004, then the next overloads add fromStr "" and clickPostion 0 before the final
		// delegation.
		showUserinfoActivity(context, myUserId, userId, "", REQUEST_CODE_USER_INFO_ACTIVITY);
	}

	/**
	 * 打开用户信息窗口
	 * 
	 * @param context
	 * @param myUserId
	 * @param userId
	 * @param fromStr
	 */
	public static void showUserinfoActivity(Activity context, String myUserId, String userId, String fromStr) {
		// Same defaults as the shorter overload, but the caller's fromStr is kept instead of being
		// replaced with "".
		showUserinfoActivity(context, myUserId, userId, "", REQUEST_CODE_USER_INFO_ACTIVITY, fromStr);
	}

	/**
	 * 打开用户信息窗口
	 * 
	 * @param context
	 * @param myUserId
	 * @param userId
	 * @param bettingMoney
	 * @param messageCode
	 */
	public static void showUserinfoActivity(Activity context, String myUserId, String userId, String bettingMoney,
			int messageCode) {
		showUserinfoActivity(context, myUserId, userId, bettingMoney, messageCode, "");
	}

	/**
	 * 打开用户信息窗口
	 * 
	 * @param context
	 * @param myUserId
	 * @param userId
	 * @param bettingMoney
	 * @param messageCode
	 * @param fromStr
	 */
	public static void showUserinfoActivity(Activity context, String myUserId, String userId, String bettingMoney,
			int messageCode, String fromStr) {
		// Adds clickPostion 0 as the last default; every user-info overload ends in the
		// seven-argument method below.
		showUserinfoActivity(context, myUserId, userId, bettingMoney, messageCode, fromStr, 0);
	}
	
	/**
	 * 打开用戶信息界面
	 * 
	 * @param context
	 * @param myUserId 我的id
	 * @param userId 要查看的用戶id
	 * @param betMoney 
	 * @param messageCode
	 * @param fromStr
	 * @param clickPostion
	 */
	public static void showUserinfoActivity(Activity context, String myUserId, String userId, 
			String betMoney, int messageCode, String fromStr, int clickPostion) {
		// The profile API opens the screen itself, so no Intent or extras are built in this class
		// for user info.
		ApiManager.getProfileApi().showUserinfoActivity(context, myUserId, userId, betMoney, messageCode, fromStr, clickPostion);
	}

	/**
	 * 跳转到游戏管理器,包含所有游戏
	 * 
	 * @param context
	 */
	public static void showGameManagementActivity(Activity context) {
		// Opens the same target as showAllMyGameActivity, which also launches
		// AllGameManagementActivity.
		Intent intent = new Intent(context, AllGameManagementActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 跳转到房间游戏管理器
	 * 
	 * @param context
	 */
	public static void showRoomGameManagementActivity(Activity context) {
		Intent intent = new Intent(context, RoomGameManagementActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 打开用户选择地区的窗口
	 * 
	 * @param context
	 */
	public static void showChooseLocationActivity(Activity context) {
		// An empty fromBindPhone string is the default passed to the profile API.
		showChooseLocationActivity(context, "");
	}

	/**
	 * 打开用户选择地区的窗口
	 * 
	 * @param context
	 */
	public static void showChooseLocationActivity(Activity context, String fromBindPhone) {
		ApiManager.getProfileApi().showChooseLocationActivity(context, fromBindPhone);
	}

	/**
	 * 跳转到活动Activity
	 * 
	 * @param context
	 * @param eventUrl
	 * @param toolBarName
	 */
	public static void startEventActivity(Activity context, String eventUrl, String toolBarName) {
		// Uses the keys "webviewUrl" and "toolBarName", the same pair that showSpecialWebActivity
		// writes for its web screen.
		Intent inTent = new Intent(context, EventWebActivity.class);
		inTent.putExtra("webviewUrl", eventUrl);
		inTent.putExtra("toolBarName", toolBarName);
		context.startActivity(inTent);
	}

	public static void showFindPwdActivity(Activity context) {
		ApiManager.getAccountApi().openFindPwd(context);
	}

	public static void showGameDetailActivity(Activity context, AppBean appBean) {
		showGameDetailActivity(context, appBean, false);
	}

	public static void showGameDetailActivity(Activity context, AppBean appBean, boolean isFromMyGame) {
		showGameDetailActivity(context, appBean, isFromMyGame, "");
	}

	public static void showGameDetailActivity(Activity context, AppBean appBean, boolean isFromMyGame, String fromStr) {
		// A null appBean does nothing at all: no screen opens and no event is logged.
		if (appBean != null) {
			// An h5Detail that is null or "" opens the native detail screen; any non-empty value
			// opens that URL in the web detail screen instead, and both branches log
			// "checkgamedetail" with the game's package name.
			if(TextUtils.isEmpty(appBean.h5Detail)){
				Intent intent = new Intent(context, GameDetailActivity.class);
				intent.putExtra("app_bean", appBean);
				intent.putExtra("is_from_my_game", isFromMyGame);
				intent.putExtra("from_str", fromStr);
				// Started for result with the literal code 1008, so the calling activity's
				// onActivityResult sees requestCode 1008 only on this native branch; the web
				// branch uses plain startActivity and returns no result.
				context.startActivityForResult(intent, 1008);
				EventUtil.onEvent("checkgamedetail", appBean.gamePackageName);
			}else{
				Intent intent = new Intent(context, GameDetailWebActivity.class);
				intent.putExtra("webviewUrl", appBean.h5Detail);
				// The web branch always sets is_need_anim to true and passes none of isFromMyGame
				// or fromStr.
				intent.putExtra("is_need_anim", true);
				context.startActivity(intent);
				EventUtil.onEvent("checkgamedetail", appBean.gamePackageName);
			}
		}
	}

	/**
	 * 打开首页窗口
	 *
	 * @param context
	 */
	public static void showHallHomeActivity(Activity context) {
		// When no tab is given, the main tab comes from Utils.getHomeTab().
		showHallHomeActivity(context, Utils.getHomeTab());
	}

	/**
	 * 打开首页窗口
	 * 
	 * @param context
	 */
	public static void showHallHomeActivity(Activity context, String selectMainTab) {
		// Chain of defaults: sub tab 0, then showUpdateDialog false, then showNicknameDialog
		// false; the overloads that take those flags are private, so calls through this class
		// always send false for both.
		showHallHomeActivity(context, selectMainTab, 0);
	}

	private static void showHallHomeActivity(Activity context, String selectMainTab, int selectSubTab) {
		showHallHomeActivity(context, selectMainTab, selectSubTab, false);
	}

	private static void showHallHomeActivity(Activity context, String selectMainTab, int selectSubTab,
			boolean showUpdateDialog) {
		showHallHomeActivity(context, selectMainTab, selectSubTab, showUpdateDialog, false);
	}

	private static void showHallHomeActivity(Activity context, String selectMainTab, int selectSubTab,
			boolean showUpdateDialog, boolean showNicknameDialog) {
		// When game aggregation is open, the aggregation home is shown instead and every tab and
		// dialog argument is ignored.
		if (!ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
			Intent intent = new Intent(context, HallHomeActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if a HallHomeActivity already exists in the task, the
			// activities above it are finished rather than a second home screen being stacked on
			// top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("selectPage", selectMainTab);
			intent.putExtra("selectChildPage", selectSubTab);
			intent.putExtra("showUpdate", showUpdateDialog);
			intent.putExtra("showNicknameDialog", showNicknameDialog);
			context.startActivity(intent);
		} else {
			ApiManager.getGameAggregationApi().showGameAggregationHomeActivity(context);
		}
	}

	/**
	 * 打开开场动画activity
	 * 
	 * @param context
	 */
	public static void showIntroductionActivity(Activity context) {
		// Callers of this class always pass an empty loginFailToast, because the overload that
		// takes a toast text is private.
		showIntroductionActivity(context, "");
	}

	private static void showIntroductionActivity(Activity context, String loginFailToast) {
		Intent intent = new Intent(context, IntroductionActivity.class);
		intent.putExtra("loginFailToast", loginFailToast);
		context.startActivity(intent);
	}
	
	/**
	 * 打开推广员界面
	 * 
	 * @param context
	 */
	public static void showPromoterActivity(Activity context) {
		Intent intent = new Intent(context, PromoterActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * 打开预览图片界面
	 * 
	 * @param activity
	 * @param imageList
	 * @param clickPostion
	 *            : 第几张选中
	 */
	public static void showImageViewActivity(Activity activity, List<String> imageList,
			int clickPostion) {
		Intent intent = new Intent(activity, ImageViewActivity.class);
		// The cast requires the runtime list to be an ArrayList, or a ClassCastException is
		// thrown; clickPostion is the index of the image shown first, e.g. 2 opens on the third
		// entry.
		intent.putStringArrayListExtra("images_list", (ArrayList<String>) imageList);
		intent.putExtra("current_item", clickPostion);
		activity.startActivity(intent);
	}

	/**
	 * 打开预览图片界面, 预览单张图片
	 * 
	 * @param activity
	 * @param imagePath
	 */
	public static void showImageViewActivity(Activity activity, String imagePath) {
		ArrayList<String> imageList = new ArrayList<String>();
		// A single path is wrapped in a new one-element list and opened at index 0.
		imageList.add(imagePath);
		showImageViewActivity(activity, imageList, 0);
	}

	/**
	 * 消息详情
	 * 
	 * @param activity
	 * @param message
	 * @param hasWebview
	 */
	public static void showMessageDetail(Activity activity, Message message, boolean hasWebview) {
		Intent intent = new Intent(activity, MessageDetailActivity.class);
		intent.putExtra("message", message);
		intent.putExtra("hasWebView", hasWebview);
		activity.startActivity(intent);
	}

	/**
	 * 展示新闻详情
	 * 
	 * @param activity
	 * @param news
	 */
	public static void showNewsDetail(Activity activity, News news) {
		Intent intent = new Intent(activity, NewsDetailActivity.class);
		intent.putExtra("news", news);
		activity.startActivity(intent);
	}

	/**
	 * 分享到微信的activity,分享纯文字信息或者http链接
	 * 
	 * @param activity
	 * @param shareContent 分享的文本信息
	 * @param shareUrl 分享的http链接
	 * @param gamePackage 分享的游戏包名
	 * @param imagePath 分享的小图片链接
	 * @param shareTitle 分享的标题
	 * @param isFromWeb 是否来自于网页分享
	 */
	public static void showShareApp2WXActivity(Activity activity, String shareContent, String shareUrl,
			String gamePackage, String imagePath, String shareTitle, boolean isFromWeb) {
		// This overload leaves out "bigImgUrl" and "shareType", so the share screen sees neither;
		// imagePath is stored under the key "imageUrl", not "imagePath".
		Intent intent = new Intent(activity, ShareApp2WXActivity.class);
		intent.putExtra("shareContent", shareContent);
		intent.putExtra("shareUrl", shareUrl);
		intent.putExtra("imageUrl", imagePath);
		intent.putExtra("shareTitle", shareTitle);
		intent.putExtra("shareGamePackage", gamePackage);
		intent.putExtra("isFromWeb", isFromWeb);
		activity.startActivity(intent);
	}

	/**
	 * 分享到微信的activity,分享纯文字信息或者http链接
	 * 
	 * @param activity
	 * @param shareContent
	 * @param shareUrl
	 * @param gamePackage
	 * @param imagePath
	 * @param shareTitle
	 * @param shareBigUrl
	 * @param toWXCircle
	 * @param isFromWeb
	 */
	public static void showShareApp2WXActivity(Activity activity, String shareContent, String shareUrl,
			String gamePackage, String imagePath, String shareTitle, String shareBigUrl, int toWXCircle,
			boolean isFromWeb) {
		Intent intent = new Intent(activity, ShareApp2WXActivity.class);
		intent.putExtra("shareContent", shareContent);
		intent.putExtra("shareUrl", shareUrl);
		intent.putExtra("imageUrl", imagePath);
		intent.putExtra("shareTitle", shareTitle);
		intent.putExtra("shareGamePackage", gamePackage);
		intent.putExtra("bigImgUrl", shareBigUrl);
		// The int toWXCircle is stored under the key "shareType"; the other keys match the shorter
		// overload.
		intent.putExtra("shareType", toWXCircle);
		intent.putExtra("isFromWeb", isFromWeb);
		activity.startActivity(intent);
	}

	/**
	 * 分享到微信的activity,分享Share对象
	 * 
	 * @param activity
	 * @param share
	 */
	public static void showShareApp2WXActivity(Activity activity, Share share) {
		Intent intent = new Intent(activity, ShareApp2WXActivity.class);
		// Sends the whole Share object plus a fixed decodeType string instead of the separate
		// content, URL, image and title extras used by the other two overloads.
		intent.putExtra("share", share);
		intent.putExtra("decodeType", "decode_type_1");
		activity.startActivity(intent);
	}

	/**
	 * 打开我的游戏界面
	 * 
	 * @param activity
	 */
	public static void showMyGameActivity(Activity activity) {
		Intent intent = new Intent(activity, ClassicGameManagementActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 打开所有游戏界面
	 * 
	 * @param activity
	 */
	public static void showAllMyGameActivity(Activity activity) {
		Intent intent = new Intent(activity, AllGameManagementActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * 打开登陆界面
	 * 
	 * @param activity
	 */
	public static void showLoginActivity(Activity activity) {
		// Defaults: showLoginSelect true, showCompleteNick false and messageCode -1, passed
		// straight on to the account API.
		showLoginActivity(activity, true, false, -1);
	}

	/**
	 * 打开登陆界面
	 * 
	 * @param activity
	 * @param showLoginSelect
	 * @param showCompleteNick
	 * @param messageCode
	 */
	public static void showLoginActivity(Activity activity, boolean showLoginSelect, boolean showCompleteNick,
			int messageCode) {
		ApiManager.getAccountApi().openLoginActivity(activity, showLoginSelect, showCompleteNick, messageCode);
	}

	/**
	 * 游戏搜索
	 * 
	 * @param activity
	 * @param startFromLocationGame 来源
	 */
	public static void showGameSearchActivity(Activity activity, String startFromLocationGame) {
		Intent intent = new Intent(activity, GameSearchActivity.class);
		// The caller's source string is stored under the key "from".
		intent.putExtra("from", startFromLocationGame);
		activity.startActivity(intent);
	}

	/**
	 * 游戏专题详情页
	 * 
	 * @param activity
	 * @param specialActivityId
	 * @param from
	 * @param toolbarName 
	 */
	public static void showSpecialActivity(Activity activity, String specialActivityId,
			String from, String toolbarName) {
		Intent intent = new Intent(activity, SpecialActivity.class);
		intent.putExtra("specialId", specialActivityId);
		intent.putExtra("from", from);
		intent.putExtra("toolBarName", toolbarName);
		activity.startActivity(intent);
	}

	/**
	 * 游戏专题h5页
	 * 
	 * @param activity
	 * @param specialActivityUrl
	 * @param toolbarName 
	 */
	public static void showSpecialWebActivity(Activity activity, String specialActivityUrl, String toolbarName) {
		Intent intent = new Intent(activity, SpecialWebActivity.class);
		intent.putExtra("webviewUrl", specialActivityUrl);
		intent.putExtra("toolBarName", toolbarName);
		activity.startActivity(intent);
	}

	/**
	 * 第一次登陆的activity
	 * 
	 * @param activity
	 * @param from
	 */
	public static void showFirstLoginActivity(Activity activity, int from) {
		// The from code is forwarded unchanged to the account API, which opens the screen.
		ApiManager.getAccountApi().openFirstLoginActivity(activity,  from);
	}

	/**
	 * 附近
	 * 
	 * @param activity
	 */
	public static void showNearbyActivity(Activity activity) {
		ApiManager.getProfileApi().showNearbyActivity(activity);
	}

	/**
	 * 周边玩
	 * 
	 * @param activity
	 */
	public static void showLocalPlayActivity(Activity activity) {
		Intent intent = new Intent(activity, LocalPlayListActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * 推荐好友列表
	 * 
	 * @param activity
	 * @param recomList
	 */
	public static void showRecomFriendListActivity(Activity activity, List<RecomFriend> recomList) {
		Intent intent = new Intent(activity, RecomFriendListActivity.class);
		// As with the friend game list, recomList must be a Serializable list implementation or
		// this cast throws ClassCastException.
		intent.putExtra("recomFriendList", (Serializable)recomList);
		activity.startActivity(intent);
	}
	
	public static void showIdentifyShareActivity(Activity activity, int shareType, int giftNum, int giftIndex){
		Intent intent = new Intent(activity, IdentifyShareActivity.class);
		// shareType, giftNum and giftIndex travel under the keys "type", "totalNum" and "curNum".
		intent.putExtra("type", shareType);
		intent.putExtra("totalNum", giftNum);
		intent.putExtra("curNum", giftIndex);
		activity.startActivity(intent);
	}
	
	/**
	 * 游戏资讯详情页
	 * 
	 * @param activity
	 * @param newAreaId 
	 * @param appBean 
	 */
	public static void showGameNewsActtivity(Activity activity, String newAreaId, AppBean appBean, Share share, String fromStr) {
		// The news and comment screens share the keys "news_area_id", "app_bean", "share" and
		// "from_str", so the same bean and share can be handed to either.
		Intent intent = new Intent(activity, GameNewsActivity.class);
		intent.putExtra("news_area_id", newAreaId);
		intent.putExtra("app_bean", appBean);
		intent.putExtra("share", share);
		intent.putExtra("from_str", fromStr);
		activity.startActivity(intent);
		// overridePendingTransition must follow startActivity directly; it makes the new screen
		// enter with activity_open while the current one plays activity_stay.
		activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
	}
	
	/**
	 * 游戏评论列表页
	 * 
	 * @param activity
	 * @param newAreaId 
	 * @param appBean 
	 * @param isShowSoftInput 
	 */
	public static void showGameCommentActtivity(Activity activity, String newAreaId, AppBean appBean, Share share, String fromStr, boolean isShowSoftInput) {
		Intent intent = new Intent(activity, GameCommentActivity.class);
		intent.putExtra("news_area_id", newAreaId);
		intent.putExtra("app_bean", appBean);
		intent.putExtra("share", share);
		intent.putExtra("from_str", fromStr);
		// The comment list adds only "is_show_soft_input" to the keys used for the news screen.
		intent.putExtra("is_show_soft_input", isShowSoftInput);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
	}
	
	/**
	 * 游戏评论详情列表页
	 * 
	 * @param activity
	 * @param comment
	 * @param isShowSoftInput
	 */
	public static void showGameCommentDetailActtivity(Activity activity, Comment comment, boolean isShowSoftInput) {
		Intent intent = new Intent(activity, GameCommentDetailActivity.class);
		intent.putExtra("comment", comment);
		// The comment detail screen gets the Comment under "comment" and the same soft-input flag
		// key as the comment list.
		intent.putExtra("is_show_soft_input", isShowSoftInput);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
	}
	
	/**
	 * 通宝支付
	 * 
	 * @param context
	 */
	public static void showTongbaoPayActivity(Activity context) {
		ApiManager.getProfileApi().showTongbaoPayActivity(context);
	}
	
	/**
	 * 礼包
	 * 
	 * @param activity
	 * @param giftUrl 
	 * @param toolBarName 
	 * @param appBean 
	 */
	public static void showGiftWebActivity(Activity activity, String giftUrl, String toolBarName, AppBean appBean) {
		Intent intent = new Intent(activity, GiftWebActivity.class);
		intent.putExtra("webviewUrl", giftUrl);
		// The gift URL is written to the log through LogUtil.e before the remaining extras are
		// added and the screen starts.
		LogUtil.e(giftUrl);
		intent.putExtra("toolBarName", toolBarName);
		intent.putExtra("app_bean", appBean);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
	}
	
	public static void showLocalstarActivity(Activity context) {
		ApiManager.getProfileApi().showLocalstarActivity(context);
	}
	
	/**
	 * 我的账单
	 */
	public static void showMyGameBillActivity(Activity activity, int type, String roomId){
		Intent intent = new Intent(activity, MyGameBillActivity.class);
		// type and roomId are stored under the keys "type" and "roomId"; the same open/stay
		// animation pair follows the launch.
		intent.putExtra("type", type);
		intent.putExtra("roomId", roomId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
	}
	
	/**
	 * 一起玩游戏搜索
	 * 
	 * @param activity
	 */
	public static void showPlayTogetherGameSearchActivity(Activity activity) {
		Intent intent = new Intent(activity, PlayTogetherGameSearchActivity.class);
		activity.startActivity(intent);
		// No extras are sent; only the open/stay transition is applied after the launch.
		activity.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
	}
}
