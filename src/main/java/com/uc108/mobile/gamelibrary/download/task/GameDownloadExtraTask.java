/*
 * Before and after hooks for downloading either a game or the hall app itself. Before a download,
 * the task's URL, MD5 and update way are chosen from the AppBean or from the server's update info,
 * and a partial file fetched from a different URL is discarded. After the download, the file's MD5
 * is checked; a mismatch shows or broadcasts an error and deletes the file. Next, a user-task
 * completion may be reported. For plugin games (appType 2), the archive is unzipped into a temp
 * folder and swapped into the game's update directory, and then the cache refresh, broadcast and
 * auto-open steps run. Each hook returns true when its step fails.
 */
package com.uc108.mobile.gamelibrary.download.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ct108.download.DownloadExtraTask;
import com.ct108.download.DownloadTask;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.gamecenter.commonutils.utils.ZipUtil;
import com.uc108.hallcommonutils.utils.EventUtil;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.hallcommonutils.utils.VersionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.ProfileApi;
import com.uc108.mobile.basecontent.dialog.HallAlertDialog;
import com.uc108.mobile.basecontent.utils.ActivityUtils;
import com.uc108.mobile.dialogmanager.DialogUtil;
import com.uc108.mobile.dialogmanager.bean.DialogBean;
import com.uc108.mobile.gamelibrary.R;
import com.uc108.mobile.gamelibrary.broadcast.GameBroadCastManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class GameDownloadExtraTask implements DownloadExtraTask {

    /**
     * Suffixes added to the game abbreviation to name sibling folders of the game directory:
     * extraction happens in <abbr>_temp, and the old copy is parked in <abbr>_toDelete during the
     * swap.
     */
    private static final String TEMP_DIR = "_temp";
    private static final String TO_DELETE_DIR = "_toDelete";
    private final String homeActivityStr = "GameAggregationHomeActivity";
    /**
     * Game whose download this task handles; both hooks read it.
     */
    AppBean appBean;
    /**
     * Loading-screen activity class, resolved by reflection. Dialog behaviour differs when the
     * showing activity descends from it.
     */
    private Class loadingActivityClass;
    private String filterJJDW = "jjdw", loadingActivity = "com.uc108.mobile.gamecenter.ui.BaseGameLoadingActivity";

    public GameDownloadExtraTask(AppBean appBean) {
        this.appBean = appBean;
        // The field belongs to each instance, so it is always null here and the lookup runs for
        // every new task. If the class cannot be found, the field stays null.
        if (loadingActivityClass == null) {
            try {
                loadingActivityClass = Class.forName(loadingActivity);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean downloadAfter(DownloadTask downloadTask) {
        boolean isSuccess = false;

        String md5 = downloadTask.getMd5();
        // checkFileMd5 fails only on a real mismatch. A missing expected MD5, path or file counts
        // as a pass.
        if (!checkFileMd5(md5, downloadTask.getDownloadSavePath())) {
            // The dialog call comes before setIsSilent(false) because showDownloadFieldDialog
            // reads the silent flag: a silent update only logs the failure. The flag is cleared on
            // the task afterwards.
            showDownloadFieldDialog(downloadTask, appBean);
            downloadTask.setIsSilent(false);
            FileUtils.deleteFile(downloadTask.getDownloadSavePath());
            EventUtil.onEvent("download.checkmd5.failed");
            // Returning true reports failure, the same meaning as the !isSuccess result at the
            // end.
            return true;
        }

        // Once the game no longer needs an update, the download-game user task is reported as
        // completed, but only while the user-task period is active. Its result callbacks are
        // ignored.
        if (!GameUtils.isGameNeedUpdate(appBean, false)) {
            // 统计完成下载游戏任务
            if (ApiManager.getHallApi().getIsInUserTaskTime()) {
                ApiManager.getProfileApi().completeTask(new ProfileApi.CompleteTaskInImplListener() {
                    @Override
                    public void onResult(int errorCode, boolean success, String message) {

                    }


                    @Override
                    public void onError() {

                    }
                }, 1, ApiManager.getProfileApi().getUserTaskStatusCodexiazaiyouxi());
            }
        }

        // Only plugin games (appType 2) need post-processing. Type 1 and any other type count as
        // success as soon as the MD5 check passes.
        switch (appBean.appType) {
            case 1:
                isSuccess = true;
                break;
            case 2:
                // Captured before extraction, so it records whether the plugin was already
                // installed. That value picks the upgrade or the install event name below.
                final boolean isUpdateOperator = GameUtils.isPluginGameInstalled(appBean.gamePackageName);
                // Example for abbreviation abc: the game lives in <updateDir>abc/, extraction uses
                // <updateDir>abc_temp/, and the old copy moves to <updateDir>abc_toDelete/.
                File gameDirectory = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext) + appBean.gameAbbreviation + File.separator);
                File tempFolder = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext) + appBean.gameAbbreviation + TEMP_DIR + File.separator);
                File toDeleteDirectory = new File(BusinessUtils.getUpdateDirectory(CtGlobalDataCenter.applicationContext) + appBean.gameAbbreviation + TO_DELETE_DIR + File.separator);

                boolean gameOldDirectoryIsExists = FileUtils.isFileExists(gameDirectory);
                // Clears leftovers from an earlier interrupted run so that extraction starts in an
                // empty folder.
                FileUtils.deleteDir(tempFolder);
                // Update way 5 with an installed copy: the old files are copied into temp first
                // and the archive is unzipped over them. Files absent from the archive therefore
                // keep their old versions.
                if (gameOldDirectoryIsExists && downloadTask.getUpdateWay() == 5) {
                    boolean ok = FileUtils.copyFolder(gameDirectory.getAbsolutePath(), tempFolder.getAbsolutePath());
                    if (!ok) {
                        FileUtils.deleteDir(tempFolder);
                        return true;
                    }
                    try {
                        ZipUtil.unZipFiles(downloadTask.getDownloadSavePath(), tempFolder.getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        FileUtils.deleteDir(tempFolder);
                        return true;
                    }

                    // Swap step one: the live folder is renamed aside. If that fails, the old game
                    // is untouched and only temp is removed.
                    if (!gameDirectory.renameTo(toDeleteDirectory)) {
                        FileUtils.deleteDir(tempFolder);
                        return true;
                    }
                    // If temp cannot take the game's place, the parked copy is renamed back so
                    // that the game folder is restored.
                    if (!tempFolder.renameTo(gameDirectory)) {
                        FileUtils.deleteDir(tempFolder);
                        toDeleteDirectory.renameTo(gameDirectory);
                        return true;
                    }
                    FileUtils.deleteDir(toDeleteDirectory);
                    FileUtils.deleteDir(tempFolder);
                } else {
                    // Any other update way with an installed copy replaces the whole folder with
                    // the archive's contents, using the same two-rename swap.
                    if (gameOldDirectoryIsExists) {
                        try {
                            ZipUtil.unZipFiles(downloadTask.getDownloadSavePath(), tempFolder.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            FileUtils.deleteDir(tempFolder);
                            return true;
                        }
                        if (!gameDirectory.renameTo(toDeleteDirectory)) {
                            FileUtils.deleteDir(tempFolder);
                            return true;
                        }
                        if (!tempFolder.renameTo(gameDirectory)) {
                            FileUtils.deleteDir(tempFolder);
                            toDeleteDirectory.renameTo(gameDirectory);
                            return true;
                        }
                        FileUtils.deleteDir(toDeleteDirectory);
                        FileUtils.deleteDir(tempFolder);
                    } else {
                        // First install: there is no old copy to park, so temp is simply renamed
                        // into place.
                        try {
                            ZipUtil.unZipFiles(downloadTask.getDownloadSavePath(), tempFolder.getAbsolutePath());
                        } catch (IOException e) {
                            e.printStackTrace();
                            FileUtils.deleteDir(tempFolder);
                            return true;
                        }
                        if (!tempFolder.renameTo(gameDirectory)) {
                            FileUtils.deleteDir(tempFolder);
                            return true;
                        }
                    }
                }
                // The event is posted to the main thread. isUpdateOperator was fixed before the
                // folder changed.
                ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        EventUtil.onGameEvent(isUpdateOperator ? "upgradesuccess" : "installsuccess", appBean.gamePackageName, 2);
                    }
                });
                // The archive is no longer needed once it has been extracted.
                new File(downloadTask.getDownloadSavePath()).delete();
                isSuccess = true;
                // Refreshes the installed plugin list, broadcasts the package as added, stores 1
                // under its package name, and then may open the game.
                GameCacheManager.getInstance().initInstallPluginGame();
                GameBroadCastManager.getInstance().sendBroadcast(Intent.ACTION_PACKAGE_ADDED, appBean.gamePackageName);
                GameLibraryConfigManager.getInstance().setIntValue(appBean.gamePackageName, 1);
                autoOpenGame(downloadTask, appBean);
                break;
            default:
                isSuccess = true;
                break;
        }

        return !isSuccess;
    }

    @Override
    public boolean downloadBefore(DownloadTask downloadTask) {
        // The hall app's own package takes the self-update path. Every other package goes through
        // game URL selection.
        if (GameUtils.getPackageName().equals(appBean.gamePackageName)) {
            return checkTcyappDownloadUrl(downloadTask);
        }
        return checkGameDownloadUrl(downloadTask);
    }

    private void autoOpenGame(DownloadTask downloadTask, final AppBean appBean) {
        // Auto-open is skipped in any of these cases: game aggregation is off, the home screen is
        // flagged as paused, the task is null, or the download was silent.
        if (!ApiManager.getGameAggregationApi()
                .isOpenGameAggregation()
                || GameLibraryConfigManager.getInstance().getBooleanValue("is_home_pause")
                || downloadTask == null
                || downloadTask.getIsSilent()) {
            return;
        }

        List<DownloadTask> downloadTaskList = GameDownloadManager.getInstance().getRunningTasks();

        // With more than one running task, the game is not opened.
        if (CollectionUtils.isNotEmpty(downloadTaskList) && downloadTaskList.size() > 1) {
            return;
        }

        // Opening is posted to the main thread and uses whichever activity is showing at that
        // moment.
        ThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                GameUtils.openGame(ActivityUtils.getShowingActivity(), appBean);
            }
        });
    }

    private boolean checkTcyappDownloadUrl(DownloadTask downloadTask) {
        String oldUrl = downloadTask.getUrl();
        // The replacement URL comes from the TCYAPP_UPDATE_URL config value. When that value is
        // empty, the task keeps its URL.
        String newUrl = GameLibraryConfigManager.getInstance().getStringValue("TCYAPP_UPDATE_URL");
        // The URLs are compared before setUrl, so a differing URL discards partial progress first.
        checkNewUrl(downloadTask, oldUrl, newUrl);
        if (!TextUtils.isEmpty(newUrl)) {
            downloadTask.setUrl(newUrl);
        }
        return false;
    }

    private boolean checkGameDownloadUrl(DownloadTask downloadTask) {
        String oldUrl = downloadTask.getUrl();
        String newUrl;
        // Three sources: a plugin that is not yet installed uses the AppBean link and MD5; any
        // other pending update asks the server; and when no update is needed, the AppBean link and
        // MD5 are used.
        if (GameUtils.isGameNeedUpdate(appBean, false)) {
            if (appBean.appType == 2 && !GameUtils.isPluginGameInstalled(appBean.gamePackageName)) { // 插件游戏未安装时使用默认url
                newUrl = appBean.tcyAppDownloadLink;
                downloadTask.setUrl(appBean.tcyAppDownloadLink);
                downloadTask.setMd5(appBean.md5);
            } else {
                JSONObject jsGameData = GameRequestManager.getGameUpdateUrl(appBean);
                // The hook returns true in two cases: no server data, or a response missing a URL,
                // a nonzero update way or a version.
                if (jsGameData == null) {
                    return true;
                }
                String url = jsGameData.optString("Download");
                int updateWay = jsGameData.optInt("UpdateWay");
                String versionNo = jsGameData.optString("VersionNo");
                // The server's Md5 replaces the task's value only when the key is present.
                // Otherwise the earlier value stays.
                if (jsGameData.has("Md5")) {
                    downloadTask.setMd5(jsGameData.optString("Md5"));
                }
                if (TextUtils.isEmpty(url) || updateWay == 0 || TextUtils.isEmpty(versionNo)) {
                    return true;
                }
                // The server entry is used when its version equals the AppBean's version or when
                // VersionUtils.isNewVersion(appBean version, server version) holds. For example,
                // "1.2" against "1.2" takes the server URL and update way.
                if (versionNo.equals(appBean.gameVersion) || VersionUtils.isNewVersion(appBean.gameVersion, versionNo)) {
                    newUrl = url;
                    downloadTask.setUrl(url);
                    downloadTask.setUpdateWay(updateWay);
                } else {
                    // Otherwise the full package link is used, with update way 3 for plugin games
                    // and 2 for all other games.
                    if (appBean.appType == 2) {
                        downloadTask.setUpdateWay(3);
                    } else {
                        downloadTask.setUpdateWay(2);
                    }
                    newUrl = appBean.tcyAppDownloadLink;
                    downloadTask.setUrl(appBean.tcyAppDownloadLink);
                }
            }
        } else {
            newUrl = appBean.tcyAppDownloadLink;
            downloadTask.setUrl(appBean.tcyAppDownloadLink);
            downloadTask.setMd5(appBean.md5);
        }
        checkNewUrl(downloadTask, oldUrl, newUrl);
        return false;
    }

    private void checkNewUrl(DownloadTask downloadTask, String oldUrl, String newUrl) {
        // This runs only when both URLs are non-empty and differ. The progress counters are zeroed
        // and the partial file is deleted, so bytes fetched from the old URL are not resumed
        // against the new one. The same URL, or an empty URL on either side, leaves progress
        // intact.
        if (!TextUtils.isEmpty(oldUrl) && !TextUtils.isEmpty(newUrl) && !oldUrl.equals(newUrl)) {
            downloadTask.setDownloadFinishedSize(0);
            downloadTask.setDownloadSpeed(0);
            downloadTask.setDownloadTotalSize(0);
            if (downloadTask.getDownloadSavePath() != null) {
                FileUtils.deleteFile(downloadTask.getDownloadSavePath());
            }
        }
    }

    private boolean checkFileMd5(String md5, String filePath) {
        if (!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                String fileMD5 = FileUtils.getFileMD5(file);
                // The computed digest is padded before it is compared with the expected string.
                fileMD5 = inflateMD5(fileMD5);
                if (TextUtils.equals(md5, fileMD5)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        // With nothing to compare, the check counts as a match.
        return true;
    }

    private String inflateMD5(String md5) {
        if (TextUtils.isEmpty(md5)) {
            return md5;
        }
        // Pads the value with leading zeros. A 30-character value becomes 31, which is still
        // between 16 and 32, so recursion makes it 32 and stops. Other lengths get exactly one
        // zero: 15 becomes 16, 14 becomes 15 and 33 becomes 34. Lengths 16 and 32 are returned
        // unchanged.
        if (md5.length() != 32 && md5.length() != 16) {
            String newMD5 = "0" + md5;
            if (newMD5.length() < 32 && newMD5.length() > 16) {
                return inflateMD5(newMD5);
            } else {
                return newMD5;
            }
        }
        return md5;
    }

    private void showDownloadFieldDialog(DownloadTask downloadTask, AppBean appBean) {
        // Silent downloads only log the failure; visible downloads notify the user.
        if (downloadTask.getIsSilent()) {
            LogUtil.e(appBean.gameAbbreviation + " 静默更新下载校验失败");
        } else {
            final Activity activity = ActivityUtils.getShowingActivity();
            // When the platform activity exists, no dialog is shown here. Instead, the message
            // goes out as a TAG_GET_SHARE_WHEN_IN_GAME broadcast with the text in the content
            // extra.
            if (GameUtils.isPlatformActExists()) {
                String content = String.format("游戏%s下载出错，请重试\n（若重试仍然出错，请切换网络后再试）", appBean.gameName);
                Intent showShareIntent = new Intent();
                showShareIntent.putExtra("content", content);
                showShareIntent.setAction(GameBroadCastManager.TAG_GET_SHARE_WHEN_IN_GAME);
                CtGlobalDataCenter.applicationContext.sendBroadcast(showShareIntent);
            } else if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is built only when createDialog is called, so it uses
                        // whichever activity is showing when it is finally displayed.
                        DialogBean b = (new DialogBean(DialogBean.DialogType.GAME_DOWNLOAD_FIELD, 6, activity) {
                            @Override
                            public Dialog createDialog() {
                                return createDownloadFieldDialog(appBean);
                            }
                        });
                        b.setGlobal(true);
                        // On a loading screen the dialog is shown at once. Elsewhere, DialogUtil
                        // decides whether to show it now or to queue it.
                        if (isSubClass(activity.getClass(), loadingActivityClass)) {
                            b.showDialog();
                        } else {
                            if (DialogUtil.needShowDialog(b)) {
                                b.showDialog();
                            } else {
                                DialogUtil.addDialogList(b);
                            }
                        }
                    }
                });
            }
        }
    }

    private Dialog createDownloadFieldDialog(final AppBean appBean) {
        final Activity activity = ActivityUtils.getShowingActivity();
        if (activity == null) {
            // Returns null when no activity is showing.
            return null;
        }
        final HallAlertDialog dlg = new HallAlertDialog.Builder(activity)
                .setTitle("提示").setDescription(String.format("游戏%s下载出错，请重试\n（若重试仍然出错，请切换网络后再试）", appBean.gameName))
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Tells DialogUtil that the dialog is gone. On a loading screen, the
                        // activity is also finished, which returns the user to the previous
                        // screen.
                        DialogUtil.dialogDismiss(DialogBean.DialogType.GAME_DOWNLOAD_FIELD);
                        if (isSubClass(activity.getClass(), loadingActivityClass)) {
                            //当是在加载界面中弹出，确定后回退上一界面
                            dialogInterface.dismiss();
                            activity.finish();
                        }
                    }
                })
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        // Back dismisses the dialog except on a loading screen. Returning false leaves the key
        // event unconsumed.
        dlg.setOnBackPressed(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //添加回退逻辑
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!isSubClass(activity.getClass(), loadingActivityClass)) {
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
        return dlg;
    }

    private boolean isSubClass(Class childClass, Class superClass) {
        // Walks up the superclass chain and returns false on reaching Object. isAssignableFrom
        // already accepts the class itself or any ancestor.
        if (childClass.equals(Object.class)) {
            return false;
        } else if (superClass.isAssignableFrom(childClass)) {
            return true;
        } else {
            return isSubClass(childClass.getSuperclass(), superClass);
        }
    }
}
