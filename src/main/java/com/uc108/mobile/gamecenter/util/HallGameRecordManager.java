/*
 * Plays back a game recording that is identified either by a record code or by a record URL.
 * startByRecordCode asks HallRequestManager to resolve the code into a URL and a game
 * abbreviation, and both entry points then meet in checkRecordStatus. That method treats a record
 * GameRecordManager already has as status 200, and otherwise probes the URL with an HTTP request
 * on a background thread. dealRecordStatus returns to the UI thread: for a 2xx status it takes the
 * game's AppBean from the cache, or fetches it through getAppBeanAndStartLoading, before opening
 * the game loading screen; other statuses show a toast, or a dialog when the request came from a
 * share. The activity's progress dialog is shown and dismissed around each network step.
 */
package com.uc108.mobile.gamecenter.util;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.GameRecordManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 大厅游戏录像统一管理
 *
 */
public class HallGameRecordManager {

    /**
     * Handed from the public entry points down to dealRecordStatus along with the other
     * parameters.
     */
    public interface OnDialogListener {
        void onDialogReturn(Dialog dialog);
    }

    /**
     * Uses the holder idiom. HallGameRecordHolder is initialised on the first getInstance call,
     * and JVM class initialisation creates the instance exactly once, even when callers arrive
     * concurrently.
     */
    public static HallGameRecordManager getInstance() {
        return HallGameRecordHolder.instance;
    }

    private static class HallGameRecordHolder {
        public static HallGameRecordManager instance = new HallGameRecordManager();
    }

    /**
     * 根据录像码直接去查看录像
     *
     * @param activity        BaseActivity
     * @param code            录像码
     * @param isFromCode      是否扫码进入
     * @param isFromShare     是否由分享过来
     * @param onDialogListener dialog回调
     */
    public void startByRecordCode(final BaseActivity activity,
                                  final String code,
                                  final boolean isFromCode,
                                  final boolean isFromShare,
                                  OnDialogListener onDialogListener) {
        // A null activity, or a null or empty code, returns without a progress dialog or a toast.
        if (activity == null || TextUtils.isEmpty(code)) {
            return;
        }
        getRecordByCode(activity, code, isFromCode, isFromShare, onDialogListener);
    }

    /**
     * 根据录像码获取录像
     *
     * @param activity    BaseActivity
     * @param callCode    录像码
     * @param isFromCode  是否扫码进入
     * @param isFromShare 是否由分享过来
     */
    private void getRecordByCode(final BaseActivity activity, String callCode,
                                 final boolean isFromCode,
                                 final boolean isFromShare,
                                 final OnDialogListener onDialogListener) {
        // The progress dialog shown here is dismissed first thing in both onResult and onError.
        // checkRecordStatus shows it again if playback goes on.
        activity.showProgressDialog();
        HallRequestManager.getInstance().getRecordByCode(callCode, new HallRequestManager.GetRecordByCodeListener() {
            @Override
            public void onResult(boolean success, String msg, String recordUrl, String gameAbbreviation, int matchType) {
                activity.dismissProgressDialog();
                // A failed result shows the server's message when one is given, or a generic
                // failure toast otherwise, and stops there.
                if (!success) {
                    if (TextUtils.isEmpty(msg)) {
                        ToastUtils.showToast("获取录像文件失败", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showToast(msg, Toast.LENGTH_SHORT);
                    }
                    return;
                }
                // Success alone is not enough. An empty recordUrl means the code resolved to no
                // record, and an empty gameAbbreviation means there is no game to play it with;
                // each case ends in a toast. Only when both are present is TAG_GET_RECORD_BY_CODE
                // broadcast and playback continued with the caller's isFromCode and isFromShare
                // flags.
                if (TextUtils.isEmpty(recordUrl)) {
                    ToastUtils.showToast("录像码已过期或不存在", Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(gameAbbreviation)) {
                    ToastUtils.showToast("同城游平台暂未支持该游戏开房模式，无法播放录像", Toast.LENGTH_SHORT);
                } else {
                    HallBroadcastManager.getInstance().sendBroadcast("TAG_GET_RECORD_BY_CODE");
                    startByRecordUrl(activity, recordUrl, gameAbbreviation, isFromCode, isFromShare, onDialogListener);
                }
            }

            @Override
            public void onError(VolleyError error) {
                activity.dismissProgressDialog();
                ToastUtils.showToast("网络异常，获取录像文件失败", Toast.LENGTH_SHORT);
            }
        }, activity.getRequestTag());
    }

    /**
     * 根据录像地址直接去查看录像
     *
     * @param activity            BaseActivity
     * @param recordUrl            录像地址
     * @param gameAbbreviation    游戏缩写
     * @param onDialogListener    dialog回调
     */
    public void startByRecordUrl(final BaseActivity activity,
                                 final String recordUrl,
                                 final String gameAbbreviation,
                                 OnDialogListener onDialogListener) {
        // Both source flags are false on this public URL entry. A non-2xx status therefore always
        // ends in the toast rather than the share dialog, and the loading screen is opened with
        // isFromCode false.
        startByRecordUrl(activity, recordUrl, gameAbbreviation, false, false, onDialogListener);
    }

    /**
     * 根据录像地址直接去查看录像
     *
     * @param activity            BaseActivity
     * @param recordUrl            录像地址
     * @param gameAbbreviation    游戏缩写
     * @param isFromCode        是否扫码进入
     * @param isFromShare        是否由分享过来
     * @param onDialogListener    dialog回调
     */
    private void startByRecordUrl(final BaseActivity activity,
                                  final String recordUrl,
                                  final String gameAbbreviation,
                                  final boolean isFromCode,
                                  final boolean isFromShare,
                                  OnDialogListener onDialogListener) {
        // The checks run in order. A missing abbreviation shows a toast when there is an activity;
        // after that, a null activity or an empty URL falls through silently. For example, with a
        // non-null activity, a non-empty abbreviation and an empty URL, nothing happens and no
        // progress dialog appears.
        if (activity != null && TextUtils.isEmpty(gameAbbreviation)) {
            ToastUtils.showToast(activity.getString(R.string.toast_gamebill_record_appcode_null), Toast.LENGTH_SHORT);
        } else {
            if (activity != null && !TextUtils.isEmpty(recordUrl)) {
                checkRecordStatus(activity, recordUrl, gameAbbreviation, isFromCode, isFromShare, onDialogListener);
            }
        }
    }

    /**
     * 检测录像是否已经生成
     *
     * @param activity    BaseActivity
     * @param recordUrl   录像地址
     * @param appCode     游戏缩写
     * @param isFromCode  是否扫码进入
     * @param isFromShare 是否由分享过来
     */
    private void checkRecordStatus(final BaseActivity activity, final String recordUrl, final String appCode,
                                   final boolean isFromCode, final boolean isFromShare, final OnDialogListener dialogListener) {
        activity.showProgressDialog();
        // A record GameRecordManager reports as downloaded skips the network probe and is handled
        // directly as status 200.
        if(GameRecordManager.getInstance().isRecordDownload(recordUrl)){
        	dealRecordStatus(activity, recordUrl, appCode, 200, isFromCode, isFromShare, dialogListener);
        }else{
        	// The probe runs on a new thread because HttpURLConnection blocks, and Android does
        	// not allow network calls on the main thread.
        	new Thread() {
    			public void run() {
    				// responseCode stays 0 when the URL is malformed, the connection fails or
    				// either 30-second timeout expires, because the exception is only logged. The
    				// 0 then takes the non-2xx branch in dealRecordStatus.
    				int responseCode = 0;
    				HttpURLConnection conn = null;
    				try {
    					URL url = new URL(recordUrl);
    					conn = (HttpURLConnection) url.openConnection();
    					conn.setConnectTimeout(30000);
    					conn.setReadTimeout(30000);
    					// Caches are turned off so each probe asks the server again rather than
    					// reusing an earlier answer about whether the record exists.
    					conn.setUseCaches(false);
    					conn.connect();
    					responseCode = conn.getResponseCode();
    				} catch (Exception e) {
    					e.printStackTrace();
    				} finally {
    					// The finally block releases the connection whether or not getResponseCode
    					// succeeded. The status is passed on only after that, outside the try.
    					if (conn != null) {
    						conn.disconnect();
    					}
    				}
    				dealRecordStatus(activity, recordUrl, appCode, responseCode, isFromCode, isFromShare, dialogListener);
    			};
    		}.start();
        }
        
    }

    /**
     * 处理录像生成状态下一步操作
     *
     * @param activity    BaseActivity
     * @param recordUrl   录像地址
     * @param appCode     游戏缩写
     * @param responseCode 录像状态
     * @param isFromCode  是否扫码进入
     * @param isFromShare 是否由分享过来
     */
    private void dealRecordStatus(final BaseActivity activity, final String recordUrl, final String appCode,
                                  final int responseCode, final boolean isFromCode, final boolean isFromShare, final OnDialogListener onDialogListener) {
        // The work is posted to the UI thread because this method is called both from the UI
        // thread (the downloaded case) and from the probe thread, while toasts, dialogs and
        // activity starts need the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a 2xx status counts as ready. For example, 200 goes ahead, while 404, or
                // the 0 left by a failed probe, goes to the not-ready branch.
                if (responseCode >= 200 && responseCode < 300) {
                    AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(appCode);
                    if (appBean != null) {
                    	// A cached game must support MODE_OPEN_ROOM, and a game with isOff set
                    	// must already have its plugin package installed. If either check fails,
                    	// the progress dialog is dismissed and the same unsupported-game toast is
                    	// shown.
                    	if(!appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)){
        					activity.dismissProgressDialog();
                    		ToastUtils.showToast("同城游平台暂未支持该游戏开房模式，无法播放录像", Toast.LENGTH_SHORT);
                    		return;
                    	}
                    	if(appBean.isOff && !GameUtils.isPluginGameInstalled(appBean.gamePackageName)){
        					activity.dismissProgressDialog();
                    		ToastUtils.showToast("同城游平台暂未支持该游戏开房模式，无法播放录像", Toast.LENGTH_SHORT);
                    		return;
                    	}
                    	activity.dismissProgressDialog();
                        UIHelper.showGameLoadingActivity(activity, recordUrl, appBean, isFromCode);
                    } else {
                        // On a cache miss the progress dialog stays up until the request in
                        // getAppBeanAndStartLoading answers.
                        getAppBeanAndStartLoading(activity, recordUrl, appCode, isFromCode);
                    }
                } else {
                    activity.dismissProgressDialog();
                    // When the request did not come from a share, a toast is shown. A share
                    // instead gets a NOT_WATCH_VEDIO DialogBean, which is shown only when
                    // DialogUtil.needShowDialog accepts it.
                    if (!isFromShare) {
                        ToastUtils.showToast("录像正在生成中或已过期，暂时无法查看", Toast.LENGTH_SHORT);
                    } else {
                        DialogBean dialogBean = new DialogBean(DialogBean.DialogType.NOT_WATCH_VEDIO, 5, activity, false) {
                            @Override
                            public Dialog createDialog() {
                                Dialog dialog = new HallAlertDialog.Builder(activity)
                                        .setDescription("录像正在生成中或已过期，暂时无法查看")
                                        .setPositiveButton("确定", null)
                                        .create();
                                return dialog;
                            }
                        };
                        if (DialogUtil.needShowDialog(dialogBean)) {
                            dialogBean.showDialog();
                        }

                    }
                }
            }
        });
    }

    /**
     * 没有缓存的游戏从新去获取appBean
     */
    private void getAppBeanAndStartLoading(final BaseActivity activity, String recordUrl, String gameAbbreviation, boolean isFromCode) {

        HallRequestManager.getInstance();
        // The fetched bean is written to GameCacheManager before the same two checks as in
        // dealRecordStatus run. Here the progress dialog has already been dismissed at the top of
        // both callbacks.
        HallRequestManager.getNewAppInfo(gameAbbreviation, "", 2, new HallRequestManager.AppNewInfoListener() {
            @Override
            public void onResult(boolean success, AppBean appBean) {
                activity.dismissProgressDialog();
                if (success && appBean != null) {
                    GameCacheManager.getInstance().replaceAppCache(appBean);
                    if(!appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)){
                		ToastUtils.showToast("同城游平台暂未支持该游戏开房模式，无法播放录像", Toast.LENGTH_SHORT);
                		return;
                	} 
                	if(appBean.isOff && !GameUtils.isPluginGameInstalled(appBean.gamePackageName)){
                		ToastUtils.showToast("同城游平台暂未支持该游戏开房模式，无法播放录像", Toast.LENGTH_SHORT);
                		return;
                	}
                    UIHelper.showGameLoadingActivity(activity, recordUrl, appBean, isFromCode);
                } else {
                    // A failed or empty result shows the unsupported-game toast, not a network
                    // message; only onError reports a network problem.
                    ToastUtils.showToast("同城游平台暂未支持该游戏开房模式，无法播放录像", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(VolleyError error) {
                activity.dismissProgressDialog();
                ToastUtils.showToast("网络异常，未找到录像游戏", Toast.LENGTH_SHORT);
            }
        }, activity.getRequestTag());
    }
}
