/*
 * Routes in-process app events through one LocalBroadcastManager set up in init, which must run
 * before any register or send method, because every one of them reads that static manager. A few
 * receivers are instead registered on the application context, and one notice is sent there too.
 * Each nested listener interface is paired with a BroadcastReceiver subclass that forwards
 * broadcasts to it, and most pairs have a register method that builds the IntentFilter. Two
 * receivers are set up internally: one passes a web-page action to the topmost web activity, and
 * one turns network-change broadcasts into a mobile-data confirmation dialog. That dialog path
 * shares static state between its show, cancel and wifi-resume steps.
 */
package com.uc108.mobile.gamecenter.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.constants.BroadcastConstants;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.application.HallApplicationLike;
import com.uc108.mobile.gamecenter.receiver.GameNoticeReceiver;
import com.uc108.mobile.gamecenter.ui.WebBaseActivity;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.List;

public class HallBroadcastManager {
    /**
     * Created eagerly when the class loads and never reassigned here, so getInstance hands out
     * this object; its instance methods still depend on init having set mLocalBroadcastManager.
     */
    private static HallBroadcastManager mHallBroadcastManager = new HallBroadcastManager();
    /**
     * Static rather than per instance, so every caller shares the one manager; it is null until
     * init runs.
     */
    private static LocalBroadcastManager mLocalBroadcastManager;
    /**
     * The mobile-data dialog while it exists: set when the dialog is built and cleared on dismiss
     * or by the wifi path, so a non-null value means the prompt may still be on screen.
     */
    private static HallAlertDialog mMobileNetworkDialog;
    // 用户信息修改、账号切换广播
    public static final String TAG_ACCOUNT_MODIFY = "ACCOUNT_MODIFY";
    public static final String TAG_LOGIN_AGGREGATION = "TAG_LOGIN_AGGREGATION";
    // 聊天广播
    public static final String TAG_CHAT_MSG_STATUS_CHANGED = "CHAT_MSG_STATUS_CHANGED";
    public static final String TAG_DIALOG_QUEUE = "com.uc108.gamecenter.DIALOG_QUEUE";
    public static final String TAG_GAMECENTER_UPDATE = "GAME_CENTER_UPDATE";
    // 游戏更新广播
    public static final String TAG_ON_GAME_UPDATE = "ON_GAME_UPDATE";
    // 忽略更新广播
    public static final String TAG_ON_IGNORE_UPDATE = "ON_IGNORE_UPDATE";
    // 移动网络下暂停下载
    public static final String TAG_ON_MOBILE_NETWORK_PAUSE_DOWNLOAD = "ON_MOBILE_NETWORK_PAUSE_DOWNLOAD";
    public static final String TAG_ON_WIFI_NETWORK_CLOSE_PAUSE_DIALOG = "ON_WIFI_NETWORK_CLOSE_PAUSE_DIALOG";
    //打开H5
    public static final String TAG_H5_TOH5_SHOW = "H5_TOH5_SHOW ";
    public static final String TAG_GET_RECORD_BY_CODE = "TAG_GET_RECORD_BY_CODE";
    // 取消升级
    public static final String TAG_UPDATE_TCY_APP_CANCLE = "TAG_UPDATE_TCY_APP_CANCLE";

    /**
     * These package-prefixed actions are built during class initialisation, so
     * CtGlobalDataCenter.applicationContext must already be set before anything touches this
     * class.
     */
    public static final String TAG_ENTERROOM_BYSHARE_TOHALLHOME = CtGlobalDataCenter.applicationContext.getPackageName()+".TAG_ENTERROOM_BYSHARE_TOHALLHOME_TWO";
    public static final String TAG_ON_SHARETO_WX = CtGlobalDataCenter.applicationContext.getPackageName()+".COM_SHARETO_WX";
    public static final String TAG_SHARE_TO_INTRODUCE = CtGlobalDataCenter.applicationContext.getPackageName()+".TAG_SHARE_TO_INTRODUCE";
    public static final String TAG_TCYNOTIFICATION = CtGlobalDataCenter.applicationContext.getPackageName()+".tcyNotification";

    /**
     * Extra key used by sendBroadcast(String, DownloadTask); receivers must read the task under
     * the same key.
     */
    private static final String KEY_TASK = "task";
    private static final String KEY_PACKAGENAME = "packagename";
    public static final String TAG_MESSAGE_DEL_SINGLE = "MESSAGE_DEL_SINGLE";
    public static final String TAG_MESSAGE_READ = "MESSAGE_READ";
    public static final String TAG_MESSAGE_DEL_ALL = "MESSAGE_DEL_ALL";
    public static final String TAG_HOME_MESSAGE_UPDATE = "HOME_MESSAGE_UPDATE";
    public static final String TAG_ENTERROOM_BYSHARE_ROOM = "TAG_ENTERROOM_BYSHARE_ROOM";
    public static final String TAG_OPEN_H5_BY_HALLHOME = "TAG_OPEN_H5_BY_HALLHOME";
    public static final String TAG_OPEN_H5_BY_XIAOYAOYOU = "TAG_OPEN_H5_BY_XIAOYAOYOU";

    public static final String TAG_GAME_ENTER_PLAYTOGETHERROOM = CtGlobalDataCenter.applicationContext.getPackageName()+".gameNotification";
    public static final String TAG_SETGAME_QUIT = CtGlobalDataCenter.applicationContext.getPackageName()+".TAG_SETGAME_QUIT";
    public static final String TAG_GET_SHARE_WHEN_IN_GAME = CtGlobalDataCenter.applicationContext.getPackageName()+".TAG_GET_SHARE_WHEN_IN_GAME";

    public static final String TAG_SHUT_GAME = CtGlobalDataCenter.applicationContext.getPackageName()+".TAG_SHUT_GAME";

    /**
     * Assigns the manager before registering the web-page receiver, because that registration goes
     * through getInstance().registerReceiver and needs the manager already in place. Each call
     * adds another anonymous receiver, so calling init twice makes every matching broadcast reach
     * checkNeedOpenNewH5 twice.
     */
    public static void init(Context context) {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        //注册下自定义广播
        registerOpenXiaoyaoyouBindReceiver(context);
    }

    private static void registerOpenXiaoyaoyouBindReceiver(Context context){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TAG_OPEN_H5_BY_XIAOYAOYOU);
        LogUtil.d("devUrlTest registerOpenXiaoyaoyouBindReceiver");
        // No reference to this anonymous receiver is kept, so it stays registered with the local
        // manager for as long as the manager lives.
        getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LogUtil.d("devUrlTest onReceive");
                dealXiaoyaoyouIntentListener();
            }
        }, intentFilter);
    }

    /**
     * Walks the shared activity stack from the last entry down to index 1 and stops at the first
     * WebBaseActivity. Example with [Main, Web, Other]: i=2 is Other and is skipped, then i=1 is
     * Web, which gets checkNeedOpenNewH5 before the loop breaks. With a single activity the loop
     * body never runs.
     */
    private static void dealXiaoyaoyouIntentListener(){
           if (BaseActivity.mActivities.size() >= 1) {
               // 从栈顶向下查找第一个WebBaseActivity（不含第一个activity）
               for (int i = BaseActivity.mActivities.size() - 1; i > 0; i--){
                   Activity activity = BaseActivity.mActivities.get(i);
                   LogUtil.d("devUrlTest dealXiaoyaoyouIntentListener activity = " + activity.getClass().getSimpleName());
                   if (activity instanceof WebBaseActivity){
                       ((WebBaseActivity) activity).checkNeedOpenNewH5();
                       break;
                   }
               }
           } else {
               LogUtil.d("devUrlTest dealXiaoyaoyouIntentListener 130");

           }
    }

    public interface HallGameUpdateListener {
        void onGameUpdate(Intent intent, BroadcastReceiver receiver);
    }

    /**
     * Checks both the action and a null listener, so a null listener or another action is ignored.
     * The receiver passes itself along so the listener can unregister it.
     */
    public static class HallGameUpdateBroadcastReceiver extends BroadcastReceiver {
        HallGameUpdateListener mListener = null;

        public HallGameUpdateBroadcastReceiver(HallGameUpdateListener listener) {
            mListener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TAG_ON_GAME_UPDATE.equals(intent.getAction()) && mListener != null) {
                mListener.onGameUpdate(intent, this);
            }
        }
    }

    public interface AccountModifyListener {
        void onAccountModify();
    }

    public static class AccountModifyBroadcastReceiver extends BroadcastReceiver {
        AccountModifyListener mAccountModifyListener;

        public AccountModifyBroadcastReceiver(AccountModifyListener accountSwitchListener) {
            mAccountModifyListener = accountSwitchListener;
        }

        /**
         * Calls the listener for any action it is registered for, without checking the action; a
         * null listener would throw here.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            mAccountModifyListener.onAccountModify();
        }
    }

    public interface LocationModifyListener {
        void onLocationModify();
    }

    public static class LocationModifyBroadcastReceiver extends BroadcastReceiver {
        LocationModifyListener mLocationModifyListener;

        public LocationModifyBroadcastReceiver(LocationModifyListener locationModifyListener) {
            mLocationModifyListener = locationModifyListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            mLocationModifyListener.onLocationModify();
        }
    }
    
    public interface GetRecordListener {
        void onGetRecordSuccessed();
    }

    /**
     * The constructor parameter name comes from the location receiver; the listener is stored as
     * mGetRecordReceiver and called on every broadcast received.
     */
    public static class GetRecordBroadcastReceiver extends BroadcastReceiver {
        GetRecordListener mGetRecordReceiver;

        public GetRecordBroadcastReceiver(GetRecordListener locationModifyListener) {
            mGetRecordReceiver = locationModifyListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            mGetRecordReceiver.onGetRecordSuccessed();
        }
    }

    /**
     * Must receive the same instance passed to registerGameUpdateBroadcastReceiver, since the
     * local manager matches receivers by reference.
     */
    public void unregiterGameUpdateBroadcastReceiver(HallGameUpdateBroadcastReceiver receiver) {
        mLocalBroadcastManager.unregisterReceiver(receiver);
    }

    public void registerGameUpdateBroadcastReceiver(HallGameUpdateBroadcastReceiver receiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TAG_ON_GAME_UPDATE);
        mLocalBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        mLocalBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        mLocalBroadcastManager.unregisterReceiver(receiver);
    }

    /**
     * The anonymous receiver captures gameNoticeReceiver, which may be null. With a null value,
     * every mobile-network pause goes to the dialog path.
     */
    public static void registerShowDialogReceiver(Context context, final GameNoticeReceiver gameNoticeReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TAG_ON_MOBILE_NETWORK_PAUSE_DOWNLOAD);
        intentFilter.addAction(TAG_ON_WIFI_NETWORK_CLOSE_PAUSE_DIALOG);
        getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onShowDialogListener(gameNoticeReceiver, intent);
            }
        }, intentFilter);
    }

    /**
     * Uses the last entry of BaseActivity.mActivities as the dialog's host. When the stack is
     * empty, both actions are dropped, with no dialog and no resume.
     */
    private static void onShowDialogListener(final GameNoticeReceiver gameNoticeReceiver, Intent intent) {
        if (BaseActivity.mActivities.size() < 1) {
            return;
        }
        final Activity activity = BaseActivity.mActivities.get(BaseActivity.mActivities.size() - 1);
        if (TAG_ON_MOBILE_NETWORK_PAUSE_DOWNLOAD.equals(intent.getAction())) {
            // While gameNoticeReceiver reports a download in progress, it handles the change
            // itself and no hall dialog is queued.
            if (gameNoticeReceiver!=null&&gameNoticeReceiver.isDownLoading()){
                gameNoticeReceiver.noticeGameWifiChange4G();
            }else {
                dealMobileNetWorkAction(activity, intent);
            }
        } else if (TAG_ON_WIFI_NETWORK_CLOSE_PAUSE_DIALOG.equals(intent.getAction())) {
            dealWifiNetWorkAction();
        }
    }

    /**
     * Tasks paused by the latest mobile-network broadcast, shared by the dialog buttons, the
     * cancel path and the wifi resume; a new broadcast overwrites it and dismissing the dialog
     * sets it back to null.
     */
    private static List<DownloadTask> pausedTaskList = null;
    private static int currentPriority = 1;

    private static void dealMobileNetWorkAction(final Activity activity, Intent intent) {
        // Reads the paused tasks from the "tasks" parcelable list extra; a missing extra leaves
        // both the captured list and pausedTaskList null.
        final List<DownloadTask> tasks = intent.getParcelableArrayListExtra("tasks");
        pausedTaskList = tasks;
        // The dialog is not built here: DialogBean calls createDialog only when the dialog manager
        // decides to show it. Only then are the key listener and mMobileNetworkDialog set up.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.NETWORK_CHANGE, 5, activity, false) {
            @Override
            public Dialog createDialog() {
                HallAlertDialog mobileNetworkDialog = new HallAlertDialog.Builder(activity)
                        .setTitle(R.string.dialog_title_tips_download)
                        .setCancelable(false)
                        .setDescription("您目前在非无线网络环境下下载游戏，会消耗流量产生费用。是否继续下载？")
                        .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Resumes with false, whereas the wifi path passes true for the
                                // same task list.
                                GameDownloadManager.getInstance().resumeDownload(tasks, false);
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Clearing both statics on dismiss keeps the wifi path from
                                // reusing a closed dialog or a stale task list.
                                mMobileNetworkDialog = null;
                                pausedTaskList = null;
                            }
                        })
                        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dealDownloadTask();
                            }
                        })
                        .create();
                // Because the dialog is not cancelable, the Back key is handled here: it runs the
                // same cancel logic as the negative button, dismisses the dialog and returns true
                // to consume the key. Other keys return false and pass through.
                mobileNetworkDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean bResult = false;

                        if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
                            dealDownloadTask();
                            dialog.dismiss();
                            bResult = true;
                        }

                        return bResult;
                    }
                });
                mMobileNetworkDialog = mobileNetworkDialog;
                return mobileNetworkDialog;
            }
        };
        // needShowDialog decides whether this bean is shown now; when it returns false, nothing is
        // displayed and pausedTaskList keeps the tasks until the next broadcast.
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * Sends the cancel action first, so UpdateTcyAppCancle listeners are told even when the list
     * is null or holds no matching task.
     */
    private static void dealDownloadTask() {
        getInstance().sendBroadcast(TAG_UPDATE_TCY_APP_CANCLE);
        if(pausedTaskList != null ) {
            for(DownloadTask task : pausedTaskList) {
                // Matches a task whose id equals this app's own package name. Only that task can
                // close the app, and the loop stops at the first match whether or not the state
                // check passes.
                if(GameUtils.getPackageName().equals(task.getId())) {
                    if(HallConfigManager.getInstance().getTcyappUpdateState() == 2) { // 游戏大厅的强制更新特殊处理
                        // Finishes every tracked activity before exiting the application, so no
                        // screen is left over a dead process.
                        BaseActivity.exitAllActivity();
                        HallApplicationLike.exit();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Acts only while the mobile-data dialog is actually showing. It dismisses the dialog, resumes
     * whatever tasks were paused, and drops the dialog reference; if the dialog is absent or
     * hidden, the paused list stays untouched.
     */
    private static void dealWifiNetWorkAction() {
        if (mMobileNetworkDialog != null && mMobileNetworkDialog.isShowing()) {
            mMobileNetworkDialog.dismiss();
            if(pausedTaskList != null)
                GameDownloadManager.getInstance().resumeDownload(pausedTaskList, true);
            mMobileNetworkDialog = null;
        }
    }

    /**
     * Registers on the application context rather than the local manager, so it must be removed
     * with the two-argument unregiterBroadcastReceiver; a null receiver is ignored.
     */
    public void registerLocationModifyBroadcastReceiver(LocationModifyBroadcastReceiver locationModifyBroadcastReceiver) {
        if (locationModifyBroadcastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadcastConstants.TAG_LOCATION_MODIFY);
            CtGlobalDataCenter.applicationContext.registerReceiver(locationModifyBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Only removes receivers registered through the local manager; a null receiver is skipped.
     */
    public void unregiterBroadcastReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            mLocalBroadcastManager.unregisterReceiver(receiver);
        }
    }

    public void registerGetRecordByCodeReceiver(GetRecordBroadcastReceiver receiver) {
        if (receiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(TAG_GET_RECORD_BY_CODE);
            mLocalBroadcastManager.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * 解除注册，其实是unregisterReceiver
     * @param context
     * @param receiver
     */
    public void unregiterBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        // Counterpart for receivers registered on a context, such as the location and set-city
        // receivers. The same context they were registered on must be passed.
        context.unregisterReceiver(receiver);
    }

    /**
     * The init branch re-creates the manager and registers another web-page receiver, so it is
     * only reached while the singleton field is null.
     */
    public static HallBroadcastManager getInstance() {
        if (mHallBroadcastManager == null) {
            init(CtGlobalDataCenter.applicationContext);
        }
        return mHallBroadcastManager;
    }

    public void sendBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Goes out as a system broadcast through the application context instead of the local manager,
     * so only context-registered receivers for the package-prefixed action see it. The code, msg
     * and extra values are put in extras under those same keys.
     */
    public void sendNoticeGameBroadcast(int code, String msg, String extra) {
        Intent intent = new Intent();
        intent.setAction(TAG_TCYNOTIFICATION);
        intent.putExtra("code", code);
        intent.putExtra("msg", msg);
        intent.putExtra("extra", extra);
        CtGlobalDataCenter.applicationContext.sendBroadcast(intent);
    }

    public void sendBroadcast(Intent intent) {
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    public void sendOrderedBroadcast(Context context, Intent intent) {
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The task goes in under KEY_TASK, so receivers must read it back with that key.
     */
    public void sendBroadcast(String action, DownloadTask task) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(KEY_TASK, task);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    /**
     * The package name goes in under KEY_PACKAGENAME, which receivers must use to read it.
     */
    public void sendBroadcast(String tag, String packageName) {
        Intent intent = new Intent();
        intent.setAction(tag);
        intent.putExtra(KEY_PACKAGENAME, packageName);
        mLocalBroadcastManager.sendBroadcast(intent);
    }

    public interface MessageReadListener {
        void onMessageRead();
        void onMessageDelSingle(String message);
        void onMessageDelAll();
    }

    public static class MessageReadBroadcastReceiver extends BroadcastReceiver {
        private MessageReadListener messageReadListener;

        public MessageReadBroadcastReceiver(MessageReadListener messageReadListener) {
            this.messageReadListener = messageReadListener;
        }

        /**
         * Dispatches on the action: read and delete-all carry no data, while delete-single passes
         * the "delMessageId" string extra, which is null if absent.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getAction();
            if (tag.equals(TAG_MESSAGE_READ)) {
                messageReadListener.onMessageRead();
            } else if (tag.equals(TAG_MESSAGE_DEL_SINGLE)) {
                String delMessageId = intent.getStringExtra("delMessageId");
                messageReadListener.onMessageDelSingle(delMessageId);
            } else if (tag.equals(TAG_MESSAGE_DEL_ALL)) {
                messageReadListener.onMessageDelAll();
            }
        }
    }
    /**
     * The filter must list all three actions, or the matching branch in the receiver is never
     * reached.
     */
    public void registerMessageReadBroadcastReceiver(MessageReadBroadcastReceiver messageReadBroadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TAG_MESSAGE_READ);
        intentFilter.addAction(TAG_MESSAGE_DEL_SINGLE);
        intentFilter.addAction(TAG_MESSAGE_DEL_ALL);
        mLocalBroadcastManager.registerReceiver(messageReadBroadcastReceiver, intentFilter);
    }

    public interface HomeMessageUpdateListener {
        void onHomeMessageUpdate();
    }

    public static class HomeMessageUpdateBroadCastReceiver extends BroadcastReceiver {
        private HomeMessageUpdateListener homeMessageUpdateListener;

        public HomeMessageUpdateBroadCastReceiver(HomeMessageUpdateListener homeMessageUpdateListener) {
            this.homeMessageUpdateListener = homeMessageUpdateListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getAction();
            if (tag.equals(TAG_HOME_MESSAGE_UPDATE)) {
                homeMessageUpdateListener.onHomeMessageUpdate();
            }
        }
    }
    public void registerHomeMessageUpdateBroadCastReceiver(HomeMessageUpdateBroadCastReceiver homeMessageUpdateBroadCastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TAG_HOME_MESSAGE_UPDATE);
        mLocalBroadcastManager.registerReceiver(homeMessageUpdateBroadCastReceiver, intentFilter);

    }
// 通知取消升级
    public interface UpdateTcyAppCancleListener {
        void onCancle();
    }

    /**
     * The constructor parameter keeps the home-message name but is stored as the cancel listener.
     * Registration is paired with unregisterUpdateTcyAppCancleBroadCastReceiver, and it is
     * triggered by dealDownloadTask.
     */
    public static class UpdateTcyAppCancleBroadCastReceiver extends BroadcastReceiver {
        private UpdateTcyAppCancleListener cancleListener;

        public UpdateTcyAppCancleBroadCastReceiver(UpdateTcyAppCancleListener homeMessageUpdateListener) {
            this.cancleListener = homeMessageUpdateListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getAction();
            if (tag.equals(TAG_UPDATE_TCY_APP_CANCLE)) {
                cancleListener.onCancle();
            }
        }
    }

    public void registerUpdateTcyAppCancleBroadCastReceiver(UpdateTcyAppCancleBroadCastReceiver updateTcyAppCancleBroadCastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TAG_UPDATE_TCY_APP_CANCLE);
        mLocalBroadcastManager.registerReceiver(updateTcyAppCancleBroadCastReceiver, intentFilter);

    }

    public void unregisterUpdateTcyAppCancleBroadCastReceiver(UpdateTcyAppCancleBroadCastReceiver updateTcyAppCancleBroadCastReceiver) {
        mLocalBroadcastManager.unregisterReceiver(updateTcyAppCancleBroadCastReceiver);

    }

    // userinfo刷新
    public interface UserInfoUpdateListener {
        void onUserInfoUpdate();
    }

    public static class UserInfoUpdateBroadCastReceiver extends BroadcastReceiver {
        private UserInfoUpdateListener userInfoUpdateListener;

        public UserInfoUpdateBroadCastReceiver(UserInfoUpdateListener userInfoUpdateListener) {
            this.userInfoUpdateListener = userInfoUpdateListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getAction();
            // Logs every delivery before the action check, including broadcasts that do not match.
            LogUtil.i("devTag","onUserInfoUpdate onReceive");
            if (tag.equals(BroadcastConstants.TAG_USER_INFO_UPDATE)) {
                userInfoUpdateListener.onUserInfoUpdate();
            }
        }
    }

    public void registerUserInfoUpdateBroadCastReceiver(UserInfoUpdateBroadCastReceiver userInfoUpdateBroadCastReceiver) {
        if (userInfoUpdateBroadCastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadcastConstants.TAG_USER_INFO_UPDATE);
            mLocalBroadcastManager.registerReceiver(userInfoUpdateBroadCastReceiver, intentFilter);
        }

    }

    public interface H5ToHallhomeListener{
        void onH5ToHallhome(int typepPosition);
    }

    public static class H5ToHallhomeReceiver extends BroadcastReceiver{
        private H5ToHallhomeListener h5ToHallhomeListener;

        public H5ToHallhomeReceiver(H5ToHallhomeListener h5ToHallhomeListener){
            this.h5ToHallhomeListener = h5ToHallhomeListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getAction();
            // Reads the "type" int extra before the action check and defaults to -1 when it is
            // absent, so the listener must accept -1.
            int typepPosition = intent.getIntExtra("type",-1);
            if(tag.equals(TAG_H5_TOH5_SHOW)){
                h5ToHallhomeListener.onH5ToHallhome(typepPosition);
            }
        }
    }

    public void registerH5ToHallhome(H5ToHallhomeReceiver h5ToHallhomeReceiver){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TAG_H5_TOH5_SHOW);
        mLocalBroadcastManager.registerReceiver(h5ToHallhomeReceiver,intentFilter);
    }

    public interface SetCityToH5Listener{
        void onsetCityToH5(String city);
    }

    public static class SetCityToH5Receiver extends BroadcastReceiver{
        private SetCityToH5Listener setCityToH5Listener;

        public SetCityToH5Receiver(SetCityToH5Listener setCityToH5Listener){
            this.setCityToH5Listener = setCityToH5Listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getAction();
            // The city comes from the "area" extra and is null if the sender left it out.
            String city = intent.getStringExtra("area");
            if(tag.equals(BroadcastConstants.TAG_SETCITY_TOH5)){
                setCityToH5Listener.onsetCityToH5(city);
            }
        }
    }

    /**
     * Registers on the application context, so removal needs the two-argument
     * unregiterBroadcastReceiver with that context.
     */
    public void registerSetCityToH5(SetCityToH5Receiver setCityToH5Receiver){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastConstants.TAG_SETCITY_TOH5);
        CtGlobalDataCenter.applicationContext.registerReceiver(setCityToH5Receiver,intentFilter);
    }

    public interface ShowProgressListener{
        void onsetCityToH5();
    }

    public static class ShowProgressReceiver extends BroadcastReceiver{
        private ShowProgressListener showProgressListener;

        public ShowProgressReceiver(ShowProgressListener showProgressListener){
            this.showProgressListener = showProgressListener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getAction();
            // The listener method keeps the name onsetCityToH5 but is called here on the
            // show-progress action.
            if(tag.equals(BroadcastConstants.TAG_SHOW_PROGRESS)){
                showProgressListener.onsetCityToH5();
            }
        }
    }

    public void registerShowProgress(ShowProgressReceiver showProgressReceiver){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastConstants.TAG_SHOW_PROGRESS);
        mLocalBroadcastManager.registerReceiver(showProgressReceiver,intentFilter);
    }
}
