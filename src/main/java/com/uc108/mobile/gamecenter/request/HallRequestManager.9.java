package com.uc108.mobile.gamecenter.request;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.ctthread.TaskBase;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.bean.GameGiftBean;
import com.uc108.mobile.gamecenter.bean.NewYearHuoDong;
import com.uc108.mobile.gamecenter.bean.NewsArea;
import com.uc108.mobile.gamecenter.bean.UserPortrait;
import com.uc108.mobile.gamelibrary.bean.DownloadTimes;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.tcy.userlibrary.UserUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HallRequestManager {

    /**
     * The server's integer Successed field is passed to onResult as-is. Transport errors go to
     * onError.
     */
    public static abstract class UploadDataListener implements Response.Listener<JSONObject>, Response.ErrorListener{

        @Override
        public void onResponse(JSONObject response) {
            LogUtil.i(response.toString());
            if (response != null) {
                try {
                    // getInt throws when Successed is missing or not numeric. That case is only
                    // printed, and neither onResult nor onError fires.
                    onResult(response.getInt("Successed"));
                } catch (JSONException e) {
                    e.printStackTrace();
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
                // The opt* getters never throw. A missing Status reads as false, a missing Message
                // as "" and a missing Data as null.
                boolean status = responseObject.optBoolean("Status");
                responseObject.optInt("Code");
                String message = responseObject.optString("Message");
                JSONObject data = responseObject.optJSONObject("Data");
                onResult(status, data, message);
            }
        }

        /**
         * This is a default implementation rather than an abstract hook. A subclass that overrides
         * it without calling super skips every profile update below.
         */
        public void onResult(boolean status, JSONObject data, String message) {
            // The charge and present flags are written whenever Data is present, even when Status
            // is false. They stay untouched when Data is absent.
            if (data != null) {
                boolean show = data.optBoolean("IsShowChargeBtn");//true  控制充值显示
                boolean show2 = data.optBoolean("IsShowPresentBtn");//true  控制赠送显示
                // The pairing crosses names: the present flag drives the give setting, and the
                // charge flag drives the pay setting.
                ApiManager.getProfileApi().setHappyCoinGiveShow(show2);
                ApiManager.getProfileApi().setHappyCoinPayShow(show);
            }
            // The agent texts are reset to "" unless status is true, Data is present and HasAgent
            // is true, so texts from an earlier response never linger.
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

        /**
         * Default is a no-op. Network errors leave the stored profile values as they were.
         */
        public void onError(VolleyError error) {

        }
    }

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
                // optString turns a numeric Successed into text, for example 1 becomes "1". A
                // missing field becomes "".
                String statusCode = responseObject.optString("Successed");
                String message = responseObject.optString("Message");
                onResult(statusCode, message);
            }
        }

        public abstract void onResult(String statusCode, String message);

    }

    /**
     * Reads only the first element at each of three levels: Data[0].AdvertList[0].AdvertList[0]. A
     * missing level, an empty array or a non-object entry ends in onError with a wrapped
     * NullPointerException, and onResult never fires.
     */
    public static abstract class BottomBannerDataListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONObject response) {
            // onResult is called inside this try, so an exception thrown by a subclass's onResult
            // is also reported through onError, wrapped in a VolleyError.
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

        /**
         * Default is a no-op, so subclasses that don't override it silently drop every failure
         * above.
         */
        public void onError(VolleyError error) {
        }


        public abstract void onResult(NewYearHuoDong huoDong);

    }


    /**
     * This is an inner class, so each task needs an enclosing HallRequestManager instance.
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
            // Keyed by gamePackageName, so the upload holds at most one entry per package. A later
            // duplicate replaces an earlier one. A null package name also collapses into a single
            // entry.
            Map<String, AppBean> installMap = new HashMap<String, AppBean>();
            List<AppBean> combineList = new ArrayList<AppBean>();
            combineList.addAll(GameCacheManager.getInstance().getInstallGames());
            for (AppBean appBean : combineList) {
                if (appBean == null) {
                    continue;
                }
                installMap.put(appBean.gamePackageName, appBean);
            }
            // The order follows HashMap iteration, not the order of the install cache.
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
                    // The launch count is looked up by package name from the local database, not
                    // from the cached bean.
                    jsonObject.put("StartNum", GameDBManager.getLaunchTimes(appBean.gamePackageName));
                    jsonArray.put(jsonObject);
                }
                // The value is the device model and the OS release joined by a single comma.
                paramsObject.put("MobileInfo", Build.MODEL + "," + Build.VERSION.RELEASE);
                paramsObject.put("IMEI", UserUtils.getImei());
                paramsObject.put("AppList", jsonArray);
                JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag, paramsObject);
                LogUtil.e(url);
                request.putHeader(getHeaderMap());
                RequestManager.getRequestQueue().add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends per-package download counts from the local database.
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
                LogUtil.d("THM TEST uploadMyDownloadGame size = " + pkgTimes.size());
                // An empty list sends no request and fires no callback. If every entry is skipped
                // below, the request still goes out with an empty AppList.
                if (!CollectionUtils.isEmpty(pkgTimes)) {
                    for (DownloadTimes downloadTimes : pkgTimes) {

                        if (downloadTimes == null) {
                            continue;
                        }
                        int times = downloadTimes.times;
                        // Counts of zero or below are not uploaded. Only packages downloaded at
                        // least once are reported.
                        if (times < 1) {
                            continue;
                        }
                        String packageName = downloadTimes.packageName;
                        AppBean appBean = GameCacheManager.getInstance().getAppCache(packageName);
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
                // A response without Data reports the server's Message through onError. A
                // transport error reports an empty message instead.
                if (data == null) {
                    onError(new VolleyError(), message);
                } else {
                    String moneyGot = data.optString("StrReceiveNumber");
                    // IsCanReceiveStatus is read as an int and passed on as leftNumber.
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

        @Override
        public void onResponse(JSONObject response) {
            // A null response fires neither callback.
            if (response != null) {
                LogUtil.i(response.toString());
                boolean isSuccessed = response.optBoolean("Successed");
                String message = response.optString("Message");
                // On success with no Data object, lefttime stays 0 and the red point stays hidden.
                // Failure always reports 0 and false.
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

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(final JSONObject response) {
            LogUtil.i(response.toString());
            boolean isSuccessed = response.optBoolean("Successed");
            String message = response.optString("Message");
            if (isSuccessed) {
                try {
                    // Each getJSONObject, getJSONArray or getString call below throws
                    // JSONException when its key is missing. One absent section therefore fails
                    // the whole detail through onError instead of giving a partial result.
                    JSONObject dataJsonObject = response.getJSONObject("Data");


                    Gson gson = new Gson();
                    JSONObject appDetailJSON = new JSONObject();

                    JSONObject appOtherJSONObject = new JSONObject();
                    JSONObject gameAppDetail = dataJsonObject.getJSONObject("AppDetail");
                    appOtherJSONObject = dataJsonObject.getJSONObject("AppOther");
                    AppBean appBean = AppBean.getAppBean(gameAppDetail);
                    AppBean cacheApp = GameCacheManager.getInstance().getAppCache(appBean.gamePackageName);
                    // Local install state comes from the cache and overrides the server copy, so
                    // the detail page reflects what is installed on this device.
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
                        if (ClassicInfoJson != null) {
                            appBean.appDetail = ClassicInfoJson.optString("Description");
                            String imgList = ClassicInfoJson.optString("ImgList", "");
                            // String.split drops trailing empty strings, so "a,b," adds two shots.
                            // An empty ImgList still adds one empty string, because "".split(",")
                            // returns [""].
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
                            // Related games come only from the local cache. An entry is kept only
                            // when the cached appType equals the APPType the server sent. Anything
                            // else is dropped without notice.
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
                // The failure path passes null for every object and list, 0 for the comment count
                // and "" for both URLs. Subclasses must handle these values.
                onResult(false, message, null, null, null, null, null, null, null, 0, null, "", "");
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean isSuccessed, String message, AppBean appBean, List<AppBean> appList, List<News> gameNewsList, NewsArea appNewsArea, List<Message> appNoticeList, Share share, List<Comment> comments, int commentCount, List<GameGiftBean> gameGiftBeanList, String giftPackageListUrl, String h5AppDetialPageUrl);
    }

    public static abstract class GetUserPortraitListener implements Response.Listener<JSONArray>, Response.ErrorListener {

        public abstract void onError(VolleyError error);

        @Override
        public void onResponse(JSONArray response) {
            if (response == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                Gson gson = new Gson();
                // Gson maps the whole array at once, with one UserPortrait per element.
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
     * The Data field is stored raw as a string, and a missing field is stored as "". Errors are
     * ignored, so the previously stored share JSON stays in place.
     */
    public static class ShareInfoListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onResponse(JSONObject response) {
            LogUtil.d("thm jsonShareStr" + response.optString("Data"));
            ApiManager.getProfileApi().setKeyShareJson(response.optString("Data"));
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }


    // Lazy holder for the singleton instance
    private static class HallRequestManagerHolder {
        /**
         * The JVM initializes the holder class only on its first use and only once, so the single
         * instance needs no locking.
         */
        public static HallRequestManager instace = new HallRequestManager();
    }

}
