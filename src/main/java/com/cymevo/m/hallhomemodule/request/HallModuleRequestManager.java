/*
 * Builds and sends the hall's HTTP requests: home page and find-game card data, the bottom
 * navigation icons, seasonal and common adverts, the server time, a region intervention check and
 * a lottery task. POST bodies are JSON objects assembled here, and most go through
 * sendPostJsonRequestWithHeaders, which adds the shared header map and an optional tag before
 * queuing the request asynchronously on the RequestManager singleton. Card responses are parsed
 * with Gson and reported through HomePageDataListener as rows and adverts, or as a numeric error.
 * Advert responses go to a BaseCommonAdvertisementListener subclass. It checks the envelope,
 * clears the stored adverts, then routes each Data entry by its position type to one abstract
 * callback.
 */
package com.cymevo.m.hallhomemodule.request;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.hallhomemodule.advertisement.AdvertiseManager;
import com.cymevo.m.hallhomemodule.bean.HomePageRow;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.HallBuildinGameManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HallModuleRequestManager {

    private static final String CACHE_HOMEPAGE_MD5 = "cache_homepage_md5";

    private static final int TAB_HOMEPAGE = 0;    //首页
    /**
     * Sent as the Tab field only for find-game requests; home page requests omit Tab and send
     * AdvPosTypeList instead.
     */
    private static final int TAB_FINDGAME = 1;    //找游戏

    public static final String HUODONG_10011 = "10011";
    /**
     * 10014 and 10015 are the two advert position ids requested by getNewYearHuoDong.
     */
    public static final String HUODONG_10014 = "10014";
    public static final String HUODONG_10015 = "10015";

    /**
     * Keys that BaseCommonAdvertisementListener reads from the common advert response envelope and
     * from each entry in its Data array.
     */
    private static final String JSONOBJECT_STATUSCODE = "StatusCode";
    private static final String JSONOBJECT_DATA = "Data";
    //广告列表(外侧)
    private static final String JSONOBJECT_ADVERTLIST = "AdvertList";
    private static final String JSONOBJECT_STATUS = "Status";

    private static CacheHelper<String> homePageMd5 = new CacheHelper<>();

    /**
     * Defaults to the home page variant (isFindGame false), so the request carries an advert
     * position list rather than a Tab.
     */
    public static void getNewHomePageData(final HomePageDataListener homePageDataListener, String tag) {
        getNewHomePageData(homePageDataListener, tag, false);
    }

    /**
     * Always asks for ordinary cards (isNeedOrdinaryCard true). onError receives the server's
     * nonzero Code unchanged, -1 for a transport failure, -2 when parsing throws, and -3 when the
     * card list is empty.
     */
    public static void getNewHomePageData(final HomePageDataListener homePageDataListener, String tag, boolean isFindGame) {

        String url = Uri.parse(HallRequestUtils.getHomePageCardUrl()).buildUpon().appendEncodedPath("api/card/loadcardinfo").build().toString();
        JSONObject paramsObjectAll = getHomepageDataNeedJsonobject(isFindGame, true);

        sendPostJsonRequestWithHeaders(url, paramsObjectAll, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                // The card service wraps its reply in Code/Data/Message, unlike the
                // StatusCode/Data envelope of the advert service handled further down.
                int status = jsonObject.optInt("Code");
                JSONObject data = jsonObject.optJSONObject("Data");
                String message = jsonObject.optString("Message");
                if (status != 0) {
                    homePageDataListener.onError(status);
                } else {
                    // BgData is not parsed; it reaches onResult as the raw JSONArray, or as null
                    // when the key is absent.
                    JSONArray cardData = data.optJSONArray("CardData");
                    JSONArray advData = data.optJSONArray("AdvData");
                    JSONArray bgData = data.optJSONArray("BgData");
                    List<HomePageRow> homePageRows = null;
                    List<HomePageCardItem.HomePageAdvertisement> homePageAdvertisements = null;
                    try {
                        // A missing CardData or AdvData array makes toString throw here, and the
                        // catch below reports that as -2 rather than crashing the callback.
                        homePageRows = new Gson().fromJson(cardData.toString(), new TypeToken<List<HomePageRow>>() {
                        }.getType());
                        homePageAdvertisements = new Gson().fromJson(advData.toString(), new TypeToken<List<HomePageCardItem.HomePageAdvertisement>>() {
                        }.getType());
                        // A null or empty card list counts as failure (-3) even when adverts were
                        // returned.
                        if (CollectionUtils.isEmpty(homePageRows)) {
                            homePageDataListener.onError(-3);
                        } else {
                            homePageDataListener.onResult(bgData, homePageRows, homePageAdvertisements);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        homePageDataListener.onError(-2);
                    }
                }
            }

            @Override
            public void onError(int i, Exception e, BaseResponse baseResponse) {
                // Every transport-level failure collapses to -1; the library's code, exception and
                // response are dropped.
                homePageDataListener.onError(-1);
            }
        }, tag);
    }

    /**
     * onError's status is either the server's own nonzero Code or one of the negative local codes
     * -1, -2 or -3 set in getNewHomePageData.
     */
    public interface HomePageDataListener {
        void onResult(JSONArray bgData, List<HomePageRow> homePageRows, List<HomePageCardItem.HomePageAdvertisement> homePageAdvertisements);

        void onError(int status);
    }

    /**
     * Shared POST path: JSON body, common headers and async dispatch. The tag is assigned only
     * when non-empty, so passing "" leaves the request's tag as JsonRequest created it.
     */
    private static void sendPostJsonRequestWithHeaders(String url, JSONObject jsonObject, BaseListener.Listener<JSONObject> listener, String tag) {
        JsonRequest<JSONObject> jsonRequest = new JsonRequest<>(url, new JsonListener(listener));
        jsonRequest.setRequestHeaders(HallRequestUtils.getHeaderMap());
        jsonRequest.setRequestData(jsonObject);
        jsonRequest.setRequestMethod("POST");
        if (!TextUtils.isEmpty(tag)) {
            jsonRequest.tag = tag;
        }
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * 抽奖相关
     *
     * @param listener
     */
    public static void receiveNewTask(BaseListener.Listener<JSONObject> listener) {
        // Unlike the POST helper, no body or method is set here, so the request uses JsonRequest's
        // default method with only the shared headers.
        String url = Uri.parse(HallRequestUtils.getChoujiangUrl()).buildUpon().appendEncodedPath("api/Task/ReceiveNewTask").build().toString();
        JsonRequest<JSONObject> request = new JsonRequest<>(url, new JsonListener(listener));
        request.setRequestHeaders(HallRequestUtils.getHeaderMap());
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * 底部导航图标
     *
     * @param listener
     * @param tag
     */
    public static void getBottomBannerData(BaseListener.Listener<JSONObject> listener, String tag) {
        // Asks the common advert endpoint for the single position 10003 with ClientAdvertType sent
        // as the string "1", and no game code (empty SdkAppCode).
        String url = Uri.parse(HallRequestUtils.getAdvertiseUrl()).buildUpon().appendEncodedPath("api/Advert/CommonAdvert").build().toString();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject advertPosition = new JSONObject();
        // JSONException is only logged; the request is still sent with whatever fields were set
        // before the failure.
        try {
            advertPosition.put("AdvertPositionTypeId", "10003");
            advertPosition.put("ClientAdvertType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(advertPosition);
        try {
            jsonObject.put("AdvertPositionTypeList", jsonArray);
            jsonObject.put("SdkAppCode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendPostJsonRequestWithHeaders(url, jsonObject, listener, tag);
    }


    /**
     * 获取新春活动
     */
    public static void getNewYearHuoDong(BaseListener.Listener<JSONObject> listener) {
        // Same endpoint as the bottom banner. It asks for positions 10014 and 10015 with
        // ClientAdvertType "2" and sets IsSplitTime to 1.
        String url = Uri.parse(HallRequestUtils.getAdvertiseUrl()).buildUpon().appendEncodedPath("api/Advert/CommonAdvert").build().toString();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject advertPositionOne = new JSONObject();
        JSONObject advertPositionTwo = new JSONObject();
        JSONObject advertPositionThree = new JSONObject();
        try {
            advertPositionOne.put("AdvertPositionTypeId", HUODONG_10014);
            advertPositionOne.put("ClientAdvertType", "2");
            advertPositionTwo.put("AdvertPositionTypeId", HUODONG_10015);
            advertPositionTwo.put("ClientAdvertType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(advertPositionOne);
        jsonArray.put(advertPositionTwo);
        jsonArray.put(advertPositionThree);
        try {
            jsonObject.put("AdvertPositionTypeList", jsonArray);
            jsonObject.put("SdkAppCode", "");
            jsonObject.put("IsSplitTime", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty tag is passed, so the helper leaves the request's tag unset.
        sendPostJsonRequestWithHeaders(url, jsonObject, listener, "");
    }


    /**
     * 获取服务器时间
     */
    public static void getServerTime(BaseListener.Listener<JSONObject> listener) {
        // No body is sent; the config service endpoint is addressed by path alone.
        String url = Uri.parse(HallRequestUtils.getConfigUrl()).buildUpon()
                .appendEncodedPath("api/ConfigBase/GetDateTime").build().toString();
        JsonRequest<JSONObject> request = new JsonRequest<>(url, new JsonListener(listener));
        request.setRequestHeaders(HallRequestUtils.getHeaderMap());
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /***
     * 是否区域受干预
     */
    public static void getAreaIntervention(BaseListener.Listener<JSONObject> listener) {
        // Same pattern as getServerTime: a bodiless request to the config service with the shared
        // headers.
        String url = Uri.parse(HallRequestUtils.getConfigUrl()).buildUpon().appendEncodedPath("api/Area/IsAreasForIntervention").build().toString();
        JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(url, new JsonListener(listener));
        request.setRequestHeaders(HallRequestUtils.getHeaderMap());
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * @param advertPositionTypeList 广告位
     * @param sdkAppCode             游戏标识
     * @param listener
     */
    public static void getAdvertisement(List<String> advertPositionTypeList, String sdkAppCode, BaseCommonAdvertisementListener listener) {
        // Response handling is left to the BaseCommonAdvertisementListener, which JsonListener
        // wraps. No tag is set on this request.
        String url = Uri.parse(HallRequestUtils.getAdvertiseUrl()).buildUpon().appendEncodedPath("/api/Advert/CommonAdvert").build().toString();
        JsonListener jsonListener = new JsonListener(listener);
        JsonRequest request = new JsonRequest(url, jsonListener);
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        // One entry per requested position, with ClientAdvertType as the number 2 rather than a
        // string. advertPositionTypeList must be non-null; an empty list sends an empty
        // AdvertPositionTypeList.
        for (String advertPositionType : advertPositionTypeList){
            JSONObject object = new JSONObject();
            try {
                object.put("AdvertPositionTypeId", advertPositionType);
                object.put("ClientAdvertType", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(object);
        }

        try {
            jsonObject.put("AdvertPositionTypeList", jsonArray);
            jsonObject.put("SdkAppCode", sdkAppCode);
            jsonObject.put("IsSplitTime", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.setRequestData(jsonObject);
        request.setRequestHeaders(HallRequestUtils.getHeaderMap());
        request.setRequestMethod("POST");
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * 组装首页/找游戏请求参数
     */
    public static JSONObject getHomepageDataNeedJsonobject(boolean isFindGame, boolean isNeedOrdinaryCard) {
        JSONObject paramsObjectAll = new JSONObject();
        Map<String, Object> paramMap = new HashMap<>(16);
        Map<String, AppBean> installMap = new HashMap<>(16);
        List<AppBean> combineList = new ArrayList<>();
        // Installed games are collected first but written into the map after the built-in ones,
        // which gives them priority.
        combineList.addAll(GameCacheManager.getInstance().getInstallGames());
        // 未安装的内置apk游戏先放入，已安装游戏按包名覆盖
        if (CollectionUtils.isNotEmpty(HallBuildinGameManager.getInstance().getBuildinAppBeans())) {
            for (AppBean appBean : HallBuildinGameManager.getInstance().getBuildinAppBeans()) {
                // Only built-in entries with appType 1 whose apk is absent on the device are
                // added.
                if (appBean != null && appBean.appType == 1 && !GameUtils.isApkGameInstalled(appBean.gamePackageName)) {
                    installMap.put(appBean.gamePackageName, appBean);
                }
            }
        }
        // Putting installed games last replaces any built-in bean that shares the same package
        // name.
        for (AppBean appBean : combineList) {
            if (appBean != null) {
                installMap.put(appBean.gamePackageName, appBean);
            }
        }
        // HashMap values come back in no defined order, so the AppList order can differ between
        // calls.
        List<AppBean> resultList = new ArrayList<>(installMap.values());
        try {
            JSONObject paramsObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (AppBean appBean : resultList) {
                if (appBean != null) {
                    JSONObject jsonObject = new JSONObject();
                    // Only these four fields of each AppBean are sent to the server.
                    jsonObject.put("appId", appBean.appId);
                    jsonObject.put("gameName", appBean.gameName);
                    jsonObject.put("gameAbbreviation", appBean.gameAbbreviation);
                    jsonObject.put("appType", appBean.appType);
                    jsonArray.put(jsonObject);
                }
            }
            paramMap.put("AppList", jsonArray);
            // UpDate is always empty. RecommendTime is whatever string is stored under
            // "recom_game_time" in the game library config.
            paramsObject.put("UpDate", "");
            paramsObject.put("AppList", jsonArray);
            paramsObject.put("RecommendTime", GameLibraryConfigManager.getInstance().getStringValue("recom_game_time"));
            // Find-game sends Tab 1 and no advert positions. The home page omits Tab and requests
            // one advert position: 10012 when ordinary cards are wanted, otherwise 10202.
            if (isFindGame) {
                paramsObjectAll.put("Tab", TAB_FINDGAME);
            } else {
                JSONArray advertisementJsonArray = new JSONArray();
                JSONObject oneAdvertisement = new JSONObject();
                if (isNeedOrdinaryCard) {
                    oneAdvertisement.put("AdvertPositionTypeId", 10012);
                } else {
                    oneAdvertisement.put("AdvertPositionTypeId", 10202);
                }
                oneAdvertisement.put("ClientAdvertType", 1);
                advertisementJsonArray.put(oneAdvertisement);
                JSONObject advPosTypeList = new JSONObject();
                advPosTypeList.put("AdvertPositionTypeList", advertisementJsonArray);
                paramsObjectAll.put("AdvPosTypeList", advPosTypeList);
            }
            paramsObjectAll.put("RecommendInfo", paramsObject);
            // NeedOrdinaryCard is sent for both tabs, so the server also sees the flag that picked
            // the advert position.
            paramsObjectAll.put("NeedOrdinaryCard", isNeedOrdinaryCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return paramsObjectAll;
    }

    /**
     * Subclasses implement the three per-position callbacks and onError(String). The library-level
     * onError is overridden empty, so transport failures reach none of them.
     */
    public static abstract class BaseCommonAdvertisementListener implements BaseListener.Listener<JSONObject>{

        public abstract void onHallHomeAdvertisement(JSONArray jsonArray);

        public abstract void onSplashAdvertisement(JSONArray jsonArray);

        public abstract void onGameLoadingAdvertisement(JSONArray jsonArray);

        /**
         * Always called with an empty string: for a null response, a nonzero StatusCode, or a
         * missing Data key.
         */
        public abstract void onError(String error);

        @Override
        public void onError(int i, Exception e, BaseResponse baseResponse) {
        }

        @Override
        public void onSuccess(JSONObject response, BaseResponse baseResponse) {
            if (response == null) {
                onError("");
                return;
            }
            // The checks run in order (null response, then StatusCode, then Data present) and stop
            // at the first failure, before anything is cleared.
            int StatusCode = response.optInt(JSONOBJECT_STATUSCODE);
            if (StatusCode != 0) {
                onError("");
                return;
            }

            if (!response.has(JSONOBJECT_DATA)) {
                onError("");
                return;
            }

            JSONArray jsonArray = response.optJSONArray(JSONOBJECT_DATA);

            // Clearing happens only after the envelope checks pass, so a failed response keeps the
            // old adverts. A position absent from the new Data stays cleared.
            deleteOldAdvertisement(AdvertiseManager.SPLASH_ADVERT_POSITION_TYPE);
            deleteOldAdvertisement(AdvertiseManager.HALL_HOME_ADVERT_POSITION_TYPE);
            deleteOldAdvertisement(AdvertiseManager.GAME_LOADING_ADVERT_POSITION_TYPE);


            // Entries without AdvertPositionType are passed on with "", which matches none of the
            // three known positions and is dropped.
            for (int lp = 0; lp < jsonArray.length(); lp++) {
                JSONObject advertJson = jsonArray.optJSONObject(lp);
                String advertPositionType = "";
                if (advertJson.has("AdvertPositionType")) {
                    advertPositionType = advertJson.optString("AdvertPositionType");
                }
                onAnalysis(advertPositionType, advertJson);
            }

        }

        private void deleteOldAdvertisement(String advertPositionType) {
            // Clearing is delegated to the hall home API, keyed by the position type string.
            ApiManager.getHallHomeApi().clearAdvertise(advertPositionType);
        }

        /**
         * 解析data第一层的值
         *
         * @param advertJson
         */
        private void onAnalysis(String advertPositionType, JSONObject advertJson) {
            // Guards entries that optJSONObject returned as null.
            if (advertJson == null) {
                return;
            }

            JSONArray jsonArray;
            // A missing AdvertList becomes an empty array, so the matching callback still fires
            // and that position stays cleared.
            if (!advertJson.has(JSONOBJECT_ADVERTLIST)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = advertJson.optJSONArray(JSONOBJECT_ADVERTLIST);
            }

            // The three checks are independent ifs; a position type that equals none of the
            // AdvertiseManager constants triggers no callback.
            if (AdvertiseManager.SPLASH_ADVERT_POSITION_TYPE.equals(advertPositionType)) {
                onSplashAdvertisement(jsonArray);
            }
            if (AdvertiseManager.HALL_HOME_ADVERT_POSITION_TYPE.equals(advertPositionType)) {
                onHallHomeAdvertisement(jsonArray);
            }
            if (AdvertiseManager.GAME_LOADING_ADVERT_POSITION_TYPE.equals(advertPositionType)) {
                onGameLoadingAdvertisement(jsonArray);
            }
        }
    }

}
