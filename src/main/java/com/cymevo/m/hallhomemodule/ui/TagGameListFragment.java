/*
 * Lists the classic-mode games of one tag, read from GameCacheManager, in a pull-to-refresh list,
 * and shows an empty view when the tag has no games. onCreate reads the tag and source string from
 * the arguments, and onCreateView builds the views and the adapter. Later calls to onGetGames or
 * setGameTag read the cache again and replace the adapter's data. Pull-to-refresh handling and
 * stopping the spinner come from SubFindGameFragment.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cymevo.m.ctthread.ThreadManager;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.ui.adapter.NewGameCenterAdapter;
import com.cymevo.m.widgets.recyclerview.layoutmanager.CtLinearLayoutManager;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.gamecenter.commonutils.utils.AndroidViewUtils;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.widget.EmptyView;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.List;

public class TagGameListFragment extends SubFindGameFragment {

    /**
     * Argument keys; onCreate reads the tag under the literal "category", which is the same text
     * as KEY_CATEGORY.
     */
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_FROM = "fromStr";

    private String fromStr;

    private EmptyView mView404;
    private NewGameCenterAdapter mGameCenterAdapter;

    private List<AppBean> games;

    private String tag;

    public TagGameListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            tag = bundle.getString("category");
            fromStr = bundle.getString(KEY_FROM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tag_game, container, false);
        // initUI must run first, because initData uses mRvGames and mView404, which initUI finds.
        initUI(root);
        initData();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initUI(View view) {
        mRvGames = view.findViewById(R.id.rv_games);
        mRvGames.setRefreshEnabled(true);

        mView404 = view.findViewById(R.id.view_empty);
        mView404.setContent(getResources().getString(R.string.no_game_msg), false);
    }

    private void initData() {
        // The list is read before show404View, which decides visibility from it.
        games = GameCacheManager.getInstance().getAppBeansByTag(tag, GameMode.MODE_CLASSIC);
        show404View();
        // fromStr is handed to the adapter together with the list.
        mGameCenterAdapter = new NewGameCenterAdapter(games, mContext,fromStr);

        mRvGames.setAdapter(mGameCenterAdapter);
        // Header and footer are fixed views built by AndroidViewUtils.getBaseView, with nothing to
        // bind.
        mGameCenterAdapter.addHeaderViewHolder(new BaseViewHolder(AndroidViewUtils.getBaseView(mContext,
                10)) {

            @Override
            public void onBindViewHolder(Object data) {
            }
        });
        mGameCenterAdapter.addFootViewHolder(new BaseViewHolder(AndroidViewUtils.getBaseView(mContext,
                10)) {

            @Override
            public void onBindViewHolder(Object data) {
            }
        });

        CtLinearLayoutManager layoutManagerSettings = new CtLinearLayoutManager(getActivity());
        layoutManagerSettings.setOrientation(LinearLayout.VERTICAL);
        mRvGames.setLayoutManager(layoutManagerSettings);
        // A zero change duration lets per-row updates redraw without a change animation.
        mRvGames.getItemAnimator().setChangeDuration(0);
        mRvGames.setOnRefreshListener(onRefreshListener);
    }

    private void renderData() {
        games = GameCacheManager.getInstance().getAppBeansByTag(tag, GameMode.MODE_CLASSIC);
        show404View();
        mGameCenterAdapter.setDataList(games);
    }

    @Override
    public void updateItem(String packageName, boolean apkIgoreInstall) {
        mGameCenterAdapter.updateItem(packageName, true);
    }

    @Override
    public void onGetGames() {
        // Does nothing before onCreateView has created the adapter; otherwise the cache read and
        // the data swap are posted to the main thread.
        if (mGameCenterAdapter != null) {
            ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    games = GameCacheManager.getInstance().getAppBeansByTag(tag, GameMode.MODE_CLASSIC);
                    show404View();
                    mGameCenterAdapter.setDataList(games);
                }
            });
        }
    }

    private void show404View() {
        // The empty view is shown when CollectionUtils.isEmpty reports the games list empty, and
        // hidden otherwise.
        if (CollectionUtils.isEmpty(games)) {
            mView404.setVisibility(View.VISIBLE);
        } else {
            mView404.setVisibility(View.GONE);
        }
    }

    @Override
    public void setGameTag(String gameTag) {
       // Replaces the tag and reloads at once through renderData, which uses the adapter built in
       // initData.
       tag = gameTag;
       renderData();
    }
}
