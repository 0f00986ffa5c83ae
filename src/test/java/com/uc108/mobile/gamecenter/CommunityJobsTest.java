/*
 * Robolectric tests that drive the community screens against a HallServer started from a named
 * data folder: game comments, news, the message centre, friends and chat, flowers, recommended
 * friends and feedback. setUp starts the server from the comm folder, initialises AccountStore and
 * builds a blank host activity. Most screens are launched from the host through UIHelper or
 * ApiManager. Tests check what reached the server, looked up by path in server.requests(), and
 * which texts the screens show. Chat and system messages are fed in through
 * CtSnsChatManager.receiveMessage, built by chat and admin.
 */
package com.uc108.mobile.gamecenter;

import android.app.Activity;
import com.android.volley.VolleyError;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.ct108.sdk.AccountStore;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ctsnschat.chat.CtSnsChatConversation;
import com.ctsnschat.chat.CtSnsChatManager;
import com.ctsnschat.chat.ctchatenum.ChatType;
import com.ctsnschat.chat.ctchatenum.Type;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatTextMessageBody;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.InstallGame;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.hall.HallApi;
import com.uc108.mobile.basecontent.GlobalApplication;
import com.uc108.mobile.gamecenter.bean.RecomFriend;
import com.uc108.mobile.gamecenter.friendmodule.ui.FriendAddActivity;
import com.uc108.mobile.gamecenter.friendmodule.utils.FriendConfigUtils;
import com.uc108.mobile.gamecenter.profilemodule.widget.QrPopUpWindow;
import com.uc108.mobile.gamecenter.db.HallDbManager;
import com.uc108.mobile.gamecenter.ui.UIHelper;
import com.uc108.mobile.gamecenter.ui.logic.HallHomeLogic;
import com.uc108.mobile.gamecenter.util.HallConfigManager;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.List;

import hallserver.HallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Community jobs J29 to J37: comments, news, message centre, friends, chat, flowers, feedback. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest {
    /**
     * Replaced by useData, so tearDown always stops the server that is current at the end.
     */
    private HallServer server;
    /**
     * Plain activity used only to launch screens; HallTestSupport.next(host) yields the intent it
     * started.
     */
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

        // The spaces around the text are there on purpose: the posted content must arrive trimmed.
        type(comments, R.id.comment_et, "  I like this game  ");
        click(comments, R.id.comment_btn);
        HallTestSupport.idle(1500);

        HallServer.Request post = request("/api/pl/comment");
        Uri uri = Uri.parse("http://h/?" + post.query);
        assertEquals("I like this game", uri.getQueryParameter("content"));
        assertEquals(String.valueOf(id), uri.getQueryParameter("userID"));
        assertEquals("77", uri.getQueryParameter("subjectID"));
        // Rebuilds the signature from the posted fields joined by '|': for user 5 with hardID h
        // and timestamp t the input is "h|5|Commenter|1|77|t|YOUR_COMMENT_SIGN_KEY", and md5key
        // must be its lowercase hex MD5.
        String signed = uri.getQueryParameter("hardID") + "|" + id + "|Commenter|1|77|"
                + uri.getQueryParameter("timestamp") + "|YOUR_COMMENT_SIGN_KEY";
        assertEquals(md5(signed), uri.getQueryParameter("md5key"));
        List<String> shown = screen(comments);
        // The new comment must appear above the one from the server data, so it is inserted ahead
        // of the loaded list.
        assertTrue(shown.toString(), shown.indexOf("I like this game") >= 0
                && shown.indexOf("I like this game") < shown.indexOf("Great game, fun rooms"));
    }

    @Test
    public void emptyOrShortCommentIsRefusedAndLoggedOutPostAsksToLogIn() throws Exception {
        AccountStore.logout();
        Activity comments = openComments();

        // Three refusals in order: an empty field, spaces only, then text too short ("ab"), each
        // giving its own toast.
        click(comments, R.id.comment_btn);
        assertEquals(comments.getString(R.string.please_input_content), ShadowToast.getTextOfLatestToast());
        type(comments, R.id.comment_et, "   ");
        click(comments, R.id.comment_btn);
        assertEquals(comments.getString(R.string.not_all_empty), ShadowToast.getTextOfLatestToast());
        type(comments, R.id.comment_et, "ab");
        click(comments, R.id.comment_btn);
        assertEquals(comments.getString(R.string.toast_please_write_more), ShadowToast.getTextOfLatestToast());
        // No refusal may open another screen, not even the login screen.
        assertNull(HallTestSupport.next(comments));

        type(comments, R.id.comment_et, "long enough");
        click(comments, R.id.comment_btn);
        HallTestSupport.idle(500);
        // Only valid text from a logged-out user leads to the login screen, and no comment request
        // is sent.
        Intent login = HallTestSupport.next(comments);
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivity"));
        assertNull(requestOrNull("/api/pl/comment"));
    }

    @Test
    public void replyFromCommentDetailIsPostedAndShown() throws Exception {
        login("replier", "Replier");
        Activity comments = openComments();
        HallTestSupport.idle(1300);
        // Searching the whole window returns the first reply icon, which belongs to the first
        // comment row.
        comments.getWindow().getDecorView().findViewById(R.id.reply_iv).performClick();
        Activity detail = HallTestSupport.open(HallTestSupport.next(comments));
        HallTestSupport.idle(1500);
        assertTrue(screen(detail).contains("Alice"));

        type(detail, R.id.comment_et, "Agreed with you");
        click(detail, R.id.comment_btn);
        HallTestSupport.idle(1500);

        Uri uri = Uri.parse("http://h/?" + request("/api/pl/comment").query);
        // A reply goes to the same comment path as a top-level post, but with type 3 and subjectID
        // 11 from the server data instead of the game's 77.
        assertEquals("3", uri.getQueryParameter("type"));
        assertEquals("11", uri.getQueryParameter("subjectID"));
        assertEquals("Agreed with you", uri.getQueryParameter("content"));
        assertTrue(screen(detail).contains("Agreed with you"));
    }

    @Test
    public void defaultCommentGoesOutForEmptyFieldAndServerRefusalAddsNothing() throws Exception {
        // This data folder supplies a default comment, which becomes the input hint, and a refusal
        // of the post.
        useData("comm/default");
        login("poster", "Poster");
        Activity comments = openComments();
        assertEquals("Nice game, recommended", ((EditText) comments.findViewById(R.id.comment_et)).getHint().toString());

        click(comments, R.id.comment_btn);
        HallTestSupport.idle(1500);
        // With the field left empty, the hint text is posted as the content.
        assertEquals("Nice game, recommended", Uri.parse("http://h/?" + request("/api/pl/comment").query).getQueryParameter("content"));
        assertEquals(comments.getString(R.string.toast_write_frequently), ShadowToast.getTextOfLatestToast());
        // After the server's refusal the default comment is not added to the list.
        assertFalse(screen(comments).contains("Nice game, recommended"));
    }

    @Test
    public void commentListFailureOffersReloadThatRecovers() throws Exception {
        // This folder does not exist, so every request answers 404 and the list shows the load
        // failure text with the code appended.
        useData("comm/none");
        Activity comments = openComments();
        assertTrue(screen(comments).contains(comments.getString(R.string.load_fail) + "404"));

        useData("comm");
        // The empty view doubles as a reload button; useData already points it at the comm data,
        // which answers again.
        comments.findViewById(R.id.empty_view).performClick();
        HallTestSupport.idle(1500);
        assertTrue(screen(comments).contains("Great game, fun rooms"));
    }

    // ---------------------------------------------------------------- J30 news

    @Test
    public void newsListOpensNewsDetailPage() throws Exception {
        UIHelper.showGameNewsActtivity(host, "77", game(), null, "test");
        Activity news = HallTestSupport.open(HallTestSupport.next(host));
        HallTestSupport.idle(1500);
        assertTrue(screen(news).contains("Patch notes"));
        // The area id given to showGameNewsActtivity is sent as appNewsAreaId.
        assertTrue(request("/api/News/GetAppAreaNewsList").query.contains("appNewsAreaId=77"));

        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) news.findViewById(R.id.listview)).getRefreshableView();
        HallTestSupport.idle(600);
        // Child index is the header count plus one: with one header, index 2 is clicked as
        // position 2.
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getChildAt(row), row, row);
        Activity detail = HallTestSupport.open(HallTestSupport.next(news));
        HallTestSupport.idle(1000);
        assertTrue(screen(detail).contains("Update"));
        android.webkit.WebView web = findWebView(detail.getWindow().getDecorView());
        // The detail page loads the server's NewsInfo page for the id of the clicked item.
        assertEquals(server.url() + "home/NewsInfo?newsID=302", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    // ---------------------------------------------------------------- J31 message centre

    @Test
    public void noticesAreKeptListedAndReadInMessageCentre() throws Exception {
        login("reader", "Reader");
        // Fetches notices in the background; the loop below polls up to 50 times until they are
        // stored in HallDbManager.
        new HallHomeLogic(host, "home").initNoticeData();
        for (int i = 0; i < 50 && HallDbManager.getMessages().isEmpty(); i++) {
            HallTestSupport.idle(100);
        }
        // The failure message lists every request the server saw.
        assertTrue(server.requests().toString(), HallConfigManager.getInstance().getHasNewMessageUnClick());

        ApiManager.getHallApi().openMessageCenterActivity(host);
        Activity centre = HallTestSupport.open(HallTestSupport.next(host));
        List<String> shown = screen(centre);
        assertTrue(shown.toString(), shown.contains("Server maintenance"));
        // A notice in the data that is not meant to be shown is left out of the centre's list.
        assertFalse(shown.contains("Hidden notice"));
        // Opening the centre clears the new-message flag and marks the first stored message read
        // with "1".
        assertFalse(HallConfigManager.getInstance().getHasNewMessageUnClick());
        assertEquals("1", HallDbManager.getMessages().get(0).getIsRead());

        ((View) textView(centre, "Server maintenance").getParent()).performClick();
        // Clicking the parent of the title text opens that notice's detail screen.
        Activity detail = HallTestSupport.open(HallTestSupport.next(centre));
        assertTrue(screen(detail).contains("Server maintenance"));
        android.webkit.WebView web = findWebView(detail.getWindow().getDecorView());
        // The notice body is handed to the WebView as data with a base URL, not loaded from a URL.
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Down at two"));
    }

    @Test
    public void plainTextNoticeShowsWithoutWebPage() throws Exception {
        // Built locally, so no server request is involved in this test.
        Message notice = new Message();
        notice.setTitle("Holiday hours");
        notice.setContent("Open all week");
        notice.setShowTime("0");
        notice.setCreateTime("2026-12-02");
        UIHelper.showMessageDetail(host, notice, false);
        Activity detail = HallTestSupport.open(HallTestSupport.next(host));
        List<String> shown = screen(detail);
        assertTrue(shown.toString(), shown.contains("Open all week") && shown.contains("2026-12-02"));
        // The content and creation time show as plain text and the WebView is hidden.
        assertEquals(View.GONE, findWebView(detail.getWindow().getDecorView()).getVisibility());
    }

    // ---------------------------------------------------------------- J32 friends home and chat

    @Test
    public void friendMessageListedThenChatShowsAndSends() throws Exception {
        // Bob is only registered; login then makes Alice the current user.
        int bob = AccountStore.registerUser("bob", "secret1", "Bob");
        int me = login("alice", "Alice");
        GlobalDataOperator.addFriendship(me, bob);
        ApiManager.getFriendApi().friendLogin();
        HallTestSupport.idle(300);
        // Arrives as an incoming chat from Bob's id, before the friends screen is opened.
        CtSnsChatManager.receiveMessage(chat(String.valueOf(bob), "Hi there"));

        ApiManager.getFriendApi().showFriendActivity(host);
        Activity friends = HallTestSupport.open(HallTestSupport.next(host));
        List<String> shown = screen(friends);
        // The entries are whole texts, so "1" matches only a view showing exactly 1: the unread
        // count.
        assertTrue(shown.toString(), shown.contains("Bob") && shown.contains("Hi there") && shown.contains("1"));

        clickRow(friends, "Bob");
        Activity chat = HallTestSupport.open(HallTestSupport.next(friends));
        assertTrue(screen(chat).contains("Hi there"));
        type(chat, R.id.et_chat_input, "Hello Bob");
        click(chat, R.id.btn_chat_send);
        assertTrue(screen(chat).contains("Hello Bob"));

        // Switching the current user to Bob checks the sent message from his side: his
        // conversation with Alice has one unread.
        AccountStore.setLoggedIn(bob, false);
        CtSnsChatConversation bobsView = new CtSnsChatConversation(bob, String.valueOf(me), null);
        assertEquals(1, bobsView.getUnreadMsgCount());
        AccountStore.setLoggedIn(me, false);
        ApiManager.getFriendApi().showFriendActivity(host);
        Activity again = HallTestSupport.open(HallTestSupport.next(host));
        List<String> after = screen(again);
        // Back as Alice, the list shows her last message and no longer the unread count, because
        // the chat was opened.
        assertTrue(after.toString(), after.contains("Hello Bob") && !after.contains("1"));
    }

    // ---------------------------------------------------------------- J33 friend list, search, add

    @Test
    public void searchFindsUserAndAddSendsRequestToServer() throws Exception {
        int carol = AccountStore.registerUser("carol", "secret1", "Carol");
        login("dave", "Dave");
        Activity list = openContacts();
        click(list, R.id.search_rl);
        Activity search = HallTestSupport.open(HallTestSupport.next(list));

        type(search, R.id.search_et, "Carol");
        // Enter on the search field starts the search; no search button is clicked.
        search.findViewById(R.id.search_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(screen(search).contains("Carol"));
        click(search, R.id.btn_add_friend);
        Activity add = HallTestSupport.open(HallTestSupport.next(search));
        click(add, R.id.tv_send);
        HallTestSupport.idle(1500);

        Uri uri = Uri.parse("http://h/?" + request("/api/friend/AddUser").query);
        // The add request names the found user's id, sends no flowers, and uses the i_am text
        // followed by the sender's nickname as message.
        assertEquals(String.valueOf(carol), uri.getQueryParameter("addUserID"));
        assertEquals("0", uri.getQueryParameter("flower"));
        assertEquals(add.getString(R.string.i_am) + "Dave", uri.getQueryParameter("Message"));
        assertEquals(add.getString(R.string.add_friend_message), ShadowToast.getTextOfLatestToast());
        // Once the request succeeds, the add screen closes itself.
        assertTrue(add.isFinishing());
    }

    @Test
    public void friendRequestRefusesEmptyMessageAndExistingFriend() throws Exception {
        int lena = AccountStore.registerUser("lena", "secret1", "Lena");
        int me = login("mike", "Mike");
        ApiManager.getFriendApi().friendLogin();
        ApiManager.getFriendApi().openFriendAddActivity(host, "搜索", String.valueOf(lena), 121, 0);
        Activity add = HallTestSupport.open(HallTestSupport.next(host));
        // Text made of spaces alone counts as empty and is refused before any other check.
        type(add, R.id.et_friend_message, "   ");
        click(add, R.id.tv_send);
        assertEquals(add.getString(R.string.not_all_empty), ShadowToast.getTextOfLatestToast());

        GlobalDataOperator.addFriendship(me, lena);
        // Reloading the friend list makes the friendship visible to the open add screen.
        GlobalDataOperator.loadFriendList();
        click(add, R.id.tv_send);
        assertEquals(add.getString(R.string.already_friend), ShadowToast.getTextOfLatestToast());
        // The already-friend check closes the screen, and no AddUser request goes out in either
        // case.
        assertTrue(add.isFinishing());
        HallTestSupport.idle(500);
        assertNull(requestOrNull("/api/friend/AddUser"));
    }

    @Test
    public void acceptedFriendRequestShowsNewFriendInList() throws Exception {
        int nora = AccountStore.registerUser("nora", "secret1", "Nora");
        int me = login("otto", "Otto");
        // Nora's invite to Otto is stored before the contacts list opens, so only the new-friends
        // screen shows it.
        GlobalDataOperator.addInviteData(me, nora, "Play cards with me");
        Activity list = openContacts();
        assertFalse(screen(list).contains("Nora"));

        click(list, R.id.new_friend_rl);
        Activity invites = HallTestSupport.open(HallTestSupport.next(list));
        assertTrue(screen(invites).contains("Play cards with me"));
        click(invites, R.id.btn_new_friend_agree);
        HallTestSupport.idle(500);
        assertEquals(invites.getString(R.string.new_friend_agree_success), ShadowToast.getTextOfLatestToast());
        // Agreeing updates the contacts list that is still open underneath, without reopening it.
        assertTrue(screen(list).contains("Nora"));
    }

    @Test
    public void scanOfFriendCodePictureOpensAddFriendAndPlainPictureSaysNoCode() throws Exception {
        int erin = AccountStore.registerUser("erin", "secret1", "Erin");
        login("finn", "Finn");
        Activity list = openContacts();
        click(list, R.id.add_friend_by_saoyisao_rl);
        Activity scan = HallTestSupport.open(HallTestSupport.next(list));

        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        // Answers the image picker intent the scan screen started with a blank white PNG, as if
        // the user had picked it.
        Shadows.shadowOf(scan).receiveResult(HallTestSupport.next(scan), Activity.RESULT_OK, new Intent().setData(png(blank)));
        assertEquals(scan.getString(R.string.qr_scan_no_code), ShadowToast.getTextOfLatestToast());
        // A picture without a code opens nothing.
        assertNull(HallTestSupport.next(scan));

        // Picking again makes the scan screen start a fresh picker intent, which the next
        // receiveResult answers.
        click(scan, R.id.tv_scan_pick);
        // Uses the app's own QR builder, so the picture carries Erin's id in the form the scanner
        // expects.
        Bitmap code = new QrPopUpWindow(list, list.getWindow().getDecorView(), "", "").getRealQrcode(String.valueOf(erin));
        Shadows.shadowOf(scan).receiveResult(HallTestSupport.next(scan), Activity.RESULT_OK, new Intent().setData(png(code)));
        Intent add = HallTestSupport.next(scan);
        assertEquals(FriendAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(FriendAddActivity.FROM_SCAN, add.getStringExtra(FriendAddActivity.FROM_STR));
        // The scan opens the add-friend screen marked as coming from a scan, with Erin's id in the
        // search data.
        assertEquals(String.valueOf(erin), ((SearchUserData) add.getSerializableExtra(FriendAddActivity.SEARCHER_USER_DATA)).FriendId);
    }

    @Test
    public void chatRefusesEmptyTextAndSendsNothingToFriendWhoLeft() throws Exception {
        int pete = AccountStore.registerUser("pete", "secret1", "Pete");
        int me = login("quinn", "Quinn");
        GlobalDataOperator.addFriendship(me, pete);
        // The friendship is made and then removed with the two ids swapped, leaving Quinn's chat
        // open to someone no longer a friend.
        GlobalDataOperator.removeFriendship(pete, me);
        ApiManager.getFriendApi().friendLogin();
        HallTestSupport.idle(300);
        ApiManager.getFriendApi().openChatActivity(host, String.valueOf(pete));
        Activity chat = HallTestSupport.open(HallTestSupport.next(host));
        click(chat, R.id.btn_chat_send);
        assertEquals(chat.getString(R.string.chat_input_empty), ShadowToast.getTextOfLatestToast());

        type(chat, R.id.et_chat_input, "Are you there?");
        click(chat, R.id.btn_chat_send);
        assertEquals(chat.getString(R.string.chat_friend_deleted), ShadowToast.getTextOfLatestToast());
        // The refused text stays in the input field, and nothing is stored in the conversation.
        assertEquals("Are you there?", ((EditText) chat.findViewById(R.id.et_chat_input)).getText().toString());
        assertTrue(new CtSnsChatConversation(pete, String.valueOf(me), null).getMessages().isEmpty());
    }

    // ---------------------------------------------------------------- J34 message lists

    @Test
    public void systemStrangerAndEventMessagesOpenTheirLists() throws Exception {
        login("erin", "Erin");
        ApiManager.getFriendApi().friendLogin();
        HallTestSupport.idle(300);
        // Three system messages, each with its own typeId; the cases below pair each list title
        // with a text its list must show.
        CtSnsChatManager.receiveMessage(admin(1101, "Welcome to the hall", null));
        // For this type, the stranger list shows the sender name taken from the attributes, not
        // the message text.
        CtSnsChatManager.receiveMessage(admin(1004, "flowers", "{\"UserName\":\"Frank\",\"UserID\":\"5\",\"Number\":\"3\"}"));
        CtSnsChatManager.receiveMessage(admin(1005, "You won a prize", null));
        ApiManager.getFriendApi().showFriendActivity(host);
        Activity friends = HallTestSupport.open(HallTestSupport.next(host));

        String[][] cases = {
                {friends.getString(R.string.msg_system_name), "Welcome to the hall"},
                {friends.getString(R.string.msg_stranger_name), "Frank"},
                {friends.getString(R.string.msg_huodong_name), "You won a prize"}};
        for (String[] c : cases) {
            // Each case is started from the same friends screen, one list after another.
            clickRow(friends, c[0]);
            Activity messages = HallTestSupport.open(HallTestSupport.next(friends));
            HallTestSupport.idle(500);
            List<String> shown = screen(messages);
            assertTrue(c[0] + " " + shown, shown.contains(c[1]));
        }
    }

    // ---------------------------------------------------------------- J35 flowers

    @Test
    public void flowerGivenToFriendReachesServerAndCountAndChatUpdate() throws Exception {
        int bob = AccountStore.registerUser("bob", "secret1", "Bob");
        int me = login("gina", "Gina");
        GlobalDataOperator.addFriendship(me, bob);
        ApiManager.getFriendApi().friendLogin();
        ApiManager.getProfileApi().setFlowerNumber(me, 5);
        ApiManager.getFriendApi().openFlowerFriendActivity(host);
        Activity flowers = HallTestSupport.open(HallTestSupport.next(host));
        // The screen shows the stock set through setFlowerNumber, here 5.
        assertTrue(screen(flowers).contains(flowers.getString(R.string.flower_my_count, 5)));

        click(flowers, R.id.btn_send_flower);
        HallTestSupport.idle(1500);
        Uri uri = Uri.parse("http://h/?" + request("/api/UserGoods/GiveGoods").query);
        assertEquals(String.valueOf(bob), uri.getQueryParameter("receiveUserID"));
        // One press sends a single flower to Bob, as a friend.
        assertEquals("1", uri.getQueryParameter("number"));
        assertEquals("1", uri.getQueryParameter("isfriend"));
        // After the gift, the shown count drops from 5 to 4.
        assertTrue(screen(flowers).contains(flowers.getString(R.string.flower_my_count, 4)));
        assertEquals(flowers.getString(R.string.flower_send_success), ShadowToast.getTextOfLatestToast());
        // The gift also leaves one message in Gina's conversation with Bob.
        assertEquals(1, new CtSnsChatConversation(me, String.valueOf(bob), null).getMessages().size());
    }

    @Test
    public void friendRequestCarriesChosenFlowers() throws Exception {
        int uma = AccountStore.registerUser("uma", "secret1", "Uma");
        int me = login("vera", "Vera");
        ApiManager.getFriendApi().friendLogin();
        ApiManager.getProfileApi().setFlowerNumber(me, 3);
        ApiManager.getFriendApi().openFriendAddActivity(host, "推荐好友", String.valueOf(uma), 121, 0);
        Activity add = HallTestSupport.open(HallTestSupport.next(host));
        assertTrue(screen(add).contains(add.getString(R.string.send_flower_own, 3)));

        // One press of plus brings the chosen count to 2, the value posted below as flower.
        click(add, R.id.btn_send_flower_plus);
        click(add, R.id.btn_send_flower_send);
        HallTestSupport.idle(1500);
        Uri uri = Uri.parse("http://h/?" + request("/api/friend/AddUser").query);
        assertEquals("2", uri.getQueryParameter("flower"));
        // The source argument given to openFriendAddActivity is posted unchanged.
        assertEquals("推荐好友", uri.getQueryParameter("source"));
        assertEquals(add.getString(R.string.add_friend_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flowerNeedsStockAndFailedGiftKeepsCount() throws Exception {
        int bob = AccountStore.registerUser("bob", "secret1", "Bob");
        int me = login("rita", "Rita");
        GlobalDataOperator.addFriendship(me, bob);
        ApiManager.getFriendApi().friendLogin();
        ApiManager.getProfileApi().setFlowerNumber(me, 0);
        ApiManager.getFriendApi().openFlowerFriendActivity(host);
        Activity flowers = HallTestSupport.open(HallTestSupport.next(host));
        // With a stock of 0 the gift is refused on the device, and no GiveGoods request is sent.
        click(flowers, R.id.btn_send_flower);
        assertEquals(flowers.getString(R.string.flower_not_enough), ShadowToast.getTextOfLatestToast());
        HallTestSupport.idle(300);
        assertNull(requestOrNull("/api/UserGoods/GiveGoods"));

        // With no data folder the gift request answers 404, so it fails.
        useData("comm/none");
        ApiManager.getProfileApi().setFlowerNumber(me, 2);
        click(flowers, R.id.btn_send_flower);
        HallTestSupport.idle(1500);
        assertEquals(flowers.getString(R.string.flower_send_fail), ShadowToast.getTextOfLatestToast());
        // A failed gift leaves the count at 2, both in the profile API and on screen.
        assertEquals(2, ApiManager.getProfileApi().getFlowerCounts());
        assertTrue(screen(flowers).contains(flowers.getString(R.string.flower_my_count, 2)));
    }

    @Test
    public void askingForAndReceivingFlowersGoToServer() throws Exception {
        int me = login("hank", "Hank");
        // Slot 0 receives the want-flower result and slot 1 the receive result; both callbacks run
        // asynchronously, so they are read only after idling.
        final String[] answers = new String[2];
        ApiManager.getHallApi().sendWantFlowerMsg(3, "555", "Send me flowers", "{}", new HallApi.SendWantFlowerListener() {
            @Override
            public void onResult(String result, String message) {
                answers[0] = result;
            }

            @Override
            public void onError(VolleyError error) {
                answers[0] = "error";
            }
        });
        ApiManager.getHallApi().receiveFlower("555", new HallApi.ReceiveFlowerListener() {
            @Override
            public void onError(VolleyError error) {
                answers[1] = "error";
            }

            @Override
            public void onResult(boolean ok, String message) {
                answers[1] = ok + " " + message;
            }
        });
        HallTestSupport.idle(1500);
        // The path is matched exactly as the server recorded it, double slash included.
        Uri ask = Uri.parse("http://h/?" + request("//api/Friend/SendFriendMessage").query);
        assertEquals("555", ask.getQueryParameter("friendID"));
        assertEquals("Send me flowers", ask.getQueryParameter("message"));
        assertEquals("true", answers[0]);
        // The friend asked for flowers is remembered in the send-flower user list.
        assertTrue(ApiManager.getHallApi().getSendFlowerUserid().contains("555"));
        // Receiving flowers from 555 sends AddUserFinish for that user.
        assertTrue(request("/api/friend/AddUserFinish").query.contains("userID=555"));
        assertEquals("true received", answers[1]);

        ApiManager.getFriendApi().friendLogin();
        // With MsgType in the attributes, the stranger list shows Ivy's name and a line built
        // around the Number, 3.
        CtSnsChatManager.receiveMessage(admin(1004, "flowers",
                "{\"UserName\":\"Ivy\",\"UserID\":\"7\",\"Number\":\"3\",\"MsgType\":1002}"));
        ApiManager.getFriendApi().openStrangerMsgActivity(host);
        Activity stranger = HallTestSupport.open(HallTestSupport.next(host));
        List<String> shown = screen(stranger);
        assertTrue(shown.toString(), shown.contains("Ivy") && shown.contains("他送你3朵鲜花，听说鲜花与缘分很配哦~"));
    }

    // ---------------------------------------------------------------- J36 recommended friends

    @Test
    public void recommendedFriendsRefreshFromServer() throws Exception {
        int me = login("ivan", "Ivan");
        UIHelper.showRecomFriendListActivity(host, new java.util.ArrayList<RecomFriend>());
        Activity recom = HallTestSupport.open(HallTestSupport.next(host));
        click(recom, R.id.rl_refresh);
        // The long idle lets the refresh request and its answer finish before the body is read.
        HallTestSupport.idle(11000);
        JSONObject body = new JSONObject(request("/api/PeopleNearby/FriendRecommend").body);
        assertEquals(String.valueOf(me), body.getString("UserID"));
        // Refreshing asks the server for page 2, sending the current user's id in the JSON body.
        assertEquals("2", body.getString("PageIndex"));
        assertTrue(screen(recom).contains("Grace"));
    }

    // ---------------------------------------------------------------- J37 feedback

    @Test
    public void feedbackGetsKeyAndQuestionsAnswersAndSendsMessage() throws Exception {
        int me = login("jane", "Jane");
        ApiManager.getFriendApi().friendLogin();
        ApiManager.getFriendApi().openFeedBackActivity(host, 14);
        Activity feedback = HallTestSupport.open(HallTestSupport.next(host));
        HallTestSupport.idle(2000);
        // The guest key returned by the server, 42, is stored for the logged-in user's id.
        assertEquals(42, FriendConfigUtils.getInstance().getKeyFeedbackGuestKey(String.valueOf(me)));
        assertTrue(screen(feedback).contains("Account"));

        HallTestSupport.idle(1300);
        textView(feedback, "How to reset my password?").performClick();
        HallTestSupport.idle(500);
        ListView chat = ((com.handmark.pulltorefresh.library.PullToRefreshListView) feedback.findViewById(R.id.ptrLv)).getRefreshableView();
        // A ListView only has views for visible rows, so the last row is scrolled into view before
        // its text is read.
        chat.setSelection(chat.getCount() - 1);
        List<String> answered = screen(feedback);
        assertTrue(answered.toString(), answered.contains("Use find password on the login screen."));

        type(feedback, R.id.inputEt, "My game crashed");
        click(feedback, R.id.sendBtn);
        HallTestSupport.idle(1500);
        // The typed text is sent in the leave-message request body.
        assertTrue(request("//api/customerservicesys/urileavemessage").body.contains("My game crashed"));

        // An answer from support arrives as an admin message with typeId 1102; its text sits
        // inside the attributes' MessageContent, not in the body.
        ChatMessage answer = admin(1102, "", "{\"ContentType\":310,\"MessageContent\":{\"Text\":\"We are looking into it\"}}");
        CtSnsChatManager.receiveMessage(answer);
        HallTestSupport.idle(500);
        // The answer is appended at the end, so the list is scrolled there again before it is
        // read.
        chat.setSelection(chat.getCount() - 1);
        assertTrue(screen(feedback).contains("We are looking into it"));
    }

    @Test
    public void feedbackMessageNotDeliveredIsMarkedForResend() throws Exception {
        login("sara", "Sara");
        // Switching after login but before opening the screen makes every feedback request answer
        // 404.
        useData("comm/none");
        ApiManager.getFriendApi().openFeedBackActivity(host, 14);
        Activity feedback = HallTestSupport.open(HallTestSupport.next(host));
        HallTestSupport.idle(1500);
        type(feedback, R.id.inputEt, "Nobody answers");
        click(feedback, R.id.sendBtn);
        HallTestSupport.idle(1500);
        assertEquals(feedback.getString(R.string.net_disconnect), ShadowToast.getTextOfLatestToast());
        View row = textView(feedback, "Nobody answers");
        // Climbs from the text to the list row, which holds the resend marker.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.resend).getVisibility());
    }

    @Test
    public void feedbackByWebLoadsSignedPageOfUser() throws Exception {
        int me = login("kate", "Kate");
        ApiManager.getProfileApi().openFeedbackWebActivity(host);
        Activity web = HallTestSupport.open(HallTestSupport.next(host));
        Uri uri = Uri.parse(Shadows.shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl());
        assertTrue(uri.toString().startsWith(server.url()));
        assertEquals(String.valueOf(me), uri.getQueryParameter("uid"));
        // sign is the MD5 of user id, hardsign and salt joined with nothing between: for id 5 and
        // hardsign h, md5("5h" + "FEEDBACK_SIGN_SALT").
        assertEquals(md5(me + uri.getQueryParameter("hardsign") + "FEEDBACK_SIGN_SALT"), uri.getQueryParameter("sign"));
    }

    // ---------------------------------------------------------------- helpers

    private static ChatMessage chat(String from, String text) {
        // Builds an incoming text chat message from the given sender id, with chatType Chat.
        ChatMessage message = ChatMessage.getInstance(false, Type.TXT);
        message.chatType = ChatType.Chat;
        message.from = from;
        ((ChatTextMessageBody) message.chatMessageBody).setMessage(text);
        return message;
    }

    private static ChatMessage admin(int typeId, String text, String attributes) throws Exception {
        // Builds a message from "admin" whose typeId picks the list it lands in; attributes stay
        // unset when null.
        ChatMessage message = ChatMessage.getInstance(false, Type.TXT);
        message.typeId = typeId;
        message.from = "admin";
        ((ChatTextMessageBody) message.chatMessageBody).setMessage(text);
        if (attributes != null) {
            message.attributeJson = new JSONObject(attributes);
        }
        return message;
    }

    /**
     * Idles first so pending layout updates are on screen, then fails the test with the text if no
     * shown view matches.
     */
    private static TextView textView(Activity activity, String text) {
        HallTestSupport.idle(100);
        TextView found = findText(activity.getWindow().getDecorView(), text);
        assertTrue(text + " not shown", found != null);
        return found;
    }

    /**
     * Depth-first, in child order; the whole text must match and the view must be shown, so hidden
     * rows or partial matches are skipped.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the list row (a direct child of a RecyclerView or ListView) that shows the text. */
    private static void clickRow(Activity activity, String text) {
        // Climbs from the text view until its parent is the list, so the click goes to the row
        // view the list listens on.
        View row = textView(activity, text);
        while (!(row.getParent() instanceof RecyclerView) && !(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        HallTestSupport.idle(600);
        row.performClick();
        HallTestSupport.idle(300);
    }

    /** Points the hall server stand-in at another data folder (a missing one answers 404). */
    private void useData(String name) throws Exception {
        // request and requestOrNull read the current server only, so requests sent before the
        // switch are no longer found.
        server.stop();
        server = HallTestSupport.server(name);
    }

    /** The contacts list, reached as a user does: friends home, then its add-friend entry. */
    private Activity openContacts() throws Exception {
        // The friend module is logged in before the friends screen opens, for a user already
        // logged in by login.
        ApiManager.getFriendApi().friendLogin();
        ApiManager.getFriendApi().showFriendActivity(host);
        Activity friends = HallTestSupport.open(HallTestSupport.next(host));
        click(friends, R.id.rl_add_friend);
        return HallTestSupport.open(HallTestSupport.next(friends));
    }

    private int login(String name, String nick) {
        // Every test user shares the same password, and the new id is returned for building
        // expected values.
        int id = AccountStore.registerUser(name, "secret1", nick);
        AccountStore.setLoggedIn(id, false);
        return id;
    }

    private AppBean game() {
        // The package name matches the one openComments records as installed.
        AppBean bean = new AppBean();
        bean.gamePackageName = "com.test.cardgame";
        bean.gameName = "Card Game";
        bean.appType = 1;
        return bean;
    }

    /** Comments of an installed game, opened by the intent the game detail screen sends. */
    private Activity openComments() throws Exception {
        // Recorded as installed before the screen opens, under the same package name as game().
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
        // Returns whole view texts, so contains checks exact texts, not parts of them.
        return HallTestSupport.texts(activity.getWindow().getDecorView());
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        // Idles before and after each click, so earlier work has settled and the click's first
        // effects have run.
        HallTestSupport.idle(1300);
        activity.findViewById(id).performClick();
        HallTestSupport.idle(100);
    }

    /**
     * Returns the first recorded request whose path matches exactly, so a later request to the
     * same path is never returned.
     */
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
        // On failure the message lists every request the server recorded.
        assertTrue(path + " not in " + server.requests(), request != null);
        return request;
    }

    /**
     * Depth-first search returning the first WebView found, or null when the window has none.
     */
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

    /** The picture saved as a PNG file, as the image picker hands it on. */
    private static Uri png(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits, giving 32 characters; & 0xFF turns byte -1
        // into 255, written "ff".
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    @Test
    public void searchWithNoMatchShowsNoSuchUser() throws Exception {
        login("erin", "Erin");
        Activity list = openContacts();
        click(list, R.id.search_rl);
        Activity search = HallTestSupport.open(HallTestSupport.next(list));

        type(search, R.id.search_et, "Nobody");
        search.findViewById(R.id.search_et).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A name that matches no one shows the no-data text on the search screen.
        assertTrue(screen(search).contains(search.getString(R.string.friend_search_no_data)));
    }
}
