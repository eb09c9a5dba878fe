/*
 * Unlocks a wallpaper in a dialog that shows the native ad already loaded for the activity, if
 * there is one. When the resources exist it finishes at once; otherwise a background thread copies
 * the video from the content server into a .part file, moves it into place and reports back on the
 * main thread. Dismissal posts the package name and whether the download finished.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.privolor.keyboard.theme.burningloveanimatedkeyboard.R;
import com.privolor.livewallpaper.data.AppDiskManager;
import com.privolor.livewallpaper.events.DialogDissmisedEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import ads.NativeAdLoaded;
import ads.NativeAdResult;
import ads.NativeAdViewBuilder;
import appdata.WallpaperPrefs;
import bus.EventBusProvider;
import config.AppConfig;
import utils.NameUtils;

public class DownloadThemeDialogWithAd extends DialogFragment {

    private TextView progressText;
    /**
     * Written only on the main thread and read by onDismiss, so it stays false when the dialog
     * closes early or after a failure.
     */
    private boolean downloadFinished;

    public static DownloadThemeDialogWithAd newInstance(String packageName, boolean resourcesExist) {
        Bundle args = new Bundle();
        args.putString("package_name", packageName);
        args.putBoolean("resources_exist", resourcesExist);
        DownloadThemeDialogWithAd dialog = new DownloadThemeDialogWithAd();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_wait_module_install, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        progressText = view.findViewById(R.id.progressValueText);
        view.findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());

        // Reads the current value once, so an ad that arrives after the dialog opens is not added.
        NativeAdResult ad = ViewModelProviders.of(requireActivity()).get(WallpaperViewModel.class).getNativeAdLiveData().getValue();
        // Index 0 puts the ad first in the root layout.
        if (ad != null && ad.isLoaded()) {
            ((ViewGroup) view).addView(new NativeAdViewBuilder(getContext())
                .build(((NativeAdLoaded) ad).nativeAd, R.layout.admob_native_packed), 0);
        }

        Context context = requireContext().getApplicationContext();
        if (requireArguments().getBoolean("resources_exist")) {
            onDownloadFinished(context);
            return;
        }
        String shortname = NameUtils.getShortname(requireArguments().getString("package_name"));
        Handler main = new Handler(Looper.getMainLooper());
        File video = AppDiskManager.videoFile(context, shortname);
        // The video path exists only after a full copy; Files.copy and Files.move both refuse an
        // existing target, and that error ends up in the failure branch.
        File part = new File(video + ".part");
        progressText.setText(R.string.downloading);
        new Thread(() -> {
            try (InputStream in = new URL(AppConfig.getInstance().contentServerUrl + "videos/" + shortname + ".mp4").openStream()) {
                video.getParentFile().mkdirs();
                Files.copy(in, part.toPath());
                Files.move(part.toPath(), video.toPath());
                // Views and the flag change only on the main thread.
                main.post(() -> onDownloadFinished(context));
            } catch (IOException e) {
                // Removing the partial file lets a later attempt copy again.
                part.delete();
                main.post(() -> progressText.setText(R.string.download_failed));
            }
        }).start();
    }

    private void onDownloadFinished(Context context) {
        downloadFinished = true;
        WallpaperPrefs.setUnlocked(context);
        progressText.setText(R.string.download_finished);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBusProvider.get().post(new DialogDissmisedEvent(requireArguments().getString("package_name"), downloadFinished));
    }
}
