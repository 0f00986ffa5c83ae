/*
 * Wraps one LocalBroadcastManager, bound to the application context, in a lazily created
 * singleton, so home-module receivers register and unregister in-process broadcasts through a
 * single shared instance.
 */
package com.cymevo.m.hallhomemodule.broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class HomeBroadcastManager {
    private LocalBroadcastManager mLocalBroadcastManager;

    private HomeBroadcastManager() {
        // Binding to the application context means the singleton holds no reference to any
        // Activity passed around by callers.
        mLocalBroadcastManager = LocalBroadcastManager.
                getInstance(CtGlobalDataCenter.applicationContext);
    }

    //获取广播管理类的实例,在第一次调用此方法时,触发静态内部类的加载,然后执行静态内部类的静态方法初始化实例对象
    public static HomeBroadcastManager getInstance() {
        return HomeBroadCastHolder.instance;
    }

    //静态内部类实现获取单例的目的就是为了让单例对象的初始化线程安全,因为在加载时,是由线程锁的
    private static class HomeBroadCastHolder {
        public static HomeBroadcastManager instance = new HomeBroadcastManager();
    }

    public void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        mLocalBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    public void unregiterBroadcastReceiver(BroadcastReceiver receiver) {
        // A null receiver is ignored; a non-null one is passed straight to the local broadcast
        // manager.
        if (receiver != null) {
            mLocalBroadcastManager.unregisterReceiver(receiver);
        }
    }
}
