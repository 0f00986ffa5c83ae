// Stand-in for the Cocos2d-x engine: the game's drawing surface. No engine renders here, so it is an
// empty black view; the back key, which the game would handle, closes the game activity.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private static final String TAG = "Cocos2dxGLSurfaceView";

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize,
                                    int stencilSize) {
        Log.d(TAG, "EGL config " + redSize + greenSize + blueSize + alphaSize + " depth " + depthSize
                + " stencil " + stencilSize + " (no GL rendering in this build)");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
