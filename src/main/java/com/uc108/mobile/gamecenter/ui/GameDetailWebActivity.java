/*
 * Shows the game detail web page using the setup inherited from the base web activity, hiding the
 * toolbar and showing a standalone back button that finishes the activity. Both the setup and the
 * receiver registration are skipped when isRecreate is set.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uc108.mobile.gamecenter.R;

/**
 * 游戏详情页 web
 */
public class GameDetailWebActivity extends WebBaseActivity
{
    private RelativeLayout toolbarRelativeLayout;

    private ImageView backImageView;

    @Override
    protected void onCreate(Bundle onSavedInstanceState)
    {
        super.onCreate(onSavedInstanceState);
        if (!isRecreate)
        {
            setContentView(R.layout.activity_base_web);
            toolbarRelativeLayout = (RelativeLayout) findViewById(R.id.toolbar_rl);
            toolbarRelativeLayout.setVisibility(View.GONE);
            backImageView = (ImageView) findViewById(R.id.backImageView);
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            backImageView.setVisibility(View.VISIBLE);
            initView();
            initUrl();
            initListener();
            initData();
            registerBroadcastReceiver();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Uses the same condition as onCreate, so the receiver is unregistered only when it was
        // registered.
        if (!isRecreate)
        {
            unregisterHallReceiver();
        }
    }

}
