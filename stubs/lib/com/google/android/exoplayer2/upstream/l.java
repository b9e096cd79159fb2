// Stand-in for ExoPlayer's DefaultDataSourceFactory (short name upstream.l); it loads nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class l {

    public l(Context context, String userAgent) {
    }

    public l(Context context, String userAgent, j bandwidthMeter) {
    }
}
