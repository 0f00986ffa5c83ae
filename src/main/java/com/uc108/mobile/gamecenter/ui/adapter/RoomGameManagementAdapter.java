/*
 * Lists installed open-room games, with every row built by GameManagementAdapter's open-room
 * holder. Each row shares one DoubleGameSize object with the adapter. setData and onApkUnInstall
 * keep roomAppBeanCounts equal to the list size, and changeEditMode flips the shared edit flag.
 * Each of these ends with a full refresh, so every holder rebinds with the new values. Rows are
 * found by package name through indexOf.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed open-room games (RoomGameManagementActivity), each a banner with the buttons of
 * its download state. There are no classic rows, so no section title is shown.
 */
public class RoomGameManagementAdapter extends MultiItemTypeAdapter<AppBean> {

    private GameManagementAdapter.DoubleGameSize doubleGameSize = new GameManagementAdapter.DoubleGameSize();

    public RoomGameManagementAdapter() {
        super(new ArrayList<AppBean>());
        // No row index equals -1, so the "房卡游戏" title never shows here.
        doubleGameSize.classicAppBeanCounts = -1;
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<AppBean>() {
            @Override
            public boolean isViewTypeMatch(AppBean item, int position) {
                return true;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                return GameManagementAdapter.createOpenRoomHolder(parent, doubleGameSize);
            }
        });
    }

    public void setData(List<AppBean> appBeans) {
        // A null list counts as 0 rows.
        doubleGameSize.roomAppBeanCounts = appBeans == null ? 0 : appBeans.size();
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

    /**
     * An uninstalled game leaves the list.
     */
    public void onApkUnInstall(String packageName) {
        int index = indexOf(packageName);
        if (index >= 0) {
            // Only the first row with this package is removed, and the count is then taken again
            // from the list so the shared size stays equal to the list size.
            getDataList().remove(index);
            doubleGameSize.roomAppBeanCounts = getDataList().size();
            // Every row rebinds, so the rows after the removed one are redrawn at their new
            // positions.
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the index of the first row whose gamePackageName equals the given name, or -1 for a
     * null list, a null name or no match.
     */
    private int indexOf(String packageName) {
        List<AppBean> appBeans = getDataList();
        if (appBeans == null || packageName == null) {
            return -1;
        }
        for (int i = 0; i < appBeans.size(); i++) {
            if (packageName.equals(appBeans.get(i).gamePackageName)) {
                return i;
            }
        }
        return -1;
    }
}
