package com.uc108.mobile.gamecenter.util;

import android.app.Activity;
import android.widget.TextView;

import com.cymevo.m.ctwebview.view.CtWebview;
import com.uc108.mobile.api.hall.listener.UpdateWebViewUI;
import com.uc108.mobile.basecontent.widget.EmptyView;

/**
 * The handler a hall web page reaches through the web view's "tcy_" bridge (registered with
 * CtWebview.registerCtWebviewHandler). Its calls run on the main thread.
 */
public class H5ForAppImpl {

    private Activity mContext;
    private CtWebview mWebView;
    private UpdateWebViewUI mUpdateWebViewUIListener;
    private EmptyView mEmptyView;
    private TextView mToolBarTV;

    public H5ForAppImpl(Activity context, CtWebview webView, UpdateWebViewUI updateWebViewUI, EmptyView emptyView,
                        TextView toolBarTV) {
        mContext = context;
        mWebView = webView;
        mUpdateWebViewUIListener = updateWebViewUI;
        mEmptyView = emptyView;
        mToolBarTV = toolBarTV;
    }

    /**
     * The page's screen is in front again: the page's function named by callback (a String), or
     * its onActive function, is called with the data given.
     */
    public void tcy_onActive(String data, Object callback) {
        if (mWebView != null) {
            mWebView.callHandler(callback instanceof String ? (String) callback : "onActive", data);
        }
    }
}
