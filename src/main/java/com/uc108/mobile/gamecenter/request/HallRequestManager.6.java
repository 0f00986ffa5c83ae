package com.uc108.mobile.gamecenter.request;
import android.text.TextUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.bean.BillDetailList;
import com.uc108.mobile.gamecenter.bean.GameBillList;
import com.uc108.mobile.gamecenter.bean.PatchUpgradeResponse;
import com.uc108.mobile.gamecenter.bean.ShareBean;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley listener adapters for hall requests. Each one routes transport errors to onError and
 * turns the JSON body into typed results for onResult.
 */
public class HallRequestManager {

    /**
     * Maps a record lookup to success plus Url and AppCode. Every path ends in exactly one
     * onResult call.
     */
    public static abstract class GetRecordByCodeListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

        @Override
        public void onResponse(JSONObject response) {
            LogUtil.e("GetRecordByCodeListener:" + response);
            // A null response reports code -1. A missing Status reads as false, and a missing Code
            // reads as 0.
            if (response == null) {
                onResult(false, null, null, null, -1);
            } else {
                boolean success = response.optBoolean("Status");
                if (!success) {
                    onResult(false, response.optString("Message"), null, null, response.optInt("Code"));
                    return;
                }
                JSONObject data = response.optJSONObject("Data");
                // Status can be true with no Data object; that is still reported as a failure,
                // carrying the server message and code.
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
     * Builds the play-together recommendation list. As a side effect it stores the display tag in
     * HallConfigManager before onResult runs.
     */
    public static abstract class PlayTogetherRecomGameListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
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
                    // Only the first element of RuleNumberShow becomes the tag. An empty array
                    // stores the optString default.
                    String tagName = jsonRuleArray.optString(0);
                    HallConfigManager.getInstance().setYiqiwanRecomTag(tagName);
                }
                onResult(recomGameList);
            }
        }

        /**
         * Flattens RecommendAppList, an array of arrays, into one list. Packages missing from the
         * local game cache are dropped, and an entry is kept only when its APPType equals the
         * cached bean's appType. The LinkedHashMap keys on gamePackageName, so the first
         * occurrence wins and server order is kept: [[A,B],[B,C]] yields A, B, C.
         */
        private List<AppBean> parseRecomGameArray(JSONArray jsonAppBeanArray) {
            AppBean playTogetherAppBean = null;
            Map<String, AppBean> playTogetherAppBeanMap = new LinkedHashMap<String, AppBean>();
            if (jsonAppBeanArray != null) {
                for (int i = 0; i < jsonAppBeanArray.length(); i++) {
                    JSONArray jsonAppBeanChildArray = jsonAppBeanArray.optJSONArray(i);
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
                                // A multi-zone child is replaced by its target game, and the type
                                // check runs against the target bean. Two children with the same
                                // target collapse into one entry.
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
     * 分享
     */
    public static abstract class InviteInfoListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

        @Override
        public void onResponse(JSONObject response) {
            LogUtil.e(response.toString());
            boolean successed = response.optBoolean("Successed");
            JSONObject data = response.optJSONObject("Data");
            String message = response.optString("Message");
            if (data == null) {
                onResult(successed, message, null);
            } else {
                try {
                    // If Gson cannot map Data, the message and success flag are not delivered;
                    // only onError fires.
                    ShareBean shareBean = new Gson().fromJson(data.toString(), new TypeToken<ShareBean>() {
                    }.getType());
                    onResult(successed, message, shareBean);
                } catch (Exception e) {
                    onError(new VolleyError("gson解析出错"));
                }
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean successed, String message, ShareBean shareBean);
    }


    /**
     * 房间账单列表解析
     */
    public static abstract class RoomGameBillListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // getBoolean, getJSONObject and getJSONArray throw on a missing or mistyped key.
                // Any malformed response therefore lands in the catch and is reported through
                // onError, never onResult.
                Boolean status = response.getBoolean("Status");
                if (!status)
                    onError(new VolleyError("status is false!"));
                else {
                    JSONObject data = response.getJSONObject("Data");
                    // throws when "Rows" is missing
                    data.getJSONArray("Rows");
                    BillDetailList billDetailList = new Gson().fromJson(data.toString(), new TypeToken<BillDetailList>() {
                    }.getType());
                    onResult(billDetailList);
                }
            } catch (Exception e) {
                onError(new VolleyError("数据出错"));
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(BillDetailList billDetailList);

    }

    /**
     * 单场记录的JSONobject解析
     */
    public static abstract class GameBillListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // Message, Status and Data must all be present with the right types. A missing one
                // throws and is reported through onError.
                String message = response.getString("Message");
                Boolean status = response.getBoolean("Status");
                JSONObject data = response.getJSONObject("Data");
                if (data == null) {
                    onResult(status, message, null);
                } else {
                    GameBillList gameBillList = new Gson().fromJson(data.toString(), new TypeToken<GameBillList>() {
                    }.getType());
                    onResult(status, message, gameBillList);
                }
            } catch (Exception e) {
                onError(new VolleyError("json解析出错"));
            }
        }

        public abstract void onError(VolleyError error);

        public abstract void onResult(boolean status, String message, GameBillList gameBillList);
    }

    /**
     * 派发欢乐豆
     */
    public static abstract class GiveHappyCoinListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

        @Override
        public void onResponse(JSONObject response) {
            // A null response fires neither onResult nor onError.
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
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

        @Override
        public void onResponse(JSONObject response) {
            // These room endpoints read Successed and StatusCode, not Status. A missing Data still
            // reaches onResult with a null AllRoomInfo, so callers must check it even when
            // successed is true.
            boolean successed = response.optBoolean("Successed");
            JSONObject data = response.optJSONObject("Data");
            String message = response.optString("Message");
            int status = response.optInt("StatusCode");
            if (data == null) {
                onResult(successed, message, null, status);
            } else {
                try {
                    // A Gson failure goes to onError. onResult therefore only sees a parsed object
                    // or null.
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
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

        @Override
        public void onResponse(JSONObject response) {
            // Same contract as the enter-info listener: Successed and StatusCode, and a null
            // AllRoomInfo when Data is missing.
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
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

        @Override
        public void onResponse(JSONObject response) {
            // Same contract as the room-number listeners: Successed and StatusCode, and a null
            // AllRoomInfo when Data is missing.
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
        @Override
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

        @Override
        public void onResponse(JSONObject response) {
            LogUtil.e("ReportPatchResultListener onResponse:" + response);
            if (response == null) {
                onError(new VolleyError(new Exception("response is null!")));
            } else {
                // Only an explicit true Status counts as success. A missing or non-boolean Status
                // falls through to onError.
                boolean status = response.optBoolean("Status", false);
                if (status) {
                    onResult();
                } else {
                    onError(new VolleyError(new Exception("response status is false")));
                }
            }
        }

        /**
         * No-op by default. Override it to see network failures, null responses and false
         * statuses.
         */
        public void onError(VolleyError error) {
        }

        public abstract void onResult();
    }

    /**
     * 反馈下载补丁结果的监听器
     */
    public static abstract class ReportPatchDownloadListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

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

        /**
         * No-op by default. Override it to see network failures, null responses and false
         * statuses.
         */
        public void onError(VolleyError error) {
        }

        public abstract void onResult();
    }

    /**
     * 升级访问监听器
     */
    public static abstract class PatchUpgradeListener implements Response.Listener<JSONObject>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            // The subclass callback runs before the stack trace is printed.
            onError(arg0);
            arg0.printStackTrace();
        }

        @Override
        public void onResponse(JSONObject response) {
            LogUtil.e("PatchUpgradeListener onResponse:" + response);
            if (response == null) {
                onError(new VolleyError(new Exception("response is null!")));
            } else {
                // onResult always receives a non-null PatchUpgradeResponse. When Data is absent
                // its fields keep their defaults, so callers must check status before using
                // patchUrl or patchFileMd5.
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
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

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
                    // Data is itself the boolean flag. A missing or non-boolean Data means no
                    // intervention.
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
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

        @Override
        public void onResponse(JSONObject response) {
            LogUtil.d("SplashAdvertiseListener onResponse = " + response.toString());
        }

        /**
         * The default only prints the stack trace; subclasses may override it.
         */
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
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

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
                    // optLong returns 0 for a missing or non-numeric Data, so an absent timestamp
                    // and a zero one both become errors.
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
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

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
                        // All eight lists start empty before dispatch, so positions with no
                        // entries arrive as empty lists. Non-object elements of Data are skipped.
                        // Any exception, including one from dealHuodongData, is turned into
                        // onError.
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
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            boolean needToGetPatch = false;

            // A null jsonObject throws inside the try and is reported through onError. A false
            // Status still reaches onResult(false).
            try {
                LogUtil.i("zht11", "jsonObject: " + jsonObject);
                boolean status = jsonObject.optBoolean("Status");
                // The hotfix flags are only ever set to true here. A false or missing answer
                // leaves earlier values in HallConfigManager unchanged.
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
     * 游戏列表响应监听
     */
    public static abstract class GameCenterStatusListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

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
                // Only IsClassicGame equal to 1 means an update is needed. Zero, a missing key or
                // any other value gives false.
                if (classicGameStatus == 1) {
                    needUpdate = true;
                }
                onResult(needUpdate);
            }
        }

        /**
         * No-op by default, so null or Data-less responses go unnoticed unless this is overridden.
         */
        public void onError(VolleyError error) {
        }

        public abstract void onResult(boolean needUpdate);
    }

    /**
     * Profile页面签到监听
     */
    public static abstract class ProfileStatusListener implements Response.Listener<JSONObject>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

        @Override
        public void onResponse(JSONObject jsonObject) {
            if (jsonObject == null) {
                onError(new VolleyError("jsonObject = null"));
            } else {
                LogUtil.d("ProfileStatusListener onResponse = " + jsonObject);
                jsonObject.optString("Successed");
                JSONArray array = jsonObject.optJSONArray("Data");
                // A missing or empty Data is an error. On success no callback fires, and the only
                // effect is the signed flag.
                if (array == null || array.length() < 1) {
                    onError(new VolleyError());
                    return;
                }

                // Scans for the first entry whose BusinessCode is Hmrqd and stores its Status. A
                // non-object element leaves code empty, so it is skipped. If nothing matches, the
                // signed flag stays as it was.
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
     * JSONArray数据回调
     */
    public static abstract class ProDatafileListener implements Response.Listener<JSONArray>, Response.ErrorListener {
        /**
         * Subclasses receive the raw array and do all parsing themselves.
         */
        @Override
        public void onErrorResponse(VolleyError arg0) {
            onError(arg0);
        }

        public abstract void onError(VolleyError error);

        @Override
        public abstract void onResponse(JSONArray jsonArray);
    }

}
