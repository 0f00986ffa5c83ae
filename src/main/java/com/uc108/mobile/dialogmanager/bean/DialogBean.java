/*
 * Abstract base for a managed popup: subclasses build the Android Dialog in createDialog, and the
 * bean carries the type, priority, timing and flags used to manage it. showDialog posts work to
 * the main thread, creates the dialog once, hooks its dismissal and shows it. dissmisDialog stores
 * a caller listener before dismissing, so the dismiss hook calls that listener instead of
 * reporting to DialogUtil. An optional external listener, given through the five-argument
 * constructor, runs on every dismissal after either path. Failure while creating or showing is
 * reported to DialogUtil as a dismissal, so a failed dialog ends the same way a closed one does.
 */
package com.uc108.mobile.dialogmanager.bean;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.mobile.dialogmanager.DialogUtil;

import java.io.Serializable;

/**
 * 弹框基类
 */

public abstract class DialogBean implements Serializable {


    /**
     * Called once, right after dialog.show() returns in showDialog, and only if show did not
     * throw.
     */
    private AfterDialogShowInterface afterDialogShowInterface;

    public void setAfterDialogShowInterface(AfterDialogShowInterface afterDialogShowInterface) {
        this.afterDialogShowInterface = afterDialogShowInterface;
    }

    public interface AfterDialogShowInterface {
        void afterShow();
    }
    /**
     * The constructors accept any int, so these constants are conventions; nothing in this class
     * checks the range.
     */
    public static final int PRIORITY_1 = 1;
    public static final int PRIORITY_2 = 2;
    public static final int PRIORITY_3 = 3;
    public static final int PRIORITY_4 = 4;
    public static final int PRIORITY_5 = 5;
    public static final int PRIORITY_6 = 6;//优先级最低的弹框

    /**
     * The type is the key passed to DialogUtil.dialogDismiss or dialogDismissDelay when this
     * dialog ends.
     */
    public static enum DialogType {
        STRONG_UPDATE,

        STRONG_CERTIFICATION,//强制认证弹框
        STRONG_POWERDIALOG,

        INITIATIVE_CERTIFICATION_STRONG,

        ACCOUNT_UNION, ACCOUNT_UNION_END, //账号合并
        KOULING_ROOM, KOULING_VEDIO, OPEN_GAME_COMMAD_ERROR,//口令
        VEDIOCODE_INPUT,
        NOT_WIFI_DOWNLOAD,
        NETWORK_CHANGE,
        CHANGE_ACOUNT, CHANGE_WECHAT_LOGIN, HAPPYCOIN_AGENT_BUY, NOT_SUPPORT, NOT_WATCH_VEDIO, GIVE_HAPPYCOIN,//权益
        UNBIND_PHONE, CANCEL_UNBIND_PHONE,    //和绑定有关
        CANCEL_BIND_PHONE, CANCEL_FIND_PASSWORD,

        CANCEL_MODIFY_PASSWORD, CANCEL_REGISTER_ACCOUNT, CANCEL_LOGIN, PHONE_REGISTER_TIP,
        UPLOAD_AVATAR, UPLOAD_AVATAR_FAIL,
        BRITHDAY_SELECT, SEX_SELECT,
        PHONE_ALREDY_REGISTER, PHONE_ALREDY_BIND,
        DELETE_DOWNLOAD, UNINSTALL_GAME,
        WEEK_UPDATE_GAME_WITH_WIFI, WEEK_UPDATE_GAME_WITH_4G, STRONG_UPDATE_GAME_WITH_4G,
        DELETE_FRIEND, FRIEND_OVERDUE,
        INITIATIVE_CERTIFICATION_WEEK,
        ROOM_INTRODUCE,//房间准入
        HALL_HOME_ADVERTISEMENT,

        LOGIN_OUT, CLEAN_DATA, UNBIND_TIP, DELETE_ACCOUNT, PASSWORD_ERROR, ENGINE_NOT_SUPPORT,//弹框

        WEEK_UPDATE, //大厅升级


        CITY_INTERVENE, LOCATION_FAIL,//城市选择 定位功能提示

        STARTGAME_FAIL, DOWNLOAD_VEDIO_FAIL,//直播失败

        MODIFY_NICKNAME,//修改昵称
        ACCOUNT_UPDATE, WEEK_CERTIFICATION,//账号服务

        TOURIST_WELCOME,// 游客欢迎弹框

        WEEK_POWERDIALOG,

        GAME_LOADING_QUIT,

        GAME_DOWNLOAD_FIELD
    }

    /**
     * 消失时是否延时处理，默认不需要
     */
    private boolean needDelay = false;

    private int priority;//优先级

    private DialogType dialogType;//弹框类型

    private long showTime;//开始展示的时间

    private boolean isGlobal;//是否是全局弹框

    /**
     * Set only by showDialog from createDialog; while it is non-null, further showDialog calls
     * create nothing.
     */
    private Dialog dialog;//弹框的实体
    private Context context;

    private Object otherInfo;//其他需要保存的信息

    public interface DialogDismissListener {
        void onDismiss(boolean needDelay);
    }

    /**
     * Null until dissmisDialog sets it; when non-null it replaces the DialogUtil call in the
     * dismiss hook.
     */
    private DialogDismissListener dialogDismissListener;//dialog消失回调的接口

    /**
     * Set only by the five-argument constructor; runs after the main dismiss handling whether or
     * not dialogDismissListener is set.
     */
    private DialogDismissListener dialogDismissListenerExternal;//dialog外部第二个消失回调接口

    private boolean canRepeat;//是否可以重复展示

    /**
     * needDelay stays false with this constructor, so dismissal goes through
     * DialogUtil.dialogDismiss.
     */
    public DialogBean(DialogType type, int priority, Context context) {
        this.dialogType = type;
        this.priority = priority;
        this.context = context;
    }

    public DialogBean(DialogType type, int priority, Context context, boolean needDelay) {
        this.dialogType = type;
        this.priority = priority;
        this.context = context;
        this.needDelay = needDelay;
    }

    //用于做第二个回调
    public DialogBean(DialogType type, int priority, Context context, boolean needDelay, DialogDismissListener listener) {
        this.dialogType = type;
        this.priority = priority;
        this.context = context;
        this.needDelay = needDelay;
        this.dialogDismissListenerExternal = listener;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public DialogType getDialogType() {
        return dialogType;
    }

    public void setDialogType(DialogType dialogType) {
        this.dialogType = dialogType;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public boolean isGlobal() {
        return isGlobal;
    }

    public void setGlobal(boolean global) {
        isGlobal = global;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Only an Activity can be set here, so getActivity returns a non-null value after this call.
     */
    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Returns null when the context given to the constructor is not an Activity, for example an
     * application context.
     */
    public Activity getActivity() {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Object getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(Object otherInfo) {
        this.otherInfo = otherInfo;
    }

    /**
     * 描述：在主线程创建并展示dialog，所属Activity正在结束时不展示
     */
    public void showDialog() {

        // The method returns at once; creation and show happen later on the main thread, where
        // Dialog operations must run.
        ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {

            @Override
            public void run() {
                try {
                    // A second showDialog call while dialog is set does nothing, so one bean never
                    // opens two windows.
                    if (dialog == null) {
                        dialog = createDialog();
                        if (dialog != null) {
                            Context context = dialog.getContext();
                            // This tests the context the Dialog was built with, which may differ
                            // from the bean's own context field.
                            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                                return;
                            }
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // A listener from dissmisDialog takes over the reporting;
                                    // otherwise needDelay picks the DialogUtil call, so exactly
                                    // one of the two runs.
                                    if (dialogDismissListener == null) {
                                        if (needDelay) {
                                            DialogUtil.dialogDismissDelay(dialogType);
                                        } else {
                                            DialogUtil.dialogDismiss(dialogType);
                                        }
                                    } else {
                                        dialogDismissListener.onDismiss(needDelay);
                                    }
                                    if (dialogDismissListenerExternal != null) {
                                        dialogDismissListenerExternal.onDismiss(needDelay);
                                    }
                                }


                            });
                            // afterShow runs only after show succeeds; if show throws, the catch
                            // block handles it instead.
                            dialog.show();
                            if (afterDialogShowInterface != null) {
                                afterDialogShowInterface.afterShow();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If creation or show failed and the window is not visible, the field is
                    // cleared so a later showDialog can build again, and DialogUtil is told of a
                    // dismissal as if the user had closed it.
                    if (dialog != null && !dialog.isShowing()) {
                        dialog = null;
                        if (needDelay) {
                            DialogUtil.dialogDismissDelay(dialogType);
                        } else {
                            DialogUtil.dialogDismiss(dialogType);
                        }
                    }
                }

            }
        });


    }

    /**
     * 描述：关闭dialog
     */
    public void dissmisDialog(DialogDismissListener listener) {

        try {
            if (dialog != null) {
                // Stored before dismiss() so the hook installed in showDialog sees it when the
                // dismiss callback fires.
                dialogDismissListener = listener;
                Context context = dialog.getContext();
                // When the owning Activity is finishing, nothing is dismissed, but the listener
                // stays stored for any later dismissal.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isCanRepeat() {
        return canRepeat;
    }

    public void setCanRepeat(boolean canRepeat) {
        this.canRepeat = canRepeat;
    }


    /**
     * Returning null shows nothing and leaves dialog null, so the next showDialog call tries
     * createDialog again.
     */
    public abstract Dialog createDialog();
}
