/*
 * Ignores the request, unit id and ad listener, so it never reports failure, unlike the SDK.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/** Stand-in for the ad SDK's loader: serves a test native ad on the main thread. */
public class AdLoader {

    private NativeAd.OnNativeAdLoadedListener nativeAdListener;

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> nativeAdListener.onNativeAdLoaded(new NativeAd("Test Ad: Live wallpapers", "Install")));
    }

    public static class Builder {

        private final AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            loader.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
