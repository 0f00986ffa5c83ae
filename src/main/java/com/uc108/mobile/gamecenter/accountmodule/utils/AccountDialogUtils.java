/*
 * Builds the real-name identity check dialog. It has a name field, an 18-character ID number
 * field, clear icons, an error line and a submit button that sends both values to the account API.
 * The dialog is attached to whichever activity ActivityUtils reports as showing, not to the
 * activity argument; that argument is only finished on close in the pay-and-force case. isForce
 * makes the dialog hard to leave: the close icon is hidden, a go-to-login link appears and back is
 * swallowed. The method does not call show itself, so the caller must.
 */
package com.uc108.mobile.gamecenter.accountmodule.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.utils.ActivityUtils;
import com.uc108.mobile.basecontent.widget.SpecialDialog;
import com.uc108.mobile.gamecenter.accountmodule.R;

import java.util.HashMap;

/**
 * 身份认证等
 *
 */
public class AccountDialogUtils {

    /**
     * 提交身份认证
     *
     * @param activity
     */
    public static Dialog showIdcardAuthorDialog(final Activity activity, final boolean isFramPay, final boolean isForce) {
        final SpecialDialog dialog;
        // All views, strings and the dialog use this activity; when none is showing the method
        // returns null, so callers must check before showing.
        final Activity context = ActivityUtils.getShowingActivity();
        if (context == null) {
            return null;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.dialog_idcardauthor, null);
        final ImageView shutdownIgv = (ImageView) contentView.findViewById(R.id.igv_shutdown);
        final EditText nameEt = (EditText) contentView.findViewById(R.id.et_name);
        final EditText idcardEt = (EditText) contentView.findViewById(R.id.et_idcard);
        final TextView tipsTv = (TextView) contentView.findViewById(R.id.tv_errortips);
        final Button submitBtn = (Button) contentView.findViewById(R.id.btn_submit);
        final ImageView nameClearIgv = (ImageView) contentView.findViewById(R.id.igv_nameclear);
        final ImageView idcardClearIgv = (ImageView) contentView.findViewById(R.id.igv_idcardclear);
        final TextView goLoginTextView = (TextView) contentView.findViewById(R.id.goLoginTextView);
        if (isForce){
            shutdownIgv.setVisibility(View.INVISIBLE);
            goLoginTextView.setVisibility(View.VISIBLE);
        }else {
            shutdownIgv.setVisibility(View.VISIBLE);
            goLoginTextView.setVisibility(View.GONE);
        }
        // Runs after the isForce branch and overrides it, so a pay-flow dialog always shows the
        // close icon and hides the login link, even when forced.
        if (isFramPay) {
            shutdownIgv.setVisibility(View.VISIBLE);
            goLoginTextView.setVisibility(View.GONE);
        }
        dialog = new SpecialDialog(322, context);
        dialog.setMyContent(contentView);
        dialog.setCanceledOnTouchOutside(false);
        CommonUtilsInHall.setEditTextInhibitInputSpace(nameEt);
        CommonUtilsInHall.setEditTextInhibitInputSpace(idcardEt);
        // Shows the clear icon only while the field has text; clearing the text from the icon also
        // fires this watcher, which hides the icon again.
        nameEt.addTextChangedListener(new TextWatcher() {//内容监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (nameEt.getText().toString().length() > 0) {
                    nameClearIgv.setVisibility(View.VISIBLE);
                } else {
                    nameClearIgv.setVisibility(View.INVISIBLE);
                }
            }
        });

        idcardEt.addTextChangedListener(new TextWatcher() {//内容监听
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (idcardEt.getText().toString().length() > 0) {
                    idcardClearIgv.setVisibility(View.VISIBLE);
                } else {
                    idcardClearIgv.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Limits the ID field to the characters in the idcard_only_can_input resource and reports
        // a fixed input type to the keyboard.
        idcardEt.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return 128;
            }

            @Override
            protected char[] getAcceptedChars() {
                return context.getResources().getString(R.string.idcard_only_can_input).toCharArray();
            }
        });
        nameEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        // Caps the name at 15 characters and the ID at 18; the submit check below still rejects
        // IDs shorter than 18.
        idcardEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

        idcardClearIgv.setOnClickListener(new View.OnClickListener() {//清空
            @Override
            public void onClick(View v) {
                idcardEt.setText("");
            }
        });

        shutdownIgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity argument is finished only when both isFramPay and isForce are true
                // and it is not already finishing.
                dialog.dismiss();
                if (isFramPay && isForce && activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });

        goLoginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out the friend module, marks the login-out flag, opens the login screen
                // with its transition and then finishes the showing activity, leaving the user on
                // login.
                ApiManager.getFriendApi().friendLogout(true);
                ApiManager.getAccountApi().setLoginOutFlag(true);
                ApiManager.getAccountApi().openLoginActivity(context, true);
                context.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
                dialog.dismiss();
                context.finish();
            }
        });
        nameClearIgv.setOnClickListener(new View.OnClickListener() {//清空
            @Override
            public void onClick(View v) {
                nameEt.setText("");
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //已经认证了则不进行认证
                if (ProfileManager.getInstance().getUserProfile().isRealNameAuthention()) {
                    dialog.dismiss();
                } else if (!"".equals(nameEt.getText().toString()) && !"".equals(idcardEt.getText().toString())) {
                    // Only exact length is checked here, so a 17-character entry shows the number
                    // error without a network call, while any 18 accepted characters are sent.
                    if (idcardEt.getText().toString().length() != 18) {
                        tipsTv.setVisibility(View.VISIBLE);
                        tipsTv.setText(context.getString(R.string.text_idcard_number_error));
                    } else {
                        ApiManager.getAccountApi().cardIDTrueName(nameEt.getText().toString(), idcardEt.getText().toString(), new AccountApi.CardIDTrueNameListener() {
                            @Override
                            public void onRealNameCompleted(int code, String msg, final HashMap<String, Object> data) {
                                // Code 0 means success; any other code shows the server's message
                                // on the error line and keeps the dialog open for another try.
                                if (code == 0) {
                                    dialog.dismiss();
                                    ToastUtils.showToast(context.getString(R.string.toast_idcard_author_success), Toast.LENGTH_SHORT);
                                } else {
                                    tipsTv.setVisibility(View.VISIBLE);
                                    tipsTv.setText(msg);
                                }

                            }
                        });

                    }
                } else {
                    // Reached when either field is empty; the error line is only ever made visible
                    // in this method, never hidden again.
                    tipsTv.setVisibility(View.VISIBLE);
                    tipsTv.setText(context.getString(R.string.text_input_canot_empty));
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // When not forced, back closes the dialog; when forced, back is consumed and
                // ignored. Other keys return false so the default handling still runs.
                if (!isForce && keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }else if (isForce && keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

}
