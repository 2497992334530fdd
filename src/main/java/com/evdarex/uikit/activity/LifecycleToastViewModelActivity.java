/*
 * Shows each non-null toast message the view model posts through the IToast service, on top of the
 * lifecycle observer wiring from LifecycleViewModelActivity.
 */
package com.evdarex.uikit.activity;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

public abstract class LifecycleToastViewModelActivity<T extends LifecycleToastViewModel>
        extends LifecycleViewModelActivity<T> {
    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        getViewModel().getToast().observe(this, toast -> {
            if (toast != null) {
                CentralHub.getService(IToast.class).toastInfo(toast);
                // Cleared once shown; a later null value is skipped by the check above.
                getViewModel().clearToast();
            }
        });
    }
}
