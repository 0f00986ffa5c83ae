package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ct108.sdk.AccountStore;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.security.MessageDigest;
import java.util.List;

import hallserver.HallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Community jobs J29 to J37: comments, news, message centre, friends, chat, flowers, feedback. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    private HallServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = HallTestSupport.server("comm");
        AccountStore.init(RuntimeEnvironment.getApplication());
        GlobalApplication.setIsDestroyed(false);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---------------------------------------------------------------- J29 comments

    @Test
    public void commentsListAndLoggedInPostIsSignedAndShown() throws Exception {
        int id = login("commenter", "Commenter");
        Activity comments = openComments();
        assertTrue(screen(comments).contains("Great game, fun rooms"));

        type(comments, R.id.comment_et, "  I like this game  ");
        click(comments, R.id.comment_btn);
        HallTestSupport.idle(1500);

        HallServer.Request post = request("/api/pl/comment");
        Uri uri = Uri.parse("http://h/?" + post.query);
        assertEquals("I like this game", uri.getQueryParameter("content"));
        assertEquals(String.valueOf(id), uri.getQueryParameter("userID"));
        assertEquals("77", uri.getQueryParameter("subjectID"));
        String signed = uri.getQueryParameter("hardID") + "|" + id + "|Commenter|1|77|"
                + uri.getQueryParameter("timestamp") + "|YOUR_COMMENT_SIGN_KEY";
        assertEquals(md5(signed), uri.getQueryParameter("md5key"));
        List<String> shown = screen(comments);
        assertTrue(shown.toString(), shown.indexOf("I like this game") >= 0
                && shown.indexOf("I like this game") < shown.indexOf("Great game, fun rooms"));
    }

    @Test
    public void emptyOrShortCommentIsRefusedAndLoggedOutPostAsksToLogIn() throws Exception {
        AccountStore.logout();
        Activity comments = openComments();

        click(comments, R.id.comment_btn);
        assertEquals(comments.getString(R.string.please_input_content), ShadowToast.getTextOfLatestToast());
        type(comments, R.id.comment_et, "   ");
        click(comments, R.id.comment_btn);
        assertEquals(comments.getString(R.string.not_all_empty), ShadowToast.getTextOfLatestToast());
        type(comments, R.id.comment_et, "ab");
        click(comments, R.id.comment_btn);
        assertEquals(comments.getString(R.string.toast_please_write_more), ShadowToast.getTextOfLatestToast());
        Shadows.shadowOf(comments).getNextStartedActivity();

        type(comments, R.id.comment_et, "long enough");
        click(comments, R.id.comment_btn);
        HallTestSupport.idle(500);
        Intent login = HallTestSupport.next(comments);
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));
        assertNull(requestOrNull("/api/pl/comment"));
    }

    // ---------------------------------------------------------------- J30 news

    @Test
    public void newsListOpensNewsDetailPage() throws Exception {
        UIHelper.showGameNewsActtivity(host, "77", game(), null, "test");
        Activity news = HallTestSupport.open(HallTestSupport.next(host));
        HallTestSupport.idle(1500);
        assertTrue(screen(news).contains("Patch notes"));
        assertTrue(request("/api/News/GetAppAreaNewsList").query.contains("appNewsAreaId=77"));

        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) news.findViewById(R.id.listview)).getRefreshableView();
        HallTestSupport.idle(600);
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getChildAt(row), row, row);
        Activity detail = HallTestSupport.open(HallTestSupport.next(news));
        HallTestSupport.idle(1000);
        assertTrue(screen(detail).contains("Update"));
        android.webkit.WebView web = findWebView(detail.getWindow().getDecorView());
        assertEquals(server.url() + "home/NewsInfo?newsID=302", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- helpers

    private int login(String name, String nick) {
        int id = AccountStore.registerUser(name, "secret1", nick);
        AccountStore.setLoggedIn(id, false);
        return id;
    }

    private AppBean game() {
        AppBean bean = new AppBean();
        bean.gamePackageName = "com.test.cardgame";
        bean.gameName = "Card Game";
        bean.appType = 1;
        return bean;
    }

    /** Comments of an installed game, opened by the intent the game detail screen sends. */
    private Activity openComments() throws Exception {
        InstallGame installed = new InstallGame();
        installed.packageName = "com.test.cardgame";
        installed.gameType = 1;
        GameCacheManager.getInstance().addInstallApkGame(installed);
        UIHelper.showGameCommentActtivity(host, "77", game(), null, "test", false);
        Activity comments = HallTestSupport.open(HallTestSupport.next(host));
        HallTestSupport.idle(1500);
        return comments;
    }

    private static List<String> screen(Activity activity) {
        HallTestSupport.idle(100);
        return HallTestSupport.texts(activity.getWindow().getDecorView());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        HallTestSupport.idle(1300);
        activity.findViewById(id).performClick();
        HallTestSupport.idle(100);
    }

    private HallServer.Request requestOrNull(String path) {
        for (HallServer.Request request : server.requests()) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }

    private HallServer.Request request(String path) {
        HallServer.Request request = requestOrNull(path);
        assertTrue(path + " not in " + server.requests(), request != null);
        return request;
    }

    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }
}
