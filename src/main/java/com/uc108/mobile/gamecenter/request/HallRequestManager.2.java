package com.uc108.mobile.gamecenter.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.bean.UserPortrait;
import com.uc108.mobile.gamecenter.util.DeviceUtil;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.HallBuildinGameManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HallRequestManager {

    public abstract static class CheckUpgradeListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onError(volleyError);
        }

        @Override
        public void onResponse(JSONObject response) {
            if (response == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                LogUtil.e(response.toString());
                onResult(TcyUpdateUtil.parseCheckResponse(response));
            }
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(TcyUpdateUtil.CheckResponse checkResponse);
    }

    public abstract static class UploadDataListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onResponse(JSONObject response) {
            LogUtil.i(String.valueOf(response));
            if (response != null) {
                try {
                    onResult(response.getInt("Successed"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            LogUtil.e(volleyError.toString());
            onError(volleyError);
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(int i);
    }

    public abstract static class ResponseListener<T> implements Response.Listener, Response.ErrorListener {

        @Override
        public void onResponse(Object response) {
            onResult((T) response);
        }

        public abstract void onResult(T response);
    }

    public abstract static class ModifySuperiorListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onError(volleyError);
            LogUtil.e(volleyError);
        }

        @Override
        public void onResponse(JSONObject response) {
            if (response == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                LogUtil.e(response.toString());
                int status = response.optInt("Status");
                if (status > 0) {
                    onResult();
                } else {
                    onResultError(HallRequestManager.getBindErrorMessage(response));
                }
            }
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult();

        public abstract void onResultError(String error);
    }

    public abstract static class WantIdentifyListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onError(volleyError);
        }

        @Override
        public void onResponse(JSONObject response) {
            if (response == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                String status = response.optString("Successed");
                String msg = response.optString("Message");
                onResult(status, msg);
            }
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(String status, String msg);
    }

    public abstract static class GetUserPortraitListener implements Response.Listener<JSONArray>, Response.ErrorListener {
        @Override
        public void onResponse(JSONArray jsonArray) {
            if (jsonArray == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                Gson gson = new Gson();
                List<UserPortrait> portraitList = gson.fromJson(jsonArray.toString(), new TypeToken<List<UserPortrait>>() {
                }.getType());
                onResult(portraitList);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onError(volleyError);
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(List<UserPortrait> portraitList);
    }

    public void recordUserWhenRegister(int uid, String dtLocation) {
        String url = Uri.parse(HallRequestUtils.getDTUrl())
                .buildUpon()
                .appendEncodedPath("TcAppSvc/SavePlayer.ashx")
                .appendQueryParameter("channelId", ChannelUtils.getTcyRecommender())
                .appendQueryParameter("playerId", String.valueOf(uid))
                .appendQueryParameter("hardId", DeviceUtil.getHardIdForDitui())
                .appendQueryParameter("groupId", "66")
                .appendQueryParameter("pwdKey", Utils.md5(ChannelUtils.getTcyRecommender() + "|" + uid + "|REGISTER_SALT_PLACEHOLDER"))
                .appendQueryParameter("area", dtLocation)
                .build().toString();
        LogUtil.e("recordUser" + url);
        JsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.e(response.toString());
                if (response.optInt("Result") > 0) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(error);
            }
        }, url);
        jsRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        RequestManager.getRequestQueue().add(jsRequest);
    }

    public void recordUserWhenLogin(int uid, String dtLocation) {
        String url = Uri.parse(HallRequestUtils.getDTLoginUrl()).buildUpon()
                .appendEncodedPath("LoginData/ReportLoginData")
                .appendQueryParameter("GameId", String.valueOf(10000))
                .appendQueryParameter("playerId", String.valueOf(uid))
                .appendQueryParameter("channelId", ChannelUtils.getTcyRecommender())
                .appendQueryParameter("loginAreaName", dtLocation)
                .appendQueryParameter("LoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .appendQueryParameter("groupId", "66")
                .appendQueryParameter("hardId", DeviceUtil.getHardIdForDitui())
                .build().toString();
        LogUtil.e("recordUser" + url);
        JsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtil.e(response.toString());
                if (response.optInt("Status") > 0) {
                } else {
                    LogUtil.e(response.optString("ErrMsg"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(error);
            }
        }, url);
        jsRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        RequestManager.getRequestQueue().add(jsRequest);
    }

    public void checkDeviceInDt() {
        try {
            String url = Uri.parse(HallRequestUtils.getUpdateUserBindUrl()).buildUpon()
                    .appendEncodedPath("Spreader/IsExistHardId")
                    .appendQueryParameter("hardId", DeviceUtil.getHardIdForDitui())
                    .toString();
            LogUtil.e("checkDeviceInDt:" + url);
            JsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildRequest(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.e(response.toString());
                    HallConfigManager.getInstance().setCanBindSuperiorChecked(true);
                    int status = response.optInt("Status");
                    switch (status) {
                        case -2:
                        case -1:
                            HallConfigManager.getInstance().setCanBindSuperior(false);
                            break;
                        case 1:
                            HallConfigManager.getInstance().setCanBindSuperior(true);
                            break;
                    }
                    LocalBroadcastManager.getInstance(CtGlobalDataCenter.applicationContext).sendBroadcast(new Intent("ACTION_DT_CHECK_DEVICE_SUCCESS"));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.e(error);
                    LocalBroadcastManager.getInstance(CtGlobalDataCenter.applicationContext).sendBroadcast(new Intent("ACTION_DT_CHECK_DEVICE_FAILED"));

                }
            }, url);
            jsRequest.putHeader(HallRequestUtils.getHeaderMap());
            RequestManager.getRequestQueue().add(jsRequest);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    public void modifySuperior(ModifySuperiorListener listener, String newUid, String oldUid, String tag) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("newSuperiorUserId", newUid);
            jsonObject.put("oldSuperiorUserId", oldUid);
            jsonObject.put("userId", ProfileManager.getInstance().getUserProfile().getUserId());
            String md5Key = Utils.md5(newUid + "|" + String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()) + "|" + oldUid + "|MODIFY_SUPERIOR_SALT_PLACEHOLDER");
            jsonObject.put("md5Key", md5Key);//newSuperiorUserId + | + userId + | + oldSuperiorUserId
            jsonObject.put("hardId", DeviceUtil.getHardIdForDitui());
            String url = Uri.parse(HallRequestUtils.getUpdateUserBindUrl()).buildUpon().appendPath("Spreader/UpdateUserBind").build().toString();
            LogUtil.e("modifySuperior:" + url + jsonObject.toString());
            CookieJsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildCookieRequest(url, jsonObject, listener, listener, tag);
            RequestManager.getRequestQueue().add(jsRequest);
        } catch (Exception e) {
        }
    }

    public void canShowDtDrawAward(int uid, String province, String city, String district, ResponseListener<JSONObject> listener, String tag) {
        String url = Uri.parse(HallRequestUtils.getChoujiangUrl()).buildUpon()
                .appendEncodedPath("api/ChouJiang/GetTgPanel")
                .appendQueryParameter("os", String.valueOf(1))
                .appendQueryParameter("hardID", DeviceUtil.getHardIdForDitui())
                .appendQueryParameter("userID", String.valueOf(uid))
                .appendQueryParameter("md5key", Utils.md5(DeviceUtil.getHardIdForDitui() + "|" + uid + "|DRAW_AWARD_SALT_PLACEHOLDER"))
                .appendQueryParameter("Province", province)
                .appendQueryParameter("City", city)
                .appendQueryParameter("District", district)
                .toString();
        LogUtil.e("canShowDtDrawAward:" + url);
        JsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag);
        Map<String, String> headerMap = new HashMap<>(getHeaderMap());
        try {
            headerMap.put("Province", URLEncoder.encode(ApiManager.getProfileApi().getLastLocateProvince(), "utf-8"));
            headerMap.put("City", URLEncoder.encode(ApiManager.getProfileApi().getLastLocateCity(), "utf-8"));
            headerMap.put("District", URLEncoder.encode(ApiManager.getProfileApi().getLastLocateDistrict(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        jsRequest.putHeader(headerMap);

        RequestManager.getRequestQueue().add(jsRequest);
    }


    public void getUserAvatar(int userId, int appId, String accessToken, ResponseListener<JSONObject> listener, String tag) {

        String url = Uri.parse(HallRequestUtils.getAvatarUrl()).buildUpon()
                .appendEncodedPath("portrait/getportrait")
                .appendQueryParameter("DefaultPortraitKey", "")
                .toString();
        JsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag);
        jsRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 5, 1.0f));
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", "CtUserAuth UserID=" + userId + "&AppID=" + appId + "&AccessToken=" + accessToken);
        jsRequest.putHeader(headerMap);
        RequestManager.getRequestQueue().add(jsRequest);
    }

    public void getDownloadTop(int page, int pageSize, GetDownloadTopListener listener, String tag) {
        String url = Uri.parse(HallRequestUtils.getDownloadtopUrl()).buildUpon()
                .appendEncodedPath("api/DownloadTop/GetList")
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .toString();
        JsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag);
        jsRequest.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(jsRequest);
    }

    public void getUserPortrait(GetUserPortraitListener listener, String tag) {
        String url = Uri.parse(HallRequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/UserPortrait/GetUserPortrait")
                .toString();
        JsonArrayRequest jsRequest = JsonObjectRequestBuilder.buildJsonArrayRequest(url, listener, listener, tag);
        jsRequest.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(jsRequest);
    }

    public void getHomePageData(HomeDataListener listener, Activity mContext, String tag) {
        TaskBase runnable = new TaskBase() {
            @Override
            public void run() {
                long timeBegin = System.currentTimeMillis();
                Map<String, Object> paramMap = new HashMap<>();
                Map<String, AppBean> appBeanMap = new HashMap<>();
                List<AppBean> list = new ArrayList<>();
                list.addAll(GameCacheManager.getInstance().getInstallGames());
                if (CollectionUtils.isNotEmpty(HallBuildinGameManager.getInstance().getBuildinAppBeans())) {
                    for (AppBean temp : HallBuildinGameManager.getInstance().getBuildinAppBeans()) {
                        if (null != temp) {
                            if (temp.appType == 1 && !GameUtils.isApkGameInstalled(temp.gamePackageName)) {
                                appBeanMap.put(temp.gamePackageName, temp);
                            }
                        }
                    }
                }
                for (AppBean temp : list) {
                    if (null != temp) {
                        appBeanMap.put(temp.gamePackageName, temp);
                    }
                }
                List<AppBean> appEntities = new ArrayList<>(appBeanMap.values());
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    for (AppBean appBean : appEntities) {
                        if (null != appBean) {
                            JSONObject object = new JSONObject();
                            object.put("appId", appBean.appId);
                            object.put("gameName", appBean.gameName);
                            object.put("gameAbbreviation", appBean.gameAbbreviation);
                            object.put("appType", appBean.appType);
                            jsonArray.put(object);
                        }
                    }
                    paramMap.put("AppList", jsonArray);
                    jsonObject.put("UpDate", "");
                    jsonObject.put("AppList", jsonArray);
                    jsonObject.put("RecommendTime", GameLibraryConfigManager.getInstance().getStringValue("recom_game_time"));

                    Uri.Builder uriBuilder = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                            .appendEncodedPath("api/AppHome/FirstScreen");

                    JsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildRequest(uriBuilder.toString(), listener, listener, tag, jsonObject);
                    jsRequest.putHeader(HallRequestManager.getHeaderMap());
                    RequestManager.getRequestQueue().add(jsRequest);
                    LogUtil.e(uriBuilder.toString());
                    LogUtil.i("zht111", "getHomePageData waste time:" + (System.currentTimeMillis() - timeBegin));
                } catch (JSONException e) {
                    LogUtil.e(e);
                    e.printStackTrace();
                }
            }
        };
        ThreadManager.getInstance().addTask(runnable);
    }

    public void checkUpgrade(CheckUpgradeListener checkUpgradeListener) {
        String gameCode = "tcyapp";
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {
            gameCode = CT108SDKManager.getInstance().getAppInfo().getGameAggregationCode();
            if (!TextUtils.isEmpty(gameCode)) {
                gameCode = gameCode.replace("tcy", "");
            }
        }
        String url = Uri.parse(HallRequestUtils.getUpdateUrl()).buildUpon()
                .appendEncodedPath("api/version/Checkupdate")
                .appendQueryParameter("gamecode", gameCode)
                .appendQueryParameter("version", PackageUtilsInCommon.getGameVersionName())
                .appendQueryParameter("os", "1")
                .appendQueryParameter("channelId", ChannelUtils.getTcyChannel())
                .build().toString();
        LogUtil.e(url);
        JsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildRequest(url,
                checkUpgradeListener, checkUpgradeListener, null);
        jsRequest.putHeader(HallRequestUtils.getHeaderMap());
        RequestManager.getRequestQueue().add(jsRequest);
    }

    public void getBottomBannerData(BottomBannerDataListener listener, String tag) {
        String url = Uri.parse(HallRequestUtils.getAdvertiseUrl()).buildUpon()
                .appendEncodedPath("api/Advert/CommonAdvert")
                .build().toString();
        JSONObject wholeObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject paramObjcet = new JSONObject();
        try {
            //底部banner位置的id
            paramObjcet.put("AdvertPositionTypeId", "10003");
            paramObjcet.put("ClientAdvertType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(paramObjcet);
        try {
            wholeObject.put("AdvertPositionTypeList", jsonArray);
            wholeObject.put("SdkAppCode", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.e(url);
        JsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag, wholeObject);
        jsRequest.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(jsRequest);
    }

    public void getWantIdentify(WantIdentifyListener wantIdentifyListener, String tag, String area) {
        String url = Uri.parse(HallRequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/Star/AuthUser")
                .appendQueryParameter("area", area)
                .build().toString();
        LogUtil.e(url);
        JsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildRequest(url, wantIdentifyListener, wantIdentifyListener, tag);
        jsRequest.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(jsRequest);
    }

    public void uploadMyInstallGame(Context context, UploadDataListener listener, String reqId) {
        TaskBase runnable = new UploadMyInstallGameRunnable(context, listener, reqId);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(runnable);
    }

    public void uploadMyDownloadGame(UploadDataListener listener, String reqId) {
        TaskBase runnable = new UploadMyDownloadGameRunnable(listener, reqId);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(runnable);
    }

}
