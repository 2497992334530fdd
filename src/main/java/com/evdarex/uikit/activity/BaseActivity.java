/*
 * Base activity that gates startup and runs creation in overridable phases. onCreate stops through
 * finishAffinity when a crash was recorded moments ago or the splash screen has not run. Otherwise
 * it calls initBeforeView, inflates getLayoutId, applies the status bar view and calls
 * onViewCreated, timing each phase. mIsDestroyBeforeView marks a start that stopped early, so
 * onDestroy skips onDestroyView and ViewModelActivity stops early too.
 */
package com.evdarex.uikit.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ThreadUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IInteraction;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.IRouter;
import com.evdarex.core.utils.PathUtil;
import com.evdarex.uikit.R;
import com.evdarex.uikit.UIKit;
import com.evdarex.uikit.util.KeyboardUtils;
import com.evdarex.uikit.util.MethodCostCollector;

import java.io.File;

import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseActivity
        extends AppCompatActivity {
    private static final String TAG = "BaseActivity";
    private static final String TAG_LIFECYCLE = "BaseActivityLifecycle";

    /**
     * -- 说明 --
     * <p>
     * 是否在 view 初始化之前销毁 Activity
     */
    protected boolean mIsDestroyBeforeView;

    /**
     * -- 说明 --
     * <p>
     * a. 默认值为白亮模式，黑色字体、图标
     * b. 子类可以通过 {@link #setStatusBarDark(boolean)} 方法修改 isStatusBarDark 变量值（在 onCreate 生命周期方法中调用）
     * c. 赋值动作通过使用 set... 方法，赋值时局部刷新
     * d. 各页面使用此字段时，需要在 {@link Activity#onResume()} 方法读取并决策
     */
    private boolean mIsStatusBarDark = true;
    private KeyboardHideChecker mKeyboardHideChecker;

    protected ILogger mLogger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogger = CentralHub.getService(ILogger.class);
        MethodCostCollector.getInstance().start();
        // File.lastModified gives 0 for a missing file, so without a crash file the check passes.
        // Example: a crash file written 3000 ms ago gives 3000 <= 4000, so this activity and those
        // beneath it finish instead of showing.
        final File crashFile = new File(PathUtil.getCrashFilePath());
        if (System.currentTimeMillis() - crashFile.lastModified() <= 4000) {
            CentralHub.getService(ILogger.class).w(TAG, "Detect crash restart. Will finishAffinity. Class name: " + getClass().getName());
            // Set before finishing so onDestroy does not call onDestroyView for views that were
            // never built.
            mIsDestroyBeforeView = true;
            finishAffinity();
            return;
        }
        if (!UIKit.getInstance().isSplashActivityLaunched()) {
            CentralHub.getService(ILogger.class).w(TAG, "Detect splash activity not launched. Will finishAffinity, Then toSplash. Class name: " + getClass().getName());
            mIsDestroyBeforeView = true;
            finishAffinity();
            CentralHub.getService(IRouter.class).toSplash(this);
            return;
        }
        MethodCostCollector.getInstance().start();
        initBeforeView(savedInstanceState);
        mLogger.v(TAG_LIFECYCLE, getClass().getSimpleName() + " initBeforeView cost: " + MethodCostCollector.getInstance().end());
        //isFinishing 用于防止在 initBeforeView 中调用 finish 后继续初始化
        if (isFinishing()) {
            mIsDestroyBeforeView = true;
            return;
        }
        // The default id 0 skips setContentView, leaving the content to the subclass.
        if (getLayoutId() > 0) {
            MethodCostCollector.getInstance().start();
            setContentView(getLayoutId());
            mLogger.v(TAG_LIFECYCLE, getClass().getSimpleName() + " setContentView cost: " + MethodCostCollector.getInstance().end());
        }
        // Runs after setContentView so the status bar view id can be found in the inflated layout.
        updateStatusBarView();
        MethodCostCollector.getInstance().start();
        onViewCreated(savedInstanceState);
        mLogger.v(TAG_LIFECYCLE, getClass().getSimpleName() + " onViewCreated cost: " + MethodCostCollector.getInstance().end());
        mLogger.v(TAG_LIFECYCLE, getClass().getSimpleName() + " create cost: " + MethodCostCollector.getInstance().end());
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateStatusBarDark();
    }

    /**
     * Final, so subclass teardown belongs in onDestroyView, which runs only when onCreate reached
     * the view phase.
     */
    @CallSuper
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (!mIsDestroyBeforeView) {
            MethodCostCollector.getInstance().start();
            onDestroyView();
            mLogger.v(TAG_LIFECYCLE, getClass().getSimpleName() + " onDestroyView cost: " + MethodCostCollector.getInstance().end());
        }
    }

    /**
     * -- 理解 --
     * <p>
     * a. 明亮，设置黑色字体、图标
     * b. 深色，设置白色字体、图标
     */
    public void setStatusBarDark(boolean isStatusBarDark) {
        mIsStatusBarDark = isStatusBarDark;
        // Before RESUMED the value is only stored, and onResume applies it.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            updateStatusBarDark();
        }
    }

    public boolean isStatusBarDark() {
        return mIsStatusBarDark;
    }

    public void setKeyboardHideChecker(KeyboardHideChecker keyboardHideChecker) {
        mKeyboardHideChecker = keyboardHideChecker;
    }

    @Override
    public Resources getResources() {
        // Only main-thread calls get the AutoSize density conversion; other threads receive the
        // resources unchanged.
        if (ThreadUtils.isMainThread()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        }
        return super.getResources();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A checker set through setKeyboardHideChecker replaces the default test, which looks at
        // the focused view and the touch.
        boolean shouldHideKeyboard = mKeyboardHideChecker != null ? mKeyboardHideChecker.shouldHideKeyboardOnTouch(ev) : KeyboardUtils.shouldHideKeyboard(getCurrentFocus(), ev);
        if (shouldHideKeyboard) {
            com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this);
        }
        // The event is always passed on, whether or not the keyboard was hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        CentralHub.getService(IInteraction.class).onUserInteraction();
    }

    /**
     * Calling finish() here stops onCreate before setContentView and marks the start as stopped
     * early.
     */
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
    }

    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        //for preview windows backgroundColor
        int backgroundDrawableResId = getBackgroundDrawableResource();
        // Overrides of onViewCreated that skip super lose this background; a resource id of 0
        // falls back to the kit's default colour.
        getWindow().setBackgroundDrawableResource(backgroundDrawableResId == 0 ? R.color.uikit_window_background_color : backgroundDrawableResId);
    }

    /**
     * -- 说明 --
     * - 仅在 view 已初始化时于 onDestroy 中回调
     */
    protected void onDestroyView() {
    }

    protected int getBackgroundDrawableResource() {
        return 0;
    }

    protected int getLayoutId() {
        return 0;
    }

    /**
     * A view id above 0 is handed to ImmersionBar as the status bar view; 0 skips it.
     */
    protected int getStatusBarId() {
        return 0;
    }

    public void updateStatusBarDark() {
        ImmersionBar.with(this).statusBarDarkFont(isStatusBarDark()).init();
    }

    @SuppressLint("NewApi")
    private void updateStatusBarView() {
        if (getStatusBarId() > 0) {
            ImmersionBar.with(this).statusBarView(getStatusBarId()).init();
        }
    }

    /**
     * Decides per touch event whether the soft keyboard should be hidden.
     */
    public interface KeyboardHideChecker {
        boolean shouldHideKeyboardOnTouch(MotionEvent event);
    }
}
