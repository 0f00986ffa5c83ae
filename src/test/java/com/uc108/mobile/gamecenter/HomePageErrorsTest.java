package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ct108.sdk.AccountStore;
import com.cymevo.m.hallhomemodule.R;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.ui.SplashActivity;
import com.uc108.mobile.gamecenter.util.MainTabIconLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import hallserver.HallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Error paths of the home page jobs, on data the program has to refuse: no game list, a wrong
 * card code, an advert without a picture. Its own class, so no earlier success fills the caches.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageErrorsTest {
    private HallServer server;
    private ActivityController<HallHomeActivity> home;

    @Before
    public void setUp() throws Exception {
        server = HallTestSupport.server("home/bad");
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        server.stop();
    }

    private Activity startLoggedIn() throws Exception {
        AccountStore.init(RuntimeEnvironment.getApplication());
        int id = AccountStore.registerUser("player1", "secret1", "Player One");
        AccountStore.saveMember("player1", "secret1", id, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int waited = 0; next == null && waited < 15000; waited += 500) {
            HallTestSupport.idle(500);
            next = HallTestSupport.next(splash);
        }
        assertEquals(HallHomeActivity.class.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(HallHomeActivity.class, next).setup();
        HallTestSupport.idle(1500);
        return home.get();
    }

    private int count(String path) {
        int n = 0;
        for (HallServer.Request request : server.requests()) {
            if (request.path.replaceAll("/+", "/").equals(path)) {
                n++;
            }
        }
        return n;
    }

    // J14: a wrong server code leaves the page without cards and a retry that asks again.
    @Test
    public void homePageWithWrongCodeOffersRetry() throws Exception {
        Activity activity = startLoggedIn();
        View page = MainTabIconLogic.mFragmentHomepage.getView();
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.ll_cards)).getChildCount());
        View empty = page.findViewById(R.id.emptyview);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(HallTestSupport.texts(empty).contains(activity.getString(R.string.homepage_load_fail)));
        int before = count("/api/card/loadcardinfo");
        empty.performClick();
        HallTestSupport.idle(500);
        assertEquals(before + 1, count("/api/card/loadcardinfo"));
    }

    // J15: without a game list the find game tab shows its error page; retry asks again.
    @Test
    public void findGameWithoutGameListShowsErrorAndRetries() throws Exception {
        Activity activity = startLoggedIn();
        activity.findViewById(com.uc108.mobile.gamecenter.R.id.bottomBar3).performClick();
        HallTestSupport.idle(1000);
        View tab = MainTabIconLogic.mFragmentFindGame.getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_errorpage).getVisibility());
        int before = count("/api/AppV2/GetGameLibrary");
        tab.findViewById(R.id.btn_retry).performClick();
        HallTestSupport.idle(500);
        assertEquals(before + 1, count("/api/AppV2/GetGameLibrary"));
    }

    // J17: the server's only splash advert has no picture, so none is kept; the splash goes on
    // after its 2 s wait.
    @Test
    public void splashWithoutAdvertGoesOnAfterItsWait() throws Exception {
        ApiManager.getHallHomeApi().requestCommonAdvertisement();
        HallTestSupport.idle(1000);
        assertEquals(1, count("/api/Advert/CommonAdvert"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        HallTestSupport.idle(1500);
        assertEquals(0, count("/api/AppV2/GetGameLibrary"));
        for (int waited = 0; waited < 10000 && count("/api/AppV2/GetGameLibrary") == 0; waited += 100) {
            HallTestSupport.idle(100);
        }
        assertEquals(1, count("/api/AppV2/GetGameLibrary"));
    }
}
