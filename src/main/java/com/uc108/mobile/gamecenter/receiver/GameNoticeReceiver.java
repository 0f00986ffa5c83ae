/*
 * Reacts to broadcasts a running game sends to the hall by reading two separate integer extras.
 * "code" selects a business action: mark the user as having left a table, start or pause
 * downloading another game, or open another game's loading screen. "mcruntime_code" reports the
 * game process lifecycle. Both extras are checked on every broadcast, so one intent can trigger an
 * action and a lifecycle event together. Downloads go through a presenter kept in a field; a
 * process-destroyed notice releases and nulls it, and the next onReceive recreates it, while
 * isDownLoading and noticeGameWifiChange4G reach the same presenter when it exists.
 */
package com.uc108.mobile.gamecenter.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.ctdatacenter.data.UserDataCenter;
import com.uc108.mobile.ctstatistics.services.AppTimeService;
import com.uc108.mobile.gamecenter.presenter.DownLoadOrStartGamePresenter;
import com.uc108.mobile.gamecenter.ui.DWCGameLoadingActivity;
import com.uc108.mobile.gamecenter.ui.DWCGameLoadingActivityH;
import com.uc108.mobile.gamecenter.ui.DWCGameLoadingActivityV;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import org.json.JSONObject;

/**
 * Description:
 * 游戏发给大厅的广播通知 <br>
 */
public class GameNoticeReceiver extends BroadcastReceiver {

    /**
     * 1.游戏内退出当前桌子 通知大厅
     */
    private final static int STATUS_CODE_BY_SHARE = 1;
    /**
     * 2.游戏回到前台
     */
    private final static int STATUS_CODE_GAME_ONRESUME = 2;
    /**
     * 3.游戏回到后台
     */
    private final static int STATUS_CODE_GAME_ONPAUSE = 3;
    /**
     * 4.游戏内 开始下载其他游戏
     */
    private final static int STATUS_CODE_DOWNLOAD_OTHERGAME = 3;
    /**
     * 5.游戏内 暂停下载其他游戏
     */
    private final static int STATUS_CODE_PAUSE_DOWNLOAD_GAME = 4;
    /**
     * 6.游戏内切换到其他游戏
     */
    public final static int STATUS_CODE_START_OTHERGAME = 5;

    /**
     * 1.游戏进程销毁
     */
    private final static int STATUS_CODE_GAME_PROGRESS_DESTORYED = 1;

    /**
     * Shared by every branch of onReceive and by the two public helpers. It is set to null after a
     * process-destroyed notice, so code outside onReceive must null-check it.
     */
    private DownLoadOrStartGamePresenter downLoadOrStartGamePresenter = new DownLoadOrStartGamePresenter();

    @Override public void onReceive(Context context, Intent intent) {
        // Rebuilds the presenter when an earlier process-destroyed notice cleared it, so the
        // download branches below never see null.
        if (downLoadOrStartGamePresenter == null) {
            downLoadOrStartGamePresenter = new DownLoadOrStartGamePresenter();
        }
        //这个code是游戏定义的用来区分各种业务场景的
        int code = intent.getIntExtra("code", -1);
        // Read separately from "code". Both default to -1, which matches no branch, so a broadcast
        // missing either extra skips that half of the handling.
        int mcruntimecode = intent.getIntExtra("mcruntime_code", -1);
        // JSON text whose keys depend on the action; a malformed value makes new JSONObject throw,
        // and each branch catches the exception and only prints it.
        String ext = intent.getStringExtra("extra");
        // Child game id and code come from top-level extras; for a non-H5 launch they are replaced
        // by the childid and childcode keys inside the JSON.
        String childid = intent.getStringExtra("childGameId");
        String childcode = intent.getStringExtra("childGameCode");
        if (code == STATUS_CODE_BY_SHARE) {
            // Records, keyed by the current user id turned into a string, that the player left the
            // table.
            HallConfigManager.getInstance().setFlagExitRoom(UserDataCenter.getInstance().getUserID() + "", true);
        } else if (code == STATUS_CODE_DOWNLOAD_OTHERGAME) {  //游戏内下载其他游戏
            try {
                JSONObject jsonObject = new JSONObject(ext);
                String destcode = jsonObject.optString("destcode");
                String destid = jsonObject.optString("destid");
                // The app is looked up by its abbreviation code, and the result is passed to the
                // presenter as is, even when the cache has no entry.
                AppBean appBean = GameCacheManager.getInstance().getAppCacheByAbbr(destcode);
                // Resolves to false when the key is absent.
                boolean isIgnore4G = jsonObject.optBoolean("isIgnore4G", false);
                downLoadOrStartGamePresenter.downLoadGame(appBean, destid, destcode, isIgnore4G);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (code == STATUS_CODE_START_OTHERGAME) {  //游戏内启动其他游戏
            Log.d("lwj_dwc","start other game");
            // An H5 launch carries no JSON; fixed destination and source values are used instead.
            boolean ish5start = intent.getBooleanExtra("isH5Start", false);
            // Pre-set to empty strings so that a JSON parse failure still leaves non-null values
            // for the lookup and the extras below.
            String sourcecode = "", sourceid = "", destid = "", destcode = "", sourceVer = "";
            try {
                if (!ish5start) {
                    JSONObject jsonObject = new JSONObject(ext);
                    sourcecode = jsonObject.optString("sourcecode");
                    sourceid = jsonObject.optString("sourceid");
                    destcode = jsonObject.optString("destcode");
                    destid = jsonObject.optString("destid");
                    sourceVer = jsonObject.optString("sourcever");
                    childid = jsonObject.optString("childid");
                    childcode = jsonObject.optString("childcode");
                } else {
                    // Fixed target and source for every H5 launch; sourcever stays empty and the
                    // child ids keep their intent-extra values.
                    destcode = "jjdw";
                    destid = "774";
                    sourcecode = "";
                    sourceid = "3001";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // After a parse failure destcode is empty, and when no cached app matches the code,
            // nothing is launched.
            AppBean gameBean = GameCacheManager.getInstance().getAppCacheByAbbr(destcode);
            if (gameBean == null) {
                return;
            }
            Intent intentGame = null;
            // Picks the loading screen: a game without open-room mode gets the H activity with
            // isTogetherGame false, and an open-room game gets H when adaptiveScreen is 1 and V
            // otherwise, both with isTogetherGame true. Example: an open-room game with
            // adaptiveScreen 0 opens DWCGameLoadingActivityV.
            if (!gameBean.supportGameMode(GameMode.MODE_OPEN_ROOM)) {
                //不支持开房模式
                intentGame = new Intent(CtGlobalDataCenter.applicationContext, DWCGameLoadingActivityH.class);
                intentGame.putExtra("isTogetherGame", false);
            } else{
                //联机游戏
                if (gameBean.getOpenRoomInfo().adaptiveScreen == 1) {
                    intentGame = new Intent(CtGlobalDataCenter.applicationContext, DWCGameLoadingActivityH.class);
                    intentGame.putExtra("isTogetherGame", true);
                } else {
                    intentGame = new Intent(CtGlobalDataCenter.applicationContext, DWCGameLoadingActivityV.class);
                    intentGame.putExtra("isTogetherGame", true);
                }
            }
            intentGame.putExtra("targetappcode", destcode);
            intentGame.putExtra("targetappid", destid);
            intentGame.putExtra("sourceappid", sourceid);
            intentGame.putExtra("sourceappcode", sourcecode);
            intentGame.putExtra("sourcever", sourceVer);
            intentGame.putExtra("childgamecode", childcode);
            intentGame.putExtra("childgameid", childid);
            intentGame.putExtra("ish5start", ish5start);
            // Needed because the activity is started from the application context rather than from
            // an Activity.
            intentGame.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CtGlobalDataCenter.applicationContext.startActivity(intentGame);

        }else if(code == STATUS_CODE_PAUSE_DOWNLOAD_GAME) {
            try {
                JSONObject jsonObject = new JSONObject(ext);
                String destcode = jsonObject.optString("destcode");
                String destid = jsonObject.optString("destid");
                downLoadOrStartGamePresenter.pauseDownLoadGame(destid, destcode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Lifecycle handling runs after the action branches, whichever action matched, if any.
        if (mcruntimecode == STATUS_CODE_GAME_PROGRESS_DESTORYED) {
            // The presenter's receiver is unregistered before the reference is dropped; the next
            // broadcast builds a fresh presenter.
            downLoadOrStartGamePresenter.unregiterBroadcastReceiver();
            GameUtils.gameIsRunning = false;
            downLoadOrStartGamePresenter = null;
            // After 1800 ms on the main thread, looks up an open DWCGameLoadingActivity and calls
            // its start() if one exists.
            ThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                @Override public void run() {
                    DWCGameLoadingActivity dwcGameLoadingActivity = getDWCGameLoadingActivity();
                    if (dwcGameLoadingActivity != null) {
                        Log.d("lwj_dwc","other game start");
                        dwcGameLoadingActivity.start();
                    }
                }
            }, 1800);
        } else if (mcruntimecode == STATUS_CODE_GAME_ONRESUME) {
            Log.d("lwj_appservices","game onResume");
            // Forwards the game's foreground and background changes to the app-time tracker.
            AppTimeService.getInstance().onResume();
        } else if (mcruntimecode == STATUS_CODE_GAME_ONPAUSE) {
            Log.d("lwj_appservices","game onPause");
            AppTimeService.getInstance().onPause();
        }

    }

    public boolean isDownLoading() {
        // False whenever a process-destroyed notice has cleared the presenter.
        return downLoadOrStartGamePresenter != null && downLoadOrStartGamePresenter.isNewDownloading();
    }

    public void noticeGameWifiChange4G(){
        // Ignored while the presenter is cleared.
        if(downLoadOrStartGamePresenter!=null){
            downLoadOrStartGamePresenter.noticeGameWifiChange4G();
        }
    }

    /**
     * Walks BaseActivity.mActivities in order and returns the first instance of
     * DWCGameLoadingActivity, or null when none is open.
     */
    private DWCGameLoadingActivity getDWCGameLoadingActivity() {
        DWCGameLoadingActivity dwcGameLoadingActivity = null;
        for (Activity baseActivity : BaseActivity.mActivities) {
            if (baseActivity instanceof DWCGameLoadingActivity) {
                dwcGameLoadingActivity = (DWCGameLoadingActivity) baseActivity;
                break;
            }
        }
        return dwcGameLoadingActivity;
    }
}
