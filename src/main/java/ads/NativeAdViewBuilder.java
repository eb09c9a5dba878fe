/*
 * Turns a native ad into a view by inflating the given layout with no parent and copying the ad's
 * headline and call-to-action text into it.
 */
package ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.privolor.keyboard.theme.burningloveanimatedkeyboard.R;

public class NativeAdViewBuilder {

    private final Context context;

    public NativeAdViewBuilder(Context context) {
        this.context = context;
    }

    public View build(NativeAd nativeAd, int layout) {
        // The layout must hold TextViews with the ids ad_headline and call_to_action, or the cast
        // or setText fails.
        View adView = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) adView.findViewById(R.id.ad_headline)).setText(nativeAd.getHeadline());
        ((TextView) adView.findViewById(R.id.call_to_action)).setText(nativeAd.getCallToAction());
        return adView;
    }
}
