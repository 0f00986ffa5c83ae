package com.uc108.mobile.gamecenter.request;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.tcy.userlibrary.UserUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the hall's Volley requests against base URLs from HallRequestUtils and puts them on the
 * shared queue. Most requests carry the common header map and a caller tag that is later used for
 * cancellation. Each listener type serves as both the success and the error callback of its
 * request.
 */
public class HallRequestManager {

    public static final String GAME_PLAY_TYPE_JINGDIAN = "1";
    public static final String GAME_PLAY_TYPE_YIQIWAN = "2";
    public static final String HUODONG_10008 = "10008";
    public static final String HUODONG_10009 = "10009";
    public static final String HUODONG_10011 = "10011";

    private static HallRequestManager mHallManager;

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


    /**
     * The holder class is initialised by the JVM on the first getInstance() call. That makes
     * creation lazy and happen exactly once without locking.
     */
    private static class HallRequestManagerHolder {
        public static HallRequestManager instace = new HallRequestManager();
    }

    private HallRequestManager() {
    }

    public static HallRequestManager getInstance() {
        return HallRequestManagerHolder.instace;
    }


    public void getShareInfo(final ShareInfoListener listener,
                             final String tag) {
        Uri baseUri = Uri.parse(HallRequestUtils.getAdvertiseUrl());
        String url = baseUri.buildUpon()
                .appendEncodedPath("api/Share/GetInfo")
                .appendQueryParameter("os", "1")//固定值
                .appendQueryParameter("shareType", "2")//固定值
                .appendQueryParameter("targetID", "1")//大厅的id（1固定）
                .build().toString();
        // The same listener receives both the response and the error. Its error handler does
        // nothing, so a failed fetch leaves the stored share JSON unchanged.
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

        Uri baseUri = Uri.parse(HallRequestUtils.getBaseUrl());
        String url = baseUri.buildUpon().appendEncodedPath("api/AppV2/GetGameInfov2")
                .build().toString();

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("appType", appType);
        paramsMap.put("gameAbbreviation", gameCode);
        paramsMap.put("gamePackageName", gamePackageName);

        // The version name is looked up on a bean whose appType is always 2, whatever appType the
        // caller passed. Only gameAbbreviation is carried over from the arguments.
        AppBean appBean = new AppBean();
        appBean.gameAbbreviation = gameCode;
        appBean.appType = 2;
        String gameVersionName = GameUtils.getGameVersionName(appBean);
        paramsMap.put("gameVersion", gameVersionName);
        JSONObject jsonObject = null;
        // Map to JSON goes through Gson so the int appType stays a number. If conversion fails,
        // the body stays null and the request is still sent.
        try {
            Gson gson = new Gson();
            String json = gson.toJson(paramsMap);
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonArrayRequest = JsonObjectRequestBuilder.buildRequest(url,
                listener, listener, tag, jsonObject);
        jsonArrayRequest.putHeader(HallRequestManager.getHeaderMap());
        RequestManager.getRequestQueue().add(jsonArrayRequest);
    }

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
        String gameVersionName = GameUtils.getGameVersionName(appBean);
        // GameUtils returns -1 when the version code is unknown, and that case is sent as an empty
        // string instead of "-1".
        String gameVersionCode = GameUtils.getGameVersionCode(appBean) != -1 ? String.valueOf(GameUtils.getGameVersionCode(appBean)) : "";
        String gamePackageName = appBean.gamePackageName;
        String appId = appBean.appId;
        String appType = String.valueOf(appBean.appType);
        String gameAbbreviation = appBean.gameAbbreviation;
        Uri baseUri = Uri.parse(HallRequestUtils.getBaseUrl());
        String url = baseUri.buildUpon().appendEncodedPath("api/AppV2/GetGameInfo")
                .build().toString();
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
        LogUtil.e(url);
        RequestManager.getRequestQueue().add(jsonArrayRequest);
    }

    //领奖活动                /api/Task/
    public static void receiveNewTask(final NewtaskEntryListener listener) {
        // Sent with tag "", so only cancelRequestByTag("") can cancel it.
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
        Uri baseUri = Uri.parse(HallRequestUtils.getChoujiangUrl());
        String url = baseUri.buildUpon().appendEncodedPath("api/Task/GetReceiveSubTaskType")
                .appendQueryParameter("taskId", "1")
                .appendQueryParameter("subTaskID", tasktype + "")
                .build().toString();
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
        Uri baseUri = Uri.parse(HallRequestUtils.getBaseUrl());
        String url = baseUri.buildUpon().appendEncodedPath("api/News/GetAppAreaNewsList")
                .appendQueryParameter("appNewsAreaId", appId)
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .build().toString();
        LogUtil.e(url);
        // JsonArrayRequest is used because this endpoint answers with a bare JSON array rather
        // than an object.
        JsonArrayRequest jsonArrayRequest = JsonObjectRequestBuilder.buildJsonArrayRequest(url, listener, listener, tag);
        jsonArrayRequest.setTag(tag);
        jsonArrayRequest.putHeader(HallRequestManager.getHeaderMap());
        RequestManager.getRequestQueue().add(jsonArrayRequest);
    }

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
        Uri baseUri = Uri.parse(HallRequestUtils.getCommentUrl());
        String url = baseUri.buildUpon().appendEncodedPath("api/pl/GetDefaultComment")
                .build().toString();
        LogUtil.e(url);
        // The builder gets a null tag, so the setTag call below is what lets removeRequest or
        // cancelRequestByTag find this request.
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
        Uri baseUri = Uri.parse(HallRequestUtils.getBaseUrl());
        String url;
        // A null or empty type leaves out newsType entirely rather than sending it blank.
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

    public static void postUserState(PostUserStateListener l, String tag) {
        Uri baseUri = Uri.parse(HallRequestUtils.getFriendUrl());
        String url = baseUri.buildUpon().appendEncodedPath("friend/updatestate")
                .build().toString();
        LogUtil.e(url);
        JSONObject jsonObject = new JSONObject();
        // This request uses only this Authorization header, built from the current profile's
        // access token and user ID, instead of the common header map. The body is an empty JSON
        // object.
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
     * Volley's cancelAll rejects a null tag, so null or empty tags are ignored here. Requests sent
     * with tag "" therefore cannot be cancelled through this method.
     */
    public void removeRequest(String tag) {
        if (!TextUtils.isEmpty(tag))
            RequestManager.getRequestQueue().cancelAll(tag);
    }

    /**
     * Passes the tag straight to Volley, so a null tag throws here. An empty tag cancels the
     * requests sent with "".
     */
    public void cancelRequestByTag(String tag) {
        RequestManager.getRequestQueue().cancelAll(tag);
    }

    public JSONObject getGameUpdateUrl(AppBean appBean) {
        JSONObject jsonObject = null;
        // A future serves as both listeners, so the result can be read synchronously below.
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        Uri baseUri = Uri.parse(HallRequestUtils.getBaseUrl());
        String appVersion = GameUtils.getGameVersionName(appBean);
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

        JsonObjectRequest jsonObjectRequest = JsonObjectRequestBuilder.buildRequest(url,
                future, future, url);
        jsonObjectRequest.putHeader(HallRequestManager.getHeaderMap());
        RequestManager.getRequestQueue().add(jsonObjectRequest);
        try {
            // Blocks the calling thread until Volley delivers the response or error. Volley
            // delivers on the main thread, so calling this from the main thread waits forever. On
            // interrupt or a request error, the method returns null.
            jsonObject = future.get(); // this will block
            LogUtil.e(jsonObject.toString());
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getApkMd5(AppBean appBean) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        String testUrl;
        if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {
            // The version's dots become underscores in the path. For example, abbreviation "abc"
            // with version "1.2" gives "/apkdl/abc_an/1_2/full/abc_an_tcyapp.txt". The hall's own
            // package uses the tcyapp path keyed by channel instead.
            testUrl = HallRequestUtils.getFileUrl() + "/apkdl/tcyapp/" + appBean.gameVersion.replace(".", "_") + "/full/" + "tcyapp_" + ChannelUtils.getTcyChannel() + ".txt";
        } else {
            testUrl = HallRequestUtils.getFileUrl() + "/apkdl/" + appBean.gameAbbreviation + "_an/" + appBean.gameVersion.replace(".", "_") + "/full/" + appBean.gameAbbreviation + "_an_tcyapp.txt";
        }
        LogUtil.e(testUrl);
        // No common headers are attached here, unlike the other requests.
        JsonObjectRequest jsonObjectRequest = JsonObjectRequestBuilder.buildRequest(testUrl, future, future, testUrl);
        RequestManager.getRequestQueue().add(jsonObjectRequest);
        try {
            // Like getGameUpdateUrl, this blocks until delivery and must run off the main thread.
            // A missing key yields "" from optString, while a failed or interrupted request yields
            // null, so callers can tell the two apart.
            JSONObject future_rs = future.get();
            LogUtil.e("" + future_rs);
            if (future_rs != null) {
                String text;
                // The key must match the file chosen above: the channel-named apk for the hall's
                // own package, and "<abbreviation>_an_tcyapp.apk" for a game.
                if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {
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

    private static final String PROMOTER = "0";//开发者代号
    private static final String SYSTEM = "1";//安卓平台为1
    /**
     * Captured once at class load. The SDK level cannot change while the process runs.
     */
    private static final String SYSTEM_VERSION = String.valueOf(Build.VERSION.SDK_INT);//系统版本
    private static final String SRC = "main";//大厅为main
    /**
     * Read once when the class is initialised, which happens on the first static call or
     * getInstance(). CtGlobalDataCenter.applicationContext must already be set by then, or class
     * initialisation fails.
     */
    public static final String PACKAGENAME = CtGlobalDataCenter.applicationContext.getPackageName();

    /**
     * Only non-empty identifiers are added, so the result may be an empty object. Each getter is
     * called twice: once to test and once to store.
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

    public abstract static class NewsListener implements Response.Listener<JSONArray>,
            Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONArray response) {
            Gson gson = new Gson();
            // Gson maps the raw array onto News objects. An empty array gives an empty list. A
            // shape mismatch throws out of onResponse instead of reaching onError.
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


    public abstract static class CommentListListener implements Response.Listener<JSONObject>,
            Response.ErrorListener {

        @Override
        public void onResponse(JSONObject responseObject) {
            LogUtil.i(responseObject.toString());
            if (responseObject != null) {
                List<Comment> commentList = new ArrayList<>();
                Gson gson = new Gson();
                int counnt = 0;
                // If "Data" is missing or not a string, getString throws. The list stays empty and
                // Count is not read, so onResult gets an empty list and 0 even when "Count" is
                // present.
                try {
                    commentList = gson.fromJson(responseObject.getString("Data"),
                            new TypeToken<List<Comment>>() {
                            }.getType());
                    // optInt gives 0 when "Count" is absent or not numeric.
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


    public abstract static class PostUserStateListener implements Response.Listener<JSONObject>,
            Response.ErrorListener {

        @Override
        public void onResponse(JSONObject responseObject) {
            // A null body is reported through onError, so onResult only ever sees a parsed
            // response.
            if (responseObject == null) {
                onError(new VolleyError("responseObject = null"));
                return;
            }
            // A missing StatusCode reads as 0 and a missing Message as "", so callers should not
            // treat 0 as a server-sent code without checking.
            int code = responseObject.optInt("StatusCode");
            String msg = responseObject.optString("Message");
            onResult(code, msg);
            LogUtil.i("zht", code + "    " + msg);
        }

        public abstract void onResult(int code, String msg);

        public abstract void onError(VolleyError volleyError);

        @Override
        public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
            onError(error);
        }
    }


    public abstract static class AppNewInfoListener implements Response.Listener<JSONObject>,
            Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONObject responseObject) {
            // A null body goes to onError. Otherwise onResult always runs, even when "Successed"
            // is missing (read as false) or "Data" is absent.
            if (responseObject == null) {
                onError(new VolleyError("responseObject = null"));
                return;
            }
            LogUtil.e(responseObject.toString());
            boolean result = responseObject.optBoolean("Successed");
            JSONObject data = responseObject.optJSONObject("Data");
            AppBean appBean = AppBean.getAppBean(data);
            onResult(result, appBean);
        }

        public abstract void onResult(boolean isSuccess, AppBean appBean);

        public abstract void onError(VolleyError error);
    }

    public static class ShareInfoListener implements Response.Listener<JSONObject>,
            Response.ErrorListener {

        @Override
        public void onResponse(JSONObject responseObject) {
            // A missing "Data" stores "", replacing any previous share JSON. On a request error
            // nothing is stored and the previous value stays.
            LogUtil.d("thm jsonShareStr" + responseObject.optString("Data"));
            ApiManager.getProfileApi().setKeyShareJson(responseObject.optString("Data"));
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {

        }
    }

    public abstract static class DefaultCommentListListener implements Response.Listener<JSONObject>,
            Response.ErrorListener {
        @Override
        public void onResponse(JSONObject responseObject) {
            LogUtil.i(responseObject.toString());
            if (responseObject != null) {
                // A missing "Comment" field is passed on as "".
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
}
