/*
 * Registers each subclass for the Application's memory callbacks when it is constructed. It turns
 * the trim level it is given into a fraction of memory for clearMemory to release.
 */
package com.evdarex.datacenter.base;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;

public abstract class MemoryCleanable implements ComponentCallbacks2 {

    public MemoryCleanable(Application app) {
        app.registerComponentCallbacks(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onTrimMemory(int level) {
        // Level 40 or above clears everything (ratio 1.0), and levels 20 to 39 or exactly 15 clear
        // half. Any other level, such as 5 or 10, clears nothing.
        if (level >= 40) {
            clearMemory(1.0f);
        } else if (level >= 20 || level == 15) {
            clearMemory(0.5f);
        }
    }

    @Override
    public void onLowMemory() {
        clearMemory(1.0f);
    }

    protected abstract void clearMemory(float ratio);
}
