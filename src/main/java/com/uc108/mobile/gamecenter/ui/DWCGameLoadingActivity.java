/*
 * Launches a game for another app. onCreate reads the source and target app ids and codes, the
 * source version, the child game and two launch flags from the Intent. start() then either hands
 * the cached target game straight to the inherited presenter, or first fetches room info for the
 * target code and passes that on. The static isActivityExit flag is true between onCreate and
 * onDestroy, and the room-info callback checks it so that a reply arriving after the screen is
 * gone is dropped. Every failed or unusable reply shows a toast and finishes the activity.
 */
package com.uc108.mobile.gamecenter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.uc108.gamecenter.commonutils.utils.ToastUtils;
import com.uc108.mobile.api.gamelibrary.bean.AllRoomInfo;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.R;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

public class DWCGameLoadingActivity extends BaseGameLoadingActivity {
    public static final String SOURCE_APP_CODE = "sourceappcode";
    public static final String SOURCE_APP_ID = "sourceappid";
    public static final String TARGET_APP_ID = "targetappid";
    public static final String TARGET_APP_CODE = "targetappcode";
    public static final String SOURCE_APP_VER = "sourcever";
    public static final String CHILD_GAME_CODE = "childgamecode";
    public static final String CHILD_GAME_ID = "childgameid";
    public static final String IS_H5_START = "ish5start";
    
    /**
     * Static, so one value is shared by every instance of this activity; it is set true in
     * onCreate and false in onDestroy.
     */
    public static boolean isActivityExit = false;

    protected String sourceAppCode;
    protected String sourceAppId;
    protected String targetAppId;
    protected String targetAppCode;
    protected String childGameCode;
    protected String childGameId;
    private String sourceVer;
    protected boolean isTogetherGame;
    protected boolean isH5Start = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isActivityExit = true;

        Intent intent = getIntent();
        sourceAppCode = intent.getStringExtra(SOURCE_APP_CODE);
        sourceAppId = intent.getStringExtra(SOURCE_APP_ID);
        targetAppId = intent.getStringExtra(TARGET_APP_ID);
        targetAppCode = intent.getStringExtra(TARGET_APP_CODE);
        // Defaults to true when the extra is missing, so a caller must pass false explicitly to
        // skip the room-info request in start().
        isTogetherGame = intent.getBooleanExtra("isTogetherGame", true);
        sourceVer = intent.getStringExtra(SOURCE_APP_VER);
        childGameCode = intent.getStringExtra(CHILD_GAME_CODE);
        childGameId = intent.getStringExtra(CHILD_GAME_ID);
        isH5Start = intent.getBooleanExtra(IS_H5_START, false);

        // Set only after all the extras above have been copied into fields.
        downLoadOrStartGamePresenter.isIntentInit = true;
    }

    public void start() {
        // Direct path: look up the cached AppBean by the target code and start it with the source
        // and child-game details read in onCreate.
        if (!isTogetherGame) {
            AppBean appBean = GameCacheManager.getInstance()
                    .getAppCacheByAbbr(targetAppCode);
            downLoadOrStartGamePresenter.startGame(appBean, sourceAppId, sourceAppCode,
                    childGameId, childGameCode, sourceVer);

            // The loading screen closes 1000 ms after the start request, through a Handler bound
            // to the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    DWCGameLoadingActivity.this.finish();
                }
            }, 1000);
        } else {
            HallRequestManager.getInstance();
            HallRequestManager.getRoomInfo(new HallRequestManager.GetRoomInfoListener() {
                @Override
                public void onResult(boolean success, String code, AllRoomInfo obj, int errno) {
                    // Once onDestroy has cleared the flag, replies are ignored, so no toast,
                    // finish or startGame runs for a destroyed screen.
                    if(!isActivityExit) {
                        Log.d("lwj_dwc", "dwcloading finish,不处理请求");
                        return;
                    }
                    // Cases in order: a failed request closes the screen; room info with an up app
                    // starts the game; room info without an up app means the server is offline; no
                    // room info but an up hall still starts; anything else, including a null obj,
                    // is treated as offline.
                    if (!success) {
                        ToastUtils.showToast("进入游戏失败", 0);
                        finish();
                        return;
                    } else if (obj != null && obj.getRoomInfo() != null && obj.getUpApp() != null) {
                        startGame(obj);
                    } else if (obj != null && obj.getRoomInfo() != null && obj.getUpApp() == null) {
                        // 服务器已死
                        ToastUtils.showToast(getString(R.string.toast_enter_game_offline),
                                Toast.LENGTH_SHORT);
                        finish();
                        return;
                    } else if (obj != null && obj.getRoomInfo() == null && obj.getUpHall() != null) {
                        startGame(obj);
                    } else {
                        ToastUtils.showToast(getString(R.string.toast_enter_game_offline),
                                Toast.LENGTH_SHORT);
                        finish();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    ToastUtils.showToast(getString(R.string.toast_enter_game_offline),
                            Toast.LENGTH_SHORT);
                    finish();
                }
            }, "lwj_getallroominfo", targetAppCode);
        }
    }
    
    /**
     * Bundles the room info with fixed values (no recording, roomType 0, watch_flag 5) and the
     * source and child-game fields, then gives the Intent to the presenter. init() is called after
     * downLoadOrStartGame.
     */
    private void startGame(final AllRoomInfo allRoomInfo) {
        Intent intent = new Intent();
        intent.putExtra("isRecord", false);
        intent.putExtra("allroominfo", allRoomInfo);
        intent.putExtra("roomType", 0);
        intent.putExtra("watch_flag", 5);
        intent.putExtra("sourcename", sourceAppCode);
        intent.putExtra("sourceid", sourceAppId);
        intent.putExtra("sourcever", sourceVer);
        intent.putExtra("childgamecode", childGameCode);
        intent.putExtra("childgameid", childGameId);
        downLoadOrStartGamePresenter.downLoadOrStartGame(intent);
        downLoadOrStartGamePresenter.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so that pending room-info callbacks see the screen as
        // closed.
        isActivityExit = false;
    }
}
