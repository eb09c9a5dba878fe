/*
 * Shows one live wallpaper in detail: a child ExoPlayerFragment plays its video, a button unlocks,
 * downloads or applies it, and a native ad appears below. The wallpaper comes from the fragment
 * arguments or, without arguments, from the stored config's paired wallpaper. The ad is shown only
 * after combineLatest has a non-error ad, a ready video state and a palette taken from the preview
 * bitmap, and that palette colors the ad's call-to-action. Event bus registration and the ad
 * subscription last from onResume to onPause. An apply request sets applyPending, and the next
 * onResume then clears the pending download and notifies the rewards view model.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.palette.graphics.Palette;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;
import org.greenrobot.eventbus.Subscribe;
import com.privolor.keyboard.data.ConfigResponse;
import com.privolor.keyboard.theme.burningloveanimatedkeyboard.R;
import com.privolor.keyboard.theme.supercolor.Main;
import com.privolor.keyboard.theme.supercolor.callscreen.ExoPlayerFragment;
import com.privolor.keyboard.theme.supercolor.reward.RewardsViewModel;
import com.privolor.livewallpaper.data.AppDiskManager;
import com.privolor.livewallpaper.events.DialogDissmisedEvent;
import com.privolor.livewallpaper.events.OnApplyPackage;
import com.privolor.livewallpaper.events.OpenMoreLiveWallpapersEvent;

import utils.DensityUtils;
import utils.NameUtils;
import utils.StringUtils;

import ads.NativeAdLoaded;
import ads.NativeAdResult;
import ads.NativeAdViewBuilder;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import thumbnails.ThumbnailRequests;
import thumbnails.ThumbnailUtils;

import bus.EventBusProvider;
import config.AppConfig;
import appdata.StoragePaths;
import appdata.WallpaperPrefs;

public class WallpaperDetailFragmentV2 extends Fragment {

    private static final String TAG = "WallpaperDetailFragV2";

    private TextView downloadButton;
    private String shortname;
    private String videoFileName;
    private String previewPortrait;
    private ViewGroup smallNativeContainer;
    private ViewGroup bigNativeContainer;

    private WallpaperViewModel viewModel;
    private RewardsViewModel rewardsViewModel;
    private FirebaseAnalytics analytics;
    private Observable<ExoPlayerFragment.State> videoStateObservable;
    private Disposable adDisposable;
    private Palette palette;

    /**
     * Set by applyWallpaper and used once by the next onResume, which resets it, clears the
     * pending-download preference and reports the apply to the rewards view model.
     */
    private boolean applyPending;

    /**
     * When it gets its first value, this observer removes itself from the LiveData, so it handles
     * at most one emission; the ad is drawn through subscribeNativeAd instead.
     */
    private final Observer<NativeAdResult> nativeAdObserver = admobNativeAdResult
        -> unsubscribeNativeAd(admobNativeAdResult);

    public WallpaperDetailFragmentV2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper_detail_v2, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Both view models come from the activity's store, so other fragments of the same activity
        // share these instances.
        viewModel = ViewModelProviders.of(getActivity()).get(WallpaperViewModel.class);
        rewardsViewModel = ViewModelProviders.of(getActivity()).get(RewardsViewModel.class);
        analytics = FirebaseAnalytics.getInstance(getContext());

        // When the config flag is set, the ad load starts here in onCreate, before the view exists
        // and before onResume subscribes to the ad stream.
        if (AppConfig.getInstance().preloadNativeAd) {
            viewModel.loadNativeAd();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.wallpapers_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Delivered by the event bus only between onResume and onPause.
     */
    @Subscribe
    public void onDownloadEvent(DialogDissmisedEvent event) {
        if (event == null || StringUtils.isEmpty(event.packageName)) {
            return;
        }

        // Only a dialog for this screen's own wallpaper marks a pending download and refreshes the
        // label.
        if (NameUtils.getShortname(event.packageName).equals(shortname)) {
            WallpaperPrefs.setPendingDownload(getContext(), true);
            updateButtonLabel();
        }

        // This check does not compare the shortname, so any package named in a finished-download
        // event is applied when the config flag is on.
        if (AppConfig.getInstance().autoApplyOnDownload && event.isDownloadFinished) {
            applyWallpaper(event.packageName);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_more) {

            // The dialog location is stored before the event is posted, so whatever handles the
            // event can read it.
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                .putString("install_lw_location", "set_wallpaper").apply();

            Bundle bundle = new Bundle();
            bundle.putString("action", "Show");
            bundle.putString("label", "set_wallpaper");
            analytics.logEvent("install_wave_lw_dialog", bundle);

            openMoreLiveWallpapers();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here stops onDownloadEvent from running while the fragment is paused.
        EventBusProvider.unregister(this);

        if (adDisposable != null) {
            adDisposable.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBusProvider.register(this);
        // The label is rebuilt on each resume so disk and unlock changes made while the screen was
        // away are shown.
        updateButtonLabel();

        // When ads are to be hidden, the big container is emptied and set to INVISIBLE, which
        // keeps its layout space, and no subscription is made.
        if (WallpaperPrefs.shouldHideNative(getContext())) {
            if (bigNativeContainer != null) {
                bigNativeContainer.removeAllViews();
                bigNativeContainer.setVisibility(View.INVISIBLE);
            }
        } else {
            subscribeNativeAd();
        }

        if (applyPending) {
            applyPending = false;
            WallpaperPrefs.clearPendingDownload(getContext());
            rewardsViewModel.onWallpaperApplied();
        }
    }

    /**
     * Returns true once either container holds a child view, so subscribeNativeAd does not build a
     * second ad on a later resume.
     */
    private boolean hasNativeAdContainers() {
        boolean smallNativeContainerFilled = smallNativeContainer != null && smallNativeContainer.getChildCount() > 0;
        boolean bigNativeContainerFilled = bigNativeContainer != null && bigNativeContainer.getChildCount() > 0;
        return smallNativeContainerFilled || bigNativeContainerFilled;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Either source sets shortname and videoFileName before the player and label code below
        // reads them.
        if (hasArguments()) {
            readArguments();
        } else {
            loadPairedLiveWallpaper();
        }

        // Both containers start GONE; showAdmobNative only ever fills and shows the big one.
        smallNativeContainer = view.findViewById(R.id.wallpaper_detail_native_small);
        smallNativeContainer.setVisibility(View.GONE);
        bigNativeContainer = view.findViewById(R.id.wallpaper_detail_native_big);
        bigNativeContainer.setVisibility(View.GONE);
        downloadButton = view.findViewById(R.id.wallpaper_detail_download);
        downloadButton.setOnClickListener(downloadClickListener);

        // The video path and the preview source are read here, so the argument or config step
        // above must run first.
        ExoPlayerFragment exoPlayerFragment = ExoPlayerFragment.newInstance(getVideoUrl(), getPreviewSource());

        // The state stream is kept for subscribeNativeAd, which runs in onResume after this method
        // and filters it for a ready frame.
        videoStateObservable = exoPlayerFragment.getStateObservable();

        getChildFragmentManager().beginTransaction()
            .replace(R.id.wallpaper_detail_video, exoPlayerFragment, "ExoPlayerFragment")
            .commit();

        // The observer is tied to the view lifecycle, so it is dropped when the view is destroyed
        // even if it never fires.
        this.viewModel.getNativeAdLiveData().observe(getViewLifecycleOwner(), nativeAdObserver);

        Bundle bundle = new Bundle();
        bundle.putString("Screen", "set_wallpaper");
        analytics.logEvent("Show_Screen", bundle);
    }

    /**
     * Loads either the stored portrait preview or the bundled thumbnail, moves to the main thread,
     * and extracts a palette with a fixed default color; this runs again for each ad subscription.
     */
    private Single<Palette> loadPreviewBitmap() {
        Picasso picasso = Picasso.get();
        ThumbnailRequests.Builder builder = ThumbnailRequests.builder().picasso(picasso);

        if (StringUtils.isNotEmpty(previewPortrait)) {
            builder.path(getPreviewSource());
        } else {
            builder.resource(R.drawable.wallpaper_thumb);
        }

        return Single.wrap(builder.build())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(WallpaperDetailFragmentV2::toThumbnailSingle);
    }

    /**
     * With previewPortrait "p.jpg" this gives images(context) + "images/p.jpg"; when it is empty,
     * it gives the bundled drawable's resource name, which the player also receives.
     */
    private String getPreviewSource() {
        return StringUtils.isNotEmpty(previewPortrait) ?
            StoragePaths.images(getContext()) + "images/" + previewPortrait
            : getResources().getResourceName(R.drawable.wallpaper_thumb);
    }

    private static SingleSource<Palette> toThumbnailSingle(Bitmap thumbnail) throws Exception {
        return ThumbnailUtils.extractColors(thumbnail, Color.parseColor("#42a847"));
    }

    /**
     * With videoFileName "abc.mp4" this gives videos(context) + "videos/abc.mp4"; with an empty
     * name the path ends at "videos/".
     */
    private String getVideoUrl() {
        return StoragePaths.videos(getContext()) + "videos/" + videoFileName;
    }

    /**
     * videoFileName is reset to "" first, so the video path is built even without config; if
     * nothing sets shortname, the screen counts as missing a paired wallpaper.
     */
    private void loadPairedLiveWallpaper() {
        videoFileName = "";

        ConfigResponse configResponse = ConfigResponse.load(getActivity());
        if (!configResponse.isEmpty() && configResponse.hasPairedLW()) {

            shortname = configResponse.pairedLW.shortname;
            videoFileName = configResponse.pairedLW.shortname + ".mp4";
        }

        //override for christmass
        String packageName = getContext().getApplicationContext().getPackageName();
        // For this one app package, the fixed shortname replaces whatever the config supplied.
        if ("com.privolor.keyboard.theme.supercolorkey".equals(packageName)) {

            shortname = "christmasevelivewallpaper";
            videoFileName = shortname + ".mp4";
        }
    }

    private boolean hasArguments() {
        return getArguments() != null;
    }

    /**
     * Missing keys default to "", and an empty shortname makes isPairedLivewallpaperMissing true.
     */
    private void readArguments() {
        Bundle definition = getArguments();
        this.shortname = definition.getString("arg_wallpaper_shortname", "");
        this.videoFileName = definition.getString("arg_wallpaper_video_url", "");
        this.previewPortrait = definition.getString("arg_wallpaper_preview_por", "");
    }

    private void updateButtonLabel() {
        int label = R.string.unlock;
        String packageName = "com.privolor.livewallpaper." + shortname;
        boolean resourcesFound = AppDiskManager.appResourcesExist(getContext(), packageName, shortname);
        boolean unlocked = WallpaperPrefs.isUnlocked(getContext());

        // && binds tighter than ||, so the label is "apply" when shortname is empty, or when
        // resources are on disk and the wallpaper is unlocked; resources without an unlock still
        // show "unlock".
        if (isPairedLivewallpaperMissing() || resourcesFound && unlocked) {
            label = R.string.apply;
        }

        downloadButton.setText(label);
    }

    private boolean isPairedLivewallpaperMissing() {
        return StringUtils.isEmpty(shortname);
    }

    /**
     * There are three cases: no shortname opens the install dialog; resources present either apply
     * the wallpaper or open the download dialog flagged true; no resources open the download
     * dialog flagged false.
     */
    private final View.OnClickListener downloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (isPairedLivewallpaperMissing()) {
                Log.d(TAG, "onDownloadClick - isPairedLivewallpaperMissing");
                Main.showInstallDialog(getContext());
                return;
            }

            String packageName = "com.privolor.livewallpaper." + shortname;

            boolean resourcesFound = AppDiskManager.appResourcesExist(getContext(), packageName, shortname);
            if (resourcesFound) {

                Log.d(TAG, "onDownloadClick - appResourcesExist");
                boolean unlocked = WallpaperPrefs.isUnlocked(getContext());
                if (unlocked) {
                    Log.d(TAG, "resources for " + shortname + " already exist. Skipping.");

                    Bundle bundle = new Bundle();
                    bundle.putString("label", "apply_default_lw");
                    analytics.logEvent("buttonClick", bundle);
                    applyWallpaper(packageName);
                } else {
                    // The pending flag is set before the dialog opens, and onDownloadEvent handles
                    // that dialog's dismissal once it arrives.
                    WallpaperPrefs.setPendingDownload(getContext(), true);
                    DownloadThemeDialogWithAd.newInstance(packageName, true)
                        .show(getFragmentManager(), TAG);
                }
            } else {
                Log.d(TAG, "onDownloadClick - appResourcesExist false");
                Bundle bundle = new Bundle();
                bundle.putString("label", "download_default_lw");
                analytics.logEvent("buttonClick", bundle);
                DownloadThemeDialogWithAd.newInstance(packageName, false)
                    .show(getFragmentManager(), TAG);
            }
        }
    };

    /**
     * Either a first rendered frame or a shown preview image counts as ready, so the ad can appear
     * even when only the still preview is displayed.
     */
    private static boolean isVideoReady(ExoPlayerFragment.State state) throws Exception {
        return ExoPlayerFragment.State.RENDERED_FIRST_FRAME.equals(state)
            || ExoPlayerFragment.State.PREVIEW_IMAGE.equals(state);
    }

    /**
     * Combiner for the three sources; only the third value is kept, in palette, for
     * styleCallToAction, and the video state is ignored.
     */
    private NativeAdResult capturePalette(NativeAdResult adResult, ExoPlayerFragment.State state, Palette palette) throws Exception {
        this.palette = palette;
        return adResult;
    }

    private Observable<ExoPlayerFragment.State> getVideoStateObservable() {
        return videoStateObservable.filter(WallpaperDetailFragmentV2::isVideoReady);
    }

    private static boolean isNativeAdLoaded(NativeAdResult adResult) throws Exception {
        return !adResult.isError();
    }

    /**
     * Error results are dropped, a result equal to the one before is skipped, and share lets
     * several subscribers use one upstream subscription.
     */
    private Observable<NativeAdResult> getNativeAdObservable() {
        return viewModel.getNativeAdStream()
            .filter(WallpaperDetailFragmentV2::isNativeAdLoaded)
            .distinctUntilChanged()
            .share();
    }

    private static void logAdError(Throwable e) throws Exception {
        Log.e(TAG, "displayAdAfterFirstVideoFrame", e);
    }

    /**
     * Because of the upstream filter, errors should not reach here; a result that is neither an
     * error nor loaded is ignored.
     */
    private void displayNative(NativeAdResult adResult) {
        Log.d(TAG, "displayNative");

        if (adResult.isError()) {
            Log.d(TAG, "displayNative - error. Skipping.");
        } else if (adResult.isLoaded()) {
            NativeAdLoaded adLoaded = (NativeAdLoaded) adResult;
            NativeAd admobNative = adLoaded.nativeAd;
            showAdmobNative(admobNative);
        }
    }

    private void unsubscribeNativeAd(NativeAdResult adResult) {
        viewModel.getNativeAdLiveData().removeObserver(nativeAdObserver);
    }

    private void openMoreLiveWallpapers() {
        EventBusProvider.get().post(new OpenMoreLiveWallpapersEvent());
    }

    /**
     * applyPending is set before posting, so the next onResume finishes the apply bookkeeping.
     */
    private void applyWallpaper(String packageName) {
        Log.d(TAG, "applyWallpaper");
        applyPending = true;
        OnApplyPackage applyPackage = OnApplyPackage.newBuilder()
            .packageName(packageName)
            .showPreviewScreen(true)
            .build();
        EventBusProvider.get().post(applyPackage);
    }

    /**
     * combineLatest emits only after all three sources have emitted; later ads emit again with the
     * latest palette, and AutoDispose ends the chain at ON_PAUSE, so each resume subscribes again
     * unless an ad is already shown.
     */
    private void subscribeNativeAd() {
        if (hasNativeAdContainers()) {
            //native ad already displayed
            return;
        }

        Observable.combineLatest(getNativeAdObservable(), getVideoStateObservable(),
            loadPreviewBitmap().toObservable(), this::capturePalette)
            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_PAUSE)))
            .subscribe(this::displayNative, WallpaperDetailFragmentV2::logAdError);
    }

    /**
     * Any earlier ad view is removed before the new one is added, so the container holds at most
     * one ad.
     */
    private void showAdmobNative(NativeAd adMobNativeAd) {
        View adView = new NativeAdViewBuilder(getContext())
            .build(adMobNativeAd, R.layout.admob_native_packed);

        bigNativeContainer.removeAllViews();
        bigNativeContainer.addView(adView);
        bigNativeContainer.setVisibility(View.VISIBLE);

        View callToAction = adView.findViewById(R.id.call_to_action);
        styleCallToAction(callToAction);
    }

    /**
     * The color is taken from the vibrant swatch, then the muted one, then the dominant one, then
     * the resource color when there is no palette or no swatch.
     */
    private void styleCallToAction(View callToAction) {
        if (callToAction == null) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        Palette.Swatch swatch = null;
        if (palette != null) {
            swatch = palette.getVibrantSwatch();
            if (swatch == null) {
                swatch = palette.getMutedSwatch();
            }

            if (swatch == null) {
                swatch = palette.getDominantSwatch();
            }
        }

        int color = swatch == null ? ContextCompat.getColor(context, R.color.detail_native_cta) : swatch.getRgb();

        // A single entry with an empty state set matches every state, so the 30dp rounded fill
        // stays the same when pressed.
        StateListDrawable background = new StateListDrawable();
        PaintDrawable shape = new PaintDrawable(color);
        shape.setCornerRadius(DensityUtils.dpToPx(30.0F, context));
        background.addState(new int[]{}, shape);

        callToAction.setBackground(background);
    }
}
