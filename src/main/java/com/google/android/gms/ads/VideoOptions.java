/*
 * Holds three immutable video flags, built either from a Builder or copied from a zzfl. The
 * Builder starts with startMuted true and the other two flags false, and its setters return the
 * same builder so calls can be chained. build() reads the builder's current values, so setter
 * calls made afterwards do not change a VideoOptions that was already built.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.internal.client.zzfl;

public final class VideoOptions
{
    private final boolean startMuted;
    private final boolean customControlsRequested;
    private final boolean clickToExpandRequested;

    /**
     * Package-private, so outside code reaches it only through Builder.build().
     */
    VideoOptions(Builder builder)
    {
        startMuted = Builder.isStartMuted(builder);
        customControlsRequested = Builder.isCustomControlsRequested(builder);
        clickToExpandRequested = Builder.isClickToExpandRequested(builder);
    }

    public VideoOptions(zzfl options)
    {
        // Maps the zzfl fields b, c and d, in that order, to startMuted, customControlsRequested
        // and clickToExpandRequested.
        startMuted = options.b;
        customControlsRequested = options.c;
        clickToExpandRequested = options.d;
    }

    public boolean getClickToExpandRequested()
    {
        return clickToExpandRequested;
    }

    public boolean getCustomControlsRequested()
    {
        return customControlsRequested;
    }

    public boolean getStartMuted()
    {
        return startMuted;
    }

    public static final class Builder
    {
        /**
         * A builder with no setters called yields a muted start with custom controls and
         * click-to-expand both off.
         */
        private boolean startMuted = true;
        private boolean customControlsRequested = false;
        private boolean clickToExpandRequested = false;

        /**
         * These static accessors let the outer constructor read the builder's private fields.
         */
        static boolean isClickToExpandRequested(Builder b)
        {
            return b.clickToExpandRequested;
        }

        static boolean isCustomControlsRequested(Builder b)
        {
            return b.customControlsRequested;
        }

        static boolean isStartMuted(Builder b)
        {
            return b.startMuted;
        }

        @androidx.annotation.NonNull
        public VideoOptions build()
        {
            // Each call creates a new instance from the builder's current values, so one builder
            // can produce several differing options.
            return new VideoOptions(this);
        }

        @androidx.annotation.NonNull
        public Builder setClickToExpandRequested(boolean clickToExpandRequested)
        {
            this.clickToExpandRequested = clickToExpandRequested;
            return this;
        }

        @androidx.annotation.NonNull
        public Builder setCustomControlsRequested(boolean customControlsRequested)
        {
            this.customControlsRequested = customControlsRequested;
            return this;
        }

        @androidx.annotation.NonNull
        public Builder setStartMuted(boolean startMuted)
        {
            this.startMuted = startMuted;
            return this;
        }
    }
}
