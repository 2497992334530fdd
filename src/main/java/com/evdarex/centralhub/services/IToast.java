/*
 * Contract for showing info and error messages from string resources or plain text, plus an error
 * built from a Throwable.
 */
package com.evdarex.centralhub.services;

import androidx.annotation.StringRes;

public interface IToast {

    void toastInfo(@StringRes int resId);

    void toastInfo(String msg);

    void toastError(@StringRes int resId);

    void toastError(String msg);

    void toastThrowable(Throwable throwable);
}
