/*
 * Builds the settings screen: onCreate fills in version, account, channel and device details,
 * hides rows based on release flags and aggregation meta flags, registers a receiver that
 * refreshes the city text, and totals the cache size. onViewClick dispatches clicks by view id to
 * dialogs, other screens, silent-download control, or the channel ad. The logout and clear-data
 * dialogs are wrapped in DialogBean objects and shown only if DialogUtil.needShowDialog allows it.
 * mHandler is shared by the ad timeout, the ad callback and onDestroy. showInfo must run before
 * showCacheSize, because showInfo assigns cleanDataSizeTextView and showCacheSize writes to it.
 */
package com.uc108.mobile.gamecenter.profilemodule.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ct108.channelsdk.ChannelAdCallbackListener;
import com.ct108.channelsdk.ChannelAdSdkPlugin;
import com.ct108.sdk.core.UrlManager;
import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.ctimageloader.HallImageLoader;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.hallcommonutils.utils.CommonUtilsInHall;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.constants.BroadcastConstants;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.utils.CityUtils;
import com.uc108.mobile.gamecenter.profilemodule.utils.CommonUtilsInProfile;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileConfigUtils;
import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity {
    /**
     * Stays null until onCreate looks it up; updateModifySuperior does nothing while it is null.
     */
    private RelativeLayout mRlytModifySuperior = null;
    /**
     * Posts the 10-second fallback that dismisses the ad progress dialog. The ad callback and
     * onDestroy remove all of its pending messages so that fallback cannot run late.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onResume() {
        // Re-checks the modify-superior row each time the screen comes back, so login or binding
        // changes made on other screens show up here.
        super.onResume();
        updateModifySuperior();
    }

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        // The layout must be set before any findViewById call below, or the lookups return null.
        setContentView(R.layout.activity_settings);
        mRlytModifySuperior = (RelativeLayout) findViewById(R.id.rlyt_modify_superior);
        // Also runs in onResume; calling it here sets the row's visibility before the first frame.
        updateModifySuperior();
        // 当前版本
        TextView tvCurrentVersion = (TextView) findViewById(R.id.tv_current_version);
        // Shows the version name with a "V" prefix, e.g. name 1.2.3 becomes "V1.2.3".
        tvCurrentVersion.setText("V" + PackageUtilsInCommon.getGameVersionName());
        findViewById(R.id.ibtn_back).setOnClickListener(backListener);

        //聚合相关的隐藏
        dealGameAggregation();
        Button htmlButton = (Button) findViewById(R.id.htmlButton);
        htmlButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The target activity is resolved by name at runtime. If the class cannot be
                    // loaded, the exception is caught and printed and nothing opens.
                    Intent intent = new Intent(SettingsActivity.this, Class.forName("com.uc108.mobile.gamecenter.ui.GameDetailWebActivity"));
                    // Loads a page bundled in the app's assets rather than a remote URL.
                    intent.putExtra("webviewUrl", "file:///android_asset/web.html");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //正式版不允许切换端口
        if (HallRequestUtils.IS_RELEASE) {
            // In release builds the URL-switch and built-in-games rows are hidden, so those
            // onViewClick branches cannot be reached.
            findViewById(R.id.rlyt_switchUrl).setVisibility(View.GONE);
            findViewById(R.id.rlyt_load_buildingames).setVisibility(View.GONE);
        }


        // 渠道标识
        if (HallRequestUtils.IS_RELEASE && !HallRequestUtils.IS_YUFA) { // 线上服时，不允许切换渠道
            // Hidden only when IS_RELEASE is true and IS_YUFA is false, so a release build with
            // IS_YUFA set still shows the channel and H5 test rows.
            findViewById(R.id.rlyt_switchchannel).setVisibility(View.GONE);
            findViewById(R.id.rlyt_testh5).setVisibility(View.GONE);
        }
        // getShowCityStr may return an empty string; that passes this check and leaves the text
        // empty.
        if (getShowCityStr() != null) {
            TextView currentCity = (TextView) findViewById(R.id.tv_current_city);
            currentCity.setText(getShowCityStr());
        }
        // On each TAG_LOCATION_MODIFY broadcast, looks up the city TextView again and rewrites it
        // from getShowCityStr, so a city chosen elsewhere appears without reopening the screen.
        mLocationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TextView currentCity = (TextView) findViewById(R.id.tv_current_city);
                currentCity.setText(getShowCityStr());
            }
        };
        CheckBox cb_silentUpdate = (CheckBox) findViewById(R.id.cb_silentUpdate);
        // Starts from the stored silent-download flag; the cb_silentUpdate branch in onViewClick
        // writes it back.
        cb_silentUpdate.setChecked(ApiManager.getHallApi().getOpenSilentDownload());
        // Registration here is paired with unregisterReceiver in onDestroy. showInfo comes before
        // showCacheSize because it assigns the size TextView.
        if (mLocationBroadcastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BroadcastConstants.TAG_LOCATION_MODIFY);
            registerReceiver(mLocationBroadcastReceiver, intentFilter);
            showInfo();
            showCacheSize();
        }

    }

    /**
     * 处理聚合相关的功能eg:隐藏一些需要隐藏的条目
     */
    private void dealGameAggregation() {
        // When aggregation is on, the location, about, share and silent-update rows are always
        // hidden. Sign-out, the update arrow and the ad row depend on meta flags.
        if (ApiManager.getGameAggregationApi().isOpenGameAggregation()) {//需要处理聚合
            //需要隐藏的有:切换城市选区，关于，分享有礼,静默更新  不受meta控制--
            //版本更新根据meta判断-----------------------------------------------
            //显示退出登录//根据meta控制
            //更多广告根据meta判断
            RelativeLayout chooseLocation = (RelativeLayout) findViewById(R.id.rlyt_choose_location);
            RelativeLayout aboutTcyLyt = (RelativeLayout) findViewById(R.id.rlyt_about_tcy);
            RelativeLayout shareLyt = (RelativeLayout) findViewById(R.id.rlyt_share);
            RelativeLayout silentUpdateLyt = (RelativeLayout) findViewById(R.id.rlyt_silentUpdate);
            RelativeLayout rlyt_more_ad = (RelativeLayout) findViewById(R.id.rlyt_more_ad);
            TextView checkVersionTextView = (TextView) findViewById(R.id.checkVersionTextView);
            ImageView checkVersionImageView = (ImageView) findViewById(R.id.checkVersionImageView);
            chooseLocation.setVisibility(View.GONE);
            aboutTcyLyt.setVisibility(View.GONE);
            shareLyt.setVisibility(View.GONE);
            silentUpdateLyt.setVisibility(View.GONE);
            // The switch-account button is reused as a "退出登录" button. It is made visible first,
            // then hidden again if show_sign_out is false.
            Button signOut = (Button) findViewById(R.id.btn_switchAccount);
            signOut.setVisibility(View.VISIBLE);
            signOut.setText("退出登录");
            if (!Utils.getMetaInfoDataBoolean("show_sign_out")) {
                signOut.setVisibility(View.GONE);
            }
            // With isNeedShowUpdate false, the row only shows the version. onViewClick skips the
            // update check under the same condition, so the label and the behaviour stay
            // consistent.
            if (!Utils.getMetaInfoDataBoolean("isNeedShowUpdate")) {
                checkVersionTextView.setText("版本号");
                checkVersionImageView.setVisibility(View.GONE);
            }
            boolean isNeedShowAd = Utils.getMetaInfoDataBoolean("isNeedShowAd");
            // The ad plugin is initialised and the interstitial callback registered before the
            // more-ad row becomes visible, so a click on that row finds the plugin ready.
            if (isNeedShowAd) {
                ChannelAdSdkPlugin.getInstance().onApplicationCreate(mContext);
                initInterstitial();
                rlyt_more_ad.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Registers the callback that ends the ad wait. Codes 1 and 2 cancel every pending mHandler
     * runnable, including the 10-second timeout, and dismiss the progress dialog at once; all
     * other codes are ignored.
     */
    public void initInterstitial() {
        ChannelAdSdkPlugin.getInstance().initWithCallback(this, new ChannelAdCallbackListener() {

            @Override
            public void onAdCallBack(int nCode, String retJsonStr) {
                switch (nCode) {
                    case 1:
                    case 2:
                        if (mHandler != null) {
                            // Passing null removes every callback and message queued on mHandler,
                            // not just the timeout.
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        dismissProgressDialog();
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Builds the city label from CityUtils.getShowCity. With two or more entries, the first two
     * are combined through getDisplayCurrentCityWithSuffix and the rest are ignored. With one
     * entry, that entry is returned as is. A null or empty list gives "".
     */
    private String getShowCityStr() {
        String showCityStr = "";
        List<String> showCityList = CityUtils.getShowCity();
        if (CollectionUtils.isNotEmpty(showCityList)) {
            if (showCityList.size() > 1) {
                showCityStr = CityUtils.getDisplayCurrentCityWithSuffix(showCityList.get(0), showCityList.get(1));
            } else {
                showCityStr = showCityList.get(0);
            }
        }
        return showCityStr;
    }

    /**
     * Shows the row only when logged in and either (the bind switch is on and no superior is
     * bound) or the draw-award check passes. For example, logged in with the switch off but the
     * draw-award check true makes it visible, while logged out always hides it.
     */
    public void updateModifySuperior() {
        if (mRlytModifySuperior != null) {

            if (ApiManager.getAccountApi().isLogined() // 已登录
                    && (ApiManager.getHallApi().getCanBindSuperiorChecked() // 要打开修改推荐人的开关
                    && !ApiManager.getHallApi().getBindSuperior()  // 没有推荐人
                    || CommonUtilsInProfile.showModifySuperiorForDrawAward()))
            {
                mRlytModifySuperior.setVisibility(View.VISIBLE);

            } else {
                mRlytModifySuperior.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The on-screen back button only finishes this activity. Unlike the hardware back key, it
     * never opens the hall home screen.
     */
    View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SettingsActivity.this.finish();
        }
    };

    /**
     * If mActivities holds more than one entry, this only finishes. Otherwise it first starts the
     * hall home activity and then finishes, so leaving this screen opens hall home.
     */
    private void onBack() {
        if (mActivities.size() > 1) {
            SettingsActivity.this.finish();
        } else {
            ApiManager.getHallApi().showHallhomeActivity(SettingsActivity.this, 0, false, false);
            SettingsActivity.this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled entirely by onBack; super.onKeyDown is not called for it. Every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onViewClick(View view) {
        // Each id maps to one action; an id that matches no branch does nothing.
        int i = view.getId();
        if (i == R.id.rlyt_choose_location) {
            UIHelper.showChooseLocationActivity(mContext);
            EventUtil.onEvent("modify_city");

        } else if (i == R.id.rlyt_about_tcy) {
            UIHelper.showAboutTcyActivity(mContext);

        } else if (i == R.id.rlyt_check_upgrade) {
            // The update check is skipped only when aggregation is on and isNeedShowUpdate is
            // false. This is the same case in which dealGameAggregation relabels the row and hides
            // its arrow.
            if (!(ApiManager.getGameAggregationApi().isOpenGameAggregation()//如果隐藏，则在这里可以直接屏蔽
                    && !Utils.getMetaInfoDataBoolean("isNeedShowUpdate"))) {
                checkTcyAppUpdate();
            }
        } else if (i == R.id.btn_switchAccount) {
            showConfirmDialog();
        } else if (i == R.id.cb_silentUpdate) {//点击静默更新
            // By the time the click arrives the checkbox has already toggled, so isChecked is the
            // new state. It is saved first, then silent download is either started as a check or
            // paused.
            CheckBox cb_silentUpdate = (CheckBox) findViewById(R.id.cb_silentUpdate);
            boolean isOpen = cb_silentUpdate.isChecked();
            ApiManager.getHallApi().setOpenSilentDownload(isOpen);
            if (isOpen) {
                ApiManager.getHallApi().checkSilentDownload();
            } else {
                ApiManager.getHallApi().pauseSilentDownload();
            }
        } else if (i == R.id.rlyt_share) {
            onShareClick();

        } else if (i == R.id.rlyt_modify_superior) {
            onModifySuperiorClick();
        } else if (i == R.id.rlyt_cleandata) {
            showIsCleanDataDialog();
        } else if (i == R.id.rlyt_switchUrl) {
            showSwitchUrlDialog();
        } else if (i == R.id.rlyt_load_buildingames) {
            Intent intent = new Intent(mContext, LoadBuildinZipActivity.class);
            startActivity(intent);
        } else if (i == R.id.rlyt_switchchannel) {
            showSwitchChannelDialog();
        } else if (i == R.id.rlyt_testh5) {
            showSwitchH5Dialog();
        } else if (i == R.id.rlyt_more_ad) {
            // Loads and shows channel ad position 2. A NullPointerException from the plugin is
            // only logged, and the progress dialog is still shown afterwards.
            try {
                ChannelAdSdkPlugin.getInstance().loadChannelAd(2, null);
                ChannelAdSdkPlugin.getInstance().showChannelAd(2, null);
            } catch (NullPointerException e) {
                LogUtil.e("lwj_ad no ad position_id");
            }
            showProgressDialog();
            // Fallback: if neither callback code 1 nor 2 arrives within 10000 ms, this dismisses
            // the progress dialog. It is removed early by the ad callback or onDestroy.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    LogUtil.i("zht111", "dismissProgressDialog");
                    dismissProgressDialog();
                }
            }, 10000);
        }
    }

    /**
     * 切换渠道
     */
    private void showSwitchChannelDialog() {
        // Reads and writes the "key_swicth_channel" string in the "sp_name_switchchannel" store.
        // Confirming saves whatever was typed, including an empty string; closing without
        // confirming leaves the value unchanged.
        final CtSharedPreferencesHelper mPreferences = new CtSharedPreferencesHelper("sp_name_switchchannel", 4);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_setting_switchchannel, null);
        TextView current_channel = (TextView) view.findViewById(R.id.tv_current_channel);
        final EditText channelET = (EditText) view.findViewById(R.id.et_switch_channel);
        current_channel.setText(mPreferences.getStringValue("key_swicth_channel", ""));
        new HallAlertDialog.Builder(mContext).setTitle("切换渠道").setContentView(view)
                .setPositiveButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_confirm),
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPreferences.setStringValue("key_swicth_channel", channelET.getText().toString());
                            }
                        }).show();

    }

    /**
     * 选择端口
     */
    private void showSwitchUrlDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_setting_switchurl, null);
        final RadioButton rb_1505 = (RadioButton) view.findViewById(R.id.rb_1505);
        final RadioButton rb_1506 = (RadioButton) view.findViewById(R.id.rb_1506);
        final RadioButton rb_1507 = (RadioButton) view.findViewById(R.id.rb_1507);
        //设置当前端口
        if (UrlManager.getUrlTypeValue() == 1) {
            rb_1505.setChecked(true);
        } else if (UrlManager.getUrlTypeValue() == 3) {
            rb_1506.setChecked(true);
        } else if (UrlManager.getUrlTypeValue() == 4) {
            rb_1507.setChecked(true);
        }
        new HallAlertDialog.Builder(mContext).setTitle("切换端口").setContentView(view)
                .setPositiveButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_confirm),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // If no button is checked on confirm, setUrlTypeValue is not
                                // called and the current value stays.
                                if (rb_1505.isChecked()) {
                                    UrlManager.setUrlTypeValue(1);
                                } else if (rb_1506.isChecked()) {
                                    UrlManager.setUrlTypeValue(3);
                                } else if (rb_1507.isChecked()) {
                                    UrlManager.setUrlTypeValue(4);
                                }
                            }
                        }).show();
    }

    private void showConfirmDialog() {
        // The dialog is built lazily in createDialog and shown only if DialogUtil.needShowDialog
        // accepts this LOGIN_OUT bean.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.LOGIN_OUT, 5, this) {
            @Override
            public Dialog createDialog() {
                return new HallAlertDialog.Builder(SettingsActivity.this)
                        .setTitle(CtGlobalDataCenter.applicationContext.getString(
                                R.string.dialog_title_tips_logout))
                        .setCancelable(false)
                        .setDialogAutoDismiss(true)
                        .setDescription(
                                CtGlobalDataCenter.applicationContext.getString(
                                        R.string.dialog_logout_text))
                        .setPositiveButton(
                                CtGlobalDataCenter.applicationContext.getString(R.string.dialog_confirm),
                                new android.content.DialogInterface.OnClickListener() {
                                    // Runs in order: friend logout, set the logout flag, log the
                                    // event, open the login screen (the aggregation login when
                                    // aggregation is on and the channel is not tcy, otherwise the
                                    // account login), then schedule the dialog dismiss.
                                    // exitAllActivity runs last, after the login screen has been
                                    // started.
                                    public void onClick(DialogInterface dialog, int which) {
                                        ApiManager.getFriendApi().friendLogout(true);

                                        ApiManager.getAccountApi().setLoginOutFlag(true);
                                        EventUtil.onEvent("switchaccount");
                                        if (ApiManager.getGameAggregationApi().isOpenGameAggregation() &&
                                                !ApiManager.getGameAggregationApi().isTcyChannel()) {//渠道
                                            ApiManager.getGameAggregationApi().showGameAggregationLoginActivity(SettingsActivity.this);
                                        } else {//非聚合走登录
                                            ApiManager.getAccountApi().openLoginActivity(SettingsActivity.this, true);
                                        }
                                        SettingsActivity.this.overridePendingTransition(R.anim.activity_open, R.anim.activity_stay);

                                        DialogUtil.dialogDismissDelay(DialogBean.DialogType.LOGIN_OUT);

                                        BaseActivity.exitAllActivity();

                                    }
                                })
                        .setNegativeButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_cancel),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel and the back key both report the dismissal to
                                        // DialogUtil for LOGIN_OUT. The back-key handler also
                                        // dismisses the dialog directly and returns false.
                                        DialogUtil.dialogDismiss(DialogBean.DialogType.LOGIN_OUT);
                                    }
                                })
                        .create()
                        .setOnBackPressed(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    DialogUtil.dialogDismiss(DialogBean.DialogType.LOGIN_OUT);
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }


    /**
     * 切换H5
     */
    private void showSwitchH5Dialog() {
        // On confirm, opens the bundled asset page of whichever button is checked; if none is
        // checked, nothing opens.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_setting_switchh5, null);
        final RadioButton rb_test_h5_1 = (RadioButton) view.findViewById(R.id.rb_test_h5_1);
        final RadioButton rb_test_h5_2 = (RadioButton) view.findViewById(R.id.rb_test_h5_2);
        final RadioButton rb_test_h5_3 = (RadioButton) view.findViewById(R.id.rb_test_h5_3);
        final RadioButton rb_test_h5_4 = (RadioButton) view.findViewById(R.id.rb_test_h5_4);
        new HallAlertDialog.Builder(mContext).setTitle("请选择要打开的H5测试页面").setContentView(view)
                .setPositiveButton(CtGlobalDataCenter.applicationContext.getString(R.string.dialog_confirm),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (rb_test_h5_1.isChecked()) {
                                    ApiManager.getHallApi().showEventWebActivity(SettingsActivity.this, "file:///android_asset/test_h5_1.html", "测试页1");
                                } else if (rb_test_h5_2.isChecked()) {
                                    ApiManager.getHallApi().showEventWebActivity(SettingsActivity.this, "file:///android_asset/test_h5_2.html", "测试页2");
                                } else if (rb_test_h5_3.isChecked()) {
                                    ApiManager.getHallApi().showEventWebActivity(SettingsActivity.this, "file:///android_asset/test_h5_3.html", "测试页3");
                                } else if (rb_test_h5_4.isChecked()) {
                                    ApiManager.getHallApi().showEventWebActivity(SettingsActivity.this, "file:///android_asset/echo1.html", "测试页4");
                                }
                            }
                        }).show();
    }

    private void showIsCleanDataDialog() {
        // Unlike the logout dialog, this CLEAN_DATA dialog is cancelable and is built with
        // mContext and an extra false argument.
        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.CLEAN_DATA, 5, mContext, false) {
            @Override
            public Dialog createDialog() {
                Dialog dialog = new HallAlertDialog.Builder(SettingsActivity.this.mContext)
                        .setTitle(SettingsActivity.this.getString(R.string.hall_settings_iscleandata)).setCancelable(true).setDialogAutoDismiss(true)
                        .setDescription(SettingsActivity.this.getString(R.string.hall_settings_cleandata_detail))
                        .setPositiveButton(SettingsActivity.this.getString(R.string.dialog_confirm), new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The deletions run as a ThreadManager task off the click handler.
                                // Only the final text reset and the home image reload are posted
                                // back to the main thread handler.
                                ThreadManager.getInstance().addTask(new TaskBase() {
                                    @Override
                                    public void run() {
                                        ApiManager.getHallHomeApi().clearAdvertise();
                                        HallImageLoader.getInstance().cleanImageData();
                                        ApiManager.getFriendApi().cleanSocialCache();
                                        CtGlobalDataCenter.applicationContext.deleteDatabase("webviewCache.db");
                                        CtGlobalDataCenter.applicationContext.deleteDatabase("webview.db");
                                        // Resets the stored game-center update time to an empty
                                        // string along with the caches.
                                        ApiManager.getHallApi().setGameCenterUpdateTime("");

                                        // 删除webview缓存
                                        List<File> webViewCacheFileList = SettingsActivity.this.getWebViewCacheFile();
                                        for (File file : webViewCacheFileList) {
                                            FileUtils.deleteDir(file);
                                        }

                                        // 刷新缓存预览数字
                                        ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The size label is set to the fixed text "0B"
                                                // rather than recomputed through showCacheSize.
                                                SettingsActivity.this.cleanDataSizeTextView.setText("0B");
                                                ApiManager.getHallHomeApi().loadHomePageImage();
                                            }
                                        });
                                    }
                                });
                            }
                        }).setNegativeButton(SettingsActivity.this.getString(R.string.dialog_cancel), new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create().setOnBackPressed(new DialogInterface.OnKeyListener() {

                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // The back key only dismisses the dialog; this handler, like the
                                // empty cancel button, makes no DialogUtil call.
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    dialog.dismiss();
                                }
                                return false;
                            }
                        });
                return dialog;
            }
        };
        if (DialogUtil.needShowDialog(dialogBean)) {
            dialogBean.showDialog();
        }
    }

    /**
     * Created and registered in onCreate, unregistered in onDestroy.
     */
    private BroadcastReceiver mLocationBroadcastReceiver;

    /**
     * 分享游戏
     */
    private void onShareClick() {
        // Ignores a click that comes right after a previous one, so the share screen is not opened
        // twice.
        if (CommonUtilsInHall.isFastDouleClick()) {
            return;
        }
        //先取本地的配置
        String shareJson = ProfileConfigUtils.getInstance().getKeyShareJson();
        Gson gson = new Gson();
        Share share = gson.fromJson(shareJson, new TypeToken<Share>() {
        }.getType());
        if (share == null) {
            share = new Share();
        }
        UIHelper.showShareApp2WXActivity(mContext, share);

        EventUtil.onEvent("share_onclick");
    }


    /**
     * 更新推荐人信息
     */
    private void onModifySuperiorClick() {
        UIHelper.showPromoterActivity(mContext);
    }

    private void checkTcyAppUpdate() {
        EventUtil.onEvent("check_upgrade_tcy_onclick");
        // The progress message is shown before checkUpdate is called with this activity's context.
        mContext.showProgressDialog("检测更新…", false);
        ApiManager.getHallApi().checkUpdate(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending ad timeout so it cannot run after destruction, then unregisters the
        // location receiver registered in onCreate.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        unregisterReceiver(mLocationBroadcastReceiver);
    }


    /**
     * Assigned in showInfo, which onCreate calls; they are null before that.
     */
    private TextView userIdTextView,
            channelIdTextView, phoneTypeTextView, phoneSystemTextView, settingTcyAppVerstion;

    private TextView showTextView, cleanDataSizeTextView;

    private LinearLayout mLinerLayout;

    private void showInfo() {
        userIdTextView = (TextView) findViewById(R.id.setting_userid);
        channelIdTextView = (TextView) findViewById(R.id.setting_channelid);
        phoneTypeTextView = (TextView) findViewById(R.id.setting_phonetype);
        phoneSystemTextView = (TextView) findViewById(R.id.setting_phonesystem);
        showTextView = (TextView) findViewById(R.id.setting_tv_show);
        cleanDataSizeTextView = (TextView) findViewById(R.id.tv_cleandata_size);
        settingTcyAppVerstion = (TextView) findViewById(R.id.settingTcyAppVerstion);
        mLinerLayout = (LinearLayout) findViewById(R.id.liyt_show);
        // Concatenating with "" turns the numeric user id into text.
        userIdTextView.setText("" + ProfileManager.getInstance().getUserProfile().getUserId());
        String tcyChannel = ChannelUtils.getTcyChannel();
        if (tcyChannel == null) {
            // A null channel is shown as "无".
            channelIdTextView.setText("无");
        } else {
            channelIdTextView.setText(tcyChannel);
        }

        phoneTypeTextView.setText(Build.MODEL);
        phoneSystemTextView.setText(Build.VERSION.RELEASE);
        // A long press reveals the device-info layout. Returning false leaves the long click
        // unconsumed.
        showTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mLinerLayout.setVisibility(View.VISIBLE);

                return false;
            }
        });
        settingTcyAppVerstion.setVisibility(View.VISIBLE);
        // Shows a second version line from getVersionName, separate from the getGameVersionName
        // value set in onCreate.
        settingTcyAppVerstion.setText("V" + PackageUtilsInCommon.getVersionName());

    }

    private static final String APP_CACAHE_DIRNAME = "/webcache";


    private void showCacheSize() {
        // Total = image disk cache + social cache + the size of every entry returned by
        // getWebViewCacheFile, formatted by FileUtils. For example, if no webview entries exist,
        // the whole cache directory's size is added instead.
        long cacheSize = HallImageLoader.getInstance().getDiskCacheSize() +
                ApiManager.getFriendApi().getSocialCacheSize();
        List<File> webViewCacheFileList = getWebViewCacheFile();
        for (File file : webViewCacheFileList) {
            cacheSize += FileUtils.getTotalSizeOfFilesInDir(file);
        }
        cleanDataSizeTextView.setText(FileUtils.formetFileSize(cacheSize));
    }

    // 取缓存目录下名称含 webview 的条目，取不到时退回整个缓存目录
    private List<File> getWebViewCacheFile() {
        List<File> fileList = new ArrayList<File>();

        // listFiles returns null when the path is not a readable directory; in that case the whole
        // cache directory is returned as the only entry.
        File file = CtGlobalDataCenter.applicationContext.getCacheDir();
        File[] browserCacheDir = file.listFiles();
        if (browserCacheDir == null) {
            fileList.add(file);
            return fileList;
        }
        ArrayList<File> webViewCacheFile = new ArrayList<File>();
        for (File f : browserCacheDir) {
            // Matches against the lowercased absolute path, so names such as "WebView" or
            // "app_webview_x" match regardless of case.
            String pathName = f.getAbsolutePath().toLowerCase();
            if (pathName.contains("webview")) {
                webViewCacheFile.add(f);
            }
        }
        // The method never returns an empty list: with no match, it returns the cache directory
        // itself.
        if (webViewCacheFile.isEmpty()) {
            fileList.add(file);
            return fileList;
        }
        return webViewCacheFile;
    }
}
