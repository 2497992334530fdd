package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK (not served): the answer to a login, share or user info request.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
