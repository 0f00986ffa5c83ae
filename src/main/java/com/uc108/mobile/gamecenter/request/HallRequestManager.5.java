package com.uc108.mobile.gamecenter.request;
import android.net.Uri;
import android.os.Build;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.gamecenter.bean.BillDetailList;
import com.uc108.mobile.gamecenter.bean.GameBillList;
import com.uc108.mobile.gamecenter.bean.ShareBean;
import com.uc108.mobile.gamelibrary.bean.PowerDialogBean;
import com.uc108.mobile.tcy.userlibrary.UserUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ##api管理<br/>
 * <br/>
 * 网络基类{@link JsonObjectRequest}<br/>
 * 后台地址常量{@linkplain HallRequestUtils}<br/>
 */
public class HallRequestManager {

    /**
     * 游戏账单
     */
    public static void getGameBillList(final GameBillListener listener,String tag,long LastBillTimestamp,int PageSize,int Direction) {
        // Numeric arguments are sent as decimal strings, for example PageSize 20 becomes "20" and
        // a LastBillTimestamp of 0 becomes "0". The user id is read at call time, so a request
        // made before login carries whatever id the data center holds then.
        Uri uri = Uri.parse(HallRequestUtils.getGameBillUrl()).buildUpon()
                .appendEncodedPath("api/Billing/GetUserBillList")
                .appendQueryParameter("UserId", UserDataCenter.getInstance().getUserID()+"")
                .appendQueryParameter("LastBillTimestamp", LastBillTimestamp+"")
                .appendQueryParameter("PageSize", PageSize+"")
                .appendQueryParameter("Direction", Direction+"").build();
        // The same listener object serves as both the success and the error listener, so each
        // listener class below handles both paths.
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag);
        // Headers must be attached before the request is added to the queue, because the queue may
        // start dispatching as soon as add returns. Every request in this class follows this
        // order.
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**
     * Parses the bill page. Any exception while reading the envelope or mapping it with Gson is
     * reported through onError with a fixed message, and the server's own message is lost.
     */
    public static abstract class GameBillListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onError(volleyError);
        }
        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                // getString and getBoolean throw when the key is missing. A response without
                // Message or Status therefore goes to onError, not onResult.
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
        Uri uri = Uri.parse(HallRequestUtils.getGameBillUrl()).buildUpon()
                .appendEncodedPath("api/Billing/GetBillDetails")
                .appendQueryParameter("BillId", billid).build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }
    /**
     * Unlike GameBillListener, this listener only calls onResult for a successful status, so
     * onResult always receives parsed data.
     */
    public static abstract  class RoomGameBillListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onError(volleyError);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            try {
                // A missing Status throws and lands in the catch. A false Status goes to onError
                // without passing the server's message on.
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
        Uri uri = Uri.parse(HallRequestUtils.getRoomUrl()).buildUpon()
                .appendEncodedPath("api/Invite/GetInviteInfo")
                .build();
        // If a put throws, the request is still sent with only the fields set before the failure.
        JSONObject object = new JSONObject();
        try {
            object.put("UserId", UserDataCenter.getInstance().getUserID());
            object.put("GameId", gameId);
            // The parameters cross over here: gameRoomNO is sent as RoomId and roomId as RoomGuid.
            // Keep this mapping when changing the signature.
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
     * Success is read from "Successed", not "Status". optBoolean returns false when the key is
     * missing.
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
            // optJSONObject makes a missing Data a normal onResult with a null bean. onError is
            // reserved for transport failures and Gson errors.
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
     * Missing Status, a false Status and missing Data all collapse into onResult(false, null).
     * onError is reached only from the network layer.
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
        Uri uri = Uri.parse(HallRequestUtils.getPayUrl()).buildUpon()
                .appendEncodedPath("api/chargeV2/createOrder").build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag, params);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    /**完结订单同宝*/
    public void completeTongbaoOrder(JSONObject params, final CompleteHappyCoinOrderListener listener) {
        Uri uri = Uri.parse(HallRequestUtils.getPayUrl()).buildUpon()
                .appendEncodedPath("api/chargeV2/complete").build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, "", params);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }
    /**
     * A null response goes to onError. Otherwise a missing "Successed" key yields onResult(false),
     * because optBoolean defaults to false.
     */
    public static abstract class CompleteHappyCoinOrderListener implements Response.Listener<JSONObject>,Response.ErrorListener {

        @Override
        public void onResponse(JSONObject jsonObject) {
            if(jsonObject == null){
                onError(new VolleyError("responseObject == null"));
            }else {
                boolean suceessed = jsonObject.optBoolean("Successed");
                LogUtil.d("CompleteHappyCoinOrderListener res = " + jsonObject.toString());
                onResult(suceessed);
            }
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            LogUtil.e(volleyError.toString());
            onError(volleyError);
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean succeeded);
    }

    /**
     * The listener is created here, so the caller never sees the outcome. The only effect is the
     * two login flags set on the account API.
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

    public static class CheckThirdPartyLoginEnableListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Failures are only logged, and the QQ and WeChat flags keep their previous values.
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
                // optInt returns 0 when a flag is missing, so an absent key sets that flag to 0.
                ApiManager.getAccountApi().setQQLoginEnable(data.optInt("IsQQLogin"));
                ApiManager.getAccountApi().setWechatLoginEnable(data.optInt("IsWeChatLogin"));
            }
        }
    }

    /**
     * Builds the request body with HeaderFile and ParameterContent sections. PlatformId is sent as
     * the string "3001" while AppId is sent as the number 3001. Several fields are always sent
     * empty. If any call throws, the partly filled object is still returned.
     */
    public static JSONObject getGuestIdJsonobject(String sourceid) {
        JSONObject result = new JSONObject();
        JSONObject HeaderFileJsonObject = new JSONObject();
        JSONObject ParameterContentJsonObject = new JSONObject();
        try {
            HeaderFileJsonObject.put("PlatformId", "3001");
            HeaderFileJsonObject.put("Key ", "YOUR_API_KEY");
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
     * When Status is false or Data is missing, onResult receives -1 as the key id and "" as the
     * code, along with the server message. A missing GuestKeyId or SecurityCode inside Data goes
     * to onError.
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
            // The incoming Volley error is replaced by a blank one, so callers cannot tell a
            // timeout from a server error.
            onError(new VolleyError());
        }

        public abstract void onError(VolleyError volleyError);

        /**
         * The last argument receives the server's Message, not Data.
         */
        public abstract void onResult(boolean status, long keyid, String encodecode, String data);
    }


    public static void sendFeedBackMsg(String tag, SendFeedbackMsgListener listener, JSONObject jsonObject) {
        Uri uri = Uri.parse(HallRequestUtils.getFeedback2Url()).buildUpon().
                appendEncodedPath("/api/customerservicesys/urileavemessage").
                build();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(
                uri.toString(), listener, listener, tag, jsonObject);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
    }

    public static abstract class SendFeedbackMsgListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onResponse(JSONObject jsonObject) {
            boolean status = jsonObject.optBoolean("Status");

            String message = jsonObject.optString("Message");
            // optString returns "" when Data is missing. Note the argument order: Data is passed
            // as connectId and Message as the third argument, which is named data.
            String data = jsonObject.optString("Data");
            onResult(status, data, message);
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // As in FeedBackKeyListener, the original error detail is discarded.
            onError(new VolleyError());
        }

        public abstract void onError(VolleyError volleyError);

        public abstract void onResult(boolean status, String connectId, String data);
    }


    /**
     * A StatusCode other than 0, or a missing Data, yields onResult with four null lists. optInt
     * treats a missing StatusCode as 0, so a response that has Data but no StatusCode is treated
     * as success.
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
                    // All four arrays are required. If any one is missing, getJSONArray throws and
                    // onError fires, so callers never receive a partial set of lists.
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
     * A null response or a missing Data array is reported as a VolleyError wrapping a
     * NullPointerException.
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
                    // The list is cached before the callback runs, so the cache is updated even if
                    // onSuccessed throws.
                    cacheHelper.saveObject("CACHE_KEY_FINDGAME_MENU", list);
                    onSuccessed(list);
                }
            }
        }

        /**
         * By default this does nothing. Subclasses that do not override it drop errors silently.
         */
        public void onError(VolleyError volleyError) {

        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onError(volleyError);
        }

        public abstract void onSuccessed(List<FoundModule> modules);
    }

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
     * Same parsing as FindGameMenuListener, but it parses with the "home" key instead of
     * "find_game", does not cache, and requires subclasses to implement onError.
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
}
