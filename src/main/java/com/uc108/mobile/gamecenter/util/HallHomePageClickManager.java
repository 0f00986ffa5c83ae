/*
 * Turns clicks on home page cards and on advertisements into navigation. dealWithomePageClick uses
 * the card's contentType, or its moreContentType when the click came from the card's "more" entry.
 * It dispatches to a handler that reads the matching fields either from the card itself or from
 * its moreContent. Module cards are forwarded to HallFunctionCodeManager, advertisements go
 * through doAdvertisement, which branches on bannerType, and the other types open game detail,
 * web, special-topic or find-game screens. Most handlers cast the Context to Activity, so a
 * non-Activity Context throws ClassCastException there.
 */
package com.uc108.mobile.gamecenter.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

public class HallHomePageClickManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static HallHomePageClickManager instance;

    private HallHomePageClickManager() {

    }

    public static HallHomePageClickManager getInstance() {
        if (instance == null) {
            instance = new HallHomePageClickManager();
        }
        return instance;
    }

    public void dealWithomePageClick(HomePageCardItem homePageCardItem, boolean isMoreClick, Context context) {
        // Type values other than 1 through 7 take no action. For example, isMoreClick true with
        // moreContentType 4 routes to dealWithModule, which then reads moreContent.moduleCode.
        switch (isMoreClick ? homePageCardItem.moreContentType : homePageCardItem.contentType) {
            case 1:
                dealWithApplication(homePageCardItem, isMoreClick, context);
                break;
            case 2:
                dealWithActivity(homePageCardItem, isMoreClick, context);
                break;
            case 3:
                dealWithSubject(homePageCardItem, isMoreClick, context);
                break;
            case 4:
                dealWithModule(homePageCardItem, isMoreClick, context);
                break;
            case 5:
                dealWithAdverment(homePageCardItem, isMoreClick, context);
                break;
            case 6:
                dealWithRecom(homePageCardItem, isMoreClick);
                break;
            case 7:
                dealWithClassiFication(homePageCardItem, isMoreClick, context);
                break;
        }
    }

    public void dealWithGameIconClick(AppBean appBean, Context context) {
        UIHelper.showGameDetailActivity((Activity) context, appBean);
    }


    private void dealWithClassiFication(HomePageCardItem homePageCardItem, boolean isMoreClick, Context context) {
        if (!isMoreClick) {
            // categoryId is a string parsed as an int here, so an empty or non-numeric value
            // throws NumberFormatException.
            ApiManager.getHallApi().showNewFindGameFragmentToTag((Activity) context, Integer.parseInt(homePageCardItem.categoryId));
        } else {
            ApiManager.getHallApi().showNewFindGameFragmentToTag((Activity) context, Integer.parseInt(homePageCardItem.moreContent.categoryId));
        }
    }


    private void dealWithRecom(HomePageCardItem homePageCardItem, boolean isMoreClick) {
    }


    private void dealWithModule(HomePageCardItem homePageCardItem, boolean isMoreClick, Context context) {
        if (!isMoreClick) {
            // The boolean returned by dealWithFunctionCode is not checked, so an unrecognised
            // module code results in no action.
            HallFunctionCodeManager.getInstance().dealWithFunctionCode((Activity) context, homePageCardItem.moduleCode);
        } else {
            HallFunctionCodeManager.getInstance().dealWithFunctionCode((Activity) context, homePageCardItem.moreContent.moduleCode);
        }
    }

    private void dealWithAdverment(HomePageCardItem homePageCardItem, boolean isMoreClick, Context context) {
        // The first clause of this guard requires, for a normal click, a non-empty advert list on
        // the card and a non-null context. The second requires, for a "more" click, a non-empty
        // advert list under moreContent. Each clause is automatically true for the other kind of
        // click. Inside the guard, only the first advert of the first entry is used, and only when
        // that inner list is not empty.
        if ((isMoreClick
                || (homePageCardItem != null && homePageCardItem.advertList != null
                && !CollectionUtils.isEmpty((homePageCardItem.advertList.advertList))
                && context != null))

                && (!isMoreClick || (homePageCardItem != null && homePageCardItem.moreContent != null
                && homePageCardItem.moreContent.advertList != null
                && !CollectionUtils.isEmpty((homePageCardItem.moreContent.advertList.advertList)))
        )) {
            if (!isMoreClick) {
                if (!CollectionUtils.isEmpty(homePageCardItem.advertList.advertList.get(0).advertList)) {
                    doAdvertisement(homePageCardItem.advertList.advertList.get(0).advertList.get(0), (Activity) context);
                }
            } else {
                if (!CollectionUtils.isEmpty(homePageCardItem.moreContent.advertList.advertList.get(0).advertList)) {
                    doAdvertisement(homePageCardItem.moreContent.advertList.advertList.get(0).advertList.get(0), (Activity) context);
                }
            }
        }
    }

    /**
     * Each bannerType value is tested in its own if, and values with no matching branch do
     * nothing. A null advertisement throws NullPointerException on the first field read.
     */
    public void doAdvertisement(Advertisement advertisement, Activity activity) {
        int bannerType = advertisement.bannerType;

        if (1 == bannerType) {
            AppBean appBean = GameCacheManager.getInstance().getAppCache(advertisement.packageName);
            ApiManager.getHallApi().showGameDetailActivity(activity, appBean, false, "");
        }

        // Types 2 and 3 share the web view path, and both require a non-empty url; with an empty
        // url they do nothing.
        if ((3 == bannerType || 2 == bannerType) && !TextUtils.isEmpty(advertisement.url)) {
            ApiManager.getHallApi().openEventWebView(activity, advertisement.url, advertisement.title);
        }

        if (8 == bannerType) {
            //跳转方式：功能模块 点击运营位
            dealFunctionAdvertisement(activity, advertisement);
        }

        if (7 == bannerType) {
            //跳转方式：专题 点击运营位
            dealSubjectAdvertisement(activity, advertisement);
        }

        if (6 == bannerType) {
            //跳转方式：资讯详情
            ApiManager.getHallApi().showNewsDetail(activity, advertisement.newsID, advertisement.title, advertisement.tag);
        }
    }


    public void dealFunctionAdvertisement(Activity activity, Advertisement advertisement) {

        // This path goes through the hall API's dealWithFunctionCode rather than calling
        // HallFunctionCodeManager directly. It returns early when the advertisement, the activity
        // or the businessCode is null.
        if (advertisement == null || activity == null || advertisement.businessCode == null) {
            return;
        }
        ApiManager.getHallApi().dealWithFunctionCode(activity, advertisement.businessCode);
    }


    /**
     * 主页运营位
     */
    private void dealSubjectAdvertisement(Activity activity, Advertisement advertisement) {
        if (advertisement == null || activity == null) {
            return;
        }
        String titleStr = advertisement.title;
        // When the title is empty, the R.string.special title is used instead. A non-empty url
        // then opens the special web page; otherwise the native special screen is opened by
        // specialID, with the fixed source "hall_home_dialog".
        if (TextUtils.isEmpty(titleStr)) {
            titleStr = activity.getResources().getString(R.string.special);
        }
        if (TextUtils.isEmpty(advertisement.url)) {
            ApiManager.getHallApi().showSpecialActivity(
                    activity, String.valueOf(advertisement.specialID), "hall_home_dialog", titleStr);
        } else {
            ApiManager.getHallApi().showSpecialWebActivity(
                    activity, advertisement.url, titleStr);
        }
    }

    private void dealWithSubject(HomePageCardItem homePageCardItem, boolean isMoreClick, Context context) {
        if (!isMoreClick) {
            // Passes empty strings for the last two arguments, where dealSubjectAdvertisement
            // passes a source and a title.
            UIHelper.showSpecialActivity((Activity) context, homePageCardItem.subjectId, "", "");
        } else {
            UIHelper.showSpecialActivity((Activity) context, homePageCardItem.moreContent.subjectId, "", "");
        }
    }

    private void dealWithActivity(HomePageCardItem homePageCardItem, boolean isMoreClick, Context context) {
        if (!isMoreClick) {
            // The same two extras are built on either branch; only whether they are read from the
            // card or from moreContent differs.
            Intent intent = new Intent(context, EventWebActivity.class);
            intent.putExtra("3", homePageCardItem.acctUrl);
            intent.putExtra("foundname", homePageCardItem.cardDisplayInfo);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, EventWebActivity.class);
            intent.putExtra("3", homePageCardItem.moreContent.acctUrl);
            intent.putExtra("foundname", homePageCardItem.moreContent.cardDisplayInfo);
            context.startActivity(intent);
        }
    }


    private void dealWithApplication(HomePageCardItem homePageCardItem, boolean isMoreClick, Context context) {
        // This uses the same two-clause guard as dealWithAdverment, but without the context check.
        // Only the first app in the list is opened, and its bean is looked up in GameCacheManager
        // by package name.
        if ((isMoreClick || (homePageCardItem != null && !CollectionUtils.isEmpty(homePageCardItem.appList)))

                && (!isMoreClick || (homePageCardItem != null && homePageCardItem.moreContent != null
                && !CollectionUtils.isEmpty(homePageCardItem.moreContent.appList)))

                ) {
            if (!isMoreClick) {
                UIHelper.showGameDetailActivity((Activity) context,
                        GameCacheManager.getInstance().getAppCache(homePageCardItem.appList.get(0).packageName));
            } else {
                UIHelper.showGameDetailActivity((Activity) context,
                        GameCacheManager.getInstance().getAppCache(homePageCardItem.moreContent.appList.get(0).packageName));
            }
        }
    }

}
