/*
 * Implements the hall-home API by forwarding each call to module singletons. AdvertiseManager
 * handles splash, dialog and game-loading adverts, HomePageBgManager the home background,
 * HallhomeConfigManager the game-card mode flag, and HallModuleRequestManager the home-page
 * request JSON. Fragment calls either create new home or find-game fragments or cast a passed
 * fragment back to those classes, so callers must hand in fragments of the matching type. Cached
 * advert lists are removed through a fresh CacheHelper per call, keyed by position strings.
 */
package com.cymevo.m.hallhomemodule.api;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.cymevo.m.hallhomemodule.advertisement.AdvertiseManager;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.cymevo.m.hallhomemodule.ui.GameCategoryActivity;
import com.cymevo.m.hallhomemodule.ui.HomePageFragment;
import com.cymevo.m.hallhomemodule.ui.NewFindGameFragment;
import com.cymevo.m.hallhomemodule.util.HallhomeConfigManager;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.mobile.api.hallhome.HallHomeApi;
import com.uc108.mobile.api.hallhome.OnImageLoadResult;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.basecontent.BaseFragment;

import java.util.List;

import org.json.JSONObject;

public class HallHomeApiImpl implements HallHomeApi {

    @Override
    public void clearAdvertise(String position) {
        // Removes only the cached advert list stored under the given position key; no helper
        // instance is kept on this class between calls.
        CacheHelper<List<Advertisement>>  cacheHelper = new CacheHelper<>();
        cacheHelper.removeObject(position);
    }

    @Override
    public void clearAdvertise() {
        // Clears three cache entries: the literal key "10006", which is also the position
        // getGameloadingAdvertisement reads, plus the hall-home and splash position keys.
        CacheHelper<List<Advertisement>>  cacheHelper = new CacheHelper<>();
        cacheHelper.removeObject("10006");
        cacheHelper.removeObject(AdvertiseManager.HALL_HOME_ADVERT_POSITION_TYPE);
        cacheHelper.removeObject(AdvertiseManager.SPLASH_ADVERT_POSITION_TYPE);
    }

    @Override
    public Advertisement getGameloadingAdvertisement(long countNumber) {
        // Any exception from the lookup is printed and swallowed, so a failed lookup reaches the
        // caller as null rather than as a thrown error.
        Advertisement advertisement = null;
        try {
            advertisement = AdvertiseManager.getInstance().getRandomNotexpiredAdvertisement("10006", countNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advertisement;
    }

    @Override
    public BaseFragment getHomePageFragment() {
        return new HomePageFragment();
    }

    @Override
    public BaseFragment getFindGameFragment() {
        return new NewFindGameFragment();
    }

    @Override
    public void showSplashAdvertisement(CtSimpleDraweView view, OnImageLoadResult onImageLoadResult) {
        AdvertiseManager.getInstance().showSplashAdvertisement(view, onImageLoadResult);
    }

    @Override
    public void requestCommonAdvertisement() {
        AdvertiseManager.getInstance().requestCommonAdvertisement();
    }

    @Override
    public void showHallHomeDialog(Context context) {
        AdvertiseManager.getInstance().showHallHomeDialog(context);
    }

    @Override
    public void initHomePageBgData() {
        HomePageBgManager.getInstance().initHomePageBgData();
    }

    @Override
    public Uri getHomePageBg() {
        return HomePageBgManager.getInstance().getHomePageUri();
    }

    @Override
    public void openGameCenterActivity(Context context,String categoryId) {
        // Falls back to category 0 when the id is null or not numeric; for example "12" opens
        // category 12, while "abc" throws inside the try, is printed, and leaves 0.
        int categoryIdInt = 0;
        try {
            if (categoryId!=null) {
                categoryIdInt = Integer.valueOf(categoryId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameCategoryActivity.startGameCategoryActivtiy(context, categoryIdInt);
    }

    @Override
    public JSONObject getHomepageDataNeedJsonobject(boolean isNeedRecentlyGame,boolean isNeedOrdinaryCard) {
       return HallModuleRequestManager.getHomepageDataNeedJsonobject(isNeedRecentlyGame,isNeedOrdinaryCard);
    }

    @Override
    public void loadHomePageImage() {
        HomePageBgManager.getInstance().loadHomePageImage();
    }


    /**
     * The fragment must be a NewFindGameFragment or the cast throws ClassCastException; this calls
     * changeFragmentByTagid, whereas changeTabIdNotInit below calls setChoosedTagId on the same
     * type.
     */
    @Override
    public void changeTagId(Fragment fragment, int tagid) {
        ((NewFindGameFragment) fragment).changeFragmentByTagid(tagid);
    }

    @Override
    public void changeTabIdNotInit(Fragment fragment, int tagid) {
        ((NewFindGameFragment) fragment).setChoosedTagId(tagid);
    }

    @Override
    public boolean isGamecardOperateMode() {
        // Only a stored value of exactly 2 counts as game-card operate mode; a missing key reads
        // as -1 and returns false, as does the -1 written by clearGamecardOperateMode.
        int gamecardOperateMode = HallhomeConfigManager.getinstance().getIntValue("KEY_IS_GAMECARD_OPERATE_MODE",-1);
        return 2==gamecardOperateMode;
    }

    @Override
    public void clearGamecardOperateMode() {
        HallhomeConfigManager.getinstance().setIntValue("KEY_IS_GAMECARD_OPERATE_MODE",-1);
    }

    @Override
    public int getHeaderAndTabHeight(Fragment fragment) {
        // Requires a HomePageFragment; any other fragment type fails the cast with
        // ClassCastException.
        return ((HomePageFragment)fragment).getHeaderAndBarHeight();

    }
}
