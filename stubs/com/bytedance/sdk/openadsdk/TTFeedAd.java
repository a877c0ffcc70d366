// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served): a feed ad with a plain
// grey logo.
package com.bytedance.sdk.openadsdk;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class TTFeedAd extends TTNativeAd {
    TTFeedAd(String codeId) {
        super("AD " + codeId);
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }
}
