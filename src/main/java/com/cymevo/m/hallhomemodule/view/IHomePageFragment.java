package com.cymevo.m.hallhomemodule.view;

/**
 * A home tab page with a friend button and a search box, driven by HomePageFragmentManager.
 */
public interface IHomePageFragment {

    void showFriendRedDot();

    void hideFriendRedDot();

    void showNickNameDialog();

    void setSearchTvText(String content);
}
