/*
 * Implements the hall's HallApi by routing each call to the game cache, the download manager, the
 * hall and game-library config stores, the message database, the hall request manager, the share
 * SDK or an activity launch. The class keeps no state of its own, so whatever these calls change
 * lives in those singletons and stores. Network-backed calls such as giveFlower,
 * sendWantFlowerMsg, receiveFlower, getHotKeyWords and requestFindGameMenus return at once and
 * report later through the caller's listener. Sharing has two steps: shareApp reads a stored JSON
 * share config and fills a key-to-value map (after an image load when the config asks for a big
 * image), then doShare maps the share type and hands the map to the SDK. Many methods cast a
 * BaseBean or Context argument to AppBeanData, AppBean, Activity or HallHomeActivity, so callers
 * must pass those runtime types.
 */
package com.uc108.mobile.gamecenter.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ct108.download.DownloadTask;
import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.ctimageloader.listener.CtImageLoadingListener;
import com.uc108.gamecenter.commonutils.utils.BitmapUtils;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hall.bean.BottomBarBean;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.api.hall.bean.RegisterConfig;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.api.hall.listener.UpdateWebViewUI;
import com.uc108.mobile.api.hall.widget.flowerview.GiveGoodsListener;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctsharesdk.CtShareSDK;
import com.uc108.mobile.ctsharesdk.listener.CtShareListener;
import com.uc108.mobile.databasemanager.bean.BaseBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.application.HallApplicationLike;
import com.uc108.mobile.gamecenter.cache.HallCacheManager;
import com.uc108.mobile.gamecenter.db.HallDbManager;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.tinker.HallTinkerManager;
import com.uc108.mobile.gamecenter.tinker.HallTinkerReportTemp;
import com.uc108.mobile.gamecenter.ui.AllGameManagementActivity;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;
import com.uc108.mobile.gamecenter.ui.GameDetailActivity;
import com.uc108.mobile.gamecenter.ui.GameDetailWebActivity;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.ui.ImageViewActivity;
import com.uc108.mobile.gamecenter.ui.IntroductionActivity;
import com.uc108.mobile.gamecenter.ui.MessageCenterActivity;
import com.uc108.mobile.gamecenter.ui.MessageDetailActivity;
import com.uc108.mobile.gamecenter.ui.SplashActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.WxRenwushuomingActivity;
import com.uc108.mobile.gamecenter.ui.widgets.HallBottomBar;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.CustomH5InterfaceListener;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamecenter.util.HallFunctionCodeManager;
import com.uc108.mobile.gamecenter.util.HallHomePageClickManager;
import com.uc108.mobile.gamecenter.util.ImageUtils;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamecenter.util.Utils;
import com.uc108.mobile.gamecenter.wxapi.IdentifyShareActivity;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields, so each method works only on its arguments and on the singletons and static
 * helpers it calls; any number of instances behave the same.
 */
public class HallApiImpl implements HallApi {


    /**
     * Starts the full game management screen with no extras; the caller's activity stays on the
     * back stack.
     */
    @Override
    public void showMyGameAllActivity(Activity activity) {
        Intent intent = new Intent(activity, AllGameManagementActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses the logged-in profile's id first; only when that id is 0 does it ask the account API
     * for its real-name user id, so a profile id of 0 and a real-name id of 57 gives 57.
     */
    @Override
    public int getUserId() {
        int uid = ProfileManager.getInstance().getUserProfile().getUserId();
        if(uid == 0){
            uid = ApiManager.getAccountApi().getRealNameUserid();
        }
        return uid;
    }

    /**
     * Prefers the URL stored with the cached avatar for getUserId(); if no avatar record or its
     * URL is empty, it falls back to the portrait URL from the user data center, and returns null
     * when that portrait data is also absent.
     */
    @Override
    public String getMyAvatar() {
        ImageData data = PortraitImageDataOperator.getUserAvatar(String.valueOf(getUserId()));
        String url = null;
        if(data != null && !TextUtils.isEmpty(data.url)){
            url = data.url;
        }else{
            url = UserDataCenter.getInstance().getPortraitData() == null ? null : UserDataCenter.getInstance().getPortraitData().portraiturl;
        }
        return url;
    }

    /**
     * Changes the caller's Message object in place to the read flag "1" before writing it back, so
     * the caller's copy and the stored row agree afterwards.
     */
    @Override
    public void setMessageIsRead(final Message msg) {
        msg.setIsRead("1");
        HallDbManager.replaceIntoMessage(msg);
    }

    /**
     * Removes the row first, then broadcasts "MESSAGE_DEL_SINGLE" with the id under
     * "delMessageId", so any receiver that reloads messages on that broadcast no longer finds the
     * deleted one.
     */
    @Override
    public void deleteMsg(Message msg) {
        HallDbManager.delMessage(Integer.valueOf(msg.getId()));
        Intent delMsgIntent = new Intent("MESSAGE_DEL_SINGLE");
        delMsgIntent.putExtra("delMessageId", msg.getId());
        HallBroadcastManager.getInstance().sendBroadcast(delMsgIntent);
    }

    @Override
    public BaseBean getSocialSupportGameBean(String gameCode) {
        return GameCacheManager.getInstance().getAppCacheByAbbr(gameCode);
    }

    @Override
    public String getGameAreaName(AppBeanData appBeanData, boolean withSubName) {
        // Wraps the data in an AppBean and always asks for the area name of the classic game mode;
        // withSubName is passed through unchanged.
        return new AppBean(appBeanData).getGameAreaName(GameMode.MODE_CLASSIC, withSubName);
    }

    /**
     * This method and the four that follow cast the BaseBean to AppBeanData and wrap it in a new
     * AppBean before delegating to GameUtils, so any other bean type fails with a
     * ClassCastException.
     */
    @Override
    public String getGameVersionName(Context context, BaseBean appBeanData) {
        return GameUtils.getGameVersionName(new AppBean((AppBeanData) appBeanData));
    }

    @Override
    public boolean isGameInstalled(Context context, BaseBean appBeanData) {
        return GameUtils.isGameInstalled(new AppBean((AppBeanData) appBeanData));
    }

    @Override
    public boolean isGameNeedUpdate(Context context, BaseBean appBeanData) {
        return GameUtils.isGameNeedUpdate(new AppBean((AppBeanData) appBeanData));
    }

    @Override
    public void openGameFollowUser(Context context, BaseBean appBeanData, String friendID, String friendName) {
        GameUtils.openGameFollowUser(context, new AppBean((AppBeanData) appBeanData), friendID, friendName);
    }

    @Override
    public void openGameByInvite(Context context, BaseBean appBeanData, String invitedInfo) {
        GameUtils.openGameByInvited(context, new AppBean((AppBeanData) appBeanData), invitedInfo);
    }

    /**
     * Opens the game next to the given user when it is installed and current; otherwise picks a
     * download, update, download-page or resume action from the operate state that GameUtils
     * derives from the package's download task.
     */
    @Override
    public void openGameFollowUserOrDownload(Context context, BaseBean appBeanData, String openUserId, String openUserName, final HallApi.DownloadBtnListener listener) {
        AppBean appBean = new AppBean((AppBeanData) appBeanData);
        boolean isInstalled = GameUtils.isGameInstalled(appBean);
        boolean needUpdate = GameUtils.isGameNeedUpdate(appBean);
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
        int state = GameUtils.getOperateState(task, appBean);
        // Adapter that lets GameUtils report download clicks and cancels to the caller's listener;
        // a null listener just drops those events.
        GameUtils.DownloadBtnListenr downloadListener = new GameUtils.DownloadBtnListenr() {
            @Override
            public void onDownloadClick() {
                if(listener != null){
                    listener.onDownloadClick();
                }
            }

            @Override
            public void onDownloadCancel() {
                if(listener != null){
                    listener.onDownloadCancel();
                }
            }
        };
        // The operate state is computed before this test even though an installed, up-to-date game
        // never uses it.
        if(isInstalled && !needUpdate){
            GameUtils.openGameFollowUser(context, appBean, openUserId, openUserName);
        }else{
            // Only states 4, 8, 16 and 32 lead to an action; any other value leaves the call with
            // no visible effect.
            if(state == 4){
                GameUtils.downloadGame(context, appBean, downloadListener);
            }else if(state == 8){
                GameUtils.updateGame(context, appBean, downloadListener);
            }else if(state == 16){
                //显示下载界面
                UIHelper.showSocialGameDownloadActivity(context, appBean, openUserId, openUserName, "");
            }else if(state == 32){
                //继续下载
                GameUtils.resumeGame(context, appBean, downloadListener);
            }
        }
    }

    /**
     * Same decision as openGameFollowUserOrDownload, but the installed branch opens the game with
     * the invite data and the download page gets the invite string instead of user fields.
     */
    @Override
    public void openGameByInviteOrDownload(Context context, BaseBean appBeanData, String invitedInfo, final HallApi.DownloadBtnListener listener) {
        AppBean appBean = new AppBean((AppBeanData) appBeanData);
        boolean isInstalled = GameUtils.isGameInstalled(appBean);
        boolean needUpdate = GameUtils.isGameNeedUpdate(appBean);
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName);
        int state = GameUtils.getOperateState(task, appBean);
        GameUtils.DownloadBtnListenr downloadListener = new GameUtils.DownloadBtnListenr() {
            @Override
            public void onDownloadClick() {
                if(listener != null){
                    listener.onDownloadClick();
                }
            }

            @Override
            public void onDownloadCancel() {
                if(listener != null){
                    listener.onDownloadCancel();
                }
            }
        };
        if(isInstalled && !needUpdate){
            // Goes through ApiManager.getHallApi() rather than calling GameUtils directly, so the
            // open follows whichever HallApi the manager returns.
            ApiManager.getHallApi().openGameByInvite(context, appBean, invitedInfo);
        }else{
            if(state == 4){
                GameUtils.downloadGame(context, appBean, downloadListener);
            }else if(state == 8){
                GameUtils.updateGame(context, appBean, downloadListener);
            }else if(state == 16){
                //显示下载界面
                UIHelper.showSocialGameDownloadActivity(context, appBean, null, null, invitedInfo);
            }else if(state == 32){
                //继续下载
                GameUtils.resumeGame(context, appBean, downloadListener);
            }
        }
    }

    /**
     * Sends goodNumber flowers to recvUserId, passing whether that user is a friend and the fixed
     * value "1"; the count reported to the listener comes from the server when it returns goods,
     * otherwise from the local store. The listener is used without a null check.
     */
    @Override
    public void giveFlower(final GiveGoodsListener listener, String gameType, final String recvUserId, final int goodNumber) {
        // Read once before the request so both callbacks update the same user's stored count even
        // if the profile changes meanwhile.
        final int userid = ApiManager.getHallApi().getUserId();
        HallRequestManager.getInstance().giveGoods(new HallRequestManager.GiveGoodsListener() {
            @Override
            public void onResult(boolean result, String msg, UserGoods goods) {
                // When goods come back, the server's count replaces the stored flower number and
                // is reported through onResult with the server's result flag and message.
                if(goods != null){
                    ApiManager.getProfileApi().setFlowerNumber(userid, (int) goods.getNumber());
                }
                if(goods != null){
                    listener.onResult(result, msg, (int) goods.getNumber());
                }else{
                    // With no goods, the stored count is raised by goodNumber and reported through
                    // onError; for example 10 stored and goodNumber 3 stores and reports 13.
                    int num = ApiManager.getProfileApi().getFlowerNumber(userid);
                    int resultnum = num + goodNumber;
                    ApiManager.getProfileApi().setFlowerNumber(userid, resultnum);
                    listener.onError(resultnum);
                }
            }

            @Override
            public void onError(VolleyError err) {
                LogUtil.d("ThmFlowerTest onError msg = "+err.getMessage());
                int num = ApiManager.getProfileApi().getFlowerNumber(userid);
                int resultnum = num + goodNumber;
                ApiManager.getProfileApi().setFlowerNumber(userid, resultnum);
                listener.onError(resultnum);
            }
        }, gameType, recvUserId, ApiManager.getFriendApi().isMyFriend(recvUserId), "1", goodNumber);
    }

    /**
     * Fixed code returned on every call, with no lookup.
     */
    @Override
    public String getGameCode() {
        return "tcyapp";
    }

    /**
     * Carries the URL under "webviewUrl" and the title under "toolBarName"; the other launchers of
     * EventWebActivity in this class use these keys too, except openEventWebActivity.
     */
    @Override
    public void showEventWebActivity(Context context, String url, String activityName) {
        Intent intent = new Intent(context, EventWebActivity.class);
        intent.putExtra("webviewUrl", url);
        intent.putExtra("toolBarName", activityName);
        // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application, so the flag is added only in that case.
        if( !(context instanceof Activity) ) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Adds the action id under "code"; unlike the three-argument overload it never sets
     * FLAG_ACTIVITY_NEW_TASK.
     */
    @Override
    public void showEventWebActivity(Context context, String url, String activityName, String actionID) {
        Intent intent = new Intent(context, EventWebActivity.class);
        intent.putExtra("webviewUrl", url);
        intent.putExtra("toolBarName", activityName);
        intent.putExtra("code", actionID);
        context.startActivity(intent);
    }

    @Override
    public String getShowTime(long time) {
        return CommonUtil.getShowTime(time);
    }

    @Override
    public void saveImageToGallery(Context context, String url, boolean isSaveFile) {
        ImageUtils.saveImageToGallery(context, url, isSaveFile);
    }

    /**
     * The Context is cast to Activity here and in the next method, so callers must pass an
     * Activity.
     */
    @Override
    public void showChooseLocationActivity(Context context) {
        UIHelper.showChooseLocationActivity((Activity)context);
    }

    @Override
    public void showImageViewActivity(Context context, String url) {
        UIHelper.showImageViewActivity((Activity)context, url);
    }

    @Override
    public void showImageViewActivity(Activity activity, List<String> urls, int position) {
        UIHelper.showImageViewActivity(activity, urls, position);
    }

    /**
     * Reads a raw string from the game-library config store; returns whatever that store yields
     * for a key that was never set.
     */
    @Override
    public String getBlackAppFirstTime() {
        return GameLibraryConfigManager.getInstance().getStringValue("black_app_first_time");
    }

    @Override
    public String getEngineVersion() {
        return BusinessUtils.getEngineVersion();
    }

    @Override
    public String getTinkerPatchVersion() {
        return HallTinkerManager.getPatchVersion();
    }

    /**
     * Keeps only cached installed games whose appType is 2 and returns their abbreviations in
     * cache order; an empty cache gives an empty list.
     */
    @Override
    public List<String> getInstallPluginGameList(Context context, boolean withSocialGame) {
        List<AppBean> ls = GameCacheManager.getInstance().getInstallGames();
        List<String> list = new ArrayList<String>();
        for (AppBean appBean : ls) {
            if (appBean.appType == 2){
                list.add(appBean.gameAbbreviation);
            }
        }
        return list;
    }

    @Override
    public AppBeanData getAppBeanByAbbreviation(String ga) {
        return GameCacheManager.getInstance().getAppCacheByAbbr(ga);
    }

    /**
     * Keys the stored send time by getUserId(), which includes the real-name fallback.
     */
    @Override
    public String getSendFlowerTime() {
        return HallConfigManager.getInstance().getSendFlowerTime(getUserId()+"");
    }

    /**
     * Keys by the profile id directly, without the fallback of getUserId, so when the profile id
     * is 0 the key is "0" while getSendFlowerTime uses the real-name id.
     */
    @Override
    public String getSendFlowerUserid() {
        return HallConfigManager.getInstance().getSendFlowerUserid(ProfileManager.getInstance().getUserProfile().getUserId()+"");
    }

    /**
     * Sends the request and, on success, records which contact was asked and on which day, both
     * keyed by the profile's user id.
     */
    @Override
    public void sendWantFlowerMsg(int msgType, final String contacterId, String message, String extension, final HallApi.SendWantFlowerListener listener) {
        HallRequestManager.getInstance().sendWantFlowerMsg(new HallRequestManager.SendWantFlowerListener() {
            @Override
            public void onResult(String sucess, String type) {
                // The caller hears the result before anything is stored, and a null listener skips
                // only the callback, not the storing.
                if(listener!=null) listener.onResult(sucess,type);
                // Only the exact string "true" records the send; the day is stored in yyyyMMdd
                // form, eight digits with year, month and day.
                if(sucess.equals("true")){
                    Date currDate = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                    String times = dateFormat.format(currDate);
                    HallConfigManager.getInstance().setSendFlowerTime(ProfileManager.getInstance().getUserProfile().getUserId()+"", times);
                    HallConfigManager.getInstance().setSendFlowerUserid(""+ ProfileManager.getInstance().getUserProfile().getUserId(), contacterId);
                }
            }

            @Override
            public void onError(VolleyError err) {
                if(listener!=null) listener.onError(err);
            }
        }, null, msgType, contacterId, message, extension);
    }

    /**
     * Passes the Message as the "message" extra, so it must be a type Intent.putExtra accepts.
     */
    @Override
    public void openMessageDetailActivity(Context context, Message message, boolean hasWebView) {
        Intent intent = new Intent(context, MessageDetailActivity.class);
        intent.putExtra("message", message);
        intent.putExtra("hasWebView", hasWebView);
        context.startActivity(intent);
    }

    @Override
    public void openMessageCenterActivity(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Does nothing when either argument is null; otherwise the h5Detail field picks a native or a
     * web detail screen.
     */
    @Override
    public void openGameDetailActivity(Context context, AppBeanData appBeanData) {
        if(appBeanData != null && context != null){
            // Empty or null h5Detail opens the native screen with a fresh AppBean, not from "my
            // game" and with an empty source; a non-empty value is loaded as the page URL with
            // animation on. Both branches log the same "checkgamedetail" event with the package
            // name.
            if(TextUtils.isEmpty(appBeanData.h5Detail)){
                Intent intent = new Intent(context, GameDetailActivity.class);
                intent.putExtra("app_bean", new AppBean(appBeanData));
                intent.putExtra("is_from_my_game", false);
                intent.putExtra("from_str", "");
                context.startActivity(intent);
                EventUtil.onEvent("checkgamedetail", appBeanData.gamePackageName);
            }else{//打开h5
                Intent intent = new Intent(context, GameDetailWebActivity.class);
                intent.putExtra("webviewUrl", appBeanData.h5Detail);
                intent.putExtra("is_need_anim", true);
                context.startActivity(intent);
                EventUtil.onEvent("checkgamedetail", appBeanData.gamePackageName);
            }
        }
    }

    /**
     * Wraps the single URL in a one-item list so the image viewer that takes "images_list" can
     * show it.
     */
    @Override
    public void openImageViewActivity(Context context, String url) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(url);
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putStringArrayListExtra("images_list", list);
        context.startActivity(intent);
    }

    /**
     * Clears every stored message, then broadcasts "MESSAGE_DEL_ALL" with no extras so listeners
     * can drop their whole list.
     */
    @Override
    public void deleteCenterMessages() {
        HallDbManager.delAllMessage();
        Intent delMsgIntent = new Intent("MESSAGE_DEL_ALL");
        HallBroadcastManager.getInstance().sendBroadcast(delMsgIntent);
    }

    @Override
    public List<Message> getCenterMessages() {
        return HallDbManager.getMessages();
    }

    /**
     * The failure text travels under "loginFailToast" for the introduction screen.
     */
    @Override
    public void openIntroduceActivity(Activity context, String loginFailToast) {
        Intent intent = new Intent(context, IntroductionActivity.class);
        intent.putExtra("loginFailToast", loginFailToast);
        context.startActivity(intent);
    }

    /**
     * When game aggregation is on, that home screen opens instead and none of the arguments except
     * the activity are used.
     */
    @Override
    public void showHallhomeActivity(Activity context, int selectChildPage, boolean showUpdate, boolean showNicknameDialog) {
        if(!ApiManager.getGameAggregationApi().isOpenGameAggregation()){
            Intent intent = new Intent(context, HallHomeActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing HallHomeActivity
            // instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The tab comes from the stored home tab, not from an argument; showNicknameDialog is
            // not sent.
            intent.putExtra("selectPage", Utils.getHomeTab());
            intent.putExtra("selectChildPage", selectChildPage);
            intent.putExtra("showUpdate", showUpdate);
            context.startActivity(intent);
        }else{
            ApiManager.getGameAggregationApi().showGameAggregationHomeActivity(context);
        }
    }

    /**
     * Same aggregation check, but the caller names the tab, the child page is 0 and the update
     * prompt is off.
     */
    @Override
    public void showHallhomeActivity(Activity context, String pageTag, boolean isFromFindGame) {
        if(!ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
            Intent intent = new Intent(context, HallHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("selectPage", pageTag);
            intent.putExtra("selectChildPage", 0);
            intent.putExtra("showUpdate", false);
            intent.putExtra("isFromFindGame", isFromFindGame);
            context.startActivity(intent);
        }else{
            ApiManager.getGameAggregationApi().showGameAggregationHomeActivity(context);
        }
    }

    /**
     * This method and the following config getters and setters read or write one entry each in the
     * hall config store.
     */
    @Override
    public boolean getIsInUserTaskTime() {
        return HallConfigManager.getInstance().getIsInUserTaskTime();
    }

    @Override
    public void setIsInUserTaskTime(boolean isInUserTaskTime) {
        HallConfigManager.getInstance().setIsInUserTaskTime(isInUserTaskTime);
    }

    @Override
    public int getLaunchTimes(String packagename) {
        return GameDBManager.getLaunchTimes(packagename);
    }

    @Override
    public void setFirstToVersion(boolean isFirstToVersion, String userid) {
        HallConfigManager.getInstance().setKeyFirstToVersion(isFirstToVersion, userid);
    }

    @Override
    public boolean getFirstToVersion(String userid) {
        return HallConfigManager.getInstance().getFirstToVersion(userid);
    }

    @Override
    public boolean getShowIntroduction() {
        return HallConfigManager.getInstance().getShowIntroduction();
    }

    @Override
    public int getLastVersion() {
        return HallConfigManager.getInstance().getLastVersion();
    }

    /**分享app*/
    @Override
    public void shareApp(final Activity activity, int shareType, final ShareListener listener) {
        // A null activity makes the call do nothing, and no listener callback fires.
        if(activity != null){
            // The share config is a JSON string kept by the profile API; Gson turns it into a
            // Share.
            String shareStr = ApiManager.getProfileApi().getKeyShareJson();
            Share share = null;
            Gson gson = new Gson();
            try {
                share = gson.fromJson(shareStr, new TypeToken<Share>(){}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty or absent config also leaves share null, and a default Share then sends the
            // flow to the link branch unless its shareType is 2.
            if(share == null){
                share = new Share();
            }
            // The map is the payload doShare hands to the SDK; it starts with 2 under key 0 and
            // the activity under "Activity".
            final HashMap<Object, Object> cpInfo = new HashMap<Object, Object>();
            //默认是默认本地图片
            cpInfo.put(0, 2);
            cpInfo.put("Activity", activity);
            //1.先判断是否是单链接
            if(share.shareType == 2 ){
                //分享图片
                HallImageLoader.getInstance().loadImage(share.bigImgUrl, new CtImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUrl, View view) {

                    }

                    @Override
                    public void onLoadingComplete(final int result, String imageUrl, View view, final Bitmap bitmap, String msg) {
                        // The map update and the share run on the activity's UI thread, whatever
                        // thread delivers the load callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Result 0 means the image loaded: key 0 becomes 1 and key 6 gets
                                // the bitmap; any other result reports onError and nothing is
                                // shared.
                                if(result == 0){
                                    cpInfo.put(0, 1);
                                    // The loaded image is put through BitmapUtils.compressBitmap
                                    // with 400.0F and 400 before it goes into the map.
                                    cpInfo.put(6, BitmapUtils.compressBitmap(bitmap, 400.0F, 400));
                                    LogUtil.d("thmShare sharBigImg313");
                                    doShare(shareType, cpInfo, listener);
                                }else if(listener != null){
                                    listener.onError();
                                }
                            }
                        });
                    }
                });
                // the share is started once the image has loaded
                return;
            }else{
                // Link branch: key 8 gets the configured URL, or a default built from the
                // share_url string resource filled with the current channel.
                if(TextUtils.isEmpty(share.url)){
                    String defaultUrl = String.format(activity.getString(R.string.share_url), ChannelUtils.getTcyChannel());
                    cpInfo.put(8, defaultUrl);
                }else{
                    cpInfo.put(8, share.url);
                }
                //下载、选择 小图
                if(TextUtils.isEmpty(share.imgUrl)){
                    // With no image URL, the launcher icon is used; it is scaled to 100 by 100
                    // only when both sides exceed 100, so 192 by 192 becomes 100 by 100 while 150
                    // by 80 stays as it is.
                    Bitmap appbitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
                    if(appbitmap.getHeight() > 100 && appbitmap.getWidth() > 100){
                        Bitmap appbitmapTemp = Bitmap.createScaledBitmap(appbitmap, 100, 100, true);
                        cpInfo.put(6, appbitmapTemp);
                        // Only the scaled copy goes into the map, so the full-size decode is
                        // recycled at once.
                        appbitmap.recycle();
                    }else{
                        cpInfo.put(6, appbitmap);
                    }
                }else{
                    // With an image URL, key 5 gets that URL and no bitmap is put under key 6.
                    cpInfo.put(5, share.imgUrl);
                }
                //选择标题
                if(TextUtils.isEmpty(share.title)){
                    // Key 1 gets the configured title, or the tcy string resource when the title
                    // is empty.
                    cpInfo.put(1, activity.getResources().getString(R.string.tcy));
                }else{
                    cpInfo.put(1, share.title);
                }
                //选择简介内容
                if(TextUtils.isEmpty(share.content)){
                    // Key 3 gets the configured text, or the share_description string resource
                    // when it is empty.
                    cpInfo.put(3, activity.getResources().getString(R.string.share_description));
                }else{
                    cpInfo.put(3, share.content);
                }
            }
            // Only the link branch reaches this call; the image branch returns early and shares
            // from its load callback.
            doShare(shareType, cpInfo, listener);
        }
    }

    /**
     * Maps the caller's share type to the SDK type: 2 becomes 3, 0 and 1 stay the same, and any
     * other value falls back to 0, so 5 is shared as type 0.
     */
    private void doShare(int shareType, HashMap<Object, Object> cpInfo, final ShareListener listener){
        int type = 0;
        if( shareType == 2 ){
            type = 3;
        }else if( shareType == 0 ){
            type = 0;
        }else if( shareType == 1 ){
            type = 1;
        }
        // Each SDK outcome is forwarded to the caller's listener without its codes or data; a null
        // listener ignores them.
        CtShareSDK.share(type, false, cpInfo, new CtShareListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                if(listener != null){
                    listener.onError();
                }
            }

            @Override
            public void onComplete(int statusCode, HashMap<String, Object> cpdata) {
                if(listener != null){
                    listener.onComplete();
                }
            }

            @Override
            public void onCancel() {
                if(listener != null){
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Passes activity results to the share SDK; the calling activity must forward its
     * onActivityResult here or the SDK never sees the result of its login or share screen.
     */
    @Override
    public void shareQQOnActivityResult(int requestCode, int resultCode, Intent data) {
        CtShareSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showShareApp2WXActivity(Activity activity, Share share) {
        UIHelper.showShareApp2WXActivity(activity, share);
    }

    @Override
    public void showPromoterActivity(Activity context) {
        UIHelper.showPromoterActivity(context);
    }

    @Override
    public void showMyGameActivity(Activity activity) {
        UIHelper.showMyGameActivity(activity);
    }

    /**
     * Builds the intent itself with fixed type 0, friend count, area, age, sex and both avatar
     * URLs; shareType and gain are not sent.
     */
    @Override
    public void showIdentifyShareActivity(Activity context, int shareType, int friendsnumber, String localCity, int localAge, int sex, String MyAvatar, String otherAvatar, int gain) {
        Intent intent = new Intent(context, IdentifyShareActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("totalNum", friendsnumber);
        intent.putExtra("area", localCity);
        intent.putExtra("age", localAge);
        intent.putExtra("sex", sex);
        intent.putExtra("avator", MyAvatar);
        intent.putExtra("preavator", otherAvatar);
        context.startActivity(intent);
    }

    @Override
    public void showIdentifyShareActivity(Activity context, int shareType, int friendsnumber, int gain) {
        UIHelper.showIdentifyShareActivity(context, shareType, friendsnumber, gain);
    }

    @Override
    public void showGiftWebActivity(Activity context, String webviewUrl, String mTitle, BaseBean appBean) {
        // A null bean passes through as null; any other bean is cast to AppBeanData and wrapped in
        // an AppBean.
        UIHelper.showGiftWebActivity(context, webviewUrl, mTitle, appBean == null ? null : new AppBean((AppBeanData) appBean));
    }

    /**
     * Casts straight to AppBean rather than wrapping AppBeanData, so here the bean must already be
     * an AppBean.
     */
    @Override
    public void showGameDetailActivity(Activity context, BaseBean bean, boolean fromMyGame, String from) {
        UIHelper.showGameDetailActivity(context, (AppBean) bean, fromMyGame, from);
    }

    @Override
    public void showFriendGameListActivity(Activity context, List<BaseBean> list) {
        UIHelper.showFriendGameListActivity(context, list);
    }

    @Override
    public void showGameManagementActivity(Activity context) {
        UIHelper.showGameManagementActivity(context);
    }

    @Override
    public String getHomeTab() {
        return Utils.getHomeTab();
    }

    @Override
    public RegisterConfig getRegisterConfig() {
        return HallCacheManager.getInstance().getRegisterConfig();
    }

    @Override
    public void setShowIntroduction(boolean isShowIntroduction) {
        HallConfigManager.getInstance().setShowIntroduction(isShowIntroduction);
    }

    /**
     * The Context is not used; GameUtils decides on its own.
     */
    @Override
    public boolean isPlatformActExists(Context context) {
        return GameUtils.isPlatformActExists();
    }

    /**
     * Only pauses every download through the download manager; the Context is not used.
     */
    @Override
    public void stopGameAndStopService(Context context) {
        // 取消所有的下载
        GameDownloadManager.getInstance().pauseAll();
    }

    /**
     * Clears the static pending open function after the exit call so that value does not carry
     * over past the exit.
     */
    @Override
    public void exitHallapplication() {
        HallApplicationLike.exit();
        SplashActivity.openAppFunction = null;
    }

    @Override
    public void setKeyLastVersion(int code) {
        HallConfigManager.getInstance().setKeyLastVersion(code);
    }

    /**
     * Forwards the package name and offline flag, with false for the two other cache lookup flags.
     */
    @Override
    public AppBeanData getAppCache(String packagename,boolean withOffApp) {
        return GameCacheManager.getInstance().getAppCache(packagename, withOffApp, false, false);
    }

    @Override
    public void checkBackCount(Activity content, int backcount) {
        CommonUtil.checkBackCount(content, backcount);
    }

    /**
     * True when the cache holds no bean for that game id, whether the id is unknown or the cache
     * is not loaded.
     */
    @Override
    public boolean isAppBeanNull(String gameId) {
        return GameCacheManager.getInstance().getAppCacheById(gameId) == null;
    }

    /**
     * An unset entry counts as enabled, since true is the default value.
     */
    @Override
    public boolean getOpenSilentDownload() {
        return GameLibraryConfigManager.getInstance().getBooleanValue("OPEN_SILENT_DOWNLOAD", true);
    }

    @Override
    public boolean getBindSuperior() {
        return HallConfigManager.getInstance().getBindSuperior();
    }

    @Override
    public boolean getCanBindSuperiorChecked() {
        return HallConfigManager.getInstance().getCanBindSuperiorChecked();
    }

    @Override
    public void setOpenSilentDownload(boolean isOpenSilentDownload) {
        GameLibraryConfigManager.getInstance().setBooleanValue("OPEN_SILENT_DOWNLOAD", isOpenSilentDownload);
    }

    @Override
    public void checkSilentDownload() {
        GameDownloadManager.getInstance().checkSilentDownload();
    }

    @Override
    public void pauseSilentDownload() {
        GameDownloadManager.getInstance().pauseSilentDownload();
    }

    /**
     * Shows a toast and does not skip ignored versions.
     */
    @Override
    public void checkUpdate(Context context) {
        checkUpdate(context, true, false);
    }

    /**
     * Always asks for the update dialog and never opens the manager screen; the Context is cast to
     * Activity, and the update-count callback is left empty.
     */
    @Override
    public void checkUpdate(Context context, boolean needToast, boolean judgeIgnoreVersion) {
        TcyUpdateUtil.CheckParams param = new TcyUpdateUtil.CheckParams();
        param.needDialog = true;
        param.needToast = needToast;
        param.judgeIgnoreVersion = judgeIgnoreVersion;
        param.showManagerAct = false;
        TcyUpdateUtil.checkUpdateTcyApp((Activity) context, param, new TcyUpdateUtil.OnUpdateGameManagerCountsListener() {

            @Override
            public void onUpdate() {
            }
        });
    }

    @Override
    public void openWxRenwushuomingActivity(Context context) {
        Intent intent = new Intent(context,WxRenwushuomingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getIconUrl(String gameAbbreviation) {
        return Utils.getIconUrl(gameAbbreviation);
    }

    @Override
    public boolean dealWithFunctionCode(Activity context, String function_code) {
        return HallFunctionCodeManager.getInstance().dealWithFunctionCode(context, function_code);
    }

    /**
     * Context must be a HallHomeActivity; when its tag is set, the toast shows only for the same
     * user, and the tag is cleared either way, so one set tag gives at most one toast.
     */
    @Override
    public void setTagAndToast(Context context) {
        if(((HallHomeActivity)context).getTag()){
            if(((HallHomeActivity)context).isTheSameUser()){
                Toast.makeText(context,"恭喜你得到5朵鲜花", Toast.LENGTH_LONG).show();
            }
            ((HallHomeActivity)context).setTag(false);
        }
    }

    /**
     * Context must be a HallHomeActivity or the cast fails.
     */
    @Override
    public void setTag(Context context, boolean tag) {
        ((HallHomeActivity)context).setTag(tag);
    }

    /**
     * Copies item by item because a List of a subtype of AppBeanData is not assignable to
     * List<BaseBean>; the result is a new list in cache order.
     */
    @Override
    public List<BaseBean> getInstalledGames(Context context) {
        List<? extends AppBeanData> list=GameCacheManager.getInstance().getInstallGames();
        List<BaseBean> baseBeanList=new ArrayList<BaseBean>();
        for(AppBeanData data:list){
            baseBeanList.add(data);
        }
        return baseBeanList;
    }

    /**
     * Same copy, but passes withDWC to the cache query that picks the installed games.
     */
    @Override
    public List<BaseBean> getInstalledGames(Context context, boolean withDWC) {
        List<? extends AppBeanData> list=GameCacheManager.getInstance().getInstallGames(withDWC);
        List<BaseBean> baseBeanList=new ArrayList<BaseBean>();
        for(AppBeanData data:list){
            baseBeanList.add(data);
        }
        return baseBeanList;
    }

    @Override
    public Map<String, Long> getLaunchTimeMillisMap() {
        return SortGameUtils.getLaunchTimemillisMap();
    }

    /**
     * Context must be a HallHomeActivity; the activity loads the profile itself.
     */
    @Override
    public void getProfileData(Context context) {
        ((HallHomeActivity)context).getProfileData();
    }

    @Override
    public String getMyNickname(int level) {
        return CommonUtil.getMyNickname(level);
    }

    /**
     * Forwards both outcomes to the caller and tolerates a null listener; the last request
     * argument is null.
     */
    @Override
    public void receiveFlower(String userId, final HallApi.ReceiveFlowerListener listener) {
        HallRequestManager.getInstance().receiveFlower(userId, new HallRequestManager.ReceiveFlowerListener() {
            @Override
            public void onResult(boolean result, String msg) {
               if(listener!=null) listener.onResult(result, msg);
            }

            @Override
            public void onError(VolleyError err) {
                if(listener!=null) listener.onError(err);
            }
        }, null);
    }

    /**
     * The bean must be an AppBean, since it is cast before being written to the cache.
     */
    @Override
    public void replaceAppCache(BaseBean appBean) {
        GameCacheManager.getInstance().replaceAppCache((AppBean) appBean);
    }

    /**
     * Same extras as openEventWebView; both start EventWebActivity without a task flag, so the
     * Context should be an Activity.
     */
    @Override
    public void openGiftWebview(Context mContext, String codeUrl, String mToobarName) {
        Intent intent = new Intent(mContext, EventWebActivity.class);
        intent.putExtra("webviewUrl", codeUrl);
        intent.putExtra("toolBarName", mToobarName);
        mContext.startActivity(intent);
    }

    @Override
    public void openEventWebView(Context context, String url, String toolbarName) {
        Intent intent = new Intent(context, EventWebActivity.class);
        intent.putExtra("webviewUrl", url);
        intent.putExtra("toolBarName", toolbarName);
        context.startActivity(intent);
    }

    @Override
    public void setGameCenterUpdateTime(String gamecenterTime) {
        GameLibraryConfigManager.getInstance().setStringValue("game_center_update_time", gamecenterTime);
    }

    @Override
    public String getGameCenterUpdateTime() {
        return GameLibraryConfigManager.getInstance().getStringValue("game_center_update_time");
    }

    @Override
    public long getPowerDialogShowTime(String userId, int type) {
        return HallConfigManager.getInstance().getPowerDialogShowTime(userId, type);
    }

    @Override
    public void setPowerDialogShowTime(String userId, int type, long time) {
        HallConfigManager.getInstance().setPowerDialogShowTime(userId, type, time);
    }

    @Override
    public void showSpecialActivity(Activity activity, String specialId, String whereFrom, String specialName) {
        UIHelper.showSpecialActivity(activity, specialId, whereFrom, specialName);
    }

    @Override
    public void showSpecialWebActivity(Activity activity, String url, String name) {
        UIHelper.showSpecialWebActivity(activity, url, name);
    }

    @Override
    public void showNewsDetail(Activity activity, int newsId, String newsTitle, String newsClassName) {
        News news = new News();
        news.setId(newsId);
        news.setTitle(newsTitle);
        news.setClassName(newsClassName);
        UIHelper.showNewsDetail(activity, news);
    }

    @Override
    public boolean getHasShowChannelGameTip() {
        return HallConfigManager.getInstance().getHasShowChannelGameTip();
    }

    @Override
    public void setHasShowChannelGameTip(boolean hasShowChannelGameTip) {
        HallConfigManager.getInstance().setHasShowChannelGameTip(hasShowChannelGameTip);
    }

    @Override
    public void showGameSearchActivity(Activity activity, String from) {
        UIHelper.showGameSearchActivity(activity, from);
    }

    @Override
    public long getHallHomeAdvertisementLastShowTime() {
        return HallConfigManager.getHallHomeAdvertisementLastShowTime();
    }

    @Override
    public void setHallHomeAdvertisementLastShowTime(long lastShowTime) {
        HallConfigManager.setHallHomeAdvertisementLastShowTime(lastShowTime);
    }

    /**
     * Uses the extra keys "3" and "foundname" rather than "webviewUrl" and "toolBarName", so the
     * web screen receives the URL and title under different names than in the other launchers.
     */
    @Override
    public void openEventWebActivity(Context context, String url, String title) {
        Intent intent = new Intent(context, EventWebActivity.class);
        intent.putExtra("3", url);
        intent.putExtra("foundname", title);
        context.startActivity(intent);
    }

    /**
     * The home-page click manager decides how to handle the icon or card click; the next method
     * forwards card clicks the same way.
     */
    @Override
    public void dealWithGameIconClick(AppBean appBean, Context context) {
        HallHomePageClickManager.getInstance().dealWithGameIconClick(appBean, context);
    }

    @Override
    public void dealWithHomePageClick(HomePageCardItem item, boolean isShowMore, Context context) {
        HallHomePageClickManager.getInstance().dealWithomePageClick(item, isShowMore, context);
    }

    @Override
    public void showSocialGameDownloadActivity(Context context, AppBean appBean, String openUserId, String openUserName, String invitedJson) {
        UIHelper.showSocialGameDownloadActivity(context, appBean, openUserId, openUserName, invitedJson);
    }

    @Override
    public void showNeedCheckTcyAppUpdateByEngineDialog(final Activity activity) {
        TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(activity);
    }

    @Override
    public void setLastUnreadInviteName(String name) {
        HallConfigManager.setLastUnreadInviteName(name);
    }

    @Override
    public void setKeyHasNewMessageUnClick(boolean hasNewMessage) {
        HallConfigManager.getInstance().setKeyHasNewMessageUnClick(hasNewMessage);
    }

    @Override
    public long getUnReadChatMessageTime() {
        return HallConfigManager.getUnReadChatMessageTime();
    }

    @Override
    public void setKeyUnReadChatMessageTime(long time) {
        HallConfigManager.setKeyUnReadChatMessageTime(time);
    }

    @Override
    public String getLastUnreadInviteName() {
        return HallConfigManager.getLastUnreadInviteName();
    }

    @Override
    public boolean getHasNewMessageUnClick() {
        return HallConfigManager.getInstance().getHasNewMessageUnClick();
    }

    /**
     * With a null listener no request is sent at all, so results are never fetched without a
     * receiver.
     */
    @Override
    public void getHotKeyWords(final HallApi.HotKeyWordsListener listener, String tag) {
        if(listener != null){
            HallRequestManager.getInstance().getHotKeyWords(new HallRequestManager.HotKeyWordsListener() {
                @Override
                public void onResult(List<HotKeyword> list) {
                    listener.onResult(list);
                }

                @Override
                public void onError(VolleyError err) {
                    listener.onError(err);
                }
            }, tag);
        }
    }

    @Override
    public void setSearchKey(String key) {
        HallConfigManager.getInstance().setSearchKey(key);
    }

    @Override
    public String getSearchKey() {
        return HallConfigManager.getInstance().getSearchKey();
    }

    @Override
    public int getProgress(AppBean appbean, DownloadTask downloadTask) {
        return CommonUtil.getProgress(appbean, downloadTask);
    }

    /**
     * A null list from GameUtils counts as 0 pending updates.
     */
    @Override
    public int getUpdateGames(Context context) {
        List<AppBean> games = GameUtils.getUpdateGames(context);
        return (games == null) ? 0 : games.size();
    }

    /**
     * Any Context other than a HallHomeActivity is ignored without error.
     */
    @Override
    public void resetActivityBg(Context context) {
        if(context instanceof HallHomeActivity){
            ((HallHomeActivity)context).resetActivityBg();
        }
    }

    @Override
    public String getShowPlayNum(int playnum) {
        return CommonUtil.getShowPlayNum(playnum);
    }

    @Override
    public Map<String, String> setHeader(Map<String, String> headers) {
        return CommonUtil.setHeader(headers);
    }

    @Override
    public void setGameBuildOrInitOrDownload(boolean isGameBuildSuccess) {
        HallConfigManager.getInstance().setGameBuildOrInitOrDownload(isGameBuildSuccess);
    }

    /**
     * Registers a new CustomH5InterfaceListener under the given name, so scripts in the page can
     * reach it through that name; the passed views let it update the screen.
     */
    @Override
    public void addJavascriptInterface(Activity context, WebView webView, UpdateWebViewUI updateWebViewUI, EmptyView emptyview, TextView toolBarView, String JavaScriptInterfaceName) {
        webView.addJavascriptInterface(new CustomH5InterfaceListener(context, webView, updateWebViewUI, emptyview, toolBarView), JavaScriptInterfaceName);
    }

    /**
     * Reads a static flag on HallHomeActivity, so the answer stays the same for all callers until
     * that flag changes.
     */
    @Override
    public boolean isNewRegisterUser() {
        return HallHomeActivity.isNewregister;
    }

    /**
     * Context must be a HallHomeActivity; the tag is passed on unchanged.
     */
    @Override
    public void showNewFindGameFragmentToTag(Activity context, int foundTag) {
        ((HallHomeActivity)context).switchToNewFindGameFragment(foundTag);
    }

    @Override
    public boolean isBottomBarVaild(List<BottomBarBean> bottombeans) {
        return HallBottomBar.isBottomBarVaild(bottombeans);
    }

    /**
     * The listener is used without a null check, and an error carries no detail to it.
     */
    @Override
    public void requestFindGameMenus(final RequestFindGameListener listener) {
        HallRequestManager.getInstance().getFindGameMenu(new HallRequestManager.FindGameMenuListener() {
            @Override
            public void onSuccessed(List<FoundModule> foundlist) {
                listener.onGetMenus(foundlist);
            }
            @Override
            public void onError(VolleyError error) {
                listener.onError();
            }
        });
    }

    @Override
    public boolean getHaveShowTipsMygamecard() {
        return HallConfigManager.getInstance().getHaveShowTipsMygamecard();
    }

    @Override
    public void setHaveShowTipsMygamecard() {
        HallConfigManager.getInstance().setHaveShowTipsMygamecard();
    }

    /**
     * Starts a patch request through the patch manager; checkReport below asks the report helper
     * to check its pending report.
     */
    @Override
    public void requestTinkerPatch() {
        HallTinkerManager.requestTinkerPatch();
    }

    @Override
    public void checkReport() {
        HallTinkerReportTemp.checkReport();
    }
}
