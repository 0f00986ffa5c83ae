package com.cymevo.m.hallhomemodule.advertisement;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.request.HallModuleRequestManager;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.listener.CtControllerListener;
import com.uc108.ctimageloader.model.CtImageSize;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.OnImageLoadResult;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.listener.CustomClickListener;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Adverts of the splash screen, the hall home dialog and the game loading screen. One request
 * (requestCommonAdvertisement) fetches all three positions; each list is kept in the file cache
 * under its position code, which is also the key HallHomeApiImpl.clearAdvertise removes.
 */
public class AdvertiseManager {

    private static final String TAG = "AdvertiseManager";

    /**
     * Advert position of the splash screen.
     */
    public static final String SPLASH_ADVERT_POSITION_TYPE = "10001";
    /**
     * Advert position of the dialog shown once a day when the hall home opens.
     */
    public static final String HALL_HOME_ADVERT_POSITION_TYPE = "10002";
    /**
     * Advert position of the game loading screen.
     */
    public static final String GAME_LOADING_ADVERT_POSITION_TYPE = "10006";

    private CacheHelper<List<Advertisement>> cacheHelper = new CacheHelper<>();
    private Random random = new Random();

    private AdvertiseManager() {
    }

    private static class AdvertiseManagerHolder {
        private static final AdvertiseManager instance = new AdvertiseManager();
    }

    public static AdvertiseManager getInstance() {
        return AdvertiseManagerHolder.instance;
    }

    /**
     * Requests the adverts of the three positions and stores each list under its position code.
     * The request listener clears all three stored lists first, so a position the server leaves
     * out ends up with nothing stored.
     */
    public void requestCommonAdvertisement() {
        List<String> positions = new ArrayList<>();
        positions.add(SPLASH_ADVERT_POSITION_TYPE);
        positions.add(HALL_HOME_ADVERT_POSITION_TYPE);
        positions.add(GAME_LOADING_ADVERT_POSITION_TYPE);
        HallModuleRequestManager.getAdvertisement(positions, "", new HallModuleRequestManager.BaseCommonAdvertisementListener() {
            @Override
            public void onHallHomeAdvertisement(JSONArray jsonArray) {
                saveAdvertisements(HALL_HOME_ADVERT_POSITION_TYPE, jsonArray, true);
            }

            @Override
            public void onSplashAdvertisement(JSONArray jsonArray) {
                saveAdvertisements(SPLASH_ADVERT_POSITION_TYPE, jsonArray, true);
            }

            @Override
            public void onGameLoadingAdvertisement(JSONArray jsonArray) {
                saveAdvertisements(GAME_LOADING_ADVERT_POSITION_TYPE, jsonArray, false);
            }

            @Override
            public void onError(String error) {
                LogUtil.e(TAG + " requestCommonAdvertisement error " + error);
            }
        });
    }

    /**
     * Parses the AdvertList of one position and stores it. Entries without a picture are dropped.
     * With prefetch the pictures are fetched to the disk cache, so the splash and the dialog can
     * show them at once next time.
     */
    private void saveAdvertisements(String position, JSONArray jsonArray, boolean prefetch) {
        List<Advertisement> advertisements = null;
        try {
            advertisements = new Gson().fromJson(jsonArray == null ? "[]" : jsonArray.toString(),
                    new TypeToken<List<Advertisement>>() {
                    }.getType());
        } catch (Exception e) {
            LogUtil.e(e);
        }
        List<Advertisement> result = new ArrayList<>();
        if (advertisements != null) {
            for (Advertisement advertisement : advertisements) {
                if (advertisement != null && !TextUtils.isEmpty(advertisement.imgUrl)) {
                    result.add(advertisement);
                    if (prefetch) {
                        HallImageLoader.getInstance().prefetchImageToDiskCache(advertisement.imgUrl);
                    }
                }
            }
        }
        if (result.isEmpty()) {
            cacheHelper.removeObject(position);
        } else {
            cacheHelper.saveObject(position, result);
        }
    }

    /**
     * One stored advert of the position chosen at random, or null when none is stored. The
     * countNumber seeds nothing; it names the caller (the game's app id for the loading screen)
     * in the log.
     */
    public Advertisement getRandomNotexpiredAdvertisement(String position, long countNumber) {
        List<Advertisement> advertisements = cacheHelper.openObjectSync(position);
        if (CollectionUtils.isEmpty(advertisements)) {
            return null;
        }
        LogUtil.d(TAG + " advertisement of " + position + " for " + countNumber);
        return advertisements.get(random.nextInt(advertisements.size()));
    }

    /**
     * Shows a stored splash advert in the view and calls onFinish once its picture is set or
     * failed. With no stored advert onFinish is not called and the view stays as it is: the
     * splash goes on after its own wait. A click on the picture opens what the advert points to.
     */
    public void showSplashAdvertisement(final CtSimpleDraweView view, final OnImageLoadResult onImageLoadResult) {
        final Advertisement advertisement = getRandomNotexpiredAdvertisement(SPLASH_ADVERT_POSITION_TYPE, 0);
        if (view == null || advertisement == null) {
            return;
        }
        HallImageLoader.getInstance().loadImage(view, Uri.parse(advertisement.imgUrl), false, new CtControllerListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {
            }

            @Override
            public void onFinalImageSet(String id, CtImageSize imageSize, Animatable animatable) {
                view.setVisibility(View.VISIBLE);
                if (onImageLoadResult != null) {
                    onImageLoadResult.onFinish();
                }
            }

            @Override
            public void onIntermediateImageSet(String id, CtImageSize imageSize) {
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                if (onImageLoadResult != null) {
                    onImageLoadResult.onFinish();
                }
            }

            @Override
            public void onRelease(String id) {
            }
        });
        view.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (v.getContext() instanceof Activity) {
                    openAdvertisement(advertisement, v.getContext());
                }
            }
        });
    }

    /**
     * Shows a stored hall home advert in a dialog, at most once per day. Tapping the picture opens
     * what the advert points to; the close button only dismisses.
     */
    public void showHallHomeDialog(final Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (DateUtils.isToday(ApiManager.getHallApi().getHallHomeAdvertisementLastShowTime())) {
            return;
        }
        final Advertisement advertisement = getRandomNotexpiredAdvertisement(HALL_HOME_ADVERT_POSITION_TYPE, 0);
        if (advertisement == null) {
            return;
        }
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_hall_home_advertisement, null);
        final Dialog dialog = new Dialog(context, com.uc108.mobile.basecontent.R.style.progress_dialog_theme);
        dialog.setContentView(contentView);
        CtSimpleDraweView imageView = (CtSimpleDraweView) contentView.findViewById(R.id.iv_advertisement);
        HallImageLoader.getInstance().loadImage(imageView, Uri.parse(advertisement.imgUrl), true, null);
        imageView.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onViewClick(View v) {
                dialog.dismiss();
                openAdvertisement(advertisement, context);
            }
        });
        contentView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        ApiManager.getHallApi().setHallHomeAdvertisementLastShowTime(System.currentTimeMillis());
    }

    /**
     * Opens an advert the way the home page opens an advert card.
     */
    public void openAdvertisement(Advertisement advertisement, Context context) {
        HomePageCardItem.HomePageItemAdvertisement itemAdvertisement = new HomePageCardItem.HomePageItemAdvertisement();
        itemAdvertisement.advertList = new ArrayList<>();
        itemAdvertisement.advertList.add(advertisement);
        HomePageCardItem.HomePageAdvertisement homePageAdvertisement = new HomePageCardItem.HomePageAdvertisement();
        homePageAdvertisement.advertList = new ArrayList<>();
        homePageAdvertisement.advertList.add(itemAdvertisement);
        HomePageCardItem item = new HomePageCardItem();
        item.contentType = HomePageCardItem.CONTENT_TYPE_ADVERTMENT;
        item.advertList = homePageAdvertisement;
        ApiManager.getHallApi().dealWithHomePageClick(item, false, context);
    }
}
