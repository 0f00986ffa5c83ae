/*
 * Robolectric tests for account behaviour on the hall home screen, each run against a HallServer
 * loaded with a named data set. The home helper is where every test starts. It starts the server,
 * keeps it in the server field that tearDown stops, registers and logs in a user through the
 * account API, then builds HallHomeActivity and idles so its start-up requests complete. The
 * real-name tests find the latest dialog and drive its views. The re-login tests change the
 * account state behind the activity and then check which user id the profile reports.
 */
package com.uc108.mobile.gamecenter;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ct108.sdk.AccountStore;
import com.ct108.sdk.profile.ProfileManager;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamecenter.accountmodule.R;
import com.uc108.mobile.gamecenter.accountmodule.ui.LoginActivity;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamelibrary.util.GameUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import hallserver.HallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Account jobs on the hall home: J12 real-name dialog, J13 re-login after a game and the game's user change. */
@RunWith(RobolectricTestRunner.class)
public class AccountHomeJobsTest {
    /**
     * Taken once per test instance. setUp initialises the account store on this same application
     * object.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned only inside home, so every test must call home before tearDown runs; otherwise
     * server.stop() would be called on null.
     */
    private HallServer server;

    @Before
    public void setUp() {
        AccountStore.init(app);
        // Resets the global destroyed flag to false before each test so a value left by an earlier
        // test does not carry over.
        GlobalApplication.setIsDestroyed(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs a new user in as the sign-in does and opens the hall home on the given server data. */
    private ActivityController<HallHomeActivity> home(String data, String name) throws Exception {
        // The server comes up before the login and the activity, so both see the chosen data set.
        // The tests pass acct/realname-forced or acct/realname-optional to get the two dialog
        // modes, and plain acct otherwise.
        server = HallTestSupport.server(data);
        // The nickname is the account name itself, and the login below reuses the same fixed
        // password.
        AccountStore.registerUser(name, "secret1", name);
        login(name, "secret1");
        ActivityController<HallHomeActivity> home = Robolectric.buildActivity(HallHomeActivity.class,
                new Intent(app, HallHomeActivity.class)).setup();
        // 1500 ms lets the home finish its start-up requests; the forced test expects
        // /api/RealName/GetConfig among the recorded requests.
        HallTestSupport.idle(1500);
        return home;
    }

    private static void login(String name, String password) {
        // The same account API call the sign-in uses, with the 10000, empty string and null passed
        // as given. No callback is attached, so callers read the result from ProfileManager
        // afterwards.
        ApiManager.getAccountApi().loginAndCallback(RuntimeEnvironment.getApplication(), 10000, name, password, "", null);
        // Gives the login 100 ms to complete before the caller reads the profile.
        HallTestSupport.idle(100);
    }

    private static int loggedInId() {
        // Reads the id from the current profile; the other account test class expects 0 here after
        // failed logins.
        return ProfileManager.getInstance().getUserProfile().getUserId();
    }

    // ------------------------------------------------------------ J12 real-name dialog

    @Test
    public void forcedRealNameDialogOffersOnlyLoginAnotherAccount() throws Exception {
        // Forced mode leaves the user no way out but another login: the login link is visible and
        // the close icon is hidden.
        HallHomeActivity home = home("acct/realname-forced", "player12").get();
        assertTrue(server.requests().toString().contains("/api/RealName/GetConfig"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.goLoginTextView).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.igv_shutdown).getVisibility());

        // The link must start LoginActivity and also finish the home activity.
        dialog.findViewById(R.id.goLoginTextView).performClick();
        HallTestSupport.idle(300);
        assertEquals(LoginActivity.class.getName(), HallTestSupport.next(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void optionalRealNameDialogChecksInputAndCertifies() throws Exception {
        // Optional mode is the reverse: close icon visible, login link GONE, and the dialog
        // validates its two fields before submitting.
        home("acct/realname-optional", "player12");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.igv_shutdown).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.goLoginTextView).getVisibility());
        TextView tips = (TextView) dialog.findViewById(R.id.tv_errortips);

        // Submitting with both fields empty shows the empty-input tip in tv_errortips.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.text_input_canot_empty), tips.getText().toString());
        ((EditText) dialog.findViewById(R.id.et_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.et_idcard)).setText("11010119900101001");
        // The id set just above has 17 characters, one short of the 18-character number ending in
        // X that is accepted below, so submit shows the id-number error.
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.text_idcard_number_error), tips.getText().toString());

        ((EditText) dialog.findViewById(R.id.et_idcard)).setText("11010119900101001X");
        dialog.findViewById(R.id.btn_submit).performClick();
        // The accepted submit sends a request. The test finds the id and the name as JSON fields
        // in the recorded requests and expects the dialog to be dismissed.
        HallTestSupport.idle(1000);
        String certify = server.requests().toString();
        assertTrue(certify, certify.contains("\"IDCard\":\"11010119900101001X\"") && certify.contains("\"TrueName\":\"张三\""));
        assertFalse(dialog.isShowing());
    }

    // ------------------------------------------------------------ J13 re-login

    @Test
    public void hallLogsInAgainWhenResumedAfterTheGameExits() throws Exception {
        // Pause, log out and mark the plugin game exited, then resume. The hall is expected to log
        // the same user in again on resume and reset the game state to 0.
        ActivityController<HallHomeActivity> home = home("acct", "player13");
        int id = loggedInId();
        home.pause();
        AccountStore.logout();
        GameUtils.setPluginGameState(app, GameUtils.GAME_IS_EXIT);
        home.resume();
        HallTestSupport.idle(300);
        assertEquals(id, loggedInId());
        assertEquals(0, GameUtils.getPluginGameState());
    }

    @Test
    public void gameUserChangeLogsTheHallInAsTheGameUser() throws Exception {
        home("acct", "player13");
        // registerUser returns the new user's id, and saveMember stores that id with the
        // credentials as a saved member.
        int other = AccountStore.registerUser("gamer13", "secret2", "Gamer");
        AccountStore.saveMember("gamer13", "secret2", other, "");
        // A broadcast with this action is expected to make the hall log in as the saved member
        // gamer13, replacing player13.
        app.sendBroadcast(new Intent("com.uc108.mobile.gamecenter.TcyOpenSDK"));
        HallTestSupport.idle(300);
        assertEquals(other, loggedInId());
    }
}
