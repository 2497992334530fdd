/*
 * Registers the view model as an observer of this activity's lifecycle once it exists; the cast
 * throws if the view model does not implement LifecycleObserver.
 */
package com.evdarex.uikit.activity;

import androidx.lifecycle.LifecycleObserver;

import com.evdarex.uikit.lifecycle.LifecycleViewModel;

public abstract class LifecycleViewModelActivity<T extends LifecycleViewModel>
        extends ViewModelActivity<T> {
    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        getLifecycle().addObserver((LifecycleObserver) getViewModel());
    }
}
