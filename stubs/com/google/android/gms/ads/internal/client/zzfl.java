// Stand-in for Google Mobile Ads (play-services-ads, not served): the SDK's internal form of video options
// (b start muted, c custom controls, d click to expand), which VideoOptions reads.
package com.google.android.gms.ads.internal.client;

public final class zzfl {
    public boolean b;
    public boolean c;
    public boolean d;
}
