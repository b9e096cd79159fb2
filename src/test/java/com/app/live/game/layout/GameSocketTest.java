/*
 * Each test signs in, opens the screen and waits for its one socket. It then drives the screen by
 * broadcasting JSON from the test server and reads back what the app sent through
 * TestSession.sent, which returns the oldest unread message. Work that the socket thread posts to
 * the main thread runs only when the test idles the main looper, so assertions follow await,
 * awaitHandled or idleFor; idleFor also moves the fake clock that the screen's timers use. Shown
 * dialogs add up over a test, one for each question, answer or notice dialog.
 */
package com.app.live.game.layout;

import static com.app.live.game.layout.TestSession.await;
import static com.app.live.game.layout.TestSession.idleFor;
import static com.app.live.game.layout.TestSession.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.app.live.game.R;
import com.app.live.game.host.GameServer;
import com.app.live.game.util.AppConfig;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.java_websocket.framing.CloseFrame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

/**
 * The screen against the stand-in game server: joining, chat, questions, answers, winners,
 * notices and analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSocketTest {

    /**
     * q starts with 12, which is the level a correct answer logs with level_up. Id 57 goes out as
     * "57;n", where n is the option tapped: 1 for a to 3 for c.
     */
    private static final String QUESTION = "{\"statusId\":341,\"info\":{\"id\":57,\"q\":\"12. Capital?\",\"a\":\"Tehran\",\"b\":\"Shiraz\",\"c\":\"Tabriz\"}}";
    /**
     * Option 2, Shiraz, is correct. The counts in am relabel the options after the answer, so a
     * reads "Tehran (5)" and b reads "Shiraz (10)".
     */
    private static final String ANSWER_B = "{\"statusId\":342,\"info\":{\"correctOption\":2,\"am\":{\"a\":5,\"b\":10,\"c\":1}}}";
    /**
     * The toast shown when a player who is out of the match taps an option.
     */
    private static final String OUT = "شما از دور مسابقه خارج شده اید";

    private GameServer server;
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;
    private FirebaseAnalytics analytics;

    /**
     * Sign-in comes first because the screen reads the stored values as it is created. The wait
     * for one open socket matters because broadcast reaches only clients that are already
     * connected, so an earlier message would be lost.
     */
    @Before
    public void join() throws Exception {
        TestSession.signIn();
        server = TestSession.server;
        controller = TestSession.open();
        activity = controller.get();
        analytics = FirebaseAnalytics.getInstance(activity);
        await(() -> TestSession.openSockets() == 1);
    }

    @After
    public void leave() {
        // The switch is static, so leaving it on would carry into the next test.
        AppConfig.chatLoadTest = false;
        TestSession.leave();
    }

    /**
     * Builds the exact JSON the app is expected to send, with the fields in this order and no
     * escaping, so the arguments must hold no quote or backslash; sendModel("1534521934", "57;2",
     * 231) gives {"eventId":"1534521934","comment":"57;2","statusId":231}.
     */
    private static String sendModel(String eventId, String comment, int statusId) {
        return "{\"eventId\":\"" + eventId + "\",\"comment\":\"" + comment + "\",\"statusId\":" + statusId + "}";
    }

    private boolean logged(String event, String key, String value) {
        // An event matches when its name equals event and its bundle string under key equals
        // value. Calling equals on value keeps a missing key, which reads as null, from throwing.
        return analytics.events.stream().anyMatch(e -> e.first.equals(event) && value.equals(e.second.getString(key)));
    }

    /** Waits until every message sent so far has been handled: the users count goes through last. */
    private void awaitHandled(String mark) {
        // Relies on the app handling messages in the order they were sent. mark must differ from
        // the count already shown, or the wait ends before the earlier messages are handled.
        server.broadcast("{\"statusId\":312,\"users\":\"" + mark + "\"}");
        await(() -> activity.onlineUsers.getText().toString().equals(mark + " نفر"));
    }

    private static void awaitDialogs(int shown) {
        // Shown dialogs add up over the test, so callers pass a running total, not the number of
        // dialogs open now.
        await(() -> ShadowDialog.getShownDialogs().size() == shown);
    }

    /** The view of the newest dialog. */
    private static TextView view(int id) {
        // Throws a NullPointerException if no alert dialog has been shown yet.
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
    }

    private static String text(int id) {
        return view(id).getText().toString();
    }

    private static void tap(int id) {
        view(id).performClick();
    }

    @Test
    public void joinSendsTheStoredClaimOn311And393AndNeverLogsIt() throws Exception {
        // Both 311 and 393 trigger the same join message: status 211 with the stored claim. Each
        // sent() takes the next message, so this checks two separate sends.
        server.broadcast("{\"statusId\":311}");
        assertEquals(sendModel("1534520689", TestSession.CLAIM, 211), sent());
        server.broadcast("{\"statusId\":393}");
        assertEquals(sendModel("1534520689", TestSession.CLAIM, 211), sent());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // item.msg may be null; String.valueOf turns it into the text "null", so contains can
            // still be called.
            assertFalse(item.msg, String.valueOf(item.msg).contains(TestSession.CLAIM));
        }
    }

    @Test
    public void pauseClosesTheSocketAndResumeConnectsAgain() {
        // Pausing alone, without destroying the screen, must drop the socket, and resuming must
        // open exactly one again.
        controller.pause();
        await(() -> TestSession.openSockets() == 0);
        controller.resume();
        await(() -> TestSession.openSockets() == 1);
    }

    /** Waits, without running it, for work that the socket thread posts to the main thread. */
    private static void awaitPosted() throws InterruptedException {
        // Sleeps in real time while the main looper has nothing queued, at most 2000 times 5 ms,
        // or about 10 s, and returns silently when that runs out; the queued work is left for
        // idleFor, so the fake clock decides when delayed work runs.
        for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(5);
        }
    }

    @Test
    public void afterAFailureItWarnsAndReconnectsTwoSecondsLaterOnlyWhileResumed() throws Exception {
        String slow = "سرعت اینترنت شما پایین است ممکن است از مسابقه خارج شوید";
        // The server drops the client with an abnormal-close code, which the screen must treat as
        // a failure.
        server.getConnections().forEach(c -> c.closeConnection(CloseFrame.ABNORMAL_CLOSE, "dropped"));
        awaitPosted();
        // This is checked before any posted work runs, so level_end is logged as soon as the
        // failure is seen, once per failure.
        assertEquals(1, analytics.events.stream().filter(e -> e.first.equals("level_end")).count());
        // The warning comes exactly 2000 ms of fake time after the failure: it has not shown at
        // 1900 ms and has shown at 2000 ms.
        idleFor(1900);
        assertFalse(ShadowToast.showedToast(slow));
        idleFor(100);
        assertTrue(ShadowToast.showedToast(slow));
        await(() -> TestSession.openSockets() == 1);

        server.getConnections().forEach(c -> c.closeConnection(CloseFrame.ABNORMAL_CLOSE, "dropped"));
        awaitPosted();
        assertEquals(2, analytics.events.stream().filter(e -> e.first.equals("level_end")).count());
        // The screen is paused inside the 2 s wait. The warning still shows, giving two toasts,
        // one per failure, but no reconnect follows. The 500 ms of real time gives a late connect
        // room to appear before the count is checked.
        controller.pause();
        idleFor(2000);
        assertEquals(2, ShadowToast.shownToastCount());
        Thread.sleep(500);
        assertEquals(0, TestSession.openSockets());
    }

    @Test
    public void showsTheOnlineUsersOfAnyMessage() {
        // Status 0 carries nothing else here, which shows that users is read from any message and
        // shown as the number followed by a word.
        server.broadcast("{\"statusId\":0,\"users\":\"120\"}");
        await(() -> activity.onlineUsers.getText().toString().equals("120 نفر"));
    }

    /** The player taps into the comment field and types. */
    private void type(String text) {
        shadowOf(activity).setCurrentFocus(activity.comment);
        activity.comment.setText(text);
    }

    @Test
    public void aCommentGoesOutShowsAtOnceAndSendingRestsFor20Seconds() throws Exception {
        type("salam");
        // The player's own comment is listed at once, without waiting for the server's echo; the
        // field is cleared and the button dims to 0.1 alpha while sending rests.
        activity.sendComment.performClick();
        assertEquals(sendModel("1534521934", "salam", 221), sent());
        assertEquals(1, activity.list.getAdapter().getCount());
        assertEquals("", activity.comment.getText().toString());
        assertEquals(0.1f, activity.sendComment.getAlpha(), 0.01f);

        type("again");
        // A send during the rest neither goes out nor gets listed. After 20000 ms the button is
        // back to full alpha.
        activity.sendComment.performClick();
        idleFor(20000);
        assertEquals(1f, activity.sendComment.getAlpha(), 0.01f);
        type("");
        // An empty comment is dropped even after the rest has ended.
        activity.sendComment.performClick();
        idleFor(20000);
        type("last");
        activity.sendComment.performClick();
        // neither the comment in the rest nor the empty one went out
        assertEquals(sendModel("1534521934", "last", 221), sent());
        // The list holds only salam and last.
        assertEquals(2, activity.list.getAdapter().getCount());
    }

    @Test
    public void theChatLoadTestRepeatsTheCommentEvery100MsFor5Seconds() throws Exception {
        // Five seconds at one repeat per 100 ms makes about 50 repeats, which is checked within
        // the range 45 to 51.
        AppConfig.chatLoadTest = true;
        type("hi");
        activity.sendComment.performClick();
        assertEquals(sendModel("1534521934", "hi", 221), sent());
        // 6000 ms of fake time covers the whole 5 s run, so every repeat is sent before the drain
        // below.
        idleFor(6000);
        int repeats = 0;
        // Drains what the server received, stopping after one quiet second. Each repeat is hi with
        // digits added, under the same event and status.
        for (String message; (message = server.received.poll(1, TimeUnit.SECONDS)) != null; repeats++) {
            assertTrue(message, message.matches("\\{\"eventId\":\"1534521934\",\"comment\":\"hi\\d+\",\"statusId\":221}"));
        }
        assertTrue("repeats: " + repeats, repeats >= 45 && repeats <= 51);
    }

    @Test
    public void othersCommentsAreAddedAndScrolledToAndTheOwnEchoIsSkipped() {
        // Twelve comments come from reza, then one from ali, the signed-in username. That last one
        // is the player's own echo and must not be listed.
        for (int i = 1; i <= 12; i++) {
            server.broadcast("{\"statusId\":221,\"info\":{\"text\":\"hello " + i + "\",\"username\":\"reza\",\"profile\":\"\"}}");
        }
        server.broadcast("{\"statusId\":221,\"info\":{\"text\":\"mine\",\"username\":\"ali\",\"profile\":\"\"}}");
        // awaitHandled proves the echo was handled too, so a count of 12 shows it was skipped.
        awaitHandled("3");
        assertEquals(12, activity.list.getAdapter().getCount());
        idleFor(100);
        // After the scroll, the last row (index 11) is in view and the first row is not, so the
        // list scrolled rather than fitting every row.
        assertEquals(11, activity.list.getLastVisiblePosition());
        assertTrue(activity.list.getFirstVisiblePosition() > 0);
    }

    @Test
    public void aQuestionVibratesCountsDownTakesOneAnswerAndTimesOut() throws Exception {
        // The question appears as the first dialog, with a 400 ms vibration; one second of fake
        // time takes the countdown shown in the second field to 8.
        server.broadcast(QUESTION);
        awaitDialogs(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        assertEquals("12. Capital?", text(R.id.q));
        assertEquals("Tehran", text(R.id.a));
        idleFor(1000);
        assertEquals("8", text(R.id.second));

        // Tapping b sends "57;2" with status 231 and disables the other two options, leaving only
        // the picked one enabled.
        tap(R.id.b);
        assertEquals(sendModel("1534521934", "57;2", 231), sent());
        assertFalse(view(R.id.a).isEnabled());
        assertFalse(view(R.id.c).isEnabled());
        assertTrue(view(R.id.b).isEnabled());

        // By 10 s after the question, the timeout notice is up while the dialog still shows; by 12
        // s both are gone.
        idleFor(9000);
        assertEquals(View.VISIBLE, activity.timeout.getVisibility());
        assertTrue(dialog.isShowing());
        idleFor(2000);
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.timeout.getVisibility());
    }

    @Test
    public void aCorrectAnswerIsPaintedWithItsCountsSoundAndLevelUp() throws Exception {
        server.broadcast(QUESTION);
        awaitDialogs(1);
        tap(R.id.b);
        // The pick is taken off the queue so that a later sent() cannot return it.
        sent();
        server.broadcast(ANSWER_B);
        awaitDialogs(2);
        // The answer opens a second dialog whose status reads the correct-answer word, and each
        // option is relabelled with its pick count from am.
        assertEquals("درست", text(R.id.status));
        assertEquals("Tehran (5)", text(R.id.a));
        assertEquals("Shiraz (10)", text(R.id.b));
        // The correct sound is the raw resource the media player was asked to prepare, as recorded
        // by TestSession's hook.
        assertTrue(TestSession.sounds.contains(DataSource.toDataSource(activity,
                Uri.parse("android.resource://com.app.live.game/raw/correct"))));
        assertTrue(logged("level_up", "level", "12"));
    }

    @Test
    public void aWrongAnswerEliminatesUnlessA381CameAfterTheRoundsQuestion() throws Exception {
        server.broadcast(QUESTION);
        // The 381 comes after this round's question, so a wrong answer in this round does not
        // eliminate the player.
        server.broadcast("{\"statusId\":381}");
        awaitDialogs(1);
        tap(R.id.c);
        sent();
        server.broadcast(ANSWER_B);
        awaitDialogs(2);
        assertEquals("غلط", text(R.id.status));
        // One second after the wrong result, a third dialog says the player is back in the match.
        idleFor(1000);
        assertEquals("پسته استفاده شد و به مسابقه بازگشتید.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // the 381 of the last round does not count in this one
        server.broadcast(QUESTION);
        // The 381 notice was dialog 3, so this question is dialog 4.
        awaitDialogs(4);
        tap(R.id.a);
        // The player is still in the match, so this pick goes out as "57;1".
        assertEquals(sendModel("1534521934", "57;1", 231), sent());
        server.broadcast(ANSWER_B);
        awaitDialogs(5);
        // No sixth dialog shows after a second, because this wrong answer has no 381 behind it.
        idleFor(1000);
        assertEquals(5, ShadowDialog.getShownDialogs().size());

        server.broadcast(QUESTION);
        awaitDialogs(6);
        tap(R.id.a);
        // The previous wrong answer eliminated the player, so tapping only shows the OUT toast.
        assertTrue(ShadowToast.showedToast(OUT));
    }

    @Test
    public void anAnswerBeforeAnyQuestionIsIgnoredAndNoPickIsUnanswered() {
        server.broadcast(ANSWER_B);
        // A 342 with no question yet opens no dialog; awaitHandled shows it was processed, not
        // merely not yet reached.
        awaitHandled("1");
        assertNull(ShadowDialog.getLatestDialog());

        server.broadcast(QUESTION);
        awaitDialogs(1);
        server.broadcast(ANSWER_B);
        awaitDialogs(2);
        // With a question shown but no option tapped, the answer reads as unanswered.
        assertEquals("بی پاسخ", text(R.id.status));
    }

    @Test
    public void winnersFillTheGridTwoARowAndTheCloseButtonHidesThem() {
        server.broadcast("{\"statusId\":343,\"info\":[]}");
        // An empty winner list leaves the panel hidden, and awaitHandled proves the list was
        // handled.
        awaitHandled("2");
        assertEquals(View.GONE, activity.winnerView.getVisibility());

        server.broadcast("{\"statusId\":343,\"info\":[{\"username\":\"reza\"},{\"username\":\"sara\"}]}");
        await(() -> activity.winnerView.getVisibility() == View.VISIBLE);
        assertEquals(2, activity.winnerList.getAdapter().getCount());
        // Two winners fill one row, because the grid has two columns.
        assertEquals(2, activity.winnerList.getNumColumns());
        activity.closeWinner.performClick();
        // Closing hides the panel at once, without idling the looper.
        assertEquals(View.GONE, activity.winnerView.getVisibility());
    }

    @Test
    public void noticesToastTheirTextEliminationBlocksAnswersAnd241IsAnswered() throws Exception {
        // Each notice status toasts its info text as it stands. After all four the player is out,
        // which the OUT toast on the next tap shows.
        for (int status : new int[] {382, 383, 359, 353}) {
            server.broadcast("{\"statusId\":" + status + ",\"info\":\"notice " + status + "\"}");
            String notice = "notice " + status;
            await(() -> ShadowToast.showedToast(notice));
        }
        server.broadcast(QUESTION);
        awaitDialogs(1);
        tap(R.id.a);
        assertTrue(ShadowToast.showedToast(OUT));

        // A 241 is answered at once with status 241 and a fixed reply in comment.
        server.broadcast("{\"statusId\":241}");
        assertEquals(sendModel("1534521934", "بله", 241), sent());
    }

    @Test
    public void everySendAndParsedMessageIsLoggedAsAViewedItem() throws Exception {
        server.broadcast(QUESTION);
        awaitDialogs(1);
        tap(R.id.a);
        sent();
        // Parsed incoming messages log view_item with the status as item_id.
        assertTrue(logged("view_item", "item_id", "341"));
        // Sends log view_item too, with the sent status, content_type socket_send and the stored
        // mobile number as item_name.
        assertTrue(analytics.events.stream().anyMatch(e -> e.first.equals("view_item")
                && "231".equals(e.second.getString("item_id"))
                && "socket_send".equals(e.second.getString("content_type"))
                && TestSession.MOBILE.equals(e.second.getString("item_name"))));
    }
}
