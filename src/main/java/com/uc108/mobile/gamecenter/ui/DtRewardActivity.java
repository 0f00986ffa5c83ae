/*
 * Shows a reward hint, rendered from an HTML string resource, with a back button that finishes the
 * screen; showDtRewardActivity starts it from the given context. initToolBar makes the status bar
 * translucent on KitKat and later. After layout, it grows the toolbar by the status bar height and
 * pushes the back button down by the same amount.
 */
package com.uc108.mobile.gamecenter.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;

public class DtRewardActivity extends BaseActivity{

    private ImageButton mBackIBtn;

    public static void showDtRewardActivity(Context context) {
        Intent intent = new Intent(context, DtRewardActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dt_reward);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView hintTV = (TextView) findViewById(R.id.tv_hint);
        // Html.fromHtml makes the markup in the string resource render as styled text.
        hintTV.setText(Html.fromHtml(getString(R.string.dt_reward_hint)));
    }

    private void initToolBar() {
        //在4.4之后的系统中才有设置状态栏透明的效果，否则直接按照默认布局显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //命令当前窗口变成沉浸式窗口
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //找到显示标题栏的容器
            final RelativeLayout toolBarRL = (RelativeLayout) findViewById(R.id.toolbar_rl);
            ViewTreeObserver vto = toolBarRL.getViewTreeObserver();
            // Runs after layout, when the window's visible frame is known; the listener stays
            // registered, so it repeats on each later layout pass.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    //拿到状态栏高度，加到标题容器的高度上，并作为返回按钮的上边距
                    Rect localRect = new Rect();
                    DtRewardActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
                    // With a translucent status bar, the top of the visible frame is the status
                    // bar height. For example, 72 px plus a toolbar_height of 144 px gives a 216
                    // px toolbar and a back-button top margin of 72 px.
                    int statusBarHeight = localRect.top;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelOffset(R.dimen.toolbar_height) + statusBarHeight);
                    toolBarRL.setLayoutParams(params);

                    // Built from the button's current params, which carries over its width and
                    // height; only the top margin is then changed.
                    RelativeLayout.LayoutParams params_btn = new RelativeLayout.LayoutParams(mBackIBtn.getLayoutParams());
                    params_btn.setMargins(0, statusBarHeight, 0,0);
                    mBackIBtn.setLayoutParams(params_btn);
                }
            });
        }
    }
}
