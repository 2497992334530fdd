/*
 * Lazily created singleton that sets up screen adaptation with a 375dp design width and toast
 * display, and holds a splash-launched flag.
 */
package com.evdarex.uikit;

import android.app.Application;

import com.hjq.toast.Toaster;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;

public class UIKit {
    private boolean cleanOld;
    private boolean isSplashActivityLaunched;
    private static UIKit mInstance;

    private UIKit() {
        isSplashActivityLaunched = false;
        cleanOld = false;
    }

    public static UIKit getInstance() {
        if (mInstance == null) {
            mInstance = new UIKit();
        }

        return mInstance;
    }

    /**
     * Call with the Application before showing toasts or adapted screens.
     */
    public void init(Application application) {
        AutoSize.checkAndInit(application);
        // Layouts scale so that 375dp spans the screen width; on a 750px-wide screen, one design
        // dp becomes 2px.
        AutoSizeConfig.getInstance().setDesignWidthInDp(375);
        Toaster.init(application);
    }

    public boolean isSplashActivityLaunched() {
        return isSplashActivityLaunched;
    }

    public void setSplashActivityLaunched(boolean splashActivityLaunched) {
        isSplashActivityLaunched = splashActivityLaunched;
    }
}
