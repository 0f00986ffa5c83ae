/*
 * Robolectric tests that drive the game hall's screens against a local HallServer fed from the
 * gamesa fixture folder, covering the game list, detail pages, downloads, install and uninstall,
 * and game launch. Most tests start with openGameCentre, which waits until the cached game list
 * carries this server's links, and then reach into detail, download or loading screens through the
 * intents each screen starts. The helpers find list rows and texts by walking the visible view
 * tree, and idleUntil advances the looper in 200 ms steps while polling a condition. The download
 * manager, game cache, power dialog list and dialog queue are singletons that outlive a test, so
 * setUp and tearDown reset the parts the tests touch.
 */
package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.download.HallDownloadManager;
import com.uc108.mobile.gamecenter.receiver.GameNoticeReceiver;
import com.uc108.mobile.gamecenter.request.HallRequestManager;
import com.uc108.mobile.gamecenter.ui.DWCGameLoadingActivity;
import com.uc108.mobile.gamecenter.ui.DWCGameLoadingActivityH;
import com.uc108.mobile.gamecenter.ui.GameCenterActivity;
import com.uc108.mobile.gamecenter.ui.GameDetailActivity;
import com.uc108.mobile.gamecenter.ui.GameDetailWebActivity;
import com.uc108.mobile.gamecenter.ui.ImageViewActivity;
import com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityV;
import com.uc108.mobile.gamecenter.ui.SocialGameDownloadActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.logic.HallHomeLogic;
import com.uc108.mobile.gamecenter.widget.GameLoadingDialog;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.request.GameRequestManager;
import com.uc108.mobile.gamelibrary.util.EngineUtils;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamelibrary.util.HallPowerdialogManager;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.runtime.PlatformActivityV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import hallserver.HallServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Game jobs J18-J22: game centre, detail, download, install and uninstall, launch. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    /**
     * The fake server for the current test; some tests stop it and start another on a different
     * fixture folder, so tearDown stops whichever one is held here at the end.
     */
    private HallServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server, so its url() differs from earlier tests' servers;
        // openGameCentre relies on that to tell this test's list from a cached older one.
        server = HallTestSupport.server("gamesa");
        app = RuntimeEnvironment.getApplication();
        // The flag is process-wide and is reset before every test so that a value left by an
        // earlier test does not carry over.
        GlobalApplication.setIsDestroyed(false);
        // As the start (AppSDKInit) does: download settings and the listener that installs finished games.
        HallDownloadManager.getInstance().init();
    }

    @After
    public void tearDown() {
        // The dialog queue is process-wide: close what this test left open.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps dialogs that were already closed, so only the ones still
            // showing are dismissed.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // These are the three packages the tests download, install or mark as installed;
        // cancelling their downloads and removing them from both install caches keeps one test's
        // state from reaching the next.
        for (String game : new String[]{"com.test.sparrow", "com.test.pond", "com.test.heron"}) {
            GameDownloadManager.getInstance().cancelDownload(game);
            GameCacheManager.getInstance().removeInstallApkGame(game);
            GameCacheManager.getInstance().removeInstallPluginGame(game);
        }
        // Gives cancellation callbacks time to run while the server can still answer, before it is
        // stopped.
        HallTestSupport.idle(300);
        server.stop();
    }

    /** J18: the game centre loads the game list from the server and shows the games of the chosen tag. */
    @Test
    public void gameCentreShowsServerGamesByTag() throws Exception {
        // Tag 2 is the one whose page shows the Cards and Casual tags and Pond Puzzle; tag 1 is
        // used where Sparrow Cards must be on screen.
        GameCenterActivity centre = openGameCentre(2);
        List<String> shown = HallTestSupport.texts(centre.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Cards"));
        assertTrue(shown.toString(), shown.contains("Casual"));
        assertTrue(shown.toString(), shown.contains("Pond Puzzle"));
        assertTrue(server.requests().toString().contains("/api/AppV2/GetGameLibrary"));
    }

    /** J19: a game row opens its detail with the server's name, size, description, gifts, news and comments. */
    @Test
    public void gameRowOpensDetailFromServer() throws Exception {
        GameCenterActivity centre = openGameCentre(1);
        // The row click goes through the ListView's item click, so GameCenterActivity sees it as a
        // tap and starts the detail activity.
        clickRow(centre, "Sparrow Cards");
        Intent intent = HallTestSupport.next(centre);
        assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());
        GameDetailActivity detail = HallTestSupport.open(intent);
        // The detail page loads its data from the server after opening, so the looper is run
        // before its texts are read.
        HallTestSupport.idle(2000);
        List<String> shown = HallTestSupport.texts(detail.getWindow().getDecorView());
        String all = shown.toString();
        assertTrue(all, all.contains("Sparrow Cards"));
        // Exact entries are used for short values such as the size, which must be a whole view's
        // text; name, description and comments are matched as substrings of the joined list
        // because they can sit inside longer texts.
        assertTrue(all, shown.contains("1.2M"));
        assertTrue(all, all.contains("Four players, one deck, no mercy."));
        assertTrue(all, shown.contains("Starter pack"));
        assertTrue(all, shown.contains("Season two begins"));
        assertTrue(all, all.contains("Great shuffling"));
        assertTrue(server.requests().toString().contains("/api/AppV2/GetGameInfo"));

        ViewGroup shots = (ViewGroup) detail.findViewById(R.id.imageslayout_ll);
        // The fixture gives two screenshots; clicking the second one (index 1) must open the
        // viewer on it, shown as 2/2.
        assertEquals(2, shots.getChildCount());
        shots.getChildAt(1).performClick();
        Intent viewer = HallTestSupport.next(detail);
        assertEquals(ImageViewActivity.class.getName(), viewer.getComponent().getClassName());
        ImageViewActivity images = HallTestSupport.open(viewer);
        assertTrue(HallTestSupport.texts(images.getWindow().getDecorView()).contains("2/2"));
    }

    /** J19: a game with a web detail page opens it in GameDetailWebActivity instead. */
    @Test
    public void webDetailGameOpensItsPage() throws Exception {
        GameCenterActivity centre = openGameCentre(2);
        clickRow(centre, "Kite Web");
        Intent intent = HallTestSupport.next(centre);
        assertEquals(GameDetailWebActivity.class.getName(), intent.getComponent().getClassName());
        // server.url() ends as a base that the page path is appended to directly, so the extra
        // must be exactly that base plus h5/kite.
        assertEquals(server.url() + "h5/kite", intent.getStringExtra("webviewUrl"));
    }

    /** J19: the server's refusal shows its message; a failed request offers a reload with the status code. */
    @Test
    public void detailShowsRefusalAndLoadFailure() throws Exception {
        // The list is already cached from the first server, so only the detail request reaches the
        // replacement server, which answers with a refusal message.
        GameCenterActivity centre = openGameCentre(1);
        server.stop();
        server = HallServer.start(new File("src/test/resources/gamesa/refused"));
        clickRow(centre, "Sparrow Cards");
        GameDetailActivity refused = HallTestSupport.open(HallTestSupport.next(centre));
        HallTestSupport.idle(1500);
        assertTrue(HallTestSupport.texts(refused.getWindow().getDecorView()).contains("This game is resting today"));

        server.stop();
        // Rooted at the api subfolder, this server answers the detail request with a 404, and the
        // page must show the load_fail text directly followed by that code.
        server = HallServer.start(new File("src/test/resources/gamesa/refused/api"));
        // Lets the restart and any pending work settle before the second click.
        HallTestSupport.idle(600);
        clickRow(centre, "Sparrow Cards");
        GameDetailActivity failed = HallTestSupport.open(HallTestSupport.next(centre));
        HallTestSupport.idle(1500);
        String shown = HallTestSupport.texts(failed.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains(failed.getString(R.string.load_fail) + "404"));
    }

    /** J18: the status check sends the saved list time, and a changed library reloads the list from that time. */
    @Test
    public void changedLibraryIsReloadedFromTheSavedTime() throws Exception {
        openGameCentre(1);
        // A one-element array lets the anonymous listener write its result back to the test.
        final boolean[] changed = new boolean[1];
        HallRequestManager.getInstance().getGameCenterStatus(new HallRequestManager.GameCenterStatusListener() {
            @Override
            public void onResult(boolean needUpdate) {
                changed[0] = needUpdate;
            }
        }, "test");
        HallTestSupport.idle(1000);
        assertTrue(changed[0]);
        String status = server.requests().toString();
        // The saved list time is sent as the upDate query value, URL-encoded with the space as %20
        // and each colon as %3A.
        assertTrue(status, status.contains("/api/APP/IsGameLibraryUpdatev2?upDate=2024-06-01%2009%3A00%3A00"));

        // The last request recorded after this call must be the library request, and its JSON body
        // must carry the same saved time under UpDate.
        GameRequestManager.getInstance().getListAllGame(false, true);
        HallTestSupport.idle(1500);
        // The reload is the newest request, at index size - 1.
        HallServer.Request reload = server.requests().get(server.requests().size() - 1);
        assertTrue(reload.toString(), reload.path.endsWith("/api/AppV2/GetGameLibrary"));
        assertTrue(reload.body, reload.body.contains("\"UpDate\":\"2024-06-01 09:00:00\""));
    }

    /** J20: the detail's button downloads the game's file from the server and then offers to install it. */
    @Test
    public void detailButtonDownloadsTheGame() throws Exception {
        // Wi-Fi keeps the mobile-data warning out of the way, so the click starts the download at
        // once.
        network(ConnectivityManager.TYPE_WIFI);
        final GameDetailActivity detail = openSparrowDetail();
        final Button button = (Button) detail.findViewById(R.id.spbtn_download);
        assertEquals(detail.getString(R.string.download_now), button.getText().toString());
        button.performClick();
        waitForButton(button, detail.getString(R.string.install));
        DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById("com.test.sparrow");
        assertEquals(DownloadTask.STATUS_SUCCESS, task.getStatus());
        // The saved file must match the fixture file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("src/test/resources/gamesa/game/sparrow.apk").toPath()),
                Files.readAllBytes(new File(task.getDownloadSavePath()).toPath()));
        assertTrue(server.requests().toString().contains("GET /game/sparrow.apk"));
    }

    /** J20: a paused download shows "resume" on the button, and resuming finishes the file. */
    @Test
    public void pausedDownloadResumesToTheEnd() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        GameDetailActivity detail = openSparrowDetail();
        Button button = (Button) detail.findViewById(R.id.spbtn_download);
        button.performClick();
        // The pause comes right after the click, before the download can finish.
        GameDownloadManager.getInstance().pauseDownload("com.test.sparrow");
        HallTestSupport.idle(500);
        // startsWith allows the button to show more after the resume label.
        assertTrue(button.getText().toString(), button.getText().toString().startsWith(detail.getString(R.string.resume)));
        assertEquals(DownloadTask.STATUS_PAUSED, CtDownloadManager.getInstance().findDownloadTaskById("com.test.sparrow").getStatus());
        button.performClick();
        waitForButton(button, detail.getString(R.string.install));
        // The resumed download must end with a file of exactly 3000 bytes.
        assertEquals(3000, new File(CtDownloadManager.getInstance().findDownloadTaskById("com.test.sparrow").getDownloadSavePath()).length());
    }

    /** J20: with no network the button only says so; on mobile data the download waits for the user to accept the data warning. */
    @Test
    public void mobileDataAsksBeforeDownloading() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        // Forces the data warning on, so the second click below must stop at the dialog.
        GameDownloadManager.getInstance().setNeedMobileNetworkDialog(true);
        GameDetailActivity detail = openSparrowDetail();
        Button button = (Button) detail.findViewById(R.id.spbtn_download);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed only after the detail has loaded, so the page is complete but the
        // click finds no active network.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        button.performClick();
        HallTestSupport.idle(300);
        assertEquals("当前无网络，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // With no network no download task is created at all.
        assertNull(CtDownloadManager.getInstance().findDownloadTaskById("com.test.sparrow"));

        network(ConnectivityManager.TYPE_MOBILE);
        button.performClick();
        HallTestSupport.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = HallTestSupport.texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("下载提示"));
        // Until the user accepts, the game file has not been requested from the server.
        assertFalse(server.requests().toString().contains("/game/sparrow.apk"));
        clickText(dialog.getWindow().getDecorView(), "继续下载");
        waitForButton(button, detail.getString(R.string.install));
        assertTrue(server.requests().toString().contains("GET /game/sparrow.apk"));
        // Accepting the warning leaves the flag false.
        assertFalse(GameDownloadManager.getInstance().isNeedMobileNetworkDialog());
    }

    /** J20: a file whose MD5 is not the server's fails the task, is deleted and the user is told. */
    @Test
    public void wrongMd5FailsTheDownload() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        GameCenterActivity centre = openGameCentre(2);
        AppBean heron = GameCacheManager.getInstance().getAppCache("com.test.heron");
        // Starts the download directly from the cached bean, without going through a detail page.
        GameUtils.downloadGame(centre, heron);
        final DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById("com.test.heron");
        // The heron fixture's MD5 does not match, so the task is polled until it reports failure,
        // for at most 10 s.
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return task.getStatus() == DownloadTask.STATUS_FAILED;
            }
        }, 10000);
        assertTrue(server.requests().toString().contains("GET /game/heron.apk"));
        assertEquals(DownloadTask.STATUS_FAILED, task.getStatus());
        // The saved file is gone after the failed check.
        assertFalse(new File(task.getDownloadSavePath()).exists());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(HallTestSupport.texts(dialog.getWindow().getDecorView()).toString().contains("Heron Hop下载出错"));
    }

    /** J21: a downloaded plugin game is unzipped into the update directory, and uninstalling removes it; the row follows. */
    @Test
    public void pluginGameInstallsAndUninstalls() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        GameCenterActivity centre = openGameCentre(2);
        // Keeps a handle on the row's own button; its label is later checked through download,
        // install and uninstall.
        final TextView rowButton = (TextView) rowOf(centre, "Pond Puzzle").findViewById(R.id.btn_download);
        assertEquals(centre.getString(R.string.download_btn), rowButton.getText().toString());
        rowButton.performClick();
        final String open = centre.getString(R.string.open_app_btn);
        // A plugin game is downloaded and then unzipped before the row shows the open label, so
        // the wait allows up to 15 s.
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return open.equals(rowButton.getText().toString());
            }
        }, 15000);
        assertEquals(open, rowButton.getText().toString());
        // getUpdateDirectory is joined with the game's code by plain concatenation, so it ends
        // with a separator; the unzipped files lie in that game folder.
        File gameDir = new File(BusinessUtils.getUpdateDirectory(app) + "pond");
        assertTrue(new File(gameDir, "AppConfig.json").isFile());
        assertTrue(new File(gameDir, "src/main.lua").isFile());
        assertTrue(GameUtils.isPluginGameInstalled("com.test.pond"));

        GameUtils.unInstallGame(GameCacheManager.getInstance().getAppCache("com.test.pond"));
        HallTestSupport.idle(500);
        // Uninstalling a plugin game deletes its folder, and the row label goes back to download.
        assertFalse(gameDir.exists());
        assertFalse(GameUtils.isPluginGameInstalled("com.test.pond"));
        assertEquals(centre.getString(R.string.download_btn), rowButton.getText().toString());
    }

    /** J21: a finished APK goes to the system installer, and uninstalling an installed APK asks the system. */
    @Test
    public void apkGameGoesToSystemInstallerAndUninstaller() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        GameCenterActivity centre = openGameCentre(1);
        AppBean sparrow = GameCacheManager.getInstance().getAppCache("com.test.sparrow");
        GameUtils.downloadGame(centre, sparrow);
        final DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById("com.test.sparrow");
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return task.getStatus() == DownloadTask.STATUS_SUCCESS;
            }
        }, 10000);
        // The installer intent is read from the application's queue of started activities, not
        // from the game centre's.
        Intent installer = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The downloaded file is named after the package.
        assertTrue(installer.getData().toString(), installer.getData().getPath().endsWith("com.test.sparrow.apk"));

        // Registers the package as installed, so uninstalling goes to the system uninstaller
        // instead of the plugin path.
        installApk("com.test.sparrow", "1.0.0");
        GameUtils.unInstallGame(sparrow);
        Intent uninstaller = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstaller.getAction());
        // The uninstall request names the package with a package: URI.
        assertEquals("package:com.test.sparrow", uninstaller.getData().toString());
    }

    /** J22: an installed APK game shows "open" on its detail, and the button starts it by package name. */
    @Test
    public void installedApkGameOpensByPackageName() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        openGameCentre(1);
        // The package is installed before the detail opens, so the page shows the open label from
        // the start.
        installApk("com.test.sparrow", "1.0.0");
        GameDetailActivity detail = openSparrowDetail();
        Button button = (Button) detail.findViewById(R.id.spbtn_download);
        assertEquals(detail.getString(R.string.open_app), button.getText().toString());
        button.performClick();
        Intent started = HallTestSupport.next(detail);
        // The component is the launch activity that installApk registered, the package name
        // followed by .Main.
        assertEquals(new ComponentName("com.test.sparrow", "com.test.sparrow.Main"), started.getComponent());
    }

    /** J22: a power dialog the server gives for the game shows first; its "play" button then starts the game. */
    @Test
    public void powerDialogShowsBeforeTheGame() throws Exception {
        GameCenterActivity centre = openGameCentre(1);
        installApk("com.test.sparrow", "1.0.0");
        // Empties the shared power dialog list before this test's server data fills it; it is
        // emptied again at the end so the dialog does not show in later tests.
        HallPowerdialogManager.initPowerDialogList();
        new HallHomeLogic(centre, "test").getPowerDialogBeanData();
        HallTestSupport.idle(1000);
        assertTrue(server.requests().toString().contains("/api/ConfigList/Get"));

        // With a power dialog pending, openGame returns -1 and starts nothing; the dialog is shown
        // instead.
        assertEquals(-1, GameUtils.openGame(centre, GameCacheManager.getInstance().getAppCache("com.test.sparrow")));
        HallTestSupport.idle(300);
        assertNull(HallTestSupport.next(centre));
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = HallTestSupport.texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Weekend bonus") && shown.contains("Double coins in Sparrow Cards"));
        // clickText returns true only if a visible view with exactly this text was found and
        // clicked.
        assertTrue(clickText(dialog.getWindow().getDecorView(), "Play now"));
        Intent started = HallTestSupport.next(centre);
        assertEquals("com.test.sparrow", started.getComponent().getPackageName());
        HallPowerdialogManager.initPowerDialogList();
    }

    /** J22: a running game asks to switch to another game; the hall's loading screen starts that one. */
    @Test
    public void gameSwitchOpensTheOtherGameThroughItsLoadingScreen() throws Exception {
        openGameCentre(1);
        installApk("com.test.sparrow", "1.0.0");
        // The broadcast imitates a running game asking the hall to switch games; the extra JSON
        // names the source and destination games by code and id.
        Intent notice = new Intent(HallBroadcastManager.TAG_GAME_ENTER_PLAYTOGETHERROOM);
        notice.putExtra("code", GameNoticeReceiver.STATUS_CODE_START_OTHERGAME);
        notice.putExtra("extra", "{\"sourcecode\":\"pond\",\"sourceid\":\"2002\",\"destcode\":\"sprk\",\"destid\":\"2001\"}");
        app.sendBroadcast(notice);
        HallTestSupport.idle(300);
        // The receiver has no activity of its own, so the loading screen is started from the
        // application.
        Intent loadingIntent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(DWCGameLoadingActivityH.class.getName(), loadingIntent.getComponent().getClassName());
        assertEquals("pond", loadingIntent.getStringExtra(DWCGameLoadingActivity.SOURCE_APP_CODE));
        DWCGameLoadingActivityH loading = HallTestSupport.open(loadingIntent);
        Intent started = HallTestSupport.next(loading);
        assertEquals(new ComponentName("com.test.sparrow", "com.test.sparrow.Main"), started.getComponent());
        HallTestSupport.idle(1500);
        // After starting the game, the loading screen finishes itself.
        assertTrue(loading.isFinishing());
    }

    /** J22: the loading screen gets a missing plugin game and its replay from the server, then starts it on the engine. */
    @Test
    public void loadingScreenDownloadsAndStartsPluginGame() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // Without the engine library on disk, plugin games cannot be started on the engine.
        engineInstalled();
        GameCenterActivity centre = openGameCentre(2);
        AppBean pond = GameCacheManager.getInstance().getAppCache("com.test.pond");
        UIHelper.showGameLoadingActivity(centre, server.url() + "record/r1.rep", pond, false);
        Intent loadingIntent = HallTestSupport.next(centre);
        assertEquals(NewGameLoadingActivityV.class.getName(), loadingIntent.getComponent().getClassName());
        final NewGameLoadingActivityV loading = HallTestSupport.open(loadingIntent);
        // A one-element array lets the polling condition hand the started intent back to the test.
        final Intent[] game = new Intent[1];
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Each poll asks for the next intent the loading screen started and stops at the
                // first non-null one.
                game[0] = HallTestSupport.next(loading);
                return game[0] != null;
            }
        }, 15000);
        assertNotNull("no game started", game[0]);
        assertEquals(PlatformActivityV.class.getName(), game[0].getComponent().getClassName());
        // The engine is pointed at the unzipped game folder, which ends with a separator here.
        assertEquals(BusinessUtils.getUpdateDirectory(loading) + "pond/", game[0].getStringExtra("LaunchPath"));
        // The content extra must name the replay file fetched from the server.
        assertTrue(game[0].getStringExtra("content"), game[0].getStringExtra("content").contains("r1.rep"));
        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("GET /game/pond.zip") && requests.contains("GET /record/r1.rep"));
        HallTestSupport.idle(1500);
        assertTrue(loading.isFinishing());
    }

    /** Puts an APK game on the device, with its hall launch activity, and lets the cache see it. */
    private void installApk(String packageName, String versionName) {
        // versionCode is always 100; only the package name and version name come from the
        // arguments.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.versionCode = 100;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        // The hall finds a game's launch activity through this action with the default category,
        // limited to the game's package, so the resolve info is registered for exactly that
        // intent.
        Intent hallLaunch = new Intent("com.uc108.mobile.MAIN", null);
        hallLaunch.addCategory(Intent.CATEGORY_DEFAULT);
        hallLaunch.setPackage(packageName);
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(hallLaunch, launcher);
        // The cache reads installed APK games once per call, so it is refreshed after the package
        // manager changes.
        GameCacheManager.getInstance().initInsallApkGame();
    }

    /** The hall ships the engine (stand-in) library among its own native libraries. */
    private void engineInstalled() throws Exception {
        ApplicationInfo info = app.getApplicationInfo();
        // The application info can have no native library folder in tests; a lib folder beside the
        // files folder is used then.
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = new File(app.getFilesDir().getParentFile(), "lib").getPath();
        }
        File engine = new File(info.nativeLibraryDir, "libcocos2dlua.so");
        engine.getParentFile().mkdirs();
        // A one-byte file is enough for the existence check asserted right after.
        Files.write(engine.toPath(), new byte[]{1});
        assertTrue(EngineUtils.isApkEngineSoFileExists());
    }

    /** The visible list row showing the text. */
    private static View rowOf(Activity activity, String text) {
        // getChildCount and getChildAt cover only the rows laid out on screen, not every adapter
        // item.
        ListView list = findRowList(activity.getWindow().getDecorView(), text);
        assertNotNull("no list shows " + text, list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (HallTestSupport.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Reached when a list contains the text in some view but no single visible row does.
        return null;
    }

    /**
     * Uses tag 1, where Sparrow Cards is listed, and treats the size text 1.2M as the sign that
     * the detail data has arrived.
     */
    private GameDetailActivity openSparrowDetail() throws Exception {
        GameCenterActivity centre = openGameCentre(1);
        clickRow(centre, "Sparrow Cards");
        final GameDetailActivity detail = HallTestSupport.open(HallTestSupport.next(centre));
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return HallTestSupport.texts(detail.getWindow().getDecorView()).contains("1.2M");
            }
        }, 10000);
        return detail;
    }

    private static void waitForButton(final Button button, final String text) {
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return button.getText().toString().equals(text);
            }
        }, 15000);
        // idleUntil never fails by itself, so the assertion after it reports a timeout with the
        // button's actual text.
        assertEquals(text, button.getText().toString());
    }

    /** Makes the device's active network Wi-Fi or mobile data. */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a connected network info of the given type, with subtype 0 and marked available.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Clicks the first visible view showing the text. */
    private static boolean clickText(View view, String text) {
        // Hidden views and everything under them are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Only a whole-text match counts, and the first match in depth-first order is the one
        // clicked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * tagId goes into the intent as the tag whose games the centre shows.
     */
    private GameCenterActivity openGameCentre(int tagId) throws Exception {
        // The intent GameCenterActivity.startGameCenterActivtiy sends.
        Intent intent = new Intent(app, GameCenterActivity.class).putExtra(GameCenterActivity.INTENT_TAG, tagId);
        final GameCenterActivity centre = HallTestSupport.open(intent);
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // This server's list has arrived (its links name this server) and the rows show.
                AppBean sparrow = GameCacheManager.getInstance().getAppCache("com.test.sparrow");
                List<String> shown = HallTestSupport.texts(centre.getWindow().getDecorView());
                // A link starting with this server's url proves the cached list came from this
                // test's server and not from an earlier test's server on another port; the row
                // text proves the page has drawn it.
                return sparrow != null && sparrow.tcyAppDownloadLink.startsWith(server.url())
                        && (shown.contains("Sparrow Cards") || shown.contains("Pond Puzzle"));
            }
        }, 10000);
        // A short extra idle lets the list's remaining updates finish after the condition holds.
        HallTestSupport.idle(300);
        return centre;
    }

    /** Runs the looper and background work until the condition holds or the time is up. */
    private static void idleUntil(BooleanSupplier condition, long maxMillis) {
        // The condition is checked before each 200 ms idle; with maxMillis 10000 that is at most
        // 50 idles, then one more below, and spent counts requested idle time, not wall-clock
        // time.
        for (long spent = 0; spent < maxMillis && !condition.getAsBoolean(); spent += 200) {
            HallTestSupport.idle(200);
        }
        HallTestSupport.idle(200);
    }

    /** Clicks the visible list row showing the text, as a tap on it does. */
    private static void clickRow(Activity activity, String text) {
        ListView list = findRowList(activity.getWindow().getDecorView(), text);
        assertNotNull("no list shows " + text, list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (HallTestSupport.texts(row).contains(text)) {
                // getChildAt indexes visible rows while item clicks take the adapter position, so
                // the row's index is turned into its position and item id before clicking; the two
                // differ once the list is scrolled or has headers.
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /**
     * Searches depth-first and returns the first visible ListView whose texts include the text,
     * checking a list itself before its children.
     */
    private static ListView findRowList(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ListView && HallTestSupport.texts(view).contains(text)) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findRowList(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** J27: the social download screen opened while the game's download still connects shows 0 %. */
    @Test
    public void socialDownloadScreenShowsNoProgressWhileTheSizeIsUnknown() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        GameCenterActivity centre = openGameCentre(1);
        AppBean sparrow = GameCacheManager.getInstance().getAppCache("com.test.sparrow");
        // Port 0 picks a free port; nothing reads from or answers on this socket, so the
        // download's request gets no reply and the file size stays unknown. The socket is closed
        // when the block ends.
        try (ServerSocket slowHost = new ServerSocket(0)) {
            // Points the cached bean at the silent socket, so the download started next cannot
            // learn the file size.
            sparrow.tcyAppDownloadLink = "http://127.0.0.1:" + slowHost.getLocalPort() + "/sparrow.apk";
            GameDownloadManager.getInstance().startDownload(sparrow.gamePackageName, sparrow);
            HallTestSupport.idle(300);
            UIHelper.showSocialGameDownloadActivity(centre, sparrow, null, null, null);
            ActivityController<SocialGameDownloadActivity> download =
                    Robolectric.buildActivity(SocialGameDownloadActivity.class, HallTestSupport.next(centre)).setup();
            assertEquals(0, ((ProgressBar) download.get().findViewById(R.id.progress)).getProgress());
            download.pause().stop().destroy(); // its download listener would act in later tests
        }
    }

    /** J22: an installed plugin game started on the engine shows the hall's game loading dialog. */
    @Test
    public void pluginGameShowsTheLoadingDialogAsItStarts() throws Exception {
        engineInstalled();
        GameCenterActivity centre = openGameCentre(2);
        // Marks pond as an installed plugin game in the cache only, without any files on disk.
        InstallGame pond = new InstallGame();
        pond.packageName = "com.test.pond";
        GameCacheManager.getInstance().addInstallPluginGame(pond);
        GameUtils.openGame(centre, GameCacheManager.getInstance().getAppCache("com.test.pond"));
        // Opens the activity openGame started, so the loading dialog is shown as that activity
        // starts.
        HallTestSupport.open(HallTestSupport.next(centre));
        HallTestSupport.idle(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GameLoadingDialog && dialog.isShowing());
        assertTrue(HallTestSupport.texts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.loading)));
    }

    /** J19: an update of another game, sent while a detail page is open, leaves the page on its own game. */
    @Test
    public void otherGameUpdateLeavesTheDetailOnItsGame() throws Exception {
        GameDetailActivity detail = openSparrowDetail();
        Intent update = new Intent(HallBroadcastManager.TAG_ON_GAME_UPDATE);
        // The update names pond while the open detail page shows Sparrow Cards.
        update.putExtra("appBean", GameCacheManager.getInstance().getAppCache("com.test.pond"));
        HallBroadcastManager.getInstance().sendBroadcast(update);
        HallTestSupport.idle(300);
        // The name view must still show the page's own game after the broadcast.
        String name = ((TextView) detail.findViewById(R.id.tv_name)).getText().toString();
        assertTrue(name, name.contains("Sparrow Cards"));
    }
}
