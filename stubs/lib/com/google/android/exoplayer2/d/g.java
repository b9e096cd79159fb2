// Stand-in for ExoPlayer's TrackSelectionArray (short name d.g).
package com.google.android.exoplayer2.d;

public final class g {
}
