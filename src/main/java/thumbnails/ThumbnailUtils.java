package thumbnails;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

import java.util.Collections;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import w1.b_2;

public class ThumbnailUtils {

    public static SingleSource<b_2> extractColors(Bitmap bitmap, int defaultColor) {
        return observer -> Single.fromCallable(() -> {
            Palette palette = Palette.from(bitmap).generate();
            return new b_2(palette.getSwatches().isEmpty()
                ? Palette.from(Collections.singletonList(new Palette.Swatch(defaultColor, 1))) : palette);
        }).subscribe(observer);
    }
}
