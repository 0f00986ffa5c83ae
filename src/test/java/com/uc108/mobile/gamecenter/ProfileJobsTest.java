/*
 * Robolectric tests for the profile area of the hall app, run against a local HallServer started
 * from a named data set. Each test opens screens through ApiManager or plain intents and lets
 * queued work run with HallTestSupport.idle. It then checks the texts shown, the intent the screen
 * started through HallTestSupport.next, and the requests the server recorded. setUp starts the
 * "prof" set and registers and logs in a new user, and tests needing other answers swap in
 * "prof/none", "prof/refused" or "prof/nodraw". The helpers at the bottom find views by text,
 * press dialog buttons, fake a device location and open settings, my page and the pay screen.
 */
package com.uc108.mobile.gamecenter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ct108.sdk.AccountStore;
import com.uc108.ctimageloader.view.CtSimpleDraweView;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.basecontent.constants.BroadcastConstants;
import com.uc108.mobile.gamecenter.profilemodule.ui.BigAvatarViewpagerActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.ChooseLocationActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.NearbyActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.NewUserInfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.PayInfoActivity;
import com.uc108.mobile.gamecenter.profilemodule.ui.SettingsActivity;
import com.uc108.mobile.gamecenter.profilemodule.utils.ProfileMenuManager;
import com.uc108.mobile.gamecenter.profilemodule.utils.UserWealthManager;
import com.uc108.mobile.gamecenter.ui.DtRewardActivity;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.ui.PromoterActivity;
import com.uc108.mobile.gamecenter.util.CustomH5InterfaceListener;
import com.uc108.mobile.gamecenter.util.MainTabIconLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import hallserver.HallServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * The server the app's requests go to; tests that need other answers stop it and replace it,
     * and tearDown stops whichever one is current at the end.
     */
    private HallServer server;
    /**
     * Id from AccountStore.registerUser, passed later as the viewer's own id to the user page and
     * expected in the draw-award page URL.
     */
    private int userId;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HallTestSupport.server("prof");
        app = RuntimeEnvironment.getApplication();
        AccountStore.init(app);
        // The nanoTime suffix, from 0 to 99999, makes a clash with a name an earlier test
        // registered in the same store unlikely, though not impossible.
        userId = AccountStore.registerUser("prof" + System.nanoTime() % 100000, "secret1", "Prof One");
        // The user is set as logged in before any screen opens, so screens and API calls treat it
        // as the current account.
        AccountStore.setLoggedIn(userId, false);
        GlobalApplication.setIsDestroyed(false);
    }

    @After
    public void tearDown() {
        server.stop();
        MainTabIconLogic.destory(); // the home's tabs of one test stay in these statics
        MainTabIconLogic.selectAddr = "";
    }

    // ---------------------------------------------------------------- J38 profile tab

    @Test
    public void profileTabShowsUserWealthAndMenusAndMenuOpensItsPage() throws Exception {
        // Home opens on its default tab; the half-second idle lets its start-up work run before
        // the profile tab is chosen.
        HallHomeActivity home = HallTestSupport.open(new Intent(app, HallHomeActivity.class));
        HallTestSupport.idle(500);
        MainTabIconLogic.onBtnMeClick();
        // Two seconds cover the profile tab's menu and wealth requests to the "prof" server and
        // the views they fill.
        HallTestSupport.idle(2000);
        View root = home.getWindow().getDecorView();
        // shown() lays the window out at a phone size first, so the check sees texts that only get
        // set once the tab's views are measured and laid out.
        String shown = shown(home);
        assertTrue(shown, shown.contains("Prof One"));
        assertTrue(shown, shown.contains("活动中心"));
        assertTrue(shown, shown.contains("同宝"));
        assertTrue(shown, shown.contains("1234"));
        // Clears intents the tab started while loading, so each next() after a click returns the
        // intent that click started.
        drain(home);
        viewWithText(root, "附近的人").performClick();
        assertEquals(NearbyActivity.class.getName(), HallTestSupport.next(home).getComponent().getClassName());
        viewWithText(root, "账号升级").performClick();
        // The upgrade row is compared with whatever openUpgradeAccountStep1 starts, so the test
        // holds the row to the API's own target without naming that screen.
        Intent upgrade = HallTestSupport.next(home);
        ApiManager.getAccountApi().openUpgradeAccountStep1(home);
        assertEquals(HallTestSupport.next(home).getComponent(), upgrade.getComponent());
        root.findViewById(R.id.rl_qiandao).performClick();
        Intent signIn = HallTestSupport.next(home);
        assertEquals("com.uc108.mobile.gamecenter.ui.EventWebActivity", signIn.getComponent().getClassName());
        assertTrue(signIn.getStringExtra("webviewUrl").endsWith("/signin"));
        // Shows the menus on the tab came from the server's menu endpoint and not only from data
        // held in memory.
        assertTrue(server.requests().toString().contains("/api/FindModular/GetClientMyMenu"));
    }

    @Test
    public void wealthRowFillsOnMenuRetryAndWealthScreenRowsDoWhatItDoes() throws Exception {
        // "prof/none" makes the menu request fail, and asAtProcessStart removes lists earlier
        // tests left behind, so the tab can only show its error page.
        server.stop();
        server = HallTestSupport.server("prof/none");
        asAtProcessStart();
        HallHomeActivity home = HallTestSupport.open(new Intent(app, HallHomeActivity.class));
        HallTestSupport.idle(500);
        MainTabIconLogic.onBtnMeClick();
        HallTestSupport.idle(2000);
        View tab = MainTabIconLogic.mFragmentMe.getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_errorpage).getVisibility());
        // The "prof" server is brought up before retry is pressed, so the retry's request gets the
        // full answer.
        server.stop();
        server = HallTestSupport.server("prof");
        tab.findViewById(R.id.btn_retry).performClick();
        HallTestSupport.idle(2000);
        // Called for its layout pass only; the wealth row's texts are read below from the row
        // itself.
        shown(home);
        View wealthRow = tab.findViewById(R.id.ll_wealth);
        // Exact list, order included: the amount comes before the label within the row.
        assertEquals("[1234, 同宝]", HallTestSupport.texts(wealthRow).toString());
        drain(home);
        viewWithText(wealthRow, "同宝").performClick();
        Intent fromTab = HallTestSupport.next(home);

        // The function code is expected to open the wealth screen; its intent is opened as an
        // activity so its list can be clicked.
        ApiManager.getHallApi().dealWithFunctionCode(home, "Fcfhj");
        Activity wealth = HallTestSupport.open(HallTestSupport.next(home));
        assertTrue(HallTestSupport.texts(wealth.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("同宝", "1234")));
        ListView rows = (ListView) wealth.findViewById(R.id.lv_wealth);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent fromRow = HallTestSupport.next(wealth);
        assertEquals(fromTab.getComponent(), fromRow.getComponent());
        // Defaults differ on purpose: if neither intent carried payType, 0 would not equal -1 and
        // the check would fail instead of passing on two defaults.
        assertEquals(fromTab.getIntExtra("payType", 0), fromRow.getIntExtra("payType", -1));
    }

    @Test
    public void webNearbyCallAndHappyCoinCodeOpenTheirScreens() throws Exception {
        // The event page is loaded from the local server so the activity sets up its web view and
        // script interface as it does for a real page.
        Intent page = new Intent(app, com.uc108.mobile.gamecenter.ui.EventWebActivity.class).putExtra("webviewUrl", server.url() + "event/page");
        Activity event = HallTestSupport.open(page);
        // Found by a depth-first walk of the window, since the test does not depend on the web
        // view's id.
        android.webkit.WebView web = webView(event.getWindow().getDecorView());
        ((CustomH5InterfaceListener) Shadows.shadowOf(web).getJavascriptInterface("HtmlInterface")).openLocalstarActivity();
        // Calling the "HtmlInterface" object directly plays what a page script would do, and must
        // start the nearby screen from the event activity.
        assertEquals(NearbyActivity.class.getName(), HallTestSupport.next(event).getComponent().getClassName());

        ApiManager.getHallApi().dealWithFunctionCode(event, "Fhlb");
        Intent toPay = HallTestSupport.next(event);
        assertEquals(PayInfoActivity.class.getName(), toPay.getComponent().getClassName());
        // Default 0 in getIntExtra means a missing pay type fails the check unless
        // PAY_TYPE_HAPPY_COIN is itself 0.
        assertEquals(PayInfoActivity.PAY_TYPE_HAPPY_COIN, toPay.getIntExtra(PayInfoActivity.KEY_PAY_TYPE, 0));
    }

    // ---------------------------------------------------------------- J39 settings

    @Test
    public void settingsOpensAboutChecksUpdateAndLogsOutToLogin() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.rlyt_about_tcy).performClick();
        assertEquals("com.uc108.mobile.gamecenter.profilemodule.ui.AboutTcyActivity", HallTestSupport.next(settings).getComponent().getClassName());

        settings.findViewById(R.id.rlyt_check_upgrade).performClick();
        // Gives the update check time to reach the server and its answer time to raise the toast
        // checked next.
        HallTestSupport.idle(1500);
        assertTrue(server.requests().toString().contains("/api/version/Checkupdate"));
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.rlyt_share).performClick();
        assertEquals("com.uc108.mobile.gamecenter.wxapi.ShareApp2WXActivity", HallTestSupport.next(settings).getComponent().getClassName());

        settings.findViewById(R.id.btn_switchAccount).performClick();
        // The switch-account button asks first; pressing the confirm button in that dialog is what
        // starts the logout.
        clickDialogButton("确定");
        HallTestSupport.idle(600);
        assertEquals("com.uc108.mobile.gamecenter.accountmodule.ui.LoginActivity", HallTestSupport.next(settings).getComponent().getClassName());
        // Besides opening login, the logout must leave the account API's logged-out flag set.
        assertTrue(ApiManager.getAccountApi().getLoginOutFlag());
    }

    @Test
    public void settingsClearsCacheAfterConfirm() throws Exception {
        SettingsActivity settings = openSettings();
        // Clearing also waits on a confirm dialog; the 1.5 s idle lets the clearing finish and the
        // size label be refreshed.
        settings.findViewById(R.id.rlyt_cleandata).performClick();
        clickDialogButton("确定");
        HallTestSupport.idle(1500);
        assertEquals("0B", ((TextView) settings.findViewById(R.id.tv_cleandata_size)).getText().toString());
    }

    // ---------------------------------------------------------------- J40 choose location

    @Test
    public void chooseLocationSavesDistrictAndSettingsShowsIt() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.rlyt_choose_location).performClick();
        Intent toChoose = HallTestSupport.next(settings);
        assertEquals(ChooseLocationActivity.class.getName(), toChoose.getComponent().getClassName());
        Activity choose = HallTestSupport.open(toChoose);
        HallTestSupport.idle(500);
        ((EditText) choose.findViewById(R.id.et_filter)).setText("玄武");
        ListView results = (ListView) choose.findViewById(R.id.search_key_lv);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        HallTestSupport.idle(300);
        // Picking a search result closes the chooser at once and saves city and district through
        // the profile API.
        assertTrue(choose.isFinishing());
        assertEquals("南京市", ApiManager.getProfileApi().getLastChoiceCity());
        assertEquals("玄武区", ApiManager.getProfileApi().getLastChoiceDistrict());
        // Settings stays open underneath and must already show the new district when the chooser
        // closes, without being reopened.
        String city = ((TextView) settings.findViewById(R.id.tv_current_city)).getText().toString();
        assertTrue(city, city.contains("玄武"));
    }

    @Test
    public void chooseLocationByProvinceCityAndDistrictSavesAndBroadcasts() throws Exception {
        final List<String> actions = new ArrayList<String>();
        // Registered before the chooser opens so any broadcast it sends is caught; the list then
        // shows how many were sent and in what order.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter(BroadcastConstants.TAG_LOCATION_MODIFY));
        Activity choose = HallTestSupport.open(new Intent(app, ChooseLocationActivity.class));
        HallTestSupport.idle(500);
        ListView provinces = (ListView) choose.findViewById(R.id.lv_location);
        // Item positions count the list's header views, so adding the header count makes this the
        // third province row whatever headers the list has.
        provinces.performItemClick(null, provinces.getHeaderViewsCount() + 2, 0);
        Intent toCities = HallTestSupport.next(choose);
        Activity cities = HallTestSupport.open(toCities);
        ListView list = (ListView) cities.findViewById(R.id.lv_city);
        // The same position is clicked twice on the city list, and the screen is expected to be
        // finishing after the second click.
        list.performItemClick(null, 2, 0);
        list.performItemClick(null, 2, 0);
        assertTrue(cities.isFinishing());
        // Robolectric does not hand a finished activity's result back to its caller, so the result
        // intent the city screen set is passed to the chooser by hand.
        Shadows.shadowOf(choose).receiveResult(toCities, Activity.RESULT_OK, Shadows.shadowOf(cities).getResultIntent());
        HallTestSupport.idle(200);
        assertEquals("江苏省", ApiManager.getProfileApi().getLastChoiceProvince());
        assertEquals("苏州市", ApiManager.getProfileApi().getLastChoiceCity());
        assertEquals("姑苏区", ApiManager.getProfileApi().getLastChoiceDistrict());
        // Exactly one location-modify broadcast: none lost, none repeated by the two-step choice.
        assertEquals(Collections.singletonList(BroadcastConstants.TAG_LOCATION_MODIFY), actions);
        assertTrue(choose.isFinishing());
    }

    @Test
    public void chooseLocationFromWebOnlyAnswersTheArea() throws Exception {
        // Collects the "area" extra of each set-city-for-web broadcast; the web flow is expected
        // to answer only through it.
        final List<String> areas = new ArrayList<String>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                areas.add(intent.getStringExtra("area"));
            }
        }, new IntentFilter(BroadcastConstants.TAG_SETCITY_TOH5));
        // Kept to show the web flow does not save its pick as the user's chosen city.
        String cityBefore = ApiManager.getProfileApi().getLastChoiceCity();
        Intent intent = new Intent(app, ChooseLocationActivity.class).putExtra("isFromWeb", true);
        Activity choose = HallTestSupport.open(intent);
        HallTestSupport.idle(500);
        ((EditText) choose.findViewById(R.id.et_filter)).setText("南京");
        ListView results = (ListView) choose.findViewById(R.id.search_key_lv);
        // A null view is enough for performItemClick, since only position 0 reaches the item click
        // listener.
        results.performItemClick(null, 0, 0);
        HallTestSupport.idle(300);
        // One broadcast whose area text must match exactly, trailing spaces included; any change
        // in its format fails here.
        assertEquals(Collections.singletonList("320000 江苏省 320100 南京市  "), areas);
        assertEquals(cityBefore, ApiManager.getProfileApi().getLastChoiceCity());
    }

    @Test
    public void everyHotCityIsFoundInTheAreaData() throws Exception {
        Activity choose = HallTestSupport.open(new Intent(app, ChooseLocationActivity.class));
        HallTestSupport.idle(500);
        // Hot cities are read from their labels, so the loop checks every one the screen shows,
        // not a fixed list.
        List<String> hot = HallTestSupport.texts(choose.findViewById(R.id.llyt_hot_city));
        assertTrue(hot.toString(), hot.contains("成都") && hot.contains("武汉"));
        EditText filter = (EditText) choose.findViewById(R.id.et_filter);
        ListView results = (ListView) choose.findViewById(R.id.search_key_lv);
        for (String city : hot) {
            // No idle follows setText, so the check relies on the result list being filtered as
            // the text changes.
            filter.setText(city);
            assertTrue(city, results.getAdapter().getCount() > 0
                    && HallTestSupport.texts(results.getAdapter().getView(0, null, results)).toString().contains(city));
        }
    }

    // ---------------------------------------------------------------- J41 nearby

    @Test
    public void nearbyListsPlayersAndRowOpensUserPage() throws Exception {
        // Permissions, an enabled GPS provider, a last known fix and a geocoder answer are all set
        // before the screen opens, as it reads them while starting.
        giveDeviceLocation();
        Activity nearby = HallTestSupport.open(new Intent(app, NearbyActivity.class));
        HallTestSupport.idle(2000);
        String shown = shown(nearby);
        assertTrue(shown, shown.contains("Near One"));
        assertTrue(shown, shown.contains("Near Two"));
        assertTrue(server.requests().toString().contains("/api/PeopleNearby/GetNearbyUserList"));
        // The pull-to-refresh wrapper holds the real ListView; item clicks go to that inner list.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) nearby.findViewById(R.id.lv_nearby)).getRefreshableView();
        // Position counts the inner list's header views; position 2 is expected here to be the
        // player with id 2002.
        list.performItemClick(null, 2, 0);
        Intent toUser = HallTestSupport.next(nearby);
        assertEquals(NewUserInfoActivity.class.getName(), toUser.getComponent().getClassName());
        assertEquals("2002", toUser.getStringExtra(NewUserInfoActivity.KEY_USER_ID));
    }

    @Test
    public void nearbyWithoutPositionSaysSoAndRequestsNothing() throws Exception {
        // No location is set up in this test, so the screen must stop before asking the server.
        Activity nearby = HallTestSupport.open(new Intent(app, NearbyActivity.class));
        HallTestSupport.idle(1500);
        assertFalse(server.requests().toString().contains("GetNearbyUserList"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        String shown = HallTestSupport.texts(dialog.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("无法获取您的位置，暂时不能查看附近的人"));
        // Confirming the no-location dialog is expected to close the nearby screen as well.
        clickDialogButton("确定");
        assertTrue(nearby.isFinishing());
    }

    @Test
    public void nearbyWithNobodyAroundShowsTheEmptyPage() throws Exception {
        server.stop();
        // With a location given, the "prof/refused" answer must lead to the empty page with the
        // list hidden.
        server = HallTestSupport.server("prof/refused");
        giveDeviceLocation();
        Activity nearby = HallTestSupport.open(new Intent(app, NearbyActivity.class));
        HallTestSupport.idle(1500);
        assertEquals(View.VISIBLE, nearby.findViewById(R.id.no_nearby_ll).getVisibility());
        assertEquals(View.GONE, nearby.findViewById(R.id.lv_nearby).getVisibility());
    }

    // ---------------------------------------------------------------- J42 avatars and user page

    @Test
    public void userPageShowsTheUserAndAvatarOpensTheAvatarPager() throws Exception {
        // The viewer's own id and the viewed user's id travel as strings; "2001" is a user the
        // "prof" data set knows.
        Intent intent = new Intent(app, NewUserInfoActivity.class)
                .putExtra(NewUserInfoActivity.KEY_MY_USER_ID, String.valueOf(userId))
                .putExtra(NewUserInfoActivity.KEY_USER_ID, "2001");
        NewUserInfoActivity page = HallTestSupport.open(intent);
        HallTestSupport.idle(1500);
        String shown = HallTestSupport.texts(page.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Near One"));
        assertTrue(shown, shown.contains("江苏 南京"));
        assertTrue(shown, shown.contains("Visitor V"));
        assertTrue(shown, shown.contains("x9"));
        // The click goes to the image inside the avatar view, the one that opens the big avatar
        // pager.
        page.findViewById(R.id.iv_avatar).findViewById(R.id.headCtSimpleDraweView).performClick();
        Intent toBig = HallTestSupport.next(page);
        assertEquals(BigAvatarViewpagerActivity.class.getName(), toBig.getComponent().getClassName());
        Activity big = Robolectric.buildActivity(BigAvatarViewpagerActivity.class, toBig).setup().get();
        ViewPager pager = (ViewPager) big.findViewById(R.id.viewpager_avatar);
        // Three pictures give five pages: page 0 copies picture c, pages 1 to 3 are a, b and c,
        // and page 4 copies a, so swiping never reaches an end.
        assertEquals(5, pager.getAdapter().getCount());
        // The pager opens on picture a at page 1, not on the padded page 0.
        assertEquals(1, pager.getCurrentItem());
        ViewGroup dots = (ViewGroup) big.findViewById(R.id.circle_page_indicator_big);
        // One indicator dot per picture, not per page, so the two padded pages share dots with the
        // pictures they copy.
        assertEquals(3, dots.getChildCount());
        List<Integer> shownDots = new ArrayList<Integer>();
        for (int item : new int[]{1, 2, 3, 4, 0}) { // pictures a, b, c, then the padded a and c
            pager.setCurrentItem(item, false);
            for (int i = 0; i < dots.getChildCount(); i++) {
                if (dots.getChildAt(i).isSelected()) {
                    shownDots.add(i);
                }
            }
        }
        // Padded page 4 lights the first dot and padded page 0 the third, just as the pictures
        // they copy do.
        assertEquals(java.util.Arrays.asList(0, 1, 2, 0, 2), shownDots);
        // Starting on picture c, a forward swipe lands on padded page 4, which the pager must
        // replace with page 1.
        pager.setCurrentItem(3, false);
        swipe(pager, 1); // past picture c: the padded a gives way to a's own page
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, 1);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1, false);
        swipe(pager, -1); // back past picture a: the padded c gives way to c's own page
        assertEquals(3, pager.getCurrentItem());
    }

    /**
     * direction 1 goes forward and -1 back: the content is dragged the opposite way by 0.6 of the
     * pager's width, past the half-way point, so it settles on the neighbour page.
     */
    private static void swipe(ViewPager pager, int direction) {
        // Runs pending main-thread work first so the pager has its layout and width before the
        // fake drag.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        pager.beginFakeDrag();
        pager.fakeDragBy(-direction * pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        // Sixty frames of 16 ms give about 960 ms of scroll, and computeScroll moves the pager one
        // step for each frame.
        for (int frame = 0; frame < 60; frame++) { // the frames that draw the pager on to where it settles
            pager.computeScroll();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    @Test
    public void myPageShowsQrCode() throws Exception {
        Activity page = openMyPage();
        // The QR code shows in a popup window, read from the application shadow, and it must carry
        // the user's display name.
        page.findViewById(R.id.iv_qrcode).performClick();
        HallTestSupport.idle(200);
        android.widget.PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(HallTestSupport.texts(popup.getContentView()).contains("Prof One"));
    }

    @Test
    public void userPageLoadFailureShowsReload() throws Exception {
        server.stop();
        // "prof/none" makes the user info request fail, so the page must show its reload text and
        // hide the info scroll view.
        server = HallTestSupport.server("prof/none");
        Intent intent = new Intent(app, NewUserInfoActivity.class)
                .putExtra(NewUserInfoActivity.KEY_MY_USER_ID, String.valueOf(userId))
                .putExtra(NewUserInfoActivity.KEY_USER_ID, "2001");
        NewUserInfoActivity page = HallTestSupport.open(intent);
        HallTestSupport.idle(1500);
        assertTrue(HallTestSupport.texts(page.getWindow().getDecorView()).toString().contains("加载失败"));
        assertEquals(View.GONE, page.findViewById(R.id.sv_userinfo).getVisibility());
    }

    // ---------------------------------------------------------------- J43 pay way

    @Test
    public void tongbaoPayCreatesOrderAndBillingAnswersUnpaid() throws Exception {
        Activity pay = openTongbaoPay();
        // The Ali button is expected to create an order with PayWay "2", and the billing answer
        // then fills the result label with the unpaid text.
        pay.findViewById(R.id.btn_pay_ali).performClick();
        // awaitText polls up to 8 s, since the result label only fills after the order and billing
        // requests answer.
        assertEquals("订单未支付", awaitText((TextView) pay.findViewById(R.id.tv_pay_result)));
        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("POST /api/charge/createOrder") && requests.contains("\"PayWay\":\"2\""));
    }

    @Test
    public void refusedOrderShowsTheServerMessageAndPaysNothing() throws Exception {
        server.stop();
        server = HallTestSupport.server("prof/refused");
        Activity pay = openTongbaoPay();
        // On the refused data set the WeChat button sends PayWay "4", and the server's refusal
        // message is shown as given.
        pay.findViewById(R.id.btn_pay_wechat).performClick();
        assertEquals("商品已下架", awaitText((TextView) pay.findViewById(R.id.tv_pay_result)));
        assertTrue(server.requests().toString().contains("\"PayWay\":\"4\""));
    }

    // ---------------------------------------------------------------- J44 promoter

    @Test
    public void promoterBindsCodeAndOpensDrawAward() throws Exception {
        PromoterActivity promoter = HallTestSupport.open(new Intent(app, PromoterActivity.class));
        ((EditText) promoter.findViewById(R.id.et_username)).setText("12345");
        // Three seconds cover both the bind request and the draw-panel request that follows a
        // successful bind.
        promoter.findViewById(R.id.btn_save).performClick();
        HallTestSupport.idle(3000);
        String requests = server.requests().toString();
        assertTrue(requests, requests.contains("/Spreader/UpdateUserBind") && requests.contains("\"newSuperiorUserId\":\"12345\""));
        assertTrue(requests, requests.contains("/api/ChouJiang/GetTgPanel"));
        Intent toDraw = HallTestSupport.next(promoter);
        assertEquals("com.uc108.mobile.gamecenter.ui.DtDrawAwardActivity", toDraw.getComponent().getClassName());
        assertEquals("推广号提交成功", ShadowToast.getTextOfLatestToast());
        // After a successful bind the promoter screen starts the draw-award page, shows its toast
        // and closes itself.
        assertTrue(promoter.isFinishing());
        Activity draw = HallTestSupport.open(toDraw);
        HallTestSupport.idle(1500);
        android.webkit.WebView web = (android.webkit.WebView) draw.findViewById(R.id.webview);
        String page = Shadows.shadowOf(web).getLastLoadedUrl();
        // The draw page URL must point at the local server's draw path and carry the current
        // user's id.
        assertTrue(page, page.startsWith(server.url()) && page.contains("/ChouJiangWeb?") && page.contains("userid=" + userId));
    }

    @Test
    public void promoterBoundWithoutDrawAwardOnlyCloses() throws Exception {
        server.stop();
        // "prof/nodraw" answers the draw-panel request without a draw page, so after binding the
        // screen only toasts and closes.
        server = HallTestSupport.server("prof/nodraw");
        PromoterActivity promoter = HallTestSupport.open(new Intent(app, PromoterActivity.class));
        ((EditText) promoter.findViewById(R.id.et_username)).setText("12345");
        promoter.findViewById(R.id.btn_save).performClick();
        HallTestSupport.idle(3000);
        assertTrue(server.requests().toString().contains("/api/ChouJiang/GetTgPanel"));
        assertNull(HallTestSupport.next(promoter));
        assertEquals("推广号提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(promoter.isFinishing());
    }

    @Test
    public void promoterRejectsEmptyAndNonNumericCodesAndShowsServerRefusal() throws Exception {
        PromoterActivity promoter = HallTestSupport.open(new Intent(app, PromoterActivity.class));
        EditText code = (EditText) promoter.findViewById(R.id.et_username);
        TextView error = (TextView) promoter.findViewById(R.id.tv_error);
        // A blank code and a non-number are both refused on the screen itself, and the check below
        // confirms neither reached the server.
        code.setText(" ");
        promoter.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入正确的推广员账号", error.getText().toString());
        code.setText("abc");
        promoter.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入正确的推广员账号", error.getText().toString());
        assertFalse(server.requests().toString().contains("UpdateUserBind"));

        server.stop();
        // The server is swapped while the screen stays open; its refusal text must show in the
        // error label and the screen must stay open.
        server = HallTestSupport.server("prof/refused");
        code.setText("777");
        promoter.findViewById(R.id.btn_save).performClick();
        HallTestSupport.idle(1500);
        assertEquals("新的推广号不存在", error.getText().toString());
        assertFalse(promoter.isFinishing());
    }

    @Test
    public void rewardPageShowsItsHint() throws Exception {
        Activity reward = HallTestSupport.open(new Intent(app, DtRewardActivity.class));
        String shown = HallTestSupport.texts(reward.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("邀请好友下载游戏，即可获得奖励"));
    }

    // ---------------------------------------------------------------- helpers

    private SettingsActivity openSettings() throws Exception {
        // Started from the application context, so the intent is taken from the application shadow
        // rather than from an activity.
        ApiManager.getProfileApi().openSettingActivity(app);
        SettingsActivity settings = HallTestSupport.open(Shadows.shadowOf(app).getNextStartedActivity());
        HallTestSupport.idle(300);
        return settings;
    }

    private Activity openMyPage() throws Exception {
        // The longer idle lets my page's loads finish before tests read it or open it a second
        // time.
        ApiManager.getProfileApi().openMyHomePageActivity(app);
        Activity page = HallTestSupport.open(Shadows.shadowOf(app).getNextStartedActivity());
        HallTestSupport.idle(1500);
        return page;
    }

    private Activity openTongbaoPay() throws Exception {
        // A bare activity to start from, since the pay intent is read back from the caller that
        // dealWithFunctionCode starts it on.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getHallApi().dealWithFunctionCode(caller, "Ftbcz");
        Intent toPay = HallTestSupport.next(caller);
        assertEquals("com.uc108.mobile.gamecenter.profilemodule.ui.PayInfoActivity", toPay.getComponent().getClassName());
        return HallTestSupport.open(toPay);
    }

    private void giveDeviceLocation() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(32.05);
        location.setLongitude(118.78);
        // Gives the fix the current time instead of 0, so it is dated now like a fresh reading.
        location.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("江苏省");
        address.setLocality("南京市");
        address.setSubLocality("玄武区");
        address.setLatitude(32.05);
        address.setLongitude(118.78);
        // Makes Geocoder.isPresent() true; the address list below is set through the shadow of a
        // new Geocoder, and the test relies on the screen's own Geocoder getting that answer.
        ShadowGeocoder.setIsPresent(true);
        ((ShadowGeocoder) org.robolectric.shadow.api.Shadow.extract(new android.location.Geocoder(app))).setFromLocation(Collections.singletonList(address));
    }

    /** The texts the activity shows, after a layout pass at a phone-sized window. */
    private static String shown(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Exact specs force a full measure and layout at 480 by 1600 pixels, so views that set
        // their text during layout hold it when the texts are read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
        return HallTestSupport.texts(decor).toString();
    }

    /** The view's text once it has one (at most 8 s). */
    private static String awaitText(TextView view) {
        // Eighty tries of 100 ms; if nothing arrives the empty text is returned and the caller's
        // equality check fails.
        for (int i = 0; i < 80 && view.getText().length() == 0; i++) {
            HallTestSupport.idle(100);
        }
        return view.getText().toString();
    }

    /** As at a process start: no menus or wealth items held in memory (earlier tests leave them). */
    private static void asAtProcessStart() throws Exception {
        // The field names must match ProfileMenuManager's declared fields; after a rename
        // getDeclaredField throws and the test fails there.
        for (String list : new String[]{"listMenuGoods", "listMenuOps", "listMenuSts"}) {
            java.lang.reflect.Field field = ProfileMenuManager.class.getDeclaredField(list);
            field.setAccessible(true);
            field.set(ProfileMenuManager.getInstance(), null);
        }
        // With the lists nulled, the manager's own clear and an empty wealth list leave nothing a
        // previous test loaded.
        ProfileMenuManager.getInstance().cleanData();
        UserWealthManager.getInstance().setWealthItems(null);
    }

    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        // The loop test checks for a ViewGroup first, so a leaf that is not a WebView ends the
        // search in that branch with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void drain(Activity activity) {
        // Each next() call takes one started intent off the queue, so the loop stops once the
        // queue is empty.
        while (HallTestSupport.next(activity) != null) {
        }
    }

    private static void clickDialogButton(String text) {
        // The short idle lets a dialog shown from posted work appear before the latest dialog is
        // fetched.
        HallTestSupport.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        viewWithText(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** The clickable view holding the text (the text view or its nearest clickable parent). */
    private static View viewWithText(View root, String text) {
        View found = find(root, text);
        assertNotNull("no view shows " + text, found);
        View view = found;
        // Climbs from the matching text view to the first clickable ancestor; if none is clickable
        // the top of the view tree is returned.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        // Hidden or gone views are skipped with their whole subtree, so only text a user could see
        // is matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Whole text must match exactly; the first match found in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void avatarPickedOnMyPageIsStoredAndShownAsMyPortrait() throws Exception {
        Activity page = openMyPage();
        page.findViewById(R.id.iv_avatar).findViewById(R.id.headCtSimpleDraweView).performClick();
        Intent toChoose = HallTestSupport.next(page);
        assertEquals("com.uc108.mobile.gamecenter.profilemodule.ui.ChooseProfileActivity", toChoose.getComponent().getClassName());
        Activity choose = HallTestSupport.open(toChoose);
        // Picking a picture starts a picker intent, and the result below answers that intent with
        // a file.
        choose.findViewById(R.id.iv_choose_profile).performClick();
        HallTestSupport.idle(300);
        File picture = File.createTempFile("avatar", ".png");
        // A 60 by 60 blue bitmap saved as PNG gives a real picture file whose bytes can be
        // compared with the stored copy.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker intent is the next one the choose screen started, and the result hands back
        // the picture's file URI.
        Shadows.shadowOf(choose).receiveResult(HallTestSupport.next(choose), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        HallTestSupport.idle(500);

        assertEquals(choose.getString(R.string.toast_uploadavator_success), ShadowToast.getTextOfLatestToast());
        String shownUrl = ((CtSimpleDraweView) choose.findViewById(R.id.iv_avatar)).lastSetPicture;
        // The URL shown on the avatar is parsed back to a path to prove the picture was copied
        // into the app's files directory with the same bytes.
        File stored = new File(Uri.parse(shownUrl).getPath());
        assertTrue(shownUrl, stored.getPath().startsWith(app.getFilesDir().getPath()));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(stored.toPath()));
        // Reopened, my page must show the stored avatar again, so the picture is kept beyond the
        // screen that picked it.
        Activity again = openMyPage();
        assertEquals(shownUrl, ((CtSimpleDraweView) again.findViewById(R.id.iv_avatar).findViewById(R.id.headCtSimpleDraweView)).lastSetPicture);

        String other = "other" + System.nanoTime() % 100000; // another account, with no upload, logs in
        int otherId = AccountStore.registerUser(other, "secret2", "Other Two");
        // Another account logs in; its page must show its own id and not the first account's
        // uploaded avatar.
        ApiManager.getAccountApi().loginAndCallback(app, 10000, other, "secret2", "", null);
        HallTestSupport.idle(100);
        Activity otherPage = openMyPage();
        assertTrue(HallTestSupport.texts(otherPage.getWindow().getDecorView()).toString().contains(String.valueOf(otherId)));
        assertFalse(shownUrl.equals(((CtSimpleDraweView) otherPage.findViewById(R.id.iv_avatar).findViewById(R.id.headCtSimpleDraweView)).lastSetPicture));
    }

    @Test
    public void settingsShowsModifySuperiorRowThatOpensPromoter() throws Exception {
        ApiManager.getProfileApi().setStatusForDrawAward(1); // the draw-award page's answer, no superior bound yet
        ApiManager.getProfileApi().setBindSuperiorForDrawAward(false);
        SettingsActivity settings = openSettings();
        View row = settings.findViewById(R.id.rlyt_modify_superior);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        assertEquals(PromoterActivity.class.getName(), HallTestSupport.next(settings).getComponent().getClassName());
        // Puts the draw-award status back to 0 so tests after this one start without it.
        ApiManager.getProfileApi().setStatusForDrawAward(0);
    }
}
