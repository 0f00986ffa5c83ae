/*
 * Shows all installed games in one RecyclerView with two view types, split at a single index: rows
 * before doubleGameSize.classicAppBeanCounts use the classic holder and the rest use the open-room
 * holder. The constructor and setDatas store both part sizes in a DoubleGameSize object that every
 * created holder also keeps, so a change there followed by notifyDataSetChanged reaches all rows.
 * The classic-only and room-only adapters reuse the static holder factories. indexOf lets callers
 * find and redraw the row of one package.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.CustomRecyclerView;
import com.cymevo.m.widgets.recyclerview.adapter.MultiItemTypeAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.adapter.viewholder.GameManagementClassicViewHolder;
import com.uc108.mobile.gamecenter.ui.adapter.viewholder.GameManagementOpenRoomViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * All installed games (AllGameManagementActivity): the classic games first, then the open-room
 * games. The first classicAppBeanCounts rows are classic rows, the rest open-room rows.
 */
public class GameManagementAdapter extends MultiItemTypeAdapter<AppBean> {

    /**
     * Shared by the adapter and its holders: where the classic rows end and whether the screen is
     * in edit mode.
     */
    public static class DoubleGameSize {
        /**
         * The number of leading classic rows, and the boundary that both view-type checks compare
         * positions against.
         */
        public int classicAppBeanCounts;
        /**
         * The count of open-room rows; the adapter only stores it, and the classic holder shows
         * its section title only when this count is above zero.
         */
        public int roomAppBeanCounts;
        /**
         * Read by the holders at bind time to switch every row to the uninstall-only layout.
         */
        public boolean isEditMode;
    }

    protected Context mContext;
    protected CustomRecyclerView mListView;
    /**
     * One instance per adapter, passed by reference to each holder, so holders see updates without
     * being recreated.
     */
    protected DoubleGameSize doubleGameSize = new DoubleGameSize();

    /**
     * Callers must put all classic games first and pass part sizes that match. For example, with 3
     * classic and 2 room games, positions 0 to 2 get classic rows and positions 3 and 4 get
     * open-room rows.
     */
    public GameManagementAdapter(Context context, CustomRecyclerView listView, List<AppBean> appBeans, int classicGameSize, int roomGameSize) {
        // A null list is replaced by an empty one, so getDataList is not null right after
        // construction.
        super(appBeans == null ? new ArrayList<AppBean>() : appBeans);
        mContext = context;
        mListView = listView;
        doubleGameSize.classicAppBeanCounts = classicGameSize;
        doubleGameSize.roomAppBeanCounts = roomGameSize;
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<AppBean>() {
            @Override
            public boolean isViewTypeMatch(AppBean item, int position) {
                // This check and the one in the second delegate are complementary, so each
                // position matches exactly one of them.
                return position < doubleGameSize.classicAppBeanCounts;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                return createClassicHolder(parent, doubleGameSize);
            }
        });
        getItemViewDelegateManager().addDelegate(new ItemViewDelegate<AppBean>() {
            @Override
            public boolean isViewTypeMatch(AppBean item, int position) {
                return position >= doubleGameSize.classicAppBeanCounts;
            }

            @Override
            public BaseViewHolder createHolderView(ViewGroup parent) {
                return createOpenRoomHolder(parent, doubleGameSize);
            }
        });
        setOnItemClickListener(new Section.OnItemClickListener<AppBean>() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, AppBean item, int position) {
                // Only classic rows open the game detail; open-room rows act through their buttons.
                if (position < doubleGameSize.classicAppBeanCounts && !CommonUtilsInHall.isFastDouleClick()) {
                    // The context must be an Activity, because it is cast here to open the detail
                    // page.
                    UIHelper.showGameDetailActivity((Activity) mContext, item, false, "game_management");
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, AppBean item, int position) {
                return false;
            }
        });
    }

    static BaseViewHolder createClassicHolder(ViewGroup parent, DoubleGameSize doubleGameSize) {
        // The row is inflated with attachToRoot false, because the RecyclerView attaches the row
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_management_classic, parent, false);
        return new GameManagementClassicViewHolder(view, doubleGameSize);
    }

    static BaseViewHolder createOpenRoomHolder(ViewGroup parent, DoubleGameSize doubleGameSize) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_management_open_room, parent, false);
        return new GameManagementOpenRoomViewHolder(view, doubleGameSize);
    }

    /**
     * Replaces the games and the sizes of the two parts, then redraws.
     */
    public void setDatas(List<AppBean> appBeans, int classicGameSize, int roomGameSize) {
        // The counts are written before the list is swapped, so the redraw that follows already
        // uses the new split.
        doubleGameSize.classicAppBeanCounts = classicGameSize;
        doubleGameSize.roomAppBeanCounts = roomGameSize;
        setDataList(appBeans);
        notifyDataSetChanged();
    }

    public void changeEditMode(boolean isEditMode) {
        // Only the shared flag changes here; the full refresh makes every visible holder rebind
        // and read it.
        doubleGameSize.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public boolean contains(String packageName) {
        return indexOf(packageName) >= 0;
    }

    /**
     * Redraws the row of this package, if it is listed.
     */
    public void updateItem(String packageName) {
        int index = indexOf(packageName);
        if (index >= 0) {
            // Only the found row is refreshed, not the whole list; an unknown package does
            // nothing.
            ctNotifyItemChanged(index);
        }
    }

    /**
     * Returns the index of the first row whose gamePackageName equals the given name, or -1 for a
     * null list, a null name or no match.
     */
    protected int indexOf(String packageName) {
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
