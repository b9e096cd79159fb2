// Stand-in for ExoPlayer's HlsMediaSource (short name source.hls.j): keeps the stream's URI; it
// loads nothing.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.l;

public final class j {

    public final Uri uri;

    public j(Uri uri, l dataSourceFactory, Handler eventHandler, Object eventListener) {
        // The factory, handler and listener are dropped, while HlsMediaSource loads the stream
        // through the factory.
        this.uri = uri;
    }
}
