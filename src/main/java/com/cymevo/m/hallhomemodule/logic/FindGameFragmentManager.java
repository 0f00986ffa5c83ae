package com.cymevo.m.hallhomemodule.logic;

import com.cymevo.m.hallhomemodule.ui.SubFindGameFragment;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.bean.TcyTag;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes the game list for the pages of the find-game tab. A pull on any page reloads the list
 * once, then every page hears onGetGames and onRequestFinished.
 */
public class FindGameFragmentManager {

    private List<SubFindGameFragment> fragments = new ArrayList<>();
    private boolean isRefreshing = false;

    /**
     * Adds the page and sets this manager on it; a page added twice is kept once.
     */
    public void addFragment(SubFindGameFragment fragment) {
        if (fragment != null && !fragments.contains(fragment)) {
            fragments.add(fragment);
            fragment.setManager(this);
        }
    }

    /**
     * A pull while a request runs waits for that request instead of sending another.
     */
    public void refresh() {
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        GameRequestManager.getInstance().getListAllGame(new GameRequestManager.AbstractListGameCenterListener() {
            @Override
            public void onResult(List<AppBean> resultlist, String updateTime, List<TcyTag> gameCategoryList, List<TcyTag> openRoomGameCategoryList) {
                isRefreshing = false;
                for (SubFindGameFragment fragment : new ArrayList<>(fragments)) {
                    fragment.onGetGames();
                    fragment.onRequestFinished();
                }
            }

            @Override
            public void onError(int resultCode, String desc) {
                isRefreshing = false;
                for (SubFindGameFragment fragment : new ArrayList<>(fragments)) {
                    fragment.onRequestFinished();
                }
            }
        }, "", false);
    }
}
