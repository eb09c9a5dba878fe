/*
 * Scales dp by the display density, so 10 dp at density 2 is 20 px.
 */
package utils;

import android.content.Context;

public class DensityUtils {

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
