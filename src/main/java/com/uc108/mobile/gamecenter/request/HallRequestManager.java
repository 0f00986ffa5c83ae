/*
 * Builds and sends the hall client's HTTP calls through a shared Volley queue and turns the JSON
 * replies into typed callbacks. Most request methods parse a base address from HallRequestUtils,
 * append a path, query parameters and sometimes a JSON body, attach the common header map from
 * getHeaderMap, and add the request to RequestManager's queue with a tag that removeRequest or
 * cancelRequestByTag can later cancel by. The nested listener classes implement both Volley
 * callbacks, read fields such as Successed, Status, Message and Data from the reply, and pass them
 * to abstract onResult and onError hooks. Several listeners also write results into shared stores
 * such as HallConfigManager, the profile API or local caches. A few calls do their work inside
 * ThreadManager tasks, and two methods wait on a RequestFuture and so block their caller until the
 * reply arrives.
 */
package com.uc108.mobile.gamecenter.request;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.ct108.sdk.CT108SDKManager;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.GiftBean;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.bean.Banner;
import com.uc108.mobile.gamecenter.bean.BillDetailList;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.bean.GameBillList;
import com.uc108.mobile.gamecenter.bean.GameGiftBean;
import com.uc108.mobile.gamecenter.bean.NewYearHuoDong;
import com.uc108.mobile.gamecenter.bean.NewsArea;
import com.uc108.mobile.gamecenter.bean.PatchUpgradeResponse;
import com.uc108.mobile.gamecenter.bean.RecomFriend;
import com.uc108.mobile.gamecenter.bean.ShareBean;
import com.uc108.mobile.gamecenter.bean.SpecialAppInfo;
import com.uc108.mobile.gamecenter.bean.SpecialBean;
import com.uc108.mobile.gamecenter.bean.UserPortrait;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamecenter.util.DeviceUtil;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.bean.DownloadTimes;
import com.uc108.mobile.gamelibrary.bean.PowerDialogBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.HallBuildinGameManager;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.tcy.userlibrary.UserUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request entry point shared by the hall screens: static methods and instance methods both end on
 * the same RequestManager queue, so the instance from getInstance adds no state of its own beyond
 * the fixed avatars array.
 */
public class HallRequestManager {

    /**
     * GamePlay query values; uploadSearchKeyword and getHotKeyWords fall back to "1", the same
     * text as GAME_PLAY_TYPE_JINGDIAN, when no key is given.
     */
    public static final String GAME_PLAY_TYPE_JINGDIAN = "1";
    public static final String GAME_PLAY_TYPE_YIQIWAN = "2";
    /**
     * Advert position type ids sent in the getNewYearHuoDong body and matched again in
     * dealHuodongData, where each id owns a fixed slice of the eight result lists (10008 the first
     * three, 10009 the next three, 10011 the last two).
     */
    public static final String HUODONG_10008 = "10008";
    public static final String HUODONG_10009 = "10009";
    public static final String HUODONG_10011 = "10011";

    private static HallRequestManager mHallManager;

    /**
     * Twenty-three relative portrait image paths, each under the Portrait/ prefix; the array is
     * fixed at construction and never changed by the code here.
     */
    private String[] avatars = new String[]{"Portrait/b1b01875-5dae-436f-8232-d422882c5542.jpg",
            "Portrait/c2c034d4-371a-42f5-adbc-4d3acd394847.jpg",
            "Portrait/2f6cc097-71f4-4731-a7f9-78bdd2f2b28e.jpg",
            "Portrait/9791a7c7-3f05-4f47-8a0b-4a13323f1181.jpg",
            "Portrait/e1be4f94-3bb6-4315-8693-a0ce310d531f.jpg",
            "Portrait/f7ecdeee-c25c-4205-9852-ca319b86154b.jpg",
            "Portrait/09b89935-0bcc-4965-9f8e-94dd4daecf12.jpg",
            "Portrait/e3244a51-d748-4db9-a2b4-3e657d8a625e.jpg",
            "Portrait/14962281-7e0d-4cd3-aaaa-c4ae5a3ca0c8.jpg",
            "Portrait/12e4cb70-78af-4e74-9472-0e18bf533b48.jpg",
            "Portrait/e4ac536b-90fa-4cda-880c-edeff39ed602.jpg",
            "Portrait/cf7c53a5-c066-418a-80dd-51ccdb577ff3.jpg",
            "Portrait/b87fc7a8-7d46-4db2-a397-7cbbcba66c60.jpg",
            "Portrait/66d37b50-e815-419a-925b-117f1d7768b5.jpg",
            "Portrait/2c9f839b-66b6-4d51-bc27-5c43a8a32c09.jpg",
            "Portrait/9c4a0a01-faf8-49af-ab2a-0c7ccdf35312.jpg",
            "Portrait/30741ad1-4952-4fb0-b7c1-8e28e2fdb899.jpg",
            "Portrait/a2b50549-accf-4a06-ae7b-1eb7ae813302.jpg",
            "Portrait/2eed9c40-6d9c-404c-8847-0a3b5840b3ca.jpg",
            "Portrait/c9fae859-a524-492e-9500-116816ce4f42.jpg",
            "Portrait/6eb915a5-cd4c-461d-af45-f766e17c828d.jpg",
            "Portrait/0082e37b-f2af-4f74-a17b-1f35cc56b80f.jpg",
            "Portrait/28ceb636-6fe4-4d6c-809c-f8791007530e.jpg"};


    // Lazy holder for the singleton instance
    private static class HallRequestManagerHolder {
        /**
         * Created when the holder class is first initialised, which happens on the first
         * getInstance call; JVM class initialisation runs this once even if several threads call
         * getInstance together.
         */
        public static HallRequestManager instace = new HallRequestManager();
    }

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private HallRequestManager() {
    }

    /**
     * Returns the holder's instance; repeated calls give the same object.
     */
    public static HallRequestManager getInstance() {
        return HallRequestManagerHolder.instace;
    }


    /**
     * Requests the hall's share settings from the advertise service. os, shareType and targetID
     * are fixed query values. Nothing is returned here: ShareInfoListener stores the reply's Data
     * string through the profile API, the same store HomeDataRunnable writes from the home-page
     * reply.
     */
    public void getShareInfo(final ShareInfoListener listener,
                             final String tag) {
        Uri baseUri = Uri.parse(HallRequestUtils.getAdvertiseUrl());
        String url = baseUri.buildUpon()
                .appendEncodedPath("api/Share/GetInfo")
                .appendQueryParameter("os", "1")//固定值
                .appendQueryParameter("shareType", "2")//固定值
                .appendQueryParameter("targetID", "1")//大厅的id（1固定）
                .build().toString();
        // GET request; the listener object serves as both success and error callback, and the tag
        // is what removeRequest and cancelRequestByTag match against.
        JsonObjectRequest jsonObjectRequest = JsonObjectRequestBuilder.buildRequest(url,
                listener, listener, tag);
        jsonObjectRequest.putHeader(HallRequestManager.getHeaderMap());
        RequestManager.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * 获取游戏信息
     *
     * @param gameCode 游戏缩写
     * @param listener 监听
     */
    public static void getNewAppInfo(String gameCode, String gamePackageName, int appType, AppNewInfoListener listener, final String tag) {

        // Posts the lookup values as a JSON body instead of query parameters; the reply is turned
        // into an AppBean by AppNewInfoListener.
        Uri baseUri = Uri.parse(HallRequestUtils.getBaseUrl());
        String url = baseUri.buildUpon().appendEncodedPath("api/AppV2/GetGameInfov2")
                .build().toString();

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appType", appType);
        paramsMap.put("gameAbbreviation", gameCode);
        paramsMap.put("gamePackageName", gamePackageName);

        // The version name sent is looked up for a temporary AppBean that carries only the
        // abbreviation and an appType of 2, whatever appType argument the caller passed.
        AppBean appBean = new AppBean();
        appBean.gameAbbreviation = gameCode;
        appBean.appType = 2;
        String gameVersionName = GameUtils.getGameVersionName(appBean);
        paramsMap.put("gameVersion", gameVersionName);
        JSONObject jsonObject = null;
        // Converts the map to JSON text with Gson and then to a JSONObject. If either step throws,
        // the trace is printed, jsonObject stays null and the request below is still built and
        // queued with that null body.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(paramsMap);
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // POST to GetGameInfov2 with the shared headers and the caller's tag.
        JsonObjectRequest jsonArrayRequest = JsonObjectRequestBuilder.buildRequest(url,
                listener, listener, tag, jsonObject);
        jsonArrayRequest.putHeader(HallRequestManager.getHeaderMap());
        RequestManager.getRequestQueue().add(jsonArrayRequest);
    }

    /**
     * GET form of the detail lookup with appID and both version values in the query.
     * AppDetailListener then needs FellowPlay, AppNewsList, AppDetail, AppNotice, appNewsArea and
     * Share in the reply.
     */
    public static void getAppDetail(String appId, String gameVersionName, String gameVersionCode, final AppDetailListener listener, final String tag) {
        Uri baseUri = Uri.parse(HallRequestUtils.getBaseUrl());
        String url = baseUri.buildUpon().appendEncodedPath("api/app/GetAppDetail")
                .appendQueryParameter("appID", appId)
                .appendQueryParameter("gameVersion", gameVersionName)
                .appendQueryParameter("gameVersionCode", gameVersionCode)
                .build().toString();
        JsonObjectRequest jsonArrayRequest = JsonObjectRequestBuilder.buildRequest(url,
                listener, listener, tag);
        jsonArrayRequest.putHeader(HallRequestManager.getHeaderMap());
        RequestManager.getRequestQueue().add(jsonArrayRequest);
    }

    /**
     * 获取游戏详情
     *
     * @param appBean
     * @param listener
     * @param tag
     */
    public static void getGameDetailData(AppBean appBean, final GameDetailListener listener, final String tag) {
        // Collects the identifying fields of the given game and posts them to GetGameInfo;
        // GameDetailListener later merges the reply with the cached copy of the same game.
        String gameVersionName = GameUtils.getGameVersionName(appBean);
        // A version code of -1 is sent as an empty string, so a game with no known code posts
        // gameVersionCode "" rather than "-1". getGameVersionCode is called twice, once for the
        // check and once for the value.
        String gameVersionCode = GameUtils.getGameVersionCode(appBean) != -1 ? String.valueOf(GameUtils.getGameVersionCode(appBean)) : "";
        String gamePackageName = appBean.gamePackageName;
        String appId = appBean.appId;
        String appType = String.valueOf(appBean.appType);
        String gameAbbreviation = appBean.gameAbbreviation;
        Uri baseUri = Uri.parse(HallRequestUtils.getBaseUrl());
        String url = baseUri.buildUpon().appendEncodedPath("api/AppV2/GetGameInfo")
                .build().toString();
        // Every value goes into the JSON body. JSONObject.put removes the key when the value is
        // null, so a null package name or abbreviation leaves that key out of the body instead of
        // sending null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", appId);
            jsonObject.put("gameVersion", gameVersionName);
            jsonObject.put("gameVersionCode", gameVersionCode);
            jsonObject.put("gamePackageName", gamePackageName);
            jsonObject.put("appType", appType);
            jsonObject.put("gameAbbreviation", gameAbbreviation);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonArrayRequest = JsonObjectRequestBuilder.buildRequest(url,
                listener, listener, tag, jsonObject);
        jsonArrayRequest.putHeader(HallRequestManager.getHeaderMap());
        // Logs the bare URL; the body is not included in the log line.
        LogUtil.e(url);
        RequestManager.getRequestQueue().add(jsonArrayRequest);
    }

    //领奖活动                /api/Task/
    public static void receiveNewTask(final NewtaskEntryListener listener) {
        // Uses the lottery service base and an empty tag; removeRequest ignores empty tags, so
        // this request cannot be cancelled through it.
        Uri baseUri = Uri.parse(HallRequestUtils.getChoujiangUrl());
        String url = baseUri.buildUpon().appendEncodedPath("api/Task/ReceiveNewTask")
                .build().toString();
        JsonObjectRequest jsonArrayRequest = JsonObjectRequestBuilder.buildRequest(url,
                listener, listener, "");
        jsonArrayRequest.putHeader(HallRequestManager.getHeaderMap());
        RequestManager.getRequestQueue().add(jsonArrayRequest);
    }

    public static void getAward(final GetTaskAwardListener listener
            , int taskid, int tasktype) {
        // taskId is sent as the literal 1 and subTaskID carries tasktype, giving for tasktype 4
        // the query taskId=1&subTaskID=4.
        Uri baseUri = Uri.parse(HallRequestUtils.getChoujiangUrl());
        String url = baseUri.buildUpon().appendEncodedPath("api/Task/GetReceiveSubTaskType")
                .appendQueryParameter("taskId", "1")
                .appendQueryParameter("subTaskID", tasktype + "")
                .build().toString();
        // Same empty tag as receiveNewTask, so this request is not cancellable through
        // removeRequest either.
        JsonObjectRequest jsonArrayRequest = JsonObjectRequestBuilder.buildRequest(url,
                listener, listener, "");
        jsonArrayRequest.putHeader(HallRequestManager.getHeaderMap());
        RequestManager.getRequestQueue().add(jsonArrayRequest);
    }


    /**
     * 获取游戏详情相关新闻
     *
     * @param listener
     * @param appId
     * @param page
     * @param pageSize
     * @param tag
     */
    public static void getGameDetailAraeNewsData(NewsListener listener, String appId, int page, int pageSize, String tag) {
        // The service answers with a top-level JSON array, so the array request builder is used
        // and NewsListener maps the array straight to News items. page and pageSize are sent as
        // decimal strings.
        Uri baseUri = Uri.parse(HallRequestUtils.getBaseUrl());
        String url = baseUri.buildUpon().appendEncodedPath("api/News/GetAppAreaNewsList")
                .appendQueryParameter("appNewsAreaId", appId)
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .build().toString();
        LogUtil.e(url);
        JsonArrayRequest jsonArrayRequest = JsonObjectRequestBuilder.buildJsonArrayRequest(url, listener, listener, tag);
        // setTag is applied again after building; cancelling by the caller's tag works either way.
        jsonArrayRequest.setTag(tag);
        jsonArrayRequest.putHeader(HallRequestManager.getHeaderMap());
        RequestManager.getRequestQueue().add(jsonArrayRequest);
    }

    /**
     * Pages through comments on one subject: type and subjectID pick the subject, page and
     * pageSize the slice. CommentListListener delivers the Data list together with the Count
     * total.
     */
    public static void getCommentListData(CommentListListener l, int type,
                                          String subjectId,
                                          int pageSize, int pageIndex, String tag) {
        Uri baseUri = Uri.parse(HallRequestUtils.getCommentUrl());
        String url = baseUri.buildUpon().appendEncodedPath("api/pl/getlist")
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .appendQueryParameter("page", String.valueOf(pageIndex))
                .appendQueryParameter("type", String.valueOf(type))
                .appendQueryParameter("subjectID", subjectId)
                .build().toString();
        LogUtil.e(url);
        JsonObjectRequest jsonObjectRequest = JsonObjectRequestBuilder.buildRequest(url,
                l, l, tag);
        jsonObjectRequest.putHeader(HallRequestManager.getHeaderMap());
        jsonObjectRequest.setTag(tag);
        RequestManager.getRequestQueue().add(jsonObjectRequest);
    }


    /**
     * 获取默认评论信息
     *
     * @param l   监听
     * @param tag TAG
     */
    public static void getDefaultComment(DefaultCommentListListener l, String tag) {
        // The request is built with a null tag and tagged afterwards with setTag, so it is still
        // cancellable by the caller's tag.
        Uri baseUri = Uri.parse(HallRequestUtils.getCommentUrl());
        String url = baseUri.buildUpon().appendEncodedPath("api/pl/GetDefaultComment")
                .build().toString();
        LogUtil.e(url);
        JsonObjectRequest jsonObjectRequest = JsonObjectRequestBuilder.buildRequest(url,
                l, l, null);
        jsonObjectRequest.putHeader(HallRequestManager.getHeaderMap());
        jsonObjectRequest.setTag(tag);
        RequestManager.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * 拼接新闻详情页面的url
     *
     * @param newsId 新闻id
     * @return 详情URL
     */
    public static String getGameNewsDetailUrl(String newsId) {
        // Delegates with an empty type, which takes the branch that leaves newsType out of the
        // URL.
        return getGameNewsDetailUrl(newsId, "");
    }

    /**
     * 拼接新闻详情页面的url
     *
     * @param newsId 新闻id
     * @param type   活动类型
     * @return 详情URL
     */
    public static String getGameNewsDetailUrl(String newsId, String type) {
        // Only assembles a page URL; nothing is sent. With newsId "42" and type "" the result is
        // the base URL plus home/NewsInfo?newsID=42; with type "7" it is the same plus
        // &newsType=7. TextUtils.isEmpty treats null like the empty string, so a null type also
        // omits newsType.
        Uri baseUri = Uri.parse(HallRequestUtils.getBaseUrl());
        String url;
        if (TextUtils.isEmpty(type)) {
            url = baseUri.buildUpon().appendEncodedPath("home/NewsInfo")
                    .appendQueryParameter("newsID", newsId)
                    .build().toString();
        } else {
            url = baseUri.buildUpon().appendEncodedPath("home/NewsInfo")
                    .appendQueryParameter("newsID", newsId)
                    .appendQueryParameter("newsType", type)
                    .build().toString();
        }
        return url;
    }

    /**
     * Reports the user's state to the friend service with an empty JSON body. Unlike most calls
     * here it does not use the shared header map; its only header is the Authorization value built
     * below.
     */
    public static void postUserState(PostUserStateListener l, String tag) {
        Uri baseUri = Uri.parse(HallRequestUtils.getFriendUrl());
        String url = baseUri.buildUpon().appendEncodedPath("friend/updatestate")
                .build().toString();
        LogUtil.e(url);
        JSONObject jsonObject = new JSONObject();
        // Authorization has the form CtUserAuth AccessToken=<token>&UserID=<id>&AppID=3001, where
        // the token is the one ProfileManager holds for game id 10000.
        String Authorization = "CtUserAuth AccessToken=" + ProfileManager.getInstance().getUserIdentity().getAccessTokenByGameID(10000)
                + "&UserID=" + ProfileManager.getInstance().getUserProfile().getUserId()
                + "&AppID=" + "3001";

        Map<String, String> map = new HashMap<>();
        map.put("Authorization", Authorization);

        JsonObjectRequest jsonObjectRequest = JsonObjectRequestBuilder.buildRequest(url,
                l, l, tag, jsonObject);
        jsonObjectRequest.putHeader(map);
        RequestManager.getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Cancels queued and running requests carrying this tag. Null and empty tags are skipped, so
     * requests queued with "" or null tags are left alone.
     */
    public void removeRequest(String tag) {
        if (!TextUtils.isEmpty(tag))
            RequestManager.getRequestQueue().cancelAll(tag);
    }

    /**
     * Passes the tag straight to cancelAll without removeRequest's emptiness check; Volley's
     * cancelAll throws IllegalArgumentException for a null tag.
     */
    public void cancelRequestByTag(String tag) {
        RequestManager.getRequestQueue().cancelAll(tag);
    }

    /**
     * Synchronous update check: the request is queued with a RequestFuture as both listeners and
     * the method then waits on that future. It returns the reply object, or null when the wait is
     * interrupted or the request fails. Volley completes the future from its delivery thread, so
     * this must be called from a different thread than the one Volley delivers results on, or the
     * wait never ends.
     */
    public JSONObject getGameUpdateUrl(AppBean appBean) {
        JSONObject jsonObject = null;
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        Uri baseUri = Uri.parse(HallRequestUtils.getBaseUrl());
        String appVersion = GameUtils.getGameVersionName(appBean);
        // os is fixed at "1"; soVersion carries the engine version from BusinessUtils and
        // channelId the hall channel.
        String os = String.valueOf(1);
        String channelId = ChannelUtils.getTcyChannel();
        String tcyEngine = BusinessUtils.getEngineVersion();
        String url = baseUri.buildUpon().appendEncodedPath("api/Version/CheckUpdate")
                .appendQueryParameter("gamecode", appBean.gameAbbreviation)
                .appendQueryParameter("version", appVersion)
                .appendQueryParameter("os", os)
                .appendQueryParameter("channelId", channelId)
                .appendQueryParameter("soVersion", tcyEngine)
                .appendQueryParameter("AppID", appBean.appId)
                .build().toString();
        LogUtil.e(url);

        // The URL doubles as the request tag, so cancelRequestByTag with the same URL cancels this
        // check.
        JsonObjectRequest jsonObjectRequest = JsonObjectRequestBuilder.buildRequest(url,
                future, future, url);
        jsonObjectRequest.putHeader(HallRequestManager.getHeaderMap());
        RequestManager.getRequestQueue().add(jsonObjectRequest);
        try {
            // Waits with no timeout. A failed request surfaces here as ExecutionException wrapping
            // the VolleyError, which is printed and leaves jsonObject null.
            jsonObject = future.get(); // this will block
            LogUtil.e(jsonObject.toString());
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Synchronously fetches the published checksum text file for a game version and returns the
     * value stored under the apk's file name. For the hall's own package with version 2.3.1 the
     * file is <fileUrl>/apkdl/tcyapp/2_3_1/full/tcyapp_<channel>.txt and the key
     * tcyapp_<channel>.apk; for a game with abbreviation abc it is
     * <fileUrl>/apkdl/abc_an/2_3_1/full/abc_an_tcyapp.txt with key abc_an_tcyapp.apk.
     */
    public String getApkMd5(AppBean appBean) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        String testUrl;
        // The hall package is recognised by comparing its package name with
        // appBean.gamePackageName; every other game takes the per-abbreviation path. gameVersion
        // must be non-null for the replace call.
        if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {
            testUrl = HallRequestUtils.getFileUrl() + "/apkdl/tcyapp/" + appBean.gameVersion.replace(".", "_") + "/full/" + "tcyapp_" + ChannelUtils.getTcyChannel() + ".txt";
        } else {
            testUrl = HallRequestUtils.getFileUrl() + "/apkdl/" + appBean.gameAbbreviation + "_an/" + appBean.gameVersion.replace(".", "_") + "/full/" + appBean.gameAbbreviation + "_an_tcyapp.txt";
        }
        LogUtil.e(testUrl);
        // Sent without the shared headers; the URL is also the tag.
        JsonObjectRequest jsonObjectRequest = JsonObjectRequestBuilder.buildRequest(testUrl, future, future, testUrl);
        RequestManager.getRequestQueue().add(jsonObjectRequest);
        try {
            // Blocks exactly like getGameUpdateUrl; the text file must parse as a JSON object for
            // the request to succeed.
            JSONObject future_rs = future.get();
            LogUtil.e("" + future_rs);
            if (future_rs != null) {
                String text;
                if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {
                    // optString returns "" when the key is missing, so the caller sees "" for a
                    // file without an entry and null only when the request failed or the wait was
                    // interrupted.
                    text = future_rs.optString("tcyapp_" + ChannelUtils.getTcyChannel() + ".apk");
                } else {
                    text = future_rs.optString(appBean.gameAbbreviation + "_an_tcyapp.apk");
                }
                return text;
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fixed request values; SYSTEM_VERSION is the device API level captured once when the class is
     * initialised.
     */
    private static final String PROMOTER = "0";//开发者代号
    private static final String SYSTEM = "1";//安卓平台为1
    private static final String SYSTEM_VERSION = String.valueOf(Build.VERSION.SDK_INT);//系统版本
    private static final String SRC = "main";//大厅为main
    /**
     * Evaluated during class initialisation, so CtGlobalDataCenter.applicationContext must already
     * be set before any member of this class is first used; otherwise initialisation fails with
     * ExceptionInInitializerError wrapping a NullPointerException.
     */
    public static final String PACKAGENAME = CtGlobalDataCenter.applicationContext.getPackageName();

    /**
     * Gathers device identifiers from UserUtils and adds only the non-empty ones, so on a device
     * that exposes none the result is an empty object. Each getter is called twice, once for the
     * check and once for the stored value.
     */
    private static JSONObject getHardInfo() throws JSONException {
        JSONObject object = new JSONObject();
        if (!TextUtils.isEmpty(UserUtils.getWifi()))
            object.put("wifiID", UserUtils.getWifi());

        if (!TextUtils.isEmpty(UserUtils.getSystemId()))
            object.put("systemID", UserUtils.getSystemId());

        if (!TextUtils.isEmpty(UserUtils.getImei()))
            object.put("imeiID", UserUtils.getImei());

        if (!TextUtils.isEmpty(UserUtils.getImsi()))
            object.put("imsiID", UserUtils.getImsi());

        if (!TextUtils.isEmpty(UserUtils.getSimSerialNumber()))
            object.put("simSerialNo", UserUtils.getSimSerialNumber());
        return object;
    }

    private static Map<String, String> headersMap = null;

    /**
     * Array-reply listener: Gson maps the whole array to News objects in one step and the list
     * goes to onResult.
     */
    public abstract static class NewsListener implements Response.Listener<JSONArray>,
            Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONArray response) {
            // A reply whose elements do not match News makes fromJson throw JsonSyntaxException,
            // which is not caught in this method.
            Gson gson = new Gson();
            List<News> newsList = gson.fromJson(response.toString(),
                    new TypeToken<List<News>>() {
                    }.getType());
            onResult(newsList);
        }

        /**
         * 请求结果回调
         *
         * @param newsList
         */
        public abstract void onResult(List<News> newsList);

        /**
         * 请求失败结果回调
         *
         * @param error
         */
        public abstract void onError(VolleyError error);

    }


    /**
     * Expects an object holding a Data array of comments and a Count total.
     */
    public abstract static class CommentListListener implements Response.Listener<JSONObject>,
            Response.ErrorListener {

        @Override
        public void onResponse(JSONObject responseObject) {
            LogUtil.i(responseObject.toString());
            if (responseObject != null) {
                List<Comment> commentList = new ArrayList<>();
                Gson gson = new Gson();
                int counnt = 0;
                // If Data is missing, getString throws before Count is read, so onResult still
                // runs with an empty list and a count of 0 instead of onError being called.
                try {
                    commentList = gson.fromJson(responseObject.getString("Data"),
                            new TypeToken<List<Comment>>() {
                            }.getType());
                    counnt = responseObject.optInt("Count");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onResult(commentList, counnt);
            }
        }

        public abstract void onResult(List<Comment> commentList, int count);

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
            onError(error);
        }

        public abstract void onError(VolleyError error);
    }


    /**
     * Reads StatusCode and Message from the state update reply and forwards them; both fall back
     * to 0 and "" when absent.
     */
    public static abstract class PostUserStateListener implements
            Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onResponse(JSONObject jsonObject) {
            // A null reply is reported as an error built here, so subclasses do not need their own
            // null check.
            if (jsonObject == null) {
                onError(new VolleyError("responseObject = null"));
                return;
            }
            int statusCode = jsonObject.optInt("StatusCode");
            String reason = jsonObject.optString("Message");
            onResult(statusCode, reason);
            LogUtil.i("zht", statusCode+"    "+reason);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
            onError(error);

        }
         public abstract void onError(VolleyError volleyError);

        public abstract void onResult(int StatusCode, String reason);
    }


    /**
     * Listener for getNewAppInfo: the Successed flag and the Data object are read independently
     * and both are passed on.
     */
    public abstract static class AppNewInfoListener implements Response.Listener<JSONObject>,
            Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONObject responseObject) {
            if (responseObject == null) {
                onError(new VolleyError("responseObject = null"));
                return;
            }
            LogUtil.e(responseObject.toString());
            boolean result = responseObject.optBoolean("Successed");
            JSONObject data = responseObject.optJSONObject("Data");
            // AppBean.getAppBean receives Data even when it is absent, in which case optJSONObject
            // has returned null.
            AppBean appBean = AppBean.getAppBean(data);
            onResult(result, appBean);
        }

        public abstract void onResult(boolean isSuccess, AppBean appBean);

        public abstract void onError(VolleyError error);
    }

    /**
     * Concrete listener with no callbacks to override: the reply's Data string is stored through
     * setKeyShareJson and failures are dropped silently.
     */
    public static class ShareInfoListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onResponse(JSONObject response) {
            LogUtil.d("thm jsonShareStr" + response.optString("Data"));
            // optString gives "" when Data is missing, so a reply without Data stores an empty
            // string.
            ApiManager.getProfileApi().setKeyShareJson(response.optString("Data"));
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }

    /**
     * Delivers the Comment field of the default-comment reply; optString yields "" when it is
     * absent.
     */
    public abstract static class DefaultCommentListListener implements Response.Listener<JSONObject>,
            Response.ErrorListener {
        @Override
        public void onResponse(JSONObject responseObject) {
            LogUtil.i(responseObject.toString());
            if (responseObject != null) {
                String comment = responseObject.optString("Comment");
                onResult(comment);
            }
        }

        public abstract void onResult(String defaultComment);

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
            onError(error);
        }

        public abstract void onError(VolleyError error);
    }


    /**
     * Hands the whole reply to TcyUpdateUtil.parseCheckResponse and forwards the parsed result; a
     * null reply becomes an error.
     */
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


    /**
     * Used by the upload calls for installed games, downloaded games and search keywords; it
     * forwards the numeric Successed field.
     */
    public static abstract class UploadDataListener implements Response.Listener<JSONObject>, Response.ErrorListener{

        @Override
        public void onResponse(JSONObject response) {
            LogUtil.i(response.toString());
            if (response != null) {
                try {
                    // getInt throws when Successed is missing or not numeric. That case is
                    // printed and reported through onError.
                    onResult(response.getInt("Successed"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(new VolleyError(e));
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
            onError(error);
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(int status);
    }

    /**
     * Generic pass-through listener built on raw Listener: the reply is cast to T unchecked, so T
     * must match what the request produces (a JSONObject for canShowDtDrawAward and
     * getUserAvatar). A mismatch shows up as ClassCastException when the subclass's onResult is
     * entered. onErrorResponse is left for subclasses to implement.
     */
    abstract public static class ResponseListener<T> implements Response.Listener, Response.ErrorListener {

        @Override
        public void onResponse(Object response) {
            onResult((T) response);
        }

        public abstract void onResult(T t);
    }


    /**
     * Listener for modifySuperior: a Status above 0 means the binding was changed; 0, a negative
     * value or a missing Status turns into a readable message through getBindErrorMessage, for
     * example Status -6 gives the text saying the new promoter number does not exist.
     */
    public static abstract class ModifySuperiorListener
            implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The error is passed on before it is logged, so logging happens even if onError
            // returns normally but not if it throws.
            onError(error);
            LogUtil.e(error);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                LogUtil.e(jsonObject.toString());
                int statusCode = jsonObject.optInt("Status");
                if (statusCode > 0) {
                    onResult();
                } else {
                    onResultError(getBindErrorMessage(jsonObject));
                }
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult();

        public abstract void onResultError(String msg);
    }

    /**
     * Successed is read with optString, so the subclass receives its text form, such as "true" or
     * "false", or "" when absent.
     */
    public static abstract class WantIdentifyListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        public abstract void onError(VolleyError error);

        @Override
        public void onResponse(JSONObject responseObject) {
            if (responseObject == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                String statusCode = responseObject.optString("Successed");
                String message = responseObject.optString("Message");
                onResult(statusCode, message);
            }
        }

        public abstract void onResult(String statusCode, String message);

    }

    /**
     * Maps the portrait array reply to UserPortrait objects with Gson; a null reply becomes an
     * error.
     */
    public static abstract class GetUserPortraitListener implements Response.Listener<JSONArray>, Response.ErrorListener {

        public abstract void onError(VolleyError error);

        @Override
        public void onResponse(JSONArray response) {
            if (response == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                Gson gson = new Gson();
                List<UserPortrait> portraits = gson.fromJson(response.toString(), new TypeToken<List<UserPortrait>>() {
                }.getType());
                onResult(portraits);
            }
        }

        public abstract void onResult(List<UserPortrait> portraits);

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }
    }

    /**
     * Reports a newly registered user to the DT service by GET. pwdKey is the MD5 of the
     * recommender channel, the uid and a fixed suffix joined with '|', so for channel c and uid 5
     * the hashed text is c|5| followed by the suffix. groupId is the fixed value 66 and hardId
     * comes from DeviceUtil.
     */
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
        // The reply is only logged; the Result test has an empty body, so nothing about the
        // outcome reaches the caller.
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
        // Zero timeout and zero retries: Volley makes a single attempt and does not resend after a
        // timeout or error.
        jsRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        RequestManager.getRequestQueue().add(jsRequest);
    }

    /**
     * Reports a login to the DT login service. GameId is fixed at 10000 and LoginTime is the
     * device's current time formatted in its default time zone as yyyy-MM-dd HH:mm:ss.
     */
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
                // A Status above 0 counts as success and is not acted on; otherwise the server's
                // ErrMsg is logged. Nothing is returned to the caller.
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
        // Same single-attempt policy as recordUserWhenRegister.
        jsRequest.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
        RequestManager.getRequestQueue().add(jsRequest);
    }

    /**
     * Asks whether this device's hardId is already registered, stores the answer in
     * HallConfigManager and announces the outcome with a local broadcast so that listening screens
     * can react. An exception while building the request is only logged, in which case no
     * broadcast is sent.
     */
    public void checkDeviceInDt() {
        try {
            // Uri.Builder.toString builds the URI itself, so leaving out build() gives the same
            // text.
            String url = Uri.parse(HallRequestUtils.getUpdateUserBindUrl()).buildUpon()
                    .appendEncodedPath("Spreader/IsExistHardId")
                    .appendQueryParameter("hardId", DeviceUtil.getHardIdForDitui())
                    .toString();
            LogUtil.e("checkDeviceInDt:" + url);
            JsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildRequest(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtil.e(response.toString());
                    // The check is marked done before Status is read, so even an unrecognised
                    // Status counts as checked.
                    HallConfigManager.getInstance().setCanBindSuperiorChecked(true);
                    int status = response.optInt("Status");
                    // Status -1 or -2 disables binding a superior and 1 enables it; any other
                    // value leaves the stored setting as it was while still marking the check done
                    // and broadcasting success.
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
                    // A network failure broadcasts the failed action and leaves both
                    // HallConfigManager flags untouched.
                    LocalBroadcastManager.getInstance(CtGlobalDataCenter.applicationContext).sendBroadcast(new Intent("ACTION_DT_CHECK_DEVICE_FAILED"));

                }
            }, url);
            // Uses HallRequestUtils' no-argument header map rather than this class's getHeaderMap.
            jsRequest.putHeader(HallRequestUtils.getHeaderMap());
            RequestManager.getRequestQueue().add(jsRequest);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Changes the user's promoter binding from oldUid to newUid. The body carries both ids, the
     * current user id, the hardId and an MD5 signature; the reply is judged by
     * ModifySuperiorListener.
     */
    public void modifySuperior(ModifySuperiorListener listener, String newUid, String oldUid, String tag) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("newSuperiorUserId", newUid);
            jsonObject.put("oldSuperiorUserId", oldUid);
            jsonObject.put("userId", ProfileManager.getInstance().getUserProfile().getUserId());
            // Signature input is newUid|userId|oldUid| followed by a fixed suffix, so for new 7,
            // user 9 and old 3 the hashed text starts 7|9|3|.
            String md5Key = Utils.md5(newUid + "|" + String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()) + "|" + oldUid + "|MODIFY_SUPERIOR_SALT_PLACEHOLDER");
            jsonObject.put("md5Key", md5Key);//newSuperiorUserId + | + userId + | + oldSuperiorUserId
            jsonObject.put("hardId", DeviceUtil.getHardIdForDitui());
            String url = Uri.parse(HallRequestUtils.getUpdateUserBindUrl()).buildUpon().appendEncodedPath("Spreader/UpdateUserBind").build().toString();
            LogUtil.e("modifySuperior:" + url + jsonObject.toString());
            // A cookie-carrying request built with its own builder and no shared headers. Any
            // exception while building is dropped in the empty catch, in which case the listener
            // is not called at all.
            CookieJsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildCookieRequest(url, jsonObject, listener, listener, tag);
            RequestManager.getRequestQueue().add(jsRequest);
        } catch (Exception e) {
        }
    }

    /**
     * Asks the lottery service whether to show the DT draw panel. The province, city and district
     * arguments go into the query, while the headers carry the last located values from the
     * profile API.
     */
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
        // Copies the shared header map before adding the location headers, so the map returned by
        // getHeaderMap is not modified.
        Map<String, String> headerMap = new HashMap<>(getHeaderMap());
        try {
            // Header values are URL-encoded in UTF-8 so non-ASCII place names travel as %XX
            // sequences; the query parameters above are encoded separately by Uri.Builder.
            headerMap.put("Province", URLEncoder.encode(ApiManager.getProfileApi().getLastLocateProvince(), "utf-8"));
            headerMap.put("City", URLEncoder.encode(ApiManager.getProfileApi().getLastLocateCity(), "utf-8"));
            headerMap.put("District", URLEncoder.encode(ApiManager.getProfileApi().getLastLocateDistrict(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        jsRequest.putHeader(headerMap);

        RequestManager.getRequestQueue().add(jsRequest);
    }


    /**
     * Fetches the user's portrait using an Authorization header built from the given user id, app
     * id and access token instead of the shared header map; DefaultPortraitKey is sent empty.
     */
    public void getUserAvatar(int userId, int appId, String accessToken, ResponseListener<JSONObject> listener, String tag) {

        String url = Uri.parse(HallRequestUtils.getAvatarUrl()).buildUpon()
                .appendEncodedPath("portrait/getportrait")
                .appendQueryParameter("DefaultPortraitKey", "")
                .toString();
        JsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag);
        // Volley grows the timeout by timeout × 1.0 after each failure, so the first try and five
        // retries wait 5 s, 10 s, 20 s, 40 s, 80 s and 160 s.
        jsRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 5, 1.0f));
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", "CtUserAuth UserID=" + userId + "&AppID=" + appId + "&AccessToken=" + accessToken);
        jsRequest.putHeader(headerMap);
        RequestManager.getRequestQueue().add(jsRequest);
    }

    /**
     * Pages the download ranking; GetDownloadTopListener joins the returned app codes into one
     * comma-separated string.
     */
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

    /**
     * The portrait list comes back as a JSON array, so the array request builder is used.
     */
    public void getUserPortrait(GetUserPortraitListener listener, String tag) {
        String url = Uri.parse(HallRequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/UserPortrait/GetUserPortrait")
                .toString();
        JsonArrayRequest jsRequest = JsonObjectRequestBuilder.buildJsonArrayRequest(url, listener, listener, tag);
        jsRequest.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(jsRequest);
    }

    /**
     * Builds the home-screen request on a ThreadManager task because collecting installed and
     * built-in games touches caches and package queries. The body lists the local games with their
     * ids, names, abbreviations and types, plus the stored recommendation time; HomeDataListener
     * parses the reply.
     */
    public void getHomePageData(HomeDataListener listener, Activity mContext, String tag) {
        TaskBase runnable = new TaskBase() {
            @Override
            public void run() {
                long timeBegin = System.currentTimeMillis();
                Map<String, Object> paramMap = new HashMap<>();
                Map<String, AppBean> appBeanMap = new HashMap<>();
                List<AppBean> list = new ArrayList<>();
                list.addAll(GameCacheManager.getInstance().getInstallGames());
                // Built-in entries count only when they are APK games (appType 1) that are not
                // installed yet.
                if (CollectionUtils.isNotEmpty(HallBuildinGameManager.getInstance().getBuildinAppBeans())) {
                    for (AppBean temp : HallBuildinGameManager.getInstance().getBuildinAppBeans()) {
                        if (null != temp) {
                            if (temp.appType == 1 && !GameUtils.isApkGameInstalled(temp.gamePackageName)) {
                                appBeanMap.put(temp.gamePackageName, temp);
                            }
                        }
                    }
                }
                // Installed games are added after the built-in ones, so for a shared package name
                // the installed entry replaces the built-in one.
                for (AppBean temp : list) {
                    if (null != temp) {
                        appBeanMap.put(temp.gamePackageName, temp);
                    }
                }
                // Order comes from the HashMap, so AppList order is not the install order.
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
                    // UpDate is always sent empty; RecommendTime is the value stored under
                    // recom_game_time, which may itself be empty.
                    jsonObject.put("UpDate", "");
                    jsonObject.put("AppList", jsonArray);
                    jsonObject.put("RecommendTime", GameLibraryConfigManager.getInstance().getStringValue("recom_game_time"));

                    Uri.Builder uriBuilder = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                            .appendEncodedPath("api/AppHome/FirstScreen");

                    // Queued from inside the task; the listener's callbacks then arrive through
                    // Volley's normal delivery.
                    JsonObjectRequest jsRequest = JsonObjectRequestBuilder.buildRequest(uriBuilder.toString(), listener, listener, tag, jsonObject);
                    jsRequest.putHeader(HallRequestManager.getHeaderMap());
                    RequestManager.getRequestQueue().add(jsRequest);
                    LogUtil.e(uriBuilder.toString());
                    // Logs how long it took, in milliseconds, to gather the games and queue the
                    // request.
                    LogUtil.i("zht111", "getHomePageData waste time:" + (System.currentTimeMillis() - timeBegin));
                } catch (JSONException e) {
                    // A JSON failure is logged and the request is not sent, so neither listener
                    // callback runs.
                    LogUtil.e(e);
                    e.printStackTrace();
                }
            }
        };
        // Uses addTask, not the single-thread executor the upload calls use.
        ThreadManager.getInstance().addTask(runnable);
    }

    /**
     * Checks for a hall update. gameCode is "tcyapp" unless game aggregation is open, in which
     * case the aggregation code is used with every "tcy" removed; for an aggregation code tcyxyz
     * the sent gamecode is xyz. An empty aggregation code is sent as empty.
     */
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
        // Uses HallRequestUtils' no-argument header map, like checkDeviceInDt.
        jsRequest.putHeader(HallRequestUtils.getHeaderMap());
        RequestManager.getRequestQueue().add(jsRequest);
    }

    /**
     * Requests the bottom banner advert by position id 10003 with ClientAdvertType "1";
     * BottomBannerDataListener takes the first advert found along the nested lists.
     */
    public void getBottomBannerData(BottomBannerDataListener listener, String tag) {
        String url = Uri.parse(HallRequestUtils.getAdvertiseUrl()).buildUpon()
                .appendEncodedPath("api/Advert/CommonAdvert")
                .build().toString();
        JSONObject wholeObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject advertPosition = new JSONObject();
        // Each put failure is printed and the body is still sent with whatever was added.
        try {
            //底部banner位置的id
            advertPosition.put("AdvertPositionTypeId", "10003");
            advertPosition.put("ClientAdvertType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(advertPosition);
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

    /**
     * Submits an identification request for the given area; WantIdentifyListener returns Successed
     * and Message as text.
     */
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

    /**
     * Runs on ThreadManager's single-thread executor, the same one uploadMyDownloadGame uses, so
     * the two uploads run one after the other instead of overlapping.
     */
    public void uploadMyInstallGame(Context context, UploadDataListener listener, String reqId) {
        TaskBase runnable = new UploadMyInstallGameRunnable(context, listener, reqId);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(runnable);
    }

    /**
     * Queued on the same single-thread executor as uploadMyInstallGame.
     */
    public void uploadMyDownloadGame(UploadDataListener listener, String reqId) {
        TaskBase runnable = new UploadMyDownloadGameRunnable(listener, reqId);
        ThreadManager.getInstance().addTaskToSingleThreadExecutor(runnable);
    }

	
	/**
	 * Forwards the Successed and Message fields of the send-message reply, both read as text; a
	 * null reply becomes an error.
	 */
	public abstract static class SendWantFlowerListener implements Response.Listener<JSONObject>, Response.ErrorListener {
		/**
		 * Prefix used only in this listener's log lines.
		 */
		private String mytag = "SendWantFlowerListener";
		
		@Override
		public void onResponse(JSONObject jsonObject) {
			if(jsonObject == null) {
				onError(new VolleyError("responseObject = null"));
				return;
			}
			
			String mMsg = jsonObject.optString("Message");
			String mResult = jsonObject.optString("Successed");
			
			LogUtil.d(mytag + " onResponse() jsonObject = " + jsonObject.toString());
			
			onResult(mResult,mMsg);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			onError(error);		
		}
		
		public abstract void onResult(String result,String message);	
		public abstract void onError(VolleyError error);	
	}
	
	/**
	 * Sends a friend message with every value, including the message text and extData, carried in
	 * the query string.
	 */
	public void sendWantFlowerMsg(SendWantFlowerListener sendWantFlowerListener, String tag,
			int msgType, String friendID, String msg, String extData){

		String mytag = "SendWantFlowerListener";
		String url = Uri.parse(HallRequestUtils.getUserUrl())
		.buildUpon().appendEncodedPath("/api/Friend/SendFriendMessage")
		.appendQueryParameter("msgType",String.valueOf(msgType))
		.appendQueryParameter("friendID",friendID)
		.appendQueryParameter("message",msg)
		.appendQueryParameter("extData",extData)
		.build().toString();	
		LogUtil.d(mytag + " url = " + url);
			
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, sendWantFlowerListener, sendWantFlowerListener, tag);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
		
	}
	
	/**
	 * Fetches the gift ranking of the given user, sent as userID; MyGiftListListener marks entries
	 * that belong to known friends.
	 */
	public void getTopMy(MyGiftListListener myGiftListListener, String tag, String friendID){
		String mytag = "thm_HallRequestManager::getTopMy()";
		
		String url = Uri.parse(HallRequestUtils.getUserUrl())
				.buildUpon().appendEncodedPath("api/usergift/gettopmy")
				.appendQueryParameter("userID",friendID)
				.build().toString();
	
		LogUtil.d(mytag + " url = " + url);
		
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, myGiftListListener, myGiftListListener, tag);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
		
	}
	
	/**
	 * Fetches another user's gift ranking: otherid is that user and userID is the viewer, so the
	 * reply can also include the viewer's own give count and rank.
	 */
	public void getTopOther(OtherGiftListListener otherGiftListListener, String tag, String friendID, String myFlowerUserID) {
		
		String mytag = "thm_HallRequestManager::getTopOther()";
		
		String url = Uri.parse(HallRequestUtils.getUserUrl())
				.buildUpon().appendEncodedPath("api/usergift/gettopother")
				.appendQueryParameter("otherid",friendID)
				.appendQueryParameter("userID",myFlowerUserID)
				.build().toString();
	
		LogUtil.d(mytag + " url = " + url);
		
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, otherGiftListListener, otherGiftListListener, tag);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
		
	}
	
	/**
	 * Sends a friend request carrying a flower count. The access token for game id 10000 goes in
	 * the query alongside the target user id, the count, the message and the source. Any exception
	 * is printed and no request is sent.
	 */
	public void  addFriendWithFlower(int giftTotalCount,String userId,String msg,
			String userFrom,AddFriendListener stateListener,String tag){
		try {
			String _accessToken = ProfileManager.getInstance().getUserIdentity().getAccessTokenByGameID(10000);
			String url = Uri.parse(HallRequestUtils.getUserUrl())
					.buildUpon().appendEncodedPath("api/friend/AddUser")
					.appendQueryParameter("accessToken",_accessToken)
					.appendQueryParameter("addUserID",userId)
					.appendQueryParameter("flower", String.valueOf(giftTotalCount))
					.appendQueryParameter("Message",msg)
					.appendQueryParameter("source", userFrom)
					.build().toString();
			JsonObjectRequest request	= JsonObjectRequestBuilder.buildRequest(url, stateListener, stateListener, tag);
			LogUtil.e(url);
		    request.putHeader(getHeaderMap());
		    RequestManager.getRequestQueue().add(request);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks a friend flow for receiverUserID as finished; exceptions while building are printed
	 * and nothing is sent.
	 */
	public void receiveFlower(String receiverUserID,ReceiveFlowerListener receiveFlowerListener,String tag){
		try {
			String url = Uri.parse(HallRequestUtils.getUserUrl())
					.buildUpon().appendEncodedPath("api/friend/AddUserFinish")
					.appendQueryParameter("userID",receiverUserID)
					.build().toString();
			JsonObjectRequest request	= JsonObjectRequestBuilder.buildRequest(url, receiveFlowerListener, receiveFlowerListener, tag);
			LogUtil.e(url);
		    request.putHeader(getHeaderMap());
		    RequestManager.getRequestQueue().add(request);
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void giveGoods(GiveGoodsListener goodsListener, String tag, final String friendID, final boolean isFriend, String type, final int number){
		
		// update the local flower count before sending the request
		int tempNum = ApiManager.getProfileApi().getFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId());
		// The stored count for the current user drops at once, before the server answers: a stored
		// 10 and number 3 leave 7. This method does not adjust it again whatever the reply says.
		tempNum -= number;
		ApiManager.getProfileApi().setFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId(), tempNum);
		
		String mytag = "thm_HallRequestManager::giveGoods(), type = " + type + " & number = " + number;
		
		// Fixed app id sent with the gift, the same value other calls use for AppID.
		String appid = String.valueOf(3001);
		String numberStr = String.valueOf(number);
		String url = Uri.parse(HallRequestUtils.getUserUrl())
				.buildUpon().appendEncodedPath("api/UserGoods/GiveGoods")
				.appendQueryParameter("receiveUserID",friendID)
				.appendQueryParameter("goodsType",type)
				.appendQueryParameter("number",numberStr)
				.appendQueryParameter("isfriend",isFriend ? "1" : "0")
				.appendQueryParameter("appid",appid)
				.build().toString();
	
		LogUtil.d(mytag + " url =" + url);
		
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, goodsListener, goodsListener, tag);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
		
	}
	
	/**
	 * Fetches the current user's info, whose UserGoods list GetGoodsListener stores through the
	 * profile API.
	 */
	public void getGoods(GetGoodsListener getGoddsListener,String tag) {
		String url = Uri.parse(HallRequestUtils.getUserUrl())
				.buildUpon().appendEncodedPath("api/user/getinfo2").build().toString();
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, getGoddsListener, getGoddsListener, tag);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * Sent without the shared headers; the IMEI and current user id travel in the query.
	 */
	public void getSpecialGameData(ListSpecialGameListener sharedConfig,String specialID,String tag) {
		String url = Uri.parse(HallRequestUtils.getBaseUrl())
				.buildUpon().appendEncodedPath("api/special/getinfo")
				.appendQueryParameter("id", specialID)
				.appendQueryParameter("imei", UserUtils.getImei())
				.appendQueryParameter("userid", String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()))
				.build().toString();
		LogUtil.e(url);
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, sharedConfig,sharedConfig,tag);
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * Looks up another user by id; UserInfoListener forwards portrait, name, message and id.
	 */
	public void getUserInfoById(String userid, UserInfoListener listener, String tag){
		
        String url = Uri.parse(HallRequestUtils.getUserUrl())
        		.buildUpon().appendEncodedPath("api/User/GetInfoByUserId")
        		.appendQueryParameter("userID", userid)
				.build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * GetAgentInfoListener is concrete and writes the charge and present button flags and the
	 * agent texts into the profile API itself.
	 */
	public void getAgentInfo(GetAgentInfoListener agentInfoListener, String tag) {
		
		String url  = Uri.parse(HallRequestUtils.getHappyCoinPayUrl())
				.buildUpon().appendEncodedPath("api/happyCoin/getInterveneSetting").build().toString();
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, agentInfoListener, agentInfoListener, tag);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
	}
	
	/** 快乐币订单   获取支付所需信息 */
	public void createHappyCoinOrder(JSONObject jsonObjects,CreateHappyCoinOrderListener listener, String tag) {
		// The caller's JSON object is posted unchanged as the order body.
		String url = Uri.parse(HallRequestUtils.getHappyCoinPayUrl())
					.buildUpon().appendEncodedPath("api/androidCharge/createOrder")
					.build().toString();				
		
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag , jsonObjects);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
	}
	
	/** 获取支付所需信息 */
	public void createTongbaoOrder(JSONObject object, CreateTongbaoOrderListener listener, String tag) {
		// Older order endpoint whose reply CreateTongbaoOrderListener reads; the overload taking
		// CreateHappyCoinOrderListener posts to the chargeV2 endpoint instead.
		String url = Uri.parse(HallRequestUtils.getPayUrl())
					.buildUpon().appendEncodedPath("api/charge/createOrder")
					.build().toString();
		LogUtil.e(url);
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag , object);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 设置用户信息
	 * @param avatars 用户头像列表
	 * @param sex 性别
	 * @param birthday 生日
	 * @param area 地区
	 * @param tag Request的tag
	 * @param listener 监听回调
	 */
	public void setUserInfos(List<PortraitInfo> avatars, String sex, String birthday, String area,
			String tag,SetUserinfosListener listener){
		// Posts sex, birthday and area together with a nested UserPortrait object holding user id,
		// access token, the list of portrait URLs and the fixed app id.
		String url = Uri.parse(HallRequestUtils.getUserUrl())
				.buildUpon().appendEncodedPath("api/user/setuserinfo").build().toString();
		LogUtil.d("THM TEST url = " + url);
		JSONObject paramsObjectAll = new JSONObject();
		JSONObject userPortraitJO = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		// avatars is iterated directly, so it must be non-null; an empty list sends an empty
		// PortraitList.
		for(PortraitInfo avatarStr : avatars) {
			jsonArray.put(avatarStr.getPortraitUrl());
		}
		// A JSON failure is printed and the partly filled body is still sent.
		try {
			userPortraitJO.put("UserId", ProfileManager.getInstance().getUserProfile().getUserId());
			userPortraitJO.put("AccessToken",ProfileManager.getInstance().getUserIdentity().getAccessTokenByGameID(10000));
			userPortraitJO.put("PortraitList", jsonArray);
			userPortraitJO.put("AppID", 3001);
			paramsObjectAll.put("Sex", sex);
			paramsObjectAll.put("Birthday", birthday);
			paramsObjectAll.put("Area", area);
			paramsObjectAll.put("UserPortrait",userPortraitJO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
  		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag, paramsObjectAll);
  		request.putHeader(getHeaderMap());
  		RequestManager.getRequestQueue().add(request);
	}
	
	
	/**
	 * Maps a negative Status from the binding service to a user-facing message. -9, -6, -5, -4,
	 * -3, -2 and -1 each have their own text; any other value, including 0 and a missing Status,
	 * keeps the default unknown-error text.
	 */
	public static String getBindErrorMessage(JSONObject object) {
		String errorMsg = "未知的错误消息";
		int statusCode = object.optInt("Status");
		switch ( statusCode ) {
		case -9:
			errorMsg = "推广号提交失败![-9]";
			break;
		case -6:
			errorMsg = "新的推广号不存在";
			break;
		case -5:
			errorMsg = "推广号提交失败![-5]";
			break;
		case -4:
			errorMsg = "已绑定新的推广号，无需再绑定";
			break;
		case -3:
			errorMsg = "该用户已绑定推广号，不能再修改[-3]";
			break;
		case -2:
			errorMsg = "用户ID未在地推系统注册";
			break;
		case -1:
			errorMsg = "推广号提交失败![-1]";
			break;
		default:
			break;
		}
		return errorMsg;
	}
	
	/**
	 * Default header map, including the DT city values.
	 */
	public static Map<String, String> getHeaderMap() {
		return getHeaderMap(true);
	}
	
	/**
	 * Delegates to HallRequestUtils, which builds the map; withDituiCity selects whether the DT
	 * city values are part of it.
	 */
	public static Map<String, String> getHeaderMap(boolean withDituiCity) {
		return HallRequestUtils.getHeaderMap(withDituiCity);
	}
	
	/**
	 * Forwards the comment service's Status, Area, Time and ID; a null reply becomes an error.
	 */
	public static abstract class SendCommentListener implements Response.Listener<JSONObject>, Response.ErrorListener{

		@Override
		public void onResponse(JSONObject jsonObject) {
			if(jsonObject == null) {
				onError(new VolleyError("responseObject = null"));
				return;
			}
			LogUtil.i(jsonObject.toString());
			int mResultState = jsonObject.optInt("Status");
			String mResultArea = jsonObject.optString("Area");
			// optLong returns 0 for a missing Time, which is then boxed into the Long passed on.
			Long mResultTime = jsonObject.optLong("Time");
			String mResultID = jsonObject.optString("ID");
			onResult(mResultState,mResultArea,mResultTime,mResultID);
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtil.e(error.toString());
			onError(error);				
		}
			
		public abstract void onResult(int state,String resultArea,Long resultTime,String resultID);
		public abstract void onError(VolleyError error);	
		
	}
	
	
	/**
	 * 
	 * @param type 类型
	 * @param subjectID 需要评论的对象ID
	 * @param content 评论内容
	 */
	public void sendCommentData(SendCommentListener listener,int type,String subjectID,String content,String tag) {
		// Posts a comment with a signature. The timestamp is in milliseconds, and the same hardId,
		// user id, user name, type, subject id and timestamp values go both into the signed text
		// and into the query, so they must stay identical between the two.
		String userID = String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId());
		String userName = ProfileManager.getInstance().getUserProfile().getNickName();
		String timeStamp = String.valueOf(System.currentTimeMillis());
		//MD5key 要求：MD5( hardID+"|"+userID+"|"+userName+"|"+type+"|"+subjectID+"|"+timestamp+"|"+key );
		String md5KeyStr = DeviceUtil.getHardIdForDitui() + "|" + userID +"|" + userName + "|" + type + "|" + subjectID + "|" + timeStamp + "|YOUR_COMMENT_SIGN_KEY";
		// For hardId h, user 9, name n, type 1, subject s and timestamp 1000 the hashed text is
		// h|9|n|1|s|1000| followed by the fixed suffix.
		String MD5key = Utils.md5(md5KeyStr);
		// headImg is the cached avatar URL for the user, or "" when no image data is stored.
		ImageData imageData = PortraitImageDataOperator.getUserAvatar(userID);
		String url = Uri.parse(HallRequestUtils.getCommentUrl())
				.buildUpon().appendEncodedPath("api/pl/comment")
				.appendQueryParameter("hardID", DeviceUtil.getHardIdForDitui())
				.appendQueryParameter("userID",userID)
				.appendQueryParameter("userName", userName)
				.appendQueryParameter("type", String.valueOf(type))
				.appendQueryParameter("subjectID", subjectID)
				.appendQueryParameter("content", content)
				.appendQueryParameter("timestamp", timeStamp)
				.appendQueryParameter("md5key", MD5key)
				.appendQueryParameter("headImg", imageData != null ? imageData.url : "")
				.build().toString();				
		LogUtil.e(url);
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag);
        request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
		
	}

	
	public void uploadSearchKeyword(UploadDataListener listener, List<HotKeyword> keywords, String tag) {
		// Uses GamePlay "1" when the caller gives no key.
		uploadSearchKeyword(listener, keywords, tag,"1");
	}
	
	/**
	 * Posts the device IMEI and each keyword's title and click count. Any exception, including a
	 * null keyword list, is printed and nothing is sent.
	 */
	public void uploadSearchKeyword(UploadDataListener listener, List<HotKeyword> keywords, String tag, String gamePlayKey) {
		try {
			String url = Uri.parse(HallRequestUtils.getBaseUrl())
					.buildUpon().appendEncodedPath("api/Statistics/ClientSearchLog")
					.appendQueryParameter("GamePlay", gamePlayKey)
					.build().toString();
			JSONObject paramsObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();			
			for(HotKeyword appBean : keywords) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Title", appBean.getTitle());
				jsonObject.put("ClickNum", appBean.getClickNum());
				jsonArray.put(jsonObject);
			}
			paramsObject.put("IMEI", UserUtils.getImei());
			paramsObject.put("ClientSearchList", jsonArray);
			JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag, paramsObject);
			LogUtil.e(url);
			request.putHeader(getHeaderMap());
			RequestManager.getRequestQueue().add(request);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Maps the array reply to HotKeyword objects with Gson; a null reply becomes an error.
	 */
	public static abstract class HotKeyWordsListener implements
			Response.Listener<JSONArray>,Response.ErrorListener {
		@Override
		public void onResponse(JSONArray response) {
			if(response == null) {
				onError(new VolleyError("responseObject = null"));
				return;
			}else {
				LogUtil.e(response.toString());
				Gson gson = new Gson();
				List<HotKeyword> baseBeans = 	gson.fromJson(response.toString(), new TypeToken<List<HotKeyword>>(){}.getType());
				onResult(baseBeans);
			}
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtil.e(error.toString());
			onError(error);			
		}
		public abstract void onError(VolleyError error);
		public abstract void onResult(List<HotKeyword> baseBeans);
	}
	
	public void getHotKeyWords(HotKeyWordsListener listener, String tag) {
		// Uses GamePlay "1" when no key is given.
		getHotKeyWords(listener, tag, "1");
	}
	
	public void getHotKeyWords(HotKeyWordsListener listener, String tag, String gamePayKey) {			
		String url = Uri.parse(HallRequestUtils.getBaseUrl())
				.buildUpon().appendEncodedPath("api/PopularSearch/GetPopularSearchList")
				.appendQueryParameter("GamePlay", gamePayKey)
				.build().toString();
		LogUtil.e(url);		
        JsonArrayRequest request = JsonObjectRequestBuilder.buildJsonArrayRequest(url, listener, listener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * Parses the notice reply into Message objects plus the Successed flag.
	 */
	public abstract static class NoticeListener implements Response.Listener<JSONObject>, Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			onError(error);			
		}

		@Override
		public void onResponse(JSONObject response) {
			// Every missing or mistyped key (Data, Successed or Message) ends up in this catch. In
			// that case onError is called.
			try {
				Gson gson = new Gson();
				List<Message> mMessages = gson.fromJson(
						response.getString("Data"),
						new TypeToken<List<Message>>() {
						}.getType());
				boolean status = response.getBoolean("Successed");				
				response.getString("Message");
				onResult(mMessages, status);
			} catch (JSONException e) {
				e.printStackTrace();
				onError(new VolleyError(e));
			}
		}

		public abstract void onError(VolleyError error);
		public abstract void onResult(List<Message> mData, boolean status);

	}

	/**
	 * Requests the hall notices; NoticeListener requires Data, Successed and Message to be
	 * present.
	 */
	public void getNoticeData(NoticeListener noticeListener, String tag) {
		String url = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
				.appendEncodedPath("api/news/GetTcyAppNotice").build()
				.toString();
		LogUtil.e(url);
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url,
				noticeListener, noticeListener, tag);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
	}
	

	/**
	 * Calls the sign-in endpoint for the given user; AddFlowerListListener reports the new flower
	 * number on success.
	 */
	public void addFlowerNumber(AddFlowerListListener listener, String userID,
			String tag) {
		String url = Uri.parse(HallRequestUtils.getChoujiangUrl()).buildUpon()
				.appendEncodedPath("api/Signin/Sign")
				.appendQueryParameter("userID", userID).build().toString();
		LogUtil.txtd("HMT HallRequestManager addFlowerNumber url =" + url);
		LogUtil.e(url);
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url,
				listener, listener, tag);
		request.putHeader(getHeaderMap());
		request.setTag(tag);
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * Reads Successed and Message, and on success the Number inside Data.
	 */
	public static abstract class AddFlowerListListener implements
				Response.Listener<JSONObject>,Response.ErrorListener {
  
		@Override
		public void onResponse(JSONObject jsonObject) {
			boolean result = jsonObject.optBoolean("Successed");
			String msg = jsonObject.optString("Message");
			int number = 0;
			if(result){
                JSONObject jo = jsonObject.optJSONObject("Data");
                // Successed true with no Data object returns without any callback, so the caller
                // hears nothing for that reply.
                if(jo==null){
                    return;
                }
				number = jo.optInt("Number");
			}
			onResult(result, number, msg);
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
			onError(error);	
			
		}
		
		public abstract void onResult(boolean result, int number , String message);
		public abstract void onError(VolleyError error);
	}

    /**
     * Concrete listener: on Status true with a Data object it stores the Tongbao balance through
     * the profile API; other replies and failures only log or are ignored.
     */
    public static class GetTongbaoListener implements
            Response.Listener<JSONObject>,Response.ErrorListener{

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {

            } else {

                LogUtil.d("pay onResponse  = " + jsonObject.toString());

                boolean suceessed = jsonObject.optBoolean("Status");
                JSONObject dataObject = jsonObject.optJSONObject("Data");
                if (dataObject != null) {
                    if (suceessed) {
                        // optDouble followed by the int cast drops the fraction, so 12.9 is stored
                        // as 12; a missing Tongbao gives NaN, which casts to 0.
                        int TongbaoNum = (int) dataObject.optDouble("Tongbao");
                        ApiManager
                                .getProfileApi().setTongbaoNumber(ProfileManager.getInstance().
                                getUserProfile().getUserId(), TongbaoNum);
                    }
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());

        }
    }

    /**
     * Skips the request entirely when the current user id is 0, so no callback runs.
     */
    public void getHappyCoin(GetHappyCoinNumListener getHappyCoinNumListener, String tag) {
        if (ProfileManager.getInstance().getUserProfile().getUserId() == 0) {
            return;
        }
        String url = Uri.parse(HallRequestUtils.getHappyCoinPayUrl()).buildUpon()
                .appendEncodedPath("api/happycoin/getHappyCoin")
                .build().toString();
        LogUtil.e(url);

        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, getHappyCoinNumListener, getHappyCoinNumListener, tag);
        request.putHeader(getHeaderMap());
        // Five-second initial timeout with five retries; each retry doubles the timeout under the
        // default backoff multiplier of 1.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * The listener is created here and stores the balance itself; the caller only passes a tag.
     */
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

    /**
     * Posts the location and paging values for nearby-friend recommendations. Every value,
     * including longitude, latitude and page numbers, is sent as a string; AreaType is "1" and
     * Days is "3".
     */
    public void getRecomFriendListData(RecomFriendListener profileDataListener, double longitude, double latitude,int pageSize,int pageIndex, String tag) {
        String accessToken = ProfileManager.getInstance().getUserIdentity().getAccessToken();
        String appCode = String.valueOf(3001);

        String url = Uri.parse(HallRequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/PeopleNearby/FriendRecommend")
                .build().toString();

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
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, profileDataListener, profileDataListener, tag, jsonObject);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * 获取本地玩游戏列表
     */
    public static abstract class LocalPlayGameListListener implements
            Response.Listener<JSONArray>,Response.ErrorListener{

        /**
         * Delegates network failures unchanged.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Keeps only games that are present in the local game cache, looked up by PackageName. A
         * null reply returns without any callback. A JSON failure part way through still calls
         * onResult with the games collected before it.
         */
        @Override
        public void onResponse(JSONArray array) {
            if(array == null){
                return;
            }
            List<AppBean> mLocalPlayGameList = new ArrayList<AppBean>();
            if(array != null){
                try {
                    for(int i = 0; i < array.length();i++){
                        JSONObject object = array.getJSONObject(i);
                        String packageName = object.optString("PackageName");
                        //只添加有缓存数据的游戏，取不到缓存则丢弃
                        AppBean appBean = GameCacheManager.getInstance().getAppCache(packageName,false);
                        if(appBean != null){
                            mLocalPlayGameList.add(appBean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            onResult(mLocalPlayGameList);

        }
        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(List<AppBean> list);
    }

    /**
     * The local-play list comes back as a JSON array, hence the array request builder.
     */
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
     * JSONArray数据回调
     */
    public static abstract class ProDatafileListener implements Response.Listener<JSONArray>, Response.ErrorListener {
        /**
         * Only the error side is provided; subclasses implement onResponse to read the array
         * themselves.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        public abstract void onError(VolleyError error);

        @Override
        public abstract void onResponse(JSONArray jsonArray);
    }

    public void getProfileData(ProDatafileListener profileDataListener, String tag){
        // Calls the three-argument form without the menuType parameter.
        getProfileData(profileDataListener,tag,false);
    }
    /**
     * When isbow is true, menuType=6 is added to the query; an empty JSON object is sent as the
     * body in both cases.
     */
    public void getProfileData(ProDatafileListener profileDataListener, String tag,boolean isbow) {
        Uri.Builder urlBuilder = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/FindModular/GetClientMyMenu");
        if(isbow){
            urlBuilder.appendQueryParameter("menuType", "6");
        }

                String url = urlBuilder.build().toString();
        JSONObject parms =new JSONObject();

        JsonArrayRequest request = JsonObjectRequestBuilder.buildJsonArrayRequest(url, profileDataListener,profileDataListener, tag, parms);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Asks for user states by code with an empty tag, so removeRequest cannot cancel it;
     * ProfileStatusListener stores the sign-in state it finds.
     */
    public void getProfileDataState(ProfileStatusListener profileDataListener,String codes) {
        LogUtil.d("getProfileDataState");
        Uri uri1 =Uri.parse(HallRequestUtils.getUserUrl()).buildUpon().
                appendEncodedPath("api/UserState/GetState").appendQueryParameter("code",codes).build();
        String url =uri1.toString();

        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, profileDataListener,profileDataListener, "");
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }


    /**
     * 游戏列表响应监听
     */
    public static abstract class GameCenterStatusListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        /**
         * onError has an empty default, so subclasses only have to implement onResult.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * needUpdate is true only when Data.IsClassicGame equals 1; any other value, or a missing
         * field, gives false. A missing Data object is reported as an error.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("jsonObject = null"));
            } else {
                JSONObject statusObject = jsonObject.optJSONObject("Data");
                if (statusObject == null) {
                    onError(new VolleyError("jsonObject = null"));
                    return;
                }
                int classicGameStatus = statusObject.optInt("IsClassicGame");
                statusObject.optInt("IsOpenRoomGame");
                boolean needUpdate = false;
                if (classicGameStatus == 1) {
                    needUpdate = true;
                }
                onResult(needUpdate);
            }
        }

        public void onError(VolleyError error) {
        }

        public abstract void onResult(boolean needUpdate);
    }

    /**
     * Sends the stored game_center_update_time so the server can say whether the game library
     * changed since then.
     */
    public void getGameCenterStatus(GameCenterStatusListener gameCenterStatusListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/APP/IsGameLibraryUpdatev2")
                .appendQueryParameter("upDate", GameLibraryConfigManager.getInstance().getStringValue("game_center_update_time"))
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, gameCenterStatusListener, gameCenterStatusListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Shared by completeHappyCoinOrder and completeTongbaoOrder; reports only the Successed flag.
     */
    public static abstract class CompleteHappyCoinOrderListener implements
            Response.Listener<JSONObject>,Response.ErrorListener{


        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject == null"));
            } else {
                boolean status = jsonObject.optBoolean("Successed");
                LogUtil.d("CompleteHappyCoinOrderListener res = "+ jsonObject.toString());
                onResult(status);

            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
            onError(error);

        }
        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean status);
    }

    /**
     * Posts the caller's completion body with an empty tag, so the request is not cancellable
     * through removeRequest.
     */
    public void completeHappyCoinOrder(JSONObject jsonObject, CompleteHappyCoinOrderListener completeHappyCoinOrderListener) {
        String url = Uri.parse(HallRequestUtils.getHappyCoinPayUrl()).buildUpon().appendEncodedPath("api/androidCharge/complete")
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, completeHappyCoinOrderListener, completeHappyCoinOrderListener, "", jsonObject);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Reads Status, Message and Data; on success passes Data.OrderNo as the order number,
     * otherwise null.
     */
    public static abstract class CreateYinziOrderListener implements
            Response.Listener<JSONObject>,Response.ErrorListener{

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject == null"));
            } else {
                LogUtil.d("thm CreateYinziOrderListener jsonobject = " + jsonObject.toString());
                boolean status = jsonObject.optBoolean("Status");
                String msg = jsonObject.optString("Message");
                JSONObject data = jsonObject.optJSONObject("Data");

                if (status) {
                    String tokenid = data.optString("OrderNo");
                    onResult(true, msg, tokenid);
                } else {
                    onResult(false, msg, null);
                }

            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
            onError(error);

        }
        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean status,String msg,String orderNO);
    }

    /**
     * Posts the caller's order body to the activity charge endpoint.
     */
    public void getYinziOrder(JSONObject jsonObjectParms, CreateYinziOrderListener createYinziOrderListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getPayUrl()).buildUpon()
                .appendEncodedPath("api/activityCharge/createOrder")
                .build().toString();
        LogUtil.e(url);
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, createYinziOrderListener, createYinziOrderListener, tag, jsonObjectParms);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Asks whether a hot-fix patch newer than the last downloaded one is available. The callbacks
     * here do nothing; the effect comes from TcyPatchStatusListener.onResponse, which sets the
     * hot-fix flags in HallConfigManager when the answer is yes.
     */
    public void getTcyPatchStatus() {
        TcyPatchStatusListener tcyPatchStatusListener = new TcyPatchStatusListener() {
            @Override
            public void onError(final VolleyError error) {
            }

            @Override
            public void onResult(boolean needToGetPatch) {
            }
        };
        String url = Uri.parse(HallRequestUtils.getConfigUrl()).buildUpon()
                .appendEncodedPath("api/Patch/IsPatch")
                .appendQueryParameter("patchCode",
                        String.valueOf(HallConfigManager.getInstance().getLastDownloadPatchVersion()))
                .build().toString();
        // Tagged "Patch", so cancelRequestByTag("Patch") cancels it.
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, tcyPatchStatusListener, tcyPatchStatusListener, "Patch");
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Requests the three activity advert positions, each with ClientAdvertType "2" and IsSplitTime
     * 1. NewYearHuoDongListener sorts the reply into eight lists through dealHuodongData.
     */
    public static void getNewYearHuoDong(NewYearHuoDongListener newYearHuoDongListener) {
        String url = Uri.parse(HallRequestUtils.getAdvertiseUrl()).buildUpon()
                .appendEncodedPath("api/Advert/CommonAdvert")
                .build().toString();
        JSONObject paramsObject = new JSONObject();
        JSONArray huodongTypeArray = new JSONArray();
        JSONObject huodongTypeObject1 = new JSONObject();
        JSONObject huodongTypeObject2 = new JSONObject();
        JSONObject huodongTypeObject3 = new JSONObject();
        try {
            huodongTypeObject1.put("AdvertPositionTypeId", HUODONG_10008);
            huodongTypeObject1.put("ClientAdvertType", "2");
            huodongTypeObject2.put("AdvertPositionTypeId", HUODONG_10009);
            huodongTypeObject2.put("ClientAdvertType", "2");
            huodongTypeObject3.put("AdvertPositionTypeId", HUODONG_10011);
            huodongTypeObject3.put("ClientAdvertType", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
     * Turns one advert into one NewYearHuoDong per entry of its TimeIntervalList. The same child
     * object is reused: its StartTime and EndTime are overwritten with each interval's times right
     * before a NewYearHuoDong is built from it. An advert with no intervals adds nothing.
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
     * Routes each entry of one position's AdvertList into a fixed slot of the eight lists: for
     * 10008, entry i goes to list i (0–2); for 10009, to list i + 3 (3–5); for 10011, to list i +
     * 6 (6–7). Entries with a null object or no inner AdvertList are skipped but still use up
     * their index, and reaching an index past the slice ends the method for that position.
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

            // Raw List, because the array of lists is created as raw ArrayList instances by the
            // listener.
            List list;
            if (HUODONG_10008.equals(advertPositionTypeId)) {
                if (i > 2) {
                    return;
                }
                list = huodongList[i];
            } else if (HUODONG_10009.equals(advertPositionTypeId)) {
                if (i > 2) {
                    return;
                }
                list = huodongList[i + 3];
            } else if (HUODONG_10011.equals(advertPositionTypeId)) {
                if (i > 1) {
                    return;
                }
                list = huodongList[i + 3 + 3];
            } else {
                return;
            }

            for (int j = 0; j < advertList2.length(); j++) {
                JSONObject child = advertList2.optJSONObject(j);
                addhuodongList(list, child);
            }
            // Sorts each filled list by the elements' natural ordering, so NewYearHuoDong must
            // implement Comparable.
            Collections.sort(list);
        }
    }

    /**
     * Reads the server time; ServerTimeListener treats a missing or zero Data value as an error.
     */
    public static void getServerTime(ServerTimeListener serverTimeListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getConfigUrl()).buildUpon()
                .appendEncodedPath("api/ConfigBase/GetDateTime")
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, serverTimeListener, serverTimeListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Same path as getServerTime but on the splash-advertisement base address;
     * SplashAdvertiseListener only logs the reply.
     */
    public static void getSplashAdvertises(SplashAdvertiseListener splashAdvertiseListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getSplashAdvertisementUrl()).buildUpon()
                .appendEncodedPath("api/ConfigBase/GetDateTime")
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, splashAdvertiseListener, splashAdvertiseListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * AreaInterventionListener reports the boolean Data when Status is true.
     */
    public static void getAreaIntervention(AreaInterventionListener areaInterventionListener, String tag) {
        String url = Uri.parse(HallRequestUtils.getConfigUrl()).buildUpon()
                .appendEncodedPath("api/Area/IsAreasForIntervention")
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, areaInterventionListener, areaInterventionListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Asks the patch service for the current patch; PatchUpgradeListener copies type, version, URL
     * and checksum out of Data.
     */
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
        // putOpt leaves PatchVersion out of the body when the version is null.
        String url = Uri.parse(HallRequestUtils.getTinkerUrl()).buildUpon()
                .appendEncodedPath("api/patch/reportDownload")
                .build().toString();
        JSONObject requestParms = new JSONObject();
        try {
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
        // Chained puts fill PatchVersion, Code and Message; if one throws, the keys after it are
        // not added and the partial body is sent.
        String url = Uri.parse(HallRequestUtils.getTinkerUrl()).buildUpon()
                .appendEncodedPath("api/patch/reportPatchResult")
                .build().toString();
        JSONObject requestParms = new JSONObject();
        try {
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
        // Looks up the user's room for a game code; the three room listeners share the same reply
        // shape.
        String url = Uri.parse(HallRequestUtils.getRoomUrl()).buildUpon()
                .appendEncodedPath("api/Room/GetUserRoomByAppCode")
                .appendQueryParameter("appCode", gameCode)
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, getRoomInfoListener, getRoomInfoListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public static void getRoomInfoByNo(GetRoomByNoInfoListener getRoomByNoInfoListener, String tag, String roomNo) {
        // Looks up a room by its room number.
        String url = Uri.parse(HallRequestUtils.getRoomUrl()).buildUpon()
                .appendEncodedPath("api/Room/GetRoom")
                .appendQueryParameter("roomNo", roomNo)
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, getRoomByNoInfoListener, getRoomByNoInfoListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public static void getRoomInfoByNoForEnter(GetRoomByNoForEnterInfoListener getRoomInfoListener, String tag, String roomNo) {
        // Same room-number lookup on the entering endpoint, answered with
        // GetRoomByNoForEnterInfoListener.
        String url = Uri.parse(HallRequestUtils.getRoomUrl()).buildUpon()
                .appendEncodedPath("api/Room/GetUserRoomByRoomNo")
                .appendQueryParameter("roomNo", roomNo)
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, getRoomInfoListener, getRoomInfoListener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Posts the caller's donation body unchanged.
     */
    public void giveHappyCoin(GiveHappyCoinListener listener, String tag, JSONObject body) {
        String url = Uri.parse(HallRequestUtils.getHappyCoinPayUrl()).buildUpon()
                .appendEncodedPath("api/happycoin/Donate")
                .build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag, body);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }


    /**
     * 游戏账单
     */
    public static void getGameBillList(final GameBillListener listener,String tag,long LastBillTimestamp,int PageSize,int Direction) {
        // Pages the current user's bills from a timestamp: the user id comes from UserDataCenter,
        // and LastBillTimestamp, PageSize and Direction are passed as text.
        Uri uri = Uri.parse(HallRequestUtils.getGameBillUrl()).buildUpon()
                .appendEncodedPath("api/Billing/GetUserBillList")
                .appendQueryParameter("UserId", UserDataCenter.getInstance().getUserID()+"")
                .appendQueryParameter("LastBillTimestamp", LastBillTimestamp+"")
                .appendQueryParameter("PageSize", PageSize+"")
                .appendQueryParameter("Direction", Direction+"").build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Requires Message, Status and Data; a missing key or a parse failure is reported as one
     * generic parse error.
     */
    public static abstract class GameBillListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onError(volleyError);
        }
        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                // getString, getBoolean and getJSONObject throw for a missing key, which goes to
                // the catch below.
                String message = jsonObject.getString("Message");
                boolean status = jsonObject.getBoolean("Status");
                JSONObject data = jsonObject.getJSONObject("Data");
                if(data == null){
                    onResult(status,message,null);
                }else {
                    Gson gson = new Gson();
                    GameBillList list = gson.fromJson(data.toString(), new TypeToken<GameBillList>() {
                    }.getType());
                    onResult(status,message, list);
                }

            } catch (Exception e) {
                onError(new VolleyError("json解析出错"));
            }
        }
        public abstract void onError(VolleyError volleyError);
        public abstract void onResult(boolean status,String message,GameBillList list);
    }

    /**
     * 游戏账单详情
     */
    public static void getGameBillDetailInfo(final RoomGameBillListener listener,String tag,String billid) {
        // Requests one bill's details by id; RoomGameBillListener checks Status and the Rows array
        // before parsing.
        Uri uri = Uri.parse(HallRequestUtils.getGameBillUrl()).buildUpon()
                .appendEncodedPath("api/Billing/GetBillDetails")
                .appendQueryParameter("BillId", billid).build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }
    /**
     * A false Status and any parse failure both become errors, so onResult only ever receives a
     * parsed list.
     */
    public static abstract  class RoomGameBillListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onError(volleyError);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                boolean status = jsonObject.getBoolean("Status");
                if(!status){
                    onError(new VolleyError("status is false!"));
                }else{
                    JSONObject data = jsonObject.getJSONObject("Data");
                    // throws when "Rows" is missing, which is reported as an error
                    data.getJSONArray("Rows");
                    Gson gson = new Gson();
                    BillDetailList list = gson.fromJson(data.toString(),new TypeToken<BillDetailList>(){}.getType());
                    onResult(list);
                }

            }catch (Exception e){
                onError(new VolleyError("数据出错"));
            }

        }

        public abstract void onError(VolleyError volleyError);
        public abstract  void onResult(BillDetailList list);
    }


    /** 分享邀请信息 */
    public void getInviteInfo(InviteInfoListener listener,String tag,int gameId, String roomId,
                              String gameCode, String gameName, String ruleId, int from,
                              String userNickName, String gameRoomNO, JSONArray selectRuleList) {
        // Posts the invite data for sharing a room; InviteInfoListener maps Data to a ShareBean.
        Uri uri = Uri.parse(HallRequestUtils.getRoomUrl()).buildUpon()
                .appendEncodedPath("api/Invite/GetInviteInfo")
                .build();
        JSONObject object = new JSONObject();
        try {
            object.put("UserId", UserDataCenter.getInstance().getUserID());
            object.put("GameId", gameId);
            // RoomId receives gameRoomNO and RoomGuid receives the roomId argument.
            object.put("RoomId", gameRoomNO);
            object.put("RoomGuid", roomId);
            object.put("GameCode", gameCode);
            object.put("GameName", gameName);
            object.put("RuleId", ruleId);
            object.put("From", from);
            object.put("SelectRuleList", selectRuleList);
            object.put("UserNikname", userNickName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag,object);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Reads Successed, Data and Message. Without Data, onResult gets a null bean; a Data object
     * that Gson cannot map becomes an error.
     */
    public static abstract class InviteInfoListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onError(volleyError);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            LogUtil.e(jsonObject.toString());
            boolean status = jsonObject.optBoolean("Successed");
            JSONObject data = jsonObject.optJSONObject("Data");
            String message = jsonObject.optString("Message");
            if (data == null) {
                onResult(status, message, null);
            } else {
                Gson gson = new Gson();
                try {
                    ShareBean bean = gson.fromJson(data.toString(), new TypeToken<ShareBean>() {
                    }.getType());
                    onResult(status, message, bean);
                } catch (Exception e) {
                    onError(new VolleyError("gson解析出错"));
                }
            }
        }
        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean status, String message, ShareBean bean);
    }

    /** 一起玩游戏推荐按钮 */
    public void getPlayTogetherRecomGame(PlayTogetherRecomGameListener listener, String tag,JSONObject params) {
        // Posts the caller's parameters; PlayTogetherRecomGameListener keeps only games known to
        // the local cache.
        Uri uri = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/OpenRoomV3/GetOpenRoomRecommend")
                .build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag,params);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**获取回放数据，用于游戏圈分享到话题的回放数据*/
    public void getRecordByCode(String code,GetRecordByCodeListener listener, String tag ) {
        // Looks up a replay by code; GetRecordByCodeListener returns the replay URL and app code
        // from Data.
        Uri uri = Uri.parse(HallRequestUtils.getGameBillUrl()).buildUpon()
                .appendEncodedPath("/api/replay/getReplayUrl")
                .appendQueryParameter("code",code)
                .build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /** 通过gameCode获取AppBean */
    public void getPlayTogetherAppBeanByCode(String gameCode, GetPlayTogetherAppBeanByCodeListener listener, String tag) {
        // Fetches the open-room app info for a game code; the listener builds an AppBean from
        // Data.
        Uri uri = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("/api/APP/GetOpenRoomAppInfo")
                .appendQueryParameter("appCode", gameCode)
                .build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * A null reply, a false Status and a missing Data all give onResult(false, null); onError is
     * kept for network failures.
     */
    public static abstract class GetPlayTogetherAppBeanByCodeListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onError(volleyError);
        }
        @Override
        public void onResponse(JSONObject jsonObject) {
            LogUtil.e("GetPlayTogetherAppBeanByCodeListener:" + jsonObject);
            if (jsonObject == null) {
                onResult(false,null);
            } else {
                boolean status = jsonObject.optBoolean("Status");
                if (!status) {
                    onResult(false,null);
                } else {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    if (data == null) {
                        onResult(false,null);
                    } else {
                        AppBean bean = AppBean.getAppBean(data);
                        onResult(true,bean);
                    }
                }
            }
        }
        public abstract void onError(VolleyError volleyError);
        public abstract void onResult(boolean status,AppBean bean);
    }

    /**下单（接口为同宝）*/
    public void createTongbaoOrder(JSONObject params, final CreateHappyCoinOrderListener listener, String tag) {
        // chargeV2 order endpoint answered with CreateHappyCoinOrderListener, which also returns
        // OrderSign and PayExtInfo.
        Uri uri = Uri.parse(HallRequestUtils.getPayUrl()).buildUpon()
                .appendEncodedPath("api/chargeV2/createOrder").build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag, params);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**完结订单同宝*/
    public void completeTongbaoOrder(JSONObject params, final CompleteHappyCoinOrderListener listener) {
        // Completion for chargeV2 orders with an empty tag, reusing the happy-coin completion
        // listener.
        Uri uri = Uri.parse(HallRequestUtils.getPayUrl()).buildUpon()
                .appendEncodedPath("api/chargeV2/complete").build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, "", params);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Asks whether QQ and WeChat login are enabled; the listener is created here and writes both
     * flags into the account API.
     */
    public static void checkThirdPartyLoginEnable(String tag) {
        CheckThirdPartyLoginEnableListener listener = new CheckThirdPartyLoginEnableListener();
        Uri uri = Uri.parse(HallRequestUtils.getConfigUrl()).buildUpon().
                appendEncodedPath("/api/ConfigBase/IsQQOrWeChatLogin").build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Concrete listener: errors are only logged, and a reply without Data changes nothing.
     */
    public static class CheckThirdPartyLoginEnableListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            LogUtil.e(volleyError.toString());
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            LogUtil.d("CheckThirdPartyLoginEnableListener res = " + jsonObject.toString());
            JSONObject data = jsonObject.optJSONObject("Data");// optJSONObject防止空指针
            if (data != null) {
                // Stores the raw integer values; a missing field is stored as 0.
                ApiManager.getAccountApi().setQQLoginEnable(data.optInt("IsQQLogin"));
                ApiManager.getAccountApi().setWechatLoginEnable(data.optInt("IsWeChatLogin"));
            }
        }
    }

    /**
     * Builds the body for the guest key request: a HeaderFile with platform id and key, and a
     * ParameterContent with source id, channel, app version, device make, model and OS version,
     * the IMEI as HardSign, and the current user's id and mobile. Any exception is printed and the
     * partly filled object is returned.
     */
    public static JSONObject getGuestIdJsonobject(String sourceid) {
        JSONObject result = new JSONObject();
        JSONObject HeaderFileJsonObject = new JSONObject();
        JSONObject ParameterContentJsonObject = new JSONObject();
        try {
            HeaderFileJsonObject.put("PlatformId", "3001");
            HeaderFileJsonObject.put("Key", "YOUR_API_KEY");
            result.put("HeaderFile", HeaderFileJsonObject);
            ParameterContentJsonObject.put("SourceId", sourceid);
            ParameterContentJsonObject.put("ChannelId", ChannelUtils.getTcyChannel());
            ParameterContentJsonObject.put("ChannelVersion", "");
            ParameterContentJsonObject.put("AppId", 3001);
            ParameterContentJsonObject.put("AppVersion", PackageUtilsInCommon.getVersionName());
            ParameterContentJsonObject.put("HardSign", UserUtils.getImei());
            ParameterContentJsonObject.put("MobileOS", "Android");
            ParameterContentJsonObject.put("MobileBrand", Build.BRAND);
            ParameterContentJsonObject.put("MobileModel", Build.MODEL);
            ParameterContentJsonObject.put("UserId", ProfileManager.getInstance().getUserProfile().getUserId());
            ParameterContentJsonObject.put("MobilePhone", ProfileManager.getInstance().getUserProfile().getMobile());
            ParameterContentJsonObject.put("QQNumber", "");
            ParameterContentJsonObject.put("UserIp", "");
            ParameterContentJsonObject.put("OsVersion", android.os.Build.VERSION.RELEASE);
            ParameterContentJsonObject.put("ClassId", "");
            result.put("ParameterContent", ParameterContentJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts the guest body built from fromid; FeedBackKeyListener returns the GuestKeyId and
     * SecurityCode from Data.
     */
    public static void getFeedBackKey(String tag, FeedBackKeyListener listener, String fromid) {
        Uri uri = Uri.parse(HallRequestUtils.getFeedback2Url()).buildUpon().
                appendEncodedPath("/api/customerservicesys/urigetguestkeyid").
                build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag, getGuestIdJsonobject(fromid));
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * A false Status or missing Data gives a key id of -1 and an empty code; a Data without
     * GuestKeyId or SecurityCode becomes an error.
     */
    public static abstract class FeedBackKeyListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onResponse(JSONObject jsonObject) {
            boolean status = jsonObject.optBoolean("Status");
            String message = jsonObject.optString("Message");
            JSONObject data = jsonObject.optJSONObject("Data");
            if (!status || null == data) {
                onResult(status, -1, "", message);
            } else {
                try {
                    long id = data.getLong("GuestKeyId");
                    String code = data.getString("SecurityCode");
                    onResult(status, id, code, message);
                } catch (Exception e) {
                    onError(new VolleyError());
                }

            }
        }


        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // The original VolleyError is replaced by an empty one, so subclasses do not see the
            // network cause.
            onError(new VolleyError());
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean status, long keyid, String encodecode, String data);
    }


    /**
     * Posts the caller's feedback message object unchanged.
     */
    public static void sendFeedBackMsg(String tag, SendFeedbackMsgListener listener, JSONObject jsonObject) {
        Uri uri = Uri.parse(HallRequestUtils.getFeedback2Url()).buildUpon().
                appendEncodedPath("/api/customerservicesys/urileavemessage").
                build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag, jsonObject);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * onResult receives Data in its connectId parameter and Message in its data parameter, in that
     * order.
     */
    public static abstract class SendFeedbackMsgListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onResponse(JSONObject jsonObject) {
            boolean status = jsonObject.optBoolean("Status");

            String message = jsonObject.optString("Message");
            String data = jsonObject.optString("Data");
            onResult(status, data, message);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Like FeedBackKeyListener, replaces the network error with an empty VolleyError.
            onError(new VolleyError());
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean status, String connectId, String data);
    }


    /**
     * A StatusCode of 0 with a Data object means success; then all four dialog arrays must be
     * present, or the reply becomes a parse error. A non-zero code or missing Data gives onResult
     * with four null lists.
     */
    public static abstract class PowerDialogBeansListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onResponse(JSONObject jsonObject) {
            LogUtil.d("cdh powerdialog data : " + jsonObject.toString());
            int statusCode = jsonObject.optInt("StatusCode");
            String messgae = jsonObject.optString("Message");
            JSONObject data = jsonObject.optJSONObject("Data");
            if (statusCode != 0 || data == null) {
                onResult(statusCode, messgae, null, null, null, null);
            } else {

                try {
                    JSONArray loginArrayJson = data.getJSONArray("LoginDialogList");
                    JSONArray roomArrayJson = data.getJSONArray("GameDialogList");
                    JSONArray loginSilverArrayJson = data.getJSONArray("LoginSilverDialogList");
                    JSONArray roomSilverArrayJson = data.getJSONArray("GameSilverDialogList");
                    Gson gson = new Gson();
                    ArrayList<PowerDialogBean> loginList = gson.fromJson(loginArrayJson.toString(),
                            new TypeToken<ArrayList<PowerDialogBean>>() {
                            }.getType());
                    ArrayList<PowerDialogBean> roomList = gson.fromJson(roomArrayJson.toString(),
                            new TypeToken<ArrayList<PowerDialogBean>>() {
                            }.getType());
                    ArrayList<PowerDialogBean> silverLoginList = gson.fromJson(loginSilverArrayJson.toString(),
                            new TypeToken<ArrayList<PowerDialogBean>>() {
                            }.getType());
                    ArrayList<PowerDialogBean> silverRoomList = gson.fromJson(roomSilverArrayJson.toString(),
                            new TypeToken<ArrayList<PowerDialogBean>>() {
                            }.getType());
                    onResult(statusCode, messgae, loginList, roomList, silverLoginList, silverRoomList);
                } catch (Exception e) {
                    onError(new VolleyError("数据解析错误"));
                }


            }

        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onError(new VolleyError());

        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(int statusCode, String message, ArrayList<PowerDialogBean> loginDialogList, ArrayList<PowerDialogBean> gameDialogList, ArrayList<PowerDialogBean> silverList, ArrayList<PowerDialogBean> silverGameList);
    }

    /**
     * JustForSilver is sent as the text "true" or "false".
     */
    public void getPowerDialogBeans(String tag, boolean JustForSilver, PowerDialogBeansListener listener) {
        Uri uri = Uri.parse(HallRequestUtils.getDialogcontrolUrl()).buildUpon().
                appendEncodedPath("api/ConfigList/Get")
                .appendQueryParameter("JustForSilver", JustForSilver + "")
                .build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Requests the game-finder menu (menuType 8) with an empty tag.
     */
    public void getFindGameMenu(final FindGameMenuListener listener) {
        Uri uri = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/FindModular/GetClientMenu")
                .appendQueryParameter("menuType", String.valueOf(8))
                .build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, "");
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Parses the Data array as found modules for "find_game", caches the list under
     * CACHE_KEY_FINDGAME_MENU and then calls onSuccessed. onError has an empty default.
     */
    public static abstract class FindGameMenuListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError(new NullPointerException()));
            } else {
                JSONArray dataArray = jsonObject.optJSONArray("Data");
                if (dataArray == null) {
                    onError(new VolleyError(new NullPointerException()));
                } else {
                    List<FoundModule> list = ApiManager.getProfileApi().
                            parseFoundModules(dataArray, "find_game");
                    CacheHelper<List<FoundModule>> cacheHelper = new CacheHelper<List<FoundModule>>();
                    cacheHelper.saveObject("CACHE_KEY_FINDGAME_MENU", list);
                    onSuccessed(list);
                }
            }
        }

        public void onError(VolleyError volleyError) {

        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onError(volleyError);
        }

        public abstract void onSuccessed(List<FoundModule> modules);
    }

    /**
     * Requests a menu of the given type; ClientMenuListener parses it with the "home" context.
     */
    public static void getClientMenu(final ClientMenuListener listener, String tag, String type) {
        Uri uri = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/FindModular/GetClientMenu")
                .appendQueryParameter("menuType", type)
                .build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * A null reply or missing Data array becomes an error; otherwise the modules are parsed for
     * "home" and returned without caching.
     */
    public static abstract class ClientMenuListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError(new NullPointerException()));
            } else {
                JSONArray dataArray = jsonObject.optJSONArray("Data");
                if (dataArray == null) {
                    onError(new VolleyError(new NullPointerException()));
                } else {
                    List<FoundModule> list = ApiManager.getProfileApi().
                            parseFoundModules(dataArray, "home");
                    LogUtil.e("response:" + jsonObject);
                    onResult(list);
                }
            }
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(List<FoundModule> modules);
    }


    /**
     * A null reply gives code -1; a false Status or missing Data gives the server's Message and
     * Code with null URL and app code.
     */
    public static abstract class GetRecordByCodeListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONObject response) {
            LogUtil.e("GetRecordByCodeListener:" + response);
            if (response == null) {
                onResult(false, null, null, null, -1);
            } else {
                boolean success = response.optBoolean("Status");
                if (!success) {
                    onResult(false, response.optString("Message"), null, null, response.optInt("Code"));
                    return;
                }
                JSONObject data = response.optJSONObject("Data");
                if (data == null) {
                    onResult(false, response.optString("Message"), null, null, response.optInt("Code"));
                } else {
                    onResult(true, null, data.optString("Url"), data.optString("AppCode"), response.optInt("Code"));
                }
            }
        }

        public abstract void onError(VolleyError error);
        public abstract void onResult(boolean isSuccess, String msg, String url, String appCode, int code);
    }

    /**
     * Builds the play-together recommendations from RecommendAppList and stores the first
     * RuleNumberShow entry as the recommendation tag in HallConfigManager.
     */
    public static abstract class PlayTogetherRecomGameListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONObject response) {
            LogUtil.e(String.valueOf(response));
            if (response == null)
                onError(new VolleyError(new NullPointerException()));
            else {
                List<AppBean> recomGameList = new ArrayList<>();
                JSONArray jsonAppBeanArray = response.optJSONArray("RecommendAppList");
                JSONArray jsonRuleArray = response.optJSONArray("RuleNumberShow");
                recomGameList = parseRecomGameArray(jsonAppBeanArray);
                if (jsonRuleArray != null) {
                    // optString(0) gives "" when the array is empty, so an empty rule array stores
                    // an empty tag.
                    String tagName = jsonRuleArray.optString(0);
                    HallConfigManager.getInstance().setYiqiwanRecomTag(tagName);
                }
                onResult(recomGameList);
            }
        }

        /**
         * Flattens the nested recommendation arrays into one list of cached games, keeping
         * first-seen order and dropping duplicates by package name. A game with a
         * targetPackageName is replaced by its target when the target is cached with the same
         * appType; so if two entries point at target T, T appears once at the position of the
         * first.
         */
        private List<AppBean> parseRecomGameArray(JSONArray jsonAppBeanArray) {
            AppBean playTogetherAppBean = null;
            Map<String, AppBean> playTogetherAppBeanMap = new LinkedHashMap<String, AppBean>();
            if (jsonAppBeanArray != null) {
                for (int i = 0; i < jsonAppBeanArray.length(); i++) {
                    JSONArray jsonAppBeanChildArray = jsonAppBeanArray.optJSONArray(i);
                    // Each inner entry must be an array; a non-array entry makes this loop fail.
                    for (int j = 0; j < jsonAppBeanChildArray.length(); j++) {
                        int appType = jsonAppBeanChildArray.optJSONObject(j).optInt("APPType");
                        String gamePackName = jsonAppBeanChildArray.optJSONObject(j).optString("PackageName");
                        playTogetherAppBean = GameCacheManager.getInstance().getAppCache(gamePackName, false);
                        //不存在于游戏库当中的游戏，不显示
                        if (playTogetherAppBean != null) {
                            //处理推荐多区显示到子游戏的情况
                            if (!TextUtils.isEmpty(playTogetherAppBean.targetPackageName)) {//如果多区游戏的target有值，则务必替换给Target
                                //不排除同个罐子内多区同一个游戏的情况
                                AppBean appBeantemp = GameCacheManager.getInstance().getAppCache(playTogetherAppBean.targetPackageName);
                                if (appBeantemp != null && appBeantemp.appType == appType) {
                                    if (playTogetherAppBeanMap.get(appBeantemp.gamePackageName) == null) {
                                        playTogetherAppBeanMap.put(appBeantemp.gamePackageName, appBeantemp);
                                    }
                                }
                            } else if (playTogetherAppBean != null && playTogetherAppBean.appType == appType) {
                                //判断该游戏是否以及加入到普通游戏推荐列表,防止重复
                                if (playTogetherAppBeanMap.get(playTogetherAppBean.gamePackageName) == null) {
                                    //加入到一起玩的推荐列表
                                    playTogetherAppBeanMap.put(playTogetherAppBean.gamePackageName, playTogetherAppBean);
                                }
                            }
                        }
                    }
                }
            }
            return new ArrayList<AppBean>(playTogetherAppBeanMap.values());
        }


        public abstract void onError(VolleyError error);

        public abstract void onResult(List<AppBean> playTogetherRecomGameList);
    }

    /**
     * 派发欢乐豆
     */
    public static abstract class GiveHappyCoinListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        /**
         * Delegates network failures unchanged.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Reports Status and Message; a null reply produces no callback.
         */
        @Override
        public void onResponse(JSONObject response) {
            if (response != null) {
                LogUtil.d("GiveHappyCoinListener res = " + response);
                boolean successed = response.optBoolean("Status");
                String msg = response.optString("Message");
                onResult(successed, msg);
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean successed, String msg);
    }

    /**
     * 根房间号获取房间信息
     */
    public static abstract class GetRoomByNoForEnterInfoListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Without Data, onResult gets a null room; Data that Gson cannot map to AllRoomInfo
         * becomes an error. Both branches of the UpApp test make the same call.
         */
        @Override
        public void onResponse(JSONObject response) {
            boolean successed = response.optBoolean("Successed");
            JSONObject data = response.optJSONObject("Data");
            String message = response.optString("Message");
            int status = response.optInt("StatusCode");
            if (data == null) {
                onResult(successed, message, null, status);
            } else {
                try {
                    AllRoomInfo allRoomInfo = new Gson().fromJson(data.toString(), new TypeToken<AllRoomInfo>() {
                    }.getType());
                    if (allRoomInfo.getUpApp() != null) {
                        onResult(successed, message, allRoomInfo, status);
                    } else
                        onResult(successed, message, allRoomInfo, status);
                } catch (Exception e) {
                    onError(new VolleyError("gson解析出错"));
                }
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean successed, String message, AllRoomInfo allRoomInfo, int status);
    }

    /**
     * 根房间号获取房间信息
     */
    public static abstract class GetRoomByNoInfoListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Same handling as the entering variant: Successed, Message and StatusCode are forwarded
         * with the parsed room or null.
         */
        @Override
        public void onResponse(JSONObject response) {
            boolean successed = response.optBoolean("Successed");
            JSONObject data = response.optJSONObject("Data");
            String message = response.optString("Message");
            int status = response.optInt("StatusCode");
            if (data == null) {
                onResult(successed, message, null, status);
            } else {
                try {
                    AllRoomInfo allRoomInfo = new Gson().fromJson(data.toString(), new TypeToken<AllRoomInfo>() {
                    }.getType());
                    if (allRoomInfo.getUpApp() != null) {
                        onResult(successed, message, allRoomInfo, status);
                    } else
                        onResult(successed, message, allRoomInfo, status);
                } catch (Exception e) {
                    onError(new VolleyError("gson解析出错"));
                }
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean successed, String message, AllRoomInfo allRoomInfo, int status);
    }

    /**
     * 获取房间信息
     */
    public static abstract class GetRoomInfoListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Same reply handling as the room-number listeners, used for the game-code lookup.
         */
        @Override
        public void onResponse(JSONObject response) {
            boolean successed = response.optBoolean("Successed");
            JSONObject data = response.optJSONObject("Data");
            String message = response.optString("Message");
            int status = response.optInt("StatusCode");
            if (data == null) {
                onResult(successed, message, null, status);
            } else {
                try {
                    AllRoomInfo allRoomInfo = new Gson().fromJson(data.toString(), new TypeToken<AllRoomInfo>() {
                    }.getType());
                    if (allRoomInfo.getUpApp() != null) {
                        onResult(successed, message, allRoomInfo, status);
                    } else
                        onResult(successed, message, allRoomInfo, status);
                } catch (Exception e) {
                    onError(new VolleyError("gson解析出错"));
                }
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean successed, String message, AllRoomInfo allRoomInfo, int status);
    }

    /**
     * 反馈补丁执行结果的监听器
     */
    public static abstract class ReportPatchResultListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        /**
         * onError has an empty default here, so subclasses only need onResult.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Status defaults to false, so a reply without it is treated as failure and reported
         * through onError.
         */
        @Override
        public void onResponse(JSONObject response) {
            LogUtil.e("ReportPatchResultListener onResponse:" + response);
            if (response == null) {
                onError(new VolleyError(new Exception("response is null!")));
            } else {
                boolean status = response.optBoolean("Status", false);
                if (status) {
                    onResult();
                } else {
                    onError(new VolleyError(new Exception("response status is false")));
                }
            }
        }

        public void onError(VolleyError error) {
        }

        public abstract void onResult();
    }

    /**
     * 反馈下载补丁结果的监听器
     */
    public static abstract class ReportPatchDownloadListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Same Status rule as ReportPatchResultListener.
         */
        @Override
        public void onResponse(JSONObject response) {
            LogUtil.e("ReportPatchDownloadListener onResponse:" + response);
            if (response == null) {
                onError(new VolleyError(new Exception("response is null!")));
            } else {
                boolean status = response.optBoolean("Status", false);
                if (status) {
                    onResult();
                } else {
                    onError(new VolleyError(new Exception("response status is false")));
                }
            }
        }

        public void onError(VolleyError error) {
        }

        public abstract void onResult();
    }

    /**
     * 升级访问监听器
     */
    public static abstract class PatchUpgradeListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
            error.printStackTrace();
        }

        /**
         * Status is forwarded even when Data is missing; in that case the PatchUpgradeResponse
         * keeps its default field values.
         */
        @Override
        public void onResponse(JSONObject response) {
            LogUtil.e("PatchUpgradeListener onResponse:" + response);
            if (response == null) {
                onError(new VolleyError(new Exception("response is null!")));
            } else {
                PatchUpgradeResponse patchUpgradeResponse = new PatchUpgradeResponse();

                boolean status = response.optBoolean("Status", false);
                JSONObject json = response.optJSONObject("Data");

                if (json != null) {
                    patchUpgradeResponse.patchType = json.optInt("PatchType");
                    patchUpgradeResponse.patchVersion = json.optString("PatchVersion");
                    patchUpgradeResponse.patchUrl = json.optString("PatchUrl");
                    patchUpgradeResponse.patchFileMd5 = json.optString("PatchFileMd5");
                }
                onResult(status, patchUpgradeResponse);
            }
        }

        /**
         * 可以重写这个方法来处理error
         */
        public void onError(VolleyError error) {
        }

        public abstract void onResult(boolean status, PatchUpgradeResponse patchUpgradeResponse);
    }

    /**
     * 是否需要区域干预监听器
     */
    public static abstract class AreaInterventionListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * A false Status becomes an error; otherwise the boolean Data tells whether area
         * intervention applies, with a missing Data read as false.
         */
        @Override
        public void onResponse(JSONObject response) {
            LogUtil.i("zht111", "AreaIntervention response:" + response);
            if (response == null)
                onError(new VolleyError(new NullPointerException()));
            else {
                boolean status = response.optBoolean("Status");
                if (!status)
                    onError(new VolleyError("status is false!"));
                else {
                    boolean needIntervention = response.optBoolean("Data");
                    onResult(needIntervention);
                }
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean needIntervention);
    }

    /**
     * 启动页广告监听
     */
    public static abstract class SplashAdvertiseListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Only logs the reply; onResult is not called from here.
         */
        @Override
        public void onResponse(JSONObject response) {
            LogUtil.d("SplashAdvertiseListener onResponse = " + response.toString());
        }

        public void onError(VolleyError error) {
            error.printStackTrace();
        }

        public abstract void onResult();
    }

    /**
     * 服务器时间监听
     */
    public abstract static class ServerTimeListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * A false Status, or a Data of 0 or missing, becomes an error; otherwise Data is passed on
         * as the server time value.
         */
        @Override
        public void onResponse(JSONObject response) {
            if (response == null)
                onError(new VolleyError(new NullPointerException()));
            else {
                LogUtil.e("response: " + response);
                boolean status = response.optBoolean("Status");
                if (!status)
                    onError(new VolleyError("status is false!"));
                else {
                    if (response.optLong("Data", 0) == 0)
                        onError(new VolleyError("time is wrong! return time is:" + response.optLong("Data", 0)));
                    else
                        onResult(response.optLong("Data"));
                }
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(long time);
    }

    /**
     * 新年活动数据监听，按广告位类型分到8个列表中
     */
    public static abstract class NewYearHuoDongListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Creates eight empty lists and lets dealHuodongData fill them per AdvertPositionType. Any
         * exception during parsing or sorting is reported through onError instead of a partial
         * result.
         */
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response == null) {
                    onError(new VolleyError(new NullPointerException()));
                } else {
                    JSONArray reslutData = response.optJSONArray("Data");
                    if (reslutData == null) {
                        onError(new VolleyError(new NullPointerException()));
                    } else {
                        LogUtil.e("response: " + response);
                        List[] newHuodongLists = new ArrayList[8];
                        for (int i = 0; i < 8; i++) {
                            newHuodongLists[i] = new ArrayList<>();
                        }
                        for (int i = 0; i < reslutData.length(); i++) {
                            JSONObject jsonObjectTemp = reslutData.optJSONObject(i);
                            if (jsonObjectTemp != null) {
                                String advertType = jsonObjectTemp.optString("AdvertPositionType");
                                HallRequestManager.dealHuodongData(jsonObjectTemp, advertType, newHuodongLists);
                            }
                        }
                        onResult(newHuodongLists);
                    }
                }
            } catch (Exception e) {
                onError(new VolleyError(e));
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(List[] huodongLists);
    }

    /**
     * 是否需要进行热修复初始化和下载监听
     */
    public static abstract class TcyPatchStatusListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Only a true Status with a true Data sets the hot-fix flags in HallConfigManager; the
         * flags are never cleared here, and onResult gets needToGetPatch in every case that
         * reaches it.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            boolean needToGetPatch = false;

            try {
                LogUtil.i("zht11", "jsonObject: " + jsonObject);
                boolean status = jsonObject.optBoolean("Status");
                if (status) {
                    needToGetPatch = jsonObject.optBoolean("Data");
                    if (needToGetPatch) {
                        HallConfigManager.getInstance().setNeedInitHotfix(true);
                        HallConfigManager.getInstance().setNeedToGetPatch(true);
                    }
                }
                onResult(needToGetPatch);

            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e);
                VolleyError error = new VolleyError(e);
                onError(error);
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean needToGetPatch);
    }

    /**
     * Profile页面签到监听
     */
    public static abstract class ProfileStatusListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Scans the Data entries for the first one whose BusinessCode is Hmrqd and stores its
         * Status as the sign-in state in ProfileMenuManager. An empty or missing Data array
         * becomes an error; a reply without a matching entry leaves the state untouched and calls
         * nothing.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("jsonObject = null"));
            } else {
                LogUtil.d("ProfileStatusListener onResponse = " + jsonObject);
                jsonObject.optString("Successed");
                JSONArray array = jsonObject.optJSONArray("Data");
                if (array == null || array.length() < 1) {
                    onError(new VolleyError());
                    return;
                }

                for (int i = 0; i < array.length(); i++) {
                    int status = 0;
                    try {
                        status = array.getJSONObject(i).optInt("Status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String code = "";
                    try {
                        code = array.getJSONObject(i).optString("BusinessCode");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if ("Hmrqd".equals(code)) {
                        ProfileMenuManager.getInstance().setSigned(status);
                        break;
                    }
                }

            }
        }
        public abstract void onError(VolleyError error);

    }


    /**
     * On a true Successed with a Data object, stores the UserGoods list in the profile API and
     * forwards it; a false Successed becomes an error, and a reply without Data produces no
     * callback.
     */
    public static abstract class GetGoodsListener implements
            Response.Listener<JSONObject>, Response.ErrorListener {
        private String mytag="GetGoodsListener";

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("jsonObject = null"));
                return;
            }
            try {
                String message = jsonObject.optString("Message");
                boolean status = jsonObject.optBoolean("Successed");
                if (!status) {
                    onError(new VolleyError());
                    return;
                }
                JSONObject data=jsonObject.optJSONObject("Data");
                if (data!=null){
                    JSONArray ja=data.optJSONArray("UserGoods");
                    // A missing UserGoods array makes ja.toString() throw, which the catch below
                    // reports through onError.
                    List<UserGoods> userGoodses=new Gson().fromJson(ja.toString(), new TypeToken<List<UserGoods>>(){}.getType());
                    ApiManager.getProfileApi().setUserGoodses(userGoodses);
                    onResult(userGoodses);
                }
            } catch (Exception e) {
                VolleyError volleyError=new VolleyError(e);
                onError(volleyError);
                LogUtil.d(mytag+e.toString());
                e.printStackTrace();
            }
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(List<UserGoods> goods);
    }

    /**
     * 获取推荐好友的监听器
     */
    public static abstract class RecomFriendListener implements
            Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Builds the recommended friend list from Data.UserPoiStateInfoList. Entries with an empty
         * user id, the current user and people who are already friends are left out. A null reply
         * returns with no callback, and Successed must read as the text "true" or onResult gets
         * count "0" and an empty list.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject==null){
                return;
            }
            try {
                String count = "0";
                String message = jsonObject.optString("Successed");
                int statusCode = jsonObject.optInt("StatusCode");
                List<RecomFriend> recomFriends = new ArrayList<RecomFriend>();
                if (message == null || !"true".equals(message)) {
                    this.onResult(count, recomFriends, statusCode);
                    return;
                }
                // count is RecordCount from Data, which can differ from the size of the filtered
                // list.
                count = String.valueOf(jsonObject.getJSONObject("Data").optInt(
                        "RecordCount"));
                JSONArray array = jsonObject.getJSONObject("Data").getJSONArray(
                        "UserPoiStateInfoList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        String recomFriendId = jsonObject.getJSONObject("Data")
                                .getJSONArray("UserPoiStateInfoList")
                                .getJSONObject(i).optString("UserId");
                        if (TextUtils.isEmpty(recomFriendId)){
                            continue;
                        }
                        if (String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()).equals(recomFriendId)){
                            continue;
                        }
                        String recomFriendName = jsonObject.getJSONObject("Data")
                                .getJSONArray("UserPoiStateInfoList")
                                .getJSONObject(i).optString("UserName");
                        int recomFriendSex = jsonObject.getJSONObject("Data")
                                .getJSONArray("UserPoiStateInfoList")
                                .getJSONObject(i).optInt("Sex");
                        int recomFriendDistance = jsonObject.getJSONObject("Data")
                                .getJSONArray("UserPoiStateInfoList")
                                .getJSONObject(i).optInt("Distance");
                        int recomFriendAge = jsonObject.getJSONObject("Data")
                                .getJSONArray("UserPoiStateInfoList")
                                .getJSONObject(i).optInt("Age");
                        int recomFriendState = jsonObject.getJSONObject("Data")
                                .getJSONArray("UserPoiStateInfoList")
                                .getJSONObject(i).optInt("State");
                        long recomFriendUpdateTimestamp = jsonObject
                                .getJSONObject("Data")
                                .getJSONArray("UserPoiStateInfoList")
                                .getJSONObject(i).optLong("UpdateTimestamp");
                        String recomFriendPortraitUrl = jsonObject.getJSONObject("Data")
                                .getJSONArray("UserPoiStateInfoList")
                                .getJSONObject(i).optString("PortraitUrl");

                        RecomFriend recomFriend = new RecomFriend();
                        recomFriend.setFriendId(recomFriendId);
                        recomFriend.setFriendName(recomFriendName);
                        recomFriend.setSex(recomFriendSex);
                        recomFriend.setDistance(recomFriendDistance);
                        recomFriend.setAge(recomFriendAge);
                        recomFriend.setState(recomFriendState);
                        recomFriend.setUpdateTimestamp(recomFriendUpdateTimestamp);
                        recomFriend.setPortraitUrl(recomFriendPortraitUrl);

                        boolean isMyFriend = ApiManager.getFriendApi().isMyFriend(recomFriend.getFriendId());
                        if (!isMyFriend) {
                            recomFriends.add(recomFriend);
                        }

                    }
                }
                this.onResult(count, recomFriends, statusCode);
            } catch (JSONException e) {
                VolleyError volleyError=new VolleyError(e);
                onError(volleyError);
                e.printStackTrace();
            }

        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(String count, List<RecomFriend> rencomFriends,
                                      int code);
    }

    /**
     * 本地玩页面获取数据，解析MenuNavigation和LocalAppList
     */
    public static abstract class LocalDataListener implements
            Response.Listener<JSONObject>,Response.ErrorListener{
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * MenuNavigation and LocalAppList are both required; the LocalAppList text is stored raw
         * in HallConfigManager and the menu is parsed with the "local" context.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {

            try {

                JSONArray foundJsonArray = jsonObject.getJSONArray("MenuNavigation");
                String locaJsonArrayStr = jsonObject.getString("LocalAppList");
                HallConfigManager.getInstance().setLocalPlayGameList(locaJsonArrayStr);
                List<FoundModule> list =  ApiManager.getProfileApi().parseFoundModules(foundJsonArray,"local");
                LogUtil.e("response:" + jsonObject);
                onResult(list);
            } catch (JSONException e) {
                VolleyError error = new VolleyError(e);
                onError(error);
                LogUtil.e(e);
            }
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(List<FoundModule> list);

    }

    public static abstract class GetHappyCoinNumListener implements
            Response.Listener<JSONObject>,Response.ErrorListener{
        /**
         * On a true Status, formats both balances without grouping separators and stores them for
         * the current user. A Data object is required for any callback; with a false Status
         * onResult gets empty strings.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {

            if (jsonObject == null) {
                onError(new VolleyError("jsonObject = null"));
            } else {

                LogUtil.d("pay onResponse  = " + jsonObject.toString());

                boolean suceessed = jsonObject.optBoolean("Status");
                String TotalHappyCoinNum = "";
                String CanGiveHappyCoinNum = "";
                JSONObject dataObject = jsonObject.optJSONObject("Data");
                if (dataObject != null) {
                    if (suceessed) {
                        // NumberFormat with grouping off turns 1234567.0 into "1234567" and keeps
                        // at most three fraction digits, so 12.3456 becomes "12.346"; the decimal
                        // separator follows the default locale.
                        NumberFormat format = NumberFormat.getInstance();
                        format.setGroupingUsed(false);
                        double CanGiveNum = 0;
                        double TotalNum = 0;
                        TotalNum = dataObject.optDouble("TotalBalance");
                        CanGiveNum = dataObject.optDouble("DonateBalance");
                        TotalHappyCoinNum = format.format(TotalNum);
                        CanGiveHappyCoinNum = format.format(CanGiveNum);
                        LogUtil.d("thmhlb total = " + TotalHappyCoinNum
                                + " cangive = " + CanGiveHappyCoinNum);
                        ApiManager
                                .getProfileApi().setHappyCoinNumberTotal(ProfileManager.getInstance().
                                getUserProfile().getUserId(), TotalHappyCoinNum);
                        ApiManager
                                .getProfileApi().setHappyCoinNumberCanGive(ProfileManager.getInstance().
                                getUserProfile().getUserId(), CanGiveHappyCoinNum);
                    }
                    onResult(suceessed,TotalHappyCoinNum,CanGiveHappyCoinNum);
                }
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
            onError(error);

        }
        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean status,String TotalNum,String CanGiveNum);
    }

    public static abstract class CreateTongbaoOrderListener implements
            Response.Listener<JSONObject>,Response.ErrorListener{


        /**
         * Uses Status as the success flag; on success Data must be present, and its OrderNo is
         * passed on as PayInfo.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject == null"));
            } else {
                boolean status = jsonObject.optBoolean("Status");
                String msg = jsonObject.optString("Message");
                JSONObject dataObject = jsonObject.optJSONObject("Data");
                if (status) {
                    String PayInfo = dataObject.optString("OrderNo");
                    onResult(true, msg, PayInfo);
                } else {
                    onResult(false, msg, null);
                }
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
            onError(error);

        }
        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean status,String msg,String PayInfo);
    }

    public static abstract class CreateHappyCoinOrderListener implements
            Response.Listener<JSONObject>,Response.ErrorListener{

        /**
         * Uses Successed as the success flag; on success Data must be present, and OrderNo,
         * OrderSign and PayExtInfo are passed on.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject == null"));
            } else {
                boolean status = jsonObject.optBoolean("Successed");
                String msg = jsonObject.optString("Message");
                JSONObject dataObject = jsonObject.optJSONObject("Data");
                if (status) {
                    String PayInfo = dataObject.optString("OrderNo");
                    String OrderSign = dataObject.optString("OrderSign");
                    String PayExtInfo = dataObject.optString("PayExtInfo");
                    onResult(true, msg, PayInfo,OrderSign,PayExtInfo);
                } else {
                    onResult(false, msg, null,null,null);
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
            onError(error);

        }
        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean status,String msg,String orderNO,String OrderSign,String PayExtInfo);
    }

    /**
     * 设置用户信息的监听器
     */
    public static abstract class SetUserinfosListener implements
            Response.Listener<JSONObject>, Response.ErrorListener {

        /**
         * Prefix used only in this listener's log lines.
         */
        private String mytag="SetUserinfosListener";
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Successed is read as text and passed on with Message; a null reply becomes an error.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject==null){
                onError(new VolleyError("jsonObject = null"));
                return;
            }
            String message = jsonObject.optString("Message");
            String status = jsonObject.optString("Successed");
            LogUtil.d(mytag + " onResponse() jsonObject = " + jsonObject.toString());
            LogUtil.d(mytag + " onResponse() message = " + message);
            onResult(status, message);
        }
        public abstract void onError(VolleyError volleyError);


        public abstract void onResult(String status, String message);
    }

    /**
     * 获取送花的监听器
     */
    public static abstract class ReceiveFlowerListener implements
            Response.Listener<JSONObject>, Response.ErrorListener {
        /**
         * Delegates network failures unchanged.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Requires Successed and Message; a missing or mistyped one is reported through onError.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            LogUtil.i("zht", "jsonObject.toString():" + jsonObject.toString());
            if (jsonObject!=null) {
                try {
                    this.onResult(jsonObject.getBoolean("Successed"), jsonObject.getString("Message"));
                } catch (JSONException e) {
                    VolleyError volleyError=new VolleyError(e);
                    onError(volleyError);
                    e.printStackTrace();
                }
            }

        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean status, String message);
    }

    /**
     * 添加好友的监听器
     */
    public static abstract class AddFriendListener implements
            Response.Listener<JSONObject>,Response.ErrorListener {

        /**
         * Requires Successed, Message and Data. Data is read as text, and an empty Data gives a
         * null UserGoods while anything else is mapped to UserGoods with Gson.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            LogUtil.i("zht", "jsonObject.toString():" + jsonObject.toString());
            if (jsonObject!=null){
                try {
                    boolean status = jsonObject.getBoolean("Successed");
                    String message = jsonObject.getString("Message");
                    String userGoodsStr = jsonObject.getString("Data");
                    UserGoods userGoods = null;
                    if (!TextUtils.isEmpty(userGoodsStr)) {
                        userGoods = new Gson().fromJson(userGoodsStr, new TypeToken<UserGoods>() {
                        }.getType());
                    }
                    this.onResult(status, message, userGoods);
                } catch (JSONException e) {
                    VolleyError volleyError=new VolleyError(e);
                    onError(volleyError);
                    LogUtil.e(e);
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
            onError(error);
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean status, String message, UserGoods userGoods);
    }

    /**
     * 获取其他人的礼物榜监听器
     */
    public static abstract class OtherGiftListListener implements
            Response.Listener<JSONObject>,Response.ErrorListener {
        /**
         * Prefix used only in this listener's log lines.
         */
        private String mytag="OtherGiftListListener";

        /**
         * The friend id list is taken once, when the listener object is created, so friends added
         * afterwards do not get their remark names applied by this listener.
         */
        List<String> list=ApiManager.getFriendApi().getFriendIdlist();

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * A false Successed gives empty rank strings and an empty list. Otherwise MyGiveNumber and
         * MyGiveRank come from Data, and each GiftTop entry is mapped to a GiftBean whose remark
         * name is filled when its user id is in the friend list.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            if(jsonObject == null){
                onError(new VolleyError("jsonObject = null"));
                return;
            }

            String message = jsonObject.optString("Message");
            boolean status = jsonObject.optBoolean("Successed");
            LogUtil.d(mytag + " onResponse() jsonObject = " + jsonObject.toString());
            if (!status) {
                this.onResult(status,message,"","",new ArrayList<GiftBean>());
                return;
            }
            List<GiftBean> giftBeans = new ArrayList<GiftBean>();
            String myNumber;
            String myRank;
            JSONObject data = jsonObject.optJSONObject("Data");
                myNumber = String.valueOf(data.optInt("MyGiveNumber"));
                myRank = String.valueOf(data.optInt("MyGiveRank"));
            JSONArray visitorArray = data.optJSONArray("GiftTop");
            if (visitorArray != null) {
                for (int i = 0; i < visitorArray.length(); i++) {
                    String gifttemp = "";
                    try {
                        gifttemp = visitorArray.get(i).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    GiftBean bean = new Gson().fromJson(gifttemp,
                            new TypeToken<GiftBean>() {
                            }.getType());
                    for (String friendId:list){
                        if (TextUtils.equals(friendId,bean.getUserID())){
                            bean.setMarkedName(ApiManager.getFriendApi().getFriendRemark(friendId));
                        }
                    }
                    giftBeans.add(bean);
                }
            }
            this.onResult(status, message, myNumber, myRank, giftBeans);

        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean status, String message, String myNumber, String myRank, List<GiftBean> goodses);
    }

    /**
     * 获取我的礼物榜监听器
     */
    public static abstract class MyGiftListListener implements Response.Listener<JSONObject>,Response.ErrorListener {

        private String mytag="MyGiftListListener";
        /**
         * Snapshot of friend ids taken when the listener is constructed, as in
         * OtherGiftListListener.
         */
        private List<String> list=ApiManager.getFriendApi().getFriendIdlist();

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            if(jsonObject == null){
                onError(new VolleyError("jsonObject = null"));
                return;
            }
                String message = jsonObject.optString("Message");
                boolean status = jsonObject.optBoolean("Successed");

                LogUtil.d(mytag + " onResponse() jsonObject = " + jsonObject.toString());


                // A false Successed, or a serialized reply shorter than ten characters such as
                // "{}", gives an empty number string and a null list.
                if (!status||jsonObject.toString().length()<10) {
                    this.onResult(status, message, "", null);
                    return;
                }
                List<GiftBean> giftBeans = new ArrayList<GiftBean>();
                String number;
                JSONObject data = jsonObject.optJSONObject("Data");
                    number = String.valueOf(data.optInt("ReceiveNumber"));
                JSONArray visitorArray = data.optJSONArray("GiftTop");
                if (visitorArray != null) {
                    for (int i = 0; i < visitorArray.length(); i++) {
                        String gifttemp = "";
                        try {
                            gifttemp = visitorArray.get(i).toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        GiftBean bean = new Gson().fromJson(gifttemp, new TypeToken<GiftBean>() {
                        }.getType());
                        for (String friendID:list){
                            if (friendID.equals(bean.getUserID())){
                                bean.setMarkedName(ApiManager.getFriendApi().getFriendRemark(friendID));
                            }
                        }
                        giftBeans.add(bean);
                    }
                }
                this.onResult(status, message, number, giftBeans);
            }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean status, String message, String number, List<GiftBean> giftBeans);
    }

    /**
     * 赠送礼物的监听器
     */
    public static abstract class GiveGoodsListener implements Response.Listener<JSONObject>,Response.ErrorListener {

        private String mytag = "GiveGoodsListener";

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);

        }

        /**
         * Data is read as text; an empty Data gives a null UserGoods, otherwise Gson maps it to
         * UserGoods before Successed and Message are passed on.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject==null){
                onError(new VolleyError("jsonObject = null"));
                return;
            }
            String message = jsonObject.optString("Message");
            boolean successed = jsonObject.optBoolean("Successed");
            String userGoodsStr=jsonObject.optString("Data");
            UserGoods userGoods = null;
            if (!TextUtils.isEmpty(userGoodsStr)) {
                 userGoods = new Gson().fromJson(userGoodsStr, new TypeToken<UserGoods>() {
                }.getType());
            }
            LogUtil.d(mytag + " onResponse() jsonObject = " + jsonObject.toString());
            this.onResult(successed, message,userGoods);
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean status, String Message,UserGoods userGoods);
    }


    /**
     * @Description:游戏详情回调
     */
    abstract public static class AppDetailListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Builds the detail result in steps: cached games matching the FellowPlay package and
         * type, the AppNewsList items, the AppDetail bean with the cached installedChannelPackage
         * copied in, the notices, news area and Share object, and Description and ImgList as
         * detail text and screenshots.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject = null"));

            } else {
                LogUtil.i(jsonObject.toString());
                Gson gson = new Gson();
                List<AppBean> appDownloadList = new ArrayList<>();
                List<News> infomationList = new ArrayList<>();
                JSONObject appJsonObject = new JSONObject();
                // FellowPlay, AppNewsList, AppDetail, AppNotice, appNewsArea and Share are all
                // required. If any is absent, the JSONException is reported through onError.
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("FellowPlay");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String packName = jsonArray.getJSONObject(i).optString("PackageName");
                            int appType = jsonArray.getJSONObject(i).optInt("APPType");
                            AppBean fellowAppBean = GameCacheManager.getInstance().getAppCache(packName, false);
                            if (fellowAppBean != null && appType == fellowAppBean.appType) {
                                appDownloadList.add(fellowAppBean);
                            }
                        }
                    }
                    infomationList = gson.fromJson(String.valueOf(jsonObject.getJSONArray("AppNewsList")), new TypeToken<List<News>>() {
                    }.getType());
                    appJsonObject = jsonObject.getJSONObject("AppDetail");
                    AppBean appBean = AppBean.getAppBean(appJsonObject);
                    AppBean cacheAppBean = GameCacheManager.getInstance().getAppCache(appBean.gamePackageName);
                    if (cacheAppBean != null) {
                        appBean.installedChannelPackage = cacheAppBean.installedChannelPackage;
                    }
                    List<Message> noticeList = gson.fromJson(String.valueOf(jsonObject.getJSONArray("AppNotice")), new TypeToken<List<Message>>() {
                    }.getType());
                    NewsArea newsArea = gson.fromJson(String.valueOf(jsonObject.getJSONObject("appNewsArea")), new TypeToken<NewsArea>() {
                    }.getType());
                    appBean.appDetail = appJsonObject.optString("Description");
                    String imgList = appJsonObject.optString("ImgList", "");
                    // split(",") on an empty ImgList yields one empty string, so a detail with no
                    // images still adds one "" entry; "a.jpg,b.jpg" adds two.
                    appBean.screenShots.addAll(Arrays.asList(imgList.split(",")));
                    String message = jsonObject.optString("Message");
                    int isSuccess = jsonObject.optInt("Successed");
                    int commentCount = jsonObject.optInt("PlCount");
                    String jsonShareStr = jsonObject.getString("Share");
                    Share share = gson.fromJson(jsonShareStr, new TypeToken<Share>() {
                    }.getType());
                    onResult(isSuccess, message, appBean, appDownloadList, infomationList, newsArea, noticeList, share, commentCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(new VolleyError(e));
                }
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(int status, String message, AppBean appBean,
                                      List<AppBean> fellowPlay, List<News> infomationList, NewsArea newsArea,
                                      List<Message> noticeList, Share shareDetail, int commentCount);
    }

    abstract public static class UploadUserFilterListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        /**
         * Forwards Successed as text; a null reply produces no callback.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            LogUtil.i(String.valueOf(jsonObject));
            if (jsonObject != null) {
                onResult(jsonObject.optString("Successed"));

            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            LogUtil.e(volleyError.toString());
            onError(volleyError);
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(String data);
    }

    /**
     * 首页数据
     */
    abstract public static class HomeDataListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        /**
         * Parsing is moved off the Volley callback into a HomeDataRunnable on ThreadManager's
         * single-thread executor, so onResult and onError for a successful reply are called from
         * inside that task's run.
         */
        @Override
        public void onResponse(final JSONObject response) {
            if (response == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                LogUtil.i(response.toString());
                TaskBase mRunnable = new HomeDataRunnable(response);
                ThreadManager.getInstance().addTaskToSingleThreadExecutor(mRunnable);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        abstract public void onError(VolleyError volleyError);

        abstract public void onResult(List<List<AppBean>> recommendAppBeans, List<Banner> firstBannerLis, List<Banner> secondBannerList, String tagName);

        class HomeDataRunnable extends TaskBase {
            private JSONObject response;

            public HomeDataRunnable(JSONObject response) {
                this.response = response;
            }

            /**
             * Turns each inner array into one group of cached games whose appType matches the
             * entry's APPType. A group is added even when none of its games are cached, so group
             * positions line up with the server's.
             */
            private void parseAppBeanArray(JSONArray jsonAppBeanArray, List<List<AppBean>> resultList) {
                if (jsonAppBeanArray != null) {
                    for (int i = 0; i < jsonAppBeanArray.length(); i++) {
                        JSONArray jsonAppBeanChildArray = jsonAppBeanArray.optJSONArray(i);
                        List<AppBean> recommendAppList = new ArrayList<>();
                        for (int j = 0; j < jsonAppBeanChildArray.length(); j++) {
                            int appType = jsonAppBeanChildArray.optJSONObject(j).optInt("APPType");
                            String gamePackName = jsonAppBeanChildArray.optJSONObject(j).optString("PackageName");
                            AppBean recommendAppBean = GameCacheManager.getInstance().getAppCache(gamePackName, false);
                            if (recommendAppBean != null && recommendAppBean.appType == appType) {
                                recommendAppList.add(recommendAppBean);
                            }
                        }
                        resultList.add(recommendAppList);
                    }
                }
            }

            @Override
            public void run() {
                try {
                    JSONObject jsonAppBeanObject = response.getJSONObject("RecommendAppList");
                    JSONArray jsonAppBeanArray = jsonAppBeanObject.getJSONArray("RecommendAppList");
                    JSONArray jsonRuleArray = jsonAppBeanObject.getJSONArray("RuleNumberShow");
                    String jsonFirstBannerStr = response.getString("FirstBanner");
                    String jsonSecondBannerStr = response.getString("SecondBanner");
                    String jsonShareStr = response.getString("Share");

                    String tagName = "";
                    if (jsonRuleArray != null) {
                        // The first RuleNumberShow entry becomes the tag name, or "" when the
                        // array is empty.
                        tagName = jsonRuleArray.optString(0);
                    }

                    LogUtil.i("zht", "FirstBanner:" + jsonFirstBannerStr);

                    LogUtil.i("zht", "jsonRuleStr:" + jsonRuleArray + "\n   tagName:" + tagName);
                    LogUtil.i("zht", "jsonAppBeanArray" + jsonAppBeanArray);
                    LogUtil.i("zht", "jsonSecondBannerStr:" + jsonSecondBannerStr);
                    LogUtil.i("zht", "jsonShareStr:" + jsonShareStr);
                    Gson gson = new Gson();
                    List<Banner> bannerList0 = gson.fromJson(jsonFirstBannerStr, new TypeToken<List<Banner>>() {
                    }.getType());
                    List<Banner> bannerList1 = gson.fromJson(jsonSecondBannerStr, new TypeToken<List<Banner>>() {
                    }.getType());
                    ApiManager.getProfileApi().setKeyShareJson(jsonShareStr);
                    List<List<AppBean>> resultList = new ArrayList<>();
                    parseAppBeanArray(jsonAppBeanArray, resultList);
                    HomeDataListener.this.onResult(resultList, bannerList0, bannerList1, tagName);
                } catch (Exception e) {
                    VolleyError volleyError = new VolleyError(e);
                    HomeDataListener.this.onError(volleyError);
                    e.printStackTrace();
                }
            }
        }
    }

    //获取下载排行榜回调
    public abstract static class GetDownloadTopListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        /**
         * Joins the APPCode of each Data entry with commas, skipping empty codes; for codes a, b
         * and c the result is "a,b,c". Count is passed on as the total.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject = null"));

            } else {
                boolean status = jsonObject.optBoolean("Status");
                String message = jsonObject.optString("Message");
                String appIds = "";
                JSONArray appIdsArray = jsonObject.optJSONArray("Data");
                if (appIdsArray != null) {
                    for (int i = 0; i < appIdsArray.length(); i++) {
                        try {
                            String appCode = appIdsArray.getJSONObject(i).optString("APPCode");
                            if (!TextUtils.isEmpty(appCode))
                                appIds += appCode + (i == appIdsArray.length() - 1 ? "" : ",");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                int appCount = jsonObject.optInt("Count");
                onResult(status, message, appIds, appCount);
            }

        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            LogUtil.e(volleyError.toString());
            onError(volleyError);
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean status, String message, String appIds, int appCount);
    }

    public static abstract class UserInfoListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            this.onError(error);
        }

        /**
         * Data must be present for the user fields; otherwise onResult gets the Successed flag
         * with four nulls, including a null message.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                this.onError(new VolleyError("responseObject = null"));
            } else {
                JSONObject jo = jsonObject.optJSONObject("Data");
                boolean success = jsonObject.optBoolean("Successed");
                if (jo != null && !TextUtils.isEmpty(jo.toString())) {
                    String portraitUrl = jo.optString("Portrait");
                    String username = jo.optString("UserName");
                    String msg = jsonObject.optString("Message");
                    String userid = jo.optString("UserID");
                    this.onResult(success, portraitUrl, username, msg, userid);
                } else {
                    this.onResult(success, null, null, null, null);
                }
            }

        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean success, String portraitUrl, String username, String msg, String userId);
    }

    abstract public static class ListSpecialGameListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        /**
         * On success maps Data to a SpecialBean and collects the cached games whose appType
         * matches each special entry; a false Successed gives a null bean and a null list.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                boolean successed = jsonObject.optBoolean("Successed");
                String message = jsonObject.optString("Message");
                String dataString = jsonObject.optString("Data");
                if (successed) {
                    Gson gson = new Gson();
                    SpecialBean specialBean = gson.fromJson(dataString, new TypeToken<SpecialBean>() {
                    }.getType());
                    List<AppBean> appBeanList = new ArrayList<>();
                    List<SpecialAppInfo> specialAppInfoList = specialBean.getSpecialAppInfoList();
                    if (CollectionUtils.isNotEmpty(specialAppInfoList)) {
                        for (SpecialAppInfo specialAppInfo : specialAppInfoList) {
                            AppBean appBean = GameCacheManager.getInstance().getAppCache(
                                    specialAppInfo.getGamePackageName(), false, false, false);
                            if (null != appBean
                                    && appBean.appType == specialAppInfo.getAppType()) {
                                appBeanList.add(appBean);
                            }
                        }
                    }
                    onResult(message, specialBean, appBeanList);
                } else {
                    onResult(message, null, null);
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            LogUtil.e(volleyError.toString());
            onError(volleyError);
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(String message, SpecialBean specialBean, List<AppBean> appBeanList);
    }

    /**
     * Concrete listener whose onResult writes straight into the profile API; onError does nothing.
     */
    public static class GetAgentInfoListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONObject responseObject) {
            LogUtil.d("thmgetAgentInfo data = " + responseObject);
            if (responseObject == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                boolean status = responseObject.optBoolean("Status");
                responseObject.optInt("Code");
                String message = responseObject.optString("Message");
                JSONObject data = responseObject.optJSONObject("Data");
                onResult(status, data, message);
            }
        }

        /**
         * The charge and present button flags are stored whenever Data exists. The agent QQ and
         * WeChat texts are stored only when Status is true and HasAgent is true, and are reset to
         * "" in every other case.
         */
        public void onResult(boolean status, JSONObject data, String message) {
            if (data != null) {
                boolean show = data.optBoolean("IsShowChargeBtn");//true  控制充值显示
                boolean show2 = data.optBoolean("IsShowPresentBtn");//true  控制赠送显示
                ApiManager.getProfileApi().setHappyCoinGiveShow(show2);
                ApiManager.getProfileApi().setHappyCoinPayShow(show);
            }
            if (status && data != null && data.optBoolean("HasAgent")) {
                String info = data.optString("AgentInfoTextForQq");
                String infoWx = data.optString("AgentInfoTextForWechat");
                LogUtil.d("setthmgetAgentInfo info = " + info);
                ApiManager.getProfileApi().setHappyCoinAgentQQ(info);
                ApiManager.getProfileApi().setHappyCoinAgentWechat(infoWx);
            } else {
                ApiManager.getProfileApi().setHappyCoinAgentQQ("");
                ApiManager.getProfileApi().setHappyCoinAgentWechat("");
            }
        }

        public void onError(VolleyError error) {

        }
    }

    public static abstract class BottomBannerDataListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Follows Data[0].AdvertList[0].AdvertList[0] and builds one NewYearHuoDong from that
         * object; a missing step at any depth becomes an error, and onError has an empty default.
         */
        @Override
        public void onResponse(JSONObject response) {
            try {
                if (response == null) {
                    onError(new VolleyError(new NullPointerException()));
                } else {
                    JSONArray reslutData = response.optJSONArray("Data");
                    if (reslutData == null) {
                        onError(new VolleyError(new NullPointerException()));
                    } else {
                        JSONObject jsonObjectTwo = reslutData.optJSONObject(0);
                        if (jsonObjectTwo == null) {
                            onError(new VolleyError(new NullPointerException()));
                        } else {
                            JSONArray advertList = jsonObjectTwo.optJSONArray("AdvertList");
                            if (advertList == null) {
                                onError(new VolleyError(new NullPointerException()));
                            } else {
                                JSONObject jsonObjectThree = advertList.optJSONObject(0);
                                if (jsonObjectThree == null) {
                                    onError(new VolleyError(new NullPointerException()));
                                } else {
                                    JSONArray advertListTwo = jsonObjectThree.optJSONArray("AdvertList");
                                    if (advertListTwo == null) {
                                        onError(new VolleyError(new NullPointerException()));
                                    } else {
                                        JSONObject jsonObjectFour = advertListTwo.optJSONObject(0);
                                        if (jsonObjectFour == null) {
                                            onError(new VolleyError(new NullPointerException()));
                                        } else {
                                            NewYearHuoDong newYearHuoDong = new NewYearHuoDong(jsonObjectFour);
                                            onResult(newYearHuoDong);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                onError(new VolleyError(e));
            }
        }

        public void onError(VolleyError error) {
        }


        public abstract void onResult(NewYearHuoDong huoDong);

    }


    /**
     * Runs on the single-thread executor: gathers the installed games from the cache, removes
     * duplicates by package name, and posts each game's id, name, abbreviation and launch count
     * with the device model, OS release and IMEI.
     */
    class UploadMyInstallGameRunnable extends TaskBase {

        private Context mContext;
        private UploadDataListener listener;
        private String tag;

        public UploadMyInstallGameRunnable(Context context, UploadDataListener listener, String tag) {
            mContext = context;
            this.listener = listener;
            this.tag = tag;
        }

        @Override
        public void run() {
            String url = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                    .appendEncodedPath("api/MyAPP/SetMyApp")
                    .build().toString();

            JSONObject paramsObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            Map<String, AppBean> installMap = new HashMap<String, AppBean>();
            List<AppBean> combineList = new ArrayList<AppBean>();
            // Copied into a local list before iterating; duplicates by package name collapse to
            // the last one seen.
            combineList.addAll(GameCacheManager.getInstance().getInstallGames());
            for (AppBean appBean : combineList) {
                if (appBean == null) {
                    continue;
                }
                installMap.put(appBean.gamePackageName, appBean);
            }
            List<AppBean> resultList = new ArrayList<AppBean>(installMap.values());
            try {
                for (AppBean appBean : resultList) {
                    if (appBean == null) {
                        continue;
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("appId", appBean.appId);
                    jsonObject.put("gameName", appBean.gameName);
                    jsonObject.put("gameAbbreviation", appBean.gameAbbreviation);
                    // StartNum is the stored launch count for that package from GameDBManager.
                    jsonObject.put("StartNum", GameDBManager.getLaunchTimes(appBean.gamePackageName));
                    jsonArray.put(jsonObject);
                }
                paramsObject.put("MobileInfo", Build.MODEL + "," + Build.VERSION.RELEASE);
                paramsObject.put("IMEI", UserUtils.getImei());
                paramsObject.put("AppList", jsonArray);
                JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag, paramsObject);
                LogUtil.e(url);
                request.putHeader(getHeaderMap());
                RequestManager.getRequestQueue().add(request);
            } catch (Exception e) {
                // Any failure is printed and no request is sent, so the listener is not called.
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the single-thread executor: posts the download counts recorded in GameDBManager for
     * games that are in the cache.
     */
    class UploadMyDownloadGameRunnable extends TaskBase {

        UploadDataListener mListener;
        String mTag;

        public UploadMyDownloadGameRunnable(UploadDataListener listener, String tag) {
            mListener = listener;
            mTag = tag;
        }

        @Override
        public void run() {
            try {
                String url = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                        .appendEncodedPath("api/MyAPP/SetMyDownloadApp")
                        .build().toString();

                JSONObject paramsObject = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                List<DownloadTimes> pkgTimes = GameDBManager.getDownloadTimesMap();
                // The size is logged before the emptiness check, so getDownloadTimesMap is
                // expected to return a list, not null.
                LogUtil.d("THM TEST uploadMyDownloadGame size = " + pkgTimes.size());
                if (!CollectionUtils.isEmpty(pkgTimes)) {
                    for (DownloadTimes downloadTimes : pkgTimes) {

                        if (downloadTimes == null) {
                            continue;
                        }
                        int times = downloadTimes.times;
                        // Entries with a count below 1 and packages missing from the cache are
                        // skipped; if every entry is skipped, an empty AppList is still posted.
                        if (times < 1) {
                            continue;
                        }
                        String packageName = downloadTimes.packageName;
                        AppBean appBean = GameCacheManager.getInstance().getAppCache(packageName);
                        if (appBean == null) {
                            continue;
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("appId", appBean.appId);
                        jsonObject.put("gameName", appBean.gameName);
                        jsonObject.put("gameAbbreviation", appBean.gameAbbreviation);
                        jsonObject.put("DownloadNum", times);
                        jsonArray.put(jsonObject);
                    }
                    paramsObject.put("MobileInfo", Build.MODEL + "," + Build.VERSION.RELEASE);
                    paramsObject.put("IMEI", UserUtils.getImei());
                    paramsObject.put("AppList", jsonArray);
                    JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, mListener, mListener, mTag, paramsObject);
                    LogUtil.e(url);
                    request.putHeader(getHeaderMap());
                    RequestManager.getRequestQueue().add(request);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A missing Data reports onError with the server's Message; otherwise StrReceiveNumber and
     * IsCanReceiveStatus are passed on with Status and Successed.
     */
    public static abstract class GetTaskAwardListener implements Response.Listener<JSONObject>,
            Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error, "");
        }

        public abstract void onError(VolleyError error, String message);

        @Override
        public void onResponse(JSONObject responseObject) {
            if (responseObject == null) {
                onError(new VolleyError("responseObject = null"), "");
            } else {
                LogUtil.d("GetTaskAwardListener onResponse = " + responseObject.toString());
                int statusCode = responseObject.optInt("Status");
                boolean successed = responseObject.optBoolean("Successed");
                JSONObject data = responseObject.optJSONObject("Data");
                String message = responseObject.optString("Message");
                if (data == null) {
                    onError(new VolleyError(), message);
                } else {
                    String moneyGot = data.optString("StrReceiveNumber");
                    int leftNumber = data.optInt("IsCanReceiveStatus");
                    onResult(statusCode, successed, message, moneyGot, leftNumber);
                }
            }
        }

        public abstract void onResult(int statusCode, boolean successed, String message, String moneyGot, int leftNumber);

    }

    public static abstract class NewtaskEntryListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * On a true Successed, OverSecond and ShowRedPoint come from Data, defaulting to 0 and
         * false when Data is missing; a false Successed gives 0 and false. A null reply produces
         * no callback.
         */
        @Override
        public void onResponse(JSONObject response) {
            if (response != null) {
                LogUtil.i(response.toString());
                boolean isSuccessed = response.optBoolean("Successed");
                String message = response.optString("Message");
                if (isSuccessed) {
                    JSONObject dataJsonObject = response.optJSONObject("Data");
                    long lefttime = 0l;
                    boolean isShow = false;
                    if (dataJsonObject != null) {
                        lefttime = dataJsonObject.optLong("OverSecond");
                        isShow = dataJsonObject.optBoolean("ShowRedPoint");
                    }
                    onResult(true, message, lefttime, isShow);
                } else {
                    onResult(false, message, 0, false);
                }
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean success, String message, long lefttime, boolean show);
    }

    /**
     * 解析成功时调用 onResult，失败时调用 onError，
     * 子类只需要实现 onResult 和 onError
     */
    public static abstract class GameDetailListener implements Response.Listener<JSONObject>,
            Response.ErrorListener {

        /**
         * Delegates network failures unchanged.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * On a true Successed, builds the full detail from Data.AppDetail and Data.AppOther.
         * AppNewsArea, AppNotice, PlListData with its Data, Share, FellowPlay, AppNewsList and
         * GiftPackageListData with GiftPackageList are all required, and a missing one is reported
         * through onError. A false Successed gives onResult with nulls, a count of 0 and empty
         * URLs.
         */
        @Override
        public void onResponse(final JSONObject response) {
            LogUtil.i(response.toString());
            boolean isSuccessed = response.optBoolean("Successed");
            String message = response.optString("Message");
            if (isSuccessed) {
                try {
                    JSONObject dataJsonObject = response.getJSONObject("Data");


                    Gson gson = new Gson();
                    JSONObject appDetailJSON = new JSONObject();

                    JSONObject appOtherJSONObject = new JSONObject();
                    JSONObject gameAppDetail = dataJsonObject.getJSONObject("AppDetail");
                    appOtherJSONObject = dataJsonObject.getJSONObject("AppOther");
                    AppBean appBean = AppBean.getAppBean(gameAppDetail);
                    AppBean cacheApp = GameCacheManager.getInstance().getAppCache(appBean.gamePackageName);
                    // Copies the locally known fields (installed channel package, source and
                    // target packages, install and black-list flags) from the cached game onto the
                    // fresh bean, since the server reply does not provide them.
                    if (cacheApp != null) {
                        appBean.installedChannelPackage = cacheApp.installedChannelPackage;
                        appBean.sourcePackageName = cacheApp.sourcePackageName;
                        appBean.targetPackageName = cacheApp.targetPackageName;
                        appBean.installGame = cacheApp.installGame;
                        appBean.isBlackGame = cacheApp.isBlackGame;
                        appBean.isMyBlackGame = cacheApp.isMyBlackGame;
                    }
                    if (gameAppDetail != null) {
                        JSONObject ClassicInfoJson = gameAppDetail.optJSONObject("ClassicInfo");
                        // Description and ImgList are taken from ClassicInfo when present; an
                        // empty ImgList adds one "" screenshot entry, as in AppDetailListener.
                        if (ClassicInfoJson != null) {
                            appBean.appDetail = ClassicInfoJson.optString("Description");
                            String imgList = ClassicInfoJson.optString("ImgList", "");
                            appBean.screenShots.addAll(Arrays.asList(imgList.split(",")));
                        }
                    }
                    List<AppBean> appBeans = new ArrayList<>();

                    NewsArea newsArea = gson.fromJson(String.valueOf(appOtherJSONObject.getJSONObject("AppNewsArea")), new TypeToken<NewsArea>() {
                    }.getType());
                    List<Message> messageList = gson.fromJson(String.valueOf(appOtherJSONObject.getJSONArray("AppNotice")), new TypeToken<List<Message>>() {
                    }.getType());

                    JSONObject plJsonObject = appOtherJSONObject.getJSONObject("PlListData");
                    List<Comment> comments = new ArrayList<Comment>();
                    comments = gson.fromJson(plJsonObject.getString("Data"), new TypeToken<List<Comment>>() {
                    }.getType());
                    int commentCount = plJsonObject.optInt("Count");

                    Share share = gson.fromJson(appOtherJSONObject.getString("Share"), new TypeToken<Share>() {
                    }.getType());

                    JSONArray fellowPlayObjectJSONArray = appOtherJSONObject.getJSONArray("FellowPlay");
                    if (fellowPlayObjectJSONArray != null) {
                        for (int i = 0; i < fellowPlayObjectJSONArray.length(); i++) {
                            String gamePkgName = fellowPlayObjectJSONArray.getJSONObject(i).optString("PackageName");
                            int appType = fellowPlayObjectJSONArray.getJSONObject(i).optInt("APPType");
                            // Uses the four-argument cache lookup and keeps only games whose
                            // cached appType matches the entry's APPType.
                            AppBean fellowPlayAppBean =  GameCacheManager.getInstance().getAppCache(gamePkgName,false,false,false);
                            if (fellowPlayAppBean != null &&  appType == fellowPlayAppBean.appType) {
                                appBeans.add(fellowPlayAppBean);
                            }
                        }
                    }


                    List<News> gameNews = gson.fromJson(String.valueOf(appOtherJSONObject.getJSONArray("AppNewsList")), new TypeToken<List<News>>() {
                    }.getType());

                    JSONObject gameGiftJSONObject = appOtherJSONObject.getJSONObject("GiftPackageListData");
                    List<GameGiftBean> gameGiftBeen = gson.fromJson(String.valueOf(gameGiftJSONObject.get("GiftPackageList")),
                            new TypeToken<List<GameGiftBean>>() {
                            }.getType());
                    String giftPackageListUrl = gameGiftJSONObject.optString("GiftPackageListUrl");

                    String h5AppDetialPageUrl = gameAppDetail.optString("H5AppDetialPageUrl");
                    onResult(true, message, appBean, appBeans, gameNews, newsArea, messageList, share, comments, commentCount, gameGiftBeen, giftPackageListUrl, h5AppDetialPageUrl);

                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e(e);
                    onError(new VolleyError(e));
                }

            } else {
                onResult(false, message, null, null, null, null, null, null, null, 0, null, "", "");
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean isSuccessed, String message, AppBean appBean, List<AppBean> appList, List<News> gameNewsList, NewsArea appNewsArea, List<Message> appNoticeList, Share share, List<Comment> comments, int commentCount, List<GameGiftBean> gameGiftBeanList, String giftPackageListUrl, String h5AppDetialPageUrl);
    }
}
