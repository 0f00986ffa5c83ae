/*
 * Checks where the splash screen leads on start in five cases: no saved account, a saved account,
 * a logged-out flag, a saved wrong password, and the aggregation switch on. In setUp each test
 * gets its own hall server and a cleared aggregation switch. Each test then builds the splash,
 * waits, and asserts the class of the next started intent. tearDown stops the server and clears
 * the logout flag, which would otherwise carry into later tests.
 */
package com.uc108.mobile.gamecenter;

import android.content.Intent;

import com.ct108.sdk.AccountStore;
import com.uc108.mobile.gamecenter.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hallserver.HallServer;
import com.uc108.mobile.api.apimanager.ApiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private HallServer server;

    @Before
    public void setUp() throws Exception {
        server = HallTestSupport.server("start");
        // The aggregation switch is read once from the manifest and kept; each test reads its own.
        java.lang.reflect.Field init = ApiManager.getGameAggregationApi().getClass().getDeclaredField("isInit");
        init.setAccessible(true);
        // Setting isInit back to false makes the next read take the switch from the manifest
        // again, which is what lets the meta-data change in
        // aggregationBuildLogsInToAggregationHome take effect.
        init.setBoolean(ApiManager.getGameAggregationApi(), false);
    }

    @After
    public void tearDown() {
        server.stop();
        // The logout flag's preferences object outlives the test's application.
        ApiManager.getAccountApi().setLoginOutFlag(false);
    }

    @Test
    public void firstStartLoadsGamesAndOpensFirstLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HallTestSupport.idle(3000);
        Intent next = HallTestSupport.next(splash);
        assertEquals("com.uc108.mobile.gamecenter.accountmodule.ui.FirstLoginActivity", next.getComponent().getClassName());
        // The match runs over the string form of the whole list, so any recorded request whose
        // text contains the path passes.
        assertTrue(server.requests().toString().contains("/api/AppV2/GetGameLibrary"));
    }

    @Test
    public void savedUserLogsInAndOpensHallHome() throws Exception {
        AccountStore.init(org.robolectric.RuntimeEnvironment.getApplication());
        int id = AccountStore.registerUser("player1", "secret1", "Player One");
        // The saved password equals the registered one, which this test expects to lead straight
        // to the hall home screen.
        AccountStore.saveMember("player1", "secret1", id, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HallTestSupport.idle(3000);
        Intent next = HallTestSupport.next(splash);
        assertEquals("com.uc108.mobile.gamecenter.ui.HallHomeActivity", next.getComponent().getClassName());
    }
    /**
     * Registers player2 with password secret2 but stores the given password in the saved account,
     * so passing anything else, such as "wrong", leaves the two out of step.
     */
    private void saveUser(String password) {
        AccountStore.init(RuntimeEnvironment.getApplication());
        int id = AccountStore.registerUser("player2", "secret2", "Player Two");
        AccountStore.saveMember("player2", password, id, "");
    }

    /**
     * Returns null when the splash started nothing, which makes the caller's getComponent call
     * throw.
     */
    private Intent startSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HallTestSupport.idle(3000);
        return HallTestSupport.next(splash);
    }

    @Test
    public void loggedOutUserOpensLoginScreen() throws Exception {
        saveUser("secret2");
        // With the flag set, the splash is expected to open the login screen even though the saved
        // password is right; tearDown clears the flag.
        ApiManager.getAccountApi().setLoginOutFlag(true);
        Intent next = startSplash();
        assertEquals("com.uc108.mobile.gamecenter.accountmodule.ui.LoginActivity", next.getComponent().getClassName());
    }

    @Test
    public void failedAutoLoginShowsToastAndLoginScreen() throws Exception {
        saveUser("wrong");
        Intent next = startSplash();
        assertEquals("com.uc108.mobile.gamecenter.accountmodule.ui.LoginActivity", next.getComponent().getClassName());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aggregationBuildLogsInToAggregationHome() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("isOpenGameAggregation", "true");
        saveUser("secret2");
        Intent next = startSplash();
        assertEquals("com.uc108.mobile.gameaggregation.ui.GameAggregationHomeActivity", next.getComponent().getClassName());
    }
}
