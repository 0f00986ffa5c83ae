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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private HallServer server;

    @Before
    public void setUp() throws Exception {
        server = HallTestSupport.server("start");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void firstStartLoadsGamesAndOpensFirstLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HallTestSupport.idle(3000);
        Intent next = HallTestSupport.next(splash);
        assertEquals("com.uc108.mobile.gamecenter.accountmodule.ui.FirstLoginActivity", next.getComponent().getClassName());
        assertTrue(server.requests().toString().contains("/api/AppV2/GetGameLibrary"));
    }

    @Test
    public void savedUserLogsInAndOpensHallHome() throws Exception {
        AccountStore.init(org.robolectric.RuntimeEnvironment.getApplication());
        int id = AccountStore.registerUser("player1", "secret1", "Player One");
        AccountStore.saveMember("player1", "secret1", id, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HallTestSupport.idle(3000);
        Intent next = HallTestSupport.next(splash);
        assertEquals("com.uc108.mobile.gamecenter.ui.HallHomeActivity", next.getComponent().getClassName());
    }
}
