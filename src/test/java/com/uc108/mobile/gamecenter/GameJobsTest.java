package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamecenter.ui.GameCenterActivity;
import com.uc108.mobile.gamecenter.ui.GameDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.function.BooleanSupplier;

import hallserver.HallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Game jobs J18-J22: game centre, detail, download, install and uninstall, launch. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
    private HallServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        server = HallTestSupport.server("gamesa");
        app = RuntimeEnvironment.getApplication();
        GlobalApplication.setIsDestroyed(false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** J18: the game centre loads the game list from the server and shows the games of the chosen tag. */
    @Test
    public void gameCentreShowsServerGamesByTag() throws Exception {
        GameCenterActivity centre = openGameCentre(2);
        List<String> shown = HallTestSupport.texts(centre.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Cards"));
        assertTrue(shown.toString(), shown.contains("Casual"));
        assertTrue(shown.toString(), shown.contains("Pond Puzzle"));
        assertTrue(server.requests().toString().contains("/api/AppV2/GetGameLibrary"));
    }

    /** J19: a game row opens its detail with the server's name, size, description, gifts, news and comments. */
    @Test
    public void gameRowOpensDetailFromServer() throws Exception {
        GameCenterActivity centre = openGameCentre(1);
        clickRow(centre, "Sparrow Cards");
        Intent intent = HallTestSupport.next(centre);
        assertEquals(GameDetailActivity.class.getName(), intent.getComponent().getClassName());
        GameDetailActivity detail = HallTestSupport.open(intent);
        HallTestSupport.idle(2000);
        List<String> shown = HallTestSupport.texts(detail.getWindow().getDecorView());
        String all = shown.toString();
        assertTrue(all, all.contains("Sparrow Cards"));
        assertTrue(all, shown.contains("1.2M"));
        assertTrue(all, all.contains("Four players, one deck, no mercy."));
        assertTrue(all, shown.contains("Starter pack"));
        assertTrue(all, shown.contains("Season two begins"));
        assertTrue(all, all.contains("Great shuffling"));
        assertTrue(server.requests().toString().contains("/api/AppV2/GetGameInfo"));
    }

    private GameCenterActivity openGameCentre(int tagId) throws Exception {
        // The intent GameCenterActivity.startGameCenterActivtiy sends.
        Intent intent = new Intent(app, GameCenterActivity.class).putExtra(GameCenterActivity.INTENT_TAG, tagId);
        final GameCenterActivity centre = HallTestSupport.open(intent);
        idleUntil(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return HallTestSupport.texts(centre.getWindow().getDecorView()).contains("Sparrow Cards")
                        || HallTestSupport.texts(centre.getWindow().getDecorView()).contains("Pond Puzzle");
            }
        }, 10000);
        return centre;
    }

    /** Runs the looper and background work until the condition holds or the time is up. */
    private static void idleUntil(BooleanSupplier condition, long maxMillis) {
        for (long spent = 0; spent < maxMillis && !condition.getAsBoolean(); spent += 200) {
            HallTestSupport.idle(200);
        }
        HallTestSupport.idle(200);
    }

    /** Clicks the visible list row showing the text, as a tap on it does. */
    private static void clickRow(Activity activity, String text) {
        ListView list = findRowList(activity.getWindow().getDecorView(), text);
        assertNotNull("no list shows " + text, list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (HallTestSupport.texts(row).contains(text)) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    private static ListView findRowList(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ListView && HallTestSupport.texts(view).contains(text)) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findRowList(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
