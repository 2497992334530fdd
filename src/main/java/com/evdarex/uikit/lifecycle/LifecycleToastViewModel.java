/*
 * A lifecycle-tracking view model with the same toast helpers as ToastViewModel. Each helper
 * forwards to one owned ToastLiveData, which the view observes through getToast.
 */
package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.MutableLiveData;

@SuppressWarnings("WeakerAccess")
public class LifecycleToastViewModel extends LifecycleViewModel {

    private final ToastLiveData mToast = new ToastLiveData();

    public MutableLiveData<String> getToast() {
        return mToast.getToast();
    }

    public void clearToast() {
        mToast.clearToast();
    }

    /**
     * These overloads are protected, so only subclasses raise toasts; the view can only observe or
     * clear them.
     */
    protected void toast(String key) {
        mToast.toast(key);
    }

    protected void toast(Throwable e) {
        mToast.toast(e);
    }

    protected void toast(Throwable e, String defaultText) {
        mToast.toast(e, defaultText);
    }

    protected void toast(String key, String defaultText) {
        mToast.toast(key, defaultText);
    }
}
