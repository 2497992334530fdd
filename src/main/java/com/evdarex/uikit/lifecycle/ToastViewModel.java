/*
 * A plain ViewModel that owns a ToastLiveData and exposes the same toast helpers. The view
 * observes getToast and calls clearToast, while subclasses call the protected toast overloads.
 * Every overload ends in postValue, so they may be called from any thread.
 */
package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * {@link ViewModel}
 * {@link androidx.lifecycle.AndroidViewModel}
 * <p>
 * 继承此类获得toast功能。
 */
@SuppressWarnings({"WeakerAccess"})
public class ToastViewModel extends ViewModel {

    private final ToastLiveData mToast = new ToastLiveData();

    public MutableLiveData<String> getToast() {
        return mToast.getToast();
    }

    public void clearToast() {
        mToast.clearToast();
    }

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
