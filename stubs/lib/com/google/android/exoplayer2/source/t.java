// Stand-in for ExoPlayer's TrackGroupArray (short name source.t).
package com.google.android.exoplayer2.source;

public final class t {
}
