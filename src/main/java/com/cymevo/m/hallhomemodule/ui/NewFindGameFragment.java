/*
 * Shows the find-game tab: a background image, a horizontal row of menu entries built from the
 * server's modules, and a content area that switches between an all-games child fragment and a
 * single-category child fragment. onViewCreated binds the views and loads the background. It fills
 * the menu from the in-memory list, or from the cache if that list is empty, and then applies the
 * stored category id through changeFragmentByTagid. changeFragmentByTagid records the id before it
 * checks for a live view, so a category chosen early is applied once the view exists;
 * onDestroyView clears mView so later calls only record the id. The two child fragments are found
 * again by tag and shown or hidden rather than replaced.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.logic.FindGameFragmentManager;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The find-game tab. It shows all games (FindGameFragment) or, once a category is chosen, the
 * games of that category (TagGameListFragment) under a title bar whose back button returns to all
 * games. The find-game menu from the server is a row of entries above.
 */
public class NewFindGameFragment extends BaseFragment {

    /**
     * These tags let the child fragment manager find fragments it already holds, so an existing
     * child is shown again instead of a second copy being added.
     */
    private static final String TAG_ALL_GAMES = "find_game_all";
    private static final String TAG_CATEGORY = "find_game_category";

    /**
     * Non-null only between onViewCreated and onDestroyView; changeFragmentByTagid does nothing
     * but store the id while it is null.
     */
    private View mView;
    private CtSimpleDraweView bgIgv;
    private LinearLayout tagTitleLl;
    private TextView tagTitleTv;
    private View menuScrollView;
    private LinearLayout menuLl;

    private FindGameFragment findGameFragment;
    private TagGameListFragment tagGameListFragment;
    /**
     * Every category fragment that is shown is passed to addFragment, including repeated switches
     * to the same fragment.
     */
    private FindGameFragmentManager findGameFragmentManager = new FindGameFragmentManager();
    /**
     * Category to show; 0 or less means all games. Kept until the view exists when set early.
     */
    private int choosedTagId = -1;
    /**
     * The fragment's own copy of the menu modules; renderData replaces it as a whole, so later
     * changes to the caller's list are not seen.
     */
    private List<FoundModule> foundModules = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_find_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        bgIgv = (CtSimpleDraweView) view.findViewById(R.id.igv_bg);
        tagTitleLl = (LinearLayout) view.findViewById(R.id.ll_tag_title);
        tagTitleTv = (TextView) view.findViewById(R.id.tv_tag_title);
        menuScrollView = view.findViewById(R.id.hsv_find_game_menu);
        menuLl = (LinearLayout) view.findViewById(R.id.ll_find_game_menu);
        View statusBar = view.findViewById(R.id.view_tag_status_bar);
        // Only on API 19 and above does the spacer take the status bar's height; on older versions
        // it keeps the size given in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getStatusBarHeight()));
        }
        view.findViewById(R.id.ibtn_tag_back).setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                // An id of -1 falls into the all-games branch and hides the category title bar.
                changeFragmentByTagid(-1);
            }
        });
        renderBg();
        // The cache is read only when renderData has not already supplied modules, so fresher data
        // passed in earlier is not overwritten.
        if (foundModules.isEmpty()) {
            // The menu answered before this tab opened: HallRequestManager.getFindGameMenu kept it.
            List<FoundModule> cached = new CacheHelper<List<FoundModule>>().openObjectSync("CACHE_KEY_FINDGAME_MENU");
            if (cached != null) {
                foundModules = new ArrayList<>(cached);
            }
        }
        renderMenu();
        // Replays the id from setChoosedTagId or from a call made before the view existed; the
        // default of -1 opens all games.
        changeFragmentByTagid(choosedTagId);
    }

    /**
     * Shows the games of the category, or all games for an id of 0 or less.
     */
    public void changeFragmentByTagid(int tagid) {
        // Stored before the guard so that a call made while detached or before the view exists is
        // applied later in onViewCreated.
        choosedTagId = tagid;
        if (mView == null || !isAdded()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // For example, -1 or 0 shows all games, while 7 shows category "7".
        if (tagid <= 0) {
            if (findGameFragment == null) {
                // The field may be null while the child fragment manager already holds a fragment
                // under this tag; looking it up first avoids adding a duplicate.
                findGameFragment = (FindGameFragment) findChild(TAG_ALL_GAMES);
            }
            if (findGameFragment == null) {
                findGameFragment = new FindGameFragment();
                transaction.add(R.id.fl_find_game_content, findGameFragment, TAG_ALL_GAMES);
            } else {
                transaction.show(findGameFragment);
            }
            if (tagGameListFragment != null) {
                transaction.hide(tagGameListFragment);
            }
            tagTitleLl.setVisibility(View.GONE);
        } else {
            // The category travels as a string; an id of 7 gives category "7" and the source
            // "find_game_tag_7".
            String tag = String.valueOf(tagid);
            if (tagGameListFragment == null) {
                tagGameListFragment = (TagGameListFragment) findChild(TAG_CATEGORY);
            }
            if (tagGameListFragment == null) {
                tagGameListFragment = new TagGameListFragment();
                Bundle bundle = new Bundle();
                bundle.putString(TagGameListFragment.KEY_CATEGORY, tag);
                bundle.putString(TagGameListFragment.KEY_FROM, "find_game_tag_" + tag);
                tagGameListFragment.setArguments(bundle);
                transaction.add(R.id.fl_find_game_content, tagGameListFragment, TAG_CATEGORY);
            } else {
                // A fragment with a live view is switched directly. One without a view only gets
                // its arguments updated; if it has no arguments, the new category is not passed
                // on.
                if (tagGameListFragment.getView() != null) {
                    tagGameListFragment.setGameTag(tag);
                } else if (tagGameListFragment.getArguments() != null) {
                    // Not created yet: it reads the category from its arguments when it is.
                    tagGameListFragment.getArguments().putString(TagGameListFragment.KEY_CATEGORY, tag);
                }
                transaction.show(tagGameListFragment);
            }
            findGameFragmentManager.addFragment(tagGameListFragment);
            if (findGameFragment != null) {
                transaction.hide(findGameFragment);
            }
            // If the cache has no name for the category, the generic category title is shown
            // instead.
            String tagName = GameCacheManager.getInstance().getTag(tag);
            tagTitleTv.setText(TextUtils.isEmpty(tagName) ? getString(R.string.find_game_category) : tagName);
            tagTitleLl.setVisibility(View.VISIBLE);
        }
        // State loss is allowed, so the switch can run after the host has saved its state; such a
        // switch may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    private Fragment findChild(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Chooses the category to show when the view is created, without switching now.
     */
    public void setChoosedTagId(int tagid) {
        choosedTagId = tagid;
    }

    /**
     * The find-game menu: one entry per module, in the order given.
     */
    public void renderData(List<FoundModule> modules) {
        // A null list becomes an empty one, which hides the menu row.
        foundModules = modules == null ? new ArrayList<FoundModule>() : new ArrayList<>(modules);
        renderMenu();
    }

    private void renderMenu() {
        // Before the view exists this does nothing; onViewCreated renders the stored modules
        // later.
        if (menuLl == null) {
            return;
        }
        // Old entries are removed first, so repeated calls do not stack duplicate rows.
        menuLl.removeAllViews();
        if (CollectionUtils.isEmpty(foundModules)) {
            menuScrollView.setVisibility(View.GONE);
            return;
        }
        menuScrollView.setVisibility(View.VISIBLE);
        for (final FoundModule module : foundModules) {
            // Null modules and modules without a name are skipped; if every module is skipped, the
            // row stays visible with no entries.
            if (module == null || TextUtils.isEmpty(module.menuName)) {
                continue;
            }
            TextView entry = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_find_game_menu, menuLl, false);
            entry.setText(module.menuName);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) entry.getLayoutParams();
            // Adds an 8dp gap after each entry.
            params.rightMargin = PxUtils.dip2px(8);
            entry.setOnClickListener(new CustomClickListener() {
                @Override
                protected void onViewClick(View v) {
                    onMenuClick(module);
                }
            });
            menuLl.addView(entry, params);
        }
    }

    /**
     * A tag entry shows its category, a web entry opens its page, any other runs its function code.
     */
    private void onMenuClick(FoundModule module) {
        // The event is sent for every tap, before and regardless of which branch runs.
        EventUtil.onEvent("find_game_menu_" + module.menuCode);
        if (module.businessType == FoundModule.TYPE_TAG) {
            changeFragmentByTagid(module.tagId);
        } else if (module.businessType == FoundModule.TYPE_H5 && !TextUtils.isEmpty(module.h5Url)) {
            ApiManager.getHallApi().openEventWebActivity(mContext, module.h5Url, module.menuName);
        } else if (!TextUtils.isEmpty(module.menuCode)) {
            ApiManager.getHallApi().dealWithFunctionCode(getActivity(), module.menuCode);
        }
    }

    /**
     * Loads the current home background behind the tab.
     */
    public void renderBg() {
        // Before the view exists bgIgv is null and nothing loads; once the view exists, calling
        // this again reloads the current background.
        if (bgIgv != null) {
            HallImageLoader.getInstance().loadImage(bgIgv, ApiManager.getHallHomeApi().getHomePageBg(), true, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing mView makes later changeFragmentByTagid calls only record the id until a new
        // view is created.
        mView = null;
    }
}
