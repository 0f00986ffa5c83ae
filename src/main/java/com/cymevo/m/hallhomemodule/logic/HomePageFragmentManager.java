package com.cymevo.m.hallhomemodule.logic;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import com.cymevo.m.hallhomemodule.view.IHomePageFragment;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.FriendApi;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hall.bean.HotKeyword;

import java.util.List;

/**
 * The friend button and search box shared by the home tab pages. While the page is in front it
 * shows the friend red dot for an unread friend request or a chat message newer than the last
 * visit of the friend page, and the current search hint.
 */
public class HomePageFragmentManager {

    private IHomePageFragment homePageFragment;

    private FriendApi.FriendShowRedDotListener redDotListener = new FriendApi.FriendShowRedDotListener() {
        @Override
        public void onShowFriendRedDot() {
            renderFriendRedDot();
        }
    };

    public HomePageFragmentManager(IHomePageFragment homePageFragment) {
        this.homePageFragment = homePageFragment;
    }

    /**
     * Registers for friend events until onPause and refreshes the red dot and the search hint.
     */
    public void onResume() {
        ApiManager.getFriendApi().addFriendShowRedDotListener(redDotListener);
        renderFriendRedDot();
        String searchKey = ApiManager.getHallApi().getSearchKey();
        if (!TextUtils.isEmpty(searchKey)) {
            homePageFragment.setSearchTvText(searchKey);
        }
    }

    public void onPause() {
        ApiManager.getFriendApi().removeFriendShowRedDotListener(redDotListener);
    }

    /**
     * Opens the friend page; the red dot goes until something new arrives.
     */
    public void onFriendButtonClicked(Activity activity) {
        if (activity == null) {
            return;
        }
        homePageFragment.hideFriendRedDot();
        ApiManager.getFriendApi().showFriendActivity(activity);
    }

    /**
     * Asks for the hot search words and shows the most clicked one as the search hint; it is kept
     * as the search key for the other search boxes.
     */
    public void initSearchKey(Context context) {
        ApiManager.getHallApi().getHotKeyWords(new HallApi.HotKeyWordsListener() {
            @Override
            public void onResult(List<HotKeyword> data) {
                if (CollectionUtils.isEmpty(data)) {
                    return;
                }
                HotKeyword top = null;
                for (HotKeyword hotKeyword : data) {
                    if (hotKeyword != null && !TextUtils.isEmpty(hotKeyword.getTitle())
                            && (top == null || hotKeyword.getClickNum() > top.getClickNum())) {
                        top = hotKeyword;
                    }
                }
                if (top != null) {
                    ApiManager.getHallApi().setSearchKey(top.getTitle());
                    homePageFragment.setSearchTvText(top.getTitle());
                }
            }

            /**
             * Without hot words the hint stays as it is.
             */
            @Override
            public void onError(VolleyError error) {
            }
        }, "");
    }

    private void renderFriendRedDot() {
        FriendApi friendApi = ApiManager.getFriendApi();
        boolean hasNewChat = friendApi.getNewestUnreadMsgTime() > ApiManager.getHallApi().getUnReadChatMessageTime();
        if (friendApi.isHasUnreaderInvite() || hasNewChat) {
            homePageFragment.showFriendRedDot();
        } else {
            homePageFragment.hideFriendRedDot();
        }
    }
}
