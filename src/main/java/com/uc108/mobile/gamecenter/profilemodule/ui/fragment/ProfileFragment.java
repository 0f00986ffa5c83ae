/*
 * Shows the signed-in user's profile page as a pull-to-refresh list whose sections are keyed by
 * the item codes 257, 258, 259 and 260. The adapter starts with four placeholder sections, and
 * renderMenus then fills, updates or removes them from ProfileMenuManager data and the
 * installed-games cache. A refresh runs the menu request and the goods request side by side, and
 * the spinner is stopped only once both have reported back, tracked by two shared flags. Broadcast
 * receivers, a user-data listener and lifecycle callbacks refresh single sections as events
 * arrive. Receivers and the listener are registered in onViewCreated and released in onDestroy.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.widgets.recyclerview.SwipeRefreshRecyclerView;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.AndroidViewUtils;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.api.profile.fragment.AbstractProfileFragment;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.constants.BroadcastConstants;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListener;
import com.uc108.mobile.ctdatacenter.listener.UserDataChangeListenerWrapper;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.ProfileData;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.adapter.ProfileAdapter;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class ProfileFragment extends AbstractProfileFragment implements AccountApi.TcyPluginWrapperInitListener {


    /**
     * True only between onResume and onStop; ShowFlowerBroadcastReceiver checks it so its toast
     * appears only while this page is in front.
     */
    private boolean isTop = false;

    private View bgColorView;

    private BroadcastReceiver signStatusChangeReceiver = null;
    private ShowFlowerBroadcastReceiver showAddFlowerBroadcastReceiver = null;
    private BroadcastReceiver mUserInfoUpdateBroadCastReceiver = null;
    private BroadcastReceiver wealthChangeReceiver = null;
    private List<AppBeanData> mShowGames;
    private CtSimpleDraweView bgIgv;
    /**
     * Last nickname seen by nickNameChanged; it starts empty, so the first non-empty name counts
     * as a change and refreshes item 257.
     */
    private String nickName = "";
    private View mView404;
    /**
     * Result codes 11 and 1 both refresh the user-info item 257, and other codes are ignored; the
     * listener is added in onViewCreated and removed in onDestroy.
     */
    private UserDataChangeListener avatarChangeListener = new UserDataChangeListener() {
        @Override
        public void onUserDataChangeListener(int result, String msg, HashMap<String, Object> data) {

            if (profileAdapter != null) {
                if (result == 11) {
                    profileAdapter.updateItem(257);
                } else if (result == 1) {
                    profileAdapter.updateItem(257);
                }
            }
        }
    };
    /**
     * Set on the main thread after the progress dialog is shown, and cleared by whichever of
     * onGetMenuFinish or renderMenus dismisses it first, so the dialog is dismissed once.
     */
    private boolean isProgressShowing = false;

    SwipeRefreshRecyclerView mRvData;
    ProfileAdapter profileAdapter;
    private View mIvSignRedDot;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates through mContext rather than the passed inflater; attachToRoot is false because
        // the fragment machinery adds the returned view itself.
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initViews creates mRvData and profileAdapter, which initDatas (through
        // renderMenus) and initListeners both dereference.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initDatas();
        UserDataChangeListenerWrapper.addUserDataChangeListener(avatarChangeListener);
        initListeners(view);
        registerBroadcasts();
        // The first menu request is delayed 500 ms on the thread manager; until it answers, the
        // list shows whatever renderMenus could build from cached menu data.
        ThreadManager.getInstance().addScheduledTask(new TaskBase() {
            @Override
            public void run() {
                getMenus();
            }
        }, 500);

        ProfileRequestManager.getUseHeadFrame();
    }


    /**
     * Completion flags for the two refresh requests, reset together in onRefreshListener; the
     * second one to become true calls refreshComplete.
     */
    private boolean getGoodsNumFinish = false;
    private boolean getMenuFinish = false;

    /**
     * Sets the flag at most once per round. Example: goods finish first, so the flag becomes true
     * but the menu flag is still false and nothing happens; when menus finish, onGetMenuFinish
     * sees this flag and completes the refresh.
     */
    private void onGetGoodsNumFinish() {
        if (!getGoodsNumFinish) {
            getGoodsNumFinish = true;
            if (getMenuFinish) {
                mRvData.refreshComplete();
            }
        }
    }

    /**
     * Also dismisses the blocking progress dialog that getMenus shows when there is no cached
     * menu; a failed dismiss, such as a host that is not a BaseActivity, is ignored.
     */
    private void onGetMenuFinish() {

        if (isProgressShowing && getActivity() != null) {
            try {
                ((BaseActivity) getActivity()).dismissProgressDialog();
                isProgressShowing = false;
            } catch (Exception e) {
            }
        }

        if (!getMenuFinish) {
            getMenuFinish = true;
            if (getGoodsNumFinish) {
                mRvData.refreshComplete();
            }
        }
    }

    /**
     * Shows a progress dialog only when ProfileMenuManager has neither in-memory nor stored menu
     * data, then requests menus; both callbacks end in onGetMenuFinish so the refresh spinner and
     * dialog are always cleared.
     */
    private void getMenus() {
        if (ProfileMenuManager.getInstance().isDataAndDbEmpty() && getActivity() != null) {
            try {
                // Posted to the main handler because the dialog is a UI call, whichever thread
                // getMenus runs on. isProgressShowing is set there too, so only the main thread
                // writes it.
                ThreadManager.getInstance().getMainThreadHandler().post(new TaskBase() {
                    @Override
                    public void run() {
                        ((BaseActivity) getActivity()).showProgressDialog();
                        isProgressShowing = true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ProfileRequestManager.getProfileMenu(new ProfileRequestManager.ProfileMenuListener() {
            @Override
            public void onGetMenus() {

                // A successful load undoes any earlier error state by showing the list and hiding
                // the error page before rendering.
                if (mRvData.getVisibility() == View.GONE) {
                    mRvData.setVisibility(View.VISIBLE);
                }
                if (mView404.getVisibility() == View.VISIBLE) {
                    mView404.setVisibility(View.GONE);
                }
                renderMenus();

                onGetMenuFinish();
            }

            @Override
            public void onError() {
                // Finishes first so the spinner and dialog go away, and then shows the error page
                // only when nothing cached exists; with cached menus the old list stays visible
                // after a failed request.
                onGetMenuFinish();
                if (ProfileMenuManager.getInstance().isDataAndDbEmpty()) {
                    if (mRvData.getVisibility() == View.VISIBLE) {
                        mRvData.setVisibility(View.GONE);
                    }
                    mView404.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void renderGoodsMenu() {
        if (profileAdapter != null) {
            profileAdapter.updateItem(257);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-checks the nickname, reloads goods and restarts animated images, which
        // onPause stopped.
        isTop = true;
        if (nickNameChanged()) {
            if (profileAdapter != null) {
                profileAdapter.updateItem(257);
            }
        }
        getGoods();

        if (profileAdapter != null) {
            profileAdapter.startGif();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on stop rather than pause, so a page that is paused but still visible keeps
        // receiving the flower toast.
        isTop = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receivers go first and the user-data listener last; both must be released here because
        // the fragment registered them against the longer-lived activity and a global listener
        // list.
        unregisterBroadcasts();

        UserDataChangeListenerWrapper.removeUserDataChangeListener(avatarChangeListener);
    }

    private void unregisterBroadcasts() {
        // With no attached activity the method returns without unregistering anything.
        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        // Each receiver reference is nulled after unregistering, so a second call skips it instead
        // of unregistering it again, which Android rejects with an exception.
        if (null != signStatusChangeReceiver) {
            activity.unregisterReceiver(signStatusChangeReceiver);
            signStatusChangeReceiver = null;
        }
        if (null != showAddFlowerBroadcastReceiver) {
            activity.unregisterReceiver(showAddFlowerBroadcastReceiver);
            showAddFlowerBroadcastReceiver = null;
        }

        if (null != mUserInfoUpdateBroadCastReceiver) {
            activity.unregisterReceiver(mUserInfoUpdateBroadCastReceiver);
            mUserInfoUpdateBroadCastReceiver = null;
        }

        if(wealthChangeReceiver!=null){
            activity.unregisterReceiver(wealthChangeReceiver);
            wealthChangeReceiver = null;
        }
    }

    private void initDatas() {
        // Renders from whatever ProfileMenuManager already holds, before the delayed network
        // request in onViewCreated runs.
        renderMenus();
    }

    /**
     * Placeholders in display order 257, 258, 259, 260; renderMenus and rebuildMyGames later
     * replace each with real data or remove it when its list is empty.
     */
    private List<ProfileData> getDefaultData() {
        List<ProfileData> profileDataList = new ArrayList();
        profileDataList.add(new ProfileData(257));
        profileDataList.add(new ProfileData(258));
        profileDataList.add(new ProfileData(259));
        profileDataList.add(new ProfileData(260));
        return profileDataList;
    }

    private void initViews(View view) {
        final View statusBarView = view.findViewById(R.id.view_status_bar);

        // The placeholder view above the list is sized to the status-bar height only on API 19 and
        // above, and is tinted only in the white style.
        int statusBarHeight = Utils.getStatusBarHeight();
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , statusBarHeight);
            statusBarView.setLayoutParams(params);
            if (CtGlobalDataCenter.isWhiteStyle) {
                statusBarView.setBackgroundColor(getResources().getColor(R.color.color_tabbar));
            }
        }

        bgIgv = (CtSimpleDraweView) view.findViewById(R.id.igv_bg);

        // The home-page background image is shown and loaded only in the white style; renderBg
        // relies on this visibility to decide whether to reload it.
        if (CtGlobalDataCenter.isWhiteStyle) {
            bgIgv.setVisibility(View.VISIBLE);
            HallImageLoader.getInstance().loadImage(bgIgv, ApiManager.getHallHomeApi().getHomePageBg(), true, null);
        } else {
            bgIgv.setVisibility(View.GONE);
        }

        mRvData = (SwipeRefreshRecyclerView) view.findViewById(R.id.rv_data);

        // Header and footer spacer holders bind no data; the adapter owns the default sections and
        // is attached before the footer is added.
        profileAdapter = new ProfileAdapter(getDefaultData(), getActivity());
        profileAdapter.addHeaderViewHolder(new BaseViewHolder(AndroidViewUtils.getBaseView(mContext, 24)) {
            @Override
            public void onBindViewHolder(Object data) {

            }
        });
        mRvData.setAdapter(profileAdapter);
        profileAdapter.addFootViewHolder(new BaseViewHolder(AndroidViewUtils.getBaseView(mContext, 10)) {
            @Override
            public void onBindViewHolder(Object data) {

            }
        });
        ((SimpleItemAnimator) mRvData.getItemAnimator()).setSupportsChangeAnimations(false);
        mRvData.getItemAnimator().setAddDuration(0);
        mRvData.getItemAnimator().setChangeDuration(0);
        mRvData.getItemAnimator().setMoveDuration(0);
        mRvData.getItemAnimator().setRemoveDuration(0);

        // Enabling pull-to-refresh is posted to the main handler, so it runs after the current
        // layout pass rather than during view setup.
        ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                mRvData.setRefreshEnabled(true);
            }
        });

        bgColorView = view.findViewById(R.id.bg_color_view);
        // mutate() gives this view its own drawable state, so setting alpha 0 does not also fade
        // other views that share the same background resource.
        bgColorView.getBackground().mutate().setAlpha(0);

        mView404 = view.findViewById(R.id.ll_errorpage);

        view.findViewById(R.id.btn_retry).setOnClickListener(onClickListener);
        mIvSignRedDot = view.findViewById(R.id.iv_sign_redpoint);
        // The sign-in red dot is set from cached state now and kept current by the sign-status
        // broadcast afterwards.
        updateSignUI();

        showSignTips();
    }

    private void initListeners(View view) {
        view.findViewById(R.id.rl_qiandao).setOnClickListener(onClickListener);
        // The retry button listener is attached in initViews, while the sign-in entry and
        // pull-to-refresh are wired here after the views exist.
        mRvData.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Resets both completion flags and reissues the menu and goods requests; posting through a new
     * Handler on the current looper with delay 0 defers the work until this callback has returned.
     */
    SwipeRefreshRecyclerView.OnRefreshListener onRefreshListener = new SwipeRefreshRecyclerView.OnRefreshListener() {
        @Override
        public void onRefresh() {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getGoodsNumFinish = false;
                    getMenuFinish = false;
                    getMenus();
                    getGoods();
                }
            }, 0);

        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Views are told apart by id because one listener serves both the sign-in entry and
            // the error-page retry button.
            int i = view.getId();
            if (i == R.id.rl_qiandao) {
                ApiManager.getHallApi().openGiftWebview(mContext, HallRequestUtils.getSignUrl(), getString(R.string.text_signin_everyday));
                EventUtil.onEvent("me_signin_click");
            } else if (i == R.id.btn_retry) {
                // Retry reruns both requests but does not reset the completion flags, so these
                // runs do not call refreshComplete again.
                getMenus();
                getGoods();
            } else {
                LogUtil.e("ProfileFragment unknown clickEvent");
            }
        }
    };

    private void registerBroadcasts() {
        // Registers four receivers, each kept in a field so unregisterBroadcasts can release it in
        // onDestroy.
        registerSignShowFlowerBroadcast();
        registerSignStatusBroadcast();

        registerUserInfoUpdate();

        registerWealthChangeBroadcast();
    }

    private void registerWealthChangeBroadcast(){
        // The filter and the action check in onReceive use the same literal action, so only that
        // action reaches renderGoodsMenu.
        IntentFilter intentFilter = new IntentFilter("TAG_WEALTH_NUM_CHANGE_CODE");
        wealthChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("TAG_WEALTH_NUM_CHANGE_CODE".equals(action)) {
                    //更新我的财富
                    renderGoodsMenu();
                }
            }
        };
        mContext.registerReceiver(wealthChangeReceiver, intentFilter);
    }

    private void registerUserInfoUpdate() {
        // Any user-info update broadcast redraws item 257 no matter what the intent carries.
        mUserInfoUpdateBroadCastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (null != profileAdapter) {
                    profileAdapter.updateItem(257);
                }
            }
        };
        if (mUserInfoUpdateBroadCastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadcastConstants.TAG_USER_INFO_UPDATE);
            mContext.registerReceiver(mUserInfoUpdateBroadCastReceiver, intentFilter);
        }
    }

    private void registerSignStatusBroadcast() {
        // Registered on the activity, so the red dot follows sign-status changes made on other
        // screens while this fragment exists.
        IntentFilter intentFilter = new IntentFilter(BroadcastConstants.TAG_SIGN_STATUS_CHANGED);
        signStatusChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(BroadcastConstants.TAG_SIGN_STATUS_CHANGED)) {
                    //更新签到的UI
                    updateSignUI();
                }
            }
        };
        getActivity().registerReceiver(signStatusChangeReceiver, intentFilter);
    }

    private void registerSignShowFlowerBroadcast() {

        IntentFilter intentfilter = new IntentFilter();
        // The action is the application package name plus a fixed suffix, so the matching sender
        // must build the same string.
        intentfilter.addAction(CtGlobalDataCenter.applicationContext.getPackageName() + ".com.showflowernumber");
        showAddFlowerBroadcastReceiver = new ShowFlowerBroadcastReceiver();
        getActivity().registerReceiver(showAddFlowerBroadcastReceiver, intentfilter);
    }

    private void updateSignUI() {
        // The red dot is visible while the user has not signed in, and hidden once
        // ProfileMenuManager reports signed; it does nothing before initViews has found the view.
        if (null != mIvSignRedDot) {
            boolean isSigned = ProfileMenuManager.getInstance().isSigned();
            mIvSignRedDot.setVisibility(isSigned ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void onCallback(int resultCode, String message, Hashtable<String, String> data) {
        // This plugin-init callback can arrive after the fragment is detached; it is ignored then,
        // because renderMenus reads the activity and the adapter.
        if (!isAdded()) {
            return;
        }
        renderMenus();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start so games installed or removed while the page was away are reflected.
        rebuildMyGames();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            rebuildMyGames();

            if (profileAdapter != null) {
                if (nickNameChanged()) {
                    profileAdapter.updateItem(257);
                }
                profileAdapter.startGif();
            }
        } else {
            if (profileAdapter != null) {
                profileAdapter.stopGif();
            }
        }
    }

    @Override
    public boolean isDataEmpty() {
        // Only the in-memory menu data is checked here, unlike getMenus, which also considers
        // stored data.
        return ProfileMenuManager.getInstance().isDataEmpty();
    }

    @Override
    public void onGetAvatar() {
        if (profileAdapter != null) {
            profileAdapter.updateItem(257);
        }
    }

    /**
     * The operations list last given to the adapter, kept so renderMenus can skip updating item
     * 258 when the list has not changed.
     */
    private List<FoundModule> showListOps;

    @Override
    public void renderMenus() {
        // Nothing is rendered before initViews has created the adapter, which happens when the
        // plugin callback fires first.
        if (profileAdapter != null) {

            if (isProgressShowing && getActivity() != null) {
                try {
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                    isProgressShowing = false;
                } catch (Exception e) {
                }
            }


            // 用户信息条目
            renderGoodsMenu();

            // --------- 设置相关 ---------
            List<FoundModule> listStns = ProfileMenuManager.getInstance().getListMenuSts();
            // The 260 section is removed when its list is empty and otherwise updated on every
            // call, with no change check.
            ProfileData stnsData = new ProfileData(260, listStns);
            if (CollectionUtils.isEmpty(listStns)) {
                profileAdapter.removeItem(260);
            } else {
                profileAdapter.updateItem(stnsData);
            }

            // --------- 运营活动 ---------
            List<FoundModule> listOps = ProfileMenuManager.getInstance().getListMenuOps();
            // Example: showListOps [A, B] and listOps [A, C] match in size but differ at index 1
            // under equals, so theSame becomes false and item 258 is updated; [A, B] against [A,
            // B] skips the update.
            ProfileData opsData = new ProfileData(258, listOps);
            if (CollectionUtils.isEmpty(listOps)) {
                profileAdapter.removeItem(258);
            } else {
                boolean theSame = true;
                if (showListOps != null && showListOps.size() == listOps.size()) {
                    for (int i = 0, size = showListOps.size(); i < size; i++) {
                        if (!showListOps.get(i).equals(listOps.get(i))) {
                            theSame = false;
                            break;
                        }
                    }
                } else {
                    theSame = false;
                }
                if (!theSame) {
                    profileAdapter.updateItem(opsData);
                }
            }
            // Stored even when empty, so a list that comes back after being empty always differs
            // in size and gets rendered.
            showListOps = listOps;

            rebuildMyGames();
        }

    }

    /**
     * A result re-renders all sections before marking the goods request finished; an error only
     * marks it finished, so the refresh spinner still stops.
     */
    class GetGoodsListener implements ProfileRequestManager.GetGoodsListener {

        @Override
        public void onResult(List<UserGoods> userGoodses) {
            renderMenus();
            onGetGoodsNumFinish();
        }

        @Override
        public void onError() {
            onGetGoodsNumFinish();
        }
    }

    @Override
    public void getGoods() {
        // Tagged with this fragment's request tag and reported back through GetGoodsListener.
        ProfileRequestManager.getGoods(new GetGoodsListener(), getRequestTag());
    }


    /**
     * Shows the sign toast only while isTop is true and the stored profile-tip flag is already
     * false, and clears the hall tag on mContext first.
     */
    class ShowFlowerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ProfileConfigUtils.getInstance().getProfileTipsNeedShow() && isTop) {
                ApiManager.getHallApi().setTag(mContext, false);
                ToastUtils.showLongToastNoRepeat(R.string.str_sign_toast);
            }
        }

    }

    private void showSignTips() {
        // The only effect is clearing the stored tip flag, once, for a logged-in user who still
        // has it set; nothing is displayed here.
        if (ApiManager.getAccountApi().isLogined()) {
            if (!ProfileConfigUtils.getInstance().getProfileTipsNeedShow()) {
                return;
            }
            ProfileConfigUtils.getInstance().setKeyProfileTipsNeedShow(false);
        }
    }

    /**
     * Reads installed classic-mode games on a worker task, then sorts, filters and diffs them on
     * the UI thread, where the adapter may be touched; a null list from the cache leaves the
     * section untouched.
     */
    private void rebuildMyGames() {
        if (profileAdapter != null) {
            TaskBase task = new TaskBase() {
                @Override
                public void run() {
                    final List<AppBean> installedList = GameCacheManager.getInstance().getInstallGamesByGameMode(GameMode.MODE_CLASSIC, false);
                    if (null != installedList) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SortGameUtils.sortInstalledGames(installedList);
                                // Keeps the first three games that GameUtils.isDWC does not flag.
                                // Example: five sorted games with the second one flagged gives
                                // four counted, of which the first, third and fourth are kept.
                                List<AppBeanData> fourInstalledList = new ArrayList<>();
                                int i = 0;
                                for (AppBeanData appBean : installedList) {
                                    if (!GameUtils.isDWC(appBean.gameAbbreviation)) {
                                        if (i < 3) {
                                            fourInstalledList.add(appBean);
                                        }
                                        i++;
                                    }
                                }

                                boolean theSame = true;
                                // Compared by gameAbbreviation in order, so a reorder or a swap
                                // triggers an update, while equal sequences leave item 259
                                // untouched.
                                if (mShowGames != null && mShowGames.size() == fourInstalledList.size()) {
                                    for (int i1 = 0, size = mShowGames.size(); i1 < size; i1++) {
                                        if (!mShowGames.get(i1).gameAbbreviation.equals(fourInstalledList.get(i1).gameAbbreviation)) {
                                            theSame = false;
                                            break;
                                        }
                                    }
                                } else {
                                    theSame = false;
                                }

                                if (!theSame) {
                                    mShowGames = fourInstalledList;
                                    // When ProfileMenuManager has no my-games module, section 259
                                    // is removed even though games are installed.
                                    FoundModule foundModule = ProfileMenuManager.getInstance().getMyGameFoundModule();
                                    if (foundModule != null) {
                                        ProfileData profileData = new ProfileData(fourInstalledList);
                                        profileAdapter.updateItem(profileData);
                                    } else {
                                        profileAdapter.removeItem(259);
                                    }

                                }

                            }
                        });
                    }
                }
            };
            ThreadManager.getInstance().addTask(task);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with startGif in onResume and onHiddenChanged so animated images do not run while
        // the page is not shown.
        if (profileAdapter != null) {
            profileAdapter.stopGif();
        }
    }

    /**
     * Uses the profile nickname and falls back to the account user name when it is empty. Stores
     * the new value as a side effect, so a second call with the same name returns false; for
     * example "" then "abc" returns true once.
     */
    private boolean nickNameChanged() {
        String username = ProfileManager.getInstance().getUserProfile().getNickName();
        if (TextUtils.isEmpty(username)) {
            username = UserDataCenter.getInstance().getUserName();
        }

        boolean hasChanged = false;
        if (!nickName.equals(username)) {
            nickName = username;
            hasChanged = true;
        }

        return hasChanged;
    }

    public void renderBg() {
        // Reloads the background only when it is visible, which initViews sets only in the white
        // style.
        if (bgIgv != null) {
            if (bgIgv.getVisibility() != View.GONE && bgIgv.getVisibility() != View.INVISIBLE) {
                HallImageLoader.getInstance().loadImage(bgIgv, ApiManager.getHallHomeApi().getHomePageBg(), true, null);
            }
        }
    }
}
