/*
 * Drives the home activity's bottom tabs through static state: one lazily created fragment per
 * tab, the currently shown fragment, and the selected tab key in selectAddr. The click handlers
 * and the public string-keyed switchFragment overloads turn a tab key into a page constant and
 * funnel into the private switchFragment. That method hides the current fragment, then adds or
 * shows the target one. init must be called with the activity before any handler runs, because
 * every handler dereferences it; destory drops the static references. Click handlers also clear a
 * tab's red point, record its timestamp tag in HallConfigManager and log an event.
 */
package com.uc108.mobile.gamecenter.util;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cymevo.m.hallhomemodule.ui.NewFindGameFragment;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.fragment.AbstractProfileFragment;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.profilemodule.ui.fragment.ProfileFragment;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.fragment.PlayTogetherFragment;

public class MainTabIconLogic {

    /**
     * Page constants start at 1, while getTabPage returns indexes starting at 0, so the
     * string-keyed overloads add 1 before switching.
     */
    static final int PAGE_HOME = 1;
    static final int PAGE_LOCAL = 2;
    static final int PAGE_FIND_GAME = 3;
    static final int PAGE_PROFILE = 4;

    /**
     * Holds the key of the selected tab; click handlers compare against it to ignore a tap on the
     * tab already shown, and it starts empty so the first tap always switches.
     */
    public static String selectAddr = "";
    /**
     * The fragment hidden at the start of every switch; it is set only after the target fragment
     * has been shown.
     */
    private static Fragment mSelectedFragment;
    public static Fragment mFragmentHomepage; // 首页
    public static Fragment mFragmentFindGame; // 游戏库
    public static Fragment mFragmentPlayTogether; // 约玩
    public static AbstractProfileFragment mFragmentMe; // 我的页面
    private static HallHomeActivity activity;

    /**
     * Each cast sits in its own try block, so a fragment of another class is skipped with a stack
     * trace rather than crashing; the home fragment is not re-rendered here.
     */
    public static void resetFragmentBgs() {
        if (mFragmentFindGame != null) {
            try {
                ((NewFindGameFragment) mFragmentFindGame).renderBg();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mFragmentMe != null) {
            try {
                ((ProfileFragment) mFragmentMe).renderBg();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mFragmentPlayTogether != null) {
            try {
                ((PlayTogetherFragment) mFragmentPlayTogether).renderBg();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stored statically; every click and switch method uses it, so this must come first.
     */
    public static void init(HallHomeActivity activity) {
        MainTabIconLogic.activity = activity;
    }

    /**
     * Compares by identity and is false until the home fragment exists and some tab has been
     * selected.
     */
    public static boolean isHomeFragmentNow() {
        if (mFragmentHomepage != null && mSelectedFragment != null) {
            return mFragmentHomepage == mSelectedFragment;
        } else {
            return false;
        }
    }

    public static void onBtnHomeClick() {
        if (!"Fjdyx".equals(selectAddr)) {
            activity.hallBottomBar.showReadPoint("Fjdyx", false);
            selectAddr = "Fjdyx";
            switchFragment(PAGE_HOME);
            EventUtil.onEvent("homepage_click");
        }
    }


    /**
     * Kept in a field so the click listener built inside createDialog can dismiss the same dialog
     * it belongs to.
     */
    private static HallAlertDialog roomIntroduceDialog;
    private static void showRoomIntroduceDialog() {
        // DialogUtil.needShowDialog decides whether showDialog runs; the dialog itself is only
        // built in createDialog.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.ROOM_INTRODUCE, 5, activity, false) {
            @Override
            public Dialog createDialog() {
                LayoutInflater inflater = LayoutInflater.from(MainTabIconLogic.activity);
                LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_roomintroduce, null);
                roomIntroduceDialog = new HallAlertDialog.Builder(MainTabIconLogic.activity).setContentView(layout)
                        .setBackground(0)
                        .create();
                // A tap anywhere on the inflated layout closes the dialog.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        roomIntroduceDialog.dismiss();
                    }
                });

                return roomIntroduceDialog;
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * This tab's key is "Fsrkf", but it clears the red point for "Fyxk" and stores that tag's
     * stamp.
     */
    public static void onBtnFoundClick() {
        if (!"Fsrkf".equals(selectAddr)) {
            selectAddr = "Fsrkf";
            activity.hallBottomBar.showReadPoint("Fyxk", false);
            try {
                String tag = activity.hallBottomBar.getRedPointTag("Fyxk");
                // The stamp only moves forward: a tag of "120" over a stored 100 saves 120, a tag
                // of "90" leaves 100, and a null or non-numeric tag throws and is silently
                // ignored.
                long l = Long.parseLong(tag);
                if (l > HallConfigManager.getInstance().getLastFoundRedDotStamp()) {
                    HallConfigManager.getInstance().setLastFoundRedDotStamp(l);
                }
            } catch (Exception e) {

            }
            switchFragment(PAGE_LOCAL);
            // The room introduction appears at most once, only when the first-click flag is still
            // set and the configured home tab is "Fjdyx"; the flag is then cleared.
            if (HallConfigManager.getInstance().getFirstClickRoom() && "Fjdyx".equals(Utils.getHomeTab())) {
                showRoomIntroduceDialog();
                HallConfigManager.getInstance().setFirstClickRoom();
            }

            EventUtil.onEvent("playtogether_click");
        }
    }

    public static void onBtnFinddGameClick() {
        if (!"Fyxk".equals(selectAddr)) {
            activity.hallBottomBar.showReadPoint("Fyxk", false);

            // When the user is not logged in, selectAddr is left unchanged and no switch happens,
            // so the next tap on this tab tries again after login.
            if (!ApiManager.getAccountApi().isLogined()) {
                UIHelper.showLoginActivity(activity);
                Toast.makeText(activity, activity.getString(R.string.toast_please_login_first), Toast.LENGTH_SHORT).show();
            } else {
                selectAddr = "Fyxk";
                switchFragment(PAGE_FIND_GAME);
                EventUtil.onEvent("gamecenter_click");
            }
        }
    }

    /**
     * Unlike the other handlers, the red point and stamp updates run on every tap, even when this
     * tab is already selected; the empty check avoids parsing an empty tag.
     */
    public static void onBtnMeClick() {
        activity.hallBottomBar.showReadPoint("Ftcyw", false);
        try {
            if (!TextUtils.isEmpty(activity.hallBottomBar.getRedPointTag("Ftcyw"))) {
                String tag = activity.hallBottomBar.getRedPointTag("Ftcyw");
                long l = Long.parseLong(tag);
                if (l > HallConfigManager.getInstance().getLastProfileRedDotStamp()) {
                    HallConfigManager.getInstance().setLastProfileRedDotStamp(l);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        if (!"Ftcyw".equals(selectAddr)) {
            activity.setProfileRedPoint(false, "onBtnMeClick");
            selectAddr = "Ftcyw";
            switchFragment(PAGE_PROFILE);

            // 点击"我"之后更新红点控制改为点过不显示
            HallConfigManager.getInstance().setHasShowUpgradeUserRedPoint(true);

            EventUtil.onEvent("me_click");
        }
    }

    /**
     * An unknown key maps to -1 and leaves both selectAddr and the visible fragment unchanged.
     */
    public static void switchFragment(String switchTo) {
        int page = getTabPage(switchTo);
        if (page != -1) {
            selectAddr = switchTo;
            switchFragment(page + 1);
        }
    }

    /**
     * categoryId only reaches the find-game page; the other pages ignore it.
     */
    public static void switchFragment(String switchTo, int categoryId) {
        int page = getTabPage(switchTo);
        if (page != -1) {
            selectAddr = switchTo;
            switchFragment(page + 1, false, categoryId);
        }
    }

    /**
     * Maps a tab key to an index starting at 0, e.g. "Fyxk" gives 2, which callers turn into
     * PAGE_FIND_GAME (3); any other string gives -1.
     */
    private static int getTabPage(String switchTo) {
        int page = -1;
        if ("Fjdyx".equals(switchTo)) {
            page = 0;
        } else if ("Fsrkf".equals(switchTo)) {
            page = 1;
        } else if ("Fyxk".equals(switchTo)) {
            page = 2;
        } else if ("Ftcyw".equals(switchTo)) {
            page = 3;
        }
        return page;
    }

    public static void switchFragment(String switchTo, boolean isFromFindGame) {
        int page = getTabPage(switchTo);
        if (page != -1) {
            selectAddr = switchTo;
            switchFragment(page + 1, isFromFindGame, -1);
        }
    }

    private static void switchFragment(final int page) {
        switchFragment(page, false, -1);
    }

    /**
     * The steps run in order: dismiss tips, update the bottom bar, refetch profile data if it is
     * empty, hide the current fragment, then show the target. Re-selecting the current page hides
     * and re-shows the same fragment.
     */
    private static void switchFragment(final int page, boolean isFromFindGame, int categoryId) {
        activity.dismissTips();

        activity.selectBottomBar();
        if (mFragmentMe != null && mFragmentMe.isDataEmpty()) {
            activity.getProfileData();
        }
        if (mSelectedFragment != null) {
            // commitAllowingStateLoss lets the transaction go through even after the activity has
            // saved its state, where commit would throw.
            activity.getSupportFragmentManager().beginTransaction().hide(mSelectedFragment).commitAllowingStateLoss();
        }

        switch (page) {
            case PAGE_HOME:
                switchHomeFragment();
                break;
            case PAGE_LOCAL:
                switchLocalFragment();
                break;
            case PAGE_FIND_GAME:
                switchFindGameFragment(isFromFindGame, categoryId);
                break;
            case PAGE_PROFILE:
                switchProfileFragment();
                break;
            default:
                break;
        }
    }

    private static void switchHomeFragment() {
        // Each tab fragment is created and added to R.id.content only once; later switches only
        // show it.
        if (mFragmentHomepage == null) {
            mFragmentHomepage = ApiManager.getHallHomeApi().getHomePageFragment();
            activity.getSupportFragmentManager().beginTransaction().add(R.id.content, mFragmentHomepage).commitAllowingStateLoss();
        }
        activity.getSupportFragmentManager().beginTransaction().show(mFragmentHomepage).commitAllowingStateLoss();
        mSelectedFragment = mFragmentHomepage;
    }

    private static void switchLocalFragment() {
        if (mFragmentPlayTogether == null) {
            mFragmentPlayTogether = new PlayTogetherFragment();
            activity.getSupportFragmentManager().beginTransaction().add(R.id.content, mFragmentPlayTogether).commitAllowingStateLoss();
        }

        activity.getSupportFragmentManager().beginTransaction().show(mFragmentPlayTogether).commitAllowingStateLoss();
        mSelectedFragment = mFragmentPlayTogether;
        EventUtil.onEvent("playtogether.click");
    }

    /**
     * A new fragment receives categoryId through changeTabIdNotInit before it is added, and the
     * add makes it visible without a separate show. An existing fragment is updated with
     * changeTagId and then shown.
     */
    public static void switchFindGameFragment(boolean isFromFindGame, int categoryId) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        if (mFragmentFindGame == null) {
            mFragmentFindGame = ApiManager.getHallHomeApi().getFindGameFragment();
            ApiManager.getHallHomeApi().changeTabIdNotInit(mFragmentFindGame, categoryId);
            fragmentTransaction.add(R.id.content, mFragmentFindGame).commitAllowingStateLoss();
        } else {
            ApiManager.getHallHomeApi().changeTagId(mFragmentFindGame, categoryId);
            fragmentTransaction.show(mFragmentFindGame).commitAllowingStateLoss();
        }

        // This check runs before mSelectedFragment is reassigned, so it sees the previous tab. The
        // newcomer tip shows once, only when coming from the home page with isFromFindGame set.
        if (isFromFindGame && mSelectedFragment == mFragmentHomepage
                && HallConfigManager.getInstance().getIsFirstTimeOpenFindGame()) {
            activity.showFresherTip();
            HallConfigManager.getInstance().setIsFirstTimeOpenFindGame(false);
        }
        mSelectedFragment = mFragmentFindGame;
    }

    private static void switchProfileFragment() {
        if (mFragmentMe == null) {
            mFragmentMe = ApiManager.getProfileApi().getPofileFragment();
            activity.getSupportFragmentManager().beginTransaction().add(R.id.content, mFragmentMe).commitAllowingStateLoss();
        }
        // getGoods is called on every switch to the profile tab, not only when the fragment is
        // first created.
        mFragmentMe.getGoods();
        activity.getSupportFragmentManager().beginTransaction().show(mFragmentMe).commitAllowingStateLoss();
        mSelectedFragment = mFragmentMe;
    }

    public static int getHeaderAndTabHeight() {
        return ApiManager.getHallHomeApi().getHeaderAndTabHeight(mFragmentHomepage);
    }

    /**
     * Clears the static references to the activity, the fragments and the dialog so they are not
     * held after the activity is gone; init must be called again before further use.
     */
    public static void destory() {
        mSelectedFragment = null;
        mFragmentPlayTogether = null;
        mFragmentMe = null;
        mFragmentHomepage = null;
        mFragmentFindGame = null;
        activity = null;
        roomIntroduceDialog = null;
    }

}
