/*
 * Base activity for the app's screens. It keeps a static list of live instances and sends the user
 * to the launcher activity when GlobalApplication reports the app as destroyed. It also tints the
 * status bar and pads the content view below it, wires an optional back button, and forwards each
 * lifecycle callback to ModuleManager. In onCreate, the restart check runs before tinting and
 * before the instance joins mActivities, so a redirected instance is never listed. onDestroy takes
 * the instance out of the list again. A single lazily created progress dialog is shared by all
 * showProgressDialog overloads.
 */
package com.uc108.mobile.basecontent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.StatusbarColorUtils;
import com.uc108.mobile.basecontent.dialog.HallProgressDialog;
import com.uc108.mobile.basecontent.module.ModuleManager;
import com.uc108.mobile.basecontent.widget.SystemBarTintManager;
import com.uc108.mobile.ctstatistics.services.AppTimeService;
import com.uc108.mobile.debugcompilemodule.CtBugtags;
import com.uc108.mobile.dialogmanager.DialogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseActivity extends FragmentActivity {
    public static final String IS_ANIM = "is_need_anim";
    /**
     * Compared with getClass().getName(), so the launcher activity itself never triggers the
     * restart redirect.
     */
    private static final String LAUNCHER_ACTIVITY_NAME = "com.uc108.mobile.gamecenter.ui.SplashActivity";

    /**
     * Shared across every instance: entries are added in onCreate and removed in onDestroy or
     * exitAllActivity. Index 0 is the earliest listed activity still alive, which
     * isTaskRootActivity relies on.
     */
    public static final List<Activity> mActivities = new ArrayList<Activity>();
    private HallProgressDialog mProgressDialog;
    protected BaseActivity mContext;
    protected LinearLayout backLL;
    private SystemBarTintManager tintManager;
    private boolean isTint = true;
    /**
     * Copied once from CtGlobalDataCenter.isWhiteStyle when the instance is constructed; only
     * setIsWhiteToolbar changes it afterwards.
     */
    private boolean isWhiteToolbar = CtGlobalDataCenter.isWhiteStyle;
    /**
     * 在Activity中发送请求时使用的tag
     */
    private String requestTag = toString();

    protected boolean isRecreate = false;
    /**
     * Ready-made listener for close buttons. finish() in this class already applies the same exit
     * animation.
     */
    public View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra defaults to true, so a caller must pass false explicitly to suppress the
        // opening animation. The transition is set before super.onCreate runs.
        boolean isAn = getIntent().getBooleanExtra(IS_ANIM, true);
        if (isAn) {
            overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);
        }
        super.onCreate(savedInstanceState);
        mContext = this;
        // When this returns true the activity has already called finish(). It is then kept out of
        // mActivities, though ModuleManager still receives onActivityCreate.
        this.isRecreate = checkRecreateApp();
        initSystemBar();
        if (!isRecreate) {
            mActivities.add(this);
        }
        ModuleManager.getInstance().onActivityCreate(this, savedInstanceState);
    }

    /**
     * Clears the destroyed flag first, so only the first non-launcher activity created afterwards
     * redirects. It also sets isDoRestart, starts the launcher with CLEAR_TOP and finishes itself.
     */
    private boolean checkRecreateApp() {
        boolean b = false;
        if (GlobalApplication.isDestroyed() && !TextUtils.equals(this.getClass().getName(), LAUNCHER_ACTIVITY_NAME)) {
            Log.e("baseActivity", "app recreate!");
            GlobalApplication.setIsDestroyed(false);
            GlobalApplication.isDoRestart = true;
            Intent it = new Intent();
            it.setClassName(this, LAUNCHER_ACTIVITY_NAME);
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
            b = true;
            finish();
        }
        return b;
    }

    private void initSystemBar() {
        // Tinting needs isTint, API 19 or higher, and a non-floating (non-dialog) window.
        // Otherwise StatusbarColorUtils is called with false for the icon style.
        if (isTint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !getWindow().isFloating()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_tabbar);
        } else {
            StatusbarColorUtils.setStatusBarDarkIcon(this, false);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ModuleManager.getInstance().onActivityRestart(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ModuleManager.getInstance().onActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CtBugtags.onResume(this);
        ModuleManager.getInstance().onActivityResume(this);
        AppTimeService.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CtBugtags.onPause(this);
        ModuleManager.getInstance().onActivityPause(this);
        AppTimeService.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ModuleManager.getInstance().onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        // The instance leaves the shared list before super.onDestroy runs, while ModuleManager is
        // notified only after it.
        mActivities.remove(this);
        DialogUtil.activityDestroy(mContext);
        super.onDestroy();
        ModuleManager.getInstance().onActivityDestroy(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        CtBugtags.onDispatchTouchEvent(this, ev);
        ModuleManager.getInstance().dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        ModuleManager.getInstance().finish(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, later calls to getIntent() would still return the intent that first
        // started the activity.
        setIntent(intent);
        ModuleManager.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ModuleManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ModuleManager.getInstance().onActivitySaveInstanceState(this, outState);
    }

    /**
     * 初始化状态栏着色和返回按钮
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sets up tinting after the subclass onCreate only if onCreate did not already create
        // tintManager, so a colour chosen by the subclass is kept.
        if (tintManager == null && isTint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !getWindow().isFloating()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.color_tabbar);
        }

        // A layout containing ll_back must also contain ibtn_back, because that second lookup is
        // used without a null check.
        backLL = (LinearLayout) findViewById(R.id.ll_back);
        if (backLL != null) {
            backLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating without a parent sends layout-id content through setContentView(View) too, so
        // both routes get the status bar padding.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        this.setContentView(view);
    }

    @Override
    public void setContentView(View view) {
        // Top padding is set to the status bar height, without the action bar, and left, right and
        // bottom padding are reset to 0. For example, a 75 px status bar gives padding (0, 75, 0,
        // 0). A floating window turns tinting off instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && tintManager != null) {
            if (this.getWindow().isFloating()) {
                tintManager.setStatusBarTintEnabled(false);
            } else {
                SystemBarTintManager.SystemBarConfig config = tintManager.getConfig();
                view.setPadding(0, config.getPixelInsetTop(false), 0, 0);
            }
        }
        super.setContentView(view);
    }

    protected void setStatusBarTintResource(int resid) {
        // Has no effect below API 19, or when tinting was never set up because tintManager is
        // still null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && tintManager != null) {
            tintManager.setStatusBarTintResource(resid);
        }
    }

    /**
     * 获取Activity所有发送请求的Tag
     */
    public String getRequestTag() {
        return requestTag;
    }

    @Override
    public void onBackPressed() {
        // Any exception from the default back handling is printed and swallowed, so pressing back
        // never propagates it.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void exitAllActivity() {
        // Removing through the iterator avoids a ConcurrentModificationException during the loop.
        // When each activity's onDestroy later calls remove, it finds nothing left to remove.
        for (Iterator<Activity> iterator = mActivities.iterator(); iterator.hasNext(); ) {
            Activity activity = iterator.next();
            activity.finish();
            iterator.remove();
        }

    }

    public void setIsTint(boolean b) {
        this.isTint = b;
    }

    public void setIsWhiteToolbar(boolean b) {
        this.isWhiteToolbar = b;
    }

    public void showProgressDialog() {
        showProgressDialog(R.string.loading);
    }

    public void showProgressDialog(int stringID) {
        showProgressDialog(getString(stringID));
    }

    public void showProgressDialog(String string) {
        showProgressDialog(string, false);
    }

    public void showProgressDialog(int stringId, boolean cancelable) {
        showProgressDialog(getString(stringId), cancelable);
    }

    public void showProgressDialog(final String string, final boolean cancelable) {
        showProgressDialog(string, cancelable, cancelable);
    }

    /**
     * Every overload ends here; the plain form shows R.string.loading and cannot be cancelled. One
     * dialog per activity is created on first use, then reused with its message and cancel flags
     * reset on each call.
     */
    public void showProgressDialog(String string, boolean cancelable, boolean canceledOnTouchOutside) {
        if (mProgressDialog == null) {
            mProgressDialog = new HallProgressDialog(this);
        }
        mProgressDialog.setMessage(string);
        mProgressDialog.setCancelable(cancelable);
        mProgressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog has been shown yet.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

    }

    /**
     * 当前Activity是否task栈内第一个
     */
    protected boolean isTaskRootActivity() {
        // True only when this instance is the earliest entry in mActivities. A redirected,
        // unlisted instance gets false, and the contains check guarantees get(0) has an element.
        return mActivities != null && mActivities.contains(this) && mActivities.get(0) == this;
    }

}
