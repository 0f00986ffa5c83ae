/*
 * Uses reflection to clear the three input method manager fields named in FIELDS while they still
 * point to a View of the given context, so that manager no longer references the finished screen's
 * views.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 解决 InputMethodManager 持有已销毁界面的 View 造成的内存泄漏
 */
public class LeakUtil {

    private static final String[] FIELDS = new String[]{"mCurRootView", "mServedView", "mNextServedView"};

    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : FIELDS) {
            try {
                // getDeclaredField looks only at the runtime class itself; a missing field throws,
                // the catch below swallows it, and the loop moves on to the next name.
                Field field = imm.getClass().getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object value = field.get(imm);
                if (value instanceof View) {
                    View view = (View) value;
                    // 只清除属于这个界面的 View
                    if (view.getContext() == destContext) {
                        field.set(imm, null);
                    } else {
                        // A View from another context ends the whole loop, so later fields are
                        // left as they are; a null or non-View value just moves on.
                        break;
                    }
                }
            } catch (Throwable t) {
                // 不同系统版本字段不同，取不到时跳过
            }
        }
    }
}
