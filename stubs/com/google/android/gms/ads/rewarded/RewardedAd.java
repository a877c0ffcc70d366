// Stand-in for Google Mobile Ads (play-services-ads, not served): a rewarded ad.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
