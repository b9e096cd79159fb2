// Stand-in for ExoPlayer's PlaybackParameters (short name v).
package com.google.android.exoplayer2;

public final class v {
}
