/*
 * Shows the game list passed in through the fragment arguments and tracks whether that list sits
 * exactly at its top. The result goes to an enclosing ObservableRelativeLayout through the
 * Intercepter callbacks. The scroll listener sets or clears alignTop. onIntercept, interceptUp and
 * interceptDown combine that flag with the isAlignBottom state of a PlayTogetherFragment
 * registered through setEventClick. Until a non-null fragment is registered, interceptUp and
 * interceptDown return false, and onIntercept depends on alignTop alone.
 */
package com.uc108.mobile.gamecenter.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.widget.Intercepter;
import com.uc108.mobile.basecontent.widget.ObservableRelativeLayout;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.adapter.PlayTogetherAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectGameFragment extends BaseTabFragment implements Intercepter {

    /**
     * Replaced wholesale by onCreate and updateData; initUI builds the adapter from whatever list
     * this holds at that moment.
     */
    private List<AppBean> mGameList = new ArrayList<>();
    private PlayTogetherAdapter mSelectGameAdapter;
    private ListView mSelectGameListView;
    private int postion;
    private ObservableRelativeLayout obRelativeLayout;
    private PlayTogetherFragment mPlayTogetherFragment;
    /**
     * True while the first row is flush with the top; it starts true, so a list that has not
     * scrolled yet counts as at the top.
     */
    private boolean alignTop = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; a missing "postion" key yields 0, and a missing
        // "YiQiWanGamelist" key yields a null list.
        postion = getArguments().getInt("postion");
        mGameList = (List<AppBean>) getArguments().getSerializable("YiQiWanGamelist");
        LogUtil.i("zht111","postion:"+postion);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initUI(View view) {
        mSelectGameListView = (ListView) view.findViewById(R.id.lv_yiqiwan_game);
        View footView = LayoutInflater.from(mContext).inflate(R.layout.widget_footview_empty, null);
        // Added before setAdapter, which ListView required for footers before API level 19.
        mSelectGameListView.addFooterView(footView);
        obRelativeLayout = (ObservableRelativeLayout) view.findViewById(R.id.rl_game_select);
        obRelativeLayout.setIntercepter(this);
        mSelectGameAdapter = new PlayTogetherAdapter(mContext, mGameList);
        mSelectGameListView.setAdapter(mSelectGameAdapter);
        mSelectGameListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                LogUtil.d("thm_onScrollChanged mRvGames x1");
                // Only a fling or idle state can set alignTop back to true, through the check
                // below. A touch scroll, or a fling or idle away from the top, clears it. Example:
                // at the top, a drag reports SCROLL_STATE_TOUCH_SCROLL and clears the flag; the
                // next idle state at position 0 with top 0 sets it again.
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                        && dealScrollStateFlingReturIsBreak(view)) {
                    LogUtil.d("thm_onScrollChanged mRvGames x2");
                } else {
                    LogUtil.d("thm_onScrollChanged mRvGames x3");
                    alignTop = false;
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtil.i("zht111","onScroll firstVisibleItem:" + firstVisibleItem + "   visibleItemCount:" + visibleItemCount + " totalItemCount:" + totalItemCount);
            }
        });
        mSelectGameAdapter.setDatas(mGameList);
    }

    /**
     * True only when adapter position 0 is first visible and its view, child 0, has a top of
     * exactly 0 pixels; a row scrolled up by one pixel has a negative top and gives false.
     * alignTop is set only on success, clearing is left to the caller, and any exception yields
     * false.
     */
    private boolean dealScrollStateFlingReturIsBreak(AbsListView view) {
        try {
            if (view.getFirstVisiblePosition() == 0) {
                final View firstVisibleItemView = view.getChildAt(0);
                if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                    LogUtil.i("zht111","<----滚动到顶部----->");
                    alignTop = true;
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when the registered fragment reports isAlignBottom, or else when the list is away from
     * its top; false only when the list is at its top and no fragment is registered or it is not
     * aligned to the bottom.
     */
    @Override
    public boolean onIntercept() {
        if (mPlayTogetherFragment != null && mPlayTogetherFragment.isAlignBottom()) {
            LogUtil.d("thm_onScrollChanged onIntercept true 1");
            return true;
        } else {
            if (!alignTop) {
                LogUtil.d("thm_onScrollChanged onIntercept true 2");
                return true;
            } else {
                LogUtil.d("thm_onScrollChanged onIntercept false 1");
                return false;
            }
        }
    }

    /**
     * False when the layout or the fragment is missing, or when the fragment is not aligned to the
     * bottom while the list is at its top; true when the fragment is aligned to the bottom or the
     * list has left its top.
     */
    @Override
    public boolean interceptUp() {
        boolean b = false;
        if (obRelativeLayout == null || mPlayTogetherFragment == null) {
            b = false;
            LogUtil.d("thm_onScrollChanged interceptUp false 1");
        } else if (!mPlayTogetherFragment.isAlignBottom() && alignTop) {
            b = false;
            LogUtil.d("thm_onScrollChanged interceptUp false 2");
        } else {
            LogUtil.d("thm_onScrollChanged interceptUp true");
            b = true;
        }
        return b;
    }

    /**
     * Unlike interceptUp, ignores isAlignBottom: with both references present, true exactly when
     * the list is away from its top.
     */
    @Override
    public boolean interceptDown() {
        boolean b = false;
        if (obRelativeLayout == null || mPlayTogetherFragment == null) {
            b = false;
            LogUtil.d("thm_onScrollChanged interceptDown false 1");
        } else if (!alignTop) {
            b = true;
            LogUtil.d("thm_onScrollChanged interceptDown true 1");
        } else {
            b = false;
            LogUtil.d("thm_onScrollChanged interceptDown false 2");
        }
        return b;
    }

    /**
     * Always stores the new list, even a null or empty one. It reaches the adapter only if it is
     * non-empty and initUI has already built the adapter; a list stored before initUI is used when
     * the adapter is created.
     */
    public void updateData(List<AppBean> playTogetherAppBeanList) {
        mGameList = playTogetherAppBeanList;
        if (CollectionUtils.isNotEmpty(playTogetherAppBeanList) && mSelectGameAdapter != null) {
            mSelectGameAdapter.setDatas(mGameList);
        }
    }

    public void setEventClick(PlayTogetherFragment playTogetherFragment) {
        mPlayTogetherFragment = playTogetherFragment;
    }

    public int getPostion() {
        return postion;
    }

    /**
     * True until setEventClick has received a non-null fragment.
     */
    public boolean isPlayTogetherNull() {
        return mPlayTogetherFragment != null ? false : true;
    }
}
