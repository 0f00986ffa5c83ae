/*
 * Decides what happens when an activity is started with the "is_from_xiaoyaoyou" extra, reading
 * the static BaseActivity.mActivities list to see which activities are open. dealXiaoyaoyouLogic
 * tests its cases in a fixed order: game running or senior dialog, no hall home page, exit-room
 * flag, showing dialog, H5 page on top, then a default. Most cases ask for an H5 page, either
 * through a static flag or a HallBroadcastManager broadcast, and then finish the given activity.
 * The private helpers each read shared static state, or send a single broadcast.
 */
package com.uc108.mobile.gamecenter.ui.splash.logic;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivity;
import com.uc108.mobile.gamecenter.ui.ShareJumpActivity;
import com.uc108.mobile.gamecenter.ui.WebBaseActivity;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.util.Iterator;

public class XYYLogic {
    /**
     * 处理逍遥游跳转逻辑，需要时结束当前页
     * @param activity 当前页
     * @return 是否已处理（当前页可能已结束）
     */
    public boolean dealXiaoyaoyouLogic(final Activity activity) {
        // Stays false when the activity, its intent or the extra is absent, so nothing is done.
        boolean isFinishActivity = false;
        if (activity != null) {
            Intent actIntent = activity.getIntent();
            if (actIntent != null) {
                boolean isFromXYY = actIntent.getBooleanExtra("is_from_xiaoyaoyou", false);
                if (isFromXYY) {
                    // While a game runs or a senior dialog is up, the activity is closed without
                    // any H5 request.
                    if (isPlayingGame(activity) || DialogUtil.isSeniorDialogShowing()) {
                        activity.finish();
                        isFinishActivity = true;
                    } else if (!containsHallHome()) {
                        // Without a hall home page, the H5 request is recorded in this static flag
                        // rather than broadcast; the activity is finished only when some activity
                        // is already tracked.
                        ShareJumpActivity.needShowH5AfterLogin = true;
                        if (BaseActivity.mActivities.size() > 0) {
                            activity.finish();
                            isFinishActivity = true;
                        }
                    } else if (isInExit()) {
                        // With the current user's exit-room flag set, reports handled without
                        // finishing or broadcasting.
                        isFinishActivity = true;
                    } else if (DialogUtil.getShowingDialogBean() != null) {
                        // The dialog's type is read before it is dismissed, then passed to
                        // dialogDismissDelay; the H5 broadcast goes out first.
                        DialogBean dialogBean = DialogUtil.getShowingDialogBean();
                        DialogBean.DialogType curDialogType = dialogBean.getDialogType();
                        showH5();
                        if (dialogBean.getDialog() != null) {
                            dialogBean.getDialog().dismiss();
                        }
                        DialogUtil.dialogDismissDelay(curDialogType);
                        activity.finish();
                        isFinishActivity = true;
                    } else if (isInH5()) {
                        // A different action from showH5's is broadcast when the top activity is
                        // already an H5 page.
                        Intent intent = new Intent("TAG_OPEN_H5_BY_XIAOYAOYOU");
                        HallBroadcastManager.getInstance().sendBroadcast(intent);
                        activity.finish();
                        isFinishActivity = true;
                    } else {
                        showH5();
                        if (BaseActivity.mActivities.size() > 0) {
                            activity.finish();
                            isFinishActivity = true;
                        }
                    }
                }
            }
        }
        return isFinishActivity;
    }

    /**
     * Playing when GameUtils reports plugin state 1; otherwise only when the last entry of
     * BaseActivity.mActivities is a NewGameLoadingActivity. A null or empty list with any other
     * state gives false.
     */
    private boolean isPlayingGame(Activity activity) {
        boolean isPlayingGame = false;
        int state = GameUtils.getPluginGameState();
        if (state != 1) {
            if (BaseActivity.mActivities != null && BaseActivity.mActivities.size() != 0) {
                Activity actNow = BaseActivity.mActivities.get(BaseActivity.mActivities.size() - 1);
                if (actNow instanceof NewGameLoadingActivity)
                    isPlayingGame = true;
                else
                    isPlayingGame = false;
            } else {
                isPlayingGame = false;
            }
        } else {
            isPlayingGame = true;
        }
        return isPlayingGame;
    }

    private boolean isInExit() {
        // The flag is looked up by the current user ID, turned into a string with + "".
        return HallConfigManager.getInstance().getFlagExitRoom(UserDataCenter.getInstance().getUserID() + "");
    }

    /**
     * Finishes the activity once the room-info request answers. A failed result, an error or a
     * null AllRoomInfo also broadcasts the H5 request first. A null activity returns at once,
     * since the callback must be able to finish it.
     */
    private void checkIsInGame(final Activity activity) {
        if (activity == null) {
            return;
        }
        HallRequestManager.getInstance();
        HallRequestManager.getRoomInfo(new HallRequestManager.GetRoomInfoListener() {
            @Override
            public void onResult(boolean successed, String message,
                                 AllRoomInfo allRoomInfo, int status) {
                if (!successed || allRoomInfo == null) {
                    showH5();
                    activity.finish();
                } else {
                    activity.finish();
                }
            }

            @Override
            public void onError(VolleyError error) {
                showH5();
                activity.finish();
            }
        }, "xyylogic", "");
    }

    private void showH5() {
        Intent intent = new Intent("TAG_OPEN_H5_BY_HALLHOME");
        HallBroadcastManager.getInstance().sendBroadcast(intent);
    }

    private boolean containsHallHome() {
        if (BaseActivity.mActivities != null && BaseActivity.mActivities.size() != 0) {
            Iterator<Activity> iterator = BaseActivity.mActivities.iterator();
            while (iterator.hasNext()) {
                Activity act = iterator.next();
                if (act instanceof HallHomeActivity) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks BaseActivity.mActivities from the last entry down to index 1, skipping
     * ShareJumpActivity entries; the first other activity decides, and it is true only for a
     * WebBaseActivity. Index 0 is not visited, so [HallHome, WebBase, ShareJump] gives true, while
     * [WebBase] or [HallHome, ShareJump] gives false.
     */
    private boolean isInH5() {
        if (BaseActivity.mActivities != null && BaseActivity.mActivities.size() >= 1) {

            for (int i = BaseActivity.mActivities.size() - 1; i > 0; i--) {
                Activity activity = BaseActivity.mActivities.get(i);
                if (!(activity instanceof ShareJumpActivity)) {
                    if (activity instanceof WebBaseActivity) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;
    }
}
