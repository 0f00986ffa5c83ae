package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.widget.ListView;

import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.gamecenter.ui.fragment.GameCenterFragment;
import com.uc108.mobile.gamecenter.ui.fragment.GameDownloadTopFragment;

/**
 * Rows of the download chart (the most downloaded games), each with its download button: the game
 * centre's rows, under the chart's event names.
 */
public class GameTopAdapter extends GameCenterAdapter {

    public GameTopAdapter(Activity context, ListView listView) {
        super(context, listView);
        fromCategoryStr = "download_top";
    }

    public void setOnDownloadClickListener(final GameDownloadTopFragment.GameCenterDownloadListener listener) {
        setOnDownloadClickListener(new GameCenterFragment.GameCenterListener() {
            @Override
            public void onDownloadClick(CtSimpleDraweView simpleDraweeView) {
                listener.onDownloadClick(simpleDraweeView);
            }

            @Override
            public void onRefreshStart() {
            }
        });
    }
}
