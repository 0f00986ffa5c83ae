package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;

import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;

/**
 * Explains the WeChat tasks ("微信任务说明"): a page of text under a toolbar. The back controls
 * (ll_back, ibtn_back) are wired by BaseActivity.
 */
public class WxRenwushuomingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRecreate) {
            return;
        }
        setContentView(R.layout.activity_wx_renwushuoming);
    }
}
