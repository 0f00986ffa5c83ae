package com.uc108.mobile.gamecenter.request;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.bean.NewYearHuoDong;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each call builds its URL from a host chosen by HallRequestUtils, adds the common header map and
 * queues the request on the shared RequestManager queue. Results arrive only through the given
 * listener.
 */
public class HallRequestManager {

    public static class GetTongbaoListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onResponse(JSONObject responseObject) {
            if (null != responseObject) {
                LogUtil.d("pay onResponse  = " + responseObject.toString());
                boolean isSuccess = responseObject.optBoolean("Status");
                JSONObject object = responseObject.optJSONObject("Data");
                // The stored count changes only when "Status" is true and "Data" is an object.
                // Every other reply leaves it as it was.
                if (null != object && isSuccess) {
                    // optDouble gives NaN when "Tongbao" is missing, and (int) NaN is 0, so a
                    // missing field stores 0. The cast also drops the fraction, so 12.9 is stored
                    // as 12.
                    double tongbao = object.optDouble("Tongbao");
                    ApiManager.getProfileApi().setTongbaoNumber(ProfileManager.getInstance().getUserProfile().getUserId(), ((int) (tongbao)));
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Failures are only logged. No caller is told, and the stored count stays unchanged.
            LogUtil.e(error.toString());
        }
    }

    public void getHappyCoin(GetHappyCoinNumListener getHappyCoinNumListener, String tag) {
        // With no logged-in user id (0), nothing is sent and the listener is never called.
        if (ProfileManager.getInstance().getUserProfile().getUserId() == 0) {
            return;
        }
        // appendEncodedPath does not escape its argument, so these path constants must already be
        // URL-safe. Query values added with appendQueryParameter are escaped.
        String url = Uri.parse(HallRequestUtils.getHappyCoinPayUrl()).buildUpon()
                .appendEncodedPath("api/happycoin/getHappyCoin")
                .build().toString();
        LogUtil.e(url);

        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, getHappyCoinNumListener, getHappyCoinNumListener, tag);
        request.putHeader(getHeaderMap());
        // The timeout is 5 s with 5 retries and Volley's default backoff multiplier of 1. Each
        // retry adds timeout × 1, so the attempts wait 5, 10, 20, 40, 80 and 160 s, which is up to
        // 6 tries before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getRequestQueue().add(request);
    }

    public void getTongbao(String tag) {
        String url = Uri.parse(HallRequestUtils.getPayUrl()).buildUpon()
                .appendEncodedPath("api/charge/getTongbao")
                .build().toString();
        LogUtil.e(url);
        GetTongbaoListener getTongbaoListener = new GetTongbaoListener();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url,
                getTongbaoListener, getTongbaoListener, tag);
        request.putHeader(getHeaderMap());
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getRequestQueue().add(request);
    }

    public void getRecomFriendListData(RecomFriendListener profileDataListener, double longitude, double latitude,int pageSize,int pageIndex, String tag) {
        String accessToken = ProfileManager.getInstance().getUserIdentity().getAccessToken();
        String appCode = String.valueOf(3001);

        String url = Uri.parse(HallRequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/PeopleNearby/FriendRecommend")
                .build().toString();

        // Every field is sent as a string, including the numeric ones.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AccessToken", accessToken);
            jsonObject.put("AppID", appCode);
            jsonObject.put("UserID", String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()));
            jsonObject.put("Longitude", String.valueOf(longitude));
            jsonObject.put("Latitude", String.valueOf(latitude));
            jsonObject.put("AreaType", String.valueOf(1));
            jsonObject.put("PageIndex", String.valueOf(pageIndex));
            jsonObject.put("PageSize", String.valueOf(pageSize));
            jsonObject.put("Days",String.valueOf(3));
        } catch (Exception e) {
            LogUtil.e(e);
        }
        LogUtil.e(url);
        // No retry policy is set here, so Volley's default policy applies.
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, profileDataListener, profileDataListener, tag, jsonObject);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Maps the returned package names to cached AppBeans and passes the list to onResult. Names
     * with no cache entry are dropped, so the list can be shorter than the response or empty.
     */
    public abstract static class LocalPlayGameListListener implements Response.Listener<JSONArray>, Response.ErrorListener {
        @Override
        public void onResponse(JSONArray response) {
            // A null response calls neither onResult nor onError.
            if (response != null) {
                List<AppBean> list = new ArrayList<>();
                if (response != null) {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String packageName = jsonObject.optString("PackageName");
                            AppBean appBean = GameCacheManager.getInstance().getAppCache(packageName, false);
                            if (appBean != null) {
                                list.add(appBean);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                onResult(list);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onError(volleyError);
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(List<AppBean> list);
    }

    public void getLocalPlayGameList(LocalPlayGameListListener localPlayGameListListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/AppointAPP/LocalApp")
                .build().toString();

        JsonArrayRequest request = JsonObjectRequestBuilder.buildJsonArrayRequest(url,
                localPlayGameListListener, localPlayGameListListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Subclasses parse the raw array themselves, and errors are forwarded to onError.
     */
    public abstract static class ProDatafileListener implements Response.Listener<JSONArray>, Response.ErrorListener {


        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }
        public abstract void onError(VolleyError error);

        @Override
        public abstract void onResponse(JSONArray response);

    }

    public void getProfileData(ProDatafileListener profileDataListener, String tag){
        getProfileData(profileDataListener,tag,false);
    }
    public void getProfileData(ProDatafileListener profileDataListener, String tag,boolean isbow) {
        Uri.Builder urlBuilder = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/FindModular/GetClientMyMenu");
        // Only the isbow variant adds menuType=6, and the two-argument overload passes false.
        if(isbow){
            urlBuilder.appendQueryParameter("menuType", "6");
        }

                String url = urlBuilder.build().toString();
        // An empty JSON object is passed as the request body.
        JSONObject parms =new JSONObject();

        JsonArrayRequest request = JsonObjectRequestBuilder.buildJsonArrayRequest(url, profileDataListener,profileDataListener, tag, parms);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public void getProfileDataState(ProfileStatusListener profileDataListener,String codes) {
        LogUtil.d("getProfileDataState");
        Uri uri1 =Uri.parse(HallRequestUtils.getUserUrl()).buildUpon().
                appendEncodedPath("api/UserState/GetState").appendQueryParameter("code",codes).build();
        String url =uri1.toString();

        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, profileDataListener,profileDataListener, "");
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public abstract static class GameCenterStatusListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onResponse(JSONObject response) {
            if (response == null) {
                onError(new VolleyError("jsonObject = null"));
                return;
            }
            JSONObject jsonObject = response.optJSONObject("Data");
            // A reply without a "Data" object is reported as an error and not as false.
            if (jsonObject == null) {
                onError(new VolleyError("jsonObject = null"));
                return;
            }
            // Only IsClassicGame == 1 gives true. A missing field reads as 0, which gives false.
            // IsOpenRoomGame does not change the result.
            int isClassicGame = jsonObject.optInt("IsClassicGame");
            int isOpenRoomGame = jsonObject.optInt("IsOpenRoomGame");
            boolean bool = false;
            if (isClassicGame == 1) {
                bool = true;
            }
            onResult(bool);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Does nothing by default, so subclasses need to override it only when they handle
         * failures.
         */
        public void onError(VolleyError error) {

        }

        public abstract void onResult(boolean update);
    }

    public void getGameCenterStatus(GameCenterStatusListener gameCenterStatusListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/APP/IsGameLibraryUpdatev2")
                .appendQueryParameter("upDate", GameLibraryConfigManager.getInstance().getStringValue("game_center_update_time"))
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, gameCenterStatusListener, gameCenterStatusListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public abstract static class CompleteHappyCoinOrderListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onResponse(JSONObject response) {
            if (response == null) {
                onError(new VolleyError("responseObject == null"));
                return;
            }
            // This endpoint reports success in "Successed", not "Status". A missing field reads as
            // false.
            boolean isSuccess = response.optBoolean("Successed");
            LogUtil.d("CompleteHappyCoinOrderListener res = " + response.toString());
            onResult(isSuccess);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
            onError(error);
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean success);
    }

    public void completeHappyCoinOrder(JSONObject jsonObject, CompleteHappyCoinOrderListener completeHappyCoinOrderListener) {
        String url = Uri.parse(HallRequestUtils.getHappyCoinPayUrl()).buildUpon().appendEncodedPath("api/androidCharge/complete")
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, completeHappyCoinOrderListener, completeHappyCoinOrderListener, "", jsonObject);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public abstract static class CreateYinziOrderListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onResponse(JSONObject responseObject) {
            if (responseObject == null) {
                onError(new VolleyError("responseObject == null"));
                return;
            }
            LogUtil.d("thm CreateYinziOrderListener jsonobject = " + responseObject.toString());
            boolean isSuccess = responseObject.optBoolean("Status");
            // optString gives an empty string when "Message" is missing, so msg is never null.
            String message = responseObject.optString("Message");
            JSONObject data = responseObject.optJSONObject("Data");
            if (isSuccess) {
                String orderId = data.optString("OrderNo");
                onResult(true, message, orderId);
            } else {
                // On failure orderId is null, and the caller must check success before using it.
                onResult(false, message, null);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
            onError(error);
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean success, String msg, String orderId);
    }

    public void getYinziOrder(JSONObject jsonObjectParms, CreateYinziOrderListener createYinziOrderListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getPayUrl()).buildUpon()
                .appendEncodedPath("api/activityCharge/createOrder")
                .build().toString();
        LogUtil.e(url);
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, createYinziOrderListener, createYinziOrderListener, tag, jsonObjectParms);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public void getTcyPatchStatus() {
        TcyPatchStatusListener tcyPatchStatusListener = new TcyPatchStatusListener() {
            @Override
            public void onError(final VolleyError error) {
            }

            @Override
            public void onResult(boolean needToGetPatch) {
            }
        };
        // The last downloaded patch version is sent as patchCode, and the request is tagged
        // "Patch".
        String url = Uri.parse(HallRequestUtils.getConfigUrl()).buildUpon()
                .appendEncodedPath("api/Patch/IsPatch")
                .appendQueryParameter("patchCode",
                        String.valueOf(HallConfigManager.getInstance().getLastDownloadPatchVersion()))
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, tcyPatchStatusListener, tcyPatchStatusListener, "Patch");
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public static void getNewYearHuoDong(NewYearHuoDongListener newYearHuoDongListener) {
        String url = Uri.parse(HallRequestUtils.getAdvertiseUrl()).buildUpon()
                .appendEncodedPath("api/Advert/CommonAdvert")
                .build().toString();
        JSONObject paramsObject = new JSONObject();
        JSONArray huodongTypeArray = new JSONArray();
        JSONObject huodongTypeObject1 = new JSONObject();
        JSONObject huodongTypeObject2 = new JSONObject();
        JSONObject huodongTypeObject3 = new JSONObject();
        String huodongId1 = "10008";
        String huodongId2 = "10009";
        String huodongId3 = "10011";
        try {
            huodongTypeObject1.put("AdvertPositionTypeId", huodongId1);
            huodongTypeObject1.put("ClientAdvertType", "2");
            huodongTypeObject2.put("AdvertPositionTypeId", huodongId2);
            huodongTypeObject2.put("ClientAdvertType", "2");
            huodongTypeObject3.put("AdvertPositionTypeId", huodongId3);
            huodongTypeObject3.put("ClientAdvertType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The order of the three position ids matches the slot ranges that dealHuodongData assigns
        // to each id.
        huodongTypeArray.put(huodongTypeObject1);
        huodongTypeArray.put(huodongTypeObject2);
        huodongTypeArray.put(huodongTypeObject3);
        try {
            paramsObject.put("AdvertPositionTypeList", huodongTypeArray);
            paramsObject.put("SdkAppCode", "");
            paramsObject.put("IsSplitTime", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, newYearHuoDongListener, newYearHuoDongListener, "", paramsObject);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Adds one NewYearHuoDong per entry of "TimeIntervalList". Before each one is built, that
     * interval's StartTime and EndTime are written into the same child object. A null list or
     * child, or an empty or missing interval list, adds nothing.
     */
    private static void addhuodongList(List<NewYearHuoDong> huodongList, JSONObject child) {
        if (huodongList == null || child == null) {
            return;
        }
        JSONArray newYearHuoDongs = child.optJSONArray("TimeIntervalList");
        if (newYearHuoDongs == null || newYearHuoDongs.length() == 0) {
            return;
        }
        for (int i = 0; i < newYearHuoDongs.length(); i++) {
            try {
                JSONObject myjson = newYearHuoDongs.getJSONObject(i);
                child.put("StartTime", myjson.optLong("StartTime"));
                child.put("EndTime", myjson.optLong("EndTime"));
                NewYearHuoDong newYearHuoDong = new NewYearHuoDong(child);
                huodongList.add(newYearHuoDong);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the fixed slot layout of huodongList from one response, so the array must hold at
     * least 8 lists. Position 10008 fills slots 0-2, 10009 fills slots 3-5 and 10011 fills slots
     * 6-7. For example, the second advert entry (i = 1) of 10009 lands in slot 1 + 3 = 4.
     */
    private static void dealHuodongData(JSONObject jsonObject
            , String advertPositionTypeId, List[] huodongList) {
        JSONArray advertList = jsonObject.optJSONArray("AdvertList");
        if (advertList == null) {
            return;
        }

        for (int i = 0; i < advertList.length(); i++) {
            JSONObject obj = advertList.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            JSONArray advertList2 = obj.optJSONArray("AdvertList");
            if (advertList2 == null) {
                continue;
            }

            List list;
            if ("10008".equals(advertPositionTypeId)) {
                // Entries past the slots of this position end the whole walk, not just this entry,
                // so later entries in AdvertList are never read.
                if (i > 2) {
                    return;
                }
                list = huodongList[i];
            } else if ("10009".equals(advertPositionTypeId)) {
                if (i > 2) {
                    return;
                }
                list = huodongList[i + 3];
            } else if ("10011".equals(advertPositionTypeId)) {
                if (i > 1) {
                    return;
                }
                list = huodongList[i + 3 + 3];
            } else {
                // An unknown position id fills nothing.
                return;
            }

            for (int j = 0; j < advertList2.length(); j++) {
                JSONObject child = advertList2.optJSONObject(j);
                addhuodongList(list, child);
            }
            // Sorts one slot after each advert entry. This needs every element to be Comparable,
            // or Collections.sort throws ClassCastException.
            Collections.sort(list);
        }
    }

    public static void getServerTime(ServerTimeListener serverTimeListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getConfigUrl()).buildUpon()
                .appendEncodedPath("api/ConfigBase/GetDateTime")
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, serverTimeListener, serverTimeListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public static void getSplashAdvertises(SplashAdvertiseListener splashAdvertiseListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getSplashAdvertisementUrl()).buildUpon()
                .appendEncodedPath("api/ConfigBase/GetDateTime")
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, splashAdvertiseListener, splashAdvertiseListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public static void getAreaIntervention(AreaInterventionListener areaInterventionListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getConfigUrl()).buildUpon()
                .appendEncodedPath("api/Area/IsAreasForIntervention")
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, areaInterventionListener, areaInterventionListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public static void getPatchUpgrade(PatchUpgradeListener patchUpgradeListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getTinkerUrl()).buildUpon()
                .appendEncodedPath("api/patch/get")
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, patchUpgradeListener, patchUpgradeListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 上报补丁下载
     */
    public static void reportPatchDownload(String patchVersion, ReportPatchDownloadListener reportPatchDownloadListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getTinkerUrl()).buildUpon()
                .appendEncodedPath("api/patch/reportDownload")
                .build().toString();
        JSONObject requestParms = new JSONObject();
        try {
            // putOpt leaves "PatchVersion" out entirely when patchVersion is null.
            requestParms.putOpt("PatchVersion", patchVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, reportPatchDownloadListener, reportPatchDownloadListener, tag, requestParms);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 上报补丁使用结果
     */
    public static void reportPatchResult(int code, String msg, String patchVersion,
                                         ReportPatchResultListener reportPatchDownloadListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getTinkerUrl()).buildUpon()
                .appendEncodedPath("api/patch/reportPatchResult")
                .build().toString();
        JSONObject requestParms = new JSONObject();
        try {
            // With org.json, put with a null value removes the key, so a null msg or patchVersion
            // is left out of the body.
            requestParms.put("PatchVersion", patchVersion).put("Code", code).put("Message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, reportPatchDownloadListener, reportPatchDownloadListener, tag, requestParms);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 根据game code 获取房间信息
     */
    public static void getRoomInfo(GetRoomInfoListener getRoomInfoListener, String tag, String gameCode) {
        String url = Uri.parse(HallRequestUtils.getRoomUrl()).buildUpon()
                .appendEncodedPath("api/Room/GetUserRoomByAppCode")
                .appendQueryParameter("appCode", gameCode)
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, getRoomInfoListener, getRoomInfoListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public static void getRoomInfoByNo(GetRoomByNoInfoListener getRoomByNoInfoListener, String tag, String roomNo) {
        String url = Uri.parse(HallRequestUtils.getRoomUrl()).buildUpon()
                .appendEncodedPath("api/Room/GetRoom")
                .appendQueryParameter("roomNo", roomNo)
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, getRoomByNoInfoListener, getRoomByNoInfoListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public static void getRoomInfoByNoForEnter(GetRoomByNoForEnterInfoListener getRoomInfoListener, String tag, String roomNo) {
        String url = Uri.parse(HallRequestUtils.getRoomUrl()).buildUpon()
                .appendEncodedPath("api/Room/GetUserRoomByRoomNo")
                .appendQueryParameter("roomNo", roomNo)
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, getRoomInfoListener, getRoomInfoListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public void giveHappyCoin(GiveHappyCoinListener listener, String tag, JSONObject body) {
        String url = Uri.parse(HallRequestUtils.getHappyCoinPayUrl()).buildUpon()
                .appendEncodedPath("api/happycoin/Donate")
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag, body);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

}
