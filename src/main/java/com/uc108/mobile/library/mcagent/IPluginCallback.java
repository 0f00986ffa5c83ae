package com.uc108.mobile.library.mcagent;

import org.cocos2dx.plugin.InterfaceAnalytics;

/**
 * 游戏引擎就绪后由游戏Activity提供给MCAgent的回调
 */
public interface IPluginCallback {
    /**
     * 插件(统计)准备好
     */
    void onPluginReady(InterfaceAnalytics ins);

    /**
     * 在GL线程执行
     */
    void runOnGLThread(Runnable r);

    /**
     * 显示游戏加载框
     */
    void onShowLoadingDialog();

    /**
     * 关闭游戏加载框
     */
    void onDestroyLoadingDialog();

    /**
     * 结束游戏引擎
     */
    void endCocos();
}
