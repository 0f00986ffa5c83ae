/*
 * Reacts to connectivity broadcasts once SDK initialization has finished, acting only when the
 * network type changes into Wi-Fi or into mobile data. Two static fields hold the last type and
 * the last type that was not 4. initNetWorkInfo seeds both from the current network, and each
 * handled event updates them. Entering Wi-Fi resumes or starts downloads, checks silent downloads
 * and sends an ordered broadcast to close the pause dialog. Entering mobile data pauses engine and
 * game downloads and, if any tasks were running, sends an ordered broadcast carrying them.
 */
package com.uc108.mobile.gamecenter.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcelable;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.gamecenter.application.AppSDKInit;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.EngineUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听网络变化，在无线网络变为移动网络时暂停所有任务
 */
public class NetworkBroadcastReceiver extends BroadcastReceiver {
    private static int lastNetworkType;
    /**
     * Unlike lastNetworkType, this field keeps its value across a drop to type 4. So going 3 → 4 →
     * 1 still counts as leaving Wi-Fi for mobile, while 1 → 4 → 2 pauses nothing.
     */
    private static int lastNetworkTypeNotWithNoneNet;

    @Override
    public void onReceive(Context context, Intent intent) {


        if (AppSDKInit.isInitSdkFinish) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int nowType = NetUtils.getNetWorkType();
                LogUtil.e("nowType:" + nowType + " lastNetworkType:" + lastNetworkType + " lastNetworkTypeNotWithNoneNet:" + lastNetworkTypeNotWithNoneNet);
                // 3: wifi, 1/2: mobile network, 4: no network
                if (lastNetworkType != 3 && nowType == 3) {
                    EngineUtils.startOrResumeDownloadIfNeed();
                    GameDownloadManager.getInstance().checkSilentDownload();
                    Intent i = new Intent("ON_WIFI_NETWORK_CLOSE_PAUSE_DIALOG");
                    HallBroadcastManager.getInstance().sendOrderedBroadcast(context, i);
                } else if (lastNetworkTypeNotWithNoneNet != 2 && lastNetworkTypeNotWithNoneNet != 1 && (nowType == 2 || nowType == 1)) {
                    // Running tasks are read before the pause calls, so the list holds what was
                    // active. It is cast to an ArrayList of Parcelable for the tasks extra.
                    List<DownloadTask> runningtasks = GameDownloadManager.getInstance().getRunningTasks();
                    EngineUtils.pauseEngineDownload();
                    GameDownloadManager.getInstance().pauseAll();
                    LogUtil.e("runningtasks: " + runningtasks.size());
                    if (!runningtasks.isEmpty()) {
                        // 发送暂停下载广播
                        Intent i = new Intent("ON_MOBILE_NETWORK_PAUSE_DOWNLOAD");
                        i.putParcelableArrayListExtra("tasks", (ArrayList<? extends Parcelable>) runningtasks);
                        HallBroadcastManager.getInstance().sendOrderedBroadcast(context, i);
                    }
                }
                lastNetworkType = nowType;
                if (nowType != 4) {
                    lastNetworkTypeNotWithNoneNet = nowType;
                }
            }
        }
    }

    public static void initNetWorkInfo(Context context) {
        lastNetworkType = NetUtils.getNetWorkType();
        lastNetworkTypeNotWithNoneNet = NetUtils.getNetWorkType();
        LogUtil.e("lastNetworkType:" + lastNetworkType + " lastNetworkTypeNotWithNoneNet:" + lastNetworkTypeNotWithNoneNet);
    }

}
