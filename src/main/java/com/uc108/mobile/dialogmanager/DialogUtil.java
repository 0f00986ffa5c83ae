package com.uc108.mobile.dialogmanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.uc108.mobile.dialogmanager.bean.DialogBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows the app's dialogs one at a time. A dialog asks needShowDialog first: it may show at once
 * when nothing is showing (or when it outranks the one showing, a smaller priority number being
 * more important); otherwise it waits in a queue ordered by priority and is shown when the one
 * showing is dismissed. stopShow/startShow hold the queue while another screen is in front.
 */
public class DialogUtil {
    /** Dialogs with a priority number below this one are the important ("senior") ones. */
    private static final int SENIOR_PRIORITY = DialogBean.PRIORITY_4;
    private static final long DISMISS_DELAY_MS = 500;

    private static final List<DialogBean> dialogQueue = new ArrayList<DialogBean>();
    private static DialogBean showingDialogBean;
    private static boolean isStop = false;
    private static Handler handler;

    private static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * True when the bean may show now; it then counts as the showing dialog. Otherwise it is
     * queued (once per type, unless it may repeat) and false is returned.
     */
    public static synchronized boolean needShowDialog(DialogBean dialogBean) {
        if (dialogBean == null) {
            return false;
        }
        if (showingDialogBean != null && isGone(showingDialogBean)) {
            showingDialogBean = null;
        }
        if (!isStop) {
            if (showingDialogBean == null || showingDialogBean.getPriority() > dialogBean.getPriority()) {
                setShowing(dialogBean);
                return true;
            }
            if (showingDialogBean.getDialogType() == dialogBean.getDialogType() && !dialogBean.isCanRepeat()) {
                return false;
            }
        }
        addDialogList(dialogBean);
        return false;
    }

    /**
     * Queues the bean by priority, after those of the same priority. A type already queued is not
     * queued again unless the bean may repeat.
     */
    public static synchronized void addDialogList(DialogBean dialogBean) {
        if (dialogBean == null || dialogQueue.contains(dialogBean)) {
            return;
        }
        if (!dialogBean.isCanRepeat()) {
            for (DialogBean bean : dialogQueue) {
                if (bean.getDialogType() == dialogBean.getDialogType()) {
                    return;
                }
            }
        }
        int index = 0;
        while (index < dialogQueue.size() && dialogQueue.get(index).getPriority() <= dialogBean.getPriority()) {
            index++;
        }
        dialogQueue.add(index, dialogBean);
    }

    /**
     * The dialog of this type was dismissed: the next queued one is shown at once. A null type
     * only shows the next one when nothing is showing.
     */
    public static void dialogDismiss(DialogBean.DialogType dialogType) {
        if (onDismiss(dialogType)) {
            showNext();
        }
    }

    /**
     * As dialogDismiss, but the next queued dialog comes a moment later.
     */
    public static void dialogDismissDelay(DialogBean.DialogType dialogType) {
        if (onDismiss(dialogType)) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNext();
                }
            }, DISMISS_DELAY_MS);
        }
    }

    private static synchronized boolean onDismiss(DialogBean.DialogType dialogType) {
        if (showingDialogBean != null && dialogType != null && showingDialogBean.getDialogType() == dialogType) {
            showingDialogBean = null;
        }
        return showingDialogBean == null;
    }

    private static void showNext() {
        DialogBean next = null;
        synchronized (DialogUtil.class) {
            if (isStop || showingDialogBean != null) {
                return;
            }
            while (!dialogQueue.isEmpty()) {
                DialogBean bean = dialogQueue.remove(0);
                if (isGone(bean)) {
                    continue;
                }
                next = bean;
                setShowing(bean);
                break;
            }
        }
        if (next != null) {
            next.showDialog();
        }
    }

    /**
     * True when the bean's activity is finishing, so its dialog can no longer be shown.
     */
    private static boolean isGone(DialogBean dialogBean) {
        Activity activity = dialogBean.getActivity();
        return activity != null && activity.isFinishing();
    }

    private static void setShowing(DialogBean dialogBean) {
        showingDialogBean = dialogBean;
        dialogBean.setShowTime(System.currentTimeMillis());
    }

    public static synchronized DialogBean getShowingDialogBean() {
        return showingDialogBean;
    }

    public static synchronized boolean getHasShowingDialog() {
        return showingDialogBean != null;
    }

    public static synchronized boolean dialogQueueIsEmpty() {
        return dialogQueue.isEmpty();
    }

    /**
     * Drops every queued dialog; the one showing stays.
     */
    public static synchronized void cleanDialogQueue() {
        dialogQueue.clear();
    }

    /**
     * True while an important dialog (priority 1 to 3) is showing.
     */
    public static synchronized boolean isSeniorDialogShowing() {
        return showingDialogBean != null && showingDialogBean.getPriority() < SENIOR_PRIORITY;
    }

    /**
     * Holds back queued dialogs until startShow.
     */
    public static synchronized void stopShow() {
        isStop = true;
    }

    public static void startShow() {
        synchronized (DialogUtil.class) {
            isStop = false;
        }
        showNext();
    }

    /**
     * The activity is going away: its queued dialogs are dropped, and if its dialog was showing,
     * the next one gets its turn.
     */
    public static void activityDestroy(Context context) {
        boolean showingGone = false;
        synchronized (DialogUtil.class) {
            for (Iterator<DialogBean> iterator = dialogQueue.iterator(); iterator.hasNext(); ) {
                DialogBean bean = iterator.next();
                if (bean.getContext() == context) {
                    iterator.remove();
                }
            }
            if (showingDialogBean != null && showingDialogBean.getContext() == context) {
                showingDialogBean = null;
                showingGone = true;
            }
        }
        if (showingGone) {
            dialogDismissDelay(null);
        }
    }
}
