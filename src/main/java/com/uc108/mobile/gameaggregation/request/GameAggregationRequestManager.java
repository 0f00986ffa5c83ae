/*
 * Sends two HTTP requests for the aggregation home screen and turns their JSON into beans for the
 * listeners. getNewHomePageData POSTs a body built by the hall home API through
 * sendPostJsonRequestWithHeaders. It splits the reply's Data into card rows, advertisements and
 * background images, then hands all three lists to HomePageDataListener or reports an int error
 * code. getNewsLetter sends its request directly, and NewsLetterListener parses the Data field
 * into a NewsLetter or reports a text error.
 */
package com.uc108.mobile.gameaggregation.request;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.hallhomemodule.bean.HomePageBg;
import com.cymevo.m.hallhomemodule.bean.HomePageRow;
import com.cymevo.m.hallhomemodule.util.HomePageBgManager;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.NewsLetter;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameAggregationRequestManager {
    private static final String CACHE_HOMEPAGE_MD5 = "cache_homepage_md5";
    private static CacheHelper<String> homePageMd5 = new CacheHelper<>();

    /**
     * onError receives the server's non-zero Code, -2 when parsing fails, or -1 when the request
     * itself fails.
     */
    public interface HomePageDataListener{
        void onResult(List<HomePageBg> homePageBgs, List<HomePageRow> homePageRows, List<HomePageCardItem.HomePageAdvertisement> advertisements);
        void onError(int i);
    }

    public static void getNewHomePageData(final HomePageDataListener homePageDataListener, String tag){
        // appendEncodedPath adds the segments to whatever path the base URL already has, without
        // re-encoding the slashes.
        String url = Uri.parse(HallRequestUtils.getHomePageCardUrl()).buildUpon()
                .appendEncodedPath("api/card/loadforcollect")
                .build()
                .toString();
        JSONObject object = ApiManager.getHallHomeApi().getHomepageDataNeedJsonobject(false, false);
        sendPostJsonRequestWithHeaders(url, object, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse baseResponse) {
                    // Code 0 means success; any other value goes to onError unchanged, so server
                    // codes and the local -1 and -2 share one channel.
                    int code = jsonObject.optInt("Code");
                JSONObject data = jsonObject.optJSONObject("Data");
                String msg = jsonObject.optString("Message");
                if(code != 0){
                    homePageDataListener.onError(code);
                }else {
                    //解析返回的数据
                    JSONArray cardData = data.optJSONArray("CardData");//主要用来拿到 CardList数据
                    JSONArray advData = data.optJSONArray("AdvData");//首页广告数据
                    JSONArray bgData = data.optJSONArray("BgData");//首页 背景图
                    //解析NewCardList用的Gson 方法
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic List element type, which
                    // Gson needs to build HomePageRow objects rather than maps.
                    Type type = new TypeToken<List<HomePageRow>>() {}.getType();
                    //解析  首页广告 的
                    Gson gsonAdv =new Gson();
                    Type typeAdv = new TypeToken<List<HomePageCardItem.HomePageAdvertisement>>() {}.getType();

                    // If CardData or AdvData is missing, toString throws a NullPointerException
                    // that is caught here and reported as -2. An exception thrown inside the
                    // listener's onResult is also caught and turns into onError(-2).
                    try {
                        List<HomePageRow> newHomePageCard  = gson.fromJson(cardData.toString(),type);
                        List<HomePageCardItem.HomePageAdvertisement> homePageAdvertisements  = gsonAdv.fromJson(advData.toString(),typeAdv);
                        List<HomePageBg>  homePageBgs= HomePageBgManager.getInstance().dealHomePageBgData(bgData);
                        homePageDataListener.onResult(homePageBgs,newHomePageCard,homePageAdvertisements);
                    }catch (Exception e){
                        LogUtil.e(e);
                        e.printStackTrace();
                        homePageDataListener.onError(-2);
                    }
                }
            }


            @Override
            public void onError(int statusCode, Exception e, BaseResponse baseResponse) {
                // The status code and exception are dropped; every transport failure reaches the
                // caller as -1.
                homePageDataListener.onError(-1);
            }
        }, tag);
    }
    /**
     * Attaches the shared hall headers and sends asynchronously; the tag is set only when
     * non-empty, so a null or empty tag leaves the request untagged.
     */
    private static void sendPostJsonRequestWithHeaders(String url, JSONObject requestData,
                                                       BaseListener.Listener<JSONObject> listener, String tag) {
        JsonRequest request = new JsonRequest<>(url, new JsonListener(listener));
        request.setRequestHeaders(HallRequestUtils.getHeaderMap());
        request.setRequestData(requestData);
        request.setRequestMethod("POST");
        if(!TextUtils.isEmpty(tag))//添加tag，方便取消请求
            request.tag = tag;
        RequestManager.getInstance().sendAsyncRequest(request);
    }

    /**
     * 获取新闻快讯
     */
    public static void getNewsLetter(NewsLetterListener listener,String tag){
        // Unlike the POST helper, no body or method is set here, and the tag is assigned even when
        // it is null.
        String url = Uri.parse(HallRequestUtils.getAdvertiseUrl()).buildUpon()
                .appendEncodedPath("api/NewsLetter/GetNews")
                .build()
                .toString();
        JsonRequest request = new JsonRequest<>(url, new JsonListener(listener));
        request.setRequestHeaders(HallRequestUtils.getHeaderMap());
        request.tag = tag;
        RequestManager.getInstance().sendAsyncRequest(request);
    }
    /**
     * Adapts the raw JSON callbacks to two typed ones: onResult with a parsed NewsLetter, or
     * onError with a message string.
     */
    public static abstract class NewsLetterListener implements BaseListener.Listener<JSONObject> {

        @Override
        public void onSuccess(JSONObject response, BaseResponse baseResponse) {

            if (response == null) {
                onError("Nullpoint exception");
            } else {
                // optString returns the text form of an object value, so the Data object is
                // re-parsed by Gson below; a missing key yields an empty string and the error
                // branch.
                String dataJson = response.optString("Data");
                if (TextUtils.isEmpty(dataJson)) {
                    onError("Nullpoint exception");
                } else {
                    NewsLetter newletter = null;
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<NewsLetter>() {}.getType();
                        newletter = gson.fromJson(dataJson,type);
                    }catch (Exception e){
                        e.printStackTrace();
                        // Returning here keeps onResult from running after a parse failure, so
                        // each response ends in exactly one callback.
                        onError("crash");
                        return;
                    }
                    LogUtil.e("response:"+response);
                    onResult(newletter);
                }
            }
        }

        @Override
        public void onError(int statusCode, Exception e, BaseResponse baseResponse) {
            // The HTTP status is folded into the message text, for example a status of 500 becomes
            // the message statusCode：500.
            onError("statusCode："+statusCode);
        }
        public abstract void onError(String Message);
        public abstract void onResult(NewsLetter newSletter);
    }

}
