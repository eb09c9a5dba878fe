/*
 * A successful ad result: it holds the loaded native ad, passes false for error and always reports
 * loaded.
 */
package ads;

import com.google.android.gms.ads.nativead.NativeAd;

public class NativeAdLoaded extends NativeAdResult {

    public final NativeAd nativeAd;

    public NativeAdLoaded(NativeAd nativeAd) {
        super(false);
        this.nativeAd = nativeAd;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }
}
