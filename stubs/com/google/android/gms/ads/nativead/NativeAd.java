/*
 * Concrete with two assets, unlike the SDK's abstract NativeAd.
 */
package com.google.android.gms.ads.nativead;

/** Stand-in for the ad SDK's native ad. */
public class NativeAd {

    private final String headline;
    private final String callToAction;

    public NativeAd(String headline, String callToAction) {
        this.headline = headline;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
