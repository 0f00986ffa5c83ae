/*
 * Static pass-throughs that set a view's alpha, pivot and rotation through NineOldAndroids'
 * ViewHelper.
 */
package com.uc108.mobile.basecontent.nineoldandroids.view;

import android.view.View;

/**
 * View property setters, handed to NineOldAndroids' ViewHelper.
 */
public final class ViewHelper {
    /**
     * Private so that the class, which has only static methods, is never instantiated.
     */
    private ViewHelper() {
    }

    public static void setAlpha(View view, float alpha) {
        com.nineoldandroids.view.ViewHelper.setAlpha(view, alpha);
    }

    public static void setPivotX(View view, float pivotX) {
        com.nineoldandroids.view.ViewHelper.setPivotX(view, pivotX);
    }

    public static void setPivotY(View view, float pivotY) {
        com.nineoldandroids.view.ViewHelper.setPivotY(view, pivotY);
    }

    public static void setRotation(View view, float rotation) {
        com.nineoldandroids.view.ViewHelper.setRotation(view, rotation);
    }
}
