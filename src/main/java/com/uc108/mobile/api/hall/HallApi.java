/*
 * Declares the hall module's services as one interface. Through it, other modules can open its
 * screens, check for updates and patches, query installed and updatable games, read and write
 * stored flags, times and counters, and send or receive flowers without depending on its classes.
 * Game entries pass as BaseBean, so an AppBeanData or any other BaseBean subclass can be handed
 * in. Methods that report results later take one of the nested listener interfaces. Many stored
 * values come as get/set pairs, which callers must key the same way on both sides.
 */
package com.uc108.mobile.api.hall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ct108.download.DownloadTask;
import com.tencent.smtt.sdk.WebView;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.hall.bean.BottomBarBean;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.api.hall.bean.RegisterConfig;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.api.hall.listener.UpdateWebViewUI;
import com.uc108.mobile.api.hall.widget.flowerview.GiveGoodsListener;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.databasemanager.bean.BaseBean;

import java.util.List;
import java.util.Map;

/**
 * All methods are implicitly public and abstract, and the nested interfaces are implicitly public
 * and static, so a new method here must be added to every implementing class.
 */
public interface HallApi {

    /* 显示地区选择界面*/
    void showChooseLocationActivity(Context context);
    /*删除消息*/
    void deleteMsg(Message message);
    /*显示更多游戏页面*/
    void showGameManagementActivity(Activity activity);
    /*显示游戏详情页面*/
    void showGameDetailActivity(Activity activity, BaseBean appBeanData, boolean playNow, String from);
    /*显示游戏搜索页面*/
    void showGameSearchActivity(Activity activity, String keyword);
    /*更新引擎*/
    void checkUpdate(Context context, boolean isShowIgnore, boolean isForceUpdate);
    /*检测更新*/
    void checkUpdate(Context context);
    /*修复*/
    void requestTinkerPatch();
    /*检测后台网络访问情况*/
    void checkReport();
    /*重置背景*/
    void resetActivityBg(Context context);
    /*将图片保存到本地相册*/
    void saveImageToGallery(Context context, String imgUrl, boolean isGif);
    /*设置头部*/
    Map<String, String> setHeader(Map<String, String> param);
    /*获取游戏版本号显示文字*/
    String getGameVersionName(Context context, BaseBean baseBean);
    /*弹出轻量级提示*/
    void setTag(Context context, boolean isActive);
    /*弹出轻量级提示并且销毁进程*/
    void setTagAndToast(Context context);
    /*是否有新消息*/
    boolean getHasNewMessageUnClick();
    /*设置新消息点击*/
    void setKeyHasNewMessageUnClick(boolean hasNewMessageUnClick);
    /*分享功能*/
    void shareApp(Activity activity, int broadCastSource, final ShareListener shareResultListener);

    /**
     * The one-argument overload leaves the isCanSocialGameAlone choice to the implementation.
     */
    List<BaseBean> getInstalledGames(Context context);

    List<BaseBean> getInstalledGames(Context context, boolean isCanSocialGameAlone);

    List<String> getInstallPluginGameList(Context context, boolean filter);

    /**
     * Returns a count as an int, not a list of games.
     */
    int getUpdateGames(Context context);

    /**
     * openGameByInviteOrDownload takes the same bean plus a source string and a
     * DownloadBtnListener.
     */
    void openGameByInvite(Context context, BaseBean baseBean, String message);

    String getIconUrl(String code);

    boolean isGameInstalled(Context context, BaseBean bean);

    /**
     * Holds millisecond times as Long values keyed by String, whereas getLaunchTimes reads an int
     * count by package name.
     */
    Map<String, Long> getLaunchTimeMillisMap();

    List<Message> getCenterMessages();

    int getLaunchTimes(String packageName);

    boolean isAppBeanNull(String appCode);

    long getUnReadChatMessageTime();

    void setKeyUnReadChatMessageTime(long time);

    void setMessageIsRead(Message msgBean);

    void deleteCenterMessages();

    void openIntroduceActivity(Activity activity, String title);

    String getGameCode();

    void exitHallapplication();

    boolean getIsInUserTaskTime();

    boolean getHaveShowTipsMygamecard();

    /**
     * Takes no argument, so through this interface the flag can be set but never cleared.
     */
    void setHaveShowTipsMygamecard();

    long getHallHomeAdvertisementLastShowTime();

    void setHallHomeAdvertisementLastShowTime(long timeInMillis);

    /**
     * Its setter, setShowIntroduction, is declared further down.
     */
    boolean getShowIntroduction();

    void setIsInUserTaskTime(boolean isInFishTime);

    String getGameAreaName(AppBeanData appBeanData, boolean isHotGame);

    boolean getHasShowChannelGameTip();

    void setHasShowChannelGameTip(boolean hasShowChannelGameTip);

    /**
     * Neither this nor getBindSuperior has a setter here.
     */
    boolean getCanBindSuperiorChecked();

    boolean getBindSuperior();

    void giveFlower(GiveGoodsListener giveGoodsListener, String flowerId, String content, int type);

    BaseBean getSocialSupportGameBean(String packageName);

    /**
     * Keyed by both socialGiftName and type. setPowerDialogShowTime must get the same pair for a
     * later read to find the time.
     */
    long getPowerDialogShowTime(String socialGiftName, int type);

    void setPowerDialogShowTime(String socialGiftName, int type, long timeInMillis);

    RegisterConfig getRegisterConfig();

    boolean isPlatformActExists(Context context);

    int getLastVersion();

    void setKeyLastVersion(int versionCode);

    /**
     * Keyed by app code plus the isHot flag, while replaceAppCache takes a whole BaseBean instead.
     */
    BaseBean getAppCache(String appCode, boolean isHot);

    BaseBean getAppBeanByAbbreviation(String abbreviation);

    int getProgress(AppBean appBean, DownloadTask downloadTask);

    boolean isNewRegisterUser();

    String getLastUnreadInviteName();

    void setLastUnreadInviteName(String nickname);

    /**
     * Keyed by the value string. setFirstToVersion takes the flag first and the key second.
     */
    boolean getFirstToVersion(String value);

    void setFirstToVersion(boolean firstToVersion, String value);

    /**
     * Held as a String, the same type that AppBeanData keeps in gameCenterUpdateTime and writes to
     * the update_time column.
     */
    void setGameCenterUpdateTime(String updateTime);

    String getGameCenterUpdateTime();

    boolean getOpenSilentDownload();

    void setOpenSilentDownload(boolean openSilentDownload);

    void checkSilentDownload();

    void pauseSilentDownload();

    void openGameFollowUser(Context context, BaseBean appBeanData, String from, String name);

    void checkBackCount(Activity activity, int exitType);

    void replaceAppCache(BaseBean appData);

    boolean isGameNeedUpdate(Context context, BaseBean baseBean);

    boolean isBottomBarVaild(List<BottomBarBean> hallDataList);

    String getSendFlowerUserid();

    String getSendFlowerTime();

    /**
     * Returns the id as an int, while sendWantFlowerMsg takes uid as a String, so callers convert
     * between them.
     */
    int getUserId();

    String getMyNickname(int userId);

    String getMyAvatar();

    /**
     * Results arrive through SendWantFlowerListener, either as onResult with two Strings or as
     * onError with a VolleyError.
     */
    void sendWantFlowerMsg(int badgeNumber, String uid, String message, String nickname, SendWantFlowerListener
            sendWantFlowerListener);

    /**
     * ReceiveFlowerListener.onResult reports a boolean and a tip String, and failures come through
     * onError.
     */
    void receiveFlower(String giftId, ReceiveFlowerListener receiveFlowerListener);

    String getBlackAppFirstTime();

    String getShowTime(long time);

    void setSearchKey(String key);

    String getSearchKey();

    /**
     * The WebView parameter is com.tencent.smtt.sdk.WebView, not android.webkit.WebView, so a
     * platform WebView cannot be passed.
     */
    void addJavascriptInterface(Activity activity, WebView webView, UpdateWebViewUI
            listener, EmptyView emptyView, TextView
            titleView, String packageName);

    void openMessageCenterActivity(Context context);

    void openGameByInviteOrDownload(Context context, BaseBean baseBean, String from, DownloadBtnListener
            downloadBtnListener);

    void openImageViewActivity(Context context, String url);

    /**
     * The two overloads take either a list of URLs with a start position from an Activity, or a
     * single URL from any Context.
     */
    void showImageViewActivity(Activity activity, List<String> urls, int position);

    void openMessageDetailActivity(Context context, Message message, boolean changeBar);

    void showImageViewActivity(Context context, String url);

    /**
     * Takes name before from, which is the reverse of openGameFollowUser and
     * showSocialGameDownloadActivity. Both are Strings, so the compiler cannot catch a swap.
     */
    void openGameFollowUserOrDownload(Context context, BaseBean appBeanData, String name, String from,
                                                                     DownloadBtnListener downloadBtnListener);

    void getProfileData(Context context);

    void stopGameAndStopService(Context context);

    /**
     * Takes the three arguments of Activity.onActivityResult, so a host activity can pass its
     * result straight through.
     */
    void shareQQOnActivityResult(int requestCode, int resultCode, Intent data);

    void openWxRenwushuomingActivity(Context context);

    void setGameBuildOrInitOrDownload(boolean b);

    void dealWithHomePageClick(HomePageCardItem item, boolean addTagAndToast, Context context);

    /**
     * Overloaded further down by a form that takes a String tabId and has no forceCheck parameter.
     */
    void showHallhomeActivity(Activity activity, int tag, boolean showLaunchAds, boolean forceCheck);

    void showNewFindGameFragmentToTag(Activity activity, int tag);

    void dealWithGameIconClick(AppBean clickGame, Context activity);

    void showFriendGameListActivity(Activity context, List<BaseBean> socialList);

    void showSocialGameDownloadActivity(Context context, AppBean appBean, String from, String name, String message);

    void showMyGameActivity(Activity context);

    void showSpecialWebActivity(Activity context, String serviceType, String url);

    void showGiftWebActivity(Activity context, String fromWhere, String url, BaseBean baseBean);

    void showMyGameAllActivity(Activity activity);

    void setShowIntroduction(boolean b);

    void openGiftWebview(Context context, String url, String niceName);

    void showHallhomeActivity(Activity activity, String tabId, boolean showLaunchAds);

    /**
     * Takes AppBeanData, while showGameDetailActivity accepts any BaseBean plus playNow and from
     * arguments.
     */
    void openGameDetailActivity(Context context, AppBeanData appBeanData);

    void openEventWebActivity(Context context, String url, String title);

    void openEventWebView(Context context, String url, String title);

    /**
     * Used by openGameByInviteOrDownload and openGameFollowUserOrDownload. Neither callback
     * carries data.
     */
    interface DownloadBtnListener {
        void onDownloadClick();

        void onDownloadCancel();
    }

    /**
     * Callback for sendWantFlowerMsg. Failures come typed as VolleyError.
     */
    interface SendWantFlowerListener {

        void onResult(String rolePackID, String expireTime);

        void onError(VolleyError error);
    }

    interface ReceiveFlowerListener {
        void onError(VolleyError error);

        void onResult(boolean score, String payTip);
    }

    /**
     * Callback for getHotKeyWords. onResult gets the whole HotKeyword list at once.
     */
    interface HotKeyWordsListener {
        void onResult(List<HotKeyword> data);

        void onError(VolleyError error);
    }

    /**
     * Callback for requestFindGameMenus. Unlike the other listeners, its onError carries no error
     * object.
     */
    interface RequestFindGameListener {
        void onGetMenus(List<FoundModule> list);

        void onError();
    }

    void requestFindGameMenus(RequestFindGameListener requestFindGameListener);

    void showPromoterActivity(Activity activity);

    void showSpecialActivity(Activity activity, String linkUrl, String linkName, String appCode);

    void showEventWebActivity(Context context, String linkUrl, String from, String title);

    /**
     * With a url and a serviceType, this overload differs from the four-argument form, which reads
     * its Strings as linkUrl, from and title. openEventWebActivity reads its second String as
     * title.
     */
    void showEventWebActivity(Context context, String url, String serviceType);

    String getHomeTab();

    boolean dealWithFunctionCode(Activity activity, String functionCode);

    void showNeedCheckTcyAppUpdateByEngineDialog(Activity forceUpdateByEngineActivity);

    /**
     * Takes the listener first and the app code second, whereas the other listener-taking methods
     * here put the listener last.
     */
    void getHotKeyWords(HotKeyWordsListener hotKeyWordsListener, String appcode);

    void showNewsDetail(Activity context, int param, String linkName, String linkUrl);

    /**
     * Passes the share data as a single int, while the longer overload spells out title, type, id,
     * url, work info and count.
     */
    void showIdentifyShareActivity(Activity context, int form, int broadCastSource, int shareInfo);

    void showIdentifyShareActivity(Activity context, int shareForm, int broadCastSource, String shareInfoTitle, int
            shareInfoType, int shareInfoId, String shareInfoUrl, String workInfo, int workNum);

    void showShareApp2WXActivity(Activity activity, Share share);

    /**
     * Callback passed to shareApp. Each of its three outcomes arrives without data.
     */
    interface ShareListener {
        void onComplete();

        void onCancel();

        void onError();
    }

    /***
     * 工具类相关方法
     */
    String getEngineVersion();

    String getTinkerPatchVersion();

    /**
     * Takes an int start count, the same type AppBeanData fills into startNum from the StartNum
     * key, and returns display text.
     */
    String getShowPlayNum(int startNum);
}
