/*
 * Full-screen loading overlay from uikit_popup_loading, with no dimming or window animation.
 * Unlike CommonLoadingDialog it does not call setCancelable(false); it only blocks cancelling by
 * touching outside.
 */
package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.evdarex.uikit.R;

public class CommonCancelableLoadingDialog
        extends KeepStatusDialog {
    public CommonCancelableLoadingDialog(Activity act) {
        super(act);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uikit_popup_loading;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        final Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Only outside touches are blocked; the cancelable setting is left as it is, so back
        // presses follow it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getWindowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWindowHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWindowAnimations() {
        return 0;
    }
}
