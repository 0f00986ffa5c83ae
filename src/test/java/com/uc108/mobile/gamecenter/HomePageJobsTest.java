package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ct108.sdk.AccountStore;
import com.cymevo.m.hallhomemodule.R;
import com.cymevo.m.hallhomemodule.advertisement.AdvertiseManager;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.ui.SplashActivity;
import com.uc108.mobile.gamecenter.util.MainTabIconLogic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import hallserver.HallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Home page and find game jobs J14 to J17: the home page tab with its cards, adverts and
 * background, the find game tab, all games by category and the splash advert.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobsTest {
    private static final String SPLASH_PICTURE = "src/test/resources/home/img/splash.png";
    private static final String BG_PICTURE = "src/test/resources/home/img/bg.png";

    private HallServer server;
    private ActivityController<HallHomeActivity> home;

    @After
    public void tearDown() {
        if (home != null) {
            // Its onDestroy drops the tab fragments MainTabIconLogic keeps for the next test.
            home.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /** A saved user starts the program: Splash, auto-login, then the hall home the program opens. */
    private ActivityController<HallHomeActivity> startLoggedIn(String data) throws Exception {
        server = HallTestSupport.server(data);
        AccountStore.init(RuntimeEnvironment.getApplication());
        int id = AccountStore.registerUser("player1", "secret1", "Player One");
        AccountStore.saveMember("player1", "secret1", id, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int waited = 0; next == null && waited < 15000; waited += 500) {
            HallTestSupport.idle(500);
            next = HallTestSupport.next(splash);
        }
        return reopenHome(next);
    }

    private ActivityController<HallHomeActivity> reopenHome(Intent intent) {
        assertEquals(HallHomeActivity.class.getName(), intent.getComponent().getClassName());
        home = Robolectric.buildActivity(HallHomeActivity.class, intent).setup();
        HallTestSupport.idle(1500);
        return home;
    }

    private static int count(List<HallServer.Request> requests, String path) {
        int n = 0;
        for (HallServer.Request request : requests) {
            if (request.path.replaceAll("/+", "/").equals(path)) {
                n++;
            }
        }
        return n;
    }

    /** Asks the hall server for the adverts, as the hall home does, and waits until they are kept. */
    private static void requestAdverts() {
        ApiManager.getHallHomeApi().requestCommonAdvertisement();
        for (int waited = 0; waited < 10000 && AdvertiseManager.getInstance()
                .getRandomNotexpiredAdvertisement(AdvertiseManager.HALL_HOME_ADVERT_POSITION_TYPE, 0) == null; waited += 100) {
            HallTestSupport.idle(100);
        }
    }

    private static Intent click(Activity activity, View view) {
        view.performClick();
        HallTestSupport.idle(200);
        return HallTestSupport.next(activity);
    }

    private static View findGameTab(Activity home) {
        home.findViewById(com.uc108.mobile.gamecenter.R.id.bottomBar3).performClick();
        HallTestSupport.idle(1000);
        return MainTabIconLogic.mFragmentFindGame.getView();
    }

    // J14: the cards and the banner of api/card/loadcardinfo, each opening its screen.
    @Test
    public void homePageShowsCardsAndBannerAndOpensThem() throws Exception {
        Activity home = startLoggedIn("home").get();
        View page = MainTabIconLogic.mFragmentHomepage.getView();
        LinearLayout cards = page.findViewById(R.id.ll_cards);
        for (int waited = 0; waited < 10000 && cards.getChildCount() == 0; waited += 100) {
            HallTestSupport.idle(100);
        }
        List<String> texts = HallTestSupport.texts(page);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("热门斗地主", "休闲专区", "新版上线", "掼蛋开赛了")));
        assertEquals(4, cards.getChildCount());
        assertEquals("http://127.0.0.1:9/card", lastLoadedUrl(cards.getChildAt(3)));
        assertTrue(server.requests().toString().contains("\"AdvertPositionTypeId\":10012"));

        Intent game = click(home, cards.getChildAt(0));
        assertEquals("com.hall.sample.doudizhu", ((AppBean) game.getSerializableExtra("app_bean")).gamePackageName);
        Intent news = click(home, cards.getChildAt(2));
        assertEquals("http://127.0.0.1:9/news", news.getStringExtra("3"));

        View banner = page.findViewById(R.id.widget_image_switcher);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ViewGroup pager = banner.findViewById(R.id.topis_pager);
        Intent advert = click(home, pager.getChildAt(0));
        assertEquals("http://127.0.0.1:9/spring", advert.getStringExtra("webviewUrl"));

        // A category card turns to the find game tab on the games of its category.
        click(home, cards.getChildAt(1));
        texts = HallTestSupport.texts(MainTabIconLogic.mFragmentFindGame.getView());
        assertTrue(texts.toString(), texts.contains("掼蛋") && !texts.contains("中国象棋"));
    }

    private static String lastLoadedUrl(View view) {
        if (view instanceof android.webkit.WebView) {
            return org.robolectric.Shadows.shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String url = lastLoadedUrl(((ViewGroup) view).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }

    // J14: the hall home advert the server gave shows in a dialog over the home; a tap opens it.
    @Test
    public void hallHomeAdvertDialogOpensItsNews() throws Exception {
        server = HallTestSupport.server("home");
        requestAdverts();
        server.stop();
        // Last shown the day before: Android's clock in a test starts on 1 January 1970, so the
        // default 0 reads as today.
        com.uc108.mobile.gamecenter.util.HallConfigManager.getInstance();
        ApiManager.getHallApi().setHallHomeAdvertisementLastShowTime(-android.text.format.DateUtils.DAY_IN_MILLIS);
        Activity home = startLoggedIn("home").get();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        Intent news = click(home, dialog.findViewById(R.id.iv_advertisement));
        assertEquals("com.uc108.mobile.gamecenter.ui.NewsDetailActivity", news.getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    // J14: the background of BgData is kept by HomePageBgManager and shows from the next start.
    @Test
    public void homeBackgroundFromServerShowsOnNextStart() throws Exception {
        ActivityController<HallHomeActivity> first = startLoggedIn("home");
        Intent intent = first.getIntent();
        HallTestSupport.idle(1500);
        first.pause().stop().destroy();
        home = null;

        reopenHome(intent);
        assertEquals(BG_PICTURE, String.valueOf(ApiManager.getHallHomeApi().getHomePageBg()));
        CtSimpleDraweView bg = MainTabIconLogic.mFragmentHomepage.getView().findViewById(R.id.igv_bg);
        assertEquals(BG_PICTURE, bg.lastSetPicture);
    }

    // J15: the find game tab lists the games, its menu shows a tag's games, city and search open.
    @Test
    public void findGameTabShowsGamesTagsCityAndSearch() throws Exception {
        Activity home = startLoggedIn("home").get();
        View tab = findGameTab(home);
        List<String> texts = HallTestSupport.texts(tab);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("欢乐斗地主", "中国象棋", "掼蛋", "休闲游戏")));

        ViewGroup menu = tab.findViewById(R.id.ll_find_game_menu);
        menu.getChildAt(0).performClick();
        HallTestSupport.idle(500);
        texts = HallTestSupport.texts(tab);
        assertTrue(texts.toString(), texts.contains("休闲") && texts.contains("掼蛋"));
        assertFalse(texts.toString(), texts.contains("中国象棋"));
        tab.findViewById(R.id.ibtn_tag_back).performClick();
        HallTestSupport.idle(300);
        assertTrue(HallTestSupport.texts(tab).contains("中国象棋"));

        Intent web = click(home, menu.getChildAt(1));
        assertEquals("http://127.0.0.1:9/h5", web.getStringExtra("3"));
        Intent city = click(home, tab.findViewById(R.id.city_ll));
        assertEquals("com.uc108.mobile.gamecenter.profilemodule.ui.ChooseLocationActivity", city.getComponent().getClassName());
        Intent search = click(home, tab.findViewById(R.id.ll_search));
        assertEquals("com.uc108.mobile.gamecenter.ui.GameSearchActivity", search.getComponent().getClassName());
    }

    // J16: openGameCenterActivity shows the games of a category; a non-number shows all games.
    @Test
    public void gameCategoryShowsGamesOfCategory() throws Exception {
        Activity home = startLoggedIn("home").get();
        ApiManager.getHallHomeApi().openGameCenterActivity(home, "2");
        Activity category = HallTestSupport.open(HallTestSupport.next(home));
        HallTestSupport.idle(800);
        List<String> texts = HallTestSupport.texts(category.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("掼蛋") && !texts.contains("中国象棋"));

        ApiManager.getHallHomeApi().openGameCenterActivity(home, "abc");
        Activity all = HallTestSupport.open(HallTestSupport.next(home));
        HallTestSupport.idle(800);
        texts = HallTestSupport.texts(all.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("欢乐斗地主", "中国象棋", "掼蛋")));
    }

    // J17: the splash shows the advert the hall server gave, goes on at once, and a tap opens it.
    @Test
    public void splashShowsServerAdvertThenGoesOn() throws Exception {
        server = HallTestSupport.server("home");
        requestAdverts();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Well before the splash's own 2 s wait: the advert's picture is set, so it goes on.
        for (int waited = 0; waited < 1500 && count(server.requests(), "/api/AppV2/GetGameLibrary") == 0; waited += 100) {
            HallTestSupport.idle(100);
        }
        CtSimpleDraweView advert = splash.findViewById(com.uc108.mobile.gamecenter.R.id.image_view);
        assertEquals(View.VISIBLE, advert.getVisibility());
        assertEquals(SPLASH_PICTURE, advert.lastSetPicture);
        assertEquals(1, count(server.requests(), "/api/AppV2/GetGameLibrary"));
        Intent opened = click(splash, advert);
        assertEquals("http://127.0.0.1:9/splash", opened.getStringExtra("webviewUrl"));
    }
}
