/*
 * Keeps a clear button in step with whether the field has text, and rewrites the field with a
 * space after the 3rd and 7th digit. afterTextChanged strips every space and rebuilds the grouped
 * string. Only if that differs does it write the text back, with this watcher removed during the
 * write so the rewrite does not start another round.
 */
package com.uc108.mobile.gamecenter.accountmodule.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 手机号输入框：按 3-4-4 插入空格显示（如 "138 1234 5678"），有内容时显示清除按钮
 */
public class PhoneTextWatcher implements TextWatcher {

    private EditText editText;
    private ImageView clearImageView;

    public PhoneTextWatcher(EditText editText, ImageView clearImageView) {
        this.editText = editText;
        this.clearImageView = clearImageView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // clearImageView may be null; then only the formatting runs.
        if (clearImageView != null) {
            clearImageView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Spaces are removed first, so grouping always starts from the bare characters, including
        // any space the user typed.
        String digits = text.replace(" ", "");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Example: "13812345678" becomes "138 1234 5678". Characters after the 11th get no
            // further spaces.
            if (i == 3 || i == 7) {
                builder.append(' ');
            }
            builder.append(digits.charAt(i));
        }
        String formatted = builder.toString();
        // Rewriting only on a change is what stops the loop once the text is already grouped.
        if (!formatted.equals(text)) {
            // 先移除监听再改写，避免重复回调
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            // Puts the cursor at the end after setText, even when the edit was in the middle.
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}
