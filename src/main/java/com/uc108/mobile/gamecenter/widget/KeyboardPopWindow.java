/*
 * Inflates a number pad into a non-focusable PopupWindow and sends every key to one onClick. Digit
 * keys carry their digit as a String tag, delete drops the last digit and close hides the window.
 * The number lives in mNum, is shown in the pad's own TextView and is reported after each change
 * that actually happens. showKeyboard anchors the window to the bottom of mParent's window and
 * does nothing until that view is attached.
 */
package com.uc108.mobile.gamecenter.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.fragment.PlayTogetherFragment;

/**
 * A number pad at the bottom of the screen for typing a room number (up to ROOM_NUM_LENGTH
 * digits). Each change of the number goes to the InputNumChange listener.
 */
public class KeyboardPopWindow implements View.OnClickListener {

    public static final int ROOM_NUM_LENGTH = 6;

    private static final int[] KEY_IDS = {R.id.btn_key_0, R.id.btn_key_1, R.id.btn_key_2, R.id.btn_key_3,
            R.id.btn_key_4, R.id.btn_key_5, R.id.btn_key_6, R.id.btn_key_7, R.id.btn_key_8, R.id.btn_key_9};

    private final View mParent;
    private final PopupWindow mPopupWindow;
    private final TextView mNumTv;
    private final StringBuilder mNum = new StringBuilder();
    private PlayTogetherFragment.InputNumChange mInputNumChange;

    public KeyboardPopWindow(Context context, View parent) {
        mParent = parent;
        View contentView = LayoutInflater.from(context).inflate(R.layout.widget_keyboard_popwindow, null);
        mNumTv = (TextView) contentView.findViewById(R.id.tv_keyboard_room_num);
        for (int i = 0; i < KEY_IDS.length; i++) {
            View key = contentView.findViewById(KEY_IDS[i]);
            // The tag is i, and since KEY_IDS lists keys 0 to 9 in order, each key's tag is its
            // digit. onClick appends the tag as it is.
            key.setTag(String.valueOf(i));
            key.setOnClickListener(this);
        }
        contentView.findViewById(R.id.btn_key_delete).setOnClickListener(this);
        contentView.findViewById(R.id.btn_key_close).setOnClickListener(this);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // A background drawable together with outside-touchable lets a touch outside the window
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
    }

    public void setInputNumChangeListener(PlayTogetherFragment.InputNumChange inputNumChange) {
        mInputNumChange = inputNumChange;
    }

    public void showKeyboard() {
        // Without a window token the parent is not attached yet and showAtLocation would fail, so
        // the call is skipped. A second call while showing is also skipped.
        if (!mPopupWindow.isShowing() && mParent != null && mParent.getWindowToken() != null) {
            mPopupWindow.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismissKeyboard() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_key_close) {
            dismissKeyboard();
            return;
        }
        if (id == R.id.btn_key_delete) {
            // Delete on an empty number returns before the listener, so the listener hears only
            // real changes.
            if (mNum.length() == 0) {
                return;
            }
            mNum.deleteCharAt(mNum.length() - 1);
        } else {
            // At six digits, e.g. 123456, a tap on another digit is ignored and the listener is
            // not called.
            if (mNum.length() >= ROOM_NUM_LENGTH) {
                return;
            }
            mNum.append((String) v.getTag());
        }
        mNumTv.setText(mNum.toString());
        if (mInputNumChange != null) {
            mInputNumChange.onChange(mNum.toString());
        }
    }
}
