// Stand-in for Google Mobile Ads (play-services-ads, not served): the SDK's tag type of VideoOptions'
// package-private constructor.
package com.google.android.gms.ads;

final class q0 {
}
