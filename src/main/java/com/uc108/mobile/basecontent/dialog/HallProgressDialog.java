/*
 * Shows a title-less dialog in the app's alert style, built from a layout that holds a message
 * view. setMessage shows the text, or hides the message view when the text is null or empty, so
 * only the rest of the layout stays visible.
 */
package com.uc108.mobile.basecontent.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.uc108.mobile.basecontent.R;

/**
 * A small waiting dialog: a spinner and a message.
 */
public class HallProgressDialog extends Dialog {
    private final TextView messageTv;

    public HallProgressDialog(Context context) {
        super(context, R.style.HallAlertDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_hall_progress);
        // Looked up after setContentView, because before it the dialog has no content for
        // findViewById to search.
        messageTv = (TextView) findViewById(R.id.tv_hall_progress_message);
    }

    public void setMessage(CharSequence message) {
        messageTv.setText(message);
        messageTv.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
