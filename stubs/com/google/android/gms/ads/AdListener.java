/*
 * Only the failure callback, unlike the SDK's fuller listener.
 */
package com.google.android.gms.ads;

/** Stand-in for the ad SDK's load listener. */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
