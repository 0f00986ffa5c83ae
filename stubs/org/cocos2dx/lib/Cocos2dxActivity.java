// Stand-in for the Cocos2d-x engine: the game activity base. It shows an empty (black) view; there is no
// engine, so GL work runs on the UI thread and the native engine library is loaded only when one is named.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    /** Meta-data of the activity naming its native engine library, as in Cocos2d-x. */
    private static final String META_LIB_NAME = "android.app.lib_name";

    protected Cocos2dxGLSurfaceView mGLSurfaceView;
    private FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    /** Loads the engine library, then builds the game view. */
    protected void initCocosEngine() {
        int result = onLoadNativeLibraries();
        if (result != 0) {
            Log.w(TAG, "native engine library not loaded (" + result + ")");
        }
        init();
    }

    public void init() {
        mGLSurfaceView = onCreateView();
        mFrameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mGLSurfaceView.requestFocus();
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** 0 when the library named by the activity's meta-data was loaded, 1 otherwise. */
    protected int onLoadNativeLibraries() {
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            String libName = info.metaData == null ? null : info.metaData.getString(META_LIB_NAME);
            if (libName == null) {
                Log.i(TAG, "no native engine library named");
                return 1;
            }
            System.loadLibrary(libName);
            return 0;
        } catch (PackageManager.NameNotFoundException | UnsatisfiedLinkError | SecurityException e) {
            Log.w(TAG, "cannot load the native engine library", e);
            return 1;
        }
    }

    public boolean is3DGame() {
        return false;
    }

    /** Starts drawing on a surface of the given size; startFinished runs once it has started. */
    public boolean initGLRender(int width, int height, Runnable startFinished) {
        if (!verifySurface(width, height)) {
            return false;
        }
        if (startFinished != null) {
            startFinished.run();
        }
        return true;
    }

    public boolean verifySurface(int width, int height) {
        return width > 0 && height > 0;
    }

    /** No GL thread here: the task runs on the UI thread. */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    public void destoryRuntime() {
        Log.i(TAG, "destoryRuntime");
    }
}
