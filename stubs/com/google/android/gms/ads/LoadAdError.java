// Stand-in for Google Mobile Ads (play-services-ads, not served): why an ad did not load.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    static final String DOMAIN = "com.google.android.gms.ads";

    LoadAdError(int code, String message) {
        super(code, message, DOMAIN);
    }
}
