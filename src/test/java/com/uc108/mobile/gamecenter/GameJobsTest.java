package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ct108.download.CtDownloadManager;
import com.ct108.download.DownloadTask;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.download.GameDownloadManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;
import com.uc108.mobile.gamecenter.ui.GameCenterActivity;
import com.uc108.mobile.gamecenter.ui.GameDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import hallserver.HallServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Game jobs J18-J22: game centre, detail, download, install and uninstall, launch. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private HallServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = HallTestSupport.server("gamesa");
        app = RuntimeEnvironment.getApplication();
        GlobalApplication.setIsDestroyed(false);
    }

    @After
    public void tearDown() {
        for (String game : new String[]{"com.test.sparrow", "com.test.pond", "com.test.heron"}) {
            GameDownloadManager.getInstance().cancelDownload(game);
        }
        HallTestSupport.idle(300);
        server.stop();
    }

    /** J18: the game centre loads the game list from the server and shows the games of the chosen tag. */
    @Test
    public void gameCentreShowsServerGamesByTag() throws Exception {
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
        clickRow(centre, "Sparrow Cards");
        Intent intent = HallTestSupport.next(centre);
        assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());
        GameDetailActivity detail = HallTestSupport.open(intent);
        HallTestSupport.idle(2000);
        List<String> shown = HallTestSupport.texts(detail.getWindow().getDecorView());
        String all = shown.toString();
        assertTrue(all, all.contains("Sparrow Cards"));
        assertTrue(all, shown.contains("1.2M"));
        assertTrue(all, all.contains("Four players, one deck, no mercy."));
        assertTrue(all, shown.contains("Starter pack"));
        assertTrue(all, shown.contains("Season two begins"));
        assertTrue(all, all.contains("Great shuffling"));
        assertTrue(server.requests().toString().contains("/api/AppV2/GetGameInfo"));
    }

    /** J20: the detail's button downloads the game's file from the server and then offers to install it. */
    @Test
    public void detailButtonDownloadsTheGame() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        final GameDetailActivity detail = openSparrowDetail();
        final Button button = (Button) detail.findViewById(R.id.spbtn_download);
        assertEquals(detail.getString(R.string.download_now), button.getText().toString());
        button.performClick();
        waitForButton(button, detail.getString(R.string.install));
        DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById("com.test.sparrow");
        assertEquals(DownloadTask.STATUS_SUCCESS, task.getStatus());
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
        GameDownloadManager.getInstance().pauseDownload("com.test.sparrow");
        HallTestSupport.idle(500);
        assertTrue(button.getText().toString(), button.getText().toString().startsWith(detail.getString(R.string.resume)));
        assertEquals(DownloadTask.STATUS_PAUSED, CtDownloadManager.getInstance().findDownloadTaskById("com.test.sparrow").getStatus());
        button.performClick();
        waitForButton(button, detail.getString(R.string.install));
        assertEquals(3000, new File(CtDownloadManager.getInstance().findDownloadTaskById("com.test.sparrow").getDownloadSavePath()).length());
    }

    /** J20: on mobile data the download waits for the user to accept the data warning. */
    @Test
    public void mobileDataAsksBeforeDownloading() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        GameDownloadManager.getInstance().setNeedMobileNetworkDialog(true);
        GameDetailActivity detail = openSparrowDetail();
        Button button = (Button) detail.findViewById(R.id.spbtn_download);
        button.performClick();
        HallTestSupport.idle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> shown = HallTestSupport.texts(dialog.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("下载提示"));
        assertFalse(server.requests().toString().contains("/game/sparrow.apk"));
        clickText(dialog.getWindow().getDecorView(), "继续下载");
        waitForButton(button, detail.getString(R.string.install));
        assertTrue(server.requests().toString().contains("GET /game/sparrow.apk"));
        assertFalse(GameDownloadManager.getInstance().isNeedMobileNetworkDialog());
    }

    /** J20: a file whose MD5 is not the server's fails the task, is deleted and the user is told. */
    @Test
    public void wrongMd5FailsTheDownload() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        GameCenterActivity centre = openGameCentre(2);
        AppBean heron = GameCacheManager.getInstance().getAppCache("com.test.heron");
        GameUtils.downloadGame(centre, heron);
        final DownloadTask task = CtDownloadManager.getInstance().findDownloadTaskById("com.test.heron");
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return task.getStatus() == DownloadTask.STATUS_FAILED;
            }
        }, 10000);
        assertTrue(server.requests().toString().contains("GET /game/heron.apk"));
        assertEquals(DownloadTask.STATUS_FAILED, task.getStatus());
        assertFalse(new File(task.getDownloadSavePath()).exists());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(HallTestSupport.texts(dialog.getWindow().getDecorView()).toString().contains("Heron Hop下载出错"));
    }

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
        assertEquals(text, button.getText().toString());
    }

    /** Makes the device's active network Wi-Fi or mobile data. */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Clicks the first visible view showing the text. */
    private static boolean clickText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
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

    private GameCenterActivity openGameCentre(int tagId) throws Exception {
        // The intent GameCenterActivity.startGameCenterActivtiy sends.
        Intent intent = new Intent(app, GameCenterActivity.class).putExtra(GameCenterActivity.INTENT_TAG, tagId);
        final GameCenterActivity centre = HallTestSupport.open(intent);
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return HallTestSupport.texts(centre.getWindow().getDecorView()).contains("Sparrow Cards")
                        || HallTestSupport.texts(centre.getWindow().getDecorView()).contains("Pond Puzzle");
            }
        }, 10000);
        return centre;
    }

    /** Runs the looper and background work until the condition holds or the time is up. */
    private static void idleUntil(BooleanSupplier condition, long maxMillis) {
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
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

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
}
