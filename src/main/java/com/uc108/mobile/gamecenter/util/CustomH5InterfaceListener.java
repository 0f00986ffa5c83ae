/*
 * Bridges a WebView page to native hall features: page script calls the @JavascriptInterface
 * methods here to read profile, account, location and game-cache data, to start screens, downloads
 * and games, and to change account details. Script calls arrive off the UI thread, so view and
 * launch work is posted through runOnUiThread. Quick queries return a value or JSON string at
 * once. Account calls instead build a Gson JsonObject tagged with api_code and pass it to
 * putResult, which calls the page's putResult function later. The two aggregation flags, read once
 * at construction, and isHallPage decide which methods act at all.
 */
package com.uc108.mobile.gamecenter.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.download.DownloadTask;
import com.ct108.sdk.profile.ProfileManager;
import com.ct108.sdk.usercenter.UserArea;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.hall.listener.UpdateWebViewUI;
import com.uc108.mobile.api.profile.bean.City;
import com.uc108.mobile.appdata.DataCenterHelper;
import com.uc108.mobile.appdata.bean.Location;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatareporter.tools.NetWorkUtils;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.DownloadUtil;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.playtogether.PlaytogetherManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;
import com.uc108.mobile.gamecenter.ui.GameDownloadTopActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.WebBaseActivity;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.lbs.PositionData;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one Activity and its WebView; every launch, toast and result delivery goes
 * through these two references, so the instance must not outlive the page.
 */
public class CustomH5InterfaceListener implements H5InterfaceListener {

    /**
     * Used as a plain Context and also cast to BaseActivity or WebBaseActivity by some methods, so
     * those methods depend on the concrete Activity type.
     */
    private Activity mContext;
    private WebView webView;
    private UpdateWebViewUI mUpdateWebViewUIListener;
    /**
     * Key of the result JSON that names which bridge method produced the result, so the page can
     * match asynchronous results to its calls.
     */
    private static final String API_CODE = "api_code";
    /**
     * Boolean outcome key of every result JSON passed to putResult.
     */
    private static final String RES_CODE = "success";
    private static final String MSG_CODE = "msg";
    /**
     * Passed to showH5PayActivity as the request code of the payment screen.
     */
    private static final int PAY_FOR_PRODUCT = 10101;//H5支付请求码
    /**
     * Values 1 to 4 are the only types openHallhome acts on; any other int is ignored.
     */
    private static final int TYPE_TO_GAMETYPE = 1;
    private static final int TYPE_TO_GAMEDOWNLOADTOP = 2;//游戏下载页
    private static final int TYPE_TO_REM = 3;
    private static final int TYPE_TO_FOUND = 4;
    /**
     * Third-party account IDs handed to the account API for query, bind and update calls.
     */
    private static final int QQ_CODE = 1;
    private static final int WEIXIN_CODE = 11;
    private EmptyView mEmptyView;
    private TextView toolBarTV;
    /**
     * Written by setHeaderCity just before getHeaderInfo reads them; they keep the last values
     * between calls.
     */
    String province;
    String city;
    String district;
    /**
     * Reset to false by payForProduct and returned by isPaySuccessed.
     */
    private boolean payForProductSuccess = false;
    /**
     * Read once when the listener is built, so a later change of the aggregation setting is not
     * seen by this instance.
     */
    private boolean isOpenGameAggregation = ApiManager.getGameAggregationApi().isOpenGameAggregation();
    private boolean isTcyChannel = ApiManager.getGameAggregationApi().isTcyChannel();

    /**
     * H5跟原生交互
     */
    public CustomH5InterfaceListener(Activity context, WebView webView, UpdateWebViewUI updateWebViewUI, EmptyView emptyView, TextView toolbarName) {
        mContext = context;
        this.webView = webView;
        this.mUpdateWebViewUIListener = updateWebViewUI;
        mEmptyView = emptyView;
        toolBarTV = toolbarName;
    }

    /**
     * 点击进入游戏详情
     */
    @Override
    @JavascriptInterface
    public void onWebClick(String gamePackageName) {
        // With aggregation on, or with a package that is not in the game cache, the click does
        // nothing.
        if (!isOpenGameAggregation) {
            AppBean appBean = GameCacheManager.getInstance().getAppCache(gamePackageName);
            if (appBean != null) {
                UIHelper.showGameDetailActivity(mContext, appBean);
            }
        }
    }

    /**
     * 是否登陆
     */
    @Override
    @JavascriptInterface
    public boolean isLogined() {
        return ApiManager.getAccountApi().isLogined();
    }

    /**
     * 用户ID
     */
    @Override
    @JavascriptInterface
    public int getUserId() {
        LogUtil.i("getUserinfo");
        // Reads the cached profile directly without a login check, so a logged-out user yields
        // whatever the profile holds.
        return ProfileManager.getInstance().getUserProfile().getUserId();
    }

    /**
     * 设置角标状态（签到）
     */
    @Override
    @JavascriptInterface
    public void setCornerState(String code, boolean state) {
        // Only the code "Hmrqd" has an effect; see setCornerStateByName.
        setCornerStateByName(code, state);
    }

    /**
     * 用户名
     */
    @Override
    @JavascriptInterface
    public String getUserName() {
        LogUtil.i("getUserName");
        return ProfileManager.getInstance().getUserProfile().getUsername();
    }

    /**
     * 跳转活动页
     */
    @Override
    @JavascriptInterface
    public void pushWindow(String url) {
        // Opens a new EventWebActivity on top of this one; the URL is passed unchanged under
        // "webviewUrl".
        Intent intent = new Intent(mContext, EventWebActivity.class);
        intent.putExtra("webviewUrl", url);
        mContext.startActivity(intent);
    }

    /**
     * 设置页面标题
     */
    @Override
    @JavascriptInterface
    public void setPageName(final String pageName) {
        // Script calls arrive on a WebView thread, so the TextView and listener are only touched
        // on the UI thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.i("hdx111", "setPageName: " + pageName);
                if (toolBarTV != null) {
                    toolBarTV.setText(pageName);
                }
                //我的礼包页面隐藏下载按钮
                if (mUpdateWebViewUIListener != null && !TextUtils.isEmpty(pageName) && pageName.equals("我的礼包")) {
                    mUpdateWebViewUIListener.setDownloadButtonGone();
                }
            }
        });
    }

    /**
     * 游戏是否已安装
     */
    @Override
    @JavascriptInterface
    public boolean isInstallGame(String gamePackageName) {
        AppBean bean = GameCacheManager.getInstance().getAppCache(gamePackageName);
        // A package missing from the game cache counts as not installed; isGameNeedUpdate below
        // treats it the same way and reports no update.
        return bean == null ? false : GameUtils.isGameInstalled(bean);
    }

    /**
     * 游戏是否需要更新
     */
    @Override
    @JavascriptInterface
    public boolean isGameNeedUpdate(String gamePackageName) {
        AppBean bean = GameCacheManager.getInstance().getAppCache(gamePackageName);
        return bean == null ? false : GameUtils.isGameNeedUpdate(bean);
    }

    /**
     * 复制文本到剪贴板
     */
    @Override
    @JavascriptInterface
    public void copy(String target) {
        // copy and copyText do the same thing: both replace the clipboard text with the given
        // string.
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(target);
    }

    /**
     * 下载或继续下载游戏
     */
    @Override
    @JavascriptInterface
    public boolean installedGame(String gamePackageName) {
        // Returns true as soon as the package is in the cache; the download work is posted to the
        // UI thread and not awaited, so true does not mean a download started.
        boolean result;
        final AppBean bean = GameCacheManager.getInstance().getAppCache(gamePackageName);
        if (bean == null) {
            result = false;
        } else {
            // The task is looked up on the calling thread and captured, so the posted Runnable
            // acts on the state seen at call time.
            final DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(gamePackageName);
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (downloadTask == null) { //游戏没有下载
                        GameUtils.downloadGame(mContext, bean);
                    } else {
                        int status = downloadTask.getStatus();
                        // A task already downloading is left alone; status 4 resumes the task,
                        // status 32 starts the download again, and any other status does nothing.
                        if (downloadTask.isDownloadingStatus() == false) { //未在下载中
                            if (status == 4) {
                                GameDownloadManager.getInstance().resumeDownload(gamePackageName, bean);
                            } else if (status == 32) {
                                GameUtils.downloadGame(mContext, bean);
                            }
                        }
                    }
                }
            });
            result = true;
        }
        return result;
    }


    /**
     * 启动游戏
     */
    @Override
    @JavascriptInterface
    public boolean openGame(String gamePackageName) {
        // Looks up by package name and goes straight to the private launcher with no extJson,
        // skipping the network, maintenance, install and update checks of the two-argument form.
        AppBean appBean = GameCacheManager.getInstance().getAppCache(gamePackageName);
        return openGame(appBean, null);
    }

    /**
     * 启动游戏
     *
     * @param gameAbbr 游戏简称
     * @param extJson  json扩展参数
     */
    @Override
    @JavascriptInterface
    public String openGame(String gameAbbr, String extJson) {

        // Checks run in order and the first failure wins: network, cache lookup by abbreviation,
        // isOff, then install and update checks that only apply to games without room mode. E.g. a
        // classic game that is not installed returns {"isSuccess":false,"msg":"游戏未安装"}.
        final AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(gameAbbr);
        String result = "";
        if (!NetUtils.isConnectInternet(CtGlobalDataCenter.applicationContext)) {
            result = startDWCresult(false, "网络请求失败");
        } else if (appBean == null) {
            result = startDWCresult(false, "游戏不存在");
        } else if (appBean.isOff) {
            result = startDWCresult(false, "游戏已停止维护");
        } else if (!appBean.supportGameMode(GameMode.MODE_OPEN_ROOM) && !isInstallGame(appBean.gamePackageName)) {
            result = startDWCresult(false, "游戏未安装");
        } else if (!appBean.supportGameMode(GameMode.MODE_OPEN_ROOM) && GameUtils.isGameUpdateOverLook(appBean)) {
            result = startDWCresult(false, "游戏需要更新");
        } else {
            boolean isOpenGameSuc = openGame(appBean, extJson);
            result = startDWCresult(isOpenGameSuc, "");
        }
        return result;
    }

    /**
     * Returns false for a null bean or a game supporting neither room nor classic mode; it returns
     * true both when the game is launched and when only the hall-update dialog is shown.
     */
    private boolean openGame(AppBean appBean, String extJson) {
        boolean result = false;
        if (appBean != null) {
            if (GameUtils.isTcyAppNeedUpdate(mContext, appBean)) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TcyUpdateUtil.showNeedCheckTcyAppUpdateByEngineDialog(mContext);
                    }
                });
            } else {
                if (appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)) {//支持开房模式
                    // Casts mContext to BaseActivity, so this path needs the page to be hosted in
                    // one; extJson is passed on unchanged.
                    PlaytogetherManager.getInstance().createRoomFromH5((BaseActivity) mContext, appBean.appId, appBean.gameAbbreviation, 3, extJson);
                } else if (appBean.supportGameMode(GameMode.MODE_CLASSIC)) {
                    GameUtils.openGameFromH5(mContext, appBean, extJson);
                } else {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }


    /**
     * 跳转游戏详情
     */
    @Override
    @JavascriptInterface
    public boolean startAppDetail(String gamePackageName) {
        // Same gating as onWebClick, but tells the page whether the detail screen was opened.
        boolean result = false;
        if (!isOpenGameAggregation) {
            AppBean appBean = GameCacheManager.getInstance().getAppCache(gamePackageName);
            if (appBean != null) {
                UIHelper.showGameDetailActivity(mContext, appBean);
                result = true;
            }
        }
        return result;
    }

    /**
     * 跳转下载列表
     */
    @Override
    @JavascriptInterface
    public void startDownloadList() {
        if (!isOpenGameAggregation) {
            UIHelper.showGameManagementActivity(mContext);
        }
    }

    /**
     * 发送短信
     */
    @Override
    @JavascriptInterface
    public void sendMessage(String messageContent) {
        // Opens the SMS composer by MIME type and prefills the text through the "sms_body" extra;
        // no recipient is set.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("sms_body", messageContent);
        intent.setType("vnd.android-dir/mms-sms");
        mContext.startActivity(intent);
    }

    /**
     * 定位信息
     */
    @Override
    @JavascriptInterface
    public String location() {
        // JSONObject.put drops a key whose value is null, and a JSONException is only logged, so
        // the page gets whatever keys were added before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("province", ApiManager.getProfileApi().getProvince());
            jsonObject.put("city", ApiManager.getProfileApi().getCity());
            jsonObject.put("district", ApiManager.getProfileApi().getDistrict());
            jsonObject.put("longitude", ApiManager.getProfileApi().getLongitude());
            jsonObject.put("latitude", ApiManager.getProfileApi().getLatitude());
        } catch (JSONException e) {
            Log.e("json", e.toString());
        }
        return jsonObject.toString();
    }

    /**
     * 跳转我的游戏
     */
    @Override
    @JavascriptInterface
    public void openMyGame() {
        if (!isOpenGameAggregation) {
            UIHelper.showAllMyGameActivity(mContext);
        }
    }

    /**
     * 分享
     */
    @Override
    @JavascriptInterface
    public void shareToWX(String shareTitle, String shareContent, String imageUrl, String shareUrl) {
        // Sharing is allowed when aggregation is off or the build is on the Tcy channel; the
        // fourth argument is always an empty string.
        if (!isOpenGameAggregation || isTcyChannel) {
            UIHelper.showShareApp2WXActivity(mContext, shareContent, shareUrl, "", imageUrl, shareTitle, true);
        }
    }

    /**
     * 分享
     */
    @Override
    @JavascriptInterface
    public void shareToWX(String shareTitle, String shareContent, String imageUrl, String shareUrl, String bigImgUrl, int shareType) {
        if (!isOpenGameAggregation || isTcyChannel) {
            UIHelper.showShareApp2WXActivity(mContext, shareContent, shareUrl, "", imageUrl, shareTitle, bigImgUrl, shareType, true);
        }
    }

    /**
     * 启动相机
     */
    @Override
    @JavascriptInterface
    public void startCamera() {
        // Only a WebBaseActivity host gets a real output file; its imagePath field keeps the path
        // for when the picture comes back. Other hosts get a URI parsed from an empty string.
        // Request code 0 is used here and 1 in startPhoto.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = Uri.parse("");
        if (mContext instanceof WebBaseActivity) {
            ((WebBaseActivity) mContext).imagePath = initFile(mContext);
            imageUri = Uri.fromFile(new File(((WebBaseActivity) mContext).imagePath));
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        mContext.startActivityForResult(intent, 0);
    }


    /**
     * 启动相册
     */
    @Override
    @JavascriptInterface
    public void startPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mContext.startActivityForResult(intent, 1);
    }

    /**
     * 下载文件
     */
    @Override
    @JavascriptInterface
    public void downloadFile(String url, String filename) {
        // Files go into the "/tcyapp" subfolder under the file name the page supplies.
        DownloadUtil.downloadFile(mContext, url, "/tcyapp", filename);
    }

    /**
     * 大厅版本名
     */
    @Override
    @JavascriptInterface
    public String getTcyVersionName() {
        return PackageUtilsInCommon.getVersionName();
    }

    /**
     * 大厅版本号
     */
    @Override
    @JavascriptInterface
    public int getTcyVersionCode() {
        return PackageUtilsInCommon.getVersionCode();
    }

    /**
     * 获取花朵数
     */
    @Override
    @JavascriptInterface
    public int getFlower() {
        // Asks for the flower count of the user ID in the current profile.
        return ApiManager.getProfileApi().getFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId());
    }

    /**
     * H5社交游戏启动
     */
    @Override
    @JavascriptInterface
    public void openSocialGame(String packname) {
        // A package not in the game cache is ignored silently.
        AppBean appBean = GameCacheManager.getInstance().getAppCache(packname);
        if (appBean != null) {
            onSocialGameClick(appBean);
        }
    }

    /**
     * H5刷新通知
     */
    @Override
    @JavascriptInterface
    public void setIsRefresh(boolean state) {
        // Only WebBaseActivity has the isRefresh flag; on any other host the call has no effect.
        if (mContext instanceof WebBaseActivity) {
            ((WebBaseActivity) mContext).isRefresh = state;
        }
    }


    /**
     * 登录界面
     */
    @Override
    @JavascriptInterface
    public void showLoginActivity() {
        // When nobody is logged in, the login screen opens, a toast asks for login and this page
        // is finished; when someone is logged in, nothing happens.
        if (!isOpenGameAggregation || isTcyChannel) {
            if (!ApiManager.getAccountApi().isLogined()) {
                UIHelper.showLoginActivity(mContext);
                Toast.makeText(mContext, "请先登录", Toast.LENGTH_LONG).show();
                mContext.finish();
            }
        }
    }

    /**
     * H5传的游戏的包名
     */
    @Override
    @JavascriptInterface
    public void getGamePackageName(final String packName) {
        // Without a UI listener the call does nothing; an empty name hides the download button,
        // any other name is handed to updateUI.
        if (mUpdateWebViewUIListener != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(packName)) {
                        mUpdateWebViewUIListener.setDownloadButtonGone();
                    } else {
                        mUpdateWebViewUIListener.updateUI(packName);
                    }
                }
            });
        }
    }

    /**
     * H5传渠道
     */
    @Override
    @JavascriptInterface
    public String getTcyChannel() {
        return ChannelUtils.getTcyChannel();
    }

    /**
     * 附近页面
     */
    @Override
    @JavascriptInterface
    public void openLocalstarActivity() {
        // Both this and openMyGameActivity are no-ops while aggregation is on.
        if (!isOpenGameAggregation) {
            UIHelper.showLocalstarActivity(mContext);
        }
    }

    /**
     * 跳转我的游戏
     */
    @Override
    @JavascriptInterface
    public void openMyGameActivity() {
        if (!isOpenGameAggregation) {
            UIHelper.showAllMyGameActivity(mContext);
        }
    }

    /**
     * 是否绑定手机号码
     */
    @Override
    @JavascriptInterface
    public boolean isBindMobile() {
        // Same source as isMobilePhoneBound.
        return ProfileManager.getInstance().getUserIdentity().isMobilePhoneBound();
    }


    /**
     * H5跳转账户安全界面
     */
    @Override
    @JavascriptInterface
    public void openAccountSafeActivity() {
        // A bound phone opens the account-safety screen; otherwise the account-upgrade screen
        // opens, which is guarded against double clicks.
        if (!isOpenGameAggregation || isTcyChannel) {
            if (ProfileManager.getInstance().getUserIdentity().isMobilePhoneBound()) {  //启用账户安全页面
                onAccountSafeClick();
            } else {                          //启用账户升级页面
                onUpgradeAccountClick();
            }
        }
    }

    /**
     * 复制文本
     */
    @Override
    @JavascriptInterface
    public void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
        cm.setText(text);
    }


    @Override
    @JavascriptInterface
    public int getGameDownloadProgress(String gamePackageName) {
        // Returns -1 when no task exists, 0 when the total size is not above zero, else a
        // truncated percentage. E.g. 37 of 200 bytes: 100 * 37 / 200 gives 18. Multiplying before
        // dividing keeps whole-number division from rounding small fractions down to 0.
        DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(gamePackageName);
        int progress = 0;
        if (downloadTask != null) {
            progress = downloadTask.getDownloadTotalSize() > 0 ? (int) (100 * downloadTask.getDownloadFinishedSize() / downloadTask.getDownloadTotalSize()) : 0;
        } else {
            progress = -1;
        }
        return progress;
    }

    /**
     * 跳转功能页
     */
    @Override
    @JavascriptInterface
    public void openActivity(String className) {
        // Any class name can be named, but it is resolved within this app's package; failures such
        // as a missing Activity are caught and logged, so the page gets no signal.
        if (!isOpenGameAggregation && isHallPage()) {
            try {
                Intent intent = new Intent();
                intent.setClassName(mContext, className);
                mContext.startActivity(intent);
                mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e);
            }
        }
    }

    /**
     * 跳转功能页
     */
    @Override
    @JavascriptInterface
    public void openActivity(String className, String extraString, String extraInt, String extraBoolean) {
        // Extras come as three JSON-object strings, typed by which argument holds them; a null or
        // empty string counts as "{}". A null className makes the call do nothing.
        if (!isOpenGameAggregation && isHallPage()) {
            Intent intent = new Intent();
            if (className != null) {
                intent.setClassName(mContext, className);
                try {
                    JSONObject stringJsonObject = new JSONObject(TextUtils.isEmpty(extraString) ? "{}" : extraString);
                    if (stringJsonObject != null) {
                        Iterator<String> keys = stringJsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // getString, getInt and getBoolean coerce values, so {"tab":"2"} in
                            // extraInt yields int 2. A key repeated across the objects is
                            // overwritten in the order string, int, boolean.
                            String str = stringJsonObject.getString(key);
                            intent.putExtra(key, str);
                        }
                    }

                    JSONObject intJsonObject = new JSONObject(TextUtils.isEmpty(extraInt) ? "{}" : extraInt);
                    if (intJsonObject != null) {
                        Iterator<String> keys = intJsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            int inum = intJsonObject.getInt(key);
                            intent.putExtra(key, inum);
                        }
                    }

                    JSONObject booleanObject = new JSONObject(TextUtils.isEmpty(extraBoolean) ? "{}" : extraBoolean);
                    if (booleanObject != null) {
                        Iterator<String> keys = booleanObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            boolean bool = booleanObject.getBoolean(key);
                            intent.putExtra(key, bool);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 切换、登陆账号
     */
    @Override
    @JavascriptInterface
    public void openLogin() {
        if (!isOpenGameAggregation || isTcyChannel) {
            // The event is recorded before the login screen opens, on every allowed call.
            EventUtil.onEvent("switchaccount");
            ApiManager.getAccountApi().openLoginActivity(mContext);
        }
    }

    /**
     * 首页按钮跳转
     */
    @Override
    @JavascriptInterface
    public void openHallhome(int type) {
        // Only types 1 to 4 navigate; the strings "Fyxk" and "Fsrkf" are passed unchanged to
        // choose what the home screen shows.
        if (!isOpenGameAggregation) {
            if (type == TYPE_TO_GAMETYPE) {
                UIHelper.showHallHomeActivity(mContext, "Fyxk");
            } else if (type == TYPE_TO_GAMEDOWNLOADTOP) {
                Intent downloadIntent = new Intent(mContext, GameDownloadTopActivity.class);
                mContext.startActivity(downloadIntent);
            } else if (type == TYPE_TO_REM) {
                UIHelper.showHallHomeActivity(mContext);
            } else if (type == TYPE_TO_FOUND) {
                UIHelper.showHallHomeActivity(mContext, "Fsrkf");
            }
        }
    }

    /**
     * 网络连接判断
     */
    @Override
    @JavascriptInterface
    public boolean isNetConnect() {
        LogUtil.i("hdx", "isNetConnect:");
        return NetUtils.hasNetWork();
    }

    /**
     * 更新兑换券
     */
    @Override
    @JavascriptInterface
    public void updateDuiHuan(String duihuan) {
        // Integer.parseInt throws NumberFormatException for non-numeric text, e.g. "120" gives 120
        // but "12.0" throws, and then no value is stored.
        int duihuanNum = Integer.parseInt(duihuan);
        ApiManager.getProfileApi().setDuihuanquanNumber(ProfileManager.getInstance().getUserProfile().getUserId(), duihuanNum);
    }

    /**
     * 更新通宝
     */
    @Override
    @JavascriptInterface
    public void updateTongbao(String tongbao) {
        // Same parsing as updateDuiHuan; the parsed number is logged before it is stored.
        int tongbaoNum = Integer.parseInt(tongbao);
        LogUtil.e("rkm tongbaoNum: " + tongbaoNum);
        ApiManager.getProfileApi().setTongbaoNumber(ProfileManager.getInstance().getUserProfile().getUserId(), tongbaoNum);
    }

    /**
     * 切换城市
     */
    @Override
    @JavascriptInterface
    public void openSettingActivity() {
        // The last city the user chose takes priority; only when that is empty is the last located
        // city passed to the settings screen.
        if (ApiManager.getProfileApi().getLastChoiceCity().isEmpty()) {
            ApiManager.getProfileApi().showSettingsActivity(mContext, ApiManager.getProfileApi().getLastLocateCity());
        } else {
            ApiManager.getProfileApi().showSettingsActivity(mContext, ApiManager.getProfileApi().getLastChoiceCity());
        }
    }

    /**
     * H5网络错误
     */
    @Override
    @JavascriptInterface
    public void isWebHasError(boolean isError, final String loadUrl) {
        // Only isError true acts: it shows the empty view with a reload button. False does not
        // hide an empty view already shown.
        LogUtil.i("hdx", "isError:" + isError + "   loadUrl:" + loadUrl);
        if (isError) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEmptyView != null) {
                        mEmptyView.setVisibility(View.VISIBLE);
                        mEmptyView.setReload(R.string.load_fail, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reloads the URL the page reported, with the hall request
                                // headers, and switches the empty view out of its loading state.
                                webView.loadUrl(loadUrl, CommonUtil.setHeader(HallRequestUtils.getHeaderMap()));
                                mEmptyView.setNoLoading();
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * 选择所在地区
     */
    @Override
    @JavascriptInterface
    public void getArea() {
        if (!isOpenGameAggregation) {
            ApiManager.getProfileApi().showChooseLocationActivity(mContext, true);
        }
    }

    /**
     * 用户头信息
     */
    @Override
    @JavascriptInterface
    public String getHeaderInfo() {
        // setHeaderCity must run first, because the Province, City and District fields below read
        // the fields it fills.
        setHeaderCity();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("system", "1");
            jsonObject.put("tcyVersion", PackageUtilsInCommon.getVersionName());
            jsonObject.put("tcyCode", String.valueOf(PackageUtilsInCommon.getVersionCode()));
            // The token is only given to the hall page; any other host gets an empty string.
            jsonObject.put("AccessToken", isHallPage() ? ProfileManager.getInstance().getUserIdentity().getAccessToken() : "");
            jsonObject.put("soVersion", BusinessUtils.getEngineVersion());
            jsonObject.put("tcyPromoter", ChannelUtils.getTcyChannel());   //包对应的渠道号
            jsonObject.put("tcyPackage", CtGlobalDataCenter.applicationContext.getPackageName());
            jsonObject.put("network", "" + NetUtils.getNetWorkType());
            // Names are URL-encoded as UTF-8 so non-ASCII text travels as plain ASCII in the JSON.
            jsonObject.put("userName", URLEncoder.encode(ProfileManager.getInstance().getUserProfile().getUsername(), "utf-8"));
            // One timestamp string serves both the timestamp field and the checkcode input, so the
            // two always agree.
            String timestamp = String.valueOf(System.currentTimeMillis());
            jsonObject.put("userid", "" + ProfileManager.getInstance().getUserProfile().getUserId());
            jsonObject.put("IMEI", UserUtils.getImei());
            jsonObject.put("timestamp", timestamp);
            // checkcode is the md5 of userId, IMEI, timestamp and a fixed string joined with "|",
            // in that order; changing the order or separator changes the hash.
            jsonObject.put("checkcode", com.uc108.gamecenter.commonutils.utils.Utils.md5(ProfileManager.getInstance().getUserProfile().getUserId() + "|" + UserUtils.getImei() + "|" + timestamp + "|" + "YOUR_CHECKCODE_SALT"));
            jsonObject.put("Province", URLEncoder.encode(province == null ? "" : province, "utf-8"));
            jsonObject.put("City", URLEncoder.encode(city == null ? "" : city, "utf-8"));
            jsonObject.put("District", URLEncoder.encode(district == null ? "" : district, "utf-8"));
            String nickName = ProfileManager.getInstance().getUserProfile().getNickName();
            jsonObject.put("nickName", URLEncoder.encode(nickName == null ? "" : nickName, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 通过id拿到城市名
     *
     * @return CityName
     */
    @Override
    @JavascriptInterface
    public String getCityNameById(String provinceId, String cityId) {
        // Both name lookups search the user's province list loaded through mContext and return the
        // name of the match.
        return ApiManager.getProfileApi().getCityByID(provinceId, cityId, ApiManager.getProfileApi().getUserProvinceList(mContext)).getCityName();
    }

    /**
     * 通过id拿到省名
     *
     * @return ProvinceName
     */
    @Override
    @JavascriptInterface
    public String getProvinceNameById(String provinceId) {
        return ApiManager.getProfileApi().getProvinceByID(provinceId, ApiManager.getProfileApi().getUserProvinceList(mContext)).getProvinceName();
    }

    /**
     * 生成启动结果json
     */
    private String startDWCresult(boolean isSuccess, String msg) {
        // E.g. (false, "游戏不存在") gives {"isSuccess":false,"msg":"游戏不存在"}; if building fails the
        // result is an empty string.
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isSuccess", isSuccess);
            jsonObject.put("msg", msg);
            result = jsonObject.toString();
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * 通知游戏启动
     */
    private String noticeStartGame(AppBean appBean, String childGameCode, String childGameId) {
        // A room-mode game is told to enter a play-together room by broadcast, with code 5 and the
        // child game code and ID; any other game opens its detail screen. Both paths report
        // success.
        if (appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
            try {
                Intent intent = new Intent();
                intent.setAction(HallBroadcastManager.TAG_GAME_ENTER_PLAYTOGETHERROOM);
                intent.putExtra("code", 5);
                intent.putExtra("childGameCode", childGameCode);
                intent.putExtra("childGameId", childGameId);
                intent.putExtra("isH5Start", true);
                mContext.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ApiManager.getHallApi().openGameDetailActivity(mContext, appBean);
        }
        return startDWCresult(true, "");
    }

    /**
     * 启动大王出定游戏
     */
    @Override
    @JavascriptInterface
    public String openDWCGame(String childGameCode, String childGameId) {
        // Always targets the game cached under abbreviation "jjdw"; the network, missing-game and
        // maintenance checks run first, as in openGame.
        final AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr("jjdw");
        String result = "";
        if (!NetUtils.isConnectInternet(CtGlobalDataCenter.applicationContext)) {
            result = startDWCresult(false, "网络请求失败");
        } else if (appBean == null) {
            result = startDWCresult(false, "游戏不存在");
        } else if (appBean.isOff) {
            result = startDWCresult(false, "游戏已停止维护");
        } else {
            if (appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)) {//支持开房模式
                result = noticeStartGame(appBean, childGameCode, childGameId);
            } else if (!isInstallGame(appBean.gamePackageName)) {
                result = startDWCresult(false, "游戏需要更新");
            } else {
                boolean isOpenGameSuc = openGame(appBean, "");
                result = startDWCresult(isOpenGameSuc, "");
            }
        }
        return result;
    }

    /**
     * 启动大王出定游戏
     */
    @Override
    @JavascriptInterface
    public String openDWC() {
        // Same as openDWCGame with empty child game code and ID.
        return openDWCGame("", "");
    }

    /**
     * 通过id拿到区名
     *
     * @return DistrictName
     */
    @Override
    @JavascriptInterface
    public String getdistrictNameById(String provinceId, String cityId, String districtId) {
        return ApiManager.getProfileApi().getDistrictByID(provinceId, cityId, districtId, ApiManager.getProfileApi().getUserProvinceList(mContext)).getDistrictName();
    }

    /**
     * 商品的支付接口
     */
    @Override
    @JavascriptInterface
    public void payForProduct(String extraInfo) {
        // The flag is cleared before the payment screen opens, so isPaySuccessed reports false
        // until something sets it again.
        if (!isOpenGameAggregation || isTcyChannel) {
            payForProductSuccess = false;
            UIHelper.showH5PayActivity(mContext, extraInfo, PAY_FOR_PRODUCT);
        }
    }

    /**
     * H5查询是否购买成功
     */
    @Override
    @JavascriptInterface
    public boolean isPaySuccessed() {
        LogUtil.d("callisPaySuccessed res = " + payForProductSuccess);
        return payForProductSuccess;
    }

    /**
     * 获得用户类型
     */
    @Override
    @JavascriptInterface
    public int getUserType() {
        return ProfileManager.getInstance().getUserProfile().getUserType();
    }

    /**
     * 获得昵称
     */
    @Override
    @JavascriptInterface
    public String getNickName() {
        return ProfileManager.getInstance().getUserProfile().getNickName();
    }

    /**
     * 获得密码
     */
    @Override
    @JavascriptInterface
    public String getPassword() {
        // The hall page gets the stored password; any other host gets an empty string.
        return isHallPage() ? ApiManager.getAccountApi().getPassword() : "";
    }

    /**
     * True while the page shown is on the host of the first page in this WebView, the one the hall
     * opened. A page that its links lead to on another host gets no password or access token and
     * opens no screen. The WebView is read on the UI thread, as page script calls in on its own
     * thread.
     */
    private boolean isHallPage() {
        FutureTask<Boolean> check = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                WebBackForwardList history = webView.copyBackForwardList();
                // An empty history has no first page to compare against, so the check fails.
                if (history == null || history.getSize() == 0) {
                    return false;
                }
                String host = Uri.parse(history.getItemAtIndex(0).getUrl()).getHost();
                return host != null && host.equals(Uri.parse(webView.getUrl()).getHost());
            }
        });
        // runOnUiThread runs the task at once when already on the UI thread, so get() does not
        // block forever on that thread.
        mContext.runOnUiThread(check);
        try {
            return check.get();
        } catch (Exception e) {
            // An interrupted or failed check counts as not the hall page, which withholds the
            // guarded data.
            return false;
        }
    }

    /**
     * 获得性别
     */
    @Override
    @JavascriptInterface
    public int getSex() {
        return ProfileManager.getInstance().getUserProfile().getGender();
    }

    /**
     * 获得生日
     */
    @Override
    @JavascriptInterface
    public String getBirthday() {
        return ProfileManager.getInstance().getUserProfile().getBirthday();
    }

    /**
     * 获得完整手机号码
     */
    @Override
    @JavascriptInterface
    public String getMobile() {
        return ProfileManager.getInstance().getUserProfile().getMobile();
    }

    /**
     * 获得部分隐藏的手机号码
     */
    @Override
    @JavascriptInterface
    public String getHidePhone() {
        String phone = ProfileManager.getInstance().getUserProfile().getMobile();
        // hidePhoneNum is given the full mobile number and returns its masked form.
        return CommonUtilsInHall.hidePhoneNum(phone);
    }

    /**
     * 获得邮箱
     */
    @Override
    @JavascriptInterface
    public String getEmail() {
        return ProfileManager.getInstance().getUserProfile().getEmail();
    }

    /**
     * 获得用户地区信息
     */
    @Override
    @JavascriptInterface
    public String getUserArea() {
        // A null area gives "{}" rather than an empty string.
        UserArea userArea = UserDataCenter.getInstance().getUserArea();
        JsonObject jsonObject = new JsonObject();
        if (userArea != null) {
            jsonObject.addProperty("province", userArea.getProvince());
            jsonObject.addProperty("city", userArea.getCity());
            jsonObject.addProperty("district", userArea.getDistrict());
        }
        return jsonObject.toString();
    }

    /**
     * 真实姓名
     */
    @Override
    @JavascriptInterface
    public String getRealName() {
        return ProfileManager.getInstance().getUserProfile().getRealName();
    }

    /**
     * 获得身份证号码
     */
    @Override
    @JavascriptInterface
    public String getCardId() {
        return ProfileManager.getInstance().getUserProfile().getCardID();
    }

    /**
     * 获得注册时间
     */
    @Override
    @JavascriptInterface
    public long getCreateDay() {
        return ProfileManager.getInstance().getUserProfile().getRegisteTime();
    }

    /**
     * 获取位置信息
     */
    @Override
    @JavascriptInterface
    public String getPositionData() {
        String result = "";
        PositionData positionData = UserDataCenter.getInstance().getPositionData();
        // Unlike getUserArea, missing data here yields an empty string, so the page must handle
        // both "" and JSON.
        if (positionData == null) {
            result = "";
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("BuildingName", positionData.getBuildingName());
            jsonObject.addProperty("DistrictName", positionData.getDistrictName());
            jsonObject.addProperty("CityName", positionData.getCityName());
            result = jsonObject.toString();
        }
        return result;
    }

    /**
     * 获取用户头像信息
     */
    @Override
    @JavascriptInterface
    public String getPortraitData() {
        String result = "";
        PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
        if (portraitData == null) {
            result = "";
        } else {
            JsonObject jsonObject = new JsonObject();
            // A portrait record with userid 0 is returned as "{}".
            if (portraitData.userid != 0) {
                jsonObject.addProperty("userid", portraitData.userid);
                jsonObject.addProperty("portraitkey", portraitData.portraitkey);
                jsonObject.addProperty("status", portraitData.status);
                jsonObject.addProperty("updatetimestamp", portraitData.updatetimestamp);
                jsonObject.addProperty("fromappid", portraitData.fromappid);
                jsonObject.addProperty("portraiturl", portraitData.portraiturl);
            }
            result = jsonObject.toString();
        }
        return result;
    }


    /**
     * 获得AccessToken
     */
    @Override
    @JavascriptInterface
    public String getAccessToken() {
        return isHallPage() ? ProfileManager.getInstance().getUserIdentity().getAccessToken() : "";
    }


    /**
     * 获得定位信息
     */
    @Override
    @JavascriptInterface
    public String getLocation() {
        String result = "";
        Location location = DataCenterHelper.getInstance().getLocation();
        // No location gives an empty string; otherwise the three names are sent under camel-case
        // keys.
        if (location == null) {
            result = "";
        } else {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("districtName", location.getDistrictName());
            jsonObject.addProperty("cityName", location.getCityName());
            jsonObject.addProperty("provinceName", location.getProvinceName());
            result = jsonObject.toString();
        }
        return result;
    }


    /**
     * 手机号码是否可以登录
     */
    @Override
    @JavascriptInterface
    public boolean isMobilePhoneSignInEnabled() {
        return ProfileManager.getInstance().getUserIdentity().isMobilePhoneSignInEnabled();
    }

    /**
     * 手机号是否绑定
     */
    @Override
    @JavascriptInterface
    public boolean isMobilePhoneBound() {
        return ProfileManager.getInstance().getUserIdentity().isMobilePhoneBound();
    }

    /**
     * 是否是一键注册用户
     */
    @Override
    @JavascriptInterface
    public boolean isRegisteredByOneKey() {
        return ProfileManager.getInstance().getUserIdentity().isRegisteredByOneKey();
    }

    /**
     * 是否绑定邮箱
     */
    @Override
    @JavascriptInterface
    public boolean isEmailBound() {
        return ProfileManager.getInstance().getUserIdentity().isEmailBound();
    }

    /**
     * 是否有安全密码
     */
    @Override
    @JavascriptInterface
    public boolean hasSecurePassword() {
        return ProfileManager.getInstance().getUserIdentity().isHasSecuredPassword();
    }

    /**
     * 昵称能否修改
     */
    @Override
    @JavascriptInterface
    public boolean nickNameCanModify() {
        return ProfileManager.getInstance().getUserIdentity().isNickNameCanModify();
    }

    /**
     * 是否实名认证
     */
    @Override
    @JavascriptInterface
    public boolean isRealNameApprove() {
        return ProfileManager.getInstance().getUserProfile().isRealNameAuthention();
    }

    /**
     * 第三方登录方式是否支持
     */
    @Override
    @JavascriptInterface
    public boolean isThirdLoginWaySupported(int thirdLoginID) {
        // With aggregation on outside the Tcy channel every third-party login is reported
        // unsupported without asking the account API.
        if (isOpenGameAggregation && !isTcyChannel) {
            return false;
        }
        return ApiManager.getAccountApi().isThirdLoginWaySupported(mContext, thirdLoginID);
    }


    /**
     * 推荐人ID
     */
    @Override
    @JavascriptInterface
    public String getRecommenderId() {
        return ProfileManager.getInstance().getAppInfo().getRecommenderId();
    }

    /**
     * 修改用户名
     */
    @Override
    @JavascriptInterface
    public void modifyUsername(final String username) {
        // The same JsonObject is filled either right away on a failed check or later in the
        // callback; each path calls putResult exactly once.
        final JsonObject res = new JsonObject();
        res.addProperty(API_CODE, "modifyUsername");
        try {
            if (!TextUtils.isEmpty(username)) {
                // Length is counted in GBK bytes: "abcd" is 4 bytes and passes, two Chinese
                // characters are also 4 bytes and pass, "abc" is 3 and fails.
                if (username.getBytes("GBK").length >= 4 && username.getBytes("GBK").length <= 16) {
                    if (!username.contains("~") && !username.contains("@")) {
                        ApiManager.getAccountApi().updateUsername(username, new AccountApi.UpdateUsernameListener() {
                            @Override
                            public void onModifyUsernameCompleted(boolean successed,
                                                                  String msg) {
                                if (successed) {
                                    res.addProperty(RES_CODE, true);
                                    res.addProperty(MSG_CODE, "登录名修改成功");
                                } else {
                                    res.addProperty(RES_CODE, false);
                                    res.addProperty(MSG_CODE, msg);
                                }
                                putResult(res);
                            }
                        });
                    } else {
                        res.addProperty(RES_CODE, false);
                        res.addProperty(MSG_CODE, "登录名中不能包含~和@");
                        putResult(res);
                    }
                } else {
                    res.addProperty(RES_CODE, false);
                    res.addProperty(MSG_CODE, "提示登录名只能为4-16位英文、数字、下划线");
                    putResult(res);
                }
            } else {
                res.addProperty(RES_CODE, false);
                res.addProperty(MSG_CODE, "登录名不能为空");
                putResult(res);
            }
        } catch (Exception e) {
            res.addProperty(RES_CODE, false);
            res.addProperty(MSG_CODE, "发生未知错误");
            putResult(res);
        }
    }

    /**
     * modifySex	修改性别
     */
    @Override
    @JavascriptInterface
    public void modifySex(final int sex) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "modifySex");
        // No local check of the value; the account API decides, and its success flag and message
        // are passed back as they come.
        ApiManager.getAccountApi().modifySex(sex, new AccountApi.ModifyUserinfoListenr() {
            @Override
            public void onCompleted(boolean r, String msg, HashMap<String, Object> datas) {
                jsonObject.addProperty(RES_CODE, r);
                jsonObject.addProperty(MSG_CODE, msg);
                putResult(jsonObject);
            }
        });
    }

    /**
     * modifyBirthday	修改生日
     */
    @Override
    @JavascriptInterface
    public void modifyBirthday(final String birthday) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "modifyBirthday");
        ApiManager.getAccountApi().modifyBirthday(birthday, new AccountApi.ModifyUserinfoListenr() {
            @Override
            public void onCompleted(boolean r, String msg, HashMap<String, Object> datas) {
                jsonObject.addProperty(RES_CODE, r);
                jsonObject.addProperty(MSG_CODE, msg);
                // Each data entry is added as a string at the top level; a key named api_code,
                // success or msg replaces the value set above.
                if (datas != null) {
                    for (Map.Entry<String, Object> entry : datas.entrySet()) {
                        jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                    }
                }
                putResult(jsonObject);
            }
        });
    }

    /**
     * modifyLocation	修改居住地
     */
    @Override
    @JavascriptInterface
    public void modifyLocation(final String location) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "modifyLocation");
        ApiManager.getAccountApi().modifyLocation(location, new AccountApi.ModifyUserinfoListenr() {
            @Override
            public void onCompleted(boolean r, String msg, HashMap<String, Object> datas) {
                jsonObject.addProperty(RES_CODE, r);
                jsonObject.addProperty(MSG_CODE, msg);
                if (datas != null) {
                    for (Map.Entry<String, Object> entry : datas.entrySet()) {
                        jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                    }
                }
                putResult(jsonObject);
            }
        });
    }

    /**
     * sendSmsCode	发送短信验证码
     */
    @Override
    @JavascriptInterface
    public void sendSmsCode(String mobileNum, int purposeCode) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "sendSmsCode");
        // The phone format is checked locally first; on success the callback also returns the
        // numeric msgcode.
        if (!StringUtils.isPhoneNumber(mobileNum)) {
            jsonObject.addProperty(RES_CODE, false);
            jsonObject.addProperty(MSG_CODE, "手机号格式不正确");
            putResult(jsonObject);
        } else {
            ApiManager.getAccountApi().sendSmsCode(mobileNum, purposeCode, new AccountApi.SendSmsCodeListener() {
                @Override
                public void onSendSmsCodeCompleted(boolean r, String msg, int msgcode) {
                    jsonObject.addProperty(RES_CODE, r);
                    jsonObject.addProperty(MSG_CODE, msg);
                    jsonObject.addProperty("msgcode", msgcode);
                    putResult(jsonObject);
                }
            });
        }
    }

    /**
     * 查询手机号是否开启手机登录
     */
    @Override
    @JavascriptInterface
    public void isMobileLoginEnbale(String phoneNum) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "isMobileLoginEnbale");
        if (!StringUtils.isPhoneNumber(phoneNum)) {
            jsonObject.addProperty(RES_CODE, false);
            jsonObject.addProperty(MSG_CODE, "手机号格式不正确");
            putResult(jsonObject);
        } else {

            ApiManager.getAccountApi().isOpenMobileLoginByMobile(phoneNum,
                    new AccountApi.IsOpenMobileLoginByMobileListener() {

                        @Override
                        public void onCompleted(int result, String msg, HashMap<String, Object> datas) {
                            // These account listeners report an int where 0 means success, which
                            // is turned into the boolean success key.
                            jsonObject.addProperty(RES_CODE, result == 0);
                            jsonObject.addProperty(MSG_CODE, msg);
                            if (datas != null) {
                                for (Map.Entry<String, Object> entry : datas.entrySet()) {
                                    jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                                }
                            }
                            putResult(jsonObject);
                        }
                    });
        }
    }

    @Override
    @JavascriptInterface
    public void openMobileLogin(String mobileNumString, String verifyCodeString) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "openMobileLogin");
        // The phone format is checked before the verification code; only both passing reaches the
        // account API.
        if (!StringUtils.isPhoneNumber(mobileNumString)) {
            jsonObject.addProperty(RES_CODE, false);
            jsonObject.addProperty(MSG_CODE, "手机号格式不正确");
            putResult(jsonObject);
        } else if (TextUtils.isEmpty(verifyCodeString)) {
            jsonObject.addProperty(RES_CODE, false);
            jsonObject.addProperty(MSG_CODE, "验证码不能为空");
            putResult(jsonObject);
        } else {

            ApiManager.getAccountApi().openMobileLogin(mContext, mobileNumString, verifyCodeString,
                    new AccountApi.OpenMobileLoginListener() {
                        @Override
                        public void onMobileCompleted(boolean successed, String msg, HashMap<String, Object> datas) {
                            LogUtil.e("OnBindPhoneCompleted: successed:" + successed + " msg:" + msg);
                            jsonObject.addProperty(RES_CODE, successed);
                            jsonObject.addProperty(MSG_CODE, msg);
                            if (datas != null) {
                                for (Map.Entry<String, Object> entry : datas.entrySet()) {
                                    jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                                }
                            }
                            putResult(jsonObject);
                        }

                    });
        }
    }

    /**
     * 实名认证
     */
    @Override
    @JavascriptInterface
    public void realNnameAuthentication(String realName, String cardID) {
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "realNnameAuthentication");
        // Null and empty count the same; the name rule is checked before the ID-card rule, so only
        // the first failure is reported.
        if (realName == null || realName.equals("") || cardID == null || cardID.equals("")) {
            jsonObject.addProperty(RES_CODE, false);
            jsonObject.addProperty(MSG_CODE, "信息不完整");
            putResult(jsonObject);
        } else {
            if (!StringUtils.isVaildRealName(realName)) {
                jsonObject.addProperty(RES_CODE, false);
                jsonObject.addProperty(MSG_CODE, "姓名不符合规范");
                putResult(jsonObject);
            } else if (!StringUtils.isVaildIDCard(cardID)) {
                jsonObject.addProperty(RES_CODE, false);
                jsonObject.addProperty(MSG_CODE, "身份证号码不符合规范");
                putResult(jsonObject);
            } else {
                ApiManager.getAccountApi().cardIDTrueName(realName, cardID, new AccountApi.CardIDTrueNameListener() {

                    @Override
                    public void onRealNameCompleted(int result, String msg, HashMap<String, Object> datas) {
                        jsonObject.addProperty(RES_CODE, result == 0);
                        jsonObject.addProperty(MSG_CODE, msg);
                        if (datas != null) {
                            for (Map.Entry<String, Object> entry : datas.entrySet()) {
                                jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                            }
                        }
                        putResult(jsonObject);
                    }
                });
            }
        }
    }

    /**
     * queryThirdBindInfo	第三方账号绑定信息查询
     */
    @Override
    @JavascriptInterface
    public void queryThirdBindInfo() {
        // Returns without any putResult, so the page gets no reply when this is blocked.
        if (isOpenGameAggregation && !isTcyChannel) {
            return;
        }
        // QQ and WeChat are queried together in one call.
        int[] thirdidArray = new int[]{QQ_CODE, WEIXIN_CODE};
        ApiManager.getAccountApi().queryThirdAccountBindInfos(mContext,
                thirdidArray, new AccountApi.QueryThirdAccountBindInfosListener() {

                    @Override
                    public void onCompleted(int result, String msg, HashMap<String, Object> datas) {
                        // The result object is created inside the callback, so each reply carries
                        // only its own data.
                        final JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty(API_CODE, "queryThirdBindInfo");
                        jsonObject.addProperty(RES_CODE, result == 0);
                        jsonObject.addProperty(MSG_CODE, msg);
                        if (datas != null) {
                            for (Map.Entry<String, Object> entry : datas.entrySet()) {
                                jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                            }
                        }
                        putResult(jsonObject);
                    }
                });
    }

    /**
     * getQQAccountInfo	QQ账号信息获取
     */
    @Override
    @JavascriptInterface
    public void getQQAccountInfo() {
        if (isOpenGameAggregation && !isTcyChannel) {
            return;
        }
        ApiManager.getAccountApi().getThirdUserInfo(QQ_CODE, new AccountApi.GetThirdUserInfoListener() {

            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> datas) {
                final JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty(API_CODE, "getQQAccountInfo");
                jsonObject.addProperty(RES_CODE, result == 0);
                jsonObject.addProperty(MSG_CODE, msg);
                if (datas != null) {
                    for (Map.Entry<String, Object> entry : datas.entrySet()) {
                        jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                    }
                }
                putResult(jsonObject);
            }
        });
    }

    /**
     * getWechatAccountInfo	微信账号信息获取
     */
    @Override
    @JavascriptInterface
    public void getWechatAccountInfo() {
        if (isOpenGameAggregation && !isTcyChannel) {
            return;
        }
        ApiManager.getAccountApi().getThirdUserInfo(WEIXIN_CODE, new AccountApi.GetThirdUserInfoListener() {

            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> datas) {
                final JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty(API_CODE, "getWechatAccountInfo");
                jsonObject.addProperty(RES_CODE, result == 0);
                jsonObject.addProperty(MSG_CODE, msg);
                if (datas != null) {
                    for (Map.Entry<String, Object> entry : datas.entrySet()) {
                        jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                    }
                }
                putResult(jsonObject);
            }
        });
    }

    /**
     * updateQQAccountInfo	更新QQ账号信息
     */
    @Override
    @JavascriptInterface
    public void updateQQAccountInfo() {
        if (isOpenGameAggregation && !isTcyChannel) {
            return;
        }
        // The updateDatas map of the callback is not added to the result; only datas is.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "updateQQAccountInfo");
        ApiManager.getAccountApi().updateAuthInfo(mContext, QQ_CODE, new AccountApi.UpdateAuthInfoListener() {

            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> datas,
                                    Map<String, Object> updateDatas) {
                jsonObject.addProperty(RES_CODE, result == 0);
                jsonObject.addProperty(MSG_CODE, msg);
                if (datas != null) {
                    for (Map.Entry<String, Object> entry : datas.entrySet()) {
                        jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                    }
                }
                putResult(jsonObject);
            }
        });
    }

    /**
     * updateWechatAccountInfo	更新微信账号信息
     */
    @Override
    @JavascriptInterface
    public void updateWechatAccountInfo() {
        if (isOpenGameAggregation && !isTcyChannel) {
            return;
        }
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "updateWechatAccountInfo");
        ApiManager.getAccountApi().updateAuthInfo(mContext, WEIXIN_CODE, new AccountApi.UpdateAuthInfoListener() {

            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> datas,
                                    Map<String, Object> updateDatas) {
                jsonObject.addProperty(RES_CODE, result == 0);
                jsonObject.addProperty(MSG_CODE, msg);
                if (datas != null) {
                    for (Map.Entry<String, Object> entry : datas.entrySet()) {
                        jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                    }
                }
                putResult(jsonObject);
            }
        });
    }

    /**
     * bindQQAccount	绑定qq
     */
    @Override
    @JavascriptInterface
    public void bindQQAccount() {
        if (isOpenGameAggregation && !isTcyChannel) {
            return;
        }
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "bindQQAccount");
        ApiManager.getAccountApi().bindThirdAccount(mContext, QQ_CODE, new AccountApi.BindThirdAccountListener2() {

            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> datas,
                                    Map<String, Object> updateDatas) {
                jsonObject.addProperty(RES_CODE, result == 0);
                jsonObject.addProperty(MSG_CODE, msg);
                if (datas != null) {
                    for (Map.Entry<String, Object> entry : datas.entrySet()) {
                        jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                    }
                }
                putResult(jsonObject);
            }
        });
    }

    /**
     * bindWechatAccount	绑定wx
     */
    @Override
    @JavascriptInterface
    public void bindWechatAccount() {
        if (isOpenGameAggregation && !isTcyChannel) {
            return;
        }
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(API_CODE, "bindWechatAccount");
        ApiManager.getAccountApi().bindThirdAccount(mContext, WEIXIN_CODE, new AccountApi.BindThirdAccountListener2() {

            @Override
            public void onCompleted(int result, String msg, HashMap<String, Object> datas,
                                    Map<String, Object> updateDatas) {
                jsonObject.addProperty(RES_CODE, result == 0);
                jsonObject.addProperty(MSG_CODE, msg);
                if (datas != null) {
                    for (Map.Entry<String, Object> entry : datas.entrySet()) {
                        jsonObject.addProperty(entry.getKey(), entry.getValue().toString());
                    }
                }
                putResult(jsonObject);
            }
        });
    }


    /**
     * 处理其他内嵌的功能
     */
    @Override
    @JavascriptInterface
    public void doWithFunctionCode(String functionCode) {
        // doWithFunctionCode and dealWithFunctionCode forward the same way to the function-code
        // manager.
        HallFunctionCodeManager.getInstance().dealWithFunctionCode(mContext, functionCode);
    }


    @Override
    public void onActive() {
        // Not exposed to script; native code calls it to run the page's own onActive function.
        webView.loadUrl("javascript:onActive()");
    }

    /**
     * 关闭当前页面
     */
    @Override
    @JavascriptInterface
    public void popWindow() {
        // Finishes the hosting Activity, which closes this page.
        mContext.finish();
    }

    /**
     * 获取网络返回状态
     */
    @Override
    @JavascriptInterface
    public int getNetworkType() {
        return NetWorkUtils.getCurrentNetworkType(mContext);
    }

    /**
     * 跳转活动页(无标题)
     */
    @Override
    @JavascriptInterface
    public void pushFullWindow(String url) {
        // Same as pushWindow, plus the "fullscreen" extra set to true.
        Intent intent = new Intent(mContext, EventWebActivity.class);
        intent.putExtra("webviewUrl", url);
        intent.putExtra("fullscreen", true);
        mContext.startActivity(intent);
    }

    /**
     * 处理原生H5交互
     */
    @Override
    @JavascriptInterface
    public void dealWithFunctionCode(String functionCode) {
        HallFunctionCodeManager.getInstance().dealWithFunctionCode(mContext, functionCode);
    }

    /**
     * 获得安装时间
     */
    @Override
    @JavascriptInterface
    public long getInstalledTime() {
        return PackageUtilsInCommon.getInstalledTime();
    }

    /**
     * 玩法专区
     */
    @Override
    @JavascriptInterface
    public void showSpecialActivity(String url, String name) {
        // The source passed is this class's simple name, "CustomH5InterfaceListener".
        UIHelper.showSpecialActivity(mContext, url, getClass().getSimpleName(), name);
    }


    /**
     * Public but not exposed to script; a null object or missing WebView makes it do nothing.
     */
    public void putResult(JsonObject jsonObject) {
        if (jsonObject != null && webView != null) {
            // 转义反斜杠和单引号，避免破坏JS字符串
            final String json = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'");
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The JSON reaches the page as one single-quoted string argument, which the
                    // page's putResult must parse.
                    webView.loadUrl("javascript:" + "putResult('" + json + "')");
                }
            });
        }
    }

    /**
     * 设置签到状态
     */
    private void setCornerStateByName(String nameString, boolean isVisibility) {
        // Only "Hmrqd" is handled: true stores signed state 1, false stores 0; any other name is
        // ignored.
        if ("Hmrqd".equals(nameString)) {
            if (isVisibility) {
                ProfileMenuManager.getInstance().setSigned(1);
            } else {
                ProfileMenuManager.getInstance().setSigned(0);
            }
        }
    }

    /**
     * 启动社交类游戏
     */
    private void onSocialGameClick(AppBean appBean) {
        // An installed, up-to-date game opens directly; otherwise the operate state chooses
        // download (4), update (8), the download screen (16) or resume (32), and any other state
        // does nothing.
        if (appBean != null) {
            boolean isInstalled = GameUtils.isGameInstalled(appBean);
            boolean needUpdate = GameUtils.isGameNeedUpdate(appBean);
            int operateStage = GameUtils.getOperateState(GameDownloadManager.getInstance().getDownloadTask(appBean.gamePackageName), appBean);
            if (isInstalled && !needUpdate) {
                GameUtils.openGame(mContext, appBean);
            } else if (operateStage == 4) {
                GameUtils.downloadGame(mContext, appBean, new MyDownloadBtnListener(appBean));
            } else if (operateStage == 8) {
                GameUtils.updateGame(mContext, appBean, new MyDownloadBtnListener(appBean));
            } else if (operateStage == 16) {
                UIHelper.showSocialGameDownloadActivity(mContext, appBean, null, null, null);
            } else if (operateStage == 32) {
                GameUtils.resumeGame(mContext, appBean, new MyDownloadBtnListener(appBean));
            }
        }
    }

    /**
     * Inner class so it can use the outer mContext; a download click opens the social game
     * download screen for its bean, and a cancel does nothing.
     */
    class MyDownloadBtnListener implements GameUtils.DownloadBtnListenr {
        private AppBean appBean;

        public MyDownloadBtnListener(AppBean appBean1) {
            this.appBean = appBean1;
        }

        @Override
        public void onDownloadClick() {
            UIHelper.showSocialGameDownloadActivity(mContext, appBean, null, null, null);
        }

        @Override
        public void onDownloadCancel() {


        }
    }

    /**
     * 跳到账户安全界面
     */
    private void onAccountSafeClick() {
        EventUtil.onEvent("account_safe_onclick");
        ApiManager.getAccountApi().showNewAccountSafeActivity(mContext);
    }

    /**
     * 跳到账户升级界面
     */
    private void onUpgradeAccountClick() {
        // Rapid repeated taps are dropped, so only the first opens the upgrade flow and records
        // the event.
        if (!CommonUtilsInHall.isFastDouleClick()) {
            EventUtil.onEvent("account_upgrade_account_onclick");
            ApiManager.getAccountApi().openUpgradeAccountStep1(mContext);
        }
    }

    /**
     * Picks the location in this order: last chosen city, last located city, then the default
     * city, using an empty City when there is none. Only when no chosen city exists and the
     * province is still empty does the other city fill in, and only if it has a province.
     */
    private void setHeaderCity() {
        City city1 = ApiManager.getProfileApi().getDefaultCity();
        City city2 = ApiManager.getProfileApi().getDituiCity();
        if (!TextUtils.isEmpty(ApiManager.getProfileApi().getLastChoiceCity())) {
            province = ApiManager.getProfileApi().getLastChoiceProvince();
            city = ApiManager.getProfileApi().getLastChoiceCity();
            district = ApiManager.getProfileApi().getLastChoiceDistrict();
        } else {
            if (!TextUtils.isEmpty(ApiManager.getProfileApi().getLastLocateCity())) {
                province = ApiManager.getProfileApi().getLastLocateProvince();
                city = ApiManager.getProfileApi().getLastLocateCity();
                district = ApiManager.getProfileApi().getLastLocateDistrict();
            } else {
                if (city1 == null) {
                    city1 = new City();
                }
                province = city1.getProvinceName();
                city = city1.getCityName();
                district = city1.getDistrictName();
            }
            if (TextUtils.isEmpty(province)) {//确保所选城市不为空
                if (city2 != null && !TextUtils.isEmpty(city2.getProvinceName())) {
                    province = city2.getProvinceName();
                    city = city2.getCityName();
                    district = city2.getDistrictName();
                }
            }
        }
    }

    /**
     * 初始化拍照生成的文件
     */
    private String initFile(Context context) {
        // Uses external storage when mounted, <external>/<package>/avatar; otherwise
        // /data/data/<package>/avatar under the data directory.
        String folderPath = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            StringBuilder folderPathBuilder = new StringBuilder();
            folderPathBuilder.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
                    .append(context.getPackageName()).append(File.separator).append("avatar");
            folderPath = folderPathBuilder.toString();
        } else {
            StringBuilder folderPathBuilder = new StringBuilder();
            folderPathBuilder.append(Environment.getDataDirectory().getAbsolutePath()).append(File.separator).append("data").append(File.separator)
                    .append(context.getPackageName()).append(File.separator).append("avatar");
            folderPath = folderPathBuilder.toString();
        }

        File folder = new File(folderPath);
        // The mkdirs result is ignored; an existing folder is fine.
        folder.mkdirs();

        // Each call names a new file IMG_ plus the current milliseconds with .jpg, so calls within
        // the same millisecond give the same path.
        return folderPath + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
    }
}
