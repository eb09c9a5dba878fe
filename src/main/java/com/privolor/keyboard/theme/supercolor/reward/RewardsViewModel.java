/*
 * Counts credited wallpaper applies in the private rewards preferences.
 */
package com.privolor.keyboard.theme.supercolor.reward;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;

public class RewardsViewModel extends AndroidViewModel {

    public RewardsViewModel(Application application) {
        super(application);
    }

    public void onWallpaperApplied() {
        SharedPreferences prefs = getApplication().getSharedPreferences("rewards", 0);
        // A missing count reads as 0, so the first call stores 1.
        prefs.edit().putInt("credited_applies", prefs.getInt("credited_applies", 0) + 1).apply();
    }
}
