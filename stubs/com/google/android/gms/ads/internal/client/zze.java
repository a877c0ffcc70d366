// Stand-in for Google Mobile Ads (play-services-ads, not served): the SDK's internal form of an ad error,
// which AdError hands on.
package com.google.android.gms.ads.internal.client;

import android.os.IBinder;

public final class zze {
    public final int a;
    public final String b;
    public final String c;
    public final zze d;

    public zze(int code, String message, String domain, zze cause, IBinder responseInfo) {
        a = code;
        b = message;
        c = domain;
        d = cause;
    }
}
