/*
 * Provides the shared screen for managing the user's games: a themed toolbar, a background image,
 * the game list, an empty-state panel and an edit button. onCreate picks the toolbar style from
 * CtGlobalDataCenter.isWhiteStyle before super.onCreate, sets the layout and looks up the views.
 * Subclasses fill mListView and drive editTv and isEditMode, which are package-visible for that
 * purpose.
 */
package com.uc108.mobile.gamecenter.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;

public class BaseGameManagementActivity extends BaseActivity {


    CustomRecyclerView mListView;
    /**
     * Shared with subclasses, which flip it when editTv is tapped.
     */
    boolean isEditMode = false;//编辑模式
    TextView editTv;

    private CtSimpleDraweView bgIgv;
    private LinearLayout mNoGameLL;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        // The style choice must come before super.onCreate so the base activity applies it.
        if (CtGlobalDataCenter.isWhiteStyle) {
            setIsWhiteToolbar(true);
        } else {
            setIsTint(false);
        }
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.activity_new_game_management);
        initCommonUI();
    }

    private void initCommonUI(){

        bgIgv = (CtSimpleDraweView) findViewById(com.uc108.mobile.gamecenter.friendmodule.R.id.igv_bg);

        if (!CtGlobalDataCenter.isWhiteStyle) {
            View statusBar = findViewById(com.uc108.mobile.gamecenter.friendmodule.R.id.view_status_bar);
            int statusBarHeight = Utils.getStatusBarHeight();
            // The placeholder takes the status bar height only on KitKat and later in the dark
            // style; otherwise it keeps its layout height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // RelativeLayout params are used, which assumes the placeholder's parent is a
                // RelativeLayout.
                RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                statusBar.setLayoutParams(linearParams);
            }
        }

        /**
         * 设置背景图片
         */
        HallImageLoader.getInstance().loadImage(bgIgv, ApiManager.getHallHomeApi().getHomePageBg(), true, null);


        // Both back controls share one listener, which finishes the activity with the same exit
        // animation.
        findViewById(R.id.ll_back).setOnClickListener(backClickListener);

        mListView = (CustomRecyclerView) findViewById(R.id.lv_all_game);
        // Zero change duration makes single-item refreshes redraw at once without a cross-fade.
        mListView.getItemAnimator().setChangeDuration(0);
        mNoGameLL = (LinearLayout) findViewById(R.id.no_game_ll);
        findViewById(R.id.ibtn_back).setOnClickListener(backClickListener);
        editTv = (TextView) findViewById(R.id.edit_my_game_tv);
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mContext.finish();
            mContext.overridePendingTransition(R.anim.activity_stay, R.anim.activity_finsh);
        }
    };

    /**
     * Empty state and edit button are mutually exclusive; the call does nothing if either view has
     * not been looked up yet.
     */
    public void showNoGameLL(boolean needShow) {
        if (mNoGameLL != null && editTv != null) {
            if (needShow) {
                mNoGameLL.setVisibility(View.VISIBLE);
                editTv.setVisibility(View.GONE);
            } else {
                mNoGameLL.setVisibility(View.GONE);
                editTv.setVisibility(View.VISIBLE);
            }
        }
    }
}
