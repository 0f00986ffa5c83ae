package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ct108.sdk.AccountStore;
import com.uc108.mobile.gamecenter.accountmodule.utils.AccountConfigUtils;
import com.uc108.mobile.gamecenter.ui.HallHomeActivity;
import com.uc108.mobile.gamecenter.ui.MyGameBillActivity;
import com.uc108.mobile.gamecenter.ui.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.stream.Stream;

import hallserver.HallServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs J45..J51: play together, bills and replays, web pages, share, hall update, patch, receivers. */
@RunWith(RobolectricTestRunner.class)
public class RoomsWebUpdateJobsTest {
    private static final String LOADING_V = "com.uc108.mobile.gamecenter.ui.NewGameLoadingActivityV";
    private HallServer server;
    private File data;

    @After
    public void tearDown() {
        // Ends the screens as the system would, so the hall's static tab and dialog state is let go.
        for (Activity activity : new java.util.ArrayList<Activity>(com.uc108.mobile.basecontent.BaseActivity.mActivities)) {
            activity.finish();
        }
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
        com.uc108.mobile.basecontent.BaseActivity.mActivities.clear();
        if (server != null) {
            server.stop();
        }
    }

    // ------------------------------------------------------------------ J45 play together

    @Test
    public void playTogetherTabShowsRecommendedGamesAndCreatesARoom() throws Exception {
        HallHomeActivity home = home("create");
        View tab = home.findViewById(R.id.lv_game);
        ListView games = (ListView) home.findViewById(R.id.lv_yiqiwan_game);
        View row = games.getAdapter().getView(0, null, games);
        assertTrue(HallTestSupport.texts(tab).toString(), HallTestSupport.texts(tab).contains("欢乐斗地主"));
        assertTrue(requests().contains("/api/OpenRoomV3/GetOpenRoomRecommend"));
        row.findViewById(R.id.rl_all).performClick();
        HallTestSupport.idle(500);
        Intent loading = HallTestSupport.next(home);
        assertEquals(LOADING_V, loading.getComponent().getClassName());
        assertEquals(3, loading.getIntExtra("watch_flag", -1));
        assertTrue(requests().contains("/api/Room/GetUserRoomByAppCode?appCode=ddz"));
    }

    @Test
    public void enteringARoomNumberStartsTheGameInRoomMode() throws Exception {
        HallHomeActivity home = home("enter");
        bindWeixin();
        PopupWindow keyboard = typeRoomNumber(home, "123456");
        assertEquals("123456", ((TextView) keyboard.getContentView().findViewById(R.id.tv_keyboard_room_num)).getText().toString());
        Intent loading = HallTestSupport.next(home);
        assertEquals(LOADING_V, loading.getComponent().getClassName());
        assertEquals(2, loading.getIntExtra("watch_flag", -1));
        assertTrue(requests().contains("/api/Room/GetUserRoomByRoomNo?roomNo=123456"));
    }

    @Test
    public void anUnknownRoomNumberShowsTheServerError() throws Exception {
        HallHomeActivity home = home("closed");
        typeRoomNumber(home, "999999");
        assertEquals("房间号不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(null, HallTestSupport.next(home));
    }

    @Test
    public void aRoomPasswordOnTheClipboardIsOffered() throws Exception {
        HallHomeActivity home = home("enter");
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText("【来玩“欢乐斗地主”】#123456#复制这段话打开同城游");
        homeController.pause().resume();
        HallTestSupport.idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        String shown = HallTestSupport.texts(dialog.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("欢乐斗地主 房间号：123456"));
        assertEquals("", clipboard.getText().toString());
    }

    // ------------------------------------------------------------------ J46 bills and replays

    @Test
    public void myBillsListTheUsersBillsAndOpenOne() throws Exception {
        HallHomeActivity home = home("bill");
        MyGameBillActivity bills = HallTestSupport.open(new Intent(home, MyGameBillActivity.class));
        HallTestSupport.idle(1000);
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) bills.findViewById(R.id.lv_gameraido)).getRefreshableView();
        String shown = HallTestSupport.texts(list).toString();
        assertTrue(shown, shown.contains("房间号：123456") && shown.contains("+12") && shown.contains("-5"));
        assertTrue(requests().contains("/api/Billing/GetUserBillList?UserId=" + userId + "&LastBillTimestamp=0&PageSize=10&Direction=0"));

        list.performItemClick(list.getChildAt(list.getHeaderViewsCount() + 1), list.getHeaderViewsCount() + 1, 0);
        Intent detailIntent = HallTestSupport.next(bills);
        assertEquals("b2", detailIntent.getStringExtra("billid"));
        Activity detail = HallTestSupport.open(detailIntent);
        HallTestSupport.idle(1000);
        String detailShown = HallTestSupport.texts(detail.getWindow().getDecorView()).toString();
        assertTrue(detailShown, detailShown.contains("第1局") && detailShown.contains("+12"));
        assertTrue(requests().contains("/api/Billing/GetBillDetails?BillId=b2"));
    }

    @Test
    public void aReplayCodeOpensTheGameLoadingScreenInReplayMode() throws Exception {
        HallHomeActivity home = home("bill");
        write("api/replay/getReplayUrl.json", "{\"Status\": true, \"Data\": {\"Url\": \"" + server.url() + "replay/r1\", \"AppCode\": \"ddz\"}}");
        MyGameBillActivity bills = HallTestSupport.open(new Intent(home, MyGameBillActivity.class));
        HallTestSupport.idle(500);
        Dialog dialog = enterReplayCode(bills, "R12345");
        Intent loading = HallTestSupport.next(bills);
        assertEquals(LOADING_V, loading.getComponent().getClassName());
        assertTrue(loading.getBooleanExtra("isRecord", false));
        assertEquals(server.url() + "replay/r1", loading.getStringExtra("recordUrl"));
        assertTrue(requests().contains("/api/replay/getReplayUrl?code=R12345"));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void anExpiredReplayCodeShowsItsMessageAndAnEmptyCodeIsRefused() throws Exception {
        HallHomeActivity home = home("expired");
        MyGameBillActivity bills = HallTestSupport.open(new Intent(home, MyGameBillActivity.class));
        HallTestSupport.idle(500);
        enterReplayCode(bills, "");
        assertEquals("请输入录像码", ShadowToast.getTextOfLatestToast());
        enterReplayCode(bills, "OLD999");
        assertEquals("录像码已过期或不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(null, HallTestSupport.next(bills));
    }

    // ------------------------------------------------------------------ helpers

    private int userId;
    private org.robolectric.android.controller.ActivityController<HallHomeActivity> homeController;

    /** Starts the hall server on rooms/common plus rooms/&lt;name&gt;, then a saved user's start up to the home screen. */
    private HallHomeActivity home(String name) throws Exception {
        data = Files.createTempDirectory("rooms").toFile();
        copy(new File("src/test/resources/rooms/common"), data);
        copy(new File("src/test/resources/rooms/" + name), data);
        server = HallServer.start(data);
        AccountStore.init(RuntimeEnvironment.getApplication());
        userId = AccountStore.registerUser("player1", "secret1", "Player One");
        AccountStore.saveMember("player1", "secret1", userId, "");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) {
            HallTestSupport.idle(500);
            next = HallTestSupport.next(splash);
        }
        next.putExtra("selectPage", "Fsrkf");
        homeController = Robolectric.buildActivity(HallHomeActivity.class, next).setup();
        HallTestSupport.idle(2000);
        return homeController.get();
    }

    private void bindWeixin() {
        AccountConfigUtils.getInstance().setKeyAccountBindWeixin("player1", true);
        AccountConfigUtils.getInstance().setWeixinAuthorTime(String.valueOf(userId), new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    private PopupWindow typeRoomNumber(HallHomeActivity home, String number) {
        home.findViewById(R.id.ll_enter_room).performClick();
        PopupWindow keyboard = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View keys = keyboard.getContentView();
        int[] ids = {R.id.btn_key_0, R.id.btn_key_1, R.id.btn_key_2, R.id.btn_key_3, R.id.btn_key_4,
                R.id.btn_key_5, R.id.btn_key_6, R.id.btn_key_7, R.id.btn_key_8, R.id.btn_key_9};
        for (char c : number.toCharArray()) {
            keys.findViewById(ids[c - '0']).performClick();
        }
        HallTestSupport.idle(1000);
        return keyboard;
    }

    private Dialog enterReplayCode(MyGameBillActivity bills, String code) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.et_rkey) == null) {
            bills.findViewById(R.id.igv_radio).performClick();
            HallTestSupport.idle(1000);
            dialog = ShadowDialog.getLatestDialog();
        }
        ((TextView) dialog.findViewById(R.id.et_rkey)).setText(code);
        HallTestSupport.idle(1000);
        dialog.findViewById(R.id.btn_submit).performClick();
        HallTestSupport.idle(1500);
        return dialog;
    }

    private String requests() {
        return server.requests().toString();
    }

    private void write(String path, String json) throws Exception {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes("UTF-8"));
    }

    private static void copy(File from, File to) throws Exception {
        if (!from.exists()) {
            return;
        }
        Path base = from.toPath();
        try (Stream<Path> paths = Files.walk(base)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.toPath().resolve(base.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
