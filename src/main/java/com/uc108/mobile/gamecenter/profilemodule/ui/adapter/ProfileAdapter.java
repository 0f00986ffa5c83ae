/*
 * Builds the "me" page as a single Section in a MultiSectionAdapter over the caller's dataList.
 * One TypeDelegate per row type picks the layout and view holder. Rows are located by their type
 * field, and updateItem and removeItem edit dataList in place, then notify through the ctNotify*
 * calls so the positions stay in step with the section. Each view holder rebuilds its child views
 * on every bind, using the ProfileData and singletons such as ProfileManager, UserDataCenter,
 * UserWealthManager and ProfileMenuManager. Menu clicks clear red dots through ProfileMenuManager
 * and then rebind their row. openWealth is static so WealthCollectionActivity can use it too.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.cymevo.m.widgets.portrait.PortraitAndFrameView;
import com.cymevo.m.widgets.recyclerview.adapter.MultiSectionAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.ProfileData;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserWealth;
import com.uc108.mobile.gamecenter.profilemodule.ui.UIHelper;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.UserWealthManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.text.NumberFormat;
import java.util.List;

/**
 * “我的”页面列表。每行对应一个 ProfileData：257 用户信息与财富，258 运营活动，259 我的游戏，260 设置菜单。
 * 行按类型大小排序，updateItem/removeItem 以类型定位。
 */
public class ProfileAdapter extends MultiSectionAdapter {

    /**
     * Number of operation menus in each horizontal row of the ops grid.
     */
    private static final int MENUS_PER_ROW = 4;
    /**
     * At most this many games are drawn in the "my games" row. Any extra entries in data.games are
     * ignored.
     */
    private static final int MAX_MY_GAMES = 3;

    private Activity activity;
    /**
     * The same list object the Section wraps, so in-place edits here are what the section sees.
     */
    private List<ProfileData> dataList;
    private Section<ProfileData> section;
    /**
     * Starts true. stopGif only clears it; startGif sets it again and rebinds the ops row so icons
     * reload with animation on.
     */
    private boolean isGifPlaying = true;

    public ProfileAdapter(List<ProfileData> dataList, Activity activity) {
        this.activity = activity;
        this.dataList = dataList;
        section = new Section<ProfileData>(dataList);
        // Each delegate matches rows by ProfileData.type and supplies the layout that
        // createHolderView inflates.
        section.getItemViewDelegateManager().addDelegate(new TypeDelegate(ProfileData.TYPE_USER_INFO, R.layout.item_profile_user_info));
        section.getItemViewDelegateManager().addDelegate(new TypeDelegate(ProfileData.TYPE_OPS, R.layout.item_profile_ops));
        section.getItemViewDelegateManager().addDelegate(new TypeDelegate(ProfileData.TYPE_MY_GAME, R.layout.item_profile_my_game));
        section.getItemViewDelegateManager().addDelegate(new TypeDelegate(ProfileData.TYPE_SETTINGS, R.layout.item_profile_settings));
        getSectionManager().addSection(section);
    }

    public int addHeaderViewHolder(BaseViewHolder baseViewHolder) {
        // Returns the view type the section assigned. The full refresh is needed because a header
        // shifts every item position.
        int viewType = section.addHeaderViewHolder(baseViewHolder);
        notifyDataSetChanged();
        return viewType;
    }

    public int addFootViewHolder(BaseViewHolder baseViewHolder) {
        int viewType = section.addFootViewHolder(baseViewHolder);
        notifyDataSetChanged();
        return viewType;
    }

    /**
     * Linear scan that returns the first row with this type, or -1. It relies on at most one row
     * per type, which the ProfileData overload of updateItem keeps by replacing a row instead of
     * adding a second one.
     */
    private int indexOfType(int type) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 重绘某一类型的行
     */
    public void updateItem(int type) {
        int index = indexOfType(type);
        // A type with no row is silently ignored.
        if (index >= 0) {
            ctNotifyItemChanged(section, index);
        }
    }

    /**
     * 用新数据替换同类型的行；没有该行时按类型顺序插入
     */
    public void updateItem(ProfileData profileData) {
        int index = indexOfType(profileData.type);
        if (index >= 0) {
            dataList.set(index, profileData);
            ctNotifyItemChanged(section, index);
            return;
        }
        // Finds the first row whose type is not smaller than the new one, which keeps the list
        // sorted by type. For example, with types [1, 4], inserting 3 stops at index 1 and gives
        // [1, 3, 4].
        int insertIndex = 0;
        while (insertIndex < dataList.size() && dataList.get(insertIndex).type < profileData.type) {
            insertIndex++;
        }
        dataList.add(insertIndex, profileData);
        // An insert notification, not a change, so later positions shift correctly.
        ctNotifyItemInserted(section, insertIndex);
    }

    public void removeItem(int type) {
        int index = indexOfType(type);
        if (index >= 0) {
            // Removes first, then notifies with the same index the row had.
            dataList.remove(index);
            ctNotifyItemRemoved(section, index);
        }
    }

    /**
     * 页面可见时播放动态图标
     */
    public void startGif() {
        // Rebinds only on a change from stopped to playing, so repeated calls do nothing.
        if (!isGifPlaying) {
            isGifPlaying = true;
            updateItem(ProfileData.TYPE_OPS);
        }
    }

    public void stopGif() {
        // Takes effect on the next bind, because loadIcon reads the flag only when an image is
        // loaded.
        isGifPlaying = false;
    }

    /**
     * Links one row type to its layout. One instance per type is registered in the constructor.
     */
    class TypeDelegate implements ItemViewDelegate<ProfileData> {
        private int type;
        private int layoutId;

        TypeDelegate(int type, int layoutId) {
            this.type = type;
            this.layoutId = layoutId;
        }

        @Override
        public boolean isViewTypeMatch(ProfileData item, int position) {
            return item.type == type;
        }

        @Override
        public BaseViewHolder createHolderView(ViewGroup parent) {
            View view = LayoutInflater.from(activity).inflate(layoutId, parent, false);
            // Any type other than the first three gets a SettingsViewHolder.
            if (type == ProfileData.TYPE_USER_INFO) {
                return new UserInfoViewHolder(view);
            } else if (type == ProfileData.TYPE_OPS) {
                return new OpsViewHolder(view);
            } else if (type == ProfileData.TYPE_MY_GAME) {
                return new MyGameViewHolder(view);
            }
            return new SettingsViewHolder(view);
        }
    }

    // ---------------- 用户信息与财富 ----------------

    class UserInfoViewHolder extends BaseViewHolder<ProfileData> {
        private PortraitAndFrameView avatarView;
        private TextView nicknameTextView;
        private TextView userIdTextView;
        private LinearLayout wealthLayout;

        UserInfoViewHolder(View itemView) {
            super(itemView);
            avatarView = (PortraitAndFrameView) itemView.findViewById(R.id.iv_avatar);
            nicknameTextView = (TextView) itemView.findViewById(R.id.tv_nickname);
            userIdTextView = (TextView) itemView.findViewById(R.id.tv_userid);
            wealthLayout = (LinearLayout) itemView.findViewById(R.id.ll_wealth);
            // Both the info area and the avatar open the home page. The avatar takes its own
            // listener type, so it is wired separately.
            itemView.findViewById(R.id.rl_user_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMyHomePage();
                }
            });
            avatarView.setOnCilckedListener(new PortraitAndFrameView.OnClickedListener() {
                @Override
                public void onClicked() {
                    openMyHomePage();
                }
            });
        }

        private void openMyHomePage() {
            // Drops rapid repeat taps so the page is not opened twice.
            if (CommonUtilsInHall.isFastDouleClick()) {
                return;
            }
            EventUtil.onEvent("me_userinfo_click");
            String userId = String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId());
            // The logged-in user's id is passed as both viewer and viewed user, with "我" as the
            // source.
            UIHelper.showUserinfoActivity(activity, userId, userId, "我");
        }

        @Override
        public void onBindViewHolder(ProfileData data) {
            String nickName = ProfileManager.getInstance().getUserProfile().getNickName();
            // Falls back to the user name from UserDataCenter when the profile nickname is empty.
            if (TextUtils.isEmpty(nickName)) {
                nickName = UserDataCenter.getInstance().getUserName();
            }
            nicknameTextView.setText(nickName);
            userIdTextView.setText(activity.getString(R.string.userinfo_id,
                    String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId())));
            PortraitData portraitData = UserDataCenter.getInstance().getPortraitData();
            if (portraitData != null) {
                avatarView.loadPortrait(portraitData.portraiturl, portraitData.headframeUrl);
            } else {
                avatarView.loadPortrait("", "");
            }
            bindWealth();
        }

        private void bindWealth() {
            // The holder is reused, so old wealth views are removed first; otherwise each bind
            // would append another set.
            wealthLayout.removeAllViews();
            List<UserWealth> wealths = UserWealthManager.getInstance().getUserWealth();
            // Hidden when there is no wealth. The loop then adds nothing.
            wealthLayout.setVisibility(CollectionUtils.isEmpty(wealths) ? View.GONE : View.VISIBLE);
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setGroupingUsed(false);
            for (final UserWealth wealth : wealths) {
                View wealthView = LayoutInflater.from(activity).inflate(R.layout.item_profile_wealth, wealthLayout, false);
                // Zero width with weight 1, so all wealth items share the row width equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                wealthView.setLayoutParams(params);
                ((TextView) wealthView.findViewById(R.id.tv_wealth_number)).setText(numberFormat.format(wealth.number));
                ((TextView) wealthView.findViewById(R.id.tv_wealth_name)).setText(wealth.name);
                // The dot shows while redDotStamp is newer than lastClickTimestamp. For example,
                // 200 vs 100 shows it, and equal values hide it.
                wealthView.findViewById(R.id.iv_wealth_red_dot).setVisibility(
                        wealth.redDotStamp > wealth.lastClickTimestamp ? View.VISIBLE : View.GONE);
                wealthView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onWealthClick(wealth);
                    }
                });
                wealthLayout.addView(wealthView);
            }
        }

        private void onWealthClick(UserWealth wealth) {
            // Rebinds only when a goods menu matched, so the wealth items are read again from
            // UserWealthManager.
            if (openWealth(activity, wealth)) {
                updateItem(ProfileData.TYPE_USER_INFO);
            }
        }
    }

    /**
     * 打开一项财富的入口（“我的”页与我的财富页共用）；按财富菜单打开时返回 true（其红点已清除）
     */
    public static boolean openWealth(Activity activity, UserWealth wealth) {
        // The first goods menu whose menuCode equals wealth.code wins. TextUtils.equals treats two
        // nulls as equal.
        List<FoundModule> goods = ProfileMenuManager.getInstance().getListMenuGoods();
        if (goods != null) {
            for (FoundModule module : goods) {
                if (TextUtils.equals(module.menuCode, wealth.code)) {
                    // The red dot is cleared before the menu opens, so the stored stamp is already
                    // updated when the row is redrawn.
                    clearRedDot(module, FoundModule.TYPE_GOODS);
                    ProfileMenuManager.getInstance().onMenuClick(module, activity);
                    return true;
                }
            }
        }
        // Used only when no goods menu matched. Function-type wealth goes to the hall's code
        // handler, otherwise a non-empty url opens a web page, and if neither applies nothing
        // happens.
        if (wealth.type == FoundModule.TYPE_FUNCTION) {
            ApiManager.getHallApi().dealWithFunctionCode(activity, wealth.code);
        } else if (!TextUtils.isEmpty(wealth.url)) {
            UIHelper.showGiftWebActivity(activity, wealth.url, wealth.name);
        }
        return false;
    }

    /**
     * 点击后记下红点时间，红点消失
     */
    private static void clearRedDot(FoundModule module, String type) {
        // Acts only while the dot is showing. Copying the stamp makes the condition false; for
        // example, stamp 5 and last click 3 becomes last click 5 and the dot hides. replaceMenu
        // then stores the updated module under the given type.
        if (module.redDotStamp > module.redDotLastClickStamp) {
            module.redDotLastClickStamp = module.redDotStamp;
            ProfileMenuManager.getInstance().replaceMenu(module, type);
        }
    }

    private void loadIcon(CtSimpleDraweView view, String url) {
        // An empty url skips loading. Menu and game views are inflated fresh on every bind, so no
        // old image carries over.
        if (!TextUtils.isEmpty(url)) {
            HallImageLoader.getInstance().loadImage(view, Uri.parse(url), true, isGifPlaying, null);
        }
    }

    /**
     * 一个菜单入口：图标、名称、红点
     */
    private View createMenuView(ViewGroup parent, int layoutId, final FoundModule module, final String type, final int row) {
        // row is the ProfileData type to rebind after a click, not an index. The type argument is
        // the menu category passed to clearRedDot.
        View menuView = LayoutInflater.from(activity).inflate(layoutId, parent, false);
        loadIcon((CtSimpleDraweView) menuView.findViewById(R.id.iv_menu_icon), module.iconUrl);
        ((TextView) menuView.findViewById(R.id.tv_menu_name)).setText(module.menuName);
        menuView.findViewById(R.id.iv_menu_red_dot).setVisibility(
                module.redDotStamp > module.redDotLastClickStamp ? View.VISIBLE : View.GONE);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name carries the menu code, so each entry is counted separately.
                EventUtil.onEvent("me_menu_click&" + module.menuCode);
                // Order matters: the dot is cleared, then the menu opens, then the whole row is
                // rebound so the dot disappears on screen.
                clearRedDot(module, type);
                ProfileMenuManager.getInstance().onMenuClick(module, activity);
                updateItem(row);
            }
        });
        return menuView;
    }

    // ---------------- 运营活动 ----------------

    class OpsViewHolder extends BaseViewHolder<ProfileData> {
        private LinearLayout menusLayout;

        OpsViewHolder(View itemView) {
            super(itemView);
            menusLayout = (LinearLayout) itemView.findViewById(R.id.ll_menus);
        }

        @Override
        public void onBindViewHolder(ProfileData data) {
            // Clears the previous grid because the holder is reused.
            menusLayout.removeAllViews();
            if (data.foundModules == null) {
                return;
            }
            LinearLayout rowLayout = null;
            for (int i = 0; i < data.foundModules.size(); i++) {
                // Starts a new horizontal row at indices 0, 4, 8 and so on. rowLayout is always
                // set before the first menu is added.
                if (i % MENUS_PER_ROW == 0) {
                    rowLayout = new LinearLayout(activity);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    menusLayout.addView(rowLayout);
                }
                View menuView = createMenuView(rowLayout, R.layout.item_profile_ops_menu, data.foundModules.get(i),
                        FoundModule.TYPE_OPS, ProfileData.TYPE_OPS);
                // Zero width with weight 1 gives each menu a quarter of the row.
                menuView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                rowLayout.addView(menuView);
            }
            // 最后一行补空位，保持每列等宽
            int rest = data.foundModules.size() % MENUS_PER_ROW;
            // For example, 6 modules leave rest 2, so 2 blanks fill the second row. rowLayout is
            // null only for an empty list, where rest is already 0.
            if (rest != 0 && rowLayout != null) {
                for (int i = rest; i < MENUS_PER_ROW; i++) {
                    View blank = new View(activity);
                    // Width 0 with weight 1 takes the same share as a menu; the height is 1 pixel.
                    blank.setLayoutParams(new LinearLayout.LayoutParams(0, 1, 1));
                    rowLayout.addView(blank);
                }
            }
        }
    }

    // ---------------- 我的游戏 ----------------

    class MyGameViewHolder extends BaseViewHolder<ProfileData> {
        private TextView titleTextView;
        private LinearLayout gamesLayout;
        private TextView emptyTextView;

        MyGameViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.tv_my_game_title);
            gamesLayout = (LinearLayout) itemView.findViewById(R.id.ll_my_games);
            emptyTextView = (TextView) itemView.findViewById(R.id.tv_my_game_empty);
            // Opens the configured "my game" menu if there is one, otherwise the hall's my-game
            // screen.
            itemView.findViewById(R.id.rl_my_game_title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FoundModule myGame = ProfileMenuManager.getInstance().getMyGameFoundModule();
                    if (myGame != null) {
                        ProfileMenuManager.getInstance().onMenuClick(myGame, activity);
                    } else {
                        ApiManager.getHallApi().showMyGameActivity(activity);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(ProfileData data) {
            FoundModule myGame = ProfileMenuManager.getInstance().getMyGameFoundModule();
            // The title comes from the menu name when it is non-empty, otherwise from the string
            // resource.
            if (myGame != null && !TextUtils.isEmpty(myGame.menuName)) {
                titleTextView.setText(myGame.menuName);
            } else {
                titleTextView.setText(R.string.profile_my_game);
            }
            gamesLayout.removeAllViews();
            List<AppBeanData> games = data.games;
            // An empty or missing game list shows the empty text instead of the game row.
            if (CollectionUtils.isEmpty(games)) {
                gamesLayout.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
                return;
            }
            gamesLayout.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
            // Shows only the first MAX_MY_GAMES entries. Shorter lists are shown in full.
            for (int i = 0; i < games.size() && i < MAX_MY_GAMES; i++) {
                final AppBeanData game = games.get(i);
                View gameView = LayoutInflater.from(activity).inflate(R.layout.item_profile_game, gamesLayout, false);
                gameView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                loadIcon((CtSimpleDraweView) gameView.findViewById(R.id.iv_game_icon), game.iconUrl);
                ((TextView) gameView.findViewById(R.id.tv_game_name)).setText(game.gameName);
                gameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtilsInHall.isFastDouleClick()) {
                            return;
                        }
                        EventUtil.onEvent("me_mygame_click");
                        // An AppBean is opened directly with the current user's id and name. Any
                        // other AppBeanData opens its detail page.
                        if (game instanceof AppBean) {
                            GameUtils.openGame(activity, (AppBean) game,
                                    String.valueOf(UserDataCenter.getInstance().getUserID()),
                                    UserDataCenter.getInstance().getUserName(), null);
                        } else {
                            ApiManager.getHallApi().openGameDetailActivity(activity, game);
                        }
                    }
                });
                gamesLayout.addView(gameView);
            }
        }
    }

    // ---------------- 设置菜单 ----------------

    class SettingsViewHolder extends BaseViewHolder<ProfileData> {
        private LinearLayout menusLayout;

        SettingsViewHolder(View itemView) {
            super(itemView);
            menusLayout = (LinearLayout) itemView.findViewById(R.id.ll_settings);
        }

        @Override
        public void onBindViewHolder(ProfileData data) {
            // Clears old entries because the holder is reused.
            menusLayout.removeAllViews();
            if (data.foundModules == null) {
                return;
            }
            // One vertical entry per module. A click clears the dot under the settings category
            // and rebinds the settings row.
            for (FoundModule module : data.foundModules) {
                menusLayout.addView(createMenuView(menusLayout, R.layout.item_profile_setting, module,
                        FoundModule.TYPE_STS, ProfileData.TYPE_SETTINGS));
            }
        }
    }
}
