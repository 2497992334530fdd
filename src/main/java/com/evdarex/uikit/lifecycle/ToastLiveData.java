/*
 * Holds one LiveData of toast text and chooses which string to post: the key when it is non-empty,
 * otherwise the fallback text.
 */
package com.evdarex.uikit.lifecycle;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

public class ToastLiveData {

    private final MutableLiveData<String> mToast = new MutableLiveData<>();

    public MutableLiveData<String> getToast() {
        return mToast;
    }

    public void clearToast() {
        // Clearing posts null, so observers receive null once a toast has been handled.
        mToast.postValue(null);
    }

    public void toast(String key) {
        // The key is passed as the fallback with an empty first argument, so the key itself is
        // posted even when it is empty.
        toast("", key);
    }

    public void toast(Throwable e) {
        toast(e, "");
    }

    public void toast(Throwable e, String defaultText) {
        // An exception with a null message counts as empty for TextUtils.isEmpty, so defaultText
        // is posted instead.
        toast(e.getMessage(), defaultText);
    }

    public void toast(String key, String defaultText) {
        if (TextUtils.isEmpty(key)) {
            mToast.postValue(defaultText);
        } else {
            mToast.postValue(key);
        }
    }
}
