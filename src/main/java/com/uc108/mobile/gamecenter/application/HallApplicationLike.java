/*
 * Sets up the application differently in each process. onCreate installs Tinker and this crash
 * handler in the main, patch-service and ":game" processes. It initialises SDKs and the database
 * only in the game process, and adds the hall receivers only in the main process. Shared state
 * goes through CtGlobalDataCenter.applicationContext, which onCreate assigns early so later setup,
 * the exit path and the dialog builder can read it. A crash reaches uncaughtException, which
 * records the full stack trace in several places, hands the error to Tinker and kills the process.
 */
package com.uc108.mobile.gamecenter.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.httpdnsmodule.AliHttpDNSUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.module.ModuleManager;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.ctsharesdk.CtShareSDK;
import com.uc108.mobile.ctstatistics.CtStatistics;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.debugcompilemodule.CtBugtags;
import com.uc108.mobile.debugcompilemodule.CtLeakCanary;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.download.NetworkBroadcastReceiver;
import com.uc108.mobile.gamecenter.receiver.GameNoticeReceiver;
import com.uc108.mobile.gamecenter.request.RequestManager;
import com.uc108.mobile.gamecenter.tinker.HallTinkerManager;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.DeviceUtil;
import com.uc108.mobile.gamecenter.util.PackageUtils;
import com.uc108.mobile.libmc.CommSo;
import com.uc108.mobile.mdevicebase.Identification;
import com.uc108.mobile.runtime.PlatformActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

import tcy.log.sdk.EventHandle;
import tcy.log.sdk.model.beans.InitInfo;
import tcy.log.sdk.model.enums.LogTypes;
import tcy.log.sdk.model.events.LogEvent;

/**
 * Serves as Tinker's application delegate and, in the processes where onCreate registers it, as
 * the default handler for uncaught exceptions.
 */
public class HallApplicationLike extends DefaultApplicationLike implements Thread.UncaughtExceptionHandler {

    public HallApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Runs from the base-context hook, before onCreate, so classes in secondary dex files can
        // be loaded by the time any SDK below is touched.
        MultiDex.install(base);
        if (TinkerServiceInternals.isInTinkerPatchServiceProcess(getApplication())) {
        } else if (TinkerServiceInternals.isInMainProcess(getApplication())) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CtLeakCanary.install(getApplication());
        // 程序创建的时候执行
        LogUtil.e("HallApplication onCreate");
        LogUtil.d("cdh HallApplication 1");
        // Assigned before the later steps so that exit, showGameDialog and the main-process
        // broadcast setup find the static context set when they read it.
        CtGlobalDataCenter.applicationContext = getApplication();
        CtGlobalDataCenter.isWhiteStyle = Utils.getMetaInfoDataBoolean("isWhiteStyle");
        HallTinkerManager.setTinkerApplicationLike(this);
        HallImageLoader.getInstance().init();
        //游戏进程的名称
        final String GAME_PROCESS = getApplication().getPackageName() + ":game";
        final String processName = TinkerServiceInternals.getProcessName(getApplication());

        // Tinker and the crash handler are set up only in the main process, the Tinker
        // patch-service process and the game process; any other process skips this block and does
        // not get this class as its handler.
        if (TinkerServiceInternals.isInMainProcess(getApplication()) ||
                TinkerServiceInternals.isInTinkerPatchServiceProcess(getApplication()) ||
                GAME_PROCESS.equals(processName)) {
            HallTinkerManager.initFastCrashProtect();
            HallTinkerManager.setUpgradeRetryEnable(true);
            //安装tinker
            HallTinkerManager.installTinker(this);
            // Registered after installTinker so that the hand-off to HallTinkerManager in
            // uncaughtException finds Tinker already installed.
            Thread.setDefaultUncaughtExceptionHandler(this);
        }

        if (TinkerServiceInternals.isInMainProcess(getApplication())) {
            initPushSdk();
        }

        LogUtil.d("cdh CtChannelInfoSDK start");
        // Runs in every process, with the channel SDK's flag turned on whenever the build is not a
        // release build.
        CtChannelInfoSDK.getInstance().init(!HallRequestUtils.IS_RELEASE);
        ModuleManager.getInstance().onApplicationCreate();

        LogUtil.d("cdh CtChannelInfoSDK end");
        //游戏进程所需的初始化
        if (GAME_PROCESS.equals(processName)) {
            initCtStatistics();
            CommonDaoSupportImpl.getInstance().init();
            CommSo.init();
            HallBroadcastManager.init(getApplication());
            HallImageLoader.getInstance().init();
            RequestManager.init(getApplication());
            NetworkBroadcastReceiver.initNetWorkInfo(getApplication());
            CtShareSDK.init(getApplication());

            //初始化bugtags
            CtBugtags.init(PackageUtilsInCommon.getBugtagsVersionName(),
                    PackageUtilsInCommon.getVersionCode(),
                    getApplication());
            AliHttpDNSUtils.init(getApplication());
        }
        // These two receivers are registered in every process, because the calls sit outside any
        // process check; each acts only when PlatformActivity has a current activity.
        registerShareInGameBroadcast();
        registerShutGameBroadcast();
        // The main process gets the hall broadcast manager and the room-entry receiver here, while
        // the game process initialises HallBroadcastManager in its own branch above.
        if (TinkerServiceInternals.isInMainProcess(getApplication())) {
            HallBroadcastManager.init(CtGlobalDataCenter.applicationContext);
            registerGameBroadCast();
        }

        LogUtil.e("HallApplication onCreate end!");
    }

    /**
     * Listens for TAG_SHUT_GAME and, when a game activity exists, ends the game runtime after a
     * delay via shutdownGame.
     */
    private void registerShutGameBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HallBroadcastManager.TAG_SHUT_GAME);
        BroadcastReceiver shutGameBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (PlatformActivity.getActivity() != null) {
                    shutdownGame();
                }
            }
        };
        getApplication().registerReceiver(shutGameBroadcastReceiver, intentFilter);
    }

    /**
     * The same GameNoticeReceiver instance is registered twice: with the application for
     * TAG_GAME_ENTER_PLAYTOGETHERROOM, and through HallBroadcastManager for the show-dialog
     * callback.
     */
    private void registerGameBroadCast() {
        IntentFilter gameEnterRoomFilter = new IntentFilter();
        gameEnterRoomFilter.addAction(HallBroadcastManager.TAG_GAME_ENTER_PLAYTOGETHERROOM);
        GameNoticeReceiver gameEnterRoomReceiver = new GameNoticeReceiver();
        getApplication().registerReceiver(gameEnterRoomReceiver, gameEnterRoomFilter);

        //注册一个游戏回调广播，用来在游戏进入房间时弹出提示框
        HallBroadcastManager.registerShowDialogReceiver(CtGlobalDataCenter.applicationContext, gameEnterRoomReceiver);
    }

    /**
     * Listens for TAG_GET_SHARE_WHEN_IN_GAME and shows the intent's "content" extra in a dialog
     * over the current game activity; nothing is shown when there is no such activity.
     */
    private void registerShareInGameBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(HallBroadcastManager.TAG_GET_SHARE_WHEN_IN_GAME);
        BroadcastReceiver getShareWhenInGameBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (PlatformActivity.getActivity() != null) {
                    showGameDialog(intent.getStringExtra("content"));
                }
            }
        };
        getApplication().registerReceiver(getShareWhenInGameBroadcastReceiver, intentFilter);
    }

    private void initPushSdk() {
    }


    /**
     * Builds a map from each statistics backend key to that backend's own parameter map and passes
     * it to CtStatistics; only the game-process branch of onCreate calls this.
     */
    private void initCtStatistics() {
        HashMap<String, HashMap> initParams = new HashMap<>();
        initParams.put(CtStatistics.LOGSDK, getLogsdkHashMap());
        initParams.put(CtStatistics.UMENG, getUmengsdkHashMap());
        CtStatistics.init(getApplication(), initParams);
    }

    private HashMap<String, String> getUmengsdkHashMap() {
        HashMap<String, String> umengHashMap = new HashMap<>();
        umengHashMap.put("appkey", ChannelUtils.getUmengKey(getApplication()));
        umengHashMap.put("channelId", ChannelUtils.getUmengChannel());
        return umengHashMap;
    }

    /**
     * Wraps the log SDK's InitInfo in a one-entry map under "InitInfo". The app code is the
     * aggregation code when game aggregation is on, otherwise the fixed "tcyapp".
     */
    private HashMap<String, Object> getLogsdkHashMap() {
        InitInfo initInfo = new InitInfo();
        String gameAggregationCode;
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
            gameAggregationCode = CT108SDKManager.getInstance().getAppInfo().getGameAggregationCode();
        } else {
            gameAggregationCode = "tcyapp";
        }
        initInfo.setAppcode(gameAggregationCode);
        initInfo.setAppvers(PackageUtils.getVersionName(true));
        // The channel is turned into text and parsed back to int, so it must be numeric text;
        // anything else makes parseInt throw NumberFormatException during onCreate.
        initInfo.setPromchann(Integer.parseInt(String.valueOf(ChannelUtils.getTcyChannel())));
        initInfo.setHardid(DeviceUtil.getHardID(getApplication()));

        Identification identification = new Identification(getApplication());
        initInfo.setTcyimei(identification.getDeviceId());
        initInfo.setTcyimsi(identification.getImsi());
        initInfo.setTcyandid(identification.getAndroidId());
        initInfo.setTcymac(identification.getMacAddess());
        initInfo.setTcysim(identification.getSimSerialNumber());
        initInfo.setGeoEnable(true);
        initInfo.setRelease(HallRequestUtils.IS_RELEASE);
        // The log SDK's own crash listener is off; crashes reach the log SDK through
        // uncaughtException in this class instead.
        initInfo.setNeedCrashListener(false);

        HashMap<String, Object> values = new HashMap<>();
        values.put("InitInfo", initInfo);
        return values;
    }


    /**
     * 捕获程序崩溃日志
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Runs on the crashing thread in a fixed order: log, Umeng report, build the stack text,
        // save it through the log SDK, write it to a local file, pass the error to Tinker's
        // handler, then kill the process. A step that throws stops the steps after it.
        LogUtil.e(ex);
        // 使用Umeng StatisticsSDK保存错误信息
        MobclickAgent.reportError(getApplication(), ex);
        // 获取异常堆栈信息
        Writer writer = new StringWriter();
        // The trace is gathered into a string; the loop then appends each cause's own trace after
        // the top-level one, so an exception with one cause yields two traces in a row.
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String errorString = writer.toString();
        // 使用日志SDK保存错误信息
        LogEvent ev = new LogEvent();
        // The uid is read from the current user profile, which must be available at crash time for
        // the event to be built.
        ev.setUid(ProfileManager.getInstance().getUserProfile().getUserId());
        String gameAggregationCode;
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
            gameAggregationCode = CT108SDKManager.getInstance().getAppInfo().getGameAggregationCode();
        } else {
            gameAggregationCode = "tcyapp";
        }
        ev.setAppcode(gameAggregationCode);
        ev.setAppvers(PackageUtilsInCommon.getVersionName());
        ev.setLogid("tcyappCrash");
        ev.setContent(errorString);//错误日志信息
        ev.setType(LogTypes.Error);
        EventHandle.saveLog(ev);
        // 将错误写入本地文件
        CommonUtil.saveCrashInfo2File(errorString);

        //异常统计及保存完毕后，调用Tinker异常捕获
        HallTinkerManager.uncaughtException(thread, ex);
        //关闭程序
        exit();
    }

    /**
     * 完全退出 App 应用
     */
    public static void exit() {
        // Umeng gets the chance to save its state before killProcess, which ends only this
        // process; the app's other processes keep running.
        MobclickAgent.onKillProcess(CtGlobalDataCenter.applicationContext);
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    /**
     * 在游戏中弹出提示框
     *
     * @param content dialog的内容
     */
    private void showGameDialog(String content) {
        // Built over the current PlatformActivity, so callers check that it is non-null first; the
        // only button is a confirm button with a null listener.
        HallAlertDialog.Builder build = new HallAlertDialog.Builder(PlatformActivity.getActivity())
                .setTitle(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_title_tips))
                .setCancelable(true)
                .setDescription(content)
                .setPositiveButton(R.string.confirm, null);
        HallAlertDialog dialog = build.create();
        dialog.show();
    }


    private void shutdownGame() {
        // The Handler binds to the calling thread's looper, which is the main thread when this is
        // called from onReceive. The activity is fetched again after the 1000 ms delay rather than
        // captured when the broadcast arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PlatformActivity.getActivity().terminateRuntime();
            }
        }, 1000);
    }
}
