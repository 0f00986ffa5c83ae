package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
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

    /**
     * The chart's list holds the top-three header below the pull-to-refresh row, so its rows start
     * one position later than the game centre's.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position - 1, id);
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
