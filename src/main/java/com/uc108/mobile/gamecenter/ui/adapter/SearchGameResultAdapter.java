/*
 * Shows the full list of one result type in a RecyclerView as a single section, without the
 * three-item trimming or footers of the two-section search adapter. setAppBeans stores the list
 * and a flag that chooses the row type, then initDelegate rebuilds the section. The section uses
 * room cards bound by YiQiWanViewHolder when the flag is set, and ClassicGameDelegate rows
 * otherwise. setFromStr should come before setAppBeans, because the classic delegate receives
 * fromStr when the section is built, while card clicks read it later. updateItem refreshes rows by
 * package name within that one section.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymevo.m.widgets.recyclerview.adapter.MultiSectionAdapter;
import com.cymevo.m.widgets.recyclerview.delegate.ItemViewDelegate;
import com.cymevo.m.widgets.recyclerview.section.Section;
import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.playtogether.PlaytogetherManager;
import com.uc108.mobile.gamelibrary.ui.ClassicGameDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果适配器
 */
public class SearchGameResultAdapter extends MultiSectionAdapter implements AdapterView.OnItemClickListener {

    /**
     * The whole list is shown with no row limit; it is the section's data and also the list
     * searched by updateItem and indexOf.
     */
    private List<AppBean> mAppBeans = new ArrayList<>();
    private Activity mContext;
    private RecyclerView mParent;
    /**
     * Chooses the row layout: true for room cards, false for classic game rows.
     */
    private boolean mIsPlayAppbean;
    private boolean isDirectSearch = true;
    private Section section;
    private String fromStr = "";

    public SearchGameResultAdapter(Activity context, RecyclerView viewGroup) {
        mContext = context;
        mParent = viewGroup;
    }

    /**
     * Each call rebuilds the section, so changing the flag between calls also changes the row
     * type.
     */
    public void setAppBeans(List<AppBean> appbeans, boolean isPlayAppbean) {
        this.mAppBeans = appbeans;
        mIsPlayAppbean = isPlayAppbean;
        initDelegate();
        notifyDataSetChanged();
    }

    public void setFromStr(String from) {
        fromStr = from;
    }

    /**
     * Exactly one delegate is added per build, chosen by mIsPlayAppbean; the card delegate matches
     * every item.
     */
    private void initDelegate() {
        // Sections are cleared first, so a later setAppBeans call does not keep the old results.
        getSectionManager().clearSectionList();
        section = new Section<>(mAppBeans);
        if (mIsPlayAppbean) {
            section.getItemViewDelegateManager().addDelegate(new ItemViewDelegate() {
                @Override
                public boolean isViewTypeMatch(Object item, int position) {
                    return true;
                }

                @Override
                public BaseViewHolder createHolderView(ViewGroup parent) {
                    View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_game_two, parent, false);
                    YiQiWanViewHolder viewHolder = new YiQiWanViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    return viewHolder;
                }
            });
        } else {
            section.getItemViewDelegateManager().addDelegate(new ClassicGameDelegate(mContext, fromStr));
        }
        getSectionManager().addSection(section);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Empty binder that YiQiWanViewHolder extends; on its own it binds nothing.
     */
    class MyViewHolder extends BaseViewHolder<AppBean> {
        public MyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(AppBean data) {

        }

    }

    /**
     * 局部更新item
     */
    public void updateItem(String packName) {
        // Index i is the item's position in the single section, because the section wraps
        // mAppBeans directly; each match is refreshed.
        if (CollectionUtils.isNotEmpty(mAppBeans)) {
            for (int i = 0; i < mAppBeans.size(); i++) {
                if (mAppBeans.get(i) != null && TextUtils.equals(mAppBeans.get(i).gamePackageName, packName)) {
                    ctNotifyItemChanged(section, i);
                }
            }
        }
    }


    class YiQiWanViewHolder extends MyViewHolder {

        TextView gameNameTv;//游戏名称
        TextView playNumTv;//人数
        TextView needCoinTv;//欢乐币
        CtSimpleDraweView backgroundIgv;//背景
        View emptyView;//空view
        RelativeLayout textRelativeLayout;
        RelativeLayout allRelativeLayout;


        public YiQiWanViewHolder(View view) {

            super(view);
            gameNameTv = (TextView) view.findViewById(R.id.tv_game_name);
            playNumTv = (TextView) view.findViewById(R.id.tv_player_num);
            needCoinTv = (TextView) view.findViewById(R.id.tv_happy_coin_num);
            backgroundIgv = (CtSimpleDraweView) view.findViewById(R.id.logo_iv);
            emptyView = view.findViewById(R.id.empty_view);
            textRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_text);
            allRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_all);
        }

        @Override
        public void onBindViewHolder(final AppBean appbean) {

            if (appbean != null) {

                // The position in the full list decides the spacer: index 0 hides emptyView, and
                // any other index, including -1 for a missing item, shows it.
                final int more = mAppBeans.indexOf(appbean);
                if (more == 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
                //游戏名称
                gameNameTv.setText(appbean.getGameAreaName(GameMode.MODE_OPEN_ROOM, false) + "");
                //游戏人数
                if (TextUtils.isEmpty(appbean.getOpenRoomInfo().openRoomNumberPeople)) {
                    playNumTv.setVisibility(View.GONE);
                } else {
                    playNumTv.setVisibility(View.VISIBLE);
                    playNumTv.setText(appbean.getOpenRoomInfo().openRoomNumberPeople);
                }
                //欢乐币

                needCoinTv.setText(appbean.getOpenRoomInfo().minRuleHappyCoin + "欢乐币");
                //背景图片

                String coinStr = "";
                // Only the first comma-separated imgList entry is loaded as the banner image; when
                // imgList is null, coinStr keeps its initial value.
                if (appbean.getOpenRoomInfo().imgList != null) {
                    String[] dataArrays = appbean.getOpenRoomInfo().imgList.split(",");
                    if (dataArrays != null) {
                        coinStr = dataArrays[0];
                    }
                }

                // Same sizing as the cards in the two-section adapter: the shorter screen side
                // minus 30 dp, with height width*11/34, so a 990 px width gives 320 px.
                int width = 0;
                if (Utils.displayMetrics().widthPixels < Utils.displayMetrics().heightPixels) {
                    width = Utils.displayMetrics().widthPixels - PxUtils.dip2px(30);
                } else {
                    width = Utils.displayMetrics().heightPixels - PxUtils.dip2px(30);
                }
                int height = width * 11 / 34;

                // Unlike the two-section adapter, the banner gets the computed width rather than
                // MATCH_PARENT, and it is centred horizontally.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                backgroundIgv.setLayoutParams(params);
                HallFrescoImageLoader.displaySmallAvatar(backgroundIgv, coinStr);

                // The text block is 175 dp wide and as tall as the banner, aligned to the banner's
                // right, top and bottom edges so it overlays the banner's right part.
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(PxUtils.dip2px(175), height);
                textParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.logo_iv);
                textParams.addRule(RelativeLayout.ALIGN_TOP, R.id.logo_iv);
                textParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.logo_iv);

                textRelativeLayout.setLayoutParams(textParams);

                allRelativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid repeated taps return before any event is logged or room is
                        // created.
                        if (CommonUtilsInHall.isFastDouleClick()) {
                            return;
                        }
                        String event = "playtogether.start_" + appbean.gameAbbreviation + "_click";
                        EventUtil.onEvent(event);
                        // fromStr is passed unchanged, without the "&" and game abbreviation
                        // suffix the two-section adapter adds. mContext must be a BaseActivity, or
                        // the cast fails.
                        PlaytogetherManager.getInstance().createRoom2((BaseActivity) mContext, 11, "已经选择了游戏创建房间", appbean.appId, appbean.gameAbbreviation, 3, fromStr);

                    }
                });
            }
        }
    }

}
