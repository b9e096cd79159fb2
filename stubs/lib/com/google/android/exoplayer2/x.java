// Stand-in for ExoPlayer's Player interface (short name x) and its EventListener (x.a).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.d.g;
import com.google.android.exoplayer2.source.t;

public interface x {

    interface a {
        /** onPlayerStateChanged: 2 buffering, 3 ready */
        void a(boolean playWhenReady, int playbackState);

        /** onTracksChanged */
        void a(t trackGroups, g trackSelections);

        /** onRepeatModeChanged */
        void a_(int repeatMode);

        /** onLoadingChanged */
        void a(boolean isLoading);

        /** onShuffleModeEnabledChanged */
        void b(boolean shuffleModeEnabled);

        /** onPositionDiscontinuity */
        void b(int reason);

        /** onTimelineChanged */
        void a(af timeline, Object manifest, int reason);

        /** onSeekProcessed */
        void a();

        /** onPlaybackParametersChanged */
        void a(v playbackParameters);

        /** onPlayerError */
        void a(ExoPlaybackException error);
    }
}
