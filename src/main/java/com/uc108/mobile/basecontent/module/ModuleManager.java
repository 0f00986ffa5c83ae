/*
 * Builds one shared list of modules from a fixed list of class names and forwards each lifecycle
 * call to every loaded module in list order. getInstance creates that list on its first call.
 * onApplicationCreate passes the start on at most once, and each activity method hands its
 * arguments through unchanged. A class that is absent or cannot be built is logged and left out,
 * so later callbacks reach only the modules that loaded.
 */
package com.uc108.mobile.basecontent.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the app's modules and forwards the application start and the activity callbacks to each,
 * in the order listed. Modules are loaded by class name, like ApiManager loads the api
 * implementations; a missing one is skipped.
 */
public class ModuleManager {
    private static final String TAG = "ModuleManager";
    /**
     * The order here is the order in which every callback reaches the modules. A name with no
     * matching class only produces a log line.
     */
    private static final String[] MODULE_CLASS_NAMES = {
            "com.uc108.mobile.gamecenter.accountmodule.AccoutModule",
            "com.uc108.mobile.gamecenter.friendmodule.FriendModule",
            "com.uc108.mobile.gamecenter.HallModule"
    };
    private static ModuleManager instance;
    /**
     * Filled only in the constructor. getModules returns this same list, so a caller that changes
     * it changes who receives the callbacks.
     */
    private final List<AbstractModule> modules = new ArrayList<AbstractModule>();
    /**
     * Set by the first onApplicationCreate call and never reset, so later calls return at once.
     */
    private boolean applicationCreated = false;

    private ModuleManager() {
        for (String name : MODULE_CLASS_NAMES) {
            try {
                // Catching Exception covers a missing class, a class without an accessible
                // no-argument constructor, and a ClassCastException when the class is not an
                // AbstractModule; in each case the module is skipped.
                modules.add((AbstractModule) Class.forName(name).newInstance());
            } catch (Exception e) {
                Log.e(TAG, "module not loaded: " + name, e);
            }
        }
    }

    /**
     * Synchronized so that two threads making the first call together create one instance and load
     * the modules once.
     */
    public static synchronized ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    public List<AbstractModule> getModules() {
        return modules;
    }

    /**
     * Runs once per process; the start code calls it from more than one place.
     */
    public void onApplicationCreate() {
        if (applicationCreated) {
            return;
        }
        applicationCreated = true;
        for (AbstractModule module : modules) {
            module.onApplicationCreate();
        }
    }

    /**
     * Each forwarder loops in list order. An exception thrown by one module ends the loop, so the
     * modules after it miss that callback.
     */
    public void onActivityCreate(Context context, Bundle savedInstanceState) {
        for (AbstractModule module : modules) {
            module.onActivityCreate(context, savedInstanceState);
        }
    }

    public void onActivityRestart(Context context) {
        for (AbstractModule module : modules) {
            module.onActivityRestart(context);
        }
    }

    public void onActivityStart(Context context) {
        for (AbstractModule module : modules) {
            module.onActivityStart(context);
        }
    }

    public void onActivityResume(Context context) {
        for (AbstractModule module : modules) {
            module.onActivityResume(context);
        }
    }

    public void onActivityPause(Context context) {
        for (AbstractModule module : modules) {
            module.onActivityPause(context);
        }
    }

    public void onActivityStop(Context context) {
        for (AbstractModule module : modules) {
            module.onActivityStop(context);
        }
    }

    public void onActivityDestroy(Context context) {
        for (AbstractModule module : modules) {
            module.onActivityDestroy(context);
        }
    }

    public void dispatchTouchEvent(Context context, MotionEvent event) {
        for (AbstractModule module : modules) {
            module.dispatchTouchEvent(context, event);
        }
    }

    public void finish(Context context) {
        for (AbstractModule module : modules) {
            module.finish(context);
        }
    }

    public void onNewIntent(Context context, Intent intent) {
        for (AbstractModule module : modules) {
            module.onNewIntent(context, intent);
        }
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        for (AbstractModule module : modules) {
            module.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    public void onActivitySaveInstanceState(Context context, Bundle outState) {
        for (AbstractModule module : modules) {
            module.onActivitySaveInstanceState(context, outState);
        }
    }
}
