/*
 * Shows search results as up to two sections in a RecyclerView. One section is built from
 * mAppBeans with ClassicGameDelegate rows, and the other from mPlayAppBeans with room cards bound
 * by YiQiWanViewHolder. setAppBeans runs everything in a fixed order: initListData trims each list
 * to a view of at most three items, initDelegate builds fresh sections, headers, footers and
 * footer listeners, dealData decides which sections to add, and then the adapter is refreshed. A
 * footer appears only when a list was trimmed, and clicking it opens SearchGameResultActivity with
 * the full list. fromStr must be set through setIsDirectSearch before setAppBeans, because
 * ClassicGameDelegate receives the value current when the sections are built.
 */
package com.uc108.mobile.gamecenter.ui.adapter;

import android.app.Activity;
import android.content.Intent;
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
import com.uc108.mobile.gamecenter.ui.SearchGameResultActivity;
import com.uc108.mobile.gamelibrary.ui.ClassicGameDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果适配器
 */
public class SearchGameAdapter extends MultiSectionAdapter implements AdapterView.OnItemClickListener {

    /**
     * Full classic-game results as handed in; the footer click sends this list, not the trimmed
     * view.
     */
    private List<AppBean> mAppBeans = new ArrayList<>();
    /**
     * What jiandianSection actually shows: either mAppBeans itself or a subList view of its first
     * MAX_DATA_NUM items, backed by mAppBeans rather than copied.
     */
    private List<AppBean> mAppBeansView = new ArrayList<>();
    /**
     * Same pairing for the room-card results: mPlayAppBeans is the full list, and
     * mPlayAppBeansView is what yiqiwanSection shows.
     */
    private List<AppBean> mPlayAppBeans = new ArrayList<>();
    private List<AppBean> mPlayAppBeansView = new ArrayList<>();
    private Activity mContext;
    private RecyclerView mListView;
    private boolean isDirectSearch = true;
    /**
     * Rows per section when both sections are shown; a longer list is cut to this many and gets a
     * footer.
     */
    public static final int MAX_DATA_NUM = 3;
    Section<AppBean> jiandianSection;
    Section<AppBean> yiqiwanSection;
    /**
     * Header and footer views are inflated anew on each setAppBeans call and attached to the
     * sections by dealData.
     */
    View jingdianHeader;
    View jingdianFoot;
    View yiqiwanHeader;
    View yiqiwanFoot;
    private String fromStr = "";
    /**
     * True only when dealData shows the classic section alone; set to false in the other two cases
     * that show a section, and left as it was when both lists are empty.
     */
    boolean isOnlyJdian = false;

    /**
     * The RecyclerView serves as the parent when header and footer views are inflated, so their
     * layout params are resolved against it without attaching them.
     */
    public SearchGameAdapter(Activity context, RecyclerView viewGroup) {
        mContext = context;
        mListView = viewGroup;
    }

    /**
     * Calling this again replaces both sections. The step order matters because initDelegate wraps
     * the views chosen by initListData, and dealData attaches the header and footer views that
     * initDelegate inflated.
     */
    public void setAppBeans(List<AppBean> appbeans, List<AppBean> playNumAppbeans) {

        this.mAppBeans = appbeans;
        this.mPlayAppBeans = playNumAppbeans;
        initListData();
        initDelegate();
        dealData();
        notifyDataSetChanged();
    }

    /**
     * A list is trimmed only when it has more than MAX_DATA_NUM items and the other list is
     * non-empty. For example, 5 classic and 0 room results shows all 5, while 5 classic and 2 room
     * results shows 3 and 2.
     */
    private void initListData() {
        if (mAppBeans != null && mAppBeans.size() > MAX_DATA_NUM && mPlayAppBeans != null && !mPlayAppBeans.isEmpty()) {
            mAppBeansView = mAppBeans.subList(0, MAX_DATA_NUM);
        } else {
            mAppBeansView = mAppBeans;
        }

        if (mPlayAppBeans != null && mPlayAppBeans.size() > MAX_DATA_NUM && mAppBeans != null && !mAppBeans.isEmpty()) {
            mPlayAppBeansView = mPlayAppBeans.subList(0, MAX_DATA_NUM);
        } else {
            mPlayAppBeansView = mPlayAppBeans;
        }
    }

    /**
     * Every call makes new Section objects and new header and footer views, so anything attached
     * to the previous ones is dropped once dealData clears the section list.
     */
    private void initDelegate() {
        jiandianSection = new Section<>(mAppBeansView);
        jiandianSection.getItemViewDelegateManager().addDelegate(new ClassicGameDelegate(mContext, fromStr));
        yiqiwanSection = new Section<>(mPlayAppBeansView);
        // The match always returns true, so every item of this section is inflated as an
        // item_select_game_two card.
        yiqiwanSection.getItemViewDelegateManager().addDelegate(new ItemViewDelegate() {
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

        jingdianHeader = LayoutInflater.from(mContext).inflate(R.layout.header_searchgame, mListView, false);
        jingdianFoot = LayoutInflater.from(mContext).inflate(R.layout.foot_searchgame, mListView, false);
        yiqiwanHeader = LayoutInflater.from(mContext).inflate(R.layout.header_searchgame_two, mListView, false);
        yiqiwanFoot = LayoutInflater.from(mContext).inflate(R.layout.foot_searchgame_two, mListView, false);
        initListener();
    }

    private void initListener() {
        // The listener reads mAppBeans and fromStr at click time, so it sends whatever values are
        // current then; the true gametype flag marks the classic list.
        jingdianFoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchGameResultActivity.class);
                intent.putExtra("appbeans", (Serializable) mAppBeans);//可能为空
                intent.putExtra("gametype", true);
                intent.putExtra("fromStr", fromStr);
                mContext.startActivity(intent);
            }
        });

        // Mirrors the classic footer but sends the room list with gametype false.
        yiqiwanFoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchGameResultActivity.class);
                intent.putExtra("appbeans", (Serializable) mPlayAppBeans);//可能为空
                intent.putExtra("gametype", false);
                intent.putExtra("fromStr", fromStr);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * The branches are checked in order. Classic empty with rooms present shows only the room
     * section, and rooms empty with classic present shows only the classic section. The third
     * branch is reached only when neither list counts as empty; with both empty, no section is
     * added. Headers go on every shown section, footers only in the third branch.
     */
    private void dealData() {
        getSectionManager().clearSectionList();
        if (CollectionUtils.isEmpty(mAppBeans) && !CollectionUtils.isEmpty(mPlayAppBeans)) {
            yiqiwanSection.addHeaderViewHolder(new MyViewHolder(yiqiwanHeader));
            getSectionManager().addSection(yiqiwanSection);
            isOnlyJdian = false;
        } else if (CollectionUtils.isEmpty(mPlayAppBeans) && !CollectionUtils.isEmpty(mAppBeans)) {
            jiandianSection.addHeaderViewHolder(new MyViewHolder(jingdianHeader));
            getSectionManager().addSection(jiandianSection);
            isOnlyJdian = true;
        } else if (!CollectionUtils.isEmpty(mAppBeans) || !CollectionUtils.isEmpty(mPlayAppBeans)) {// 新数据不为空
            isOnlyJdian = false;
            jiandianSection.addHeaderViewHolder(new MyViewHolder(jingdianHeader));
            // A footer appears only when the list was trimmed: 4 classic items show 3 rows plus a
            // footer, while exactly 3 items show no footer.
            if(mAppBeans.size()>MAX_DATA_NUM) {
                jiandianSection.addFootViewHolder(new MyViewHolder(jingdianFoot));
            }
            getSectionManager().addSection(jiandianSection);

            yiqiwanSection.addHeaderViewHolder(new MyViewHolder(yiqiwanHeader));
            if(mPlayAppBeans.size()>MAX_DATA_NUM) {
                yiqiwanSection.addFootViewHolder(new MyViewHolder(yiqiwanFoot));
            }
            getSectionManager().addSection(yiqiwanSection);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    /**
     * Binds nothing; it only wraps the header and footer views so the sections can hold them.
     */
    class MyViewHolder extends BaseViewHolder<AppBean> {
        public MyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onBindViewHolder(AppBean data) {

        }

    }

    //设置，搜索时是否是直接搜索
    public void setIsDirectSearch(boolean isDirectSearch, String fromStr) {
        // fromStr is read when the sections are built and again when a footer or card is clicked,
        // so it should be set before setAppBeans.
        this.isDirectSearch = isDirectSearch;
        this.fromStr = fromStr;
    }

    /**
     * 局部更新item
     */
    public void updateItem(String packName) {
        // Index i counts within mAppBeansView, which is the item's position inside
        // jiandianSection. Every matching package name is refreshed, and the room section is not
        // touched here.
        if (CollectionUtils.isNotEmpty(mAppBeansView)) {
            for (int i = 0; i < mAppBeansView.size(); i++) {
                if (mAppBeansView.get(i) != null && TextUtils.equals(mAppBeansView.get(i).gamePackageName, packName)) {
                    ctNotifyItemChanged(jiandianSection, i);
                }
            }
        }
    }


    /**
     * Card row for the room section: it binds name, player count, coin cost and a banner image,
     * and starts room creation on click.
     */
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

                // indexOf finds the first equal item in the shown list. Only index 0 hides
                // emptyView; any other index, including -1 for an item not found, shows it.
                final int more = mPlayAppBeansView.indexOf(appbean);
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
                // Only the first comma-separated imgList entry is loaded, so "x,y" loads "x"; when
                // imgList is null, coinStr keeps its initial value.
                if (appbean.getOpenRoomInfo().imgList != null) {
                    String[] dataArrays = appbean.getOpenRoomInfo().imgList.split(",");
                    if (dataArrays != null) {
                        coinStr = dataArrays[0];
                    }
                }

                // The banner width is the screen's shorter side minus 30 dp, so it is the same in
                // portrait and landscape. The height keeps an 11:34 ratio: a 990 px width gives
                // 990*11/34 = 320 px after integer division.
                int width = 0;
                if (Utils.displayMetrics().widthPixels < Utils.displayMetrics().heightPixels) {
                    width = Utils.displayMetrics().widthPixels - PxUtils.dip2px(30);
                } else {
                    width = Utils.displayMetrics().heightPixels - PxUtils.dip2px(30);
                }
                int height = width * 11 / 34;

                // Here the banner width is MATCH_PARENT; only the computed height is applied.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                backgroundIgv.setLayoutParams(params);
                HallFrescoImageLoader.displaySmallAvatar(backgroundIgv, coinStr);

                // The text block is 175 dp wide, as tall as the banner, and pinned to the banner's
                // right, top and bottom edges, so it overlays the banner's right part.
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(PxUtils.dip2px(175), height);
                textParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.logo_iv);
                textParams.addRule(RelativeLayout.ALIGN_TOP, R.id.logo_iv);
                textParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.logo_iv);

                textRelativeLayout.setLayoutParams(textParams);

                // The listener is set on each bind, replacing the one for the holder's previous
                // item, so a click uses the appbean bound last.
                allRelativeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Rapid repeated taps return here, before any event is logged or room is
                        // created.
                        if (CommonUtilsInHall.isFastDouleClick()) {
                            return;
                        }
                        String event = "playtogether.start_" + appbean.gameAbbreviation + "_click";
                        EventUtil.onEvent(event);

                        // The origin string gets "&" plus the game abbreviation appended, so
                        // fromStr "search" with abbreviation "ab" gives "search&ab". mContext must
                        // be a BaseActivity, or the cast fails.
                        String  fromStrTemp = fromStr + "&" + appbean.gameAbbreviation;
                        PlaytogetherManager.getInstance().createRoom2((BaseActivity) mContext, 11, "已经选择了游戏创建房间", appbean.appId, appbean.gameAbbreviation, 3, fromStrTemp);

                    }
                });
            }


        }
    }

}
