/*
 * Hosts the wallpaper detail screen and handles two bus events: applying a package stores its name
 * in the default preferences and, if asked, opens the live wallpaper chooser, while the
 * more-wallpapers event opens the store page. It is on the bus from onCreate to onDestroy, so it
 * gets events only in that span.
 */
package com.privolor.keyboard.theme.supercolor;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.privolor.keyboard.theme.supercolor.wallpaper.WallpaperDetailFragmentV2;
import com.privolor.keyboard.theme.supercolor.wallpaper.WallpaperDialogWaitModuleInstall;
import com.privolor.livewallpaper.events.OnApplyPackage;
import com.privolor.livewallpaper.events.OpenMoreLiveWallpapersEvent;

import org.greenrobot.eventbus.Subscribe;

import bus.EventBusProvider;

public class Main extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusProvider.register(this);
        // Only on a fresh start; after recreation the fragment manager restores the fragment, and
        // replacing it again would rebuild it.
        if (savedInstanceState == null) {
            Fragment fragment = new WallpaperDetailFragmentV2();
            // The launching intent's extras become the screen's arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        EventBusProvider.unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onApplyPackage(OnApplyPackage event) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putString("applied_live_wallpaper", event.packageName).apply();
        if (event.showPreviewScreen) {
            startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
        }
    }

    @Subscribe
    public void onOpenMoreLiveWallpapers(OpenMoreLiveWallpapersEvent event) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.privolor.livewallpaper")));
    }

    public static void showInstallDialog(Context context) {
        // context must be a FragmentActivity, or the cast throws.
        WallpaperDialogWaitModuleInstall.newInstance()
            .show(((FragmentActivity) context).getSupportFragmentManager(), null);
    }
}
