/*
 * Robolectric tests for the game aggregation side: the splash route to the aggregation home, the
 * aggregation login and the plugin game runtime. setUp starts a HallServer on the aggregation
 * data, turns the isOpenGameAggregation manifest flag on and initialises the account store, and
 * tearDown stops whichever server the field holds. saveUser stores a saved account, which the home
 * and login tests need. Screens are followed through HallTestSupport.next and checked by the texts
 * they show and the requests the server recorded.
 */
package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.ct108.sdk.AccountStore;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gameaggregation.ui.GameAggregationHomeActivity;
import com.uc108.mobile.gameaggregation.ui.GameAggregationLoginActivity;
import com.uc108.mobile.gamecenter.ui.SplashActivity;
import com.uc108.mobile.runtime.PlatformActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import hallserver.HallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J52 aggregation home, J53 aggregation login, J54 game runtime. */
@RunWith(RobolectricTestRunner.class)
public class AggregationTest {
    /**
     * Replaced by the banner test, which stops the setUp server first, so tearDown always stops
     * the one in use.
     */
    private HallServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HallTestSupport.server("aggregation");
        app = RuntimeEnvironment.getApplication();
        // Set before AccountStore.init and before any activity is built, so the splash reads an
        // aggregation build.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("isOpenGameAggregation", true);
        AccountStore.init(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void saveUser() {
        // registerUser creates the account and returns its id; saveMember records that id and
        // password as a saved account.
        int id = AccountStore.registerUser("player1", "secret1", "Player One");
        AccountStore.saveMember("player1", "secret1", id, "");
    }

    @Test
    public void startOpensAggregationHomeWithCollectedGamesAndNewsLetter() throws Exception {
        saveUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The first 3000 ms lets the splash move on; the second lets the home load its cards,
        // whose POST the server records.
        HallTestSupport.idle(3000);
        Intent next = HallTestSupport.next(splash);
        assertEquals(GameAggregationHomeActivity.class.getName(), next.getComponent().getClassName());
        Activity home = HallTestSupport.open(next);
        HallTestSupport.idle(3000);
        List<String> texts = HallTestSupport.texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("新版本上线"));
        assertTrue(texts.toString(), texts.contains("欢乐斗地主"));
        assertTrue(texts.toString(), texts.contains("掼蛋"));
        assertTrue(server.requests().toString().contains("POST /api/card/loadforcollect"));
    }

    @Test
    public void loginNeedsTheTermsTickedThenOpensAggregationHome() throws Exception {
        saveUser();
        GlobalApplication.setIsDestroyed(false);
        GameAggregationLoginActivity login = Robolectric.buildActivity(GameAggregationLoginActivity.class).setup().get();
        // With the terms box unticked, login only shows a toast and starts nothing.
        login.findViewById(R.id.btn_login).performClick();
        HallTestSupport.idle(500);
        assertEquals("请勾选同意下方的服务条款，即可进入游戏哦", ShadowToast.getTextOfLatestToast());
        assertNull(HallTestSupport.next(login));

        // 600 ms is longer than the 500 ms fast-double-click guard, so the second click is not
        // swallowed.
        Thread.sleep(600);
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        HallTestSupport.idle(2000);
        assertEquals(GameAggregationHomeActivity.class.getName(), HallTestSupport.next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginWithoutAnyAccountAsksToLogIn() throws Exception {
        GlobalApplication.setIsDestroyed(false);
        GameAggregationLoginActivity login = Robolectric.buildActivity(GameAggregationLoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.checkbox)).setChecked(true);
        // With no saved account, login shows the need-to-login toast and starts nothing, even with
        // the terms ticked.
        login.findViewById(R.id.btn_login).performClick();
        HallTestSupport.idle(2000);
        assertEquals("您需要登录才能进入游戏哦", ShadowToast.getTextOfLatestToast());
        assertNull(HallTestSupport.next(login));
    }

    @Test
    public void pluginGameRunsOnTheEngineAndShowsTheInGameShare() throws Exception {
        // startGameActivity puts the path into LaunchPath and wraps the user id and name into the
        // content JSON; the nulls and false are passed as given.
        PlatformActivity.startGameActivity(app, "/data/game/ddz", null, "100001", "player1", null, false, null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("/data/game/ddz", intent.getStringExtra("LaunchPath"));
        assertEquals("{\"userID\":\"100001\", \"userName\":\"player1\"}", intent.getStringExtra("content"));
        Activity game = HallTestSupport.open(intent);
        // The opened game becomes the activity that PlatformActivity.getActivity returns.
        assertEquals(game, PlatformActivity.getActivity());

        // A broadcast whose action is the package name plus this suffix carries share text in
        // content, and the game is expected to show it in a dialog.
        app.sendBroadcast(new Intent(app.getPackageName() + ".TAG_GET_SHARE_WHEN_IN_GAME").putExtra("content", "邀请好友一起玩"));
        HallTestSupport.idle(500);
        assertTrue(HallTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("邀请好友一起玩"));
    }

    @Test
    public void homeShowsBannerWhenALaterAdvertPositionHasNoAdverts() throws Exception {
        server.stop();
        // The adverts data set has a later advert position with no adverts; the banner must still
        // be visible with a positive height.
        server = HallTestSupport.server("aggregation/adverts");
        saveUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HallTestSupport.idle(3000);
        Activity home = HallTestSupport.open(HallTestSupport.next(splash));
        HallTestSupport.idle(3000);
        assertTrue(server.requests().toString().contains("POST /api/card/loadforcollect"));
        View banner = home.findViewById(R.id.widget_image_switcher);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getLayoutParams().height > 0);
    }
}
