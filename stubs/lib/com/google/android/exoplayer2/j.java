// Stand-in for ExoPlayerFactory (short name j).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.d.c;

public final class j {

    private j() {
    }

    /** newSimpleInstance */
    public static ae a(Context context, c trackSelector) {
        // The context is ignored here, while ExoPlayerFactory uses it to build the renderers.
        return new ae(trackSelector);
    }
}
