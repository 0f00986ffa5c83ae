/*
 * Keeps the app's download tasks in memory, persists them through a DownloadProvider and reports
 * each state change as a local broadcast. Public calls such as startDownload, resumeDownload,
 * pauseDownload and cancelDownload build or look up a DownloadTask. addDownloadTask then pairs
 * that task with a DownloadOperator and hands the operator to ThreadManager. Two maps are shared:
 * taskOperators holds only tasks that currently have an operator, while downloadTaskMap holds
 * every known task by id. The package-private on* callbacks set the new status at once on the
 * calling thread, then queue the map write, provider work and DownloadBroadcastManager event
 * through ThreadManager.addTaskToSingleThreadExecutor.
 */
package com.ct108.download;

import android.text.TextUtils;
import android.util.Log;

import com.ct108.download.util.CtDownloadLogUtil;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理器
 *
 */
public class CtDownloadManager {
    /**
     * 日志标签
     */
    private static final String TAG = "CtDownloadManager";

    /** 正在运行的下载任务及其操作者 */
    private Map<DownloadTask, DownloadOperator> taskOperators;
    /** 所有下载任务 */
    private Map<String, DownloadTask> downloadTaskMap;
    /** 下载配置文件 */
    private DownloadConfig config;
    /** 数据提供者 */
    private DownloadProvider provider;
    /**
     * Created eagerly when the class loads, so the constructor and the default init() have run
     * before anyone calls getInstance, which therefore never returns null.
     */
    private static CtDownloadManager instance = new CtDownloadManager();

    private CtDownloadManager() {
        // Concurrent maps let the tasks queued by the on* callbacks and the public methods read
        // and change the same maps without external locking.
        this.taskOperators = new ConcurrentHashMap<DownloadTask, DownloadOperator>();
        this.downloadTaskMap = new ConcurrentHashMap<String, DownloadTask>();

        // init() passes this to DownloadConfig while the constructor is still running; the two
        // maps are created first so they already exist if the config or provider use the manager.
        init();
    }

    public static CtDownloadManager getInstance() {

        return instance;
    }

    public void init() {
        // The provider is always taken from the config just set, so config and provider stay
        // paired.
        this.config = DownloadConfig.getDefaultDownloadConfig(this);
        this.provider = this.config.getProvider(this);
    }

    public void init(DownloadConfig config) {
        // A null config falls back to the default one rather than leaving config and provider
        // unset.
        if (config == null) {
            init();
        } else {
            this.config = config;
            this.provider = this.config.getProvider(this);
        }
    }

    public DownloadConfig getConfig() {

        return config;
    }

    /**
     * 必须在config中持有CtDownloadManager对象，setConfig没有用
     *
     * @param config
     */
    @Deprecated
    public void setConfig(DownloadConfig config) {
    }

    /**
     * 初始化下载任务Map
     */
    public void initDownloadMap() {
        // Copies every persisted task into the in-memory map keyed by id; a null list or null
        // entries are skipped, a later task with a repeated id replaces the earlier one, and
        // nothing is started.
        List<DownloadTask> tasks = provider.getAllDownloadTask();
        if (tasks != null) {
            for (DownloadTask task : tasks) {
                if (task != null) {
                    downloadTaskMap.put(task.getId(), task);
                }
            }
        }
    }

    /**
     * 开始一个文件的下载，将使用URL作为id
     *
     * @param url
     *         欲下载文件的URL
     */
    public void startDownload(String url) {
        // The URL doubles as the id, so starting the same URL twice targets one task id.
        startDownload(url, url);
    }

    /**
     * 开始一个文件的下载
     *
     * @param id
     *         下载任务唯一id
     * @param url
     *         欲下载文件的URL
     */
    public void startDownload(String id, String url) {
        startDownload(id, url, null);
    }

    /**
     * 开始一个文件的下载
     *
     * @param id
     *         下载任务唯一id
     * @param url
     *         欲下载文件的URL
     */
    public void startDownload(String id, String url, DownloadExtraTask extraTask) {
        // A null id returns quietly because the id keys downloadTaskMap; the URL itself is not
        // checked here.
        if (id == null) {
            return;
        }

        DownloadTask task = new DownloadTask();
        task.setUrl(url);
        task.setId(id);

        startDownload(task, extraTask);
    }

    public void startDownload(DownloadTask task, DownloadExtraTask extraTask) {
        if (task == null || task.getId() == null) {
            return;
        }

        // Progress counters are zeroed and the start time reset, so a start always begins from
        // scratch, whereas resumeDownload keeps these counters.
        task.setDownloadFinishedSize(0);
        task.setDownloadSpeed(0);
        task.setDownloadTotalSize(0);
        task.setStartTime(System.currentTimeMillis());

        // The two-argument form marks this as a new download, so the new-download event is also
        // sent.
        addDownloadTask(task, extraTask);
    }

    /**
     * 重新继续下载
     *
     * @param id
     */
    public void resumeDownload(String id) {
        resumeDownload(id, null);
    }

    public void resumeDownload(String id, DownloadExtraTask extraTask) {
        // An unknown id gives null from findDownloadTaskById, which the next overload ignores.
        DownloadTask task = findDownloadTaskById(id);
        resumeDownload(task, extraTask);
    }

    /**
     * 重新继续下载
     *
     * @param task
     */
    public void resumeDownload(DownloadTask task, DownloadExtraTask extraTask) {
        // 16 is the status onDownloadSuccessed assigns, so a finished task is never restarted by a
        // resume.
        if (task == null || task.getStatus() == 16) {
            return;
        }

        Log.v(TAG, "resumeDownload: " + task.getName());

        // 重新下载,下载开始时间重置
        task.setStartTime(System.currentTimeMillis());

        // The old operator is paused and removed first. Otherwise the containsKey guard in addDownloadTask
        // would drop the resume. Counters are kept, unlike startDownload, and no new-download
        // event is sent.
        DownloadOperator oldOperator = taskOperators.remove(task);
        if (oldOperator != null) {
            oldOperator.pauseDownload();
        }
        addDownloadTask(task, extraTask, false);

        // Sets status 1 and queues the resumed broadcast after addDownloadTask has already handed
        // the new operator to ThreadManager.
        onDownloadResumed(task);
    }

    /**
     * 停止一个下载任务
     *
     * @param id
     *         下载任务ID
     */
    public void pauseDownload(String id) {
        DownloadTask task = findDownloadTaskById(id);
        pauseDownload(task);
    }

    /**
     * 停止一个下载任务
     *
     * @param task
     */
    public void pauseDownload(DownloadTask task) {
        if (task == null) {
            return;
        }
        Log.v(TAG, "pauseDownload: " + task.getName());
        // A task in the status onDownloadSuccessed sets (16) is not paused, so a finished task is
        // never marked paused.
        if (task.getStatus() == 16) {
            Log.e(TAG, "pauseDownload: " + task.getName() + ", but it is finished!");
            return;
        }

        // 设置当前的状态为暂停下载
        DownloadOperator operator = taskOperators.get(task);
        if (operator != null) {
            operator.pauseDownload();
        }

        // 将该任务暂时从集合里移出
        taskOperators.remove(task);

        // Runs even when no operator was found, so a task known only from downloadTaskMap still
        // gets status 4, a provider update and a paused broadcast; it stays in downloadTaskMap and
        // can be resumed by id later.
        onDownloadPaused(task);
    }

    /**
     * 删除一个下载任务
     *
     * @param taskId
     *         下载任务ID
     */
    public void cancelDownload(String taskId) {
        DownloadTask task = findDownloadTaskById(taskId);
        cancelDownload(task);
    }

    /**
     * 取消一个下载任务
     *
     * @param task
     */
    public void cancelDownload(DownloadTask task) {
        if (task == null) {
            return;
        }
        Log.v(TAG, "cancelDownload: " + task.getName());
        // 取消下载
        DownloadOperator operator = taskOperators.get(task);
        // The operator stays in taskOperators here; the task queued by onDownloadCanceled removes
        // it from both maps, deletes the file at the save path and drops the provider record.
        if (operator != null) {
            operator.cancelDownload();
        }

        // 通知取消
        onDownloadCanceled(task);
    }

    /**
     * 保存一个下载任务 将保存在数据提供者和下载任务Map中
     *
     * @param task
     */
    public void saveDownloadTask(DownloadTask task) {
        // Writes the in-memory map before the provider; task must be non-null because its id is
        // read first.
        downloadTaskMap.put(task.getId(), task);
        provider.saveDownloadTask(task);
    }

    /**
     * 删除一个下载任务
     *
     * @param task
     */
    public void deleteDownloadTask(DownloadTask task) {
        // Only the provider record goes; any entry in downloadTaskMap is kept, so lookups by id
        // can still find the task.
        provider.deleteDownloadTask(task);
    }

    /**
     * 按下载任务id寻找下载任务
     *
     * @param id
     *         下载任务id
     */
    public DownloadTask findDownloadTaskById(String id) {
        DownloadTask task = null;
        // Running tasks are searched first, then downloadTaskMap, and null means the id is unknown
        // to both. Example: a paused id is no longer in taskOperators but is still found in
        // downloadTaskMap.
        Set<DownloadTask> tasks = taskOperators.keySet();
        for (DownloadTask downloadTask : tasks) {
            if (downloadTask != null && TextUtils.equals(downloadTask.getId(), id)) {
                task = downloadTask;
                break;
            }
        }
        if (task == null) {
            if (downloadTaskMap.get(id) != null) {
                task = downloadTaskMap.get(id);
            }
        }
        return task;
    }

    /**
     * 获得所有的下载任务
     *
     * @return
     */
    public List<DownloadTask> getAllDownloadTask() {
        List<DownloadTask> tasks = null;
        // A non-empty map is returned as a fresh list, so callers can change it without touching
        // the map; an empty map falls back to the provider's list, for example before
        // initDownloadMap has filled the map.
        if (!CollectionUtils.isEmpty(downloadTaskMap)) {
            tasks = new ArrayList<DownloadTask>(downloadTaskMap.values());
        } else {
            tasks = provider.getAllDownloadTask();
        }
        return tasks;
    }



    /**
     * 获取当前所有正在运行的下载任务
     *
     * @return
     */
    public List<DownloadTask> getAllRuningDownloadTask() {
        // A snapshot of the tasks that currently have an operator; later starts or pauses do not
        // change the returned list.
        List<DownloadTask> tasks = new ArrayList<DownloadTask>();
        Set<DownloadTask> downloadTasks = taskOperators.keySet();
        for (DownloadTask task : downloadTasks) {
            if (task != null) {
                tasks.add(task);
            }
        }
        return tasks;
    }

    /**
     * 注册下载回调监听器
     *
     * @param broadcastReceiver
     */
    public void registerDownloadBroadcastReceiver(DownloadBroadcastManager.CtDownloadBroadcastReceiver broadcastReceiver) {
        // DownloadBroadcastManager subscribes the receiver to all eight download actions at once.
        DownloadBroadcastManager
                .getInstance()
                .registerDownloadBroadcastReceiver(broadcastReceiver);
    }

    /**
     * 注销广播监听器
     *
     * @param broadcastReceiver
     */
    public void unregisterDownloadBroadcastReceiver(DownloadBroadcastManager.CtDownloadBroadcastReceiver broadcastReceiver) {
        DownloadBroadcastManager
                .getInstance()
                .unregisterDownloadBroadcastReceiver(broadcastReceiver);
    }

    /**
     * 在下载管理器中添加一个下载任务，将开启下载线程，开始下载任务
     *
     * @param task
     */
    private void addDownloadTask(DownloadTask task, DownloadExtraTask extraTask) {
        addDownloadTask(task, extraTask, true);
    }

    /**
     * 在下载管理器中添加一个下载任务，将开启下载线程，开始下载任务
     *
     * @param task
     * @param isNewDownload
     */
    private void addDownloadTask(DownloadTask task, DownloadExtraTask extraTask, boolean isNewDownload) {
        // A task that already has an operator is logged and ignored, so repeated start calls never
        // create a second operator for it.
        if (taskOperators.containsKey(task)) {
            CtDownloadLogUtil.e("testDownLoad taskOperators.containsKey(task):" + task.getId());
            return;
        }
        // The task goes into both maps before the operator is queued at the end, so pause, cancel
        // and lookups can reach it as soon as work begins.
        downloadTaskMap.put(task.getId(), task);
        // 设置当前的状态为开始下载了
        DownloadOperator operator = new DownloadOperator(this, task, extraTask);
        taskOperators.put(task, operator);
        task.setStatus(1);
        // Save or update is chosen by whether the provider already holds this id, so restarting a
        // known id updates its record instead of adding a second one.
        DownloadTask hisTask = provider.findDownloadTaskById(task.getId());
        if (hisTask == null) {
            provider.saveDownloadTask(task);
        } else {
            provider.updateDownloadTask(task);
        }

        // Only fresh starts send the new-download event; resumes send their own resumed event
        // afterwards.
        if (isNewDownload) {
            onNewDownload(task);
        }
        // The operator is handed to ThreadManager last, after the status and the persisted record
        // are in place.
        ThreadManager.getInstance().addDownloadTask(operator);
    }

    /**
     * 当文件下载的过程中，将回调这个方法
     *
     * @param task
     * @param downloadSize
     * @param trafficSpeed
     */
    void onUpdateDownloadTask(DownloadTask task, long downloadSize, long trafficSpeed) {
        // Status 2 is set at once; the map write, provider update and updated broadcast run later
        // in the queued task, in that order.
        task.setStatus(2);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                // 完成后通知结果
                downloadTaskMap.put(task.getId(), task);
                provider.updateDownloadTask(task);
                DownloadBroadcastManager.getInstance().sendOnUpdateBroadcast(task);
            }
        });
    }

    public void onNewDownload(DownloadTask task1) {
        final DownloadTask task = task1;
        task.setStatus(1);
        // Unlike the other callbacks, the provider update here runs on the calling thread; only
        // the broadcast is queued.
        provider.updateDownloadTask(task);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                DownloadBroadcastManager.getInstance().sendOnNewDownloadBroadcast(task);
            }
        });
    }
    /**
     * 文件开始下载
     *
     * @param task1
     */
    void onDownloadStarted(DownloadTask task1) {
        final DownloadTask task = task1;
        task.setStatus(2);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                // 完成后通知结果
                downloadTaskMap.put(task.getId(), task);
                provider.updateDownloadTask(task);
                DownloadBroadcastManager.getInstance().sendOnStartBroadcast(task);
            }
        });
    }

    /**
     * 文件暂停下载
     *
     * @param task1
     */
    void onDownloadPaused(DownloadTask task1) {
        final DownloadTask task = task1;
        // 4 is the status pauseDownload leaves behind; the task stays in downloadTaskMap so
        // resumeDownload can find it by id.
        task.setStatus(4);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                // 完成后通知结果
                downloadTaskMap.put(task.getId(), task);
                provider.updateDownloadTask(task);
                DownloadBroadcastManager.getInstance().sendOnPausedBroadcast(task);
            }
        });
    }

    /**
     * 文件恢复下载
     *
     * @param task1
     */
    void onDownloadResumed(DownloadTask task1) {
        final DownloadTask task = task1;
        // Status 1 matches the value addDownloadTask sets, so listeners see a resumed task in the
        // same state as a freshly queued one.
        task.setStatus(1);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                // 完成后通知结果
                downloadTaskMap.put(task.getId(), task);
                provider.updateDownloadTask(task);
                DownloadBroadcastManager.getInstance().sendOnResumedBroadcast(task);
            }
        });
    }

    /**
     * 下载取消，删除文件，删除任务
     *
     * @param task1
     */
    void onDownloadCanceled(DownloadTask task1) {
        final DownloadTask task = task1;
        task.getIsSilent();
        // Status 8 is set before queuing so the broadcast carries it; the queued task then removes
        // the task from both maps and from the provider, so later lookups by id return null.
        task.setStatus(8);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                removeTask(task);
                FileUtils.deleteFile(task.getDownloadSavePath());
                provider.deleteDownloadTask(task);
                DownloadBroadcastManager.getInstance().sendOnCanceledBroadcast(task);
            }
        });
    }

    /**
     * 下载成功的处理
     *
     * @param task1
     */
    void onDownloadSuccessed(DownloadTask task1) {
        final DownloadTask task = task1;
        task.getIsSilent();
        // 16 is the status that resumeDownload and pauseDownload check before refusing to act.
        task.setStatus(16);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                // removeTask drops the operator and the map entry, then the task is put back into
                // downloadTaskMap, so a finished task stays listed but no longer counts as
                // running.
                removeTask(task);
                // 下载成功保存任务
                provider.updateDownloadTask(task);
                downloadTaskMap.put(task.getId(), task);
                DownloadBroadcastManager.getInstance().sendOnSuccessBroadcast(task);
            }
        });
    }

    /**
     * 下载失败的处理
     *
     * @param task1
     */
    void onDownloadFailed(DownloadTask task1) {
        CtDownloadLogUtil.e("onDownloadFailed");
        final DownloadTask task = task1;
        task.getIsSilent();
        // Status 32 is set before queuing; removeTask then takes the task out of both maps, so
        // findDownloadTaskById stops returning it and a new start creates a fresh entry.
        task.setStatus(32);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(new TaskBase() {
            @Override
            public void run() {
                removeTask(task);
                // 下载失败删除任务记录
                provider.deleteDownloadTask(task);
                provider.updateDownloadTask(task);
                DownloadBroadcastManager.getInstance().sendOnFailedBroadcast(task);
            }
        });
    }

    /**
     * Removes the task from both maps; for a task that is absent, each removal has no effect.
     */
    private void removeTask(DownloadTask task) {
        downloadTaskMap.remove(task.getId());
        taskOperators.remove(task);
    }


    /**
     * 判断下载任务是否在下载Map中
     *
     * @param task
     */
    public boolean isDownloadTaskInOperate(DownloadTask task) {
        // True only between addDownloadTask and the removal done by pause, resume or the queued
        // cancel, success and failure tasks; the lookup relies on DownloadTask's equals and
        // hashCode.
        if (taskOperators.containsKey(task)) {
            return true;
        }
        return false;
    }

    public DownloadTask getUnfinishSilentDownloadTask() {
        // Delegates straight to the provider; neither in-memory map is consulted.
        return provider.getUnfinishSilentDownloadTask();
    }
}
