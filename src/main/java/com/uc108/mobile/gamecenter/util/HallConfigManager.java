/*
 * Keeps hall settings, one-time flags, timestamps and short keyword histories in one private
 * SharedPreferences file named after the app package. The single instance is built lazily through
 * the nested holder class, and its constructor is what fills the static preference handle, so
 * getInstance() must have run once before any static accessor is called. Each getter reads one key
 * and returns a fixed default when nothing was saved, and each setter writes that key back with
 * either commit() or apply(). Some keys are joined with a user id, game id, client type or dialog
 * id, so every such id gets its own value.
 */
package com.uc108.mobile.gamecenter.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

public class HallConfigManager {
    /**
     * Static handle shared by every method, static or not; it stays null until the constructor
     * runs through getInstance().
     */
    private static SharedPreferences mPreferences;

    /**
     * The string values below are the names actually stored in the file, so changing one leaves
     * data saved under the old name unreachable.
     */
    private static final String KEY_SHOW_INTRODUCTION = "SHOW_INTRODUCTION";
    private static final String KEY_BIND_SUPERIOR = "BIND_SUPERIOR";
    private static final String KEY_CAN_BIND_SUPERIOR = "KEY_CAN_BIND_SUPERIOR";
    private static final String KEY_CAN_BIND_SUPERIOR_CHECKED = "KEY_CAN_BIND_SUPERIOR_CHECKED";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_LAST_VERSION = "last_version";
    private static final String KEY_SEARCH_KEYWORD_HISTORY = "search_keyword_history"; //搜索记录
    private static final String KEY_YIQIWAN_SEARCH_KEYWORD_HISTORY = "yiqiwan_search_keyword_history";
    //一起玩搜索记录

    private static final String KEY_LAST_UPLOAD_KEYWORDS_TIME = "last_upload_keyword_time";
    private static final String KEY_LAST_UPLOAD_YIQIWAN_KEYWORDS_TIME = "last_upload_yiqiwan_keyword_time";
    //上一次上传关键字的时间
    private static final String KEY_LAST_UPLOAD_INSTALL_GAME = "last_upload_install_game";
    //上次上传应用安装列表的时间
    private static final String KEY_LAST_UPLOAD_DOWNLOAD_GAME = "last_upload_download_game";
    //一起玩游戏推荐Key
    private final static String KEY_YIQIWAN_RECOM_TAG = "yiqiwan_recom_tag";

    private final static String KEY_ROOMGAMERECOMMEND_TIME  = "KEY_ROOMGAMERECOMMEND_TIME";

    private final static String KEY_FLAG_EXIT_ROOM  = "KEY_FLAG_EXIT_ROOM";

    private static final String KEY_TCYAPP_UPDATE_STATE = "TCYAPP_UPDATE_STATE";
    private static final String KEY_HAS_SHOW_UPGRADE_USER_RED_POINT = "HAS_SHOW_UPGRADE_USER_RED_POINT";
    private static final String KEY_HOME_TIPS_NEED_SHOW = "home_tips";
    private static final String KEY_SIGN_TIME = "KEY_SIGN_TIME";
    public static final String KEY_ISFIRST_START_GAME_AGGREGATION = "isFirst_start_gameaggregation";
    private static final String KEY_LAST_FOUND_RED_DOT_STAMP = "KEY_LAST_FOUND_RED_DOT_STAMP";
    private static final String KEY_SEND_FLOWER_TIME = "key_send_flower_time";
    private static final String KEY_HAS_NEW_MESSAGE_UN_CLICK = "has_new_message_un_click";

    private static final String KEY_UN_READ_CHAT_MESSAGE_TIME = "un_read_chat_message_time";
    private static final String KEY_UN_READ_LAST_INVITE_NAME = "un_read_last_invite_name";
    private static final String KEY_LAST_PROFILE_RED_DOT_STAMP = "last_profile_red_dot_stamp";
    private static final String KEY_HAS_SHOW_CHANNEL_GAME_TIP = "KEY_HAS_SHOW_CHANNEL_GAME_TIP"; //自更新小标记---快速渠道游戏---有提示过
    private static final String KEY_HOMEGAME_SEARCH_KEY="key_homegame_search_key";
    private static final String KEY_HALLHOME_ADVERTISEMENT_ISSHOW_TODAY="key_hallhome_advertisement_isshow_today";//大厅的公告
    private static final String KEY_LOCAL_PLAY_GAME_LIST="local_play_game_list";

    private static final String KEY_IS_IN_USER_TASK_TIME = "is_in_user_task_time";
    //热更新Tinker
    private static final String KEY_NEED_INIT_HOTFIX = "need_init_hotfix";

    private static final String KEY_NEED_TO_GET_PATCH = "need_to_get_patch";

    private static final String KEY_LAST_DOWNLOAD_PATCH_VERSION = "last_download_patch_version";
    //初次登陆进入游戏页面
    private static final String KEY_FIRST_TO_VERSION = "key_first_to_version";

    private static final String KEY_LAST_DOWNLOAD_TINKER_PATCH_VERSION = "last_download_tinker_patch_version";

    private static final String KEY_NICKNAME_VERSION = "key_nickname_version";
    //注册后显示用户信息弹框
    private static final String KEY_ONEREGISTER_SHOWUSER_DIALOG="key_oneregister_showuser_dialog";
    //缓存送花的用户列表
    private static final String KEY_SEND_FLOWER_USERID="key_send_flower_userid";

    private static final String KEY_HOMETYPE="KEY_HOMETYPE";

    private static final String KEY_FIRST_CLICK_ROOM = "KEY_FIRST_CLICK_ROOM";

    private static final String KEY_POWERDIALOG_SHOW_TIME = "key_powerdialog_show_time";

    private static final String KEY_IS_FIRST_TIME_OPEN_FINDGAME = "KEY_IS_FIRST_TIME_OPEN_FINDGAME";

    private static final String KEY_PLUGIN_GAME_DOWN_SUCCESS = "key_plugin_game_down_success";

    private static final String KEY_IS_FISRT_SHOW_TIPS_MYGAME_CARD="key_is_fisrt_show_tips_mygame_card";

    /**
     * Joins search history entries; split() reads it as a regular expression, but '!' and '&' have
     * no special meaning there, so it matches literally.
     */
    public static final String SEARCH_SPLIT = "!&!&"; //字符串连接符

    /**
     * Needs CtGlobalDataCenter.applicationContext to be set before the first getInstance();
     * MODE_PRIVATE limits the file to this app.
     */
    private HallConfigManager() {
        mPreferences = CtGlobalDataCenter.applicationContext.getSharedPreferences(
                CtGlobalDataCenter.applicationContext.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * The JVM loads this class on the first getInstance() call and initialises it once, which
     * gives lazy, thread-safe creation without locking.
     */
    private static class HallConfigManagerHolder{
        public static HallConfigManager instace=new HallConfigManager();
    }

    public static HallConfigManager getInstance() {
        return HallConfigManagerHolder.instace;
    }
    /**
     * Static, so it relies on getInstance() having run; it returns 0 when no time was ever stored.
     */
    public static long getUnReadChatMessageTime(){
        return  mPreferences.getLong(KEY_UN_READ_CHAT_MESSAGE_TIME,0);
    }
    /**
     * commit() blocks until the value is written to disk.
     */
    public static void setKeyUnReadChatMessageTime(long time){
        mPreferences.edit().putLong(KEY_UN_READ_CHAT_MESSAGE_TIME,time).commit();
    }
    public static void setLastUnreadInviteName(String userid){
        mPreferences.edit().putString(KEY_UN_READ_LAST_INVITE_NAME,userid).commit();
    }
    /**
     * 设置大厅首页公告上一次显示时间
     * @param date
     */
    public static void setHallHomeAdvertisementLastShowTime(long date){
        // The time is stored as a raw long, and the getter below returns 0 until it is first set.
        mPreferences.edit().putLong(KEY_HALLHOME_ADVERTISEMENT_ISSHOW_TODAY,date).commit();
    }
    /**
     * 获取大厅首页公告上一次显示时间
     * @return
     */
    public static long getHallHomeAdvertisementLastShowTime(){
        return  mPreferences.getLong(KEY_HALLHOME_ADVERTISEMENT_ISSHOW_TODAY,0);
    }
    public static String getLastUnreadInviteName(){
        return mPreferences.getString(KEY_UN_READ_LAST_INVITE_NAME,"");
    }
    /**
     * Defaults to true, so a fresh install reports the introduction as pending until false is
     * saved.
     */
    public boolean getShowIntroduction() {
        return mPreferences.getBoolean(KEY_SHOW_INTRODUCTION, true);
    }
    public void setShowIntroduction(boolean hasShow) {
        mPreferences.edit().putBoolean(KEY_SHOW_INTRODUCTION, hasShow).commit();
    }

    /**
     * Defaults to false when nothing was stored.
     */
    public boolean getBindSuperior() {
        return mPreferences.getBoolean(KEY_BIND_SUPERIOR, false);
    }
    public void setBindSuperior(boolean isBind) {
        mPreferences.edit().putBoolean(KEY_BIND_SUPERIOR, isBind).commit();
    }

    public void setCanBindSuperior(boolean canBind) {
        mPreferences.edit().putBoolean(KEY_CAN_BIND_SUPERIOR, canBind).commit();
    }

    public boolean getCanBindSuperiorChecked() {
        return mPreferences.getBoolean(KEY_CAN_BIND_SUPERIOR_CHECKED, false);
    }

    public void setCanBindSuperiorChecked(boolean isChecked) {
        mPreferences.edit().putBoolean(KEY_CAN_BIND_SUPERIOR_CHECKED, isChecked).commit();
    }


    /**
     * Returns an empty string when no name was saved; the password getter below does the same.
     */
    public String getUsername() {
        return mPreferences.getString(KEY_USERNAME, "");
    }
    public void setUsername(String username) {
        mPreferences.edit().putString(KEY_USERNAME, username).commit();
    }
    public String getPassword() {
        return mPreferences.getString(KEY_PASSWORD, "");
    }
    public void setPassword(String password) {
        mPreferences.edit().putString(KEY_PASSWORD, password).commit();
    }
    public boolean getHasNewMessageUnClick() {
        return mPreferences.getBoolean(KEY_HAS_NEW_MESSAGE_UN_CLICK, false);
    }
    public void setKeyHasNewMessageUnClick(boolean isVisiable) {
        mPreferences.edit().putBoolean(KEY_HAS_NEW_MESSAGE_UN_CLICK, isVisiable).commit();
    }

    /**
     * Returns 0 when no version has been recorded yet.
     */
    public int getLastVersion() {
        return mPreferences.getInt(KEY_LAST_VERSION, 0);
    }
    public void setKeyLastVersion(int lastVersion) {
        mPreferences.edit().putInt(KEY_LAST_VERSION, lastVersion).commit();
    }
    /**
     * 添加搜索关键字
     * @param content
     */
    public void addSearchKeywordHistory(String content) {
        // Starting with the new keyword puts it first in the saved list whatever the old history
        // holds.
        String result = content;
        String oldHistory = getSearchKeywordHistory();
        if(TextUtils.isEmpty(oldHistory)){
            result = content;
        }else{
            // Counts the older entries kept; with the new keyword in front, the list never exceeds
            // 10 entries.
            int count = 0;
            String temps[] = oldHistory.split(SEARCH_SPLIT);
            for (int i = 0; i < temps.length; i++) {
                // Any earlier copy of the same keyword is skipped, so a repeated search moves to
                // the front instead of appearing twice; content must be non-null here.
                if (!content.equals(temps[i])) {
                    // Example: old history "a!&!&b!&!&c" and content "b" gives "b!&!&a!&!&c"; once
                    // 9 older entries are kept, the rest are dropped.
                    if(count<9){ //大于10个抛弃
                        count++;
                        result +=  SEARCH_SPLIT + temps[i];
                    }
                }
            }
        }
        // The whole list is rewritten as one string on every add.
        mPreferences.edit().putString(KEY_SEARCH_KEYWORD_HISTORY, result).commit();
    }
    /**
     * 获取搜索历史记录
     * @return
     */
    public String getSearchKeywordHistory() {
        return mPreferences.getString(KEY_SEARCH_KEYWORD_HISTORY, "");
    }

    /**
     * 获取一起玩历史记录
     * @return
     */
    public String getYiQiWanSearchKeywordHistory() {
        return mPreferences.getString(KEY_YIQIWAN_SEARCH_KEYWORD_HISTORY, "");
    }
    /**
     * 添加一起玩搜索关键字
     * @param content
     */
    public void addYiQiWanSearchKeywordHistory(String content) {
        // Same algorithm as addSearchKeywordHistory, on a separate key, so the two histories never
        // mix.
        String result = content;
        String oldHistory = getYiQiWanSearchKeywordHistory();
        if(TextUtils.isEmpty(oldHistory)){
            result = content;
        }else{
            int count = 0;
            String temps[] = oldHistory.split(SEARCH_SPLIT);
            for (int i = 0; i < temps.length; i++) {
                if (!content.equals(temps[i])) {
                    if(count<9){ //大于10个抛弃
                        count++;
                        result +=  SEARCH_SPLIT + temps[i];
                    }
                }
            }
        }
        mPreferences.edit().putString(KEY_YIQIWAN_SEARCH_KEYWORD_HISTORY, result).commit();
    }
    /**
     * 清空搜索历史
     */
    public void cleanSearchKeywordHistory() {
        // Stores an empty string, which the getter returns exactly as if nothing had ever been
        // saved.
        mPreferences.edit().putString(KEY_SEARCH_KEYWORD_HISTORY, "").commit();
    }

    /**
     * 清空一起玩搜索历史
     */
    public void cleanYiQiWanSearchKeywordHistory() {
        mPreferences.edit().putString(KEY_YIQIWAN_SEARCH_KEYWORD_HISTORY, "").commit();
    }

    /**
     * Returns a boxed Long, 0 when no upload time was ever stored.
     */
    public Long getLastUploadKeywordsTime() {
        return mPreferences.getLong(KEY_LAST_UPLOAD_KEYWORDS_TIME, 0);
    }

    /**
     * Takes no argument and stamps the current wall-clock time in milliseconds since the epoch.
     */
    public void setLastUploadKeywordsTime() {
        mPreferences.edit().putLong(KEY_LAST_UPLOAD_KEYWORDS_TIME, System.currentTimeMillis()).commit();
    }

    public Long getLastUploadYiQiWanKeywordsTime() {
        return mPreferences.getLong(KEY_LAST_UPLOAD_YIQIWAN_KEYWORDS_TIME, 0);
    }

    public void setLastUploadYiQiWanKeywordsTime() {
        mPreferences.edit().putLong(KEY_LAST_UPLOAD_YIQIWAN_KEYWORDS_TIME, System.currentTimeMillis()).commit();
    }

    /**
     * Like the other upload times, 0 means never stamped; the matching setters record
     * System.currentTimeMillis().
     */
    public Long getLastUploadInstallGameTime() {
        return mPreferences.getLong(KEY_LAST_UPLOAD_INSTALL_GAME, 0);
    }

    public Long getLastUploadDownloadGameTime() {
        return mPreferences.getLong(KEY_LAST_UPLOAD_DOWNLOAD_GAME, 0);
    }

    public void setLastUploadInstallGame() {
        mPreferences.edit().putLong(KEY_LAST_UPLOAD_INSTALL_GAME, System.currentTimeMillis()).commit();
    }

    public void setKeyLastUploadDownloadGame() {
        mPreferences.edit().putLong(KEY_LAST_UPLOAD_DOWNLOAD_GAME, System.currentTimeMillis()).commit();
    }
    /**
     * 获取一起玩游戏推荐Key
     * @return
     */
    public String getYiqiwanRecomTag() { return mPreferences.getString(KEY_YIQIWAN_RECOM_TAG, "");}
    public void setYiqiwanRecomTag(String content) {
        mPreferences.edit().putString(KEY_YIQIWAN_RECOM_TAG, content).commit();
    }

    /**
     * Defaults to -1, which differs from 0 or any other state a caller has stored.
     */
    public int getTcyappUpdateState() {
        return mPreferences.getInt(KEY_TCYAPP_UPDATE_STATE, -1);
    }

    public void setTcyappUpdateState(int state) {
        mPreferences.edit().putInt(KEY_TCYAPP_UPDATE_STATE, state).commit();
    }

    public void setHasShowUpgradeUserRedPoint(boolean b) {
        mPreferences.edit().putBoolean(KEY_HAS_SHOW_UPGRADE_USER_RED_POINT, b).commit();
    }
    /**
     * The key is the constant followed by the user id, e.g. userid "42" gives "KEY_SIGN_TIME42",
     * so each user keeps a separate value.
     */
    public void setSignTime(String userid,String s){
        mPreferences.edit().putString(KEY_SIGN_TIME+userid,s).commit();
    }

    /**
     * Returns an empty string for a user with no saved sign time.
     */
    public String getSignTime(String userid){
        return mPreferences.getString(KEY_SIGN_TIME+userid,"");
    }
    /**
     * 是否提醒引导
     * @param needShow
     */
    public void setHomeTipsNeedShow(boolean needShow){
        // apply() updates the in-memory value at once and writes to disk in the background, unlike
        // commit().
        mPreferences.edit().putBoolean(KEY_HOME_TIPS_NEED_SHOW, needShow).apply();
    }

    public Long getLastFoundRedDotStamp() {
        return mPreferences.getLong(KEY_LAST_FOUND_RED_DOT_STAMP, 0);
    }

    public void setLastFoundRedDotStamp(long currentVersionUpdateTime) {
        mPreferences.edit().putLong(KEY_LAST_FOUND_RED_DOT_STAMP, currentVersionUpdateTime).commit();
    }
    /**
     * Here the user id is the prefix and the constant the suffix of the key.
     */
    public String getSendFlowerTime(String userid){
       return mPreferences.getString(userid+KEY_SEND_FLOWER_TIME,"");
    }
    public void setSendFlowerTime(String userid,String time){
        mPreferences.edit().putString(userid+KEY_SEND_FLOWER_TIME, time).apply();
    }

    /**
     * A read-modify-write that appends friendid to a comma-separated list, e.g. "7" then adding
     * "9" stores "7,9"; it does not check whether the id is already there.
     */
    public void setSendFlowerUserid(String myuserid,String friendid){
        StringBuilder idlist = new StringBuilder();
        // An empty stored list means this is the first id, so no leading comma is written.
        if("".equals(getSendFlowerUserid(myuserid))){
            idlist.append(friendid);
        }else {
           idlist.append(getSendFlowerUserid(myuserid));
           idlist.append(",");
            idlist.append(friendid);
        }
        // Saved under myuserid joined with the constant, so each sender keeps an independent list.
        mPreferences.edit().putString(myuserid+KEY_SEND_FLOWER_USERID, idlist.toString()).apply();
    }
    public String getSendFlowerUserid(String myuserid){
        return mPreferences.getString(myuserid+KEY_SEND_FLOWER_USERID,"");
    }
    public void setLocalPlayGameList(String str){
        mPreferences.edit().putString(KEY_LOCAL_PLAY_GAME_LIST, str).apply();
    }
    /**
     * Returns 0 when no stamp was stored; the setter below uses apply().
     */
    public Long getLastProfileRedDotStamp() {
        return mPreferences.getLong(KEY_LAST_PROFILE_RED_DOT_STAMP, 0);
    }

    public void setLastProfileRedDotStamp(long currentVersionUpdateTime) {
        mPreferences.edit().putLong(KEY_LAST_PROFILE_RED_DOT_STAMP, currentVersionUpdateTime).apply();
    }

    /**
     * Defaults to false until setHasShowChannelGameTip(true) is stored.
     */
    public boolean getHasShowChannelGameTip() {
        return mPreferences.getBoolean(KEY_HAS_SHOW_CHANNEL_GAME_TIP, false);
    }

    public void setHasShowChannelGameTip(boolean hasShow) {
        mPreferences.edit().putBoolean(KEY_HAS_SHOW_CHANNEL_GAME_TIP, hasShow).commit();
    }
    /**
     * Until setSearchKey is called, this returns a fixed non-empty default keyword.
     */
    public String getSearchKey() {
        return mPreferences.getString(KEY_HOMEGAME_SEARCH_KEY, "\u6597\u5730\u4e3b");
    }

    public void setSearchKey(String searchkey) {
        mPreferences.edit().putString(KEY_HOMEGAME_SEARCH_KEY, searchkey).commit();
    }


    /**
     * Defaults to false when never set.
     */
    public boolean getIsInUserTaskTime(){
        return mPreferences.getBoolean(KEY_IS_IN_USER_TASK_TIME, false);
    }

    public void setIsInUserTaskTime(boolean isInUserTaskTime){
        mPreferences.edit().putBoolean(KEY_IS_IN_USER_TASK_TIME, isInUserTaskTime).commit();
    }

    public void setNeedInitHotfix(boolean need){
        mPreferences.edit().putBoolean(KEY_NEED_INIT_HOTFIX, need).commit();
    }

    public void setNeedToGetPatch(boolean need){
        mPreferences.edit().putBoolean(KEY_NEED_TO_GET_PATCH, need).commit();
    }

    /**
     * Returns 0 when no patch version was recorded.
     */
    public int getLastDownloadPatchVersion(){
        return mPreferences.getInt(KEY_LAST_DOWNLOAD_PATCH_VERSION, 0);
    }
    /**
     * Defaults to true per user, so each new user id starts with the flag set until false is saved
     * for it.
     */
    public boolean getFirstToVersion(String userid){
        return  mPreferences.getBoolean(KEY_FIRST_TO_VERSION+userid, true);
    }
    public void setKeyFirstToVersion(boolean firstTo,String userid){
        mPreferences.edit().putBoolean(KEY_FIRST_TO_VERSION+userid, firstTo).commit();
    }
    public void setLastDownloadTinkerPatchVersion(String  lastDownloadPatchVersion){
        mPreferences.edit().putString(KEY_LAST_DOWNLOAD_TINKER_PATCH_VERSION, lastDownloadPatchVersion).commit();
    }

    /**
     * Returns an empty string when no patch version string was saved.
     */
    public String getLastDownloadTinkerPatchVersion(){
        return mPreferences.getString(KEY_LAST_DOWNLOAD_TINKER_PATCH_VERSION, "");
    }

    /**
     * Returns 0 when no nickname version was stored.
     */
    public int getNicknameVersion(){
        return mPreferences.getInt(KEY_NICKNAME_VERSION, 0);
    }

    public void setNicknameVersion(int nickNameVersion){
        mPreferences.edit().putInt(KEY_NICKNAME_VERSION, nickNameVersion).apply();
    }
    /**
     * Defaults to false; the setter below can only store true, so once set for a user it stays
     * true.
     */
    public boolean getOneregisterDialogShow(String userid){
        return  mPreferences.getBoolean(userid+KEY_ONEREGISTER_SHOWUSER_DIALOG, false);
    }
    public void setOneregisterDialogShow(String userid){
         mPreferences.edit().putBoolean(userid+KEY_ONEREGISTER_SHOWUSER_DIALOG, true).apply();
    }
    /**
     * Key is the client type followed by the constant; returns an empty string when nothing was
     * stored for that type.
     */
    public  String getRoomGameRecommendUpdateTime(String clientType){
        return  mPreferences.getString(clientType+KEY_ROOMGAMERECOMMEND_TIME,"");
    }
    /**
     * Key is the constant followed by the game id, giving each game its own flag, false by
     * default.
     */
    public boolean getFlagExitRoom(String gameid){
        return  mPreferences.getBoolean(KEY_FLAG_EXIT_ROOM+gameid,false);
    }
    public void setFlagExitRoom(String gameid,boolean isFlage){
        mPreferences.edit().putBoolean(KEY_FLAG_EXIT_ROOM+gameid,isFlage).apply();
    }

    /**
     * Stored with apply(); the getter returns 0 when nothing was set.
     */
    public void setKeyHometype(int hometype){
        mPreferences.edit().putInt(KEY_HOMETYPE,hometype).apply();
    }
    public int getKeyHomeType(){
        return mPreferences.getInt(KEY_HOMETYPE,0);
    }

    /**
     * Always writes false; because the getter defaults to true, it returns true only until this is
     * first called.
     */
    public void setFirstClickRoom(){
        mPreferences.edit().putBoolean(KEY_FIRST_CLICK_ROOM,false).apply();
    }
    public boolean getFirstClickRoom(){
        return mPreferences.getBoolean(KEY_FIRST_CLICK_ROOM,true);
    }

    /**
     * The key joins the constant, the user id and the dialog id written as decimal text; 0 means
     * no time stored for that pair.
     */
    public long getPowerDialogShowTime(String userid,int dialogId){
        return mPreferences.getLong(KEY_POWERDIALOG_SHOW_TIME+userid+dialogId,0);
    }
    public void setPowerDialogShowTime(String userid,int dialogId,long time){
        mPreferences.edit().putLong(KEY_POWERDIALOG_SHOW_TIME+userid+dialogId,time).apply();
    }

    /**
     * Defaults to false when nothing was stored.
     */
    public boolean getGameBuildOrInitOrDownload(){
        return mPreferences.getBoolean(KEY_PLUGIN_GAME_DOWN_SUCCESS,false);
    }
    public void setGameBuildOrInitOrDownload(boolean isSuccess){
        mPreferences.edit().putBoolean(KEY_PLUGIN_GAME_DOWN_SUCCESS,isSuccess).apply();
    }

    /**
     * Defaults to true, so it stays true until the setter stores false.
     */
    public boolean getIsFirstTimeOpenFindGame(){
        return mPreferences.getBoolean(KEY_IS_FIRST_TIME_OPEN_FINDGAME,true);
    }
    public void setIsFirstTimeOpenFindGame(boolean isSuccess){
        mPreferences.edit().putBoolean(KEY_IS_FIRST_TIME_OPEN_FINDGAME,isSuccess).apply();
    }
    
    /**
     * Always stores true; the getter below defaults to false until then.
     */
    public void setHaveShowTipsMygamecard(){
        mPreferences.edit().putBoolean(KEY_IS_FISRT_SHOW_TIPS_MYGAME_CARD,true).apply();
    }
    public boolean getHaveShowTipsMygamecard(){
        return mPreferences.getBoolean(KEY_IS_FISRT_SHOW_TIPS_MYGAME_CARD,false);
    }
    /**
     * Reads any key in the same preference file, so it can also see values written by the named
     * accessors; this overload uses false as the default.
     */
    public boolean getBooleanValue(String key){
        return mPreferences.getBoolean(key,false);}
    /**
     * Same read, but the caller chooses the value returned for a missing key.
     */
    public boolean getBooleanValue(String key,boolean defValue){
        return mPreferences.getBoolean(key,defValue);
    }
    /**
     * Writes any key with apply(), so a key equal to one of the named constants replaces that
     * setting.
     */
    public void setBooleanValue(String key,boolean value){
         mPreferences.edit().putBoolean(key,value).apply();
    }

}
