/*
 * Classifies the screen by density: exactly 240 dpi counts as not retina, and anything higher
 * counts as retina.
 */
package fr.cynenex.scanmycar.helper;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenDensityHelper {

    public static boolean isRetina(Context ctx) {
        int density = ctx.getResources().getDisplayMetrics().densityDpi;

        // above hdpi (240)
        return density > DisplayMetrics.DENSITY_HIGH;
    }
}
