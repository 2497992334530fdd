package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Replacement for the unserved AndroidAutoSize library: sets the density of the given resources
 * (and the application's) so that the screen is the design width in dp wide, keeping the user's
 * font scale. Does nothing before {@link AutoSize#checkAndInit}.
 */
public final class AutoSizeCompat {
    private AutoSizeCompat() {
    }

    public static void autoConvertDensityOfGlobal(Resources resources) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        if (!config.isInitialized() || resources == null) {
            return;
        }
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The scale is always based on width, unlike the library, where an activity can ask to be
        // scaled by a design height instead.
        float density = metrics.widthPixels / (float) config.getDesignWidthInDp();
        float scaledDensity = density * config.getInitFontScale();
        int densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
        apply(metrics, density, scaledDensity, densityDpi);
        apply(config.getApplication().getResources().getDisplayMetrics(), density, scaledDensity, densityDpi);
    }

    private static void apply(DisplayMetrics metrics, float density, float scaledDensity, int densityDpi) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = densityDpi;
    }
}
