/*
 * Shows a list of AppBean items in a three-column RecyclerView grid inside a LinearLayout, built
 * once by the constructor through createView. The MyGameAdapter keeps a reference to the mAppBeans
 * list from the start. showGame refills that same list and redraws the whole grid.
 * updateDownloadStatus redraws only the first cell whose gamePackageName equals the task id. The
 * grid height is fixed from the screen width, so it does not grow or shrink with the item count.
 */
package com.uc108.mobile.gameaggregation.ui.aggregation;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ct108.download.DownloadTask;
import com.cymevo.m.hallhomemodule.ui.adapter.MyGameAdapter;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gameaggregation.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FourGameView implements IGameView {

    private List<AppBean> mAppBeans = new ArrayList<>();
    /**
     * Ratio of the grid area's width to its height; createView computes height as width / scale,
     * rounded to the nearest pixel.
     */
    float scale = 1.0110804f;
    private Context context;
    private View view;
    private MyGameAdapter adapter;
    RecyclerView recyclerView;

    public FourGameView(Context context) {
        this.context = context;
        createView();
    }

    @Override
    public <T> void showGame(List<T> datas) {
        mAppBeans.clear();
        // The cast is unchecked because of erasure, so every element of datas must be an AppBean
        // or reading it back later throws ClassCastException.
        mAppBeans.addAll((Collection<? extends AppBean>) datas);
        adapter.setDatas(mAppBeans);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void updateDownloadStatus(DownloadTask task, boolean isUpdate, IGameView.DownloadStatus status) {
        int size = mAppBeans.size();
        // -1 means no item matches the task, and then no cell is refreshed; null entries are
        // skipped.
        int updateIndex = -1;
        for (int i = 0; i < size; i++) {
            AppBean appBean = mAppBeans.get(i);
            if (null == appBean)
                continue;
            if (TextUtils.equals(appBean.gamePackageName, task.getId())) {
                updateIndex = i;
                break;
            }
        }
        if (updateIndex > -1) {
            adapter.notifyItemChanged(updateIndex);
        }
    }

    private void createView() {
        LinearLayout linearLayout = new LinearLayout(context);
        recyclerView = new RecyclerView(context);
        // Example: a 1080 px wide screen at density 3 gives 1080 - 72 = 1008, so the height is
        // (int)(1008 / 1.0110804 + 0.5) = 997 px.
        int width = Utils.displayMetrics().widthPixels - PxUtils.dip2px(24);
        //区域的比例;
        LinearLayout.LayoutParams outparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                , (int) (width / scale + 0.5f));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setLayoutParams(outparams);
        // The cast requires the Context passed to the constructor to be an Activity, or it throws
        // ClassCastException.
        adapter = new MyGameAdapter((Activity) context);
        adapter.setDatas(mAppBeans);
        recyclerView.setAdapter(adapter);
        // The column count given to the decoration matches the three spans of the
        // GridLayoutManager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, PxUtils.dip2px(25), PxUtils.dip2px(4), true));
        context.getResources().getDimensionPixelOffset(R.dimen.mygame_padding_top);
        linearLayout.addView(recyclerView);
        view = linearLayout;
    }

    private void setHeight() {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                recyclerView.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.height = recyclerView.getMeasuredHeight() + PxUtils.dip2px(24);
                view.setLayoutParams(layoutParams);
            }

        }
    }
}
