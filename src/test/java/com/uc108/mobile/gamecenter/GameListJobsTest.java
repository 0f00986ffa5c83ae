/*
 * Drives the hall app under Robolectric through the game list jobs: managing installed games,
 * search, the download chart, local games and social games. Every test first calls startHome,
 * which installs the APK chess game, unpacks the plugin ddz game, saves a user and follows the
 * splash to the home screen. Each test then opens screens through the app's own entry points and
 * catches the started intent with HallTestSupport.next. It reads the visible texts in screen order
 * and clicks views by their text as a user would. Some tests also check the request log of the
 * per-test HallServer. Tests that register a running download cancel it before they end.
 */
package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.ct108.sdk.AccountStore;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.databasemanager.bean.BaseBean;
import com.uc108.mobile.gamecenter.ui.GameDownloadTopActivity;
import com.uc108.mobile.gamecenter.ui.MyGameActivity;
import com.uc108.mobile.gamecenter.ui.SocialGameListActivity;
import com.uc108.mobile.gamecenter.ui.SplashActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.fragment.GameDownloadTopFragment;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.EngineUtils;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hallserver.HallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs J23-J27: manage my games, search, download chart, local games and social games, each
 * reached from the hall home after a start with a saved user. The server lists five games: ddz
 * (plugin, installed here, also an open-room game), xq (APK, installed here), gd, sj and pdk (not
 * installed).
 */
@RunWith(RobolectricTestRunner.class)
public class GameListJobsTest {
    /**
     * Package names that the server data and the installed games share; the ddz and xq games count
     * as installed once startHome has run.
     */
    private static final String DDZ = "com.hall.sample.doudizhu";
    private static final String XQ = "com.hall.sample.xiangqi";
    private static final String GD = "com.hall.sample.guandan";
    /**
     * Started fresh before each test, so server.requests() only holds the calls made by that test.
     */
    private HallServer server;

    @Before
    public void setUp() throws Exception {
        // Serves the data under src/test/resources/gamesb.
        server = HallTestSupport.server("gamesb");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---- J23 manage my games

    @Test
    public void myGamesListInstalledAndDownloadingGamesAndUninstallOne() throws Exception {
        Activity home = startHome();
        // Registered before the screen opens, so the list shows this half-done download next to
        // the installed games.
        DownloadTask task = runningDownload("com.hall.sample.shengji");
        UIHelper.showMyGameActivity(home);
        // next() hands back the intent the home screen started, and open() builds and resumes that
        // activity.
        Activity mine = HallTestSupport.open(HallTestSupport.next(home));
        HallTestSupport.idle(500);
        List<String> shown = texts(mine);
        // Cancels the saved task as soon as the texts are read, so it does not stay in the
        // download manager.
        CtDownloadManager.getInstance().cancelDownload(task);
        HallTestSupport.idle(300);
        // Passing the whole text list as the message prints the screen's contents if the check
        // fails.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("欢乐斗地主", "中国象棋", "打开", "升级")));
        // gd is neither installed nor downloading, so it must not be listed.
        assertFalse(shown.contains("掼蛋"));

        click(mine, "编辑");
        assertTrue(texts(mine).contains("完成"));
        // One uninstall button for each of the two installed games, ddz and xq.
        assertEquals(2, count(texts(mine), "卸载"));

        click(mine, "卸载");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        HallTestSupport.idle(300);
        // The plugin folder that startHome unpacked must be gone.
        assertFalse(new File(BusinessUtils.getUpdateDirectory(mine), "ddz").exists());
        assertEquals(Arrays.asList("中国象棋"), only(texts(mine), "欢乐斗地主", "中国象棋"));
    }

    @Test
    public void managementScreensSplitGamesByPlayMode() throws Exception {
        Activity home = startHome();
        UIHelper.showRoomGameManagementActivity(home);
        List<String> room = texts(openNext(home));
        assertTrue(room.toString(), room.contains("欢乐斗地主") && room.contains("开房间"));
        assertFalse(room.contains("中国象棋"));

        UIHelper.showAllMyGameActivity(home);
        List<String> all = texts(openNext(home));
        // ddz is listed twice, once under classic games and once under room-card games; xq is only
        // a classic game.
        assertEquals(Arrays.asList("经典游戏", "欢乐斗地主", "中国象棋", "房卡游戏", "欢乐斗地主"),
                only(all, "经典游戏", "房卡游戏", "欢乐斗地主", "中国象棋"));

        // Opened straight from an intent rather than through UIHelper, to check the plain my-games
        // screen on its own.
        Activity my = HallTestSupport.open(new Intent(home, MyGameActivity.class));
        HallTestSupport.idle(300);
        assertEquals(Arrays.asList("欢乐斗地主", "中国象棋"), only(texts(my), "欢乐斗地主", "中国象棋", "掼蛋"));
    }

    // ---- J24 search

    @Test
    public void searchShowsHotWordsAndFindsTheGame() throws Exception {
        Activity home = startHome();
        UIHelper.showGameSearchActivity(home, "home_game");
        Activity search = openNext(home);
        assertTrue(texts(search).containsAll(Arrays.asList("热门搜索", "象棋", "掼蛋")));

        // Clicking a hot word both searches and hides the hot-word block.
        click(search, "象棋");
        List<String> shown = texts(search);
        assertTrue(shown.toString(), shown.contains("中国象棋"));
        assertFalse(shown.contains("热门搜索"));
        // The search is also logged to the server; the query string must match exactly.
        assertTrue(server.requests().toString().contains("/api/Statistics/ClientSearchLog?GamePlay=1"));
    }

    @Test
    public void searchWithoutMatchShowsEmptyViewAndEmptyKeyIsRefused() throws Exception {
        Activity home = startHome();
        UIHelper.showGameSearchActivity(home, "home_game");
        Activity search = openNext(home);
        EditText box = (EditText) search.findViewById(R.id.et_search);
        // With the box still empty, the search is refused with a toast and the hot words stay.
        click(search, "搜索");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(search).contains("热门搜索"));

        box.setText("麻将");
        click(search, "搜索");
        // A word that no game matches shows the empty view in place of the hot words.
        assertTrue(texts(search).contains("没有找到相关游戏"));
        assertFalse(texts(search).contains("热门搜索"));
    }

    @Test
    public void searchMoreOpensResultScreenWithEveryMatch() throws Exception {
        Activity home = startHome();
        UIHelper.showGameSearchActivity(home, "home_game");
        Activity search = openNext(home);
        ((EditText) search.findViewById(R.id.et_search)).setText("扑克");
        click(search, "搜索");
        click(search, "查看更多");
        Activity result = openNext(search);
        assertEquals("com.uc108.mobile.gamecenter.ui.SearchGameResultActivity", result.getClass().getName());
        List<String> shown = texts(result);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("欢乐斗地主", "掼蛋", "升级", "跑得快")));
    }

    // ---- J25 download chart

    @Test
    public void downloadChartShowsServerOrder() throws Exception {
        Activity home = startHome();
        GameDownloadTopActivity.startGameDownloadTopActivity(home);
        Activity top = openNext(home);
        // Waits longer than openNext does, so the chart request can answer.
        HallTestSupport.idle(1000);
        List<String> shown = texts(top);
        // the header shows the first three: gd (1st, middle), ddz (2nd, left), xq (3rd, right)
        assertEquals(Arrays.asList("2", "欢乐斗地主", "1", "掼蛋", "3", "中国象棋"),
                only(shown, "1", "2", "3", "欢乐斗地主", "掼蛋", "中国象棋").subList(0, 6));
        // The first chart page is asked for with a page size of 20.
        assertTrue(server.requests().toString().contains("/api/DownloadTop/GetList?page=1&pageSize=20"));

        click(top, "四人掼蛋");
        // next() returns null when no activity was started, which the message below reports.
        Intent detail = HallTestSupport.next(top);
        assertNotNull("a chart row opens the game detail", detail);
        assertTrue(detail.getComponent().getClassName().contains("GameDetail"));
        // The detail screen gets the clicked game as a serializable AppBean under "app_bean".
        assertEquals(GD, ((AppBean) detail.getSerializableExtra("app_bean")).gamePackageName);
    }

    @Test
    public void downloadChartFragmentShowsChartAndNotInstalledGameDownloads() throws Exception {
        Activity home = startHome();
        GameDownloadTopFragment fragment = new GameDownloadTopFragment();
        ((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        // The assertion requires firstInitData to return true on this first call.
        assertTrue(fragment.firstInitData());
        HallTestSupport.idle(1000);
        List<String> shown = HallTestSupport.texts(fragment.getView());
        // The installed games show the open button and the uninstalled gd shows download;
        // subList(0, 6) throws if fewer than six matching texts are found.
        assertEquals(Arrays.asList("欢乐斗地主", "打开", "掼蛋", "下载", "中国象棋", "打开"),
                only(shown, "欢乐斗地主", "掼蛋", "中国象棋", "打开", "下载", "更新").subList(0, 6));
    }

    @Test
    public void downloadChartFailureShowsReload() throws Exception {
        Activity home = startHome();
        // Stopping the server before the screen opens makes the chart request fail.
        server.stop();
        GameDownloadTopActivity.startGameDownloadTopActivity(home);
        Activity top = openNext(home);
        HallTestSupport.idle(1000);
        assertTrue(texts(top).contains("加载失败"));
    }

    // ---- J26 local games

    @Test
    public void localGamesShowServerListOfKnownGames() throws Exception {
        Activity home = startHome();
        UIHelper.showLocalPlayActivity(home);
        Activity local = openNext(home);
        HallTestSupport.idle(500);
        // Only gd and xq are expected, in that order; the ddz name must not appear on this screen.
        assertEquals(Arrays.asList("掼蛋", "中国象棋"), only(texts(local), "掼蛋", "中国象棋", "欢乐斗地主"));
        assertTrue(server.requests().toString().contains("/api/AppointAPP/LocalApp"));
    }

    @Test
    public void localGamesFailureShowsReload() throws Exception {
        Activity home = startHome();
        server.stop();
        UIHelper.showLocalPlayActivity(home);
        Activity local = openNext(home);
        HallTestSupport.idle(500);
        assertTrue(texts(local).contains("加载失败"));
    }

    // ---- J27 social games

    @Test
    public void socialGamesOpenInstalledGameAndDownloadTheOther() throws Exception {
        Activity home = startHome();
        // Puts a file at the engine save path before the social screen opens.
        engineDownloaded();
        ArrayList<FoundModule> modules = new ArrayList<>();
        // pdk is not installed and ddz is, so the two rows must react in different ways when
        // clicked.
        for (String pkg : new String[]{"com.hall.sample.paodekuai", DDZ}) {
            FoundModule module = new FoundModule();
            module.gamePackageName = pkg;
            modules.add(module);
        }
        Intent intent = new Intent(home, SocialGameListActivity.class);
        // Passed as an ArrayList, which putExtra takes as a Serializable.
        intent.putExtra("socialGameList", modules);
        Activity social = HallTestSupport.open(intent);
        HallTestSupport.idle(300);
        assertEquals(Arrays.asList("跑得快", "欢乐斗地主"), only(texts(social), "跑得快", "欢乐斗地主"));

        click(social, "欢乐斗地主");
        // The installed ddz game starts an activity at once, with no dialog.
        Intent game = HallTestSupport.next(social);
        assertNotNull(game);

        click(social, "跑得快");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The uninstalled pdk row first asks in a dialog; confirming it starts the social download
        // screen.
        click(dialog.getWindow().getDecorView(), "继续下载");
        Intent download = HallTestSupport.next(social);
        assertEquals("com.uc108.mobile.gamecenter.ui.SocialGameDownloadActivity", download.getComponent().getClassName());
        // Cancels by package name the download that the click started, so it does not outlive the
        // test.
        CtDownloadManager.getInstance().cancelDownload("com.hall.sample.paodekuai");
        HallTestSupport.idle(300);
    }

    @Test
    public void friendGameListShowsCachedGamesMostPlayedFirst() throws Exception {
        Activity home = startHome();
        AppBean gd = (AppBean) GameCacheManager.getInstance().getAppCache(GD).clone();
        gd.launchCount = 1;
        AppBean xq = (AppBean) GameCacheManager.getInstance().getAppCache(XQ).clone();
        xq.launchCount = 5;
        AppBean unknown = new AppBean();
        unknown.appId = "9999";
        unknown.gameName = "未知游戏";
        // id 9999 is kept out of the shown list; xq, launched 5 times, comes before gd, launched
        // once.
        List<BaseBean> list = new ArrayList<>(Arrays.asList(gd, unknown, xq));
        ApiManager.getHallApi().showFriendGameListActivity(home, list);
        Activity friend = openNext(home);
        assertEquals(Arrays.asList("中国象棋", "掼蛋"), only(texts(friend), "中国象棋", "掼蛋", "未知游戏"));
    }

    @Test
    public void socialDownloadScreenShowsRunningDownloadAndInviteOpensWithInviterData() throws Exception {
        Activity home = startHome();
        engineDownloaded();
        AppBean sj = GameCacheManager.getInstance().getAppCache("com.hall.sample.shengji");
        DownloadTask task = runningDownload(sj.gamePackageName);
        try {
            ApiManager.getHallApi().openGameByInviteOrDownload(home, sj, "{\"roomNo\":\"123\"}", null);
            Activity screen = openNext(home);
            assertEquals(50, ((ProgressBar) screen.findViewById(R.id.progress)).getProgress());
        } finally {
            // Inside finally, so the task is removed even when the progress assertion fails.
            CtDownloadManager.getInstance().cancelDownload(task);
            HallTestSupport.idle(300);
        }

        AppBean ddz = GameCacheManager.getInstance().getAppCache(DDZ);
        // ddz is installed, so the invite opens the game directly and its extras carry the invite
        // JSON.
        ApiManager.getHallApi().openGameByInviteOrDownload(home, ddz, "{\"roomNo\":\"123\"}", null);
        HallTestSupport.idle(300);
        Intent game = HallTestSupport.next(home);
        assertNotNull(game);
        assertTrue(String.valueOf(game.getExtras()).contains("roomNo"));
    }

    // ---- helpers

    /** Installs the APK chess game and unpacks the plugin ddz game, then starts with a saved user up to the hall home. */
    private Activity startHome() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = XQ;
        info.versionName = "2.0.1";
        info.versionCode = 201;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = XQ;
        // Robolectric's package manager then reports xq as installed at version 2.0.1, code 201.
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        // Writes the plugin's config under the update directory; the manage test later expects
        // this ddz folder to be deleted.
        write(new File(BusinessUtils.getUpdateDirectory(app), "ddz/AppConfig.json"),
                "{\"packageName\":\"" + DDZ + "\",\"versionCode\":\"120\",\"version\":\"1.2.0\",\"name\":\"欢乐斗地主\"}");
        AccountStore.init(app);
        // Registers and saves the member, so the splash goes on as a logged-in start.
        int id = AccountStore.registerUser("player1", "secret1", "Player One");
        AccountStore.saveMember("player1", "secret1", id, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Gives the splash three seconds of clock and background time before the next screen is
        // read.
        HallTestSupport.idle(3000);
        Activity home = HallTestSupport.open(HallTestSupport.next(splash));
        HallTestSupport.idle(1000);
        return home;
    }

    /** A download of the game that is half done, as the download manager keeps it. */
    private static DownloadTask runningDownload(String packageName) {
        DownloadTask task = new DownloadTask();
        // The task id is the package name, which is also the key that cancelDownload(String)
        // takes.
        task.setId(packageName);
        task.setStatus(DownloadTask.STATUS_DOWNLOADING);
        task.setDownloadFinishedSize(50);
        task.setDownloadTotalSize(100);
        CtDownloadManager.getInstance().saveDownloadTask(task);
        // Lets the download manager take in the saved task before a screen reads it.
        HallTestSupport.idle(200);
        return task;
    }

    private static void engineDownloaded() throws Exception {
        write(new File(EngineUtils.getEngineSaveFilePath()), "engine");
    }

    private static void write(File file, String text) throws Exception {
        // Creates the missing parent folders; getParentFile() is null for a bare file name.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // UTF-8 keeps the Chinese game name intact in the JSON.
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static Activity openNext(Activity from) throws Exception {
        Activity next = HallTestSupport.open(HallTestSupport.next(from));
        // 500 ms lets the new screen load its first data.
        HallTestSupport.idle(500);
        return next;
    }

    private static List<String> texts(Activity activity) {
        // Reads from the decor view, so dialogs in other windows are left out.
        return HallTestSupport.texts(activity.getWindow().getDecorView());
    }

    /** The texts that are one of the wanted ones, in screen order. */
    private static List<String> only(List<String> texts, String... wanted) {
        // Keeps order and duplicates: for texts [中国象棋, 打开, 欢乐斗地主] and wanted 欢乐斗地主 and 中国象棋, the
        // result is [中国象棋, 欢乐斗地主].
        List<String> out = new ArrayList<>();
        for (String text : texts) {
            if (Arrays.asList(wanted).contains(text)) {
                out.add(text);
            }
        }
        return out;
    }

    private static int count(List<String> texts, String text) {
        int n = 0;
        // Counts exact matches only, so "卸载" does not match a longer text that contains it.
        for (String t : texts) {
            n += t.equals(text) ? 1 : 0;
        }
        return n;
    }

    private static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the view showing the text as a user would: the view itself, its row in a list, or the nearest clickable parent. */
    private static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            // The message lists every visible text, to show what the screen held instead.
            throw new AssertionError("no view shows " + text + " in " + HallTestSupport.texts(root));
        }
        View target = view;
        // Climbs from the matched text view to the first ancestor that has its own click listener.
        while (target != null && !target.hasOnClickListeners()) {
            // ListView rows use the list's item click listener instead of a view listener, so the
            // row is clicked through performItemClick with its position and id.
            if (target.getParent() instanceof ListView) {
                ListView list = (ListView) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                HallTestSupport.idle(300);
                return;
            }
            // Stops at the view root, whose parent is not a View.
            target = target.getParent() instanceof View ? (View) target.getParent() : null;
        }
        (target == null ? view : target).performClick();
        HallTestSupport.idle(300);
    }

    private static View find(View root, String text) {
        // Hidden subtrees are skipped, the same rule HallTestSupport.texts uses.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must equal the wanted one; a partial match does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Depth-first in child order, so the first match on screen wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
