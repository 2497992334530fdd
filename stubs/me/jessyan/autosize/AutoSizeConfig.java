package me.jessyan.autosize;

import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Replacement for the unserved AndroidAutoSize library: the design width the screens are laid out
 * for, and the display metrics the system gave before any change.
 */
public final class AutoSizeConfig {
    private static final AutoSizeConfig sInstance = new AutoSizeConfig();

    private Application mApplication;
    /**
     * Unlike the library, which reads design_width_in_dp from the manifest's meta-data, this stub
     * uses 360 unless setDesignWidthInDp changes it.
     */
    private int mDesignWidthInDp = 360;
    private float mInitDensity;
    private float mInitScaledDensity;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return sInstance;
    }

    void init(Application application) {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        mApplication = application;
        mInitDensity = metrics.density;
        mInitScaledDensity = metrics.scaledDensity;
    }

    boolean isInitialized() {
        return mApplication != null;
    }

    Application getApplication() {
        return mApplication;
    }

    /** The screen width, in dp, that the layouts were designed for. */
    public AutoSizeConfig setDesignWidthInDp(int designWidthInDp) {
        mDesignWidthInDp = designWidthInDp;
        return this;
    }

    int getDesignWidthInDp() {
        return mDesignWidthInDp;
    }

    /** The user's font scale, as the system metrics gave it. */
    float getInitFontScale() {
        return mInitDensity == 0 ? 1f : mInitScaledDensity / mInitDensity;
    }
}
