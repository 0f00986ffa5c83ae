/*
 * A process-wide singleton that reads and writes profile-related values in one SharedPreferences
 * file, named after the application package. All state lives in the static mPreferences; the
 * instance has no fields. Many keys join a user id to a fixed name, so those values are kept per
 * user, and each getter returns a fixed default when nothing is stored. Most setters write with
 * commit(), which blocks until the write is done, and some use apply(), which writes in the
 * background. addChooseLocationHistory keeps three comma-separated strings in parallel as a short
 * list of recent choices, newest first.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;

/**
 * 配置表管理
 */
public class ProfileConfigUtils {

	/**
	 * 一次的保存的花朵的数量
	 */
	private static final String KEY_FLOWER_NUMBER = "flower_number_possess";

	/**
	 * The user id is appended to this key, so each user has their own count.
	 */
	private static final String KEY_TONGBAO_NUMBER = "tongbao_number_possess";

	/**
	 * 用于缓存附近界面列表请求数据
	 */
	private static final String KEY_NEARBYCACHE_ALL_NUMBER = "key_nearbycache_all_number";

	/**
	 * 本地识别的用户性别
	 */
	private static final String KEY_LOCAL_IDENTIFY_SEX = "key_local_identify_sex";

	/**
	 *  是否显示我的头像tips，true：显示  false：不显示
	 */
	private static final String KEY_MY_AVATAR_TIPS_NEED_SHOW = "my_avatar_tip";

	/**
	 * 个人资料tips是否显示 true：显示  false：不显示
	 * 
	 */
	private static final String KEY_PROFILE_TIPS_NEED_SHOW = "KEY_PROFILETIPSNEEDSHOW";
	
	/**
	 * 从未登录成功过授权的用户
	 */
	private static final String KEY_FIRST_LOGIN_IDENTIFY = "key_first_login_identify";

	/**
	 * 二维码用户ID
	 */
	private static final String KEY_QR_USERID="QR_USERID";


	/**
	 * 任务数据缓存
	 */
	private static final String KEY_TASK_DATA_CACHE="KEY_TASK_DATA_CACHE";

	/**
	 * These three draw-award keys take no user id, so one value is shared by whoever is signed in.
	 */
	private static final String KEY_BIND_SUPERIOR_FOR_DRAW_AWARD="BIND_SUPERIOR_FOR_DRAW_AWARD";
	private static final String KEY_USER_FOR_DRAW_AWARD="USER_FOR_DRAW_AWARD";
	private static final String KEY_STATUS_FOR_DRAW_AWARD="STATUS_FOR_DRAW_AWARD";

    /**
     * ditui定位数据
     */
    private static final String KEY_DITUI_LOCATION = "ditui_location";

    /**
     * 是否忽略ditui城市
     */
    private static final String KEY_IS_IGNORE_DITUI_CITY = "is_ignore_ditui_city";

    /**
     * 分享json
     */
    private static final String KEY_SHARE_JSON = "SHARE_JSON";

    private static final String KEY_GAME_CENTER_UPDATE_TIME = "game_center_update_time";

	private static final String KEY_VISITOR_LIST = "key_visitor_list";
    /**
     * Set when the class is first loaded, so CtGlobalDataCenter.applicationContext must already be
     * set before any member of this class is used.
     */
    private static SharedPreferences mPreferences = CtGlobalDataCenter.applicationContext.getSharedPreferences(CtGlobalDataCenter.applicationContext.getPackageName(), Context.MODE_PRIVATE);
	/**
	 * The user id goes in front of this key, unlike the per-user keys that append it.
	 */
	private static final String KEY_VISTOR_LIST_SHOW="key_vistor_list_show";

	//快乐币数量缓存key
	private static final String KEY_HAPPY_COIN_NUMBER_TOTAL = "key_happy_coin_number_total";
	/**
	 * The happy coin counts are stored as strings, with the user id appended.
	 */
	private static final String KEY_HAPPY_COIN_NUMBER_CAN_GIVE = "key_happy_coin_number_can_give";

	//兑换券数量
    private static final String KEY_DUIHUANQUAN_NUMBER = "duanquanhuan_number_possess";
    /**
     * Writes with commit(), so the value is on disk before the call returns.
     */
    public void setUseHeadFrame(boolean isUseHeadFrame){
        mPreferences.edit().putBoolean(KEY_USER_HEAD_FRAME, isUseHeadFrame).commit();
    }

    public boolean getUseHeadFrame(){
        // Defaults to true when nothing has been stored yet.
        return mPreferences.getBoolean(KEY_USER_HEAD_FRAME, true);
    }

    private static final String KEY_USER_HEAD_FRAME = "key_use_head_frame";
	private static final String KEY_MAX_REDPOINT_TIMESTAMP = "key_max_redpoint_timestamp";
    private static final String KEY_LAST_REDPOINT_TIMESTAMP = "key_last_redpoint_timestamp";

	/**
	 * Both red-point timestamps default to 0 when nothing is stored.
	 */
	public void setMaxRedpointTimestamp(long timestamp){
		mPreferences.edit().putLong(KEY_MAX_REDPOINT_TIMESTAMP, timestamp).commit();
	}

	public long getMaxRedpointTimestamp(){
        return mPreferences.getLong(KEY_MAX_REDPOINT_TIMESTAMP, 0);
    }

    public void setLastRedpointTimestamp(long timestamp){
        mPreferences.edit().putLong(KEY_LAST_REDPOINT_TIMESTAMP, timestamp).commit();
    }

    public long getLastRedpointTimestamp(){
        return mPreferences.getLong(KEY_LAST_REDPOINT_TIMESTAMP, 0);
    }

	public int getFlowerNumber(int userid) {
        // The key is the fixed name followed by the user id. For user 123 the key is
        // "flower_number_possess123". The default is 0.
        return mPreferences.getInt(KEY_FLOWER_NUMBER+userid, 0);
    }

	public void setFlowerNumber(int userid,int number) {
        mPreferences.edit().putInt(KEY_FLOWER_NUMBER+userid, number).commit();
		// Sends the new count as a string through UserWealthManager after the value is committed.
		UserWealthManager.getInstance().sendBrocast("Fxhsj",""+number);
	}

	
	/**
	 * 返回性别，未设置时返回-1
	 */
	public int getKeyIdentifySex(String userid){
        // The key is the user id followed by the fixed name. It returns -1 until a sex is stored
        // for that user.
        return mPreferences.getInt(userid+KEY_LOCAL_IDENTIFY_SEX, -1);
    }

	/**
	 * 性别存sp
	 * @param sex
	 */
	public void setKeyIdentifySex(String userid,int sex){
        mPreferences.edit().putInt(userid+KEY_LOCAL_IDENTIFY_SEX, sex).commit();
    }

	/**
	 * Holder idiom: the JVM creates the single instance when the holder class is first loaded,
	 * which is lazy and thread-safe without locking.
	 */
	public static ProfileConfigUtils getInstance() {
		return ProfileConfigManagerHolder.instace;
	}

	private static class ProfileConfigManagerHolder{
		public static ProfileConfigUtils instace = new ProfileConfigUtils();
	}

	public boolean getMyAvatarTipsNeedShow() {
		return mPreferences.getBoolean(KEY_MY_AVATAR_TIPS_NEED_SHOW, true);
	}

	public void setMyAvatarTipsNeedShow(boolean isNeedShow) {
		// Writes with apply(), so the write finishes in the background after the call returns.
		mPreferences.edit().putBoolean(KEY_MY_AVATAR_TIPS_NEED_SHOW, isNeedShow).apply();
	}

	public void setLastLocateLocation(String province, String city, String district) {
		// Three separate edits, each committed on its own, so the three values are not written as
		// one unit.
		mPreferences.edit().putString(KEY_LAST_LOCATE_PROVINCE, province).commit();
		mPreferences.edit().putString(KEY_LAST_LOCATE_CITY, city).commit();
		mPreferences.edit().putString(KEY_LAST_LOCATE_DISTRICT, district).commit();
	}
	private static final String KEY_LAST_LOCATE_LOCATION = "last_locate_location";
	public String getLastLocateLocation() {
		// Returns an empty string when nothing is stored.
		return mPreferences.getString(KEY_LAST_LOCATE_LOCATION, "");
	}

	private static final String KEY_LAST_LOCATE_PROVINCE = "last_locate_province";
	public String getLastLocateProvince() {
		return mPreferences.getString(KEY_LAST_LOCATE_PROVINCE, "");
	}

	private static final String KEY_LAST_LOCATE_CITY = "last_locate_city";
	public String getLastLocateCity() {
		return mPreferences.getString(KEY_LAST_LOCATE_CITY, "");
	}

	private static final String KEY_LAST_LOCATE_DISTRICT = "last_locate_district";
	public String getLastLocateDistrict() {
		return mPreferences.getString(KEY_LAST_LOCATE_DISTRICT, "");
	}


	private static final String KEY_LAST_DT_LOCATE_LOCATION = "last_dt_locate_location";
	public String getLastDtLocateLocation() {
		return mPreferences.getString(KEY_LAST_DT_LOCATE_LOCATION, "");
	}

	public void setLastDtLocateLocation(String location) {
		mPreferences.edit().putString(KEY_LAST_DT_LOCATE_LOCATION, location).commit();
	}


	public void setLastChoiceLocation(String province, String city, String district) {
		// Like setLastLocateLocation, each part is committed in its own edit.
		mPreferences.edit().putString(KEY_LAST_CHOICE_PROVINCE, province).commit();
		mPreferences.edit().putString(KEY_LAST_CHOICE_CITY, city).commit();
		mPreferences.edit().putString(KEY_LAST_CHOICE_DISTRICT, district).commit();
	}

	private static final String KEY_LAST_CHOICE_LOCATION = "last_choice_location";
	public String getLastChoiceLocation() {
		return mPreferences.getString(KEY_LAST_CHOICE_LOCATION, "");
	}

	private static final String KEY_LAST_CHOICE_PROVINCE = "last_choice_province";
	public String getLastChoiceProvince() {
		return mPreferences.getString(KEY_LAST_CHOICE_PROVINCE, "");
	}

	private static final String KEY_LAST_CHOICE_CITY = "last_choice_city";
	public String getLastChoiceCity() {
		return mPreferences.getString(KEY_LAST_CHOICE_CITY, "");
	}

	private static final String KEY_LAST_CHOICE_DISTRICT = "last_choice_district";
	public String getLastChoiceDistrict() {
		return mPreferences.getString(KEY_LAST_CHOICE_DISTRICT, "");
	}

	/**
	 * 手动选择的地址
	 */
	private static final String KEY_CHOOSE_LOCATION_HISTORY = "choose_location_history";
	private static final String KEY_CHOOSE_CITY_HISTORY = "choose_city_history";
	private static final String KEY_CHOOSE_PROVINCE_HISTORY = "choose_province_history";
	private static final String KEY_CHOOSE_DISTRICT_HISTORY = "choose_district_history";

	/**
	 * Puts the new choice first and then keeps at most two older entries that differ from it. The
	 * three strings are read as parallel arrays indexed by city position. Example: cities "A,B,C"
	 * and districts "a,b,c", then add city B with district b. The result starts with "B"; A is
	 * kept, B-b is skipped as a duplicate, and C is kept. The result is "B,A,C" and "b,a,c".
	 */
	public void addChooseLocationHistory(String province, String city,String district) {

		String cityhistory = getChooseCityHistory();
		String provinceHistory = getChooseProvinceHistory();
		String districtHistory = getChooseDistrictHistory();

		//第一条记录
		if (TextUtils.isEmpty(cityhistory)) {
			cityhistory = city;
			provinceHistory = province;
			districtHistory = district;
			mPreferences.edit().putString(KEY_CHOOSE_CITY_HISTORY,cityhistory).commit();
			mPreferences.edit().putString(KEY_CHOOSE_PROVINCE_HISTORY,provinceHistory).commit();
			mPreferences.edit().putString(KEY_CHOOSE_DISTRICT_HISTORY,districtHistory).commit();
		} else {
			String[] cityHistoryStrings = cityhistory.split(",");
			String[] provinceStrings = provinceHistory.split(",");
			String[] districtStrings = districtHistory.split(",");

			cityhistory = city;
			provinceHistory = province;
			districtHistory = district;

			// count caps the older entries at two, so the history holds at most three entries.
			int count=0;
			for (int i = 0; i < cityHistoryStrings.length; i++) {
				//有区县
				if (districtStrings.length>i) {

					if (!cityHistoryStrings[i].equals(city)|| !districtStrings[i].equals(district)) {
						if (count<2) {
							cityhistory = cityhistory+","+cityHistoryStrings[i];
							provinceHistory = provinceHistory+","+provinceStrings[i];
							districtHistory = districtHistory+","+districtStrings[i];
							count=count+1;
						}
					}
				} else {
			//没区县
					if (!cityHistoryStrings[i].equals(city)) {
			
						if (count<2) {
							cityhistory = cityhistory+","+cityHistoryStrings[i];
							provinceHistory = provinceHistory+","+provinceStrings[i];
							count=count+1;
						}
					}
				}
			}

			// All three strings are overwritten with the rebuilt lists.
			mPreferences.edit().putString(KEY_CHOOSE_CITY_HISTORY,cityhistory).commit();
			mPreferences.edit().putString(KEY_CHOOSE_PROVINCE_HISTORY,provinceHistory).commit();
			mPreferences.edit().putString(KEY_CHOOSE_DISTRICT_HISTORY,districtHistory).commit();
		}

	}


	public String getChooseLocationHistory(){
		return mPreferences.getString(KEY_CHOOSE_LOCATION_HISTORY, "");
	}
	public String getChooseCityHistory(){
		return mPreferences.getString(KEY_CHOOSE_CITY_HISTORY, "");
	}
	public String getChooseProvinceHistory(){
		return mPreferences.getString(KEY_CHOOSE_PROVINCE_HISTORY, "");
	}
	public String getChooseDistrictHistory(){
		return mPreferences.getString(KEY_CHOOSE_DISTRICT_HISTORY, "");
	}


	private static final String KEY_LAST_NET_PROVINCE = "last_net_province";
	public void setLastNetProvince(String province){
		// The last-net location values are written with apply().
		mPreferences.edit().putString(KEY_LAST_NET_PROVINCE,province).apply();
	}
	public String getLastNetProvince(){
		return mPreferences.getString(KEY_LAST_NET_PROVINCE,"");
	}

	private static final String KEY_LAST_NET_CITY = "last_net_city";
	public void setLastNetCity(String city){
		mPreferences.edit().putString(KEY_LAST_NET_CITY,city).apply();
	}
	public String getLastNetCity(){
		return mPreferences.getString(KEY_LAST_NET_CITY,"");
	}

	private static final String KEY_LAST_NET_DISTRICT = "last_net_district";
	public void setLastNetDistrict(String district){
		mPreferences.edit().putString(KEY_LAST_NET_DISTRICT,district).apply();
	}
	public String getLastNetDistrict(){
		return mPreferences.getString(KEY_LAST_NET_DISTRICT,"");
	}



	private static final String KEY_HAS_SHOWED_CHANGE_CITY = "has_showed_change_city";
	public void setHasShowedChangeCity(boolean hasShowed){
		mPreferences.edit().putBoolean(KEY_HAS_SHOWED_CHANGE_CITY,hasShowed).apply();
	}
	public boolean getHasShowedChangeCity(){
		return mPreferences.getBoolean(KEY_HAS_SHOWED_CHANGE_CITY,false);
	}
	

	public String getVistorList(String userid) {
        // The user id goes in front of the key, matching setVistorList.
        return mPreferences.getString(userid+KEY_VISTOR_LIST_SHOW, "");
    }
	
	public void setVistorList(String userid,String userids) {
		mPreferences.edit().putString(userid+KEY_VISTOR_LIST_SHOW,userids).apply();
	}

	public void setIdenfityFirstLogin(String userid, boolean result) {
        mPreferences.edit().putBoolean(KEY_FIRST_LOGIN_IDENTIFY+userid, result).apply();
    }
	
	public boolean getIdentifyFirstLogin(String userid) {
        // Returns true for a user until false is stored for them.
        return mPreferences.getBoolean(KEY_FIRST_LOGIN_IDENTIFY+userid, true);
    }
	
	public boolean getHappyCoinGiveShow() {
        // Giving is shown by default, and paying is hidden by default.
        return mPreferences.getBoolean(KEY_HAPPY_COIN_GIVE, true);
    }
	
	public boolean getHappyCoinPayShow() {
        return mPreferences.getBoolean(KEY_HAPPY_COIN_PAY, false);
    }
	
	public void setHappyCoinGiveShow(boolean show) {
        mPreferences.edit().putBoolean(KEY_HAPPY_COIN_GIVE, show).commit();
    }
	
	public void setHappyCoinPayShow(boolean show) {
		mPreferences.edit().putBoolean(KEY_HAPPY_COIN_PAY, show).commit();
	}
	
	public void setTongbaoNumber(int userid,int number) {
        mPreferences.edit().putInt(KEY_TONGBAO_NUMBER+userid, number).commit();
    }
	public int getTongbaoNumber(int userid) {
        return mPreferences.getInt(KEY_TONGBAO_NUMBER+userid, 0);
    }
	
	public int getNearbyCacheAllNumber(String userid) {
        // The matching setter below takes the number before the user id, the reverse of this
        // getter's single argument.
        return mPreferences.getInt(KEY_NEARBYCACHE_ALL_NUMBER+userid, 0);
    }
	
	public void setKeyNearbycacheAllNumber(int number,String userid) {
		mPreferences.edit().putInt(KEY_NEARBYCACHE_ALL_NUMBER+userid,number).apply();
	}
	
	/**
	 * 返回二维码用户ID
	 *
	 */
	public String getQrUserId(){
        // Not per user: one QR user id is shared by all accounts on the device.
        return mPreferences.getString(KEY_QR_USERID, "");
    }



	/**
	 * 二维码用户ID存sp
	 * @param userId
	 */
	public void setQrUserId(String userId){
        mPreferences.edit().putString(KEY_QR_USERID, userId).commit();
    }
	

	private static final String KEY_NEARBY_SETTING = "NEARBY_SETTING";
	
	public String getNearbySetting(){
        return mPreferences.getString(KEY_NEARBY_SETTING, "");
    }
	
	public void setNearbySetting(String sex){
        // The argument is stored under the nearby-setting key as is.
        mPreferences.edit().putString(KEY_NEARBY_SETTING, sex).commit();
    }

	
	/**
	 * 访客列表
	 *
	 */
	
	public String getVisitorListActivityData(String userid){
        return mPreferences.getString(KEY_VISITOR_LIST+userid, "");
    }
	
	public void setVisitorListActivityData(String userid, String data){
        mPreferences.edit().putString(KEY_VISITOR_LIST+userid, data).commit();
    }
	
	private static final String KEY_HAPPY_COIN_GIVE = "key_happy_coin_give";

	
	private static final String KEY_HAPPY_COIN_PAY = "key_happy_coin_pay";
	
	
	private static final String KEY_HAPPY_COIN_AGENT_QQ = "key_happy_coin_agent_qq";

	
	private static final String KEY_HAPPY_COIN_AGENT_WECHAT = "key_happy_coin_agent_wechat";
	
	public String getHappyCoinAgentQQ(){
        return mPreferences.getString(KEY_HAPPY_COIN_AGENT_QQ, "");
    }
	
	public void setHappyCoinAgentQQ(String agent){
        mPreferences.edit().putString(KEY_HAPPY_COIN_AGENT_QQ, agent).commit();
    }
	
	public String getHappyCoinAgentWechat(){
        return mPreferences.getString(KEY_HAPPY_COIN_AGENT_WECHAT, "");
    }
	
	public void setHappyCoinAgentWechat(String agent){
        mPreferences.edit().putString(KEY_HAPPY_COIN_AGENT_WECHAT, agent).commit();
    }

	public String getKeyShareJson() {
		return mPreferences.getString(KEY_SHARE_JSON, "");
	}

	public void setKeyShareJson(String keyShareJson) {
		mPreferences.edit().putString(KEY_SHARE_JSON, keyShareJson).commit();
	}

	/**
	 * 返回个人资料tips显示与否
	 * @return
	 */
	public boolean getProfileTipsNeedShow() {
		return mPreferences.getBoolean(KEY_PROFILE_TIPS_NEED_SHOW, true);
	}

	/**
	 * 设置个人资料tips显示与否
	 * @param result
	 */
	public void setKeyProfileTipsNeedShow(boolean result) {
		mPreferences.edit().putBoolean(KEY_PROFILE_TIPS_NEED_SHOW, result).commit();
	}
	public void setUserForDrawAward(int userId) {
		mPreferences.edit().putInt(KEY_USER_FOR_DRAW_AWARD, userId).commit();
	}
	public int getUserForDrawAward() {
		// Returns -1 when no user has been recorded for the draw award.
		return mPreferences.getInt(KEY_USER_FOR_DRAW_AWARD, -1);
	}
	public int getStatusForDrawAward() {
		// The draw status defaults to 0 when nothing is stored.
		return mPreferences.getInt(KEY_STATUS_FOR_DRAW_AWARD, 0);
	}

	public void setStatusForDrawAward(int status) {
		mPreferences.edit().putInt(KEY_STATUS_FOR_DRAW_AWARD, status).commit();
	}

	public boolean getBindSuperiorForDrawAward() {
		return mPreferences.getBoolean(KEY_BIND_SUPERIOR_FOR_DRAW_AWARD, false);
	}

	public void setBindSuperiorForDrawAward(boolean b) {
		mPreferences.edit().putBoolean(KEY_BIND_SUPERIOR_FOR_DRAW_AWARD, b).commit();
	}

    /**
     * 返回ditui定位城市数据。若未设置则返回空字符串
     * @return
     */
    public String getDituiLocation() {
        return mPreferences.getString(KEY_DITUI_LOCATION, "");
    }

    /**
     * 设置ditui定位城市数据
     * @param dituiLocation
     */
    public void setDituiLocation(String dituiLocation) {
        mPreferences.edit().putString(KEY_DITUI_LOCATION, dituiLocation).apply();
    }

    /**
     * 设置是否忽略ditui城市
     * @param ignoreDituiCity
     */
    public void setIsIgnoreDituiCity(boolean ignoreDituiCity) {
        mPreferences.edit().putBoolean(KEY_IS_IGNORE_DITUI_CITY, ignoreDituiCity).apply();
    }

    /**
     * 判断是否忽略ditui城市
     * @return
     */
    public boolean getIsIgnoreDituiCity() {
        return mPreferences.getBoolean(KEY_IS_IGNORE_DITUI_CITY, false);
    }
  

	public void setHappyCoinNumberTotal(int userid,String number) {
        mPreferences.edit().putString(KEY_HAPPY_COIN_NUMBER_TOTAL+userid, number).commit();
    }
    
    public String getHappyCoinNumberTotal(int userid) {
        // Returns the string "0" when nothing is stored for this user.
        return mPreferences.getString(KEY_HAPPY_COIN_NUMBER_TOTAL+userid, "0");
    }
    
    public void setHappyCoinNumberCanGive(int userid,String number) {
        mPreferences.edit().putString(KEY_HAPPY_COIN_NUMBER_CAN_GIVE+userid, number).commit();
    }
    
    public String getHappyCoinNumberCanGive(int userid) {
        return mPreferences.getString(KEY_HAPPY_COIN_NUMBER_CAN_GIVE+userid, "0");
    }
	public void setDuihuanquanNumber(int userid,int number) {
        mPreferences.edit().putInt(KEY_DUIHUANQUAN_NUMBER+userid, number).commit();
    }
    public int getDuihuanquanNumber(int userid) {
        // The voucher count is stored as an int under the fixed name plus the user id, with 0 as
        // the default.
        return mPreferences.getInt(KEY_DUIHUANQUAN_NUMBER+userid, 0);
    }
	public String getCacheTask() {
		// The key uses the user id current at call time, so after switching accounts this reads
		// another account's cache.
		return mPreferences.getString(KEY_TASK_DATA_CACHE+UserDataCenter.getInstance().getUserID(),"");
	}

	public void setCacheTask(String jsonStr) {
		// Writes under the current user's id, so it must be called while the intended account is
		// signed in.
		mPreferences.edit().putString(KEY_TASK_DATA_CACHE+UserDataCenter.getInstance().getUserID(),jsonStr).commit();
	}
}
