/*
 * Base fragment for the find-game pages. Pull-to-refresh calls refresh on the
 * FindGameFragmentManager supplied through setManager, and onRequestFinished stops the spinner on
 * the main thread. The remaining hooks do nothing here and are overridden by subclasses such as
 * TagGameListFragment.
 */
package com.cymevo.m.hallhomemodule.ui;

import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.bean.HomePageRow;
import com.cymevo.m.hallhomemodule.logic.FindGameFragmentManager;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.uc108.mobile.basecontent.BaseFragment;

import java.util.List;

public class SubFindGameFragment extends BaseFragment {

    /**
     * Set by subclasses during their view setup and null until then, which the null checks below
     * allow for.
     */
    SwipeRefreshRecyclerView mRvGames;
    FindGameFragmentManager findGamePageManager;

    SwipeRefreshRecyclerView.OnRefreshListener onRefreshListener = new SwipeRefreshRecyclerView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A refresh is ignored until setManager has been called.
            if (findGamePageManager!=null){
                findGamePageManager.refresh();
            }
        }
    };


    public void setManager(FindGameFragmentManager manager) {
        this.findGamePageManager = manager;
    }

    /**
     * 下拉刷新结束
     */
    public void onRequestFinished(){
        if (mRvGames!=null){
            ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    mRvGames.refreshComplete();
                }
            });
        }
    };

    public void onGetRecommends(List<HomePageRow> bean){};

    public void onGetGames(){}

    public void updateItem(String packageName, boolean apkIgoreInstall) {
    }

    public void setGameTag(String gameTag){}
}
