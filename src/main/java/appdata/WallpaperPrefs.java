/*
 * Keeps two flags in the private wallpaper_prefs file: pending_download, which shouldHideNative
 * also reads, and unlocked, which can only be set.
 */
package appdata;

import android.content.Context;
import android.content.SharedPreferences;

public class WallpaperPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wallpaper_prefs", Context.MODE_PRIVATE);
    }

    public static void setPendingDownload(Context context, boolean pending) {
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs(context).edit().putBoolean("pending_download", pending).apply();
    }

    public static void clearPendingDownload(Context context) {
        setPendingDownload(context, false);
    }

    public static boolean shouldHideNative(Context context) {
        // A missing key reads as false.
        return prefs(context).getBoolean("pending_download", false);
    }

    public static void setUnlocked(Context context) {
        prefs(context).edit().putBoolean("unlocked", true).apply();
    }

    public static boolean isUnlocked(Context context) {
        return prefs(context).getBoolean("unlocked", false);
    }
}
