package com.uc108.mobile.gamecenter.request;

import android.text.TextUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.api.hall.bean.News;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.gamecenter.bean.Banner;
import com.uc108.mobile.gamecenter.bean.Comment;
import com.uc108.mobile.gamecenter.bean.NewsArea;
import com.uc108.mobile.gamecenter.bean.SpecialAppInfo;
import com.uc108.mobile.gamecenter.bean.SpecialBean;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大厅请求管理类
 */
public class HallRequestManager {

    //评论回调
    public abstract static class CommentListListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onResponse(JSONObject jsonObject) {
            LogUtil.i(String.valueOf(jsonObject));
            List<Comment> commentList = new ArrayList<>();
            int commentCount = 0;
            // A null response calls neither callback.
            if (jsonObject != null) {
                Gson gson = new Gson();
                //评论列表
                try {
                    // If Data is missing, the list stays empty and the count stays 0, and onResult
                    // is still called.
                    commentList = gson.fromJson(jsonObject.getString("Data"), new TypeToken<List<Comment>>() {}.getType());
                    commentCount = jsonObject.optInt("Count");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onResult(commentList, commentCount);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            LogUtil.e(volleyError.toString());
            onError(volleyError);
        }

        public abstract void onError(VolleyError error);

        //评论列表
        public abstract void onResult(List<Comment> commentList, int commentCount);
    }

    public abstract static class DefaultCommentListListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onResponse(JSONObject jsonObject) {
            LogUtil.i(String.valueOf(jsonObject));
            if (jsonObject!=null){
                    String s=jsonObject.optString("Comment");
                onResult(s);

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

    public abstract static class SendCommentListener implements Response.Listener<JSONObject>, Response.ErrorListener {


        @Override
        public void onResponse(JSONObject jsonObject) {
            // A null response is turned into a VolleyError, so callers handle it the same way as a
            // network failure.
            if (jsonObject == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                LogUtil.i(jsonObject.toString());
                // optInt, optString and optLong fall back to 0 or "" for missing fields, so
                // onResult always receives non-null values here.
                int statusCode = jsonObject.optInt("Status");

                String areaName = jsonObject.optString("Area");
                Long createTime = jsonObject.optLong("Time");
                String commentId = jsonObject.optString("ID");
                onResult(statusCode, areaName, createTime, commentId);
            }

        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            LogUtil.e(volleyError.toString());
            onError(volleyError);
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(int statusCode, String areaName, Long createTime, String commentId);
    }

    abstract public static class NoticeListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onResponse(JSONObject response) {
            Gson gson = new Gson();
            try {
                // Data, Successed and Message are all required here. A missing key means no
                // callback runs.
                List<Message> messages = gson.fromJson(response.getString("Data"), new TypeToken<List<Message>>() {
                }.getType());
                boolean successed = response.getBoolean("Successed");
                String message = response.getString("Message");
                onResult(messages, successed);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        public abstract void onResult(List<Message> messages, boolean isSuccess);

        public abstract void onError(VolleyError error);
    }

    /**
     * 获取资讯接口列表的回调
     */
    abstract public static class NewsListener implements Response.Listener<JSONArray>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONArray response) {
            Gson gson = new Gson();
            // The whole array is mapped to News objects in one step, keeping the server's order.
            List<News> newsList = gson.fromJson(response.toString(), new TypeToken<List<News>>() {
            }.getType());
            onResult(newsList);
        }

        public abstract void onResult(List<News> newsList);

        public abstract void onError(VolleyError volleyError);
    }

    abstract public static class HotKeyWordsListener implements Response.Listener<JSONArray>, Response.ErrorListener {
        @Override
        public void onResponse(JSONArray jsonarray) {

            // A null array is reported through onError, in the same form as a failed request.
            if (jsonarray == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                LogUtil.e(jsonarray.toString());
                Gson gson = new Gson();
                List<HotKeyword> hotKeywordList = gson.fromJson(jsonarray.toString(), new TypeToken<List<HotKeyword>>() {
                }.getType());
                onResult(hotKeywordList);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            LogUtil.e(volleyError.toString());
            onError(volleyError);
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(List<HotKeyword> searchHotKeywords);
    }


    /**
     * @Description:游戏详情回调
     */
    abstract public static class AppDetailListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject = null"));

            } else {
                LogUtil.i(jsonObject.toString());
                Gson gson = new Gson();
                // These defaults exist so the lists are never null before the server data replaces
                // them.
                List<AppBean> appDownloadList = new ArrayList<>();
                List<News> infomationList = new ArrayList<>();
                JSONObject appJsonObject = new JSONObject();
                // FellowPlay, AppNewsList, AppDetail, AppNotice, appNewsArea and Share are all
                // required. If any is absent, the JSONException ends the method without calling
                // onResult or onError.
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("FellowPlay");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String packName = jsonArray.getJSONObject(i).optString("PackageName");
                            int appType = jsonArray.getJSONObject(i).optInt("APPType");
                            AppBean fellowAppBean = GameCacheManager.getInstance().getAppCache(packName, false);
                            // A fellow app is listed only when it is already cached and its
                            // appType equals the type the server sent. Other entries are dropped
                            // silently.
                            if (fellowAppBean != null && appType == fellowAppBean.appType) {
                                appDownloadList.add(fellowAppBean);
                            }
                        }
                    }
                    infomationList = gson.fromJson(String.valueOf(jsonObject.getJSONArray("AppNewsList")), new TypeToken<List<News>>() {
                    }.getType());
                    appJsonObject = jsonObject.getJSONObject("AppDetail");
                    AppBean appBean = AppBean.getAppBean(appJsonObject);
                    // The freshly parsed bean takes installedChannelPackage from the cached copy,
                    // so local install state is kept across the refresh.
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
                    // ImgList is comma separated. "a.png,b.png" gives two screenshots. An empty
                    // value splits to a single "" entry, because String.split on "" returns one
                    // empty string.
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
                }
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(int status, String message, AppBean appBean,
                                      List<AppBean> fellowPlay, List<News> infomationList, NewsArea newsArea,
                                      List<Message> noticeList, Share shareDetail, int commentCount);
    }


    abstract public static class CheckUpgradeListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject = null"));

            } else {
                LogUtil.e(jsonObject.toString());
                onResult(TcyUpdateUtil.parseCheckResponse(jsonObject));
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(TcyUpdateUtil.CheckResponse checkResponse);
    }

    abstract public static class UploadUserFilterListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onResponse(JSONObject jsonObject) {
            LogUtil.i(String.valueOf(jsonObject));
            if (jsonObject != null) {
                // Successed is passed on as text, for example "true". A missing field gives "".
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

    public static abstract class AppNewInfoListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                LogUtil.e(jsonObject.toString());
                // optJSONObject gives null when Data is missing or not an object. That null is
                // passed to AppBean.getAppBean unchanged.
                AppBean appBean = AppBean.getAppBean(jsonObject.optJSONObject("Data"));
                boolean successed = jsonObject.optBoolean("Successed");
                onResult(successed, appBean);
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean successed, AppBean appBean);
    }

    abstract public static class AddFlowerListListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onResponse(JSONObject jsonObject) {
            boolean successed = jsonObject.optBoolean("Successed");
            String message = jsonObject.optString("Message");
            // The number stays 0 whenever the request did not succeed.
            int number = 0;
            if (successed) {
                JSONObject dataJsonObject = jsonObject.optJSONObject("Data");
                // When Successed is true but Data is missing, the method returns without calling
                // onResult or onError.
                if (dataJsonObject == null) return;
                number = dataJsonObject.optInt("Number");
            }
            onResult(successed, number, message);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            LogUtil.e(volleyError.toString());
            onError(volleyError);
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean successed, int number, String message);
    }

    /**
     * 首页数据
     */
    abstract public static class HomeDataListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onResponse(final JSONObject response) {
            if (response == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                LogUtil.i(response.toString());
                // Parsing runs as a queued task instead of inside this method, so onResult or
                // onError fires later, from that task, not before onResponse returns.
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

        /**
         * This is an inner class, so it can call back into the enclosing listener through
         * HomeDataListener.this.
         */
        class HomeDataRunnable extends TaskBase {
            private JSONObject response;

            public HomeDataRunnable(JSONObject response) {
                this.response = response;
            }

            /**
             * Each inner array becomes one list in the same position, keeping only apps found in
             * GameCacheManager whose appType matches. For example, [[A,B],[C]] with B not cached
             * gives [[A],[C]]. A group with no matches is still added as an empty list, so group
             * indexes match the server's.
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
                    // RecommendAppList, RuleNumberShow, FirstBanner, SecondBanner and Share are
                    // all required. If one is missing, getJSONObject, getJSONArray or getString
                    // throws and the catch below reports it.
                    JSONObject jsonAppBeanObject = response.getJSONObject("RecommendAppList");
                    JSONArray jsonAppBeanArray = jsonAppBeanObject.getJSONArray("RecommendAppList");
                    JSONArray jsonRuleArray = jsonAppBeanObject.getJSONArray("RuleNumberShow");
                    String jsonFirstBannerStr = response.getString("FirstBanner");
                    String jsonSecondBannerStr = response.getString("SecondBanner");
                    String jsonShareStr = response.getString("Share");

                    String tagName = "";
                    if (jsonRuleArray != null) {
                        // The tag shown is the first entry of RuleNumberShow. optString(0) yields
                        // "" when the array is empty.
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
                    // The share JSON is stored before the app lists are parsed, so it stays stored
                    // even if a later step throws and onError is called.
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
                        // Each element is parsed in its own try block, so one malformed entry is
                        // skipped and the rest are still collected.
                        try {
                            String appCode = appIdsArray.getJSONObject(i).optString("APPCode");
                            // Codes are joined with commas. For example, codes X, Y and Z become
                            // "X,Y,Z". Entries with an empty APPCode are left out.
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

    public static abstract class UploadDataListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onResponse(JSONObject jsonObject) {
            LogUtil.i(String.valueOf(jsonObject));
            if (jsonObject != null) {
                try {
                    // Successed must be present and an int. Otherwise the JSONException means
                    // onResult is not called.
                    onResult(jsonObject.getInt("Successed"));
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

        public abstract void onError(VolleyError error);

        public abstract void onResult(int successed);
    }

    /**
     * This uses a raw Response.Listener, and the response is cast to T unchecked. A mismatch fails
     * with ClassCastException when a subclass with a concrete T receives it. onErrorResponse is
     * left to subclasses.
     */
    abstract public static class ResponseListener<T> implements Response.Listener, Response.ErrorListener {

        @Override
        public void onResponse(Object response) {
            onResult((T) response);
        }

        public abstract void onResult(T t);
    }

    public static abstract class UserInfoListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            this.onError(error);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                this.onError(new VolleyError("responseObject = null"));
            } else {
                JSONObject jo = jsonObject.optJSONObject("Data");
                boolean success = jsonObject.optBoolean("Successed");
                // Profile fields are filled only when Data is a non-empty object. Otherwise every
                // string is null, including msg, even if Message is present.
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


    public static abstract class ModifySuperiorListener
            implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
            LogUtil.e(arg0);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                LogUtil.e(jsonObject.toString());
                int statusCode = jsonObject.optInt("Status");
                // Only a positive Status counts as success. Zero, a negative value, or a missing
                // Status (optInt gives 0) goes to onResultError.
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

    public static abstract class SendWantFlowerListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        private String mytag = "SendWantFlowerListener";

        @Override
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                //返回字段为message
                String msg = jsonObject.optString("Message");//提示信息
                // Successed is passed as its string form. A missing field gives "".
                String status = jsonObject.optString("Successed");
                LogUtil.d(mytag + " onResponse() jsonObject = " + jsonObject.toString());
                onResult(status, msg);
            }
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(String success, String msg);
    }

    abstract public static class ListSpecialGameListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject = null"));
            } else {
                boolean successed = jsonObject.optBoolean("Successed");
                String message = jsonObject.optString("Message");
                String dataString = jsonObject.optString("Data");
                // Data is parsed only on success. On failure, both specialBean and the app list
                // are passed as null, with only the message.
                if (successed) {
                    Gson gson = new Gson();
                    SpecialBean specialBean = gson.fromJson(dataString, new TypeToken<SpecialBean>() {
                    }.getType());
                    List<AppBean> appBeanList = new ArrayList<>();
                    List<SpecialAppInfo> specialAppInfoList = specialBean.getSpecialAppInfoList();
                    if (CollectionUtils.isNotEmpty(specialAppInfoList)) {
                        // Only special apps that are already cached and whose appType matches the
                        // server's type are included, in server order.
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
}
