/*
 * Carries download events from CtDownloadManager to listeners inside the app through the support
 * library's LocalBroadcastManager. Each send method wraps one DownloadTask in an Intent whose
 * action names the event, with the task under the extra key "task".
 * registerDownloadBroadcastReceiver subscribes a CtDownloadBroadcastReceiver to all eight actions
 * at once. The receiver reads the action and the task back out and calls the matching
 * CtDownloadListener method. The LocalBroadcastManager is built from
 * CtGlobalDataCenter.applicationContext on the first getInstance call.
 */
package com.ct108.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

/**
 * 下载事件广播管理类
 *
 */
public class DownloadBroadcastManager {
    // intent bundle传递参数key
    private static final String KEY_TASK = "task";
    /** 当新下载 */
    public static final String TAG_ON_NEW_DOWNLOAD = "ON_NEW_DOWNLOAD";
    /** 当下载开始 */
    public static final String TAG_ON_DOWNLOAD_START = "ON_DOWNLOAD_START";
    /** 当下载更新 */
    public static final String TAG_ON_DOWNLOAD_UPDATED = "ON_DOWNLOAD_UPDATED";
    /** 当下载成功 */
    public static final String TAG_ON_DOWNLOAD_SUCCESS = "ON_DOWNLOAD_SUCCESS";
    /** 当下载重新开始 */
    public static final String TAG_ON_DOWNLOAD_RESUMED = "ON_DOWNLOAD_RESUMED";
    /** 当下载暂停 */
    public static final String TAG_ON_DOWNLOAD_PAUSED = "ON_DOWNLOAD_PAUSED";
    /** 当下载失败 */
    public static final String TAG_ON_DOWNLOAD_FAILED = "ON_DOWNLOAD_FAILED";
    /** 当下载取消 */
    public static final String TAG_ON_DOWNLOAD_CANCELED = "ON_DOWNLOAD_CANCELED";
    /**
     * Set by the constructor and shared statically; every register, unregister and send goes
     * through it, so none of them work until getInstance has run once.
     */
    private static LocalBroadcastManager mLocalBroadcastManager;

    private static DownloadBroadcastManager instance;

    private DownloadBroadcastManager() {
        // Depends on CtGlobalDataCenter.applicationContext being set before the first getInstance
        // call.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(CtGlobalDataCenter.applicationContext);
    }

    public static DownloadBroadcastManager getInstance() {
        // Created lazily on first use, so the application context is not touched until then.
        if (instance == null) {
            instance = new DownloadBroadcastManager();
        }
        return instance;
    }

    /**
     * 注册下载事件广播监听器
     *
     * @param receiver
     */
    public void registerDownloadBroadcastReceiver(CtDownloadBroadcastReceiver receiver) {
        // 注册事件
        IntentFilter filter = new IntentFilter();
        // One filter covers all eight actions, so a receiver gets every event type and sorts them
        // itself in onReceive.
        filter.addAction(TAG_ON_NEW_DOWNLOAD);
        filter.addAction(TAG_ON_DOWNLOAD_START);
        filter.addAction(TAG_ON_DOWNLOAD_UPDATED);
        filter.addAction(TAG_ON_DOWNLOAD_SUCCESS);
        filter.addAction(TAG_ON_DOWNLOAD_RESUMED);
        filter.addAction(TAG_ON_DOWNLOAD_PAUSED);
        filter.addAction(TAG_ON_DOWNLOAD_FAILED);
        filter.addAction(TAG_ON_DOWNLOAD_CANCELED);
        mLocalBroadcastManager.registerReceiver(receiver, filter);
    }

    /**
     * 注销下载事件广播监听器
     *
     * @param receiver
     */
    public void unregisterDownloadBroadcastReceiver(CtDownloadBroadcastReceiver receiver) {
        // Pass the same receiver object that was registered; this removes it from all eight
        // actions at once.
        mLocalBroadcastManager.unregisterReceiver(receiver);
    }

    /**
     * 发送广播
     *
     * @param actionName
     * @param task
     */
    private void sendBroadcast(String actionName, DownloadTask task) {
        Intent intent = new Intent();
        intent.setAction(actionName);
        // The task travels as an extra under KEY_TASK, which onReceive reads back with
        // getParcelableExtra, so both sides must use the same key.
        intent.putExtra(KEY_TASK, task);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    public void sendOnNewDownloadBroadcast(DownloadTask task) {
        // CtDownloadManager sends this only for a fresh start, never for a resume.
        sendBroadcast(TAG_ON_NEW_DOWNLOAD, task);
    }
    
    /**
     * 发送开始下载事件
     *
     * @param task
     */
    public void sendOnStartBroadcast(DownloadTask task) {
        // Queued by onDownloadStarted after it has set status 2.
        sendBroadcast(TAG_ON_DOWNLOAD_START, task);
    }

    /**
     * 下载更新事件
     *
     * @param task
     */
    public void sendOnUpdateBroadcast(DownloadTask task) {
        // Sent once per onUpdateDownloadTask call, so one task can produce many of these events.
        sendBroadcast(TAG_ON_DOWNLOAD_UPDATED, task);
    }

    /**
     * 下载成功事件
     *
     * @param task
     */
    public void sendOnSuccessBroadcast(DownloadTask task) {
        // Sent after the finished task has been written back to the provider and to
        // downloadTaskMap.
        sendBroadcast(TAG_ON_DOWNLOAD_SUCCESS, task);
    }

    /**
     * 下载重新开始事件
     *
     * @param task
     */
    public void sendOnResumedBroadcast(DownloadTask task) {
        sendBroadcast(TAG_ON_DOWNLOAD_RESUMED, task);
    }

    /**
     * 发送下载暂停事件
     *
     * @param task
     */
    public void sendOnPausedBroadcast(DownloadTask task) {
        sendBroadcast(TAG_ON_DOWNLOAD_PAUSED, task);
    }

    /**
     * 发送下载失败事件
     *
     * @param task
     */
    public void sendOnFailedBroadcast(DownloadTask task) {
        // Sent after the task has left both of the manager's maps.
        sendBroadcast(TAG_ON_DOWNLOAD_FAILED, task);
    }

    /**
     * 发送下载取消事件
     *
     * @param task
     */
    public void sendOnCanceledBroadcast(DownloadTask task) {
        // Sent after the manager has deleted the saved file and the provider record.
        sendBroadcast(TAG_ON_DOWNLOAD_CANCELED, task);
    }

    /**
     * 下载事件返回接口，监听这些事件
     *
     */
    public interface CtDownloadListener {
        /**
         * 新的任务
         *
         * @param task
         *         返回的任务对象
         */
        void onNewDownload(DownloadTask task);

        /**
         * 下载开始执行
         *
         * @param task
         *         返回的任务对象
         */
        void onDownloadStart(DownloadTask task);

        /**
         * 下载任务取消，文件删除
         *
         * @param task
         *         返回的任务对象
         */
        void onDownloadCanceled(DownloadTask task);

        /**
         * 下载任务更新，可以更新下载已完成比率
         *
         * @param task
         *         返回的任务对象
         */
        void onDownloadUpdated(DownloadTask task);

        /**
         * 下载成功
         *
         * @param task
         *         返回的任务对象
         */
        void onDownloadSuccessed(DownloadTask task);

        /**
         * 下载恢复
         *
         * @param task
         *         返回的任务对象
         */
        void onDownloadResumed(DownloadTask task);

        /**
         * 下载暂停
         *
         * @param task
         *         返回的任务对象
         */
        void onDownloadPaused(DownloadTask task);

        /**
         * 下载失败
         *
         * @param task
         *         返回的任务对象
         */
        void onDownloadFailed(DownloadTask task);
    }

    /**
     * 下载事件广播接收者
     *
     */
    public static class CtDownloadBroadcastReceiver extends BroadcastReceiver {
        /**
         * Receives every dispatched event; it is set once in the constructor.
         */
        private CtDownloadListener ctDownloadListener;

        /**
         * 构造函数，指定{@link CtDownloadListener}
         * 
         * @param hallDownloadListener
         *         下载事件返回接口，监听这些事件
         */
        public CtDownloadBroadcastReceiver(CtDownloadListener hallDownloadListener) {
            super();
            this.ctDownloadListener = hallDownloadListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getAction();
            // The task is read before the action is matched, so every branch gets the same object;
            // an action not listed here is ignored.
            DownloadTask task = intent.getParcelableExtra(KEY_TASK);
            if (tag.equals(TAG_ON_NEW_DOWNLOAD)) {
                ctDownloadListener.onNewDownload(task);
            } else if (tag.equals(TAG_ON_DOWNLOAD_START)) {
                ctDownloadListener.onDownloadStart(task);
            } else if (tag.equals(TAG_ON_DOWNLOAD_CANCELED)) {
                ctDownloadListener.onDownloadCanceled(task);
            } else if (tag.equals(TAG_ON_DOWNLOAD_UPDATED)) {
                ctDownloadListener.onDownloadUpdated(task);
            } else if (tag.equals(TAG_ON_DOWNLOAD_SUCCESS)) {
                ctDownloadListener.onDownloadSuccessed(task);
            } else if (tag.equals(TAG_ON_DOWNLOAD_RESUMED)) {
                ctDownloadListener.onDownloadResumed(task);
            } else if (tag.equals(TAG_ON_DOWNLOAD_PAUSED)) {
                ctDownloadListener.onDownloadPaused(task);
            } else if (tag.equals(TAG_ON_DOWNLOAD_FAILED)) {
                ctDownloadListener.onDownloadFailed(task);
            }
        }
    }

}
