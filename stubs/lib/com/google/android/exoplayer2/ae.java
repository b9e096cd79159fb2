// Stand-in for ExoPlayer's SimpleExoPlayer (short name ae), a renderer that is not rebuilt here:
// it plays no video. It keeps what the app gives it (the media source, the track selector,
// play-when-ready) and, once prepared, tells its listeners on the main thread that it is
// buffering (2) and, a second later, ready (3). Only error() raises a playback error.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.d.c;

import java.util.ArrayList;
import java.util.List;

public class ae implements x {

    public final c trackSelector;
    public com.google.android.exoplayer2.source.hls.j mediaSource;
    public boolean playWhenReady;
    public boolean released;

    private final List<x.a> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    ae(c trackSelector) {
        this.trackSelector = trackSelector;
    }

    /** prepare */
    public void a(com.google.android.exoplayer2.source.hls.j mediaSource) {
        a(mediaSource, true, true);
    }

    /** prepare */
    public void a(com.google.android.exoplayer2.source.hls.j mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        handler.removeCallbacksAndMessages(null);
        // States 2 and 3 come from fixed timers whatever the source holds; the real player reaches
        // them by loading the stream.
        handler.post(() -> report(2));
        handler.postDelayed(() -> report(3), 1000);
    }

    /** setPlayWhenReady */
    public void a(boolean playWhenReady) {
        // No listener hears of this change here, while ExoPlayer calls onPlayerStateChanged when
        // playWhenReady changes.
        this.playWhenReady = playWhenReady;
    }

    /** addListener */
    public void a(x.a listener) {
        listeners.add(listener);
    }

    /** release */
    public void o() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    /** Raises a playback error, as a failed stream would. */
    public void error(ExoPlaybackException error) {
        for (x.a listener : new ArrayList<>(listeners)) {
            listener.a(error);
        }
    }

    private void report(int playbackState) {
        for (x.a listener : new ArrayList<>(listeners)) {
            listener.a(playWhenReady, playbackState);
        }
    }
}
