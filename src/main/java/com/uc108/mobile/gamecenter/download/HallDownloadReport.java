/*
 * Reports a failed download on a background thread, but only when the network itself works.
 * tryReportDownloadError starts a new thread for any non-empty URL. run first pings a public host
 * and, only if that succeeds, pings the download URL's host. It sends a hall_gamedownload_failed
 * custom event with the resolved IP and the URL only when that second ping fails.
 */
package com.uc108.mobile.gamecenter.download;

import android.text.TextUtils;

import com.uc108.hallcommonutils.utils.EventUtil;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

import tcy.log.sdk.libs.AndrHelper;
import tcy.log.sdk.model.beans.PingInfo;

public class HallDownloadReport extends Thread {
    public static final String PING_URL_BAIDU = "www.baidu.com";
    /**
     * The delay value that marks a failed ping in both comparisons in run.
     */
    public static final long PING_ERROR = -1L;
    private String downloadUrl;

    public HallDownloadReport(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public static void tryReportDownloadError(String downloadUrl) {
        if (!TextUtils.isEmpty(downloadUrl)) {
            new HallDownloadReport(downloadUrl).start();
        }
    }

    @Override
    public void run() {
        // A null ping result here counts as a failure, so no report is made.
        PingInfo pingInfo = AndrHelper.pingUrl(PING_URL_BAIDU, null);
        // first ping baidu,make sure if network handling normal
        if (pingInfo != null && pingInfo.getDelay() != PING_ERROR) {
            String downloadHost = null;
            try {
                downloadHost = new URL(downloadUrl).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // if can not parse download url ,just give up the report
            if (!TextUtils.isEmpty(downloadHost)) {
                pingInfo = AndrHelper.pingUrl(downloadHost, null);
                // ping fail, then report
                if (pingInfo != null && pingInfo.getDelay() == PING_ERROR) {
                    // ip stays an empty string when the host does not resolve, and the event is
                    // still sent with it.
                    String ip = "";
                    try {
                        InetAddress address = InetAddress.getByName(downloadHost);
                        ip = address.getHostAddress();
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                    // report the ip result and the download url to bigdata
                    HashMap<String, String> map = new HashMap<>();
                    map.put("host", ip);
                    map.put("downloadUrl", downloadUrl);
                    EventUtil.onEventCustom("hall_gamedownload_failed", map);
                }
            }

        }
    }
}
