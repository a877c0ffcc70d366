/*
 * Base callback whose load-success and load-failure hooks default to doing nothing.
 */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT>
{
    public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError error)
    {
    }

    public void onAdLoaded(@androidx.annotation.NonNull AdT ad)
    {
    }
}
