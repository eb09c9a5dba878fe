/*
 * Loads native ads and publishes each result both as LiveData, whose current value readers can
 * poll, and as an Rx stream that replays the latest result to new subscribers. A loaded ad becomes
 * NativeAdLoaded; a failure becomes a plain result with error set.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import ads.NativeAdLoaded;
import ads.NativeAdResult;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class WallpaperViewModel extends AndroidViewModel {

    private final MutableLiveData<NativeAdResult> nativeAdLiveData = new MutableLiveData<>();
    private final BehaviorSubject<NativeAdResult> nativeAdStream = BehaviorSubject.create();

    public WallpaperViewModel(Application application) {
        super(application);
    }

    /**
     * Each call starts a separate load, and its result replaces the previous one in both outlets.
     */
    public void loadNativeAd() {
        new AdLoader.Builder(getApplication(), "ca-app-pub-3940256099942544/2247696110")
            .forNativeAd(nativeAd -> publish(new NativeAdLoaded(nativeAd)))
            .withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    publish(new NativeAdResult(true));
                }
            })
            .build()
            .loadAd(new AdRequest.Builder().build());
    }

    private void publish(NativeAdResult result) {
        // setValue must run on the main thread, where the ad callbacks arrive.
        nativeAdLiveData.setValue(result);
        nativeAdStream.onNext(result);
    }

    public LiveData<NativeAdResult> getNativeAdLiveData() {
        return nativeAdLiveData;
    }

    public Observable<NativeAdResult> getNativeAdStream() {
        return nativeAdStream;
    }
}
