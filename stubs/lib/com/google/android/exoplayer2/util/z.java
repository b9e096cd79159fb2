// Stand-in for ExoPlayer's Util (short name util.z).
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.os.Build;

public final class z {

    private z() {
    }

    /** getUserAgent */
    public static String a(Context context, String applicationName) {
        // Leaves out the app's version name and the ExoPlayer library tag, which ExoPlayer's own
        // user agent carries.
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
