/*
 * Observes the view model's toast message and shows each non-null one through the IToast service,
 * without the lifecycle observer wiring of LifecycleToastViewModelActivity.
 */
package com.evdarex.uikit.activity;

import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.uikit.lifecycle.ToastViewModel;

public abstract class ToastViewModelActivity<T extends ToastViewModel>
        extends ViewModelActivity<T> {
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
