/*
 * Binds one row of the account-switching list. The row is either a stored account, showing its
 * name, id, avatar and a check mark when it is the logged-in user, or an add-account row when the
 * item's user id is 0. The constructor caches the row's views together with the full item list and
 * a delete listener supplied by SwitchAccountActivity. Each bind recomputes every visibility from
 * the item and its position, then attaches a delete handler that opens a confirmation dialog;
 * confirming passes the item to the listener.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.model.UserInfoBean;
import com.uc108.mobile.gamecenter.accountmodule.ui.SwitchAccountActivity;

import java.util.List;

public class SwitchAccountViewHolder extends BaseViewHolder<UserInfoBean> {

    private TextView nickNameTextView;
    private TextView userIdTextView;
    private TextView addUserTextView;
    private CtSimpleDraweView userHeadCtSimpleDraweView;
    private RelativeLayout userLinearLayout;
    private View portraitLineView;
    private LinearLayout deleteAccountLinearLayout;
    private ImageView addImageView;
    private Context context;
    private View userInfoLineView;
    private ImageView selectUserImageView;
    /**
     * The list behind the adapter; only its size is read, to find the second-to-last position.
     */
    private List<UserInfoBean> userInfoBeanList;
    /**
     * May be null; the confirm handler checks it before calling.
     */
    private SwitchAccountActivity.OnDeleteAccountListener onDeleteAccountListener;

    public SwitchAccountViewHolder(Context context, View itemView, SwitchAccountActivity.OnDeleteAccountListener onDeleteAccountListener, List<UserInfoBean> userInfoBeanList) {
        super(itemView);
        this.context = context;
        nickNameTextView = (TextView) itemView.findViewById(R.id.nickNameTextView);
        userIdTextView = (TextView) itemView.findViewById(R.id.userIdTextView);
        addUserTextView = (TextView) itemView.findViewById(R.id.addUserTextView);
        userHeadCtSimpleDraweView = (CtSimpleDraweView) itemView.findViewById(R.id.userHeadCtSimpleDraweView);
        userLinearLayout = (RelativeLayout) itemView.findViewById(R.id.userLinearLayout);
        portraitLineView = itemView.findViewById(R.id.portraitLineView);
        deleteAccountLinearLayout = (LinearLayout) itemView.findViewById(R.id.deleteAccountLinearLayout);
        addImageView = (ImageView) itemView.findViewById(R.id.addImageView);
        userInfoLineView = itemView.findViewById(R.id.userInfoLineView);
        selectUserImageView = (ImageView) itemView.findViewById(R.id.selectUserImageView);
        this.userInfoBeanList = userInfoBeanList;
        this.onDeleteAccountListener = onDeleteAccountListener;
    }

    @Override
    public void onBindViewHolder(final UserInfoBean userInfoBean) {
        // Edit mode shows the delete control and the portrait separator, but later steps can still
        // hide the separator, so this is only a starting point.
        if (userInfoBean.isEdit) {
            portraitLineView.setVisibility(View.VISIBLE);
            deleteAccountLinearLayout.setVisibility(View.VISIBLE);
        } else {
            portraitLineView.setVisibility(View.GONE);
            deleteAccountLinearLayout.setVisibility(View.GONE);
        }

        // User id 0 marks the add-account row: user details and avatar are hidden, the add text
        // and icon are shown, and the separator is hidden even in edit mode, while the delete
        // control keeps its edit-mode visibility.
        if (userInfoBean.getUserId() == 0) {
            userLinearLayout.setVisibility(View.GONE);
            addUserTextView.setVisibility(View.VISIBLE);
            addImageView.setVisibility(View.VISIBLE);
            userHeadCtSimpleDraweView.setVisibility(View.GONE);
            portraitLineView.setVisibility(View.GONE);

        } else {
            addImageView.setVisibility(View.GONE);
            userHeadCtSimpleDraweView.setVisibility(View.VISIBLE);
            addUserTextView.setVisibility(View.GONE);
            userLinearLayout.setVisibility(View.VISIBLE);
            // Falls back to getName() when the nickname is null or empty.
            nickNameTextView.setText(TextUtils.isEmpty(userInfoBean.nickName) ? userInfoBean.getName() : userInfoBean.nickName);
            userIdTextView.setText("" + userInfoBean.getUserId());
            // For the logged-in account the live portrait from UserDataCenter wins over the stored
            // one and is copied into the bean, so the row keeps it on later binds; otherwise the
            // stored URL is used, then the bundled default.
            if (UserDataCenter.getInstance().getUserID() == userInfoBean.getUserId()) {
                PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
                if (portraitData != null && !TextUtils.isEmpty(portraitData.portraiturl)) {
                    userInfoBean.userPortrait = portraitData.portraiturl;
                    HallImageLoader.getInstance().loadImage(userHeadCtSimpleDraweView, Uri.parse(portraitData.portraiturl), true, false, null);
                } else if (!TextUtils.isEmpty(userInfoBean.userPortrait)) {
                    HallImageLoader.getInstance().loadImage(userHeadCtSimpleDraweView, Uri.parse(userInfoBean.userPortrait), true, false, null);
                } else {
                    HallImageLoader.getInstance().loadImage(userHeadCtSimpleDraweView, Uri.parse("res:///" + R.drawable.head_default), true, false, null);
                }
            } else {
                if (!TextUtils.isEmpty(userInfoBean.userPortrait)) {
                    HallImageLoader.getInstance().loadImage(userHeadCtSimpleDraweView, Uri.parse(userInfoBean.userPortrait), true, false, null);
                } else {
                    HallImageLoader.getInstance().loadImage(userHeadCtSimpleDraweView, Uri.parse("res:///" + R.drawable.head_default), true, false, null);
                }
            }
        }
        // Reset first because holders are recycled; the second-to-last position then hides both
        // separators, so with five items the row at position 3 shows no lines.
        userInfoLineView.setVisibility(View.VISIBLE);
        if (position == userInfoBeanList.size() - 2) {
            portraitLineView.setVisibility(View.GONE);
            userInfoLineView.setVisibility(View.GONE);
        }
        // The check mark follows the current login, so an add row with id 0 would get it only if
        // the current user id were also 0.
        if (userInfoBean.getUserId() == UserDataCenter.getInstance().getUserID()) {
            selectUserImageView.setVisibility(View.VISIBLE);
        } else {
            selectUserImageView.setVisibility(View.GONE);
        }
        // Reattached on every bind so the click captures the item bound now, not the one from an
        // earlier use of this recycled holder.
        deleteAccountLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog(userInfoBean);
            }
        });
    }

    private void showConfirmDialog(final UserInfoBean userInfoBean) {
        // Built lazily in createDialog and shown only if DialogUtil.needShowDialog accepts it;
        // every close path dismisses it through DialogUtil by the DELETE_ACCOUNT type.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.DELETE_ACCOUNT, 5, context) {
            @Override
            public Dialog createDialog() {
                // Title and description are fixed strings, not resources, and this dialog is
                // cancelable, unlike the logout one.
                return new HallAlertDialog.Builder(SwitchAccountViewHolder.this.context)
                        .setTitle("删除账号确认")
                        .setCancelable(true).setDialogAutoDismiss(true)
                        .setDescription("删除账号后，将无法使用该账号密码快速登录")
                        .setPositiveButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before the listener runs, so it is
                                // already closing while the listener handles the chosen item.
                                DialogUtil.dialogDismiss(DialogBean.DialogType.DELETE_ACCOUNT);
                                if (onDeleteAccountListener != null) {
                                    onDeleteAccountListener.onDeleteButtonClicked(userInfoBean);
                                }
                            }
                        })
                        .setNegativeButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogUtil.dialogDismiss(DialogBean.DialogType.DELETE_ACCOUNT);
                            }
                        })
                        .create().setOnBackPressed(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // Back closes the dialog both through DialogUtil and directly;
                                // returning false leaves the key event unconsumed.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    DialogUtil.dialogDismiss(DialogBean.DialogType.DELETE_ACCOUNT);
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
