/*
 * Hosts the home screen. onCreate registers a plugin SDK callback, loads
 * GameAggregationHomeFragment into the content container, hands the bottom bar to BottomBarLogic,
 * and fires a series of ApiManager requests for updates, ads, user info, friend login, guest key,
 * patch and report. While the screen is shown, onPause and onResume write "is_home_pause" through
 * GameLibraryConfigManager, and onResume refreshes the nickname and, if needed, the portrait.
 * Portrait changes arrive through a UserDataChangeListener and go to the bottom bar. Back press
 * ends the app instead of just closing this screen, and onDestroy detaches the bar from
 * BottomBarLogic.
 */
package com.uc108.mobile.gameaggregation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ct108.plugin.AppProtocol;
import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.plugin.callback.TcySDKListener;
import com.ct108.sdk.CT108SDKManager;
import com.cymevo.m.hallhomemodule.logic.BottomBarLogic;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.gameaggregation.R;
import com.uc108.mobile.gameaggregation.ui.fragment.GameAggregationHomeFragment;
import com.uc108.mobile.gameaggregation.ui.widget.GameAggregationBottomBar;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;

import java.util.HashMap;
import java.util.Hashtable;

public class GameAggregationHomeActivity extends BaseActivity {
    private GameAggregationBottomBar bottomBar;

    /**
     * Static, so it outlives this activity; when true, back press kills the process directly
     * instead of going through AppProtocol.
     */
    public static boolean killByTinkerPatch = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Set to true again in onPause, so the flag is false only while this screen is resumed.
        GameLibraryConfigManager.getInstance().setBooleanValue("is_home_pause", false);
        if (bottomBar != null) {
            bottomBar.setNickName();
        }
        // Requests basic user info again when there is no portrait data or its URL is empty, so a
        // missing avatar is retried on every resume.
        if (UserDataCenter.getInstance().getPortraitData() == null ||
                TextUtils.isEmpty(UserDataCenter.getInstance().getPortraitData().portraiturl)) {
            ApiManager.getProfileApi().getUserBasicInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameLibraryConfigManager.getInstance().setBooleanValue("is_home_pause", true);
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        setIsTint(false);
        super.onCreate(onSavedInstanceState);
        ApiManager.getAccountApi().setLoginOutFlag(false);
        TcyPluginWrapper.init(this, new TcySDKListener() {
            @Override
            public void onCallback(int state, String message, Hashtable<String, String> e) {
                // Callback reacts only when the app ID matches this value; other states, and other
                // app IDs, are ignored.
                if ("3003".equals(CT108SDKManager.getInstance().getAppInfo().getGameAppID())) {
                    if (state == 7) {
                        // State 7 sends the user to the launcher home screen, and kills the
                        // process if that intent cannot be started; state 5 kills the process at
                        // once.
                        try {
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            startActivity(i);
                        } catch (Exception ex) {
                            System.exit(0);
                        }
                    } else if (state == 5) {
                        System.exit(0);
                    }
                }
            }
        });
        setContentView(R.layout.activity_gameaggregationhome);
        // commitAllowingStateLoss keeps the commit from throwing if state was already saved; a
        // fresh fragment replaces whatever the container held on each create.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, new GameAggregationHomeFragment()).commitAllowingStateLoss();
        checkUpdate();
        ApiManager.getHallHomeApi().requestCommonAdvertisement();
        ApiManager.getHallHomeApi().showHallHomeDialog(this);
        // Must come after setContentView, and the activity reference is set before BottomBarLogic
        // receives the bar.
        bottomBar = (GameAggregationBottomBar) findViewById(R.id.bottomBar);
        bottomBar.activity = this;
        BottomBarLogic.getInstance().setBottomBar(this, bottomBar, null);
        // Runs after bottomBar is assigned, so the portrait listener registered inside can use it.
        initAppLicationData();

        // 游客key验证
        checkGuestKey();
        //tinker patch check
        ApiManager.getHallApi().requestTinkerPatch();
        ApiManager.getHallApi().checkReport();
    }

    /**
     * Does not call super, so nothing is written to the bundle and no view or fragment state is
     * kept for recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void checkGuestKey() {
        ApiManager.getFriendApi().checkGuestKey();
    }

    private void initAppLicationData() {
        UserDataChangeListenerWrapper.addUserDataChangeListener(new UserDataChangeListener() {
            @Override
            public void onUserDataChangeListener(int type, final String message, final HashMap<String, Object> result) {
                // 11: portrait data changed
                if (type == 11) {
                    showPortrait();
                }
            }
        });
        // Always requested on create; onResume asks again only when the portrait is still missing.
        ApiManager.getProfileApi().getUserBasicInfo();
        ApiManager.getFriendApi().friendLogin();
        initActivityBg();
    }

    private void initActivityBg() {
        ApiManager.getHallHomeApi().initHomePageBgData();
    }

    private void showPortrait() {
        bottomBar.showPortrait();
    }

    /**
     * 检测更新
     */
    private void checkUpdate() {
        ApiManager.getHallApi().checkUpdate(this, false, true);
    }

    @Override
    public void onBackPressed() {
        // Both branches leave the app rather than finishing only this activity.
        if (killByTinkerPatch) System.exit(0);
        else AppProtocol.getInstance().exit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with setBottomBar in onCreate so BottomBarLogic drops its reference to this bar.
        BottomBarLogic.getInstance().removeBottomBar();
    }
}
