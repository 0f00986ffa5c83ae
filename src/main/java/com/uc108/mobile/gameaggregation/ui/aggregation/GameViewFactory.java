/*
 * GameAggregationCard creates one factory. Each time the card shows a list, it calls either
 * getView or reuse and then showGame, which needs one of those first because gameView starts null.
 * builtViews maps each View that getView returns back to its IGameView, so a View the card cached
 * can be made current again.
 */
package com.uc108.mobile.gameaggregation.ui.aggregation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.download.DownloadTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks an IGameView for a list by its size and keeps the one shown now for later refreshes
 * and download updates.
 */
public class GameViewFactory<T> {
    private static final int COUNT_2 = 2;
    private static final int COUNT_4 = 4;
    private static final int COUNT_3 = 3;
    private static final int COUNT_9 = 9;
    private IGameView gameView;
    private ViewGroup parent;
    private List<T> mDatas;
    private Map<View, IGameView> builtViews = new HashMap<>();

    public GameViewFactory(GameAggregationCard gameAggregationCard) {
        parent = gameAggregationCard;
    }

    public void showGame() {
        gameView.showGame(mDatas);
    }

    public View getView(Context context, List<T> datas, boolean showFourGameview) {
        View view;
        int count = datas.size();
        mDatas = datas;
        // The forced grid applies only to lists of up to 9 items; for example, 12 items with the
        // flag still get MoreThan9GameView.
        if (mDatas.size() <= COUNT_9 &showFourGameview) {
            gameView = new FourGameView(context);
        } else {
            if (count == 1) {
                gameView = new OneGameView(context, parent);
            } else if (count > 1 && count < COUNT_4) {
                gameView = new TwoGameView(context);
            } else if (count >= COUNT_4 && count <= COUNT_9) {
                gameView = new FourGameView(context);
            } else if (count > COUNT_9) {
                gameView = new MoreThan9GameView(context, parent);
            } else {
                gameView = new OneGameView(context, parent);
            }
        }
        view = gameView.getView();
        // Registered here so that reuse can find the IGameView from the View alone.
        builtViews.put(view, gameView);
        return view;
    }

    /**
     * Makes the game view that getView built for view the current one again, now for datas.
     */
    public void reuse(View view, List<T> datas) {
        // view must be one returned by getView, or gameView becomes null and the next showGame
        // throws NullPointerException.
        gameView = builtViews.get(view);
        mDatas = datas;
    }

    public void updateDownloadStatus(DownloadTask mAddedTask, boolean isUpdate, IGameView.DownloadStatus status) {
        if (gameView != null) {
            gameView.updateDownloadStatus(mAddedTask, isUpdate, status);
        }
    }
}
