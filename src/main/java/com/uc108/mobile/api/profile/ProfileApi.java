/*
 * Declares user profile, payment and location operations as one interface. Screen openers take a
 * Context or an Activity, many setters have matching getters, and the region lookups search a
 * List<UserProvince> supplied by the caller. Asynchronous results come back through the listener
 * interfaces. Those three nested listener interfaces are the only types declared here; the rest is
 * signatures for an implementing class.
 */
package com.uc108.mobile.api.profile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import com.uc108.mobile.api.profile.bean.City;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.api.profile.bean.UserProvince;
import com.uc108.mobile.api.profile.fragment.AbstractProfileFragment;

import java.util.List;

import org.json.JSONArray;

/**
 * 功能描述：个人模块api
 * 
 */
public interface ProfileApi {
	
    /**
     * 跳转到个人主页界面
     * @param context
     */
    public void showMyUserinfoActivity(Activity context, int userId);
	
    /**
     * 显示其他用户信息界面
     * @param context
     * @param userId
     * @param nickName
     * @param portraitUrl
     * @param sex
     * @param address
     * @param level
     */
    public void showUserinfoActivity(Activity context, String userId, 
    		String nickName, String portraitUrl, int sex, String address, int level);
    /**
     * 显示其他用户信息界面
     * @param context
     * @param userId
     * @param nickname
     */
    public void openUserinfoActivity(Activity context, String userId, String nickname);
    
    public void openSettingActivity(Context context);
    
    public void openFeedbackWebActivity(Context context);
    public void showQRCodeScanActivity(Context context);
    public void openMyHomePageActivity(Context context);
    public void openMyHomePageActivity(Context context,int userId);
    /**
     * Three pay screen openers share one shape, a Context plus a goods id string, and differ only
     * in name.
     */
    public void openPayInfoActivityForTongBao(Context context, String GoodsId);
    public void openPayInfoActivityForHappyCoin(Context context, String GoodId);
    public void openPayInfoActivityForYinZi(Context context, String GoodId);
    
    public void showSettingsActivity(Context context,String activityId);
    
    public void showNearbyActivity(Context context);
    
    public void getUserBasicInfo();
    
    /**
     * 获取花朵数量
     * @return
     */
    public int getFlowerNumber(int gameID);
    
    /**
     * 获取花朵总数量(任务)
     * @return
     */
    public int getFlowerCounts();
    
    /**
     * 获取领取任务的状态(王者约战)
     * @return
     */
    public int getUserTaskStatusCodexiazaiyouxi();
    
    /**
     * 设置完成给上级留推广信息的状态(看广告):1成功
     * @param status
     */
    public void setStatusForDrawAward(int status);
    /**
     * 设置给谁的用户id留的推广
     * @param userID
     */
    public void setUserForDrawAward(int userID);
    /**
     * 设置花朵数量
     * @param gameID
     * @param num
     */
    public void setFlowerNumber(int gameID,int num);
    
    /**
     * 设置可有兑换券的数量
     * @param gameID
     * @param num
     */
    public void setDuihuanquanNumber(int gameID , int num);
    
    /**
     * 设置花的总数(任务)
     * @param num
     */
    public void setFlowerCounts(int num);
    /**
     * 是否绑定上级(看广告)
     */
    public void setBindSuperiorForDrawAward(boolean flag);
    
    /**
     * Returns a province list of the kind the lookups below search; those lookups receive the list
     * as a parameter, so the caller must pass one in, for example this result.
     */
    public List<UserProvince> getUserProvinceList(Context context);
    public void setUserGoodses(List<UserGoods> goodses);
    public UserProvince getProvinceByID(String provinceID, List<UserProvince> list);
    /**
     * Lookups are hierarchical: a city lookup needs its province id, and a district lookup needs
     * both the province and city ids, so callers must supply the parent ids as well.
     */
    public UserCity getCityByID(String provinceID, String cityID, List<UserProvince> list);
    public UserDistrict getDistrictByID(String provinceID, String cityID, String districtID, List<UserProvince> list);
    public UserCity getCityByName(String provinceName, String cityName, List<UserProvince> list);
    public UserDistrict getDistrictByName(String provinceName, String cityName, String districtName, List<UserProvince> list);
    public void setTongbaoNumber(int gameID,int num);
    public void setHappyCoinAgentQQ(String qq);
    public String getHappyCoinAgentQQ();
    public void setHappyCoinAgentWechat(String qq);
    public String getHappyCoinAgentWechat();
    public void setHappyCoinNumberCanGive(int number, String save);
    public void setHappyCoinNumberTotal(int number, String save);
    public void setHappyCoinGiveShow(boolean show);
    public void setHappyCoinPayShow(boolean show);
    public void showTongbaoPayActivity(Activity context);
    public void showH5PayActivity(Activity context, String qq_wallet_link, int showPage);
    public void showMyHappyCoinActivity(Context context);
    public void showMyWealthCollectionActivity(Context context);
    public void showFresherTaskActivity(Activity activity, Fragment fragment);
    public void showFresherTaskActivity(Activity activity);
    /**
     * 设置快捷分享数据
     * @param shareJson
     */
    public void setKeyShareJson(String shareJson);
    /**
     * 获取快捷分享数据
     * @return Json
     */
    public String getKeyShareJson();
    
    public void setHasShowedChangeCity(boolean isShowed);
    public boolean getHasShowedChangeCity();
    public boolean getIsIgnoreDituiCity();
    public List<String> getShowCity();
    public String getDisplayCurrentCity(String city, String ip_city);
    /**
     * Three location groups follow: last located province, city and district; last network city
     * and district, with no province getter; and last chosen province, city and district.
     */
    public String getLastLocateProvince();
    public String getLastLocateCity();
    public String getLastLocateDistrict();
    
    public String getLastNetCity();
    public String getLastNetDistrict();
    
    public String getLastChoiceProvince();
    public String getLastChoiceCity();
    public String getLastChoiceDistrict();

    /**
     * A final modifier on an interface parameter is not part of the signature, so implementations
     * need not repeat it.
     */
    public void getLocation(final LocationListener listener);
    public City getDituiCity();
    public City getDefaultCity();
    
    public boolean isDirectlyCity(String City);
    
    public double getLatitude();
    public double getLongitude();
    public String getCity();
    public void locate();
    public UserDistrict getMyLocationForRequestHeader(boolean forceUpdate);
    /**
     * Unlike getLocation, this takes a DtLocationListener, which also has an onError callback.
     */
    public void getDtLocation(final DtLocationListener listener);
    
    /**
     * Callback for getDtLocation: onResult receives the province, name, district and cityCode
     * strings, while onError takes no arguments and carries no cause.
     */
    interface DtLocationListener{
        void onResult(String province, String name, String district, String cityCode);
        void onError();
    }
    
    /**
     * Has the same onResult shape as DtLocationListener but no error callback, so this type gives
     * getLocation no way to report failure.
     */
    interface LocationListener{
        void onResult(String province, String name, String district, String cityCode);
    }
    public String getProvince();
    public String getDistrict();
    
    /**
     * The two overloads differ in their second argument: a current city string, or a boolean
     * saying whether a result is needed.
     */
    public void showChooseLocationActivity(Activity activity, String currentCity);
    public void showChooseLocationActivity(Activity activity, boolean isNeedResult);
    
    public String findSocialGameBackgroundImage(String gameId);
    
    public void showLocalstarActivity(Activity context);
    
    /**
     * replaceFoundModule takes one module, while updateFoundModules and replaceAllFoundModules
     * both take a list and a moduleKey string.
     */
    public void replaceFoundModule(final FoundModule foundModule);
    
    public void updateFoundModules(List<FoundModule> moduleList, final String moduleKey);
    
    public void replaceAllFoundModules(List<FoundModule> moduleList, final String moduleKey);
    
    /**
     * Reads come in three forms: one module by game id, one module by game id and module key, or a
     * list by game id with a flag for reading from the data cache.
     */
    public FoundModule getFoundModules(final String gameId);
    
    public FoundModule getFoundModules(final String gameId, final String moduleKey);
    
    public List<FoundModule> getFoundModules(boolean fromDataCache, final String gameId);
    
    /**
     * Builds a module list from a JSONArray, with the gameId passed alongside to match the key the
     * read methods take.
     */
    public List<FoundModule> parseFoundModules(JSONArray moduleArr, final String gameId);
    
    public Bitmap getQrBitmap(String content);
    
    /**
     * The listener's onResult echoes back a taskId, so one listener can serve several completeTask
     * calls and tell them apart.
     */
    public void completeTask(CompleteTaskInImplListener implListener, int taskId, int rewardBIBeans);
    
    public boolean showModifySuperiorForDrawAward();
    
    public void cleanUserData();
    
    public AbstractProfileFragment getPofileFragment();
    
    /**
     * onResult carries the task id, a success flag and a message, so a failed task can arrive
     * there with isSuccess false; onError is a separate, argument-free path.
     */
    public static interface CompleteTaskInImplListener {
    	
		public void onResult(int taskId, boolean isSuccess, String msg);
		
		public void onError();
		
	}
	
}
