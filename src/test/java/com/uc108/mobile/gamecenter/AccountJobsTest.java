/*
 * Robolectric tests for the account flows: first login and one-key register, account login, phone
 * and SMS login, enabling mobile login, user-name register, switching and deleting accounts, the
 * web page's rename and real-name calls, and the channel start screen. setUp gives each test a
 * HallServer on the acct data and an initialised account store. Tests seed users through
 * AccountStore, open screens with open or HallTestSupport.open, drive them with type and click,
 * and follow each screen change through nextName. SMS codes are read back from SmsCodeSender, and
 * wrong ones are built with otherThan.
 */
package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ct108.sdk.AccountStore;
import com.ct108.sdk.identity.logic.SmsCodeSender;
import com.ct108.sdk.identity.tools.Countdown;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gameaggregation.ui.GameAggregationLoginActivity;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.ui.FirstLoginActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.LoginActivity;
import com.uc108.mobile.gamecenter.accountmodule.ui.PhoneLoginStep1Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.PhoneLoginStep2Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.PhoneRegisterStep1Activity;
import com.uc108.mobile.gamecenter.accountmodule.ui.UserNameRegisterActivity;
import com.uc108.mobile.gamecenter.nativemanager.JniNicknameManager;
import com.uc108.mobile.gamecenter.ui.SplashActivity;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.util.CustomH5InterfaceListener;
import com.uc108.mobile.gamecenter.util.HallFunctionCodeManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import hallserver.HallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Account jobs J6-J11: first login, account login, phone login, mobile login, register, switch account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountJobsTest.ShadowNicknames.class)
public class AccountJobsTest {
    /**
     * The class name every successful login or register is expected to start next, compared with
     * the string nextName returns.
     */
    private static final String HOME = "com.uc108.mobile.gamecenter.ui.HallHomeActivity";
    private HallServer server;

    /** The native nickname library of the device: the n-th nickname is "nick" + n. */
    @Implements(JniNicknameManager.class)
    public static class ShadowNicknames {
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static void initNicknameFile() {
        }

        @Implementation
        protected static String getNickname(int level) {
            // Level 1 gives nick1 and level 2 gives nick2; the one-key tests pre-register these
            // names to force retries.
            return "nick" + level;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Every test here runs against the acct data set.
        server = HallTestSupport.server("acct");
        AccountStore.init(RuntimeEnvironment.getApplication());
        GlobalApplication.setIsDestroyed(false);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Runs after every test, so an isInit flag left set by a test (such as the channel test
        // after editing the manifest metadata) is cleared and the next test reads the switch
        // again.
        readAggregationSwitchAgain();
    }

    private static <T extends Activity> T open(Class<T> type) throws Exception {
        // Builds an explicit intent for the class and hands it to HallTestSupport.open, which
        // returns the activity typed as T.
        return HallTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Sets the text directly with no key events; the id must name an EditText or the cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks as a user would, slower than the hall's fast-double-click guard (500 ms). */
    private static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(550);
        activity.findViewById(id).performClick();
        // 300 ms lets the click's posted work, such as requests and activity starts, settle before
        // the caller asserts.
        HallTestSupport.idle(300);
    }

    private static String nextName(Activity activity) {
        // next returns null when nothing was started, and nextName passes that on as null so tests
        // can assertNull.
        Intent next = HallTestSupport.next(activity);
        return next == null ? null : next.getComponent().getClassName();
    }

    private static int loggedInId() {
        // 0 means nobody is logged in, as the failed-login tests assert.
        return ProfileManager.getInstance().getUserProfile().getUserId();
    }

    // ------------------------------------------------------------ J6 first login

    @Test
    public void firstLoginOneKeyRegistersAndOpensHomeAndPhoneRegister() throws Exception {
        FirstLoginActivity first = open(FirstLoginActivity.class);
        // The register button leads to phone registration, while the one-key link registers at
        // once and goes to the hall home.
        click(first, R.id.btn_register);
        assertEquals(PhoneRegisterStep1Activity.class.getName(), nextName(first));

        click(first, R.id.tv_firstlogin_autoregister);
        assertEquals(HOME, nextName(first));
        JSONObject user = AccountStore.getCurrentUser();
        // The new user is flagged oneKey and takes level 1's nickname from ShadowNicknames, nick1.
        assertTrue(user.optBoolean("oneKey"));
        assertEquals("nick1", user.optString("nickname"));
    }

    @Test
    public void oneKeyRegisterRetriesTakenNicknamesThenGoesWithout() throws Exception {
        // nick1 is already taken, so the one-key register's first try fails and the retry gets
        // nick2.
        AccountStore.registerUser("someone1", "secret1", "nick1");
        FirstLoginActivity first = open(FirstLoginActivity.class);
        click(first, R.id.tv_firstlogin_autoregister);
        assertEquals("nick2", AccountStore.getCurrentUser().optString("nickname"));

        // with nick1..nick5 taken the three retries (nick2..nick4) fail too: the last try has no nickname
        for (int i = 3; i <= 5; i++) {
            AccountStore.registerUser("someone" + i, "secret1", "nick" + i);
        }
        // Logs out so the next one-key register makes a fresh user. With nick1 to nick5 taken, the
        // test expects that user's nickname to equal its generated account name.
        AccountStore.logout();
        first = open(FirstLoginActivity.class);
        click(first, R.id.tv_firstlogin_autoregister);
        JSONObject user = AccountStore.getCurrentUser();
        assertEquals(user.optString("name"), user.optString("nickname"));
    }

    // ------------------------------------------------------------ J7 account login

    @Test
    public void accountLoginOpensHomeAndOffersTheAccountNextTime() throws Exception {
        AccountStore.registerUser("player7", "secret7", "Seven");
        FirstLoginActivity first = open(FirstLoginActivity.class);
        click(first, R.id.btn_login);
        // LoginActivity is opened from the intent the first-login screen started, so any extras it
        // carries reach the login screen.
        LoginActivity login = HallTestSupport.open(HallTestSupport.next(first));
        type(login, R.id.usernameEt, "player7");
        type(login, R.id.passwordEt, "secret7");
        click(login, R.id.loginBtn);
        assertEquals(HOME, nextName(login));
        assertEquals("player7", AccountStore.getCurrentUser().optString("name"));

        // A fresh LoginActivity prefills the last successful account and its password.
        LoginActivity again = open(LoginActivity.class);
        assertEquals("player7", text(again, R.id.usernameEt));
        assertEquals("secret7", text(again, R.id.passwordEt));
    }

    @Test
    public void loginRefusesEmptyPasswordAndShowsWrongPassword() throws Exception {
        AccountStore.registerUser("player7", "secret7", "Seven");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.usernameEt, "player7");
        // An empty password is refused locally with a toast. A wrong one comes back with the
        // server's error text, leaves no next screen and no one logged in.
        type(login, R.id.passwordEt, "");
        click(login, R.id.loginBtn);
        assertEquals(login.getString(R.string.pwd_can_not_be_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.passwordEt, "wrong77");
        click(login, R.id.loginBtn);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(nextName(login));
        assertEquals(0, loggedInId());
    }

    @Test
    public void loginListsTheOtherSavedAccountsAndLogsInWithOne() throws Exception {
        int alice = AccountStore.registerUser("alice", "secretA", "Alice");
        AccountStore.registerUser("bob", "secretB", "Bob");
        // Both accounts are logged in once, so both become saved accounts. bob, logged in last, is
        // the one the login screen prefills.
        loginAs("alice", "secretA");
        loginAs("bob", "secretB");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The true argument is passed as given, and the login screen is read from the intent
        // started on host.
        ApiManager.getAccountApi().openLoginActivity(host, true);
        LoginActivity login = HallTestSupport.open(HallTestSupport.next(host));
        assertEquals("bob", text(login, R.id.usernameEt));
        click(login, R.id.pullDownIv);
        // The drop-down lists the saved accounts other than the one in the field, so with two
        // saved it holds exactly one row: alice.
        ListView list = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, list.getAdapter().getCount());
        // Clicking that row logs alice in directly, with no password typed.
        list.performItemClick(null, 0, 0);
        HallTestSupport.idle(300);
        assertEquals(HOME, nextName(login));
        assertEquals(alice, loggedInId());
    }

    @Test
    public void loginWithAMobileOffersQuickRegisterOrSmsLogin() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // A number-shaped name with no account behind it brings up a dialog. Its positive button
        // opens phone registration with the number in the mobile extra.
        type(login, R.id.usernameEt, "13700000007");
        type(login, R.id.passwordEt, "secret7");
        click(login, R.id.loginBtn);
        clickPositive();
        Intent register = HallTestSupport.next(login);
        assertEquals(PhoneRegisterStep1Activity.class.getName(), register.getComponent().getClassName());
        assertEquals("13700000007", register.getStringExtra("mobile"));

        int id = AccountStore.registerUser("player7", "secret7", "Seven");
        // Next, a different number is bound to a real account with mobileLogin on, and four wrong
        // passwords are tried. The dialog then offers SMS login; accepting it opens step 2 and has
        // a code sent to that number.
        AccountStore.bindMobile(id, "13700000008");
        AccountStore.setUserField(id, "mobileLogin", true);
        type(login, R.id.usernameEt, "13700000008");
        type(login, R.id.passwordEt, "wrong77");
        for (int i = 0; i < 4; i++) {
            click(login, R.id.loginBtn);
        }
        clickPositive();
        assertEquals(PhoneLoginStep2Activity.class.getName(), nextName(login));
        assertNotNull(SmsCodeSender.getLastCode("13700000008"));
    }

    @Test
    public void phoneRegisterNeedsTheSentCodeThenLogsInAndOpensHome() throws Exception {
        PhoneRegisterStep1Activity register = open(PhoneRegisterStep1Activity.class);
        type(register, R.id.et_phoneNum, "13600000006");
        // Requesting a code makes SmsCodeSender record it. The wrong code from otherThan must be
        // refused with the error toast and leave the screen in place.
        click(register, R.id.tv_getVerifyCode);
        String code = SmsCodeSender.getLastCode("13600000006");
        type(register, R.id.et_verifyCode, otherThan(code));
        type(register, R.id.et_password, "secret6");
        click(register, R.id.btn_register);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(nextName(register));

        // With the right code, the number is registered, logged in and stored as the new user's
        // mobile.
        type(register, R.id.et_verifyCode, code);
        click(register, R.id.btn_register);
        assertEquals(HOME, nextName(register));
        assertEquals("13600000006", AccountStore.getCurrentUser().optString("mobile"));
    }

    // ------------------------------------------------------------ J8 phone login

    @Test
    public void phoneLoginSendsCodeAndLogsInWithIt() throws Exception {
        int id = AccountStore.registerUser("player8", "secret8", "Eight");
        AccountStore.bindMobile(id, "13800000008");
        AccountStore.setUserField(id, "mobileLogin", true);
        LoginActivity login = open(LoginActivity.class);
        // Step 1 takes the number and sends a code, and step 2 checks it; each step is opened from
        // the intent the previous one started.
        click(login, R.id.ll_login_duanxin);
        Activity step1 = HallTestSupport.open(HallTestSupport.next(login));
        type(step1, R.id.et_phoneNum, "13800000008");
        click(step1, R.id.btn_next);
        Activity step2 = HallTestSupport.open(HallTestSupport.next(step1));
        type(step2, R.id.et_verifyCode, SmsCodeSender.getLastCode("13800000008"));
        click(step2, R.id.btn_login);
        assertEquals(HOME, nextName(step2));
        assertEquals(id, loggedInId());
    }

    @Test
    public void phoneLoginChecksNumberEnablementAndCode() throws Exception {
        int id = AccountStore.registerUser("player8", "secret8", "Eight");
        AccountStore.bindMobile(id, "13800000008");
        AccountStore.setUserField(id, "mobileLogin", true);
        Activity step1 = open(PhoneLoginStep1Activity.class);
        // Next with no number shows the please-input-phone toast.
        click(step1, R.id.btn_next);
        assertEquals(step1.getString(R.string.tips_pleaseinputphone), ShadowToast.getTextOfLatestToast());
        // a number without mobile login goes to phone registration
        type(step1, R.id.et_phoneNum, "13800000009");
        click(step1, R.id.btn_next);
        assertEquals(PhoneRegisterStep1Activity.class.getName(), nextName(step1));

        // Step 2 is opened directly with the mobile extra, so its own get-code button must be
        // pressed to send a code before the wrong one is tried.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneLoginStep2Activity.class);
        Activity step2 = HallTestSupport.open(intent.putExtra("mobile", "13800000008"));
        click(step2, R.id.tv_getVerifyCode);
        type(step2, R.id.et_verifyCode, otherThan(SmsCodeSender.getLastCode("13800000008")));
        click(step2, R.id.btn_login);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(nextName(step2));
        assertEquals(0, loggedInId());
    }

    // ------------------------------------------------------------ J9 enable mobile login

    @Test
    public void openMobileLoginSendsType16CodeAndTurnsMobileLoginOn() throws Exception {
        // The mobile is bound but mobileLogin is still off. The safe-account screen is reached
        // through the account API from a bare host activity.
        int id = AccountStore.registerUser("player9", "secret9", "Nine");
        AccountStore.bindMobile(id, "13900000009");
        loginAs("player9", "secret9");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ApiManager.getAccountApi().showNewAccountSafeActivity(host);
        Activity open = HallTestSupport.open(HallTestSupport.next(host));
        click(open, R.id.tv_getVerifyCode);
        // Getting the code creates a countdown stored under key 16 and disables the get-code
        // button.
        assertNotNull(Countdown.get(16));
        assertFalse(open.findViewById(R.id.tv_getVerifyCode).isEnabled());

        String code = SmsCodeSender.getLastCode("13900000009");
        type(open, R.id.et_verifyCode, otherThan(code));
        // A wrong code is refused with the toast. The right one then sets mobileLogin on the
        // stored user and finishes the screen.
        click(open, R.id.btn_openMobileLogin);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(open, R.id.et_verifyCode, code);
        click(open, R.id.btn_openMobileLogin);
        assertTrue(AccountStore.findUserById(id).optBoolean("mobileLogin"));
        assertTrue(open.isFinishing());
    }

    @Test
    public void upgradeFromFzhsjBindsAMobileThenMobileLoginWorks() throws Exception {
        // other9 already owns 13900000001, so binding that number to tourist9 must be refused with
        // the already-bound toast.
        AccountStore.bindMobile(AccountStore.registerUser("other9", "secret9", "Other"), "13900000001");
        int id = AccountStore.registerUser("tourist9", "secret9", "Tourist");
        loginAs("tourist9", "secret9");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Sleeps past the double-click guard before the function code is handled, as click does
        // for views.
        Thread.sleep(550);
        // Fzhsj opens the bind screen, which is read from host's next started intent.
        HallFunctionCodeManager.getInstance().dealWithFunctionCode(host, "Fzhsj");
        Activity upgrade = HallTestSupport.open(HallTestSupport.next(host));
        type(upgrade, R.id.et_phoneNum, "13900000001");
        click(upgrade, R.id.tv_getVerifyCode);
        assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());
        type(upgrade, R.id.et_phoneNum, "13900000002");
        click(upgrade, R.id.tv_getVerifyCode);
        String code = SmsCodeSender.getLastCode("13900000002");
        type(upgrade, R.id.et_verifyCode, otherThan(code));
        click(upgrade, R.id.btn_bind);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(upgrade, R.id.et_verifyCode, code);
        click(upgrade, R.id.btn_bind);
        assertTrue(upgrade.isFinishing());

        // After binding, the test logs out and checks that an SMS login with the new number lands
        // on tourist9's id.
        AccountStore.logout();
        Activity step2 = HallTestSupport.open(new Intent(host, PhoneLoginStep2Activity.class).putExtra("mobile", "13900000002"));
        click(step2, R.id.tv_getVerifyCode);
        type(step2, R.id.et_verifyCode, SmsCodeSender.getLastCode("13900000002"));
        click(step2, R.id.btn_login);
        assertEquals(id, loggedInId());
    }

    // ------------------------------------------------------------ J10 register by user name

    @Test
    public void userNameRegisterLogsInAndOpensHome() throws Exception {
        Activity phoneRegister = open(PhoneRegisterStep1Activity.class);
        // The user-name link on phone registration opens the user-name register screen.
        click(phoneRegister, R.id.tv_username_register);
        Activity register = HallTestSupport.open(HallTestSupport.next(phoneRegister));
        type(register, R.id.et_username, "newplayer");
        type(register, R.id.et_password, "secret10");
        type(register, R.id.et_password_again, "secret10");
        click(register, R.id.btn_register);
        assertEquals(HOME, nextName(register));
        assertEquals("newplayer", AccountStore.getCurrentUser().optString("name"));
    }

    @Test
    public void userNameRegisterChecksInputAndShowsTakenName() throws Exception {
        AccountStore.registerUser("oldplayer", "secret10", "Old");
        Activity register = open(UserNameRegisterActivity.class);
        type(register, R.id.et_username, "oldplayer");
        type(register, R.id.et_password, "secret10");
        type(register, R.id.et_password_again, "secret11");
        click(register, R.id.btn_register);
        // Mismatched passwords are refused with the password_hint4 toast before any request.
        assertEquals(register.getString(R.string.password_hint4), ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_password_again, "secret10");
        click(register, R.id.btn_register);
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        assertNull(nextName(register));
        // The taken name gets the server's error, and the store still holds only the
        // pre-registered oldplayer.
        assertEquals(1, AccountStore.getUsers().size());
    }

    // ------------------------------------------------------------ J11 switch account

    @Test
    public void switchAccountListsSavedAccountsAndLogsInAsTheChosenOne() throws Exception {
        int alice = AccountStore.registerUser("alice", "secretA", "Alice");
        AccountStore.registerUser("bob", "secretB", "Bob");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Logging in alice and opening the switcher once, then doing the same as bob, leaves both
        // in the saved list. The first switcher is finished so that the second is the one read
        // from host's next intent.
        loginAs("alice", "secretA");
        HallFunctionCodeManager.getInstance().dealWithFunctionCode(host, "Fqhzh");
        HallTestSupport.open(HallTestSupport.next(host)).finish();
        loginAs("bob", "secretB");
        HallFunctionCodeManager.getInstance().dealWithFunctionCode(host, "Fqhzh");
        Activity switcher = HallTestSupport.open(HallTestSupport.next(host));
        List<String> shown = HallTestSupport.texts(switcher.findViewById(R.id.rv_account));
        // Rows show nicknames and user ids. Row 0 holds bob, the current account, so row 1 is
        // alice, which the click below relies on.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Bob", "Alice", String.valueOf(alice))));

        RecyclerView list = (RecyclerView) switcher.findViewById(R.id.rv_account);
        Thread.sleep(550);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        HallTestSupport.idle(300);
        assertEquals(HOME, nextName(switcher));
        assertEquals(alice, loggedInId());
    }

    @Test
    public void switchAccountDeletesASavedAccountAndExitsToLogin() throws Exception {
        AccountStore.registerUser("alice", "secretA", "Alice");
        AccountStore.registerUser("bob", "secretB", "Bob");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        loginAs("alice", "secretA");
        HallFunctionCodeManager.getInstance().dealWithFunctionCode(host, "Fqhzh");
        HallTestSupport.open(HallTestSupport.next(host)).finish();
        loginAs("bob", "secretB");
        HallFunctionCodeManager.getInstance().dealWithFunctionCode(host, "Fqhzh");
        Activity switcher = HallTestSupport.open(HallTestSupport.next(host));
        RecyclerView list = (RecyclerView) switcher.findViewById(R.id.rv_account);

        // Edit mode exposes the delete and exit controls on each row. Deleting row 1 (alice) needs
        // the dialog confirm, then removes her from the list and from the saved members.
        click(switcher, R.id.tv_edit);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.deleteAccountLinearLayout).performClick();
        HallTestSupport.idle(300);
        clickPositive();
        assertFalse(HallTestSupport.texts(list).contains("Alice"));
        assertFalse(AccountStore.getMembers().toString().contains("alice"));

        click(switcher, R.id.tv_edit);
        // After the delete, the last row's exit button is used. Confirming it is expected to open
        // LoginActivity and set the account API's logged-out flag.
        int last = list.getAdapter().getItemCount() - 1;
        list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.exitButton).performClick();
        HallTestSupport.idle(300);
        clickPositive();
        assertEquals(LoginActivity.class.getName(), nextName(switcher));
        assertTrue(ApiManager.getAccountApi().getLoginOutFlag());
    }

    /**
     * The same call the sign-in uses. These logins also make the accounts saved ones for the
     * drop-down and the switcher.
     */
    private static void loginAs(String name, String password) {
        ApiManager.getAccountApi().loginAndCallback(RuntimeEnvironment.getApplication(), 10000, name, password, "", null);
        HallTestSupport.idle(100);
    }

    private static void clickPositive() {
        // Presses the positive button of the latest dialog. A dialog without
        // btn_hall_alert_positive makes findViewById return null and the click throws.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_hall_alert_positive).performClick();
        HallTestSupport.idle(300);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String otherThan(String code) {
        // Returns a code that always differs from the given one. Given 111111 it returns 222222;
        // any other code, such as 482913 or null, gives 111111.
        return "111111".equals(code) ? "222222" : "111111";
    }

    // ------------------------------------------------------------ web page rename, sign-in channel

    @Test
    public void webPageRenamesTheAccountButNotToATakenNameAndSendsTheRealName() throws Exception {
        AccountStore.registerUser("takenname", "secret5", "Taken");
        int id = AccountStore.registerUser("player5", "secret5", "Five");
        loginAs("player5", "secret5");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the event page served by the test server. The page's JavaScript object is taken
        // from the shadow of the inner WebView returned by the wrapper's getView().
        UIHelper.startEventActivity(host, server.url() + "event/page", "活动");
        Activity event = HallTestSupport.open(HallTestSupport.next(host));
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) event.findViewById(R.id.wv_base)).getView();
        CustomH5InterfaceListener page = (CustomH5InterfaceListener) Shadows.shadowOf(web).getJavascriptInterface("HtmlInterface");
        // Each call reports back by loading a URL into the page, so results are read from the last
        // loaded URL. A taken name gives success false with the error text, and a free one renames
        // the stored user.
        page.modifyUsername("takenname");
        HallTestSupport.idle(300);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("\"success\":false,\"msg\":\"用户名已存在\""));
        page.modifyUsername("newname5");
        HallTestSupport.idle(300);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().contains("登录名修改成功"));
        assertEquals("newname5", AccountStore.findUserById(id).optString("name"));
        // The real-name call is expected to reach the server with the name and id number as JSON
        // fields.
        page.realNnameAuthentication("张三", "110101199001010015");
        HallTestSupport.idle(500);
        String asked = server.requests().toString();
        assertTrue(asked, asked.contains("\"TrueName\":\"张三\"") && asked.contains("\"IDCard\":\"110101199001010015\""));
    }

    @Test
    public void aChannelBuildStartsAtTheAggregationLogin() throws Exception {
        // The manifest metadata is edited in place and the cached switch cleared, so
        // SplashActivity sees an aggregation build on the channel SDK and goes to the aggregation
        // login.
        Bundle metaData = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        metaData.putBoolean("isOpenGameAggregation", true);
        metaData.putString("sdkUsing", "channel");
        readAggregationSwitchAgain();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        HallTestSupport.idle(3000);
        assertEquals(GameAggregationLoginActivity.class.getName(), nextName(splash));
    }

    /** The aggregation switch is read once from the manifest and kept; this test's own is read again. */
    private static void readAggregationSwitchAgain() throws Exception {
        // isInit is read and set through reflection with setAccessible. Setting it to false makes
        // the next use of the aggregation API read the manifest again.
        java.lang.reflect.Field init = ApiManager.getGameAggregationApi().getClass().getDeclaredField("isInit");
        init.setAccessible(true);
        init.setBoolean(ApiManager.getGameAggregationApi(), false);
    }

    @Test
    public void quickLoginOfferForANumberWithoutMobileLoginEndsTheWaitWithTheReason() throws Exception {
        // The account name is a mobile number, but no account has it bound with mobileLogin. After
        // four wrong passwords the quick-login offer is accepted; it must end with the dialog
        // closed, the reason shown as a toast and no next screen.
        AccountStore.registerUser("13700000009", "secret9", "Nine");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.usernameEt, "13700000009");
        type(login, R.id.passwordEt, "wrong99");
        for (int i = 0; i < 4; i++) {
            click(login, R.id.loginBtn);
        }
        clickPositive();
        HallTestSupport.idle(300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("该手机号未开通手机号登录功能", ShadowToast.getTextOfLatestToast());
        assertNull(nextName(login));
    }
}
