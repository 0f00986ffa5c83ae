/*
 * Robolectric tests that start the hall with one built-in game placed in an assets folder, then
 * check that startup unpacks it and that the game shows in My Games and on the load screen. setUp
 * starts a HallServer from the gamesb data and builds that folder, pointing
 * PackageUtilsInCommon.ASSETS_DIR_PROPERTY at it. tearDown stops the server and clears the
 * property, so later tests see no extra assets. Each test first runs startHome, which logs a saved
 * user in through the splash screen and returns the home activity.
 */
package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;

import com.ct108.sdk.AccountStore;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.profilemodule.R;
import com.uc108.mobile.gamecenter.profilemodule.ui.LoadBuildinZipActivity;
import com.uc108.mobile.gamecenter.ui.SplashActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import hallserver.HallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J28 built-in games: an installation package that carries one plugin game in its assets
 * (buildinAppInfo1.json + buildin1.zip, data under src/test/resources/gamesb/buildin).
 */
@RunWith(RobolectricTestRunner.class)
public class BuildinGameJobsTest {
    /**
     * Package name of the built-in game: checked as installed, as the cached game's key, and
     * inside the load screen's row text.
     */
    private static final String MJ = "com.hall.sample.majiang";
    private HallServer server;

    @Before
    public void setUp() throws Exception {
        server = HallTestSupport.server("gamesb");
        // Must run before any test starts the splash screen, because the game has to be unpacked
        // during startHome.
        packageWithBuildinGame();
    }

    @After
    public void tearDown() {
        server.stop();
        // Clears the folder property so a test without the built-in game starts with none.
        System.clearProperty(PackageUtilsInCommon.ASSETS_DIR_PROPERTY);
    }

    @Test
    public void startUnpacksBuildinGameIntoMyGames() throws Exception {
        Activity home = startHome();
        // No user action comes before this check, so unpacking must happen while the splash and
        // home screens start.
        assertTrue(GameUtils.isPluginGameInstalled(MJ));
        assertEquals("内置麻将", GameCacheManager.getInstance().getAppCache(MJ).gameName);
        UIHelper.showMyGameActivity(home);
        Activity mine = HallTestSupport.open(HallTestSupport.next(home));
        HallTestSupport.idle(300);
        assertTrue(HallTestSupport.texts(mine.getWindow().getDecorView()).contains("内置麻将"));
    }

    @Test
    public void loadBuildinScreenListsAndLoadsBuildinGames() throws Exception {
        Activity home = startHome();
        ApiManager.getProfileApi().openSettingActivity(home);
        Activity settings = HallTestSupport.open(HallTestSupport.next(home));
        // a release build hides the row; the screen opens by the intent the row sends
        assertEquals(View.GONE, settings.findViewById(R.id.rlyt_load_buildingames).getVisibility());
        Activity load = HallTestSupport.open(new Intent(settings, LoadBuildinZipActivity.class));
        HallTestSupport.idle(300);
        load.findViewById(R.id.btn_load_buildin).performClick();
        HallTestSupport.idle(1000);
        // The row joins name, package name and version with two spaces each, e.g. name, then MJ,
        // then 3.1.0.
        assertTrue(HallTestSupport.texts(load.getWindow().getDecorView()).toString().contains("内置麻将  " + MJ + "  3.1.0"));
        Dialog progress = ShadowDialog.getLatestDialog();
        // Passes when no dialog was shown or the progress dialog has closed, so loading must have
        // finished.
        assertTrue(progress == null || !progress.isShowing());
    }

    /** Gives the assets stand-in a folder with the built-in game, as an installation package built with it would carry. */
    private static void packageWithBuildinGame() throws Exception {
        File data = new File("src/test/resources/gamesb/buildin");
        File assets = new File(RuntimeEnvironment.getApplication().getCacheDir(), "extra-assets");
        assets.mkdirs();
        Files.copy(new File(data, "buildinAppInfo1.json").toPath(), new File(assets, "buildinAppInfo1.json").toPath());
        // The zip holds a single entry, AppConfig.json, copied from the test data.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(assets, "buildin1.zip")));
        zip.putNextEntry(new ZipEntry("AppConfig.json"));
        zip.write(Files.readAllBytes(new File(data, "AppConfig.json").toPath()));
        zip.close();
        // Set last, once both files exist, so whoever reads the property finds a complete folder.
        System.setProperty(PackageUtilsInCommon.ASSETS_DIR_PROPERTY, assets.getPath());
    }

    private Activity startHome() throws Exception {
        // Registering and saving the member gives the splash screen a stored login, so it goes
        // straight to home.
        AccountStore.init(RuntimeEnvironment.getApplication());
        int id = AccountStore.registerUser("player1", "secret1", "Player One");
        AccountStore.saveMember("player1", "secret1", id, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HallTestSupport.idle(3000);
        // The home screen is the activity the splash screen started.
        Activity home = HallTestSupport.open(HallTestSupport.next(splash));
        HallTestSupport.idle(1000);
        return home;
    }
}
