/*
 * Drives Main through Robolectric to check the paired wallpaper's player, the store and chooser
 * intents, unlocking, downloading, the native ad and module install progress. start builds the
 * activity, idle advances the main looper while real time passes for background threads, and
 * tearDown resets the shared server URL.
 */
package com.privolor.keyboard.theme.supercolor.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.privolor.keyboard.theme.burningloveanimatedkeyboard.R;
import com.privolor.keyboard.theme.supercolor.Main;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class WallpaperScreensTest {

    private static final int BUTTON = R.id.wallpaper_detail_download;
    /**
     * Intents are compared as action plus data, and the chooser has no data.
     */
    private static final String CHOOSER = "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER null";

    private ActivityController<Main> controller;
    private Main main;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // AppConfig is process-wide, so a changed URL would carry into the next test.
        AppConfig.getInstance().contentServerUrl = "http://localhost:8080/";
    }

    private void start(String extra, String value) throws Exception {
        if (controller == null) {
            Robolectric.setupContentProvider(PicassoProvider.class);
            // Else the factory keeps an earlier test's Application.
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } else {
            // Restarting within a test destroys the previous Main first, which takes it off the
            // shared bus.
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(Main.class, extra == null ? null : new Intent().putExtra(extra, value)).setup();
        main = controller.get();
        idle(1);
    }

    private void idle(int steps) throws Exception {
        for (int i = 0; i < steps; i++) {
            Thread.sleep(50);
            // idleFor advances the main looper by 200 ms and runs what falls due; the sleep gives
            // background threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    private void resume() throws Exception {
        controller.pause().resume();
        idle(1);
    }

    /** The view with this id, from a dialog before the screen. */
    private <T extends View> T view(int id) {
        T view = null;
        // A later match replaces an earlier one, so an open dialog's view wins over the screen's;
        // no match gives null.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            T found = fragment.getView().findViewById(id);
            view = found == null ? view : found;
        }
        return view;
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    private String click(int id) throws Exception {
        // The label is read before the click changes it.
        String text = text(id);
        view(id).performClick();
        idle(1);
        return text;
    }

    private String started() {
        // Takes the next started intent off the queue.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return intent.getAction() + " " + intent.getData();
    }

    private Object stored(String name, String key) {
        return main.getSharedPreferences(name, 0).getAll().get(key);
    }

    private String player(String key) {
        // Expects the screen as the first fragment and the player as its first child.
        return main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0)
            .requireArguments().getString(key);
    }

    @Test
    public void opensPairedWallpaperOrArgumentsAndMenuOpensStorePage() throws Exception {
        start(null, null);
        assertEquals(main.getFilesDir() + "/videos/christmasevelivewallpaper.mp4", player("video_path"));
        assertEquals("Show_Screen Bundle[{Screen=set_wallpaper}]", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
        shadowOf(main).clickMenuItem(R.id.action_more);
        assertEquals("android.intent.action.VIEW market://details?id=com.privolor.livewallpaper", started());
        assertEquals("set_wallpaper", stored(main.getPackageName() + "_preferences", "install_lw_location"));
        start("arg_wallpaper_preview_por", "a.jpg");
        assertEquals(main.getFilesDir() + "/images/a.jpg", player("preview_source"));
    }

    @Test
    public void labelAndClickFollowResourcesAndUnlockThenApplyIsCreditedOnce() throws Exception {
        start(null, null);
        File video = new File(main.getFilesDir(), "videos/christmasevelivewallpaper.mp4");
        video.getParentFile().mkdirs();
        // An empty file is enough, since only the video's existence is checked.
        video.createNewFile();
        resume();
        assertEquals("Unlock", click(BUTTON));
        assertEquals(true, stored("wallpaper_prefs", "pending_download"));
        assertEquals("Wallpaper ready", text(R.id.progressValueText));

        resume();
        assertEquals("Apply", click(BUTTON));
        assertEquals(CHOOSER, started());
        resume();
        // Two resumes let the return from the chooser be handled, and exactly one credited apply
        // is expected.
        resume();
        assertEquals(1, stored("rewards", "credited_applies"));
        assertEquals(false, stored("wallpaper_prefs", "pending_download"));
        assertEquals("com.privolor.livewallpaper.christmasevelivewallpaper", stored(main.getPackageName() + "_preferences", "applied_live_wallpaper"));
    }

    @Test
    public void nativeAdShowsOnceVideoIsReadyUnlessHidden() throws Exception {
        start(null, null);
        // About 3 s of looper time lets the posted test ad show.
        idle(15);
        assertEquals("Install", text(R.id.call_to_action));
        // commit writes synchronously, so the flag is stored before resume.
        main.getSharedPreferences("wallpaper_prefs", 0).edit().putBoolean("pending_download", true).commit();
        resume();
        assertEquals(View.INVISIBLE, view(R.id.wallpaper_detail_native_big).getVisibility());
    }

    private String download(String contentFolder) throws Exception {
        start(null, null);
        // A file: URI serves as the server, so the download reads <folder>/videos/<shortname>.mp4
        // from disk.
        AppConfig.getInstance().contentServerUrl = new File(contentFolder).toURI().toString();
        click(BUTTON);
        // Polls up to 50 steps, about 10 s of looper time, while the label still reads
        // Downloading.
        for (int i = 0; i < 50 && text(R.id.progressValueText).startsWith("Downloading"); i++) {
            idle(1);
        }
        return text(R.id.progressValueText);
    }

    @Test
    public void downloadUnlocksAndAppliesOnCloseUnlessItFails() throws Exception {
        assertEquals("Download failed. Please try again later.", download("stubs/missing"));
        // openStream fails before mkdirs runs, so not even the videos folder is created.
        assertEquals(0, main.getFilesDir().list().length);
        assertEquals("Unlock", text(BUTTON));

        assertEquals("Wallpaper ready", download("stubs/content"));
        assertEquals("Install", text(R.id.call_to_action));
        // Closing after a finished download is expected to apply the wallpaper and open the
        // chooser.
        click(R.id.btnClose);
        assertEquals("Apply", text(BUTTON));
        assertEquals(CHOOSER, started());
    }

    /** The install dialog's texts, then its result. */
    private String install(int steps) throws Exception {
        click(BUTTON);
        // The dialog is the second fragment, after the screen.
        WallpaperDialogWaitModuleInstall dialog = (WallpaperDialogWaitModuleInstall) main.getSupportFragmentManager().getFragments().get(1);
        String texts = text(R.id.progressValueText);
        for (int i = 0; i < steps; i++) {
            idle(1);
            texts += "," + text(R.id.progressValueText);
        }
        click(R.id.btnClose);
        return texts + "," + dialog.getResultSubject().blockingGet();
    }

    @Test
    public void moduleInstallTracksOneSessionToSuccessErrorOrDismissal() throws Exception {
        start("arg_wallpaper_shortname", "");
        assertEquals("Apply", text(BUTTON));
        // One idle step shows 25%; closing early gives DISMISSED while the shared session keeps
        // running.
        assertEquals(",25%,DISMISSED", install(1));
        // The next dialog picks up that session at 75%, then shows 100%, installing and installed.
        assertEquals("75%,100%,Installing…,Installed,SUCCESS", install(3));
        sa.SplitInstallManagerFactory.failNextSession = true;
        // startInstall clears the flag, so only this fresh session fails, after its four download
        // steps.
        assertEquals(",25%,50%,75%,100%,Oops there was an error. Please try again later.,ERROR", install(5));
    }
}
