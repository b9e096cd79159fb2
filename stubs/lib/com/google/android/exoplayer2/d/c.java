// Stand-in for ExoPlayer's DefaultTrackSelector (short name d.c): keeps its parameters, of which
// the app sets two, forcing the lowest or the highest bitrate.
package com.google.android.exoplayer2.d;

public class c {

    public Parameters parameters = new Parameters(false, false);

    /** buildUponParameters */
    public ParametersBuilder b() {
        return new ParametersBuilder(parameters);
    }

    /** setParameters */
    public void a(Parameters parameters) {
        // Only stores the parameters, while ExoPlayer's track selector also invalidates its
        // selection so the player picks tracks again.
        this.parameters = parameters;
    }

    /** setParameters */
    public void a(ParametersBuilder builder) {
        a(builder.a());
    }

    public static final class Parameters {
        public final boolean forceLowestBitrate;
        public final boolean forceHighestSupportedBitrate;

        Parameters(boolean forceLowestBitrate, boolean forceHighestSupportedBitrate) {
            this.forceLowestBitrate = forceLowestBitrate;
            this.forceHighestSupportedBitrate = forceHighestSupportedBitrate;
        }
    }

    public static final class ParametersBuilder {
        private boolean forceLowestBitrate;
        private boolean forceHighestSupportedBitrate;

        ParametersBuilder(Parameters parameters) {
            forceLowestBitrate = parameters.forceLowestBitrate;
            forceHighestSupportedBitrate = parameters.forceHighestSupportedBitrate;
        }

        /** setForceLowestBitrate */
        public ParametersBuilder a(boolean force) {
            forceLowestBitrate = force;
            return this;
        }

        /** setForceHighestSupportedBitrate */
        public ParametersBuilder b(boolean force) {
            forceHighestSupportedBitrate = force;
            return this;
        }

        /** build */
        public Parameters a() {
            return new Parameters(forceLowestBitrate, forceHighestSupportedBitrate);
        }
    }
}
