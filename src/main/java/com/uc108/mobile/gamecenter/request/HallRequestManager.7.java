package com.uc108.mobile.gamecenter.request;

import android.text.TextUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.GiftBean;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.gamecenter.bean.RecomFriend;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于一些大厅相关的请求管理
 */
public class HallRequestManager {

    /**
     * Adapts a user-state response to onResult(StatusCode, Message) and routes transport failures
     * and a null body to onError.
     */
    public static abstract class PostUserStateListener implements
            Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject = null"));
                return;
            }
            // optInt/optString give 0 and "" when a key is missing, so a response without
            // StatusCode reaches onResult as status 0.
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
     * Parses the user's goods list, caches it through the profile API and hands the same list to
     * onResult.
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
            // Catches every Exception, not only JSONException, so a missing UserGoods array (ja is
            // null) or a Gson parse failure is reported through onError.
            try {
                String message = jsonObject.optString("Message");
                boolean status = jsonObject.optBoolean("Successed");
                // A false or missing Successed flag becomes a VolleyError with no message, so
                // callers cannot tell it apart by text from other failures.
                if (!status) {
                    onError(new VolleyError());
                    return;
                }
                JSONObject data=jsonObject.optJSONObject("Data");
                if (data!=null){
                    JSONArray ja=data.optJSONArray("UserGoods");
                    List<UserGoods> userGoodses=new Gson().fromJson(ja.toString(), new TypeToken<List<UserGoods>>(){}.getType());
                    // The cache is written before onResult, so code run from the callback already
                    // sees the new goods.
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
         * Builds the recommended-friend list from Data.UserPoiStateInfoList, leaving out the
         * current user and people already in the friend list.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject==null){
                return;
            }
            try {
                String count = "0";
                // Successed is read as text, so both a JSON true and the string "true" pass;
                // anything else returns an empty list with count "0".
                String message = jsonObject.optString("Successed");
                int statusCode = jsonObject.optInt("StatusCode");
                List<RecomFriend> recomFriends = new ArrayList<RecomFriend>();
                if (message == null || !"true".equals(message)) {
                    this.onResult(count, recomFriends, statusCode);
                    return;
                }
                // count is the server's RecordCount, not the size of the filtered list, so it can
                // be larger than recomFriends.size().
                count = String.valueOf(jsonObject.getJSONObject("Data").optInt(
                        "RecordCount"));
                JSONArray array = jsonObject.getJSONObject("Data").getJSONArray(
                        "UserPoiStateInfoList");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        String recomFriendId = jsonObject.getJSONObject("Data")
                                .getJSONArray("UserPoiStateInfoList")
                                .getJSONObject(i).optString("UserId");
                        // Entries without a UserId are dropped before any other field is read.
                        if (TextUtils.isEmpty(recomFriendId)){
                            continue;
                        }
                        // The current user's own entry is skipped by comparing the profile id as a
                        // string with UserId.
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

                        // Only people who are not yet friends are kept, so the list can be shorter
                        // than the array.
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
         * Reads MenuNavigation for the found modules and stores LocalAppList in HallConfigManager
         * for the local play list.
         */
        @Override
        public void onResponse(JSONObject jsonObject) {

            try {

                // MenuNavigation is fetched first, so if it is missing the method throws before
                // LocalAppList is stored and the stored list stays unchanged.
                JSONArray foundJsonArray = jsonObject.getJSONArray("MenuNavigation");
                // getString returns the array's JSON text, which is stored as is and parsed later.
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

    /**
     * 获取本地玩游戏列表
     */
    public static abstract class LocalPlayGameListListener implements
            Response.Listener<JSONArray>,Response.ErrorListener{

        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Maps each PackageName in the array to its cached AppBean, keeping the server's order.
         */
        @Override
        public void onResponse(JSONArray array) {
            if(array == null){
                return;
            }
            List<AppBean> mLocalPlayGameList = new ArrayList<AppBean>();
            if(array != null){
                // A JSONException stops the loop, but onResult below still gets the games
                // collected up to that element.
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
            // onResult runs even when every entry was dropped, with an empty list.
            onResult(mLocalPlayGameList);

        }
        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(List<AppBean> list);
    }

    /**
     * Reads total and giftable happy coin balances, caches them for the current user and reports
     * them as plain number strings.
     */
    public static abstract class GetHappyCoinNumListener implements
            Response.Listener<JSONObject>,Response.ErrorListener{
        @Override
        public void onResponse(JSONObject jsonObject) {

            if (jsonObject == null) {
                onError(new VolleyError("jsonObject = null"));
            } else {

                LogUtil.d("pay onResponse  = " + jsonObject.toString());

                // This endpoint reports success in Status, not Successed.
                boolean suceessed = jsonObject.optBoolean("Status");
                // Both values stay "" when Status is false; onResult then gets false and ""
                // strings, and nothing is cached.
                String TotalHappyCoinNum = "";
                String CanGiveHappyCoinNum = "";
                JSONObject dataObject = jsonObject.optJSONObject("Data");
                if (dataObject != null) {
                    if (suceessed) {
                        // Uses the default locale with grouping turned off, so 1234567.5 becomes
                        // "1234567.5" instead of "1,234,567.5"; fraction digits beyond the
                        // format's default maximum of three are rounded.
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
                        // Both balances are stored under the current profile's user id before
                        // onResult, so the callback sees the cache already updated.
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

    /**
     * Not abstract and has no callback: it only caches the tongbao count for the current user, and
     * errors are only logged.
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
                        // The cast truncates toward zero, so 12.9 is stored as 12.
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
     * Reports whether a tongbao order was created and its OrderNo.
     */
    public static abstract class CreateTongbaoOrderListener implements
            Response.Listener<JSONObject>,Response.ErrorListener{


        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("responseObject == null"));
            } else {
                // Success is read from Status here, while the happy coin order endpoints use
                // Successed.
                boolean status = jsonObject.optBoolean("Status");
                String msg = jsonObject.optString("Message");
                JSONObject dataObject = jsonObject.optJSONObject("Data");
                if (status) {
                    String PayInfo = dataObject.optString("OrderNo");
                    onResult(true, msg, PayInfo);
                } else {
                    // On failure the order number is null and msg carries the server's Message.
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

    /**
     * Reports only the Successed flag of completing a happy coin order; a missing flag counts as
     * false.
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
     * Reports a created happy coin order with its OrderNo, OrderSign and PayExtInfo.
     */
    public static abstract class CreateHappyCoinOrderListener implements
            Response.Listener<JSONObject>,Response.ErrorListener{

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
                    // On failure all three order fields are null, never empty strings.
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
     * Reports a created yinzi order and its OrderNo; success is read from Status.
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
     * 设置用户信息的监听器
     */
    public static abstract class SetUserinfosListener implements
            Response.Listener<JSONObject>, Response.ErrorListener {

        private String mytag="SetUserinfosListener";
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        /**
         * Passes Successed on as a string, so a missing flag arrives as "" and callers must
         * compare the text.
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
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            LogUtil.i("zht", "jsonObject.toString():" + jsonObject.toString());
            if (jsonObject!=null) {
                try {
                    // getBoolean and getString throw when Successed or Message is missing; that
                    // JSONException is reported through onError.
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

        @Override
        public void onResponse(JSONObject jsonObject) {
            LogUtil.i("zht", "jsonObject.toString():" + jsonObject.toString());
            if (jsonObject!=null){
                try {
                    // Successed and Message are required here; if either is missing, a
                    // JSONException is reported through onError and onResult is not called.
                    boolean status = jsonObject.getBoolean("Successed");
                    String message = jsonObject.getString("Message");
                    String userGoodsStr = jsonObject.getString("Data");
                    UserGoods userGoods = null;
                    // An empty Data string leaves userGoods null, and onResult still runs with it.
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
        private String mytag="OtherGiftListListener";

        /**
         * The friend id list is taken when the listener is created, so friends added later get no
         * remark in this response.
         */
        List<String> list=ApiManager.getFriendApi().getFriendIdlist();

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
            if (!status) {
                // On failure the caller gets empty strings and an empty list, never null.
                this.onResult(status,message,"","",new ArrayList<GiftBean>());
                return;
            }
            List<GiftBean> giftBeans = new ArrayList<GiftBean>();
            String myNumber;
            String myRank;
            JSONObject data = jsonObject.optJSONObject("Data");
                // optInt gives 0 for a missing field, so the caller sees "0" rather than an empty
                // value.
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
                    // Every friend id is checked; if the list holds the same id twice, the last
                    // matching remark is kept.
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

        /**
         * Builds the current user's received-gift ranking with friend remarks; the friend id list
         * is taken when the listener is created.
         */
        private String mytag="MyGiftListListener";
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


                // A response whose JSON text is shorter than 10 characters, such as "{}" (2
                // characters), is treated like a failure.
                if (!status||jsonObject.toString().length()<10) {
                    // Unlike OtherGiftListListener, the failure path passes a null list, not an
                    // empty one.
                    this.onResult(status, message, "", null);
                    return;
                }
                List<GiftBean> giftBeans = new ArrayList<GiftBean>();
                String number;
                JSONObject data = jsonObject.optJSONObject("Data");
                    // A missing ReceiveNumber becomes "0".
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
                            // Matching uses equals on the friend id, so a null id in the list
                            // would throw here; OtherGiftListListener uses TextUtils.equals
                            // instead.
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

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject==null){
                onError(new VolleyError("jsonObject = null"));
                return;
            }
            String message = jsonObject.optString("Message");
            boolean successed = jsonObject.optBoolean("Successed");
            // optString gives "" for a missing Data, which leaves userGoods null below.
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
}
