/*
 * Routes each way of reaching a multiplayer room through third-party account checks to a game
 * loading screen: picking a game, typing a room number, pasting a clipboard command, or receiving
 * a share record. Entry methods fetch room data through HallRequestManager and store it in
 * mAllRoomInfo, myAllRoomInfo or mShareBean. They then call beforeCreateRoom or afterAuthor.
 * createRoom checks binding, auth refreshes an expired token and bindAccount binds an account, and
 * each of these can end in afterAuthor. afterAuthor picks a branch by the buildType string and
 * reads the room field that branch needs, so the caller must set that field first. enterLoading
 * builds the Intent, and one shared instance holds this state and the clipboard dialog
 * koulinDialog.
 */
package com.uc108.mobile.gamecenter.playtogether;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ct108.sdk.bean.ThirdUserInfo;
import com.ct108.sdk.callback.ObtainThirdUserInfoCallBack;
import com.ct108.sdk.identity.listener.MCallBack;
import com.ct108.sdk.identity.listener.OnLoginCompletedListener;
import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CacheHelper;
import com.uc108.gamecenter.commonutils.utils.NetUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.RoomInfo;
import com.uc108.mobile.api.hall.bean.DeliverShareBean;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.widget.SpecialDialog;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.ui.IntroductionActivity;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityH;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityV;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamecenter.util.HallGameRecordManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.runtime.PlatformActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tcy.log.sdk.libs.LogHelper;

/**
 * Keeps the state of a flow in instance fields that later callbacks read. Callers reach it through
 * getInstance, so every entry point shares the same room, share and dialog fields.
 */
public class PlaytogetherManager {
    /**
     * 创建房间
     */
    public static final String TYPE_CREATE = "创建房间";
    /**
     * The TYPE_* strings are matched with equals in afterAuthor, so their text is the dispatch key
     * and no two may hold the same value. createRoom2 and createRoomFromH5 use this one, and
     * afterAuthor sends it to createRoomLast, which fetches the room by game code.
     */
    public static final String TYPE_CREATE_BYGAME = "已经选择了游戏创建房间";

    /**
     * 进入房间（code）
     */
    public static final String TYPE_ENTER = "进入房间通过code";

    /**
     * 返回房间
     */
    public static final String TYPE_BACK = "返回房间";

    /**
     * 进入房间（分享）
     */
    public static final String TYPE_ENTERBYSHARE = "进入房间通过第3方链接";
    /**
     * Set by getUserRoomInfoForCopy after the clipboard dialog's button is pressed. afterAuthor
     * treats it like TYPE_BACK and calls enterRoom, which reads myAllRoomInfo.
     */
    public static final String TYPE_ENTER_BYCOPY = "通过口令进入房间";

    /**
     * Codes returned by queryThirdAccountBindInfo in createRoom: UNBIND_CODE leads to bindAccount,
     * BIND_CODE leads to auth, and any other code shows the returned message.
     */
    protected static final int UNBIND_CODE = 0;
    /**
     * createRoom2 and createRoomFromH5 also pass BIND_CODE as the type argument when they call
     * afterAuthor directly. The TYPE_CREATE_BYGAME branch they take does not read type.
     */
    protected static final int BIND_CODE = -1;
    /**
     * Intent extra key under which enterLoading forwards the LOADING_TYPE_* value that the caller
     * chose as its watch flag.
     */
    public static final String INTENT_KEY_WATCH_FLAG = "watch_flag";
    /**
     * Status from bindThirdAccount that opens showAccountErrorDialog instead of continuing the
     * flow.
     */
    private static final int TYPE_BIND_THETHIRDBINDBYOTHER = 32207;
    /**
     * Status from updateAuthInfo that opens showAccountErrorDialog2 instead of continuing the
     * flow.
     */
    private static final int TYPE_BIND_THISBINDOTHER = 32701;

    protected String mRoomid;
    /**
     * Share record being handled. checkOpenByShare and doFromBroadcast set it before
     * getRoomInfoByShare, getAppInfo or the record flow. It is read later for its rkey, abbr and
     * vc, and sendEnterRoomBroadcast sends it as JSON.
     */
    protected DeliverShareBean mShareBean;//他人分享
    /**
     * Game code from createRoom2 or createRoomFromH5. createRoomLast sends it as the key of its
     * getRoomInfo request.
     */
    protected String mGamePackagename;
    protected String mGameId;
    protected int mType;
    protected int mFrom;
    protected String mRoomNo;
    protected String mdescribe;
    /**
     * Room read by the TYPE_ENTER branch through enterRoomLast. enterRoomByCode and
     * getRoomInfoByCopy store the fetched room here before they call beforeCreateRoom or
     * afterAuthor with TYPE_ENTER.
     */
    protected AllRoomInfo mAllRoomInfo;
    /**
     * Room read by enterRoom and enterRoomByRoomId, and so by the TYPE_BACK, TYPE_ENTER_BYCOPY and
     * TYPE_ENTERBYSHARE branches. The share, copy-confirm, app-info and exit-recovery flows store
     * a room here before routing.
     */
    public AllRoomInfo myAllRoomInfo;//玩一起流程用
    protected HallHomeActivity.GameQuitBroadcast gameQuitBroadcast;
    /**
     * Last bean read from the cache in checkOpenByShare; it is copied into mShareBean before
     * dispatch.
     */
    private DeliverShareBean deliverShareBean;

    //是否是房间人数已满(但未开始)
    private static final String ROOM_FULL_BUT_NOT_STARTED_STR_TOAST = "房间人数已满";
    //是否是房间人数已满
    private static final String ROOM_FULL_STR = "人数已满，再看看其他房间吧";
    /**
     * Toast used when a started room allows watching but canWatch reports no free spectator slot.
     */
    private static final String ROOM_FULL_STR_TOAST = "该房间观战人数已达上限";
    //是否是游戏已开始
    private static final String ROOM_STARTED_STR = "游戏已开始，再看看其他房间吧";
    //是否是房间已关闭
    private static final String ROOM_CANCLE_STR_TOAST = "该房间已关闭";
    private static final String ROOM_CANCLE_STR = "已关闭，再看看其他房间吧";
    /**
     * Toast used by getUserRoomInfoForCopy when the room still exists but getUpApp returns null.
     */
    private static final String ROOM_NOTFINDGAME_STR_TOAST = "该游戏还未上线哦，请看看其他游戏吧";
    /**
     * 加载类型
     */
    /**
     * 观战
     */
    public static final int LOADING_TYPE_WATCH = 1;
    /**
     * 进入游戏
     */
    public static final int LOADING_TYPE_PLAY = 2;
    /**
     * 默认
     */
    public static final int LOADING_TYPE_DEFAULT = 3;

    /**
     * 口令有奖 + 游游 + 影视 要打开功能时候的状态
     */
    public static final int LOADING_TYPE_GAME_OPEN_GAME = 5;

	/**
	 * Holder idiom: the JVM creates the instance once, thread-safely, when
	 * PlaytogetherManagerHolder is first loaded, which happens on the first call here.
	 */
	public static PlaytogetherManager getInstance(){
        return PlaytogetherManagerHolder.instace;
    }

    /**
     * 创建房间
     *
     * @param activity
     * @param type
     * @param buildType
     */
    public void createRoom2(BaseActivity activity, int type, String buildType, String game_id, String game_code, int watch_flag) {
        // Same as the seven-argument form, with an empty from tag.
        createRoom2(activity, type, buildType, game_id, game_code, watch_flag, "");
    }

    /**
     * Stores the chosen game and goes straight to createRoomLast through afterAuthor, without
     * running createRoom's binding or token checks.
     */
    public void createRoom2(BaseActivity activity, int type, String buildType, String game_id, String game_code, int watch_flag, String from) {
        mGameId = game_id;
        mGamePackagename = game_code;
        // Stores 0 for type 11 and 1 for any other type. This is the reverse of beforeCreateRoom's
        // mapping, for example 11 → 0 here and 0 → 11 there. enterLoading later forwards this
        // value as the roomType extra.
        mRoomType = type == 11 ? 0 : 1;
        afterAuthor(activity, BIND_CODE, TYPE_CREATE_BYGAME, watch_flag, from);
    }

    /**
     * Works like createRoom2 but fixes mRoomType at 0 and records startGameFromH5 and extJson on
     * the shared instance. No code in this class resets those two fields, so they keep these
     * values after the flow ends.
     */
    public void createRoomFromH5(BaseActivity activity, String game_id, String game_code, int watch_flag, String extJson){
        mGameId = game_id;
        mGamePackagename = game_code;
        mRoomType = 0;
        startGameFromH5 = true;
        this.extJson = extJson;
        afterAuthor(activity, BIND_CODE, TYPE_CREATE_BYGAME, watch_flag);
    }

    public String extJson;

    /**
     * 判断身份逻辑，目前有两种，一种是创建房间、一种是进入房间
     */
    protected void auth(BaseActivity activity, int roomType, String buildType, int watchFlag) {
        // An expired token for this platform type sends the flow through updateUserThirdInfo
        // before afterAuthor. A valid token goes to afterAuthor at once, with the same arguments.
        if (ApiManager.getAccountApi().isTokenExpired(roomType)) {//token过期了
            updateUserThirdInfo(activity, roomType, buildType, watchFlag);
        } else {
            afterAuthor(activity, roomType, buildType, watchFlag);
        }
    }

    /**
     * token过期重新授权更新第三方信息
     */
    protected void updateUserThirdInfo(final BaseActivity activity, final int type, final String buildType,
                                       final int watchFlag) {
        // Types 1 and 11 each need their login way supported on the device. If it is not, a toast
        // explains, the progress dialog is closed and the flow stops. Other type values skip both
        // checks.
        if (!ApiManager.getAccountApi().isThirdLoginWaySupported(activity,
                1) && type == 1) {
            Toast.makeText(activity, activity.getString(R.string.toast_tips_uninstasll_qq), Toast.LENGTH_SHORT)
                    .show();
            activity.dismissProgressDialog();
            return;
        }
        if (!ApiManager.getAccountApi().isThirdLoginWaySupported(activity,
                11) && type == 11) {
            Toast
                    .makeText(activity, activity.getString(R.string.toast_tips_uninstasll_weixin), Toast.LENGTH_SHORT)
                    .show();
            activity.dismissProgressDialog();
            return;
        }
        // Refreshes the authorization for this platform type; the callback decides whether the
        // original flow resumes.
        ApiManager.getAccountApi().updateAuthInfo(activity, type, new AccountApi.UpdateAuthInfoListener() {

            @Override
            public void onCompleted(int statusCode, String jsonObject, HashMap<String, Object> hashMap, Map<String, Object> map) {
                activity.dismissProgressDialog();
                // Keeps the auth details from this response so that the switch-account dialog can
                // pass them to loginByAuthInfo if the user chooses to switch.
                PlaytogetherManager.this.map = map;
                // Status 0 resumes the flow with the original buildType. TYPE_BIND_THISBINDOTHER
                // asks about switching accounts. Any other status shows the returned text as a
                // toast.
                if (statusCode == 0) {
                    afterAuthor(activity, type, buildType, watchFlag);
                } else if (statusCode == TYPE_BIND_THISBINDOTHER) {//该jid的色设备已绑定其他第三方账号
                    showAccountErrorDialog2(activity, type, buildType, watchFlag);
                } else {
                    ToastUtils.showToast(jsonObject, Toast.LENGTH_SHORT);
                }
            }

        });
    }

    /**
     * Same as the five-argument form, with an empty from tag.
     */
    protected void afterAuthor(BaseActivity activity, int type, String buildType, int watchFlag) {
        afterAuthor(activity, type, buildType, watchFlag, "");
    }

    /**
     * 授权后逻辑，和authError错误完成下一步逻辑
     *
     * @param activity
     * @param type
     * @param buildType
     */
    protected void afterAuthor(BaseActivity activity, int type, String buildType, int watchFlag, String from) {
        if (buildType.equals(TYPE_CREATE)) {
            // 不处理
        } else if (buildType.equals(TYPE_ENTER)) {
            // Records a successful join event before loading the room that the caller stored in
            // mAllRoomInfo.
            EventUtil.onEvent("playtogether.joinroom.succeed");
            enterRoomLast(activity, watchFlag, from);

        } else if (buildType.equals(TYPE_BACK)) {
            enterRoom(activity, watchFlag);
        } else if (buildType.equals(TYPE_ENTERBYSHARE)) {
            // type and buildType are passed along, but enterRoomByRoomId does not read them.
            enterRoomByRoomId(activity, type, buildType, watchFlag);
        } else if (buildType.equals(TYPE_CREATE_BYGAME)) {
            createRoomLast(activity, watchFlag, from);
        } else if (buildType.equals(TYPE_ENTER_BYCOPY)) {
            enterRoom(activity, watchFlag);
        }
    }

    /**
     * Same as the three-argument form, with an empty from tag.
     */
    protected void createRoomLast(final BaseActivity activity, final int watchFalg) {
        createRoomLast(activity, watchFalg, "");
    }

    /**
     * Dialog types for showDialogForCopy. With TYPE_ENTERGAME (3) and TYPE_ENTERGAME_WATCH (4)
     * below, they select the dialog's text and button. For these two, onBtnSubmitClick only closes
     * the dialog.
     */
    public final static int TYPE_GAMENOTFIND = 2;//游戏没找到
    public final static int TYPE_ROOMCANCEL = 1;//房间cancel

    /**
     * Fetches the user's room for the game in mGamePackagename, with a progress dialog for the
     * length of the request. A failed result shows the server message, and a network error shows
     * the generic network toast.
     */
    protected void createRoomLast(final BaseActivity activity, final int watchFalg, final String from) {
        activity.showProgressDialog();
        HallRequestManager.getInstance().getRoomInfo(new HallRequestManager.GetRoomInfoListener() {

            @Override
            public void onResult(boolean success, String msg, AllRoomInfo data, int statusCode) {
                activity.dismissProgressDialog();
                if (success) {
                    // Room and app present: load with the caller's watch flag. Room without app:
                    // offline toast. No room but an upHall entry: load and forward the from tag,
                    // which is the only branch here that does. Null data or anything else: offline
                    // toast.
                    if (data != null && data.getRoomInfo() != null && data.getUpApp() != null) {
                        enterLoading(activity, data, null, watchFalg);
                    } else if (data != null && data.getRoomInfo() != null && data.getUpApp() == null) {
                        ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline), Toast.LENGTH_SHORT);
                    }  else if (data != null && data.getRoomInfo() == null && data.getUpHall() != null) {
                        enterLoading(activity, data, null, watchFalg, from);
                    }  else{
                        ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
                }

            }

            @Override
            public void onError(VolleyError error) {
                activity.dismissProgressDialog();
                ToastUtils
                        .showToast(activity.getString(R.string.network_error_task), Toast.LENGTH_SHORT);

            }
        }, activity.getRequestTag(), mGamePackagename);
    }

    /**
     * Handles share records of kind 3 by looking up the room under the share's abbr. A null bean
     * does nothing, and no progress dialog is shown.
     */
    protected void getAppInfo(final BaseActivity activity, final DeliverShareBean deliverShareBean) {
        if(deliverShareBean != null){
            activity.showProgressDialog();
            HallRequestManager.getRoomInfo(new HallRequestManager.GetRoomInfoListener() {

                @Override
                public void onResult(boolean success, String msg, AllRoomInfo data, int statusCode) {
                    activity.dismissProgressDialog();
                    // While a dialog with priority below 4 is showing, the result is dropped
                    // silently, leaving that dialog in front.
                    if(DialogUtil.getShowingDialogBean() != null && DialogUtil.getShowingDialogBean().getPriority() < 4){
                        return;
                    }
                    if (success) {
                        // Inside a plugin game, typeCurrent 1002 closes every page except the home
                        // page, broadcasts a shutdown and then handles the invite. Other in-game
                        // cases either pass the share to the running game, when its abbr matches,
                        // or broadcast the can't-join notice.
                        if (GameUtils.getPluginGameState() == 1) {//处于游戏当中
                            if(PlatformActivity.typeCurrent == 1002){//正在游戏当中（插件模式游戏）
                                finishAllButHallhomeActs();
                                shutdownGame(activity);
                                dealYaoqingyouliLogic(activity,data, deliverShareBean);
                            }else{
                                //分享的游戏跟当前的游戏是不是同一个
                                if(mShareBean.getAbbr().equals(PlatformActivity.getGameAbbr())){
                                    sendEnterRoomBroadcast(activity);
                                }else{
                                    showGameDialog(activity);
                                }
                            }
                        } else {
                            // Outside a game, a room the user already holds takes precedence. It
                            // is stored in myAllRoomInfo and entered again through the TYPE_BACK
                            // branch with the default loading type. With no room, the invite goes
                            // to dealYaoqingyouliLogic.
                            if (data != null && data.getRoomInfo() != null) {
                                myAllRoomInfo = data;
                                afterAuthor(activity, data.getRoomInfo().getRoomType(), TYPE_BACK, LOADING_TYPE_DEFAULT);
                            } else {
                                dealYaoqingyouliLogic(activity,data, deliverShareBean);
                            }
                        }
                    } else {
                        ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
                    }

                }

                @Override
                public void onError(VolleyError error) {
                    activity.dismissProgressDialog();
                    ToastUtils
                            .showToast(activity.getString(R.string.network_error_task), Toast.LENGTH_SHORT);

                }
            }, activity.getRequestTag(), deliverShareBean.getAbbr());
        }
    }

    /**
     * Finishes each activity in BaseActivity.mActivities that is not a HallHomeActivity. A null
     * list is skipped.
     */
    public void finishAllButHallhomeActs(){
        //全部finish除了hallhome页面
        if(BaseActivity.mActivities != null){
            for(Activity act : BaseActivity.mActivities){
                if(! (act instanceof HallHomeActivity)){
                    act.finish();
                }
            }
        }
    }

    /**
     * Uses the same three-way test as createRoomLast. Both loading branches pass the share bean
     * along and use LOADING_TYPE_INVITE_AWARD as the watch flag; every other case shows the
     * offline toast.
     */
    private void dealYaoqingyouliLogic(BaseActivity activity, AllRoomInfo data, DeliverShareBean deliverShareBean){
        if (data != null && data.getRoomInfo() != null && data.getUpApp() == null) {
            ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline), Toast.LENGTH_SHORT);
        } else if(data != null && data.getRoomInfo() != null && data.getUpApp() != null){
            enterLoading(activity, data, deliverShareBean, LOADING_TYPE_INVITE_AWARD);
        }  else if (data != null && data.getRoomInfo() == null && data.getUpHall() != null) {
            enterLoading(activity, data, deliverShareBean, LOADING_TYPE_INVITE_AWARD);
        }  else{
            ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 已有房间号，进入房间
     */
    protected void enterRoomLast(BaseActivity activity, int watchFlag, String from) {
        // Uses mAllRoomInfo, so the caller must store the room there before routing with
        // TYPE_ENTER.
        enterLoading(activity, mAllRoomInfo, null, watchFlag, from);
    }

    protected void enterLoading(BaseActivity activity, AllRoomInfo allRoomInfo, DeliverShareBean deliverShareBean, int watchFlag){
        enterLoading(activity, allRoomInfo, deliverShareBean, watchFlag, "");
    }

    /**
     * Chooses the horizontal loading screen when the room's app bean has adaptiveScreen 1.
     * Otherwise, including when AppBean.getAppBean returns null, it uses the vertical screen. The
     * room, share bean, mRoomType, watch flag and from tag go in as extras, and isRecord is false
     * here.
     */
    protected void enterLoading(BaseActivity activity, AllRoomInfo allRoomInfo, DeliverShareBean deliverShareBean, int watchFlag, String from) {
        AppBean appBean = AppBean.getAppBean(allRoomInfo);
        Intent intent = null;
        if (appBean != null && appBean.getOpenRoomInfo().adaptiveScreen == 1) {
            intent = new Intent(activity, NewGameLoadingActivityH.class);
        }
        else {
            intent = new Intent(activity, NewGameLoadingActivityV.class);
        }
        intent.putExtra("isRecord", false);
        intent.putExtra("allroominfo", allRoomInfo);
        intent.putExtra("deliverShareBean",deliverShareBean);
        // Holds whatever value the latest createRoom2 or createRoomFromH5 call left, or -1 if
        // nothing has set mRoomType yet.
        intent.putExtra("roomType", mRoomType);
        intent.putExtra(INTENT_KEY_WATCH_FLAG, watchFlag);
        intent.putExtra("fromStr", from);
        activity.startActivity(intent);

    }

    /**
     * 当前微信已被别人绑定弹框1
     */


    protected void showAccountErrorDialog(final BaseActivity activity, final int type,
                                          final String buildType, final int watchFlag) {
        // Looks up the third-party nickname before showing the dialog. If the lookup fails, the
        // dialog still opens with an empty nickname, which selects the wording without a name.
        ApiManager.getAccountApi().getThirdUserInfoFromThirdParty(type,
                new ObtainThirdUserInfoCallBack() {

                    @Override
                    public void onSuccess(ThirdUserInfo thirdUserInfo) {
                        activity.dismissProgressDialog();
                        showAccountErrorDialog(activity, thirdUserInfo.getNickName(), type, buildType, watchFlag);
                    }

                    @Override
                    public void onFaile(int code, String desc) {
                        activity.dismissProgressDialog();
                        showAccountErrorDialog(activity,"",type, buildType, watchFlag);
                    }
                });
    }

    /**
     * Auth details from the latest updateAuthInfo or bindThirdAccount callback. Both
     * switch-account buttons pass this map to loginByAuthInfo, so one of those callbacks must have
     * run first. It starts as an empty map.
     */
    private Map<String, Object> map = new HashMap<String, Object>(); //切换账号信息记录
    private String weixin = "微信";
    private String qq = "QQ";
    /**
     * Wraps a non-cancelable switch-account dialog in a DialogBean with priority 5, and
     * DialogUtil.needShowDialog decides whether it shows now. The platform label is the weixin
     * field for type 11 and the qq field for any other type.
     */
    protected void showAccountErrorDialog(final BaseActivity activity,final String nickName, final int type,
                                          final String buildType, final int watchFlag) {
        LogUtil.d("thmshowAccountErrorDialog");
        final String platformName = (type == 11) ? weixin : qq;
        DialogBean bean = new DialogBean(DialogBean.DialogType.CHANGE_ACOUNT, 5, activity, false){
            @Override
            public Dialog createDialog(){
                String description;
                if (!TextUtils.isEmpty(nickName)) {

                    // Html.fromHtml(...).toString() removes the b and tt tags, so the description
                    // becomes plain text with the nickname inserted.
                    description = Html.fromHtml(activity.getString(R.string.dialog_content_text_you)+ platformName + "<b> <tt>" + nickName + "</tt></b> "+ activity.getString(R.string.dialog_check_account_bind2)).toString();
                }else{
                    description = activity.getString(R.string.dialog_check_account_bind1) + platformName +activity.getString(R.string.dialog_check_account_bind2);
                }

                HallAlertDialog authErrorDialog = new HallAlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.dialog_title_tips))
                        .setDescription(description)
                        .setCancelable(false)
                        .setPositiveButton(activity.getString(R.string.switch_account), new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Clears DialogUtil's queued notice dialogs before logging in with
                                // the saved auth map.
                                DialogUtil.cleanDialogQueue();//清除队列里面的通知弹框
                                ApiManager.getAccountApi().loginByAuthInfo(activity,
                                        map, new OnLoginCompletedListener() {

                                            @Override
                                            public void onLoginCompleted(int statusCode, String jsonObj,
                                                                         HashMap<String, Object> output) {
                                                activity.dismissProgressDialog();
                                                boolean isWechat = type == 11;
                                                // Status 0 shows the success toast and resumes the
                                                // interrupted flow through afterAuthor with the
                                                // original buildType and watch flag. Status -4 and
                                                // every other status only show a toast.
                                                if (statusCode == 0) {
                                                    // 登录成功
                                                    Toast.makeText(
                                                            activity,
                                                            isWechat ? activity.getString(R.string.toast_tips_login_success_weixin)
                                                                    : activity.getString(R.string.toast_tips_login_success_qq),
                                                            Toast.LENGTH_LONG).show();

                                                    afterAuthor(activity, type, buildType,watchFlag);

                                                } else if (statusCode == -4) {
                                                    // 用户取消登录
                                                    Toast.makeText(
                                                            activity,
                                                            isWechat ? activity.getString(R.string.toast_tips_login_cancel_weixin)
                                                                    : activity.getString(R.string.toast_tips_login_cancel_qq),
                                                            Toast.LENGTH_LONG).show();
                                                } else {
                                                    // 登录失败

                                                    Toast.makeText(
                                                            activity,
                                                            isWechat ? activity.getString(R.string.toast_tips_login_fail_weixin)
                                                                    : activity.getString(R.string.toast_tips_login_fail_qq),
                                                            Toast.LENGTH_LONG).show();
                                                }

                                            }
                                        });

                            }
                        })
                        .setNegativeButton(activity.getString(R.string.dialog_cancel), new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setOutsideListener(new HallAlertDialog.OnTouchOutsideListener() {

                            @Override
                            public void onTouchOutside() {

                            }
                        })
                        .create();
                // The back key dismisses the dialog and is consumed. Other keys keep their default
                // handling.
                authErrorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                return authErrorDialog;
            }
        };
        if(DialogUtil.needShowDialog(bean)){
            bean.showDialog();
        }

    }

    /**
     * 当前微信已被别人绑定弹框2
     */
    protected void showAccountErrorDialog2(final BaseActivity activity, final int type, final String buildType, final int watchFlag) {
        // Gets the nickname through obtainThirdUserInfo, while showAccountErrorDialog uses
        // getThirdUserInfoFromThirdParty. Both fall back to an empty nickname on failure.
        ApiManager.getAccountApi().obtainThirdUserInfo(type, new ObtainThirdUserInfoCallBack() {
            @Override
            public void onSuccess(ThirdUserInfo thirdUserInfo) {
                activity.dismissProgressDialog();
                showAccountErrorDialog2(activity, thirdUserInfo.getNickName(), type, buildType, watchFlag);
            }

            @Override
            public void onFaile(int code, String desc) {
                activity.dismissProgressDialog();
                showAccountErrorDialog2(activity, "", type, buildType, watchFlag);
            }
        });
    }


    /**
     * Builds the description before the DialogBean so the anonymous class captures one final
     * string. Unlike the first account dialog, confirming here does not clear DialogUtil's queue.
     */
    protected void showAccountErrorDialog2(final BaseActivity activity, final String nickName, final int type, final String buildType, final int watchFlag) {
        LogUtil.d("thmshowAccountErrorDialog2");
        final String platformName = (type == 11) ? weixin : qq;
        String description;
        if(!TextUtils.isEmpty(nickName)){
            // With a nickname, the text names the account already bound and asks whether to
            // switch. The markup is dropped by toString, as in the first dialog.
            description = Html.fromHtml(activity.getString(R.string.dialog_content_text_logintcy) + platformName+ activity.getString(R.string.dialog_content_text_is)+ " <b><tt>" + nickName + "</tt></b> ，"+ activity.getString(R.string.dialog_content_text_use_current) + platformName+ activity.getString(R.string.dialog_content_text_continue_switchaccount)).toString();
        }else{
            // Without a nickname, the text joins several string resources and both platform labels
            // into a single sentence.
            description = activity.getString(R.string.dialog_content_text_logintcy) + platformName+ activity.getString(R.string.dialog_content_text_with_current) + platformName+ activity.getString(R.string.dialog_content_text_inconformity) + "继续" + activity.getString(R.string.dialog_content_text_use_current) + platformName+ activity.getString(R.string.dialog_content_text_continue_switchaccount);
        }
        final String finalDescription = description;


        // Uses priority 5, the same as the other account dialog, under its own CHANGE_WECHAT_LOGIN
        // type.
        DialogBean bean = new DialogBean(DialogBean.DialogType.CHANGE_WECHAT_LOGIN, 5, activity, false){
            @Override
            public Dialog createDialog(){
                HallAlertDialog authErrorDialog2 = new HallAlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.dialog_title_tips))
                        .setDescription(finalDescription)
                        .setCancelable(false)
                        .setPositiveButton("确定切换", new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Logs in with the map saved by updateUserThirdInfo's callback,
                                // since TYPE_BIND_THISBINDOTHER comes only from that callback.
                                ApiManager.getAccountApi().loginByAuthInfo(activity,
                                        map, new OnLoginCompletedListener() {

                                            @Override
                                            public void onLoginCompleted(int statusCode, String jsonObj,
                                                                         HashMap<String, Object> output) {
                                                activity.dismissProgressDialog();
                                                boolean isWechat = type == 11;
                                                if (statusCode == 0) {
                                                    // 登录成功
                                                    Toast.makeText(
                                                            activity,
                                                            isWechat ? activity.getString(R.string.toast_tips_login_success_weixin)
                                                                    : activity.getString(R.string.toast_tips_login_success_qq),
                                                            Toast.LENGTH_LONG).show();

                                                    afterAuthor(activity, type, buildType, watchFlag);
                                                } else if (statusCode == -4) {
                                                    // 用户取消登录
                                                    Toast.makeText(
                                                            activity,
                                                            isWechat ? activity.getString(R.string.toast_tips_login_cancel_weixin)
                                                                    : activity.getString(R.string.toast_tips_login_cancel_qq),
                                                            Toast.LENGTH_LONG).show();
                                                } else {
                                                    // 登录失败

                                                    Toast.makeText(
                                                            activity,
                                                            isWechat ? activity.getString(R.string.toast_tips_login_fail_weixin)
                                                                    : activity.getString(R.string.toast_tips_login_fail_qq),
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });

                            }
                        })
                        .setNegativeButton(activity.getString(R.string.dialog_cancel), new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .setOutsideListener(new HallAlertDialog.OnTouchOutsideListener() {

                            @Override
                            public void onTouchOutside() {

                            }
                        })
                        .create();
                // The back key dismisses the dialog and is consumed, matching the first account
                // dialog.
                authErrorDialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                return authErrorDialog2;
            }
        };
        if(DialogUtil.needShowDialog(bean)){
            bean.showDialog();
        }

    }

    /**
     * 绑定号码
     */
    protected void bindAccount(final BaseActivity activity, final int type, final String buildType, final int watchFlag) {
        // Runs the same device support checks as updateUserThirdInfo before asking the account API
        // to bind the third-party account.
        if (!ApiManager.getAccountApi().isThirdLoginWaySupported(activity,
                1) && type == 1) {
            Toast.makeText(activity, activity.getString(R.string.toast_tips_uninstasll_qq), Toast.LENGTH_SHORT)
                    .show();
            activity.dismissProgressDialog();
            return;
        }
        if (!ApiManager.getAccountApi().isThirdLoginWaySupported(activity,
                11) && type == 11) {
            Toast
                    .makeText(activity, activity.getString(R.string.toast_tips_uninstasll_weixin), Toast.LENGTH_SHORT)
                    .show();
            activity.dismissProgressDialog();
            return;
        }
        ApiManager.getAccountApi().bindThirdAccount(activity, type, new AccountApi.BindThirdAccountListener2() {

            @Override
            public void onCompleted(int statusCode, String jsonObject, HashMap<String, Object> hashMap, Map<String, Object> map) {
                LogUtil.e("cdh bind " + statusCode + "  " + jsonObject);
                activity.dismissProgressDialog();
                // Saves the auth details so that showAccountErrorDialog's switch button can log in
                // with them.
                PlaytogetherManager.this.map = map;
                if (statusCode == 0) {
                    // 绑定号码成功
                    Toast.makeText(activity, activity.getString(R.string.toast_bind_account_success),
                            Toast.LENGTH_SHORT).show();
                    // Marks the bind flag under the current profile's user id, turned into a
                    // string by the + "" concatenation.
                    ApiManager.getAccountApi().setKeyAccountBindQQ(ProfileManager.getInstance().getUserProfile().getUserId() + "", true);
                    // After a successful bind, resumes the flow with the same type, buildType and
                    // watch flag.
                    afterAuthor(activity, type, buildType, watchFlag);
                } else if (statusCode == TYPE_BIND_THETHIRDBINDBYOTHER) {
                    //别人的微信或者qq
                    //该thirduid已绑定其他色设备
                    showAccountErrorDialog(activity, type, buildType, watchFlag);

                } else {
                    ToastUtils.showToast(jsonObject, Toast.LENGTH_SHORT);
                }

            }
        });
    }

    public void beforeCreateRoom(BaseActivity activity, int type, String buildType, int watchFlag) {
        // Maps room type to login platform type: 0 → 11 and 1 → 1. Any other value, for example 2,
        // only shows the room-type error toast. Callers pass roomInfo.getRoomType() here.
        if (type == 0) {
            createRoom(activity, 11, buildType, watchFlag);
        } else if (type == 1) {
            createRoom(activity, 1, buildType, watchFlag);
        } else {
            ToastUtils.showToast(activity.getString(R.string.playtogether_toast_roomtype_error),
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * 创建房间
     */
    public void createRoom(final BaseActivity activity, final int type, final String buildType, final int watchFlag) {
        // Starts the account chain. The progress dialog closes when the bind query answers; then
        // BIND_CODE (-1) goes to auth and UNBIND_CODE (0) goes to bindAccount.
        activity.showProgressDialog();
        //查询第三方的登陆信息
        ApiManager.getAccountApi().queryThirdAccountBindInfo(activity, type,
                new MCallBack() {

                    @Override
                    public void onCompleted(int code, String msg, HashMap<String, Object> result) {
                        activity.dismissProgressDialog();
                        if (code == BIND_CODE) {//账号已绑定
                            auth(activity, type, buildType, watchFlag);
                        } else if (code == UNBIND_CODE) {//账号未绑定
                            bindAccount(activity, type, buildType, watchFlag);
                        } else {
                            ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
                        }

                    }
                });
    }

    /**
     * The one clipboard or share dialog open at a time. showDialogForCopy and showRadioDialog call
     * closeOther4Dialog before replacing it. getUserRoomInfoForCopy dismisses it without a null
     * check, so it must still be set when the submit button's lookup returns.
     */
    private SpecialDialog koulinDialog;
    /**
     * Dialog handed back by HallGameRecordManager through OnDialogListener when a record is
     * started.
     */
    protected Dialog mCantWatchVedioDialog;
    private Dialog md5ErrorDialog;//opencommand校验码错误

    /** 关闭口令相关的弹框 */
    private void closeOther4Dialog(){
        // Dismisses both the clipboard dialog and the command-error dialog. For each dialog it
        // also tells DialogUtil that the matching types are gone, so DialogUtil's record agrees
        // with what is on screen. Setting the fields to null makes a second call do nothing.
        if (koulinDialog != null) {
            koulinDialog.dismiss();
            DialogUtil.dialogDismiss(DialogBean.DialogType.KOULING_ROOM);
            DialogUtil.dialogDismiss(DialogBean.DialogType.KOULING_VEDIO);
            koulinDialog = null;
        }

        if(md5ErrorDialog != null){
            md5ErrorDialog.dismiss();
            DialogUtil.dialogDismiss(DialogBean.DialogType.OPEN_GAME_COMMAD_ERROR);
            md5ErrorDialog = null;
        }
    }

    /**
     * Shown when openGameCommand rejects the clipboard text, at priority 4. It first closes any
     * clipboard dialog so the two never stack.
     */
    private void showDialogForCommandError(BaseActivity baseActivity){
        closeOther4Dialog();
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.OPEN_GAME_COMMAD_ERROR,4, baseActivity){
            @Override
            public Dialog createDialog(){
                // Assigned inside createDialog, so md5ErrorDialog is set only once DialogUtil has
                // actually built the dialog.
                md5ErrorDialog = new HallAlertDialog.Builder(baseActivity)
                        .setDescription(R.string.open_game_command_error)
                        .setCancelable(false)
                        .setPositiveButton(CtGlobalDataCenter.applicationContext.getString(com.uc108.mobile.gamecenter.accountmodule.R.string.dialog_confirm),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DialogUtil.dialogDismiss(DialogBean.DialogType.OPEN_GAME_COMMAD_ERROR);
                                        dialog.dismiss();
                                    }
                                })
                        .create(true,R.layout.dialog_opengame_command_error)
                        .setOnBackPressed(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    DialogUtil.dialogDismiss(DialogBean.DialogType.OPEN_GAME_COMMAD_ERROR);
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });
                return md5ErrorDialog;
            }
        };
        if(DialogUtil.needShowDialog(dialogBean)){
            dialogBean.showDialog();
        }
    }

    /**
     * 处理activityonresume逻辑，判断此时此处page是否可以读取剪切板
     */
    public void doOnActivityOnResume(BaseActivity baseActivity) {
        // Leaves at once when game aggregation is open, when no activity is given, or when the
        // activity's simple class name matches either loading screen.
        boolean isOpenGameAggregation = ApiManager.getGameAggregationApi().isOpenGameAggregation();
        //聚合插件化游戏已经开启了。或者从游戏中收到的分享等。拦截这里的逻辑
        if(isOpenGameAggregation || baseActivity == null){
            return;
        }else{
            String pageName = baseActivity.getClass().getSimpleName();
            if(pageName.equals(NewGameLoadingActivityH.class.getSimpleName()) ||
                    pageName.equals(NewGameLoadingActivityV.class.getSimpleName())){
                return;
            }
        }
        // When nothing is showing but dialogs are queued, asks DialogUtil to release them after a
        // delay. This also runs on screens where the clipboard is not read.
        if(! DialogUtil.getHasShowingDialog() && ! DialogUtil.dialogQueueIsEmpty()){
            //加入延迟
            DialogUtil.dialogDismissDelay(null);
        }
        if(GameUtils.getPluginGameState() == 1){ //已经进入过游戏
            return;
        }

        // The clipboard is left unread when the user is not logged in, an app update is pending
        // (state 2), the logged-out flag is set, or the page is IntroductionActivity. It is also
        // left unread inside a plugin game.
        if (!ApiManager.getAccountApi().isLogined() //未登录成功不处理
                || HallConfigManager.getInstance().getTcyappUpdateState() == 2//有版本跟新不处理
                || ApiManager.getAccountApi().getLoginOutFlag()//登出状态不处理
                ||(baseActivity instanceof IntroductionActivity) //在引导页不处理
                ){
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) baseActivity
                .getSystemService(BaseActivity.CLIPBOARD_SERVICE);
        // Reads the primary clip as text. When there is no text, nothing happens.
        if (clipboard.getText() != null) {
            String s1 = clipboard.getText().toString();

            //打开游游 影视游戏口令
            s1 = openGameCommand(s1);
            // openGameCommand returns null only when a checksum marker is present but does not
            // verify. The error dialog opens and the clipboard is cleared, so the next resume does
            // not report the same text again.
            if(s1 == null){
                showDialogForCommandError(baseActivity);
                clipboard.setText("");//清空剪切板
                return ;
            }else{
                // A room command holds six to nine digits right after the first '#'. A record
                // command is tested next, with digits after the first '$'.
                if (isOurCopyText(s1)) {
                    String describe = null;
                    try {
                        // Takes the text before the first '】', drops its first character, then
                        // keeps what follows the first '“'. For '【abc“xyz”】' that is 'xyz”'. A
                        // missing quote makes the index throw, and describe stays null.
                        describe = s1.split("】")[0].substring(1).split("“")[1];
                    } catch (Exception e) {
                        LogHelper.Error("no describe");
                    }
                    // Cleared before the room number is parsed, so the command is used up even if
                    // parsing fails below.
                    clipboard.setText("");//清空剪切板

                    String roomNo;
                    try {
                        // Takes the text between the first and last '#': 'a#123456#b' gives
                        // '123456'. With a single '#', which isOurCopyText accepts (for example
                        // 'a#123456'), the start index passes the end index, substring throws, and
                        // the method returns.
                        roomNo = s1.substring(s1.indexOf("#") + 1, s1.lastIndexOf("#"));
                    } catch (Exception e) {
                        LogHelper.Error("no roomNo");
                        return;
                    }
                    // Drops the last character of describe, so 'xyz”' becomes 'xyz'. A null
                    // describe becomes an empty string.
                    getRoomInfoByCopy(baseActivity, roomNo, describe != null ? describe.substring(0, describe.length() - 1) : "");

                }else if(isRadioText(s1)){  //判断是否为口令有奖的录像
                    try{
                        String describe = "";
                        try{
                            // Keeps the text between the first '“' and the following '”'. If no
                            // '“' is present, describe stays empty.
                            describe = s1.split("“")[1].split("”")[0];
                        } catch (Exception e){
                            LogHelper.Error("no describe");
                        }
                        clipboard.setText("");//清空剪切板

                        String roomNo;
                        try {
                            // Takes the text between the first and last '$': 'x$1234567$y' gives
                            // '1234567'. A single '$' makes substring throw, and the method
                            // returns.
                            roomNo = s1.substring(s1.indexOf("$") + 1, s1.lastIndexOf("$"));
                        } catch (Exception e) {
                            LogHelper.Error("no roomNo");
                            return;
                        }
                        // With isKouLin true and no room of the user's own, the record code is
                        // resolved through getRecordByCode, and describe becomes the dialog's
                        // expiry text.
                        getuserRoomInfoForRadio(baseActivity, true, roomNo,describe);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // The clipboard is cleared a second time after the record branch, so it ends
                    // up empty even after an exception there.
                    clipboard.setText("");//清空剪切板
                }
            }
        }
    }


    /**
     * 已存在房间信息，进入房间
     * @param activity
     */
    protected void enterRoom(BaseActivity activity, int watchFlag) {
        // Uses myAllRoomInfo with no share bean. The TYPE_BACK and TYPE_ENTER_BYCOPY callers store
        // the room there first.
        enterLoading(activity, myAllRoomInfo, null,watchFlag);
    }

    protected void enterRoomByRoomId(BaseActivity activity, int type, String buildType, int watchFlag) {
        // Passes mShareBean along with myAllRoomInfo, so the loading screen receives the share as
        // well.
        enterLoading(activity, myAllRoomInfo, mShareBean,watchFlag);
    }

    /**
     * 创建触发弹框
     * @param activity
     * @param describe
     * @param roomNo
     * @param type
     * @param allRoomInfo
     */
    public void showDialogForCopy(final BaseActivity activity, String describe, final String roomNo,
                                  final int type, final AllRoomInfo allRoomInfo) {
        // Replaces any earlier clipboard dialog. Type 1 (closed room) and type 2 (game offline)
        // show a notice with the close button hidden. Type 3 offers to enter and type 4 offers to
        // watch. Both need allRoomInfo and an app bean for the icon; without them the method
        // returns before the dialog reaches DialogUtil.
        closeOther4Dialog();
        LayoutInflater inflaterDl = LayoutInflater.from(activity);
        RelativeLayout layout1 = (RelativeLayout) inflaterDl.inflate(R.layout.activity_copytoplaytogether,
                null);
        koulinDialog = new SpecialDialog(330, activity);
        koulinDialog.setMyContent(layout1);
        TextView titleTv = layout1.findViewById(R.id.tv_title);
        TextView contentTv = layout1.findViewById(R.id.tv_describe);
        Button submitBtn = layout1.findViewById(R.id.btn_enter);
        CtSimpleDraweView gameIgv = layout1.findViewById(R.id.igv_game);
        ImageButton shutdownIgb = layout1.findViewById(R.id.igb_shutdown);
        shutdownIgb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                koulinDialog.dismiss();
            }
        });

        // The submit button uses this call's type, roomNo and room. The room is checked again on
        // click in onBtnSubmitClick.
        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBtnSubmitClick(activity, type, roomNo, allRoomInfo);
            }
        });
        // Priority 4. createDialog returns the koulinDialog already built above, so the view
        // content is set before DialogUtil shows it.
        DialogBean bean = new DialogBean(DialogBean.DialogType.KOULING_ROOM, 4, activity, false){
            @Override
            public Dialog createDialog(){return koulinDialog;}
        };

        if (type == 1) {
            titleTv.setText(activity.getString(R.string.room_no) + roomNo);
            contentTv.setText(activity.getString(R.string.room_shutdown));
            submitBtn.setText(activity.getString(R.string.sure));
            shutdownIgb.setVisibility(View.INVISIBLE);
        } else if (type == 3) {
            // Returning here leaves koulinDialog created and assigned but never passed to
            // DialogUtil.
            if (allRoomInfo == null) {
                return;
            }
            titleTv.setText(allRoomInfo.getRoomInfo().getGameName() + " " + activity.getString(R.string.room_no)
                    + roomNo);
            contentTv.setText(describe);
            submitBtn
                    .setText(activity.getString(R.string.enter_room));
            AppBean product = AppBean.getAppBean(allRoomInfo);
            if(product == null){return ;}
            HallFrescoImageLoader.displaySmallAvatar(gameIgv,product.getOpenRoomInfo().appIcon);
        } else if (type == 4) {
            if (allRoomInfo == null) {
                return;
            }
            titleTv.setText(allRoomInfo.getRoomInfo().getGameName() + " " + activity.getString(R.string.room_no)
                    + roomNo);
            contentTv.setText(describe);
            submitBtn.setText(activity.getString(R.string.enter_room_watch));
            AppBean product = AppBean.getAppBean(allRoomInfo);
            if(product == null){return ;}
            HallFrescoImageLoader.displaySmallAvatar(gameIgv, product.getOpenRoomInfo().appIcon);
        } else if (type == 2) {//(客户端存在该游戏，服务端已经没有该游戏)
            titleTv.setText(activity.getString(R.string.room_no) + roomNo);
            contentTv.setText(activity.getString(R.string.thegame_offline_check_other));
            submitBtn.setText(activity.getString(R.string.sure));
            shutdownIgb.setVisibility(View.INVISIBLE);
        }
        // If DialogUtil will not show the dialog now, the describe text, room number and type are
        // kept in mdescribe, mRoomNo and mType.
        if(DialogUtil.needShowDialog(bean)){
            bean.showDialog();
        }else{
            mdescribe = describe;
            mRoomNo = roomNo;
            mType = type;
        }
        koulinDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 android.view.KeyEvent event) {
                // Returning false leaves every key, back included, to the dialog's default
                // handling.
                return false;
            }
        });
        koulinDialog.setCanceledOnTouchOutside(false);

    }

    private void onBtnSubmitClick(BaseActivity activity, int type, String roomNo, AllRoomInfo allRoomInfo){
        // For closed-room and game-offline types the button only closes the dialog. For types 3
        // and 4, the room is fetched again by number, so the decision uses its state at click time
        // rather than allRoomInfo.
        if (type == TYPE_ROOMCANCEL || type == TYPE_GAMENOTFIND) {
            koulinDialog.dismiss();
        } else {
            getUserRoomInfoForCopy(activity, roomNo);
        }
    }

    /**
     * getRecordByCode failure code that still opens the record dialog, in its cannot-read form.
     */
    private static final int CODE_RADIO_NOT_FOUND = 20001;
    /**
     * Values compared with roomInfo.getStatus(). Rooms with any other status match no branch in
     * the join checks, so nothing happens for them.
     */
    public static final int STATUS_ROOM_NOT_START = 0;
    public static final int STATUS_ROOM_STARTED = 1;
    /**
     * Watch flag that dealYaoqingyouliLogic passes to enterLoading for invite shares.
     */
    public static final int LOADING_TYPE_INVITE_AWARD = 4;
    /**
     * Arguments of a record dialog that DialogUtil would not show yet, stored by showRadioDialog.
     */
    private boolean mVedioIsSuccess;
    private String mVedioRecordCode, mVedioUrl, mVedioGameAbbr, mVedioOutOfData;




    /**
     * 根据报名获取对应的录像url
     */
    public void getuserRoomInfoForRadio(final BaseActivity activity, final boolean isKouLin, final String recordCode, final String outOfDate) {
        // Sets isDoKoulingLogic, so checkExitError skips its room recovery after this.
        isDoKoulingLogic = true;
        activity.showProgressDialog();
        // Asks getRoomInfo with an empty key for a room the user already holds. A room with an app
        // is entered again with the default loading type. A room without an app only shows the
        // offline toast. No room falls through to the record itself.
        HallRequestManager.getInstance().getRoomInfo(new HallRequestManager.GetRoomInfoListener() {

                                                         @Override
                                                         public void onResult(boolean success, String msg, AllRoomInfo allRoomInfo,
                                                                              int statusCode) {
                                                             if (success) {
                                                                 if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() == null) {
                                                                     ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline), Toast.LENGTH_SHORT);
                                                                     activity.dismissProgressDialog();
                                                                 } else if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null) {
                                                                     // If a dialog with priority below 4 is showing,
                                                                     // nothing is loaded and the progress dialog stays
                                                                     // up.
                                                                     if (DialogUtil.getShowingDialogBean() == null || DialogUtil.getShowingDialogBean().getPriority() >= 4) {
                                                                         enterLoading(activity, allRoomInfo, null, LOADING_TYPE_DEFAULT);
                                                                         activity.dismissProgressDialog();
                                                                     }
                                                                 } else {
                                                                     //获取audioUrl，判断是否过期
                                                                     if (isKouLin) {
                                                                         // isKouLin chooses the source of the record. The
                                                                         // clipboard path resolves recordCode through
                                                                         // getRecordByCode. The share path uses mShareBean's
                                                                         // vc and ignores recordCode and outOfDate.
                                                                         getRecordByCode(activity, recordCode, outOfDate);
                                                                     } else {
                                                                         // Reads mShareBean, which checkOpenByShare and
                                                                         // doFromBroadcast set before they call with isKouLin
                                                                         // false.
                                                                         HallGameRecordManager.getInstance().startByRecordCode(activity, mShareBean.getVc(), false,
                                                                                 true, new HallGameRecordManager.OnDialogListener() {

                                                                                     @Override
                                                                                     public void onDialogReturn(Dialog dialog) {
                                                                                         mCantWatchVedioDialog = dialog;
                                                                                     }
                                                                                 });
                                                                         activity.dismissProgressDialog();
                                                                     }
                                                                 }
                                                             } else {
                                                                 ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
                                                                 activity.dismissProgressDialog();
                                                             }
                                                         }

                                                         @Override
                                                         public void onError(VolleyError error) {
                                                             activity.dismissProgressDialog();
                                                         }
                                                     }, activity.getRequestTag(), ""
        );
    }


    public void getRecordByCode(final BaseActivity activity, final String recordCode, final String outOfDate) {
        // Resolves a record code to a playback url and game abbr, then opens showRadioDialog in
        // its playable or unreadable form.
        HallRequestManager.getInstance().getRecordByCode(recordCode, new HallRequestManager.GetRecordByCodeListener() {

            @Override
            public void onResult(boolean success, String msg, String url, String gameAbbr, int code) {
                activity.dismissProgressDialog();
                // On failure, an empty message shows the generic fetch-failure toast.
                // CODE_RADIO_NOT_FOUND opens the unreadable dialog. Any other code toasts the
                // message.
                if (!success) {
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast(activity.getString(R.string.toast_get_radio_file_fail), Toast.LENGTH_SHORT);
                    } else if (code == CODE_RADIO_NOT_FOUND) {
                        showRadioDialog(activity, false, recordCode, url, gameAbbr, outOfDate);
                    } else {
                        ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
                    }
                } else {
                    // A successful reply with an empty url still counts as unreadable. Only a
                    // non-empty url makes the dialog offer playback.
                    if (TextUtils.isEmpty(url)) {
                        showRadioDialog(activity, false, recordCode, url, gameAbbr, outOfDate);
                    } else {
                        showRadioDialog(activity, true, recordCode, url, gameAbbr, outOfDate);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                activity.dismissProgressDialog();
            }
        }, activity.getRequestTag());
    }

    private void showRadioDialog(final BaseActivity activity, final boolean isSuccess, final String recordCode, final String url,
                                 final String gameAbbr, String outOfDate) {
        // Takes the game name from the local app cache by abbr. An unknown abbr leaves the name
        // empty, and the title then starts with a space.
        AppBean product = GameCacheManager.getInstance().getAppCacheByAbbr(gameAbbr);
        // Closes any clipboard dialog first, because koulinDialog is reused for the record dialog.
        closeOther4Dialog();
        LayoutInflater inflaterDl = LayoutInflater.from(activity);
        RelativeLayout layout1 = (RelativeLayout) inflaterDl.inflate(R.layout.activity_copytoplaytogether, null);
        koulinDialog = new SpecialDialog(330, activity);
        koulinDialog.setMyContent(layout1);
        TextView titleTv = layout1.findViewById(R.id.tv_title);
        TextView contentTv = layout1.findViewById(R.id.tv_describe);
        Button submitBtn = layout1.findViewById(R.id.btn_enter);
        CtSimpleDraweView gameIgv = layout1.findViewById(R.id.igv_game);
        ImageButton shutdownIgb = layout1.findViewById(R.id.igb_shutdown);
        shutdownIgb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭弹框
                koulinDialog.dismiss();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback needs a network. Without one, a toast appears and the dialog stays open
                // so the user can retry.
                if (isSuccess) {  //获取录像url成功
                    if (!NetUtils.hasNetWork()) {
                        ToastUtils.showToast(activity.getString(R.string.net_disconnect), Toast.LENGTH_SHORT);
                    } else {
                        // Starts the record by url, keeps any dialog HallGameRecordManager hands
                        // back, then closes this dialog.
                        HallGameRecordManager.getInstance().startByRecordUrl(activity, url, gameAbbr, new HallGameRecordManager.OnDialogListener() {
                            @Override
                            public void onDialogReturn(Dialog dialog) {
                                mCantWatchVedioDialog = dialog;
                            }
                        });
                        koulinDialog.dismiss();
                    }
                } else {   //获取录像失败
                    koulinDialog.dismiss();
                }

            }
        });
        String gameName = "";
        if(product != null) gameName = product.gameName;

        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.KOULING_VEDIO, 4, activity, false){
            @Override
            public Dialog createDialog(){return koulinDialog;}
        };
        // Failure: a confirm button only, close button hidden, read icon. Success: the outOfDate
        // text, a watch button, a visible close button and the unread icon.
        if (!isSuccess) {
            titleTv.setText(gameName + " " + activity.getString(R.string.radio_code) + recordCode);
            contentTv.setText(activity.getString(R.string.dialog_tips_radio_canot_read));
            submitBtn.setText(activity.getString(R.string.sure));
            shutdownIgb.setVisibility(View.INVISIBLE);
            Uri uri = Uri.parse("res:///" + R.drawable.icon_radio_readed);
            HallImageLoader.getInstance().loadImage(gameIgv,uri, true, null);
        } else {
            titleTv.setText(gameName + " " + activity.getString(R.string.radio_code) + recordCode);
            contentTv.setText(outOfDate);
            submitBtn.setText(activity.getString(R.string.watch_radio));
            shutdownIgb.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse("res:///" + R.drawable.icon_radio_unread);
            HallImageLoader.getInstance().loadImage(gameIgv, uri, true, null);
        }
        //弹框status为4，等游戏返回再去弹出

        koulinDialog.setCanceledOnTouchOutside(false);
        // If DialogUtil will not show the dialog yet, its arguments are kept in the mVedio*
        // fields.
        if(DialogUtil.needShowDialog(dialogBean)){
            dialogBean.showDialog();
        }else{
            //弹框暂不能弹出时，记录录像信息
            mVedioIsSuccess = isSuccess;
            mVedioRecordCode = recordCode;
            mVedioUrl = url;
            mVedioGameAbbr = gameAbbr;
            mVedioOutOfData = outOfDate;
        }
    }

    /**
     * Recognises a record command. For 'abc$123456$xyz', split on '$' gives args[1] = '123456'. It
     * is 6 characters long, within 6–12, and all digits, so the result is true.
     */
    public static boolean isRadioText(String text) {
        boolean result = false;

        try {
            if (!TextUtils.isEmpty(text)) {
                String[] args;
                args = text.split("\\$");
                // "[0-9]*" also matches an empty string, but the length check has already ruled
                // that out.
                Pattern pattern = Pattern.compile("[0-9]*");
                if (args.length >= 2) {
                    if (args[1].length() > 5 && args[1].length() < 13) {
                        Matcher isNum = pattern.matcher(args[1]);
                        if (isNum.matches()) {
                            result = true;
                        }
                    }
                }

            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Set by the clipboard room and record flows. While it is true, checkExitError returns without
     * doing anything.
     */
    public boolean isDoKoulingLogic = false;


    /**
     * 是否是U口令
     *
     * @param text
     * @return
     */
    private static boolean isOurCopyText(String text) {
        // Recognises a room command. For 'x#1234567#y', args[1] is '1234567': 7 digits, within the
        // 6–9 range, so the result is true. Text without '#' gives a one-element array; args[1]
        // then throws inside the try, and the result is false.
        boolean result = false;

        try {
            if (!TextUtils.isEmpty(text)) {
                String[] args;
                args = text.split("#");
                Pattern pattern = Pattern.compile("[0-9]*");
                // The bounds are strict: lengths 6 to 9 pass, while 5 and 10 fail.
                if (args[1].length() > 5 && args[1].length() < 10) {
                    Matcher isNum = pattern.matcher(args[1]);
                    if (isNum.matches()) {
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 打开游游影视的口令
     * @param sourceText
     * @return
     */
    private static String openGameCommand(String sourceText){
        // Text without the checksum marker is returned trimmed and otherwise unchanged. Text with
        // the marker is returned without its suffix if the suffix checks out, and as null
        // otherwise.
        sourceText = sourceText.trim();
        if (sourceText.contains("，校验码：")) {
            String[] stringArray = sourceText.split("，校验码：");
            // The split drops trailing empty strings, so text ending right after the marker yields
            // a single element and is rejected.
            if(stringArray.length < 2){
                return null;
            }
            String textCopy = stringArray[0];
            String md5textCopy = Utils.md5(textCopy);
            // The suffix must be exactly 10 characters and match the start of Utils.md5 of the
            // text before the marker. The method then returns only that prefix, so the '#' and '$'
            // parsers never see the checksum.
            if(stringArray[1].length() == 10 && md5textCopy.startsWith(stringArray[1])){
                return stringArray[0];
            }else{
                return null;
            }
        }
        return sourceText;
    }


    /**
     * Set by createRoomFromH5; nothing in this class sets it back to false.
     */
    public boolean startGameFromH5 = false;
    /**
     * -1 until createRoom2 or createRoomFromH5 stores 0 or 1. enterLoading forwards it as the
     * roomType extra.
     */
    public int mRoomType = -1;
    /**
     * Cache holding a pending DeliverShareBean under the key "deliverShareBean", which
     * checkOpenByShare reads and removes.
     */
    private CacheHelper<DeliverShareBean> mDeliverShareBean = new CacheHelper<DeliverShareBean>();


    /**
     * 游游 影视
     */

    public void checkOpenByShare(final HallHomeActivity activity) {
        // Runs 50 ms later on a Handler bound to the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDeliverShareBean
                        .openObject("deliverShareBean", new CacheHelper.CacheListener<DeliverShareBean>() {
                            @Override
                            public void onRead(DeliverShareBean object) {
                                // When a dialog with priority below 4 is showing, control passes
                                // to doOpenAppFunction and the method returns before removeObject.
                                // The cached share therefore stays for a later call.
                                if (DialogUtil.getShowingDialogBean() != null && DialogUtil.getShowingDialogBean().getPriority()  < 4) {
                                    //正在显示更高优先级的弹框
                                    activity.doOpenAppFunction();
                                    return;
                                }
                                if (object != null) {
                                    deliverShareBean = object;
                                    // getT chooses the handling. 1 is a room share. 2 is a record,
                                    // turned down with a broadcast while in a plugin game. 3 goes
                                    // to getAppInfo. Any other value asks for an app upgrade,
                                    // unless a plugin game is running.
                                    if (deliverShareBean.getT() == 1) {
                                        mShareBean = deliverShareBean;
                                        getRoomInfoByShare(activity);
                                    } else if (deliverShareBean.getT() == 2) {
                                        mShareBean = deliverShareBean;
                                        if(GameUtils.getPluginGameState()==1){//已经进入过游戏
                                            showGameStartedDialogForRadio(activity);
                                        }else {
                                            getuserRoomInfoForRadio(activity, false, "", "");
                                        }
                                    } else if (deliverShareBean.getT() == 3) {
                                        mShareBean = deliverShareBean;
                                        getAppInfo(activity, deliverShareBean);
                                    } else {
                                        if(GameUtils.getPluginGameState() == 1){
                                            //什么都不做
                                        }else{
                                            showUpdateForShareDialog(activity);
                                        }
                                    }
                                    // Removes the cached share once it has been dispatched, so it
                                    // is handled once.
                                    mDeliverShareBean.removeObject("deliverShareBean");
                                } else {
                                    // With no share pending, the exit-room recovery runs instead.
                                    checkExitError(activity);
                                }
                            }
                        });
            }
        }, 50);
    }


    private void getRoomInfoByShare(final BaseActivity activity) {

        // Looks up the shared room by mShareBean's rkey, turned into a string with + "". A dialog
        // with priority below 4 causes the result to be dropped.
        HallRequestManager.getInstance().getRoomInfoByNo(
                new HallRequestManager.GetRoomByNoInfoListener() {

                    @Override
                    public void onResult(boolean success, String msg, final AllRoomInfo allRoomInfo, int status) {
                        if(DialogUtil.getShowingDialogBean() != null && DialogUtil.getShowingDialogBean().getPriority()  < 4){
                            return;
                        }
                        if (success) {
                            if (GameUtils.getPluginGameState() == 1) {//处于游戏当中
                                // Inside a plugin game, typeCurrent 1002 closes the other pages
                                // and broadcasts a shutdown. Otherwise the share goes to the
                                // running game if its abbr matches, or the can't-join notice is
                                // broadcast.
                                if(PlatformActivity.typeCurrent == 1002){//正在游戏当中（插件模式游戏）
                                    //finish掉所有页面,需要关闭当前房间
                                    finishAllButHallhomeActs();
                                    shutdownGame(activity);
                                    // Waits 2000 ms after the shutdown broadcast before deciding
                                    // how to join the shared room.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            getUserRoomInfoForShare(activity,allRoomInfo);
                                        }
                                    }, 2000);
                                }else{
                                    //分享的游戏跟当前的游戏是不是同一个
                                    if (mShareBean.getAbbr().equals(PlatformActivity.getGameAbbr())) {
                                        sendEnterRoomBroadcast(activity);
                                    } else {
                                        showGameDialog(activity);
                                    }
                                }
                            } else {
                                getUserRoomInfoForShare(activity,allRoomInfo);
                            }
                        } else {
                            ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ToastUtils.showToast(
                                activity.getString(R.string.network_error_task),
                                Toast.LENGTH_SHORT);
                    }
                }, activity.getRequestTag(), mShareBean.getRkey() + "");
    }

    private void showGameDialog(final BaseActivity activity) {
        // Broadcast that carries the can't-join text under "content" to a receiver listening for
        // TAG_GET_SHARE_WHEN_IN_GAME.
        Intent intent = new Intent();
        intent.putExtra("content", CtGlobalDataCenter.applicationContext.getString(R.string.dialog_tips_in_game_cant_jionother));
        intent.setAction(HallBroadcastManager.TAG_GET_SHARE_WHEN_IN_GAME);
        activity.sendBroadcast(intent);
    }


    private void sendEnterRoomBroadcast(final BaseActivity activity) {
        // Broadcast for the running game with code 1, an empty msg and mShareBean serialised by
        // Gson as the "extra" extra.
        Intent intent = new Intent();
        intent.setAction(HallBroadcastManager.TAG_TCYNOTIFICATION);
        intent.putExtra("code", 1);
        intent.putExtra("msg", "");
        Gson gson = new Gson();
        String data = gson.toJson(mShareBean);
        intent.putExtra("extra", data);
        activity.sendBroadcast(intent);
        LogUtil.e("cdh  sendEnterRoomBroadcast");
    }

    private void shutdownGame(BaseActivity baseActivity) {
        // Broadcast with no extras that asks the listener for TAG_SHUT_GAME to close the game.
        Intent intent = new Intent();
        intent.setAction(HallBroadcastManager.TAG_SHUT_GAME);
        baseActivity.sendBroadcast(intent);
    }

    private void showGameStartedDialogForRadio(BaseActivity activity){
        // Same action as showGameDialog, carrying the text for records refused while in a game.
        Intent intent = new Intent();
        intent.putExtra("content", CtGlobalDataCenter.applicationContext.getString(R.string.dialog_tips_in_game_cat_radio));
        intent.setAction(HallBroadcastManager.TAG_GET_SHARE_WHEN_IN_GAME);
        activity.sendBroadcast(intent);
    }

    /**
     * 显示更新提示
     */
    public void showUpdateForShareDialog(final BaseActivity activity) {
        // Priority-5 dialog shown for share kinds this code does not handle. The upgrade button
        // opens a web page with ACTION_VIEW, and the back key dismisses the dialog.
        DialogBean bean = new DialogBean(DialogBean.DialogType.NOT_SUPPORT, 5, activity, false){
            @Override
            public Dialog createDialog(){
                HallAlertDialog notSupportDialog = new HallAlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.dialog_title_tips))
                        .setCancelable(false)
                        .setDescription(activity.getString(R.string.dialog_tips_upgrade_app))
                        .setPositiveButton(activity.getString(R.string.upgrade_app),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse("http://m.gamehall.example/"));
                                        activity.startActivity(intent);
                                    }
                                })
                        .setNegativeButton(activity.getString(R.string.dialog_cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                }).setOutsideListener(new HallAlertDialog.OnTouchOutsideListener() {

                                    @Override
                                    public void onTouchOutside() {

                                    }
                                }).create();
                notSupportDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            return true;
                        }
                        return false;
                    }
                });
                return notSupportDialog;
            }
        };
        if(DialogUtil.needShowDialog(bean)){
            bean.showDialog();
        }

    }

    /**
     * 检查异常退出逻辑
     */

    private void checkExitError(final HallHomeActivity activity) {


        // Skipped while a clipboard flow has set isDoKoulingLogic. Otherwise it reads the
        // exit-room flag for the current user id: unset calls doOpenAppFunction, set calls
        // getUserRoomInfo to take the user back to a room.
        if (isDoKoulingLogic) {
            return;
        }
        boolean isExit = HallConfigManager.getInstance().getFlagExitRoom(
                UserDataCenter.getInstance().getUserID() + "");
        if (!isExit) {
            activity.doOpenAppFunction();
        } else {
            getUserRoomInfo(activity);
        }

    }

    private void getUserRoomInfo(final HallHomeActivity activity) {
        // Queries the user's own room with an empty key. The exit flag is cleared after any result
        // that is not dropped, and after a network error.
        activity.showProgressDialog(activity.getString(R.string.loading), true, false);

        HallRequestManager.getInstance().getRoomInfo(new HallRequestManager.GetRoomInfoListener() {

                                                         @Override
                                                         public void onResult(boolean success, String msg, AllRoomInfo allRoomInfo,
                                                                              int statusCode) {
                                                             // Dropping the result here leaves the exit-room flag
                                                             // set, so a later check tries the recovery again.
                                                             if(DialogUtil.getShowingDialogBean() != null && DialogUtil.getShowingDialogBean().getPriority()  < 4){
                                                                 return;
                                                             }
                                                             activity.dismissProgressDialog();
                                                             if (success) {
                                                                 // Only a room with an app is entered again through
                                                                 // myAllRoomInfo. Other results open the app's normal
                                                                 // function.
                                                                 if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() != null) {
                                                                     if (allRoomInfo.getRoomInfo() != null) {// 返回房间
                                                                         myAllRoomInfo = allRoomInfo;
                                                                         enterLoading(activity, myAllRoomInfo,null, LOADING_TYPE_DEFAULT);

                                                                     }
                                                                 } else {
                                                                     activity.doOpenAppFunction();
                                                                 }
                                                             } else {
                                                                 activity.doOpenAppFunction();
                                                                 ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
                                                             }
                                                             HallConfigManager.getInstance().setFlagExitRoom(
                                                                     UserDataCenter.getInstance().getUserID() + "", false);
                                                         }

                                                         @Override
                                                         public void onError(VolleyError error) {
                                                             activity.dismissProgressDialog();
                                                             ToastUtils.showToast(activity.getString(R.string.network_error_task), Toast.LENGTH_SHORT);
                                                             HallConfigManager.getInstance().setFlagExitRoom(
                                                                     UserDataCenter.getInstance().getUserID() + "", false);
                                                             activity.doOpenAppFunction();
                                                         }
                                                     }, activity.getRequestTag(), ""
        );
    }

    /**
     * 处理广播传来的分享信息
     *
     * @param activity
     * @param deliverShareBean 分享房间
     */

    public void doFromBroadcast(final BaseActivity activity, DeliverShareBean deliverShareBean) {
        // Closes any clipboard dialog and clears koulinDialog before handling the broadcast share.
        if(koulinDialog != null){
            koulinDialog.dismiss();
            koulinDialog = null;
        }


        // Same dispatch on getT as checkOpenByShare, without the cache or the dialog-priority
        // check. deliverShareBean must not be null, because getT is called on it.
        if (deliverShareBean.getT() == 1) {
            mShareBean = deliverShareBean;
            getRoomInfoByShare(activity);
        } else if(deliverShareBean.getT() == 2){
            mShareBean = deliverShareBean;
            if(GameUtils.getPluginGameState()==1){//已经进入过游戏
                showGameStartedDialogForRadio(activity);
            }else {
                getuserRoomInfoForRadio(activity, false, "", "");
            }
        } else if (deliverShareBean.getT() == 3) {
            mShareBean = deliverShareBean;
            getAppInfo(activity, deliverShareBean);
        } else {
            if(GameUtils.getPluginGameState() == 1){
                //什么都不做
            }else{
                showUpdateForShareDialog(activity);
            }
        }
    }

    /**
     * Holds the single instance, created when the class is first loaded.
     */
    private static class PlaytogetherManagerHolder {
        public static PlaytogetherManager instace = new PlaytogetherManager();
    }


    /**
     *
     * @param activity
     * @param roomCode 房间号
     */
    public void enterRoomByCode(final BaseActivity activity, String roomCode) {
        // Looks the room up by number for entering. On success the room is stored in mAllRoomInfo,
        // and beforeCreateRoom runs the account checks with TYPE_ENTER.
        activity.showProgressDialog();
        HallRequestManager.getInstance().getRoomInfoByNoForEnter(
                new HallRequestManager.GetRoomByNoForEnterInfoListener() {

                    @Override
                    public void onResult(boolean success, String msg, AllRoomInfo allRoomInfo, int status) {
                        activity.dismissProgressDialog();
                        // A room with no app shows the offline toast. A missing room shows the
                        // closed-room toast.
                        if (success && allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() == null) {
                            ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline), Toast.LENGTH_SHORT);
                        } else if (success && (allRoomInfo == null || allRoomInfo.getRoomInfo() == null)) {
                            ToastUtils.showToast(ROOM_CANCLE_STR_TOAST, Toast.LENGTH_SHORT);
                        } //返回房间逻辑走原流程
                        else if (success && (allRoomInfo != null && allRoomInfo.getRoomInfo() != null)) {
                            RoomInfo roomInfo = allRoomInfo.getRoomInfo();
                            if (roomInfo == null) {
                                ToastUtils.showToast(ROOM_CANCLE_STR_TOAST, Toast.LENGTH_SHORT);
                            } else {
                                // A room with source SOURCE_ROOM_USER is entered with the default
                                // loading type, without the status and capacity checks.
                                if (roomInfo.getSource() == SOURCE_ROOM_USER) {
                                    mAllRoomInfo = allRoomInfo;
                                    beforeCreateRoom(activity, roomInfo.getRoomType(), TYPE_ENTER, LOADING_TYPE_DEFAULT);
                                } else {
                                    if (roomInfo.getStatus() == PlaytogetherManager.STATUS_ROOM_NOT_START) {

                                        // Not started: 3 of 4 players joins as a player, while 4
                                        // of 4 shows the room-full toast.
                                        if (roomInfo.getCurrNum() < roomInfo.getMaxNum()) {
                                            mAllRoomInfo = allRoomInfo;
                                            beforeCreateRoom(activity, roomInfo.getRoomType(), TYPE_ENTER, LOADING_TYPE_PLAY);
                                            return;
                                        }
                                        if (roomInfo.getCurrNum() >= roomInfo.getMaxNum()) {
                                            ToastUtils.showToast(ROOM_FULL_BUT_NOT_STARTED_STR_TOAST, Toast.LENGTH_SHORT);
                                            return;
                                        }
                                    }

                                    if (roomInfo.getStatus() == PlaytogetherManager.STATUS_ROOM_STARTED) {

                                        // Started: no watch support, or no free spectator slot,
                                        // shows a toast. Otherwise the user joins as a spectator.
                                        if (!roomInfo.isSupportWatch()) {
                                            ToastUtils.showToast("该房间已开始游戏", Toast.LENGTH_SHORT);
                                        } else {
                                            if (!roomInfo.canWatch()) {
                                                ToastUtils.showToast(ROOM_FULL_STR_TOAST, Toast.LENGTH_SHORT);
                                            } else if (roomInfo.canWatch()) {
                                                mAllRoomInfo = allRoomInfo;
                                                beforeCreateRoom(activity, roomInfo.getRoomType(), TYPE_ENTER, LOADING_TYPE_WATCH);
                                            }
                                        }

                                    }
                                }
                            }
                        } else {//error
                            ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        activity.dismissProgressDialog();
                        ToastUtils
                                .showToast(activity.getString(R.string.network_error_task), Toast.LENGTH_SHORT);
                    }
                }, activity.getRequestTag(), roomCode);
    }


    private void getUserRoomInfoForShare(final BaseActivity activity, final AllRoomInfo shareAllRoomInfo) {


        // Asks for a room the user already holds, using an empty key. If one exists, the user goes
        // back to it rather than to the shared room.
        HallRequestManager.getInstance().getRoomInfo(new HallRequestManager.GetRoomInfoListener() {

            @Override
            public void onResult(boolean success, String msg,
                                 AllRoomInfo allRoomInfo, int statusCode) {
                // Dropped silently while a dialog with priority below 4 is showing.
                if(DialogUtil.getShowingDialogBean() != null && DialogUtil.getShowingDialogBean().getPriority()  < 4){
                    return;
                }
                if (success) {
                    if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null && allRoomInfo.getUpApp() == null) {
                        ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline), Toast.LENGTH_SHORT);
                    } else if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null) {//返回房间
                        myAllRoomInfo = allRoomInfo;
                        afterAuthor(activity, allRoomInfo.getRoomInfo().getRoomType(), TYPE_BACK, LOADING_TYPE_DEFAULT);
                    } else if (shareAllRoomInfo != null && shareAllRoomInfo.getRoomInfo() != null) {
                        RoomInfo roomInfo = shareAllRoomInfo.getRoomInfo();
                        if (shareAllRoomInfo.getUpApp() == null) {
                            ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline), Toast.LENGTH_SHORT);
                        } else {
                            if (roomInfo.getStatus() == PlaytogetherManager.STATUS_ROOM_NOT_START) {
                                if (roomInfo.getCurrNum() < roomInfo.getMaxNum()) {
                                    myAllRoomInfo = shareAllRoomInfo;
                                    beforeCreateRoom(activity, shareAllRoomInfo.getRoomInfo().getRoomType(), TYPE_ENTERBYSHARE, LOADING_TYPE_PLAY);
                                    return;
                                }
                                if (roomInfo.getCurrNum() >= roomInfo.getMaxNum()) {
                                    // The NoRepeat toasts avoid stacking the same message when
                                    // several share results arrive.
                                    ToastUtils.showToastNoRepeat(ROOM_FULL_BUT_NOT_STARTED_STR_TOAST);
                                    return;
                                }
                            }
                            if (roomInfo.getStatus() == PlaytogetherManager.STATUS_ROOM_STARTED) {
                                if (!roomInfo.isSupportWatch()) {
                                    ToastUtils.showToastNoRepeat("该房间已开始游戏");
                                } else {
                                    if (roomInfo.canWatch()) {
                                        myAllRoomInfo = shareAllRoomInfo;
                                        beforeCreateRoom(activity, shareAllRoomInfo.getRoomInfo().getRoomType(), TYPE_ENTERBYSHARE, LOADING_TYPE_WATCH);
                                    } else if (!roomInfo.canWatch()) {
                                        ToastUtils.showToastNoRepeat(ROOM_FULL_STR_TOAST);
                                    }
                                }

                            }
                        }
                    } else {
                        // No room of the user's own and no shared room: the room is reported
                        // closed.
                        ToastUtils.showToastNoRepeat(ROOM_CANCLE_STR_TOAST);
                    }
                } else {//error
                    ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtils
                        .showToast(activity.getString(R.string.network_error_task), Toast.LENGTH_SHORT);
            }
        }, activity.getRequestTag(), ("") + "");

    }

    private void getRoomInfoByCopy(final BaseActivity activity, final String roomNo, final String describe) {
        // Marks isDoKoulingLogic and looks the room up by number, then shows the clipboard dialog
        // or joins directly.
        activity.showProgressDialog();
        isDoKoulingLogic = true;
        HallRequestManager.getInstance().getRoomInfoByNoForEnter(
                new HallRequestManager.GetRoomByNoForEnterInfoListener() {

                    @Override
                    public void onResult(boolean success, String msg,
                                         AllRoomInfo allRoomInfo, int status) {
                        activity.dismissProgressDialog();
                        if (success) {
                            // While an app update is pending (state 2), the result is dropped
                            // without any message.
                            if(HallConfigManager.getInstance().getTcyappUpdateState() == 2){
                                LogUtil.e("cdh update: " + HallConfigManager.getInstance().getTcyappUpdateState());
                                return ;
                            }
                            if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null) {
                                RoomInfo roomInfo = allRoomInfo.getRoomInfo();
                                // A user room without an app only shows a toast. Any other room
                                // without an app still opens the dialog, in its game-offline form.
                                if (allRoomInfo.getUpApp() == null && roomInfo.getSource() == SOURCE_ROOM_USER) {
                                    ToastUtils.showToast(activity.getString(R.string.toast_enter_game_offline), Toast.LENGTH_SHORT);
                                } else if (allRoomInfo.getUpApp() == null) {
                                    //游戏未上线也出弹框
                                    showDialogForCopy(activity, describe, roomNo, TYPE_GAMENOTFIND, null);

                                } else if (roomInfo.getSource() == SOURCE_ROOM_USER) {
                                    // A user room enters directly through TYPE_ENTER, unless a
                                    // dialog with priority below 4 is showing, in which case
                                    // nothing happens.
                                    if (DialogUtil.getShowingDialogBean() != null && DialogUtil.getShowingDialogBean().getPriority()  < 4) {
                                        //不做任何处理
                                    } else {
                                        //走直接进入房间的游戏流程
                                        mAllRoomInfo = allRoomInfo;
                                        afterAuthor(activity, roomInfo.getRoomType(), TYPE_ENTER, LOADING_TYPE_DEFAULT);
                                    }
                                } else {
                                    mAllRoomInfo = allRoomInfo;
                                    // Status 1 (STATUS_ROOM_STARTED) with watch support offers
                                    // watching. Every other status offers entry, and the click
                                    // then checks the room again.
                                    if (roomInfo.getStatus() == 1 && roomInfo.isSupportWatch()) {
                                        showDialogForCopy(activity, describe, roomNo, TYPE_ENTERGAME_WATCH, allRoomInfo);
                                    } else {
                                        showDialogForCopy(activity, describe, roomNo, TYPE_ENTERGAME, allRoomInfo);
                                    }
                                }
                            } else {//房间被关闭
                                // A missing room opens the dialog in its closed-room form.
                                showDialogForCopy(activity, describe, roomNo, TYPE_ROOMCANCEL, null);
                            }

                        } else {
                            LogUtil.e("cdh error 1");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        activity.dismissProgressDialog();
                    }
                }, activity.getRequestTag(), roomNo);

    }

    private void getUserRoomInfoForCopy(final BaseActivity activity, final String roomNo) {
        // Called from the clipboard dialog's button. It fetches the room again by number and
        // closes koulinDialog on each successful outcome. A failed result or a network error
        // leaves the dialog open.
        activity.showProgressDialog();
        HallRequestManager.getInstance().getRoomInfoByNo(
                new HallRequestManager.GetRoomByNoInfoListener() {

                    @Override
                    public void onResult(boolean success, String msg,
                                         AllRoomInfo allRoomInfo, int status) {
                        activity.dismissProgressDialog();
                        if (success) {
                            if (allRoomInfo != null && allRoomInfo.getRoomInfo() != null) {
                                RoomInfo roomInfo = allRoomInfo.getRoomInfo();
                                if (allRoomInfo.getUpApp() == null) {
                                    ToastUtils.showToast(ROOM_NOTFINDGAME_STR_TOAST, Toast.LENGTH_SHORT);
                                    koulinDialog.dismiss();
                                } else {
                                    if (roomInfo.getStatus() == PlaytogetherManager.STATUS_ROOM_NOT_START) {
                                        if (roomInfo.getCurrNum() < roomInfo.getMaxNum()) {
                                            myAllRoomInfo = allRoomInfo;
                                            // Not started with free space: stores myAllRoomInfo
                                            // and runs the account checks with TYPE_ENTER_BYCOPY
                                            // as a player.
                                            beforeCreateRoom(activity, allRoomInfo.getRoomInfo().getRoomType(), TYPE_ENTER_BYCOPY, LOADING_TYPE_PLAY);
                                            koulinDialog.dismiss();
                                            return;
                                        }
                                        if (roomInfo.getCurrNum() >= roomInfo.getMaxNum()) {
                                            ToastUtils.showToast(ROOM_FULL_BUT_NOT_STARTED_STR_TOAST, Toast.LENGTH_SHORT);
                                            koulinDialog.dismiss();
                                            return;
                                        }
                                    }
                                    if (roomInfo.getStatus() == PlaytogetherManager.STATUS_ROOM_STARTED) {
                                        if (!roomInfo.isSupportWatch()) {
                                            ToastUtils.showToast("该房间已开始游戏", Toast.LENGTH_SHORT);
                                            koulinDialog.dismiss();
                                        } else {
                                            // Started, with watch support and a free slot: runs
                                            // the account checks as a spectator. Without a free
                                            // slot, the room-full toast is shown.
                                            if (roomInfo.canWatch()) {
                                                myAllRoomInfo = allRoomInfo;
                                                beforeCreateRoom(activity, allRoomInfo.getRoomInfo().getRoomType(), TYPE_ENTER_BYCOPY, LOADING_TYPE_WATCH);
                                                koulinDialog.dismiss();
                                            } else {
                                                ToastUtils.showToast(ROOM_FULL_STR_TOAST, Toast.LENGTH_SHORT);
                                                koulinDialog.dismiss();
                                            }
                                        }

                                    }
                                }
                            } else {//房间被关闭
                                ToastUtils.showToast(ROOM_CANCLE_STR_TOAST, Toast.LENGTH_SHORT);
                                koulinDialog.dismiss();
                            }

                        } else {
                            ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        activity.dismissProgressDialog();
                        ToastUtils
                                .showToast(activity.getString(R.string.network_error_task), Toast.LENGTH_SHORT);
                    }
                }, activity.getRequestTag(), roomNo);

    }

    /**
     * Dialog types for showDialogForCopy that offer to enter a room (3) or to watch it (4).
     */
    public static final int TYPE_ENTERGAME = 3;
    public static final int TYPE_ENTERGAME_WATCH = 4;

    protected int currType = 0;
    /**
     * Source value for which the join flows skip the status and capacity checks.
     */
    private static final int SOURCE_ROOM_USER = 1;
    private static final int SOURCE_ROOM_ROOMNO = 2;


    private static final int STATUS_CODE_BY_SHARE = 1;
}
