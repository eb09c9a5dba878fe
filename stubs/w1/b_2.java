package w1;

import androidx.palette.graphics.Palette;

/** Stand-in for androidx Palette and its Swatch. */
public class b_2 {

    private final Palette palette;

    public b_2(Palette palette) {
        this.palette = palette;
    }

    public e_2 m() {
        return e_2.of(palette.getVibrantSwatch());
    }

    public e_2 g() {
        return e_2.of(palette.getMutedSwatch());
    }

    public e_2 i() {
        return e_2.of(palette.getDominantSwatch());
    }

    public static class e_2 {

        private final int rgb;

        private e_2(int rgb) {
            this.rgb = rgb;
        }

        static e_2 of(Palette.Swatch swatch) {
            return swatch == null ? null : new e_2(swatch.getRgb());
        }

        public int e() {
            return rgb;
        }
    }
}
