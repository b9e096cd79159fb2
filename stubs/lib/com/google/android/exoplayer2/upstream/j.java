// Stand-in for ExoPlayer's DefaultBandwidthMeter (short name upstream.j); it measures nothing.
package com.google.android.exoplayer2.upstream;

public final class j {
}
