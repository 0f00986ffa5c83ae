/*
 * Declares the callbacks a module implements. ModuleManager builds each module with
 * Class.newInstance, so a subclass needs an accessible no-argument constructor. It then calls
 * these methods on every loaded module: once for the application start, and again for each
 * activity event it is handed.
 */
package com.uc108.mobile.basecontent.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * A module of the app. ModuleManager hands it the application start and every BaseActivity
 * callback.
 */
public abstract class AbstractModule {

    /**
     * Reached at most once per process, because ModuleManager guards the forwarding with a flag.
     */
    public abstract void onApplicationCreate();

    public abstract void onActivityCreate(Context context, Bundle onSavedInstanceState);

    public abstract void onActivityStart(Context context);

    public abstract void onActivityResume(Context context);

    public abstract void onActivityPause(Context context);

    public abstract void onActivityStop(Context context);

    public abstract void onActivitySaveInstanceState(Context context, Bundle outState);

    public abstract void onActivityDestroy(Context context);

    public abstract void dispatchTouchEvent(Context context, MotionEvent event);

    public abstract void finish(Context context);

    public abstract void onNewIntent(Context context, Intent intent);

    public abstract void onActivityResult(Context context, int requestCode, int resultCode, Intent data);

    public abstract void onActivityRestart(Context context);
}
