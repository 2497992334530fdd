/*
 * Inflates a subclass-supplied layout, timing the inflation, and applies status bar styling
 * through ImmersionBar. Subclasses override getLayoutId, getStatusBar and isAttachToRoot. onCreate
 * fetches the logger that onCreateView then uses, so it must run first. The status bar view is
 * bound once, on the first resume. The dark-font choice is reapplied on every resume, and at once
 * when it is set while the fragment is resumed.
 */
package com.evdarex.uikit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.uikit.util.MethodCostCollector;

public abstract class BaseFragment extends Fragment {

    private static final String TAG_LIFECYCLE = "BaseFragmentLifecycle";

    /**
     * Set on the first onResume so the status bar view is bound only once per fragment instance,
     * not on every resume.
     */
    private boolean isInited;
    /**
     * Null means no caller has chosen a font colour, and updateStatusBarDark then leaves the
     * status bar untouched.
     */
    @Nullable
    private Boolean mIsStatusBarDark;

    protected ILogger mLogger;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched here because onCreateView, which the fragment lifecycle calls after onCreate,
        // logs through it.
        mLogger = CentralHub.getService(ILogger.class);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = null;
        // The default layout id of 0 gives the fragment no view: nothing is inflated or timed, and
        // null is returned.
        if (getLayoutId() > 0) {
            MethodCostCollector.getInstance().start();
            // The attach flag comes from isAttachToRoot, false by default: the fragment manager
            // adds the returned view to the container itself.
            root = inflater.inflate(getLayoutId(), container, isAttachToRoot(container));
            mLogger.v(TAG_LIFECYCLE, getClass().getSimpleName() + " createView cost: " + MethodCostCollector.getInstance().end());
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The status bar view is bound only on the first resume, but the font colour below is
        // reapplied on each resume.
        if (!isInited) {
            isInited = true;
            updateStatusBarView();
        }
        updateStatusBarDark();
    }

    public void setStatusBarDark(boolean dark) {
        mIsStatusBarDark = dark;
        // Before the fragment is resumed the value is only stored, and the next onResume applies
        // it.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            updateStatusBarDark();
        }
    }

    @Nullable
    public Boolean isStatusBarDark() {
        return mIsStatusBarDark;
    }

    @Nullable
    public <T extends View> T findViewById(int id) {
        // getView is null before the view exists, after it is destroyed, or when getLayoutId
        // returned 0, so callers get null rather than an exception.
        final View view = getView();
        return view == null ? null : view.findViewById(id);
    }

    public void updateStatusBarDark() {
        if (mIsStatusBarDark == null) {
            //请在需要改变状态栏时调用#setStatusBarDark(boolean)
            return;
        }
        //  android:fitsSystemWindows="true" 请在fragment的根View中加入
        ImmersionBar
                .with(this)
                //修改字色
                .statusBarDarkFont(mIsStatusBarDark)
                .init();
    }

    private void updateStatusBarView() {
        // The default getStatusBar returns null, which skips ImmersionBar setup entirely.
        if (getStatusBar() != null) {
            ImmersionBar.with(this)
                    .statusBarView(getStatusBar())
                    .init();
        }
    }

    protected int getLayoutId() {
        return 0;
    }

    protected View getStatusBar() {
        return null;
    }

    protected boolean isAttachToRoot(ViewGroup container) {
        return false;
    }
}
