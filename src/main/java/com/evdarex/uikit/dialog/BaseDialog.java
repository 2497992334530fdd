/*
 * Base dialog that builds its content in fixed steps and sizes its window from overridable hooks.
 * onCreate calls initBeforeView, inflates getLayoutId, attaches the status bar view and then calls
 * onViewCreated. onViewCreated applies the animation, a transparent background, size, dim amount
 * and gravity to the window. The constructor wraps the window's existing callback, together with
 * the activity, in a UserInteractionCallback.
 */
package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatDialog;

import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.uikit.R;

/**
 * -- 功能 --
 * - 自动化设置窗口宽度、高度
 */
public abstract class BaseDialog
        extends AppCompatDialog {
    protected final Activity mActivity;

    public BaseDialog(Activity activity) {
        this(activity, 0);
    }

    public BaseDialog(Activity activity, int style) {
        super(activity, style);
        mActivity = activity;
        if (getWindow() != null) {
            getWindow().setCallback(new UserInteractionCallback(activity, getWindow().getCallback()));
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    @CallSuper
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initBeforeView runs before setContentView, so subclasses can change window flags and
        // cancel behaviour first.
        initBeforeView(savedInstanceState);
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
        // Runs after setContentView so findViewById can resolve the status bar view.
        updateStatusBar();
        onViewCreated(savedInstanceState);
    }

    protected void initBeforeView(Bundle savedInstanceState) {

    }

    protected void onViewCreated(Bundle savedInstanceState) {
        final Window window = getWindow();
        if (window != null) {
            // Only positive ids are applied; subclasses return 0 to keep the window's own
            // animation.
            if (getWindowAnimations() > 0) {
                window.setWindowAnimations(getWindowAnimations());
            }
            window.setBackgroundDrawableResource(android.R.color.transparent);
            final WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = getWindowWidth();
            lp.height = getWindowHeight();
            lp.dimAmount = getDimAmount();
            lp.gravity = getGravity();
            window.setAttributes(lp);
        }
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        final Window window = getWindow();
        if (hasFocus) {
            if (window != null) {
                final View decorView = window.getDecorView();
                if (decorView.getHeight() == 0 || decorView.getWidth() == 0) {
                    decorView.requestLayout();
                }
            }
        }
    }

    private void updateStatusBar() {
        if (getStatusBarId() > 0) {
            // ImmersionBar is bound to the owning activity, while the status bar view is looked up
            // in this dialog's content.
            ImmersionBar.with(mActivity).statusBarView(findViewById(getStatusBarId())).init();
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getStatusBarId() {
        return 0;
    }

    protected int getWindowAnimations() {
        return R.style.uikit_dialog_animation;
    }

    protected int getWindowWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getWindowHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The default dim of 0.5 only darkens the background while FLAG_DIM_BEHIND is set; subclasses
     * that clear that flag get no dimming.
     */
    protected float getDimAmount() {
        return 0.5f;
    }
}
