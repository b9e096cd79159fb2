// Stand-in for ExoPlayer's Timeline (short name af).
package com.google.android.exoplayer2;

public final class af {
}
