/*
 * Drives the hall's home shell end to end under Robolectric against a local test server: each test
 * logs a player in or leaves them logged out, passes through the splash screen and then checks the
 * screens, tabs, toasts, dialogs and server requests that result. The private helpers share one
 * pattern, in which a screen's started intents are read back through HallTestSupport.next until it
 * returns null, either to list their class names or to find one target. Share and invite links
 * enter through their own entry activities, go through the splash and act only once the home
 * screen is up. The tearDown resets static state in several hall classes so one test's logins,
 * tabs and flags do not leak into the next.
 */
package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Base64;

import com.ct108.sdk.AccountStore;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.hallhome.bean.Advertisement;
import com.uc108.mobile.api.hallhome.bean.HomePageCardItem;
import com.uc108.mobile.basecontent.BaseActivity;
import com.uc108.mobile.ctdataprocessing.MD5;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.ui.IntroductionActivity;
import com.uc108.mobile.gamecenter.ui.PlaytogetherShareActivity;
import com.uc108.mobile.gamecenter.ui.ShareJumpActivity;
import com.uc108.mobile.gamecenter.ui.SplashActivity;
import com.uc108.mobile.gamecenter.util.HallFunctionCodeManager;
import com.uc108.mobile.gamecenter.util.HallHomePageClickManager;
import com.uc108.mobile.gamecenter.util.MainTabIconLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.ArrayList;

import hallserver.HallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The home shell, intro pages, link entries, function codes and home clicks (jobs J2 to J5). */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    /**
     * Key mixed into the share-link signatures the tests build, as md5(key + md5(data + key)).
     */
    private static final String SHARE_KEY = "MD5_SIGN_KEY_PLACEHOLDER";
    private HallServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, stopped in tearDown, whose request log the tests search
        // for API paths.
        server = HallTestSupport.server("shell");
        // Must run before saveUser, which writes through AccountStore.
        AccountStore.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        // Screens of one test stay in these static lists; the next test starts a fresh process.
        BaseActivity.mActivities.clear();
        // MainTabIconLogic and ShareJumpActivity keep static state, so the tab selection and share
        // flag are reset here as well.
        MainTabIconLogic.destory();
        MainTabIconLogic.selectAddr = "";
        ShareJumpActivity.needShowH5AfterLogin = false;
        // The logout test sets this flag, so it is cleared for the tests after it.
        ApiManager.getAccountApi().setLoginOutFlag(false);
    }

    private void saveUser() {
        // Registers the player, then saves them as the member with the returned id; with a saved
        // member the splash leads towards home, while without one it leads to the first-login
        // screen used by the one-key test.
        int id = AccountStore.registerUser("player3", "secret3", "Player Three");
        AccountStore.saveMember("player3", "secret3", id, "");
    }

    /** Runs the splash the intent opens and returns the screen it goes to. */
    private Intent throughSplash(Intent splashIntent) throws Exception {
        Activity splash = HallTestSupport.open(splashIntent);
        // Gives the splash 3000 ms of test time for its delayed work before its started intent is
        // read.
        HallTestSupport.idle(3000);
        return HallTestSupport.next(splash);
    }

    private HallHomeActivity home() throws Exception {
        saveUser();
        // The splash's next intent is opened as HallHomeActivity, then idled so its start-up
        // requests reach the server.
        Intent next = throughSplash(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        HallHomeActivity home = HallTestSupport.open(next);
        HallTestSupport.idle(3000);
        return home;
    }

    /** The class names of the screens the activity started, in order. */
    private static String started(Activity activity) {
        ArrayList<String> names = new ArrayList<String>();
        for (Intent i = HallTestSupport.next(activity); i != null; i = HallTestSupport.next(activity)) {
            // An explicit intent is listed by its short class name, so HallHomeActivity in this
            // package reads ".ui.HallHomeActivity"; an implicit one is listed by its action, and
            // the result looks like "[.ui.HallHomeActivity]".
            names.add(i.getComponent() == null ? i.getAction() : i.getComponent().getShortClassName());
        }
        return names.toString();
    }

    private static Intent find(Activity activity, Class<?> type) {
        // Intents started before the match are consumed and dropped; null means none of the
        // remaining ones targets the class.
        for (Intent i = HallTestSupport.next(activity); i != null; i = HallTestSupport.next(activity)) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    private static String shownTab(HallHomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The first fragment that is added, not hidden and placed in the content container
            // counts as the shown tab; null if none is.
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.content) {
                return f.getClass().getSimpleName();
            }
        }
        return null;
    }

    @Test
    public void homeAsksStartDataAndBottomBarSwitchesTabs() throws Exception {
        HallHomeActivity home = home();
        // The whole request log is flattened into one string so each path is checked by a
        // substring search.
        String asked = server.requests().toString();
        // Find-game menu, share info, notices, profile menu and state, power dialogs, happy coin,
        // goods, third-party login switch, the upload of installed games.
        for (String path : new String[]{"/api/FindModular/GetClientMenu", "/api/Share/GetInfo", "/api/news/GetTcyAppNotice",
                "/api/FindModular/GetClientMyMenu", "/api/UserState/GetState", "/api/ConfigList/Get",
                "/api/happycoin/getHappyCoin", "/api/user/getinfo2", "/api/ConfigBase/IsQQOrWeChatLogin", "/api/MyAPP/SetMyApp"}) {
            assertTrue(path + " in " + asked, asked.contains(path));
        }
        assertEquals("HomePageFragment", shownTab(home));
        // Each bottom-bar click is given 300 ms before the shown tab is read, and the round trip
        // ends back on the home tab.
        home.findViewById(R.id.bottomBar2).performClick();
        HallTestSupport.idle(300);
        assertEquals("PlayTogetherFragment", shownTab(home));
        home.findViewById(R.id.bottomBar3).performClick();
        HallTestSupport.idle(300);
        assertEquals("NewFindGameFragment", shownTab(home));
        home.findViewById(R.id.bottomBar4).performClick();
        HallTestSupport.idle(300);
        assertEquals("ProfileFragment", shownTab(home));
        home.findViewById(R.id.bottomBar1).performClick();
        HallTestSupport.idle(300);
        assertEquals("HomePageFragment", shownTab(home));
    }

    /**
     * Opens the intro screen without laying it out: its skip button's layout listener sets new
     * layout params on every pass, so the test looper would never run out of frames.
     */
    private static IntroductionActivity openUnlaid(Intent intent) {
        return Robolectric.buildActivity(IntroductionActivity.class, intent).create().start().postCreate(null).resume().get();
    }

    @Test
    public void oneKeyRegisteredUserGetsTouristDialogOnHome() throws Exception {
        // No user is saved here, so the splash leads to the first-login screen, whose
        // auto-register button makes a one-key account.
        Activity first = HallTestSupport.open(throughSplash(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)));
        first.findViewById(R.id.tv_firstlogin_autoregister).performClick();
        HallTestSupport.idle(3000);
        HallTestSupport.open(find(first, HallHomeActivity.class));
        HallTestSupport.idle(3000);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        String name = com.ct108.sdk.identity.Ct108UserUtils.getLastUserInfo().getName();
        // The dialog shows the new account's name with one leading space, which is compared
        // together with the name.
        assertEquals(" " + name, ((android.widget.TextView) dialog.findViewById(R.id.tv_first_username)).getText().toString());
    }

    @Test
    public void introEnterOpensHomeOrLoginWithItsToast() throws Exception {
        GlobalApplication.setIsDestroyed(false);
        // A bare host activity only starts the intro screen, whose intent is then read back from
        // it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getHallApi().openIntroduceActivity(host, "");
        IntroductionActivity intro = openUnlaid(HallTestSupport.next(host));
        intro.findViewById(R.id.enter_iv).performClick();
        // An empty message makes the enter button open home and finish the intro.
        assertEquals("[.ui.HallHomeActivity]", started(intro));
        assertTrue(intro.isFinishing());

        // With a message (Chinese for "login failed") the same button opens the login screen
        // instead and shows the message as a toast.
        ApiManager.getHallApi().openIntroduceActivity(host, "登录失败");
        intro = openUnlaid(HallTestSupport.next(host));
        intro.findViewById(R.id.enter_iv).performClick();
        assertEquals("[.accountmodule.ui.LoginActivity]", started(intro));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    private static Intent link(Class<?> entry, String uri) {
        // An explicit VIEW intent carrying the link, so the named entry activity handles it as it
        // would a link tapped on a device.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setClass(RuntimeEnvironment.getApplication(), entry);
        return intent;
    }

    @Test
    public void signedShareLinkOpensItsEventPageAfterLogin() throws Exception {
        saveUser();
        // NO_WRAP keeps the Base64 on one line; it is URL-encoded below because Base64 may contain
        // '+', '/' and '='.
        String data = Base64.encodeToString(
                "{\"tid\":1,\"url\":\"http://127.0.0.1/event/page\",\"title\":\"Event\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        String sign = MD5.md5(SHARE_KEY + MD5.md5(data + SHARE_KEY));
        Activity jump = HallTestSupport.open(link(ShareJumpActivity.class,
                "tcyapp://share?data=" + URLEncoder.encode(data, "UTF-8") + "&sign=" + sign));
        // The jump screen does not open the page itself but first sends the player through the
        // splash, marked by this extra.
        Intent splash = HallTestSupport.next(jump);
        assertTrue(splash.getBooleanExtra(ShareJumpActivity.INTENT_KEY_FROM_XIAOYAOYOU, false));
        HallHomeActivity home = HallTestSupport.open(throughSplash(splash));
        HallTestSupport.idle(3000);
        Intent web = find(home, com.uc108.mobile.gamecenter.ui.EventWebActivity.class);
        // The event page gets a "?t=" query added to the link's url, so only the prefix is
        // compared.
        assertTrue(web.getStringExtra("webviewUrl").startsWith("http://127.0.0.1/event/page?t="));
        assertEquals("Event", web.getStringExtra("toolBarName"));
    }

    @Test
    public void shareLinkWithWrongSignIsRefused() throws Exception {
        String data = Base64.encodeToString("{\"tid\":1,\"url\":\"http://127.0.0.1/x\"}".getBytes("UTF-8"), Base64.NO_WRAP);
        Activity jump = HallTestSupport.open(link(ShareJumpActivity.class,
                "tcyapp://share?data=" + URLEncoder.encode(data, "UTF-8") + "&sign=0123"));
        assertNull(HallTestSupport.next(jump));
        assertEquals(jump.getString(R.string.url_decode_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteLinkLooksUpItsRoomAfterLogin() throws Exception {
        saveUser();
        // The room key 654321 must show up in the GetRoom request once home is reached.
        String invite = "{\"st\":0,\"t\":1,\"rkey\":654321,\"abbr\":\"ddz\"}";
        Activity entry = HallTestSupport.open(link(PlaytogetherShareActivity.class,
                "tcyapp://invite?data=" + URLEncoder.encode(invite, "UTF-8")));
        Intent splash = HallTestSupport.next(entry);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        HallTestSupport.open(throughSplash(splash));
        HallTestSupport.idle(3000);
        String asked = server.requests().toString();
        assertTrue(asked, asked.contains("/api/Room/GetRoom") && asked.contains("654321"));
    }

    @Test
    public void functionCodesOpenTheirScreens() throws Exception {
        HallHomeActivity home = home();
        // Clears the intents home started while loading, so each code's list below holds only what
        // that code opened.
        started(home);
        StringBuilder opened = new StringBuilder();
        for (String code : new String[]{"Ftbcz", "Fzhsj", "Fzhaq", "Fgnsz", "Fhlb", "Ffjdr", "Fzxkf", "Fyxbd", "Fsys",
                "Fcfhj", "Fqhzh", "Fwdyx"}) {
            HallTestSupport.idle(600);
            boolean known = HallFunctionCodeManager.getInstance().dealWithFunctionCode(home, code);
            // Each code is recorded as "code=" when the manager reports it known and "code?"
            // otherwise, followed by the screens it started, for example
            // "Ftbcz=[.profilemodule.ui.PayInfoActivity] ".
            opened.append(code).append(known ? "=" : "?").append(started(home)).append(' ');
        }
        assertEquals("Ftbcz=[.profilemodule.ui.PayInfoActivity] Fzhsj=[.accountmodule.ui.UpgradeAccountActivity] Fzhaq=[.accountmodule.ui.OpenMobileLoginActivity]"
                + " Fgnsz=[.profilemodule.ui.SettingsActivity] Fhlb=[.profilemodule.ui.PayInfoActivity] Ffjdr=[.profilemodule.ui.NearbyActivity]"
                + " Fzxkf=[.friendmodule.ui.FeedbackActivity] Fyxbd=[.ui.GameDownloadTopActivity] Fsys=[.profilemodule.ui.QRCodeScanActivity] Fcfhj=[.profilemodule.ui.WealthCollectionActivity]"
                + " Fqhzh=[.accountmodule.ui.SwitchAccountActivity] Fwdyx=[.ui.ClassicGameManagementActivity] ", opened.toString());
        // This code starts no screen but switches home to the profile tab.
        HallFunctionCodeManager.getInstance().dealWithFunctionCode(home, "Ftcyw");
        HallTestSupport.idle(300);
        assertEquals("ProfileFragment", shownTab(home));
    }

    @Test
    public void logoutCodeAsksThenOpensLoginScreen() throws Exception {
        HallHomeActivity home = home();
        started(home);
        HallFunctionCodeManager.getInstance().dealWithFunctionCode(home, "CODE_LOGOUT");
        HallTestSupport.idle(300);
        // The logout code first asks in a dialog; the positive button confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_hall_alert_positive).performClick();
        HallTestSupport.idle(300);
        assertEquals("[.accountmodule.ui.LoginActivity]", started(home));
        // After confirming, the login screen is opened and the account API's logout flag is set.
        assertTrue(ApiManager.getAccountApi().getLoginOutFlag());
    }

    @Test
    public void homePageClicksOpenTheirScreens() throws Exception {
        HallHomeActivity home = home();
        started(home);
        // A game card with one app of the given package is expected to open the game detail
        // screen.
        HomePageCardItem game = new HomePageCardItem();
        game.contentType = HomePageCardItem.CONTENT_TYPE_APPLICATION;
        game.appList = new ArrayList<HomePageCardItem.App>();
        HomePageCardItem.App app = new HomePageCardItem.App();
        app.packageName = "com.hall.sample.doudizhu";
        game.appList.add(app);
        HomePageCardItem event = new HomePageCardItem();
        event.contentType = HomePageCardItem.CONTENT_TYPE_ACTIVITY;
        event.acctUrl = "http://127.0.0.1/act";
        HomePageCardItem topic = new HomePageCardItem();
        topic.contentType = HomePageCardItem.CONTENT_TYPE_SUBJECT;
        topic.subjectId = "12";
        StringBuilder opened = new StringBuilder();
        for (HomePageCardItem item : new HomePageCardItem[]{game, event, topic}) {
            HallHomePageClickManager.getInstance().dealWithomePageClick(item, false, home);
            opened.append(started(home));
        }
        Advertisement webTopic = new Advertisement();
        // The assert below expects banner type 7 to open SpecialWebActivity, type 6
        // NewsDetailActivity and type 8 the screen of its business code, here Settings, as with
        // the same function code.
        webTopic.bannerType = 7;
        webTopic.url = "http://127.0.0.1/topic";
        Advertisement news = new Advertisement();
        news.bannerType = 6;
        news.newsID = 5;
        Advertisement module = new Advertisement();
        module.bannerType = 8;
        module.businessCode = "Fgnsz";
        for (Advertisement ad : new Advertisement[]{webTopic, news, module}) {
            HallHomePageClickManager.getInstance().doAdvertisement(ad, home);
            opened.append(started(home));
        }
        assertEquals("[.ui.GameDetailActivity][.ui.EventWebActivity][.ui.SpecialActivity][.ui.SpecialWebActivity]"
                + "[.ui.NewsDetailActivity][.profilemodule.ui.SettingsActivity]", opened.toString());
        HomePageCardItem tag = new HomePageCardItem();
        // A classification card starts no screen but switches home to the find-game tab.
        tag.contentType = HomePageCardItem.CONTENT_TYPE_CLASSIFICATION;
        tag.categoryId = "2";
        HallHomePageClickManager.getInstance().dealWithomePageClick(tag, false, home);
        HallTestSupport.idle(300);
        assertEquals("NewFindGameFragment", shownTab(home));
    }

    @Test
    public void aShareLinkOfAnotherKindLeavesNoEmptyJumpScreen() throws Exception {
        String data = Base64.encodeToString("{\"tid\":2}".getBytes("UTF-8"), Base64.NO_WRAP);
        String sign = MD5.md5(SHARE_KEY + MD5.md5(data + SHARE_KEY));
        Activity jump = HallTestSupport.open(link(ShareJumpActivity.class,
                "tcyapp://share?data=" + URLEncoder.encode(data, "UTF-8") + "&sign=" + sign));
        // A validly signed link whose tid is 2 only raises this static flag and finishes the jump
        // screen, and the flag is reset here because it is static and would carry into later
        // tests.
        assertTrue(ShareJumpActivity.needShowDialogNotSupported);
        ShareJumpActivity.needShowDialogNotSupported = false;
        assertTrue(jump.isFinishing());
    }
}
