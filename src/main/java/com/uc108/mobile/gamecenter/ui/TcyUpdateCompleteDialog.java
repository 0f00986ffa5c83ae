/*
 * A 60dp, full-width banner at the bottom of the screen that offers to install the downloaded
 * update. It is attached straight to the activity's WindowManager rather than shown as a Dialog.
 * The constructor builds the layout params and inflates the view. show() adds the view and
 * schedules close() after 6 seconds. close() removes the view and can be called more than once,
 * from either button or from the timer.
 */
package com.uc108.mobile.gamecenter.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ct108.download.DownloadTask;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.util.PackageUtils;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.lang.reflect.Method;

public class TcyUpdateCompleteDialog {
    private View mainView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowWMParams;
    private Button installBtn;
    private ImageView closeIv;

    public TcyUpdateCompleteDialog(Activity context) {
        initWindow(context);
        initLayout(context);
    }

    private void initWindow(Activity context) {
        windowManager = context.getWindowManager();
        windowWMParams = new WindowManager.LayoutParams();
        // A panel window sits above the activity's own window.
        windowWMParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        windowWMParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the banner reach the activity behind it.
        windowWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowWMParams.gravity = Gravity.BOTTOM;
        windowWMParams.x = 0;
        windowWMParams.y = 0;
        windowWMParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowWMParams.height = PxUtils.dip2px(60);
        windowWMParams.windowAnimations = R.style.TcyUpdateCompleteAnimation;
    }

    /**
     * 获取虚拟功能键高度
     */
    private int getVirtualKeyHeight(Activity context){
        // Real display height minus usable height: for example, 1920 − 1800 = 120 px for the
        // navigation bar. If either lookup returns 0, the result is 0.
        int virtualKeyHeight = 0;
        int hasVirtualKeyHeight = getHasVirtualKey(context);
        int noHasVirtualKeyHeight = getNoHasVirtualKey(context);
        if (hasVirtualKeyHeight != 0 && noHasVirtualKeyHeight != 0) {
            virtualKeyHeight = hasVirtualKeyHeight - noHasVirtualKeyHeight;
        }
        return virtualKeyHeight;
    }

    private int getNoHasVirtualKey(Activity context) {
        if (context == null) return 0;

        int noHasVirtualKey = 0;
        // Display.getHeight gives the height available to the app, which leaves out system
        // decoration such as a navigation bar.
        noHasVirtualKey = context.getWindowManager().getDefaultDisplay().getHeight();
        return noHasVirtualKey;
    }

    private int getHasVirtualKey(Activity context) {
        if (context == null) return 0;

        int hasVirtualKey = 0;
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class c;
        try {
            // getRealMetrics is called by reflection. If the lookup or call throws, the exception
            // is printed and 0 is returned.
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            hasVirtualKey = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasVirtualKey;
    }

    private void initLayout(Activity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, because the view is added directly to the window manager.
        mainView = inflater.inflate(R.layout.dialog_tcy_update_complete, null);

        installBtn = (Button) mainView.findViewById(R.id.installBtn);
        closeIv = (ImageView) mainView.findViewById(R.id.closeIv);

        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The banner is closed first, so it disappears even when there is nothing to
                // install.
                close();

                DownloadTask downloadTask = GameDownloadManager.getInstance().getDownloadTask(GameUtils.getPackageName());
                // 16: download finished
                if(downloadTask != null && downloadTask.getStatus() == 16
                        && FileUtils.isFileExists(downloadTask.getDownloadSavePath())){
                    // Installs only a task whose download finished and whose file exists, using
                    // the application context and the app's own package name as the task id.
                    PackageUtils.installApk(CtGlobalDataCenter.applicationContext, downloadTask.getDownloadSavePath(), CtGlobalDataCenter.applicationContext.getPackageName());
                }
            }
        });

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    public void show() {
        try{
            // If addView fails, the error is printed and ignored; the timed close below is still
            // scheduled.
            windowManager.addView(mainView, windowWMParams);
        }catch (Exception e){
            e.printStackTrace();
        }

        // new Handler() binds to the calling thread's Looper, so show() must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, 6000);
    }

    public void close() {
        try{
            // isAttachedToWindow exists only from API 19 on; there it prevents removing a view
            // that is already gone. On older versions the removal is just attempted, and any
            // exception is caught.
            if (Build.VERSION.SDK_INT >= 19) {
                if (mainView.isAttachedToWindow()) {
                    windowManager.removeView(mainView);
                }
            } else {
                windowManager.removeView(mainView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
