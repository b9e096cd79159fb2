/*
 * Each test signs in through TestSession and opens the screen itself, because some tests must
 * change the stored values first. The tests check the bound views, the player the screen builds
 * and rebuilds, the quality menu and the chat toggle. Fake time moved by TestSession.idleFor
 * drives the spinner and the slide. The player is read fresh from the player view each time,
 * because errors, pauses and quality choices each replace it.
 */
package com.app.live.game.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.PopupMenu;

import com.a.a.g;
import com.app.live.game.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ae;
import com.google.android.exoplayer2.d.c;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * The screen, its stream, its quality menu and the chat toggle.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    @Before
    public void signIn() throws Exception {
        TestSession.signIn();
    }

    @After
    public void leave() {
        TestSession.leave();
    }

    private void open() {
        controller = TestSession.open();
        activity = controller.get();
    }

    /**
     * Always reads the player the view holds now, so callers see the rebuilt one after a change.
     */
    private ae player() {
        return (ae) activity.playerView.getPlayer();
    }

    @Test
    public void opensFromTheLauncherWithViewsBoundAndWinnersHidden() {
        open();
        assertNotNull(activity.list);
        assertNotNull(activity.comment);
        assertNotNull(activity.imgOptions);
        // The winner panel and the timeout notice both start hidden, and the window carries the
        // keep-screen-on flag.
        assertEquals(View.GONE, activity.winnerView.getVisibility());
        assertEquals(View.GONE, activity.timeout.getVisibility());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void playsTheStoredStreamWithASpinnerUntilReady() {
        open();
        ae player = player();
        assertEquals(TestSession.VIDEO_URL, player.mediaSource.uri.toString());
        // Playback is set to start once ready; the spinner shows at first and is gone after 1000
        // ms of fake time.
        assertTrue(player.playWhenReady);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        TestSession.idleFor(1000);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void aMissingOrShortVideoUrlPlaysTheDefaultStream() {
        String defaultStream = "https://cdn.game.example/live/tv100/playlist.m3u8";
        g.put("VIDEO_URL", null);
        open();
        assertEquals(defaultStream, player().mediaSource.uri.toString());
        g.put("VIDEO_URL", "http://x");
        // This test opens a second screen; leave later pauses both.
        open();
        assertEquals(defaultStream, player().mediaSource.uri.toString());
    }

    @Test
    public void aPlaybackErrorRebuildsThePlayerAndPauseReleasesIt() {
        open();
        ae failed = player();
        failed.error(new ExoPlaybackException("stream lost"));
        // After the error, the failed player is released, a new one plays the same stored URL, and
        // a reload toast shows.
        assertTrue(failed.released);
        ae rebuilt = player();
        assertNotSame(failed, rebuilt);
        assertEquals(TestSession.VIDEO_URL, rebuilt.mediaSource.uri.toString());
        assertEquals("بارگذاری مجدد تصویر...", ShadowToast.getTextOfLatestToast());

        // Pausing releases the current player, and resuming builds a fresh one that is not
        // released.
        controller.pause();
        assertTrue(rebuilt.released);
        controller.resume();
        assertFalse(player().released);
    }

    @Test
    public void eachQualityChoiceRebuildsThePlayerWithItsSelection() {
        open();
        // The default, auto, forces neither the lowest nor the highest bitrate.
        c.Parameters auto = player().trackSelector.parameters;
        assertFalse(auto.forceLowestBitrate);
        assertFalse(auto.forceHighestSupportedBitrate);

        // Low forces only the lowest bitrate, high forces only the highest, and auto clears both.
        // Each choice builds a new player, so the parameters are read again every time.
        choose(R.id.menu_player_low_quality);
        assertTrue(player().trackSelector.parameters.forceLowestBitrate);
        assertFalse(player().trackSelector.parameters.forceHighestSupportedBitrate);

        choose(R.id.menu_player_hi_quality);
        assertFalse(player().trackSelector.parameters.forceLowestBitrate);
        assertTrue(player().trackSelector.parameters.forceHighestSupportedBitrate);

        choose(R.id.menu_player_auto_quality);
        assertFalse(player().trackSelector.parameters.forceLowestBitrate);
        assertFalse(player().trackSelector.parameters.forceHighestSupportedBitrate);
    }

    /**
     * Opens the options menu, checks it has exactly three items and picks one.
     * performIdentifierAction returns true only when the item was found and handled, and the
     * player held before must then be released.
     */
    private void choose(int item) {
        ae before = player();
        activity.imgOptions.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(3, menu.getMenu().size());
        assertTrue(menu.getMenu().performIdentifierAction(item, 0));
        assertTrue(before.released);
    }

    @Test
    public void theToggleSlidesTheChatOutAndBack() {
        open();
        activity.imgHideChat.performClick();
        // After 1100 ms of fake time the list has slid 500 px down; a second tap brings it back to
        // 0 within 1300 ms.
        TestSession.idleFor(1100);
        assertEquals(500f, activity.list.getTranslationY(), 0.1f);
        activity.imgHideChat.performClick();
        TestSession.idleFor(1300);
        assertEquals(0f, activity.list.getTranslationY(), 0.1f);
    }
}
