/*
 * Implements the profile module's public API as a facade, almost entirely by delegation: screen
 * entry points build Intents and start profile activities, user, wealth and task values are read
 * from or written to ProfileConfigUtils and related stores, location calls pair
 * HallLocationManager results with a cached province/city/district tree, and menu-module calls go
 * through ProfileDBManager. The class keeps no mutable state of its own; its only field is a fixed
 * list of menu categories. The tree lookups return fresh empty beans instead of null, so chained
 * ID or name lookups can be followed without null checks.
 */
package com.uc108.mobile.gamecenter.profilemodule.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ct108.sdk.profile.ProfileManager;
import com.github.yoojia.zxing.qrcode.Encoder;
import com.google.gson.Gson;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.api.profile.bean.City;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.api.profile.fragment.AbstractProfileFragment;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserInfoBean;
import com.uc108.mobile.gamecenter.profilemodule.cache.ProfileCacheManager;
import com.uc108.mobile.gamecenter.profilemodule.db.ProfileDBManager;
import com.uc108.mobile.gamecenter.profilemodule.request.HallLocationManager;
import com.uc108.mobile.gamecenter.profilemodule.request.ProfileRequestManager;
import com.uc108.mobile.gamecenter.profilemodule.ui.ChooseLocationActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.FeedbackByWebActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.NearbyActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.NewUserInfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.PayInfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.QRCodeScanActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.SettingsActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.WealthCollectionActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.fragment.ProfileFragment;
import com.uc108.mobile.gamecenter.profilemodule.utils.CityUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.CommonUtilsInProfile;
import com.uc108.mobile.gamecenter.profilemodule.utils.FoundModuleUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.MyUserinfoDataManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtilsWrapper;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.UserWealthManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人模块对外接口：用户主页、设置、附近的人、财富数量、城市与定位、菜单模块
 */
public class ProfileApiImpl implements ProfileApi {

    /**
     * Categories searched, in this order, when looking a module up by game ID; a match in an
     * earlier category wins over the same game in a later one.
     */
    private static final String[] FOUND_MODULE_SOURCES = new String[]{FoundModule.MENU_HOME, FoundModule.MENU_FINDGAME,
            FoundModule.MENU_LOCAL};

    // ---------------- 界面 ----------------

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context such as the application context
        // requires FLAG_ACTIVITY_NEW_TASK, otherwise Android throws at startActivity; an Activity
        // caller keeps its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String myUserId() {
        // Reads the signed-in user's numeric ID from ProfileManager and turns it into a string,
        // because the user-page extras and the comparisons in this class all use string IDs.
        return String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId());
    }

    private static Intent userInfoIntent(Context context, String userId, String from) {
        // Every user-page intent carries three extras: the viewer's own ID, always taken from
        // myUserId(), the target user's ID and a source label.
        Intent intent = new Intent(context, NewUserInfoActivity.class);
        intent.putExtra(NewUserInfoActivity.KEY_MY_USER_ID, myUserId());
        intent.putExtra(NewUserInfoActivity.KEY_USER_ID, userId);
        intent.putExtra(NewUserInfoActivity.KEY_FROM, from);
        return intent;
    }

    private static void showUnsupported() {
        // Uses the global application context, so the toast does not depend on whichever context
        // the caller holds.
        Toast.makeText(CtGlobalDataCenter.applicationContext, R.string.profile_function_not_supported, Toast.LENGTH_SHORT).show();
    }

    /**
     * 我的主页（参数为调用方的请求码，主页总是当前用户的）
     */
    @Override
    public void showMyUserinfoActivity(Activity context, int userId) {
        // Targets myUserId() with the source label "我", the same intent that
        // openMyHomePageActivity(Context) builds.
        start(context, userInfoIntent(context, myUserId(), "我"));
    }

    /**
     * 他人主页。调用方按（我的ID，要看的用户ID，…）传入，第二个参数是数字ID时以它为要看的用户
     */
    @Override
    public void showUserinfoActivity(Activity context, String userId, String nickName, String portraitUrl, int sex,
                                     String address, int level) {
        // A nickName made only of digits replaces userId as the target: ("1001", "2002") opens
        // user 2002, while ("1001", "Tom") opens user 1001.
        String targetUserId = userId;
        if (!TextUtils.isEmpty(nickName) && TextUtils.isDigitsOnly(nickName)) {
            targetUserId = nickName;
        }
        Intent intent = userInfoIntent(context, targetUserId, "");
        // When the target came from nickName, that value is an ID rather than a display name, so
        // the display extras are left out; otherwise nickname, portrait, sex and address are
        // passed along.
        if (!TextUtils.equals(targetUserId, nickName)) {
            intent.putExtra(NewUserInfoActivity.KEY_NICKNAME, nickName);
            intent.putExtra(NewUserInfoActivity.KEY_PORTRAIT_URL, portraitUrl);
            intent.putExtra(NewUserInfoActivity.KEY_SEX, sex);
            intent.putExtra(NewUserInfoActivity.KEY_ADDRESS, address);
        }
        start(context, intent);
    }

    /**
     * 第二个参数为来源（调用方传入“搜索”“陌生人”等）
     */
    @Override
    public void openUserinfoActivity(Activity context, String userId, String nickname) {
        // The third argument is stored as the source label, not as a display name.
        start(context, userInfoIntent(context, userId, nickname));
    }

    @Override
    public void openSettingActivity(Context context) {
        start(context, new Intent(context, SettingsActivity.class));
    }

    @Override
    public void showSettingsActivity(Context context, String activityId) {
        start(context, new Intent(context, SettingsActivity.class));
    }

    @Override
    public void openFeedbackWebActivity(Context context) {
        start(context, new Intent(context, FeedbackByWebActivity.class));
    }

    @Override
    public void showQRCodeScanActivity(Context context) {
        start(context, new Intent(context, QRCodeScanActivity.class));
    }

    @Override
    public void openMyHomePageActivity(Context context) {
        start(context, userInfoIntent(context, myUserId(), "我"));
    }

    @Override
    public void openMyHomePageActivity(Context context, int userId) {
        // Unlike the no-argument overload, the given ID becomes the target, while the viewer ID
        // still comes from myUserId() and the label stays "我".
        start(context, userInfoIntent(context, String.valueOf(userId), "我"));
    }

    @Override
    public void showNearbyActivity(Context context) {
        start(context, new Intent(context, NearbyActivity.class));
    }

    @Override
    public void showChooseLocationActivity(Activity activity, String currentCity) {
        // The caller is always an Activity, so startActivity is called directly with no new-task
        // flag; the current city travels in the "from" extra.
        Intent intent = new Intent(activity, ChooseLocationActivity.class);
        intent.putExtra("from", currentCity);
        activity.startActivity(intent);
    }

    /**
     * 网页选择地区：选中后以广播返回，不保存
     */
    @Override
    public void showChooseLocationActivity(Activity activity, boolean isNeedResult) {
        Intent intent = new Intent(activity, ChooseLocationActivity.class);
        // The boolean goes into the "isFromWeb" extra, which selects the web mode the method
        // comment describes.
        intent.putExtra("isFromWeb", isNeedResult);
        activity.startActivity(intent);
    }

    /**
     * 充值界面：创建订单后由支付SDK支付
     */
    @Override
    public void openPayInfoActivityForTongBao(Context context, String GoodsId) {
        // The three goods-specific pay entries differ only in the pay-type constant passed to
        // PayInfoActivity.show, which starts the screen itself.
        PayInfoActivity.show(context, PayInfoActivity.PAY_TYPE_TONGBAO, GoodsId);
    }

    @Override
    public void openPayInfoActivityForHappyCoin(Context context, String GoodId) {
        PayInfoActivity.show(context, PayInfoActivity.PAY_TYPE_HAPPY_COIN, GoodId);
    }

    @Override
    public void openPayInfoActivityForYinZi(Context context, String GoodId) {
        PayInfoActivity.show(context, PayInfoActivity.PAY_TYPE_YINZI, GoodId);
    }

    @Override
    public void showTongbaoPayActivity(Activity context) {
        // Opens the same pay-type screen as openPayInfoActivityForTongBao, but with an empty goods
        // ID instead of a specific item.
        PayInfoActivity.show(context, PayInfoActivity.PAY_TYPE_TONGBAO, "");
    }

    /**
     * 打开钱包网页
     */
    @Override
    public void showH5PayActivity(Activity context, String qq_wallet_link, int showPage) {
        // An empty wallet link ends with a short toast and nothing is opened; otherwise the link
        // opens in the hall module's web view under this module's pay title.
        if (TextUtils.isEmpty(qq_wallet_link)) {
            showPayUnavailable();
            return;
        }
        ApiManager.getHallApi().openGiftWebview(context, qq_wallet_link, context.getString(R.string.profile_pay_title));
    }

    private void showPayUnavailable() {
        Toast.makeText(CtGlobalDataCenter.applicationContext, R.string.profile_pay_unavailable, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showMyHappyCoinActivity(Context context) {
        PayInfoActivity.show(context, PayInfoActivity.PAY_TYPE_HAPPY_COIN, "");
    }

    @Override
    public void showMyWealthCollectionActivity(Context context) {
        start(context, new Intent(context, WealthCollectionActivity.class));
    }

    @Override
    public void showFresherTaskActivity(Activity activity, Fragment fragment) {
        // Both fresher-task overloads only show the "not supported" toast; neither starts a
        // screen.
        showUnsupported();
    }

    @Override
    public void showFresherTaskActivity(Activity activity) {
        showUnsupported();
    }

    @Override
    public void showLocalstarActivity(Activity context) {
        // The local-star entry opens the same nearby screen as showNearbyActivity.
        showNearbyActivity(context);
    }

    @Override
    public AbstractProfileFragment getPofileFragment() {
        // Each call returns a new fragment instance; nothing is cached here.
        return new ProfileFragment();
    }

    // ---------------- 用户信息与财富 ----------------

    /**
     * 拉取当前用户的主页信息，存入 MyUserinfoDataManager
     */
    @Override
    public void getUserBasicInfo() {
        String userId = myUserId();
        // Both listener callbacks are empty, so the caller gets neither the result nor an error
        // signal from this method; the current user's ID is passed in both ID positions after an
        // empty string.
        ProfileRequestManager.getUserInfos(new ProfileRequestManager.UserInfosListener() {
            @Override
            public void onResult(String message, boolean status, String statusCode, UserInfoBean userInfoBean, List<AppBean> appShowList) {
            }

            @Override
            public void onError() {
            }
        }, "", userId, userId);
    }

    @Override
    public int getFlowerNumber(int gameID) {
        return ProfileConfigUtils.getInstance().getFlowerNumber(gameID);
    }

    @Override
    public void setFlowerNumber(int gameID, int num) {
        ProfileConfigUtils.getInstance().setFlowerNumber(gameID, num);
    }

    @Override
    public int getFlowerCounts() {
        // The flower count for the current user is stored under the same gameID-keyed slot, using
        // the user ID as the key: user 12345 reads getFlowerNumber(12345).
        return getFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId());
    }

    @Override
    public void setFlowerCounts(int num) {
        setFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId(), num);
    }

    /**
     * 任务缓存中“下载游戏”任务的状态，没有时为 0
     */
    @Override
    public int getUserTaskStatusCodexiazaiyouxi() {
        // The download-game task status is read from a cached JSON string; an empty cache gives 0
        // before any parsing is tried.
        String cacheTask = ProfileConfigUtils.getInstance().getCacheTask();
        if (TextUtils.isEmpty(cacheTask)) {
            return 0;
        }
        try {
            // optInt returns 0 when the key is missing or not numeric: {"xiazaiyouxi":2} gives 2
            // and {} gives 0; malformed JSON throws and is caught below, which also gives 0.
            return new JSONObject(cacheTask).optInt("xiazaiyouxi");
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void setStatusForDrawAward(int status) {
        ProfileConfigUtils.getInstance().setStatusForDrawAward(status);
    }

    @Override
    public void setUserForDrawAward(int userID) {
        ProfileConfigUtils.getInstance().setUserForDrawAward(userID);
    }

    @Override
    public void setBindSuperiorForDrawAward(boolean flag) {
        ProfileConfigUtils.getInstance().setBindSuperiorForDrawAward(flag);
    }

    @Override
    public boolean showModifySuperiorForDrawAward() {
        // The decision is made entirely by CommonUtilsInProfile.
        return CommonUtilsInProfile.showModifySuperiorForDrawAward();
    }

    @Override
    public void setDuihuanquanNumber(int gameID, int num) {
        // Voucher and tongbao counts are written through ProfileConfigUtilsWrapper, while the
        // flower counts above go to ProfileConfigUtils directly.
        ProfileConfigUtilsWrapper.setDuihuanquanNumber(gameID, num);
    }

    @Override
    public void setTongbaoNumber(int gameID, int num) {
        ProfileConfigUtilsWrapper.setTongbaoNumber(gameID, num);
    }

    @Override
    public void setUserGoodses(List<UserGoods> goodses) {
        UserWealthManager.getInstance().setUserGoodses(goodses);
    }

    @Override
    public void setHappyCoinAgentQQ(String qq) {
        ProfileConfigUtils.getInstance().setHappyCoinAgentQQ(qq);
    }

    @Override
    public String getHappyCoinAgentQQ() {
        return ProfileConfigUtils.getInstance().getHappyCoinAgentQQ();
    }

    @Override
    public void setHappyCoinAgentWechat(String qq) {
        ProfileConfigUtils.getInstance().setHappyCoinAgentWechat(qq);
    }

    @Override
    public String getHappyCoinAgentWechat() {
        return ProfileConfigUtils.getInstance().getHappyCoinAgentWechat();
    }

    /**
     * 调用方传入（用户ID，可赠送数量）
     */
    @Override
    public void setHappyCoinNumberCanGive(int number, String save) {
        // Both arguments are forwarded in the same order and unchanged.
        ProfileConfigUtils.getInstance().setHappyCoinNumberCanGive(number, save);
    }

    /**
     * 调用方传入（用户ID，总数量）
     */
    @Override
    public void setHappyCoinNumberTotal(int number, String save) {
        ProfileConfigUtilsWrapper.setHappyCoinNumberTotal(number, save);
    }

    @Override
    public void setHappyCoinGiveShow(boolean show) {
        ProfileConfigUtils.getInstance().setHappyCoinGiveShow(show);
    }

    @Override
    public void setHappyCoinPayShow(boolean show) {
        ProfileConfigUtils.getInstance().setHappyCoinPayShow(show);
    }

    @Override
    public void setKeyShareJson(String shareJson) {
        ProfileConfigUtils.getInstance().setKeyShareJson(shareJson);
    }

    @Override
    public String getKeyShareJson() {
        return ProfileConfigUtils.getInstance().getKeyShareJson();
    }

    @Override
    public void completeTask(final CompleteTaskInImplListener implListener, int taskId, int rewardBIBeans) {
        // Adapts ProfileRequestManager's listener to the caller's; a null implListener still sends
        // the request, but its outcome is dropped.
        ProfileRequestManager.completeTask(new ProfileRequestManager.CompleteTasListener() {
            @Override
            public void onResult(int status, boolean successed, String msg) {
                if (implListener != null) {
                    implListener.onResult(status, successed, msg);
                }
            }

            @Override
            public void onError() {
                if (implListener != null) {
                    implListener.onError();
                }
            }
        }, taskId, rewardBIBeans);
    }

    /**
     * 退出或切换账号时清除用户相关的缓存
     */
    @Override
    public void cleanUserData() {
        // Clears the cached user page data, the profile menu and the goods list; the goods are set
        // to null rather than to an empty list, and nothing held by ProfileConfigUtils is touched
        // here.
        MyUserinfoDataManager.getInstance().cleanData();
        ProfileMenuManager.getInstance().cleanData();
        UserWealthManager.getInstance().setUserGoodses(null);
    }

    @Override
    public Bitmap getQrBitmap(String content) {
        // Builds a new encoder on each call for a 200 by 200 pixel, black-on-white code with no
        // padding, so every returned bitmap has the same size.
        Encoder encoder = new Encoder.Builder()
                .setBackgroundColor(Color.WHITE)
                .setCodeColor(Color.BLACK)
                .setOutputBitmapWidth(200)
                .setOutputBitmapHeight(200)
                .setOutputBitmapPadding(0)
                .build();
        return encoder.encode(content);
    }

    // ---------------- 城市与定位 ----------------

    @Override
    public void setHasShowedChangeCity(boolean isShowed) {
        ProfileConfigUtils.getInstance().setHasShowedChangeCity(isShowed);
    }

    @Override
    public boolean getHasShowedChangeCity() {
        return ProfileConfigUtils.getInstance().getHasShowedChangeCity();
    }

    @Override
    public boolean getIsIgnoreDituiCity() {
        return ProfileConfigUtils.getInstance().getIsIgnoreDituiCity();
    }

    @Override
    public List<String> getShowCity() {
        return CityUtils.getShowCity();
    }

    @Override
    public String getDisplayCurrentCity(String city, String ip_city) {
        return CityUtils.getDisplayCurrentCity(city, ip_city);
    }

    @Override
    public String getLastLocateProvince() {
        return ProfileConfigUtils.getInstance().getLastLocateProvince();
    }

    @Override
    public String getLastLocateCity() {
        return ProfileConfigUtils.getInstance().getLastLocateCity();
    }

    @Override
    public String getLastLocateDistrict() {
        return ProfileConfigUtils.getInstance().getLastLocateDistrict();
    }

    @Override
    public String getLastNetCity() {
        return ProfileConfigUtils.getInstance().getLastNetCity();
    }

    @Override
    public String getLastNetDistrict() {
        return ProfileConfigUtils.getInstance().getLastNetDistrict();
    }

    @Override
    public String getLastChoiceProvince() {
        return ProfileConfigUtils.getInstance().getLastChoiceProvince();
    }

    @Override
    public String getLastChoiceCity() {
        return ProfileConfigUtils.getInstance().getLastChoiceCity();
    }

    @Override
    public String getLastChoiceDistrict() {
        return ProfileConfigUtils.getInstance().getLastChoiceDistrict();
    }

    private String findCityCode(String province, String city) {
        // Looks the city up by name in the cached tree; a miss returns an empty UserCity whose ID
        // is null, which is turned into "". For example, an unknown city "X市" yields the code "".
        UserCity userCity = getCityByName(province, city, getUserProvinceList(CtGlobalDataCenter.applicationContext));
        return userCity.getCityID() == null ? "" : userCity.getCityID();
    }

    @Override
    public void getLocation(final LocationListener listener) {
        // Each location result is passed on with a city code added by findCityCode; this path
        // registers only onResult.
        HallLocationManager.getInstance().getLocation(new HallLocationManager.HallLocationListener() {
            @Override
            public void onResult(String province, String city, String district, String dtLocation) {
                if (listener != null) {
                    listener.onResult(province, city, district, findCityCode(province, city));
                }
            }
        });
    }

    @Override
    public void getDtLocation(final DtLocationListener listener) {
        // Uses the for-result location call; errors reach the caller as onError() without the
        // TcyLocation detail.
        HallLocationManager.getInstance().getLocationForResult(new HallLocationManager.HallLocationListener() {
            @Override
            public void onResult(String province, String city, String district, String dtLocation) {
                if (listener != null) {
                    listener.onResult(province, city, district, findCityCode(province, city));
                }
            }

            @Override
            public void onError(ct.tcy.location.TcyLocation tcyLocation) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * 地推城市（保存的 JSON），没有时为 null
     */
    @Override
    public City getDituiCity() {
        // The ground-promotion city is stored as JSON and turned back into a City with Gson; an
        // empty value or JSON that fails to parse gives null.
        String dituiLocation = ProfileConfigUtils.getInstance().getDituiLocation();
        if (TextUtils.isEmpty(dituiLocation)) {
            return null;
        }
        try {
            return new Gson().fromJson(dituiLocation, City.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按网络（IP）得到的城市，没有时为 null
     */
    @Override
    public City getDefaultCity() {
        // Only the network city decides whether a City is returned; province and district are
        // copied as stored, even if empty.
        if (TextUtils.isEmpty(ProfileConfigUtils.getInstance().getLastNetCity())) {
            return null;
        }
        City city = new City();
        city.setProvinceName(ProfileConfigUtils.getInstance().getLastNetProvince());
        city.setCityName(ProfileConfigUtils.getInstance().getLastNetCity());
        city.setDistrictName(ProfileConfigUtils.getInstance().getLastNetDistrict());
        return city;
    }

    @Override
    public boolean isDirectlyCity(String City) {
        return CityUtils.isDirectlyCity(City);
    }

    @Override
    public double getLatitude() {
        return HallLocationManager.getInstance().getLatitude();
    }

    @Override
    public double getLongitude() {
        return HallLocationManager.getInstance().getLongitude();
    }

    @Override
    public String getCity() {
        return HallLocationManager.getInstance().getCity();
    }

    @Override
    public String getProvince() {
        return HallLocationManager.getInstance().getProvince();
    }

    @Override
    public String getDistrict() {
        return HallLocationManager.getInstance().getDistrict();
    }

    @Override
    public void locate() {
        HallLocationManager.getInstance().locate();
    }

    /**
     * 请求头中用的当前区县：优先手动选择的地址，其次定位地址
     */
    @Override
    public UserDistrict getMyLocationForRequestHeader(boolean forceUpdate) {
        // forceUpdate calls locate(), but the values below are read from ProfileConfigUtils right
        // away, so whether they already reflect the new fix depends on HallLocationManager.
        if (forceUpdate) {
            locate();
        }
        ProfileConfigUtils config = ProfileConfigUtils.getInstance();
        String province;
        String city;
        String district;
        // A non-empty manually chosen city takes priority over the located address, and all three
        // parts then come from that same source: a choice of 广东/深圳/南山区 wins over any located
        // values.
        if (!TextUtils.isEmpty(config.getLastChoiceCity())) {
            province = config.getLastChoiceProvince();
            city = config.getLastChoiceCity();
            district = config.getLastChoiceDistrict();
        } else {
            province = config.getLastLocateProvince();
            city = config.getLastLocateCity();
            district = config.getLastLocateDistrict();
        }
        // Province and city names match without a trailing 省 or 市, but the district name must
        // match exactly; a miss at any level yields an empty UserDistrict.
        return getDistrictByName(province, city, district, getUserProvinceList(CtGlobalDataCenter.applicationContext));
    }

    @Override
    public List<UserProvince> getUserProvinceList(Context context) {
        // The province tree comes from ProfileCacheManager; every lookup below takes such a list
        // as its input.
        return ProfileCacheManager.getInstance().getUserProvinceList(context);
    }

    /**
     * 以下查找在找不到时返回空对象，调用方可以直接取值
     */
    @Override
    public UserProvince getProvinceByID(String provinceID, List<UserProvince> list) {
        // A null list or an unknown ID gives a new empty UserProvince; IDs are compared exactly,
        // and the first match in the list wins.
        if (list != null) {
            for (UserProvince province : list) {
                if (TextUtils.equals(province.getProvinceID(), provinceID)) {
                    return province;
                }
            }
        }
        return new UserProvince();
    }

    @Override
    public UserCity getCityByID(String provinceID, String cityID, List<UserProvince> list) {
        // An unknown province yields an empty bean whose city list is checked for null, so the
        // search falls through to an empty UserCity.
        UserProvince province = getProvinceByID(provinceID, list);
        if (province.getCityList() != null) {
            for (UserCity city : province.getCityList()) {
                if (TextUtils.equals(city.getCityID(), cityID)) {
                    return city;
                }
            }
        }
        return new UserCity();
    }

    @Override
    public UserDistrict getDistrictByID(String provinceID, String cityID, String districtID, List<UserProvince> list) {
        // Same chaining one level down: a miss at the province or city level ends in an empty
        // UserDistrict.
        UserCity city = getCityByID(provinceID, cityID, list);
        if (city.getDistrictList() != null) {
            for (UserDistrict district : city.getDistrictList()) {
                if (TextUtils.equals(district.getDistrictID(), districtID)) {
                    return district;
                }
            }
        }
        return new UserDistrict();
    }

    /**
     * 名称比较时忽略“省”“市”后缀
     */
    private static boolean sameName(String a, String b) {
        // An empty name on either side never matches, even another empty name, so beans without
        // names are never picked.
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return false;
        }
        return trimSuffix(a).equals(trimSuffix(b));
    }

    private static String trimSuffix(String name) {
        String result = name.trim();
        // Removes one trailing 省 or 市 after trimming spaces, so "北京市" and "北京" both become "北京";
        // the length check keeps a lone "市" as is, and any other suffix, such as 区, is not
        // stripped.
        if (result.length() > 1 && (result.endsWith("省") || result.endsWith("市"))) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    private UserProvince getProvinceByName(String provinceName, List<UserProvince> list) {
        if (list != null) {
            for (UserProvince province : list) {
                // Returns the first province whose name matches under sameName, or an empty
                // UserProvince for a null list or no match.
                if (sameName(province.getProvinceName(), provinceName)) {
                    return province;
                }
            }
        }
        return new UserProvince();
    }

    @Override
    public UserCity getCityByName(String provinceName, String cityName, List<UserProvince> list) {
        // City names are compared with sameName as well, so "深圳市" and "深圳" find the same city.
        UserProvince province = getProvinceByName(provinceName, list);
        if (province.getCityList() != null) {
            for (UserCity city : province.getCityList()) {
                if (sameName(city.getCityName(), cityName)) {
                    return city;
                }
            }
        }
        return new UserCity();
    }

    @Override
    public UserDistrict getDistrictByName(String provinceName, String cityName, String districtName, List<UserProvince> list) {
        UserCity city = getCityByName(provinceName, cityName, list);
        if (city.getDistrictList() != null) {
            for (UserDistrict district : city.getDistrictList()) {
                if (TextUtils.equals(district.getDistrictName(), districtName)) {
                    return district;
                }
            }
        }
        return new UserDistrict();
    }

    // ---------------- 菜单模块 ----------------

    /**
     * 游戏的社交下载背景图（首页、找游戏、本地菜单中该游戏的模块）
     */
    @Override
    public String findSocialGameBackgroundImage(String gameId) {
        // Returns null both when the game ID is empty and when no module matches in any searched
        // category.
        FoundModule module = getFoundModules(gameId);
        return module == null ? null : module.backgroundImage;
    }

    @Override
    public void replaceFoundModule(FoundModule foundModule) {
        // Writes a single module as given, without changing its category.
        ProfileDBManager.replaceFoundModule(foundModule);
    }

    /**
     * 逐条写入，不影响该类别的其他菜单
     */
    @Override
    public void updateFoundModules(List<FoundModule> moduleList, String moduleKey) {
        // A null list is ignored; each module's positionType is overwritten with moduleKey before
        // it is written, so the caller's objects are changed in place.
        if (moduleList == null) {
            return;
        }
        for (FoundModule module : moduleList) {
            module.positionType = moduleKey;
            ProfileDBManager.replaceFoundModule(module);
        }
    }

    /**
     * 整个类别替换为新列表
     */
    @Override
    public void replaceAllFoundModules(List<FoundModule> moduleList, String moduleKey) {
        // Unlike updateFoundModules, the whole category is handed to ProfileDBManager as one list.
        ProfileDBManager.updateFoundModules(moduleList, moduleKey);
    }

    /**
     * 在首页、找游戏、本地菜单中找包名（或编码）为 gameId 的模块
     */
    @Override
    public FoundModule getFoundModules(String gameId) {
        // An empty ID returns null at once, so an empty ID can never match an empty package name
        // or menu code.
        if (TextUtils.isEmpty(gameId)) {
            return null;
        }
        for (String source : FOUND_MODULE_SOURCES) {
            // Reads each category with fromDataCache set to true and compares the ID with both the
            // package name and the menu code; calling equals on gameId also handles modules whose
            // fields are null.
            for (FoundModule module : ProfileDBManager.getFoundModules(true, source)) {
                if (gameId.equals(module.gamePackageName) || gameId.equals(module.menuCode)) {
                    return module;
                }
            }
        }
        return null;
    }

    @Override
    public FoundModule getFoundModules(String gameId, String moduleKey) {
        // Looks in a single category only, rather than in the fixed list used by the one-argument
        // overload.
        return ProfileDBManager.getFoundModules(gameId, moduleKey);
    }

    @Override
    public List<FoundModule> getFoundModules(boolean fromDataCache, String gameId) {
        List<FoundModule> list = ProfileDBManager.getFoundModules(fromDataCache, gameId);
        // A null result from the database layer becomes a new empty list, so callers can iterate
        // it directly.
        return list == null ? new ArrayList<FoundModule>() : list;
    }

    @Override
    public List<FoundModule> parseFoundModules(JSONArray moduleArr, String gameId) {
        // Parsing is done entirely by FoundModuleUtils, with both arguments passed through
        // unchanged.
        return FoundModuleUtils.parseFoundModules(moduleArr, gameId);
    }
}
