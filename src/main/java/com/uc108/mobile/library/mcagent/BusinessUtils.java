/*
 * Static helpers used by the game runtime. They create the folder plugin games unpack into, close
 * or show the loading dialog through MCAgent, and report the engine version from the runtime
 * module's build config. init and showLoadingDialog depend on MCAgent.activity being set first,
 * and do nothing while it is null.
 */
package com.uc108.mobile.library.mcagent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * 游戏运行相关的业务工具：插件游戏目录、引擎版本、加载框
 */
public class BusinessUtils {
    private static final String TAG = "BusinessUtils";
    /** 插件游戏解压目录名(在应用files目录下) */
    private static final String UPDATE_DIR_NAME = "update";

    /**
     * 游戏启动时调用：确保插件游戏目录存在
     */
    public static void init() {
        // Does nothing until MCAgent.activity is set, because the folder path needs a Context.
        if (MCAgent.activity != null) {
            File dir = new File(getUpdateDirectory(MCAgent.activity));
            // A failure to create the folder is only logged, so callers are not told about it.
            if (!dir.exists() && !dir.mkdirs()) {
                Log.e(TAG, "init()#cannot create " + dir);
            }
        }
    }

    /**
     * 游戏Activity销毁时调用：关闭还在显示的加载框
     */
    public static void onDestroy() {
        MCAgent.destroyLoadingDialog();
    }

    /**
     * 引擎就绪后在UI线程显示游戏加载框
     */
    public static void showLoadingDialog() {
        Activity activity = MCAgent.activity;
        if (activity == null) {
            return;
        }
        // MCAgent.showLoadingDialog is posted to the UI thread, so this method may be called from
        // the engine's GL thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MCAgent.showLoadingDialog();
            }
        });
    }

    /**
     * 插件游戏解压目录，以"/"结尾，每个游戏在其中以缩写命名的子目录里
     */
    public static String getUpdateDirectory(Context context) {
        // Gives "<filesDir>/update/" with a trailing separator, so a game's sub-folder name can be
        // appended directly.
        return context.getFilesDir().getAbsolutePath() + File.separator + UPDATE_DIR_NAME + File.separator;
    }

    /**
     * 游戏引擎(运行时)的版本号
     */
    public static String getEngineVersion() {
        // Read from the runtime module's generated BuildConfig, so the version is fixed when the
        // app is built.
        return org.cocos2dx.mcruntime.BuildConfig.VERSION_NAME;
    }
}
