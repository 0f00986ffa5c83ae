/*
 * Builds a dialog with no title, themed with HallAlertDialogStyle, that has a fixed width in dp.
 * The caller supplies the view through setMyContent, which converts the width to pixels once the
 * content is in place.
 */
package com.uc108.mobile.basecontent.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.uc108.mobile.basecontent.R;

/**
 * A dialog of a fixed width in dp that shows a caller's own layout.
 */
public class SpecialDialog extends Dialog {
    private final int widthDp;

    public SpecialDialog(int widthDp, Context context) {
        super(context, R.style.HallAlertDialogStyle);
        this.widthDp = widthDp;
        // A window feature must be requested before any content is set, so this is done in the
        // constructor, ahead of setMyContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setMyContent(View contentView) {
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Converts dp to px and rounds to the nearest pixel: 300 dp at density 2.0 gives
            // 600.5, which the cast turns into 600.
            params.width = (int) (widthDp * getContext().getResources().getDisplayMetrics().density + 0.5f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
