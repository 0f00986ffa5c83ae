/*
 * Maps a function code string to a hall action for a given Activity. dealWithFunctionCode switches
 * on the code; depending on the case it records an analytics event, opens a screen through
 * UIHelper, ApiManager or GameDownloadTopActivity, switches a main tab through MainTabIconLogic,
 * or hands off to a private helper. The logout code goes through showConfirmDialog, which builds a
 * confirmation dialog and runs the logout steps only when the positive button is pressed.
 * HallHomePageClickManager routes module cards here. The class holds no state beyond its lazily
 * created singleton.
 */
package com.uc108.mobile.gamecenter.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.ui.GameDownloadTopActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;

public class HallFunctionCodeManager {

    /**
     * Created on the first getInstance call and reused after that; the private constructor leaves
     * getInstance as the only way to get one.
     */
    private static HallFunctionCodeManager instance;

    private HallFunctionCodeManager() {

    }

    public static HallFunctionCodeManager getInstance() {
        if (instance == null) {
            instance = new HallFunctionCodeManager();
        }
        return instance;
    }


    /**
     * Returns true when code matches one of the cases and its action has been started, and false
     * for any other string, so a caller can tell whether the code was recognised. A String switch
     * compares with equals, so matching is exact and case-sensitive, and a null code throws
     * NullPointerException before any case is tested.
     */
    public boolean dealWithFunctionCode(Activity activity, String code) {
        boolean flag = false;
        switch (code) {
            case "Ftbcz":
                EventUtil.onEvent("event_click_tongbaochongzhi");
                UIHelper.showTongbaoPayActivity(activity);
                flag = true;
                break;
            case "Fzhsj":
                onUpgradeAccountClick(activity);
                flag = true;
                break;
            case "Fzhaq":
                onAccountSafeClick(activity);
                flag = true;
                break;
            case "Fgnsz":
                onSettingClick(activity);
                flag = true;
                break;
            case "Fhlb":
                EventUtil.onEvent("me.happycoin.entrance1.click");
                UIHelper.showHappyCoinActivity(activity);
                flag = true;
                break;
            case "Ffjdr":
                UIHelper.showNearbyActivity(activity);
                flag = true;
                break;
            case "Fzxkf":
                ApiManager.getFriendApi().openFeedBackActivity(activity, 14);
                flag = true;
                break;
            case "Fyxbd":
                GameDownloadTopActivity.startGameDownloadTopActivity(activity);
                flag = true;
                break;
            case "Fsys":
                onQRCodeClik(activity);
                flag = true;
                break;
            case "CODE_LOGOUT":
                showConfirmDialog(activity);
                flag = true;
                break;
            case "Fcfhj":
                ApiManager.getProfileApi().showMyWealthCollectionActivity(activity);
                flag = true;
                break;
            case "Fqhzh":
                ApiManager.getAccountApi().openSwitchAccountActivity(activity, "我");
                flag = true;
                break;
            case "Fjdyx":
                // These four cases switch main tabs through static MainTabIconLogic calls and make
                // no use of the activity argument.
                MainTabIconLogic.onBtnHomeClick();
                flag = true;
                break;
            case "Fsrkf":
                MainTabIconLogic.onBtnFoundClick();
                flag = true;
                break;
            case "Fyxk":
                MainTabIconLogic.onBtnFinddGameClick();
                flag = true;
                break;
            case "Ftcyw":
                MainTabIconLogic.onBtnMeClick();
                flag = true;
                break;
            case "Fwdyx":
                UIHelper.showMyGameActivity(activity);
                flag = true;
                break;
        }
        return flag;
    }


    //退出登录dialog
    private void showConfirmDialog(final Activity mContext) {
        // The logout dialog is wrapped in a DialogBean of type LOGIN_OUT and built inside its
        // createDialog override. showDialog is called only when DialogUtil.needShowDialog accepts
        // the bean, so a click on this code can end without any dialog appearing.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.LOGIN_OUT, 5, mContext, true) {
            public Dialog createDialog() {
                // Cancelable is turned off, and the back key is handled by the OnKeyListener
                // attached below, which dismisses the dialog on KEYCODE_BACK.
                Dialog dialog = new HallAlertDialog.Builder(mContext)
                        .setTitle(mContext.getString(R.string.dialog_title_tips_logout))
                        .setCancelable(false)
                        .setDialogAutoDismiss(true)
                        .setDescription(mContext.getString(R.string.dialog_logout_text))
                        .setPositiveButton(mContext.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Logout runs in this order: record the event, log out of the
                                // friend service, set the logged-out flag, then open the login
                                // screen. overridePendingTransition acts on the most recent
                                // activity start, so it has to come after openLoginActivity.
                                EventUtil.onEvent("switchaccount");
                                ApiManager.getFriendApi().friendLogout(true);
                                ApiManager.getAccountApi().setLoginOutFlag(true);
                                ApiManager.getAccountApi().openLoginActivity(mContext, true);
                                mContext.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                            }
                        }).setNegativeButton(mContext.getString(R.string.dialog_cancel),
                                new DialogInterface.OnClickListener() {
                                    // Cancel runs no action of its own.
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().setOnBackPressed(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // The listener dismisses on back but returns false, which under
                                // the OnKeyListener contract marks the key event as not consumed.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });
                return dialog;
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }


    private void onQRCodeClik(Activity mContext) {
        ApiManager.getProfileApi().showQRCodeScanActivity(mContext);
    }


    private void onSettingClick(Activity mContext) {
        EventUtil.onEvent("settings_onclick");
        ApiManager.getProfileApi().openSettingActivity(mContext);
    }


    private void onAccountSafeClick(Activity mContext) {
        EventUtil.onEvent("account_safe_onclick");
        ApiManager.getAccountApi().showNewAccountSafeActivity(mContext);
    }


    private void onUpgradeAccountClick(Activity mContext) {
        // isFastDouleClick stops a quick second tap from starting the upgrade flow again. When it
        // reports a fast repeat nothing is opened, but dealWithFunctionCode still returns true for
        // the code.
        if (CommonUtilsInHall.isFastDouleClick()) {//防止双击
            return;
        }
        ApiManager.getAccountApi().openUpgradeAccountStep1(mContext);
    }


}
