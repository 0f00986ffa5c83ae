/*
 * A Button whose constructors each set the confirm selector background and white text. This runs
 * after the superclass has applied the XML attributes, so a background or textColor given in the
 * layout is overwritten.
 */
package com.uc108.mobile.basecontent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.uc108.mobile.basecontent.R;

/**
 * The app's main action button: a filled button with white text.
 */
public class ConfirmButton extends Button {

    public ConfirmButton(Context context) {
        super(context);
        init();
    }

    public ConfirmButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConfirmButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.selector_confirm_button);
        setTextColor(getResources().getColor(android.R.color.white));
    }
}
