package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;

import com.uc108.mobile.gamecenter.R;

/**
 * H5 page of a game special topic. The URL and title come in "webviewUrl" and "toolBarName".
 */
public class SpecialWebActivity extends WebBaseActivity {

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
