/*
 * Sends the profile module's server requests and turns each JSON reply into beans for the caller's
 * listener. The menu and goods calls go through HallRequestManager. The head-frame, nearby,
 * user-info and task calls build a URL with Uri.Builder and go through sendRequest, which chooses
 * the method by whether a JSON body is given and attaches the shared headers and a tag. Some
 * replies also update shared state: menus go to UserWealthManager and ProfileMenuManager, the
 * head-frame flag to ProfileConfigUtils, and the viewer's own info to MyUserinfoDataManager.
 */
package com.uc108.mobile.gamecenter.profilemodule.request;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.google.gson.Gson;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.gamecenter.profilemodule.bean.NearbyPerson;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.utils.FoundModuleUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.MyUserinfoDataManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.UserWealthManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人模块的大厅服务器请求
 */
public class ProfileRequestManager {

    /**
     * “我的”菜单分组类型：5 我的（设置类），6 财富，7 运营活动
     */
    private static final int MENU_TYPE_STS = FoundModule.TYPE_ME_INT;
    private static final int MENU_TYPE_GOODS = FoundModule.TYPE_WEALTH_INT;
    private static final int MENU_TYPE_OPS = FoundModule.TYPE_OPS_INT;

    /**
     * The menus are not passed here; getProfileMenu hands them to UserWealthManager and
     * ProfileMenuManager before onGetMenus runs.
     */
    public interface ProfileMenuListener {
        void onGetMenus();

        void onError();
    }

    public interface GetGoodsListener {
        void onResult(List<UserGoods> userGoodses);

        void onError();
    }

    public interface NearbyListListener {
        /**
         * @param code         服务器 StatusCode（304 表示数据可能不是最新）
         * @param successCount 总人数 RecordCount
         * @param result       Successed 的文字（"true" 为成功）
         */
        void onResult(int code, String successCount, String result, List<NearbyPerson> nearbyPersons);

        void onError(int code);
    }

    /**
     * onResult also fires when Successed is false, with status carrying that flag, so callers must
     * check it.
     */
    public interface UserInfosListener {
        void onResult(String message, boolean status, String statusCode, UserInfoBean userInfoBean, List<AppBean> appShowList);

        void onError();
    }

    /**
     * The first onResult argument receives the task id given to completeTask, not a server status.
     */
    public interface CompleteTasListener {
        void onResult(int status, boolean successed, String msg);

        void onError();
    }

    /**
     * 获取“我的”菜单（api/FindModular/GetClientMyMenu）。返回的数组每项为一组菜单：
     * MenuType（5 设置类，6 财富，7 运营活动）和 Menus（菜单项）。解析后存库并交给 ProfileMenuManager。
     */
    public static void getProfileMenu(final ProfileMenuListener listener) {
        HallRequestManager.getInstance().getProfileData(new HallRequestManager.ProDatafileListener() {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e("getProfileMenu error: " + error);
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onResponse(JSONArray jsonArray) {
                // A null array is reported the same way as a network error.
                if (jsonArray == null) {
                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }
                List<FoundModule> listOps = null;
                List<FoundModule> listSts = null;
                List<FoundModule> listGoods = null;
                // Groups are matched by MenuType. An unknown type is ignored, and a repeated type
                // replaces the list parsed from the earlier group.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject group = jsonArray.optJSONObject(i);
                    if (group == null) {
                        continue;
                    }
                    JSONArray menus = group.optJSONArray("Menus");
                    // A group without Menus is parsed as an empty array instead of being skipped;
                    // a MenuType absent from the reply leaves its list null.
                    if (menus == null) {
                        menus = new JSONArray();
                    }
                    int menuType = group.optInt("MenuType");
                    if (menuType == MENU_TYPE_OPS) {
                        listOps = FoundModuleUtils.parseFoundModules(menus, FoundModule.TYPE_OPS);
                    } else if (menuType == MENU_TYPE_STS) {
                        listSts = FoundModuleUtils.parseFoundModules(menus, FoundModule.TYPE_STS);
                    } else if (menuType == MENU_TYPE_GOODS) {
                        listGoods = FoundModuleUtils.parseFoundModules(menus, FoundModule.TYPE_GOODS);
                    }
                }
                // Both managers are updated, even with null lists, before the listener runs, so
                // onGetMenus can read fresh data from them.
                UserWealthManager.getInstance().setWealthItems(listGoods);
                ProfileMenuManager.getInstance().onGetMenus(listOps, listSts, listGoods);
                if (listener != null) {
                    listener.onGetMenus();
                }
            }
        }, "");
    }

    /**
     * 用户资产（铜板、花、兑换券、欢乐币）
     */
    public static void getGoods(final GetGoodsListener listener, String tag) {
        HallRequestManager.getInstance().getGoods(new HallRequestManager.GetGoodsListener() {
            @Override
            public void onError(VolleyError volleyError) {
                // The VolleyError is dropped; the caller only learns that the request failed.
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onResult(List<UserGoods> goods) {
                if (listener != null) {
                    listener.onResult(goods);
                }
            }
        }, tag);
    }

    /**
     * 是否使用头像框，结果保存在 ProfileConfigUtils
     */
    public static void getUseHeadFrame() {
        // The path is appended in encoded form, so its slashes stay separators; the current user's
        // id is added as a query parameter.
        String url = Uri.parse(HallRequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/UserHeadFrame/GetUseHeadFrame")
                .appendQueryParameter("userId", String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()))
                .build().toString();
        sendRequest(url, null, "", new JsonListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse response) {
                // Only a reply with Successed true changes the stored flag, and a missing Data or
                // IsUse saves false. A failed reply or a network error keeps the earlier value.
                if (jsonObject != null && jsonObject.optBoolean("Successed")) {
                    JSONObject data = jsonObject.optJSONObject("Data");
                    ProfileConfigUtils.getInstance().setUseHeadFrame(data != null && data.optBoolean("IsUse"));
                }
            }

            @Override
            public void onError(int statusCode, Exception exception, BaseResponse response) {
                LogUtil.d("getUseHeadFrame error " + statusCode);
            }
        });
    }

    /**
     * 附近的人（按经纬度、性别、最后活动时间分页）
     *
     * @param sex      1 女，0 男，-1 不限
     * @param lastTime 只要此时间（秒）之后活动过的人
     */
    public static void getNearbyPersonListData(final NearbyListListener listener, double longitude, double latitude,
                                               int pageSize, int pageIndex, int sex, long lastTime, String tag) {
        String url = Uri.parse(HallRequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/PeopleNearby/GetNearbyUserList")
                .build().toString();
        // Every value, numbers included, is sent as a JSON string.
        JSONObject params = new JSONObject();
        try {
            params.put("AccessToken", ProfileManager.getInstance().getUserIdentity().getAccessToken());
            params.put("AppID", String.valueOf(3001));
            params.put("UserID", String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()));
            params.put("Longitude", String.valueOf(longitude));
            params.put("Latitude", String.valueOf(latitude));
            params.put("PageIndex", String.valueOf(pageIndex));
            params.put("PageSize", String.valueOf(pageSize));
            params.put("Sex", String.valueOf(sex));
            params.put("LastTime", String.valueOf(lastTime));
        } catch (Exception e) {
            // If building the body throws, the request still goes out with whatever keys were
            // already added.
            LogUtil.e(e);
        }
        sendRequest(url, params, tag, new JsonListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse response) {
                if (jsonObject == null) {
                    // This callback calls the listener without a null check, so callers must pass
                    // a listener.
                    listener.onError(-1);
                    return;
                }
                String result = jsonObject.optString("Successed");
                // A missing StatusCode reads as 0.
                int statusCode = jsonObject.optInt("StatusCode");
                List<NearbyPerson> persons = new ArrayList<NearbyPerson>();
                // count stays "0" and the list stays empty whenever Successed is not the text
                // "true" or Data is missing; onResult is still called in that case.
                String count = "0";
                JSONObject data = jsonObject.optJSONObject("Data");
                if ("true".equals(result) && data != null) {
                    count = String.valueOf(data.optInt("RecordCount"));
                    JSONArray array = data.optJSONArray("UserPoiStateInfoList");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.optJSONObject(i);
                            // Items without a UserId are dropped, so the list can be shorter than
                            // the number of entries in the reply.
                            if (item == null || TextUtils.isEmpty(item.optString("UserId"))) {
                                continue;
                            }
                            NearbyPerson person = new NearbyPerson();
                            person.setUserid(item.optString("UserId"));
                            person.setUserName(item.optString("UserName"));
                            // optInt and optLong give 0 for absent keys, and optString gives an
                            // empty string.
                            person.setSex(item.optInt("Sex"));
                            person.setDistance(item.optInt("Distance"));
                            person.setUpdateTimestamp(item.optLong("UpdateTimestamp"));
                            person.setPortraitUrl(item.optString("PortraitUrl"));
                            persons.add(person);
                        }
                    }
                }
                listener.onResult(statusCode, count, result, persons);
            }

            @Override
            public void onError(int statusCode, Exception exception, BaseResponse response) {
                listener.onError(statusCode);
            }
        });
    }

    /**
     * 用户主页信息，以及该用户展示的游戏（只取本地已缓存的游戏）
     *
     * @param userId       当前用户
     * @param targetUserId 要查看的用户
     */
    public static void getUserInfos(final UserInfosListener listener, String tag, final String userId, final String targetUserId) {
        String url = Uri.parse(HallRequestUtils.getUserUrl()).buildUpon()
                .appendEncodedPath("api/user/GetUserInfos")
                .appendQueryParameter("userId", userId)
                .appendQueryParameter("targetUserId", targetUserId)
                .build().toString();
        sendRequest(url, null, tag, new JsonListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse response) {
                if (jsonObject == null) {
                    listener.onError();
                    return;
                }
                String message = jsonObject.optString("Message");
                boolean status = jsonObject.optBoolean("Successed");
                String statusCode = jsonObject.optString("StatusCode");
                UserInfoBean userInfoBean = null;
                List<AppBean> appShowList = new ArrayList<AppBean>();
                JSONObject data = jsonObject.optJSONObject("Data");
                if (data != null) {
                    try {
                        // A Gson failure leaves the bean null, but the app list is still built
                        // from the same Data.
                        userInfoBean = new Gson().fromJson(data.toString(), UserInfoBean.class);
                    } catch (Exception e) {
                        LogUtil.e(e);
                    }
                    JSONArray appList = data.optJSONArray("AppList");
                    if (appList != null) {
                        for (int i = 0; i < appList.length(); i++) {
                            JSONObject app = appList.optJSONObject(i);
                            // An AppList entry that is an object gives its PackageName; any other
                            // entry is read directly as a string.
                            String packageName = app == null ? appList.optString(i) : app.optString("PackageName");
                            // Only games already in GameCacheManager are kept, so unknown package
                            // names are skipped and the list can be shorter than AppList.
                            AppBean appBean = GameCacheManager.getInstance().getAppCache(packageName, false);
                            if (appBean != null) {
                                appShowList.add(appBean);
                            }
                        }
                    }
                }
                // Saved as the viewer's own info only on success, with a parsed bean, and when
                // both ids match; TextUtils.equals also counts two nulls as equal.
                if (status && userInfoBean != null && TextUtils.equals(userId, targetUserId)) {
                    MyUserinfoDataManager.getInstance().setUserInfo(userInfoBean, appShowList);
                }
                // Called even when Successed is false or parsing failed; in the latter case the
                // bean is null.
                listener.onResult(message, status, statusCode, userInfoBean, appShowList);
            }

            @Override
            public void onError(int statusCode, Exception exception, BaseResponse response) {
                listener.onError();
            }
        });
    }

    /**
     * 上报完成任务
     *
     * @param taskId        任务ID
     * @param rewardBIBeans 奖励数
     */
    public static void completeTask(final CompleteTasListener listener, final int taskId, int rewardBIBeans) {
        // Uses the base URL, while the other direct requests here use the user URL.
        String url = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
                .appendEncodedPath("api/Task/CompleteTask")
                .build().toString();
        JSONObject params = new JSONObject();
        try {
            params.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
            // TaskID and RewardBIBeans go out as JSON numbers, unlike the string-valued body of
            // the nearby request.
            params.put("TaskID", taskId);
            params.put("RewardBIBeans", rewardBIBeans);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        sendRequest(url, params, "", new JsonListener() {
            @Override
            public void onSuccess(JSONObject jsonObject, BaseResponse response) {
                if (jsonObject == null) {
                    listener.onError();
                    return;
                }
                // A reply without Successed counts as failure, because optBoolean defaults to
                // false.
                listener.onResult(taskId, jsonObject.optBoolean("Successed"), jsonObject.optString("Message"));
            }

            @Override
            public void onError(int statusCode, Exception exception, BaseResponse response) {
                listener.onError();
            }
        });
    }

    /**
     * 有参数时以 POST 发送 JSON，否则为 GET
     */
    private static void sendRequest(String url, JSONObject params, String tag, JsonListener jsonListener) {
        JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(url, jsonListener);
        // Even an empty JSONObject switches the request to POST; only null keeps the request's
        // default method.
        if (params != null) {
            request.setRequestMethod("POST");
            request.setRequestData(params);
        }
        request.setRequestHeaders(HallRequestUtils.getHeaderMap());
        request.tag = tag;
        // Returns at once; RequestManager calls the listener later, when the reply or error
        // arrives.
        RequestManager.getInstance().sendAsyncRequest(request);
    }
}
