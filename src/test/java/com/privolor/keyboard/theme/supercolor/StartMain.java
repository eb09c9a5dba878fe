/*
 * Launches Main under Robolectric with native graphics and lets the main looper run for about
 * three seconds. It then prints the view tree and saves a screenshot to target/main.png.
 */
package com.privolor.keyboard.theme.supercolor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/** The start: mvn -B test -Dtest=StartMain. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMain {

    @Test
    public void start() throws Exception {
        // Registers Picasso's provider so that Picasso.get has a context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        View root = Robolectric.buildActivity(Main.class).setup().get().getWindow().getDecorView();
        // 60 rounds of a 50 ms real sleep plus 50 ms of looper time let background threads and
        // posted work finish.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        print(root, "");
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/main.png"));
    }

    private static void print(View view, String indent) {
        // One line per view: its class, its resource name if the id is positive, the text of a
        // TextView, and hidden when it is not shown.
        System.out.println(indent + view.getClass().getSimpleName() + (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "")
            + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "") + (view.isShown() ? "" : " hidden"));
        // The loop condition also covers plain views, which run zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
