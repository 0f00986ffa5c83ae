/*
 * Robolectric tests that take the hall app from its splash screen to the home screen against a
 * local HTTP server, then exercise rooms, bills and replays, web pages and their script bridge,
 * sharing, hall updates, patches and broadcast receivers. Each test first calls home(...). It
 * copies the common answer files plus one named answer set into a fresh temporary directory,
 * starts the server over that directory, registers and saves a user, and waits for the splash
 * screen to hand on to the home activity. Tests then change later answers by rewriting JSON files
 * through write(...). They check started intents, toasts, dialogs and the request log that
 * requests() renders as text. tearDown finishes the activities, cancels leftover downloads and
 * stops the server, because the activity list and the download manager are reached statically and
 * so outlive a single test.
 */
package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.sdk.AccountStore;
import com.uc108.mobile.gamecenter.accountmodule.utils.AccountConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.ui.AboutTcyActivity;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.ui.MyGameBillActivity;
import com.uc108.mobile.gamecenter.ui.SplashActivity;
import com.uc108.mobile.gamecenter.ui.StrongUpdateActivity;

import android.content.BroadcastReceiver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.api.hall.bean.Share;
import com.uc108.mobile.gamecenter.download.HallBroadcastManager;
import com.uc108.mobile.gamecenter.ui.GameUpdateUrlReqService;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.util.CustomH5InterfaceListener;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.sp.GameLibraryConfigManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Stream;

import hallserver.HallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs J45..J51: play together, bills and replays, web pages, share, hall update, patch, receivers. */
@RunWith(RobolectricTestRunner.class)
public class RoomsWebUpdateJobsTest {
    /**
     * Class name of the game loading screen, compared as a string. Tests tell its modes apart by
     * the watch_flag extra: 3 after creating from the play-together list, 2 after entering a room
     * number, and 1 when watching a started room.
     */
    private static final String LOADING_V = "com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityV";
    /**
     * Set by home(...) and stopped in tearDown. It stays null when a test fails before home(...)
     * starts it, which is why tearDown checks for null.
     */
    private HallServer server;
    /**
     * Directory the server answers from. write(...) resolves its paths against it, so home(...)
     * must set it before any write.
     */
    private File data;

    @After
    public void tearDown() {
        // Ends the screens as the system would, so the hall's static tab and dialog state is let go.
        for (Activity activity : new java.util.ArrayList<Activity>(com.uc108.mobile.basecontent.BaseActivity.mActivities)) {
            // The loop walks a copy of mActivities because finishing an activity may change that
            // list, which would break iteration over the live one.
            activity.finish();
        }
        // Only set once home(...) has built the home activity. Driving it through pause, stop and
        // destroy runs its lifecycle callbacks to the end.
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
        com.uc108.mobile.basecontent.BaseActivity.mActivities.clear();
        // The download manager outlives a test: its tasks (the hall's own update among them) go.
        for (com.ct108.download.DownloadTask task : com.ct108.download.CtDownloadManager.getInstance().getAllDownloadTask()) {
            com.ct108.download.CtDownloadManager.getInstance().cancelDownload(task);
        }
        if (server != null) {
            server.stop();
        }
    }

    // ------------------------------------------------------------------ J45 play together

    @Test
    public void playTogetherTabShowsRecommendedGamesAndCreatesARoom() throws Exception {
        // The "create" answer set supplies the play-together recommendations. home() has already
        // idled 2 s, so the list adapter is filled before getView(0) builds the first row.
        HallHomeActivity home = home("create");
        View tab = home.findViewById(R.id.lv_game);
        ListView games = (ListView) home.findViewById(R.id.lv_yiqiwan_game);
        View row = games.getAdapter().getView(0, null, games);
        assertTrue(HallTestSupport.texts(tab).toString(), HallTestSupport.texts(tab).contains("欢乐斗地主"));
        assertTrue(requests().contains("/api/OpenRoomV3/GetOpenRoomRecommend"));
        // Clicking the card asks the server for the user's room in game ddz and then starts the
        // loading screen. The test expects watch_flag 3 on that path.
        row.findViewById(R.id.rl_all).performClick();
        HallTestSupport.idle(500);
        Intent loading = HallTestSupport.next(home);
        assertEquals(LOADING_V, loading.getComponent().getClassName());
        assertEquals(3, loading.getIntExtra("watch_flag", -1));
        assertTrue(requests().contains("/api/Room/GetUserRoomByAppCode?appCode=ddz"));
    }

    @Test
    public void enteringARoomNumberStartsTheGameInRoomMode() throws Exception {
        // The test presses no confirm key, so the room lookup and the loading screen follow from
        // the six digits alone.
        HallHomeActivity home = home("enter");
        // Sets the account's binding flag and today's authorisation date before typing. The
        // unknown-room test below skips this and still reaches the server's error.
        bindWeixin();
        PopupWindow keyboard = typeRoomNumber(home, "123456");
        // The keyboard's display still holds all six digits after the lookup.
        assertEquals("123456", ((TextView) keyboard.getContentView().findViewById(R.id.tv_keyboard_room_num)).getText().toString());
        Intent loading = HallTestSupport.next(home);
        assertEquals(LOADING_V, loading.getComponent().getClassName());
        assertEquals(2, loading.getIntExtra("watch_flag", -1));
        assertTrue(requests().contains("/api/Room/GetUserRoomByRoomNo?roomNo=123456"));
    }

    @Test
    public void anUnknownRoomNumberShowsTheServerError() throws Exception {
        // The "closed" answer set answers the lookup with an error. Its message is toasted as
        // given, and no screen is started.
        HallHomeActivity home = home("closed");
        typeRoomNumber(home, "999999");
        assertEquals("房间号不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(null, HallTestSupport.next(home));
    }

    @Test
    public void aRoomPasswordOnTheClipboardIsOffered() throws Exception {
        HallHomeActivity home = home("enter");
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // A share text carrying the room number between '#' marks. Taking the home screen through
        // pause and resume makes it read the clipboard again.
        clipboard.setText("【来玩“欢乐斗地主”】#123456#复制这段话打开同城游");
        homeController.pause().resume();
        HallTestSupport.idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        String shown = HallTestSupport.texts(dialog.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("欢乐斗地主 房间号：123456"));
        // Once the offer is shown, the clipboard holds an empty string.
        assertEquals("", clipboard.getText().toString());

        // The same text with a check code appended is answered by the dialog showing the
        // open_game_command_error string, and the clipboard is emptied again.
        clipboard.setText("【来玩“欢乐斗地主”】#123456#，校验码：0000000000");
        homeController.pause().resume();
        HallTestSupport.idle(1000);
        String error = HallTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
        assertTrue(error, error.contains(home.getString(R.string.open_game_command_error)));
        assertEquals("", clipboard.getText().toString());
    }

    // ------------------------------------------------------------------ J46 bills and replays

    @Test
    public void myBillsListTheUsersBillsAndOpenOne() throws Exception {
        // The "bill" answer set provides two bills and one bill's details.
        HallHomeActivity home = home("bill");
        MyGameBillActivity bills = HallTestSupport.open(new Intent(home, MyGameBillActivity.class));
        HallTestSupport.idle(1000);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) bills.findViewById(R.id.lv_gameraido)).getRefreshableView();
        String shown = HallTestSupport.texts(list).toString();
        assertTrue(shown, shown.contains("房间号：123456") && shown.contains("+12") && shown.contains("-5"));
        // The first page is requested with LastBillTimestamp 0, PageSize 10 and Direction 0, using
        // the id of the user that home() registered.
        assertTrue(requests().contains("/api/Billing/GetUserBillList?UserId=" + userId + "&LastBillTimestamp=0&PageSize=10&Direction=0"));

        // Positions count the pull-to-refresh list's header rows. So headers + 1 is the second
        // bill row, whose id the test expects to be b2.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount() + 1), list.getHeaderViewsCount() + 1, 0);
        Intent detailIntent = HallTestSupport.next(bills);
        assertEquals("b2", detailIntent.getStringExtra("billid"));
        Activity detail = HallTestSupport.open(detailIntent);
        HallTestSupport.idle(1000);
        String detailShown = HallTestSupport.texts(detail.getWindow().getDecorView()).toString();
        assertTrue(detailShown, detailShown.contains("第1局") && detailShown.contains("+12"));
        assertTrue(requests().contains("/api/Billing/GetBillDetails?BillId=b2"));
    }

    @Test
    public void aReplayCodeOpensTheGameLoadingScreenInReplayMode() throws Exception {
        HallHomeActivity home = home("bill");
        // Written after home() so it overrides the "bill" set. The URL points at the local server,
        // which lets recordUrl be compared exactly.
        write("api/replay/getReplayUrl.json", "{\"Status\": true, \"Data\": {\"Url\": \"" + server.url() + "replay/r1\", \"AppCode\": \"ddz\"}}");
        MyGameBillActivity bills = HallTestSupport.open(new Intent(home, MyGameBillActivity.class));
        HallTestSupport.idle(500);
        // Opens the code dialog if it is not already showing, submits the code and returns the
        // dialog.
        Dialog dialog = enterReplayCode(bills, "R12345");
        Intent loading = HallTestSupport.next(bills);
        assertEquals(LOADING_V, loading.getComponent().getClassName());
        assertTrue(loading.getBooleanExtra("isRecord", false));
        assertEquals(server.url() + "replay/r1", loading.getStringExtra("recordUrl"));
        assertTrue(requests().contains("/api/replay/getReplayUrl?code=R12345"));
        // After a valid code, the dialog is no longer showing.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void anExpiredReplayCodeShowsItsMessageAndAnEmptyCodeIsRefused() throws Exception {
        HallHomeActivity home = home("expired");
        MyGameBillActivity bills = HallTestSupport.open(new Intent(home, MyGameBillActivity.class));
        HallTestSupport.idle(500);
        // An empty code gets a prompt toast. The second call reopens the dialog only if it has
        // closed or lacks the code field.
        enterReplayCode(bills, "");
        assertEquals("请输入录像码", ShadowToast.getTextOfLatestToast());
        enterReplayCode(bills, "OLD999");
        assertEquals("录像码已过期或不存在", ShadowToast.getTextOfLatestToast());
        // Neither code starts a loading screen.
        assertEquals(null, HallTestSupport.next(bills));
    }



    @Test
    public void aFullRoomIsRefusedAStartedRoomIsWatchedOrRefused() throws Exception {
        // room(...) rewrites the lookup answer between tries while the same keyboard stays open.
        // retype deletes the last digit and types another, giving a new six-digit number, e.g.
        // 123457, which sends the lookup again.
        HallHomeActivity home = home("enter");
        bindWeixin();
        // Status 0 with 3 of 3 players is refused as full.
        room(0, 3, 3, false, false);
        PopupWindow keyboard = typeRoomNumber(home, "123456");
        assertEquals("房间人数已满", ShadowToast.getTextOfLatestToast());
        assertEquals(null, HallTestSupport.next(home));

        // Status 1 with watching supported and allowed opens the loading screen with watch_flag 1.
        room(1, 3, 3, true, true);
        retype(keyboard, R.id.btn_key_7);
        Intent watch = HallTestSupport.next(home);
        assertEquals(LOADING_V, watch.getComponent().getClassName());
        assertEquals(1, watch.getIntExtra("watch_flag", -1));

        // Status 1 with watching not allowed is refused with the already-started toast.
        room(1, 3, 3, false, false);
        retype(keyboard, R.id.btn_key_8);
        assertEquals("该房间已开始游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(null, HallTestSupport.next(home));
    }

    @Test
    public void aBillListErrorShowsTheFailureAndAnEmptyListSaysSo() throws Exception {
        HallHomeActivity home = home("bill");
        // A failed answer with a message: the message is toasted and the empty view shows the
        // network-failure text.
        write("api/Billing/GetUserBillList.json", "{\"Status\": false, \"Message\": \"账单服务维护中\", \"Data\": {}}");
        MyGameBillActivity bills = HallTestSupport.open(new Intent(home, MyGameBillActivity.class));
        HallTestSupport.idle(1000);
        assertEquals("账单服务维护中", ShadowToast.getTextOfLatestToast());
        assertTrue(HallTestSupport.texts(bills.findViewById(R.id.emptyview)).toString().contains("您的网络好像不给力，请稍后再试"));

        // An empty Rows array, read by a newly opened bills screen, shows the no-data layout
        // instead.
        write("api/Billing/GetUserBillList.json", "{\"Status\": true, \"Message\": \"\", \"Data\": {\"Rows\": []}}");
        MyGameBillActivity empty = HallTestSupport.open(new Intent(home, MyGameBillActivity.class));
        HallTestSupport.idle(1000);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_nulldata).getVisibility());
    }

    @Test
    public void aPatchWithAWrongMd5IsNeitherInstalledNorReported() throws Exception {
        // The "patch" set's first patch, 1.0.1, is fetched, checked and recorded during start up.
        // The extra idle lets that finish before the answer is replaced.
        home("patch", null);
        HallTestSupport.idle(3000);
        // A second answer offers 1.0.2 with an MD5 that the test expects not to match the
        // downloaded file.
        write("api/patch/get.json", "{\"Status\": true, \"Data\": {\"PatchType\": 1, \"PatchVersion\": \"1.0.2\", \"PatchUrl\": \""
                + server.url() + "patch/p101\", \"PatchFileMd5\": \"0123456789abcdef0123456789abcdef\"}}");
        com.uc108.mobile.gamecenter.tinker.HallTinkerManager.requestTinkerPatch();
        HallTestSupport.idle(3000);
        // No report for 1.0.2 is posted, and the recorded version stays at the first patch's.
        assertTrue(requests(), !requests().contains("{\"PatchVersion\":\"1.0.2\"}"));
        assertEquals("1.0.1", HallConfigManager.getInstance().getLastDownloadTinkerPatchVersion());
    }

    // ------------------------------------------------------------------ J47 web pages

    /** Opens the sample event page from the hall, as an event link does. */
    private Activity openEventPage(HallHomeActivity home) throws Exception {
        // The started intent is recorded on the home activity. next takes it, and open starts the
        // event screen from it.
        UIHelper.startEventActivity(home, server.url() + "event/page", "周末活动");
        return HallTestSupport.open(HallTestSupport.next(home));
    }

    @Test
    public void anEventPageLoadsAndItsCallsReachTheHall() throws Exception {
        HallHomeActivity home = home("create");
        Activity event = openEventPage(home);
        assertEquals("周末活动", ((TextView) event.findViewById(R.id.toolbar_tv)).getText().toString());
        WebView web = systemWebView(event.findViewById(R.id.wv_base));
        // The WebView shadow records the last URL loaded, so this proves the page address reached
        // the view unchanged.
        assertEquals(server.url() + "event/page", Shadows.shadowOf(web).getLastLoadedUrl());

        // The object registered as the page's script interface. Calling its methods here runs what
        // a page script's calls would run.
        CustomH5InterfaceListener page = bridge(web);
        assertTrue(page.isLogined());
        assertEquals(userId, page.getUserId());
        assertEquals("player1", page.getUserName());
        // The bind query answers asynchronously by loading a URL carrying a JSON result tagged
        // with its api_code, so the result shows in the last loaded URL after idling.
        page.queryThirdBindInfo();
        HallTestSupport.idle(300);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("\"api_code\":\"queryThirdBindInfo\""));
        // A package known to the game cache returns true and starts the native detail screen.
        assertTrue(page.startAppDetail("com.hall.sample.xiangqi"));
        assertEquals("com.uc108.mobile.gamecenter.ui.GameDetailActivity", HallTestSupport.next(event).getComponent().getClassName());
        // pushFullWindow starts a web screen with the URL as webviewUrl and fullscreen set.
        page.pushFullWindow(server.url() + "event/next");
        Intent full = HallTestSupport.next(event);
        assertEquals(server.url() + "event/next", full.getStringExtra("webviewUrl"));
        assertTrue(full.getBooleanExtra("fullscreen", false));
        // An unknown app code is answered at once with an error text. A known one starts the
        // loading screen only after asynchronous work, hence the idle.
        assertTrue(page.openGame("nosuchgame", "{}").contains("游戏不存在"));
        page.openGame("ddz", "{}");
        HallTestSupport.idle(1000);
        assertEquals(LOADING_V, HallTestSupport.next(event).getComponent().getClassName());
    }

    @Test
    public void giftAndGameDetailPagesLoadTheirPages() throws Exception {
        HallHomeActivity home = home("create");
        // The xiangqi entry comes from the game cache filled during start up; the gift screen gets
        // it to show its download bar.
        AppBean game = GameCacheManager.getInstance().getAppCache("com.hall.sample.xiangqi");
        UIHelper.showGiftWebActivity(home, server.url() + "gift/page", "礼包", game);
        Activity gift = HallTestSupport.open(HallTestSupport.next(home));
        assertEquals(server.url() + "gift/page", Shadows.shadowOf(systemWebView(gift.findViewById(R.id.wv_base))).getLastLoadedUrl());
        assertEquals(View.VISIBLE, gift.findViewById(R.id.rl_download).getVisibility());

        // With h5Detail set, showGameDetailActivity picks GameDetailWebActivity, which loads that
        // address and hides its toolbar.
        game.h5Detail = server.url() + "detail/xq";
        UIHelper.showGameDetailActivity(home, game);
        Intent detailIntent = HallTestSupport.next(home);
        assertEquals("com.uc108.mobile.gamecenter.ui.GameDetailWebActivity", detailIntent.getComponent().getClassName());
        Activity detail = HallTestSupport.open(detailIntent);
        assertEquals(server.url() + "detail/xq", Shadows.shadowOf(systemWebView(detail.findViewById(R.id.wv_base))).getLastLoadedUrl());
        assertEquals(View.GONE, detail.findViewById(R.id.toolbar_rl).getVisibility());
    }

    @Test
    public void aPagesPictureIsCroppedAndStoredAndItsAddressHandedToThePage() throws Exception {
        HallHomeActivity home = home("create");
        Activity event = openEventPage(home);
        WebView web = systemWebView(event.findViewById(R.id.wv_base));
        // startPhoto starts a picker. The test answers with a temp file's URI, and the hall
        // replies by starting a crop intent whose EXTRA_OUTPUT names the file to write.
        bridge(web).startPhoto();
        File picture = File.createTempFile("photo", ".jpg");
        Shadows.shadowOf(event).receiveResult(HallTestSupport.next(event), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = HallTestSupport.next(event);
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // No crop screen runs, so the test writes the cropped bytes to that file itself before
        // reporting success.
        Files.write(cropped.toPath(), "cropped photo".getBytes("UTF-8"));
        Shadows.shadowOf(event).receiveResult(crop, Activity.RESULT_OK, new Intent());
        HallTestSupport.idle(1000);

        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The stored copy sits under files/cloudstore/Tcyapph5Image, named with the user id, an
        // underscore and the cropped file's name, e.g. 12_photo.jpg for user 12.
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloudstore/Tcyapph5Image/" + userId + "_" + cropped.getName());
        assertEquals("cropped photo", new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
        String script = Shadows.shadowOf(web).getLastEvaluatedJavascript();
        // The page learns the result through evaluated script calling tcy_setImagePath. It gets
        // the cropped name followed by a file: path, and the stored name just before an escaped
        // quote and closing brace.
        assertTrue(script, script.contains("tcy_setImagePath") && script.contains(cropped.getName() + ",file:"));
        assertTrue(script, script.contains(stored.getName() + "\\\"}"));
    }

    // ------------------------------------------------------------------ J48 share

    @Test
    public void sharingTheAppHandsTheServersShareToTheShareSdk() throws Exception {
        // The "share" answer set; start up already fetches the share info used below.
        HallHomeActivity home = home("share");
        assertTrue(requests().contains("/api/Share/GetInfo"));
        final List<String> outcome = new ArrayList<String>();
        // Share type 0 with a listener recording each outcome. The share library logs every share
        // under the CtShareSDK tag, and here it reports error.
        ApiManager.getHallApi().shareApp(home, 0, new HallApi.ShareListener() {
            public void onComplete() { outcome.add("complete"); }
            public void onError() { outcome.add("error"); }
            public void onCancel() { outcome.add("cancel"); }
        });
        HallTestSupport.idle(200);
        assertEquals("[error]", outcome.toString());
        // The log line holds the type, the quoted title and the link from the server's share info.
        assertTrue(shareLog(), shareLog().contains("share type 0 \"来同城游一起玩\" http://share.example/app"));

        Share share = new Share();
        share.title = "好友邀请";
        // Opens the share screen for the given Share. Its moments button logs share type 1, and
        // the failed share toasts share_fail.
        ApiManager.getHallApi().showShareApp2WXActivity(home, share);
        Activity wx = HallTestSupport.open(HallTestSupport.next(home));
        HallTestSupport.idle(1500);
        wx.findViewById(R.id.btn_share_wx_moments).performClick();
        HallTestSupport.idle(200);
        assertTrue(shareLog(), shareLog().contains("share type 1 \"好友邀请\""));
        assertEquals(wx.getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());

        // The identity share screen; after its button is clicked, the test expects it to be
        // finishing.
        UIHelper.showIdentifyShareActivity(home, 0, 8, 0);
        Activity identify = HallTestSupport.open(HallTestSupport.next(home));
        HallTestSupport.idle(1500); // a click within 500 ms of the last one is dropped
        identify.findViewById(R.id.ibt_wantidentify_weixinfriend).performClick();
        HallTestSupport.idle(200);
        assertTrue(shareLog(), shareLog().contains("share type 0 \"想拥有“明星”认证"));
        assertTrue(identify.isFinishing());
    }


    // ------------------------------------------------------------------ J49 hall update

    @Test
    public void aNewerHallVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        // State 3 with UpdateWay 1; %s becomes the server URL, so the download comes from
        // /hall/apk. The start-up check shows the offer dialog.
        HallHomeActivity home = home("update", "{\"State\": 3, \"Version\": \"9.0\", \"downloadUrl\": \"%shall/apk\", \"Description\": \"新功能\", \"UpdateWay\": 1, \"PackageSource\": \"2\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = HallTestSupport.texts(dialog.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("发现新版本") && shown.contains("新版本：9.0") && shown.contains("新功能"));
        // clickText clicks every TextView whose whole text equals the label.
        clickText(dialog.getWindow().getDecorView(), "升级");
        HallTestSupport.idle(3000);
        assertTrue(requests().contains("GET /hall/apk"));
        // Once the download ends, the install intent is an ACTION_VIEW with the package-archive
        // MIME type.
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void anUpToDateHallSaysSoAndAForcedUpdateOpensTheStrongUpdateScreen() throws Exception {
        // With State 0, a direct checkUpdate toasts no_upgrade.
        HallHomeActivity home = home("update", "{\"State\": 0, \"Version\": \"1.0\", \"PackageSource\": \"2\"}");
        ApiManager.getHallApi().checkUpdate(home);
        HallTestSupport.idle(1000);
        assertEquals(home.getString(R.string.no_upgrade), ShadowToast.getTextOfLatestToast());

        // State 2 with an unreachable file. The dialog has no cancel button, and the upgrade click
        // opens StrongUpdateActivity.
        write("api/version/Checkupdate.json", "{\"State\": 2, \"Version\": \"9.0\", \"downloadUrl\": \"" + server.url() + "hall/none\", \"Description\": \"必须更新\", \"UpdateWay\": 1, \"PackageSource\": \"2\"}");
        ApiManager.getHallApi().checkUpdate(home);
        HallTestSupport.idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = HallTestSupport.texts(dialog.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("新版本：9.0") && !shown.contains(home.getString(R.string.cancel)));
        clickText(dialog.getWindow().getDecorView(), "升级");
        HallTestSupport.idle(500);
        assertEquals("com.uc108.mobile.gamecenter.ui.StrongUpdateActivity", HallTestSupport.next(home).getComponent().getClassName());
    }


    @Test
    public void aCancelledVersionIsNotOfferedAgainAndAChannelUpdateOpensItsLink() throws Exception {
        HallHomeActivity home = home("update", "{\"State\": 3, \"Version\": \"9.0\", \"downloadUrl\": \"%shall/apk\", \"Description\": \"新功能\", \"UpdateWay\": 1, \"PackageSource\": \"2\"}");
        // Cancelling the start-up offer for 9.0 means a later check with the same answer shows no
        // dialog.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getString(R.string.cancel));
        HallTestSupport.idle(500);
        int dialogs = ShadowDialog.getShownDialogs().size();
        ApiManager.getHallApi().checkUpdate(home, false, true);
        HallTestSupport.idle(1000);
        // The start-up check plus this one make two requests, so the server was asked and only the
        // dialog was held back.
        assertEquals(2, server.requests().stream().filter(r -> r.path.equals("/api/version/Checkupdate")).count());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // A newer 9.1 with PackageSource 1, Jump and Link set. Its upgrade click starts
        // ACTION_VIEW on the link instead of downloading.
        write("api/version/Checkupdate.json", "{\"State\": 3, \"Version\": \"9.1\", \"UpdateTip\": true, \"Jump\": true, \"Link\": \"http://market.example/hall\", \"PackageSource\": \"1\"}");
        ApiManager.getHallApi().checkUpdate(home, false, true);
        HallTestSupport.idle(1000);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级");
        Intent link = HallTestSupport.next(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://market.example/hall", link.getDataString());
    }


    @Test
    public void aDownloadedUpdateIsOfferedForInstallOnTheHomePage() throws Exception {
        // Uses "Fjdyx" as the selectPage extra in place of the default "Fsrkf".
        HallHomeActivity home = home("update", "{\"State\": 3, \"Version\": \"9.0\", \"downloadUrl\": \"%shall/apk\", \"Description\": \"新功能\", \"UpdateWay\": 1, \"PackageSource\": \"2\"}", "Fjdyx");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级");
        HallTestSupport.idle(3000);
        // Clears the install intent from the first download, so only the banner's click can
        // satisfy the check below.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ApiManager.getHallApi().checkUpdate(home, false, true);
        HallTestSupport.idle(5000);
        View banner = null;
        // The install banner is a view added to the window manager, not to the activity's layout.
        // It is found by the install button it contains.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(home.getWindowManager())).getViews()) {
            if (view.findViewById(R.id.installBtn) != null) {
                banner = view;
            }
        }
        assertNotNull(banner);
        banner.findViewById(R.id.installBtn).performClick();
        Intent install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    // ------------------------------------------------------------------ J50 patch

    @Test
    public void aPatchIsAskedForDownloadedCheckedAndReported() throws Exception {
        HallHomeActivity home = home("patch", null);
        HallTestSupport.idle(3000);
        // Three requests in turn: the patch is asked for, its file fetched, and its version posted
        // back.
        assertTrue(requests().contains("GET /api/patch/get"));
        assertTrue(requests().contains("GET /patch/p101"));
        assertTrue(requests(), requests().contains("POST /api/patch/reportDownload {\"PatchVersion\":\"1.0.1\"}"));
        assertEquals("1.0.1", HallConfigManager.getInstance().getLastDownloadTinkerPatchVersion());
    }

    // ------------------------------------------------------------------ J51 receivers

    @Test
    public void aGameUpdateBroadcastFetchesTheNewInfoAndAGamesNoticeActs() throws Exception {
        HallHomeActivity home = home("receivers");
        // Records the ddz plugin game as installed at 1.2.0, so the update broadcast has an
        // installed game to act on.
        com.uc108.mobile.api.gamelibrary.bean.InstallGame installed = new com.uc108.mobile.api.gamelibrary.bean.InstallGame();
        installed.packageName = "com.hall.sample.doudizhu";
        installed.versionName = "1.2.0";
        GameCacheManager.getInstance().addInstallPluginGame(installed);
        final List<String> updates = new ArrayList<String>();
        // The listener keeps each gameVersion it is handed, so the list shows how many updates
        // arrived.
        HallBroadcastManager.getInstance().registerGameUpdateBroadcastReceiver(new HallBroadcastManager.HallGameUpdateBroadcastReceiver(new HallBroadcastManager.HallGameUpdateListener() {
            @Override
            public void onGameUpdate(Intent intent, BroadcastReceiver receiver) {
                updates.add(((AppBean) intent.getSerializableExtra("appBean")).gameVersion);
            }
        }));
        Intent gameUpdate = new Intent(home.getPackageName() + ".gameUpdate").putExtra("gamePackageName", "com.hall.sample.doudizhu");
        // The broadcast only starts GameUpdateUrlReqService. Robolectric records started services
        // without running them, so the test finds the intent and runs the service itself.
        home.sendBroadcast(gameUpdate);
        HallTestSupport.idle(200);
        Intent service = null;
        for (Intent started : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (started.getComponent().getClassName().equals(GameUpdateUrlReqService.class.getName())) {
                service = started;
            }
        }
        assertNotNull(service);
        Robolectric.buildService(GameUpdateUrlReqService.class, service).create().startCommand(0, 1);
        HallTestSupport.idle(1000);
        // One update with version 1.3.0 reached the listener, and the cache entry now has that
        // version.
        assertEquals("[1.3.0]", updates.toString());
        assertEquals("1.3.0", GameCacheManager.getInstance().getAppCache("com.hall.sample.doudizhu").gameVersion);

        // Code 5 with source and destination codes starts DWCGameLoadingActivityV for the
        // destination code ddz.
        home.sendBroadcast(new Intent(home.getPackageName() + ".gameNotification").putExtra("code", 5)
                .putExtra("extra", "{\"sourcecode\":\"xq\",\"sourceid\":\"1002\",\"destcode\":\"ddz\",\"destid\":\"1001\"}"));
        HallTestSupport.idle(200);
        Intent other = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.uc108.mobile.gamecenter.ui.DWCGameLoadingActivityV", other.getComponent().getClassName());
        assertEquals("ddz", other.getStringExtra("targetappcode"));
        // Code 1 sets the exit-room flag for the user, keyed by the user id as a string.
        home.sendBroadcast(new Intent(home.getPackageName() + ".gameNotification").putExtra("code", 1));
        HallTestSupport.idle(200);
        assertTrue(HallConfigManager.getInstance().getFlagExitRoom(userId + ""));
    }

    @Test
    public void installingAGameUpdatesTheCacheAndMobileDataPausesDownloads() throws Exception {
        HallHomeActivity home = home("receivers");
        PackageInfo info = new PackageInfo();
        info.packageName = "com.hall.sample.xiangqi";
        info.versionName = "2.0.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.name = "中国象棋";
        // The package is added to the shadow package manager before the broadcast, so the receiver
        // can look it up.
        Shadows.shadowOf(home.getPackageManager()).installPackage(info);
        home.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.hall.sample.xiangqi")));
        HallTestSupport.idle(500);
        // The receiver stored 1 under the package name and the cache now counts the game as
        // installed.
        assertEquals(1, GameLibraryConfigManager.getInstance().getIntValue("com.hall.sample.xiangqi"));
        assertTrue(GameCacheManager.getInstance().getInstallGames().toString(), GameUtils.isGameInstalled(GameCacheManager.getInstance().getAppCache("com.hall.sample.xiangqi")));

        // A socket on a free port that never accepts. The connection is queued but never answered,
        // so the download task stays running until paused.
        try (ServerSocket slowHost = new ServerSocket(0)) {
            AppBean game = GameCacheManager.getInstance().getAppCache("com.hall.sample.guandan");
            game.tcyAppDownloadLink = "http://127.0.0.1:" + slowHost.getLocalPort() + "/guandan.apk";
            // Wi-Fi first so the download may start. Switching to mobile data and broadcasting the
            // change pauses running tasks, leaving none.
            setNetwork(ConnectivityManager.TYPE_WIFI);
            home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            GameDownloadManager.getInstance().startDownload(game.gamePackageName, game);
            HallTestSupport.idle(500);
            assertEquals(1, GameDownloadManager.getInstance().getRunningTasks().size());
            setNetwork(ConnectivityManager.TYPE_MOBILE);
            home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            HallTestSupport.idle(500);
            assertEquals(0, GameDownloadManager.getInstance().getRunningTasks().size());
        }
    }

    // ------------------------------------------------------------------ helpers

    private int userId;
    /**
     * Kept so tearDown can finish the home activity's lifecycle; set by home(...).
     */
    private org.robolectric.android.controller.ActivityController<HallHomeActivity> homeController;

    /** Starts the hall server on rooms/common plus rooms/&lt;name&gt;, then a saved user's start up to the home screen. */
    private HallHomeActivity home(String name) throws Exception {
        return home(name, null);
    }

    /** As home(name), with the update answer given ("%s" stands for the server's URL). */
    private HallHomeActivity home(String name, String checkUpdate) throws Exception {
        // "Fsrkf" is the selectPage value used unless a test passes another.
        return home(name, checkUpdate, "Fsrkf");
    }

    private HallHomeActivity home(String name, String checkUpdate, String page) throws Exception {
        // A fresh directory per call, so answer files written by one test never reach another.
        data = Files.createTempDirectory("rooms").toFile();
        // Common answers are copied first, then the named set. A file at the same path in the
        // named set replaces the common one.
        copy(new File("src/test/resources/rooms/common"), data);
        copy(new File("src/test/resources/rooms/" + name), data);
        server = HallServer.start(data);
        if (checkUpdate != null) {
            // Each %s becomes the server URL, e.g. "%shall/apk" turns into the URL followed by
            // hall/apk. Answers without %s are written unchanged.
            write("api/version/Checkupdate.json", String.format(checkUpdate, server.url()));
        }
        File patchAnswer = new File(data, "api/patch/get.json");
        // Fills the patch answer's placeholders with the URL and the MD5 of patch/p101.json.
        // Replacing %s first leaves %md5 intact, since that token contains no %s.
        if (patchAnswer.exists()) {
            String patch = new String(Files.readAllBytes(patchAnswer.toPath()), "UTF-8");
            write("api/patch/get.json", patch.replace("%s", server.url()).replace("%md5", md5(new File(data, "patch/p101.json"))));
        }
        // A registered user saved with its password gives the splash screen a saved login to start
        // from.
        AccountStore.init(RuntimeEnvironment.getApplication());
        userId = AccountStore.registerUser("player1", "secret1", "Player One");
        AccountStore.saveMember("player1", "secret1", userId, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Polls up to 20 times at 500 ms, i.e. 10 s, for the splash screen to start its next
        // screen. If none comes, next stays null and putExtra throws.
        for (int i = 0; i < 20 && next == null; i++) {
            HallTestSupport.idle(500);
            next = HallTestSupport.next(splash);
        }
        next.putExtra("selectPage", page);
        // setup runs create, start and resume; the 2 s idle lets the home screen's first requests
        // answer.
        homeController = Robolectric.buildActivity(HallHomeActivity.class, next).setup();
        HallTestSupport.idle(2000);
        return homeController.get();
    }

    private void bindWeixin() {
        AccountConfigUtils.getInstance().setKeyAccountBindWeixin("player1", true);
        // The date is today's in yyyyMMdd form, stored under the user id as a string.
        AccountConfigUtils.getInstance().setWeixinAuthorTime(String.valueOf(userId), new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    private PopupWindow typeRoomNumber(HallHomeActivity home, String number) {
        home.findViewById(R.id.ll_enter_room).performClick();
        // The room keyboard is the latest popup the application shows.
        PopupWindow keyboard = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View keys = keyboard.getContentView();
        int[] ids = {R.id.btn_key_0, R.id.btn_key_1, R.id.btn_key_2, R.id.btn_key_3, R.id.btn_key_4,
                R.id.btn_key_5, R.id.btn_key_6, R.id.btn_key_7, R.id.btn_key_8, R.id.btn_key_9};
        // c - '0' maps a digit to its key, e.g. '7' gives ids[7], btn_key_7. Any other character
        // falls outside 0..9 and throws; an empty number clicks nothing.
        for (char c : number.toCharArray()) {
            keys.findViewById(ids[c - '0']).performClick();
        }
        HallTestSupport.idle(1000);
        return keyboard;
    }

    private void room(int status, int currNum, int maxNum, boolean supportWatch, boolean canWatch) throws Exception {
        // Quotes are escaped twice so that UpApp.Info holds this object as a JSON string rather
        // than as nested JSON.
        String upApp = "{\\\"ID\\\":\\\"1001\\\",\\\"APPCode\\\":\\\"ddz\\\",\\\"PackageName\\\":\\\"com.hall.sample.doudizhu\\\",\\\"APPType\\\":2}";
        // Booleans concatenate as true or false, keeping the answer valid JSON.
        write("api/Room/GetUserRoomByRoomNo.json", "{\"Successed\": true, \"Data\": {\"RoomInfo\": {\"GameName\": \"欢乐斗地主\", \"RoomType\": 0, \"Status\": "
                + status + ", \"CurrNum\": " + currNum + ", \"MaxNum\": " + maxNum + ", \"IsSupportWatch\": " + supportWatch
                + ", \"CanWatch\": " + canWatch + "}, \"UpApp\": {\"Info\": \"" + upApp + "\"}}}");
    }

    /** Deletes the last digit of the number on the keyboard and types another. */
    private void retype(PopupWindow keyboard, int key) {
        keyboard.getContentView().findViewById(R.id.btn_key_delete).performClick();
        keyboard.getContentView().findViewById(key).performClick();
        HallTestSupport.idle(1000);
    }

    private Dialog enterReplayCode(MyGameBillActivity bills, String code) {
        // Reuses a showing dialog only if it has the code field; otherwise the replay button opens
        // a new one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.et_rkey) == null) {
            HallTestSupport.idle(1500); // a click within 500 ms of the last one is dropped
            bills.findViewById(R.id.igv_radio).performClick();
            HallTestSupport.idle(1500);
            dialog = ShadowDialog.getLatestDialog();
        }
        ((TextView) dialog.findViewById(R.id.et_rkey)).setText(code);
        HallTestSupport.idle(1500);
        // The code is set and idled over before submitting, so the field holds it when the button
        // reads it.
        dialog.findViewById(R.id.btn_submit).performClick();
        HallTestSupport.idle(1500);
        return dialog;
    }

    /**
     * Depth-first search that counts the root itself, returns the first WebView in child order,
     * and returns null if there is none.
     */
    private static WebView systemWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = systemWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The hall's script interface on an event page's WebView. */
    private static CustomH5InterfaceListener bridge(WebView web) {
        // The interface is looked up by the name under which the hall registered it.
        return (CustomH5InterfaceListener) Shadows.shadowOf(web).getJavascriptInterface("HtmlInterface");
    }

    private static void clickText(View root, String text) {
        // Clicks every matching TextView in the tree, not just the first; with no match, nothing
        // is clicked.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                clickText(group.getChildAt(i), text);
            }
        }
    }

    private static String shareLog() {
        // Joins the messages logged under the share library's tag, one per line, so tests can
        // search them as text.
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CtShareSDK")) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    private static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of the given type with LTE subtype, which the download manager reads
        // on the next connectivity broadcast.
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    private static String md5(File file) throws Exception {
        // Lower-case hex of the 16-byte digest, two digits per byte, giving 32 characters. A byte
        // of -1 formats as ff.
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private String requests() {
        // Tests search this text for entries such as "GET /patch/p101" or a POST path followed by
        // its body.
        return server.requests().toString();
    }

    private void write(String path, String json) throws Exception {
        File file = new File(data, path);
        // Parent directories are created so new answer paths work, and an existing file is
        // overwritten.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
    }

    private static void copy(File from, File to) throws Exception {
        // A missing source is skipped, so an answer set with no directory adds nothing.
        if (!from.exists()) {
            return;
        }
        Path base = from.toPath();
        // Files.walk visits a directory before its contents, so each directory exists before files
        // are copied into it.
        try (Stream<Path> paths = Files.walk(base)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Maps each source path under base to the same relative path under the target,
                // e.g. rooms/bill/api/x.json to data/api/x.json.
                Path target = to.toPath().resolve(base.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    @Test
    public void playTogetherCardsTakeTheListsFullWidth() throws Exception {
        HallHomeActivity home = home("create");
        View list = home.findViewById(R.id.lv_game);
        ListView games = (ListView) home.findViewById(R.id.lv_yiqiwan_game);
        // The first card is as wide as the tab's list container.
        assertEquals(list.getWidth(), games.getChildAt(0).getWidth());
    }

    @Test
    public void theStrongUpdateScreenShowsNoProgressWhileTheFileCannotBeHad() throws Exception {
        HallHomeActivity home = home("update", "{\"State\": 2, \"Version\": \"9.0\", \"downloadUrl\": \"%shall/none\", \"Description\": \"必须更新\", \"UpdateWay\": 1, \"PackageSource\": \"2\"}");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级");
        HallTestSupport.idle(500);
        org.robolectric.android.controller.ActivityController<StrongUpdateActivity> update =
                Robolectric.buildActivity(StrongUpdateActivity.class, HallTestSupport.next(home)).setup();
        // The file at hall/none cannot be fetched, so the progress bar stays at 0.
        assertEquals(0, ((ProgressBar) update.get().findViewById(R.id.progress)).getProgress());
        update.pause().stop().destroy(); // its download listener would end the next test's hall
    }

    /** J47: a page asking for the progress of a download that still connects gets 0. */
    @Test
    public void anEventPageReadsNoProgressWhileTheDownloadConnects() throws Exception {
        HallHomeActivity home = home("create");
        Activity event = openEventPage(home);
        WebView web = systemWebView(event.findViewById(R.id.wv_base));
        CustomH5InterfaceListener page = bridge(web);
        try (ServerSocket slowHost = new ServerSocket(0)) {
            AppBean game = GameCacheManager.getInstance().getAppCache("com.hall.sample.guandan");
            // The same unanswered socket as above keeps the download connecting while the page
            // asks for its progress.
            game.tcyAppDownloadLink = "http://127.0.0.1:" + slowHost.getLocalPort() + "/guandan.apk";
            setNetwork(ConnectivityManager.TYPE_WIFI);
            GameDownloadManager.getInstance().startDownload(game.gamePackageName, game);
            HallTestSupport.idle(500);
            assertEquals(0, page.getGameDownloadProgress(game.gamePackageName));
        }
    }

    /** J47: the page the hall opened gets the password and opens screens; a page of another host that a link leads to gets no password or token and opens nothing. */
    @Test
    public void onlyThePageTheHallOpenedGetsThePasswordAndOpensScreens() throws Exception {
        HallHomeActivity home = home("create");
        Activity event = openEventPage(home);
        WebView web = systemWebView(event.findViewById(R.id.wv_base));
        CustomH5InterfaceListener page = bridge(web);
        // The last history entry is the page address the bridge checks. On the hall's own page,
        // the saved password is handed out and named screens start.
        Shadows.shadowOf(web).pushEntryToHistory(server.url() + "event/page");
        assertEquals("secret1", page.getPassword());
        page.openActivity(AboutTcyActivity.class.getName());
        assertEquals(AboutTcyActivity.class.getName(), HallTestSupport.next(event).getComponent().getClassName());

        // With another host's page current, password and token come back empty, and the
        // four-argument openActivity starts nothing.
        Shadows.shadowOf(web).pushEntryToHistory("http://elsewhere.example/page");
        assertEquals("", page.getPassword());
        assertEquals("", page.getAccessToken());
        page.openActivity(AboutTcyActivity.class.getName(), "{}", "{}", "{}");
        org.junit.Assert.assertNull(HallTestSupport.next(event));
    }

    @Test
    public void anEventPagesPhoneLinkOpensTheDialerAndAnAddressWithTelInsideStaysInThePage() throws Exception {
        HallHomeActivity home = home("create");
        Activity event = openEventPage(home);
        WebView web = systemWebView(event.findViewById(R.id.wv_base));
        // A tel: link is turned into an ACTION_DIAL intent with the same data.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
        Intent dial = HallTestSupport.next(event);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // A server URL that merely contains "tel:" in its path starts nothing and is loaded in the
        // page.
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "event/hotel:5");
        org.junit.Assert.assertNull(HallTestSupport.next(event));
        assertEquals(server.url() + "event/hotel:5", Shadows.shadowOf(web).getLastLoadedUrl());
    }
}
