/*
 * Places a wallpaper's video in files/videos, so shortname foo gives videos/foo.mp4, and counts
 * the resources as present when that file exists.
 */
package com.privolor.livewallpaper.data;

import android.content.Context;

import java.io.File;

import appdata.StoragePaths;

public class AppDiskManager {

    public static boolean appResourcesExist(Context context, String packageName, String shortname) {
        return videoFile(context, shortname).exists();
    }

    public static File videoFile(Context context, String shortname) {
        return new File(StoragePaths.videos(context) + "videos/" + shortname + ".mp4");
    }
}
