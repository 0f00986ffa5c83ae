/*
 * Drives a game loading screen from its intent to a started game, and separately relays hall
 * downloads to a running game. downLoadOrStartGame must run before init, since init reads the
 * appBean, room and replay fields it fills. init sets the three flags gameNeedUpdate,
 * engineNeedUpdate and recordNeedDownload, and the download callbacks clear them as this presenter
 * receives them as a GameDownloadListener through its registered receiver. checkReady starts the
 * game once all three are false, and gameStarted keeps that to one start. The same callbacks also
 * match the notice download by noticeAppBean and report it with noticeGame, even with no activity
 * attached.
 */
package com.uc108.mobile.gamecenter.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.google.gson.Gson;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.api.hallhome.HallHomeApi;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.ui.BaseGameLoadingActivity;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.download.listener.GameDownloadListener;
import com.uc108.mobile.gamelibrary.util.EngineUtils;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download-then-start logic of the game loading screens, and of downloads a running game asks
 * the hall for.
 * <p>
 * With a loading screen: downLoadOrStartGame reads what to start from the intent (a room from
 * "allroominfo", or a replay from "recordUrl" and "appBean"), init shows the screen and then gets
 * what is missing - the game (new or out of date), the engine of a plugin game, the replay file -
 * while the screen shows the progress, pausing other downloads meanwhile; once all is there the
 * game is started and the screen closes. On mobile data the user is asked first.
 * <p>
 * Without a screen (GameNoticeReceiver): downLoadGame and pauseDownLoadGame serve the running
 * game, which hears of the download through HallBroadcastManager.sendNoticeGameBroadcast with
 * NOTICE_CODE_DOWNLOAD and a JSON extra {destid, destcode, state, progress}.
 */
public class DownLoadOrStartGamePresenter implements GameDownloadListener {
    private static final String TAG = "DownLoadOrStartGame";

    /**
     * Code of the notices sent to the running game about the download it asked for.
     */
    public static final int NOTICE_CODE_DOWNLOAD = 3;
    /**
     * Each state string is sent both as the broadcast's state argument and inside the JSON extra
     * built by noticeGame.
     */
    public static final String NOTICE_STATE_PROGRESS = "progress";
    public static final String NOTICE_STATE_SUCCESS = "success";
    public static final String NOTICE_STATE_FAILED = "failed";
    public static final String NOTICE_STATE_PAUSED = "paused";
    public static final String NOTICE_STATE_NO_NETWORK = "no_network";
    public static final String NOTICE_STATE_MOBILE_NETWORK = "mobile_network";
    public static final String NOTICE_STATE_WIFI_CHANGE_4G = "wifi_change_4g";

    /**
     * Subtypes of the start data handed to the game: into a room, or a replay.
     */
    public static final int START_SUBTYPE_ROOM = 3;
    public static final int START_SUBTYPE_RECORD = 4;
    /**
     * Used by startGame(AppBean, ...) when another game asks for this one to be opened without a
     * room.
     */
    public static final int START_SUBTYPE_FROM_GAME = 5;

    /**
     * Replay files are kept under this folder of the app's files directory, named by
     * getRecordFile.
     */
    private static final String RECORD_DIR_NAME = "gamerecord";
    /**
     * The replay task id is this prefix plus the full URL, so the same URL always maps to the same
     * task, and getRecordTask can find one left from an earlier visit.
     */
    private static final String RECORD_TASK_PREFIX = "record_";

    public AppBean appBean;
    /**
     * Total sizes in bytes. The game size is first estimated from the size text of the appBean,
     * then replaced by the task's real total on each progress update.
     */
    public long downloadSizeEngine;
    public long downloadSizeGame;
    public boolean gameNeedUpdate;
    public boolean engineNeedUpdate;
    public HallAlertDialog gameUpdateDialog;
    /**
     * True once the loading screen has read its intent.
     */
    public boolean isIntentInit;

    /**
     * Null when built with the no-argument constructor for game-requested downloads; every screen
     * path then returns early.
     */
    private BaseGameLoadingActivity mActivity;
    private GameBroadCastManager.GameDownloadBroadcastReceiver mDownloadReceiver;
    /**
     * Tasks paused by pauseOtherDownloads; resumePauseDownload resumes them and then empties the
     * list.
     */
    private final List<DownloadTask> mPausedTasks = new ArrayList<DownloadTask>();

    private boolean isRecord;
    private boolean recordNeedDownload;
    private String recordUrl;
    private boolean isFromCode;
    private AllRoomInfo allRoomInfo;
    private DeliverShareBean deliverShareBean;
    private int roomType;
    private int watchFlag;
    private String sourceName;
    private String sourceId;
    private String sourceVer;
    private String childGameCode;
    private String childGameId;
    /**
     * Set before the game is opened and reset only when opening fails, so repeated success
     * callbacks cannot start the game twice.
     */
    private boolean gameStarted;

    /**
     * Target of the download a running game asked for; the dest id and code are echoed back in
     * every notice.
     */
    private AppBean noticeAppBean;
    private String noticeDestId;
    private String noticeDestCode;
    private boolean newDownloading;

    public DownLoadOrStartGamePresenter() {
    }

    public DownLoadOrStartGamePresenter(BaseGameLoadingActivity activity) {
        mActivity = activity;
    }

    /**
     * Reads what the loading screen is to start.
     */
    public void downLoadOrStartGame(Intent intent) {
        // A null intent changes nothing, leaving isIntentInit and any earlier state as they were.
        if (intent == null) {
            return;
        }
        isIntentInit = true;
        // Cleared so a new intent can start a game again on this presenter.
        gameStarted = false;
        isRecord = intent.getBooleanExtra("isRecord", false);
        roomType = intent.getIntExtra("roomType", 0);
        watchFlag = intent.getIntExtra("watch_flag", 0);
        sourceName = intent.getStringExtra("sourcename");
        sourceId = intent.getStringExtra("sourceid");
        sourceVer = intent.getStringExtra("sourcever");
        childGameCode = intent.getStringExtra("childgamecode");
        childGameId = intent.getStringExtra("childgameid");
        deliverShareBean = (DeliverShareBean) intent.getSerializableExtra("deliverShareBean");
        if (isRecord) {
            recordUrl = intent.getStringExtra("recordUrl");
            isFromCode = intent.getBooleanExtra("isFromCode", false);
            appBean = (AppBean) intent.getSerializableExtra("appBean");
        } else {
            allRoomInfo = (AllRoomInfo) intent.getSerializableExtra("allroominfo");
            appBean = allRoomInfo == null ? null : AppBean.getAppBean(allRoomInfo);
        }
        // When the game cache has an entry for the same package name, that entry replaces the bean
        // from the intent for all later checks.
        if (appBean != null) {
            AppBean cacheBean = GameCacheManager.getInstance().getAppCache(appBean.gamePackageName);
            if (cacheBean != null) {
                appBean = cacheBean;
            }
        }
    }

    /**
     * Shows the loading screen and gets or starts the game read by downLoadOrStartGame.
     */
    public void init() {
        if (mActivity == null) {
            return;
        }
        // Without a bean there is nothing to download or start, so the screen only shows its
        // failure dialog.
        if (appBean == null) {
            mActivity.showFailDialog("启动游戏失败");
            return;
        }
        mActivity.initUI(appBean, true);
        registerBroadcastReceiver();
        gameNeedUpdate = !GameUtils.isGameInstalled(appBean) || GameUtils.isGameNeedUpdate(appBean);
        // Only plugin games need the engine, and only while its so file is missing.
        engineNeedUpdate = appBean.appType == AppBean.APP_TYPE_PLUGIN && !EngineUtils.hasEngineSoFile();
        // A replay needs downloading only when a URL was given and its file is not yet on disk.
        // For example, a URL ending in /a/b.rec is looked for as gamerecord/b.rec in the files
        // directory.
        recordNeedDownload = isRecord && !TextUtils.isEmpty(recordUrl) && !getRecordFile(recordUrl).exists();
        mActivity.setProgress(true, isRecord, getRecordTask(), gameNeedUpdate, appBean);
        // With nothing missing, the game starts at once, without any network check.
        if (!gameNeedUpdate && !engineNeedUpdate && !recordNeedDownload) {
            startGame();
            return;
        }
        if (!NetUtils.hasNetWork()) {
            mActivity.showFailDialog(mActivity.getString(R.string.network_error));
            return;
        }
        // The mobile-data question is asked only when the game or engine must be fetched and the
        // download manager still wants it. A replay file alone downloads on mobile data without
        // asking.
        if (!NetUtils.hasWifiNetWork() && (gameNeedUpdate || engineNeedUpdate)
                && GameDownloadManager.getInstance().isNeedMobileNetworkDialog()) {
            showMobileNetworkDialog();
        } else {
            startDownloads();
        }
    }

    private void showMobileNetworkDialog() {
        gameUpdateDialog = new HallAlertDialog.Builder(mActivity)
                .setTitle(R.string.dialog_title_tips_download)
                .setCancelable(false)
                .setDescription("您目前在非无线网络环境下下载游戏，会消耗流量产生费用。是否继续下载？")
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gameUpdateDialog = null;
                        // Declining closes the loading screen without downloading anything.
                        mActivity.finish();
                    }
                })
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gameUpdateDialog = null;
                        // Turns the manager's flag off, so the check in init skips this dialog
                        // next time.
                        GameDownloadManager.getInstance().setNeedMobileNetworkDialog(false);
                        startDownloads();
                    }
                })
                .show();
    }

    /**
     * Pauses the other downloads, so what this game needs comes first, and gets the game, the
     * engine and the replay file as needed.
     */
    private void startDownloads() {
        // Other running downloads are paused before this game's tasks are resumed.
        pauseOtherDownloads();
        if (gameNeedUpdate) {
            GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName, appBean);
            downloadSizeGame = parseSize(appBean.gameSize);
        }
        if (engineNeedUpdate) {
            EngineUtils.startOrResumeDownloadIfNeed();
            // The engine task is read after starting it; with no task, the engine size stays 0.
            DownloadTask engineTask = EngineUtils.getEngineDownloadTask();
            downloadSizeEngine = engineTask == null ? 0 : engineTask.getDownloadTotalSize();
        }
        if (recordNeedDownload) {
            DownloadTask task = new DownloadTask();
            task.setId(getRecordTaskId());
            task.setUrl(recordUrl);
            // A silent task saved at the path getRecordFile gives. Its id from getRecordTaskId
            // lets isRecordTask recognise its callbacks.
            task.setIsSilent(true);
            task.setDownloadSavePath(getRecordFile(recordUrl).getAbsolutePath());
            CtDownloadManager.getInstance().startDownload(task, null);
            // The screen's replay timeout starts here; checkReady removes its pending messages
            // once everything is ready.
            mActivity.showRecordTimeOut();
        }
        mActivity.setLoadingProgress();
    }

    private void pauseOtherDownloads() {
        List<DownloadTask> runningTasks = GameDownloadManager.getInstance().getRunningTasks();
        for (DownloadTask task : runningTasks) {
            // This game's own task and the engine task keep running; with no appBean, every task
            // is skipped.
            if (task == null || appBean == null || TextUtils.equals(task.getId(), appBean.gamePackageName)
                    || EngineUtils.ENGINE_PACKAGE_NAME.equals(task.getId())) {
                continue;
            }
            GameDownloadManager.getInstance().pauseDownload(task.getId());
            mPausedTasks.add(task);
        }
    }

    /**
     * Lets the downloads this screen paused go on again.
     */
    public void resumePauseDownload() {
        if (mPausedTasks.isEmpty()) {
            return;
        }
        // A copy is passed because the list is cleared right after; the Wi-Fi state goes along
        // with it.
        GameDownloadManager.getInstance().resumeDownload(new ArrayList<DownloadTask>(mPausedTasks),
                NetUtils.hasWifiNetWork());
        mPausedTasks.clear();
    }

    /**
     * Turns a size text into bytes. "12.5M" keeps "12.5" and, holding M, gives 12.5 * 1024 * 1024
     * = 13107200. "800K" gives 819200, and a text with no unit letter is taken as bytes. G is
     * tested before K and M.
     */
    private static long parseSize(String gameSize) {
        if (TextUtils.isEmpty(gameSize)) {
            return 0;
        }
        try {
            String number = gameSize.replaceAll("[^0-9.]", "");
            double value = Double.parseDouble(number);
            String unit = gameSize.toUpperCase();
            if (unit.contains("G")) {
                return (long) (value * 1024 * 1024 * 1024);
            } else if (unit.contains("K")) {
                return (long) (value * 1024);
            } else if (unit.contains("M")) {
                return (long) (value * 1024 * 1024);
            }
            return (long) value;
        } catch (NumberFormatException e) {
            // A text with no digits leaves an empty string, which parseDouble rejects, so the size
            // is 0.
            return 0;
        }
    }

    private String getRecordTaskId() {
        return RECORD_TASK_PREFIX + recordUrl;
    }

    private DownloadTask getRecordTask() {
        if (!isRecord || TextUtils.isEmpty(recordUrl)) {
            return null;
        }
        return CtDownloadManager.getInstance().findDownloadTaskById(getRecordTaskId());
    }

    /**
     * The file name is the URL's last path segment, or the URL's hash code when it has none,
     * placed under gamerecord in the app's files directory.
     */
    private static File getRecordFile(String url) {
        String fileName = android.net.Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) {
            fileName = String.valueOf(url.hashCode());
        }
        return new File(new File(CtGlobalDataCenter.applicationContext.getFilesDir(), RECORD_DIR_NAME), fileName);
    }

    /**
     * Called after each finished download and each install. The game starts only once all three
     * flags are false, and the replay timeout is cancelled first.
     */
    private void checkReady() {
        if (mActivity == null || gameStarted) {
            return;
        }
        if (!gameNeedUpdate && !engineNeedUpdate && !recordNeedDownload) {
            mActivity.mRecordTimeOutHandler.removeCallbacksAndMessages(null);
            startGame();
        }
    }

    /**
     * Starts the game into its room, or its replay, and closes the loading screen.
     */
    private void startGame() {
        // Guards against a second start from a later callback.
        if (gameStarted) {
            return;
        }
        gameStarted = true;
        mActivity.setLoadingProgress(100);
        JSONObject content = new JSONObject();
        try {
            if (isRecord) {
                content.put("recordUrl", recordUrl);
                content.put("recordPath", getRecordFile(recordUrl).getAbsolutePath());
                content.put("isFromCode", isFromCode);
            } else {
                // A room start begins from the room info serialized by Gson, or from an empty
                // object without one. Room type, watch flag, share data and source fields are then
                // added.
                if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null) {
                    content = new JSONObject(new Gson().toJson(allRoomInfo.getRoomInfo()));
                }
                content.put("roomtype", roomType);
                content.put("watchflag", watchFlag);
                if (deliverShareBean != null) {
                    content.put("share", new JSONObject(new Gson().toJson(deliverShareBean)));
                }
                putIfNotEmpty(content, "sourcename", sourceName);
                putIfNotEmpty(content, "sourceid", sourceId);
                putIfNotEmpty(content, "sourcever", sourceVer);
                putIfNotEmpty(content, "childgamecode", childGameCode);
                putIfNotEmpty(content, "childgameid", childGameId);
            }
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        // The bundle's subtype tells the game whether the content is a replay or a room.
        Bundle bundle = buildStartBundle(isRecord ? START_SUBTYPE_RECORD : START_SUBTYPE_ROOM, content.toString(),
                mActivity.fromStr);
        int result = GameUtils.openGame(mActivity, appBean, String.valueOf(UserDataCenter.getInstance().getUserID()),
                UserDataCenter.getInstance().getUserName(), null, bundle);
        // A result above 0 counts as opened, and the screen is asked to finish. Otherwise
        // gameStarted is reset so a later callback can start it again.
        if (result > 0) {
            mActivity.postFinish();
        } else {
            gameStarted = false;
            mActivity.showFailDialog("启动游戏失败");
        }
    }

    private Bundle buildStartBundle(int subtype, String content, String extra) {
        Bundle bundle = new Bundle();
        // type, source and destination are always 1; only subtype, content and extra vary with the
        // caller.
        bundle.putInt("type", 1);
        bundle.putInt("subtype", subtype);
        bundle.putInt("source", 1);
        bundle.putInt("destination", 1);
        bundle.putString("content", content);
        bundle.putString("extra", extra == null ? "" : extra);
        // vertical is true unless adaptiveScreen in the open room info equals 1.
        bundle.putBoolean("vertical", appBean.getOpenRoomInfo().adaptiveScreen != 1);
        return bundle;
    }

    /**
     * Null or empty values are left out of the JSON rather than written as empty strings.
     */
    private static void putIfNotEmpty(JSONObject jsonObject, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            jsonObject.put(key, value);
        }
    }

    /**
     * Starts a game asked for by another game (no room): straight away when it is installed and up
     * to date, otherwise its download is started.
     */
    public void startGame(AppBean appBean, String sourceAppId, String sourceAppCode, String childGameId,
                          String childGameCode, String sourceVer) {
        if (appBean == null) {
            ToastUtils.showToastNoRepeat("进入游戏失败");
            return;
        }
        this.appBean = appBean;
        // A missing or outdated game is only queued for download with a toast; nothing here opens
        // it after the download finishes.
        if (!GameUtils.isGameInstalled(appBean) || GameUtils.isGameNeedUpdate(appBean)) {
            GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName, appBean);
            ToastUtils.showToastNoRepeat("正在下载" + appBean.gameName);
            return;
        }
        JSONObject content = new JSONObject();
        try {
            putIfNotEmpty(content, "sourceappid", sourceAppId);
            putIfNotEmpty(content, "sourceappcode", sourceAppCode);
            putIfNotEmpty(content, "childgameid", childGameId);
            putIfNotEmpty(content, "childgamecode", childGameCode);
            putIfNotEmpty(content, "sourcever", sourceVer);
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        Bundle bundle = buildStartBundle(START_SUBTYPE_FROM_GAME, content.toString(), "");
        // Without a loading screen, the application context opens the game.
        GameUtils.openGame(mActivity != null ? mActivity : CtGlobalDataCenter.applicationContext, appBean,
                String.valueOf(UserDataCenter.getInstance().getUserID()), UserDataCenter.getInstance().getUserName(),
                null, bundle);
    }

    /**
     * Shows the loading advert of the game, when there is one.
     */
    public void getAdvertisePic() {
        // The advert is looked up by the app id as a number; an id that does not parse is logged,
        // and no advert is shown.
        if (mActivity == null || appBean == null || TextUtils.isEmpty(appBean.appId)) {
            return;
        }
        HallHomeApi hallHomeApi = ApiManager.getHallHomeApi();
        if (hallHomeApi == null) {
            return;
        }
        try {
            Advertisement advertisement = hallHomeApi.getGameloadingAdvertisement(Long.parseLong(appBean.appId));
            if (advertisement != null && !TextUtils.isEmpty(advertisement.imgUrl)) {
                mActivity.showAdvertisePic(advertisement.imgUrl);
            }
        } catch (NumberFormatException e) {
            LogUtil.e(e);
        }
    }

    /**
     * Back on the loading screen: while something is still downloading the user confirms leaving,
     * otherwise the screen closes.
     */
    public void userReadyToLeave() {
        if (mActivity == null) {
            return;
        }
        // The quit dialog appears only before the game has started and while something is still
        // missing.
        if (!gameStarted && (gameNeedUpdate || engineNeedUpdate || recordNeedDownload)) {
            mActivity.showQuitDialog(appBean).show();
        } else {
            mActivity.finish();
        }
    }

    /**
     * A running game asks for another game (destcode) to be downloaded.
     *
     * @param isIgnore4G true when the user agreed to download on mobile data
     */
    public void downLoadGame(AppBean appBean, String destId, String destCode, boolean isIgnore4G) {
        // The target is stored before any check, so even the failure notices carry its dest id and
        // code.
        noticeDestId = destId;
        noticeDestCode = destCode;
        noticeAppBean = appBean;
        if (appBean == null) {
            noticeGame(NOTICE_STATE_FAILED, 0);
            return;
        }
        if (!NetUtils.hasNetWork()) {
            noticeGame(NOTICE_STATE_NO_NETWORK, 0);
            return;
        }
        // On mobile data the game is told first; it can call again with isIgnore4G true to go
        // ahead.
        if (!NetUtils.hasWifiNetWork() && !isIgnore4G) {
            noticeGame(NOTICE_STATE_MOBILE_NETWORK, 0);
            return;
        }
        registerBroadcastReceiver();
        // Set before the download resumes so isNewDownloading reports it; the success and failure
        // callbacks clear it.
        newDownloading = true;
        GameDownloadManager.getInstance().resumeDownload(appBean.gamePackageName, appBean);
    }

    public void pauseDownLoadGame(String destId, String destCode) {
        // The bean is found by the dest code in the game cache, or else is the last requested one.
        // With neither, nothing is paused, yet the game still gets a paused notice with progress
        // 0.
        AppBean bean = GameCacheManager.getInstance().getAppCacheByAbbr(destCode);
        if (bean == null) {
            bean = noticeAppBean;
        }
        if (bean != null) {
            GameDownloadManager.getInstance().pauseDownload(bean.gamePackageName);
        }
        newDownloading = false;
        noticeDestId = destId;
        noticeDestCode = destCode;
        noticeGame(NOTICE_STATE_PAUSED, getProgress(bean));
    }

    /**
     * Whether a download asked for by the running game is going on.
     */
    public boolean isNewDownloading() {
        return newDownloading;
    }

    /**
     * The network fell from Wi-Fi to mobile data during the game's download: the download is
     * paused and the game is told, so it can ask the user.
     */
    public void noticeGameWifiChange4G() {
        if (noticeAppBean != null) {
            GameDownloadManager.getInstance().pauseDownload(noticeAppBean.gamePackageName);
        }
        newDownloading = false;
        noticeGame(NOTICE_STATE_WIFI_CHANGE_4G, getProgress(noticeAppBean));
    }

    /**
     * Percent done from the task sizes: 30 MB finished of 120 MB gives 25. A missing task, or a
     * total of 0 or less, gives 0.
     */
    private int getProgress(AppBean bean) {
        if (bean == null) {
            return 0;
        }
        DownloadTask task = GameDownloadManager.getInstance().getDownloadTask(bean.gamePackageName);
        if (task == null || task.getDownloadTotalSize() <= 0) {
            return 0;
        }
        return (int) (task.getDownloadFinishedSize() * 100 / task.getDownloadTotalSize());
    }

    /**
     * The extra holds destid, destcode, state and progress, for example state "progress" with
     * progress 40. A null dest value is left out, because org.json's put drops null values.
     */
    private void noticeGame(String state, int progress) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("destid", noticeDestId);
            extra.put("destcode", noticeDestCode);
            extra.put("state", state);
            extra.put("progress", progress);
        } catch (JSONException e) {
            LogUtil.e(e);
        }
        HallBroadcastManager.getInstance().sendNoticeGameBroadcast(NOTICE_CODE_DOWNLOAD, state, extra.toString());
    }

    /**
     * Registers at most one receiver; both init and downLoadGame call this.
     */
    private void registerBroadcastReceiver() {
        if (mDownloadReceiver == null) {
            mDownloadReceiver = new GameBroadCastManager.GameDownloadBroadcastReceiver(this);
            GameBroadCastManager.getInstance().registerDownloadBroadcastReceiver(mDownloadReceiver);
        }
    }

    /**
     * Until this is called, the presenter keeps receiving download callbacks.
     */
    public void unregiterBroadcastReceiver() {
        if (mDownloadReceiver != null) {
            GameBroadCastManager.getInstance().unregiterBroadcastReceiver(mDownloadReceiver);
            mDownloadReceiver = null;
        }
    }

    /**
     * Tasks are told apart by id: the game's package name, the notice game's package name, the
     * engine package name, or the replay task id.
     */
    private boolean isGameTask(DownloadTask task) {
        return task != null && appBean != null && TextUtils.equals(task.getId(), appBean.gamePackageName);
    }

    private boolean isNoticeTask(DownloadTask task) {
        return task != null && noticeAppBean != null && TextUtils.equals(task.getId(), noticeAppBean.gamePackageName);
    }

    private boolean isEngineTask(DownloadTask task) {
        return task != null && EngineUtils.ENGINE_PACKAGE_NAME.equals(task.getId());
    }

    private boolean isRecordTask(DownloadTask task) {
        return task != null && isRecord && !TextUtils.isEmpty(recordUrl) && getRecordTaskId().equals(task.getId());
    }

    @Override
    public void onDownloadUpdated(DownloadTask task) {
        // The notice game is reported before the screen checks, so it works with no activity
        // attached.
        if (isNoticeTask(task)) {
            noticeGame(NOTICE_STATE_PROGRESS, getProgress(noticeAppBean));
        }
        if (mActivity == null || gameStarted) {
            return;
        }
        if (isGameTask(task)) {
            // The real total replaces the estimate from parseSize.
            downloadSizeGame = task.getDownloadTotalSize();
            mActivity.updateGameProgress(task);
        } else if (isEngineTask(task)) {
            downloadSizeEngine = task.getDownloadTotalSize();
            mActivity.updateEngineProgress(task);
        } else if (isRecordTask(task)) {
            mActivity.updateRecordProgress(task);
        }
    }

    @Override
    public void onDownloadSuccessed(DownloadTask task) {
        if (isNoticeTask(task)) {
            newDownloading = false;
            noticeGame(NOTICE_STATE_SUCCESS, 100);
        }
        if (mActivity == null) {
            return;
        }
        if (isGameTask(task)) {
            // An APK game counts as ready only once installed, and until then onApkInstall clears
            // the flag; other types are ready when downloaded.
            if (appBean.appType != AppBean.APP_TYPE_APK || GameUtils.isGameInstalled(appBean)) {
                gameNeedUpdate = false;
            }
        } else if (isEngineTask(task)) {
            engineNeedUpdate = false;
        } else if (isRecordTask(task)) {
            recordNeedDownload = false;
        }
        checkReady();
    }

    @Override
    public void onDownloadFailed(DownloadTask task) {
        if (isNoticeTask(task)) {
            newDownloading = false;
            noticeGame(NOTICE_STATE_FAILED, getProgress(noticeAppBean));
        }
        if (mActivity == null || gameStarted) {
            return;
        }
        // Game and engine failures show the same dialog; nothing is shown once the game has
        // started.
        if (isGameTask(task) || isEngineTask(task)) {
            mActivity.showFailDialog("下载游戏失败");
        } else if (isRecordTask(task)) {
            mActivity.showFailDialog("下载录像失败");
        }
    }

    @Override
    public void onApkInstall(String gamePackage) {
        // Only the install of this screen's own package counts.
        if (mActivity != null && appBean != null && TextUtils.equals(gamePackage, appBean.gamePackageName)) {
            gameNeedUpdate = false;
            checkReady();
        }
    }

    /**
     * These events change no state; progress and completion come through the handlers above.
     */
    @Override
    public void onNewDownload(DownloadTask downloadTask) {
    }

    @Override
    public void onDownloadStart(DownloadTask downloadTask) {
    }

    @Override
    public void onDownloadPaused(DownloadTask downloadTask) {
    }

    @Override
    public void onDownloadResumed(DownloadTask downloadTask) {
    }

    @Override
    public void onDownloadCanceled(DownloadTask downloadTask) {
    }

    @Override
    public void onDownloadRetry(DownloadTask downloadTask) {
    }

    @Override
    public void onApkUnInstall(String gamePackage) {
    }

    @Override
    public void onGameCenterUpdate() {
    }

    @Override
    public void onIngoreUpdate(AppBean appBean) {
    }
}
