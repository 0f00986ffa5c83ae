/*
 * Starts an installed game app by package name. It first looks in that package for an activity
 * that handles the hall's own action, starts it explicitly and adds a fixed set of launch extras.
 * When there is no such activity it uses the package's normal launcher intent.
 */
package com.uc108.mobile.gamelibrary.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.List;

/**
 * 启动已安装的apk游戏
 */
public class GamePackageUtils {

    /**
     * 启动应用：优先启动声明了"com.uc108.mobile.MAIN"动作的Activity(大厅方式)，没有时用应用的默认启动入口
     */
    public static void startActivityFromPackageName(Context context, String packageName) {
        if (context == null || packageName == null) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        // The query is limited to the target package, so only that game's own activities can
        // match.
        Intent resolveIntent = new Intent("com.uc108.mobile.MAIN", null);
        resolveIntent.addCategory(Intent.CATEGORY_DEFAULT);
        resolveIntent.setPackage(packageName);
        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
        Intent intent = null;
        // Only the first match is used, and only when it has activity info to build an explicit
        // component from.
        if (apps != null && !apps.isEmpty() && apps.get(0) != null && apps.get(0).activityInfo != null) {
            ResolveInfo ri = apps.get(0);
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
            addLaunchExtras(intent);
        } else {
            // The fallback gets no hall extras, and it is null when the package has no launcher
            // activity.
            intent = pm.getLaunchIntentForPackage(packageName);
        }
        // With no activity to start, the call returns quietly instead of failing.
        if (intent == null) {
            return;
        }
        // 从非Activity的context启动需要FLAG_ACTIVITY_NEW_TASK
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Failures from startActivity, such as the activity having gone away, are printed and not
        // passed to the caller.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 大厅方式启动时告诉游戏由大厅启动
     */
    private static void addLaunchExtras(Intent intent) {
        // Sets fixed integer and empty string extras, which are added only on the hall-action
        // launch path.
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putInt("subtype", 0);
        bundle.putInt("source", 1);
        bundle.putInt("destination", 0);
        bundle.putString("content", "");
        bundle.putString("extra", "");
        intent.putExtras(bundle);
    }
}
