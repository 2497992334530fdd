/*
 * Wraps a dialog window's callback and reports key and touch input to the activity's
 * onUserInteraction before passing each event on unchanged. Its return values are those of the
 * wrapped callback.
 */
package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

/**
 * Window callback of a dialog that passes every call on to the original callback and also tells
 * the owning activity about each key press and touch down, as the activity itself would, so a
 * shown dialog does not hide user interaction from it.
 */
public class UserInteractionCallback extends WindowCallbackWrapper {
    private final Activity mActivity;

    public UserInteractionCallback(Activity activity, Window.Callback wrapped) {
        super(wrapped);
        mActivity = activity;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event counts, both down and up.
        mActivity.onUserInteraction();
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first finger down counts, so one gesture reports one interaction rather than
        // one for each move event.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mActivity.onUserInteraction();
        }
        return super.dispatchTouchEvent(event);
    }
}
