/*
 * Shared by the screen tests: signIn starts the server once per run and stores the session values
 * before each test, and open builds the screen. await and idleFor step the main looper, sent reads
 * what the app sent, and leave pauses every opened screen. Calls go signIn, open, the test, then
 * leave. The static fields keep their state across tests in one JVM, so signIn waits for earlier
 * sockets to close before emptying the received queue.
 */
package com.app.live.game.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.a.a.g;
import com.app.live.game.host.GameServer;
import com.app.live.game.model.Profile;

import org.java_websocket.WebSocket;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What surrounds the screen in a test: the stand-in game server, the session that the sign-in
 * leaves in the store, the launcher that opens the screen, and the sounds it resolves.
 */
final class TestSession {

    static final String VIDEO_URL = "https://cdn.test.example/live/stream.m3u8";
    static final String MOBILE = "09120000000";
    static final String CLAIM = "claim-of-ali";

    /**
     * Started by the first signIn on any free port and kept for every later test.
     */
    static GameServer server;
    /**
     * The data sources the media player was asked to prepare, cleared at each signIn.
     */
    static final List<DataSource> sounds = new ArrayList<>();
    private static final List<ActivityController<PlayerActivity>> opened = new ArrayList<>();

    private TestSession() {
    }

    static void signIn() throws Exception {
        if (server == null) {
            server = GameServer.start(0);
        }
        Profile profile = new Profile();
        profile.username = "ali";
        profile.imageUrl = "https://cdn.test.example/ali.png";
        // The host and port are stored with no scheme, and the port is taken from the running
        // server.
        g.put("BASE_URL", "localhost:" + server.getPort());
        g.put("VIDEO_URL", VIDEO_URL);
        g.put("MOBILE", MOBILE);
        g.put("UCLAIM", CLAIM);
        g.put("PROFILE", profile);
        sounds.clear();
        // Every data source is recorded and reported as a 300 ms clip that prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        // sockets of screens left by earlier tests are closed
        await(() -> openSockets() == 0);
        // The queue is cleared only after the old sockets have closed, so sent() never reads
        // anything a previous screen sent.
        server.received.clear();
    }

    /**
     * The server's open sockets. One whose close the server has answered is no longer open, even
     * while the server's TLS channel has yet to see the client's end of it.
     */
    static long openSockets() {
        return server.getConnections().stream().filter(WebSocket::isOpen).count();
    }

    /** Opens the screen as the launcher does. */
    static ActivityController<PlayerActivity> open() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.app.live.game");
        // Fails unless the launcher opens PlayerActivity; setup() then runs create, start and
        // resume.
        assertEquals(PlayerActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, launch).setup();
        opened.add(controller);
        return controller;
    }

    /** Leaves every screen the test opened, which closes its socket. */
    static void leave() {
        for (ActivityController<PlayerActivity> controller : opened) {
            // Pausing closes the screen's socket; the screens are not destroyed.
            controller.pause();
        }
        opened.clear();
    }

    /** Runs the main looper's due work until the condition holds, for up to 10 s of real time. */
    static void await(BooleanSupplier condition) {
        // The limit is in real time, not on the fake clock, because the socket runs on its own
        // thread.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // idle runs only work that is already due and does not move the clock; the short sleep
            // gives socket threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    static void idleFor(long millis) {
        // Moves the fake clock forward and runs every task that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next message the app sent to the game server. */
    static String sent() throws InterruptedException {
        // Waits up to 10 s of real time for the oldest unread message.
        String message = server.received.poll(10, TimeUnit.SECONDS);
        assertNotNull("nothing sent", message);
        return message;
    }
}
