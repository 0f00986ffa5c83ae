/*
 * Callback contract for game download events: each download lifecycle stage (new, start, pause,
 * resume, progress update, success, failure, cancel, retry) receives the affected DownloadTask.
 * Install and uninstall notices carry only the game's package name, and an ignored update carries
 * its AppBean.
 */
package com.uc108.mobile.gamelibrary.download.listener;

import com.ct108.download.DownloadTask;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;

public interface GameDownloadListener {
    void onNewDownload(DownloadTask downloadTask);

    void onDownloadStart(DownloadTask downloadTask);

    void onDownloadPaused(DownloadTask downloadTask);

    void onDownloadResumed(DownloadTask downloadTask);

    void onDownloadUpdated(DownloadTask downloadTask);

    void onDownloadSuccessed(DownloadTask downloadTask);

    void onDownloadFailed(DownloadTask downloadTask);

    void onDownloadCanceled(DownloadTask downloadTask);

    void onDownloadRetry(DownloadTask downloadTask);

    void onApkInstall(String gamePackage);

    void onApkUnInstall(String gamePackage);

    void onGameCenterUpdate();

    void onIngoreUpdate(AppBean appBean);
}
