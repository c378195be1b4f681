/*
 * Robolectric tests that drive TestActivity's views against a game-center server started for each
 * test, checking toasts, dialogs, logs, started intents and the stored player name. Requests run
 * on GameUnit's background thread and answer through the main looper, which Robolectric does not
 * run on its own, so waitFor sleeps and idles the looper until the expected effect appears.
 * Several steps in one test share a game and top id, so uploads show up in that test's later
 * ranking reads.
 */
package com.eltedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltedor.server.GameCenterServer;
import com.eltedor.util.GameUnit;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    private GameCenterServer server;
    private TestActivity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Started after the activity, on the loopback port that emptyRankingListShowsNoRows binds
        // again once this server is stopped.
        server = GameCenterServer.start(activity);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Lets the background request finish and its answer reach the main thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 seconds, each followed by idling the main looper so a
        // posted answer can run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!done.getAsBoolean()) {
            fail("no answer");
        }
    }

    private String click(int id) throws InterruptedException {
        // Cleared first so a toast from an earlier step cannot end the wait.
        ShadowToast.reset();
        activity.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private void fill(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The ranking list as TestActivity logs it: "联网失败", or the own row then a line a row. */
    private List<ShadowLog.LogItem> rankingLog() throws InterruptedException {
        // Reset so the wait ends only on log lines from this click.
        ShadowLog.reset();
        activity.findViewById(2131099688).performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("TestActivity").isEmpty());
        return ShadowLog.getLogsForTag("TestActivity");
    }

    private void become(String userName) {
        // Writing the name and then calling init again makes GameUnit pick it up, since init
        // invents a guest name only when none is stored.
        activity.getSharedPreferences("gamecenter", 0).edit().putString("username", userName).commit();
        GameUnit.init(activity, 20, "1003");
    }

    private void uploadAs(String userName, String win, String loss) throws InterruptedException {
        become(userName);
        // Emptying the first field makes the upload send wins and losses, as
        // uploadsScoreOrWinsAndLosses shows.
        fill(2131099695, "");
        fill(2131099697, win);
        fill(2131099698, loss);
        assertEquals("上传成功", click(2131099699));
    }

    @Test
    public void screenShowsSavedNameAndIds() {
        String name = GameUnit.getUserName();
        assertTrue(name.startsWith("游客"));
        assertEquals("当前用户名：" + name, ((TextView) activity.findViewById(2131099689)).getText().toString());
        assertEquals("1008", ((EditText) activity.findViewById(2131099691)).getText().toString());
        assertEquals("117", ((EditText) activity.findViewById(2131099693)).getText().toString());
        // A second activity shows the same name, read back from preferences instead of a new guest
        // name.
        TestActivity again = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("当前用户名：" + name, ((TextView) again.findViewById(2131099689)).getText().toString());
    }

    @Test
    public void showsUserName() throws InterruptedException {
        assertEquals("当前用户名为：" + GameUnit.getUserName(), click(2131099683));
    }

    private String rename(String name) {
        activity.findViewById(2131099684).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changesUserNameWithinTenCharacters() {
        String before = GameUnit.getUserName();
        assertEquals("用户名不能为空", rename("  "));
        // 11 characters is over the limit; both refusals leave the name unchanged.
        assertEquals("用户名最多10个字符", rename("12345678901"));
        assertEquals(before, GameUnit.getUserName());
        assertEquals("用户名修改成功", rename("僵尸猎人"));
        assertEquals("僵尸猎人", GameUnit.getUserName());
        TestActivity again = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals("当前用户名：僵尸猎人", ((TextView) again.findViewById(2131099689)).getText().toString());
    }

    @Test
    public void sharesTextWithDownloadAddress() {
        activity.findViewById(2131099687).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享到", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // The shared text is the activity's message followed by the server base,
        // "download?gameid=" and the id 1003.
        assertEquals("给大家推荐一个好玩的游戏，下载地址:http://127.0.0.1:18765/download?gameid=1003",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void uploadsScoreOrWinsAndLosses() throws InterruptedException {
        fill(2131099691, "1003");
        fill(2131099693, "113");
        fill(2131099695, "999");
        assertEquals("上传成功", click(2131099699));
        // A single score of 999 reads as 999 wins and 0 losses: 999/999 = 100.00%, unit 分.
        assertTrue(rankingLog().get(0).msg.contains("我的胜：999  我的负：0  我的胜率：100.00%  单位：分"));
        fill(2131099695, "");
        fill(2131099697, "5");
        fill(2131099698, "2");
        assertEquals("上传成功", click(2131099699));
        // 5/(5+2) = 71.43%, unit 局.
        assertTrue(rankingLog().get(0).msg.contains("我的胜：5  我的负：2  我的胜率：71.43%  单位：局"));
        fill(2131099697, "");
        // With wins emptied while losses stay, the upload answer is a failure.
        assertEquals("上传失败", click(2131099699));
    }

    @Test
    public void uploadsAWinOrALoss() throws InterruptedException {
        fill(2131099691, "1003");
        fill(2131099693, "113");
        assertEquals("上传成功", click(2131099700));
        assertEquals("上传成功", click(2131099700));
        assertEquals("上传成功", click(2131099701));
        // Two wins and then one loss add up on the own row.
        assertTrue(rankingLog().get(0).msg.contains("我的胜：2  我的负：1"));
    }

    @Test
    public void rankingListHasOwnRowFirstThenRanks() throws InterruptedException {
        fill(2131099691, "1003");
        fill(2131099693, "113");
        uploadAs("甲", "5", "3");
        uploadAs("乙", "7", "0");
        become("丙");
        // Before 丙 uploads anything, the own row already exists, with rank 0 and no wins.
        assertTrue(rankingLog().get(0).msg.startsWith("我的名次：0  我的用户名：丙  我的胜：0"));
        uploadAs("丙", "5", "1");
        List<ShadowLog.LogItem> log = rankingLog();
        // Own row plus the three ranked players; 甲's rate is 5/(5+3) = 62.50%.
        assertEquals(4, log.size());
        assertTrue(log.get(0).msg.startsWith("我的名次：2  我的用户名：丙  我的胜：5  我的负：1"));
        assertTrue(log.get(1).msg.startsWith("名次：1  用户名：乙"));
        assertTrue(log.get(2).msg.startsWith("名次：2  用户名：丙"));
        assertTrue(log.get(3).msg.startsWith("名次：3  用户名：甲  胜：5  负：3  胜率：62.50%"));
    }

    @Test
    public void noServerMeansNoList() throws InterruptedException {
        // With no server, every path ends as a failure: a log line, an upload toast and the
        // board's network toast.
        server.stop();
        assertEquals("联网失败", rankingLog().get(0).msg);
        assertEquals("上传失败", click(2131099700));
        assertEquals("网络异常，请稍后再试", click(2131099685));
    }

    @Test
    public void emptyRankingListShowsNoRows() throws Exception {
        server.stop();
        // Same port, but every path answers result 0 with an empty list.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 18765), 0);
        empty.createContext("/", exchange -> {
            byte[] body = "{\"result\":0,\"list\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        empty.start();
        try {
            ShadowLog.reset();
            activity.findViewById(2131099688).performClick();
            // An empty list logs nothing, so the wait is for the main looper to have the posted
            // answer queued instead of for log lines.
            for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(20);
            }
            assertFalse("no answer", shadowOf(Looper.getMainLooper()).isIdle());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowLog.getLogsForTag("TestActivity").isEmpty());
            activity.findViewById(2131099685).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // No own row and no other rows, so the board message is empty.
            assertEquals("", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            empty.stop(0);
        }
    }

    @Test
    public void opensRankingBoard() throws InterruptedException {
        ShadowToast.reset();
        GameUnit.uploadData(activity, "1003", "107", "4", "1", true);
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(2131099685).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String board = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // 4 wins and 1 loss give 4/5 = 80.00%, and the player is rank 1 as the only row.
        assertEquals("我的名次：1\n1. " + GameUnit.getUserName() + "  胜：4  负：1  胜率：80.00%", board);
    }

    @Test
    public void moreGamesListsOthersAndQuitFinishes() throws InterruptedException {
        activity.findViewById(2131099686).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        MoreGameActivity more = Robolectric.buildActivity(MoreGameActivity.class, started).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) more.findViewById(android.R.id.content)).getChildAt(0);
        // Index 2 is the list and index 1 the quit button, following the add order in
        // MoreGameActivity.onCreate.
        ListView games = (ListView) layout.getChildAt(2);
        // Three games come from the server's game list; tapping row 0 views its URL.
        assertEquals(3, games.getCount());
        assertEquals("僵尸防线\n守住防线，打退一波又一波的僵尸", games.getItemAtPosition(0));
        games.performItemClick(null, 0, 0);
        Intent view = shadowOf(more).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18765/download?gameid=1003", view.getDataString());

        layout.getChildAt(1).performClick();
        assertTrue(more.isFinishing());
        assertEquals(9999, shadowOf(more).getResultCode());
        assertFalse(activity.isFinishing());
        // Result 9999 has to be delivered by hand, and only then does TestActivity finish.
        shadowOf(activity).receiveResult(started, 9999, shadowOf(more).getResultIntent());
        assertTrue(activity.isFinishing());
    }
}
