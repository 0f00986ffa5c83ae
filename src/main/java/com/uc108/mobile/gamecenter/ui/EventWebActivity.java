package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;

import com.uc108.mobile.gamecenter.R;

/**
 * Web page of an event or any H5 page the hall opens (home clicks, notices, bottom bar, H5
 * pushWindow/pushFullWindow). The URL and title come in "webviewUrl"/"toolBarName" or
 * "3"/"foundname"; "fullscreen" hides the toolbar. The page talks to the hall through the JS
 * bridge that WebBaseActivity installs.
 */
public class EventWebActivity extends WebBaseActivity {

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // A recreated app skips the setup, as in the other web pages; onDestroy checks the same
        // flag.
        if (!isRecreate) {
            setContentView(R.layout.activity_base_web);
            // The URL and title must be read before initView, which shows the title.
            initUrl();
            initView();
            initListener();
            initData();
            registerBroadcastReceiver();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isRecreate) {
            unregisterHallReceiver();
        }
    }
}
