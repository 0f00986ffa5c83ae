/*
 * Callbacks from ObservableScrollView, which itself calls only onScrollChanged.
 */
package com.uc108.mobile.basecontent.widget;

/**
 * ObservableScrollView 滚动监听回调
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);

    void adjustScroll(int scrollHeight);
}
