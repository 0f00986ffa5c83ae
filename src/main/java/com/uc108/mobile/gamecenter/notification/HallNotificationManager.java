/*
 * Posts and cancels status-bar notifications for downloads. updateDownloadNotification is the
 * entry point. It returns early when game aggregation is on, on two device models, for a missing
 * or zero-size task, and for games that support open-room mode. It sends the app's own package to
 * a dedicated notification and any other task to either a single-game progress notification or a
 * summary of all unfinished downloads. The game progress and the summary share one id, so each
 * replaces the other; silent updates use their own id and a per-process count of distinct
 * packages.
 */
package com.uc108.mobile.gamecenter.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.AllGameManagementActivity;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.ui.StrongUpdateActivity;
import com.uc108.mobile.gamecenter.util.CommonUtil;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HallNotificationManager {

    /**
     * Fixed ids: posting again with the same id replaces the notification shown, and
     * cancelGameNotification removes only the normal game one.
     */
    private static final int NOTIFICATION_ID_DOWNLOAD_TCYAPP = 1000;
    private static final int NOTIFICATION_ID_DOWNLOAD_NOR = 1234;
    private static final int NOTIFICATION_ID_DOWNLOAD_SILENT = 10000;
    /**
     * Created eagerly at class load; every caller shares this one instance and its silent-update
     * state.
     */
    private static HallNotificationManager mHallNotificationManager = new HallNotificationManager();
    /**
     * Read when the class loads, so the global application context must already be set before this
     * class is first touched.
     */
    private static Context mContext = CtGlobalDataCenter.applicationContext;
    private static NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

    public static HallNotificationManager getInstance() {
        return mHallNotificationManager;
    }

    /**
     * 下载进度
     */
    public void updateDownloadNotification(DownloadTask task) {
        if(ApiManager.getGameAggregationApi().isOpenGameAggregation()){
            return;
        }
        // vivo X9 / X9i 机型不显示下载通知
        if("vivo X9".equals(Build.MODEL) || "vivo X9i".equals(Build.MODEL)) {
            return;
        }
        // A task with no known total size yet posts nothing.
        if (task == null || task.getDownloadTotalSize() == 0) {
            return;
        }
        // 支持开房模式的游戏不在这里显示
        AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
        if(appBean != null && appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
            return;
        }
        // The app's own package gets its dedicated notification; every other id is treated as a
        // game download.
        if (GameUtils.getPackageName().equals(task.getId())) {
            updateTcyAppDownloadNotification(task);
        } else {
            updateGameDownloadNotification(task);
        }

    }

    /**
     * The click target depends on the stored update state: 2 opens StrongUpdateActivity and 3
     * opens HallHomeActivity; any other value leaves the intent without a target class.
     */
    private void updateTcyAppDownloadNotification(DownloadTask task) {
        AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int updateState = HallConfigManager.getInstance().getTcyappUpdateState();
        if(updateState == 2){
            intent.setClass(mContext, StrongUpdateActivity.class);
        } else if(updateState == 3){
            intent.setClass(mContext, HallHomeActivity.class);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // each time it is posted.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setCategory(CommonUtil.getString(R.string.tcy))
                .setContentTitle(CommonUtil.getString(R.string.tcy))
                .setProgress(100, CommonUtil.getProgress(appBean,task), false)
                .setContentIntent(pendingIntent)
                .setWhen(task.getStartTime())
                .setAutoCancel(true);
        setNotificationIcon(mBuilder);
        Notification notification = mBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD_TCYAPP, mBuilder.build());
    }

    private void updateGameDownloadNotification(DownloadTask task){
        if(ApiManager.getGameAggregationApi().isOpenGameAggregation()){
            return;
        }
        // More than one unfinished task switches to the summary; otherwise the single-task
        // progress for this task is shown.
        if (GameDownloadManager.getInstance().getUnfinishedTaskCount() > 1) {
            updateManyGamesDownloadNotification();
        } else {
            updateProgressNotification(task);
        }
    }

    /**
     * 单个游戏下载进度
     */
    private void updateProgressNotification(DownloadTask task) {
        if(ApiManager.getGameAggregationApi().isOpenGameAggregation()){
            return;
        }
        // Without cached app info there is no game name for the title, so nothing is posted.
        AppBean appBean = GameCacheManager.getInstance().getAppCache(task.getId());
        if(appBean == null){
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mContext, AllGameManagementActivity.class);
        intent.putExtra("showUpdate", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setCategory(CommonUtil.getString(R.string.tcy))
                .setContentTitle(appBean.getGameAreaName(GameMode.MODE_CLASSIC, false))
                .setTicker("正在下载   " + appBean.getGameAreaName(GameMode.MODE_CLASSIC, false))
                .setProgress(100, CommonUtil.getProgress(appBean,task), false)
                .setContentIntent(pendingIntent)
                .setWhen(task.getStartTime())
                .setAutoCancel(true);
        setNotificationIcon(mBuilder);
        Notification notification = mBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD_NOR, mBuilder.build());

    }

    /**
     * 下载多款游戏提醒
     */
    private void updateManyGamesDownloadNotification() {
        if(ApiManager.getGameAggregationApi().isOpenGameAggregation()){
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(mContext, AllGameManagementActivity.class);
        intent.putExtra("showUpdate", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The summary's time is the start time of the first unfinished task, or 0 when the list is
        // empty or its first entry is null.
        List<DownloadTask> downloadTaskList = GameDownloadManager.getInstance().getUnfinishedTask(false);
        long startTime = 0;
        if (CollectionUtils.isNotEmpty(downloadTaskList)) {
            DownloadTask downloadTaskTemp = downloadTaskList.get(0);
            if (downloadTaskTemp != null) {
                startTime = downloadTaskTemp.getStartTime();
            }
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setCategory(CommonUtil.getString(R.string.tcy))
                .setTicker(GameDownloadManager.getInstance().getUnfinishedTaskCount() + "个下载任务进行中")
                .setContentTitle(GameDownloadManager.getInstance().getUnfinishedTaskCount() + "个任务正在进行")
                .setContentText(getContentText())
                .setContentIntent(pendingIntent)
                .setWhen(startTime)
                .setAutoCancel(true);
        setNotificationIcon(mBuilder);
        Notification notification = mBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD_NOR, mBuilder.build());
    }

    /**
     * 静默升级的进度
     * silentDownloadCounnt 静默升级计数
     */
    private int silentDownloadCounnt = 0;
    /**
     * Packages already counted, so repeated updates for one package do not raise the count shown
     * in the text.
     */
    private Set<String> slientDownloadGamePackage = new HashSet<>();

    public void updateSilentDownloadNotification(AppBean appBean) {
        if(ApiManager.getGameAggregationApi().isOpenGameAggregation()){
            return;
        }
        if(appBean == null){
            return;
        }
        // Example: updates for A, B, then A again show counts 1, 2, 2.
        if(!slientDownloadGamePackage.contains(appBean.gamePackageName)) {
            silentDownloadCounnt++;
            slientDownloadGamePackage.add(appBean.gamePackageName);
        }
        // Unlike the download notifications, this intent sets no CLEAR_TOP flag.
        Intent intent = new Intent();
        intent.setClass(mContext, AllGameManagementActivity.class);
        intent.putExtra("showUpdate", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
                .setCategory(CommonUtil.getString(R.string.tcy))
                .setContentTitle("同城游已自动为您更新游戏")
                .setContentText("共自动更新了" + silentDownloadCounnt + "个游戏，点击查看")
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        setNotificationIcon(mBuilder);
        Notification notification = mBuilder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        mNotificationManager.notify(NOTIFICATION_ID_DOWNLOAD_SILENT, mBuilder.build());
    }


    /**
     * Called when a task ends: with no unfinished tasks left, the game notification is removed.
     * Otherwise the task goes back through updateDownloadNotification, which picks the summary or
     * single progress from the current count.
     */
    public void cancelDownloadNotification(DownloadTask task) {
        if (GameDownloadManager.getInstance().getUnfinishedTaskCount() == 0) {
            cancelGameNotification();
        } else {
            updateDownloadNotification(task);
        }
    }

    /**
     * Removes every notification this app has posted, including the app-update and silent-update
     * ones.
     */
    public void cancelAll() {
        mNotificationManager.cancelAll();
    }

    public void cancelGameNotification() {
        mNotificationManager.cancel(NOTIFICATION_ID_DOWNLOAD_NOR);
    }

    /**
     * Lollipop and later get the notification-specific small icon, while older versions use the
     * launcher icon; both use the launcher bitmap as the large icon.
     */
    private void setNotificationIcon(NotificationCompat.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_launcher_notif)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
        } else {
            builder.setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher));
        }
    }

    //最大显示5个文本
    public String getContentText() {
        // Joins up to five game names, each prefixed by a space, then strips the first space; a
        // task with no cached info adds an empty name. Example: seven tasks A–G give "A B C D
        // E..".
        StringBuilder contentText = new StringBuilder();
        int i = 0;
        List<DownloadTask> downloadTaskList = GameDownloadManager.getInstance().getUnfinishedTask(false);
        for (DownloadTask t : downloadTaskList) {
            // i counts the names appended, so the loop stops after five entries.
            if (i > 4) {
                break;
            }
            String gameAreaName = "";
            AppBean appBean = GameCacheManager.getInstance().getAppCache(t.getId());
            if (appBean != null) {
                gameAreaName = appBean.getGameAreaName(GameMode.MODE_CLASSIC, false);
            }
            contentText.append(" " + gameAreaName);
            i++;
        }
        // i == 5 confirms that five names were appended before the overflow mark is added.
        if (GameDownloadManager.getInstance().getUnfinishedTask(false).size() > 5 && i == 5) {
            contentText.append("..");
        }
        String temContent = contentText.toString();
        // An empty result stays empty; otherwise the leading space from the first append is
        // removed.
        if (temContent.length() == 0) {
            contentText.append("");
        } else {
            contentText.delete(0, 1);
        }
        temContent = contentText.toString();
        return temContent;
    }
}
