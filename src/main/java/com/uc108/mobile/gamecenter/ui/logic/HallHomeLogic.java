/*
 * Drives the home screen's startup work for one Activity: login, account-link prompts, the update
 * check, real-name prompts, notices, daily uploads, configurable pop-up dialogs and screenshot
 * saving. Each public method starts one request through ApiManager, HallRequestManager or
 * TcyUpdateUtil and handles the answer in an anonymous listener. Dialogs are not shown directly
 * but wrapped in a DialogBean with a type and priority, and shown only when
 * DialogUtil.needShowDialog allows it. State is shared through the Activity and request tag held
 * here, the mUnionDialogType field, and static lists and maps in HallPowerdialogManager,
 * MainTabIconLogic and ShareJumpActivity.
 */
package com.uc108.mobile.gamecenter.ui.logic;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ct108.sdk.identity.Ct108UserUtils;
import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.ctimageloader.HallFrescoImageLoader;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.mobile.api.account.AccountApi;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserCity;
import com.uc108.mobile.api.profile.bean.UserDistrict;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.widget.SpecialDialog;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.db.HallDbManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.EventWebActivity;
import com.uc108.mobile.gamecenter.ui.ShareJumpActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamecenter.util.HallFunctionCodeManager;
import com.uc108.mobile.gamecenter.util.MainTabIconLogic;
import com.uc108.mobile.gamecenter.util.TcyUpdateUtil;
import com.uc108.mobile.gamelibrary.bean.PowerDialogBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.db.GameDBManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.HallPowerdialogManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：首页逻辑
 */

public class HallHomeLogic {

    /**
     * Used as the Context for dialogs, intents and resource lookups; login casts it to
     * BaseActivity, so callers of login must pass a BaseActivity.
     */
    private Activity mContext;
    /**
     * Passed as the tag on most HallRequestManager calls made here; getQiandaoStatus uses its own
     * fixed tag instead.
     */
    private String requestTag;

    public HallHomeLogic(Activity context, String tag) {
        this.mContext = context;
        this.requestTag = tag;
    }

    /**
     * 描述：一键注册逻辑；
     */
    public void login(final String username, final String password, final boolean oneKeyReg) {
        // The result listener first dismisses the Activity's progress dialog, so the caller is
        // expected to have shown one before calling login.
        ApiManager.getAccountApi().loginAndCallback(mContext, 10000, username, password,
                CommonUtilsInHall.getSdkLoginExtInfo(), new AccountApi.LoginAndCallbackListener() {
                    @Override
                    public void onLoginCompleted(int resultCode, String description, HashMap<String, Object> dataMap) {
                        ((BaseActivity) mContext).dismissProgressDialog();
                        // A result code of 0 counts as success; any other code shows a toast.
                        if (resultCode == 0) {
                            // Only a one-key registration stores a row for the user who just
                            // logged in, with count 1 and the current time.
                            if (oneKeyReg) {
                                HallDbManager.replaceUserLoginNoUpgradeTimes(Ct108UserUtils.getLastUserInfo().getUserId() + "", 1,
                                        System.currentTimeMillis());
                            }
                        } else if (description.equals(mContext.getString(R.string.toast_tips_pwd_error))) {
                            ToastUtils.showToastNoRepeat(R.string.toast_firstlogin_pswerror);
                        } else {
                            ToastUtils.showToastNoRepeat(description);
                        }
                    }
                });
    }

    /**
     * 描述：微信、QQ账号联合弹框逻辑；
     */
    private int mUnionDialogType;//1：QQ,11：微信

    /**
     * Runs only when the account API reports game id 10000; for any other id nothing is requested
     * or shown.
     */
    public void checkAccountUnionDialog() {
        if (ApiManager.getAccountApi().getGameId() == 10000) {
            // getAccountUnionList supplies the WeChat and QQ entries that the bind-status query
            // checks.
            ApiManager.getAccountApi().obtainThirdBindInfoForApp(getAccountUnionList(), new AccountApi.ObtainThirdBindInfoForAppListener() {
                @Override
                public void onRsult(boolean wxBindThird, boolean wxBindIsThisGroup, boolean qqBindThird, boolean qqBindIsThisGroup) {
                    // No account-link prompt is offered while the update state is 2.
                    if (HallConfigManager.getInstance().getTcyappUpdateState() != 2) {
                        boolean isWxSupported = ApiManager.getAccountApi().isThirdLoginWaySupported(mContext, 11);
                        boolean isQQSupported = ApiManager.getAccountApi().isThirdLoginWaySupported(mContext, 1);
                        // createDialog reads mUnionDialogType when the dialog is built, so every
                        // branch below sets that field before calling showDialog.
                        final DialogBean accountUnion = new DialogBean(DialogBean.DialogType.ACCOUNT_UNION, 3, mContext, false) {
                            @Override
                            public Dialog createDialog() {
                                return showAccountUnionDialog(mUnionDialogType);
                            }
                        };
                        // With both login ways supported, WeChat is checked first and QQ only when
                        // WeChat needs no prompt, so at most one dialog is offered. A prompt is
                        // needed when the way is bound to a third account that is not in this
                        // group.
                        if (isWxSupported && isQQSupported) {
                            if (wxBindThird && !wxBindIsThisGroup) {
                                mUnionDialogType = 11;
                                if(DialogUtil.needShowDialog(accountUnion))
                                    accountUnion.showDialog();
                            } else if (qqBindThird && !qqBindIsThisGroup) {
                                mUnionDialogType = 1;
                                if(DialogUtil.needShowDialog(accountUnion))
                                    accountUnion.showDialog();
                            }
                        } else {
                            // With only one way supported, only that way's bind state is checked;
                            // with neither supported nothing happens.
                            if (isWxSupported) {
                                if (wxBindThird && !wxBindIsThisGroup) {
                                    mUnionDialogType = 11;
                                    if(DialogUtil.needShowDialog(accountUnion))
                                        accountUnion.showDialog();
                                }
                            } else if (isQQSupported) {
                                if (qqBindThird && !qqBindIsThisGroup) {
                                    mUnionDialogType = 1;
                                    if(DialogUtil.needShowDialog(accountUnion))
                                        accountUnion.showDialog();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

        /**
         * Builds the link prompt from dialog_accountuniondialog; code 11 gives the WeChat title
         * and code 1 the QQ title, and any other code leaves the layout's own title.
         */
        private Dialog showAccountUnionDialog(final int code) {
            LayoutInflater inflaterDl = LayoutInflater.from(mContext);
            RelativeLayout layout1 = (RelativeLayout) inflaterDl.inflate(
                    R.layout.dialog_accountuniondialog, null);
            final SpecialDialog mAccountUnionDialog = new SpecialDialog(
                    280, mContext);
            mAccountUnionDialog.setMyContent(layout1);
            TextView tvTitle = (TextView) layout1.findViewById(R.id.tv_title);
            TextView tvSecond = (TextView) layout1.findViewById(R.id.tv_second);
            Button btnSure = (Button) layout1.findViewById(R.id.btn_login);
            ImageView igvShutDown = (ImageView) layout1.findViewById(R.id.igv_shutdown);
            // The second line of the shared layout is not used in this prompt, so it is hidden.
            tvSecond.setVisibility(View.GONE);
            igvShutDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAccountUnionDialog.dismiss();
                }
            });
            if (code == 11) {
                tvTitle.setText("检测到您的账号绑定了微信");
            } else if (code == 1) {
                tvTitle.setText("检测到您的账号绑定了QQ");
            }
            // Confirming starts the bind request for the same code and closes the prompt without
            // waiting for the answer.
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindAccountByAccountUnion(code);
                    mAccountUnionDialog.dismiss();
                }
            });
            // Only the close icon or the confirm button can close this prompt.
            mAccountUnionDialog.setCanceledOnTouchOutside(false);
            return mAccountUnionDialog;
        }

        /**
         * Binds the WeChat (11) or QQ (1) account through the account API; success shows a short
         * toast.
         */
        private void bindAccountByAccountUnion(final int code) {
            ApiManager.getAccountApi().bindThirdAccount(code, new AccountApi.BindThirdAccountListener() {
                @Override
                public void onSuccess() {
                    ToastUtils.showToast("绑定成功", 0);
                }

                @Override
                public void onFaile(int errorCode, String errorMessage) {
                    // Error code 32207 opens a follow-up dialog through DialogUtil with priority
                    // 3; every other error code shows its message as a toast.
                    if (errorCode == 32207) {
                        final DialogBean accountUnionEndDialog = new DialogBean(DialogBean.DialogType.ACCOUNT_UNION_END, 3, mContext, false) {
                            @Override
                            public Dialog createDialog() {
                                return showAccountEndDialog(code);
                            }
                        };
                        if(DialogUtil.needShowDialog(accountUnionEndDialog))
                            accountUnionEndDialog.showDialog();
                    } else {
                        ToastUtils.showToast(errorMessage, 0);
                    }
                }
            });
        }

        /**
         * Reuses the link layout for the follow-up notice: the title names WeChat or QQ from the
         * code, the second line shows a black message, the close icon is hidden, and the single
         * button only dismisses.
         */
        private Dialog showAccountEndDialog(final int code) {
            LayoutInflater inflaterDl = LayoutInflater.from(mContext);
            RelativeLayout layout1 = (RelativeLayout) inflaterDl.inflate(
                    R.layout.dialog_accountuniondialog, null);
            final SpecialDialog mAccountUnionEndDialog = new SpecialDialog(
                    280, mContext);
            mAccountUnionEndDialog.setMyContent(layout1);
            TextView tvTitle = (TextView) layout1.findViewById(R.id.tv_title);
            TextView tvSecondTitle = (TextView) layout1.findViewById(R.id.tv_second);
            Button btnSure = (Button) layout1.findViewById(R.id.btn_login);
            ImageView igvShutDown = (ImageView) layout1.findViewById(R.id.igv_shutdown);
            if (code == 11) {
                tvTitle.setText("您的微信");
            } else if (code == 1) {
                tvTitle.setText("您的QQ");
            }
            tvSecondTitle.setText("已被其他同城游账号绑定");
            tvSecondTitle.setTextColor(mContext.getResources().getColor(R.color.text_black));
            igvShutDown.setVisibility(View.INVISIBLE);
            btnSure.setText("下次再说");
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAccountUnionEndDialog.dismiss();
                }
            });
            // Unlike the link prompt, this notice can be closed by touching outside it.
            mAccountUnionEndDialog.setCanceledOnTouchOutside(true);
            return mAccountUnionEndDialog;
        }
    /**
     * 描述：购买道具送花数量提示逻辑；
     */
    public void sendShowFlowerBroadcast() {
        Intent intent = new Intent();
        // The action is prefixed with the application's package name, so a receiver must register
        // for the same package-prefixed action to get it.
        intent.setAction(CtGlobalDataCenter.applicationContext.getPackageName() + ".com.showflowernumber");
        mContext.sendBroadcast(intent);
    }

    /**
     * 描述：APP在线升级逻辑；
     */
    public void checkTcyAppUpdate() {
        // Asks for an update dialog but no toast, honours versions the user chose to ignore, and
        // does not open the manager screen; the counts listener does nothing here.
        TcyUpdateUtil.CheckParams params = new TcyUpdateUtil.CheckParams();
        params.needDialog = true;
        params.needToast = false;
        params.judgeIgnoreVersion = true;
        params.showManagerAct = false;
        TcyUpdateUtil.checkUpdateTcyApp(mContext, params, new TcyUpdateUtil.OnUpdateGameManagerCountsListener() {
            @Override
            public void onUpdate() {

            }
        });
    }

    /**
     * 描述：H5免费获得逻辑；
     */
    public boolean isFirstLogin() {
        // Compares the stored sign-in day with today; both are yyyyMMdd strings, so parsing them
        // as integers orders them by date.
        long userId = ProfileManager.getInstance().getUserProfile().getUserId();
        String signTime = HallConfigManager.getInstance().getSignTime(userId + "");
        Date currDate = new Date();
        SimpleDateFormat dateFormatMat = new SimpleDateFormat("yyyyMMdd");
        String nowTime = dateFormatMat.format(currDate);
        // Returns true when no sign-in day is stored for this user or the stored day is before
        // today; a stored value equal to today gives false.
        return (TextUtils.isEmpty(signTime) || Integer.parseInt(signTime) < Integer.parseInt(nowTime));
    }

    /**
     * Opens EventWebActivity with the static url and title held by ShareJumpActivity, so those
     * must be set before this is called.
     */
    public void showH5() {
        Intent freeWinIntent = new Intent(mContext, EventWebActivity.class);
        freeWinIntent.putExtra("webviewUrl", ShareJumpActivity.url);
        freeWinIntent.putExtra("toolBarName", ShareJumpActivity.title);
        freeWinIntent.putExtra("is_from_xiaoyaoyou", true);
        mContext.startActivity(freeWinIntent);
    }

    /**
     * 描述：提前加载个人Icon
     */
    public void perfetchMeIcon() {
        // Warms the image cache for the profile menu: for each module both the icon and the
        // incomplete-corner icon are fetched ahead of time.
        List<FoundModule> list = ProfileMenuManager.getInstance().getListMenuOps();
        for (FoundModule o : list) {
            FoundModule fm = o;
            HallFrescoImageLoader.prefetchImage(fm.iconUrl);
            HallFrescoImageLoader.prefetchImage(fm.cornerIconUncomplete);
        }

    }

    /**
     * 描述：实名认证逻辑。
     */
    public void idCardAuthor() {
        // Asks for the real-name config only when GameUtils.isPlatformActExists() is false and the
        // profile is not yet real-name authenticated.
        if (!GameUtils.isPlatformActExists()) {
            if (!ProfileManager.getInstance().getUserProfile().isRealNameAuthention()) {
                ApiManager.getAccountApi().obtainRealNameConfig(1, new AccountApi.RealNameConfigListener() {
                    @Override
                    public void onresult(boolean shouldShowIdAuth, boolean isForceIdAuth) {
                        // When the server says not to show the prompt, nothing happens; the error
                        // callback is also ignored.
                        if (shouldShowIdAuth) {
                            DialogBean bean;
                            // A forced check becomes a STRONG_CERTIFICATION bean with priority 2
                            // and a non-forced one a WEEK_CERTIFICATION bean with priority 6; the
                            // last argument to showIdcardAuthorDialog follows the same forced
                            // flag.
                            if (isForceIdAuth) {
                                bean = new DialogBean(DialogBean.DialogType.STRONG_CERTIFICATION, 2, mContext, false) {
                                    @Override
                                    public Dialog createDialog() {
                                        return ApiManager.getAccountApi().showIdcardAuthorDialog(mContext, false, true);
                                    }
                                };
                            } else {
                                bean = new DialogBean(DialogBean.DialogType.WEEK_CERTIFICATION, 6, mContext, false) {
                                    @Override
                                    public Dialog createDialog() {
                                        return ApiManager.getAccountApi().showIdcardAuthorDialog(mContext, false, false);
                                    }
                                };
                            }
                            if(DialogUtil.needShowDialog(bean)){
                                bean.showDialog();
                            }
                        }
                    }

                    @Override
                    public void onerror() {
                    }
                });
            }
        }
    }

    /**
     * 描述：签到状态请求逻辑。
     */
    public void getQiandaoStatus(final int times) {
        // Only failures are handled here; the request uses the fixed tag "Hmrqd" rather than
        // requestTag.
        HallRequestManager.getInstance().getProfileDataState(new HallRequestManager.ProfileStatusListener() {

            @Override
            public void onError(VolleyError error) {
                // Retries while times is below 3, waiting (times*2-1) seconds. Starting from 1:
                // the first failure waits 1000 ms and retries with 2, the next waits 3000 ms and
                // retries with 3, and a third failure stops.
                if (times < 3) {
                    final int t = times + 1;
                    long delay = (times * 2 - 1) * 1000L;
                    ThreadManager.getInstance().addScheduledTask(new TaskBase() {
                        @Override
                        public void run() {
                            getQiandaoStatus(t);
                        }
                    }, delay);
                }
            }
        }, "Hmrqd");
    }

    /**
     * 描述：公告请求逻辑。
     */
    public void initNoticeData() {
        // Only non-empty results are handled; an error or empty list leaves stored messages
        // unchanged.
        HallRequestManager.getInstance().getNoticeData(new HallRequestManager.NoticeListener() {

            @Override
            public void onResult(List<Message> result, boolean successed) {
                if (CollectionUtils.isNotEmpty(result)) {
                    List<Message> newMessageList = new ArrayList<Message>();
                    for (Message message : result) {
                        // Every message is stamped with the current time, marked unread with "0",
                        // and has '|' turned into line breaks before filtering.
                        message.setShowTime(String.valueOf(System.currentTimeMillis()));
                        message.setIsRead("0");
                        message.setContent(message.getContent().replace("|", "\n"));

                        // Only messages flagged as commended are kept and stored; the rest are
                        // dropped.
                        if (message.isCommend()) {
                            newMessageList.add(message);
                        }
                    }
                    // hasNewMessage is asked before insertIntoMessage stores the same list; when
                    // it returns true the unclicked-message flag is set and the home fragment's
                    // onResume is called directly to refresh it.
                    if(HallDbManager.hasNewMessage(newMessageList)) {
                        HallConfigManager.getInstance().setKeyHasNewMessageUnClick(true);
                        if (MainTabIconLogic.mFragmentHomepage != null)
                            MainTabIconLogic.mFragmentHomepage.onResume();
                    }
                    HallDbManager.insertIntoMessage(newMessageList);
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        }, requestTag);
    }

    /**
     * 描述：上传下载游戏列表请求逻辑。
     */
    public void uploadDownloadTimes() {
        // Uploads at most once per 24 hours (86400000 ms) after the last successful upload time.
        if (System.currentTimeMillis() - HallConfigManager.getInstance().getLastUploadDownloadGameTime() > 86400000) {
            HallRequestManager.getInstance().uploadMyDownloadGame(new HallRequestManager.UploadDataListener() {
                @Override
                public void onResult(int result) {
                    // Only a result of 1 records the upload time and deletes all download records,
                    // so a failed or other result leaves both in place for the next attempt.
                    if (result == 1) {
                        HallConfigManager.getInstance().setKeyLastUploadDownloadGame();
                        GameDBManager.delAllDownloadInfo();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    error.printStackTrace();
                }
            }, requestTag);
        }
    }

    /**
     * 描述：游戏银盘tip弹框数据请求逻辑。
     */
    public void getGameSliverDialogData() {
        // Runs only for game id 10000, like the account-link check.
        if (ApiManager.getAccountApi().getGameId() == 10000) {
            HallRequestManager.getInstance().getPowerDialogBeans(requestTag, true, new HallRequestManager.PowerDialogBeansListener() {
                @Override
                public void onResult(int resultCode, String resultMsg, ArrayList<PowerDialogBean> loginPowerDialogBeans, ArrayList<PowerDialogBean> gamePowerDialogBeans, ArrayList<PowerDialogBean> loginSliverDialogBeans, ArrayList<PowerDialogBean> gameSliverDialogBeans) {
                    // On result code 0 only the game silver dialog beans are processed, and the
                    // shared gameSliverAppBeanMap is then cleared; any other code shows the server
                    // message as a toast.
                    if (resultCode == 0) {
                        HallPowerdialogManager.dealWithGameSliverPowerDialogBean(gameSliverDialogBeans);
                        HallPowerdialogManager.gameSliverAppBeanMap.clear();
                    } else {
                        ToastUtils.showToast(resultMsg, 1);
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }
            });
        }
    }

    /**
     * 描述：用户地域信息更新逻辑。
     */
    public void upadteUserArea() {
        //请求用户省市信息
        ApiManager.getProfileApi().getLocation(new ProfileApi.LocationListener() {
            @Override
            public void onResult(String provinceName, String cityName, String districtName, String address) {
                // A location without a province name is ignored.
                if (TextUtils.isEmpty(provinceName))
                    return;
                // For a directly administered city the district is looked up and its ID sent as
                // is; otherwise the city is looked up and "00" appended to its ID, so city ID 1234
                // is sent as 123400. Empty IDs are not sent.
                if (ApiManager.getProfileApi().isDirectlyCity(provinceName)) {
                    UserDistrict usereDistrict = ApiManager.getProfileApi().getDistrictByName(provinceName, cityName, districtName, ApiManager.getProfileApi().getUserProvinceList(mContext));
                    if (!TextUtils.isEmpty(usereDistrict.getDistrictID())) {
                        ApiManager.getAccountApi().updateArea(usereDistrict.getDistrictID());
                    }
                } else {
                    UserCity userCity = ApiManager.getProfileApi().getCityByName(provinceName, cityName, ApiManager.getProfileApi().getUserProvinceList(mContext));
                    if (!TextUtils.isEmpty(userCity.getCityID())) {
                        ApiManager.getAccountApi().updateArea(userCity.getCityID() + "00");
                    }
                }
            }
        });
    }

    /**
     * 描述：上传已安装游戏列表请求逻辑。
     */
    public void uploadMyInstallGame() {
        // Same 24-hour gate as uploadDownloadTimes but with its own timestamp; a result of 1 only
        // records the time.
        if (System.currentTimeMillis() - HallConfigManager.getInstance().getLastUploadInstallGameTime() > 86400000) {
            HallRequestManager.getInstance().uploadMyInstallGame(mContext, new HallRequestManager.UploadDataListener() {
                @Override
                public void onResult(int result) {
                    if (result == 1) {
                        HallConfigManager.getInstance().setLastUploadInstallGame();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    error.printStackTrace();
                }
            }, requestTag);
        }
    }

    /**
     * 描述：注册XG逻辑。
     */
    public void registerXg() {
    }


    /**
     * 描述：联合登陆逻辑。
     */
    public List<JSONObject> getAccountUnionList() {
        // Always returns two objects in the order WeChat then QQ, with ids "11" and "1" matching
        // the codes used by the link dialogs. A JSONException is only logged, so an object may
        // then lack fields.
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONObject wxJsonObject = new JSONObject();
        JSONObject qqJsonObject = new JSONObject();
        try {
            wxJsonObject.put("appid", "YOUR_WX_APP_ID");
            wxJsonObject.put("id", "11");
            qqJsonObject.put("appid", "YOUR_QQ_APP_ID");
            qqJsonObject.put("id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        list.add(wxJsonObject);
        list.add(qqJsonObject);
        return list;
    }

    /**
     * 描述：欢乐币请求数量更新逻辑。
     */
    public void requestHappyCoin() {
        // Both callbacks are empty, so the response is not used here.
        HallRequestManager.getInstance().getHappyCoin(new HallRequestManager.GetHappyCoinNumListener() {
            @Override
            public void onResult(boolean isSuccess, String numHappyCoin, String canUse) {
            }

            @Override
            public void onError(VolleyError error) {
            }
        }, requestTag);
    }


    /**
     * 描述：弹框数据刷新逻辑。
     */
    public void getPowerDialogBeanData() {
        // Skipped when GameUtils.isPlatformActExists() is true, like idCardAuthor.
        if (!GameUtils.isPlatformActExists()) {
            HallRequestManager.getInstance()
                    .getPowerDialogBeans(requestTag, false, new HallRequestManager.PowerDialogBeansListener() {
                        @Override
                        public void onResult(int resultCode, String resultMsg, ArrayList<PowerDialogBean> loginPowerDialogBeans, ArrayList<PowerDialogBean> gamePowerDialogBeans, ArrayList<PowerDialogBean> loginSliverDialogBeans, ArrayList<PowerDialogBean> gameSliverDialogBeans) {
                            // On success the login and login-silver beans are appended to the
                            // static lists in HallPowerdialogManager without clearing them first;
                            // showPowerDialog reads those lists, so it must run after they are
                            // filled.
                            if (resultCode == 0) {
                                if (loginPowerDialogBeans != null)
                                    HallPowerdialogManager.loginDialogList.addAll(loginPowerDialogBeans);
                                if (loginSliverDialogBeans != null)
                                    HallPowerdialogManager.loginSliverDialogList.addAll(loginSliverDialogBeans);
                                HallPowerdialogManager.dealWithGamePowerDialogBean(gamePowerDialogBeans);
                                HallPowerdialogManager.dealWithGameSliverPowerDialogBean(gameSliverDialogBeans);
                                showPowerDialog();
                                // dealPowerDialogBeans runs only after showPowerDialog has picked
                                // its dialog.
                                HallPowerdialogManager.dealPowerDialogBeans();
                            } else {
                                ToastUtils.showToast(resultMsg, 1);
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {

                        }
                    });
        }
    }

    /**
     * Shows at most one dialog: the first login-silver bean is tried before the first login bean.
     * A bean with showTimesType 2 is shown every time; any other bean only when its last show for
     * this user and config id is more than 24 hours old.
     */
    private void showPowerDialog() {
        PowerDialogBean powerDialogBean;
        if (!CollectionUtils.isEmpty(HallPowerdialogManager.loginSliverDialogList)) {
            powerDialogBean = HallPowerdialogManager.loginSliverDialogList.get(0);
            long sliverShowTimes = HallConfigManager.getInstance().getPowerDialogShowTime(UserDataCenter.getInstance().getUserID() + "", powerDialogBean.getConfigId());
            if (powerDialogBean.getShowTimesType() == 2) {
                showAlertDialog(powerDialogBean);
                return;
            } else if (System.currentTimeMillis() - sliverShowTimes > 86400000) {
                showAlertDialog(powerDialogBean);
                return;
            }
        }
        if (!CollectionUtils.isEmpty(HallPowerdialogManager.loginDialogList)) {
            powerDialogBean = HallPowerdialogManager.loginDialogList.get(0);
            long normalShowTimes = HallConfigManager.getInstance().getPowerDialogShowTime(UserDataCenter.getInstance().getUserID() + "", powerDialogBean.getConfigId());
            if (powerDialogBean.getShowTimesType() == 2 || System.currentTimeMillis() - normalShowTimes > 86400000) {
                showAlertDialog(powerDialogBean);
                return;
            }
        }
    }

    /**
     * Expired beans (end time before now) and null beans are dropped before any dialog is built.
     */
    private void showAlertDialog(final PowerDialogBean powerDialogBean) {
        if (powerDialogBean == null || powerDialogBean.getEndTime() < System.currentTimeMillis()) {
            return;
        }
        HallAlertDialog.Builder build = new HallAlertDialog.Builder(mContext);
        build.setTitle(powerDialogBean.getDialogTitle());
        build.setDescription(powerDialogBean.getDialogContent());
        build.setCancelable(false);
        // Confirm button types 2 to 5 add a positive button; type 1 adds none; any other type
        // abandons the dialog.
        if (powerDialogBean.getConfirmBtnType() >= 2 && powerDialogBean.getConfirmBtnType() <= 5) {
            build.setPositiveButton(powerDialogBean.getConfirmBtnText(),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Type 2 only closes, type 3 opens its content as a web page, type 4
                            // passes it to HallFunctionCodeManager as a function code, and type 5
                            // treats it as a game abbreviation and opens that game's detail page
                            // when the cache has it.
                            if (powerDialogBean.getConfirmBtnType() == 2) {

                            } else if (powerDialogBean.getConfirmBtnType() == 3) {
                                Intent intent = new Intent(mContext,
                                        EventWebActivity.class);
                                intent.putExtra("webviewUrl", powerDialogBean.getConfirmBtnContent());
                                mContext.startActivity(intent);
                            } else if (powerDialogBean.getConfirmBtnType() == 4) {
                                HallFunctionCodeManager.getInstance().dealWithFunctionCode(mContext, powerDialogBean.getConfirmBtnContent());
                            } else {
                                AppBean appBean = GameCacheManager
                                        .getInstance().getAppCacheByAbbr(
                                                powerDialogBean
                                                        .getConfirmBtnContent());
                                if (appBean != null) {
                                    UIHelper.showGameDetailActivity(mContext, appBean);
                                }
                            }
                        }
                    });
        } else if (powerDialogBean.getConfirmBtnType() != 1) {
            return;
        }
        // Close button types 2 and 3 add a button that only closes; type 1 adds none; any other
        // type abandons the dialog, even when a confirm button was set.
        if (powerDialogBean.getCloseBtnType() == 2 || powerDialogBean.getCloseBtnType() == 3) {
            build.setNegativeButton(powerDialogBean.getCloseBtnText(), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {


                }
            });
        } else if (powerDialogBean.getCloseBtnType() != 1) {
            return;
        }
        final Dialog powerDialog = build.create();
        // For a non-forced bean the back key dismisses the dialog here; for a forced bean this
        // listener does nothing, and the builder was already set non-cancelable.
        powerDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 这里用来设置返回键失效
                    if (powerDialogBean.isIsForce()) {
                    } else {
                        powerDialog.dismiss();
                    }
                }
                return false;
            }
        });
        DialogBean.DialogType dialogType = null;
        // Forced beans use STRONG_POWERDIALOG with priority 2 and others WEEK_POWERDIALOG with
        // priority 6, matching the priorities used for the real-name prompts.
        int PRIORITY = 2;
        if (powerDialogBean.isIsForce()) {
            dialogType = DialogBean.DialogType.STRONG_POWERDIALOG;
            PRIORITY = 2;
        } else {
            dialogType = DialogBean.DialogType.WEEK_POWERDIALOG;
            PRIORITY = 6;
        }
        DialogBean alertDialog = new DialogBean(dialogType, PRIORITY, mContext, true) {
            @Override
            public Dialog createDialog() {
                return powerDialog;
            }
        };
        if(DialogUtil.needShowDialog(alertDialog)){
            alertDialog.showDialog();
        }
        // The show time is recorded whether or not DialogUtil let the dialog show, so the 24-hour
        // window in showPowerDialog starts from this attempt.
        HallConfigManager.getInstance().setPowerDialogShowTime(UserDataCenter.getInstance().getUserID() + "", powerDialogBean.getConfigId(), System.currentTimeMillis());

    }

    public void checkRedPointWhenLoginCallback(int resultCode) {
        // Only result codes 1, 2, 3, 4, 24 and 27 refresh the Me tab's menus; every other code
        // does nothing.
        switch (resultCode) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 24:
            case 27:
                update();
                break;
        }
    }

    private void update() {
        // The Me fragment is held statically by MainTabIconLogic and may not exist yet, hence the
        // null check.
        if (MainTabIconLogic.mFragmentMe != null)
            MainTabIconLogic.mFragmentMe.renderMenus();
    }
    /**
     * Renders the dialog's decor view into its drawing cache at the size it asks for when
     * unconstrained and returns that cache bitmap, which belongs to the view and is not a copy.
     */
    public Bitmap takeScreenShot(Dialog pDialog) {
        Bitmap bitmap=null;
        View view = pDialog.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        // Measuring with UNSPECIFIED on both axes lets the view choose its own size, and the
        // layout call then places it at exactly that size before the cache is built.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.buildDrawingCache();
        bitmap = view.getDrawingCache();

        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        return bitmap;
    }

    /**
     * 保存图片
     *
     * @param pBitmap
     * @param strName
     */
    public boolean savePic(Bitmap pBitmap, File strName) {
        // Returns true only when a bitmap was given and compressing and flushing raised no
        // exception; a null bitmap still opens the file but gives false.
        boolean isSave = false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(strName);
            if (null != fos) {
                if (pBitmap != null) {
                    // Written as JPEG at quality 90, whatever extension the target file has.
                    pBitmap.compress(Bitmap.CompressFormat.JPEG, 90,
                            fos);
                    fos.flush();
                    isSave = true;
                }
            }
        } catch (FileNotFoundException e) {
            isSave = false;
            e.printStackTrace();
        } catch (IOException e) {
            isSave = false;
            e.printStackTrace();
        } catch (Exception e) {
            isSave = false;
            e.printStackTrace();
        } finally {
            // The stream is closed in every path once it was opened; a failure to close is only
            // logged and does not change the result.
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSave;
    }


}
