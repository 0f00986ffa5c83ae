/*
 * Shows a static about screen. The screen closes either when the SlidingFinishRLView reports a
 * finished slide or when the back button is tapped, and both paths call finish(). The scroll view
 * is handed to the sliding layout as its touch view so the gesture can be tracked over scrolling
 * content. initToolBar, when run on API 19 or later, makes the status bar translucent and, after
 * each layout pass, grows the toolbar by the status bar height and moves the back button below it.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.widget.SlidingFinishRLView;
import com.uc108.mobile.gamecenter.profilemodule.R;

public class AboutTcyActivity extends BaseActivity {

    private ScrollView aboutTcySV;
    private SlidingFinishRLView slidingFinishRLView;
    private ImageButton mBackIBtn;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_about_tcy);

        aboutTcySV = (ScrollView) findViewById(R.id.about_tcy_sv);

        slidingFinishRLView = (SlidingFinishRLView) findViewById(R.id.silding_finish_rl);
        slidingFinishRLView.setOnSildingFinishListener(new SlidingFinishRLView.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        // Registers the scroll view with the sliding layout; the listener set just above is what
        // closes the activity when a slide completes.
        slidingFinishRLView.setTouchView(aboutTcySV);
        mBackIBtn = (ImageButton) findViewById(R.id.ibtn_back);
        mBackIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initToolBar() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the layout's own
        // toolbar height and button position.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            final RelativeLayout toolBarRL = (RelativeLayout) findViewById(R.id.toolbar_rl);
            ViewTreeObserver vto = toolBarRL.getViewTreeObserver();
            // A global layout listener fires on every layout pass, so the toolbar and button
            // params are recomputed each time rather than once.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @TargetApi(16)
                public void onGlobalLayout() {
                    Rect localRect = new Rect();
                    AboutTcyActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
                    // With the window drawn under a translucent status bar, the visible frame's
                    // top is the status bar height.
                    int statusHeight = localRect.top;
                    // Toolbar height is the dimension plus the status bar height, e.g. 48 px plus
                    // 24 px gives 72 px, so toolbar content stays clear of the bar.
                    RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContext
                            .getResources().getDimensionPixelOffset(R.dimen.toolbar_height)
                            + statusHeight);
                    toolBarRL.setLayoutParams(toolbarParams);
                    // Copies the button's current size and adds a top margin equal to the status
                    // bar height, so the button sits under the bar rather than behind it.
                    RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(mBackIBtn.getLayoutParams());
                    btnParams.setMargins(0, statusHeight, 0, 0);
                    mBackIBtn.setLayoutParams(btnParams);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after super so the closing transition uses these animations instead of the
        // default ones.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
    }
}
