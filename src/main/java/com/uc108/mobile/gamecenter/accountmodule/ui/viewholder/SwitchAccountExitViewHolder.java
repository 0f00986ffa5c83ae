/*
 * Renders the exit row of the account-switching list and, on tap, asks for confirmation before
 * logging out and opening the login screen. The constructor wires the button to showConfirmDialog,
 * onBindViewHolder hides the button while the bound item is in edit mode, and the dialog's confirm
 * handler runs the logout sequence. The context passed in is kept for building the dialog and must
 * be an Activity, because the confirm handler casts it to set the transition animation.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui.viewholder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.model.UserInfoBean;

public class SwitchAccountExitViewHolder extends BaseViewHolder<UserInfoBean> {

    private Button exitButton;
    /**
     * Used by the dialog builder and the login launch; it is assigned after the click listener is
     * attached, which is harmless because a click can only arrive later.
     */
    private Context context;

    public SwitchAccountExitViewHolder(View itemView, Context context) {
        super(itemView);
        exitButton = (Button) itemView.findViewById(R.id.exitButton);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
        this.context = context;
    }

    @Override
    public void onBindViewHolder(UserInfoBean userInfoBean) {
        // Edit mode hides the exit button with GONE, so it takes no space; any other state shows
        // it again, so a recycled holder never keeps a stale visibility.
        if (userInfoBean.isEdit) {
            exitButton.setVisibility(View.GONE);
        } else {
            exitButton.setVisibility(View.VISIBLE);
        }
    }

    private void showConfirmDialog() {
        // The dialog is built lazily in createDialog and shown only if DialogUtil.needShowDialog
        // accepts this bean; the LOGIN_OUT type is the key the button handlers use to dismiss it.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.LOGIN_OUT, 5, context) {
            @Override
            public Dialog createDialog() {
                return new HallAlertDialog.Builder(SwitchAccountExitViewHolder.this.context)
                        .setTitle(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_title_tips_logout))
                        .setCancelable(false).setDialogAutoDismiss(true)
                        .setDescription(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_logout_text))
                        .setPositiveButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The friend logout and the logout flag are set before the login
                                // activity opens, and overridePendingTransition has to follow the
                                // activity start so the animation applies to that launch.
                                EventUtil.onEvent("switchaccount");
                                ApiManager.getFriendApi().friendLogout(true);
                                ApiManager.getAccountApi().setLoginOutFlag(true);
                                ApiManager.getAccountApi().openLoginActivity(SwitchAccountExitViewHolder.this.context, true);
                                ((Activity) SwitchAccountExitViewHolder.this.context).overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                                // Dismissal here is delayed, unlike the immediate dismiss on the
                                // cancel and back paths.
                                DialogUtil.dialogDismissDelay(DialogBean.DialogType.LOGIN_OUT);
                            }
                        })
                        .setNegativeButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogUtil.dialogDismiss(DialogBean.DialogType.LOGIN_OUT);
                            }
                        })
                        .create().setOnBackPressed(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Back closes the dialog both through DialogUtil and directly;
                                // returning false leaves the key event unconsumed.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    DialogUtil.dialogDismiss(DialogBean.DialogType.LOGIN_OUT);
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }
}
