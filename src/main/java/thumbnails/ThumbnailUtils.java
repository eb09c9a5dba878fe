/*
 * Generates a Palette from a bitmap on subscribe; when no swatches are found, a palette holding
 * only the default color is given instead.
 */
package thumbnails;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

import java.util.Collections;

import io.reactivex.Single;
import io.reactivex.SingleSource;

public class ThumbnailUtils {

    public static SingleSource<Palette> extractColors(Bitmap bitmap, int defaultColor) {
        // No scheduler is set, so the work runs on the subscribing thread.
        return observer -> Single.fromCallable(() -> {
            Palette palette = Palette.from(bitmap).generate();
            return palette.getSwatches().isEmpty()
                ? Palette.from(Collections.singletonList(new Palette.Swatch(defaultColor, 1))) : palette;
        }).subscribe(observer);
    }
}
