/*
 * Gives the exit dialogs their shared shape: a window 300dp wide, and two click handlers. The
 * confirm view goes to onConfirm and the exit button to onExit, which each subclass forwards to
 * its own listener.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * The retention dialogs that ExitAppHandler shows on back on the main screen: an action that keeps
 * the user in the app, and a button that leaves it. Each dialog hands both to its own listener.
 */
abstract class ExitDialog extends BaseDialog {

    ExitDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getWindowWidth() {
        return SizeUtils.dp2px(300);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        findViewById(getConfirmViewId()).setOnClickListener((ThrottleClickListener) v -> onConfirm());
        findViewById(R.id.btn_exit).setOnClickListener((ThrottleClickListener) v -> onExit());
    }

    /**
     * Overridden when the confirm action sits on another view. The returned view must exist in the
     * layout, since the click handler is set on it without a null check.
     */
    protected int getConfirmViewId() {
        return R.id.btn_confirm;
    }

    protected abstract void onConfirm();

    protected abstract void onExit();
}
