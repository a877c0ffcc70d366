// Stand-in for Google Mobile Ads (play-services-ads, not served): a banner's size in dp. The anchored adaptive
// size takes the given width and the SDK's banner height for it (50 to 90 dp).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Width-only; the SDK also caps by screen height.
        return new AdSize(width, Math.max(50, Math.min(90, Math.round(width * 0.15f))));
    }
}
