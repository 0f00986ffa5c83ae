/*
 * Checks whether a newer build of the host app itself is available and carries the user through
 * the update. checkUpdateTcyApp sends a request through HallRequestManager, and
 * CheckUpgradeListener takes the reply: it stores the update URL, update way and state in config
 * stores, skips versions the user ignored, then hands the response to dealUpdateTcyApp. That
 * method routes on packageSource: inner packages are downloaded, resumed or installed through
 * GameDownloadManager, either directly or from an upgrade dialog, while channel packages only open
 * an external link. A strong update (state 2) blocks the user: its dialog has no cancel button,
 * back exits the app, and StrongUpdateActivity is opened. A static flag keeps the completion
 * dialog to one showing per process, and the ignore table written on cancel is read again by later
 * checks.
 */
package com.uc108.mobile.gamecenter.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.VersionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.ActivityUtils;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gameaggregation.ui.GameAggregationHomeActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.application.HallApplicationLike;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.SettingsActivity;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivity;
import com.uc108.mobile.gamecenter.ui.StrongUpdateActivity;
import com.uc108.mobile.gamecenter.ui.TcyUpdateCompleteDialog;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class TcyUpdateUtil {

    /**
     * Values of CheckResponse.packageSource; dealUpdateTcyApp and showUpgradeDialog branch on
     * them, and any other value is ignored.
     */
    private static final String CHANNEL_PACKAGE_SOURCE = "1";
    private static final String INNER_PACKAGE_SOURCE = "2";
    /**
     * Values of CheckResponse.state. Any other state, including the 0 that parseCheckResponse
     * yields when "State" is missing, is treated as no update available.
     */
    public static final int UPDATE_STRONG = 2;
    public static final int UPDATE_NOT_STRONG = 3;

    public static final String ACTION_TCYAPP_CHECK_UPDATE = "com.uc108.mobile.action.tcyapp_check_update";

    /**
     * Set just before the completion dialog is shown and never reset in this class, so the dialog
     * appears at most once while the process lives.
     */
    private static boolean hasShowTcyUpdateCompleteDialog = false;

    /**
     * Returns without showing anything unless the app is in the foreground, no platform activity
     * exists, and the top activity is either HallHomeActivity showing its home page fragment or
     * GameAggregationHomeActivity; the flag is set only when the dialog is actually shown.
     */
    public static void showTcyUpdateCompleteDialog() {
        if (hasShowTcyUpdateCompleteDialog) {
            return;
        }

        if (!com.uc108.gamecenter.commonutils.utils.Utils.isRunningForeground() || GameUtils.isPlatformActExists()) {
            return;
        }

        // The last entry of BaseActivity.mActivities is taken as the activity currently on top; an
        // empty or null list skips the dialog.
        List<Activity> acts = BaseActivity.mActivities;
        if (CollectionUtils.isNotEmpty(acts) && ((acts.get(acts.size() - 1) instanceof HallHomeActivity && ((HallHomeActivity) acts.get(acts.size() - 1)).currentFragmentIsHomePage()) || acts.get(acts.size() - 1) instanceof GameAggregationHomeActivity)) {
            hasShowTcyUpdateCompleteDialog = true;
            new TcyUpdateCompleteDialog(acts.get(acts.size() - 1)).show();
        }
    }

    /**
     * Waits 4000 ms, so the foreground and top-activity checks are made when the runnable runs,
     * not when it is posted.
     */
    public static void showTcyUpdateCompleteDialogDelay(Handler handler) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTcyUpdateCompleteDialog();
            }
        }, 4 * 1000);
    }

    public static void showNeedCheckTcyAppUpdateByEngineDialog(final Activity context) {
        showNeedCheckTcyAppUpdateByEngineDialog(context, true);
    }

    /**
     * Asks the user to update through an ENGINE_NOT_SUPPORT dialog queued by DialogUtil.
     * Confirming starts a fresh check with judgeIgnoreVersion false, so a version the user ignored
     * earlier is still offered. needToast and needDialog are true, so "no upgrade" and network
     * errors are toasted and the update goes through the upgrade dialog. Cancelling broadcasts
     * TAG_UPDATE_TCY_APP_CANCLE. A null activity does nothing.
     */
    public static void showNeedCheckTcyAppUpdateByEngineDialog(final Activity context, final boolean cancleable) {
        if (context != null) {
            // Read once when this method runs and captured by the dialog, so the message matches
            // the aggregation setting at call time, not at display time.
            final boolean isOpenGameAggregation = ApiManager.getGameAggregationApi().isOpenGameAggregation();
            DialogBean dialogBean = new DialogBean(DialogBean.DialogType.ENGINE_NOT_SUPPORT, 5, context, false) {
                @Override
                public Dialog createDialog() {
                    String contentStr = null;
                    HallAlertDialog.Builder builder = new HallAlertDialog.Builder(context);
                    if (isOpenGameAggregation) {
                        contentStr = context.getResources().getString(R.string.make_sure_to_update_detail_gameaggregation);
                    } else {
                        contentStr = context.getResources().getString(R.string.make_sure_to_update_detail);
                    }
                    builder.setTitle(R.string.make_sure_to_update)
                            .setCancelable(cancleable)
                            .setDescription(contentStr)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    CheckParams checkParams = new CheckParams();
                                    checkParams.judgeIgnoreVersion = false;
                                    checkParams.needToast = true;
                                    checkParams.needDialog = true;
                                    TcyUpdateUtil.checkUpdateTcyApp(context, checkParams, null);
                                }
                            });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HallBroadcastManager.getInstance().sendBroadcast("TAG_UPDATE_TCY_APP_CANCLE");
                        }
                    });
                    return builder.create();
                }
            };
            // createDialog runs only if DialogUtil lets this bean show, so no dialog is built when
            // another dialog wins.
            if (DialogUtil.needShowDialog(dialogBean)) {
                dialogBean.showDialog();
            }
        }
    }

    /**
     * 检查更新规则
     *
     * @param listener    点击升级后的操作监听器
     */
    public static void checkUpdateTcyApp(Activity context, CheckParams checkParams,
                                         OnUpdateGameManagerCountsListener listener) {
        // A null checkParams sends no request at all. Otherwise the result arrives later in
        // CheckUpgradeListener.onResult or onError, which alone decide what the user sees.
        if (checkParams != null) {
            HallRequestManager.getInstance().checkUpgrade(new CheckUpgradeListener(
                    context, listener, checkParams));
        }
    }

    /**
     * True only when a download task for this package exists, its version equals the given one,
     * its status is 16, its saved file is on disk, and the state is UPDATE_NOT_STRONG. For strong
     * updates it is therefore always false.
     */
    private static boolean isHasDownloadTcyApp(Context context, String version, int state) {
        DownloadTask tcyTask = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());
        return tcyTask != null
                && version.equals(tcyTask.getVersionName())
                && tcyTask.getStatus() == 16
                && com.uc108.gamecenter.commonutils.utils.FileUtils.isFileExists(tcyTask.getDownloadSavePath())
                && state == UPDATE_NOT_STRONG;
    }

    public static void dealUpdateTcyApp(Activity context, CheckParams checkParams,
                                        OnUpdateGameManagerCountsListener listener, CheckResponse response) {
        dealUpdateTcyApp(context, checkParams, listener, response, false);
    }

    /**
     * packageSource "2" goes to the download or install path and "1" to the external-link path;
     * any other value does nothing, not even the listener call.
     */
    public static void dealUpdateTcyApp(final Activity context, CheckParams checkParams,
                                        final OnUpdateGameManagerCountsListener listener,
                                        final CheckResponse response, boolean isFromLoading) {
        if (INNER_PACKAGE_SOURCE.equals(response.packageSource)) {
            dealPackageSource(context, checkParams, listener, response, isFromLoading);
        } else if (CHANNEL_PACKAGE_SOURCE.equals(response.packageSource)) {
            dealChannelPckSource(context, checkParams, response, isFromLoading);
        }
    }

    private static void dealPackageSource(Activity context, final CheckParams checkParams,
                                          final OnUpdateGameManagerCountsListener listener,
                                          final CheckResponse response, boolean isFromLoading) {
        // For non-strong updates with showManagerAct set, an existing task for the same version
        // opens the game management screen instead. Returning here skips the listener and the
        // dialog.
        if (checkParams.showManagerAct && response.state != 2) {
            DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());
            if (task != null && response.version.equals(task.getVersionName())) {
                UIHelper.showGameManagementActivity(context);
                return;
            }
        }

        // The listener is called before any dialog or download starts, and also when only the
        // delayed completion dialog follows.
        if (listener != null) {
            listener.onUpdate();
        }

        // The delayed completion dialog is chosen only when all three hold: the caller is one of
        // the two home activities, the package is already fully downloaded according to
        // isHasDownloadTcyApp, and ignored versions are being judged. If any of them fails, the
        // upgrade dialog is shown, or the update starts directly when needDialog is false.
        if (!(context instanceof HallHomeActivity || context instanceof GameAggregationHomeActivity)
                || !isHasDownloadTcyApp(context, response.version, response.state)
                || !checkParams.judgeIgnoreVersion) {
            if (checkParams.needDialog) {
                showUpgradeDialog(context, response, isFromLoading);
            } else {
                updateApp(context, response.version, response.url, response.updateWay, response.state);
            }
        } else {
            showTcyUpdateCompleteDialogDelay(new Handler());
        }
    }

    private static void dealChannelPckSource(Activity context, CheckParams checkParams,
                                             CheckResponse response, boolean isFromLoading) {
        // Even a strong channel update shows nothing unless all three conditions hold.
        if (response.updateTip && response.jump && !TextUtils.isEmpty(response.link)) {//有升级提示、有跳转动作、有跳转链接则提示
            showUpgradeDialog(context, response, isFromLoading);
        }
    }

    /**
     * Non-strong updates use a global WEEK_UPDATE bean queued by DialogUtil. Strong updates from
     * the loading screen are shown at once, bypassing DialogUtil. Other strong updates go through
     * a global STRONG_UPDATE bean. In every case the dialog itself is built by the private
     * overload on the currently showing activity rather than on context.
     */
    private static void showUpgradeDialog(final Activity context, final CheckResponse response, final boolean isFromLoading) {
        if (response.state != 2) {
            DialogBean dialogBean = new DialogBean(DialogBean.DialogType.WEEK_UPDATE, 6, context, false) {
                @Override
                public Dialog createDialog() {
                    return showUpgradeDialog(response, isFromLoading);
                }
            };
            dialogBean.setGlobal(true);
            if (DialogUtil.needShowDialog(dialogBean)) {
                dialogBean.showDialog();
            }
        } else {
            if (isFromLoading) {
                // The overload returns null when no activity is showing, so nothing is displayed
                // in that case.
                Dialog dialog = showUpgradeDialog(response, isFromLoading);
                if (dialog != null) {
                    dialog.show();
                }
            } else {
                DialogBean dialogBean = new DialogBean(DialogBean.DialogType.STRONG_UPDATE, 1, context) {
                    @Override
                    public Dialog createDialog() {
                        return showUpgradeDialog(response, isFromLoading);
                    }
                };
                dialogBean.setGlobal(true);

                if (DialogUtil.needShowDialog(dialogBean)) {
                    dialogBean.showDialog();
                }
            }
        }
    }

    /**
     * A null activity does nothing. An empty link shows an error toast and, on
     * NewGameLoadingActivity, finishes it. A link that fails to parse or that no activity can open
     * shows the same toast but leaves the activity open.
     */
    public static void openUpdateAppUrl(final Activity context, String link) {
        if (context != null) {
            if (TextUtils.isEmpty(link)) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("更新地址错误", Toast.LENGTH_SHORT);
                        if (context instanceof NewGameLoadingActivity) {
                            context.finish();
                        }
                    }
                });
            } else {
                try {
                    Uri uri = Uri.parse(link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Hands the link to whatever app handles ACTION_VIEW for it, usually a browser
                    // or an app store.
                    context.startActivity(intent);
                } catch (Exception e) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast("更新地址错误", Toast.LENGTH_SHORT);
                        }
                    });
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts the host-app download with the given update way; the context and state arguments do
     * not affect what happens.
     */
    private static void startTcyappDownload(Context context, AppBean appBean, int updateWay, int state, boolean needToast) {
        GameDownloadManager.getInstance().startTcyAppDownload(appBean, updateWay);
        if (needToast) {
            ToastUtils.showToastNoRepeat(R.string.download_in_background);
        }
    }

    /**
     * Installs when the task's version equals the requested one and its saved file exists. For a
     * strong update it then pauses all downloads, closes every activity and exits the application.
     * It returns true only when installation was started. Otherwise it starts a new download and
     * returns false, for example when the task has status 16 but its file was deleted.
     */
    private static boolean installOrDownloadTcyapp(Context context, DownloadTask task, String version, int state, AppBean appBean, int updateWay, boolean needToast) {
        if (!TextUtils.isEmpty(task.getVersionName())
                && task.getVersionName().equals(version)
                && new File(task.getDownloadSavePath()).exists()) {
            PackageUtils.installApk(context, task.getDownloadSavePath(), task.getId());
            if (state == UPDATE_STRONG) {
                GameDownloadManager.getInstance().pauseAll();
                BaseActivity.exitAllActivity();
                HallApplicationLike.exit();
            }
            return true;
        } else {
            GameDownloadManager.getInstance().startTcyAppDownload(appBean, updateWay);
            if (needToast) {
                ToastUtils.showToastNoRepeat(R.string.download_in_background);
            }
            return false;
        }
    }

    /**
     * Toasts only for non-strong updates; strong updates open StrongUpdateActivity instead of
     * toasting.
     */
    public static void updateApp(Context context, String version, String url, int updateWay, int state) {
        updateApp(context, version, url, updateWay, state, state == UPDATE_NOT_STRONG);
    }

    /**
     * With a task for another version, a new download starts. With a task for the same version
     * (TextUtils.equals also matches two nulls), status 16 installs or downloads again, and
     * statuses 4 or 32 go to the resume path. With no task or any other status, a new download
     * starts. Example: a strong update to "5.2" while the task holds "5.1" starts a download and
     * then opens StrongUpdateActivity.
     */
    private static void updateApp(Context context, String version, String url, int updateWay, int state, boolean needToast) {
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());

        // Describes the host app as appType 1 under its own package name, the same shape onResult
        // caches and dealCancel writes to the ignore table.
        AppBean appBean = new AppBean();
        appBean.appType = 1;
        appBean.tcyAppDownloadLink = url;
        appBean.gameVersion = version;
        appBean.gamePackageName = GameUtils.getPackageName();

        // Cleared only when installation actually starts, because the app has then been asked to
        // exit for a strong update and StrongUpdateActivity must not open.
        boolean needOpenStrongAct = true;
        boolean isInstall = false;
        if (task != null && !TextUtils.equals(task.getVersionName(), appBean.gameVersion)) {
            startTcyappDownload(context, appBean, updateWay, state, needToast);
        } else if (task != null && task.getStatus() == 16) {//安装
            isInstall = installOrDownloadTcyapp(context, task, version, state, appBean, updateWay, needToast);
            if (isInstall) {
                needOpenStrongAct = false;
            }
        } else if (task != null && (task.getStatus() == 4
                || task.getStatus() == 32)) {
            resumeTcyAppDownloadIfNeed(task, context, appBean, updateWay);
        } else {
            GameDownloadManager.getInstance().startTcyAppDownload(appBean, updateWay);
            if (needToast) {
                ToastUtils.showToastNoRepeat(R.string.download_in_background);
            }
        }
        if (state == UPDATE_STRONG && needOpenStrongAct) {
            Intent intent = new Intent(context, StrongUpdateActivity.class);
            context.startActivity((intent));
        }
    }

    /**
     * Status 4 resumes the existing task by package name, and status 32 starts the download again;
     * any other status does nothing.
     */
    private static void resumeTcyAppDownloadIfNeed(DownloadTask task, Context context, AppBean appBean, int updateWay) {
        if (task.getStatus() == 4) {
            GameDownloadManager.getInstance().resumeDownload(GameUtils.getPackageName(), appBean);
        } else if (task.getStatus() == 32) {
            GameDownloadManager.getInstance().startTcyAppDownload(appBean, updateWay);
        }
    }

    /**
     * Acts only when a task exists and VersionUtils.isNewVersion holds for the installed version
     * name against the task's version. The AppBean passed on comes from GameCacheManager, which
     * onResult fills through replaceAppCache.
     */
    public static void resumeTcyAppDownloadIfNeed() {
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());

        if (task != null && VersionUtils.isNewVersion(PackageUtilsInCommon.getVersionName(), task.getVersionName())) {
            if (task.getStatus() == 4) {
                GameDownloadManager.getInstance().resumeDownload(task.getId(), GameCacheManager.getInstance().getAppCache(task.getId()));
            } else if (task.getStatus() == 32) {
                GameDownloadManager.getInstance().startDownload(task.getId(), GameCacheManager.getInstance().getAppCache(task.getId()));
            }
        }
    }

    /**
     * 外部手动更新时用到
     */
    public static void updateTcyapp(final Context context, final AppBean appBean) {
        // These values are what onResult stored on the last check; after a check that found no
        // update or an invalid reply they hold the reset values.
        final int updateWay = GameLibraryConfigManager.getInstance().getIntValue("TCYAPP_UPDATE_WAY");
        final String updateUrl = GameLibraryConfigManager.getInstance().getStringValue("TCYAPP_UPDATE_URL");
        // State is fixed at UPDATE_NOT_STRONG and toasts are off. On Wi-Fi the update starts at
        // once. On mobile data it asks first, unless an earlier confirmation already cleared the
        // mobile-network flag, which confirming here also does.
        if (!NetUtils.hasNetWork()) {
            Toast.makeText(context, "当前无网络，请检查网络设置", Toast.LENGTH_SHORT).show();
        } else if (NetUtils.hasWifiNetWork()) {
            updateApp(context, appBean.gameVersion, updateUrl, updateWay, 3, false);
        } else {
            if (!GameDownloadManager.getInstance().isNeedMobileNetworkDialog()) {
                updateApp(context, appBean.gameVersion, updateUrl, updateWay, 3, false);
            } else {
                new HallAlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.dialog_title_tips_download))
                        .setDescription("您当前在非无线网络环境下下载游戏，会消耗流量产生费用。是否继续下载？")
                        .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                updateApp(context, appBean.gameVersion, updateUrl, updateWay, 3, false);
                                GameDownloadManager.getInstance().setNeedMobileNetworkDialog(false);
                            }
                        })
                        .setNegativeButton(context.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                HallBroadcastManager.getInstance().sendBroadcast("TAG_UPDATE_TCY_APP_CANCLE");
                            }
                        }).create().show();

            }
        }
    }

    /**
     * A null object returns null. Missing keys get optInt, optString and optBoolean defaults (0,
     * empty text, false) instead of throwing.
     */
    public static CheckResponse parseCheckResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        CheckResponse response = new CheckResponse();
        response.state = jsonObject.optInt("State");
        response.version = jsonObject.optString("Version");
        response.url = jsonObject.optString("downloadUrl");
        response.description = jsonObject.optString("Description");
        response.updateWay = jsonObject.optInt("UpdateWay");
        response.updateTip = jsonObject.optBoolean("UpdateTip");
        response.jump = jsonObject.optBoolean("Jump");
        response.link = jsonObject.optString("Link");
        response.packageSource = jsonObject.optString("PackageSource");
        response.channelName = jsonObject.optString("ChannelName");
        return response;
    }

    /**
     * Holds the activity, listener and options of one check request, so the reply is handled with
     * the same settings it was sent with.
     */
    static class CheckUpgradeListener extends HallRequestManager.CheckUpgradeListener {
        Activity context;
        OnUpdateGameManagerCountsListener listener;
        CheckParams checkParams;

        public CheckUpgradeListener(Activity context, OnUpdateGameManagerCountsListener listener,
                                    CheckParams checkParams) {
            this.context = context;
            this.listener = listener;
            this.checkParams = checkParams;
        }

        @Override
        public void onResult(CheckResponse response) {
            // Closes the progress dialog on SettingsActivity, on both result and error; for other
            // activities nothing is dismissed.
            if (context != null && context instanceof SettingsActivity) {
                ((BaseActivity) context).dismissProgressDialog();
            }

            if (response != null
                    && response.isVaild()) {
                // For strong and non-strong replies the URL, way and state are saved, so
                // updateTcyapp and resumeTcyAppDownloadIfNeed can work later without a new
                // request. Any other state clears them to an empty URL and -1.
                if (response.state == 2 || response.state == 3) {//存到配置表
                    AppBean appBean = new AppBean();
                    appBean.appType = 1;
                    appBean.tcyAppDownloadLink = response.url;
                    appBean.gameVersion = response.version;
                    appBean.gamePackageName = GameUtils.getPackageName();
                    GameCacheManager.getInstance().replaceAppCache(appBean);
                    GameLibraryConfigManager.getInstance().setStringValue("TCYAPP_UPDATE_URL", response.url);
                    GameLibraryConfigManager.getInstance().setIntValue("TCYAPP_UPDATE_WAY", response.updateWay);
                    HallConfigManager.getInstance().setTcyappUpdateState(response.state);
                } else {
                    GameLibraryConfigManager.getInstance().setStringValue("TCYAPP_UPDATE_URL", "");
                    GameLibraryConfigManager.getInstance().setIntValue("TCYAPP_UPDATE_WAY", -1);
                    HallConfigManager.getInstance().setTcyappUpdateState(-1);
                }

                // A null activity stops here, after the config is already saved. A non-strong
                // inner update whose version is in the ignore table gets no dialog; if that
                // version is already downloaded, only the delayed completion dialog is scheduled.
                if (checkParams.judgeIgnoreVersion) {
                    if (context == null) {
                        return;
                    }

                    AppBean appBean = new AppBean();
                    appBean.gamePackageName = GameUtils.getPackageName();
                    appBean.appType = 1;
                    appBean.gameVersion = response.version;
                    if (response.state == UPDATE_NOT_STRONG
                            && GameDBManager.isInIgnoreTable(appBean)
                            && INNER_PACKAGE_SOURCE.equals(response.packageSource)) {
                        if (isHasDownloadTcyApp(context, response.version, response.state)) {
                            showTcyUpdateCompleteDialogDelay(new Handler());
                        }
                        return;
                    }
                }

                // Only states 2 and 3 reach the update flow. Any other state toasts "no upgrade"
                // when asked.
                if (response.state == UPDATE_STRONG || response.state == UPDATE_NOT_STRONG) {
                    dealUpdateTcyApp(context, checkParams, listener, response);
                } else {
                    if (checkParams.needToast) {
                        ToastUtils.showToastNoRepeat(R.string.no_upgrade);
                    }
                }
            } else {
                // A null or invalid reply clears the saved values the same way, and shows no
                // toast.
                GameLibraryConfigManager.getInstance().setStringValue("TCYAPP_UPDATE_URL", "");
                GameLibraryConfigManager.getInstance().setIntValue("TCYAPP_UPDATE_WAY", -1);
                HallConfigManager.getInstance().setTcyappUpdateState(-1);
            }
        }

        @Override
        public void onError(VolleyError error) {
            if (context != null && context instanceof SettingsActivity) {
                ((BaseActivity) context).dismissProgressDialog();
            }

            // Only the toast depends on checkParams; no saved values change on a network error.
            if (checkParams.needToast) {
                ToastUtils.showToastNoRepeat(R.string.network_error);
            }
        }
    }

    public static class CheckResponse {
        /**
         * Compared against UPDATE_STRONG and UPDATE_NOT_STRONG throughout; other values mean no
         * update.
         */
        public int state;
        public String version;
        public String url;
        public String description;
        public int updateWay;
        public boolean updateTip; //更新弹窗提示
        public boolean jump; //使用外部连接升级
        public String link; //外部地址
        public String packageSource;  //升级方式
        public String channelName;

        /**
         * A reply is invalid only when it reports an update, comes from the inner package source
         * and has an empty URL, because that path downloads from url. Channel replies and
         * no-update replies always pass.
         */
        public boolean isVaild() {
            boolean invaild = false;
            if ((state == UPDATE_STRONG || state == UPDATE_NOT_STRONG)
                    && INNER_PACKAGE_SOURCE.equals(packageSource)
                    && TextUtils.isEmpty(url)) {
                invaild = true;
            }
            return !invaild;
        }
    }

    /**
     * All four flags default to false, so callers must set each behaviour they want.
     */
    public static class CheckParams {
        public boolean judgeIgnoreVersion; //是否判断已忽略的版本
        public boolean showManagerAct; //是否跳进游戏管理界面
        public boolean needToast; //是否提示toast
        public boolean needDialog; //是否弹出升级对话框
    }

    /**
     * Called by dealPackageSource just before the update dialog or download for an inner package;
     * never called for channel sources.
     */
    public interface OnUpdateGameManagerCountsListener {
        public void onUpdate();
    }

    /**
     * Logs the cancel event and broadcasts TAG_UPDATE_TCY_APP_CANCLE. For inner packages it also
     * adds the version to the ignore table, which CheckUpgradeListener checks when
     * judgeIgnoreVersion is set, and then calls checkSilentDownload. A null response does nothing.
     */
    private static void dealCancel(CheckResponse response) {
        if (response != null) {
            EventUtil.onEvent("popup.hallupdate.cancel.click");
            HallBroadcastManager.getInstance().sendBroadcast("TAG_UPDATE_TCY_APP_CANCLE");
            if (INNER_PACKAGE_SOURCE.equals(response.packageSource)) {
                AppBean appBean = new AppBean();
                appBean.gamePackageName = GameUtils.getPackageName();
                appBean.appType = 1;
                appBean.gameVersion = response.version;
                GameDBManager.insertIntoIgnoreTable(appBean);
                GameDownloadManager.getInstance().checkSilentDownload();
            }
        }
    }

    /**
     * Builds the upgrade dialog on whichever activity is currently showing and returns null if
     * there is none; it does not show the dialog. The description scrolls inside a height capped
     * at 100dp in landscape and 250dp in portrait. "Upgrade" runs updateApp for inner packages and
     * opens response.link otherwise.
     */
    private static Dialog showUpgradeDialog(final CheckResponse response, final boolean isFromLoading) {
        Dialog updateDialog = null;
        final Activity activity = ActivityUtils.getShowingActivity();
        if (activity != null) {
            View content = activity.getLayoutInflater().inflate(R.layout.
                    layout_tcyapp_upgrade_dialog_content, null);
            TextView tv = (TextView) content.findViewById(R.id.tv_version_name);
            tv.setText("新版本：" + response.version);
            TextView descTv = (TextView) content.findViewById(R.id.tv_version_desc);
            descTv.setText(response.description);
            descTv.setMovementMethod(ScrollingMovementMethod.getInstance());
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                descTv.setMaxHeight(PxUtils.dip2px(100.0F));
            } else {//竖屏
                descTv.setMaxHeight(PxUtils.dip2px(250.0F));
            }
            HallAlertDialog.Builder builder = new HallAlertDialog.Builder(activity);
            builder.setTitle("发现新版本");
            builder.setContentView(content).
                    setPositiveButton("升级", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (INNER_PACKAGE_SOURCE.equals(response.packageSource)) {
                                updateApp(activity, response.version,
                                        response.url, response.updateWay, response.state);
                            } else {
                                openUpdateAppUrl(activity, response.link);
                            }
                        }
                    });

            // Only non-strong updates get a cancel button, so a strong update can be left only
            // through the back key handling below.
            if (response.state == UPDATE_NOT_STRONG) {
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dealCancel(response);
                    }
                }).setOutsideListener(new HallAlertDialog.OnTouchOutsideListener() {
                    @Override
                    public void onTouchOutside() {

                    }
                });
            }
            // A strong channel update keeps the dialog open after "Upgrade" is tapped, so the user
            // can try the link again and cannot reach the app behind it.
            boolean canDialogDismiss = true;
            if (CHANNEL_PACKAGE_SOURCE.equals(response.packageSource) && response.state == UPDATE_STRONG) {
                canDialogDismiss = false;
            }
            // Not cancelable, so back and outside touches do nothing by default; back is handled
            // by the key listener instead.
            updateDialog = builder.setCancelable(false).setDialogAutoDismiss(canDialogDismiss).create();
            // Clears the padding of the builder's description container so the custom content view
            // fills it.
            updateDialog.findViewById(R.id.ll_descriptionContainer).setPadding(0, 0, 0, 0);
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean isHandled = false;
                    // Back on a non-strong update counts as cancel and dismisses. On a strong
                    // update it exits the whole app, or, from the loading screen, finishes only
                    // that activity. The event is reported as handled either way.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (response.state != UPDATE_STRONG) {
                            dealCancel(response);
                            dialog.dismiss();
                        } else {
                            if (!isFromLoading) {
                                GameDownloadManager.getInstance().pauseAll();
                                BaseActivity.exitAllActivity();
                                HallApplicationLike.exit();
                            } else {
                                activity.finish();
                            }
                        }
                        isHandled = true;
                    }
                    return isHandled;
                }
            });
        }
        return updateDialog;
    }
}
