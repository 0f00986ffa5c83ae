package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ct108.sdk.AccountStore;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.util.MainTabIconLogic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hallserver.HallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private HallServer server;
    private int userId;

    @Before
    public void setUp() throws Exception {
        server = HallTestSupport.server("prof");
        AccountStore.init(RuntimeEnvironment.getApplication());
        userId = AccountStore.registerUser("prof1", "secret1", "Prof One");
        AccountStore.setLoggedIn(userId, false);
        com.uc108.mobile.basecontent.GlobalApplication.setIsDestroyed(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void profileTabShowsUserAndMenusAndMenuOpensItsPage() throws Exception {
        HallHomeActivity home = HallTestSupport.open(new Intent(RuntimeEnvironment.getApplication(), HallHomeActivity.class));
        HallTestSupport.idle(500);
        MainTabIconLogic.onBtnMeClick();
        HallTestSupport.idle(2000);
        View root = home.getWindow().getDecorView();
        String shown = HallTestSupport.texts(root).toString();
        assertTrue(shown, shown.contains("Prof One"));
        assertTrue(shown, shown.contains("活动中心"));
        while (HallTestSupport.next(home) != null) {
        }
        viewWithText(root, "附近的人").performClick();
        assertEquals("com.uc108.mobile.gamecenter.profilemodule.ui.NearbyActivity", HallTestSupport.next(home).getComponent().getClassName());
        assertTrue(server.requests().toString().contains("/api/FindModular/GetClientMyMenu"));
    }

    /** The clickable view holding the text (the text view or its nearest clickable parent). */
    private static View viewWithText(View root, String text) {
        View found = find(root, text);
        assertNotNull("no view shows " + text, found);
        View view = found;
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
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
}
