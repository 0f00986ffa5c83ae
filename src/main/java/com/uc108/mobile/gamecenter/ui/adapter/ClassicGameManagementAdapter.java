/*
 * Lists installed classic-mode games in a RecyclerView, with every row built by
 * GameManagementAdapter's shared classic holder. The adapter and each holder it creates share one
 * DoubleGameSize object. setData records the row count there and changeEditMode flips its edit
 * flag, and both then refresh the whole list so every holder rebinds and reads the new values.
 * contains and updateItem find a row by package name through indexOf, so a single row can be
 * redrawn when that game's download state changes.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.ui.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed classic-mode games (ClassicGameManagementActivity). A click on a row opens the
 * game detail; in edit mode every row shows its uninstall button.
 */
public class ClassicGameManagementAdapter extends MultiItemTypeAdapter<AppBean> {

    private Context mContext;
    /**
     * roomAppBeanCounts is never set in this adapter and stays 0, so the classic holder never
     * shows its section title on this screen.
     */
    private GameManagementAdapter.DoubleGameSize doubleGameSize = new GameManagementAdapter.DoubleGameSize();

    public ClassicGameManagementAdapter(Context context) {
        super(new ArrayList<AppBean>());
        mContext = context;
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<AppBean>() {
            @Override
            public boolean isViewTypeMatch(AppBean item, int position) {
                // There is a single view type here: every item matches, whatever its position.
                return true;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                return GameManagementAdapter.createClassicHolder(parent, doubleGameSize);
            }
        });
        setOnItemClickListener(new Section.OnItemClickListener<AppBean>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, AppBean item, int position) {
                if (!CommonUtilsInHall.isFastDouleClick()) {
                    // The context given to the constructor must be an Activity, because it is cast
                    // here to open the detail page.
                    UIHelper.showGameDetailActivity((Activity) mContext, item, false, "classic_game_management");
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, AppBean item, int position) {
                return false;
            }
        });
    }

    public void setData(List<AppBean> appBeans) {
        // A null list is counted as 0 rows.
        doubleGameSize.classicAppBeanCounts = appBeans == null ? 0 : appBeans.size();
        setDataList(appBeans);
        notifyDataSetChanged();
    }

    public void changeEditMode(boolean isEditMode) {
        doubleGameSize.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public boolean contains(String packageName) {
        return indexOf(packageName) >= 0;
    }

    public void updateItem(String packageName) {
        int index = indexOf(packageName);
        if (index >= 0) {
            ctNotifyItemChanged(index);
        }
    }

    private int indexOf(String packageName) {
        List<AppBean> appBeans = getDataList();
        if (appBeans == null || packageName == null) {
            return -1;
        }
        // Scans the list in order and returns at the first match, so for a package listed twice
        // only the earlier row is found.
        for (int i = 0; i < appBeans.size(); i++) {
            if (packageName.equals(appBeans.get(i).gamePackageName)) {
                return i;
            }
        }
        return -1;
    }
}
