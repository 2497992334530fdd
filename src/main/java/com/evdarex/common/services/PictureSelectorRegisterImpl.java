/*
 * Every method forwards the activity or fragment to the matching static method of
 * PictureSelectorHelper and returns its result unchanged, so this singleton holds no state;
 * register and obtain each have an activity overload and a fragment overload side by side.
 */
package com.evdarex.common.services;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;

import com.evdarex.centralhub.services.pictureselector.IPictureSelectorHelper;
import com.evdarex.centralhub.services.pictureselector.IPictureSelectorRegister;
import com.evdarex.uikit.util.PictureSelectorHelper;

public class PictureSelectorRegisterImpl implements IPictureSelectorRegister {
    private static PictureSelectorRegisterImpl sInstance;

    private PictureSelectorRegisterImpl() {

    }

    public static PictureSelectorRegisterImpl getInstance() {
        if (sInstance == null) {
            sInstance = new PictureSelectorRegisterImpl();
        }
        return sInstance;
    }

    @Override
    public void register(ComponentActivity activity) {
        PictureSelectorHelper.register(activity);
    }

    @Override
    public void register(Fragment fragment) {
        PictureSelectorHelper.register(fragment);
    }

    /**
     * Returns whatever helper PictureSelectorHelper.obtain gives back for this host.
     */
    @Override
    public IPictureSelectorHelper obtain(ComponentActivity activity) {
        return PictureSelectorHelper.obtain(activity);
    }

    @Override
    public IPictureSelectorHelper obtain(Fragment fragment) {
        return PictureSelectorHelper.obtain(fragment);
    }
}
