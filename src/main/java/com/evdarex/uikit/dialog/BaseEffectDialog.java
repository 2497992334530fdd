/*
 * Turns the dialog into a passive full-screen overlay. initBeforeView sets the window flags and
 * turns off cancelling before the content is set, and the size and animation hooks return
 * MATCH_PARENT and 0.
 */
package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * -- 功能 --
 * - 全屏、不获取焦点、不响应触摸、无背景变暗的效果弹窗
 */
public abstract class BaseEffectDialog
        extends KeepStatusDialog {
    public BaseEffectDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        final Window window = getWindow();
        if (window != null) {
            // The mask equals the flags, so only these two bits are set and other window flags are
            // untouched.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        setCancelable(false);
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
        // 0 makes BaseDialog skip setWindowAnimations.
        return 0;
    }
}
