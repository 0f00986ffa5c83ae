/*
 * Builds the home tab in three steps. initUI sizes the banner and wires clicks. showCacheData
 * paints the rows and banner saved last time. getHomePageData then asks for fresh data and, on the
 * UI thread, saves and redraws the rows, banner and background. The cards list mirrors the views
 * in cardsLl; onResume and onPause walk it to start and stop card animations, and the error path
 * checks it to decide whether to offer a retry. HomePageFragmentManager drives the friend red dot
 * and the search hint through the IHomePageFragment callbacks. mView doubles as a liveness flag:
 * onDestroyView nulls it, and the request callbacks drop their results while it is null.
 */
package com.cymevo.m.hallhomemodule.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.bean.HomePageRow;
import com.cymevo.m.hallhomemodule.homepageview.BaseCard;
import com.cymevo.m.hallhomemodule.homepageview.NewsLetterCard;
import com.cymevo.m.hallhomemodule.homepageview.WebviewCard;
import com.cymevo.m.hallhomemodule.logic.HomePageFragmentManager;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.cymevo.m.hallhomemodule.view.IHomePageFragment;
import com.cymevo.m.hallhomemodule.view.topvp.TopImagesSwitcher;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PxUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.BaseFragment;
import com.uc108.mobile.basecontent.listener.CustomClickListener;
import com.uc108.mobile.basecontent.widget.BannerLinePageIndicator;
import com.uc108.mobile.basecontent.widget.BannerViewPagerFixed;
import com.uc108.mobile.basecontent.widget.EmptyView;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page tab: a banner of adverts and the cards of the rows that
 * HallModuleRequestManager.getNewHomePageData returns, over the home background. The last rows
 * and banner are cached, so they show at once on the next start while the request runs.
 */
public class HomePageFragment extends BaseFragment implements IHomePageFragment {

    /**
     * Cache keys for the rows and the banner list; getHomePageData writes under them and
     * showCacheData reads them on the next start.
     */
    private static final String CACHE_HOMEPAGE_ROWS = "homepage_rows";
    private static final String CACHE_HOMEPAGE_BANNER = "homepage_banner";

    private View mView;
    private CtSimpleDraweView bgIgv;
    private View statusBar;
    private LinearLayout toolbarLl;
    private TextView searchTv;
    private ImageView friendRedDotIv;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TopImagesSwitcher topImagesSwitcher;
    private LinearLayout cardsLl;
    private EmptyView emptyView;

    private HomePageFragmentManager homePageFragmentManager;
    private CacheHelper<List<HomePageRow>> rowCacheHelper = new CacheHelper<>();
    private CacheHelper<List<Advertisement>> bannerCacheHelper = new CacheHelper<>();
    /**
     * Card views currently in cardsLl, in display order; renderCards rebuilds this list together
     * with the layout.
     */
    private List<BaseCard> cards = new ArrayList<>();
    private int headerWidth;
    private int headerHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homepage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mView = view;
        homePageFragmentManager = new HomePageFragmentManager(this);
        initUI();
        // Cached content is shown before the request goes out so the page is not blank while
        // waiting; the request result then overwrites it.
        showCacheData();
        getHomePageData();
        // Asks for the hot words; the manager fills the search hint once they arrive.
        homePageFragmentManager.initSearchKey(mContext);
    }

    private void initUI() {
        bgIgv = (CtSimpleDraweView) mView.findViewById(R.id.igv_bg);
        statusBar = mView.findViewById(R.id.view_status_bar);
        toolbarLl = (LinearLayout) mView.findViewById(R.id.toolbar_ll);
        searchTv = (TextView) mView.findViewById(R.id.tv_search_key);
        friendRedDotIv = (ImageView) mView.findViewById(R.id.friend_iv);
        swipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.srl_homepage);
        topImagesSwitcher = (TopImagesSwitcher) mView.findViewById(R.id.widget_image_switcher);
        cardsLl = (LinearLayout) mView.findViewById(R.id.ll_cards);
        emptyView = (EmptyView) mView.findViewById(R.id.emptyview);

        // From KitKat on, the status bar spacer takes the status bar height; below that it keeps
        // its layout size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.getStatusBarHeight());
            statusBar.setLayoutParams(params);
        }

        // The banner is 12dp in from each side, at 2:5 of its width.
        headerWidth = Utils.displayMetrics().widthPixels - PxUtils.dip2px(24);
        // Example: on a 1080 px wide screen where 24dp comes to 72 px, the banner is 1008 px wide
        // and 2016 / 5 = 403 px high, because integer division drops the fraction.
        headerHeight = headerWidth * 2 / 5;
        // Sized here: inside the scroll view a wrap_content pager would measure 0 high.
        topImagesSwitcher.setLayoutParams(new LinearLayout.LayoutParams(headerWidth, headerHeight));
        BannerViewPagerFixed viewPager = (BannerViewPagerFixed) topImagesSwitcher.findViewById(R.id.topis_pager);
        BannerLinePageIndicator indicator = (BannerLinePageIndicator) topImagesSwitcher.findViewById(R.id.topis_indicator);
        // The switcher is initialized here, before the first resetBanner call below draws into it
        // and starts it playing.
        topImagesSwitcher.initialize(mContext, viewPager, indicator, headerWidth, headerHeight, 6);
        // Starts with an empty, hidden banner; showCacheData fills it right after.
        resetBanner(null);

        CustomClickListener clickListener = new CustomClickListener() {
            @Override
            protected void onViewClick(View view) {
                // One listener serves both the search box and the friend button, told apart by
                // view id.
                int id = view.getId();
                if (id == R.id.ll_search) {
                    ApiManager.getHallApi().showGameSearchActivity(mContext, "homepage_search");
                    EventUtil.onEvent("homepage_search_click");
                } else if (id == R.id.friend_ll) {
                    homePageFragmentManager.onFriendButtonClicked(getActivity());
                    EventUtil.onEvent("homepage_news_click");
                }
            }
        };
        mView.findViewById(R.id.ll_search).setOnClickListener(clickListener);
        mView.findViewById(R.id.friend_ll).setOnClickListener(clickListener);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHomePageData();
            }
        });
        // Shows whatever home background the hall home API returns now; getHomePageData calls this
        // again after new background data.
        renderBg();
    }

    private void showCacheData() {
        List<HomePageRow> rows = rowCacheHelper.openObjectSync(CACHE_HOMEPAGE_ROWS);
        // Cached rows replace the loading view; with none, the empty view shows a loading message
        // until the request ends.
        if (CollectionUtils.isNotEmpty(rows)) {
            renderCards(rows);
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setLoading(R.string.loading);
        }
        // A null or empty cached banner hides the switcher, as resetBanner handles both cases.
        resetBanner(bannerCacheHelper.openObjectSync(CACHE_HOMEPAGE_BANNER));
    }

    private void getHomePageData() {
        HallModuleRequestManager.getNewHomePageData(new HallModuleRequestManager.HomePageDataListener() {
            @Override
            public void onResult(final JSONArray bgData, final List<HomePageRow> homePageRows,
                                 final List<HomePageCardItem.HomePageAdvertisement> homePageAdvertisements) {
                // The callback may arrive after the fragment has left its activity; the result is
                // then dropped and nothing is saved.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view may be destroyed between posting and running; onDestroyView
                        // nulls mView, so this skips touching released views.
                        if (mView == null) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        emptyView.setVisibility(View.GONE);
                        // Rows and banner are cached exactly as received, so the next start shows
                        // what this response drew.
                        rowCacheHelper.saveObject(CACHE_HOMEPAGE_ROWS, homePageRows);
                        renderCards(homePageRows);
                        List<Advertisement> banners = dealAdvertisement(homePageAdvertisements);
                        bannerCacheHelper.saveObject(CACHE_HOMEPAGE_BANNER, banners);
                        resetBanner(banners);
                        // Background data is optional: without it the stored background is kept,
                        // and renderBg below redraws that.
                        if (bgData != null) {
                            HomePageBgManager.getInstance().dealHomePageBgData(bgData);
                            HomePageBgManager.getInstance().loadHomePageImage();
                            ApiManager.getHallApi().resetActivityBg(mContext);
                        }
                        renderBg();
                    }
                });
            }

            @Override
            public void onError(int status) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mView == null) {
                            return;
                        }
                        // Ends the pull-to-refresh spinner on failure as well as on success.
                        swipeRefreshLayout.setRefreshing(false);
                        // Cached cards stay on screen; with none the page offers a retry.
                        if (cards.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setReload(R.string.homepage_load_fail, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A retry shows the loading text again; if the page is still
                                    // without cards, the next onError brings the reload button
                                    // back.
                                    emptyView.setLoading(R.string.loading);
                                    getHomePageData();
                                }
                            });
                        }
                    }
                });
            }
        }, getRequestTag());
    }

    /**
     * The adverts of the first advert position, in order.
     */
    private List<Advertisement> dealAdvertisement(List<HomePageCardItem.HomePageAdvertisement> homePageAdvertisements) {
        List<Advertisement> result = new ArrayList<>();
        // Only the first advert position is used; a null or empty list at any level gives an empty
        // result, which hides the banner.
        if (CollectionUtils.isEmpty(homePageAdvertisements) || homePageAdvertisements.get(0) == null
                || CollectionUtils.isEmpty(homePageAdvertisements.get(0).advertList)) {
            return result;
        }
        // Each item's own advertList is flattened in order; for example, items holding [a, b] and
        // [c] give [a, b, c].
        for (HomePageCardItem.HomePageItemAdvertisement item : homePageAdvertisements.get(0).advertList) {
            if (item != null && CollectionUtils.isNotEmpty(item.advertList)) {
                result.addAll(item.advertList);
            }
        }
        return result;
    }

    /**
     * No adverts hide the banner; exactly two are doubled so the loop turns smoothly.
     */
    private void resetBanner(List<Advertisement> banners) {
        List<Advertisement> shown = new ArrayList<>();
        boolean onlyTwo = false;
        if (CollectionUtils.isEmpty(banners)) {
            topImagesSwitcher.setVisibility(View.GONE);
        } else {
            topImagesSwitcher.setVisibility(View.VISIBLE);
            shown.addAll(banners);
            // Example: [a, b] is shown as [a, b, a, b] with onlyTwo set; one advert, or three or
            // more, are shown as they are.
            if (banners.size() == 2) {
                onlyTwo = true;
                shown.addAll(banners);
            }
        }
        topImagesSwitcher.drawTopViews(shown, onlyTwo, false);
        // Playback is restarted after every redraw, including the empty one.
        topImagesSwitcher.bannerStartPlay();
    }

    /**
     * One card view per card item, row after row: a web page card, the news letter card, or a
     * picture card that opens its content when tapped.
     */
    private void renderCards(List<HomePageRow> rows) {
        // The old views and the cards list are cleared together, so startGif and stopGif never
        // reach removed cards.
        cardsLl.removeAllViews();
        cards.clear();
        if (rows == null) {
            return;
        }
        for (HomePageRow row : rows) {
            if (row == null || CollectionUtils.isEmpty(row.cardContentList)) {
                // Null rows and rows without cards add nothing; only cards become views, with no
                // row header.
                continue;
            }
            for (HomePageCardItem item : row.cardContentList) {
                if (item == null) {
                    continue;
                }
                BaseCard card = createCard(item);
                // Every card of a row gets the row's id as its cardId.
                card.cardId = row.rowId;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Cards are full width with 8dp above each one.
                params.topMargin = PxUtils.dip2px(8);
                cardsLl.addView(card, params);
                // Only web page cards are bound here, after being added to the layout; news letter
                // and picture cards are already bound in createCard.
                if (card instanceof WebviewCard) {
                    card.setConvertView(card);
                    ((WebviewCard) card).setData(item);
                }
                cards.add(card);
            }
        }
    }

    private BaseCard createCard(HomePageCardItem item) {
        // The content type is checked first, so a web page item becomes a WebviewCard even if it
        // also carries a news letter.
        if (item.contentType == HomePageCardItem.CONTENT_TYPE_WEBVIEW_ACTIVITY) {
            return new WebviewCard(mContext);
        }
        if (item.extraContent != null && item.extraContent.newsLetter != null) {
            NewsLetterCard newsLetterCard = new NewsLetterCard(mContext);
            newsLetterCard.setData(item);
            return newsLetterCard;
        }
        // Any other item falls back to the picture card.
        return new PictureCard(mContext, item);
    }

    /**
     * Card of a picture and a title, for card types without a view of their own.
     */
    private static class PictureCard extends BaseCard {

        PictureCard(final Context context, final HomePageCardItem item) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.layout_homepage_picturecard, this, true);
            contentIgv = (CtSimpleDraweView) findViewById(R.id.igv_card_content);
            TextView titleTv = (TextView) findViewById(R.id.tv_card_title);
            mHomePageCardItem = item;
            // An item without display text hides the title, leaving the picture on its own.
            if (TextUtils.isEmpty(item.cardDisplayInfo)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setText(item.cardDisplayInfo);
            }
            initBg(R.drawable.bg_homepage_card_one_divider);
            setOnClickListener(new CustomClickListener() {
                @Override
                protected void onViewClick(View view) {
                    // Taps go to the hall API's home page click handler with the item captured
                    // when the card was built.
                    ApiManager.getHallApi().dealWithHomePageClick(item, false, context);
                }
            });
        }
    }

    public void renderBg() {
        if (bgIgv != null) {
            // Loads the background the hall home API reports at this moment; it is called at setup
            // and after each successful request.
            HallImageLoader.getInstance().loadImage(bgIgv, ApiManager.getHallHomeApi().getHomePageBg(), true, null);
        }
    }

    /**
     * Height in px of what sits above the cards: status bar, toolbar and the banner when shown.
     */
    public int getHeaderAndBarHeight() {
        // Before the view exists or after it is destroyed, the header counts as 0 px.
        if (mView == null) {
            return 0;
        }
        int height = statusBar.getHeight() + toolbarLl.getHeight();
        // A hidden banner adds nothing. These are measured heights, so before layout they read 0.
        if (topImagesSwitcher.getVisibility() == View.VISIBLE) {
            height += topImagesSwitcher.getHeight();
        }
        return height;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The manager registers its friend listener here and removes it in onPause, so the red dot
        // is only updated while the page is in front.
        homePageFragmentManager.onResume();
        topImagesSwitcher.bannerStartPlay();
        // Each card resumes its animated pictures; onPause stops them again.
        for (BaseCard card : cards) {
            card.startGif();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        homePageFragmentManager.onPause();
        topImagesSwitcher.bannerStopPlay();
        for (BaseCard card : cards) {
            card.stopGif();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Marks the view as gone for the request callbacks, which check mView before touching
        // views.
        mView = null;
    }

    @Override
    public void showFriendRedDot() {
        // Null-checked, so a call from the manager before the views are found does nothing.
        if (friendRedDotIv != null) {
            friendRedDotIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideFriendRedDot() {
        if (friendRedDotIv != null) {
            friendRedDotIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNickNameDialog() {
    }

    @Override
    public void setSearchTvText(String content) {
        if (searchTv != null) {
            searchTv.setText(content);
        }
    }
}
